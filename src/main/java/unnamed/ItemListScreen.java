package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ItemListScreen extends BasePanel {
   public static ItemListScreen instance;
   public BasePanel subScreen;
   private int mode;
   public static Vector items = new Vector();
   private MenuItem scrollButton;
   public static Vector pendingItems;
   private int rowHeight;
   public static byte action = 0;
   public static boolean busy = false;
   public int selectedIndex;
   public static String cacheKey = BlockNames.transformString((20 * 9 + (4 + (4 + 4))) / (9 << 2), 40, "");
   public static Hashtable cache = new Hashtable();
   private boolean pending = false;
   private String title;
   private boolean focusLost = false;
   private int pixelScroll = -20;
   private MenuItem helpButton;

   public static ItemListScreen getInstance() {
      if(instance == null) {
         instance = new ItemListScreen();
      }

      return instance;
   }

   public final void onShow2() {
      this.selectedIndex = 0;
      this.scrollButton = new MenuItem(Resources.backLabel, 1);
      super.thirdItem = this.scrollButton;
      this.subScreen = null;
      if(GameCanvas.currentScreen != PlayerState.getInstance() && GameCanvas.currentScreen != Version.getInstance() && GameCanvas.currentScreen != getInstance()) {
         this.subScreen = GameCanvas.currentScreen;
      }

      this.redraw();
      super.onShow2();
      if(GameCanvas.initPhase > 0) {
         this.focusLost = true;
      }

   }

   public final void layoutRows() {
      GameCanvas.scrollPhysics.configure(20, GameStrings.getInstance().y + GameStrings.cursorColor + BaseScreen.fontHeight, GameCanvas.screenWidth - 40, this.rowHeight, GameCanvas.screenWidth - 40, items.size() * this.rowHeight, GameCanvas.screenWidth - 40, GameStrings.getInstance().width - 5 - (GameStrings.cursorColor + 2 * BaseScreen.fontHeight), items.size());
      if(items.size() > 0) {
         ScrollIndicator.getInstance().setRange(items.size() * this.rowHeight, GameStrings.getInstance().width - 5 - (GameStrings.cursorColor + 2 * BaseScreen.fontHeight));
      }

   }

   public final void redraw() {
      if(GameCanvas.initPhase == 0) {
         GameStrings.getInstance().setup(this.title, GameCanvas.screenWidth - 20, GameCanvas.viewHeight - GameCanvas.bottomPad - 20, 1);
      } else {
         GameStrings.getInstance().setup(this.title, GameCanvas.screenWidth - 20 * BaseScreen.scale, GameCanvas.screenHeight - GameCanvas.messageSlide - GameCanvas.bottomPad - 10 + (ThemeRenderer.active?7 * BaseScreen.scale:0), 1);
      }

      GameStrings.getInstance().y = 10 + GameCanvas.messageSlide;
      if(items != null) {
         this.layoutRows();
      }

   }

   public ItemListScreen() {
      this.mode = 0;
      this.rowHeight = 40 * BaseScreen.scale;
   }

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
      g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      if(this.subScreen != null) {
         this.subScreen.paintOverlay(g);
      } else {
         GameSession.getInstance().paintOverlay(g);
      }

      GameStrings.getInstance().paint(g);
      g.translate(0, GameStrings.getInstance().y + GameStrings.cursorColor + BaseScreen.fontHeight);
      g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      int first;
      if((first = ScrollState.scrollOffset / this.rowHeight) < 0) {
         first = 0;
      }

      int last;
      if((last = first + (GameCanvas.screenHeight - 40) / this.rowHeight + 1) > items.size()) {
         last = items.size();
      }

      int rowY = 0 + this.rowHeight * first;
      if(this.mode == 5) {
         for(int index = first; index < last; ++index) {
            g.setClip(10 * BaseScreen.scale + 4 + BaseScreen.scale, 0, GameStrings.getInstance().height - 8 - (BaseScreen.scale << 1), GameStrings.getInstance().width - 5 - (GameStrings.cursorColor + 2 * BaseScreen.fontHeight));
            g.translate(0, -ScrollState.scrollOffset);
            ListEntry entry = (ListEntry)items.elementAt(index);
            int textShift = 0;
            if(!this.focusLost && index == this.selectedIndex) {
               GameCanvas.layout.drawHighlight(g, 10 * BaseScreen.scale + 3 + 2 * BaseScreen.scale, rowY + 2, GameCanvas.screenWidth - 20 * BaseScreen.scale - 6 - 4 * BaseScreen.scale, this.rowHeight - 4);
               // long sub labels scroll sideways on the selected row
               if(entry.textWidth > GameStrings.getInstance().height - 40) {
                  this.pixelScroll += 2;
                  if(this.pixelScroll > entry.textWidth - (GameStrings.getInstance().height - 40)) {
                     this.pixelScroll = -20;
                  }
               }

               textShift = this.pixelScroll;
               if(this.pixelScroll < 0) {
                  textShift = 0;
               }
            }

            int iconWidth = ItemRegistry.touchEntry((short)entry.id).width + 4;
            ItemRegistry.drawObjectImage(g, entry.id, 10 * BaseScreen.scale + 10 + iconWidth / 2, rowY + this.rowHeight / 2 - 12 * BaseScreen.scale + BaseScreen.keyOk / 2, 3);
            GameCanvas.sizeSlot0.drawText(g, entry.label, 10 * BaseScreen.scale + 10 + iconWidth, rowY + this.rowHeight / 2 - 12 * BaseScreen.scale, 0);
            GameCanvas.sizeSlot3.drawText(g, entry.subLabel, 10 * BaseScreen.scale + 10 - textShift, rowY + this.rowHeight / 2 + 3 * BaseScreen.scale, 0);
            rowY += this.rowHeight;
            g.translate(0, ScrollState.scrollOffset);
         }
      } else if(this.mode == 6 || this.mode == 0) {
         int detailIndent = 0;
         for(int index = first; index < last; ++index) {
            g.setClip(10 * BaseScreen.scale + 4, 0, GameStrings.getInstance().height - 8, GameStrings.getInstance().width - 5 - (GameStrings.cursorColor + 2 * BaseScreen.fontHeight));
            g.translate(0, -ScrollState.scrollOffset);
            Fighter fighter = (Fighter)items.elementAt(index);
            int textShift = 0;
            if(!this.focusLost && index == this.selectedIndex) {
               GameCanvas.layout.drawHighlight(g, 10 * BaseScreen.scale + 3 + 2 * BaseScreen.scale, rowY + 2, GameCanvas.screenWidth - 20 * BaseScreen.scale - 6 - 4 * BaseScreen.scale, this.rowHeight - 4);
               int detailWidth;
               if((detailWidth = GameCanvas.sizeSlot3.measureText(fighter.detail)) > GameStrings.getInstance().height - (57 + (BaseScreen.scale - 1) * 30)) {
                  this.pixelScroll += 2;
                  if(this.pixelScroll > detailWidth - (GameStrings.getInstance().height - (57 + (BaseScreen.scale - 1) * 30))) {
                     this.pixelScroll = -20;
                  }
               }

               textShift = this.pixelScroll;
               if(this.pixelScroll < 0) {
                  textShift = 0;
               }
            }

            fighter.draw(g, 10 * BaseScreen.scale + 25 + (BaseScreen.scale - 1) * 20, rowY + this.rowHeight - 5 * BaseScreen.scale, false);
            int iconOffset = 0;
            if(fighter.iconId != -1) {
               iconOffset = 6 * BaseScreen.scale;
               ItemRegistry.drawObjectImage(g, fighter.iconId, 60 + (BaseScreen.scale - 1) * 30 + iconOffset, rowY + this.rowHeight / 2 - 12 * BaseScreen.scale + BaseScreen.keyOk / 2, 3);
            }

            g.setClip(60 + (BaseScreen.scale - 1) * 30, ScrollState.scrollOffset, GameStrings.getInstance().height - (47 + (BaseScreen.scale - 1) * 30), GameStrings.getInstance().width - 5 - (GameStrings.cursorColor + 2 * BaseScreen.fontHeight));
            GameCanvas.sizeSlot0.drawText(g, fighter.name, 60 + (iconOffset << 1) + (BaseScreen.scale - 1) * 30, rowY + this.rowHeight / 2 - 12 * BaseScreen.scale, 0);
            if(fighter.iconId2 != -1) {
               ItemRegistry.drawObjectImage(g, fighter.iconId2, 60 + 6 * BaseScreen.scale + (iconOffset << 1) + (BaseScreen.scale - 1) * 30 + GameCanvas.sizeSlot0.measureText(fighter.name), rowY + this.rowHeight / 2 - 12 * BaseScreen.scale + BaseScreen.keyOk / 2, 3);
            }

            if(fighter.iconId3 != -1) {
               detailIndent = 12 * BaseScreen.scale;
               ItemRegistry.drawObjectImage(g, fighter.iconId3, 60 - textShift + (BaseScreen.scale - 1) * 30 + 6 * BaseScreen.scale, rowY + this.rowHeight / 2 + 3 * BaseScreen.scale + BaseScreen.keyPrev / 2, 3);
            }

            GameCanvas.sizeSlot3.drawText(g, fighter.detail, 60 - textShift + (BaseScreen.scale - 1) * 30 + detailIndent, rowY + this.rowHeight / 2 + 3 * BaseScreen.scale, 0);
            rowY += this.rowHeight;
            g.translate(0, ScrollState.scrollOffset);
         }
      }

      ScrollIndicator.getInstance().draw(g, GameCanvas.screenWidth - 10 * BaseScreen.scale - 9 - BaseScreen.scale);
      GameCanvas.drawOverlays(g);
      if(ThemeRenderer.active) {
         ThemeRenderer.paintOverlay(g, super.firstItem, super.secondItem, super.thirdItem);
      } else {
         super.paint(g);
      }

   }

   public final void update() {
      if(ThemeRenderer.active && GameCanvas.initPhase != 0) {
         GameCanvas.layout.drawSoftKeys(super.firstItem, super.secondItem, super.thirdItem);
      } else {
         super.update();
      }

   }

   public final void updateState() {
      if(this.subScreen != null) {
         this.subScreen.updateState();
      }

      ScrollIndicator.getInstance().setScroll(ScrollState.scrollOffset, ScrollState.scrollLimit);
   }

   private void setItems(Vector list, BasePanel previous) {
      if(GameCanvas.currentScreen != getInstance()) {
         this.subScreen = previous;
      }

      switch(this.mode) {
      case 0:
         busy = true;
         pendingItems = list;
         if(action == 1) {
            GameSession.getInstance();
            GameSession.startSession(GameSession.sessionId);
         } else if(action == 2) {
            busy = false;
            GameCanvas.showDefaultMessage();
            PacketSender.getInstance().sendTarget(1);
         } else if(GameCanvas.currentScreen != this) {
            this.onShow2();
         }

         action = 0;
      }

      items = null;
      items = list;
      if(this.mode != 5) {
         for(int i = 0; i < items.size(); ++i) {
            Fighter fighter = (Fighter)items.elementAt(i);
            fighter.clearEntries();
            fighter.refresh();
         }
      }

      this.selectedIndex = 0;
      this.thirdItem = this.scrollButton;
      this.layoutRows();
   }

   public final void open(boolean withHelp) {
      this.mode = 0;
      if(pendingItems == null) {
         GameCanvas.showDefaultMessage();
         NetCommands.getInstance().sendCancel();
      } else {
         this.subScreen = GameCanvas.currentScreen;
         this.loadCached(cacheKey);
         if(GameCanvas.currentScreen != this) {
            this.onShow2();
         }
      }

      if(withHelp) {
         this.pending = true;
         this.helpButton = new MenuItem(Resources.confirmLabel, 4);
         if(GameCanvas.initPhase == 0) {
            this.secondItem = this.helpButton;
         }
      }

   }

   public static Fighter findById(int targetId) {
      int size = pendingItems.size();

      for(int i = 0; i < size; ++i) {
         Fighter fighter;
         if((fighter = (Fighter)pendingItems.elementAt(i)).id == targetId) {
            return fighter;
         }
      }

      return null;
   }

   public final boolean loadCached(String key) {
      byte[] data = (byte[])cache.get(key);
      GameCanvas.clearModal();
      if(data == null) {
         return false;
      } else {
         this.parseData(data, key);
         return true;
      }
   }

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
         if(listType == 0) {
            this.mode = 5;

            for(int i = 0; i < count; ++i) {
               ListEntry entry = new ListEntry();
               entry.id = din.readShort();
               entry.label = din.readUTF();
               entry.subLabel = din.readUTF();
               entry.textWidth = GameCanvas.sizeSlot3.measureText(entry.subLabel);
               entries.addElement(entry);
            }
         } else {
            this.mode = 6;

            for(int i = 0; i < count; ++i) {
               Fighter fighter = new Fighter();
               fighter.count = 0;
               byte entryCount = din.readByte();
               fighter.entries = new Vector();

               for(int itemIndex = 0; itemIndex < entryCount; ++itemIndex) {
                  fighter.addEntry(new ItemEntry(din.readShort()));
               }

               fighter.id = din.readInt();
               fighter.iconId = din.readShort();
               // the cached list carries two more icons per entry
               if(key.equals(cacheKey)) {
                  fighter.iconId2 = din.readShort();
                  fighter.iconId3 = din.readShort();
               }

               fighter.name = din.readUTF();
               fighter.detail = din.readUTF();
               entries.addElement(fighter);
            }
         }

         byte optionCount;
         if((optionCount = din.readByte()) > 0) {
            names = new String[optionCount];
            codes = new byte[optionCount];

            for(int optionIndex = 0; optionIndex < optionCount; ++optionIndex) {
               codes[optionIndex] = din.readByte();
               names[optionIndex] = din.readUTF();
            }
         }

         if(key.equals(cacheKey)) {
            this.mode = 0;
         }

         getInstance().setItems(entries, GameCanvas.currentScreen);
         this.title = listTitle;
         this.redraw();
         if(GameCanvas.currentScreen != this) {
            this.onShow2();
         }

         this.firstItem = null;
         if(optionCount > 0) {
            this.firstItem = new MenuItem(Resources.optionsLabel, new OpenListAction(this, key, names, listId, listFlag, codes));
         }

         if(!this.pending) {
            if(key.equals(cacheKey)) {
               this.helpButton = new MenuItem(Resources.detailsLabel, 0);
               if(GameCanvas.initPhase == 0) {
                  this.secondItem = this.helpButton;
               }
            } else if(!this.pending) {
               this.helpButton = new MenuItem(Resources.confirmLabel, new DialogAction(this, listId, listFlag));
               if(GameCanvas.initPhase == 0) {
                  this.secondItem = this.helpButton;
               }
            }
         }

         this.pending = false;
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   public final void onPointerDragged(int command, int arg) {
      switch(command) {
         case 0:
            if(this.selectedIndex >= 0 && this.selectedIndex < items.size()) {
               Fighter item = (Fighter)items.elementAt(this.selectedIndex);
               FixedStringDecoder.getInstance().selectOrAdd(item.id, item.name);
               FixedStringDecoder.getInstance().show(this.subScreen);
            }

            return;
         case 1:
            this.secondItem = null;
            this.thirdItem = null;
            this.firstItem = null;
            items = null;
            GameCanvas.scrollPhysics.enabled = false;
            if(this.subScreen == null) {
               GameSession.getInstance().onShow2();
               return;
            }

            this.subScreen.onShow2();
            return;

         case 2:
            break;
         case 3:
            Fighter selected = (Fighter)items.elementAt(getInstance().selectedIndex);
            PacketSender.getInstance().sendItemUse(selected.id);
            GameCanvas.showDefaultMessage();
            return;
         case 4:
            GameCanvas.showDefaultMessage();
            DataNames.getInstance().selectUnit(((Fighter)pendingItems.elementAt(this.selectedIndex)).id, true);
         default:
            return;
      }
   }

   public final void showHelpButton() {
      this.helpButton = new MenuItem(Resources.confirmLabel, 3);
      if(GameCanvas.initPhase == 0) {
         this.secondItem = this.helpButton;
      }

   }

   public final void onPointerPressed(int command, int arg) {
      switch(command) {
         case 50:
            NetCommands.getInstance().sendCancel();
            break;
      }
   }

   public static void clearCache() {
      cache.remove(cacheKey);
      pendingItems = null;
   }

   public static boolean isPending(ItemListScreen screen) {
      return screen.pending;
   }
}
