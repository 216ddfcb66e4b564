/*
 * Shows the context menu as a grid of square cells that slide in from the left over the screen
 * that opened it. setItems sizes and positions the grid, records the parent screen and shows this
 * one. update handles taps and four keys, updateState animates the cells, and paint draws the
 * parent's overlay, the player and then the cells. Activating a cell runs its own action, or
 * otherwise passes its type and param to onPointerPressed, which dispatches numbered commands to
 * game code. Some commands open a submenu by calling setItems again with new entries.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.AngelChip;

public final class PlayerState extends BaseScreen2 {
   /**
    * Index into items; setItems resets it to 0 when it falls outside the new list.
    */
   private int selectedIndex;
   private MenuItem backCommand;
   private int offsetX;
   private int offsetY;
   private int cellSize;
   private int cellStep;
   private int columns;
   private Vector items;
   /**
    * Current horizontal offset of each cell relative to offsetX; it starts at -40 and converges on
    * the cell's column.
    */
   private short[] itemOffsets;
   private boolean dragging;
   /**
    * Screen that was showing when this menu opened; it is updated, painted under the grid and
    * shown again on cancel.
    */
   private BaseScreen2 parentScreen;
   public static PlayerState instance;
   private boolean highlightHidden = false;
   public boolean actionPending = false;
   private long lastTouchTime = 0L;

   /**
    * Command 0 only closes the menu. Command 1 closes it and then activates the selected cell. The
    * menu is closed first, so an action that opens another screen is not overridden by the parent
    * being re-shown afterwards.
    */
   public final void onPointerDragged(int command, int argument) {
      switch(command) {
      case 0:
         this.cancelSelection();
         return;
      case 1: {
         this.cancelSelection();
         MenuItem item;
         if((item = (MenuItem)this.items.elementAt(this.selectedIndex)).action != null) {
            item.action.execute();
            return;
         }

         this.onPointerPressed(item.type, item.param);
         break;
      }
      default:
         break;
      }
   }

   public static void showLobby() {
      GameModel player = AngelChip.model;
      // A second call while this screen is already current does nothing.
      if(MainCanvas.currentScreen == instance) {
         return;
      }

      LevelState.getInstance().modal = true;
      LevelState.getInstance().openMenu(new String[]{Resources.playersLabel, Resources.messagesLabel}, new Vector[]{Game.getInstance().buildEquipmentRows(player), Game.getInstance().buildItemRows(AngelChip.messageQueue, player.id, 1)}, null);
      LevelState.getInstance().setCommand(Game.getInstance().createFilterCommand(player.effects, 0, 0, false), 0);
      LevelState.getInstance().setCommand(Game.getInstance().createFilterCommand(AngelChip.messageQueue, 1, 0, true), 1);
      if(MainCanvas.currentScreen != LevelState.getInstance()) {
         LevelState.getInstance().onShow2();
      }
   }

   public static PlayerState getInstance() {
      if(instance == null) {
         return instance = new PlayerState();
      }

      return instance;
   }

   public final void onShow2() {
      // Skips recording when this screen is already current, which happens when a submenu replaces
      // the items, so the original parent is kept.
      if(MainCanvas.currentScreen != this) {
         this.parentScreen = MainCanvas.currentScreen;
      }

      this.onShow();
      super.onShow2();
   }

   public final void onShow() {
      if(MainCanvas.initPhase == 0) {
         super.firstItem = new MenuItem(Resources.cancelLabel, 0);
      } else {
         // When initPhase is not 0, no cancel item is set and the highlight starts hidden until
         // the first tap.
         this.highlightHidden = true;
      }

      this.backCommand = new MenuItem(Resources.selectLabel, 1);
   }

   private final void cancelSelection() {
      // Requires onShow2 to have run first; before that, parentScreen is still null.
      this.parentScreen.onShow2();
      if(Game.selectedUnit != null) {
         ((Walker)Game.selectedUnit).visible = false;
      }

      super.thirdItem = null;
      this.dragging = false;
   }

   public final void onPointerPressed(int command, int argument) {
      switch(command) {
      case 1:
         Game.getInstance().showSlotMenu();
         return;
      case 2: {
         // Nine skill ids. Each icon receives its position i, which comes back as the argument of
         // command 19.
         byte[] skillIds = new byte[]{4, 5, 6, 7, 8, 9, 10, 11, 12};
         Vector entries = new Vector();
         for(int i = 0; i < skillIds.length; ++i) {
            entries.addElement(new IconItem4("", i, skillIds, i));
         }

         this.setItems(entries);
         return;
      }
      case 3:
         this.showCategoryMenu();
         return;
      case 4:
         Game.infoRequested = true;
         PacketSender2.getInstance().sendCount(AngelChip.model.id);
         return;
      case 5:
         ItemListScreen.getInstance().open(false);
         return;
      case 6:
         this.actionPending = false;
         PacketSender3.getInstance().sendIntCommandB(AngelChip.model.id);
         return;
      case 7:
         Game.getInstance();
         Game.addFriend(Game.selectedUnit);
         return;
      case 8:
         PacketSender3.getInstance().sendIntCommandC(26);
         MainCanvas.showDefaultMessage();
         return;
      case 9:
         Game.getInstance();
         Game.attackSelected();
         return;
      case 10:
         Game.getInstance();
         Game.requestInteraction();
         return;
      case 11:
         Game.infoRequested = true;
         Game.getInstance();
         Game.requestFriendship();
         return;
      case 12:
         Game.getInstance().showDetails();
         return;
      case 13:
         Game.getInstance();
         Game.useSelected();
         return;
      case 15:
         Game.getInstance().showStats(AngelChip.session);
         return;
      case 16: {
         BonusEntry entry;
         // Commands 16 and 18 both send the entry's id with the selected unit's id, or -1 when
         // nothing is selected. Each acts only on entries of its own type, 1 or 0.
         if((entry = (BonusEntry)Game.bonusList.elementAt(argument)).type == 1) {
            PacketSender3.getInstance().sendIntPairB(entry.id, Game.selectedUnit != null?Game.selectedUnit.id:-1);
            return;
         }
         break;
      }
      case 17:
         PacketSender3.getInstance().sendIntCommandF(argument);
         return;
      case 18: {
         BonusEntry entry;
         if((entry = (BonusEntry)Game.bonusList.elementAt(argument)).type == 0) {
            PacketSender3.getInstance().sendIntPairB(entry.id, Game.selectedUnit != null?Game.selectedUnit.id:-1);
            return;
         }
         break;
      }
      case 19: {
         byte[] skillIds = new byte[]{4, 5, 6, 7, 8, 9, 10, 11, 12};
         // Argument 0 plays animation 4; any other index is looked up in the same id table, so an
         // index of 9 or more would be out of bounds.
         if(argument == 0) {
            Game.getInstance();
            Game.playAnimation(4);
            return;
         }

         Game.getInstance();
         Game.playAnimation(skillIds[argument]);
         return;
      }
      case 20: {
         // The submenu opens only while actionState is 0 or -5 and no popup is active. A follower
         // object under alignment 5 gets a request instead of the menu.
         if((AngelChip.model.actionState == 0 || AngelChip.model.actionState == -5) && !PopupSprite.active) {
            if(MapConstants.activeObject != null && MapConstants.activeObject.alignment == 5) {
               PacketSender2.getInstance().sendIndex(((Follower)MapConstants.activeObject).level);
               return;
            }

            Vector entries = new Vector();
            MenuItem countItem = this.createItem(Resources.countLabel, 4, 17);
            MenuItem leaveItem = this.createItem(Resources.leaveLabel, 6, 14);
            MenuItem playersItem = this.createItem(Resources.playersLabel, 21, 14);
            MenuItem tradeItem = this.createItem(Resources.tradeLabel, 15, 17);
            entries.addElement(countItem);
            entries.addElement(tradeItem);
            entries.addElement(playersItem);
            entries.addElement(leaveItem);
            if(MainCanvas.currentScreen != LevelState.getInstance()) {
               getInstance().setItems(entries);
            }
         }

         return;
      }
      case 21:
         PacketSender3.getInstance().sendIntCommandB(AngelChip.model.id);
         // Sends the same command as case 6, but marks an action as pending where case 6 clears
         // the flag.
         this.actionPending = true;
         break;
      default:
         break;
      }
   }

   /**
    * Lists actions on the selected unit. Bonus entries of type 1 are appended using their list
    * index, so the index points back into Game.bonusList when command 16 runs.
    */
   public final void showCategoryMenu() {
      if(Game.selectedUnit == null) {
         return;
      }

      Vector entries;
      (entries = new Vector()).addElement(this.createItem(Resources.attackLabel, 9, 13));
      entries.addElement(this.createItem(Resources.detailsLabel, 12, 2));
      entries.addElement(this.createItem(Resources.notifyLabel, 7, 11));
      entries.addElement(this.createItem(Resources.requestLabel, 8, 12));
      entries.addElement(this.createItem(Resources.retreatLabel, 10, 21));
      entries.addElement(this.createItem(Resources.forceRetreatLabel, 11, 19));
      entries.addElement(this.createItem(Resources.useLabel, 13, 22));
      if(Game.bonusList.size() > 0) {
         for(int i = 0; i < Game.bonusList.size(); ++i) {
            BonusEntry entry;
            if((entry = (BonusEntry)Game.bonusList.elementAt(i)).type == 1) {
               entries.addElement(new TextWidget(entry.name, i, entry));
            }
         }
      }

      this.setItems(entries);
   }

   public final void showActionMenu() {
      if(AngelChip.model.actionState == 0 || AngelChip.model.actionState == -5) {
         if(PopupSprite.active) {
            return;
         }

         if(MapConstants.activeObject != null && MapConstants.activeObject.alignment == 5) {
            PacketSender2.getInstance().sendIndex(((Follower)MapConstants.activeObject).level);
            return;
         }

         // An object with alignment 0 and id -100 gets a dialog instead of the menu.
         if(MapConstants.activeObject != null && MapConstants.activeObject.alignment == 0 && ((GameModel)MapConstants.activeObject).id == -100) {
            MainCanvas.showOptionDialog(Resources.blockedMessage, new ShowHelpAction());
            return;
         }

         Vector entries = new Vector();
         MenuItem regionItem = this.createItem(Resources.regionLabel, 1, 1);
         MenuItem skillsItem = this.createItem(Resources.skillsLabel, 2, 0);
         MenuItem categoryItem = this.createItem(Resources.categoryLabel, 3, 20);
         MenuItem moreItem = this.createItem(Resources.moreLabel, 20, 17);
         MenuItem itemsItem = this.createItem(Resources.itemsLabel, 5, 18);
         // The category and help entries appear only in init phase 0, and the region entry is left
         // out while the player's state is 14.
         if(MainCanvas.initPhase == 0) {
            entries.addElement(categoryItem);
         }

         entries.addElement(moreItem);
         entries.addElement(skillsItem);
         if(MainCanvas.initPhase == 0) {
            entries.addElement(Game.getInstance().helpCommand);
         }

         if(AngelChip.model.state != 14) {
            entries.addElement(regionItem);
         }

         entries.addElement(itemsItem);
         int i;
         // Extra entries are added only when initPhase is above 0. Bonus entries of type 0 are
         // added in every phase and resolved by command 18 through their list index.
         if(MainCanvas.initPhase > 0 && Game.extraEntries != null && Game.extraEntries.size() > 0) {
            for(i = 0; i < Game.extraEntries.size(); ++i) {
               BonusEntry entry = (BonusEntry)Game.extraEntries.elementAt(i);
               entries.addElement(new ImageItem(entry.name, i, entry));
            }
         }

         if(Game.bonusList.size() > 0) {
            for(i = 0; i < Game.bonusList.size(); ++i) {
               BonusEntry entry;
               if((entry = (BonusEntry)Game.bonusList.elementAt(i)).type == 0) {
                  entries.addElement(new ImageMenuItem(entry.name, i, entry));
               }
            }
         }

         // The grid is not shown while LevelState is the current screen, so the built entries are
         // dropped in that case.
         if(MainCanvas.currentScreen != LevelState.getInstance()) {
            getInstance().setItems(entries);
            return;
         }
      }

   }

   private final MenuItem createItem(String label, int commandId, int argument) {
      return new CellItem(label, commandId, argument);
   }

   public final MenuItem addItem(String label, Action action, int argument) {
      return new ImageItem2(label, new DelegatingAction(action), argument);
   }

   public final void setItems(Vector items) {
      this.items = items;
      if(MainCanvas.hasPointerEvents) {
         // On touch devices the cell grows with the scale: scale 2 gives 40*2 + 1*20 = 100, and a
         // wide screen in phase 1 adds 20 more. Key-only devices use a fixed 30.
         this.cellSize = 40 * GameScreen.scale + (GameScreen.scale - 1) * 20;
         if(MainCanvas.initPhase == 1 && MainCanvas.screenWidth > 300) {
            this.cellSize += 20;
         }
      } else {
         this.cellSize = 30;
      }

      this.cellStep = this.cellSize + 2 * GameScreen.scale;
      this.offsetY = GameScreen.margin << 1;
      this.offsetX = 0;
      // Example: width 240, cellSize 30 and scale 1 give cellStep 32 and 7 columns. A full grid is
      // centred by its 7 columns, (240 - 224) / 2 = 8; three items fit in one row and are centred
      // as (240 - 96) / 2 = 72.
      this.columns = MainCanvas.screenWidth / this.cellStep;
      // center the grid horizontally
      if(items.size() * this.cellStep < MainCanvas.screenWidth) {
         this.offsetX = (MainCanvas.screenWidth - items.size() * this.cellStep) / 2;
      } else {
         this.offsetX = (MainCanvas.screenWidth - this.columns * this.cellStep) / 2;
      }

      this.itemOffsets = new short[items.size()];

      // cells start off-screen and slide into place
      for(int i = 0; i < this.itemOffsets.length; ++i) {
         this.itemOffsets[i] = -40;
      }

      if(this.selectedIndex >= items.size()) {
         this.selectedIndex = 0;
      }

      if(Game.selectedUnit != null && MainCanvas.initPhase > 0) {
         ((Walker)Game.selectedUnit).visible = true;
      }

      if(MainCanvas.initPhase > 0) {
         // In phases above 0 the grid is centred vertically. With 10 items in 4 columns, size /
         // columns = 2, so the height used is 3 * cellSize.
         this.offsetY = MainCanvas.centerY - (items.size() / this.columns + 1) * this.cellSize / 2;
      }

      // Shows this screen and records the parent before the back command is attached, because
      // onShow replaces backCommand with a new item.
      this.onShow2();
      if(MainCanvas.initPhase == 0) {
         super.thirdItem = this.backCommand;
      }

   }

   public final void updateState() {
      // The parent keeps running underneath the menu.
      this.parentScreen.updateState();

      // move each cell a third of the way toward its grid column
      for(int i = 0; i < this.itemOffsets.length; ++i) {
         if(this.itemOffsets[i] != i % this.columns * this.cellStep) {
            // Integer division slows the slide. From -40 toward 0 the cell goes -27, -18, -12, -8,
            // -6, -4, -3, -2, and then the step rounds to zero.
            this.itemOffsets[i] = (short)(this.itemOffsets[i] + (i % this.columns * this.cellStep - this.itemOffsets[i]) / 3);
         }
      }

   }

   public final void update() {
      if(MainCanvas.pointerPressedThisFrame) {
         boolean hit = false;

         // Hit testing uses the same cell rectangles that paint draws, offset by the grid origin.
         // A tap outside every cell closes the menu.
         for(int index = this.items.size() - 1; index >= 0; --index) {
            if(MainCanvas.isPointerInRect(this.itemOffsets[index] + this.offsetX, this.offsetY + index / this.columns * this.cellStep, this.cellSize, this.cellSize)) {
               this.selectedIndex = index;
               this.dragging = true;
               this.highlightHidden = false;
               hit = true;
               // Time is kept in tenths of a second, so the check below shows the highlight once a
               // press has been held for more than one second.
               this.lastTouchTime = System.currentTimeMillis() / 100L;
               break;
            }
         }

         if(!hit) {
            this.cancelSelection();
         }
      }

      if(this.dragging) {
         if(System.currentTimeMillis() / 100L - this.lastTouchTime > 10L) {
            this.highlightHidden = false;
         }

         if(MainCanvas.pointerUp) {
            this.dragging = false;
            this.highlightHidden = true;

            // activate only when released over the cell that was pressed
            for(int index = this.items.size() - 1; index >= 0; --index) {
               if(MainCanvas.isPointerInRect(this.itemOffsets[index] + this.offsetX, this.offsetY + index / this.columns * this.cellStep, this.cellSize, this.cellSize)) {
                  // A release over a different cell, or outside the grid, does nothing.
                  // onPointerDragged closes the menu again before running the action, so the
                  // parent is re-shown twice.
                  if(index == this.selectedIndex) {
                     this.cancelSelection();
                     this.onPointerDragged(1, -1);
                  }
                  break;
               }
            }

            MainCanvas.pointerUp = false;
         }
      }

      if(MainCanvas.consumeKey(4)) {
         --this.selectedIndex;
         if(this.selectedIndex < 0) {
            this.selectedIndex = this.items.size() - 1;
         }
      } else if(MainCanvas.consumeKey(6)) {
         ++this.selectedIndex;
         if(this.selectedIndex >= this.items.size()) {
            this.selectedIndex = 0;
         }
      } else if(MainCanvas.consumeKey(2)) {
         int target;
         if((target = this.selectedIndex - this.columns) < 0) {
            int wrapped;
            // Moving up from the first row jumps to the same column in the last row, if that cell
            // exists. With 10 items in 4 columns, index 1 gives target -3 and wraps to 8 + 1 = 9.
            // Index 3 would give 11, which is past the end, so the selection stays.
            if((wrapped = this.items.size() / this.columns * this.columns + (this.columns + target)) < this.items.size()) {
               this.selectedIndex = wrapped;
            }
         } else {
            this.selectedIndex = target;
         }
      } else if(MainCanvas.consumeKey(8)) {
         this.selectedIndex += this.columns;
         if(this.selectedIndex >= this.items.size()) {
            // Moving down past the end returns to the same column in the first row; with 4
            // columns, index 7 + 4 = 11 becomes 11 % 4 = 3.
            this.selectedIndex %= this.columns;
         }
      }

      super.update();
   }

   public final void paint(Graphics graphics) {
      this.parentScreen.paintOverlay(graphics);
      MainCanvas.drawOverlays(graphics);
      // The player is redrawn above the parent's overlay, except in state 14.
      if(AngelChip.model.state != 14) {
         AngelChip.model.paintAt(graphics, AngelChip.model.posX * GameScreen.scale - Camera.getInstance().scrollX, AngelChip.model.posY * GameScreen.scale - Camera.getInstance().scrollY, false);
      }

      MenuItem selected = (MenuItem)this.items.elementAt(this.selectedIndex);
      MainCanvas.sizeSlot1.drawText(graphics, selected.label, MainCanvas.centerX, this.offsetY - 15, 2);
      // The label of the selected cell is drawn 15 pixels above the grid. The translate then makes
      // each cell's coordinates relative to the grid origin.
      graphics.translate(this.offsetX, this.offsetY);

      for(int i = this.items.size() - 1; i >= 0; --i) {
         int frame = 0;
         MenuItem item = (MenuItem)this.items.elementAt(i);
         // Frame 4 marks the selected cell, unless the highlight is hidden.
         if(i == this.selectedIndex && !this.highlightHidden) {
            frame = 4;
         }

         SceneRenderer layout = MainCanvas.layout;
         short cellX = this.itemOffsets[i];
         int cellY = i / this.columns * this.cellStep;
         int size = this.cellSize;
         layout.drawButtonFrame(graphics, cellX, cellY, size, size, frame);
         // The item is drawn at half a cellStep inside its cell, so it sits near the cell's
         // centre.
         item.draw(graphics, this.cellStep / 2 + this.itemOffsets[i], this.cellStep / 2 + i / this.columns * this.cellStep);
      }

      super.paint(graphics);
   }
}
