package unnamed;

public final class IntRect {
   public int y;
   public int width;
   public int height;
   public int x;
   public int flags;

   public IntRect(int x, int y, int width, int height) {
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
   }
}
