/*
 * Modal dialog that shows wrapped text in a frame above a text input box, optionally with an
 * image, and installs itself as MainCanvas.modalScreen. show and showWithCallback both go through
 * init, which sizes the frame, wraps the lines, builds a new input box and adds a close item with
 * command 120. show then adds a confirm item carrying a command number, and showWithCallback adds
 * one bound to an action unless Messages dispatches the text first. layout and paint use the same
 * bottom offset taken from touch slot 0, so the frame, the text and the box line up.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MessageDialog extends AbstractSprite {

    private String[] lines;

    public TextInputField box = new TextInputField();

    private Action onClose;

    private Image image;
    private int textWidth;
    private int imageHeight;

    public MessageDialog()
    {
        box.dismissOnBlur = false;
    }

    /**
     * Command 120 belongs to the close item made in init and clears the modal screen; every other
     * command is passed on to the current screen.
     */
    public final void onPointerDragged(int touchMode, int viewHeight) {
        switch (touchMode) {
            case 120:
                MainCanvas.modalScreen = null;
                break;
            default:
                MainCanvas.currentScreen.onPointerDragged(touchMode, viewHeight);
        }
    }

    public final void setImage(Image image) {
       this.image = image;
       // The image height is added to the height that init set rather than replacing it, so the
       // frame grows by the image before the box is placed again.
       imageHeight += image.getHeight();
       layout();
       // the canvas draws the dialog again with its new image
       MainCanvas.instance.repaint();
    }

    public final void layout()
    {
       box.fieldX = MainCanvas.centerX - box.fieldWidth / 2;
       int height = MainCanvas.screenHeight;
       // This reduces to touch slot 0's top minus 5, minus the box height, minus 8; with slot 0 at
       // 290 and a 30-pixel box, fieldY is 247.
       box.fieldY = height
                - (height - MainCanvas.touchSlots[0].posY + 5) 
                - box.fieldHeight - 8;

    }

    public final void show(String text, int option, int flags) {
        init(text, flags);
        secondItem = new MenuItem(StringTable.labelConfirm, option);
        MainCanvas.modalScreen = this;
        box.setFocused(true);
    }

    private final void init(String text, int option) {
        image = null;
        // The frame starts at the screen width minus 40, narrows to the text width plus 20 when
        // that is smaller, and is never less than half the screen; on a 240-wide screen, text 60
        // wide gives 200, then 80, then 120.
        textWidth = MainCanvas.screenWidth - 40;
        imageHeight = 70 * GameScreen.scale;

        if (MainCanvas.sizeSlot0.measureWidth(text) + 20 < textWidth) {
            textWidth = MainCanvas.sizeSlot0.measureWidth(text) + 20;
        }

        if (textWidth < MainCanvas.screenWidth / 2) {
            textWidth = MainCanvas.screenWidth / 2;
        }

        // Lines are wrapped 20 pixels narrower than the frame to leave padding at the sides.
        lines = MainCanvas.sizeSlot0.wrapText(text, textWidth - 20);

        // A fresh box replaces the one from the constructor or the previous show, so the text is
        // empty and the mode is newly set each time the dialog opens.
        box = new TextInputField();
        box.dismissOnBlur = false;
        box.fieldWidth = textWidth - 10;
        layout();
        box.setText("");
        box.setMode(option);
        firstItem = new MenuItem(StringTable.labelClose, 120);
        MainCanvas.modalScreen = this;
    }

    public final void showWithCallback(String text, Action action, int flags) {
        // When the text contains the decoded marker, flags is forced to 1 before init passes it to
        // the box as its mode.
        if (text.indexOf(StringDecoderA.xorDecode(2, 111, "8-\u1ef932l\u00f3\u007f>4\"")) != -1) {
            flags = 1;
        }

        // If Messages accepts the text and action, the dialog is not initialised or shown at all.
        if (!Messages.getInstance().dispatch(text, action)) {
            init(text, flags);
            onClose = action;
            secondItem = new MenuItem(StringTable.labelConfirm, onClose);
            MainCanvas.modalScreen = this;
        }
    }

    public final void paint(Graphics g) {
        MainCanvas.drawOverlays(g);

        MainCanvas.layout.drawButtonFrame(g, 
                                MainCanvas.centerX - textWidth / 2, 
                                MainCanvas.screenHeight - imageHeight - ((MainCanvas.screenHeight
                                - MainCanvas.touchSlots[0].posY + 5)), 
                                textWidth, 
                                imageHeight, 
                                0);

        // The text block is centred in the frame space above the box: half the line count times
        // the line height GameScreen.keyOk is taken off, and then half a line more.
        int textY = MainCanvas.screenHeight - imageHeight - (MainCanvas.screenHeight
                            - MainCanvas.touchSlots[0].posY + 5)
                            + (imageHeight - box.fieldHeight - 8) / 2 - (lines.length >> 1) * GameScreen.keyOk
                            - GameScreen.keyOk / 2;

        if (image != null) {
            g.drawImage(image, MainCanvas.centerX, box.fieldY - image.getHeight() / 2 - 5 * GameScreen.scale, 3);
            // When there is an image, it is drawn centred just above the box and the text moves up
            // by half its height to make room.
            textY -= image.getHeight() / 2;
        }

        for (int i = 0; i < lines.length; textY += GameScreen.keyOk) {
            MainCanvas.sizeSlot0.drawText(g, lines[i], MainCanvas.centerX, textY, 2);
            i++;
        }

        box.paint(g);

        // While ScrollableGridScreen is active, the status bar and soft keys are drawn here
        // instead of by the superclass.
        if (ScrollableGridScreen.active) {
            MainCanvas.drawOverlays(g);
            MainCanvas.layout.drawStatusBar(g);
            MainCanvas.layout.drawSoftKeyLabels(g, firstItem, secondItem, thirdItem);
        } else {
            super.paint(g);
        }
    }

    public final void onKeyPressed(int keyCode) {
        box.handleKeyPress(keyCode);
    }

    public final void update() {
        box.tick();

        if (box.isFocused()) {
            // While the box has focus, its container takes the place of the third soft-key item.
            thirdItem = box.getContainer();
        }

        if (ScrollableGridScreen.active && MainCanvas.initPhase != 0) {
            MainCanvas.layout.handleSoftKeys(firstItem, secondItem, thirdItem);
        } else {
            super.update();
        }
    }
}
