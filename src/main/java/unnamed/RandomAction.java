/*
 * Action that opens JewelSellerTask's start menu; it also holds a static flag, a shared Random and
 * no-op reset and flush hooks.
 */
package unnamed;

import java.util.Random;

public final class RandomAction implements Action {
    public static boolean enabled;
    public static Random random = new Random();

    public RandomAction() {
    }

    public final void execute() {
    	JewelSellerTask.showStartMenu();
    }

    public static void reset() {
    }

    public static void flush() {
    }
}
