package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import main.AngelChip;

public class OptionsForm2 extends Thread implements CommandListener
{
    public static Form form;
    public static String host = MainMenu.transformString(((11 << 2) + (3 + (3 + 3))) / (4 + (4 + 4)), 84, "6o");
    public static String port = StringDecoderA.xorDecode((14 * 13 + (3 + (3 + 3))) / (13 + (13 + 13)), 79, "iw");
    public static String message = "";
    public static TextField hostField;
    public static TextField portField;
    public static TextField messageField;
    public static Command okCommand;
    public static Command cancelCommand;
    public static ChoiceGroup modeChoice;
    public static int modeIndex = 1;
    public static int defaultMode = 1;

    public OptionsForm2()
    {
        String encoded = "E\u01a6v";
        int numerator = (9 << 2) + (3 + 3);
        String label = ChatListScreen.xorDecode(encoded, numerator / (9 + 9));
        OptionsForm2.okCommand = new Command(label, 4, 1);
        encoded = "E\u1efd~";
        numerator = 4 << 2;
        int product = 23 * 12;
        numerator += product;
        label = ChatListScreen.xorDecode(encoded, numerator / (12 << 2));
        OptionsForm2.cancelCommand = new Command(label, 7, 1);
    }

    public void onMenuSelect(int option)
    {
        switch (option)
        {
            case 0:
                Messages.running = !Messages.running;
                new Thread(this).start();
                return;
            case 1:
            {
                OptionsForm2.form = new Form(MainMenu.transformString((4 + (4 + 4) + (2 + 2)) / (3 + 3), 78, "@\u00b1vm\u010a\u1ebe#"));
                String choiceTitle = "\u20287Gy\u1ea1k\u0149\u1e9ch";
                int doubledNine = 9 + 9;
                int titleSum = 9 + (doubledNine + (doubledNine + doubledNine));
                OptionsForm2.modeChoice = new ChoiceGroup(ChatListScreen.xorDecode(choiceTitle, (titleSum + (4 + 4)) / (9 + 9)), 1, new String[]
                {
                    ServerRequests.xorText((8 + 8 + (8 << 2) + (4 + 4)) / (8 + 8), "\u000b\u00e4|:a\u00ec{>3\u1ea1y&$"),
                    ServerRequests.xorText((12 + 12 + (12 << 2) + (3 + (3 + 3))) / (6 + (6 + 6)), "C\u00e9{;f\u00edx?;\u1ee44")
                }, new Image[2]);
                OptionsForm2.form.append(OptionsForm2.modeChoice);
                OptionsForm2.hostField = new TextField(ChatListScreen.xorDecode("X}\u00f0a{s", (18 + (18 << 2) + (4 + (4 + 4))) / (18 + (18 + 18))), OptionsForm2.host, 3, 2);
                OptionsForm2.form.append(OptionsForm2.hostField);
                OptionsForm2.portField = new TextField(BattleScreen.decodeString("\u0014\u00e1b-", ((8 << 3) + (4 + 4)) / (8 << 2)), OptionsForm2.port, 3, 2);
                OptionsForm2.form.append(OptionsForm2.portField);
                int doubledSixteen = 16 + 16;
                OptionsForm2.messageField = new TextField(BattleScreen.decodeString("\u0015\u1eaez9og\u1eb30ps%\u00a2|sz\u1ede(\u0102\u1eddi -\u1e9b;g\",", (16 + (doubledSixteen + (doubledSixteen + doubledSixteen)) + (4 + (4 + 4))) / (7 << 2)), OptionsForm2.message, 500, 0);
                OptionsForm2.form.append(OptionsForm2.messageField);
                OptionsForm2.form.addCommand(OptionsForm2.okCommand);
                OptionsForm2.form.addCommand(OptionsForm2.cancelCommand);
                OptionsForm2.form.setCommandListener(this);
                if (OptionsForm2.modeIndex == 1)
                {
                    OptionsForm2.modeChoice.setSelectedIndex(0, true);
                }
                if (OptionsForm2.modeIndex == 2)
                {
                    OptionsForm2.modeChoice.setSelectedIndex(1, true);
                }
                Display.getDisplay(AngelChip.app).setCurrent(OptionsForm2.form);
                return;
            }
            case 2:  // Pause
                Messages.paused = true;
                RandomAction.enabled = false;
                return;
            case 3:  // Resume
                Messages.paused = false;
                PacketSender2.getInstance().sendRecord(3, 0, 0);
                return;
        }
    }

    public void run()
    {
        while (Messages.running)
        {
            RandomAction.reset();
            Messages.sleep(100L);
        }
    }

    public void commandAction(Command command, Displayable displayable)
    {
        if (command == OptionsForm2.okCommand && displayable == OptionsForm2.form)
        {
            OptionsForm2.host = OptionsForm2.hostField.getString();
            OptionsForm2.port = OptionsForm2.portField.getString();
            OptionsForm2.message = OptionsForm2.messageField.getString();
            if (OptionsForm2.modeChoice.isSelected(0))
            {
                OptionsForm2.modeIndex = 1;
            }
            if (OptionsForm2.modeChoice.isSelected(1))
            {
                OptionsForm2.modeIndex = 2;
            }
        }
        if (command == OptionsForm2.cancelCommand)
        {
            Display.getDisplay(AngelChip.app).setCurrent(MainCanvas.instance);
        }
        if (command == OptionsForm2.okCommand)
        {
            Display.getDisplay(AngelChip.app).setCurrent(MainCanvas.instance);
            int numerator = 23 << 3;
            int term = 4 << 2;
            numerator += term;
            term = 23 << 2;
            String notice = TextLookup.decodeString("\u014e\u00e5n:\u01ae3nu\u00fe/.\u0107\u1ee9r.w", numerator / term, 40);
            Messages.showMessage(notice);
        }
    }

    public static String[] split(String text, String delimiter)
    {
        Vector parts = new Vector();

        String separator = delimiter;
        if (!text.endsWith(separator))
        {
            text = new StringBuffer(String.valueOf(text)).append(separator).toString();
        }

        int start = 0;
        int end = text.indexOf(separator);

        while (end != -1)
        {
            String part = text.substring(start, end);
            parts.addElement(part);
            start = end + separator.length();
            end = text.indexOf(separator, start);
        }

        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }
}
