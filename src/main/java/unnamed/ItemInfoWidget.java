package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Menu item rendering an item with name, sprite, and info lines.
 */
public final class ItemInfoWidget extends MenuItem {

    private final String name;

    private final GameModel first;
    private final GameModel second;
    private final short itemId;
    private final byte bonus;
    private final byte percent;
    /** Additional description. */
    private final String description;

    /**
     * @param label       item label
     * @param name        primary item name
     * @param first       first sprite/model
     * @param second      second sprite/model
     * @param itemId      item ID for sprite lookup
     * @param bonus       bonus value
     * @param percent     percent value
     * @param description additional description
     */
    public ItemInfoWidget(String label, String name,
            GameModel first, GameModel second,
            short itemId, byte bonus, byte percent,
            String description) {
        super(label, null);
        this.name = name;
        this.first = first;
        this.second = second;
        this.itemId = itemId;
        this.bonus = bonus;
        this.percent = percent;
        this.description = description;
    }

    /**
     * Draw item name, models, item image with bonus line, and description.
     */
    public final void draw(Graphics g, int x, int y) {
        // Vertical spacing scales with GameScreen.scale, and every x position is shifted left by
        // 7.
        int yPos = 15 * GameScreen.scale;
        MainCanvas.sizeSlot0.drawText(g, name, LevelState.screenWidth / 2 - 7, yPos, 2);
        // first must be a Component, or the cast throws. Its flags value serves as a pixel height
        // for spacing.
        yPos += ((Component) first).flags
                + MainCanvas.sizeSlot0.getLineHeight() + 15 * GameScreen.scale;
        first.paintAt(g, LevelState.screenWidth / 4 - 7, yPos, true);
        second.paintAt(g, LevelState.screenWidth / 4 * 3 - 7, yPos, true);

        TileImage tileImg = GameDataStore.touchEntry(itemId);
        // When frameIndex is -1, both the item image and the bonus line are skipped.
        if (tileImg.frameIndex != -1) {
            g.drawImage(tileImg.image, LevelState.screenWidth / 2 - 7,
                    yPos - ((Component) first).flags / 2, 3);
            // The bonus text and progress bar appear only for a positive bonus. percent feeds both
            // the text and the bar.
            if (bonus > 0) {
                MainCanvas.sizeSlot3.drawText(g,
                        ConfigStore.decodeString((11 * 11 + (2 + 2)) / (11 + 11), 7, "dy")
                        + bonus + "+" + percent + "%",
                        LevelState.screenWidth / 2 - 7, yPos, 2);
                yPos += MainCanvas.sizeSlot3.getLineHeight();
                Game.drawProgressBar(g, "", LevelState.screenWidth / 2 - 8, yPos, percent);
            }
        }
        // Leaves two sizeSlot3 lines of gap; the description is then raised 5 px.
        yPos += MainCanvas.sizeSlot3.getLineHeight() << 1;
        MainCanvas.sizeSlot0.drawText(g, description, LevelState.screenWidth / 2 - 7, yPos - 5, 2);
    }

    /**
     * Only second is updated each tick; first stays static.
     */
    public final void run() {
        second.update();
    }
}
