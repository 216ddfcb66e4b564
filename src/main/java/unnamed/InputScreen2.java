/*
 * Singleton one-line text entry screen with ok (action 0) and cancel (action 1) keys. open() feeds
 * the first key into the field and, only if text results, stores the sink and sets the static
 * inputActive flag; after that forwardKey passes keys to the field. Action 1 hands the text to the
 * sink and clears the field, while action 0 or reset() clears it and deactivates input. update()
 * ticks the field each frame and, while BlockStringDecoder.decodeMode is above 0, rewrites its
 * text through decodeText.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class InputScreen2 extends GameScreen {
    public static InputScreen2 instance;
    /**
     * Static, so one flag serves whichever instance is shown; keys reach the field only while it
     * is true.
     */
    public static boolean inputActive = false;

    public TextInputField textField;
    public TextSink callback;

    /**
     * Time of the last accepted send; it stays unchanged when no callback is set, so a later send
     * is not held back.
     */
    private long lastSendTime;

    public final void onPointerDragged(int action, int id) {
        switch (action) {
            // Action 0 discards the text; action 1 delivers it and clears the field.
            case 0:
                textField.setText("");
                inputActive = false;
                textField.setFocused(true);
                return;
            case 1:
                long now = System.currentTimeMillis();
                // ignore sends within two seconds of the previous one
                if (now - lastSendTime < 2000L) return;
                if (callback != null) {
                    callback.accept(textField.getText());
                    textField.setText("");
                    inputActive = false;
                    textField.setFocused(true);
                    lastSendTime = now;
                }
                break;
        }
    }

    public final void reset() {
        textField.setText("");
        inputActive = false;
        textField.setFocused(true);

        // When the grid screen is active and the settings are marked dirty, settings value 4 is
        // zeroed and the canvas lays itself out again, once per dirty mark.
        if (ScrollableGridScreen.active && SettingsMenu.dirty) {
            SettingsMenu.dirty = false;
            SettingsMenu.getInstance().values[4] = 0;
            MainCanvas.instance.onLayoutChanged();
        }
    }

    public InputScreen2() {
        firstItem = new MenuItem(StringTable.okLabel, 0);
        secondItem = new MenuItem(StringTable.cancelLabel, 1);

        textField = new TextInputField();
        textField.dismissOnBlur = false;
        textField.setFocused(true);
        // layoutInput must come first, since the centering below uses the fieldWidth it sets:
        // screenWidth 240 gives width 230 and fieldX 5.
        layoutInput();

        textField.fieldX = (MainCanvas.screenWidth - textField.fieldWidth) / 2;

        textField.useShortLimit();
        thirdItem = textField.getContainer();
    }

    public final void layoutInput() {
        // The field sits 5 pixels above the bottom pad, raised by 2 * scale more on the grid
        // screen.
        textField.fieldY = MainCanvas.viewHeight - MainCanvas.bottomPad - textField.fieldHeight - 5;

        if (ScrollableGridScreen.active) {
            textField.fieldY -= 2 * GameScreen.scale;
        }

        textField.fieldWidth = MainCanvas.screenWidth - 10;
    }

    public final void forwardKey(int key) {
        if (inputActive) {
            textField.handleKeyPress(key);
        }
    }

    public static InputScreen2 getInstance() {
        if (instance == null) {
            instance = new InputScreen2();
        }
        return instance;
    }

    public final void open(int initialKey, TextSink sink) {
        // Does nothing while a sub screen is open, so neither the key nor the sink is taken.
        if (MainCanvas.subScreen != null) return;

        textField.handleKeyPress(initialKey);
        // A key that leaves the field empty does not activate input or replace the sink.
        if (!textField.getText().equals("")) {
            callback = sink;
            inputActive = true;
        }

        layoutInput();
    }

    public final void update() {
        textField.tick();

        if (BlockStringDecoder.decodeMode > 0) {
            textField.setText(BlockStringDecoder.decodeText(textField.getText()));
        }

        if (ScrollableGridScreen.active && MainCanvas.initPhase != 0) {
            MainCanvas.layout.handleSoftKeys(firstItem, secondItem, thirdItem);
        } else {
            super.update();
        }
    }

    public final void paint(Graphics g) {
        if (ScrollableGridScreen.active) {
            ScrollableGridScreen.paintSoftKeys(g, firstItem, secondItem, thirdItem);
        } else {
            super.paint(g);
        }

        // The field is drawn after the soft keys so it stays on top.
        textField.paint(g);
    }
}
