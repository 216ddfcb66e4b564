/*
 * execute() copies the current DebugFlags values into a numeric field and three checkboxes, then
 * shows the form. On OK with a number, commandAction stores the minutes persistently and copies
 * the checkboxes back. It then resets DebugFlags, returns to MainCanvas, calls launchUrl with a
 * decoded string and runs MenuBuilder3. Empty or non-numeric input shows an error alert and
 * changes no flag. Any other command simply returns to MainCanvas.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import main.AngelChip;

/**
 * Form for editing the DebugFlags loop: its cycle length in minutes and three options, saved on OK.
 */
public final class OptionsScreen2
    implements Action, CommandListener
{
    private final Form form = new Form(StringDecoderB.decode("L\u00f64$\u011a\u1ee5- 4#tn7*w9-k", 3, 39));
    /**
     * Allows at most three characters with TextField.NUMERIC input (constraint 2).
     */
    private final TextField nameField = new TextField(ServerRequests.xorText(2, "\no\u1ecdp\"l}|(o.\u1e80j5=wc7(yz\u00e10dl"), (String) null, 3, 2);
    /**
     * Type 2 is Choice.MULTIPLE, so the three options toggle independently.
     */
    private final ChoiceGroup optionGroup = new ChoiceGroup(BlockStringDecoder.xorTransform("R>\u1eb2#%d\u014c:~>m\u00aa#u7? )1", 3, 101), 2);
    private final Command okCommand;
    private final Command backCommand;
    private Alert alert;
    private Display display;

    public OptionsScreen2() {
        this.optionGroup.append(BlockStringDecoder.xorTransform("@\u1eb1,;,e%\u1ecb:`b1g;", 6, 76), (Image) null);
        this.optionGroup.append(BlockStringDecoder.xorTransform("P\u00b47;z`*/*e\u00b0=q928\u00a2|", 4, 99), (Image) null);
        this.optionGroup.append(ChatListScreen.xorDecode("]\u1ee7#\u0101\u1ec4$0d%6~8q{r", 2), (Image) null);
        this.form.append(this.nameField);
        this.form.append(this.optionGroup);
        // Command type 4 is Command.OK and type 2 is Command.BACK; OK has priority 1, ahead of
        // Back's 2.
        this.okCommand = new Command(Camera.decodeString(2, "\u0018\u01ebw"), 4, 1);
        this.backCommand = new Command(StringDecoderB.decode("@{*1%n\u1ebe5", 5, 29), 2, 2);
        this.form.addCommand(this.okCommand);
        this.form.addCommand(this.backCommand);
        this.form.setCommandListener(this);
        // Display.getDisplay needs the MIDlet, taken here from AngelChip.app.
        this.display = Display.getDisplay(AngelChip.app);
    }

    public final void execute() {
        // The controls are refilled from the flags on each execute, so edits left with Back are
        // discarded.
        this.nameField.setString(Integer.toString(DebugFlags.cycleMinutes));
        this.optionGroup.setSelectedIndex(0, DebugFlags.multiTarget);
        this.optionGroup.setSelectedIndex(1, DebugFlags.dailyEnabled);
        this.optionGroup.setSelectedIndex(2, DebugFlags.chipEnabled);
        this.display.setCurrent(this.form);
    }

    public final void commandAction(final Command command, final Displayable displayable) {
        if (displayable == this.form && command == this.okCommand) {
            final String trim;
            if ((trim = this.nameField.getString().trim()).equals("")) {
                (this.alert = new Alert(BattleScreen.decodeString("\u0016\u1ed2y:", 6), StringDecoderA.xorDecode(4, 19, "\u001a\u1eaap1'?\u01fa<0m~\u1ee4,o\u0113\u1ef2(x\u00af\"tsrl-s5\u1e88-"), (Image) null, AlertType.ERROR)).setTimeout(-2);
                this.display.setCurrent(this.alert);
            }
            else {
                try {
                    // parseInt throws before the assignment, so a bad number leaves both
                    // cycleMinutes and the stored value unchanged.
                    DebugFlags.cycleMinutes = Integer.parseInt(trim);
                    GameUtils.saveString(ServerRequests.xorText(2, "-jqkvjai)"), Integer.toString(DebugFlags.cycleMinutes));
                }
                catch (final NumberFormatException ex) {
                    (this.alert = new Alert(TextLookup.decodeString("\u0012\u1ec3ca", 2, 22), StringDecoderB.decode("Z/atrx\u1e95=8g\u1ee5q:%\u00ec*><x\u00bdl|te\u1ea5ox}\u1e8d\"", 2, 57), (Image) null, AlertType.ERROR)).setTimeout(-2);
                    this.display.setCurrent(this.alert);
                    // Returning here also leaves the three options untouched.
                    return;
                }
                DebugFlags.multiTarget = this.optionGroup.isSelected(0);
                DebugFlags.dailyEnabled = this.optionGroup.isSelected(1);
                DebugFlags.chipEnabled = this.optionGroup.isSelected(2);
                // reset() runs only after all four values are updated, so it sees the new
                // settings.
                DebugFlags.reset();
                this.display.setCurrent(MainCanvas.instance);
                MainCanvas.launchUrl(Camera.decodeString(4, "\u001a\u01edq+q\u00f9i'\u011f\u1ea2hc>9\u00b81.m7\u00afln1"));
                new MenuBuilder3().execute();
            }
        }
        else {
            this.display.setCurrent(MainCanvas.instance);
        }
    }
}
