/*
 * Runs a singleton list screen that is shown over another screen and returns to it. show() stores
 * the calling screen, lays the list out and builds the soft-key commands. In mode 0 it lists the
 * MenuEntry items passed to setItems. Its commands look for markers in the selected entry's body,
 * then either send a packet or open a form or confirm dialog. When MapConstants.state is 25 it
 * switches to mode 1, which shows two fixed options and asks for a number through the HUD input;
 * the answer comes back as command 100. updateState runs each tick to scroll long labels and to
 * pick the visible soft keys, and update switches between the list view and a details view.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.AngelChip;

/**
 * Scrolling vertical list screen.
 */
public final class ListMenuScreen extends BaseScreen2 {
    /**
     * Shared instance, created on the first getInstance call and reused after that.
     */
    public static ListMenuScreen instance;
    /**
     * MenuEntry objects, null until setItems runs; in mode 0, drawItems and updateState index it
     * with selectionIndex, so it must then hold at least selectionIndex+1 entries.
     */
    private Vector items;
    /**
     * 0 lists the entries, 1 shows the two fixed options; prepareLayout picks it from
     * MapConstants.state.
     */
    private int mode = 0;
    /**
     * 0 is the scrolling list, 1 is the details view; toggleView flips it and show resets it to 0.
     */
    private int viewState = 0;
    /**
     * Screen that was active before show; it is painted underneath when the grid is inactive, gets
     * the forwarded updateState calls, and is re-shown by command 0.
     */
    private BaseScreen2 overlay;
    /**
     * Kept so updateState can re-attach the soft keys after toggleView or a state change has
     * cleared them.
     */
    private MenuItem firstCommand;
    private MenuItem secondCommand;
    private MenuItem thirdCommand;
    /**
     * Loaded once in prepareLayout and cleared by command 0, so the next show reloads it from the
     * archive.
     */
    private Image iconImage;
    private int menuX;
    private int menuY;
    private int menuWidth;
    private int menuHeight;
    private int rowHeight;
    /**
     * Horizontal marquee offset of the selected label, between 0 and a negative limit set in
     * updateState.
     */
    private int scrollOffset4;
    /**
     * Marquee direction, -1 or +1, reversed when the offset reaches either end of its range.
     */
    private int scrollStep;

    public static ListMenuScreen getInstance() {
        if (instance == null)
            instance = new ListMenuScreen();
        return instance;
    }

    /**
     * prepareLayout runs first so mode and the sizes are current; onShow then builds the soft keys
     * before the base class's onShow2 runs.
     */
    public final void show(BaseScreen2 screen) {
        prepareLayout();

        // Every show starts in the list view on the first row.
        viewState  = 0;
        selectionIndex = 0;
        overlay     = screen;

        onShow();
        super.onShow2();
    }

    public final void prepareLayout() {
        // The archive is opened, the icon is taken from it, and the archive is released in that
        // order, because getImage needs the archive still loaded.
        if (iconImage == null) {
            ResourceArchive.load(StringTable.iconsPath);
            iconImage = ResourceArchive.getImage(ServerRequests.xorText((13+13+(13<<2)+(4+(4+4)))/(13<<2), ">ifv"));
            ResourceArchive.release();
        }

        String caption;
        // State 25 selects the two-option mode and, on entry, sends a (0, 0) request through
        // sendIntPairF and shows the default message.
        if (MapConstants.state == 25) {
            mode    = 1;
            caption = StringTable.menuLabels[1];
            ServerRequests.getInstance().sendIntPairF(0, 0);
            MainCanvas.showDefaultMessage();
        } else {
            caption = StringTable.menuLabels[0];
            mode = 0;
        }

        // computeLayout must precede setup, which reads menuWidth and menuHeight.
        computeLayout();

        PagedList.getInstance().setup(caption, menuWidth, menuHeight, 2);
        // With the grid active the caption box is moved to sit just below the 25-pixel header and
        // its spacing.
        if (ScrollableGridScreen.active)
            PagedList.getInstance().y = 25 + BaseScreen2.spacing2 + 1;

        // Read after the possible override, so the list lines up with the caption box's final y.
        menuY = PagedList.getInstance().y;

        // Runs last because it uses menuY; it returns early while no items have been set.
        layoutItems();
    }

    /**
     * A tap on the row that is already highlighted acts like pressing the second soft key, or the
     * first one if no second key is set; base selection handling then runs as usual.
     */
    public final void setIndex(int index, boolean flag) {
        // If the user tapped the same highlighted row, activate commands directly.
        if (flag && selectionIndex == index) {
            if (super.secondItem != null)
                super.secondItem.activate();
            else if (super.firstItem != null)
                super.firstItem.activate();
        }
        super.setIndex(index, flag);
    }

    /**
     * Handles the command with id {@code command}; 100 is the result of the input dialog.
     */
    public final void onPointerDragged(int command, int extra) {
        // Ids come from onShow: 0 is the third command, 1 and 2 are the first and second commands,
        // and 100 is returned by the HUD input box.
        switch (command) {
            case 0: // return to previous screen
                // Scroll physics is turned off before control goes back to the overlay screen.
                MainCanvas.scrollPhysics.enabled = false;
                overlay.onShow2();
                iconImage = null;
                break;
            case 1:
            case 2:
                if (mode == 0) {
                    // Act on the selected entry depending on the markers in its body
                    MenuEntry entry = (MenuEntry) items.elementAt(selectionIndex);
                    // The length check matters because indexOf with an empty string returns 0 and
                    // would match every body.
                    if (StringTable.markerA.length() > 0 && entry.body.indexOf(StringTable.markerA) != -1) {
                        // The entry body, with the prefix replaced by the model's label, becomes
                        // the command that the confirm dialog runs.
                        String attackCmd = MainCanvas.sizeSlot0
                                .replaceText(entry.body, StringTable.replacementPrefix, ((Walker)AngelChip.model).label);
                        MainCanvas.showOptionDialog(StringTable.confirmTitle, new StringCommandAction(attackCmd));
                    } else if (entry.body.indexOf(
                            TextLookup.decodeString("0{&f&o|", (6+6+(6<<2)+(3+(3+3)))/(6+(6+6)), 60)) != -1) {
                        // Form: open text-input screen with two fields
                        String keyHeader = entry.body.substring(0,
                                entry.body.indexOf(StringDecoderA.xorDecode((5+(5<<2)+(4+4))/(5+5), 30, "9tc%'h1"))
                                        + StringDecoderB.decode("ap#!\u007f|a", (9+9+(9<<2)+(2+2))/(9+9), 34).length());
                        String encoded = MainCanvas.sizeSlot0.replaceText(entry.body, keyHeader, "");
                        String type    = entry.title;
                        // Two input fields in modes 0 and 1; the submit item gets the payload and
                        // these same field objects so it can read what was typed.
                        TextInputField[] fields = new TextInputField[2];
                        fields[0] = new TextInputField();
                        fields[1] = new TextInputField();
                        fields[0].setMode(0);
                        fields[1].setMode(1);
                        SettingsMenu2.getInstance().init(fields, type,
                                StringTable.settingRows,
                                new MenuItem(StringTable.submitLabel, new SubmitFormAction(this, encoded, fields)));
                        // While this form is the subScreen, paint draws only the background and
                        // returns early.
                        MainCanvas.subScreen = SettingsMenu2.getInstance();
                    } else if (entry.body.indexOf(
                            ConfigStore.decodeString((11+11+(11<<2)+(3+3))/(6+6), 40, "Zt+wl#\u0017`9k")) != -1) {
                        // Send the entry body without its leading header
                        String changeKey = entry.body.substring(0,
                                entry.body.indexOf(
                                        BlockStringDecoder.xorTransform("Gh4)=cD\",o", (22+22+(22<<2)+(4<<2))/(6<<2), 25))
                                        + TextLookup.decodeString("Sr|39!D`hu", (16+(16<<2)+(4+4))/(5<<2), 23).length());
                        String stripped = MainCanvas.sizeSlot0.replaceText(entry.body, changeKey, "");
                        // The body minus its header is sent as one UTF string under opcode -76.
                        PacketSender.getInstance().open((byte) -76);
                        PacketSender.getInstance().writeUtf(stripped);
                        PacketSender.getInstance().send();
                        MainCanvas.showDefaultMessage();
                    } else {
                        // Entries with no known marker send their whole body as a UTF string
                        // through PacketSender3 under opcode -91.
                        MainCanvas.showDefaultMessage();
                        PacketSender3.getInstance().open((byte) -91);
                        PacketSender3.getInstance().writeUtf(entry.body);
                        PacketSender3.getInstance().send();
                    }
                } else {
                    // Ask for a value; the result comes back as command 100
                    MainCanvas.hudManager.show(StringTable.inputPrompt, 100, 1);
                }
                break;
            case 100:
                // Send the entered number together with the selected option
                try {
                    // Empty input does nothing; text that Integer.parseInt rejects throws, and the
                    // catch makes the case a no-op.
                    if (!MainCanvas.hudManager.box.getText().equals("")) {
                        int targetId = Integer.parseInt(MainCanvas.hudManager.box.getText());
                        // Option row 0 sends 1 and row 1 sends 0; for example, entering 42 on row
                        // 0 sends (42, 1).
                        ServerRequests.getInstance().sendIntPairF(
                                targetId, selectionIndex == 0 ? 1 : 0);
                        MainCanvas.showDefaultMessage();
                    }
                } catch (Exception ex) {
                }
                break;
            default:
                break;
        }
    }

    /** Builds the three soft-key MenuItems for this screen. */
    public final void onShow() {
        // These ids are the cases that onPointerDragged handles: first=1, second=2, third=0.
        firstCommand = new MenuItem(StringTable.menuLabels[0], 1);
        super.firstItem = firstCommand;

        secondCommand = new MenuItem(StringTable.secondLabel, 2);
        super.secondItem = secondCommand;

        thirdCommand  = new MenuItem(StringTable.thirdLabel,  0);
        super.thirdItem = thirdCommand;
    }

    public ListMenuScreen() {
        new Coordinate(0, 1);
        scrollOffset4 = 0;
        scrollStep    = -1;
    }

    public final void paint(Graphics graphics) {
        MainCanvas.drawOverlays(graphics);

        // With the grid active a full header is drawn showing stats[0] and stats[2] with their
        // suffixes; otherwise the overlay screen is painted behind the list.
        if (ScrollableGridScreen.active) {
            MainCanvas.layout.drawBackdrop(graphics);
            MainCanvas.layout.drawHeaderBar(
                    graphics,
                    StringTable.screenTitle.toUpperCase(),
                    new StringBuffer(String.valueOf(AngelChip.model.stats[0])).append(StringTable.statSuffix1).toString(),
                    new StringBuffer(String.valueOf(AngelChip.model.stats[2])).append(StringTable.statSuffix2).toString());
        } else if (overlay != null) {
            overlay.paintOverlay(graphics);
        }

        // When the settings form is the subScreen, only the background is drawn under it.
        if (SettingsMenu2.instance != null && MainCanvas.subScreen == SettingsMenu2.instance)
            return;

        if (!ScrollableGridScreen.active) {
            PagedList.getInstance().paint(graphics);
            // Moves the origin below the caption box's title band; the clip width leaves a 5-pixel
            // margin on each side.
            graphics.translate(0,
                    menuY + PagedList.cursorColor + GameScreen.fontHeight);
            graphics.setClip(menuX + 5, 0,
                    menuWidth - 10,
                    PagedList.getInstance().width
                            - PagedList.cursorColor
                            - 2 * GameScreen.fontHeight);
        } else {
            graphics.translate(0, menuY);
            graphics.setClip(menuX + 5, 0, menuWidth - 10, menuHeight);
        }

        // The details view splits the height into sixths and centres each line in one slot; for
        // example, menuHeight 200, cursorColor 20 and fontHeight 10 give step 33 and lines at y
        // 16, 49, 82 and 115.
        if (viewState == 1) {
            // Alternate view: player details
            int step = (menuHeight - PagedList.cursorColor
                    + (GameScreen.fontHeight << 1)) / 6;
            MainCanvas.sizeSlot3.drawText(graphics, new StringBuffer(String.valueOf(StringTable.levelLabel)).append(((Walker)AngelChip.model).label).toString(),
                    menuX + menuWidth / 2, step / 2, 2);

            if (!BattleScreen.fromSaveFlag) {
                MainCanvas.sizeSlot3.drawText(graphics,
                        new StringBuffer(String.valueOf(StringTable.playerLabel))
                        .append(MainMenu.transformString((17*9 + (3+(3+3)))/(9+(9+9)), 24, "=?"))
                        .append(AngelChip.model.rawName).toString(),
                        menuX + menuWidth / 2, step / 2 + step, 2);
            }

            MainCanvas.sizeSlot3.drawText(graphics, new StringBuffer(String.valueOf(AngelChip.model.stats[2])).append(StringTable.statSuffix2).toString(),
                    menuX + menuWidth / 2, step / 2 + (step << 1), 2);

            if (BattleScreen.fromSaveFlag) {
                MainCanvas.sizeSlot3.drawText(graphics, Game.formatMoney(),
                        menuX + menuWidth / 2, step / 2 + step * 3, 2);
            }
        } else {
            // Shifts the drawing up by the scroll position, so rows drawn at i*rowHeight scroll as
            // a group.
            graphics.translate(0, -ScrollPhysics.posY);
            if (mode == 0)
                drawItems(graphics);
            else
                drawOptions(graphics);
        }

        // Base painting, which includes the soft keys, is skipped only when an overlay layer
        // exists and a replay is active.
        if (MainCanvas.overlayLayer == null || !Replay.replayActive)
            super.paint(graphics);
    }

    /**
     * Recomputes the sizes before configuring the scroll, and restarts the marquee; selectionIndex
     * is not changed here.
     */
    public final void setItems(Vector items) {
        computeLayout();
        this.items = items;
        layoutItems();
        scrollOffset4 = 0;
    }

    /** Configures the scroll area to fit the current items. */
    private final void layoutItems() {
        if (items == null)
            return;
        items.size();
        // Scroll length is the rows times rowHeight, except that state 25 forces two rows to match
        // drawOptions.
        int totalHeight = items.size() * rowHeight;
        int rowCount    = items.size();
        if (MapConstants.state == 25) {
            totalHeight = rowHeight << 1;
            rowCount    = 2;
        }
        // When the grid is inactive, the scroll area starts below the caption band, and its
        // visible height loses the caption plus three font heights.
        MainCanvas.scrollPhysics.configure(
                menuX,
                menuY + (!ScrollableGridScreen.active
                        ? PagedList.cursorColor + GameScreen.fontHeight : 0),
                menuWidth,
                rowHeight,
                menuWidth,
                totalHeight,
                menuWidth,
                menuHeight
                        - (PagedList.cursorColor + 2 * GameScreen.fontHeight)
                        - GameScreen.fontHeight,
                rowCount);
    }

    /** Sets menuX, menuWidth, menuHeight, rowHeight. */
    private final void computeLayout() {
        if (ScrollableGridScreen.active) {
            // The grid layout uses the full screen width plus 8 and the screen height below the
            // header; otherwise the size comes from RegisterScreen's panel.
            menuWidth  = MainCanvas.screenWidth + 8;
            menuHeight = MainCanvas.screenHeight - 25
                    - BaseScreen2.spacing2
                    + (GameScreen.fontHeight << 1);
        } else {
            RegisterScreen ui = RegisterScreen.getInstance();
            menuWidth  = ui.panelWidth;
            menuHeight = ui.panelHeight;
        }
        rowHeight = BaseScreen2.lastY;
        // Centres the menu; for example, centerX 120 and width 200 give menuX 20.
        menuX   = MainCanvas.centerX - menuWidth / 2;
    }

    private final void drawOptions(Graphics g) {
        // Exactly two rows; only the selected label is shifted by the marquee offset, and the
        // highlight is hidden while pressed.
        for (int i = 0; i < 2; i++) {
            if (!super.pressed && i == selectionIndex)
                MainCanvas.layout.fillColoredRegion(g,
                        menuX + 3 * GameScreen.scale, i * rowHeight + 5,
                        menuWidth - 6 * GameScreen.scale, rowHeight);
            MainCanvas.sizeSlot0.drawText(g,
                    StringTable.optionLabels[i],
                    menuX + 10 + (selectionIndex == i ? scrollOffset4 : 0),
                    i * rowHeight + 5 + rowHeight / 2 - GameScreen.keyOk / 2, 0);
        }
    }

    private final void drawItems(Graphics g) {
        // The icon column is the image width plus 14 pixels of padding, and titles start right
        // after it.
        int iconWidth = iconImage.getWidth() + 14;
        int itemCount = items.size();

        for (int i = 0; i < itemCount; i++) {
            if (i == selectionIndex && !super.pressed) {
                // The grid style fills the row with a fixed colour, the other style uses the
                // layout's coloured region.
                if (ScrollableGridScreen.active) {
                    g.setColor(14328855);
                    g.fillRect(menuX,
                            i * rowHeight,
                            menuWidth - 3 * GameScreen.scale,
                            rowHeight);
                } else {
                    MainCanvas.layout.fillColoredRegion(
                            g, menuX + 6,
                            i * rowHeight,
                            menuWidth - 6 * GameScreen.scale,
                            rowHeight);
                }
            }
            // Anchor 3 is Graphics.HCENTER|VCENTER, so the icon is centred in the icon column of
            // its row.
            g.drawImage(iconImage,
                    menuX + iconWidth / 2,
                    i * rowHeight + rowHeight / 2, 3);
        }

        // A second pass clips each title to the text column so long titles cannot overdraw the
        // icons; the clip starts at posY because the origin was shifted up by posY.
        for (int i = 0; i < itemCount; i++) {
            MenuEntry entry = (MenuEntry) items.elementAt(i);
            g.setClip(menuX + iconWidth - 3,
                    ScrollPhysics.posY,
                    menuWidth - iconWidth - 2,
                    menuHeight - (!ScrollableGridScreen.active
                            ? PagedList.cursorColor + 2 * GameScreen.fontHeight
                            : 0));
            MainCanvas.sizeSlot0.drawText(g,
                    entry.title,
                    menuX + iconWidth,
                    i * rowHeight + rowHeight / 2 - GameScreen.keyOk / 2, 0);
        }
    }

    public final void update() {
        super.update();
        // Only in the non-grid layout: key states 4 or 6, or a press on the caption strip, switch
        // views; the press flag is cleared so the tap is not handled again.
        if (!ScrollableGridScreen.active) {
            if (MainCanvas.keyPressed[4] || MainCanvas.keyPressed[6])
                toggleView();
            if (MainCanvas.pointerPressedThisFrame
                    && MainCanvas.isPointerInRect(
                            0,
                            PagedList.getInstance().y,
                            MainCanvas.screenWidth,
                            PagedList.cursorColor)) {
                MainCanvas.pointerPressedThisFrame = false;
                toggleView();
            }
        }
    }

    /** Switches between the normal list view and the details view. */
    private final void toggleView() {
        String caption;
        // Entering details removes the first soft key and uses caption 2; leaving picks the
        // caption for the current mode, and updateState restores the soft keys on its next run.
        if (viewState == 0) {
            viewState     = 1;
            super.firstItem = null;  // no left soft key in alt view
            caption = StringTable.menuLabels[2];
        } else {
            if (mode == 1)
                caption = StringTable.menuLabels[1];
            else
                caption = StringTable.menuLabels[0];
            viewState = 0;
        }
        PagedList.getInstance().setCaption(caption, viewState);
    }

    public final void onKeyPressed(int key) {}

    /**
     * Each tick first forwards to the overlay, then measures the selected label for the marquee.
     */
    public final void updateState() {
        if (overlay != null)
            overlay.updateState();

        int entryWidth;
        if (mode == 0) {
            MenuEntry entry = (MenuEntry) items.elementAt(selectionIndex);
            entryWidth = MainCanvas.sizeSlot0.measureWidth(entry.title);
        } else {
            entryWidth = MainCanvas.sizeSlot0.measureWidth(
                    StringTable.optionLabels[selectionIndex]);
        }

        // Marquee: scroll the label text if it is wider than the menu
        if (entryWidth > menuWidth - 20) {
            scrollOffset4 += scrollStep;
            if (scrollOffset4 <= -(entryWidth - (menuWidth - 30)))
                scrollStep = 1;
            if (scrollOffset4 > 0)
                scrollStep = -1;
        } else {
            scrollOffset4 = 0;
        }

        // The list view shows only the first command, or only the second when state is 25; the
        // details view shows neither.
        if (viewState == 0) {
            if (MapConstants.state != 25) {
                super.firstItem   = firstCommand;
                super.secondItem = null;
            } else {
                super.firstItem   = null;
                super.secondItem = secondCommand;
            }
        } else {
            super.firstItem   = null;
            super.secondItem = null;
        }
    }
}
