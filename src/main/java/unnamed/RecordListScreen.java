/*
 * Shows the saved name and password pairs, lets the user pick one to log in with, and adds, edits
 * or deletes pairs. All pairs live in one string saved under storeName, one pair per line, with
 * name and value split by SEPARATOR. execute loads and parses that string into entries and shows
 * either the list or a form with no entries. commandAction handles the commands of all three
 * screens; each change rewrites the whole string and calls execute again. selectedIndex, entries
 * and editingExisting are static, so every instance shares them and they persist between calls.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;

import main.AngelChip;

public final class RecordListScreen
implements Action, CommandListener {
    private final TextField keyField =
            new TextField(StringDecoderA.xorDecode((9 + (9 << 2) + (4 + 4)) / (5 << 2), 65, ""), null, 20, TextField.ANY);
    /**
     * Masked input, at most 20 characters, like the name field above it.
     */
    private final TextField valueField = new TextField(BlockStringDecoder.xorTransform("", (16 + (16 << 2) + (3 + (3 + 3))) / (16 + (16 + 16)), 93), null, 20, TextField.PASSWORD);

    /**
     * Type 4 is Command.OK; on the list it logs in with the highlighted pair, the same as
     * selecting it.
     */
    private final Command useCommand = new Command(StringDecoderA.xorDecode((21 * 10 + (4 << 2)) / (10 << 2), 110, ""), 4, 1);
    private final Command backCommand = new Command(
	    BattleScreen.decodeString("", ((18 << 2) + (4 + (4 + 4))) / (18 + (18 + 18))),
	    Command.BACK, 2);
    private final Command deleteCommand = new Command(BattleScreen.decodeString("", (20 * 10 + (4 << 2)) / (20 << 2)), Command.SCREEN, 2);
    private final Command editCommand = new Command(
	    BlockStringDecoder.xorTransform("", (12 * 10 + (4 + 4)) / (12 + 12), 30),
	    Command.SCREEN, 2);
    private final Command addCommand = new Command(StringDecoderA.xorDecode((23 + (23 << 2) + (4 + (4 + 4))) / (5 << 2), 45, ""), Command.SCREEN, 2);
    /**
     * Type 4 is Command.OK and type 3 below is Command.CANCEL; both commands belong to editForm.
     */
    private final Command saveCommand = new Command(BlockStringDecoder.xorTransform("", (11 + 11 + (11 << 2) + (4 << 2)) / (6 << 2), 50), 4, 1);
    private final Command cancelCommand = new Command(BattleScreen.decodeString("", ((12 << 2) + (3 + (3 + 3))) / (12 + (12 + 12))), 3, 2);

    private final Ticker ticker = new Ticker(ConfigStore.decodeString((17 * 10 + (3 + (3 + 3))) / (10 + (10 + 10)), 47, ""));

    /**
     * Record name for the pair list; GameUtils adds its own prefix when saving and loading.
     */
    private final String storeName = EncodedStrings.formLabels[0].concat("203");

    // between an account's name and password (AccountRegistrar writes it too); its literal was lost,
    // so a character no typed name or password holds stands for it
    static final String SEPARATOR = "\t";

    /**
     * Rebuilt each time execute finds data; commandAction compares the displayable it is given
     * against it.
     */
    private List entryList;
    /**
     * Built once in the constructor and reused both for adding and for editing.
     */
    private Form editForm;

    /**
     * Index into entries of the highlighted pair. It is kept across calls and reset to 0 after a
     * delete.
     */
    private static int selectedIndex;
    /**
     * Parsed pairs in stored order; set to null when the last pair is deleted.
     */
    private static AccountEntry[] entries;
    /**
     * True while editForm edits an existing pair and false while it adds one; it chooses the
     * branch taken on save.
     */
    private static boolean editingExisting;

    public RecordListScreen() {
	editForm = new Form("");
	editForm.append(keyField);
	editForm.append(valueField);

	editForm.addCommand(saveCommand);
	editForm.addCommand(cancelCommand);

	editForm.setTicker(ticker);
	editForm.setCommandListener(this);
    }

    public final void execute() {
	String data;
	// A missing store and an empty string both lead to a form that offers only Back and Add.
	if ((data = GameUtils.loadString(storeName)) == null || data.length() <= 0) {
	    Form noDataForm = new Form(
		    ChatListScreen.xorDecode("", (17 * 10 + (3 + 3)) / (17 + 17)));
                noDataForm.append(BlockStringDecoder.xorTransform(
                    "", (11 * 9 + (4 + (4 + 4))) / (11 + (11 + 11)), 102));

	    noDataForm.addCommand(backCommand);
	    noDataForm.addCommand(addCommand);
	    noDataForm.setTicker(ticker);
	    noDataForm.setCommandListener(this);

	    show(noDataForm);
	    return;
	}
	int i;
	// Each line must contain SEPARATOR, because fields[1] is read without a check.
	String[] records = CodeUtil.split(data, "\n");
	entries = new AccountEntry[records.length];
	entryList = new List(StringDecoderA.xorDecode((16 * 10 + (3 + 3)) / (16 + 16), 20, ""), List.IMPLICIT);
	for (i = 0; i < entries.length; ++i) {          
	    String[] fields = CodeUtil.split(records[i], SEPARATOR);
	    entries[i] = new AccountEntry(fields[0], fields[1]);
	    entryList.append(fields[0], null);
	    // Highlights the pair whose name equals the name on the registration screen. With several
	    // matches the last one wins, and with none selectedIndex keeps its earlier value.
	    if (!fields[0].equals(
		    RegisterScreen.getInstance().nameField.getText())) continue;
	    selectedIndex = i;
	}
	entryList.addCommand(useCommand);
	entryList.addCommand(backCommand);
	entryList.addCommand(editCommand);
	entryList.addCommand(deleteCommand);
	entryList.addCommand(addCommand);
	entryList.setSelectedIndex(selectedIndex, true);
	entryList.setTicker(ticker);
	entryList.setCommandListener(this);

	show(entryList);
    }

    public final void commandAction(Command cmd, Displayable d) {
	String remaining;
	int i;
	if (d == entryList) {
	    // The highlight is read before the command is handled, so use, delete and edit all act on
	    // the current row.
	    selectedIndex = entryList.getSelectedIndex();
	    if (cmd == useCommand || cmd == List.SELECT_COMMAND) {
		// Before logging in, stops DebugFlags if it is running, clears the dispatcher and resets
		// the session. Only then does it copy the chosen pair into the registration fields and
		// call connect.
		if (DebugFlags.running) new DebugFlags(false).execute();
		PacketDispatcher.getInstance().clearState();
		Game.resetSession();
		RegisterScreen.getInstance().nameField.setText(
			entries[selectedIndex].name);
		RegisterScreen.getInstance().passwordField.setText(
			entries[selectedIndex].value);
		RegisterScreen.getInstance().connect();
		MainCanvas.showPlainDialog(
			StringDecoderB.decode("", (13 * 11 + (3 + 3)) / (13 + 13), 30));
		show(MainCanvas.instance);
		return;
	    } else if (cmd == deleteCommand) {
		// Rebuilds the stored string without the selected pair, adding a newline after each kept
		// pair whose index is below the last. Example: deleting index 0 of pairs a, b, c builds
		// the pair for b, a newline, then the pair for c.
		remaining = "";
		for (i = 0; i < entries.length; ++i) {
		    if (selectedIndex == i) continue;
		    remaining = new StringBuffer().append(remaining).append(
			    entries[i].name).append(SEPARATOR).append(
			    entries[i].value).toString();
		    if (i >= entries.length - 1) continue;
		    remaining = new StringBuffer().append(remaining).append(
			    "\n").toString();
		}
		// An empty result means the last pair was removed, so the record is deleted instead of
		// saved empty.
		if (remaining.length() > 0) {
		   GameUtils.saveString(storeName, remaining);
		   } else {
		    entries = null;
		    GameDataStore.deleteRecord(storeName);
		}
		selectedIndex = 0;
		execute();
		return;
	    } else if (cmd == editCommand) {
		// Switches to edit mode and fills the form with the highlighted pair.
		editingExisting = true;
		editForm.setTitle(ServerRequests.xorText(((19 << 3) + (4 + 4)) / (19 + 19), ""));
		keyField.setString(entries[selectedIndex].name);
		valueField.setString(entries[selectedIndex].value);
		show(editForm);
		return;
	    }
	}
	if (d == editForm) {
	    if (cmd == saveCommand) {
		String key = keyField.getString().trim();
		String value = valueField.getString().trim();
		// Both fields are trimmed first; if either is empty, a warning is shown and nothing is
		// saved.
		if (key.equals("") || value.equals("")) {
		    show(new Alert(
			    ServerRequests.xorText((15 * 12 + (4 + (4 + 4))) / (15 << 2), ""),
			    TextLookup.decodeString(
				    "", (16 * 14 + (3 + (3 + 3))) / (14 + (14 + 14)), 61), null,
			    AlertType.WARNING));
		    return;
		}
		remaining = "";
		if (entries != null && entries.length > 0) {
		    for (i = 0; i < entries.length; ++i) {
			// Edit mode overwrites the selected pair inside entries and stores the name in lower
			// case; no duplicate check is made.
			if (editingExisting) {
			    if (selectedIndex == i) {
				entries[i].name = key.toLowerCase();
				entries[i].value = value;
			    }
			} else {
			    // Add mode rejects a name whose lower-case form equals a stored name, showing the
			    // alert and saving nothing.
			    if (key.toLowerCase().equals(
				    entries[i].name)) {
				show(new Alert(
					ConfigStore.decodeString(
						(6 + (6 + 6) + (2 + 2)) / (3 + 3), 63, ""),
					MainMenu.transformString(
						((9 << 3) + (4 + 4)) / (8 << 2), 11, ""),
					null, AlertType.WARNING));
				return;
			    }
			}
			remaining = new StringBuffer().append(remaining).append(
				entries[i].name).append(SEPARATOR).append(
				entries[i].value).toString();
			if (i < entries.length - 1) {
			    remaining = new StringBuffer().append(remaining).append(
				    "\n").toString();
			}
		    }
		    // A new pair always goes last, after a newline.
		    if (!editingExisting) {
			remaining = new StringBuffer().append(remaining).append(
				"\n").append(key.toLowerCase())
				.append(SEPARATOR).append(value).toString();
		    }
		} else {
		    // With no entries loaded, the string holds only the new pair.
		    remaining = new StringBuffer().append(key.toLowerCase()).append(SEPARATOR).append(value)
			    .toString();
		}
		// The whole list is written again, and execute then reloads it from the store.
		GameUtils.saveString(storeName, remaining);
		execute();
		return;
	    } else if (cmd == cancelCommand) {
		execute();
		return;
	    }
	}
	// Reached from the list or from the empty form, since neither branch above handles Add; it
	// clears the fields for a new pair.
	if (cmd == addCommand) {
	    editingExisting = false;
	    editForm.setTitle(BlockStringDecoder.xorTransform("", (17 * 13 + (3 + (3 + 3))) / (17 + (17 + 17)), 123));
	    keyField.setString("");
	    valueField.setString("");
	    show(editForm);
	    return;
	}
	// Back, and any other command not handled above, returns to the main canvas.
	show(MainCanvas.instance);
    }

    private static void show(Displayable d) {
	Display.getDisplay(AngelChip.app).setCurrent(d);
    }
}
