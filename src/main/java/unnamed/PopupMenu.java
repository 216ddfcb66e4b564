/*
 * Draws a modal message box near the bottom of the screen. It shows the title wrapped into lines
 * and, optionally, a row of MenuItems that the user steps through with keys 4 and 6 or by tapping.
 * open() stores the title and items, calls layout() to size the box and installs
 * MainCanvas.messageBox as the modal screen. After that, update() runs input each frame and
 * paint() draws. The inherited secondItem holds the item that is currently selected, and tapping
 * it runs go() on it. setExpanded() adds room for a spinning icon, and the box reports itself
 * after 30 seconds if it stays expanded.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class PopupMenu extends AbstractSprite {

   private int width;
   private int height;
   private int x;
   private int y;
   /**
    * While true, the box grows to fit an animated icon, and update() advances its frame and checks
    * the 30-second limit.
    */
   public boolean expanded;
   private int frameIndex;
   private int itemCount;
   /**
    * Set to 5 when the selection moves and reduced by one each frame. paint() passes the value
    * divided by 3 to drawScrollArrows, so each arrow shows the move for a few frames.
    */
   private int scrollUpTimer;
   private int scrollDownTimer;
   private int maxItemWidth;
   public String title;

   public PopupMenu()
   {
      title = "";   	
      expanded = false;   	
      frameIndex = 0;   	
      itemCount = 0;      
      scrollUpTimer = 0; 	    
      scrollDownTimer = 0; 
      maxItemWidth = 0;     
      items = new Vector();     
      selectedIndex = 0;      
      lastInputTime = -1L;     
      lineHeight = GameScreen.keyPrev;      
   }

   public final void open(String title, MenuItem command, Vector items)
   {
      // A title that MessageFilter accepts is not shown at all, and the box keeps its previous
      // state.
      if(MessageFilter.filterMessage(title))
         return;
      if(InputScreen2.inputActive)
         InputScreen2.getInstance().reset();
      fontHeight2 = BaseScreen2.lastY;
      expanded = false;
      this.title = title;
      super.secondItem = command;
      selectedIndex = 0;
      this.items = items;
      if(items != null && items.size() > 0)
      {
         MenuItem first = (MenuItem)items.elementAt(selectedIndex);
         super.secondItem = first;
         // The selection starts on the first item, so a tap or confirm right after opening runs
         // that item.
         if(first != null)
         {
            super.secondItem.action = first.action;
            super.secondItem.type = first.type;
            super.secondItem.target = first.target;
         }
         maxItemWidth = 0;
         for(int i = 0; i < items.size(); i++)
         {
            MenuItem temp = (MenuItem)items.elementAt(i);
            // The widest label sets where the scroll arrows go. On pointer devices, width/3 is
            // added; width still holds the value from the last layout(), because layout() runs
            // after this loop.
            if(MainCanvas.sizeSlot0.measureWidth(temp.label) > maxItemWidth)
               maxItemWidth = MainCanvas.sizeSlot0.measureWidth(temp.label) + (MainCanvas.hasPointerEvents ? width / 3 : 0);
         }

      } else
      {
         // startTime is set only when there are no items. paint() then waits half a second, five
         // tenths, before drawing the box. With items, startTime keeps its earlier value.
         startTime = System.currentTimeMillis() / 100L;
      }
      itemCount = 0;
      if(this.items != null)
         itemCount = this.items.size();
      frameIndex = 0;
      lastInputTime = -1L;
      layout();
      MainCanvas.modalScreen = MainCanvas.messageBox;
   }

   /**
    * Sizes and places the box from the screen width and the wrapped title. It must run after title
    * and secondItem are set.
    */
   public final void layout()
   {
      // A screen 200 or more wide loses 80 pixels. Widths from 129 to 199 lose 40, and 128 or less
      // loses 10. For example, a 176-pixel screen gives a 136-pixel box.
      width = MainCanvas.screenWidth - 80;
      if(MainCanvas.screenWidth < 200)
      {
         width = MainCanvas.screenWidth - 40;
         if(MainCanvas.screenWidth <= 128)
            width = MainCanvas.screenWidth - 10;
      }
      if(title.equals(StringTable.blankTitle))
         width = MainCanvas.centerX;
      lines = MainCanvas.sizeSlot2.splitLines(title, width - 16);
      // With two lines of height 12, the height is 44. A selectable row adds fontHeight2 +
      // 15*scale, for example 14 + 15 = 29, which gives 73. The result is then raised to at least
      // fontHeight2*3 + (scale-1)*15.
      height = lines.size() * lineHeight + 20;
      contentHeight = 0;
      if(super.secondItem != null)
      {
         height += fontHeight2 + 15 * GameScreen.scale;
         contentHeight += fontHeight2 + 15 * GameScreen.scale;
      }
      if(height < fontHeight2 * 3 + (GameScreen.scale - 1) * 15)
         height = fontHeight2 * 3 + (GameScreen.scale - 1) * 15;
      x = MainCanvas.centerX - width / 2;
      // Anchors the bottom edge of the box 10 pixels above MainCanvas.bottomPad.
      y = MainCanvas.viewHeight - MainCanvas.bottomPad - height - 10;
   }

   public final void setExpanded(boolean expanded)
   {
      this.expanded = expanded;
      // The height is rebuilt from the lines alone. Expanding adds room for the icon and does not
      // add the item row.
      height = lines.size() * lineHeight + 20;
      if(this.expanded)
      {
         height += 25 * GameScreen.scale + 4;
         contentHeight += 25 * GameScreen.scale + 4;
      }
      int minHeight = fontHeight2 * 3 + (GameScreen.scale - 1) * 15;
      if(height < minHeight)
         height = minHeight;
      y = MainCanvas.viewHeight - MainCanvas.bottomPad - height - 10;
      // Restarts the 30-second clock that update() checks while expanded.
      openedTime = MainCanvas.currentTimeSeconds();
   }

   public final void paint(Graphics g)
   {
      MainCanvas.drawOverlays(g);
      // Shows only the overlays until half a second has passed since startTime. startTime counts
      // in tenths of a second.
      if(System.currentTimeMillis() / 100L - startTime < 5L)
         return;
      MainCanvas.layout.fillRoundRect(g, x, y, width, height, PagedList.colors[0], PagedList.colors[1], 0);
      if(super.secondItem != null)
         PagedList.fillBox(x + 1, y + height - (fontHeight2 + 15 * GameScreen.scale - 4), width - 2, fontHeight2, 
            15530985, g);
      if(expanded)
      {
         // Places the icon in the space left below the centred title lines.
         int cy = y + 4 + (height - contentHeight) / 2 + (lines.size() * GameScreen.keyPrev) / 2;
         cy += (height - (4 + (height - contentHeight) / 2 + (lines.size() * GameScreen.keyPrev) / 2)) / 2;
         PopupMenu.iconPainter.drawFrame(frameIndex, x + width / 2, cy, 0, 3, g);
      }
      // With items, the selected label is drawn, and arrows appear only when there are at least
      // two items. The arrow y-offset depends on MainCanvas.initPhase. Without items, the label of
      // the single secondItem is drawn instead.
      if(itemCount > 0)
      {
         MenuItem temp = (MenuItem)items.elementAt(selectedIndex);
         MainCanvas.sizeSlot0.drawText(g, temp.label, MainCanvas.centerX, y + height - (fontHeight2 + 15 * GameScreen.scale - 4) + 
             fontHeight2 / 2 - GameScreen.keyOk / 2, 
            2);
         if(itemCount > 1)
            MainCanvas.layout.drawScrollArrows(g, MainCanvas.centerX - maxItemWidth / 2 - 11, 
               (MainCanvas.initPhase != 2 ? GameScreen.keyOk / 2 : 0) + y + height - (fontHeight2 + 15 * GameScreen.scale - 4) 
                  + BaseScreen2.lastY / 2 + 1 + (MainCanvas.initPhase != 1 ? 0 : -7) + 
                  (MainCanvas.initPhase != 0 ? 0 : -3), 
               17 + maxItemWidth, scrollUpTimer / 3, scrollDownTimer / 3);
      } else
      if(super.secondItem != null)
         MainCanvas.sizeSlot0.drawText(g, ((MenuItem)super.secondItem).label, MainCanvas.centerX, y + height - 
             (fontHeight2 + 15 * GameScreen.scale - 4) + fontHeight2 / 2 - GameScreen.keyOk / 2, 
            2);
      // Title lines are centred vertically in the part of the box that excludes contentHeight.
      for(int i = 0; i < lines.size(); i++)
         MainCanvas.sizeSlot2.drawText(g, (String)lines.elementAt(i), MainCanvas.centerX, y + 4 + (height - contentHeight) / 2 - 
             (lines.size() * GameScreen.keyPrev) / 2 + i * GameScreen.keyPrev, 2);

   }

   /**
    * Command -2 opens help and -1 closes the box. Any other command goes to the current screen.
    */
   public final void onPointerDragged(int command, int param)
   {
      switch(command)
      {
      case -2: 
         Game.getInstance().showHelp();
         return;

      case -1: 
         expanded = false;
         MainCanvas.modalScreen = null;
         return;
      }
      MainCanvas.currentScreen.onPointerDragged(command, param);
   }

   /**
    * Wraps at both ends. With three items, stepping back from 0 gives 2, and stepping forward from
    * 2 gives 0. It does nothing when there are no items.
    */
   private final void moveSelection(int n)
   {
      if(itemCount > 0)
      {
         selectedIndex += n;
         if(selectedIndex < 0)
            selectedIndex = itemCount - 1;
         if(selectedIndex >= itemCount)
            selectedIndex = 0;
         super.secondItem = (MenuItem)items.elementAt(selectedIndex);
      }
   }

   public final void update()
   {
      if(expanded)
      {
         frameIndex++;
         // Cycles the icon through frames 0 to 7.
         if(frameIndex >= 8)
            frameIndex = 0;
         // After more than 30 seconds expanded, the title lines are joined with spaces and passed
         // to showMessageInt with -2.
         if(MainCanvas.currentTimeSeconds() - openedTime > 30L)
         {
            String s = "";
            for(int idx = 0; idx < lines.size(); idx++)
               s = new StringBuffer(String.valueOf(s)).append((String)lines.elementAt(idx)).append(" ").toString();

            MainCanvas.showMessageInt(s, -2, null);
         }
      }
      if(lastInputTime != -1L && System.currentTimeMillis() / 100L - lastInputTime > 0L)
         MainCanvas.keyPressed[5] = true;
      if(scrollUpTimer > 0)
         scrollUpTimer--;
      if(scrollDownTimer > 0)
         scrollDownTimer--;
      if(MainCanvas.consumeKey(4))
      {
         moveSelection(-1);
         scrollUpTimer = 5;
      } else
      if(MainCanvas.consumeKey(6))
      {
         moveSelection(1);
         scrollDownTimer = 5;
      }
      if(MainCanvas.pointerUp)
      {
         // The tap target is the selected label's width plus 20, times the scale. Without items,
         // the width of secondItem's label is used.
         int w = 0;
         if(items != null && items.size() > 0)
         {
            MenuItem temp = (MenuItem)items.elementAt(selectedIndex);
            w = MainCanvas.sizeSlot0.measureWidth(temp.label) + 20;
         } else
         if(super.secondItem != null)
            w = MainCanvas.sizeSlot0.measureWidth(((MenuItem)super.secondItem).label) + 20;
         w *= GameScreen.scale;
         if(super.secondItem != null && 
            MainCanvas.isPointerInRect(MainCanvas.centerX - w / 2, y + height - (fontHeight2 + 18 * GameScreen.scale - 4), w, fontHeight2))
         {
            MainCanvas.clearModal();
            go(super.secondItem);
            MainCanvas.pointerUp = false;
         } else
         if(MainCanvas.isPointerInRect(x + 1, y + height - (fontHeight2 + 18 * GameScreen.scale - 4), width - 2, fontHeight2))
         {
            // A positive dx means the tap was left of centre. A tap more than half the label width
            // to the left steps back, and one as far to the right steps forward.
            int dx = MainCanvas.centerX - MainCanvas.pointerX;
            if(dx > w / 2)
            {
               moveSelection(-1);
               scrollUpTimer = 5;
            } else
            if(dx < -w / 2)
            {
               moveSelection(1);
               scrollDownTimer = 5;
            }
            // pointerUp is cleared so that this tap is not handled again by later code in the same
            // frame.
            MainCanvas.pointerUp = false;
         }
      }
      super.update();
   }

   private Vector lines;
   private Vector items;
   private int selectedIndex;
   private int lineHeight;
   public long openedTime;
   public static SpriteSheet iconPainter;
   private long lastInputTime;
   private long startTime;
   private int contentHeight;
   private int fontHeight2;

}
