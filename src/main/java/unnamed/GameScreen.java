package unnamed;

import javax.microedition.lcdui.Graphics;

import main.AngelChip;

public class GameScreen {
	public static int scale = 1;

	public static int fontHeight;

	public static int spacing;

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
		ScreenManager.drawOverlays(g);
		ScreenManager.layout.draw(g, this.firstItem, this.secondItem, this.thirdItem);
	}

	public void onPointerPressed(int x, int y) {
	}

	public void onKeyReleased(int mode) {
	}

	public void onPointerDragged(int n, int data) {
	}

	private final void select(MenuItem item) {
		if (item != null) {
			ScreenManager.pointerPressedThisFrame = false;
			ScreenManager.pointerUp = false;
			ScreenManager.clearModal();
			go(item);
		}

	}

	public void update() {
		if (ScreenManager.pointerUp) {
			if (ScreenManager
					.isPointInRect(0, ScreenManager.touchSlots[0].width, (ScreenManager.screenWidth - (1)),
							ScreenManager.bottomPad)) {
				switch (ScreenManager.layout.selectedIndex()) {
				case 1:
					if (ScreenManager.initPhase == 0) {
						select(this.secondItem);
					}
					break;
				case 2:
					if (ScreenManager.initPhase == 0) {
						select(this.thirdItem);
					}
					break;
				case 0:
					if (ScreenManager.initPhase == 0) {
						select(this.firstItem);
					}
				}

			}

			if (ScreenManager.canOpenMenu()) {
				if (ScreenManager.isPointerInRect((0x0), (0x0),
						(((0x32) * GameScreen.scale)), (((0x32) * GameScreen.scale)))) {
					if (!SettingsMenu.dirty) {
						if (TextInputField.typingLetters) {
							soundWasOn = true;
							TextInputField.typingLetters = false;
						}
					} else if (soundWasOn) {
						TextInputField.typingLetters = true;
					}

					SettingsMenu.dirty = !(SettingsMenu.dirty);
					ScreenManager.instance.sizeChanged((0x0), (0x0));
					ScreenManager.pointerUp = false;
				}

				if ((AngelChip.level == 9)
						&& ScreenManager.isPointerInRect((0x32), (0x0),
								(((0x32) * GameScreen.scale)), (((0x32) * GameScreen.scale)))) {
					if (!SettingsMenu.dirty) {
						SettingsMenu.dirty = true;
						SettingsMenu.getInstance().values[(0x4)] = (0x1);
						ScreenManager.instance.onLayoutChanged();
						ScreenManager.pointerOverlay.active = true;
						if (ScreenManager.currentScreen == Game.getInstance()) {
							InputScreen2.getInstance().callback = Game.getInstance();
							InputScreen2.inputActive = true;
						}

					} else {
						SettingsMenu.dirty = false;
						SettingsMenu.getInstance().values[(0x4)] = (0x0);
						ScreenManager.instance.onLayoutChanged();
						if (ScreenManager.currentScreen == Game.getInstance()) {
							InputScreen2.inputActive = false;
						}

					}

					ScreenManager.pointerUp = false;
				}

			}

		}

		if (ScreenManager.consumeKey(5)) {
			if (this.secondItem != null) {
				ScreenManager.clearModal();
				go(this.secondItem);
				return;
			}

			if (ScreenManager.popupScreen == this) {
				go(this.firstItem);
			}
		} else if (ScreenManager.consumeKey(12)) {
			go(this.firstItem);
		} else if (!ScreenManager.hasSoftKeys) {
			if (ScreenManager.consumeKey((0xD))) {
				go(this.thirdItem);
			}
		} else if (ScreenManager.consumeKey((0xD)) || ScreenManager.keyHeld[(0xD)]) {
			ScreenManager.keyHeld[(0xD)] = false;
			go(this.thirdItem);
		}

	}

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
