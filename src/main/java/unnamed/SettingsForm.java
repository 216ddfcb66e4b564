/*
 * LCDUI form with three gauges: one for the value stored as MenuBuilder.timeoutMillis, shown
 * inverted as 100 minus the stored value, and two that mirror one backlight level. execute shows
 * the form. OK may save the gauge value, and any command returns to MainCanvas. Light gauge
 * changes are kept in sync and sent to DeviceControl.setLights after checking that a device class
 * can be loaded.
 */
package unnamed;

import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;

import main.AngelChip;

public final class SettingsForm implements Action, CommandListener, ItemStateListener {
	/**
	 * Static, so the chosen backlight level carries over to forms built later in the same run;
	 * starts at 50.
	 */
	private static int lightLevel = 50;

	private final Form form = new Form(EncodedStrings.iconNames[(0x1)]);

	/**
	 * Command types 4 and 2 are OK and BACK, both with priority 1.
	 */
	private final Command okCommand = new Command(EncodedStrings.toolbarLabels[(0x1)], (0x4), (0x1));

	private final Command cancelCommand = new Command(EncodedStrings.toolbarLabels[(0x4)], (0x2), (0x1));

	private Gauge volumeGauge;

	private Gauge lightStepGauge;

	private Gauge lightGauge;

	private int savedVolume;

	public SettingsForm() {
		// Example: a stored timeout of 30 shows the gauge at 70.
		this.savedVolume = (int) (100 - (MenuBuilder.timeoutMillis));
		this.volumeGauge = new Gauge(((new StringBuffer().append(EncodedStrings.iconNames[(0x2)])).append(
				Camera.decodeString(((((15 * ((9))) + ((4 + (4)) + (4)))) / ((15) + (15 + (15)))), ""))
				.append(this.savedVolume)).append(ChatListScreen.xorDecode("",
						(((19 + (((19 + 19) + ((19 + 19) + (19 + 19))))) + ((4 + (4)) + (4))) / (((7) << (2)))))
						).toString(),
				true, (0x64), this.savedVolume);
		// The step gauge runs 0 to 10 and shows lightLevel divided by 10; the fine gauge below
		// runs 0 to 100.
		this.lightStepGauge = new Gauge(((new StringBuffer().append(EncodedStrings.iconNames[(0x3)]))
				.append(StringDecoderB.decode("", (((21 + (((21) << (2)))) + ((4 + (4)) + (4)))) / (((5) << (2))),
						92)))
						.toString(),
				true, (0xA), (lightLevel / (0xA)));
		this.lightGauge = new Gauge(
				((new StringBuffer().append(EncodedStrings.iconNames[(0x3)])).append(TextLookup.decodeString("",
						(((13 * ((9))) + ((0x3) + (0x3)))) / ((9) + ((9) + (9))), 92))).toString(),
				true, (0x64), lightLevel);
		this.form.append(this.volumeGauge);
		this.form.append(this.lightStepGauge);
		this.form.append(this.lightGauge);
		this.form.addCommand(this.okCommand);
		this.form.addCommand(this.cancelCommand);
		this.form.setCommandListener(this);
		this.form.setItemStateListener(this);
	}

	public final void commandAction(Command c, Displayable d) {
		if ((d == this.form) && (c == this.okCommand)) {
			// Saves when the gauge value equals savedVolume, which itemStateChanged keeps in step
			// with the gauge, or when the system property matches either of two fixed strings.
			int savedVol = this.volumeGauge.getValue();
			String storedVol = System.getProperty(Camera.decodeString(
					(((14 * ((11))) + ((3) + (3)))) / ((14) + (14)), ""));
			if ((this.savedVolume == savedVol)
					|| storedVol != null && storedVol.equals(BlockStringDecoder.xorTransform("", (((8 + (((8) << (3)))) + ((3) + (3)))) / (((8) + ((8) + (8)))), 92))
					|| storedVol != null && storedVol.equals(StringDecoderA.xorDecode(
							(((13 + (((13) << (2)))) + ((4) + (4)))) / ((0x5) << (0x2)),
							(0x24), "")))
			{
				// The stored timeout is 100 minus the gauge value, so a gauge value of 70 stores
				// 30, under the key iconNames[0] plus "204".
				MenuBuilder.timeoutMillis = 100 - savedVol;
				// the delay drawHud keeps on every screen but the board game
				SaveSlotMenu.savedValue = 100 - savedVol;
				GameUtils.saveString(EncodedStrings.iconNames[(0x0)].concat("204"), Long.toString(MenuBuilder.timeoutMillis));
			}

		}

		// Every command, cancel included, returns to the main canvas; only the OK path above can
		// save.
		Display.getDisplay(AngelChip.app).setCurrent(MainCanvas.instance);
	}

	public final void execute() {
		Display.getDisplay(AngelChip.app).setCurrent(this.form);
	}

	public final void itemStateChanged(Item item) {
		if (item == this.volumeGauge) {
			this.savedVolume = this.volumeGauge.getValue();
			return;
		}

		if ((item == this.lightStepGauge) || (item == this.lightGauge)) {
			// backlight control needs a device class; show an error when it is missing
			try {
				// Alert timeout -2 is Alert.FOREVER, so the error stays until the user dismisses
				// it.
				Class.forName(ConfigStore.decodeString((((17 + ((17 + 17) + ((17 + 17) + (17 + 17)))) + ((0x3) + (0x3)))) / ((17) + (17)),
						107, ""));
			} catch (ClassNotFoundException e) {
				Alert alert;
				(alert = new Alert(
						StringDecoderA.xorDecode(
								(((8 + ((8 + (8))) + ((4) + (4)))) / ((8) + (8))),
								(0x42),
								""),
						ConfigStore.decodeString(
								((9 + ((9) << (2))) + ((3) + ((3) + (3))))
										/ ((9) + ((9) + (9))),
								12,
								""),
						null, AlertType.ERROR)).setTimeout(-2);
				Display.getDisplay(AngelChip.app).setCurrent(alert);
				return;
			}

			if (item == this.lightStepGauge) {
				// Moving either gauge updates the other: step 7 sets level 70, and a fine level of
				// 73 sets step 7 by integer division.
				lightLevel = (this.lightStepGauge.getValue() * (0xA));
				this.lightGauge.setValue(lightLevel);
			}

			if (item == this.lightGauge) {
				lightLevel = this.lightGauge.getValue();
				this.lightStepGauge.setValue(lightLevel / (0xA));
			}

			// Light 0 is the display backlight in the Nokia API, set to the current level from 0
			// to 100.
			DeviceControl.setLights(0, lightLevel);
		}

	}

	/**
	 * Unlike the OK path, the given time is stored directly as the timeout with no 100-minus
	 * inversion, then saved under the same key.
	 */
	public static void saveVolume(long time) {
		MenuBuilder.timeoutMillis = time;
		SaveSlotMenu.savedValue = (int) time;
		GameUtils.saveString(EncodedStrings.iconNames[(0x0)].concat("204"), Long.toString(MenuBuilder.timeoutMillis));
	}

}
