/*
 * A single-line text field for a phone-style keypad. handleKeyPress routes each key to one of
 * several paths: direct character insertion, multi-tap cycling through the characters of a key
 * group on repeated presses, case cycling, symbol cycling, or cursor movement. text holds the
 * content and cursor is an index into it. Every edit refreshes maskedText, which is shown in mode
 * 2, and scrollOffset, the horizontal pixel shift that keeps the cursor in view. tick() is meant
 * to run once per frame: it counts down the timer that commits a multi-tap character, handles
 * pointer focus, expires symbol cycling and applies the cursor key flags. lastKey, caseState and
 * typingLetters are static, so every field shares that state.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class TextInputField {
   public int fieldX;
   public int fieldY;
   public int fieldWidth;
   public int fieldHeight;
   private boolean focused;
   /**
    * When true, a pointer press outside the field in tick() clears focus.
    */
   public boolean dismissOnBlur = true;
   private static int cycleDelayIndex = 1;
   /**
    * Frames a multi-tap character stays open for cycling; cycleDelayIndex 1 selects 14 frames.
    */
   private static int[] cycleDelays = new int[]{18, 14, 11, 9, 6, 4, 2};
   /**
    * Incremented once per constructed field.
    */
   public static int nextId = 0;
   private static String[] alphaKeys;
   private static String[] numericKeys;
   private static String[] symbolKeys;
   private String text = "";
   /**
    * Same length as text, built by updateMaskedText only while mode is 2.
    */
   private String maskedText = "";
   /**
    * Set to maskedText in mode 2 and to text otherwise, by paint and adjustScroll.
    */
   public String displayText = "";
   /**
    * Insertion index into text, from 0 to text.length().
    */
   public int cursor = 0;
   public int tickCount = 0;
   /**
    * insertChar and new multi-tap characters stop at this length; useShortLimit lowers it to 40.
    */
   private int maxLength = 500;
   /**
    * Pixel shift applied to the drawn text, recomputed by adjustScroll after cursor moves and
    * edits.
    */
   public int scrollOffset = 0;
   /**
    * Key group of the previous multi-tap press, shared by all fields. -1984 marks no key, so the
    * next digit key starts a new character instead of replacing the last one.
    */
   private static int lastKey;
   /**
    * Frames left before the current multi-tap character is committed. Each press refills it and
    * tick() counts it down.
    */
   public int keyHoldTimer = 0;
   private int charCycleIndex = 0;
   /**
    * Reset to 10 on cursor moves and counted down in tick().
    */
   public int cursorBlinkTimer = 10;
   /**
    * Mode 0 is multi-tap with symbol cycling, 1 inserts key codes directly, 3 restricts input to
    * ASCII letters and digits, and 2 does the same with masked display and no cursor key movement.
    */
   private int mode = 0;
   public static boolean typingLetters;
   /**
    * 0 gives lowercase, 1 uppercase for one character, 2 uppercase, and 3 the last character of
    * the key group.
    */
   public static int caseState;
   public static int pendingAction;
   public static final String[] softKeyLabels;
   /**
    * Set by applyLayout. The key named by repeatKey cycles caseState, and the one named by modeKey
    * cycles symbols in mode 0.
    */
   private static int repeatKey;
   private static int modeKey;
   private MenuItem container;
   public String hint = "";
   public static SpriteSheet screen;
   private static Canvas canvas;
   public static Action lastMenu;
   /**
    * Index in text of the character being symbol-cycled, or -1 when no cycle is active.
    */
   private int cycleStart = -1;
   private int cycleBase = 0;
   private int cycleOffset = 0;
   /**
    * Time of the last symbol-cycle press, in tenths of a second.
    */
   private long lastCycleTime = 0L;
   private static String cycleChars;
   /**
    * Records that this field set SettingsMenu.dirty, so a later press outside the field can undo
    * it.
    */
   private boolean touchHeld = false;
   private static int[][] keyGroups;

   /**
    * Layouts 0, 1 and 2 rewrite alphaKeys entries 0, 10 and 11 and choose the case and symbol
    * keys; layout 2 swaps those two keys relative to layouts 0 and 1. Any other value changes
    * nothing.
    */
   public static void applyLayout(int layout) {
      if (layout == 1) {
         alphaKeys[0] = "0";
         alphaKeys[10] = StringDecoderA.xorDecode((15 * 10 + (3 + 3)) / (10 + (10 + 10)), 36, "y7");
         alphaKeys[11] = "#";
         repeatKey = 35;
         modeKey = 42;
      } else if (layout == 0) {
         alphaKeys[0] = StringDecoderB.decode("1)", (20 * 15 + (4 + (4 + 4))) / (15 << 2), 8);
         alphaKeys[10] = "*";
         alphaKeys[11] = "#";
         repeatKey = 35;
         modeKey = 42;
      } else if (layout == 2) {
         alphaKeys[0] = "0";
         alphaKeys[10] = "*";
         alphaKeys[11] = TextLookup.decodeString(" o", (11 * 9 + (4 + (4 + 4))) / (9 + (9 + 9)), 108);
         repeatKey = 42;
         modeKey = 35;
      }

   }

   /**
    * A change of focus resets caseState to 0. Every call clears lastKey, so the next key press
    * starts a new character.
    */
   public final void setFocused(boolean focused) {
      if (this.focused != focused) {
         caseState = 0;
      }

      lastKey = -1984;
      pendingAction = MainCanvas.currentTimeSeconds();
      this.focused = focused;
   }

   /**
    * Always records the container's action in lastMenu, but returns the container only while
    * MainCanvas.initPhase is 0, and null otherwise.
    */
   public final MenuItem getContainer() {
      lastMenu = this.container.action;
      return MainCanvas.initPhase == 0 ? this.container : null;
   }

   public static void setTypingLetters(boolean letters) {
      typingLetters = letters;
      MainCanvas.sizeSlot2.measureWidth(ChatListScreen.xorDecode("HT@", (7 + (7 << 2) + (2 + 2)) / (7 + 7)));
   }

   /**
    * Each construction increments nextId and wraps this field in a MenuItem with a GuardedAction.
    * The first instance caches MainCanvas.instance. screen must be set beforehand, because its
    * frameHeight becomes fieldHeight.
    */
   public TextInputField() {
      nextId = nextId + 1;
      this.container = new MenuItem(StringTable.textInputLabel, new GuardedAction(this));
      if (canvas == null) {
         canvas = MainCanvas.instance;
      }

      this.setFocused(false);
      this.fieldHeight = screen.frameHeight;
   }

   /**
    * Removes the character before the cursor: text "abc" with cursor 2 becomes "ac" with cursor 1.
    * At cursor 0 nothing changes.
    */
   public final void deleteBackward() {
      if (this.cursor > 0 && this.text.length() > 0) {
         this.text = new StringBuffer(String.valueOf(this.text.substring(0, this.cursor - 1)))
            .append(this.text.substring(this.cursor, this.text.length()))
            .toString();
         --this.cursor;
         this.adjustScroll(0);
         this.updateMaskedText();
      }

   }

   // direction -1 / 1 scrolls by one character when the cursor nears an edge, 0 re-aligns to the cursor
   private final void adjustScroll(int direction) {
      if (this.mode == 2) {
         this.displayText = this.maskedText;
      } else {
         this.displayText = this.text;
      }

      // width is the pixel width of the displayed text up to the cursor.
      int width = MainCanvas.sizeSlot2.measureWidth(this.displayText.substring(0, this.cursor));
      if (direction == -1) {
         // When stepping back with the cursor within 15 pixels of the visible left edge, the
         // offset grows by the width of the character after the cursor, shifting the text right.
         if (width + this.scrollOffset < 15 && this.cursor > 0 && this.cursor < this.displayText.length()) {
            this.scrollOffset += MainCanvas.sizeSlot2.measureWidth(this.displayText.substring(this.cursor, this.cursor + 1));
         }
      } else if (direction == 1) {
         // When stepping forward past fieldWidth - 25, the offset shrinks by the width of the
         // character just passed.
         if (width + this.scrollOffset > this.fieldWidth - 25 && this.cursor < this.displayText.length() && this.cursor > 0) {
            this.scrollOffset -= MainCanvas.sizeSlot2.measureWidth(this.displayText.substring(this.cursor - 1, this.cursor));
         }
      } else {
         // Realigning puts the cursor 12 pixels inside the right edge. With fieldWidth 100, width
         // 150 gives -62 and width 50 gives 38, which the clamp below resets to 0.
         this.scrollOffset = -(width - (this.fieldWidth - 12));
      }

      // A positive offset is cut to 0. A negative one is limited to minus the amount by which the
      // full text width exceeds fieldWidth - 12.
      if (this.scrollOffset > 0) {
         this.scrollOffset = 0;
      } else if (this.scrollOffset < 0) {
         width = MainCanvas.sizeSlot2.measureWidth(this.displayText) - (this.fieldWidth - 12);
         if (this.scrollOffset < -width) {
            this.scrollOffset = -width;
         }
      }

   }

   /**
    * In modes 2 and 3 only ASCII digits and letters pass, while other modes accept any code cast
    * to char. At maxLength the key is ignored; otherwise the character goes in at the cursor and
    * the cursor advances.
    */
   private final void insertChar(int ch) {
      if ((this.mode == 2 || this.mode == 3)
         && (ch < 48 || ch > 57)
         && (ch < 65 || ch > 90)
         && (ch < 97 || ch > 122)) {
         return;
      }

      if (this.text.length() < this.maxLength) {
         String updated = new StringBuffer(String.valueOf(this.text.substring(0, this.cursor))).append((char)ch).toString();
         if (this.cursor < this.text.length()) {
            updated = new StringBuffer(String.valueOf(updated)).append(this.text.substring(this.cursor, this.text.length())).toString();
         }

         this.text = updated;
         ++this.cursor;
         this.updateMaskedText();
         this.adjustScroll(0);
      }

   }

   /**
    * Steps caseState through 0, 1, 2, 3 and back to 0. lastKey is set to repeatKey so that tick()
    * keeps a one-shot uppercase that was just chosen when the timer runs out.
    */
   public static void cycleCaseState() {
      if (++caseState > 3) {
         caseState = 0;
      }

      lastKey = repeatKey;
      pendingAction = MainCanvas.currentTimeSeconds();
   }

   /**
    * Multi-tap entry for modes 0, 2 and 3; mode 1 inserts the key code as a character instead.
    * Tables are chosen as symbolKeys with soft keys, numericKeys in modes 2 and 3, and alphaKeys
    * otherwise. keyCode - 48 indexes the table, so key 50 uses entry 2.
    */
   private final void handleDigitKey(int keyCode) {
      String updated;
      if (this.mode == 0 || this.mode == 2 || this.mode == 3) {
         String[] keys = !MainCanvas.hasSoftKeys
            ? (this.mode != 2 && this.mode != 3 ? alphaKeys : numericKeys)
            : symbolKeys;
         if (MainCanvas.hasSoftKeys) {
            // map the raw key code to its key group, numbered from 48
            int group = -1;

            findGroup:
            for (int row = 0; row < keyGroups.length; row++) {
               for (int col = 0; col < keyGroups[row].length; col++) {
                  if (keyGroups[row][col] == keyCode) {
                     group = row + 48;
                     break findGroup;
                  }
               }
            }

            // From here on keyCode is the group code: raw 84 sits in row 2 and becomes 50.
            keyCode = group;
            if (group == -1) {
               return;
            }
         }

         // Matches only while lastKey still holds this key, that is, before tick() clears it when
         // keyHoldTimer runs out.
         if (keyCode == lastKey) {
            // same key again: replace the last typed character with the next one of the group
            this.charCycleIndex = (this.charCycleIndex + 1) % keys[keyCode - 48].length();
            char base = keys[keyCode - 48].charAt(this.charCycleIndex);
            char typed;
            // Case state 3 ignores the cycle position and takes the group's last character.
            if (caseState == 0) {
               typed = Character.toLowerCase(base);
            } else if (caseState == 1) {
               typed = Character.toUpperCase(base);
            } else if (caseState == 2) {
               typed = Character.toUpperCase(base);
            } else {
               typed = keys[keyCode - 48].charAt(keys[keyCode - 48].length() - 1);
            }

            // The character before the cursor is overwritten and the cursor stays put. This relies
            // on cursor > 0 from the earlier press of the same key.
            updated = new StringBuffer(String.valueOf(this.text.substring(0, this.cursor - 1))).append(typed).toString();
            if (this.cursor < this.text.length()) {
               updated = new StringBuffer(String.valueOf(updated)).append(this.text.substring(this.cursor, this.text.length())).toString();
            }

            this.text = updated;
            // Each press reopens the cycling window to cycleDelays[cycleDelayIndex] frames.
            this.keyHoldTimer = cycleDelays[cycleDelayIndex];
            this.updateMaskedText();
         } else if (this.text.length() < this.maxLength) {
            // State 1 drops back to lowercase if lastKey still holds a key, that is, if the
            // previous key's timer has not yet run out.
            if (caseState == 1 && lastKey != -1984) {
               caseState = 0;
            }

            this.charCycleIndex = 0;
            char base = keys[keyCode - 48].charAt(this.charCycleIndex);
            char typed;
            if (caseState == 0) {
               typed = Character.toLowerCase(base);
            } else if (caseState == 1) {
               typed = Character.toUpperCase(base);
            } else if (caseState == 2) {
               typed = Character.toUpperCase(base);
            } else {
               typed = keys[keyCode - 48].charAt(keys[keyCode - 48].length() - 1);
            }

            updated = new StringBuffer(String.valueOf(this.text.substring(0, this.cursor))).append(typed).toString();
            if (this.cursor < this.text.length()) {
               updated = new StringBuffer(String.valueOf(updated)).append(this.text.substring(this.cursor, this.text.length())).toString();
            }

            this.text = updated;
            this.keyHoldTimer = cycleDelays[cycleDelayIndex];
            ++this.cursor;
            this.updateMaskedText();
            this.adjustScroll(0);
         }

         // Remembered so that the next press of the same group cycles instead of inserting.
         lastKey = keyCode;
      } else if (this.mode == 1) {
         this.insertChar(keyCode);
         this.keyHoldTimer = 1;
      }

   }

   /**
    * Returns false after letter typing without soft keys, after case or symbol cycling, after the
    * double press of 45, after code 19, and after cursor moves by 14 or 15 that succeed. Every
    * other path returns true, including multi-tap digits and deletion by 8, 127, -8 or 204.
    */
   public final boolean handleKeyPress(int keyCode) {
      if (MainCanvas.hasSoftKeys) {
         if (keyCode == 8 || keyCode == 127) {
            this.deleteBackward();
            return true;
         }
      } else if (keyCode == 8 || keyCode == -8 || keyCode == 204) {
         this.deleteBackward();
         return true;
      }

      // A code from 65 to 122 without soft keys switches to direct typing. typingLetters stays set
      // until it is changed elsewhere, for example by setTypingLetters.
      if (!MainCanvas.hasSoftKeys && keyCode >= 65 && keyCode <= 122) {
         typingLetters = true;
      }

      if (typingLetters && !MainCanvas.hasSoftKeys) {
         if (keyCode == 45) {
            // A second 45 while keyHoldTimer is below the full delay replaces the character before
            // the cursor with '_'. lastKey is then cleared, so a third press starts over.
            if (keyCode == lastKey && this.keyHoldTimer < cycleDelays[cycleDelayIndex]) {
               this.text = new StringBuffer(String.valueOf(this.text.substring(0, this.cursor - 1))).append('_').append(this.text.substring(this.cursor)).toString();
               this.displayText = this.text;
               this.updateMaskedText();
               this.adjustScroll(0);
               lastKey = -1984;
               return false;
            }

            lastKey = 45;
         }

         // Codes 32 and up are inserted as typed; lower codes fall through to the control handling
         // below.
         if (keyCode >= 32) {
            this.insertChar(keyCode);
            return false;
         }
      }

      // Outside direct typing, repeatKey cycles the case state, and in mode 0 modeKey cycles the
      // symbol before the cursor.
      if (!typingLetters && keyCode == repeatKey) {
         cycleCaseState();
         this.keyHoldTimer = 1;
         lastKey = keyCode;
         return false;
      } else if (keyCode == modeKey && this.mode == 0) {
         this.cycleSymbol();
         return false;
      } else {
         // 42 and 35 become 58 and 59 so they index entries 10 and 11 of the key tables.
         if (keyCode == 42) {
            keyCode = 58;
         }

         if (keyCode == 35) {
            keyCode = 59;
         }

         // With soft keys, any code from 48 up reaches handleDigitKey, which looks it up in
         // keyGroups; without soft keys only 48 to 59 do.
         if (MainCanvas.hasSoftKeys && keyCode >= 48) {
            if (typingLetters) {
               this.insertChar(keyCode);
               this.keyHoldTimer = 1;
            } else {
               this.handleDigitKey(keyCode);
            }
         } else if (keyCode >= 48 && keyCode <= 59) {
            this.handleDigitKey(keyCode);
         } else {
            this.charCycleIndex = 0;
            lastKey = -1984;
            // 14 and 15 step the cursor back and forward and restart the blink timer. At either
            // end of the text they fall through and return true.
            if (keyCode == 14) {
               if (this.cursor > 0) {
                  --this.cursor;
                  this.adjustScroll(0);
                  this.cursorBlinkTimer = 10;
                  return false;
               }
            } else if (keyCode == 15) {
               if (this.cursor < this.text.length()) {
                  ++this.cursor;
                  this.adjustScroll(0);
                  this.cursorBlinkTimer = 10;
                  return false;
               }
            } else {
               if (keyCode == 19) {
                  this.deleteBackward();
                  return false;
               }

               lastKey = keyCode;
            }
         }

         return true;
      }
   }

   // replaces the nearest character before the cursor that occurs in cycleChars with the next of its six variants
   private final void cycleSymbol() {
      // tick() ends the cycle once more than 5 tenths of a second pass without another press.
      this.lastCycleTime = System.currentTimeMillis() / 100L;
      // The first press only locates the character. Variants come in blocks of six in cycleChars,
      // so index 14 gives base 12 and offset 2, and nothing is replaced until the next press.
      if (this.cycleStart == -1) {
         for (int pos = this.cursor; pos > 0; pos--) {
            char ch = this.text.charAt(pos - 1);

            for (int index = 0; index < cycleChars.length(); index++) {
               if (ch == cycleChars.charAt(index)) {
                  this.cycleBase = index - index % (3 << 1);
                  this.cycleOffset = index % (3 << 1);
                  this.cycleStart = pos - 1;
                  return;
               }
            }
         }

         // With no matching character before the cursor, the cycle stays inactive.
         this.cycleStart = -1;
      } else {
         // Later presses advance the offset, wrapping from 5 back to 0, and overwrite the
         // character at cycleStart. Cursor and length stay unchanged.
         this.cycleOffset++;
         if (this.cycleOffset >= (3 << 1)) {
            this.cycleOffset = 0;
         }

         String before = this.text.substring(0, this.cycleStart);
         String after = this.text.substring(this.cycleStart + 1);
         int variant = this.cycleBase + this.cycleOffset;
         before = new StringBuffer(String.valueOf(before))
            .append(cycleChars.substring(variant, variant + 1))
            .append(after)
            .toString();
         this.text = before;
      }
   }

   /**
    * Picks masked or plain text for displayText, widens the clip 20 pixels past the screen width,
    * and lets MainCanvas.layout draw the field with its focus state.
    */
   public final void paint(Graphics g) {
      boolean focusedNow = this.focused;
      if (this.mode == 2) {
         this.displayText = this.maskedText;
      } else {
         this.displayText = this.text;
      }

      g.setClip(0, 0, MainCanvas.screenWidth + (5 << 2), MainCanvas.screenHeight);
      g.setColor(7829367);
      MainCanvas.layout.drawInputField(g, this.fieldX, this.fieldY, this.fieldWidth, this.fieldHeight, this, focusedNow);
   }

   public final boolean isFocused() {
      return this.focused;
   }

   // password mode: all stars, except the last typed character while its key is still held
   private final void updateMaskedText() {
      if (this.mode == 2) {
         this.maskedText = "";

         for (int index = 0; index < this.text.length(); index++) {
            this.maskedText = new StringBuffer(String.valueOf(this.maskedText)).append("*").toString();
         }

         // Reveals the character before the cursor while its timer runs: text "abc" with cursor 3
         // gives "**c".
         if (this.keyHoldTimer > 0 && this.cursor > 0) {
            this.maskedText = new StringBuffer(String.valueOf(this.maskedText.substring(0, this.cursor - 1)))
               .append(this.text.charAt(this.cursor - 1))
               .append(this.maskedText.substring(this.cursor, this.maskedText.length()))
               .toString();
         }
      }

   }

   public final void tick() {
      this.tickCount++;
      if (this.keyHoldTimer > 0) {
         this.keyHoldTimer--;
         // When the timer reaches 0, or at once in case state 3, the character is committed:
         // cycling restarts at 0 and lastKey is cleared. A one-shot uppercase ends unless the last
         // key was the case key itself.
         if (this.keyHoldTimer == 0 || caseState > 2) {
            this.charCycleIndex = 0;
            if (this.focused && caseState == 1 && lastKey != repeatKey) {
               caseState = 0;
            }

            lastKey = -1984;
            this.updateMaskedText();
         }
      }

      if (this.cursorBlinkTimer > 0) {
         this.cursorBlinkTimer--;
      }

      // Only presses above half of the bottom padding count. A press inside the field, with 6
      // pixels of slack above and below, focuses it. A press on an already focused field sets
      // SettingsMenu.dirty once and reports a layout change. A press elsewhere undoes that, and
      // clears focus if dismissOnBlur is set.
      if (MainCanvas.pointerPressedThisFrame && MainCanvas.popupScreen == null) {
         if (MainCanvas.pointerPressedThisFrame
            && MainCanvas.isPointerInRect(
               0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight - MainCanvas.bottomPad / 2)) {
            if (MainCanvas.isPointerInRect(
               this.fieldX, this.fieldY - (3 << 1), this.fieldWidth, this.fieldHeight + (3 << 2))) {
               if (!this.focused) {
                  this.focused = true;
               } else {
                  if (!SettingsMenu.dirty) {
                     this.touchHeld = true;
                     SettingsMenu.dirty = true;
                     MainCanvas.instance.onLayoutChanged();
                  }

                  MainCanvas.pointerOverlay.innerMode = true;
               }
            } else {
               if (this.touchHeld) {
                  SettingsMenu.dirty = false;
                  MainCanvas.instance.onLayoutChanged();
                  this.touchHeld = false;
               }

               if (this.dismissOnBlur) {
                  this.focused = false;
               }
            }
         }
      }

      if (this.cycleStart != -1 && System.currentTimeMillis() / 100L - this.lastCycleTime > 5L) {
         this.cycleStart = -1;
      }

      // While focused and with no modal screen open, key flags 4 and 6 move the cursor by one.
      // They are cleared here so that one press moves the cursor only once, and in mode 2 they are
      // consumed without moving it.
      if (this.focused && MainCanvas.modalScreen == null) {
         if (MainCanvas.keyPressed[4]) {
            if (this.mode != 2) {
               this.cursor--;
               if (this.cursor < 0) {
                  this.cursor = 0;
               }

               this.adjustScroll(-1);
            }

            MainCanvas.keyPressed[4] = false;
         } else if (MainCanvas.keyPressed[6]) {
            if (this.mode != 2) {
               this.cursor++;
               if (this.cursor > this.text.length()) {
                  this.cursor = this.text.length();
               }

               this.adjustScroll(1);
            }

            MainCanvas.keyPressed[6] = false;
         }

      }
   }

   public final String getText() {
      return this.text;
   }

   /**
    * null is ignored. Otherwise the value replaces the content, pending multi-tap state is
    * cleared, and the cursor moves to the end with the scroll realigned.
    */
   public final void setText(String value) {
      if (value == null) {
         return;
      }

      lastKey = -1984;
      this.keyHoldTimer = 0;
      this.charCycleIndex = 0;
      this.text = value;
      this.displayText = value;
      this.updateMaskedText();
      this.cursor = this.text.length();
      this.adjustScroll(0);
   }

   public final void useShortLimit() {
      // Text already longer than 40 is kept; only further insertion stops.
      this.maxLength = 40;
   }

   /**
    * maskedText is not refreshed here; it updates on the next edit or timer expiry.
    */
   public final void setMode(int mode) {
      this.mode = mode;
   }

   public static boolean isInputFocused(TextInputField field) {
      return field.focused;
   }

   static {
      // Builds the key tables. alphaKeys and numericKeys have 12 entries, digits 0 to 9 followed
      // by entries 10 and 11 for the remapped 42 and 35. symbolKeys has 17 entries, one per row of
      // keyGroups.
      int doubled = 18 + 18;
      String[] keys = new String[12];
      keys[0] = ChatListScreen.xorDecode("+(", (18 + (doubled + (doubled + doubled)) + (4 + 4)) / (7 << 2));
      keys[1] = MainMenu.transformString((19 * 11 + (4 + 4)) / (19 + 19), 125, "(/@b{\besaoemkevrjnnvoa:b;E>?irWT=$/,");
      keys[2] = BlockStringDecoder.xorTransform("ua1s\u00b2\u011c", (23 * 11 + (4 + (4 + 4))) / (11 << 2), 111);
      keys[3] = TextLookup.decodeString(";<5~\u0156\u00ab", (15 * 9 + (4 + 4)) / (9 << 2), 122);
      keys[4] = MainMenu.transformString((23 + (23 << 2) + (4 + 4)) / (23 + 23), 41, "dd<j");
      keys[5] = TextLookup.decodeString("7\u007fgw", ((8 << 2) + (3 + 3)) / (8 + (8 + 8)), 23);
      doubled = 12 + 12;
      keys[6] = BattleScreen.decodeString(":lb.\u00f7\u01af", (12 + (doubled + (doubled + doubled)) + (4 + 4)) / (12 + 12));
      keys[7] = TextLookup.decodeString("qka?r", (17 * 11 + (3 + 3)) / (17 + 17), 25);
      keys[8] = ChatListScreen.xorDecode("|`t7\u01ac", (13 + (13 << 2) + (3 + (3 + 3))) / (13 + (13 + 13)));
      keys[9] = MainMenu.transformString((17 + 17 + (17 << 2) + (4 + (4 + 4))) / (6 + (6 + 6)), 14, "pmzk&");
      keys[10] = "*";
      keys[11] = "#";
      alphaKeys = keys;
      keys = new String[12];
      keys[0] = "0";
      keys[1] = "1";
      keys[2] = ChatListScreen.xorDecode("ht`\"", ((12 << 3) + (4 + (4 + 4))) / (12 << 2));
      keys[3] = BattleScreen.decodeString("3gk+", (8 + 8 + (8 << 2) + (3 + 3)) / (6 + (6 + 6)));
      keys[4] = ServerRequests.xorText((12 * 11 + (4 + 4)) / (11 << 2), "8`x.");
      keys[5] = ConfigStore.decodeString((6 + (6 << 2) + (4 + (4 + 4))) / (6 + (6 + 6)), 118, "o0=r");
      keys[6] = ConfigStore.decodeString((8 + (8 << 2) + (4 + (4 + 4))) / (5 << 2), 110, "h=.y");
      keys[7] = ServerRequests.xorText((10 * 10 + (2 + 2)) / (10 + 10), "q{ao2");
      doubled = 20 + 20;
      keys[8] = MainMenu.transformString((20 + (doubled + (doubled + doubled)) + (4 + 4)) / (7 << 2), 91, "r4j/");
      doubled = 18 + 18;
      keys[9] = MainMenu.transformString((18 + (doubled + (doubled + doubled)) + (4 << 2)) / (7 << 2), 61, "q;ygc");
      keys[10] = "0";
      keys[11] = "0";
      numericKeys = keys;
      keys = new String[17];
      keys[0] = Camera.decodeString((14 * 9 + (4 + (4 + 4))) / (9 + (9 + 9)), "wn");
      doubled = 10 + 10;
      keys[1] = ServerRequests.xorText((10 + (doubled + (doubled + doubled)) + (3 + 3)) / (10 + 10), ":z ");
      doubled = 23 + 23;
      keys[2] = StringDecoderB.decode("f02", (23 + (doubled + (doubled + doubled)) + (4 + (4 + 4))) / (7 << 2), 55);
      keys[3] = TextLookup.decodeString("+#%", ((6 << 2) + (3 + 3)) / (6 + 6), 76);
      keys[4] = ChatListScreen.xorDecode("o~1", (18 * 14 + (4 + (4 + 4))) / (18 + (18 + 18)));
      keys[5] = StringDecoderA.xorDecode(((8 << 3) + (2 + 2)) / (8 + 8), 119, "?'s");
      keys[6] = ConfigStore.decodeString((5 + (5 + 5) + (2 + 2)) / (5 + 5), 58, "nun");
      keys[7] = StringDecoderB.decode("s!i", ((11 << 2) + (3 + 3)) / (4 + (4 + 4)), 103);
      keys[8] = BlockStringDecoder.xorTransform("s${", (14 * 9 + (4 + 4)) / (9 << 2), 89);
      keys[9] = Camera.decodeString((15 * 11 + (4 << 2)) / (11 << 2), ";d");
      keys[10] = "0";
      keys[11] = "0";
      keys[12] = StringDecoderB.decode("~.b", (13 + 13 + (13 << 2) + (3 + 3)) / (13 + 13), 106);
      keys[13] = BlockStringDecoder.xorTransform("rc2", (17 * 13 + (4 + (4 + 4))) / (13 + (13 + 13)), 125);
      keys[14] = BattleScreen.decodeString("#|", ((16 << 2) + (3 + 3)) / (4 + (4 + 4)));
      keys[15] = StringDecoderA.xorDecode((15 * 9 + (4 + 4)) / (9 << 2), 15, "8v;");
      keys[16] = ServerRequests.xorText((15 + (15 << 2) + (4 << 2)) / (15 << 2), "1*");
      symbolKeys = keys;
      // Starts with no previous key, so the first digit press inserts a new character.
      lastKey = -1984;
      caseState = 0;
      keys = new String[4];
      doubled = 10 + 10;
      keys[0] = BlockStringDecoder.xorTransform("q,/", (10 + (doubled + (doubled + doubled)) + (4 << 2)) / (10 << 2), 94);
      keys[1] = StringDecoderA.xorDecode((5 + (5 + 5) + (3 + 3)) / (3 + (3 + 3)), 2, "\u0017:9");
      keys[2] = BlockStringDecoder.xorTransform("S\u001a]", (22 * 14 + (4 + (4 + 4))) / (22 + (22 + 22)), 70);
      keys[3] = TextLookup.decodeString("l t", (11 + (11 + 11) + (2 + 2)) / (11 + 11), 53);
      softKeyLabels = keys;
      // This value holds until applyLayout sets repeatKey to the layout's case key.
      repeatKey = 11;
      // cycleSymbol reads this string in blocks of six variants, so its length is expected to be a
      // multiple of six.
      cycleChars = BlockStringDecoder.xorTransform(
         "u\u00b2\u00b2\u1eb2\u00f3\u1eee\u00ac\u1ea8\u1eab\u1ee2\u1ee1\u1ea4\u010b\u1ee8\u1ef7\u1eb6\u1eb1\u1ef4'\u00e8\u00e8\u1ee4\u1ea3\u1ea4\u00b6\u1ee4\u1edb\u1eda\u1e9d\u1e90\u007f\u00f8\u00b8\u1e9a\u013b\u1eda?\u00bc\u00fc\u1ec2\u00b9\u1e86\u00fe\u1ed8\u1e9b\u1e92\u1ed1\u1edc\u01e5\u1e98\u1edf\u1ede\u1ea1\u1efck\u00a7\u00a5\u1efc\u0173\u1ebc\u01e8\u1efe\u1efd\u1eb8\u1ebb\u1ee2k\u00ac\u1ea3\u1ef8\u1ef7\u1eb8",
         (11 + (11 << 2) + (3 + 3)) / (5 + 5),
         95
      );
      // raw key codes belonging to each key group; group index + 48 selects the entry in symbolKeys
      keyGroups = new int[][]{
         {32, 48},
         {49, 69},
         {50, 84},
         {51, 85},
         {52, 68},
         {53, 71},
         {54, 74},
         {55, 67},
         {56, 66},
         {57, 77},
         {42, 128},
         {35, 137},
         {33, 113},
         {63, 97},
         {64, 121, 122},
         {46, 111},
         {44, 108}
      };
   }
}
