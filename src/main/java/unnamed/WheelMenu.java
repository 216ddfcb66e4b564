/*
 * Runs a spinning prize wheel drawn over the screen that opened it, whose state and drawing keep
 * running underneath. The player charges a needle by holding key 5 or the pointer, and letting go
 * sends the needle angle with the stored command id. When onResult reports the player's own
 * outcome, the wheel spins, slows, stops on a 30-degree boundary and then reveals up to three
 * rewards one by one with particle bursts. Rewards for other fighters are applied at once, while
 * the player's own are applied only when the done action arrives.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.AngelChip;

final public class WheelMenu extends BaseScreen2 {
    /**
     * Created lazily by getInstance and reused, so open must be called before each use to set the
     * panel and command id.
     */
    private static WheelMenu instance = null;
    private Image slotImage;
    private Image slotBackImage;
    private Image wheelImage;
    private Image slotCoverImage;
    private SpriteSheet particleSprites;
    private int radius;
    /**
     * Wheel angle in twentieths of a degree, kept in 0..7199 so rotation / 20 gives whole degrees.
     */
    private int rotation;
    private int segmentAngle;
    private int spinSpeed;
    /**
     * Needle direction in degrees, moved 3 per frame between 90 (pointing up) and 270 (pointing
     * down).
     */
    private int needleAngle;
    private int segmentCount;
    /**
     * Needle angle captured at launch; onResult uses it to set the spin speed.
     */
    private int launchAngle;
    private Coordinate center;
    private boolean spinning;
    private boolean revealing;
    private boolean ready = false;
    private BaseScreen2 previousPanel;
    private short commandId;
    private MenuItem spinItem;
    private MenuItem waitItem;
    private MenuItem doneItem;
    private Vector rewards = new Vector();
    /**
     * Time the reveal began, in tenths of a second.
     */
    private long revealStartTime = 0;
    /**
     * One flag per reward slot at 150, 180 and 210 degrees.
     */
    private boolean[] revealed;
    private Vector particles;

    public static WheelMenu getInstance() {
        return instance == null ? (instance = new WheelMenu()) : instance;
    }

    public final void open(BaseScreen2 previousPanel, short commandId) {
        this.previousPanel = previousPanel;
        this.commandId = commandId;
        // Clears the held flag so a key still down from the previous screen does not start
        // charging the needle.
        MainCanvas.keyHeld[5] = false;
        super.onShow2();
    }

    /**
     * The action values 0, 1 and 2 are the ids the spin, wait and done items are built with.
     */
    public final void onPointerDragged(int action, int unused) {
        switch (action) {
            case 0:
                // Charging is allowed only once this is set, so the needle does not move before
                // the spin action.
                ready = true;
                return;
            case 1:
                if (HudRenderer.pendingAction && BackgroundWorker.skipped) {
                    HudRenderer.pendingAction = false;
                    MainCanvas.showPlainDialog(BackgroundWorker.toText(BackgroundWorker.base64Decode(StringDecoderA.xorDecode((13 + (13 + 13) + (3 + 3)) / (3 + (3 + 3)), 5,
                            ""))));
                }
                return;
            case 2:
                // Done: hands display back, resets the reveal so the wheel can be reused, and only
                // now applies the player's own rewards, starting with no delay.
                previousPanel.onShow2();
                revealing = false;
                secondItem = spinItem;

                for (int i = 0; i < 3; i++) {
                    revealed[i] = false;
                }

                particles.removeAllElements();
                applyRewards(rewards, AngelChip.model, 0);
                break;
            default:
                break;
        }
    }

    public WheelMenu() {
        // All five images are read while the archive is loaded, before release is called.
        ResourceArchive.load(Resources.wheelPack);
        slotImage = ResourceArchive.getImage("");
        wheelImage = ResourceArchive.getImage(MainMenu.transformString(((10 << 2) + (4 + (4 + 4))) / (4 << 2), 120, ""), 64, 62);
        slotCoverImage = ResourceArchive.getImage("");
        particleSprites = SpriteSheet.load(Camera.decodeString(((13 << 2) + (4 + 4)) / (4 << 2), ""), 11 * GameScreen.scale, 11 * GameScreen.scale);
        slotBackImage = ResourceArchive.getImage(ChatListScreen.xorDecode("", ((20 << 2) + (4 + (4 + 4))) / (20 + (20 + 20))));
        ResourceArchive.release();
        // Narrow screens get a smaller wheel so the slots stay on screen.
        if (MainCanvas.screenWidth < 200) {
            radius = 80;
        } else {
            radius = 90;
        }

        // The hub sits on the right edge of the screen, so only slots between 82 and 278 degrees,
        // the left half, are drawn.
        center = new Coordinate(MainCanvas.screenWidth, MainCanvas.centerY);
        segmentAngle = 30;
        // 360 / 30 gives 12 slots.
        segmentCount = 360 / segmentAngle;
        spinItem = new MenuItem(Resources.spinLabel, 0);
        waitItem = new MenuItem(ConfigStore.label, 1);
        doneItem = new MenuItem(Resources.doneLabel, 2);
        secondItem = spinItem;
        needleAngle = 90;
        revealed = new boolean[3];
        particles = new Vector();
    }

    /**
     * Floating text for each gold, xp or bonus reward is shown 20 ticks after the one before; an
     * item reward shows its tile image at the current delay without adding to it. For example
     * gold, xp and then an item from delay 0 show at 20, 40 and 40.
     */
    private static void applyRewards(Vector rewardList, GameModel fighter, int delay) {
        for (int i = 0; i < rewardList.size(); i++) {
            ItemData reward = (ItemData) rewardList.elementAt(i);
            String text = "";
            switch (reward.kind) {
                case 1: {
                    GameObject object = GameDataStore.getObject(reward.weight);
                    FrameDef frame = GameDataStore.tiles[object.tileIndex];
                    MainCanvas.addImageSprite(0, fighter.posX, fighter.posY - 50,
                            GameUtils.cropImage(frame.srcX * GameScreen.scale, frame.srcY * GameScreen.scale, frame.srcW * GameScreen.scale, frame.srcH * GameScreen.scale,
                                    GameDataStore.getSprite((int) frame.spriteId).frameImage), delay);
                    break;
                }
                case 2:
                    text = (new StringBuffer("")).append(reward.gold).append(Resources.primaryLabel).toString();
                    // Gold goes through setValue, while xp and bonus are added straight into
                    // stats[1] and stats[2].
                    fighter.setValue(fighter.stats[0] + reward.gold);
                    delay += 20;
                    break;
                case 3:
                    text = (new StringBuffer("")).append(reward.xp).append(BattleScreen.decodeString("", (9 + (9 << 2) + (3 + 3)) / (9 + 9))).toString();
                    fighter.stats[1] += reward.xp;
                    delay += 20;
                    break;
                case 4:
                    text = (new StringBuffer("")).append(reward.bonus).append(Resources.tertiaryLabel).toString();
                    fighter.stats[2] += reward.bonus;
                    delay += 20;
                    break;
                default:
                    break;
            }

            if (!text.equals("")) {
                MainCanvas.addTextSprite(text, fighter.posX, fighter.posY - 50, 1, delay);
            }
        }
    }

    public final void updateState() {
        // The screen underneath keeps updating while the wheel is shown.
        previousPanel.updateState();
        if (spinSpeed > 0) {
            rotation -= spinSpeed;
            if (rotation < 0) {
                // Wraps below zero by adding a full turn, 360 * 20 = 7200.
                rotation += 7200;
            }

            // slow spins stop only when a segment lines up
            if (spinSpeed < 10) {
                // Below speed 10 the speed is no longer reduced; the wheel keeps turning under one
                // degree per frame until rotation / 20 is a multiple of 30, so no degree is
                // skipped and the stop always lines a slot up. For example a launch at 180 gives
                // speed 190, and slowing from 190 to 10 covers 18100 twentieths, about 905
                // degrees.
                if (rotation / 20 % 30 == 0) {
                    spinSpeed = 0;
                }
            } else {
                --spinSpeed;
            }

            // One burst every 8 frames at a random slot's position while the wheel turns.
            if (MainCanvas.frameCounter % 8 == 4) {
                int segment = GameUtils.randomInt(segmentCount);
                int angle;
                // The sum stays below 720, so one subtraction brings it back into range.
                if ((angle = rotation / 20 + segment * segmentAngle) > 360) {
                    angle -= 360;
                }

                int normalized = GameUtils.normalizeAngle(angle);
                // Shifting right by 10 treats the cos and sin values as scaled by 1024; y is
                // negated because screen y grows downward.
                int dx = radius * GameUtils.cos(normalized) >> 10;
                int dy = -(radius * GameUtils.sin(normalized)) >> 10;
                spawnParticles(center.posX + dx, center.posY + dy);
            }
        } else if (spinning) {
            spinning = false;
            revealing = true;
            ready = false;
            revealStartTime = System.currentTimeMillis() / 100L;

            // rewards are placed on the slots at 150, 180 and 210 degrees
            for (int i = 0; i < rewards.size(); ++i) {
                ItemData reward = (ItemData) rewards.elementAt(i);
                int angle;
                if (i == 0) {
                    // After the stop every slot sits on a multiple of 30, so these three angles
                    // fall on visible slots.
                    angle = 150;
                } else if (i == 1) {
                    angle = 180;
                } else {
                    angle = 210;
                }

                int normalized = GameUtils.normalizeAngle(angle);
                int dx = radius * GameUtils.cos(normalized) >> 10;
                int dy = -(radius * GameUtils.sin(normalized)) >> 10;
                reward.x = center.posX + dx;
                reward.y = center.posY + dy;
            }
        }

        // The wait item turns into done only after all three reveal flags are set.
        if (secondItem == waitItem) {
            int count = 0;

            for (int i = 0; i < revealed.length; ++i) {
                if (revealed[i]) {
                    ++count;
                }
            }

            if (count == 3) {
                secondItem = doneItem;
            }
        }

        for (int i = 0; i < particles.size(); ++i) {
            Gem particle = (Gem) particles.elementAt(i);
            particle.x += particle.velocityX;
            if (particle.velocityX > 1 || particle.velocityX < -1) {
                // Horizontal speed loses 1 per frame toward ±1, while vertical speed gains 1 per
                // frame, so particles drift outward and fall.
                particle.velocityX -= particle.velocityX / GameUtils.abs(particle.velocityX);
            }

            particle.y += particle.velocityY;
            ++particle.velocityY;
            ++particle.timer;
            if (particle.timer > 20) {
                particles.removeElement(particle);
            }
        }

        if (revealing) {
            for (int i = 0; i < rewards.size(); ++i) {
                // Reward i appears once more than (i + 1) * 5 tenths have passed: after 0.5, 1.0
                // and 1.5 seconds.
                if (!revealed[i] && System.currentTimeMillis() / 100L - revealStartTime > (i + 1) * 5) {
                    revealed[i] = true;
                    ItemData reward = (ItemData) rewards.elementAt(i);
                    spawnParticles(reward.x, reward.y);
                }
            }
        }
    }

    private final void spawnParticles(int x, int y) {
        // Ten particles, even indexes thrown left and odd ones right.
        for (int i = 0; i < 10; i++) {
            int direction = 1;
            if (i % 2 == 0) {
                direction = -1;
            }

            Gem particle = new Gem(x, y);
            particle.timer = 0;
            particle.velocityX = direction * (GameUtils.randomInt(80) / 10);
            particle.velocityY = -GameUtils.randomInt(70) / 10;
            particles.addElement(particle);
        }
    }

    public final void update() {
        if (!revealing) {
            // In layout mode 1, pointer press and release stand in for key 5 being held and
            // released.
            if (MainCanvas.layout.getMode() == 1) {
                if (MainCanvas.pointerDown) {
                    MainCanvas.keyHeld[5] = true;
                }

                if (MainCanvas.pointerUp) {
                    MainCanvas.keyReleased[5] = true;
                }
            }

            // holding the key raises the needle, letting go lowers it
            if (MainCanvas.keyHeld[5] && (!spinning && ready)) {
                if (needleAngle < 270) {
                    needleAngle += 3;
                }
            } else if (needleAngle > 90) {
                needleAngle -= 3;
            }

            // Launch happens on release or once the needle reaches ConfigStore.speed, but only if
            // it has left 90; the release flag is cleared either way.
            if (MainCanvas.keyReleased[5] || needleAngle >= ConfigStore.speed) {
                if (needleAngle > 90) {
                    if (!spinning && ready) {
                        launchAngle = needleAngle;
                        // Sends the charge as 0..180 degrees past the resting position.
                        HudRenderer.getInstance().sendCommand(commandId, launchAngle - 90);
                        MainCanvas.showDefaultMessage();
                    }
                }

                MainCanvas.keyReleased[5] = false;
            }
        }

        super.update();
    }

    public final void onResult(int fighterId, int delay, Vector rewards) {
        // Another fighter's rewards are applied at once, 120 ticks after the given delay; one that
        // cannot be found is ignored.
        if (fighterId != AngelChip.model.id) {
            GameModel fighter;
            if ((fighter = MapConstants.findModel(fighterId)) != null) {
                applyRewards(rewards, fighter, delay + 100 + 20);
                return;
            }
        } else {
            secondItem = waitItem;
            this.rewards = rewards;
            // A stronger charge spins longer: launch at 270 gives speed 280, launch at 93 gives
            // 103.
            spinSpeed = 100 + (launchAngle - 90);
            spinning = true;
            MainCanvas.clearModal();
        }
    }

    public final void paint(Graphics graphics) {
        previousPanel.paintOverlay(graphics);
        MainCanvas.drawOverlays(graphics);

        // Drawn back to front: the screen underneath, slot backs, revealed rewards, covers and
        // slot frames, hub, needle, particles and then the menu.
        int baseAngle = rotation / 20;
        for (int i = 0; i < segmentCount; ++i) {
            int angle;
            if ((angle = baseAngle + i * segmentAngle) > 360) {
                angle -= 360;
            }

            if (angle >= 82 && angle <= 278) {
                int normalized = GameUtils.normalizeAngle(angle);
                int dx = radius * GameUtils.cos(normalized) >> 10;
                int dy = -(radius * GameUtils.sin(normalized)) >> 10;
                graphics.drawImage(slotBackImage, center.posX + dx, center.posY + dy, 3);
            }
        }

        if (revealing) {
            for (int i = 0; i < rewards.size(); ++i) {
                // Uses the same timing as the reveal flags in updateState, so a reward is drawn
                // from the moment its flag is set.
                if (System.currentTimeMillis() / 100L - revealStartTime > (i + 1) * 5) {
                    ItemData reward;
                    switch ((reward = (ItemData) rewards.elementAt(i)).kind) {
                        case 1:
                            GameDataStore.getObject(reward.weight).draw(graphics, reward.x, reward.y, 3);
                            MainCanvas.sizeSlot1.drawText(graphics, reward.title, reward.x - 17, reward.y - 7, 1);
                            break;
                        case 2:
                            MainCanvas.sizeSlot1.drawText(graphics, Resources.primaryLabel, reward.x, reward.y - GameScreen.fontHeight / 2, 2);
                            MainCanvas.sizeSlot1.drawText(graphics, (new StringBuffer(String.valueOf(reward.gold))).toString(), reward.x - 17, reward.y - 8, 1);
                            break;
                        case 3:
                            MainCanvas.sizeSlot1.drawText(graphics, StringDecoderA.xorDecode((4 + (4 + 4) + (3 + 3)) / (3 + (3 + 3)), 7, ""), reward.x, reward.y - GameScreen.fontHeight / 2, 2);
                            MainCanvas.sizeSlot1.drawText(graphics, (new StringBuffer(String.valueOf(reward.xp))).toString(), reward.x - 17, reward.y - 8, 1);
                            break;
                        case 4:
                            MainCanvas.sizeSlot1.drawText(graphics, Resources.tertiaryLabel, reward.x, reward.y - GameScreen.fontHeight / 2, 2);
                            MainCanvas.sizeSlot1.drawText(graphics, (new StringBuffer(String.valueOf(reward.bonus))).toString(), reward.x - 17, reward.y - 8, 1);
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        // slots holding a revealed reward leave their cover off
        int uncovered = 0;

        for (int i = 0; i < segmentCount; ++i) {
            int angle;
            if ((angle = baseAngle + i * segmentAngle) > 360) {
                angle -= 360;
            }

            if (angle >= 82 && angle <= 278) {
                int normalized = GameUtils.normalizeAngle(angle);
                int dx = radius * GameUtils.cos(normalized) >> 10;
                int dy = -(radius * GameUtils.sin(normalized)) >> 10;
                long elapsed = System.currentTimeMillis() / 100L - revealStartTime;
                // Counts only slots left uncovered, so the nth slot met between 150 and 210 in
                // loop order is checked against the nth reveal time.
                if (revealing && angle >= 150 && (angle <= 210 && (elapsed > (uncovered + 1) * 5 || elapsed <= (uncovered + 1) * 5 - 5))) {
                    ++uncovered;
                } else {
                    graphics.drawImage(slotCoverImage, center.posX + dx, center.posY + dy, 3);
                }

                graphics.drawImage(slotImage, center.posX + dx, center.posY + dy, 3);
            }
        }

        // Anchor 40 is bottom-right and 24 is top-right; the second copy is flipped vertically, so
        // the two halves meet at the center on the screen edge.
        graphics.drawRegion(wheelImage, 0, 0, 64, 62, 0, center.posX, center.posY, 40);
        graphics.drawRegion(wheelImage, 0, 0, 64, 62, 1, center.posX, center.posY, 24);

        // needle: a triangle pointing at needleAngle
        int needle = GameUtils.normalizeAngle(needleAngle);
        // The needle tip reaches radius / 3 + 2 from the hub, 32 pixels when radius is 90, with
        // the base corners 6 pixels to each side at right angles.
        int tipX = (radius / 3 + 2) * GameUtils.cos(needle) >> 10;
        int tipY = -((radius / 3 + 2) * GameUtils.sin(needle)) >> 10;
        int leftAngle;
        if ((leftAngle = needleAngle + 90) > 360) {
            leftAngle -= 360;
        }

        int left = GameUtils.normalizeAngle(leftAngle);
        int leftX = 6 * GameUtils.cos(left) >> 10;
        int leftY = -(6 * GameUtils.sin(left)) >> 10;
        int rightAngle;
        if ((rightAngle = needleAngle - 90) < 0) {
            rightAngle += 360;
        }

        int right = GameUtils.normalizeAngle(rightAngle);
        int rightX = 6 * GameUtils.cos(right) >> 10;
        int rightY = -(6 * GameUtils.sin(right)) >> 10;
        graphics.setColor(14483456);
        graphics.fillTriangle(center.posX + tipX, center.posY + tipY, center.posX + leftX, center.posY + leftY, center.posX + rightX, center.posY + rightY);
        graphics.fillRoundRect(center.posX - 6, center.posY - 6, 12, 12, 12, 12);
        // Particles are drawn only while spinning or revealing, though updateState keeps moving
        // them at other times.
        if (revealing || spinSpeed > 0) {
            drawParticles(graphics);
        }

        super.paint(graphics);
    }

    private final void drawParticles(Graphics graphics) {
        for (int i = 0; i < particles.size(); ++i) {
            Gem particle = (Gem) particles.elementAt(i);
            // Timers run from 0 to 20 before removal, so frames 0..4 are used.
            particleSprites.drawFrame(particle.timer / 5, particle.x, particle.y, 0, 3, graphics);
        }
    }
}
