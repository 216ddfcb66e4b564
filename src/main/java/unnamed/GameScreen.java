/*
 * Base screen with three soft-key menu items that paint draws in the bottom bar. Each frame,
 * update turns taps on the bottom bar and certain key codes into one of those items and hands it
 * to go. go runs the item's action, or forwards its type to a target screen, or passes its type
 * and param to onPointerDragged. update also watches two top-left squares that toggle
 * SettingsMenu.dirty and, on level 9, settings value 4. Subclasses override the empty hooks.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.AngelChip;

public class GameScreen {
	public static int scale = 1;

	public static int fontHeight;

	public static int spacing;

	public static int margin;

	public static int labelOffset;

	public MenuItem firstItem;

	public MenuItem secondItem;

	public MenuItem thirdItem;

	public static byte keyPrev;

	public static byte keyNext;

	public static byte keyOk;

	public static byte keyBack;

	public boolean pressed;

	public static boolean soundWasOn = false;

	public void onShow() {
	}

	public void onKeyPressed(int mode) {
	}

	public void paint(Graphics g) {
		MainCanvas.drawOverlays(g);
		MainCanvas.layout.drawBottomBar(g, this.firstItem, this.secondItem, this.thirdItem);
	}

	public void onPointerPressed(int x, int y) {
	}

	public void onKeyReleased(int mode) {
	}

	public void onPointerDragged(int n, int data) {
	}

	/**
	 * Clears the pointer flags and any modal before dispatching, so the tap is treated as used for
	 * the rest of this update.
	 */
	private final void select(MenuItem item) {
		if (item != null) {
			MainCanvas.pointerPressedThisFrame = false;
			MainCanvas.pointerUp = false;
			MainCanvas.clearModal();
			go(item);
		}

	}

	public void update() {
		if (MainCanvas.pointerUp) {
			// The bar area spans the whole screen width, starting at the top of the first touch
			// slot and bottomPad tall.
			if (MainCanvas
					.isPointInRect(0, MainCanvas.touchSlots[0].posY, (MainCanvas.screenWidth - (1)),
							MainCanvas.bottomPad)) {
				// Slot 0 maps to firstItem, 1 to secondItem and 2 to thirdItem; taps are ignored
				// unless initPhase is 0.
				switch (MainCanvas.layout.findTappedSlot()) {
				case 1:
					if (MainCanvas.initPhase == 0) {
						select(this.secondItem);
					}
					break;
				case 2:
					if (MainCanvas.initPhase == 0) {
						select(this.thirdItem);
					}
					break;
				case 0:
					if (MainCanvas.initPhase == 0) {
						select(this.firstItem);
					}
				}

			}

			if (MainCanvas.canOpenMenu()) {
				// Square of 50 by 50 pixels at the top-left corner, grown by the scale factor.
				if (MainCanvas.isPointerInRect((0x0), (0x0),
						(((0x32) * GameScreen.scale)), (((0x32) * GameScreen.scale)))) {
					// When dirty is about to turn on, a set typingLetters flag is switched off and
					// remembered in soundWasOn; when dirty turns off, typingLetters is switched
					// back on if it was remembered.
					if (!SettingsMenu.dirty) {
						if (TextInputField.typingLetters) {
							soundWasOn = true;
							TextInputField.typingLetters = false;
						}
					} else if (soundWasOn) {
						TextInputField.typingLetters = true;
					}

					SettingsMenu.dirty = !(SettingsMenu.dirty);
					MainCanvas.instance.sizeChanged((0x0), (0x0));
					MainCanvas.pointerUp = false;
				}

				// Second square starting at x 50, checked only on level 9; values[4] is kept equal
				// to dirty as 1 or 0, and input forwarding to Game is switched on or off only
				// while Game is the current screen.
				if ((AngelChip.level == 9)
						&& MainCanvas.isPointerInRect((0x32), (0x0),
								(((0x32) * GameScreen.scale)), (((0x32) * GameScreen.scale)))) {
					if (!SettingsMenu.dirty) {
						SettingsMenu.dirty = true;
						SettingsMenu.getInstance().values[(0x4)] = (0x1);
						MainCanvas.instance.onLayoutChanged();
						MainCanvas.pointerOverlay.innerMode = true;
						if (MainCanvas.currentScreen == Game.getInstance()) {
							InputScreen2.getInstance().callback = Game.getInstance();
							InputScreen2.inputActive = true;
						}

					} else {
						SettingsMenu.dirty = false;
						SettingsMenu.getInstance().values[(0x4)] = (0x0);
						MainCanvas.instance.onLayoutChanged();
						if (MainCanvas.currentScreen == Game.getInstance()) {
							InputScreen2.inputActive = false;
						}

					}

					MainCanvas.pointerUp = false;
				}

			}

		}

		// Key 5 picks secondItem when there is one; otherwise it picks firstItem only while this
		// screen is the popup. Key 12 picks firstItem. Key 13 picks thirdItem, and with soft keys
		// a held key 13 also counts; the held flag is cleared so it fires once.
		if (MainCanvas.consumeKey(5)) {
			if (this.secondItem != null) {
				MainCanvas.clearModal();
				go(this.secondItem);
				return;
			}

			if (MainCanvas.popupScreen == this) {
				go(this.firstItem);
			}
		} else if (MainCanvas.consumeKey(12)) {
			go(this.firstItem);
		} else if (!MainCanvas.hasSoftKeys) {
			if (MainCanvas.consumeKey((0xD))) {
				go(this.thirdItem);
			}
		} else if (MainCanvas.consumeKey((0xD)) || MainCanvas.keyHeld[(0xD)]) {
			MainCanvas.keyHeld[(0xD)] = false;
			go(this.thirdItem);
		}

	}

	/**
	 * A null item does nothing. Otherwise an action wins, then a target screen; with neither, the
	 * type and param go to InputScreen2 while its input is active, else to this screen's
	 * onPointerDragged.
	 */
	public final void go(MenuItem item) {
		if (item != null) {
			if (item.action != null) {
				item.action.execute();
				return;
			}

			if (item.target != null) {
				item.target.onKeyReleased(item.type);
				return;
			}

			if (InputScreen2.inputActive) {
				InputScreen2.getInstance().onPointerDragged(item.type, item.param);
			} else {
				onPointerDragged(item.type, item.param);
			}
		}

	}

}
