package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class BaseScreen2 extends GameScreen {
	public static int spacing2 = 20;
	public static Image overlayImage;
	public static Image backBuffer;
	public static Image tileImage;
	public static Image borderImage;
	public static Image cursorImage;
	public int selectionIndex = 0;
	public static int scrollOffset = 0;
	public static int maxRows = 20;
	public static int lastX;
	public static int lastY;

	static {
		int[] list0 = new int[]{4802889, 3092271};
		int[] list1 = new int[]{14400144, 12689526};
	}

	public void setIndex(int index, boolean changed) {
		this.selectionIndex = index;
	}

	public void setEnabled(boolean flag) {
		super.pressed = flag;
	}

	public void onShow2() {
		GameCanvas.clearPointerState();
		GameCanvas.currentScreen = this;
		((Canvas)GameCanvas.instance).setFullScreenMode(true);
	}

	public void paint(Graphics g) {
		if (GameCanvas.popupScreen == null && GameCanvas.modalScreen == null && GameCanvas.subScreen == null && !InputScreen2.inputActive) {
			super.paint(g);
		} else {
			GameCanvas.drawOverlays(g);
		}

		if (!ServerConnection.getInstance().isConnected()) {
			GameCanvas.sizeSlot2.drawText(g, Camera.decodeString((11*10+(3+(3+3)))/(11+(11+11)),""), GameCanvas.lastTouch.x, GameCanvas.lastTouch.y, GameCanvas.lastTouch.anchor);
		} else if (GameCanvas.currentScreen == LoginAction.instance || GameCanvas.currentScreen == GameSession.instance) {
			GameCanvas.sizeSlot2.drawText(g, (new StringBuffer(String.valueOf(ServerConnection.getInstance().host))).toString(), GameCanvas.lastTouch.x, GameCanvas.lastTouch.y, GameCanvas.lastTouch.anchor);
		}

		GameCanvas.layout.paint(g);
	}

	public void paintOverlay(Graphics g) {
	}

	public abstract void updateState();

	public void onKeyPressed(int key) {
	}

	public static void drawTransitionFrame() {
		int height = GameCanvas.screenHeight + GameCanvas.bottomPad;
		if (backBuffer == null) {
			backBuffer = Image.createImage(GameCanvas.screenWidth, height);
		}

		Graphics g = backBuffer.getGraphics();
		int size;
		int i;
		if (GameCanvas.currentScreen == GameBoardScreen.instance) {
			GameBoardScreen.instance.paintGrid(g);
		} else if (GameCanvas.currentScreen == WorldController.instance || GameCanvas.currentScreen == TileBoardScreen.instance) {
			if (GameCanvas.screenWidth < height) {
				size = height / 10;
			} else {
				size = GameCanvas.screenWidth / 10;
			}

			// concentric squares growing out from the centre
			for(i = 0; i < size; ++i) {
				g.setColor(6629892);
				g.drawRect(GameCanvas.centerX - i * size - 1, height / 2 - i * size, i * size << 1, i * size << 1);
				g.setColor(13399567);
				g.drawRect(GameCanvas.centerX - i * size, height / 2 - i * size + 1, i * size << 1, i * size << 1);
			}
		}

	}
}
