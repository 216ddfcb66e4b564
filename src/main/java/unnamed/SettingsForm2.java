/*
 * Builds a settings form for one of two groups chosen by mode, shows it, and on OK copies the
 * parsed numbers and checkbox states back into static fields of JewelSellerTask, SessionWatcher
 * and DebugFlags, then saves them through JewelSellerTask.saveSettings. execute() has to run
 * first, because it creates the form, fields and choice group that commandAction reads, and both
 * methods use the same field indices to pair each TextField with its target. A
 * NumberFormatException ends the OK handling before saving, and the form stays on screen.
 */
package unnamed;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import main.AngelChip;

/**
 * Form for the numbers of JewelSellerTask's loops: mode 0 the jewel seller's delays, idle times
 * and options, mode 1 the farm's interval and options. OK stores them (saveSettings) and returns
 * to the canvas; Back returns without change.
 */
public final class SettingsForm2 implements Action, CommandListener {
    /** Field labels, hidden like the other labels. */
    private static final String[] labels = {"", "", "", "", "", "", "", "", "", "", "", "", ""};

    /**
     * 0 picks the jewel seller group of eight fields; any other value picks the one-field farm
     * group.
     */
    private final int mode;
    private Form form;
    private TextField[] fields;
    private ChoiceGroup choices;
    /**
     * Label indices: 0 and 1 are the commands, 2 the form title, 3 the choice group, 4 to 11 the
     * fields, and 12 every choice entry.
     */
    private final Command okCommand = new Command(labels[0], Command.OK, 1);
    private final Command backCommand = new Command(labels[1], Command.BACK, 1);

    public SettingsForm2(int mode) {
        this.mode = mode;
    }

    /**
     * The MIDP TextField constructor throws IllegalArgumentException unless the initial text fits
     * the 10-character limit and the NUMERIC constraint, so the value's decimal form, sign
     * included, must stay within 10 characters.
     */
    private TextField addField(int label, long value) {
        TextField field = new TextField(labels[label], String.valueOf(value), 10, TextField.NUMERIC);
        form.append(field);
        return field;
    }

    public final void execute() {
        form = new Form(labels[2]);
        choices = new ChoiceGroup(labels[3], ChoiceGroup.MULTIPLE);
        if (mode == 0) {
            fields = new TextField[8];
            fields[0] = addField(4, JewelSellerTask.actionDelay);
            fields[1] = addField(5, JewelSellerTask.minWaitMillis);
            fields[2] = addField(6, JewelSellerTask.maxWaitMillis);
            fields[3] = addField(7, JewelSellerTask.minClickDelay);
            fields[4] = addField(8, JewelSellerTask.maxClickDelay);
            fields[5] = addField(9, JewelSellerTask.pauseThreshold);
            fields[6] = addField(10, JewelSellerTask.minIdleSeconds);
            fields[7] = addField(11, JewelSellerTask.maxIdleSeconds);
            // Entry 0 maps to sellJewelsEnabled and entry 1 to dropItems; commandAction reads
            // isSelected with the same indices.
            choices.append(labels[12], null);
            choices.append(labels[12], null);
            choices.setSelectedIndex(0, JewelSellerTask.sellJewelsEnabled);
            choices.setSelectedIndex(1, JewelSellerTask.dropItems);
        } else {
            fields = new TextField[1];
            fields[0] = addField(4, SessionWatcher.hourMillis);
            choices.append(labels[12], null);
            choices.append(labels[12], null);
            choices.setSelectedIndex(0, SessionWatcher.checkEnabled);
            choices.setSelectedIndex(1, DebugFlags.chipEnabled);
        }
        form.append(choices);
        form.addCommand(okCommand);
        form.addCommand(backCommand);
        form.setCommandListener(this);
        Display.getDisplay(AngelChip.app).setCurrent(form);
    }

    private long value(int i) {
        return Long.parseLong(fields[i].getString());
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == okCommand) {
            try {
                if (mode == 0) {
                    // The idle times are parsed as bytes before any assignment, so a value outside
                    // -128 to 127, such as 200, throws here and leaves every field unchanged.
                    byte minIdle = Byte.parseByte(fields[6].getString());
                    byte maxIdle = Byte.parseByte(fields[7].getString());
                    JewelSellerTask.actionDelay = value(0);
                    JewelSellerTask.minWaitMillis = value(1);
                    JewelSellerTask.maxWaitMillis = value(2);
                    // The narrowing cast keeps only the low 32 bits of the parsed long.
                    JewelSellerTask.minClickDelay = (int) value(3);
                    JewelSellerTask.maxClickDelay = (int) value(4);
                    JewelSellerTask.pauseThreshold = (int) value(5);
                    JewelSellerTask.minIdleSeconds = minIdle;
                    JewelSellerTask.maxIdleSeconds = maxIdle;
                    JewelSellerTask.sellJewelsEnabled = choices.isSelected(0);
                    JewelSellerTask.dropItems = choices.isSelected(1);
                } else {
                    SessionWatcher.hourMillis = value(0);
                    SessionWatcher.checkEnabled = choices.isSelected(0);
                    DebugFlags.chipEnabled = choices.isSelected(1);
                }
            } catch (NumberFormatException e) {
                return;
            }
            // Runs for both modes, so the farm settings are also saved through JewelSellerTask.
            JewelSellerTask.saveSettings();
        }
        // Reached by Back and by an OK whose fields all parsed.
        Display.getDisplay(AngelChip.app).setCurrent(MainCanvas.instance);
    }
}
