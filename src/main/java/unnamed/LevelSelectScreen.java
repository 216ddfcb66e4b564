/*
 * A singleton screen that fills AngelChip.model with randomly chosen sprite frames and lets the
 * player cycle through them. refreshLists sorts eligible SpriteFrame2 objects from GameDataStore
 * into rare, mid and common lists by category for the current variant. onShow2 seeds the model's
 * effects with one pick from each list plus fixed codes, and updateSlots re-points each effect at
 * the list entry under the selection. updateState ticks the timers and now and then rerolls the
 * model state, and paint layers the map, overlays, paged list and score card.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.AngelChip;

public final class LevelSelectScreen extends BaseScreen2 {
    /**
     * Created lazily by getInstance and reused by every later call.
     */
    private static LevelSelectScreen instance;
    private byte variant = 1;
    public int mode = 0;
    private int selection;
    public int timer;
    public int cooldown;
    private Vector rareItems;
    private Vector midItems;
    private Vector commonItems;
    private int frameCounter = 0;

    public static LevelSelectScreen getInstance() {
        if (instance == null) {
            instance = new LevelSelectScreen();
        }
        return instance;
    }

    /**
     * Only option 0 acts: it opens a dialog with two MenuItems tagged 0 and 1 that carry this
     * screen.
     */
    public final void onPointerDragged(int option, int param) {
        switch (option) {
            case 0: {
                Vector items = new Vector();
                items.addElement(new MenuItem(Resources.optionOne, 0, this));
                items.addElement(new MenuItem(Resources.optionTwo, 1, this));
                MainCanvas.showDialog(Resources.dialogTitle, items);
            }
        }
    }

    public final void onKeyReleased(int option) {
        // Options 0 and 1 both end in the same result dialog, and other values are ignored.
        switch (option) {
            case 0: showResult(); break;
            case 1: showResult(); break;
        }
    }

    public final void onShow2() {
        // The model is cleared first, so refreshLists below runs updateSlots over an empty effects
        // list and only rebuilds the lists and the state.
        AngelChip.model.value = 0;
        AngelChip.model.effects = new Vector();
        this.refreshLists();
        super.firstItem = new MenuItem(Resources.backLabel, 0);
        // nextInt(size) throws IllegalArgumentException on an empty list, so each of the three
        // category lists needs at least one eligible frame for the current variant.
        DataRecord common;
        (common = new DataRecord()).code = ((SpriteFrame2) (SpriteFrame2) this.commonItems
                .elementAt(GameUtils.random.nextInt(this.commonItems.size()))).index;
        AngelChip.model.addEffect(common);
        DataRecord mid;
        (mid = new DataRecord()).code = ((SpriteFrame2) (SpriteFrame2) this.midItems
                .elementAt(GameUtils.random.nextInt(this.midItems.size()))).index;
        AngelChip.model.addEffect(mid);
        // Besides the mid and rare picks, one slot gets code 4 and another code 0, so the model
        // holds five effects before sorting.
        DataRecord fixed;
        (fixed = new DataRecord()).code = 4;
        AngelChip.model.addEffect(fixed);
        DataRecord rare;
        (rare = new DataRecord()).code = ((SpriteFrame2) (SpriteFrame2) this.rareItems
                .elementAt(GameUtils.random.nextInt(this.rareItems.size()))).index;
        AngelChip.model.addEffect(rare);
        AngelChip.model.addEffect(new DataRecord((short) 0));
        AngelChip.model.sortEffects();
        // The second argument is 150 * scale and the third is 170 plus 120 at scale 2, so scale 1
        // passes 150 and 170 and scale 2 passes 300 and 290.
        PagedList.getInstance().setup(Resources.title, 150 * GameScreen.scale,
                170 + (GameScreen.scale == 2 ? 120 : 0), 1);
        super.onShow2();
    }

    private void refreshLists() {
        // The variant, 1 or 2, is written into the model before the filtering below uses it.
        AngelChip.model.mode = this.variant;
        // The old vectors are emptied before they are replaced; on the first call they are still
        // null.
        if (this.rareItems != null) {
            this.rareItems.removeAllElements();
            this.midItems.removeAllElements();
            this.commonItems.removeAllElements();
        }

        this.rareItems = new Vector();
        this.midItems = new Vector();
        this.commonItems = new Vector();

        for (int index = 0; index < GameDataStore.objects.length; ++index) {
            SpriteFrame2 object;
            if (GameDataStore.objects[index] instanceof SpriteFrame2) {
                if ((object = (SpriteFrame2) GameDataStore.objects[index]) != null) {
                    // A frame qualifies when its layer matches the variant or is 0, so layer-0
                    // frames appear under both variants.
                    if (object.layer != this.variant) {
                        if (object.layer != 0) {
                            continue;
                        }
                    }

                    // Only frames with frameFlags 0 are kept, and only categories 50, 20 and 10
                    // reach a list; any other category is dropped.
                    if (object.frameFlags == 0) {
                        if (object.category == 50) {
                            this.rareItems.addElement(object);
                        } else if (object.category == 20) {
                            this.midItems.addElement(object);
                        } else if (object.category == 10) {
                            this.commonItems.addElement(object);
                        }
                    }
                }
            }
        }

        // Resetting selection means every rebuild restarts at the first entry of each list.
        this.selection = 0;
        this.updateSlots();
        // State 10 is left alone here and in updateState; any other state becomes 1.
        if (AngelChip.model.state != 10) {
            AngelChip.model.setState((byte) 1);
        }

        AngelChip.model.sortEffects();
    }

    private static void showResult() {
        // MainCanvas is paused before the dialog appears and the item data is sent.
        MainCanvas.isPaused = true;
        MainCanvas.showPlainDialog(new StringBuffer(String.valueOf(Resources.title))
                .append(StringDecoderB.decode("!;u",
                        (6 + 6 + (6 + 6 + (6 + 6)) + (3 + 3)) / (6 + 6), 38))
                .toString());
        PacketSender3.getInstance().sendItemShorts();
    }

    public final void updateState() {
        // timer and cooldown each drop by one per tick and stop at 0; both are passed to the score
        // card.
        if (this.timer > 0) {
            --this.timer;
        }

        if (this.cooldown > 0) {
            --this.cooldown;
        }

        ++this.frameCounter;
        // The counter reaches 51 before it resets, so the reroll runs every 51 ticks: a roll of 0
        // (one chance in three) sets state 1, and a roll of 1 or 2 sets state 0.
        if (this.frameCounter > 50) {
            this.frameCounter = 0;
            int roll = GameUtils.random.nextInt(3);
            if (AngelChip.model.state != 10) {
                if (roll == 0) {
                    AngelChip.model.setState((byte) 1);
                } else {
                    AngelChip.model.setState((byte) 0);
                }
            }
        }

        AngelChip.model.update();
    }

    public final void setMode(int mode) {
        this.mode = mode;
        // Wraps into 0..1: -1 becomes 1 and 2 becomes 0, and any value further out lands the same
        // way, so 5 gives 0.
        if (this.mode < 0) {
            this.mode = 1;
        }

        if (this.mode > 1) {
            this.mode = 0;
        }
    }

    public final void moveSelection(int delta) {
        this.selection += delta;
        // Same wrap as setMode, so a step of 1 from 1 gives 0 and a step of -1 from 0 gives 1.
        if (this.selection < 0) {
            this.selection = 1;
        }

        if (this.selection > 1) {
            this.selection = 0;
        }

        // In mode 0 the step flips the variant between 1 and 2 and rebuilds the lists, and that
        // rebuild sets selection back to 0. In the other mode the wrapped selection is kept and
        // the slots are re-pointed.
        if (this.mode == 0) {
            if (this.variant == 1) {
                this.variant = 2;
            } else {
                this.variant = 1;
            }

            this.refreshLists();
        } else {
            this.updateSlots();
        }
    }

    public final void update() {
        // Layout input is handled before the base update runs.
        MainCanvas.layout.handleInput();
        super.update();
    }

    private void updateSlots() {
        // Each effect is swapped to the entry at selection in the list matching its current
        // frame's category. It keeps its code when that list is empty or shorter than selection +
        // 1, so with selection 1 and a one-frame rare list, rare slots stay as they are.
        for (int index = 0; index < AngelChip.model.effects.size(); ++index) {
            DataRecord entry = (DataRecord) AngelChip.model.effects.elementAt(index);
            // Assumes every slot code resolves to a SpriteFrame2; the cast fails otherwise.
            SpriteFrame2 object = (SpriteFrame2) GameDataStore.getObject(entry.code);
            if (object.category == 50) {
                if (this.rareItems.size() != 0) {
                    if (this.selection < this.rareItems.size()) {
                        entry.code = ((SpriteFrame2) (SpriteFrame2) this.rareItems.elementAt(this.selection)).index;
                    }
                }
            }

            if (object.category == 20) {
                if (this.midItems.size() != 0) {
                    if (this.selection < this.midItems.size()) {
                        entry.code = ((SpriteFrame2) (SpriteFrame2) this.midItems.elementAt(this.selection)).index;
                    }
                }
            }

            if (object.category == 10) {
                if (this.commonItems.size() != 0) {
                    if (this.selection < this.commonItems.size()) {
                        entry.code = ((SpriteFrame2) (SpriteFrame2) this.commonItems.elementAt(this.selection)).index;
                    }
                }
            }
        }

        // Sorted again because the swapped codes can change the order.
        AngelChip.model.sortEffects();
    }

    public final void paint(Graphics graphics) {
        MainCanvas.tileMap.paintBackground(graphics);
        MainCanvas.tileMap.paintForeground(graphics);
        MainCanvas.drawOverlays(graphics);
        PagedList.getInstance().paint(graphics);
        // The score card is drawn relative to the paged list's origin, and super.paint then runs
        // with the same translation still applied.
        graphics.translate(PagedList.getInstance().x, PagedList.getInstance().y);
        MainCanvas.layout.drawScoreCard(graphics, this.mode, this.variant, this.timer, this.cooldown);
        super.paint(graphics);
    }
}
