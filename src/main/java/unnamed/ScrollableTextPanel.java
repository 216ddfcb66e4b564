/*
 * Holds word-wrapped chat lines, capped at 100, and paints only the rows visible in the view.
 * update() folds key, drag and fling input into scrollTarget, and scrollPos then eases toward it.
 * Position, target, spring and range are static, so every panel shares one scroll state. The chat
 * list's selected panel keeps it current through updateScrollRange, and reset returns it to the
 * top.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class ScrollableTextPanel {
   public boolean changed;
   public String title;
   public MenuItem item;
   public MenuItem parent;
   public Vector lines = new Vector();
   public String pendingText = "";
   public int mode;
   public boolean withBar;
   public int viewHeight;
   /**
    * Read once when the class loads, so later font changes are not picked up.
    */
   private static int lineHeight = MainCanvas.sizeSlot3.getLineHeight();
   public static int scrollTarget;
   private static int scrollPos;
   private static int springVel;
   private static int springForce;
   public static int maxScroll;
   /**
    * scrollPos at the moment of the press; drag offsets are added to it.
    */
   private int touchStart = 0;
   private int flingVel;
   private int dragStartY;
   private boolean dragging = false;
   /**
    * Counts update calls; drag samples are stamped with it so fling speed can be measured in
    * frames.
    */
   private long frameCount;
   private long dragStartFrame;

   public ScrollableTextPanel(String title, int mode, MenuItem item, MenuItem parent, boolean withBar) {
      this.title = title;
      this.mode = mode;
      this.item = item;
      this.withBar = withBar;
      // A null parent falls back to the chat list's addButton when the list exists; otherwise
      // parent stays null.
      if (parent == null && ChatListScreen.instance != null) {
         this.parent = ChatListScreen.instance.addButton;
      } else {
         this.parent = parent;
      }

      this.computeViewHeight();
      this.reset();
      this.changed = true;
   }

   private void computeViewHeight() {
      // For example, with width 300, cursorColor 20 and fontHeight 12, and no input bar, the view
      // height is 300 - 20 - 24 - 7 = 249.
      this.viewHeight = (PagedList.getInstance().width - PagedList.cursorColor - (GameScreen.fontHeight << 1) - 7) - (this.withBar ? ChatListScreen.inputField.fieldHeight : 0);
   }

   public final void logEntry(String username, String text) {
      this.changed = true;
      // The name and the text are joined by a separator decoded through ServerRequests.xorText.
      this.addLines(username + ServerRequests.xorText((15 * 13 + (4 + (4 + 4))) / (15 << 2), "e(") + text);
      MessageMonitor.onMessage(username, text);
   }

   public final void addLines(String text) {
      Vector wrapped;
      // The wrap width is screenWidth minus twice marginX, 30, and 10 per scale step above 1; for
      // example 240 - (10 + 30 + 0) = 200.
      int size = (wrapped = MainCanvas.sizeSlot3.splitLines(text, MainCanvas.screenWidth - ((ChatListScreen.marginX << 1) + 30 + 10 * (GameScreen.scale - 1)))).size();

      for(int i = 0; i < size; ++i) {
         this.lines.addElement(wrapped.elementAt(i));
         // One oldest line is dropped for each line added beyond 100.
         if (this.lines.size() > 100) {
            this.lines.removeElementAt(0);
         }
      }

      // Only the selected panel updates the range, because ScrollBar and maxScroll are shared.
      if (ChatListScreen.getInstance().getItem(ChatListScreen.getInstance().selectedIndex) == this) {
         this.updateScrollRange();
      }

   }

   public final void updateScrollRange() {
      int totalSize = this.lines.size();
      ScrollBar.getInstance().setRange(totalSize * lineHeight, this.viewHeight);
      // For example, 30 lines at 15 px in a 249 px view give a maxScroll of 201; short content
      // clamps it to 0.
      if ((maxScroll = totalSize * lineHeight - this.viewHeight) < 0) {
         maxScroll = 0;
      }

      // If the view was within one line of the bottom, it follows newly added lines.
      if (GameUtils.abs(scrollTarget - maxScroll) <= lineHeight) {
         scrollTarget = maxScroll;
      }

   }

   public final void paint(Graphics g) {
      ScrollBar.getInstance().drawBackground(g, MainCanvas.screenWidth - 50);
      g.setClip(0, 0, MainCanvas.screenWidth - (ChatListScreen.marginX << 1), this.viewHeight + 4);
      // The translate lets lines be drawn in content coordinates.
      g.translate(0, -scrollPos);
      int startLine;
      // Only visible rows are drawn. With scrollPos 201 and lineHeight 15, the loop draws rows 13
      // to 29. Overscroll above the top clamps the start to 0.
      if ((startLine = scrollPos / lineHeight) < 0) {
         startLine = 0;
      }

      int endLine;
      if ((endLine = startLine + this.viewHeight / lineHeight + 1) > this.lines.size()) {
         endLine = this.lines.size();
      }

      for(int i = startLine; i < endLine; ++i) {
         String line = (String)this.lines.elementAt(i);
         MainCanvas.sizeSlot3.drawText(g, line, 10 * GameScreen.scale, i * lineHeight + 5, 0);
      }

   }

   public final void update() {
      ++this.frameCount;
      boolean keyScrolled = false;
      // Holding key 2 or key 8 moves the target by one line per frame.
      if (MainCanvas.keyHeld[2]) {
         keyScrolled = true;
         scrollTarget -= lineHeight;
      } else if (MainCanvas.keyHeld[8]) {
         scrollTarget += lineHeight;
         keyScrolled = true;
      }

      if (MainCanvas.pointerPressedThisFrame) {
         // The press flag is cleared so it is handled once, and any fling is cancelled.
         MainCanvas.pointerPressedThisFrame = false;
         this.touchStart = scrollPos;
         this.dragging = true;
         this.flingVel = 0;
      }

      if (this.dragging) {
         if (MainCanvas.pointerDown) {
            // Every third frame the pointer y and the frame are sampled, so the fling is measured
            // over the last few frames.
            if (MainCanvas.frameCounter % 3 == 0) {
               this.dragStartY = MainCanvas.pointerY;
               this.dragStartFrame = this.frameCount;
            }

            this.flingVel = 0;
            if ((scrollTarget = this.touchStart + MainCanvas.getDragY()) < 0 || scrollTarget > maxScroll) {
               // Dragging past either bound moves only half as far, which gives a rubber-band
               // effect.
               scrollTarget = this.touchStart + MainCanvas.getDragY() / 2;
            }

            // While dragging, the position follows the finger directly without easing.
            scrollPos = scrollTarget;
         }

         if (MainCanvas.pointerUp) {
            int elapsed = (int)(this.frameCount - this.dragStartFrame);
            int delta;
            if (GameUtils.abs(delta = this.dragStartY - MainCanvas.pointerY) > 40) {
               if (elapsed < 10 && scrollTarget > 0 && scrollTarget < maxScroll) {
                  // A fling needs more than 40 px since the last sample, fewer than 10 frames and
                  // a target inside the bounds. For example, 60 px over 2 frames gives 60 / 2 * 10
                  // = 300.
                  this.flingVel = delta / elapsed * 10;
               }
            }

            // Without a new sample, a later release measures a long elapsed time, so it cannot
            // fling.
            this.dragStartFrame = -1L;
         }
      }

      // Key scrolling clamps to the bounds immediately, unlike dragging.
      if (keyScrolled) {
         if (scrollTarget < 0) {
            scrollTarget = 0;
         }

         if (scrollTarget > maxScroll) {
            scrollTarget = maxScroll;
         }
      }

      if (this.flingVel != 0) {
         if (scrollPos < 0 || scrollPos > maxScroll) {
            // Outside the bounds, the fling loses a quarter of its speed each frame and moves at
            // speed / 20.
            this.flingVel -= this.flingVel / 4;
            scrollPos += this.flingVel / 20;
            if (this.flingVel / 10 <= 1) {
               this.flingVel = 0;
            }
         }

         if (scrollPos < 0) {
            // Overscroll stops at half the view height; the fling then ends and the target returns
            // to the bound.
            if (scrollPos < -this.viewHeight / 2) {
               scrollPos = -this.viewHeight / 2;
               scrollTarget = 0;
               this.flingVel = 0;
            }
         } else if (scrollPos > maxScroll) {
            if (scrollPos > maxScroll + this.viewHeight / 2) {
               scrollPos = maxScroll + this.viewHeight / 2;
               scrollTarget = maxScroll;
               this.flingVel = 0;
            }
         } else {
            // Inside the bounds, a speed of 300 moves 30 px and then decays to 270.
            scrollPos += this.flingVel / 10;
         }

         // The target tracks the position during a fling so easing does not pull against it.
         scrollTarget = scrollPos;
         this.flingVel -= this.flingVel / 10;
         if (this.flingVel / 10 == 0) {
            this.flingVel = 0;
         }
      } else if (scrollPos < 0) {
         // Without a fling, an overscrolled view springs back to the nearer bound.
         scrollTarget = 0;
      } else if (scrollPos > maxScroll) {
         scrollTarget = maxScroll;
      }

      // ease scrollPos toward scrollTarget in 1/16 steps, carrying the remainder
      if (scrollPos != scrollTarget) {
         // For example, a gap of 20 adds 80 to springVel and moves 80 >> 4 = 5 px, with nothing
         // left over.
         springForce = scrollTarget - scrollPos << 2;
         springVel += springForce;
         scrollPos += springVel >> 4;
         springVel &= 15;
      }

      ScrollBar.getInstance().setOffset(scrollPos, scrollTarget);
   }

   public final void reset() {
      this.computeViewHeight();
      // The shared position is zeroed before updateScrollRange recomputes maxScroll.
      scrollPos = 0;
      scrollTarget = 0;
      this.updateScrollRange();
      // This overrides updateScrollRange's snap to the bottom, so the panel opens at the top.
      scrollTarget = scrollPos;
   }
}
