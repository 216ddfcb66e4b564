/*
 * Builds and handles an LCDUI settings form whose fields depend on the mode. Mode 0 edits four
 * integers kept in statics here and passes them to BackgroundWorker.playPattern on OK. Mode 2
 * edits HudRenderer's score, delay and two on/off switches. execute builds the form and makes it
 * current. The platform then calls commandAction, which either returns to MainCanvas without
 * saving (Back) or parses and applies the values (OK). Modes other than 0 and 2 show nothing, and
 * form stays null.
 */
package unnamed;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import main.AngelChip;

public class OptionsScreen implements Action, CommandListener {
   public Form form;
   public TextField firstField;
   public TextField secondField;
   public TextField thirdField;
   public ChoiceGroup choices;
   public TextField fourthField;
   public StringItem infoItem;
   /**
    * Command type 4 is the MIDP OK type and 7 is EXIT. Both have priority 1.
    */
   public Command okCommand = new Command(MainMenu.transformString((17*8+(3+3))/(8 + (8 + 8)), 61, ""), 4, 1);
   public Command backCommand = new Command(ChatListScreen.xorDecode("", (9 + 9 + 9*4 + (3 + 3))/(6+(6+6))), 7, 1);
   /**
    * These four values are static, so each new mode-0 form opens with the values last accepted,
    * starting at 0.
    */
   private static int savedFirst = 0;
   private static int savedSecond = 0;
   public static String title = MainMenu.transformString((23*8+(4+4))/(8*4), 93, "");
   private static int savedThird = 0;
   private static int savedFourth = 0;
   private int mode;

   public OptionsScreen(int mode) {
      this.mode = mode;
   }

   public void execute() {
      switch(this.mode) {
      case 0:
         this.form = new Form(TextLookup.decodeString("", (13*8+(4+(4+4)))/(8*4), 58));
         // Constraint 2 is TextField.NUMERIC and 200 is the maximum length, so the fields take
         // integer text, including a minus sign.
         this.form.append(this.firstField = new TextField(Camera.decodeString((14*9 + 4*4)/(14*4), ""), String.valueOf(savedFirst), 200, 2));
         this.form.append(this.secondField = new TextField(TextLookup.decodeString("", (17 + 17*4 + (3+3))/(5 + (5 + 5)), 66), String.valueOf(savedSecond), 200, 2));
         this.form.append(this.thirdField = new TextField(StringDecoderB.decode("", (10*4+(2+2))/(10+10),15), String.valueOf(savedThird), 200, 2));
         this.form.append(this.fourthField = new TextField(Camera.decodeString((4*4+(3+(3+3)))/(4 + (4 + 4)), ""), String.valueOf(savedFourth), 200, 2));
         // The info item's label is base64-decoded bytes turned into text by BackgroundWorker. Its
         // body text is null.
         this.form.append(this.infoItem = new StringItem(BackgroundWorker.toText(BackgroundWorker.base64Decode(StringDecoderB.decode("", (13*4 + (4+(4+4)))/(4*4), 23))), (String)null));
         this.form.addCommand(this.okCommand);
         this.form.addCommand(this.backCommand);
         this.form.setCommandListener(this);
         Display.getDisplay(AngelChip.app).setCurrent(this.form);
         break;
      case 2:
         this.form = new Form(StringDecoderA.xorDecode((10+((10+10)+((10+10)+(10+10)))+(2+2))/(7+7), 47, ""));
         this.form.append(this.firstField = new TextField(BlockStringDecoder.xorTransform("", (15 + ((15 + 15) + ((15 + 15) + (15 + 15))) + (3+3))/(15+15), 75), String.valueOf(HudRenderer.lastScore), 200, 2));
         this.form.append(this.secondField = new TextField(MainMenu.transformString((10*18+4*4)/(4*10), 96, ""), String.valueOf(HudRenderer.delayMillis), 200, 2));
         // ChoiceGroup type 2 is MULTIPLE, so index 0 (HUD) and index 1 (vibrate) can each be on
         // or off independently.
         this.choices = new ChoiceGroup(Camera.decodeString((14*11 + (4 + (4 + 4)))/(14 + (14 + 14)), ""), 2);
         this.choices.append(TextLookup.decodeString("", (9 + ((9 + 9) + ((9 + 9) + (9 + 9))) + (3 + 3))/(7 + (7+7)), 122), null);
         this.choices.append(ConfigStore.decodeString((13+13+13*4+(4*4))/(13*4), 41, ""), null);
         this.form.append(this.choices);
         this.choices.setSelectedIndex(0, HudRenderer.showHud);
         this.choices.setSelectedIndex(1, HudRenderer.vibrate);
         this.form.addCommand(this.okCommand);
         this.form.addCommand(this.backCommand);
         this.form.setCommandListener(this);
         Display.getDisplay(AngelChip.app).setCurrent(this.form);
      default:
      }
   }

   /**
    * Both commands belong to the form this instance built, so this.mode tells which set of fields
    * to read.
    */
   public void commandAction(Command command, Displayable displayable) {
      if (command == this.backCommand) {
         // Back returns to the main canvas and discards the edits. The saved values stay as they
         // were.
         Display.getDisplay(AngelChip.app).setCurrent(MainCanvas.instance);
         CommandDispatcher.showToast(ConfigStore.decodeString((23+((23+23)+((23+23)+(23+23)))+(4+4))/(7*4), 100, ""));
      } else {
         try {
         switch(this.mode) {
         case 0:
            // The arguments are parsed and stored left to right. If, say, the third field is not a
            // number, savedFirst and savedSecond are already updated, playPattern is not called
            // and the form stays on screen.
            BackgroundWorker.playPattern(savedFirst = Integer.parseInt(this.firstField.getString()), savedSecond = Integer.parseInt(this.secondField.getString()), savedThird = Integer.parseInt(this.thirdField.getString()), savedFourth = Integer.parseInt(this.fourthField.getString()));
            CommandDispatcher.showToast(ChatListScreen.xorDecode("", (14 + ((14 + 14) + ((14 + 14) + (14 + 14))) + (4*4))/(7*4)));
            Display.getDisplay(AngelChip.app).setCurrent(MainCanvas.instance);
            break;
         case 2:
            // Both numbers are parsed before anything is stored. A bad entry in either field
            // therefore leaves every HudRenderer setting unchanged.
            int score = Integer.parseInt(this.firstField.getString());
            HudRenderer.delayMillis = Long.parseLong(this.secondField.getString());
            HudRenderer.lastScore = score;
            HudRenderer.showHud = this.choices.isSelected(0);
            HudRenderer.vibrate = this.choices.isSelected(1);
            CommandDispatcher.showToast(StringDecoderB.decode("", (9 + 9 + 9*4 + (3 + 3))/(9+(9+9)), 58));
            Display.getDisplay(AngelChip.app).setCurrent(MainCanvas.instance);
         default:
         }
         } catch (NumberFormatException e) {
         }
      }
   }
}
