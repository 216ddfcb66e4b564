/*
 * A map marker that draws a marker image, an optional tile-set frame and a text label at a map
 * position. update steps an 8-value frame counter that makes the frame and label bob up and down.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class AnimatedSprite extends MapObject {

    private String text;
    private byte frame;

    public AnimatedSprite(String text, int x, int y) {
        this.alignment = 8;
        this.posX = x;
        this.posY = y;
        this.text = text;
        // Each sprite gets a random starting frame from GameUtils.randomInt(8), so separate
        // sprites bob out of phase.
        this.frame = (byte) GameUtils.randomInt(8);
    }

    public final void update() {
        // The frame runs 0..7 and wraps; paint uses frame/2, which gives a vertical offset of
        // 0..3.
        ++this.frame;
        if (this.frame >= 8) {
            this.frame = 0;
        }

    }

    public final void paint(Graphics graphics) {
        // Nothing is drawn when settings value 1 is 1 or an overlay layer is showing.
        if (SettingsMenu.getInstance().values[1] != 1 && MainCanvas.overlayLayer == null) {
            // Map units are multiplied by Component.scale and tested against the camera window,
            // with 10 extra pixels allowed at the bottom. For example, with scale 2 and posX 100
            // the sprite sits at 200 and draws if scrollX ≤ 200 ≤ scrollX+screenWidth.
            if (this.posX * Component.scale >= Camera.getInstance().scrollX && this.posX * Component.scale <= Camera.getInstance().scrollX + MainCanvas.screenWidth && this.posY * Component.scale >= Camera.getInstance().scrollY && this.posY * Component.scale <= Camera.getInstance().scrollY + MainCanvas.screenHeight + 10 && MainCanvas.currentScreen != PlayerState.getInstance()) {
                graphics.drawImage(MapConstants.markerImage, this.posX * Component.scale, this.posY * Component.scale, 3);
                if (GameSession.getInstance().tileSet != null) {
                    // The frame is drawn 10 units above the position: at frame 5 the offset is 2,
                    // so y is (posY-8)*scale.
                    GameSession.getInstance().tileSet.drawFrame(0, this.posX * Component.scale, (this.posY - 10 + this.frame / 2) * Component.scale, 0, 33, graphics);
                }

                // The label sits 32 units above the position and bobs with the same frame/2
                // offset.
                MainCanvas.sizeSlot6.drawText(graphics, this.text, this.posX * Component.scale, (this.posY - 32 + this.frame / 2) * Component.scale, 2);
            }
        }
    }
}
