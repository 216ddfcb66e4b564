/*
 * Draws a whole SpriteFrame2 or one of its parts, using the frame found in GameDataStore by
 * parentIndex. The first overload draws the frame's first tile directly when tileIndex matches it,
 * and otherwise hands off to the frame itself. The second overload places a single part by its
 * offset and can mirror it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SpriteDrawer extends GameObject {
    public short regionIndex;

    public SpriteDrawer() {
    }

    public final void draw(Graphics g, int x, int y, int anchor) {
        SpriteFrame2 frame = (SpriteFrame2) GameDataStore.getObject(parentIndex);
        if (tileIndex == frame.frameIds[0]) {
            FrameDef tile = GameDataStore.tiles[frame.frameIds[0]];
            // The tile's source rectangle is in unscaled units, so it is multiplied by the scale
            // here. The other overload passes unscaled values to drawTile.
            g.drawRegion(GameDataStore.getSprite((int) regionIndex).frameImage,
                    tile.srcX * GameScreen.scale, tile.srcY * GameScreen.scale,
                    tile.srcW * GameScreen.scale, tile.srcH * GameScreen.scale,
                    0, x, y, anchor);
        } else {
            frame.draw(g, x, y, anchor);
        }
    }

    public final void draw(Graphics g, int partIdx, int x, int y, int flipType) {
        SpriteFrame2 frame = (SpriteFrame2) GameDataStore.getObject(parentIndex);
        int frameId = frame.frameIds[partIdx];
        FrameDef tile = GameDataStore.tiles[frameId];
        int drawX = x + frame.offsetX[partIdx] * GameScreen.scale;
        int drawY = y + frame.offsetY[partIdx] * GameScreen.scale;
        // Mirroring reflects the part about x. With x 100, offset 10, width 20 and scale 1, the
        // part moves from 110–130 to 70–90.
        int adjustedX = flipType == Walker.defaultSpeed ? drawX - (frame.offsetX[partIdx] * GameScreen.scale << 1) - tile.srcW * GameScreen.scale : drawX;
        GameDataStore.drawTile(g, regionIndex, tile.srcX, tile.srcY, tile.srcW, tile.srcH, adjustedX, drawY, flipType);
    }
}
