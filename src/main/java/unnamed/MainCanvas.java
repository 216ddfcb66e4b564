/*
 * Runs the game's single full-screen canvas: the constructor measures the screen, builds eight
 * text styles and the layout, picks a device family from a system property, and creates the shared
 * dialog, map and scroll objects. startLoop starts one thread running run(), which each frame
 * advances transitions, overlays, actors, the message ticker and scroll physics, then updates the
 * topmost of modalScreen, subScreen, popupScreen and currentScreen, repaints and sleeps out the
 * frame budget. The key and pointer handlers write static flag arrays and pointer fields that
 * screens read during the next update. render paints the same layers, and on soft-key devices the
 * loop waits on repaintLock until render notifies it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

import main.AngelChip;

public final class MainCanvas extends BaseCanvas implements Runnable, CommandListener
{

	public static MainCanvas instance;
	private static boolean running;

	/**
	 * One-shot press flags by slot: 2 up, 4 left, 6 right, 8 down, 5 fire, 10 star, 11 pound, 12
	 * and 13 the two soft keys (okCommand and cancelCommand also set 12 and 13). onKeyDown sets
	 * them; consumeKey or clearPointerState clears them.
	 */
	public static boolean[] keyPressed = new boolean[14];

	/**
	 * Set by onKeyUp and cleared only by clearKeysReleased, so a release stays visible until a
	 * screen resets it.
	 */
	public static boolean[] keyReleased = new boolean[14];

	/**
	 * True from press to release. On soft-key and game-key devices, onKeyUp leaves direction slots
	 * set, and run() clears them once repeatDelay tenths of a second pass without a new press.
	 */
	public static boolean[] keyHeld = new boolean[14];
	public static boolean pointerDown;

	/**
	 * Set by onRelease and cleared after the updates of the next frame, so the release is seen for
	 * exactly one update pass.
	 */
	public static boolean pointerUp;

	public static boolean pointerPressedThisFrame;
	public static int pointerX;
	public static int pointerY;
	/**
	 * Point where the current press began; getDragX and getDragY subtract the live pointer
	 * position from it.
	 */
	public static int pressX;
	public static int pressY;
	/**
	 * Counts frames and wraps to 0 after passing 10000; cache trimming runs when it leaves
	 * remainder 10 modulo 20.
	 */
	public static int frameCounter;
	public static int screenWidth = 0;
	public static int screenHeight;
	public static int centerX;
	public static int centerY;
	/**
	 * Height of the clip that drawOverlays sets; it is kept equal to screenHeight.
	 */
	public static int viewHeight;
	/**
	 * True when FIRE reports key code -20; directions and fire are then resolved through
	 * getGameAction instead of raw codes.
	 */
	private static boolean keyCodeMode;
	/**
	 * Base screen; it gets update and key input only when no modal, sub or popup layer is open.
	 */
	public static BaseScreen2 currentScreen;
	public static PopupMenu messageBox;
	public static DisplayScreen popupScreen;
	public static MessageDialog hudManager;
	/**
	 * Topmost layer: when set, it takes updates and keys ahead of subScreen, popupScreen and
	 * currentScreen.
	 */
	public static AbstractSprite modalScreen;
	/**
	 * Tenths of a second a direction stays held after its last press: 5 on soft-key devices (1 for
	 * the second prefix), 2 on game-key devices.
	 */
	private static int repeatDelay;
	public static MapConstants tileMap;
	public static ScrollPhysics scrollPhysics;
	public static KeypadGrid pointerOverlay;
	public static GameScreen subScreen;

	public static Vector actors = new Vector();
	/**
	 * Last press time of up, left, right and down in tenths of a second; entry i belongs to
	 * keyHeld slot 2*i+2. It is allocated only for soft-key or game-key devices.
	 */
	private static long[] keyTimestamps;


	/**
	 * Ticker of MessageEntry objects; only the head moves, 2 px left per frame, and it is removed
	 * once its offset drops below its negative text width.
	 */
	public static Vector messageQueue = new Vector();

	public static Replay overlayLayer;

	public static boolean hasSoftKeys;
	public static boolean hasGameKeys;

	public static boolean isSpecialDevice;
	public static boolean overlayDisabled;
	public static boolean hasPointerEvents = false;
	public static boolean isPaused = false;
	/**
	 * -1 means no transition; 1 opens two bars by 15 px per frame until they reach centerY; any
	 * other value cycles flashFrame through 0..7. At 0, updates and normal painting stop and the
	 * bars cover the screen with the animated frame in the centre.
	 */
	public static int transitionState = -1;

	private static Command okCommand;

	private static Command cancelCommand;
	/**
	 * Monitor the loop waits on (up to 1000 ms) and render notifies, so soft-key devices run one
	 * frame per completed paint.
	 */
	private static Object repaintLock = new Object();
	public static TextRenderer sizeSlot0;
	public static TextRenderer sizeSlot1;
	public static TextRenderer sizeSlot2;
	public static TextRenderer sizeSlot3;

	public static TextRenderer sizeSlot4;
	public static TextRenderer sizeSlot5;
	public static TextRenderer sizeSlot6;
	public static TextRenderer sizeSlot7;
	public static SceneRenderer layout;

	/**
	 * Extra pixels added to the lower transition bar's height.
	 */
	public static int bottomPad = 0;
	/**
	 * Total heap in KB divided by 17, never below 60: 2048 KB gives 120, and 512 KB gives 30,
	 * which is raised to 60.
	 */
	public static int memoryBudget;
	public static int unitSize;

	public static int initPhase = 1;

	/**
	 * Frames left in a vibration; when the count reaches 0, vibrate(0) stops it.
	 */
	private int vibrateTicks;

	/**
	 * Ensures startLoop creates at most one loop thread.
	 */
	private static boolean threadStarted = false;
	public static Image stripeTile;
	public static Image rambki4;
	public static Image txtMessage;
	public static Image inventoryRows;
	/**
	 * Current ticker height in pixels. It grows by 1 per frame up to GameScreen.keyNext while
	 * messages wait and shrinks back to 0 when the queue empties; postMessage starts it at 1.
	 */
	public static byte messageSlide = 0;

	private long lastKeyTime = 0;
	/**
	 * FloatingText items updated each frame and drawn after the camera translation, so their
	 * coordinates are map coordinates.
	 */
	public static Vector drawables = new Vector();

	/**
	 * Secondary option appended to most dialogs; reloadScreen rebuilds it with the current label.
	 */
	public static MenuItem defaultOption;

	public MainCanvas()
	{
		// Full-screen mode is set before the size is read, so the dimensions include the whole
		// canvas.
		super.setFullScreenMode(true);
		screenWidth = super.getWidth();
		viewHeight = screenHeight = super.getHeight();

		// just create Resources instance not saving link.
		new Resources();

		GameScreen.scale = (byte)1;

		// When no string is stored under that key, SaveState.refreshDisplay runs before initPhase
		// drops to 0.
		if (GameUtils.loadString(AngelChip.baseUrl) == null)
		{
			SaveState.refreshDisplay();
		}
		initPhase = 0;

		// Eight styles, indexed 0 to 7; their line heights feed the GameScreen metrics below, so
		// they must exist before any layout runs.
		sizeSlot0 = new TextStyle(0);
		sizeSlot1 = new TextStyle(1);
		sizeSlot2 = new TextStyle(2);
		sizeSlot3 = new TextStyle(3);
		sizeSlot4 = new TextStyle(4);
		sizeSlot5 = new TextStyle(5);
		sizeSlot6 = new TextStyle(6);
		sizeSlot7 = new TextStyle(7);
		layout = new SceneRenderer();
		// Dialog spacing is the slot 0 line height plus 6, so a 12 px font gives 18.
		BaseScreen2.spacing2 = sizeSlot0.getLineHeight() + 6;
		// Line heights are stored as bytes, so the fonts are expected to stay below 128 px.
		GameScreen.keyPrev = (byte) sizeSlot3.getLineHeight();
		GameScreen.keyNext = (byte) sizeSlot1.getLineHeight();
		GameScreen.keyOk = (byte) sizeSlot0.getLineHeight();
		GameScreen.keyBack = (byte) sizeSlot5.getLineHeight();
		GameScreen.fontHeight = sizeSlot6.getLineHeight();
		// This runs before messageBox, hudManager and popupScreen are created, so its null checks
		// skip them; it needs layout, which exists from the line above.
		onLayoutChanged();
		centerX = screenWidth / 2;
		centerY = screenHeight / 2;
		instance = this;
		selfRef = this;
		System.gc();
		// Keypad layout 0 is the default, 1 when FIRE maps to -20, and 3 on soft-key devices; the
		// last one that applies wins.
		TextInputField.applyLayout((byte) 0);
		{
			if (keyCodeMode = (super.getKeyCode(Canvas.FIRE) == -20))
			{
				TextInputField.applyLayout((byte)1);
			}
		}

		// The device family is chosen by prefix match (indexOf == 0) against the strings returned
		// by the decoding helpers; when the property is null, every flag stays false.
		String s = System.getProperty(MainMenu.transformString(6, 59, ""));
		// a phone that does not answer (null) is none of the phones named here
		hasSoftKeys = s != null && (s.indexOf(BattleScreen.decodeString("", 2)) == 0 || s.indexOf(BattleScreen.decodeString("", 4)) == 0);
		hasGameKeys = s != null && s.indexOf(ChatListScreen.xorDecode("", 4)) == 0;
		isSpecialDevice = s != null && s.indexOf(StringDecoderA.xorDecode(2, 109, "")) == 0;
		hasPointerEvents = super.hasPointerEvents();
		if (hasSoftKeys)
		{
			repeatDelay = 5;
			// Devices matching the second soft-key prefix get the shortest hold time.
			if (s.indexOf(BattleScreen.decodeString("", 4)) == 0)
			{
				repeatDelay = 1;
			}
			TextInputField.applyLayout((byte)3);
			super.setCommandListener(this);
			// MIDP type 2 is BACK and type 1 is SCREEN; commandAction turns them into presses of
			// slots 13 and 12.
			cancelCommand = new Command(Resources.labelBack, 2, 1);
			okCommand = new Command(Resources.labelOk, 1, 1);
			super.addCommand(okCommand);
			super.addCommand(cancelCommand);
		}
		// Assigned after the soft-key branch, so a device matching both families ends up with 2.
		if (hasGameKeys)
		{
			repeatDelay = 2;
		}
		if (hasSoftKeys || hasGameKeys)
		{
			keyTimestamps = new long[4];
		}

		// Letter typing is enabled only when none of the digit characters '0' to '9' maps to a
		// game action.
		TextInputField.setTypingLetters(getGameAction('0') == 0 && getGameAction('1') == 0 && getGameAction('2') == 0 && getGameAction('3') == 0 && getGameAction('4') == 0 && getGameAction('5') == 0 && getGameAction('6') == 0 && getGameAction('7') == 0 && getGameAction('8') == 0 && getGameAction('9') == 0);

		GameUtils.initTables();
		// onLayoutChanged sets popupScreen to null, so any screen size change dismisses this menu.
		popupScreen = new MenuHost();
		messageBox = new PopupMenu();
		// Built only for what its constructor does; no reference is kept.
		new GameDataStore();
		hudManager = new MessageDialog();
		tileMap = new MapConstants();
		scrollPhysics = new ScrollPhysics();

		SettingsMenu.getInstance().layoutItems();
		layout.layoutScreen();

		// onDrag and onPress add to and clear this vector, so they rely on pointer events arriving
		// only where they are supported.
		if (super.hasPointerEvents())
		{
			pointerEvents = new Vector();
		}

		reloadScreen();
		memoryBudget = (int) (Runtime.getRuntime().totalMemory() / (long)1024) / 17;
		if (memoryBudget < 60)
		{
			memoryBudget = 60;
		}
	}

	public static void reloadScreen()
	{
		// Rebuilt here so the shared secondary option uses the current label text.
		defaultOption = new MenuItem(Resources.labelSecondary, -1);
		MenuHost.getInstance().refresh();
		if (currentScreen != null)
		{
			currentScreen.onShow();
		}
	}

	public final void sizeChanged(int w, int h)
	{
		// Full-screen mode is reasserted before the layout reads the new size.
		super.setFullScreenMode(true);
		onLayoutChanged();
	}

	public final void onLayoutChanged()
	{
		screenWidth = super.getWidth();
		screenHeight = super.getHeight();
		// BaseScreen's margin (set as its unitSize): PlayerState's grid sits below the HUD and its label
		GameScreen.margin = (byte)20;
		// Narrow screens (under 176 px wide) use a 4 px margin instead of 20.
		if (screenWidth < 176)
		{
			GameScreen.margin = (byte)4;
		}
		// The touch keypad overlay exists only when the settings flag is set and the device
		// reports pointer events; otherwise it is removed and overlayDisabled is reset.
		if (SettingsMenu.dirty && hasPointerEvents)
		{
			pointerOverlay = new KeypadGrid();
		}
		else
		{
			overlayDisabled = false;
			pointerOverlay = null;
		}
        viewHeight = screenHeight;
        centerX = screenWidth / 2;
		// layoutScreen sees the new centerX but still the previous centerY, which is updated only
		// on the next line.
		layout.layoutScreen();
		centerY = screenHeight / 2;
		layout.layoutHitAreas();

		// A size change always drops the open popup.
		if (popupScreen != null)
		{
			popupScreen = null;
		}
		if (RegisterScreen.instance != null)
		{
			RegisterScreen.getInstance().layout();
		}
		Camera.getInstance().update(MapConstants.tileSize);
		if (LevelState.instance != null)
		{
            LevelState.relayout();
		}
		if (PagedList.instance2 != null)
		{
			PagedList pl = PagedList.getInstance();
			pl.layoutPosition();
		}
		if (messageBox != null)
		{
			messageBox.layout();
			messageBox.setExpanded(messageBox.expanded);
		}
		if (currentScreen != null)
		{
			if (currentScreen == BattleScreen2.instance)
			{
				BattleScreen2.getInstance();
			}
			if (BaseScreen3.instance == currentScreen)
			{
				BaseScreen3.instance.refresh();
			}
			if (ChatListScreen.instance != null)
			{
				ChatListScreen.instance.layoutInput();
			}
			if (Platform.instance != null)
			{
				Platform.getInstance().reset();
			}
			if (SelectionScreen.instance == currentScreen)
			{
				SelectionScreen.instance.layoutItems();
			}
			if (ItemGridScreen2.instance == currentScreen)
			{
				ItemGridScreen2.instance.updateScrollBounds();
			}
		}
		if (hudManager != null)
		{
			hudManager.layout();
		}
		if (InputScreen2.instance != null)
		{
			InputScreen2.getInstance().layoutInput();
		}
		if (GameTextScreen.instance != null)
		{
			GameTextScreen.getInstance().reload();
		}
		// Border and cursor images are loaded once, on touch devices only, while the archive is
		// open; release follows directly after.
		if (hasPointerEvents && BaseScreen2.borderImage == null)
		{
			ResourceArchive.load(Resources.imageListName);
			BaseScreen2.borderImage = ResourceArchive.getImage(ChatListScreen.xorDecode("", 5));
			BaseScreen2.cursorImage = ResourceArchive.getImage(ConfigStore.decodeString(5, 67, ""));
			ResourceArchive.release();
		}
		if (currentScreen != null)
		{
			if (currentScreen == HostListScreen.instance)
			{
				HostListScreen.getInstance().reset();
			}
			if (currentScreen == SettingsMenu.instance)
			{
				SettingsMenu.getInstance().layoutItems();
			}
			if (currentScreen == ItemListScreen.getInstance())
			{
				ItemListScreen.getInstance().redraw();
			}
			if (currentScreen == ListMenuScreen.getInstance())
			{
				ListMenuScreen.getInstance().prepareLayout();
			}
			// Any open sub-screen is dropped when the layout changes while a screen is current.
			if (subScreen != null)
			{
				subScreen = null;
			}
		}
	}

	public static void postMessage(String text)
	{
		CommandDispatcher.log(text);
		// The text is always logged, but it is queued only when it is not empty and the scrollable
		// grid screen is inactive.
		if (!ScrollableGridScreen.active && !text.equals(""))
		{
			// minOffset is the negative text width and the start is 10 px past the right edge. On
			// a 176 px screen a 60 px message starts at 186 and, moving 2 px per frame, is removed
			// after 124 frames.
			MessageEntry message = new MessageEntry(text, -sizeSlot0.measureWidth(text));
			message.offset = screenWidth + 10;
			messageQueue.addElement(message);
			if (messageSlide == 0)
			{
				messageSlide = 1;
			}
		}
	}

	public static void reportProgress()
	{
		// Runs only when not connected. The host selection index minus one, clamped at 0, picks
		// the entry in both text tables, which are also indexed by settings value 4 and the host
		// selection.
		if (!ServerConnection.getInstance().isConnected())
		{
			int index = ((BaseScreen2) HostListScreen.getInstance()).selectionIndex - 1;
			if (index < 0)
			{
				index = 0;
			}
			String s = TextLookup.decodeString("", 5, 63)
					+ AngelChip.primaryTexts[SettingsMenu.getInstance().values[4]][HostListScreen.getInstance().selection][index]
					+ ""
					+ AngelChip.secondaryTexts[SettingsMenu.getInstance().values[4]][HostListScreen.getInstance().selection][index];
			// Only soft-key devices get a suffix, chosen by whether sound is on.
			if (hasSoftKeys)
			{
				if (SettingsMenu.soundEnabled)
				{
					s = String.valueOf(s) + MainMenu.transformString(2, 65, "");
				}
				else
				{
					s = String.valueOf(s) + MainMenu.transformString(2, 91, "");
				}
			}
			ServerConnection.getInstance().connect(s);
			ProgressTracker.getInstance().clear();
		}
	}

	public final void startLoop()
	{
		if (!threadStarted)
		{
			// At most one thread is created, but every call still disconnects the server
			// connection.
			new Thread(this).start();
		}
		threadStarted = true;
		ServerConnection.getInstance().disconnect();
	}

	public final void run()
	{
		running = true;
		while (running)
		{
			try
			{
				// Counts down vibration frames; 0 stops the vibrator, which vibrate(0) does in
				// MIDP.
				if (vibrateTicks > 0)
				{
					vibrateTicks--;
					if (vibrateTicks == 0)
					{
						Display.getDisplay(AngelChip.app).vibrate(0);
					}
				}
				long now = System.currentTimeMillis();
				frameCounter++;
				if (frameCounter > 10000)
				{
					if (System.currentTimeMillis() - lastKeyTime < -5 && currentScreen == RegisterScreen.instance)
					{
						((MIDlet) AngelChip.app).notifyDestroyed();
					}
					frameCounter = 0;
				}
				// Advances the transition: state 1 widens the bar gap by 15 px per frame and ends
				// once the gap reaches centerY; other states cycle the spinner frame 0..7.
				if (transitionState != -1)
				{
					if (transitionState == 1)
					{
						flashOffset += 15;
					}
					else
					{
						flashFrame += 1;
						if (flashFrame >= 8)
						{
							flashFrame = 0;
						}
					}
					if (flashOffset >= centerY)
					{
						flashOffset = 0;
						transitionState = -1;
					}
				}
				// State 0 freezes all game updates; only painting and frame pacing continue.
				if (transitionState != 0)
				{
					if (pointerOverlay != null)
					{
						pointerOverlay.update();
					}

					if (overlayLayer != null && modalScreen == null)
					{
						overlayLayer.update();
					}
					if (actors.size() > 0)
					{
						for (int i = 0; i < actors.size(); i++)
						{
							((Widget)actors.elementAt(i)).update();
						}
					}

					if (currentScreen != null)
					{
						if (InputScreen2.inputActive)
						{
							InputScreen2.getInstance().update();
						}
						// The ticker grows while messages wait and shrinks once none are left.
						if (messageQueue.size() <= 0)
						{
							if (messageSlide > 0)
							{
								messageSlide--;
							}
						}
						else
						{
							if (messageSlide < GameScreen.keyNext)
							{
								messageSlide++;
							}
							MessageEntry message = (MessageEntry)messageQueue.elementAt(0);
							message.offset -= 2;
							if (message.offset < message.minOffset)
							{
								messageQueue.removeElementAt(0);
							}
						}

						currentScreen.updateState();
						if (scrollPhysics.enabled)
						{
							ScrollPhysics physics = scrollPhysics;

							if (popupScreen == null && modalScreen == null)
							{
								if (physics.velocityX != 0)
								{
									// Out of bounds: clamp and damp the fling harder.
									if (ScrollPhysics.posX < 0 || ScrollPhysics.posX > physics.maxX)
									{
										// Out of bounds, the fling is capped at ±500, then loses a
										// fifth per frame and stops once its absolute value drops
										// below 110 (|v/10| <= 10).
										if (physics.velocityX > 500)
										{
											physics.velocityX = 500;
										}
										else if (physics.velocityX < -500)
										{
											physics.velocityX = -500;
										}
										physics.velocityX -= physics.velocityX / 5;
										if (GameUtils.abs(physics.velocityX / 10) <= 10)
										{
											physics.velocityX = 0;
										}
									}
									// Position moves by velocity/15 and velocity then decays by
									// 5%; with velocity 300, position gains 20 and velocity
									// becomes 285.
									ScrollPhysics.targetX = ScrollPhysics.posX += physics.velocityX / 15;
									physics.velocityX -= physics.velocityX / 20;
								}
								else if (ScrollPhysics.posX < 0)
								{
									ScrollPhysics.targetX = 0;
								}
								else if (ScrollPhysics.posX > physics.maxX)
								{
									ScrollPhysics.targetX = physics.maxX;
								}
								if (physics.velocityY != 0)
								{
									// Same capping and damping as the horizontal axis.
									if (ScrollPhysics.posY < 0 || ScrollPhysics.posY > physics.maxY)
									{
										if (physics.velocityY > 500)
										{
											physics.velocityY = 500;
										}
										else if (physics.velocityY < -500)
										{
											physics.velocityY = -500;
										}
										physics.velocityY -= physics.velocityY / 5;
										if (GameUtils.abs(physics.velocityY / 10) <= 10)
										{
											physics.velocityY = 0;
										}
									}
									ScrollPhysics.targetY = ScrollPhysics.posY += physics.velocityY / 15;
									physics.velocityY -= physics.velocityY / 20;
								}
								else if (ScrollPhysics.posY < 0)
								{
									ScrollPhysics.targetY = 0;
								}
								else if (ScrollPhysics.posY > physics.maxY)
								{
									ScrollPhysics.targetY = physics.maxY;
								}
								// Ease position towards target in 1/16 fixed-point steps.
								if (ScrollPhysics.posX != ScrollPhysics.targetX)
								{
									// The step is 4 times the distance, accumulated in 1/16 units,
									// so about a quarter of the gap closes per frame. From 0 to
									// 100: the step is 400 and the position becomes 25; then the
									// step is 300, the position becomes 43 and 12 stays in the
									// fraction. The arithmetic shift and the mask keep the carry
									// right for negative steps too.
									physics.stepX = (ScrollPhysics.targetX - ScrollPhysics.posX) << 2;
									physics.fractionX += physics.stepX;
									ScrollPhysics.posX += physics.fractionX >> 4;
									physics.fractionX &= 15;
								}
								if (ScrollPhysics.posY != ScrollPhysics.targetY)
								{
									physics.stepY = (ScrollPhysics.targetY - ScrollPhysics.posY) << 2;
									physics.fractionY += physics.stepY;
									ScrollPhysics.posY += physics.fractionY >> 4;
									physics.fractionY &= 15;
								}
							}
						}
						// Only the topmost layer updates: modal, then sub-screen (skipped while an
						// overlay layer is present), then popup, then the current screen with its
						// scroll physics.
						if (modalScreen != null)
						{
							modalScreen.update();
						}
						else if (subScreen != null)
						{
							if (overlayLayer == null)
							{
								subScreen.update();
							}
						}
						else if (popupScreen != null)
						{
							popupScreen.update();
							// Checked again because the popup's own update can close it.
							if (popupScreen != null)
							{
								popupScreen.onShow3();
							}
						}
						else
						{
							if (subScreen == null && !InputScreen2.inputActive)
							{
								currentScreen.update();
							}
							if (scrollPhysics.enabled && subScreen == null)
							{
								scrollPhysics.update();
							}
						}
						// Every 20 frames, caches are trimmed, and garbage collection is requested
						// when the computed free-memory figure is below 100.
						if (frameCounter % 20 == 10)
						{
							GameDataStore.trimCaches();
							SaveState.pruneImageCache();
							if ((byte) (int) (Runtime.getRuntime().freeMemory() / 1024L) < 100)
							{
								System.gc();
							}
						}
					}
					if (overlayLayer != null)
					{
						overlayLayer.tick();
					}

					// Pointer one-shot flags are cleared after all updates so each press or
					// release is seen in exactly one frame.
					pointerPressedThisFrame = false;
					pointerUp = false;

					for (int i = 0; i < drawables.size(); i++)
					{
						((FloatingText)drawables.elementAt(i)).update();
					}
					// These devices give no usable key-up for directions: a held slot is released
					// when its last press is more than repeatDelay tenths old. With a delay of 5
					// and a press at tenth 1000, the slot clears at 1006.
					if (hasSoftKeys || hasGameKeys)
					{
						// Release held direction keys whose last press is older than the repeat delay.
						for (int index = 0; index < 4; index++)
						{
							int n7 = index << 1;
							if (keyHeld[n7 + 2] && System.currentTimeMillis() / 100L - keyTimestamps[index] > repeatDelay)
							{
								keyHeld[n7 + 2] = false;
							}
						}
					}
				}

				super.repaint();

				// Soft-key devices block here until render notifies, or for up to one second;
				// other devices flush the paint synchronously.
				if (hasSoftKeys)
				{
					synchronized (repaintLock)
					{
						try
						{
							repaintLock.wait(1000L);
						}
						catch (InterruptedException ie)
						{
							ie.printStackTrace();
						}
					}
				}
				else
				{
					super.serviceRepaints();
				}

				// Frame pacing sleeps out the rest of MenuBuilder.timeoutMillis (an 80 ms budget
				// with 30 ms of work sleeps 50 ms), and at least 1 ms so other threads can run.
				long elapsed = System.currentTimeMillis() - now;
				try
				{
					if (elapsed < MenuBuilder.timeoutMillis)
					{
						Thread.sleep(MenuBuilder.timeoutMillis - elapsed);
					}
					else
					{
						Thread.sleep(1L);
					}
				}
				catch (InterruptedException e) {}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public final void onKeyDown(int key)
	{
		// Keys are ignored during any transition.
		if (transitionState != -1)
		{
			return;
		}
		lastKeyTime = System.currentTimeMillis();
		// In key-code mode, directions and fire only set flags and return before the screens' key
		// handlers; the codes -21 and -22 are turned into -6 and -7 and then follow the normal
		// path.
		if (keyCodeMode)
		{
			switch (getGameAction(key))
			{
			case Canvas.UP:
				keyHeld[2] = true;
				keyPressed[2] = true;
				return;

			case Canvas.LEFT:
				keyHeld[4] = true;
				keyPressed[4] = true;
				return;

			case Canvas.RIGHT:
				keyHeld[6] = true;
				keyPressed[6] = true;
				return;

			case Canvas.DOWN:
				keyHeld[8] = true;
				keyPressed[8] = true;
				return;

			case Canvas.FIRE:
				keyHeld[5] = true;
				keyPressed[5] = true;
				return;

			default:
				if (key == -21)
				{
					key = -6;
					break;
				}
				if (key == -22)
				{
					key = -7;
				}
				break;
			}
		}
		else if (hasSoftKeys)
		{
			// On soft-key devices the raw codes 1, 2, 5 and 6 act as directions and -8 as fire,
			// each recording its press time for the release timer in run().
			long currentTime = System.currentTimeMillis() / 100L;
			switch (key)
			{
			case -8:
				keyHeld[5] = true;
				keyPressed[5] = true;
				return;

			case 1:
				keyTimestamps[0] = currentTime;
				keyHeld[2] = true;
				keyPressed[2] = true;
				return;

			case 2:
				keyTimestamps[1] = currentTime;
				keyHeld[4] = true;
				keyPressed[4] = true;
				return;

			case 5:
				keyTimestamps[2] = currentTime;
				keyHeld[6] = true;
				keyPressed[6] = true;
				return;

			case 6:
				keyTimestamps[3] = currentTime;
				keyHeld[8] = true;
				keyPressed[8] = true;
				return;

			default:
				break;
			}
		}

		// The raw code goes to the topmost layer only; while a popup is open nothing receives it
		// here, and without any layer currentScreen must be set.
		if (modalScreen != null)
		{
			modalScreen.onKeyPressed(key);
		}
		else if (subScreen != null)
		{
			subScreen.onKeyPressed(key);
		}
		else if (popupScreen == null)
		{
			if (InputScreen2.inputActive)
			{
				InputScreen2.getInstance().forwardKey(key);
			}
			else
			{
				currentScreen.onKeyPressed(key);
			}
		}

		// Game-key devices record direction press times here for the release timer, after the
		// screens have seen the key.
		if (hasGameKeys)
		{
			long currentTime = System.currentTimeMillis() / 100L;
			switch (key)
			{
			case -39:
			case -2:
				keyTimestamps[3] = currentTime;
				break;

			case -38:
			case -1:
				keyTimestamps[0] = currentTime;
				break;

			case -4:
				keyTimestamps[2] = currentTime;
				break;

			case -3:
				keyTimestamps[1] = currentTime;
				break;

			default:
				break;
			}
		}
		// Every code is also mapped to its flag slot, so screens can either handle the raw code or
		// poll the slots; -4 uses break, which ends the method just the same.
		switch (key)
		{
		case -39:
		case -2:
			keyHeld[8] = true;
			keyPressed[8] = true;
			return;

		case -38:
		case -1:
			keyHeld[2] = true;
			keyPressed[2] = true;
			return;

		case -22:
		case -7:
			keyHeld[13] = true;
			keyPressed[13] = true;
			return;

		case -21:
		case -6:
			keyHeld[12] = true;
			keyPressed[12] = true;
			return;

		case -5:
		case 10:
			keyHeld[5] = true;
			keyPressed[5] = true;
			return;

		case -4:
			keyHeld[6] = true;
			keyPressed[6] = true;
			break;

		case -3:
			keyHeld[4] = true;
			keyPressed[4] = true;
			return;

		case Canvas.KEY_POUND:
			keyHeld[11] = true;
			keyPressed[11] = true;
			return;

		case Canvas.KEY_STAR:
			keyHeld[10] = true;
			keyPressed[10] = true;
			return;

		default:
			break;
		}
	}// end void onKeyDown()

	public static boolean consumeKey(int key)
	{
		// Reports a pending press once and clears it; key must be 0 to 13.
		if (keyPressed[key])
		{
			keyPressed[key] = false;
			return true;
		}
		return false;
	}

	public final void onKeyUp(int key)
	{
		// In key-code mode, a release clears the hold of the matching game action and sets no
		// released flag; the codes -21 and -22 are turned into -6 and -7 as on press.
		if (keyCodeMode)
		{
			switch (getGameAction(key))
			{
			case Canvas.UP:
				keyHeld[2] = false;
				return;

			case Canvas.LEFT:
				keyHeld[4] = false;
				return;

			case Canvas.RIGHT:
				keyHeld[6] = false;
				return;

			case Canvas.DOWN:
				keyHeld[8] = false;
				return;

			case Canvas.FIRE:
				keyHeld[5] = false;
				return;

			default:
				if (key == -21)
				{
					key = -6;
					break;
				}
				if (key == -22)
				{
					key = -7;
				}
				break;
			}
		}
		else if (hasSoftKeys && key == 27)
		{
			key = -7;
		}

		switch (key)
		{
		case -39:
		case -2:
			// On soft-key and game-key devices a released direction keeps its hold, which run()
			// clears by timer; only the released flag is set.
			if (!hasGameKeys && !hasSoftKeys)
			{
				keyHeld[8] = false;
			}
			keyReleased[8] = true;
			return;

		case -38:
		case -1:
			if (!hasGameKeys && !hasSoftKeys)
			{
				keyHeld[2] = false;
			}
			keyReleased[2] = true;
			return;

		case -22:
		case -7:
			keyHeld[13] = false;
			keyReleased[13] = true;
			return;

		case -21:
		case -6:
			keyHeld[12] = false;
			keyReleased[12] = true;
			return;

		case -5:
		case 10:
			keyHeld[5] = false;
			keyReleased[5] = true;
			return;

		case -4:
			if (!hasGameKeys && !hasSoftKeys)
			{
				keyHeld[6] = false;
			}
			keyReleased[6] = true;
			break;

		case -3:
			if (!hasGameKeys && !hasSoftKeys)
			{
				keyHeld[4] = false;
			}
			keyReleased[4] = true;
			return;

		case Canvas.KEY_POUND:
			keyHeld[11] = false;
			keyReleased[11] = true;
			return;

		case Canvas.KEY_STAR:
			keyHeld[10] = false;
			keyReleased[10] = true;
			return;

		default:
			break;
		}
	}

	public final void onDrag(int x, int y)
	{
		// Records the drag path; onPress empties it, so it holds only the current gesture.
		pointerEvents.addElement(new Coordinate(x, y));
		pointerX = x;
		pointerY = y;
	}

	public final void onPress(int x, int y)
	{
		pointerEvents.removeAllElements();
		pointerPressedThisFrame = true;
		pointerDown = true;
		pressX = x;
		pressY = y;
		pointerX = x;
		pointerY = y;
	}

	public final void onRelease(int x, int y)
	{
		pointerDown = false;
		pointerUp = true;
		pointerX = x;
		pointerY = y;
	}

	/**
	 * Clears every pending press and the pointer release, leaving held and released flags alone.
	 */
	public static void clearPointerState()
	{
		pointerUp = false;
		for (int index = 0; index < 14; index++)
		{
			keyPressed[index] = false;
		}
	}

	/**
	 * Clears every held flag and both pointer states.
	 */
	public static void clearAllKeys()
	{
		pointerUp = false;
		pointerDown = false;
		for (int index = 0; index < 14; index++)
		{
			keyHeld[index] = false;
		}
	}

	/**
	 * Clears every released flag and pointerDown.
	 */
	public static void clearKeysReleased()
	{
		pointerDown = false;
		for (int index = 0; index < 14; index++)
		{
			keyReleased[index] = false;
		}
	}

	/**
	 * Adds delta to each character code: "ab" with 1 becomes "bc".
	 */
	public static String shiftChars(String str, int delta)
	{
		String result = "";
		for (int i = 0; i < str.length(); i++)
		{
			result = String.valueOf(result) + ((char) (str.charAt(i) + delta));
		}
		return result;
	}

	public static void addSprite(int spriteType, int x, int y, int param)
	{
		// FloatingText slots that these helpers do not use are passed as -1 or null.
		drawables.addElement(new FloatingText(x, y, spriteType, -1, null, param, -1, -1));
	}

	public static void addTimedSprite(int spriteType, int x, int y, int duration)
	{
		drawables.addElement(new FloatingText(x, y, spriteType, -1, null, 0, duration, -1));
	}

	public static void addImageSprite(int spriteType, int x, int y, Image image, int param)
	{
		drawables.addElement(new FloatingText(x, y, spriteType, -1, image, param, -1, -1));
	}

	public static void addTextSprite(String text, int x, int y, int font, int param)
	{
		drawables.addElement(new FloatingText(x, y, text, -1, font, param));
	}

	public final void render(Graphics g)
	{
		g.translate(0, 0);
		if (transitionState != 0)
		{
			if (currentScreen != null)
			{
				currentScreen.paint(g);
			}

			// Actors are not painted on the selection and item grid screens, though run() still
			// updates them.
			if (actors.size() > 0 && currentScreen != SelectionScreen.instance && currentScreen != ItemGridScreen2.instance)
			{
				for (int i = 0; i < actors.size(); i++)
				{
					((Widget)actors.elementAt(i)).paint(g);
				}
			}
			if (InputScreen2.inputActive)
			{
				InputScreen2.getInstance().paint(g);
			}
			if (subScreen != null)
			{
				subScreen.paint(g);
			}
			// A modal hides the popup layer: only one of the two is painted.
			if (modalScreen != null)
			{
				modalScreen.paint(g);
			}
			else if (popupScreen != null)
			{
				popupScreen.paint(g);
			}
			if (overlayLayer != null)
			{
				overlayLayer.paint(g);
			}
			drawOverlays(g);

			// Drawables use map coordinates, so the graphics context is shifted by the camera
			// scroll first.
			g.translate(-Camera.getInstance().scrollX, -Camera.getInstance().scrollY);
			for (int i = 0; i < drawables.size(); i++)
			{
				((FloatingText)drawables.elementAt(i)).render(g);
			}

			if (messageSlide > 0)
			{
				g.translate(-g.getTranslateX(), -g.getTranslateY());
				g.setClip(0, 0, screenWidth, screenHeight);
				g.setColor(0);
				// Stripe tiles 30 px wide cover the width, with their top at messageSlide - 30, so
				// the band slides down as messageSlide grows; a 1 px line marks its lower edge.
				for (int k = 0; k < screenWidth / 30 + 1; k++)
				{
					g.drawImage(stripeTile, k * 30, messageSlide - 30, 0);
				}
				g.fillRect(0, messageSlide, screenWidth, 1);
				if (messageQueue.size() > 0)
				{
					drawOverlays(g);
					// The text is centred vertically in the band: a slide of 20 with a line height
					// of 14 gives y = 10 - 7 = 3.
					int k = messageSlide / 2 - GameScreen.keyNext / 2;
					g.setClip(0, k, screenWidth, GameScreen.keyNext + 2);
					MessageEntry message = (MessageEntry)messageQueue.elementAt(0);
					sizeSlot1.drawText(g, message.text, message.offset, k, 0);
					drawOverlays(g);
				}
			}
		}

		if (transitionState != -1)
		{
			drawOverlays(g);
			g.setColor(1);
			// The bars leave a gap of 2*flashOffset around centerY; with centerY 160 and an offset
			// of 45, the top bar covers 0 to 115 and the lower one starts at 205.
			g.fillRect(0, 0, screenWidth, centerY - flashOffset);
			g.fillRect(0, centerY + flashOffset, screenWidth, centerY - flashOffset + 2 + bottomPad);
			if (transitionState != 1)
			{
				PopupMenu.iconPainter.drawFrame(flashFrame, centerX, centerY, 0, 3, g);
			}
		}

		if (pointerOverlay != null)
		{
			pointerOverlay.paint(g);
		}
		drawOverlays(g);

		// Wakes the game loop waiting on repaintLock.
		if (hasSoftKeys)
		{
			// Releases the loop thread waiting on repaintLock in run().
			synchronized (repaintLock)
			{
				repaintLock.notify();
			}
		}
	}// end void render(Graphics g)

	public static void drawOverlays(Graphics g)
	{
		// Resets any translation and sets the clip to the view, so it can be called after the
		// camera shift or the ticker clip.
		g.translate(-g.getTranslateX(), -g.getTranslateY());
		g.translate(0, 0);
		g.setClip(0, 0, screenWidth, viewHeight);
		CommandDispatcher.getInstance().paint(g);
		// The map's pixel size is recomputed on every call from the tile counts and tile size.
		mapPixelWidth = MapConstants.mapWidth * MapConstants.tileSize;
		mapPixelHeight = MapConstants.mapHeight * MapConstants.tileSize;
		HudRenderer.drawHud(g);
	}

	public static void clearModal()
	{
		messageBox.setExpanded(false);
		modalScreen = null;
	}

	public static void showNotice(String msg)
	{
		messageBox.open(msg, new MenuItem(Resources.labelClose, -1), null);
		HudRenderer.logNote(msg);
	}


	public static void showDialog(String msg, Vector options)
	{
		// While the scrollable grid screen is active, the dialog gets no default item; otherwise
		// it gets one with an empty label.
		if (ScrollableGridScreen.active)
		{
			messageBox.open(msg, null, options);
			return;
		}
		messageBox.open(msg, new MenuItem("", -1), options);
	}

	public static void showOptionDialog(String msg, Action cmd)
	{
		Vector opts = new Vector();
		opts.addElement(new MenuItem(Resources.labelPrimary, cmd));
		opts.addElement(defaultOption);
		showDialog(msg, opts);
	}

	public static void showIntDialog(String msg, int mspParam, GameScreen target)
	{
		Vector opts = new Vector();
		opts.addElement(new MenuItem(Resources.labelPrimary, mspParam, target));
		opts.addElement(defaultOption);
		showDialog(msg, opts);
	}

	public static void showMessage(String msg, Action followUp)
	{
		Vector opts = new Vector();
		opts.addElement(new MenuItem(Resources.labelClose, followUp));
		showDialog(msg, opts);
		// Besides the dialog, the text is passed to JewelSellerTask.printMessage.
		JewelSellerTask.printMessage(msg);
	}

	public static void showNumberDialog(String msg, int value)
	{
		Vector opts = new Vector();
		opts.addElement(new MenuItem(Resources.labelPrimary, value));
		opts.addElement(defaultOption);
		showDialog(msg, opts);
	}

	public static void showMessageInt(String msg, int value, GameScreen callback)
	{
		Vector opts = new Vector();
		opts.addElement(new MenuItem(Resources.labelClose, value, callback));
		showDialog(msg, opts);
		JewelSellerTask.onMessage(msg);
	}


	public static void showPlainDialog(String msg)
	{
		messageBox.open(msg, new MenuItem(Resources.labelClose, -1), null);
	}

	public static void showWarning(String msg)
	{
		messageBox.open(msg, new MenuItem(Resources.labelSkip, -1), null);
	}

	/**
	 * The grid's cells and soft keys go to the login screen: it loads its images, its map and the
	 * stored login (which logs in by itself when a name and password are kept), then shows.
	 */
	public static void startLoading()
	{
		RegisterScreen screen = RegisterScreen.getInstance();
		screen.loadImages();
		screen.loadState();
		screen.onShow2();
	}

	public static void showDefaultMessage()
	{
		showPlainDialog(Resources.defaultMessage);
	}

	public static String formatAmount(int units, int thousands, boolean captial)
	{
		String result = "";
		// Joins the units part (its unit label chosen by the flag) and the thousands part, with a
		// separator only when both are positive; returns an empty string when neither is.
		if (units > 0)
		{
			result = String.valueOf(result) + formatThousands(units) + (captial ? Resources.unitA : Resources.unitAlt);
		}
		if (thousands > 0)
		{
			if (units > 0)
			{
				result = String.valueOf(result) + ChatListScreen.xorDecode("", 5);
			}
			result = String.valueOf(result) + formatThousands(thousands) + Resources.unitB;
		}
		return result;
	}

	public static String formatThousands(int num)
	{
		String formatted = "";
		// Writes three-digit groups from the right, and each lower group gets a prefix chosen by
		// its size (0, 1 to 9, 10 to 99, or none from 100). For 1234567, 567 and 234 take no
		// prefix and the loop ends with "1", giving "1234567". Values below 1000, negatives
		// included, are returned as plain numbers.
		int parts = num / 1000 + 1;
		int i = 0;
		while (i < parts)
		{
			if (num < 1000)
			{
				formatted = String.valueOf(num) + formatted;
				break;
			}
			else
			{
				int segment = num % 1000;
				if (segment == 0)
				{
					formatted = String.valueOf(BattleScreen.decodeString("", 3)) + formatted;
				}
				else if (segment < 10)
				{
					formatted = String.valueOf(StringDecoderA.xorDecode(4, 24, "")) + segment + formatted;
				}
				else if (segment < 100)
				{
					formatted = String.valueOf(ConfigStore.decodeString(2, 123, "")) + segment + formatted;
				}
				else
				{
					formatted = String.valueOf("") + segment + formatted;
				}
				num /= 1000;
				i++;
			}
		}
		return formatted;
	}// end String formatThousands(int arg11)

	public final void commandAction(Command cmd, Displayable displayable)
	{
		if (cmd == null || cmd == List.SELECT_COMMAND)
		{
			if (((List) null).getSelectedIndex() != 0)
			{
				ScrollableGridScreen.active = true;
				ScrollableGridScreen.getInstance().onShow2();
			}
			Display.getDisplay(AngelChip.app).setCurrent(this);
			super.setFullScreenMode(true);
		}
		else if (cmd == null)
		{
			if (currentScreen == SplashScreen.instance)
			{
				ScrollableGridScreen.getInstance().onShow2();
			}
			else
			{
				Game.getInstance().onShow2();
			}
			Display.getDisplay(AngelChip.app).setCurrent(this);
			super.setFullScreenMode(true);
		}
		// The soft-key commands act as presses of slots 12 and 13, the same slots the hardware
		// soft keys use.
		if (cmd == okCommand)
		{
			keyPressed[12] = true;
		}
		else if (cmd == cancelCommand)
		{
			keyPressed[13] = true;
		}
	}

	public static boolean isPointerInRect(int x, int y, int w, int h)
	{
		// Hits count only while the pointer is down or in the frame of its release.
		if (!pointerDown && !pointerUp)
		{
			return false;
		}
		return isPointInRect(x, y, w, h);
	}

	public static boolean isPointInRect(int x, int y, int w, int h)
	{
		// The edges are inclusive, so x = 10 with w = 20 matches 10 to 30.
		if (pointerX >= x && pointerX <= x + w && pointerY >= y && pointerY <= y + h)
		{
			return true;
		}
		return false;
	}

	public static void showCountDialog(int amount1, int amount2, Action mspA, Action mspB, Action consumeAll)
	{
		String msg;
		Vector options = new Vector();
		msg = "";
		if (amount1 > 0)
		{
			options.addElement(new MenuItem(amount2 > 0 ? Resources.unitA : Resources.labelPrimary, mspA));
			msg = " " + amount1 + Resources.unitA;
		}
		if (amount2 > 0)
		{
			options.addElement(new MenuItem(amount1 > 0 ? Resources.unitB : Resources.labelPrimary, mspB));
			msg = " " + amount2 + Resources.unitB;
		}
		// With exactly one positive amount, the message names only that amount; with two or with
		// none, it uses the text naming both.
		if (options.size() == 1)
		{
			msg = String.valueOf(Resources.prefixLabel) + msg + " " + Resources.labelSecondary + ConfigStore.decodeString(4, 114, "");
		}
		else
		{
			msg = String.valueOf(Resources.headerPrefix) + StringDecoderA.xorDecode(5, 65, "") + amount1 + Resources.unitA + StringDecoderB.decode("", 4, 45) + amount2 + " " + Resources.unitB;
		}
		// The last option is always present: the shared default, or a secondary option running
		// consumeAll.
		if (consumeAll == null)
		{
			options.addElement(defaultOption);
		}
		else
		{
			options.addElement(new MenuItem(Resources.labelSecondary, consumeAll));
		}
		showDialog(msg, options);
	}

	public static int currentTimeSeconds()
	{
		return (int) (System.currentTimeMillis() / (long)1000);
	}

	public static int getDragX()
	{
		// Positive when the pointer has moved left of the press point; getDragY is positive when
		// it has moved up.
		return pressX - pointerX;
	}

	public static int getDragY()
	{
		return pressY - pointerY;
	}

	public static boolean canOpenMenu()
	{
		// A menu may open only with no modal or popup, no map editing or preview, and a current
		// screen outside the listed ones; the game board screen is excluded only while
		// BaseScreen3.ready is set.
		return modalScreen == null && popupScreen == null && currentScreen != ChatListScreen.instance && currentScreen != LevelState.getInstance() && currentScreen != ItemListScreen.instance && currentScreen != SelectionScreen.instance && currentScreen != ItemGridScreen2.instance && currentScreen != InfoScreen.instance && currentScreen != ScrollableGridScreen.instance && currentScreen != Platform.instance && currentScreen != ListMenuScreen.instance && (
		!MapEditor.editing && !MapEditor.previewing && currentScreen != ItemGridScreen.instance) && (currentScreen != GameBoardScreen.instance || !BaseScreen3.ready);
	}

	public static void launchUrl(String url)
	{
		BackgroundWorker.onMessage(url);
	}

	/**
	 * Half of the gap between the transition bars, in pixels; it resets to 0 when the transition
	 * ends.
	 */
	private int flashOffset;
	/**
	 * Spinner frame 0 to 7, drawn while a transition other than state 1 runs.
	 */
	private int flashFrame;
	private static Vector pointerEvents;
	public static Coordinate[] touchSlots = new Coordinate[3];
	public static Coordinate lastTouch;
	/**
	 * Set to the same object as instance in the constructor.
	 */
	public static MainCanvas selfRef;
	public static int mapPixelWidth;
	public static int mapPixelHeight;
}
