package unnamed;

import javax.microedition.lcdui.Graphics;

public class DisplayScreen extends GameScreen {
	
	public DisplayScreen() {}
	
	public void onShow3() {}
	
	public void update() {
		super.update();
	}
	
	public void paint(final Graphics graphics) {
		super.paint(graphics);
	}
}
