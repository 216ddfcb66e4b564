/*
 * Shows a scrollable list panel over the previous screen, built from byte records that parseData
 * reads, either from the static cache through loadCached or handed in by a caller. parseData picks
 * the row kind and mode and passes the rows to setItems. setItems stores them in the shared static
 * items vector and sizes the scroll area through layoutRows. parseData then sets the title,
 * redraws and shows the screen. Each frame, paint draws only the rows inside the scroll window and
 * moves a sideways marquee on the selected row's long text. Soft-key commands come back through
 * onPointerDragged, which acts on the selected row or closes the list and returns to subScreen.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ItemListScreen extends BaseScreen2 {
   /**
    * Singleton created lazily by getInstance; static members such as findById and clearCache work
    * on static state instead of this object.
    */
   public static ItemListScreen instance;
   /**
    * Screen painted under the list and returned to by the back command; when null, GameSession
    * takes that role.
    */
   public BaseScreen2 subScreen;
   /**
    * Row kind: 5 means rows are ListEntry objects, 6 and 0 mean GameModel rows, and 0 also runs
    * the pendingItems and action handling in setItems.
    */
   private int mode;
   /**
    * Rows currently drawn; setItems replaces it and the back command sets it to null.
    */
   public static Vector items = new Vector();
   private MenuItem scrollButton;
   /**
    * Copy of the mode 0 list kept by setItems; open() and findById rely on it, and clearCache
    * drops it.
    */
   public static Vector pendingItems;
   private int rowHeight;
   /**
    * One-shot request read and reset to 0 by the next mode 0 setItems: 1 adds Game.selectedUnit as
    * a friend, 2 sends a target request and shows a message instead of the list.
    */
   public static byte action = 0;
   /**
    * Set by setItems in mode 0; the action 2 path clears it again at once.
    */
   public static boolean busy = false;
   public int selectedIndex;
   /**
    * Key of the main list in the cache; parseData compares keys with it to choose the record
    * layout and the mode.
    */
   public static String cacheKey = MainMenu.transformString((20 * 9 + (4 + (4 + 4))) / (9 << 2), 40, "");
   /**
    * Maps a key to raw record bytes that parseData later reads; loadCached looks them up and
    * clearCache removes the cacheKey entry.
    */
   public static Hashtable cache = new Hashtable();
   /**
    * Set by open(true) so that the next parseData keeps the help button open() built; parseData
    * clears it after one parse.
    */
   private boolean pending = false;
   private String title;
   /**
    * While true, paint draws no selection highlight and no marquee.
    */
   private boolean focusLost = false;
   /**
    * Marquee offset in pixels for the selected row's lower text; it starts at -20, and negative
    * values are drawn as 0, which gives a pause before the text moves.
    */
   private int pixelScroll = -20;
   /**
    * Shown as the second soft key only in initPhase 0; its command depends on which method built
    * it.
    */
   private MenuItem helpButton;

   public static ItemListScreen getInstance() {
      if(instance == null) {
         instance = new ItemListScreen();
      }

      return instance;
   }

   /**
    * Resets the selection, installs the back key (command 1, the close case of onPointerDragged)
    * and picks the screen to paint underneath. The player, level and this screen are never kept as
    * subScreen, so back from them goes to GameSession.
    */
   public final void onShow2() {
      this.selectedIndex = 0;
      this.scrollButton = new MenuItem(Resources.backLabel, 1);
      super.thirdItem = this.scrollButton;
      this.subScreen = null;
      if(MainCanvas.currentScreen != PlayerState.getInstance() && MainCanvas.currentScreen != LevelState.getInstance() && MainCanvas.currentScreen != getInstance()) {
         this.subScreen = MainCanvas.currentScreen;
      }

      this.redraw();
      super.onShow2();
      // Any initPhase above 0 starts with the highlight hidden.
      if(MainCanvas.initPhase > 0) {
         this.focusLost = true;
      }

   }

   public final void layoutRows() {
      // Content height is one rowHeight per row, so 12 rows at scale 1 give 480 pixels to scroll
      // through; the visible height is the panel size minus the header offset and two font rows.
      MainCanvas.scrollPhysics.configure(20, PagedList.getInstance().y + PagedList.cursorColor + GameScreen.fontHeight, MainCanvas.screenWidth - 40, this.rowHeight, MainCanvas.screenWidth - 40, items.size() * this.rowHeight, MainCanvas.screenWidth - 40, PagedList.getInstance().width - 5 - (PagedList.cursorColor + 2 * GameScreen.fontHeight), items.size());
      // An empty list leaves the scroll bar range unchanged.
      if(items.size() > 0) {
         ScrollBar.getInstance().setRange(items.size() * this.rowHeight, PagedList.getInstance().width - 5 - (PagedList.cursorColor + 2 * GameScreen.fontHeight));
      }

   }

   /**
    * Two panel sizes: in initPhase 0 the panel fits the view height minus padding, otherwise the
    * screen height minus messageSlide and padding, with 7*scale more when the grid screen is
    * active. The panel top follows messageSlide, and rows are laid out again only while a list
    * exists.
    */
   public final void redraw() {
      if(MainCanvas.initPhase == 0) {
         PagedList.getInstance().setup(this.title, MainCanvas.screenWidth - 20, MainCanvas.viewHeight - MainCanvas.bottomPad - 20, 1);
      } else {
         PagedList.getInstance().setup(this.title, MainCanvas.screenWidth - 20 * GameScreen.scale, MainCanvas.screenHeight - MainCanvas.messageSlide - MainCanvas.bottomPad - 10 + (ScrollableGridScreen.active?7 * GameScreen.scale:0), 1);
      }

      PagedList.getInstance().y = 10 + MainCanvas.messageSlide;
      if(items != null) {
         this.layoutRows();
      }

   }

   public ItemListScreen() {
      this.mode = 0;
      this.rowHeight = 40 * GameScreen.scale;
   }

   /**
    * Touch selection: tapping the row that is already selected, with activate set, fires the help
    * button, so the first tap selects and the second confirms. Every call restarts the marquee,
    * and an index outside the list keeps the old selection.
    */
   public final void onShow2(int index, boolean activate) {
      if(activate && index == this.selectedIndex) {
         go(this.helpButton);
      }

      this.pixelScroll = -20;
      if(index >= 0 && index < items.size()) {
         this.selectedIndex = index;
      }

   }

   public final void setEnabled(boolean val) {
      this.focusLost = val;
   }

   public final void paint(Graphics g) {
      g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
      // The previous screen, or GameSession when there is none, is drawn first so the panel lies
      // on top of it.
      if(this.subScreen != null) {
         this.subScreen.paintOverlay(g);
      } else {
         GameSession.getInstance().paintOverlay(g);
      }

      PagedList.getInstance().paint(g);
      // Moves the origin to the first row slot below the panel header; each row then shifts by
      // -posY and back, so the translation is the same at the start of every row.
      g.translate(0, PagedList.getInstance().y + PagedList.cursorColor + GameScreen.fontHeight);
      g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
      int first;
      // Only rows in the scroll window are drawn. With rowHeight 40, posY 85 and screenHeight 320,
      // first is 85/40 = 2 and last is 2 + 280/40 + 1 = 10, capped at the row count.
      if((first = ScrollPhysics.posY / this.rowHeight) < 0) {
         first = 0;
      }

      int last;
      if((last = first + (MainCanvas.screenHeight - 40) / this.rowHeight + 1) > items.size()) {
         last = items.size();
      }

      // rowY is the row top in content coordinates, so after the -posY shift row 2 lands at 80 -
      // 85 = -5, partly above the clip.
      int rowY = 0 + this.rowHeight * first;
      if(this.mode == 5) {
         for(int index = first; index < last; ++index) {
            g.setClip(10 * GameScreen.scale + 4 + GameScreen.scale, 0, PagedList.getInstance().height - 8 - (GameScreen.scale << 1), PagedList.getInstance().width - 5 - (PagedList.cursorColor + 2 * GameScreen.fontHeight));
            g.translate(0, -ScrollPhysics.posY);
            ListEntry entry = (ListEntry)items.elementAt(index);
            int textShift = 0;
            if(!this.focusLost && index == this.selectedIndex) {
               MainCanvas.layout.fillColoredRegion(g, 10 * GameScreen.scale + 3 + 2 * GameScreen.scale, rowY + 2, MainCanvas.screenWidth - 20 * GameScreen.scale - 6 - 4 * GameScreen.scale, this.rowHeight - 4);
               // long sub labels scroll sideways on the selected row
               if(entry.textWidth > PagedList.getInstance().height - 40) {
                  // Example: a textWidth of 200 against 140 pixels of room leaves 60 pixels of
                  // overflow; pixelScroll climbs 2 per frame from -20, so the text holds for 10
                  // frames, scrolls for 30 and resets once past 60.
                  this.pixelScroll += 2;
                  if(this.pixelScroll > entry.textWidth - (PagedList.getInstance().height - 40)) {
                     this.pixelScroll = -20;
                  }
               }

               textShift = this.pixelScroll;
               if(this.pixelScroll < 0) {
                  textShift = 0;
               }
            }

            // The label starts just after the icon, whose width plus 4 sets the text x; the sub
            // label starts at the row's left edge and takes the marquee shift.
            int iconWidth = GameDataStore.touchEntry((short)entry.id).width + 4;
            GameDataStore.drawObjectImage(g, entry.id, 10 * GameScreen.scale + 10 + iconWidth / 2, rowY + this.rowHeight / 2 - 12 * GameScreen.scale + GameScreen.keyOk / 2, 3);
            MainCanvas.sizeSlot0.drawText(g, entry.label, 10 * GameScreen.scale + 10 + iconWidth, rowY + this.rowHeight / 2 - 12 * GameScreen.scale, 0);
            MainCanvas.sizeSlot3.drawText(g, entry.subLabel, 10 * GameScreen.scale + 10 - textShift, rowY + this.rowHeight / 2 + 3 * GameScreen.scale, 0);
            rowY += this.rowHeight;
            g.translate(0, ScrollPhysics.posY);
         }
      } else if(this.mode == 6 || this.mode == 0) {
         int detailIndent = 0;
         for(int index = first; index < last; ++index) {
            g.setClip(10 * GameScreen.scale + 4, 0, PagedList.getInstance().height - 8, PagedList.getInstance().width - 5 - (PagedList.cursorColor + 2 * GameScreen.fontHeight));
            g.translate(0, -ScrollPhysics.posY);
            GameModel fighter = (GameModel)items.elementAt(index);
            int textShift = 0;
            if(!this.focusLost && index == this.selectedIndex) {
               MainCanvas.layout.fillColoredRegion(g, 10 * GameScreen.scale + 3 + 2 * GameScreen.scale, rowY + 2, MainCanvas.screenWidth - 20 * GameScreen.scale - 6 - 4 * GameScreen.scale, this.rowHeight - 4);
               int detailWidth;
               // Measured each frame for the selected row; the room is PagedList's height value
               // minus 57 at scale 1, plus 30 more for each extra scale step.
               if((detailWidth = MainCanvas.sizeSlot3.measureWidth(fighter.detail)) > PagedList.getInstance().height - (57 + (GameScreen.scale - 1) * 30)) {
                  this.pixelScroll += 2;
                  if(this.pixelScroll > detailWidth - (PagedList.getInstance().height - (57 + (GameScreen.scale - 1) * 30))) {
                     this.pixelScroll = -20;
                  }
               }

               textShift = this.pixelScroll;
               if(this.pixelScroll < 0) {
                  textShift = 0;
               }
            }

            // The model paints itself at the row's left side, anchored near the row bottom.
            fighter.paintAt(g, 10 * GameScreen.scale + 25 + (GameScreen.scale - 1) * 20, rowY + this.rowHeight - 5 * GameScreen.scale, false);
            int iconOffset = 0;
            // With a first icon, iconOffset moves that icon right by 6*scale and the label by
            // twice that, so the icon sits between the model and the label.
            if(fighter.iconId != -1) {
               iconOffset = 6 * GameScreen.scale;
               GameDataStore.drawObjectImage(g, fighter.iconId, 60 + (GameScreen.scale - 1) * 30 + iconOffset, rowY + this.rowHeight / 2 - 12 * GameScreen.scale + GameScreen.keyOk / 2, 3);
            }

            // The clip's y is posY because the graphics is still shifted by -posY, so the clip
            // starts at the list top on screen and keeps text out of the model column.
            g.setClip(60 + (GameScreen.scale - 1) * 30, ScrollPhysics.posY, PagedList.getInstance().height - (47 + (GameScreen.scale - 1) * 30), PagedList.getInstance().width - 5 - (PagedList.cursorColor + 2 * GameScreen.fontHeight));
            MainCanvas.sizeSlot0.drawText(g, fighter.label, 60 + (iconOffset << 1) + (GameScreen.scale - 1) * 30, rowY + this.rowHeight / 2 - 12 * GameScreen.scale, 0);
            // The second icon follows the label; its x comes from measuring the label's width.
            if(fighter.iconId2 != -1) {
               GameDataStore.drawObjectImage(g, fighter.iconId2, 60 + 6 * GameScreen.scale + (iconOffset << 1) + (GameScreen.scale - 1) * 30 + MainCanvas.sizeSlot0.measureWidth(fighter.label), rowY + this.rowHeight / 2 - 12 * GameScreen.scale + GameScreen.keyOk / 2, 3);
            }

            // The third icon sits in front of the detail text and scrolls with it; detailIndent
            // pushes the detail text past it.
            if(fighter.iconId3 != -1) {
               detailIndent = 12 * GameScreen.scale;
               GameDataStore.drawObjectImage(g, fighter.iconId3, 60 - textShift + (GameScreen.scale - 1) * 30 + 6 * GameScreen.scale, rowY + this.rowHeight / 2 + 3 * GameScreen.scale + GameScreen.keyPrev / 2, 3);
            }

            MainCanvas.sizeSlot3.drawText(g, fighter.detail, 60 - textShift + (GameScreen.scale - 1) * 30 + detailIndent, rowY + this.rowHeight / 2 + 3 * GameScreen.scale, 0);
            rowY += this.rowHeight;
            g.translate(0, ScrollPhysics.posY);
         }
      }

      // The x value puts the scroll bar at the panel's right edge.
      ScrollBar.getInstance().drawBackground(g, MainCanvas.screenWidth - 10 * GameScreen.scale - 9 - GameScreen.scale);
      MainCanvas.drawOverlays(g);
      if(ScrollableGridScreen.active) {
         ScrollableGridScreen.paintSoftKeys(g, super.firstItem, super.secondItem, super.thirdItem);
      } else {
         super.paint(g);
      }

   }

   public final void update() {
      // Soft keys go through the layout helper only when the grid screen is active outside
      // initPhase 0.
      if(ScrollableGridScreen.active && MainCanvas.initPhase != 0) {
         MainCanvas.layout.handleSoftKeys(super.firstItem, super.secondItem, super.thirdItem);
      } else {
         super.update();
      }

   }

   /**
    * Keeps the screen underneath animating and copies the scroll position and limit into the
    * scroll bar on every tick.
    */
   public final void updateState() {
      if(this.subScreen != null) {
         this.subScreen.updateState();
      }

      ScrollBar.getInstance().setOffset(ScrollPhysics.posY, MainCanvas.scrollPhysics.maxY);
   }

   /**
    * Installs a parsed list; previous becomes subScreen only while this screen is not yet current,
    * so reparsing while shown keeps the original screen to return to.
    */
   private void setItems(Vector list, BaseScreen2 previous) {
      if(MainCanvas.currentScreen != getInstance()) {
         this.subScreen = previous;
      }

      // Mode 0 lists are also stored in pendingItems, and the waiting action decides what follows:
      // 1 adds a friend, 2 skips showing and sends a target request, any other value shows the
      // screen if needed.
      switch(this.mode) {
      case 0:
         busy = true;
         pendingItems = list;
         if(action == 1) {
            Game.getInstance();
            Game.addFriend(Game.selectedUnit);
         } else if(action == 2) {
            busy = false;
            MainCanvas.showDefaultMessage();
            PacketSender.getInstance().sendTarget(1);
         } else if(MainCanvas.currentScreen != this) {
            this.onShow2();
         }

         action = 0;
      }

      items = null;
      items = list;
      // GameModel rows have their entries cleared and effects sorted; mode 5 rows are ListEntry
      // objects and are skipped.
      if(this.mode != 5) {
         for(int i = 0; i < items.size(); ++i) {
            GameModel fighter = (GameModel)items.elementAt(i);
            fighter.clearEntries();
            fighter.sortEffects();
         }
      }

      // After each new list the selection goes back to the top and the back key is restored.
      this.selectedIndex = 0;
      this.thirdItem = this.scrollButton;
      this.layoutRows();
   }

   /**
    * Shows the cached main list in mode 0. With no pendingItems the main list counts as gone, so a
    * message is shown and a cancel is sent instead.
    */
   public final void open(boolean withHelp) {
      this.mode = 0;
      if(pendingItems == null) {
         MainCanvas.showDefaultMessage();
         GameController.getInstance().sendCancel();
      } else {
         this.subScreen = MainCanvas.currentScreen;
         // When nothing is cached under the key, loadCached parses nothing and the screen still
         // shows with its old rows.
         this.loadCached(cacheKey);
         if(MainCanvas.currentScreen != this) {
            this.onShow2();
         }
      }

      // withHelp marks pending, so the next parseData keeps this command 4 button instead of
      // building its own.
      if(withHelp) {
         this.pending = true;
         this.helpButton = new MenuItem(Resources.confirmLabel, 4);
         if(MainCanvas.initPhase == 0) {
            this.secondItem = this.helpButton;
         }
      }

   }

   /**
    * Linear search of pendingItems by id; returns null when no row matches, and pendingItems must
    * not be null.
    */
   public static GameModel findById(int targetId) {
      int size = pendingItems.size();

      for(int i = 0; i < size; ++i) {
         GameModel fighter;
         if((fighter = (GameModel)pendingItems.elementAt(i)).id == targetId) {
            return fighter;
         }
      }

      return null;
   }

   /**
    * The modal is cleared whether or not the key is cached; false means nothing was parsed.
    */
   public final boolean loadCached(String key) {
      byte[] data = (byte[])cache.get(key);
      MainCanvas.clearModal();
      if(data == null) {
         return false;
      } else {
         this.parseData(data, key);
         return true;
      }
   }

   /**
    * Record layout: UTF title, int list id, byte type, byte flag, short count, the rows, then a
    * byte option count and that many (byte code, UTF name) pairs. Reads must follow this order
    * exactly or every later field is misaligned. A truncated record throws IOException before
    * setItems, so the current list stays as it was.
    */
   public final void parseData(byte[] data, String key) {
      String[] names = null;
      byte[] codes = null;
      ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
      DataInputStream din = new DataInputStream(inputStream);

      try {
         String listTitle = din.readUTF();
         int listId = din.readInt();
         byte listType = din.readByte();
         byte listFlag = din.readByte();
         short count = din.readShort();
         Vector entries = new Vector();
         // Type 0 rows are a short id, a UTF label and a UTF sub label; the sub label width is
         // measured once here for the marquee.
         if(listType == 0) {
            this.mode = 5;

            for(int i = 0; i < count; ++i) {
               ListEntry entry = new ListEntry();
               entry.id = din.readShort();
               entry.label = din.readUTF();
               entry.subLabel = din.readUTF();
               entry.textWidth = MainCanvas.sizeSlot3.measureWidth(entry.subLabel);
               entries.addElement(entry);
            }
         } else {
            // Other types: a byte effect count and that many short codes, an int id, a short icon,
            // then name and detail strings; a zero or negative row count reads no rows.
            this.mode = 6;

            for(int i = 0; i < count; ++i) {
               GameModel fighter = new GameModel();
               fighter.count = 0;
               byte entryCount = din.readByte();
               fighter.effects = new Vector();

               for(int itemIndex = 0; itemIndex < entryCount; ++itemIndex) {
                  fighter.addEffect(new DataRecord(din.readShort()));
               }

               fighter.id = din.readInt();
               fighter.iconId = din.readShort();
               // the cached list carries two more icons per entry
               if(key.equals(cacheKey)) {
                  fighter.iconId2 = din.readShort();
                  fighter.iconId3 = din.readShort();
               }

               fighter.setName(din.readUTF());
               fighter.detail = din.readUTF();
               entries.addElement(fighter);
            }
         }

         byte optionCount;
         // A zero or negative option count leaves names and codes null, and no options key is
         // built.
         if((optionCount = din.readByte()) > 0) {
            names = new String[optionCount];
            codes = new byte[optionCount];

            for(int optionIndex = 0; optionIndex < optionCount; ++optionIndex) {
               codes[optionIndex] = din.readByte();
               names[optionIndex] = din.readUTF();
            }
         }

         // The cached list always ends in mode 0 so that setItems runs its pendingItems and action
         // handling.
         if(key.equals(cacheKey)) {
            this.mode = 0;
         }

         getInstance().setItems(entries, MainCanvas.currentScreen);
         // The title is set after setItems and before redraw so the panel header shows the new
         // title.
         this.title = listTitle;
         this.redraw();
         if(MainCanvas.currentScreen != this) {
            this.onShow2();
         }

         this.firstItem = null;
         if(optionCount > 0) {
            // The options key carries the list id, flag and option codes into OpenListAction.
            this.firstItem = new MenuItem(Resources.optionsLabel, new OpenListAction(this, key, names, listId, listFlag, codes));
         }

         // Unless open(true) already installed a help button, the cached list gets a details
         // button with command 0 and any other list a confirm button bound to a DialogAction for
         // this list id and flag.
         if(!this.pending) {
            if(key.equals(cacheKey)) {
               this.helpButton = new MenuItem(Resources.detailsLabel, 0);
               if(MainCanvas.initPhase == 0) {
                  this.secondItem = this.helpButton;
               }
            } else if(!this.pending) {
               this.helpButton = new MenuItem(Resources.confirmLabel, new DialogAction(this, listId, listFlag));
               if(MainCanvas.initPhase == 0) {
                  this.secondItem = this.helpButton;
               }
            }
         }

         this.pending = false;
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   /**
    * Handles the numeric soft-key commands: 0 (cached details) opens chat on the selected row, 1
    * (back) closes the list, 2 does nothing, 3 (showHelpButton) sends an item use for the selected
    * row, and 4 (open with help) enables a pendingItems entry through BattleScreen.
    */
   public final void onPointerDragged(int command, int arg) {
      switch(command) {
         case 0:
            if(this.selectedIndex >= 0 && this.selectedIndex < items.size()) {
               GameModel item = (GameModel)items.elementAt(this.selectedIndex);
               ChatListScreen.getInstance().selectOrAdd(item.id, item.label);
               ChatListScreen.getInstance().show(this.subScreen);
            }

            return;
         case 1:
            // Closing clears all soft keys, drops the rows and stops the scroll physics before
            // returning to subScreen, or to GameSession when there is none.
            this.secondItem = null;
            this.thirdItem = null;
            this.firstItem = null;
            items = null;
            MainCanvas.scrollPhysics.enabled = false;
            if(this.subScreen == null) {
               GameSession.getInstance().onShow2();
               return;
            }

            this.subScreen.onShow2();
            return;

         case 2:
            break;
         case 3:
            GameModel selected = (GameModel)items.elementAt(getInstance().selectedIndex);
            PacketSender.getInstance().sendItemUse(selected.id);
            MainCanvas.showDefaultMessage();
            return;
         case 4:
            MainCanvas.showDefaultMessage();
            // Indexes pendingItems rather than items, so the selection is read against the cached
            // list.
            BattleScreen.getInstance().setEnabledAndSave(((GameModel)pendingItems.elementAt(this.selectedIndex)).id, true);
         default:
            return;
      }
   }

   /**
    * The same placement rule as in open: the command 3 button shows as the second item only in
    * initPhase 0.
    */
   public final void showHelpButton() {
      this.helpButton = new MenuItem(Resources.confirmLabel, 3);
      if(MainCanvas.initPhase == 0) {
         this.secondItem = this.helpButton;
      }

   }

   public final void onPointerPressed(int command, int arg) {
      switch(command) {
         case 50:
            GameController.getInstance().sendCancel();
            break;
      }
   }

   /**
    * Afterwards open() finds no pendingItems and sends a cancel instead of showing the list.
    */
   public static void clearCache() {
      cache.remove(cacheKey);
      pendingItems = null;
   }

   public static boolean isPending(ItemListScreen screen) {
      return screen.pending;
   }
}
