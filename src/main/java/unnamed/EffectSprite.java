/*
 * Shows a short effect from a CompositeDrawer sequence and then removes itself from its effect
 * list. The value of mode names that list. In mode 0 the effect is redrawn each paint at its owner
 * model's position plus an offset. The effect ends when its sequence runs out, its drawer is
 * missing, or its owner is gone.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class EffectSprite extends Walker {
    public short spriteId;
    public int spriteKey;
    /**
     * 0 for attached, 1 for ground, 2 for top, 3 for screen effect list. It must match the list
     * that holds this effect, or the removal finds nothing.
     */
    public byte mode;
    public short offsetX;
    public short offsetY = 0;

    private byte frameIndex;

    public EffectSprite() {
        offsetX = 0;
        alignment = 6;
        frameIndex = 0;
    }

    @Override
    public final void update() {
        CompositeDrawer sprite;
        if ((sprite = GameDataStore.findQuest(spriteId)) != null) {
            frameIndex++;
            // Keeps playing while frameIndex is still inside the sequence. Once it passes the end,
            // or if no drawer is found, the effect is removed.
            if (frameIndex < sprite.sequence.length) return;
        }

        this.advanceBubble();
    }

    @Override
    public final void paint(Graphics g) {
        // Not drawn while the PlayerState screen is still in its start-up phase.
        if (MainCanvas.initPhase > 0 && MainCanvas.currentScreen == PlayerState.getInstance()) return;

        CompositeDrawer sprite;
        if ((sprite = GameDataStore.findQuest(spriteId)) != null) {
            if (mode == 0) {
                Component owner;
                if ((owner = MapConstants.findModel(spriteKey)) == null) {
                    this.advanceBubble();
                    return;
                }
                posX = owner.posX + offsetX;
                posY = owner.posY + offsetY;
            }
            sprite.drawSequence(g, posX, posY, frameIndex);
        }
    }

    private final void advanceBubble() {
        // Any other mode removes nothing.
        switch (mode) {
            case 0:
                MapConstants.attachedEffects.removeElement(this);
                return;
            case 1:
                MapConstants.groundEffects.removeElement(this);
                return;
            case 2:
                MapConstants.topEffects.removeElement(this);
                return;
            case 3:
                MapConstants.screenEffects.removeElement(this);
                return;
            default:
        }
    }
}
