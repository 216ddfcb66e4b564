/*
 * Abstract base for full-screen game screens, holding static images and list-scroll state that
 * every subclass shares. Showing a screen through onShow2 makes it MainCanvas.currentScreen, which
 * paint and drawTransitionFrame then test to choose what to draw. paint layers the screen body or
 * the overlays, then a connection status line, then the top HUD. drawTransitionFrame renders into
 * a back buffer that is created on first use.
 */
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
	/**
	 * Static, so one scroll position is shared by all screens; clearState resets it together with
	 * the ScrollPhysics positions and targets.
	 */
	public static int scrollOffset = 0;
	public static int maxRows = 20;
	public static int lastX;
	public static int lastY;
	public static Image counterIcon;
	/** Chat lines that arrived while the chat list was not shown. */
	public static int unreadCount;

	static {
		int[] list0 = new int[]{4802889, 3092271};
		int[] list1 = new int[]{14400144, 12689526};
	}

	/**
	 * The changed flag is ignored; only the index is stored.
	 */
	public void setIndex(int index, boolean changed) {
		this.selectionIndex = index;
	}

	/** Back to the top of a list: no scroll offset. */
	public static void clearState() {
		scrollOffset = 0;
		ScrollPhysics.posX = ScrollPhysics.targetX = 0;
		ScrollPhysics.posY = ScrollPhysics.targetY = 0;
	}

	public void reset() {
	}

	public void setEnabled(boolean flag) {
		super.pressed = flag;
	}

	/**
	 * Pointer state is cleared before the switch so pointer input from the previous screen does
	 * not carry over to this one.
	 */
	public void onShow2() {
		MainCanvas.clearPointerState();
		MainCanvas.currentScreen = this;
		((Canvas)MainCanvas.instance).setFullScreenMode(true);
	}

	public void paint(Graphics g) {
		// The screen body is painted only when no popup, modal or sub screen is open and no text
		// input is active; otherwise only the overlays are drawn.
		if (MainCanvas.popupScreen == null && MainCanvas.modalScreen == null && MainCanvas.subScreen == null && !InputScreen2.inputActive) {
			super.paint(g);
		} else {
			MainCanvas.drawOverlays(g);
		}

		// Status text goes at the last touch position: a fixed message while disconnected, or the
		// server host while connected on the register or session screen.
		if (!ServerConnection.getInstance().isConnected()) {
			MainCanvas.sizeSlot2.drawText(g, Camera.decodeString((11*10+(3+(3+3)))/(11+(11+11)),""), MainCanvas.lastTouch.posX, MainCanvas.lastTouch.posY, MainCanvas.lastTouch.posZ);
		} else if (MainCanvas.currentScreen == RegisterScreen.instance || MainCanvas.currentScreen == GameSession.instance) {
			MainCanvas.sizeSlot2.drawText(g, (new StringBuffer(String.valueOf(ServerConnection.getInstance().host))).toString(), MainCanvas.lastTouch.posX, MainCanvas.lastTouch.posY, MainCanvas.lastTouch.posZ);
		}

		// Drawn last so the HUD sits above everything painted before it.
		MainCanvas.layout.drawTopHud(g);
	}

	public void paintOverlay(Graphics g) {
	}

	public abstract void updateState();

	public void onKeyPressed(int key) {
	}

	public static void drawTransitionFrame() {
		// The buffer covers the screen plus the bottom padding; it is created once and reused, so
		// a later size change does not resize it.
		int height = MainCanvas.screenHeight + MainCanvas.bottomPad;
		if (backBuffer == null) {
			backBuffer = Image.createImage(MainCanvas.screenWidth, height);
		}

		Graphics g = backBuffer.getGraphics();
		int size;
		int i;
		if (MainCanvas.currentScreen == GameBoardScreen.instance) {
			GameBoardScreen.instance.paintGrid(g);
		} else if (MainCanvas.currentScreen == WorldController.instance || MainCanvas.currentScreen == TileBoardScreen.instance) {
			// size is a tenth of the larger dimension; e.g. 240 wide and 320 tall gives 32, so 32
			// squares are drawn with half-sides 0, 32, ... 992, most of them past the buffer edge.
			if (MainCanvas.screenWidth < height) {
				size = height / 10;
			} else {
				size = MainCanvas.screenWidth / 10;
			}

			// concentric squares growing out from the centre
			for(i = 0; i < size; ++i) {
				// Each square is drawn twice in two colours, the second copy one pixel right and
				// one pixel lower.
				g.setColor(6629892);
				g.drawRect(MainCanvas.centerX - i * size - 1, height / 2 - i * size, i * size << 1, i * size << 1);
				g.setColor(13399567);
				g.drawRect(MainCanvas.centerX - i * size, height / 2 - i * size + 1, i * size << 1, i * size << 1);
			}
		}

	}
}
