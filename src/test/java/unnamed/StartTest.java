package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

public class StartTest {

    /**
     * MicroEmulator starts the MIDlet without a window: the canvas becomes the current Displayable and the
     * splash hands on to the icon grid by itself. The MIDlet's classes live in the emulator's MIDlet class
     * loader, so they are reached by reflection through it.
     */
    @Test(timeout = 40000)
    public void splashHandsOnToTheGrid() throws Exception {
        // Set before Headless.main so that AWT never tries to open a window.
        System.setProperty("java.awt.headless", "true");
        Headless.main(new String[] {"main.AngelChip"});

        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        assertNotNull("the MIDlet started", midlet);
        ClassLoader loader = midlet.getClass().getClassLoader();
        // The test's own class loader would load separate copies of these classes with their own
        // statics. Only the copies in the MIDlet's loader hold the running state.
        Class canvasClass = loader.loadClass("unnamed.MainCanvas");
        Class gridClass = loader.loadClass("unnamed.ScrollableGridScreen");

        // A static field, so there is no target object.
        Object canvas = canvasClass.getField("instance").get(null);
        assertNotNull("the canvas was made", canvas);
        // the emulator makes the canvas current from its event queue
        Object current = null;
        // A 10 s deadline for the first step and 30 s for the second keep the whole test within
        // the 40 s timeout.
        long end = System.currentTimeMillis() + 10000;
        while (current == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            current = Display.getDisplay(midlet).getCurrent();
        }
        assertNotNull("a Displayable is current", current);
        assertEquals("unnamed.MainCanvas", current.getClass().getName());
        // The current Displayable must be the very object in MainCanvas.instance, not just one of
        // its class.
        assertSame(canvas, current);

        // the splash runs 22 frames of the canvas loop, then shows the grid
        Object screen = null;
        Object grid = null;
        end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            screen = canvasClass.getField("currentScreen").get(null);
            grid = gridClass.getField("instance").get(null);
            // The grid's instance can exist before it becomes the current screen, so both checks
            // are needed.
            if (grid != null && screen == grid) {
                break;
            }
            Thread.sleep(100);
        }
        assertNotNull("the grid was made", grid);
        assertSame("the grid is the current screen", grid, screen);
    }
}
