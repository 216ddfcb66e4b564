/*
 * Modal grid of item icons, 5 columns by up to 7 rows, drawn over a return panel whose overlay it
 * paints underneath and to which it delegates updateState. show must run first, because commands,
 * paint and updateState all use the panel it stores. Both close (0) and select (1) hand scrolling
 * back and return to that panel, and select also sends the map id with the chosen index.
 * setGridItems sizes scrollPhysics to the ids it receives.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ItemGridScreen extends BaseScreen2
{
    public static ItemGridScreen instance;
    // 11x11 icons of the grid cells and of list rows; SceneRenderer loads them
    public static SpriteSheet statusIcons;
    private int[] gridIds;
    private int columns;
    private int rows;
    private int cellSize;
    private BaseScreen2 returnPanel;
    
    public ItemGridScreen() {
        this.columns = 5;
        this.rows = 7;
        this.firstItem = new MenuItem(Resources.closeLabel, 0);
        this.secondItem = new MenuItem(Resources.selectLabel, 1);
        this.cellSize = 20;
        // The cell size is 20 px, or initPhase*30 when initPhase is positive, but 15 on screens
        // narrower than 176 px whatever the phase.
        if (MainCanvas.initPhase > 0) {
            this.cellSize = MainCanvas.initPhase * 30;
        }
        if (MainCanvas.screenWidth < 176) {
            this.cellSize = 15;
        }
        // Rows are cut so the grid fits above the bottom pad. For example, 208 usable px at 30 px
        // cells gives 6 rows, since 7*30 = 210.
        if (this.rows * this.cellSize > MainCanvas.screenHeight - MainCanvas.bottomPad) {
            this.rows = (MainCanvas.screenHeight - MainCanvas.bottomPad) / this.cellSize;
        }
    }
    
    public static ItemGridScreen getInstance() {
        if (ItemGridScreen.instance == null) {
            ItemGridScreen.instance = new ItemGridScreen();
        }
        return ItemGridScreen.instance;
    }
    
    public final void show(final BaseScreen2 returnPanel) {
        super.onShow2();
        this.returnPanel = returnPanel;
        super.selectionIndex = 0;
    }
    
    public final void onPointerDragged(final int command, final int arg) {
        switch (command) {
            case 0: {
                // Scroll physics is switched off before leaving, so the grid's configuration stops
                // applying to the shared scroller.
                MainCanvas.scrollPhysics.enabled = false;
                this.returnPanel.onShow2();
                break;
            }
            case 1: {
                MainCanvas.scrollPhysics.enabled = false;
                this.returnPanel.onShow2();
                PacketSender2.getInstance().sendPair(Game.mapId, super.selectionIndex);
                break;
            }
        }
    }
    
    public final void setIndex(final int index, final boolean select) {
        // Choosing the already-selected cell again activates the select item, which sends the
        // pair, before the base class updates the index.
        if (select && super.selectionIndex == index && super.secondItem != null) {
            super.secondItem.activate();
        }
        super.setIndex(index, select);
    }
    
    public final void setGridItems(final int[] array) {
    	gridIds = array;
        	// Content height counts a partial last row: 12 ids in 5 columns give 3 rows, 60 px at 20 px
        	// cells. The visible height loses 30 px when init phase is 0.
        	MainCanvas.scrollPhysics.configure(MainCanvas.centerX - (this.cellSize * this.columns + 10) / 2 + 4, MainCanvas.centerY - this.cellSize * this.rows / 2, this.cellSize, this.cellSize, this.columns * this.cellSize, ((this.gridIds.length + this.columns - 1) / this.columns) * this.cellSize, this.cellSize * this.columns, this.cellSize * this.rows - ((MainCanvas.initPhase == 0) ? 30 : 0), array.length);
    }
    
    public final void update() {
        super.update();
    }
    
    public final void updateState() {
        this.returnPanel.updateState();
    }
    
    public final void paint(final Graphics g) {
        g.translate(0, 0);
        g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        // The return panel's overlay is painted first so the framed grid, 10 px wider than its
        // cells, sits on top of it.
        this.returnPanel.paintOverlay(g);
        MainCanvas.layout.drawFramedBox(g, MainCanvas.centerX - (this.cellSize * this.columns + 10) / 2, MainCanvas.centerY - this.cellSize * this.rows / 2, this.cellSize * this.columns + 10, this.cellSize * this.rows);
        MainCanvas.layout.drawIconGrid(g, this.cellSize, this.columns, this.rows, this.pressed, super.selectionIndex, this.gridIds);
        super.paint(g);
    }
}
