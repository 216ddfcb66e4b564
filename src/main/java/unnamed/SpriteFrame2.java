/*
 * Sprite whose frames each name a frame id plus x and y offsets. The offsets are unscaled and are
 * multiplied by GameScreen.scale when drawn.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SpriteFrame2 extends GameObject {
   public byte layer;
   public short[] frameIds;
   public byte frameFlags;
   public byte[] offsetX;
   public byte[] offsetY;

   /**
    * index -1 draws nothing. Ids from 2000 up draw a cached image, skipped when its frameIndex
    * is -1. Lower ids draw a tile region.
    */
   public final void draw(Graphics g, int frame, int x, int y, int transform) {
      if (this.index != -1) {
         if (this.index >= 2000) {
            TileImage tileImage;
            if ((tileImage = GameDataStore.touchTimedEntry(this.frameIds[frame])).frameIndex != -1) {
               // When transform equals Walker.defaultSpeed, x is moved back by twice the scaled
               // offset plus the width, so the mirrored image keeps its anchor. For example,
               // offset 5, scale 2 and width 20 give x - 30. The cached image width is used
               // unscaled.
               g.drawRegion(tileImage.image, 0, 0, tileImage.width, tileImage.height, transform, x + this.offsetX[frame] * GameScreen.scale - (transform == Walker.defaultSpeed ? (this.offsetX[frame] * GameScreen.scale << 1) + tileImage.width : 0), y + this.offsetY[frame] * GameScreen.scale, 0);
               return;
            }
         } else {
            FrameDef frameDef = GameDataStore.tiles[this.frameIds[frame]];
            // The same mirror shift applies here, but the tile's srcW is multiplied by scale.
            GameDataStore.drawTile(g, frameDef.spriteId, frameDef.srcX, frameDef.srcY, frameDef.srcW, frameDef.srcH, x + this.offsetX[frame] * GameScreen.scale - (transform == Walker.defaultSpeed ? (this.offsetX[frame] * GameScreen.scale << 1) + frameDef.srcW * GameScreen.scale : 0), y + this.offsetY[frame] * GameScreen.scale, transform);
         }
      }

   }
}
