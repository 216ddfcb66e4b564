/*
 * Shows a popup list with a header box, a tiled inner frame and selectable rows. update reads keys
 * and pointer input: keys move the selection with wraparound, drags move scrollY directly,
 * releases can start a fling or activate a row, and a release outside the panel closes it. onShow3
 * runs the per-frame motion: it decays a fling, caps overscroll and eases renderOffset toward
 * scrollY with a fixed-point spring. paint draws the rows shifted by renderOffset, and the
 * inherited pressed flag both hides the highlight and blocks activation.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScrollPanel extends DisplayScreen
{
    private int x;
    private int y;
    private int width;
    private int height;
    private int innerX;
    private int innerY;
    private int innerWidth;
    private int innerHeight;
    private int itemHeight;
    /**
     * This is an index into items; key moves wrap it around, and pointer hits only set it to a row
     * that exists.
     */
    private int selectedIndex;
    public static SpriteSheet tileImage;
    private Vector items;
    private int dragStart;
    private int lastPointerY;
    /**
     * This counts the frames left before a short tap activates the selection; onShow3 counts it
     * down and fires when it reaches 0.
     */
    private int closeDelay;
    private int lastY;
    private boolean dragging;
    private boolean wasMoving;
    /**
     * This counts update calls, and the press, sample and hold times are all measured in these
     * frames, not in milliseconds.
     */
    private long frameTime;
    private long pressTime;
    private long sampleTime;
    /**
     * This is the fling speed set on release; onShow3 turns it into movement and decays it every
     * frame.
     */
    private int velocity;
    /**
     * This is the target scroll position; renderOffset is eased toward it and is the value paint
     * actually translates by.
     */
    private int scrollY;
    private int renderOffset;
    /**
     * This is the spring accumulator; its low 4 bits carry the fraction of a unit not yet applied.
     */
    private int springVelocity;
    private int springForce;

    /**
     * Frames are 20 units square times the screen scale; a file the project does not hold loads
     * blank.
     */
    static
    {
        try
        {
            tileImage = new SpriteSheet(ResourceArchive.loadImage(new StringBuffer(String.valueOf(StringTable.getEntry()))
                                                                              .append(ServerRequests.xorText(((11 << 3) + (4 + 4)) /
                                                                                      (11 + 11), "/{sxa\"fp8$*l8<2b 7res")).toString(), 20 * GameScreen.scale, 20 * GameScreen.scale),
                                        20 * GameScreen.scale, 20 * GameScreen.scale);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public final void onKeyReleased(int key)
    {
        // Key 0 activates the selected row, and key 1 closes the popup by clearing
        // MainCanvas.popupScreen.
        switch (key)
        {
            case 0:
            {
                this.activateSelected();

                return;
            }
            case 1:
            {
                MainCanvas.popupScreen = null;
            }
        }
    }

    public final void onShow3()
    {
        // A tap registered in update sets this to 5, and the selection is activated on the call
        // that brings it to 0.
        if (this.closeDelay > 0)
        {
            --this.closeDelay;

            if (this.closeDelay == 0)
            {
                this.activateSelected();
            }
        }

        ScrollPanel panel = this;
        int hasOffset = 0;

        if (panel.velocity != 0)
        {
            if (panel.renderOffset < 0)
            {
                hasOffset = 1;
            }
            else if (((int) panel.renderOffset) > 0)
            {
                hasOffset = 1;
            }

            // While the list is away from its rest position, the fling loses a quarter each frame
            // and moves by a twentieth; velocity 100 becomes 75 and renderOffset moves by 3.
            if (hasOffset != 0)
            {
                panel.velocity = panel.velocity - panel.velocity / 4;
                panel.renderOffset = panel.renderOffset + panel.velocity / 20;

                if (panel.velocity / 10 <= 1)
                {
                    panel.velocity = 0;
                }
            }

            if (((int) panel.renderOffset) < 0)
            {
                // Upward overscroll is capped at half the inner height, so an innerHeight of 120
                // stops renderOffset at -60 and ends the fling.
                if (panel.renderOffset < -(panel.innerHeight / 2))
                {
                    panel.renderOffset = -(panel.innerHeight / 2);
                    panel.scrollY = 0;
                    panel.velocity = 0;
                }
            }
            else if (((int) panel.renderOffset) > 0)
            {
                if (panel.renderOffset < 0 + panel.innerHeight / 2)
                {
                    panel.renderOffset = 0 + panel.innerHeight / 2;
                    panel.scrollY = 0;
                    panel.velocity = 0;
                }
            }
            else
            {
                // At an offset of exactly zero, the list moves by a tenth of the velocity for this
                // frame.
                panel.renderOffset = panel.renderOffset + panel.velocity / 10;
            }

            // scrollY follows the fling, so the spring step below finds no gap to correct while
            // the fling runs.
            panel.scrollY = (int) panel.renderOffset;
            // GameUtils friction removes a tenth each step, and velocity is zeroed once velocity/10
            // reaches 0, which is below 10.
            panel.velocity -= panel.velocity / 10;

            if (panel.velocity / 10 == 0)
            {
                panel.velocity = 0;
            }
        }
        else
        {
            // Without a fling, a negative offset gets target 0, so the spring pulls the list back
            // to the top; a positive offset becomes the new target.
            if (((int) panel.renderOffset) < 0)
            {
                panel.scrollY = 0;
            }
            else if (((int) panel.renderOffset) > 0)
            {
                panel.scrollY = (int) panel.renderOffset;
            }
        }

        if (((int) panel.renderOffset) != ((int) panel.scrollY))
        {
            // The force is four times the gap, and velocity is applied in sixteenths. A target of
            // 40 from 0 gives force 160, moves renderOffset by 10 and leaves springVelocity at 0.
            // The next frame's gap of 30 then moves it by 7 and keeps 8.
            panel.springForce = ((int) panel.scrollY) - ((int) panel.renderOffset) << 2;
            panel.springVelocity += panel.springForce;
            panel.renderOffset += panel.springVelocity >> 4;
            // Masking with 15 keeps exactly the remainder that the shift by 4 dropped, for
            // negative sums too, so sub-unit motion carries into the next frame.
            panel.springVelocity &= 15;
        }
    }

    public final void update()
    {
        super.update();
        ++this.frameTime;
        int keyMoved = 0;

        // Keys 2 and 8 step the selection up and down with wraparound; with 5 items, going up from
        // 0 lands on 4 and going down from 4 lands on 0.
        if (MainCanvas.consumeKey(2))
        {
            --this.selectedIndex;

            if (this.selectedIndex < 0)
            {
                this.selectedIndex = this.items.size() - 1;
            }

            keyMoved = 1;
        }
        else if (MainCanvas.consumeKey(8))
        {
            ++this.selectedIndex;

            if (this.selectedIndex >= this.items.size())
            {
                this.selectedIndex = 0;
            }

            keyMoved = 1;
        }

        if (MainCanvas.pointerPressedThisFrame)
        {
            this.lastY = MainCanvas.pressY;
            this.wasMoving = false;

            // Only a press inside the inner list area starts a drag, and the press flag is cleared
            // so nothing else handles that press.
            if (MainCanvas.isPointInRect(this.x + this.innerX, this.y + this.innerY, this.innerWidth, this.innerHeight))
            {
                // A press that interrupts a running fling is remembered, so a later short hold
                // does not clear pressed.
                if (this.velocity != 0)
                {
                    this.wasMoving = true;
                }

                MainCanvas.pointerPressedThisFrame = false;
                this.dragStart = this.scrollY;
                this.pressTime = this.frameTime;
                this.dragging = true;
            }
        }

        if (this.dragging)
        {
            // delta is the pointer movement since the last frame; it is positive when the pointer
            // moves up, which raises scrollY.
            int delta = this.lastY - MainCanvas.pointerY;
            this.lastY = MainCanvas.pointerY;
            long heldFrames = this.frameTime - this.pressTime;

            if (MainCanvas.pointerDown)
            {
                // On every second frame the pointer position and time are sampled; they are the
                // starting point for the fling speed on release.
                if (this.frameTime % 2 == 0)
                {
                    this.lastPointerY = MainCanvas.pointerY;
                    this.sampleTime = this.frameTime;
                }

                this.velocity = 0;

                if (Math.abs(delta) < 10 * GameScreen.scale)
                {
                    // While the pointer is nearly still, the row under it becomes the selection.
                    // With scale 1, y plus innerY of 50, itemHeight 20, scrollY 0 and pointerY 95,
                    // the row is (0 + 95 - 60) / 20 = 1.
                    int listTop = this.y + this.innerY + 10 * GameScreen.scale;
                    int rowHeight = this.itemHeight;
                    int scroll = this.scrollY;
                    int row = (((int) scroll) + (MainCanvas.pointerY - listTop)) / rowHeight;

                    if (row >= 0)
                    {
                        if (row < this.items.size())
                        {
                            this.selectedIndex = row;
                        }
                    }
                }

                // A total drag of at least 10 scaled units marks the gesture as a scroll by
                // setting pressed.
                if (GameUtils.abs(MainCanvas.getDragY()) >= 10 * GameScreen.scale)
                {
                    super.pressed = true;
                }
                else if ((heldFrames > 3) && (heldFrames < 8))
                {
                    int listTop = this.y + this.innerY + 10 * GameScreen.scale;
                    int rowHeight = this.itemHeight;
                    int scroll = this.scrollY;
                    int row = (((int) scroll) + (MainCanvas.pointerY - listTop)) / rowHeight;

                    if (row >= 0)
                    {
                        if (row < this.items.size())
                        {
                            if (!this.wasMoving)
                            {
                                super.pressed = false;
                            }
                        }
                    }
                }

                if (this.scrollY >= 0)
                {
                    if (this.scrollY <= 0)
                    {
                        // The list moves by half the pointer movement, and dragStart follows it so
                        // each frame adds only its own delta.
                        this.scrollY = this.dragStart + delta / 2;
                        this.dragStart = this.scrollY;
                    }
                    else
                    {
                        this.scrollY = this.dragStart + delta / 2;
                        this.dragStart = this.scrollY;
                    }
                }
                else
                {
                    this.scrollY = this.dragStart + delta / 2;
                    this.dragStart = this.scrollY;
                }

                // During a drag the drawn offset jumps straight to scrollY instead of easing
                // toward it.
                this.renderOffset = this.scrollY;
            }

            if (MainCanvas.pointerUp)
            {
                // Only a release inside the panel ends the drag; after a release outside it,
                // dragging stays set.
                if (MainCanvas.isPointInRect(this.x, this.y, this.width, this.height))
                {
                    this.wasMoving = false;
                    int sampleFrames = ((int) (this.frameTime - this.sampleTime));
                    int distance = this.lastPointerY - MainCanvas.pointerY;

                    // A fling needs more than 40 units since the last sample, fewer than 10 frames
                    // and a scroll of at least 0; 60 units over 2 frames gives a velocity of 300.
                    if (GameUtils.abs(distance) > 40)
                    {
                        if ((sampleFrames < 10) && (this.scrollY >= 0))
                        {
                            this.velocity = distance / sampleFrames * 10;
                        }
                    }

                    this.sampleTime = -1;

                    // A release with little movement counts as a tap. After a hold of 4 frames or
                    // less it is queued through closeDelay; after a longer hold it activates at
                    // once unless the gesture became a scroll.
                    if (Math.abs(delta) < 10 * GameScreen.scale)
                    {
                        if (heldFrames <= 4)
                        {
                            super.pressed = false;
                            this.closeDelay = 5;
                        }
                        else if (!super.pressed)
                        {
                            this.activateSelected();
                        }
                    }

                    this.dragging = false;
                    MainCanvas.pointerUp = false;
                }
            }
        }
        else if (MainCanvas.pointerUp)
        {
            // A release outside the panel while no drag is active dismisses the popup.
            if (!MainCanvas.isPointInRect(this.x, this.y, this.width, this.height))
            {
                MainCanvas.pointerUp = false;
                MainCanvas.popupScreen = null;
            }
        }

        if (keyMoved != 0)
        {
            // Keyboard moves centre the selected row, scrollY = index*itemHeight - innerHeight/2 +
            // itemHeight/2. A negative result is reset to 0.
            this.scrollY = this.selectedIndex * this.itemHeight - this.innerHeight / 2 + this.itemHeight / 2;

            if (this.scrollY > 0)
            {
                if (this.scrollY >= 0)
                {
                    return;
                }
            }

            this.scrollY = 0;
        }
    }

    private void activateSelected()
    {
        if (((byte[]) null)[this.selectedIndex] == 0)
        {
            MainCanvas.popupScreen = null;
        }
        else
        {
            MainCanvas.showDefaultMessage();
        }

        ((MenuItem) this.items.elementAt(this.selectedIndex)).activate();
    }

    public final void paint(Graphics graphics)
    {
        // Overlays and the button frame are drawn first; then the origin moves to the panel
        // corner, so every later coordinate is panel-relative.
        MainCanvas.drawOverlays(graphics);
        MainCanvas.layout.drawButtonFrame(graphics, this.x, this.y, this.width, this.height, 0);
        graphics.translate(this.x, this.y);
        graphics.setColor(0xA9B9B);
        // The header box is an outer fill inset by 12 scaled units with an inner fill inset by 15,
        // which leaves a 3-unit border.
        graphics.fillRect(12 * GameScreen.scale, 12 * GameScreen.scale, this.width - 24 * GameScreen.scale, 50 * GameScreen.scale);
        graphics.setColor(0xC0FFF8);
        graphics.fillRect(15 * GameScreen.scale, 15 * GameScreen.scale, this.width - 30 * GameScreen.scale, 44 * GameScreen.scale);
        int line = 0;

        while (line < ((Object[]) null).length)
        {
            MainCanvas.sizeSlot3.drawText(graphics, null, 20 * GameScreen.scale,
                                 12 * GameScreen.scale + 25 * GameScreen.scale - ((Object[]) null).length * GameScreen.keyPrev / 2 + line *
                                         GameScreen.keyPrev, 0);
            ++line;
        }

        GameModel model = MapConstants.findModel(0);
        MainCanvas.sizeSlot0.drawText(graphics, null, this.innerX / 2,
                             this.innerY + this.innerHeight / 2 - GameScreen.keyOk - 20 * GameScreen.scale, 2);
        model.paintAt(graphics, this.innerX / 2, this.innerY + this.innerHeight / 2 + ((Component) model).flags, true);
        int left = this.innerX;
        int top = this.innerY;
        int frameWidth = this.innerWidth;
        int frameHeight = this.innerHeight;
        SpriteSheet sheet = ScrollPanel.tileImage;
        // The inner frame is built from tile sheet frames: 0, 2, 5 and 7 are drawn at the corners,
        // 1 and 6 along the top and bottom, and 3 and 4 down the sides.
        sheet.drawRow(0, left, top, 0, graphics);
        sheet.drawRow(2, left + frameWidth - sheet.frameWidth, top, 0, graphics);
        sheet.drawRow(5, left, top + frameHeight - sheet.frameHeight, 0, graphics);
        sheet.drawRow(7, left + frameWidth - sheet.frameWidth, top + frameHeight - sheet.frameHeight, 0, graphics);
        int column = 0;

        // Whole edge tiles fill the space between the corners; a width of 110 with 20-unit tiles
        // draws 3 tiles, at 20, 40 and 60.
        while (column < (frameWidth - (sheet.frameWidth << 1)) / sheet.frameWidth)
        {
            sheet.drawRow(1, left + (column + 1) * sheet.frameWidth, top, 0, graphics);
            sheet.drawRow(6, left + (column + 1) * sheet.frameWidth, top + frameHeight - sheet.frameHeight, 0, graphics);
            ++column;
        }

        // One more edge tile is placed flush against the right corner to cover any remainder; at
        // width 110 it spans 70 to 90, which closes the gap from 80 to 90.
        sheet.drawRow(1, left + frameWidth - (sheet.frameWidth << 1), top, 0, graphics);
        sheet.drawRow(6, left + frameWidth - (sheet.frameWidth << 1), top + frameHeight - sheet.frameHeight, 0, graphics);
        int row = 0;

        // The side edges use the same scheme vertically, with a final tile placed against the
        // bottom corners.
        while (row < (frameHeight - (sheet.frameHeight << 1)) / sheet.frameHeight)
        {
            sheet.drawRow(3, left, top + (row + 1) * sheet.frameHeight, 0, graphics);
            sheet.drawRow(4, left + frameWidth - sheet.frameWidth, top + (row + 1) * sheet.frameHeight, 0, graphics);
            ++row;
        }

        sheet.drawRow(3, left, top + frameHeight - (sheet.frameHeight << 1), 0, graphics);
        sheet.drawRow(4, left + frameWidth - sheet.frameWidth, top + frameHeight - (sheet.frameHeight << 1), 0, graphics);
        graphics.setColor(0x43C4C3);
        graphics.fillRect(left + sheet.frameWidth, top + sheet.frameHeight, frameWidth - (sheet.frameWidth << 1), frameHeight - (sheet.frameHeight << 1));
        graphics.translate(this.innerX, this.innerY);
        // Rows are clipped to the inner rectangle and shifted up by renderOffset, so scrolling is
        // only this translation.
        graphics.setClip(0, 0, this.innerWidth, this.innerHeight);
        graphics.translate(0, -this.renderOffset);
        int index = 0;

        while (index < this.items.size())
        {
            MenuItem item = ((MenuItem) this.items.elementAt(index));

            // The selected row is highlighted only while pressed is false.
            if ((index == this.selectedIndex) && (!super.pressed))
            {
                graphics.setColor(0xA0E2BA);
                graphics.fillRect(4 * GameScreen.scale, 10 * GameScreen.scale + index * this.itemHeight, this.innerWidth - 8 * GameScreen.scale,
                               this.itemHeight);
            }

            // Rows start 10 scaled units below the top, and each label sits half a row down, less
            // half of GameScreen.keyOk.
            MainCanvas.sizeSlot0.drawText(graphics, item.label, 10 * GameScreen.scale,
                                 10 * GameScreen.scale + index * this.itemHeight + this.itemHeight / 2 - GameScreen.keyOk / 2, 0);
            ++index;
        }

        super.paint(graphics);
    }
}
