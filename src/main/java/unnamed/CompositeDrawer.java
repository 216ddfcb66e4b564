/*
 * Draws one composite animation step from a sprite sheet. The sequence array maps a step index to
 * a LevelData entry. For each part, that entry's data byte names a FrameDef by id, and the part's
 * offsets come from primaryValues and secondaryValues. Source rectangles and positions are all
 * multiplied by GameScreen.scale.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CompositeDrawer {
   public short spacing;
   public byte[] sequence;
   public FrameDef[] regions;
   public LevelData[] sequences;
   public Image sheet;

   public final void drawSequence(Graphics g, int x, int y, int idx) {
      // The byte in sequence[idx] is itself the index into sequences.
      LevelData seq = this.sequences[this.sequence[idx]];

      for(int part = 0; part < seq.primaryValues.length; ++part) {
         byte frameId = seq.data[part];
         CompositeDrawer drawer = this;
         FrameDef region = null;

         // Linear search by id; if several regions share an id, the first one wins.
         for(int r = 0; r < drawer.regions.length; ++r) {
            if (drawer.regions[r].id == frameId) {
               region = drawer.regions[r];
               break;
            }
         }

         // Position is (x + offset) * scale; for example x 10, part offset 3 and scale 2 put the
         // part at 26.
         g.drawRegion(this.sheet, region.srcX * GameScreen.scale, region.srcY * GameScreen.scale, region.srcW * GameScreen.scale, region.srcH * GameScreen.scale, 0, x * GameScreen.scale + seq.primaryValues[part] * GameScreen.scale, y * GameScreen.scale + seq.secondaryValues[part] * GameScreen.scale, 0);
      }

   }
}
