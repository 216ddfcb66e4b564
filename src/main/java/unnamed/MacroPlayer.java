package unnamed;

import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The key sequence set up in SettingsForm3: while it is on, it presses each recorded key on the
 * canvas and waits that step's delay, then waits the stored pause and starts over. The hotkey
 * (BaseCanvas.menuKeyCode) and the start/stop entry of OptionsMenuAction switch it.
 * Record 1 of the store holds the key/delay pairs, record 2 the pause in milliseconds.
 */
public final class MacroPlayer implements Action, Runnable {
    /**
     * Clearing it stops the playing thread after its current step or pause.
     */
    public static boolean enabled;

    // between a step's key and delay and between steps (SettingsForm3 writes it); its literal was
    // lost, so a character that is no digit stands for it
    static final String SEPARATOR = " ";

    private final boolean on;

    /**
     * Volatile so that when a new start replaces it, an older thread sees it is no longer current
     * and exits.
     */
    private static volatile Thread current;

    public MacroPlayer(boolean on) {
        this.on = on;
    }

    public final void execute() {
        // Stopping only clears the flag. Starting while already on does nothing, so a second
        // thread is never made.
        if (!on) {
            enabled = false;
        } else if (!enabled) {
            enabled = true;
            current = new Thread(this);
            current.start();
        }
    }

    /** The whole numbers in the text, in order, whatever separates them. */
    private static int[] readNumbers(String text) {
        Vector numbers = new Vector();
        int i = 0;
        while (i < text.length()) {
            int start = i;
            // A '-' directly before digits makes a negative number. "35 200 -7x" gives 35, 200 and
            // -7.
            if (text.charAt(i) == '-') {
                i++;
            }
            int digits = i;
            while (i < text.length() && Character.isDigit(text.charAt(i))) {
                i++;
            }
            if (i > digits) {
                // More digits than an int holds throws NumberFormatException, which run catches
                // and treats as no macro.
                numbers.addElement(new Integer(Integer.parseInt(text.substring(start, i))));
            } else {
                // Restarting one character past start skips a lone '-' or any other character
                // without looping.
                i = start + 1;
            }
        }
        int[] result = new int[numbers.size()];
        for (int k = 0; k < result.length; k++) {
            result[k] = ((Integer) numbers.elementAt(k)).intValue();
        }
        return result;
    }

    public final void run() {
        int[] steps;
        long pause;
        try {
            // false: a missing store is not created; it throws and the macro switches off.
            RecordStore store = RecordStore.openRecordStore(EncodedStrings.listLabels[16].concat("205"), false);
            steps = readNumbers(new String(store.getRecord(1)));
            pause = Long.parseLong(new String(store.getRecord(2)).trim());
            store.closeRecordStore();
        } catch (RecordStoreException e) {
            enabled = false;
            return;
        } catch (NumberFormatException e) {
            enabled = false;
            return;
        }
        // At least one key/delay pair is needed; an odd trailing number is never played.
        if (steps.length < 2) {
            enabled = false;
            return;
        }
        // Checked before every step, so a stop or a restart takes effect between keys.
        while (enabled && Thread.currentThread() == current) {
            for (int i = 0; i + 1 < steps.length && enabled && Thread.currentThread() == current; i += 2) {
                // Press then release of the same code makes one tap.
                MainCanvas.instance.keyPressed(steps[i]);
                MainCanvas.instance.keyReleased(steps[i]);
                CommandDispatcher.sleep(steps[i + 1]);
            }
            CommandDispatcher.sleep(pause);
        }
    }
}
