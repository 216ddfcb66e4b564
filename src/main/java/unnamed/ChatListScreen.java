/*
 * Keeps a singleton list of chat tabs, each a ScrollableTextPanel keyed by an int mode, and shows
 * one of them at a time over the screen it was opened from. show() stores that screen in
 * currentPanel, selects the newest tab and syncs PagedList's caption, count and selection.
 * selectItem, arrow keys and pointer swipes move between tabs, and loadCurrentItem swaps in each
 * tab's soft keys, input visibility and saved draft. Incoming text arrives through sendMessage and
 * setItemText, which create a tab for an unseen mode or flag an existing one; outgoing text leaves
 * through onPointerDragged action 3. The static inputField is one field for all tabs, so a tab's
 * unsent text is parked in its pendingText when leaving it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.AngelChip;

public final class ChatListScreen extends BaseScreen2 {
   /**
    * Tabs in display order; selectedIndex indexes into this vector, and index 0 is the tab added
    * by the constructor.
    */
   private Vector items = new Vector();
   /**
    * Screen that was current when show() ran; paint draws it underneath, and actions 2 and 4 hand
    * control back to it and set this to null, so paint and those actions need show() to have run
    * since.
    */
   private BaseScreen2 currentPanel;
   public ScrollableTextPanel newChatItem;
   public int selectedIndex;
   public static TextInputField inputField;
   public static ChatListScreen instance;
   /**
    * Inset of the list on each side; the list width subtracts it twice.
    */
   public static int marginX;
   private static int marginY;
   public MenuItem addButton = new MenuItem(StringTable.backLabel, 10);
   private boolean inputVisible = true;

   public static ChatListScreen getInstance() {
      if (instance == null) {
         instance = new ChatListScreen();
      }

      return instance;
   }

   public final void show(BaseScreen2 panel) {
      currentPanel = panel;
      BaseScreen2.scrollOffset = 0;
      // Opening always lands on the last tab, which is the newest because appendItem adds at the
      // end.
      getInstance().selectedIndex = getInstance().items.size() - 1;
      layoutList();
      PagedList.getInstance().selected = selectedIndex;
      getInstance().loadCurrentItem();
      inputVisible = getItem(selectedIndex).withBar;
      // Runs after the tab is loaded so that, when this screen is current, the list is laid out
      // again with the selected tab's title.
      layoutInput();
      PagedList.getInstance().setCaption(getItem(selectedIndex).title, selectedIndex);
      onShow2();
   }

   private final void layoutList() {
      // Two height formulas: with the grid screen active during init phase 0 it uses viewHeight,
      // otherwise screenHeight minus the message slide, with 20 more taken off when the grid is
      // active and the previous screen is not the grid itself. Example: screenWidth 240 and
      // marginX 10 give a list 220 wide.
      if (ScrollableGridScreen.active && MainCanvas.initPhase == 0) {
         PagedList.getInstance().setup(getItem(selectedIndex).title, MainCanvas.screenWidth - (marginX << 1), MainCanvas.viewHeight - MainCanvas.bottomPad - (marginX << 1), items.size());
      } else {
         PagedList.getInstance()
            .setup(
               getItem(selectedIndex).title,
               MainCanvas.screenWidth - (marginX << 1),
               MainCanvas.screenHeight - MainCanvas.messageSlide - MainCanvas.bottomPad - 10 + (ScrollableGridScreen.active && currentPanel != ScrollableGridScreen.instance ? -20 : 0),
               items.size()
            );
         // marginY follows the list's top so paint can place the tab body under it; the first
         // branch leaves marginY at its earlier value.
         marginY = PagedList.getInstance().y = 10 + MainCanvas.messageSlide;
      }
   }

   public final void onPointerPressed(int action, int id) {
      // Action 2 returns to the previous screen; action 10 closes the selected tab.
      switch (action) {
         case 2:
            currentPanel.onShow2();
            currentPanel = null;
            break;
         case 10:
            this.removeItem(this.getItem(this.selectedIndex));
      }
   }

   public final void onPointerDragged(int action, int id) {
      // Action 1 sends raw text through PacketSender2, 2 and 4 return to the previous screen, 3
      // sends to the selected tab, 5 opens the tab menu and 10 closes the selected tab.
      switch (action) {
         case 1:
            PacketSender2.getInstance().sendText(inputField.getText());
            inputField.setText("");
            break;
         case 2:
            currentPanel.onShow2();
            currentPanel = null;
            break;
         case 3:
            if (!inputField.getText().equals("")) {
               ScrollableTextPanel item = this.getItem(this.selectedIndex);
               String text;
               // Text containing the marker returned by xorText is echoed into the tab and then
               // sent together with every stored line of the tab.
               if ((text = inputField.getText()).indexOf(ServerRequests.xorText((19 * 11 + (4 + 4)) / (19 + 19), "ikpw")) != -1) {
                  item.addLines(new StringBuffer(String.valueOf(((Walker)AngelChip.model).label))
                     .append(StringDecoderA.xorDecode(((11 << 2) + (4 + 4)) / (11 + 11), 117, "lk"))
                     .append(text)
                     .toString());
                  // the command is sent with the item's stored entries appended
                  String commandLine = new StringBuffer(String.valueOf(text)).append(" ").toString();
                  for (int i = 0; i < item.lines.size(); i++) {
                     commandLine = new StringBuffer(String.valueOf(commandLine)).append((String)item.lines.elementAt(i)).toString();
                  }
                  PacketSender3.getInstance().sendIntStringB(item.mode, commandLine);
                  inputField.setText("");
                  // Returning here keeps the plain send below from also running for the same text.
                  return;
               }
               // Plain text is sent first and the field cleared, then echoed into the tab after
               // the player's label.
               PacketSender3.getInstance().sendIntString(item.mode, text);
               inputField.setText("");
               item.addLines(new StringBuffer(String.valueOf(((Walker)AngelChip.model).label))
                  .append(Camera.decodeString((18 * 11 + (4 + 4)) / (18 + 18), "m~"))
                  .append(text)
                  .toString());
            }
            break;
         case 4:
            currentPanel.onShow2();
            currentPanel = null;
            break;
         case 5:
            Vector menu = new Vector();
            // The close entry (action 10) is left out while the tab held in newChatItem is
            // selected; the ok entry (action 2) is always offered.
            if (this.getItem(this.selectedIndex) != this.newChatItem) {
               menu.addElement(new MenuItem(StringTable.backLabel, 10));
            }

            menu.addElement(new MenuItem(StringTable.okLabel, 2));
            MenuHost.getInstance().showMenu(menu, 0);
            break;
         case 10:
            this.removeItem(this.getItem(this.selectedIndex));
      }
   }

   public final void onShow() {
      // Left soft key: during init phase 0 it is ok (action 4) on the grid screen or exit (action
      // 5) otherwise; later it is ok for the newChatItem tab and close (action 10) for other tabs.
      if (MainCanvas.initPhase == 0) {
         if (ScrollableGridScreen.active) {
            super.firstItem = new MenuItem(StringTable.okLabel, 4);
         } else {
            super.firstItem = new MenuItem(StringTable.exitLabel, 5);
         }
      } else if (this.getItem(this.selectedIndex) == this.newChatItem) {
         super.firstItem = new MenuItem(StringTable.okLabel, 4);
      } else {
         super.firstItem = new MenuItem(StringTable.backLabel, 10);
      }

      // A new panel is built on every call; the constructor adds the one built here as the first
      // tab.
      this.newChatItem = new ScrollableTextPanel(StringTable.chatTitle, -1, null, null, false);
   }

   public ChatListScreen() {
      // Margins are 10 during init phase 0 and GameScreen.spacing afterwards.
      if (MainCanvas.initPhase == 0) {
         marginX = marginY = 10;
      } else {
         marginX = marginY = GameScreen.spacing;
      }

      inputField = new TextInputField();
      inputField.fieldX = marginX + 5;
      this.layoutInput();
      inputField.setFocused(true);
      inputField.useShortLimit();
      // Must run before the addElement below because it creates newChatItem; with initPhase not 0
      // there are no items yet, so getItem(0) returns null, which equals the still-null
      // newChatItem and picks the ok key with action 4.
      this.onShow();
      // Only this first tab gets 20 extra pixels of view height.
      this.newChatItem.viewHeight += 20;
      this.items.addElement(this.newChatItem);
      this.selectedIndex = 0;
      this.loadCurrentItem();
   }

   public final void layoutInput() {
      // The list is laid out and the tab reset only while this screen is shown; the field is
      // placed either way.
      if (MainCanvas.currentScreen == this) {
         this.layoutList();
         this.getItem(this.selectedIndex).reset();
      }

      // The field's y is PagedList's y plus its width field, less the field height and 6; its
      // width is the screen width less twice the list's x and 10 more.
      inputField.fieldY = PagedList.getInstance().y + PagedList.getInstance().width - inputField.fieldHeight - 6;
      inputField.fieldWidth = MainCanvas.screenWidth - (PagedList.getInstance().x << 1) - 10;
   }

   private final void loadCurrentItem() {
      // Clearing changed drops the tab's highlight on the next refreshItems, which marks changed
      // tabs with value 4.
      this.getItem(this.selectedIndex).changed = false;
      super.secondItem = this.getItem(this.selectedIndex).item;
      thirdItem = this.getItem(this.selectedIndex).parent;
      // The saved draft is put back only for tabs that have a second soft key.
      if (super.secondItem != null) {
         inputField.setText(this.getItem(this.selectedIndex).pendingText);
      }

      inputVisible = this.getItem(this.selectedIndex).withBar;
      this.getItem(this.selectedIndex).reset();
      if (MainCanvas.currentScreen == this) {
         PagedList.getInstance().setCaption(this.getItem(this.selectedIndex).title, this.selectedIndex);
      }
   }

   public final void setItemText(int mode, String title, String text) {
      ScrollableTextPanel item;
      if ((item = this.findItem(mode)) == null) {
         // A new tab's cancel key (action 3), input container and withBar flag each depend on the
         // title differing from its own decoded string.
         item = new ScrollableTextPanel(title, mode, !title.equals(ServerRequests.xorText(((15 << 2) + (4 + 4)) / (4 << 2), "am\u007frj")) ? new MenuItem(StringTable.cancelLabel, 3) : null, !title.equals(ConfigStore.decodeString((15 * 12 + (4 + (4 + 4))) / (12 << 2), 7, "fjxum")) ? inputField.getContainer() : null, !title.equals(ConfigStore.decodeString((17 * 9 + (3 + 3)) / (17 + 17), 109, "f0,'u")));
         this.appendItem(item);
      } else {
         // An existing tab is flagged changed, and the highlights are redrawn at once only when
         // this screen is showing.
         item.changed = true;
         if (MainCanvas.currentScreen == this) {
            this.refreshItems();
         }
      }

      item.logEntry(title, text);
   }

   private final ScrollableTextPanel findItem(int mode) {
      // Returns the first tab whose mode matches, or null; the newChatItem panel is created with
      // mode -1.
      for (int i = 0; i < this.items.size(); i++) {
         if (((ScrollableTextPanel)this.items.elementAt(i)).mode == mode) {
            return (ScrollableTextPanel)this.items.elementAt(i);
         }
      }

      return null;
   }

   public final ScrollableTextPanel getItem(int index) {
      // Indexes at or past the end give null; a negative index makes Vector.elementAt throw.
      return index < this.items.size() ? (ScrollableTextPanel)this.items.elementAt(index) : null;
   }

   public final void paint(Graphics g) {
      // Drawing order: previous screen, overlays, tab list, then the tab body shifted below the
      // list header by marginY, cursorColor and fontHeight.
      currentPanel.paintOverlay(g);
      MainCanvas.drawOverlays(g);
      PagedList.getInstance().paint(g);
      g.translate(marginX, marginY + PagedList.cursorColor + GameScreen.fontHeight);
      this.getItem(this.selectedIndex).paint(g);
      if (this.inputVisible) {
         // The translation is undone so the input field is drawn in screen coordinates.
         g.translate(-g.getTranslateX(), -g.getTranslateY());
         inputField.paint(g);
      }

      if (ScrollableGridScreen.active) {
         ScrollableGridScreen.paintSoftKeys(g, super.firstItem, super.secondItem, thirdItem);
      } else {
         super.paint(g);
      }
   }

   private final void selectItem(int step) {
      // The draft in the shared field is saved to the tab being left before the index moves.
      this.getItem(this.selectedIndex).pendingText = inputField.getText();
      this.selectedIndex = this.selectedIndex + step;
      // Wraps around both ends: with 3 tabs, -1 from index 0 becomes 2 and +1 from index 2 becomes
      // 0.
      if (this.selectedIndex < 0) {
         this.selectedIndex = this.items.size() - 1;
      }

      if (this.selectedIndex >= this.items.size()) {
         this.selectedIndex = 0;
      }

      this.loadCurrentItem();
      this.getItem(this.selectedIndex).updateScrollRange();
      // Setting the target to maxScroll moves the newly shown tab to its end.
      ScrollableTextPanel.scrollTarget = ScrollableTextPanel.maxScroll;
   }

   public final void onKeyPressed(int key) {
      // Key codes -3 and -4 step one tab back or forward; the same key still goes to the field and
      // the base screen.
      if (key == -3) {
         this.selectItem(-1);
      }

      if (key == -4) {
         this.selectItem(1);
      }

      if (this.inputVisible) {
         inputField.handleKeyPress(key);
      }

      super.onKeyPressed(key);
   }

   public final void update() {
      if (ScrollableGridScreen.active && MainCanvas.initPhase != 0) {
         MainCanvas.layout.handleSoftKeys(super.firstItem, super.secondItem, thirdItem);
      } else {
         super.update();
      }

      int step;
      // A swipe on the list gives a nonzero step; clearing the flag keeps one press from moving
      // more than one tab.
      if (MainCanvas.pointerPressedThisFrame && (step = PagedList.getInstance().moveSelection()) != 0) {
         this.selectItem(step);
         MainCanvas.pointerPressedThisFrame = false;
      }

      this.getItem(this.selectedIndex).update();
   }

   public final void updateState() {
      if (this.inputVisible) {
         inputField.tick();
      }

      // The previous screen keeps updating its state while this one is on top.
      if (this.currentPanel != null) {
         this.currentPanel.updateState();
      }
   }

   public final void removeItem(ScrollableTextPanel item) {
      this.items.removeElement(item);
      // Removing the last tab pulls the selection back to the new last index.
      if (this.selectedIndex >= this.items.size()) {
         this.selectedIndex = this.items.size() - 1;
      }

      PagedList.getInstance().selected = this.selectedIndex;
      PagedList.getInstance().setItemCount(this.items.size());
      this.refreshItems();
      this.loadCurrentItem();
   }

   public final void selectOrAdd(int mode, String title) {
      ScrollableTextPanel item;
      if ((item = this.findItem(mode)) == null) {
         // A tab opened this way always shows the input bar and starts with one line made of
         // prefixLabel and the title.
         item = new ScrollableTextPanel(title, mode, new MenuItem(StringTable.cancelLabel, 3), inputField.getContainer(), true);
         this.appendItem(item);
         item.addLines(new StringBuffer(String.valueOf(StringTable.prefixLabel)).append(title).toString());
      }

      // Selection is found by identity, so an existing tab for the mode is selected instead of a
      // new one.
      for (int i = 0; i < this.items.size(); i++) {
         if (this.items.elementAt(i) == item) {
            this.selectedIndex = i;
         }
      }

      this.loadCurrentItem();
   }

   public final void appendItem(ScrollableTextPanel item) {
      this.items.addElement(item);
      // PagedList is touched only while this screen is shown; otherwise show() passes the item
      // count when it lays out the list.
      if (MainCanvas.currentScreen == this) {
         PagedList.getInstance().setItemCount(this.items.size());
         this.refreshItems();
      }
   }

   private final void refreshItems() {
      // Each tab's PagedList value is 4 when it holds unseen text and 0 otherwise.
      for (int i = 0; i < this.items.size(); i++) {
         if (this.getItem(i).changed) {
            PagedList.getInstance().setValue(4, i);
         } else {
            PagedList.getInstance().setValue(0, i);
         }
      }
   }

   public final void sendMessage(int mode, String title, String text) {
      // Messages.handle receives title, a decoded separator and text as one string; when it
      // returns true the settings are saved and, if a previous screen is held, control returns to
      // it through action 4 instead of adding a tab line.
      if (Messages.getInstance()
         .handle(new StringBuffer(String.valueOf(title)).append(BlockStringDecoder.xorTransform("+5", (13 + 13 + (13 << 2) + (4 + 4)) / (6 << 2), 36)).append(text).toString())) {
         JewelSellerTask.saveSettings();
         if (this.currentPanel != null) {
            this.onPointerDragged(4, 0);
         }
      } else {
         this.setItemText(mode, title, text);
      }
   }

   public static String xorDecode(String text, int key) {
      // Each char is XORed with key & 95 (the mask expression is ((4 << 5) - 1) ^ 0x20, since -
      // binds tighter than ^), and the key grows by 13 per char; with key 0 the first char is
      // XORed with 7 and the second with 20.
      key += 7;
      char[] chars = text.toCharArray();
      int length = chars.length;
      int i = 0;
      int mask = (4 << 1 + 4) - 1 ^ 0x20;
      while (i != length) {
         int value = chars[i] ^ key & mask;
         key += 13;
         chars[i] = (char)value;
         i++;
      }

      return String.valueOf(chars, 0, length).intern();
   }
}
