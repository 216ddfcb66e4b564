/*
 * Two shared static values: an int starting at -1 and a flag starting false.
 */
package unnamed;

public class Flags {

    public static int current = -1;
    public static boolean enabled = false;

}
