/*
 * Holds four public int fields; sendItems reads count and then zeroes it.
 */
package unnamed;

public final class ItemEntry2 {
   public int itemType;
   public int count;
   public int flag;
   public int level;
}
