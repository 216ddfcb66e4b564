/*
 * A map unit that follows a scripted walk: in each stage it moves by delays[stage] per update for
 * waveCounts[stage] updates, then the next stage begins. update also advances animation counters
 * and the frost and poison timers, and paint draws the matching sprite row plus status overlays
 * from BattleScreen2 images. Entering a stage whose step is 0, 2 or 5 can start a burn, frost or
 * poison effect. After the last stage the unit keeps moving by the final step and takes the next
 * BattleScreen2 phase number as its spawnId.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Unit
extends Walker {
    /**
     * 10 means no phase number has been assigned yet; update replaces it at most once.
     */
    private byte spawnId;
    /**
     * -1 means off; once set to 20 it counts down once per on-map update until it reaches -1, and
     * it is drawn while it is 0 or more.
     */
    private byte frostTimer;
    private byte poisonTimer;
    private byte animFrame;
    /**
     * Counts up to 9 and stops there; below 9 it picks burn overlay stateImages[burnFrame / 3].
     * Starting at 6, a new unit shows the last overlay frame until it reaches 9.
     */
    private byte burnFrame;
    public short typeId;
    public byte kind;
    public byte stage;
    public short priority;
    public short[] waveCounts;
    public short[] delays;
    public int bounty;
    public short quantity;
    public byte owner;
    private int pulsePhase;

    public Unit() {
        pulsePhase = 0;
        spawnId = 10;
        frostTimer = -1;
        poisonTimer = -1;
        pulsePhase = 0;
        burnFrame = 6;
    }

    public final void update() {
        if (++animFrame >= 10) {
            animFrame = 0;
        }
        if (burnFrame < 9) {
            burnFrame = (byte)(burnFrame + 1);
        }
        if (++pulsePhase >= 6) {
            pulsePhase = 0;
        }
        // height cycles 0 to 11 and selects the column of terrainCosts whose value is the sprite
        // row in paint.
        if (++height == 12) {
            height = 0;
        }
        // Movement and timer countdown stop once posX reaches (mapWidth + 1) * tileSize, one tile
        // past the map width.
        if (posX < (MapConstants.mapWidth + 1) * MapConstants.tileSize) {
            // Scripted stages run only after the intro timer has run out. delays must be at least
            // as long as waveCounts because both are indexed by stage.
            if (waveCounts != null && stage < waveCounts.length && BattleScreen2.getInstance().introTimer <= 0) {
                posX = (short)(posX + delays[stage]);
                // A zero step gives state 2 and any other step gives state 1; state selects the
                // terrainCosts row in paint.
                if (delays[stage] == 0) {
                    state = 2;
                } else {
                    state = 1;
                }
                waveCounts[stage]--;
                if (waveCounts[stage] <= 0) {
                    stage = (byte)(stage + 1);
                    if (stage < delays.length) {
                        // At most one effect starts per stage change, checked in the order burn,
                        // frost, poison; burn restarts only after its previous run has ended at 9.
                        if (burnFrame == 9 && delays[stage] == 0) {
                            burnFrame = 0;
                        } else if (frostTimer == -1 && delays[stage] == 2) {
                            frostTimer = 20;
                        } else if (poisonTimer == -1 && delays[stage] == 5) {
                            poisonTimer = 20;
                        }
                    }
                }
            } else {
                // Reached with no script, after the script ends or while the intro runs; movement
                // by the last step still waits for the intro.
                state = 0;
                if (delays != null && BattleScreen2.getInstance().introTimer <= 0) {
                    // keep moving with the last configured step
                    posX = (short)(posX + delays[delays.length - 1]);
                }
                // The phase counter is read and then incremented, so units that finish one after
                // another get consecutive numbers.
                if (spawnId == 10 && waveCounts != null && stage >= waveCounts.length) {
                    spawnId = (byte)BattleScreen2.getInstance().phase++;
                }
            }
            if (frostTimer >= 0) {
                frostTimer = (byte)(frostTimer - 1);
            }
            if (poisonTimer >= 0) {
                poisonTimer = (byte)(poisonTimer - 1);
            }
        }
    }

    public final void paint(Graphics graphics) {
        TileImage groundItem = GameDataStore.touchEntry(typeId);
        // Nothing is drawn when the entry's frameIndex is -1.
        if (groundItem.frameIndex != -1) {
            // The image holds five frames stacked vertically; an image 200 high gives frames of
            // 40.
            int frameHeight = groundItem.height / 5;
            // Anchor 33 is HCENTER | BOTTOM, so the frame stands on the unit's position multiplied
            // by scale.
            graphics.drawRegion(groundItem.image, 0, BattleScreen2.terrainCosts[state][height] * frameHeight, groundItem.width, frameHeight, 0, (int)posX * scale, (int)posY * scale, 33);
            if (BattleScreen2.getInstance().isPreview && bounty > 0) {
                TextRenderer font = MainCanvas.sizeSlot2;
                String text = new StringBuffer().append(bounty).toString();
                // The bounty number sits left of the sprite, half a key height and three scale
                // units above the position.
                int textX = (int)posX * scale - groundItem.width / 2 - 8 * scale;
                int textY = (int)posY * scale - GameScreen.keyPrev / 2;
                font.drawText(graphics, text, textX, textY - 3 * scale, 1);
            }
            if (frostTimer >= 0) {
                graphics.drawImage(BattleScreen2.frameImage, (int)posX * scale + groundItem.width / 2, (int)posY * scale - frameHeight, 33);
            }
            if (burnFrame < 9) {
                // burnFrame 0 to 8 maps to stateImages 0 to 2.
                graphics.drawImage(BattleScreen2.stateImages[burnFrame / 3], (int)posX * scale, (int)posY * scale, 3);
            }
            if (poisonTimer >= 0) {
                graphics.drawImage(BattleScreen2.panelImage, (int)posX * scale + groundItem.width / 2, (int)posY * scale - frameHeight, 33);
                // animFrame 0 to 9 maps to levelImages 0 to 4.
                graphics.drawImage(BattleScreen2.levelImages[animFrame / 2], (int)posX * scale - groundItem.width / 2, (int)posY * scale, 3);
            }
            if (id == Camera.getInstance().target.id) {
                // Drawn only for the camera's target; pulsePhase / 2 runs from 0 to 2, so the
                // marker bobs by up to two units above the frame.
                graphics.drawImage(MapConstants.markerImage, (int)posX * scale, (int)posY * scale - frameHeight - pulsePhase / 2 - 10 * scale, 3);
            }
        }
    }
}
