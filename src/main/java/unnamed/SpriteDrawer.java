package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SpriteDrawer extends GameObject {
    public short regionIndex;

    public SpriteDrawer() {
    }

    public final void drawFrame(Graphics g, int x, int y, int anchor) {
        SpriteFrame2 frame = (SpriteFrame2) GameDataStore.getObject(spriteIndex);
        if (currentFrame == frame.frameIds[0]) {
            FrameDef tile = GameDataStore.tiles[frame.frameIds[0]];
            g.drawRegion(GameDataStore.getSprite((int) regionIndex).image,
                    tile.srcX * GameScreen.scale, tile.srcY * GameScreen.scale,
                    tile.width * GameScreen.scale, tile.height * GameScreen.scale,
                    0, x, y, anchor);
        } else {
            frame.draw(g, x, y, anchor);
        }
    }

    public final void drawPart(Graphics g, int partIdx, int x, int y, int flipType) {
        SpriteFrame2 frame = (SpriteFrame2) GameDataStore.getObject(spriteIndex);
        int frameId = frame.frameIds[partIdx];
        FrameDef tile = GameDataStore.tiles[frameId];
        int drawX = x + frame.offsetX[partIdx] * GameScreen.scale;
        int drawY = y + frame.offsetY[partIdx] * GameScreen.scale;
        int adjustedX = flipType == Walker.defaultSpeed ? drawX - (frame.offsetX[partIdx] * GameScreen.scale << 1) - tile.width * GameScreen.scale : drawX;
        GameDataStore.drawTile(g, regionIndex, tile.srcX, tile.srcY, tile.width, tile.height, adjustedX, drawY, flipType);
    }
}
