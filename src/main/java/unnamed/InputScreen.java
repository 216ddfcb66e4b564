package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.Ticker;

import main.AngelChip;

public final class InputScreen implements Action, CommandListener
{
    private final TextBox inputBox = new TextBox(EncodedStrings.groupEightTable[0][1], null, 1024, 0x80000);
    private final Command saveCommand = new Command(EncodedStrings.toolbarLabels[0], 4, 1);
    private final Command backCommand = new Command(EncodedStrings.toolbarLabels[4], 2, 1);

    private String content;

    public InputScreen()
    {
        content = GameUtils.loadString(PeriodicNotifier.configKey);
        if(content == null || content.length() == 0)
        {
            content = EncodedStrings.groupEightTable[0][5];
        }

        inputBox.setTicker
        (new Ticker
        (BlockStringDecoder.xorTransform("U&1t\u000en2+J=k", (0x0B + (0x0B * 2) * 3 + 4 * 3) / (7 * 3), 53)));

        inputBox.setString(content);
        inputBox.addCommand(saveCommand);
        inputBox.addCommand(backCommand);
        inputBox.setCommandListener(this);
    }

    public final void commandAction(Command cmd, Displayable display)
    {
        if(display == inputBox && cmd == saveCommand)
        {
            content = inputBox.getString().trim();

            if(content.length() > 0)
            {
                content = CodeUtil.replace(content, "\n",
                ChatListScreen.xorDecode("$v", (0x0B * 9 + (3*3 +1) * 2) / (9
                * 3)));

                GameUtils.saveString(PeriodicNotifier.configKey, content);
                Display.getDisplay(AngelChip.app).setCurrent(MainCanvas.instance);
                MainCanvas.hudManager.showWithCallback(EncodedStrings.groupEightTable[0][8],
                new NameEntryStep((byte)3), 1);

                MainCanvas.hudManager.box.setText("" + PeriodicNotifier.intervalSeconds);
                return;
            }
        }

        Display.getDisplay(AngelChip.app).setCurrent(MainCanvas.instance);
    }

    public final void execute()
    {
        Display.getDisplay(AngelChip.app).setCurrent(inputBox);
    }
}
