package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Key capture for SettingsForm3's sequence editor: the next key pressed is written as its key
 * code into the owner's first record field, then the owner's record form is shown.
 */
public class NumberInputCanvas extends Canvas {
	private final SettingsForm3 owner;

	public NumberInputCanvas(SettingsForm3 owner) {
		this.owner = owner;
	}

	protected void paint(Graphics g) {
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(0);
		String prompt = owner.inputA.getLabel();
		// A field without a label leaves only the blank screen.
		if (prompt != null) {
			g.drawString(prompt, getWidth() / 2, getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
		}
	}

	protected void keyPressed(int keyCode) {
		// The device key code is stored as text, so any key is accepted, including one with no
		// character. Game keys may give a negative code.
		owner.inputA.setString(String.valueOf(keyCode));
		// Each key press leaves this canvas at once, so exactly one key is captured each time it
		// is shown.
		owner.display.setCurrent(owner.recordForm);
	}
}
