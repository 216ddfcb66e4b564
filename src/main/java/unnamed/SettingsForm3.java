/*
 * Two LCDUI forms whose three main fields persist in a three-record RecordStore. The constructor
 * builds both forms and restores saved values; execute() shows the main form and remembers
 * MainCanvas to return to. OK on the main form checks all fields, parses scoreField into
 * BaseCanvas.menuKeyCode, saves records 1 to 3, returns and launches a URL. The record form joins
 * its two inputs with MacroPlayer.SEPARATOR and appends the result to nameField.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import main.AngelChip;

public final class SettingsForm3 implements Action, CommandListener, ItemCommandListener {
	public Display display;
	private Displayable previous;
	private Form mainForm;
	public Form recordForm;
	private TextField nameField;
	private TextField contactField;
	private TextField scoreField;
	public TextField inputA;
	public TextField inputB;
	private Command okCommand;
	private Command backCommand;
	private Command editCommand;

	public SettingsForm3() {
		this.mainForm = new Form(EncodedStrings.listLabels[0]);
		this.recordForm = new Form(EncodedStrings.listLabels[1]);
		// Constraint 0 (ANY) allows free text up to 10000 characters; the other fields use 2
		// (NUMERIC) with small limits, e.g. 3 digits for scoreField.
		this.nameField = new TextField(EncodedStrings.listLabels[2], "", 10000, 0);
		this.contactField = new TextField(EncodedStrings.listLabels[3], MainMenu.transformString((15 * 14 + (4 << 2)) / (15 << 2), 34, ""), 10, 2);
		this.scoreField = new TextField(EncodedStrings.listLabels[4], ChatListScreen.xorDecode("", ((13 << 3) + (3 + 3)) / (13 + 13)), 3, 2);
		this.inputA = new TextField(EncodedStrings.listLabels[5], "", 3, 2);
		this.inputB = new TextField(EncodedStrings.listLabels[6], "", 100, 2);
		// Command types are 4 (OK), 3 (CANCEL) and 8 (ITEM), with priorities 0 to 2.
		this.okCommand = new Command(EncodedStrings.listLabels[7], 4, 0);
		this.backCommand = new Command(EncodedStrings.listLabels[8], 3, 1);
		this.editCommand = new Command(EncodedStrings.listLabels[9], 8, 2);
		this.display = Display.getDisplay(AngelChip.app);
		this.mainForm.setTicker(new Ticker(ServerRequests.xorText((16 + (16 << 2) + (4 + 4)) / (5 << 2), "")));
		this.mainForm.append(this.nameField);
		this.mainForm.append(this.contactField);
		this.mainForm.append(this.scoreField);
		this.mainForm.append(EncodedStrings.listLabels[10]);
		this.mainForm.append(EncodedStrings.listLabels[11]);
		this.mainForm.append(EncodedStrings.listLabels[12]);
		// Both forms share these commands and this listener, so commandAction tells them apart by
		// the displayable.
		this.mainForm.addCommand(this.okCommand);
		this.mainForm.addCommand(this.backCommand);
		this.mainForm.setCommandListener(this);
		// editCommand is attached only to nameField and arrives through commandAction(Command,
		// Item).
		this.nameField.addCommand(this.editCommand);
		this.nameField.setItemCommandListener(this);
		this.recordForm.append(this.inputA);
		this.recordForm.append(this.inputB);
		this.recordForm.append(EncodedStrings.listLabels[13]);
		this.recordForm.addCommand(this.okCommand);
		this.recordForm.addCommand(this.backCommand);
		this.recordForm.setCommandListener(this);
		final SettingsForm3 settingsForm3 = this;
		// Restore the saved values; an incomplete store is deleted
		try {
			final RecordStore open;
			// The store is opened without creating it; a missing store throws
			// RecordStoreException, which is caught below and leaves the defaults in place.
			if ((open = RecordStore.openRecordStore(EncodedStrings.listLabels[16].concat("205"), false)) != null && open.getNumRecords() >= 3) {
				final byte[] record = open.getRecord(1);
				final byte[] record2 = open.getRecord(2);
				final byte[] record3 = open.getRecord(3);
				// Records are decoded with the default charset, matching the getBytes() calls used
				// when saving.
				settingsForm3.nameField.setString(new String(record));
				settingsForm3.contactField.setString(new String(record2));
				settingsForm3.scoreField.setString(new String(record3));
				open.closeRecordStore();
			} else if (open != null) {
				RecordStore.deleteRecordStore(EncodedStrings.listLabels[16].concat("205"));
				open.closeRecordStore();
			}
		} catch (NumberFormatException ex) {} catch (RecordStoreException ex2) {}
	}
	
	public final void execute() {
		// When macro playback is enabled, the canvas is unpaused and a MacroPlayer runs before the
		// form appears.
		if (MacroPlayer.enabled) {
			BaseCanvas.paused = false;
			new MacroPlayer(false).execute();
		}
		// Both OK and back on the main form return to this screen.
		this.previous = MainCanvas.instance;
		this.display.setCurrent(this.mainForm);
	}
	
	public final void commandAction(final Command command, final Displayable displayable) {
		if (displayable == this.mainForm) {
			if (command == this.okCommand) {
				final String trim = this.nameField.getString().trim();
				final String trim2 = this.contactField.getString().trim();
				final String trim3 = this.scoreField.getString().trim();
				// A blank field shows an error alert and saves nothing; the alert then returns to
				// the form.
				if (trim.equals("") || trim2.equals("") || trim3.equals("")) {
					this.display.setCurrent(new Alert(EncodedStrings.listLabels[14], EncodedStrings.listLabels[15], null, AlertType.ERROR));
					return;
				}
				try {
					// The score must parse as an int, and it is applied to BaseCanvas.menuKeyCode
					// before anything is saved.
					BaseCanvas.menuKeyCode = Integer.parseInt(trim3);
				} catch (NumberFormatException ex) {
					this.display.setCurrent(new Alert(EncodedStrings.listLabels[14], EncodedStrings.listLabels[15], null, AlertType.ERROR));
					return;
				}
				try {
					final RecordStore open;
					// A new store gets three 1-byte placeholder records, so ids 1 to 3 exist for
					// setRecord.
					if ((open = RecordStore.openRecordStore(EncodedStrings.listLabels[16].concat("205"), true)).getNumRecords() <= 0) {
						for (int i = 0; i < 3; ++i) {
							open.addRecord(new byte[1], 0, 1);
						}
					}
					final byte[] bytes = trim.getBytes();
					final byte[] bytes2 = trim2.getBytes();
					final byte[] bytes3 = trim3.getBytes();
					open.setRecord(1, bytes, 0, bytes.length);
					open.setRecord(2, bytes2, 0, bytes2.length);
					open.setRecord(3, bytes3, 0, bytes3.length);
					open.closeRecordStore();
				} catch (RecordStoreException ex2) {}
				this.display.setCurrent(this.previous);
				MainCanvas.launchUrl(EncodedStrings.listLabels[17]);
			}
			if (command == this.backCommand) {
				this.display.setCurrent(this.previous);
			}
		}
		if (displayable == this.recordForm) {
			if (command == this.okCommand) {
				// Example: inputs "12" and "34" give "12", the separator, then "34", each trimmed.
				final String string = new StringBuffer().append(this.inputA.getString().trim()).append(MacroPlayer.SEPARATOR).append(this.inputB.getString().trim()).toString();
				if (this.nameField.getString().trim().equals("")) {
					// A blank nameField is replaced; otherwise the entry is appended after another
					// separator, building a separator-delimited list.
					this.nameField.setString(string);
				} else {
					this.nameField.setString(new StringBuffer().append(this.nameField.getString()).append(MacroPlayer.SEPARATOR).append(string).toString());
				}
				this.display.setCurrent(this.mainForm);
			}
			if (command == this.backCommand) {
				this.display.setCurrent(this.mainForm);
			}
		}
	}
	
	public final void commandAction(final Command command, final Item item) {
		if (command == this.editCommand) {
			// The canvas is handed this object; display, recordForm, inputA and inputB are its
			// public members.
			this.display.setCurrent(new NumberInputCanvas(this));
		}
	}
}
