package unnamed;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public final class KeypadGrid {
   private int left, top, width, height, cellWidth, cellHeight;
   private int innerLeft, innerTop;
   private int innerCellHeight, innerCellWidth;
   private int columns, rows, innerColumns, innerRows;
   private String labels[], normalLabels[], upperLabels[], digitLabels[], activeLabels[];
   private byte keyCodes[];
   private int selectedIndex = -1;
   public boolean innerMode = false;
   private boolean pressPending = false;
   private long pressTime;
   private String arrowLabels[] = {
      ServerRequests.xorText((13*13 + (4 + (4 + 4)))/(13<<2), "\u000bga"),
      BattleScreen.decodeString("\u001clyw", (18*15 + (4 + (4 + 4)))/(15<<2)),
      Camera.decodeString((15 + (15<<2) + (4 + (4 + 4)))/(15 + (15 + 15)), "\u001f?g|"),
      StringDecoderA.xorDecode(((14<<3) + (3 + 3))/(14 + 14), 105, "U9>*\u007f")
   };
   private byte arrowIndices[] = {4, 7, 0, 2};

   public KeypadGrid() {
      if (MainCanvas.screenHeight >= MainCanvas.screenWidth) {
         MainCanvas.overlayDisabled = false;
         height = (MainCanvas.screenHeight/6)<<1;
         MainCanvas.screenHeight -= height;

         left = 0;
         top = MainCanvas.screenHeight + 4;
         height -= 4;
         width = MainCanvas.screenWidth;
         cellWidth = width/4;
         cellHeight = height/2;

         innerLeft = left;
         innerTop = top;
         innerCellHeight = height/3;
         innerCellWidth = width/4;
         columns = 4;
         rows = 2;
         innerColumns = 4;
         innerRows = 3;
         labels = new String[]{"-", ServerRequests.xorText((23*9 + (4<<2))/(9<<2), "Vdd"), BlockStringDecoder.xorTransform("@\u0012\\", (11*11 + (4 + 4))/(11 + 11), 79), "-", BlockStringDecoder.xorTransform("M2+7", ((10<<3) + (2 + 2))/(8 + 8), 118), Camera.decodeString((23*13 + (4 + (4 + 4)))/(13<<2), "\u00131rb"), StringDecoderB.decode("]`$5#", (12 + 12 + (12<<2) + (4 + (4 + 4)))/(6<<2), 26), TextLookup.decodeString("\\Q", ((17<<3) + (3 + 3))/(8 + (8 + 8)), 7)};
         String legacyNormalLabels[] = new String[12];
         int length = 12;
         byte legacyNormalIndex = 0;
         legacyNormalLabels[legacyNormalIndex] = TextLookup.decodeString("!zbe:", (23 + (23<<2) + (4<<2))/(23<<2), 103);
         legacyNormalLabels[1] = BattleScreen.decodeString("8fl(", (15 + ((15 + 15) + ((15 + 15) + (15 + 15))) + (4 + (4 + 4)))/(7 + (7 + 7)));
         legacyNormalLabels[2] = MainMenu.transformString(((8<<2) + (3 + (3 + 3)))/(4 + (4 + 4)), 57, "`x0<");
         legacyNormalLabels[3] = Resources.starLabel;
         legacyNormalLabels[4] = MainMenu.transformString((21*10 + (4 + (4 + 4)))/(21 + (21 + 21)), 40, "cd=h");
         legacyNormalLabels[5] = TextLookup.decodeString("z}p7", (14*10 + (4<<2))/(14<<2), 6);
         legacyNormalLabels[6] = BattleScreen.decodeString("5ma/", (12*11 + (3 + (3 + 3)))/(11 + (11 + 11)));
         legacyNormalLabels[7] = Resources.hashLabel;
         legacyNormalLabels[8] = ConfigStore.decodeString((7 + (7 + 7) + (2 + 2))/(3 + 3), 28, "(eb?\u007f");
         legacyNormalLabels[9] = BattleScreen.decodeString("#w{ ", (7 + 7 + (7<<2) + (2 + 2))/(7 + 7));
         legacyNormalLabels[10] = StringDecoderA.xorDecode((15*10 + (3 + 3))/(15 + 15), 124, "\u007f|y&a");
         legacyNormalLabels[11] = "0";
         normalLabels = legacyNormalLabels;
         upperLabels = new String[length];
         for (int idx=0; idx<length; idx++) upperLabels[idx] = normalLabels[idx].toUpperCase();
         upperLabels[3] = normalLabels[3];
         digitLabels = new String[]{"1", "2", "3", Resources.starLabel, "4", "5", "6", Resources.hashLabel, "7", "8", "9", "0"};
         keyCodes = new byte[]{-6, -1, 0, -7, -3, -2, -4, -5};
      } else {
         MainCanvas.overlayDisabled = true;
         width = (MainCanvas.screenWidth/6)<<1;
         MainCanvas.screenWidth -= width + 1;
         top = 1;
         height = ((Displayable)MainCanvas.instance).getHeight();
         left = MainCanvas.screenWidth + 4;
         width -= 4;
         cellWidth = width/2;
         cellHeight = height/4;

         innerLeft = left;
         innerTop = top;
         innerCellHeight = height/4;
         innerCellWidth = width/3;
         columns = 2;
         rows = 4;
         innerColumns = 3;
         innerRows = 4;
         labels = new String[]{"-", Camera.decodeString((16*11 + (4<<2))/(16<<2), "\u001a\u0017"), StringDecoderA.xorDecode((19 + (19<<2) + (4<<2))/(5<<2), 117, "I\u001f\u0011"), MainMenu.transformString((21*9 + (4 + (4 + 4)))/(9<<2), 56, "Rq&"), MainMenu.transformString((17*14 + (4<<2))/(14<<2), 105, "I+14"), MainMenu.transformString((5 + (5 + 5) + (4 + 4))/(4 + (4 + 4)), 31, "Ph'7*"), "-", StringDecoderB.decode("T?'~", (14*11 + (3 + (3 + 3)))/(11 + (11 + 11)), 96)};
         normalLabels = new String[]{StringDecoderA.xorDecode(((11<<2) + (2 + 2))/(11 + 11), 91, "+l$7`"), StringDecoderB.decode("pkbk", ((14<<2) + (3 + 3))/(4 + (4 + 4)), 120), ConfigStore.decodeString((22*14 + (4<<2))/(22<<2), 91, "37k;"), Camera.decodeString((14*9 + (4<<2))/(9<<2), "24j>"), ChatListScreen.xorDecode("asi'", (17*9 + (4 + 4))/(17 + 17)), BlockStringDecoder.xorTransform("mh#d", ((13<<3) + (3 + (3 + 3)))/(8 + (8 + 8)), 38), Camera.decodeString((13*12 + (3 + (3 + 3)))/(12 + (12 + 12)), "&,vx%"), Camera.decodeString((10 + 10 + (10<<2) + (3 + 3))/(10 + 10), "!)u2"), BattleScreen.decodeString(" ztb:", (11 + 11 + (11<<2) + (3 + 3))/(11 + 11)), Resources.hashLabel, "0", Resources.starLabel};
         upperLabels = new String[12];
         for (int idx=0; idx<11; idx++) upperLabels[idx] = normalLabels[idx].toUpperCase();
         upperLabels[11] = normalLabels[11];
         digitLabels = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", Resources.hashLabel, "0", Resources.starLabel};
         keyCodes = new byte[]{-7, -5, 0, -1, -3, -4, -6, -2};
      }
      pressTime = -1;
      selectLabels();
   }

   private static void activateSelected() {
      if (MainCanvas.initPhase > 0) TextInputField.lastMenu.execute();
      else if (InputScreen2.inputActive) ((GameScreen)InputScreen2.getInstance()).thirdItem.activate();
      else if (((GameScreen)MainCanvas.currentScreen).thirdItem != null && ((MenuItem)((GameScreen)MainCanvas.currentScreen).thirdItem).label.equals(Resources.starLabel)) ((GameScreen)MainCanvas.currentScreen).thirdItem.action.execute();
   }

   public final void update() {
      if (innerMode) {
         if (MainCanvas.isPointerInRect(innerLeft, innerTop, width, height)) {
            if (MainCanvas.pointerDown) {
               selectedIndex = (MainCanvas.pointerX - innerLeft)/innerCellWidth + ((MainCanvas.pointerY - innerTop)/innerCellHeight)*innerColumns;
               if (MainCanvas.overlayDisabled && selectedIndex < 9) MainCanvas.instance.onKeyDown(49 + selectedIndex);
               else if (!MainCanvas.overlayDisabled && selectedIndex%4 != 3) MainCanvas.instance.onKeyDown(49 + selectedIndex - selectedIndex/4);
               else {
                  switch (selectedIndex) {
                     case 3:
                        activateSelected();
                        break;

                     case 7:
                     case 9:
                        innerMode = false;
                        break;

                     case 10:
                        MainCanvas.instance.onKeyDown(48);
                        break;

                     case 11:
                        if (MainCanvas.overlayDisabled) activateSelected();
                        else MainCanvas.instance.onKeyDown(48);
                        break;

                     default:
                        break;
                  }
               }
               MainCanvas.pointerDown = false;
            }
            if (MainCanvas.pointerUp && selectedIndex != -1) {
               selectedIndex = -1;
               MainCanvas.pointerUp = false;
            }
         }
         return;
      }

      if (pressPending && MainCanvas.pointerUp) {
         pressPending = false;
         if (System.currentTimeMillis()/10 - pressTime > 40) {
            TextInputField.cycleCaseState();
            selectLabels();
         } else {
            selectedIndex = -1;
            innerMode = true;
         }
      }
      if (MainCanvas.isPointerInRect(left, top, width, height)) {
         if (MainCanvas.pointerDown) {
            selectedIndex = (MainCanvas.pointerX - left)/cellWidth + ((MainCanvas.pointerY - top)/cellHeight)*columns;
            if (selectedIndex == 2) {
               pressTime = System.currentTimeMillis()/10;
               pressPending = true;
            } else if (selectedIndex < keyCodes.length) {
               MainCanvas.instance.onKeyDown(keyCodes[selectedIndex]);
            }
            MainCanvas.pointerDown = false;
         }
         if (MainCanvas.pointerUp && selectedIndex != -1) {
            if (selectedIndex != 2 && selectedIndex < keyCodes.length) MainCanvas.instance.onKeyUp(keyCodes[selectedIndex]);
            selectedIndex = -1;
            MainCanvas.pointerUp = false;
         }
      }
   }

   private final void selectLabels() {
      switch (TextInputField.caseState) {
         case 0:
         case 1: activeLabels = normalLabels; break;
         case 2: activeLabels = upperLabels; break;
         case 3: activeLabels = digitLabels; break;
      }
   }

   public final void paint(Graphics g) {
      g.translate(-g.getTranslateX(), -g.getTranslateY());
      g.setClip(left - 4, top - 4, width + 4, height + 4);
      if (innerMode) {
         g.setClip(left, top, width, height);
         PagedList.fillBox(innerLeft, innerTop, width, height, GameMenu.getLevelStat0(), g);
         g.setColor(1);
         g.drawRect(innerLeft, innerTop, width - 1, height - 1);
         for (int col=1; col<innerColumns; col++) g.fillRect(innerLeft + col*innerCellWidth, innerTop, 1, height);
         for (int row=1; row<innerRows; row++) g.fillRect(innerLeft, innerTop + row*innerCellHeight, width, 1);
         for (int idx=0; idx<upperLabels.length; idx++) {
            g.setClip(innerLeft + idx%innerColumns*innerCellWidth, innerTop + (idx/innerColumns)*innerCellHeight - 5, innerCellWidth, innerCellHeight + 5);
            if (selectedIndex == idx) {
               g.setColor(GameMenu.getLevelStat1());
               g.fillRect(innerLeft + idx%innerColumns*innerCellWidth + 1, innerTop + (idx/innerColumns)*innerCellHeight + 1, innerCellWidth - 2, innerCellHeight - 2);
            }
            MainCanvas.sizeSlot0.drawText(g, activeLabels[idx], innerLeft + idx%innerColumns*innerCellWidth + innerCellWidth/2, (innerTop + (idx/innerColumns)*innerCellHeight - 5) + innerCellHeight/2, 2);
         }
      } else {
         g.setClip(left - 4, top - 4, width + 4, height + 4);
         PagedList.fillBox(left, top, width, height, GameMenu.getLevelStat0(), g);
         g.setColor(0);
         g.drawRect(left, top, width - 1, height - 1);
         for (int col=1; col<columns + 1; col++) g.fillRect(left + col*cellWidth, top, 1, height);
         for (int row=1; row<rows; row++) g.fillRect(left, top + row*cellHeight, width, 1);
         for (int labelIndex=0; labelIndex < labels.length; labelIndex++) {
            if (selectedIndex == labelIndex) {
               g.setColor(GameMenu.getLevelStat1());
               g.fillRect(left + labelIndex%columns*cellWidth + 1, top + (labelIndex/columns)*cellHeight + 1, cellWidth - 2, cellHeight - 2);
            }
            int textCenterX = left + labelIndex%columns*cellWidth + cellWidth/2, textCenterY = top + (labelIndex/columns)*cellHeight + cellHeight/2;
            if (!labels[labelIndex].equals(StringDecoderB.decode("NO\b", (9 + (9<<2) + (4 + (4 + 4)))/(5 + (5 + 5)), 30))) {
               for (int arrowIdx=0; arrowIdx < 4; arrowIdx++) if (labels[labelIndex].equals(arrowLabels[arrowIdx])) PagedList.font.drawFrame(0, textCenterX, textCenterY, arrowIndices[arrowIdx], 3, g);
            } else MainCanvas.sizeSlot0.drawText(g, TextInputField.softKeyLabels[TextInputField.caseState], textCenterX, textCenterY - 5, 2);
         }
      }
      g.setClip(left - 4, top - 4, width + 4, height + 4);
      g.setColor(GameMenu.getLevelStat5());
      if (MainCanvas.overlayDisabled) {
         g.drawRect(left - 4, top, 4, height);
         g.setColor(GameMenu.getLevelStat2());
         g.fillRect(left - 4 + 1, top + 1, 3, height - 2);
         g.setColor(GameMenu.getLevelStat3());
         g.fillRect(left - 4 + 3, top + 1, 1, height - 1);
      } else {
         g.drawRect(left, top - 4, width, 4);
         g.setColor(GameMenu.getLevelStat2());
         g.fillRect(left + 1, top - 4 + 1, width - 2, 3);
         g.setColor(GameMenu.getLevelStat3());
         g.fillRect(left + 1, top - 4 + 3, width - 1, 1);
      }
   }
}
