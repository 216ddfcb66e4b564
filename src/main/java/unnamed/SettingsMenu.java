/*
 * Shows a settings panel that slides up over the screen it was opened from, edits five values and
 * stores them in a record. onShow2 lays out the rows, remembers the screen underneath and loads
 * the record; command 0 saves and returns to that screen. Every item except index 2 is a 0/1
 * toggle, while index 2 edits a level from 0 to 100 in steps of 10 that also sets the sound
 * volume. Load and save both end in applyFlags, which updates soundEnabled and reloads the screen.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public final class SettingsMenu extends BaseScreen2 {
   public static SettingsMenu instance;
   private int frame = 0;
   private int selected = 0;
   /**
    * Items are indexed 0 to 4; itemEnabled, values and the saved record all follow this count.
    */
   private int itemCount = 5;
   public int[] values;
   /**
    * Level from 0 to 100; the volume set from it is level/10, so 70 gives 7.
    */
   public int level = 0;
   /**
    * Vertical slide offset; it starts at the screen height and shrinks to 0 in updateState.
    */
   private int scrollOffset2;
   private int rowHeight;
   private BaseScreen2 overlay;
   public static boolean dirty = false;
   public static boolean soundEnabled = false;
   /**
    * Hidden items take no row in the panel and moveSelection skips them.
    */
   private boolean[] itemEnabled = new boolean[this.itemCount];

   public static SettingsMenu getInstance() {
      if (instance == null) {
         instance = new SettingsMenu();
      }

      return instance;
   }

   /**
    * layoutItems runs while the previous screen is still current, so its reset branch enables the
    * rows and zeroes the values before load fills them.
    */
   public final void onShow2() {
      this.layoutItems();
      this.overlay = MainCanvas.currentScreen;
      super.onShow2();
      this.load();
   }

   public final void onPointerDragged(int command, int arg) {
      switch(command) {
      case 0:
         this.save(this.level);
         this.overlay.onShow2();
      default:
      }
   }

   public final void layoutItems() {
      super.firstItem = new MenuItem(Resources.saveLabel, 0);
      this.rowHeight = BaseScreen2.lastY;
      this.scrollOffset2 = MainCanvas.screenHeight;
      // Panel height is the header plus one row for each enabled item.
      int y = PagedList.cursorColor + (GameScreen.fontHeight << 1);
      if(this.itemEnabled != null) {
         for(int i = 0; i < this.itemEnabled.length; ++i) {
            if(this.itemEnabled[i]) {
               y += this.rowHeight;
            }
         }

         // The width is the smaller of 176 and the screen width, then scaled.
         int w = 176;
         if(MainCanvas.screenWidth < w) {
            w = MainCanvas.screenWidth;
         }

         PagedList.getInstance().setup(Resources.titleText, w * GameScreen.scale, y, 1);
         // Rows 0 to 2 are always enabled and row 3 only with soft keys; values are reset to zero
         // here, while the screen is not yet showing.
         if(MainCanvas.currentScreen != this) {
            for(int index = 0; index < 3; ++index) {
               this.itemEnabled[index] = true;
            }

            if(MainCanvas.hasSoftKeys) {
               this.itemEnabled[3] = true;
            }

            this.values = new int[this.itemCount];
         }
      }

   }

   /**
    * The record holds the level byte followed by one byte per item; a failed write is only
    * printed, and the flags and volume are applied anyway.
    */
   public final void save(int level) {
      this.level = level;
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(buffer);

      try {
         out.writeByte(level);

         for(int i = 0; i < this.itemCount; ++i) {
            out.writeByte(this.values[i]);
         }
      } catch (IOException e) {
         e.printStackTrace();
      }

      try {
         GameUtils.saveRecord(StringDecoderB.decode("", (16 * 11 + (4 << 2)) / (11 << 2), 56).concat("202"), buffer.toByteArray());
         out.close();
      } catch (Exception e) {
         e.printStackTrace();
      }

      this.applyFlags();
      SoundManager.instance.setVolume(this.level / 10);
   }

   /**
    * A missing record keeps the zeroed defaults and returns before applyFlags and the volume
    * change.
    */
   public final void load() {
      this.layoutItems();
      DataInputStream stream = GameDataStore.openStream(ChatListScreen.xorDecode("", (10 * 10 + (3 + 3)) / (10 + (10 + 10))).concat("202"));
      dirty = false;
      if(stream == null) {
         return;
      }

      try {
         this.level = stream.readByte();
         this.values = new int[this.itemCount];

         for(int i = 0; i < this.itemCount; ++i) {
            this.values[i] = stream.readByte();
            // Any stored value above 1 is read as 0, so each toggle stays at 0 or 1.
            if(this.values[i] > 1) {
               this.values[i] = 0;
            }
         }

         stream.close();
      } catch (Exception e) {
         // a broken record is deleted
         int base = 11 + 11;
         GameDataStore.deleteRecord(TextLookup.decodeString("", (11 + (base + (base + base)) + (3 + (3 + 3))) / (11 + (11 + 11)), 3).concat("202"));
      }

      // After a failed read, the values read so far are kept and still applied.
      this.applyFlags();
      SoundManager.instance.setVolume(this.level / 10);
   }

   private void applyFlags() {
      if(MainCanvas.hasSoftKeys) {
         // soundEnabled follows item 3 only on devices with soft keys, where that row is shown.
         soundEnabled = this.values[3] == 1;
      }

      MainCanvas.reloadScreen();
   }

   public final void update() {
      super.update();
      // Keys 2 and 8 move the selection up and down; 4 and 6 change the selected value.
      if(MainCanvas.consumeKey(2)) {
         this.moveSelection(-1);
      } else if(MainCanvas.consumeKey(8)) {
         this.moveSelection(1);
      } else if(MainCanvas.consumeKey(4)) {
         this.adjustValue(-1);
      } else if(MainCanvas.consumeKey(6)) {
         this.adjustValue(1);
      }

      if(MainCanvas.pointerPressedThisFrame && MainCanvas.isPointerInRect(PagedList.getInstance().x, PagedList.getInstance().y, PagedList.getInstance().height, PagedList.getInstance().width)) {
         MainCanvas.pointerPressedThisFrame = false;
         if(MainCanvas.isPointerInRect(PagedList.getInstance().x, PagedList.getInstance().y, PagedList.getInstance().height, PagedList.getInstance().width)) {
            // The row comes from the pointer's distance below the list top divided by rowHeight.
            int row = (MainCanvas.pointerY - (PagedList.getInstance().y + PagedList.cursorColor + GameScreen.fontHeight)) / this.rowHeight;

            // hidden items take no row, so shift the tapped row past them
            for(int i = row; i >= 0; --i) {
               if(!this.itemEnabled[i]) {
                  ++row;
               }
            }

            // Tapping the row that is already selected changes it: a toggle flips, and for item 2
            // the level goes down 10 when values[2] is 1 and up 10 otherwise.
            if(row == this.selected) {
               if(this.values[this.selected] == 1) {
                  this.adjustValue(-1);
               } else {
                  this.adjustValue(1);
               }
            }

            // Taps below the last row select the last item.
            if(row >= this.itemCount) {
               row = this.itemCount - 1;
            }

            this.selected = row;
         }
      }

   }

   /**
    * Steps with wraparound until it lands on an enabled item; after the first move the step
    * becomes +1 or -1, so hidden items are skipped one at a time. At least one item must be
    * enabled or the loop never ends.
    */
   private void moveSelection(int step) {
      while(true) {
         this.selected += step;
         if(this.selected < 0) {
            this.selected = this.itemCount - 1;
         }

         if(this.selected >= this.itemCount) {
            this.selected = 0;
         }

         if(this.itemEnabled[this.selected]) {
            return;
         }

         step /= GameUtils.abs(step);
      }
   }

   private void adjustValue(int delta) {
      // Item 2 wraps, so 100 plus 10 becomes 0 and 0 minus 10 becomes 100; every other item flips
      // between 0 and 1, whatever the sign of delta.
      if(this.selected == 2) {
         this.level += delta * 10;
         if(this.level < 0) {
            this.level = 100;
         }

         if(this.level > 100) {
            this.level = 0;
            return;
         }
      } else {
         if(this.values[this.selected] == 0) {
            this.values[this.selected] = 1;
         } else {
            this.values[this.selected] = 0;
         }

      }
   }

   public final void updateState() {
      this.overlay.updateState();
      if(this.scrollOffset2 != 0) {
         // Halves the offset each tick; the arithmetic shift rounds toward minus infinity, so 320
         // goes 160, 80, 40, 20, 10, 5, 2, 1, 0 and always reaches zero.
         this.scrollOffset2 += -this.scrollOffset2 >> 1;
         if(this.scrollOffset2 < 0) {
            this.scrollOffset2 = 0;
         }
      }

   }

   public final void paint(Graphics g) {
      // The previous screen is painted first so the panel sits on top of it.
      this.overlay.paintOverlay(g);
      this.paintOverlay(g);
      super.paint(g);
   }

   public final void paintOverlay(Graphics g) {
      // Clears any leftover translation before applying the slide offset.
      g.translate(-g.getTranslateX(), -g.getTranslateY());
      g.translate(0, this.scrollOffset2);
      PagedList.getInstance().paint(g);
      g.translate(MainCanvas.centerX - 65, PagedList.getInstance().y + PagedList.cursorColor + GameScreen.fontHeight);
      if(this.frame >= 4) {
         this.frame = 0;
      }

      // Text top that centres a line of keyOk height within the row.
      int top = -GameScreen.keyOk / 2 + this.rowHeight / 2;
      int rowY = 0;

      for(int i = 0; i < this.itemCount; ++i) {
         if(this.itemEnabled[i]) {
            MainCanvas.sizeSlot0.drawText(g, Resources.optionTexts[i][2], -50 * (GameScreen.scale - 1), rowY + top, 0);
            MainCanvas.sizeSlot0.drawText(g, Resources.optionTexts[i][this.values[i]], 52 + 50 * GameScreen.scale, rowY + top - 1, 2);
            int highlight = 0;
            int boxWidth;
            // The arrow box spans the value text plus padding and one arrow frame, and is never
            // narrower than 25*scale.
            if((boxWidth = 10 + (MainCanvas.sizeSlot0.measureWidth(Resources.optionTexts[i][this.values[i]]) + 15 * (MainCanvas.initPhase + 1)) + PagedList.font.frameWidth) < 25 * GameScreen.scale) {
               boxWidth = 25 * GameScreen.scale;
            }

            if(i == this.selected) {
               highlight = 1;
            }

            // Arrows are drawn at both ends of the box, using frame row 1 for the selected item.
            int arrowY = rowY + top + GameScreen.keyOk / 2 - PagedList.font.frameHeight / 2;
            PagedList.font.drawRow(highlight, 52 + 50 * GameScreen.scale - boxWidth / 2, arrowY, 0, g);
            PagedList.font.drawRow(highlight, 52 + 50 * GameScreen.scale + boxWidth / 2 - PagedList.font.frameWidth, arrowY, 2, g);
            rowY += this.rowHeight;
         }
      }

      // Writes the level number in the third row, the slot of item 2, which layoutItems always
      // enables.
      MainCanvas.sizeSlot0.drawText(g, (new StringBuffer(String.valueOf(this.level))).toString(), 52 + 50 * GameScreen.scale, 2 * this.rowHeight + top, 2);
      ++this.frame;
   }
}
