/*
 * Map element drawn from a definition offset from its own position. Unflipped sprites outside map
 * states 68, 69, 70 and 110 are cut from a sprite-sheet frame with drawRegion. Flipped sprites,
 * and all sprites in those states, draw a whole tile image instead. Each path culls against the
 * camera rectangle before drawing, alpha is passed as the drawRegion transform argument, and
 * update() does nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class MapSprite
    extends MapObject
{
    public short spriteId;
    public short imageId;
    public byte alpha;
    public boolean flipped;

    public MapSprite()
    {
        this.flipped = false;
    }

    public MapSprite( int kind, int posX, int posY, int sp, short img )
    {
        this.flipped = false;
        // kind is narrowed to a byte, so values outside -128..127 wrap.
        this.kind = (byte) kind;
        this.posX = posX;
        this.posY = posY;
        this.spriteId = (short) sp;
        this.imageId = img;
    }

    public final void paint( Graphics g )
    {
        FrameDef frame;
        NpcDef entry;
        int drawX;
        int drawY;
        short tileId;
        byte alpha;

        if ( this.flipped ) {
            // Flipped sprites look up imageId through MapConstants.findEntry, others through
            // GameDataStore.getNpc; the tileId and x/y offsets of the result are used below.
            entry = MapConstants.findEntry( this.imageId );
        } else {
            entry = GameDataStore.getNpc( this.imageId );
        }

        if ( !this.flipped
            && MapConstants.state != 68
            && MapConstants.state != 69
            && MapConstants.state != 70
            && MapConstants.state != 110 ) {
            frame = GameDataStore.tiles[entry.tileId];
            // Positions use Component.scale while source rectangles use GameScreen.scale. For
            // example, posX 10, entry.x 5, srcW 8 and scale 2 give a right bound of 46, so drawing
            // needs scrollX of at most 46.
            if ( ( this.posX + entry.x + frame.srcW ) * Component.scale >= Camera.getInstance().scrollX
                && ( this.posX + entry.x - frame.srcW ) * Component.scale <= Camera.getInstance().scrollX
                + MainCanvas.screenWidth
                && ( this.posY + frame.srcH ) * Component.scale >= Camera.getInstance().scrollY
                && ( this.posY + entry.y - frame.srcH ) * Component.scale <= Camera.getInstance().scrollY
                + MainCanvas.screenHeight ) {
                drawX = ( this.posX + entry.x ) * Component.scale;
                drawY = ( this.posY + entry.y ) * Component.scale;
                alpha = this.alpha;
                g.drawRegion(GameDataStore.getSprite(frame.spriteId).frameImage, frame.srcX * GameScreen.scale, frame.srcY * GameScreen.scale, frame.srcW * GameScreen.scale, frame.srcH * GameScreen.scale, (int) alpha, drawX, drawY, 0);
            }
        } else {
            tileId = entry.tileId;
            drawX = ( this.posX + entry.x ) * Component.scale;
            drawY = ( this.posY + entry.y ) * Component.scale;
            TileImage image;
            // The tile image's width and height are added to the scaled drawX and drawY without
            // further scaling.
            if ( drawX + ( image = GameDataStore.touchEntry(tileId) ).width >= Camera.getInstance().scrollX
                && drawX <= Camera.getInstance().scrollX + MainCanvas.screenWidth
                && drawY + image.height >= Camera.getInstance().scrollY
                && drawY <= Camera.getInstance().scrollY + MainCanvas.screenHeight ) {
                // A frameIndex of -1 leaves the sprite undrawn even when it is on screen.
                if ( image.frameIndex != -1 ) {
                    g.drawRegion(image.image, 0, 0, image.width, image.height, (int) this.alpha, drawX, drawY, 0);
                }
            }
        }
    }

    @Override
    public final void update()
    {
    }
}
