/*
 * Models one playing card as a byte id split into suit, rank and colour, plus the screen position
 * and target it slides toward. Drawing is handed to MainCanvas.layout in four styles, and
 * animate() is called once per frame to move the card halfway to its target each time.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Card {

   public byte stateFlag;
   public boolean faceUp;
   public int tolerance;
   public byte value;
   public int suit;
   public int posX;
   public int posY;
   public int rank;
   public int color;
   public boolean selected;
   public int[] rankValues;
   public int targetX;
   public int targetY;

   /**
    * With hasExtended the table shifts ranks so that index 0 maps to 11, index 1 to 12 and index 2
    * to 0.
    */
   public Card(byte id, boolean hasExtended)
   {
      this(id);
      if(hasExtended)
         rankValues = new int[]{
            11, 12, 0, 1, 2, 3, 4, 5, 6, 7, 
            8, 9, 10
         };
   } 

   public Card(byte id)
   {
      this.value = id;
      stateFlag = 0;
      // Ids count four suits per rank, so id 13 gives suit 1, rank 3 and colour 0. Suits 0 and 1
      // get colour 0, suits 2 and 3 get colour 1.
      suit = this.value % 4;
      rank = this.value / 4;
      color = suit < 2 ? 0 : 1;
      rankValues = new int[]{
         0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 
         10, 11, 12
      };
   } 	
   public final void drawFull(Graphics g)
   {
      MainCanvas.layout.drawUnitShadowed(g, this);
   } 

   public final void drawEdge(Graphics g)
   {
      MainCanvas.layout.drawSelectedUnit(g, this);
   } 

   public final void drawOverlapped(Graphics g)
   {
      MainCanvas.layout.drawUnit(g, this);
   } 

   public final void drawCompact(Graphics g, boolean clearBackground)
   {
      MainCanvas.layout.drawUnitFrame(g, this, clearBackground);
   } 

   /**
    * Returns -1 if already at the target and 0 when it snaps there. Otherwise it returns 2 once
    * within tolerance/5 of the target, else 1.
    */
   public final int animate()
   {
      if(posX == targetX && posY == targetY)
         return -1;
      // Halving truncates, so the card snaps once it is within three pixels on each axis. With x
      // going from 0 to 10, the steps are 5, then 7, then a snap to 10.
      if(Math.abs((targetX - posX) / 2) <= 1 && Math.abs((targetY - posY) / 2) <= 1)
      {
         posX = targetX;
         posY = targetY;
         return 0;
      }
      if(posX != targetX)
         posX += (targetX - posX) / 2;
      if(posY != targetY)
         posY += (targetY - posY) / 2;
      return GameUtils.distance(posX, posY, targetX, targetY) <= tolerance / 5 ? 2 : 1;
   } 

}
