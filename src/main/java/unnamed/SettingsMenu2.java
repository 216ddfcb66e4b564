/*
 * Lays out a centred dialog of text input fields, each with a one- or two-line label drawn to its
 * left. init must run before update or paint: it stores fields and labels, sizes the box from the
 * field count and screen size, positions every field and focuses the first. update ticks the
 * fields and moves focus with keys 2 and 8, wrapping at both ends. Key presses go to the focused
 * field, and that field's container becomes the third soft item.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Panel showing a column of labelled input fields.
 */
public final class SettingsMenu2 extends GameScreen
{
    private int left;
    private int top;
    private int width;
    private int height;
    /**
     * Index into items of the focused field, kept in 0..items.length-1 by wrap-around.
     */
    private int selected;
    private int titleWidth;
    /**
     * Label text per field: rows[i][0] is the first line and rows[i][1] the second, which is empty
     * for a one-line label.
     */
    private String[][] rows;
    private TextInputField[] items;
    private String title;
    public static SettingsMenu2 instance = null;

    /**
     * Instance singleton.
     *
     *@return singleton instance.
     */
    public static SettingsMenu2 getInstance()
    {
        if (SettingsMenu2.instance == null)
        {
            SettingsMenu2.instance = new SettingsMenu2();
        }
        return SettingsMenu2.instance;
    }

    /**
     * Type 0 closes this overlay by clearing MainCanvas.subScreen; other types go unchanged to the
     * current screen.
     */
    public final void onPointerDragged(int type, int payload)
    {
        switch(type)
        {
        case 0:
            MainCanvas.subScreen = null;
            break;
        default:
            MainCanvas.currentScreen.onPointerDragged(type, payload);
        }
    }

    public SettingsMenu2()
    {
        // Width grows by 88 per init phase, so phase 1 gives 288; left then centres the box, so a
        // screen 320 wide gives left 16.
        this.width = 200 + MainCanvas.initPhase * 88;
        this.left = (MainCanvas.screenWidth - this.width) / 2;
    }

    /**
     * Must run before update or paint, and items must be non-empty because items[0] is read below.
     */
    public final void init(TextInputField[] items, String title, String[][] itemTexts, MenuItem right)
    {
        super.firstItem = new MenuItem(StringTable.backLabel, 0);
        super.secondItem = right;
        this.title = title;
        this.items = items;
        this.rows = itemTexts;
        this.selected = 0;
        // Each field takes twice its height, so three fields of height 20 add 120, plus the header
        // terms and 12 per init phase.
        this.height = BaseScreen2.maxRows + GameScreen.fontHeight + GameScreen.keyOk + (items[0].fieldHeight << 1) * items.length + MainCanvas.initPhase * 12;
        // Centred vertically in the area above the bottom pad.
        this.top = (MainCanvas.screenHeight - MainCanvas.bottomPad - this.height) / 2;
        for (int i = 0; i < items.length; ++i)
        {
            // Every width is computed from the first label's width, giving one shared field
            // column; fields sit 10 per (initPhase + 1) from the right edge.
            items[i].fieldWidth = this.width - 40 * (MainCanvas.initPhase + 1) - MainCanvas.sizeSlot0.measureWidth(itemTexts[0][0]);
            items[i].fieldX = this.left + this.width - items[i].fieldWidth - 10 * (MainCanvas.initPhase + 1);
            // Multiplication binds before the shift, so row i sits (fieldHeight * i) << 1 below
            // the header; row 2 with height 20 is 80 down.
            items[i].fieldY = this.top + PagedList.cursorColor + GameScreen.fontHeight + GameScreen.keyOk + (items[0].fieldHeight * i << 1);
        }
        // The title tab is the title width plus 20 per scale, and never narrower than 50 plus 20
        // per scale.
        this.titleWidth = MainCanvas.sizeSlot0.measureWidth(title) + 20 * GameScreen.scale;
        if (this.titleWidth < 50 + 20 * GameScreen.scale)
        {
            this.titleWidth = 50 + 20 * GameScreen.scale;
        }
        // Focuses field 0, since selected was reset above.
        this.updateSelection();
    }

    public final void update()
    {
        boolean update = false;

        for (int i = 0; i < this.items.length; ++i)
        {
            this.items[i].tick();
        }

        // focus up
        if (MainCanvas.consumeKey(2))
        {
            --this.selected;
            // Wraps from the first field to the last; with three fields, 0 becomes 2.
            if (this.selected < 0)
            {
                this.selected = this.items.length - 1;
            }
            update = true;
        }
        else if (MainCanvas.consumeKey(8)) // focus down
        {
            ++this.selected;
            // Wraps from the last field back to 0; the else-if allows only one move per update.
            if (this.selected > this.items.length - 1)
            {
                this.selected = 0;
            }
            update = true;
        }

        // Focus and thirdItem are refreshed only when the selection has moved.
        if (update)
        {
            this.updateSelection();
        }
        super.update();
    }

    private final void updateSelection()
    {
        // Clearing every field first leaves only the selected one focused.
        for (int i = 0; i < this.items.length; ++i)
        {
            this.items[i].setFocused(false);
        }
        this.items[this.selected].setFocused(true);
        super.thirdItem = this.items[this.selected].getContainer();
    }

    public final void onKeyPressed(int key)
    {
        // The key goes to each field that reports focus, before the base screen handles it.
        for (int i = 0; i < this.items.length; ++i)
        {
            TextInputField item = this.items[i];
            if (item.isFocused())
            {
                item.handleKeyPress(key);
            }
        }
        super.onKeyPressed(key);
    }

    public final void paint(Graphics g)
    {
        // Draws the overlays, then the framed box and title tab, so the fields paint on top of
        // them.
        MainCanvas.drawOverlays(g);
        SceneRenderer layout = MainCanvas.layout;
        int boxX = this.left;
        int boxY = this.top;
        int boxH = this.height;
        int boxW = this.width;
        int clipX = 0;
        int clipY = 0;
        int clipW = PagedList.getInstance().cellSize;
        int clipH = this.titleWidth;
        int boxColor = PagedList.cursorColor;
        int frameColor = 1;
        int markerColor = 1;
        int[] rowColor1 = PagedList.getInstance().markers;
        int[] rowColor2 = PagedList.getInstance().values;
        layout.drawCardStrip(g, boxX, boxY, boxH, boxW, clipX, clipY, clipW, clipH, boxColor, frameColor, markerColor, rowColor1, rowColor2, this.title);

        for (int i = 0; i < this.items.length; ++i)
        {
            // The clip is set on every pass to the box interior, inset 4 per scale on each side.
            g.setClip(this.left + 4 * GameScreen.scale, this.top, this.width - 8 * GameScreen.scale, this.height);
            TextInputField container = this.items[i];
            int labelX = container.fieldX - MainCanvas.sizeSlot0.measureWidth(this.rows[i][0]) - 5;
            // Labels are capped at the left inner margin: with left 16 and scale 1, a computed 135
            // becomes 25. Only labels wide enough to compute below the margin start further left.
            if (labelX > this.left + 4 * GameScreen.scale + 5)
            {
                labelX = this.left + 4 * GameScreen.scale + 5;
            }
            int lineCount = 2;
            // rows[i][1] must be non-null; an empty second line makes the label draw as one line.
            if (this.rows[i][1].equals(""))
            {
                lineCount = 1;
            }
            for (int l = 0; l < lineCount; ++l)
            {
                // Lines are centred on the field: for fieldY 100, height 20, keyOk 14 and two
                // lines, they start at 96 and 110.
                MainCanvas.sizeSlot0.drawText(g, this.rows[i][l], labelX, container.fieldY + container.fieldHeight / 2 - GameScreen.keyOk * lineCount / 2 + GameScreen.keyOk * l, 0);
            }
            container.paint(g);
        }
        // The base paint runs last, so the soft items appear over the panel.
        super.paint(g);
    }
}
