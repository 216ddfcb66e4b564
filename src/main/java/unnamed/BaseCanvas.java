/*
 * A Canvas base that makes the platform paint, pointer and key callbacks final and forwards them
 * to hooks that subclasses override, with render the only one they must supply. A static
 * initializer reads the menu key code once, when the class loads, from a record store. Pressing
 * that key flips the shared paused flag and runs a MacroPlayer, and a repeat of it runs a
 * SettingsForm3.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public abstract class BaseCanvas extends Canvas {
    public static boolean paused = false;
    public static int menuKeyCode;

    static {
        // Stays 0 when the store is absent, holds a record count other than 3, or its third record
        // is not a number.
        menuKeyCode = 0;

        try {
            RecordStore store;
            if ((store = RecordStore.openRecordStore(EncodedStrings.listLabels[16].concat("205"), false)) != null) {
                if (store.getNumRecords() == 3) {
                    byte[] record = store.getRecord(3);
                    // The third record is read as decimal text, so bytes spelling "12" give key
                    // code 12.
                    menuKeyCode = Integer.parseInt(new String(record));
                }
            }

            if (store != null) {
                store.closeRecordStore();
            }
        } catch (NumberFormatException e) {
        } catch (RecordStoreException e) {
        }

    }

    public int getWidth() {
        return super.getWidth();
    }

    public int getHeight() {
        return super.getHeight();
    }

    public final void paint(Graphics graphics) {
        this.render(graphics);
    }

    public final void pointerDragged(int x, int y) {
        this.onDrag(x, y);
    }

    public final void pointerPressed(int x, int y) {
        this.onPress(x, y);
    }

    public final void pointerReleased(int x, int y) {
        this.onRelease(x, y);
    }

    public void onDrag(int x, int y) {
    }

    public void onPress(int x, int y) {
    }

    public void onRelease(int x, int y) {
    }

    public abstract void render(Graphics graphics);

    /**
     * The menu key toggles pause and runs a MacroPlayer instead of passing the key on; other keys
     * go to onKeyDown.
     */
    public final void keyPressed(int keyCode) {
        if (keyCode == menuKeyCode) {
            // The flag is static, so the toggle is shared by every BaseCanvas subclass instance.
            paused = !paused;
            (new MacroPlayer(paused)).execute();
        } else {
            this.onKeyDown(keyCode);
        }
    }

    public final void keyReleased(int keyCode) {
        this.onKeyUp(keyCode);
    }

    public final void keyRepeated(int keyCode) {
        // When no menu key was stored (0), key code -10 stands in for it here.
        if (keyCode == menuKeyCode || menuKeyCode == 0 && keyCode == -10) {
            (new SettingsForm3()).execute();
        }
    }

    public void onKeyDown(int keyCode) {
    }

    public void onKeyUp(int keyCode) {
    }
}
