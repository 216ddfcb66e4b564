/*
 * Handles the commands of a text-entry form that sends its text to the server. OK with non-empty
 * text sends it through PacketSender3 under tag 2. OK with empty text returns early and leaves the
 * form on screen. Any other command, or a successful send, returns to the main canvas in
 * full-screen mode.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

import main.AngelChip;

public final class InputCommandListener implements CommandListener {
    private final Command okCommand;
    private final TextField textField;

    public InputCommandListener(Command okCommand, TextField textField) {
        this.okCommand = okCommand;
        this.textField = textField;
    }

    @Override
    public final void commandAction(Command command, Displayable displayable) {
        // Commands are matched by reference to the Command given at construction.
        if (command == this.okCommand) {
            if (this.textField.getString().equals("")) {
                return;
            }

            PacketSender3.getInstance().sendByteString((byte) 2, this.textField.getString());
        }

        ((Canvas) MainCanvas.instance).setFullScreenMode(true);
        Display.getDisplay(AngelChip.app).setCurrent(MainCanvas.instance);
    }
}
