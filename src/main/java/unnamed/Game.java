/*
 * Runs the singleton map screen of the game: it builds the soft-key menu items, turns key and
 * pointer choice codes into requests sent through the PacketSender classes, and applies server
 * callbacks by changing MapConstants, GameModel objects and the LevelState tab menus. Each frame,
 * updateState prepares the tile map, moves the soft keys, advances the ceremony cutscene, updates
 * effect sprites and times the notice queue. paint then draws the background, effects, foreground,
 * overlays and the sliding notice. Most state is static and shared with other screens, above all
 * selectedUnit, shopType, dialogType, cutsceneActive and the ceremony ids. startCeremony must run
 * before updateState can walk the cutscene through steps 1 to 6.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.AngelChip;

public final class Game extends BaseScreen2 implements TextSink
{
	/**
	 * Created lazily by getInstance; because the constructor calls onShow, the menu items exist
	 * before the screen is first shown.
	 */
	public static Game instance;
	/**
	 * Id of the last loaded map, set by loadMap and loadTiles; leaveShop sends it back to the
	 * server.
	 */
	public static byte mapId;
	public static byte mapVariant;
	public static Image iconImage;
	public MenuItem backCommand;
	public MenuItem menuCommand;
	public MenuItem helpCommand;
	private MenuItem closeCommand;
	private MenuItem skipCommand;
	/**
	 * -1 means no shop is open; openShop acts only while it is -1, and returnToMap and leaveShop
	 * set it back.
	 */
	public static byte shopType = -1;
	/**
	 * Unit picked on the map; most static actions check it for null first, but sendInteraction and
	 * showDetails need callers to ensure it is set.
	 */
	public static GameModel selectedUnit;
	/**
	 * Selects the request index that openDialog sends; returnToMap sets it back to -1.
	 */
	public static byte dialogType = -1;
	public static String pendingText;
	public static Image barImage;
	/**
	 * EffectSprite objects that updateState updates each frame and paintOverlay draws between the
	 * map background and foreground.
	 */
	public static Vector effects = new Vector();
	public static int lastIndex = -1;
	/**
	 * TextLine entries listed by showMapMenu; each entry's value becomes MenuHost.itemValues at
	 * the same index as its row.
	 */
	public static Vector mapEntries;
	public static Vector extraEntries;
	public static Vector bonusList = new Vector();
	/**
	 * Coordinates that startCeremony sorts by posZ; each seat takes two guests.
	 */
	public static Vector seatPositions;
	/**
	 * ShopEntry objects appended to the last tab of shop 26 in showShop.
	 */
	public static Vector shopExtras;
	public static boolean waitingForItem = false;
	public static boolean pausedFlag = false;
	/**
	 * While set, sendMove sends nothing, moveUnit ignores other units and the menu key does not
	 * open the action menu.
	 */
	public static boolean cutsceneActive = false;
	public static boolean dirtyFlag = false;
	/**
	 * Model id set by applyItem before it sends request index 11.
	 */
	public static int targetId = -1;
	public static byte[] mapBytes = {};
	/**
	 * Ceremony step: 0 idle, 1 set by startCeremony, 2 to 5 advanced by updateState, 6 finished.
	 */
	private byte cutsceneStep = 0;
	/**
	 * -1 while idle; counts frames during cutscene step 5.
	 */
	private byte cutsceneTimer = -1;
	/**
	 * One-shot flag: showUnitInfo opens its menus only while it is set, and clears it.
	 */
	public static boolean infoRequested = false;
	/**
	 * Notices shown one at a time at the top of the screen; the head is removed when noticeTimer
	 * runs out.
	 */
	private Vector noticeQueue = new Vector();
	private int noticeTimer;
	/**
	 * Frames each notice stays on screen.
	 */
	private int noticeDuration = 60;
	public boolean showIntro = true;
	public static byte stageFlag;
	public static short[] tileFlags;
	public static GameModel previewModel;
	/**
	 * Spawn point stored by returnTo, together with previousStage.
	 */
	public static int pendingSpawn = -1;
	/**
	 * Ids of the two ceremony participants; startCeremony sets them and updateState looks them up
	 * each step.
	 */
	public static int firstId;
	public static int secondId;
	public static int previousStage = -1;

	/**
	 * Rebuilds the menu items before the base class shows the screen, so the soft keys match the
	 * current initPhase.
	 */
	public final void onShow2()
	{
		onShow();
		super.onShow2();
	}

	public static Game getInstance()
	{
		if(instance == null)
			instance = new Game();
		return instance;
	}

	/**
	 * Creates new MenuItem objects on each call. Their ids 0, 1 and 2 are the cases handled by
	 * onKeyReleased. With game keys the menu command reads menu during initPhase 0 and back after
	 * it; without game keys its label is empty.
	 */
	public final void onShow()
	{
		backCommand = new MenuItem(StringTable.back, 0, this);
		super.firstItem = backCommand;
		// The help entry goes through PlayerState with id 15, and its task runs back on this
		// screen.
		helpCommand = PlayerState.getInstance().addItem(StringTable.help, new GameLoopTask(this), 15);
		menuCommand = new MenuItem(MainCanvas.hasGameKeys ? MainCanvas.initPhase == 0 ? StringTable.menu : StringTable.back : "", 1, this);
		// After the init phase, and with no popup, the menu command replaces back as the first
		// soft key.
		if(MainCanvas.initPhase > 0 && MainCanvas.popupScreen == null)
			super.firstItem = menuCommand;
		closeCommand = new MenuItem(StringTable.close, 2, this);
		// The skip item is built without this screen as listener, unlike the close item that
		// shares id 2.
		skipCommand = new MenuItem(StringTable.skip, 2);
	}

	/**
	 * Dispatches menu item ids: 0 (back) opens the map menu, 1 (menu) opens the action menu unless
	 * a cutscene runs, 2 (close) returns to the map, 3 resets the session.
	 */
	public final void onKeyReleased(int i)
	{
		switch(i)
		{
		case 0:
			showMapMenu();
			return;

		case 1:
			if(!cutsceneActive)
			{
				PlayerState.getInstance().showActionMenu();
				return;
			}
			break;

		case 2:
			returnToMap();
			return;

		case 3:
			resetSession();
			break;

		default:
			break;
		}
	}

	public Game()
	{
		onShow();
	}

	/**
	 * Clears any modal along with the shop and dialog state. At AngelChip.level 8 the game
	 * restarts locally through startGame; otherwise the server is asked with request index 8.
	 */
	public final void returnToMap()
	{
		MainCanvas.clearModal();
		shopType = -1;
		dialogType = -1;
		if(AngelChip.level == 8)
			startGame();
		else
			PacketSender3.getInstance().sendCurrentIndex(8);
	}

	/**
	 * Opens the chat list, which returns to whichever screen is current.
	 */
	public static void resetSelection()
	{
		ChatListScreen.getInstance().show(MainCanvas.currentScreen);
	}

	/**
	 * Type 100 is the interaction that startInteraction turns into the first unit walking up to
	 * the second.
	 */
	public static void attackSelected()
	{
		if(selectedUnit != null)
			sendInteraction(100);
	}

	public static void useSelected()
	{
		if(selectedUnit != null)
			PacketSender2.getInstance().sendLevel(0, selectedUnit.id);
	}

	/**
	 * Only action 1 on a known model does anything: it stores the id in targetId, then sends
	 * request index 11.
	 */
	public static void applyItem(byte action, int id)
	{
		MainCanvas.clearModal();
		if(MapConstants.findModel(id) != null && action != 0 && action == 1)
		{
			targetId = id;
			PacketSender3.getInstance().sendCurrentIndex(11);
			MainCanvas.clearModal();
		}
	}

	/**
	 * selectedUnit must be set; its id and label select or create the chat entry before the chat
	 * list opens.
	 */
	public final void showDetails()
	{
		ChatListScreen.getInstance().selectOrAdd(selectedUnit.id, selectedUnit.label);
		ChatListScreen.getInstance().show(this);
	}

	/**
	 * Lists one row per map entry, then always the close item. The entry values are kept in a
	 * parallel array, so row i maps to values[i]. State 25, or an empty list, shows close alone.
	 */
	public final void showMapMenu()
	{
		Vector vector = new Vector();
		short[] values = null;
		if(MapConstants.state != 25 && mapEntries != null && mapEntries.size() > 0)
		{
			values = new short[mapEntries.size()];
			for(int i = 0; i < mapEntries.size(); i++)
			{
				TextLine entry = (TextLine)mapEntries.elementAt(i);
				values[i] = (short)entry.value;
				vector.addElement(new MenuItem(entry.text, 2, i));
			}
		}
		vector.addElement(closeCommand);
		HudRenderer.getInstance().addMenuItems(vector);
		MenuHost menuHost;
		(menuHost = MenuHost.getInstance()).showMenu(vector, 0);
		MenuHost.itemValues = values;
		// With entries present the list scrolls down by one row.
		if(values != null)
			menuHost.scrollOffset += menuHost.rowHeight;
	}

	/**
	 * Applies the state locally first, then reports it as a select mode.
	 */
	public static void setAction(byte action)
	{
		AngelChip.model.setState(action);
		PacketSender.getInstance().sendSelectMode((int)action);
	}

	/**
	 * Animations go out as select mode plus 100, which keeps them apart from the plain states sent
	 * by setAction. For example animation 3 is sent as 103.
	 */
	public static void playAnimation(int animation)
	{
		AngelChip.model.setIcon(animation);
		GameModel player = AngelChip.model;
		// Saving the icon and zeroing the timer restarts the animation from its first frame.
		player.savedIcon = player.iconId;
		AngelChip.model.animTimer = 0;
		PacketSender.getInstance().sendSelectMode(animation + 100);
	}

	/**
	 * Decodes the same encoding as playAnimation: values of 100 and above are animations, so 103
	 * sets icon 3 and restarts it, while lower values are plain states. Unknown ids are ignored.
	 */
	public static void setState(int id, byte state)
	{
		GameModel model;
		if((model = MapConstants.findModel(id)) != null)
		{
			if(state >= 100)
			{
				model.setIcon(state - 100);
				model.savedIcon = model.iconId;
				model.animTimer = 0;
				return;
			}
			model.setState(state);
		}
	}

	/**
	 * Builds four slot items whose PlayerState ids run from 7 to 10, each with a SlotAction for
	 * its slot index.
	 */
	public final void showSlotMenu()
	{
		Vector vector = new Vector();
		for(int i = 0; i < 4; i++)
			vector.addElement(PlayerState.getInstance().addItem(StringTable.slotLabels[i], new SlotAction(this, i), i + 7));

		PlayerState.getInstance();
		PlayerState.getInstance().setItems(vector);
	}

	/**
	 * Per-frame logic, in this order: tile map preparation, soft-key selection, the ceremony
	 * cutscene, effect sprites and the notice timer.
	 */
	public final void updateState()
	{
		MainCanvas.tileMap.prepare();
		if(MainCanvas.initPhase == 0 && MapConstants.activeObject != null)
		{
			// The skip key appears only when the selected unit's id is above 2000000000 and the
			// active object's alignment is not 5.
			if(selectedUnit != null && MapConstants.activeObject.alignment != 5 && selectedUnit.id > 2000000000)
				super.thirdItem = skipCommand;
			else
				super.thirdItem = null;
			super.secondItem = MapConstants.activeCommand;
			// Alignment 0 marks a GameModel, whose label names the second soft key. Labels over 8
			// characters are cut, so "abcdefghij" becomes "abcdefgh" followed by the suffix.
			if(MapConstants.activeObject.alignment == 0)
			{
				((MenuItem)super.secondItem).label = ((GameModel)MapConstants.activeObject).label;
				if(((MenuItem)super.secondItem).label.length() > 8)
					((MenuItem)super.secondItem).label = (new StringBuffer()).append(((MenuItem)super.secondItem).label.substring(0, 8)).append(ServerRequests.xorText(4, "")).toString();
			}
		}
		// When the active object goes away, the soft keys it set are cleared as well.
		if(MapConstants.activeObject == null && super.secondItem == MapConstants.activeCommand)
		{
			super.secondItem = null;
			super.thirdItem = null;
		}
		// ceremony cutscene, advanced one step at a time
		if(cutsceneActive)
		{
			// Step 1 waits for the screen transition to finish (transitionState -1). The camera
			// then turns to the host (id -100), who announces both names. If either participant
			// has left, the ceremony is abandoned.
			if(cutsceneStep == 1 && MainCanvas.transitionState == -1)
			{
				System.out.println((new StringBuffer()).append(ChatListScreen.xorDecode("", 3)).append(cutsceneStep).toString());
				cutsceneStep = 2;
				GameModel host = MapConstants.findModel(-100);
				GameModel first = MapConstants.findModel(firstId);
				GameModel second = MapConstants.findModel(secondId);
				if(first != null && second != null)
				{
					Camera.getInstance().target = host;
					System.out.println(BlockStringDecoder.xorTransform("", 3, 18));
					host.enqueueBubble(150, (new StringBuffer()).append(StringTable.ceremonyIntro[0]).append(first.label).append(StringTable.ceremonyIntro[1]).append(second.label).append(StringTable.ceremonyIntro[2]).toString(), (byte)1);
				} else
				{
					resetBattle();
				}
			}
			// Step 2 checks only on frames where frameCounter % 4 is 2, and only once the host has
			// no scripted actions left. The pair then walk to 25 and 24 tiles from the left edge:
			// with tileSize 24, the second goes to x 576 and the first to x 552.
			if(cutsceneStep == 2 && MainCanvas.frameCounter % 4 == 2 && MapConstants.findModel(-100).actions == null)
			{
				cutsceneStep = 3;
				GameModel first = MapConstants.findModel(firstId);
				GameModel second = MapConstants.findModel(secondId);
				if(first != null && second != null)
				{
					second.targetX = 26 * MapConstants.tileSize - MapConstants.tileSize;
					// actionState -5 marks the pair as walking; step 3 waits until both return to
					// 0.
					second.actionState = -5;
					first.targetX = 26 * MapConstants.tileSize - (MapConstants.tileSize << 1);
					first.actionState = -5;
					Camera.getInstance().target = first;
				} else
				{
					resetBattle();
				}
			}
			// Once both are idle at their marks, the host queues four more speech bubbles.
			if(cutsceneStep == 3)
			{
				GameModel first = MapConstants.findModel(firstId);
				GameModel second = MapConstants.findModel(secondId);
				if(first != null && second != null && first.actionState == 0 && second.actionState == 0)
				{
					cutsceneStep = 4;
					GameModel host = MapConstants.findModel(-100);
					Camera.getInstance().target = host;
					host.enqueueBubble(200, (new StringBuffer()).append(StringTable.ceremonyLines[0]).append(first.label).append(StringTable.ceremonyIntro[1]).append(second.label).toString(), (byte)1);
					host.enqueueBubble(200, StringTable.ceremonyLines[1], (byte)1);
					host.enqueueBubble(150, StringTable.ceremonyLines[2], (byte)1);
					host.enqueueBubble(100, StringTable.ceremonyLines[3], (byte)1);
				}
			}
			// Keeps both in state 4 until the host has no actions and an empty bubble queue. Only
			// the client whose player is the first participant then sends amount 101. Every client
			// starts the step 5 timer.
			if(cutsceneStep == 4)
			{
				GameModel first = MapConstants.findModel(firstId);
				GameModel second = MapConstants.findModel(secondId);
				if(first != null && second != null)
				{
					first.state = 4;
					second.state = 4;
					GameModel host;
					if((host = MapConstants.findModel(-100)).actions == null && host.bubbleQueue.size() == 0)
					{
						if(firstId == AngelChip.model.id)
							PacketSender2.getInstance().sendAmount(secondId, 101);
						cutsceneTimer = 0;
						cutsceneStep = 5;
					}
				} else
				{
					resetBattle();
				}
			}
		}
		// This runs outside the cutsceneActive check, so it is driven by the step and the timer
		// alone.
		if(cutsceneStep == 5 && cutsceneTimer >= 0)
		{
			cutsceneTimer++;
			// Frames 1 to 20 are a pause; frame 21 adds a particle effect and moves the camera
			// back to the local player.
			if(cutsceneTimer > 20)
			{
				if(cutsceneTimer == 21)
				{
					ParticleEffect particleEffect = new ParticleEffect(2, 0);
					MainCanvas.actors.addElement(particleEffect);
					Camera.getInstance().target = AngelChip.model;
					AngelChip.model.state = 4;
				}
				// Clients whose player is not the first participant leave the cutscene at once.
				// The first participant waits until idle, sets both to state 4, sends amount 102
				// and ends at step 6.
				if(AngelChip.model.id != firstId)
				{
					cutsceneActive = false;
					cutsceneTimer = -1;
				}
				if(AngelChip.model.actionState == 0 && AngelChip.model.id == firstId)
				{
					cutsceneActive = false;
					GameModel first = MapConstants.findModel(firstId);
					GameModel second = MapConstants.findModel(secondId);
					if(first != null && second != null)
					{
						first.state = 4;
						second.state = 4;
					}
					cutsceneStep = 6;
					cutsceneTimer = -1;
					PacketSender2.getInstance().sendAmount(secondId, 102);
				}
			}
		}
		// The free third soft key falls back to the menu command, but never while a popup is open.
		if(super.thirdItem == null && MainCanvas.initPhase == 0 && MainCanvas.popupScreen == null)
			super.thirdItem = menuCommand;
		else
		if(MainCanvas.popupScreen != null)
			super.thirdItem = null;
		if(effects.size() > 0)
		{
			for(int i = 0; i < effects.size(); i++)
				((EffectSprite)effects.elementAt(i)).update();

		}
		// Example: with two notices queued, the first stays 60 frames, is removed, and the second
		// then gets a fresh 60 frames. When the queue empties, the timer stays at 0 until
		// addNotice starts it again.
		if(noticeTimer > 0)
		{
			noticeTimer--;
			if(noticeTimer == 0)
			{
				if(noticeQueue.size() > 0)
					noticeQueue.removeElementAt(0);
				if(noticeQueue.size() > 0)
					noticeTimer = noticeDuration;
			}
		}
	}

	/**
	 * Abandons the ceremony and sets every GameModel on the map to state 4.
	 */
	private final void resetBattle()
	{
		cutsceneActive = false;
		cutsceneStep = 0;
		for(int i = 0; i < MapConstants.gameObjects.size(); i++)
		{
			Component obj;
			if((obj = (Component)MapConstants.gameObjects.elementAt(i)).alignment == 0)
				((GameModel)obj).state = 4;
		}

	}

	/**
	 * A press in the given rectangle at the top is consumed here and sends the player's id. The
	 * base screen update is skipped while a popup is open and a Replay is running; the tile map
	 * and the player still animate.
	 */
	public final void update()
	{
		if(MainCanvas.pointerPressedThisFrame && MainCanvas.isPointInRect(0, 0, MainCanvas.screenWidth, 0))
		{
			MainCanvas.pointerPressedThisFrame = false;
			PacketSender3.getInstance().sendIntCommandB(AngelChip.model.id);
		}
		if(MainCanvas.popupScreen == null || !Replay.running)
			super.update();
		MainCanvas.tileMap.animate();
		AngelChip.model.update();
	}

	public final void paint(Graphics graphics)
	{
		paintOverlay(graphics);
		if(MainCanvas.popupScreen == null || !Replay.running)
			super.paint(graphics);
	}

	/**
	 * Drawing order: overlays, map background, effect sprites, map foreground, overlays again,
	 * messages, the notice, and the overlays a last time.
	 */
	public final void paintOverlay(Graphics graphics)
	{
		MainCanvas.drawOverlays(graphics);
		MainCanvas.tileMap.paintBackground(graphics);
		if(effects.size() > 0)
		{
			for(int i = 0; i < effects.size(); i++)
				((EffectSprite)effects.elementAt(i)).paint(graphics);

		}
		MainCanvas.tileMap.paintForeground(graphics);
		MainCanvas.drawOverlays(graphics);
		Messages.paint(graphics);
		if(noticeQueue.size() != 0)
		{
			String s = (String)noticeQueue.elementAt(0);
			int steps;
			// steps is the number of frames the notice has shown, capped at 10. The x position
			// starts at screenWidth and halves each step: with screenWidth 240, x is 240, 120, 60,
			// and reaches 0 after 8 steps.
			if((steps = noticeDuration - noticeTimer) > 10)
				steps = 10;
			// the notice slides in from the right edge
			int x = MainCanvas.screenWidth;
			for(int i = 0; i < steps; i++)
				x >>= 1;

			MainCanvas.sizeSlot7.drawText(graphics, s, x + 3, 2, 0);
		}
		MainCanvas.drawOverlays(graphics);
	}

	/**
	 * Choice 0 opens the map menu and choice 2 sends the selected unit's id, which must be set.
	 * Choice 52 asks for request index 8 again, but only from the world overview while
	 * MapConstants.state is -1.
	 */
	public final void onPointerDragged(int i, int j)
	{
		switch(i)
		{
		case 0:
			showMapMenu();
			return;

		case 2:
			PacketSender3.getInstance().sendIntCommandJ(selectedUnit.id);
			return;

		case 52:
			if(MainCanvas.currentScreen == GameSession.instance && MapConstants.state == -1)
			{
				MainCanvas.clearModal();
				PacketSender3.getInstance().sendCurrentIndex(8);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Applies a map change from the server. Variant -1 shows the load error dialog with code 52
	 * instead. Otherwise it resets the selection, either clears or reloads the map, adds the given
	 * objects, announces the player's position and resets the player flags.
	 */
	public final void loadMap(byte newMapId, byte variant, short x, short y, Vector objects, Vector objectsA, Vector objectsB)
	{
		if(variant == -1)
		{
			MainCanvas.showIntDialog(StringTable.mapLoadError, 52, (GameScreen)null);
		} else
		{
			// The object lists are adopted here only while no stage is pending.
			if(MapConstants.pendingStage == -1)
			{
				MapConstants.objectsA = objectsA;
				MapConstants.objectsB = objectsB;
			}
			MainCanvas.layout.loadTypeIcon(newMapId);
			MainCanvas.clearAllKeys();
			mapId = newMapId;
			mapVariant = variant;
			selectedUnit = null;
			MapConstants.activeObject = null;
			AngelChip.model.actionState = 0;
			// The middle clauses reduce the test to !hasSoftKeys && newMapId == state &&
			// pendingStage != -1. In that case the map stays loaded and only objects, effects,
			// triggers and actors are cleared, with the player re-added.
			if(!MainCanvas.hasSoftKeys && newMapId == MapConstants.state && (newMapId != MapConstants.state || MapConstants.pendingStage != -1) && (MapConstants.pendingStage != -1 || MapConstants.state != 14 && MapConstants.state != 15 && MapConstants.state != 16))
			{
				effects.removeAllElements();
				MapConstants.gameObjects.removeAllElements();
				MapConstants.triggers.removeAllElements();
				MainCanvas.actors.removeAllElements();
				MapConstants.addModel(AngelChip.model);
			} else
			{
				// In the other case the tile map is reloaded as newMapId + 1. The player is moved
				// to (x, y) only when the map really changes.
				AngelChip.model.pending = false;
				if(newMapId != MapConstants.state)
				{
					AngelChip.model.posX = x;
					AngelChip.model.posY = y;
				}
				MapConstants.pendingQueue.removeAllElements();
				MainCanvas.tileMap.load(newMapId + 1);
			}
			if(objectsA != null)
				MapConstants.rebuildObjects();
			// A pending target, if any, is applied to the player once and then cleared to -1.
			if(MapConstants.pendingStatus != -1)
			{
				AngelChip.model.setTarget(MapConstants.pendingStatus, MapConstants.pendingStatusValue);
				MapConstants.pendingStatusValue = -1;
				MapConstants.pendingStatus = -1;
			}
			// A pending jump moves the player and is sent to the server at once; both coordinates
			// are set back to -1.
			if(MapConstants.pendingJumpX != -1)
			{
				AngelChip.model.posX = MapConstants.pendingJumpX;
				AngelChip.model.posY = MapConstants.pendingJumpY;
				MapConstants.pendingJumpY = -1;
				MapConstants.pendingJumpX = -1;
				sendMove(AngelChip.model.posX, AngelChip.model.posY, AngelChip.model.startSpeed, 0);
			}
			MainCanvas.reloadScreen();
			// A pending leave of the grid screen (leaving not 0) shows the splash screen instead
			// of this one and sets leaving to 2.
			if(MainCanvas.currentScreen != this)
			{
				if(ScrollableGridScreen.leaving == 0)
				{
					getInstance().onShow2();
				} else
				{
					ScrollableGridScreen.leaving = 2;
					SplashScreen.getInstance().onShow2();
				}
			}
			// For each model, target is set equal to position so it does not walk from its old
			// place. Each name and id is stored through ConfigStore. The player's own entry is
			// skipped so the existing AngelChip.model stays on the map. Followers (alignment 5)
			// are added as they are.
			for(int i = 0; i < objects.size(); i++)
			{
				Component obj;
				if((obj = (Component)objects.elementAt(i)).alignment == 0)
				{
					GameModel model;
					((GameModel)obj).targetX = (model = (GameModel)obj).posX;
					model.targetY = model.posY;
					model.lastFacing = model.startSpeed;
					model.sortEffects();
					ConfigStore.storeSetting(model.label, model.id);
					if(model.id != AngelChip.model.id)
					{
						placeOnMap(model);
						MapConstants.addModel(model);
					}
				} else
				if(obj.alignment == 5)
				{
					Follower follower;
					((Follower)obj).targetX = (follower = (Follower)obj).posX;
					follower.targetY = follower.posY;
					MapConstants.gameObjects.addElement(follower);
				}
			}

			// The position sent is the popup target while a PopupSprite is active. Otherwise the
			// player's posY is nudged by one before sending.
			if(PopupSprite.active)
			{
				sendMove(PopupSprite.target.posX, PopupSprite.target.posY, AngelChip.model.startSpeed, AngelChip.model.frame);
			} else
			{
				AngelChip.model.posY++;
				sendPosition();
			}
			// Sends the current icon back to the server as an animation.
			playAnimation(AngelChip.model.iconId);
			if(MainCanvas.initPhase == 0 && MainCanvas.popupScreen == null)
				super.firstItem = backCommand;
			selectedUnit = null;
			if(MapConstants.state != 25)
				MainCanvas.clearModal();
			MainCanvas.instance.sizeChanged(0, 0);
			// On soft-key devices a tutorial Replay popup may start, chosen by map state, and the
			// first and third soft keys are cleared.
			if(MainCanvas.hasSoftKeys)
			{
				if(MapConstants.state == 9 && Replay.introStep != 0)
					((Replay)(MainCanvas.popupScreen = new Replay())).startMapTutorial();
				else
				if(!PopupSprite.active && MapConstants.state == 23)
					((Replay)(MainCanvas.popupScreen = new Replay())).startEventTutorial();
				else
				if(MapConstants.state == 25 && Replay.eventStep > 0)
					((Replay)(MainCanvas.popupScreen = new Replay())).startGameTutorial(instance);
				super.firstItem = null;
				super.thirdItem = null;
			}
			AngelChip.model.blocked = false;
			AngelChip.model.frame = 0;
			AngelChip.model.state = 4;
			waitingForItem = false;
			cutsceneActive = false;
			MainCanvas.subScreen = null;
			if(MapConstants.state == 108)
			{
				Camera.getInstance().reset();
				Camera.getInstance().followTarget();
			}
			// Starts a screen transition only when none is set (0 becomes 1).
			if(MainCanvas.transitionState == 0)
				MainCanvas.transitionState = 1;
		}
	}

	/**
	 * Maps dialogType to a request index: 0 sends 3, 1 sends 7, 2 and 4 send 21, 3 and 5 send 22.
	 * Any other value, -1 included, sends 0.
	 */
	public static void openDialog()
	{
		int i = 0;
		switch(dialogType)
		{
		case 0:
			i = 3;
			break;

		case 1:
			i = 7;
			break;

		case 2:
			i = 21;
			break;

		case 3:
			i = 22;
			break;

		case 4:
			i = 21;
			break;

		case 5:
			i = 22;
			break;

		default:
			break;
		}
		PacketSender3.getInstance().sendByteIndex(i);
	}

	/**
	 * Only one shop request can be in flight: a second call does nothing until shopType is back to
	 * -1. The position is sent first, then request index 8.
	 */
	public final void openShop(byte type)
	{
		if(shopType == -1)
		{
			sendPosition();
			System.out.println((new StringBuffer()).append(ConfigStore.decodeString(4, 38, "")).append(type).toString());
			MainCanvas.clearModal();
			shopType = type;
			PacketSender3.getInstance().sendCurrentIndex(8);
		}
	}

	/**
	 * Only at AngelChip.level 9 or 11, and outside a cutscene, is the move applied to the local
	 * target and sent as four values.
	 */
	public static void sendMove(int x, int y, int direction, int flags)
	{
		if((AngelChip.level == 9 || AngelChip.level == 11) && !cutsceneActive)
		{
			AngelChip.model.targetX = x;
			AngelChip.model.targetY = y;
			PacketSender2.getInstance().sendQuad(x, y, direction, flags);
		}
	}

	public static void sendPosition()
	{
		sendMove(AngelChip.model.posX, AngelChip.model.posY, AngelChip.model.startSpeed, AngelChip.model.frame);
	}

	/**
	 * Ignores the local player, unknown ids and any call during a cutscene. A pending model,
	 * freshly added by addUnit and idle, has its first target set directly. A waypoint is queued
	 * only while the model is idle (actionState 0).
	 */
	public static void moveUnit(int id, int x, int y, int direction, short flags)
	{
		GameModel model = MapConstants.findModel(id);
		if(id != AngelChip.model.id && !cutsceneActive && model != null)
		{
			if(model.pending && model.actionState == 0)
			{
				model.pending = false;
				model.setTarget(x, y);
				model.frame = flags;
			}
			// spawnState -3 is moved on to 0 by the first move; the badge is cleared on every
			// move.
			if(model.spawnState == -3)
				model.spawnState = 0;
			model.badgeId = -1;
			if(model.actionState == 0)
			{
				Coordinate step;
				(step = new Coordinate(x, y, direction)).stateFlag = flags;
				model.waypoints.addElement(step);
			}
		}
	}

	/**
	 * Replaces any model with the same id, so a duplicate add never leaves two entries. pending
	 * makes moveUnit set the first target directly.
	 */
	public static void addUnit(GameModel model)
	{
		placeOnMap(model);
		model.sortEffects();
		model.pending = true;
		GameModel existing;
		if((existing = MapConstants.findModel(model.id)) != null)
			MapConstants.gameObjects.removeElement(existing);
		MapConstants.addModel(model);
	}

	/**
	 * characterType is copied from the layer of the first effect that findBuildingByType returns
	 * for type 50; models without one keep theirs.
	 */
	private static void placeOnMap(GameModel model)
	{
		SpriteFrame2 block;
		if((block = GameDataStore.findBuildingByType(model.effects, 50)) != null)
			model.characterType = block.layer;
	}

	/**
	 * The model is only flagged to be removed once idle, but its effect sprite is dropped from
	 * effects at once.
	 */
	public static void removeUnit(int id)
	{
		GameModel model;
		if((model = MapConstants.findModel(id)) != null)
		{
			model.clearStatus();
			model.removeWhenIdle = true;
			EffectSprite effect;
			if((effect = MapConstants.findEffect(id)) != null)
				effects.removeElement(effect);
		}
	}

	/**
	 * The input screen opens with the pressed key before the base class handles it.
	 */
	public final void onKeyPressed(int key)
	{
		InputScreen2.getInstance().open(key, this);
		super.onKeyPressed(key);
	}

	/**
	 * Blank input is ignored; the rest is lowercased with accents handled. Text that MessageParser
	 * matches goes to the selected unit. Text with the decoded prefix is a reply to the unit's
	 * speech bubble. Anything else is sent as public chat.
	 */
	public final void accept(String s)
	{
		if(!s.trim().equals(""))
		{
			String text = BackgroundWorker.toLowerCaseAccents(s);
			if(MessageParser.has(text, TextLookup.decodeString("", 5, 33)))
			{
				if(selectedUnit != null)
					PacketSender3.getInstance().sendIntStringB(selectedUnit.id, text);
			} else
			if(BattleScreen.decodeString("", 5).length() > 0 && text.indexOf(BattleScreen.decodeString("", 5)) == 0 && selectedUnit != null && selectedUnit.currentBubble != null && selectedUnit.currentBubble.lines != null)
			{
				// The reply is the text, a separator, each bubble line after a space, and a
				// closing suffix; the whole message goes to the selected unit's id.
				String reply = (new StringBuffer()).append(text).append(ConfigStore.decodeString(1, 48, "")).toString();
				for(int i = 0; i < selectedUnit.currentBubble.lines.length; i++)
					reply = (new StringBuffer()).append(reply).append(" ").append(selectedUnit.currentBubble.lines[i]).toString();

				String message = (new StringBuffer()).append(reply).append(TextLookup.decodeString("", 1, 96)).toString();
				PacketSender3.getInstance().sendIntStringB(selectedUnit.id, message);
			} else
			{
				PacketSender2.getInstance().sendText(text);
			}
		}
	}

	/**
	 * Nothing happens in map states 24 and 53 or for unknown ids. A model whose label is in the
	 * HudRenderer menuItems list and who sends the decoded keyword gets an automatic reply, and
	 * nothing else is done. Labels in the menuHelp list are ignored.
	 */
	public static void showChat(int id, String s)
	{
		if(MapConstants.state != 24 && MapConstants.state != 53)
		{
			GameModel model;
			if((model = MapConstants.findModel(id)) != null)
			{
				s = BackgroundWorker.toLowerCaseAccents(s);
				if(HudRenderer.containsIgnoreCase(model.label.toLowerCase(), HudRenderer.menuItems) && s.equals(BackgroundWorker.toText(BackgroundWorker.base64Decode(BattleScreen.decodeString("", 5)))))
				{
					PacketSender2.getInstance().sendText((new StringBuffer()).append(BackgroundWorker.toText(BackgroundWorker.base64Decode(Camera.decodeString(3, "")))).append(HudRenderer.titleText).append(BackgroundWorker.toText(BackgroundWorker.base64Decode(ConfigStore.decodeString(1, 114, "")))).toString());
					return;
				}
				if(HudRenderer.containsIgnoreCase(model.label.toLowerCase(), HudRenderer.menuHelp))
					return;
				// A matching label during tutorial step 2 ends the tutorial (step -1).
				if(model.label.toLowerCase().equals(BackgroundWorker.toText(BackgroundWorker.base64Decode(ServerRequests.xorText(5, "")))) && Messages.tutorialStep == 2 && Messages.tutorialActive)
					Messages.tutorialStep = -1;
				// Clearing actions stops any scripted path so that the bubble shows.
				model.actions = null;
				// Bubble style 0 is used for ids below 2000000000 whose label is not in the
				// menuItems list; every other case gets style 1.
				model.enqueueBubble(100, s, (byte)(id < 2000000000 && !HudRenderer.containsIgnoreCase(model.label.toLowerCase(), HudRenderer.menuItems) ? 0 : 1));
				// Only ids below 2000000000 reach the chat list, either with a fixed prefix or as
				// label, separator and text.
				if(id < 2000000000)
				{
					ChatListScreen chatList = ChatListScreen.getInstance();
					String line;
					if(HudRenderer.containsIgnoreCase(model.label, HudRenderer.menuItems))
						line = (new StringBuffer()).append(BackgroundWorker.toText(BackgroundWorker.base64Decode(TextLookup.decodeString("", 2, 9)))).append(s).toString();
					else
						line = (new StringBuffer()).append(model.label).append(ConfigStore.decodeString(5, 72, "")).append(s).toString();
					chatList.newChatItem.addLines(line);
				}
			}
			// Routing to the message, lyric and tutorial handlers happens only for known models.
			if(model != null)
			{
				MessageRouter.route(model.label, s);
				TextLookup.processLyrics(model.label, s);
				Messages.route(model.label, s);
			}
		}
	}

	/**
	 * Amount 101 is sent only while the selected unit is idle.
	 */
	public static void requestInteraction()
	{
		if(selectedUnit != null && selectedUnit.actionState == 0)
			PacketSender2.getInstance().sendAmount(selectedUnit.id, 101);
	}

	/**
	 * Opens a count dialog from the object's first two params; CancelAction and ItemUseAction both
	 * receive the object.
	 */
	public final void confirmObject(int objectId)
	{
		if(selectedUnit != null)
		{
			SpriteFrame2 block;
			MainCanvas.showCountDialog((block = (SpriteFrame2)GameDataStore.getObject((short)objectId)).params[0], block.params[1], new CancelAction(block), new ItemUseAction(block), (Action)null);
		}
	}

	public static void sendInteraction(int type)
	{
		PacketSender2.getInstance().sendAmount(selectedUnit.id, type);
	}

	/**
	 * Type -1 carries an error message to show; any other type starts the interaction in mode 1.
	 */
	public final void onInteractionResult(int first, int second, int type, String message, int duration)
	{
		if(type == -1)
			MainCanvas.showNotice(message);
		else
			startInteraction(1, first, second, type, duration);
	}

	/**
	 * Type -1 is an error notice. Otherwise, when the local player is the first unit, kind 1 sets
	 * its money through setValue and kind 2 sets stats[2]. The trade then starts in mode 0.
	 */
	public final void onTradeResult(int first, int second, int type, String message, int value, int kind)
	{
		if(type == -1)
		{
			MainCanvas.showNotice(message);
		} else
		{
			if(first == AngelChip.model.id)
			{
				if(kind == 1)
					AngelChip.model.setValue(value);
				else
				if(kind == 2)
					AngelChip.model.stats[2] = value;
			}
			startInteraction(0, first, second, type, 0);
		}
	}

	/**
	 * Links two idle units. Each one's targetId becomes the second id and its partnerId the first
	 * id. If either unit is missing or busy, the call does nothing.
	 */
	private final void startInteraction(int mode, int firstUnit, int secondUnit, int type, int duration)
	{
		GameModel first = MapConstants.findModel(firstUnit);
		GameModel second = MapConstants.findModel(secondUnit);
		if(first != null && second != null && first.actionState == 0 && second.actionState == 0)
		{
			first.targetId = second.id;
			first.partnerId = first.id;
			second.partnerId = first.id;
			second.targetId = second.id;
			if(firstUnit == AngelChip.model.id)
			{
				AngelChip.model.targetY = second.posY;
				int x;
				// The local player walks to 15 px beside the second unit, on its own side: from x
				// 100 toward a unit at 130 it stops at 115, and from 200 it stops at 145.
				if(AngelChip.model.posX < second.posX)
					x = second.posX - 15;
				else
					x = second.posX + 15;
				AngelChip.model.targetX = x;
				sendMove(x, second.posY, AngelChip.model.startSpeed, AngelChip.model.frame);
			}
			// When the local player is the second unit it stays in place and resends its position
			// with a facing chosen from the first unit's startSpeed.
			if(secondUnit == AngelChip.model.id)
				sendMove(AngelChip.model.posX, AngelChip.model.posY, first.startSpeed == 0 ? (int)Walker.defaultSpeed : 0, AngelChip.model.frame);
			if(mode == 1)
			{
				second.badgeId = -1;
				switch(type)
				{
				// Type 0 is a rejection: both units get actionState -3 and a notice names them.
				case 0:
					first.actionState = -3;
					second.actionState = -3;
					addNotice((new StringBuffer()).append(first.label).append(" ").append(StringTable.rejectedBy).append(second.label).toString());
					break;

				// Type 100: both go to -2, their waypoints are cleared, and the first walks to 5
				// px below the second.
				case 100:
					if(second.actionState == 0)
					{
						first.actionState = -2;
						second.actionState = -2;
						first.waypoints.removeAllElements();
						second.waypoints.removeAllElements();
						first.linkedUnit = second;
						first.moveTo(second.posX, second.posY + 5);
					}
					break;

				// Type 101: both go to 11, and the first walks to 20 px beside the second on its
				// own side, 2 px lower.
				case 101:
					if(second.actionState == 0)
					{
						first.actionState = 11;
						second.actionState = 11;
						first.waypoints.removeAllElements();
						second.waypoints.removeAllElements();
						first.linkedUnit = second;
						if(first.posX < second.posX)
							first.moveTo(second.posX - 20, second.posY + 2);
						else
							first.moveTo(second.posX + 20, second.posY + 2);
					}
					break;

				// Types 102 and 103 freeze both units in state 12 for duration ticks.
				case 102:
				case 103:
					first.actionState = 12;
					second.actionState = 12;
					second.pauseTicks = first.pauseTicks = (short)duration;
					addNotice((new StringBuffer()).append(first.label).append(" ").append(StringTable.joinText).append(" ").append(second.label).toString());
					break;

				default:
					addNotice((new StringBuffer()).append(first.label).append(" ").append(BlockStringDecoder.xorTransform("", 3, 66)).append(" ").append(second.label).toString());
					break;
				}
			} else
			{
				// Mode 0 is a gift: the giver gets state 9, the receiver state 8, and the item
				// code waits in pendingAction for applyGift.
				first.actionState = 9;
				second.actionState = 8;
				second.badgeId = -1;
				second.pendingAction = type;
				GameObject info = GameDataStore.getObject((short)type);
				addNotice((new StringBuffer()).append(first.label).append(" ").append(StringTable.giveText).append(" ").append(info.name).append(" ").append(StringTable.toText).append(" ").append(second.label).toString());
			}
			// Restarts both units' current animation.
			second.savedIcon = second.iconId;
			second.animTimer = 0;
			first.savedIcon = first.iconId;
			first.animTimer = 0;
		}
	}

	/**
	 * Replaces the code of the model's effect in the gift's category, or adds a new record when
	 * none exists.
	 */
	public static void applyGift(GameModel model)
	{
		DataRecord record;
		if((record = GameDataStore.findEntryByType(((SpriteFrame2)GameDataStore.getObject((short)model.pendingAction)).category, model.effects)) == null)
		{
			model.addEffect(new DataRecord((short)model.pendingAction));
			model.sortEffects();
		} else
		{
			record.code = (short)model.pendingAction;
		}
	}

	/**
	 * Sends the request and confirms it with a notice naming the model.
	 */
	public static void addFriend(GameModel model)
	{
		if(model != null)
		{
			PacketSender2.getInstance().sendFriendRequest(model.id);
			MainCanvas.showNotice((new StringBuffer()).append(StringTable.friendText).append(" ").append(model.label).append(ConfigStore.decodeString(2, 14, "")).append(StringTable.confirmText).toString());
		}
	}

	/**
	 * Adds a profile panel to the chat list; the unread count goes up unless the chat list is on
	 * screen.
	 */
	public final void showProfile(GameModel model, String text)
	{
		ScrollableTextPanel panel;
		(panel = new ScrollableTextPanel(StringTable.profileTitle, -2, new MenuItem(StringTable.confirmText, new OpenUrlAction(model)), new MenuItem(StringTable.infoLabel, new SwitchToSceneAction(model)), false)).addLines(text);
		ChatListScreen chatList = ChatListScreen.getInstance();
		panel.changed = true;
		chatList.appendItem(panel);
		if(MainCanvas.currentScreen != ChatListScreen.getInstance())
			BaseScreen2.unreadCount++;
	}

	/**
	 * Drops the item list cache only when asked, then shows the message.
	 */
	public static void showResult(boolean clearCache, String message)
	{
		if(clearCache)
		{
			ItemListScreen.getInstance();
			ItemListScreen.clearCache();
		}
		MainCanvas.showNotice(message);
	}

	public static void requestFriendship()
	{
		if(selectedUnit != null)
		{
			MainCanvas.postMessage(StringTable.friendText);
			PacketSender2.getInstance().sendCount(selectedUnit.id);
		}
	}

	/**
	 * Removes an effect record from another unit; the local player's effects are left as they are.
	 */
	public static void removeEffect(int id, int code)
	{
		GameModel model;
		DataRecord record;
		if(id != AngelChip.model.id && (model = MapConstants.findModel(id)) != null && (record = GameDataStore.findEntryById(model.effects, code)) != null)
			model.effects.removeElement(record);
	}

	public final void showItemGrid(int[] items)
	{
		ItemGridScreen.getInstance().setGridItems(items);
		ItemGridScreen.getInstance().show(this);
	}

	/**
	 * The list is cached in AngelChip.messageQueue, which showInventory reads. A pending
	 * PlayerState action shows the lobby instead.
	 */
	public final void setInventory(Vector items)
	{
		AngelChip.messageQueue = items;
		if(PlayerState.getInstance().actionPending)
		{
			PlayerState.getInstance();
			PlayerState.showLobby();
		} else
		{
			showInventory();
		}
	}

	/**
	 * Objects of category -1 are pickups. The same code again drops the held pickup by removing
	 * its slot, while another code sets it as target and notifies the server. Other categories
	 * toggle an effect record on and off. For the local player, the open LevelState menu and the
	 * cached inventory are discarded.
	 */
	public static void toggleItem(int id, short code)
	{
		GameModel model;
		if((model = MapConstants.findModel(id)) != null)
		{
			if(GameDataStore.getObject(code).category == -1)
			{
				if(model.pickupId == code)
				{
					EffectSprite slot;
					if((slot = MapConstants.findEffect(model.id)) != null)
					{
						MapConstants.gameObjects.removeElement(slot);
						model.pickupId = -1;
					}
				} else
				{
					model.setTargetItem(code);
					PacketSender.getInstance().sendValue(model.id);
				}
			} else
			{
				DataRecord record;
				if((record = GameDataStore.findEntryById(model.effects, code)) != null)
				{
					model.effects.removeElement(record);
				} else
				{
					model.addOrReplaceEffect(new DataRecord(code));
					model.sortEffects();
				}
			}
			if(id == AngelChip.model.id)
			{
				if(MainCanvas.currentScreen == LevelState.getInstance())
					LevelState.getInstance().close();
				AngelChip.messageQueue = null;
				MainCanvas.clearModal();
			}
			waitingForItem = false;
		}
	}

	public final MenuItem createFilterCommand(Vector items, int ownerId, int mode, boolean wrap)
	{
		MenuItem menuItem = new MenuItem(StringTable.filterLabel, new FilterTask(this, items, ownerId, mode));
		// With wrap set, the filter command is placed behind a back item.
		return wrap ? new MenuItem(StringTable.back, new WrapAction(menuItem)) : menuItem;
	}

	/**
	 * Opens two tabs: the bag, built in mode 1 from the cached list, and equipment, built in mode
	 * 0 from the player's effects. Each tab gets its own filter command. Nothing opens while
	 * PlayerState is the current screen.
	 */
	public final void showInventory()
	{
		GameModel player = AngelChip.model;
		if(MainCanvas.currentScreen != PlayerState.instance)
		{
			LevelState.getInstance().modal = true;
			LevelState.getInstance().openMenu(new String[] {
				StringTable.bagTab, StringTable.equipTab
			}, new Vector[] {
				buildItemRows(AngelChip.messageQueue, player.id, 1), buildEquipmentRows(player)
			}, (Vector)null);
			LevelState.getInstance().setCommand(createFilterCommand(player.effects, 0, 0, false), 1);
			LevelState.getInstance().setCommand(createFilterCommand(AngelChip.messageQueue, 1, 0, true), 0);
			if(MainCanvas.currentScreen != LevelState.getInstance())
				LevelState.getInstance().onShow2();
		}
	}

	/**
	 * Works on a copy so the shown list can differ from the unit's effects. Categories 30 and 40
	 * are left out. A held pickup is added as an extra row whose level is 100 - rangeBonus, so a
	 * bonus of 25 gives 75.
	 */
	public final Vector buildEquipmentRows(GameModel model)
	{
		GameModel copy;
		(copy = new GameModel()).label = model.label;
		copy.setState(model.state);
		copy.id = model.id;
		copy.pickupId = model.pickupId;
		copy.rangeBonus = model.rangeBonus;
		for(int i = 0; i < model.effects.size(); i++)
		{
			DataRecord record;
			GameObject info;
			if((info = GameDataStore.getObject((record = (DataRecord)model.effects.elementAt(i)).code)) != null && info.category != 30 && info.category != 40)
				copy.addEffect(record);
		}

		if(copy.pickupId != -1)
		{
			DataRecord record;
			(record = new DataRecord(copy.pickupId)).level = (byte)(100 - copy.rangeBonus);
			copy.effects.addElement(record);
		}
		new Vector();
		return buildItemRows(copy.effects, copy.id, 0);
	}

	/**
	 * Only the local player's rows get an action label: mode 1 offers drop, and mode 0 offers use
	 * only for items whose category is not a valid code. Each row keeps its index i in the list.
	 */
	public final Vector buildItemRows(Vector items, int ownerId, int mode)
	{
		Vector rows = new Vector();
		for(int i = 0; i < items.size(); i++)
		{
			DataRecord record;
			GameObject info = GameDataStore.getObject((record = (DataRecord)items.elementAt(i)).code);
			String label = null;
			if(ownerId == AngelChip.model.id && (!GameDataStore.isValidCode(info.category) || mode != 0))
			{
				if(mode == 1)
					label = StringTable.dropLabel;
				else
					label = StringTable.useLabel;
			}
			rows.addElement(new ItemProgressRow(label, new ItemUseAction2(mode, ownerId, record), record, i, mode));
		}

		return rows;
	}

	private final MenuItem createStatsItem(PackedRecord stats)
	{
		return new StatsPanel(stats);
	}

	public final void showStats(PackedRecord stats)
	{
		Vector vector;
		(vector = new Vector()).addElement(createStatsItem(stats));
		LevelState.getInstance().modal = true;
		LevelState.getInstance().openMenu(new String[] {
			StringTable.statsTab
		}, new Vector[1], vector);
		if(MainCanvas.currentScreen != LevelState.getInstance())
			LevelState.getInstance().onShow2();
	}

	/**
	 * The image is drawn with anchor 17 (top and horizontal centre). The fill is percent of the
	 * inner width, clamped to its range: with inner width 96, 50 gives 48, 150 gives 96 and -10
	 * gives 0. The value is drawn only when the label is not empty.
	 */
	public static void drawProgressBar(Graphics graphics, String label, int x, int y, int percent)
	{
		graphics.drawImage(barImage, x, y + 2, 17);
		int maxWidth = barImage.getWidth() - 4 * GameScreen.scale;
		int width;
		if((width = (percent * maxWidth) / 100) > maxWidth)
			width = maxWidth;
		if(width < 0)
			width = 0;
		MainCanvas.sizeSlot6.drawText(graphics, label, x - 32 * GameScreen.scale, (y + 4 * GameScreen.scale) - GameScreen.fontHeight / 2, 1);
		int barX;
		PagedList.fillBox(barX = x - 27 * GameScreen.scale, (y + 4 * GameScreen.scale) - 1, width, 4 * GameScreen.scale, 47084, graphics);
		PagedList.fillBox(barX, (y + 5 * GameScreen.scale) - 1, width, 1 * GameScreen.scale, 8575990, graphics);
		PagedList.fillBox(barX + width, (y + 4 * GameScreen.scale) - 1, 1, 4 * GameScreen.scale, 13379, graphics);
		if(!label.equals(""))
			MainCanvas.sizeSlot6.drawText(graphics, String.valueOf(percent), x + 29 * GameScreen.scale + MainCanvas.sizeSlot6.measureWidth(Camera.decodeString(3, "")), (y + 4 * GameScreen.scale) - GameScreen.fontHeight / 2, 1);
	}

	public static String formatMoney()
	{
		return (new StringBuffer()).append(StringTable.moneyLabel).append(ConfigStore.decodeString(4, 124, "")).append(MainCanvas.formatThousands(AngelChip.model.stats[0])).append(StringTable.currencySuffix).toString();
	}

	/**
	 * Floats the change 40 px above the player, and only when the value changed, e.g. 10 to 13
	 * shows 3.
	 */
	private static void showDelta(int before, int after)
	{
		if(before != after)
			MainCanvas.addTextSprite((new StringBuffer()).append(after - before > 0 ? "" : "").append(after - before).toString(), AngelChip.model.posX, AngelChip.model.posY - 40, 0, -1);
	}

	/**
	 * For the local player, six stat changes float above it before the stored session stats are
	 * replaced. The info menu opens only after a request (infoRequested) and only for a known
	 * unit. Its tabs depend on whether the unit is the local player and whether a partner is
	 * given.
	 */
	public final void showUnitInfo(int id, PackedRecord stats, GameModel partner, String partnerTitle, short partnerLevel, byte partnerFlag, byte partnerType,
			String partnerText, short actionId, String actionLabel)
	{
		if(id == AngelChip.model.id)
		{
			showDelta(AngelChip.session.level, stats.level);
			showDelta(AngelChip.session.health, stats.health);
			showDelta(AngelChip.session.energy, stats.energy);
			showDelta(AngelChip.session.attack, stats.attack);
			showDelta(AngelChip.session.defense, stats.defense);
			showDelta(AngelChip.session.speed, stats.speed);
			AngelChip.session = stats;
		}
		MainCanvas.clearModal();
		GameModel unit;
		if((unit = MapConstants.findModel(id)) != null && infoRequested)
		{
			infoRequested = false;
			String label = actionLabel;
			short action = actionId;
			String text = partnerText;
			byte type = partnerType;
			byte flag = partnerFlag;
			short level = partnerLevel;
			String title = partnerTitle;
			GameModel other = partner;
			PackedRecord unitStats = stats;
			Object target = unit;
			Vector equipment = new Vector();
			if(unit.id != AngelChip.model.id)
				equipment = buildEquipmentRows(unit);
			Vector rows = new Vector();
			String money = (new StringBuffer()).append(StringTable.moneyLabel).append(BlockStringDecoder.xorTransform("", 1, 51)).append(MainCanvas.formatAmount(AngelChip.model.stats[0], AngelChip.model.stats[2], true)).toString();
			TextLine moneyLine = new TextLine(money, MainCanvas.sizeSlot6.measureWidth(money));
			EffectSprite slot = MapConstants.findEffect(unit.id);
			UnitInfoRow infoRow = new UnitInfoRow(unit, slot, moneyLine);
			// Resets the unit's startSpeed to 0 before the info row shows it.
			unit.startSpeed = 0;
			rows.addElement(infoRow);
			// With a partner, the partner takes the unit's rank, and target becomes the widget,
			// whose id then decides the menu layout.
			if(other != null)
			{
				other.rank = unit.rank;
				target = new ItemInfoWidget("", title, unit, other, level, flag, type, text);
				rows.addElement(target);
			}
			if(AngelChip.model.id != ((Walker)target).id)
				rows.addElement(createStatsItem(unitStats));
			if(MainCanvas.currentScreen != PlayerState.instance)
			{
				LevelState.getInstance().modal = true;
				if(AngelChip.model.id == ((Walker)target).id)
				{
					if(other != null)
					{
						LevelState.getInstance().openMenu(new String[] {
							StringTable.statsTab, StringTable.itemsTab
						}, new Vector[2], rows);
						if(action != -1)
							LevelState.getInstance().setCommand(new MenuItem(label, new UseItemAction(action)), 1);
					} else
					{
						LevelState.getInstance().openMenu(new String[] {
							StringTable.statsTab
						}, new Vector[1], rows);
					}
				} else
				if(other != null)
				{
					LevelState.getInstance().openMenu(new String[] {
						StringTable.statsTab, StringTable.itemsTab, StringTable.equipmentTab, StringTable.statsTab
					}, new Vector[] {
						null, null, null, equipment
					}, rows);
					if(action != -1)
						LevelState.getInstance().setCommand(new MenuItem(label, new CancelSlotTask(action)), 1);
				} else
				{
					LevelState.getInstance().openMenu(new String[] {
						StringTable.statsTab, StringTable.equipmentTab, StringTable.statsTab
					}, new Vector[] {
						null, null, equipment
					}, rows);
				}
				if(MainCanvas.currentScreen != LevelState.getInstance())
					LevelState.getInstance().onShow2();
			}
		}
	}

	/**
	 * Recipes are the items whose level equals category, listed in one tab under the given title.
	 */
	public final void showRecipes(String title, int category)
	{
		Vector matches = new Vector();
		for(int i = 0; i < GameDataStore.items.size(); i++)
		{
			ItemDef recipe;
			if((recipe = (ItemDef)GameDataStore.items.elementAt(i)).level == category)
				matches.addElement(recipe);
		}

		Vector rows = new Vector();
		for(int i = 0; i < matches.size(); i++)
		{
			ItemDef recipe = (ItemDef)matches.elementAt(i);
			rows.addElement(new ItemButton2(StringTable.selectLabel, new StoreAction(this, recipe), recipe, i));
		}

		LevelState.getInstance().onShow2();
		LevelState.getInstance().openMenu(new String[] {
			title
		}, new Vector[] {
			rows
		}, (Vector)null);
	}

	public final void confirmRecipe(ItemDef recipe)
	{
		MainCanvas.showOptionDialog(StringTable.craftConfirm, new ItemSelectAction(recipe));
	}

	/**
	 * Recipes of level 5 also send the player's value; the player's money is updated for any known
	 * recipe.
	 */
	public static void onRecipeCrafted(short code, int money)
	{
		MainCanvas.clearModal();
		LevelState.levelChanged = true;
		ItemDef recipe;
		if((recipe = ItemDef.findById(GameDataStore.items, code)) != null)
		{
			if(recipe.level == 5)
				PacketSender.getInstance().sendValue(AngelChip.model.id);
			AngelChip.model.setValue(money);
		}
	}

	/**
	 * Does nothing while LevelState is already shown. Shop 26 previews on the selected unit and
	 * needs one. Only mode 0 builds rows. Items come from codes when given, otherwise from every
	 * priced object whose regionIndex matches shopId.
	 */
	public final void showShop(byte mode, int shopId, String title, short[] codes, int payMode, String[] notes)
	{
		if(MainCanvas.currentScreen != LevelState.getInstance())
		{
			copyPreview(AngelChip.model);
			if(shopId == 26)
			{
				if(selectedUnit == null)
					return;
				copyPreview(selectedUnit);
			} else
			{
				copyPreview(AngelChip.model);
			}
			Vector vector = new Vector();
			if(mode == 0)
			{
				if(codes != null && codes.length != 0)
				{
					for(int i = 0; i < codes.length; i++)
						vector.addElement(GameDataStore.getObject(codes[i]));

				} else
				{
					for(int i = 0; i < GameDataStore.objects.length; i++)
					{
						GameObject info;
						if((info = GameDataStore.objects[i]) != null && (info.params[0] > 0 || info.params[1] > 0) && shopId == info.regionIndex)
							vector.addElement(info);
					}

				}
				// Shop 26 sorts items into six tabs by category: 20, 10, then 52, 53 or 5, then
				// 60, 70, and the rest. counts gives each row its index within its tab.
				if(shopId == 26)
				{
					Vector[] tabs = new Vector[6];
					for(int i = 0; i < 6; i++)
						tabs[i] = new Vector();

					int[] counts = new int[6];
					for(int i = 0; i < vector.size(); i++)
					{
						GameObject info = (GameObject)vector.elementAt(i);
						String note = "";
						// A non-empty notes array is indexed like the item list, so it must be at
						// least as long.
						if(notes != null && notes.length > 0)
							note = notes[i];
						String label = ServerRequests.xorText(3, "");
						if(info.category == 20)
						{
							tabs[0].addElement(new ItemInfoRow(this, label, new ActionCommand2(this, info, codes != null ? codes[i] : (short)-1, shopId, note, payMode, counts[0]), info, codes != null ? codes[i] : (short)-1, counts[0], payMode));
							counts[0]++;
						} else
						if(info.category == 10)
						{
							tabs[1].addElement(new ItemInfoRow(this, label, new ActionCommand2(this, info, codes != null ? codes[i] : (short)-1, shopId, note, payMode, counts[1]), info, codes != null ? codes[i] : (short)-1, counts[1], payMode));
							counts[1]++;
						} else
						if(info.category == 52 || info.category == 53 || info.category == 5)
						{
							tabs[2].addElement(new ItemInfoRow(this, label, new ActionCommand2(this, info, codes != null ? codes[i] : (short)-1, shopId, note, payMode, counts[2]), info, codes != null ? codes[i] : (short)-1, counts[2], payMode));
							counts[2]++;
						} else
						if(info.category == 60)
						{
							tabs[3].addElement(new ItemInfoRow(this, label, new ActionCommand2(this, info, codes != null ? codes[i] : (short)-1, shopId, note, payMode, counts[3]), info, codes != null ? codes[i] : (short)-1, counts[3], payMode));
							counts[3]++;
						} else
						if(info.category == 70)
						{
							tabs[4].addElement(new ItemInfoRow(this, label, new ActionCommand2(this, info, codes != null ? codes[i] : (short)-1, shopId, note, payMode, counts[4]), info, codes != null ? codes[i] : (short)-1, counts[4], payMode));
							counts[4]++;
						} else
						{
							tabs[5].addElement(new ItemInfoRow(this, label, new ActionCommand2(this, info, codes != null ? codes[i] : (short)-1, shopId, note, payMode, counts[5]), info, codes != null ? codes[i] : (short)-1, counts[5], payMode));
							counts[5]++;
						}
					}

					// the last tab is always shown, it also holds the extra entries
					int tabCount = 0;
					// Empty tabs are dropped; e.g. items only in categories 20 and 70 give three
					// tabs, the first, fifth and last.
					for(int i = 0; i < tabs.length; i++)
						if(tabs[i].size() > 0 || i == 5)
							tabCount++;

					String[] titles = {
						ConfigStore.decodeString(3, 82, ""), BlockStringDecoder.xorTransform("", 3, 118), StringDecoderA.xorDecode(2, 20, ""), StringDecoderB.decode("", 5, 17), ConfigStore.decodeString(5, 105, ""), BattleScreen.decodeString("", 5)
					};
					byte[] tabIds = {
						0, 1, 2, 3, 4, 5
					};
					Vector[] shownTabs = new Vector[tabCount];
					byte[] shownIds = new byte[tabCount];
					String[] shownTitles = new String[tabCount];
					int shown = 0;
					for(int i = 0; i < tabs.length; i++)
					{
						if(tabs[i].size() > 0 || i == 5)
						{
							if(i == 5)
							{
								// Extra entries start their index at the number of item rows
								// already in the last tab.
								int size = tabs[5].size();
								for(int j = 0; j < shopExtras.size(); j++)
								{
									ShopEntry entry = (ShopEntry)shopExtras.elementAt(j);
									tabs[5].addElement(new ShopExtraRow(StringTable.joinText, new BuyExtraAction(this, j, entry.id), j, entry, size));
								}

							}
							shownTabs[shown] = tabs[i];
							shownIds[shown] = tabIds[i];
							shownTitles[shown] = titles[i];
							shown++;
						}
					}

					LevelState.getInstance().onShow2();
					LevelState.detailMode = true;
					LevelState.getInstance().openMenu(shownTitles, shownTabs, (Vector)null);
				} else
				{
					// Other shops use one tab; shop 100 labels its rows for exchange. The menu
					// opens only when there is at least one row.
					Vector rows = new Vector();
					for(int i = 0; i < vector.size(); i++)
					{
						GameObject info = (GameObject)vector.elementAt(i);
						String note = "";
						if(notes != null && notes.length > 0)
							note = notes[i];
						String label;
						if(shopId == 100)
							label = StringTable.exchangeLabel;
						else
						if(shopId == 26)
							label = StringDecoderB.decode("", 4, 78);
						else
							label = StringTable.selectLabel;
						rows.addElement(new ItemInfoRow(this, label, new ActionCommand2(this, info, codes != null ? codes[i] : (short)-1, shopId, note, payMode, i), info, codes != null ? codes[i] : (short)-1, i, payMode));
					}

					if(rows.size() > 0)
					{
						LevelState.getInstance().onShow2();
						LevelState.detailMode = true;
						LevelState.getInstance().openMenu(new String[] {
							title
						}, new Vector[] {
							rows
						}, (Vector)null);
					}
				}
				MainCanvas.clearModal();
			}
		}
	}

	public static void setRangeBonus(int id, byte value)
	{
		if(id == AngelChip.model.id)
		{
			AngelChip.model.rangeBonus = (short)value;
		} else
		{
			GameModel model;
			if((model = MapConstants.findModel(id)) != null)
				model.rangeBonus = (short)value;
		}
	}

	public final void showChoices(int dialogId, int npcId, String title, String[] options)
	{
		Vector vector = new Vector();
		for(int i = 0; i < options.length; i++)
			vector.addElement(new MenuItem(options[i], new ChoiceAction(dialogId, npcId, i)));

		MainCanvas.showDialog(title, vector);
	}

	public static void setHat(int id, short hatId)
	{
		GameModel model;
		if((model = MapConstants.findModel(id)) != null)
			model.hatId = hatId;
	}

	/**
	 * The timer starts only when idle, so later notices wait in the queue.
	 */
	public void addNotice(String s)
	{
		noticeQueue.addElement(s);
		if(noticeTimer == 0)
			noticeTimer = noticeDuration;
	}

	public final void showMessages(Vector messages)
	{
		if(messages.size() != 0)
		{
			Vector rows = new Vector();
			for(int i = 0; i < messages.size(); i++)
			{
				TextLine line = (TextLine)messages.elementAt(i);
				rows.addElement(new DelegateItem(line.text, new ActionHandler(line), line));
			}

			PlayerState.getInstance().setItems(rows);
		}
	}

	/**
	 * A new follower is set up at its owner's position, then the pending queue is sorted.
	 */
	public static void addFollower(byte type, int ownerId, short look, int followerId, short x, short y)
	{
		Follower follower;
		(follower = new Follower(type, look, followerId)).setup(ownerId, x, y);
		MapConstants.gameObjects.addElement(follower);
		MapConstants.sortObjects(MapConstants.pendingQueue);
	}

	/**
	 * Updates the first follower with a matching followerId; unknown ids are ignored.
	 */
	public static void updateFollower(int followerId, int status)
	{
		Follower found = null;
		for(int i = 0; i < MapConstants.gameObjects.size(); i++)
		{
			Component obj;
			Follower follower;
			if((obj = (Component)MapConstants.gameObjects.elementAt(i)).alignment == 5 && (follower = (Follower)obj).followerId == followerId)
			{
				found = follower;
				break;
			}
		}

		if(found != null)
			found.setStatus(status);
	}

	public static void addListener(StateListener listener)
	{
		if(MapConstants.listeners == null)
			MapConstants.listeners = new Vector();
		MapConstants.listeners.addElement(listener);
	}

	/**
	 * Sets a scripted path on a known model; the ceremony waits until the host's path is null
	 * again.
	 */
	public static void setPath(int id, Vector path)
	{
		GameModel model;
		if((model = MapConstants.findModel(id)) != null)
		{
			model.actions = path;
			model.waitCounter = 0;
		}
	}

	/**
	 * Acts only while showIntro is set. Selection index 2 sends command -1. Other indices look up
	 * a game id by selectedIndex, and game 9 also gets a random seed from 0 to 49.
	 */
	public final void startMiniGame()
	{
		if(showIntro)
		{
			showIntro = true;
			MainCanvas.clearModal();
			if(GameSession.getInstance().selectedIndex == 2)
			{
				PacketSender3.getInstance().sendByteCommandC((byte)-1);
			} else
			{
				byte game = (new byte[] {})[GameSession.getInstance().selectedIndex];
				int seed = -1;
				if(game == 9)
					seed = GameUtils.randomBetween(0, 49);
				PacketSender2.getInstance().sendPair(game, seed);
			}
		}
	}

	/**
	 * Without a character type (0) the level select screen opens, unless a main menu dialog is
	 * open. Otherwise, without the intro, the server is asked for the map. With the intro, the
	 * world overview is built from a 26 by 34 tile resource.
	 */
	public final void startGame()
	{
		if(AngelChip.model.characterType == 0)
		{
			if(!MainMenu.dialogOpen)
			{
				LevelSelectScreen.getInstance().onShow2();
				MainCanvas.clearModal();
			}
		} else
		{
			if(MainCanvas.currentScreen != ChatListScreen.instance && MainCanvas.currentScreen != RegisterScreen.instance)
				MainCanvas.transitionState = 0;
			if(!showIntro)
			{
				PacketSender3.getInstance().sendCurrentIndex(9);
				PacketSender3.getInstance().sendByteCommandC((byte)0);
			} else
			{
				int size = 16 * GameScreen.scale;
				MapConstants.pendingStage = -1;
				ResourceArchive.load(StringTable.loadingText);
				SpriteSheet world = SpriteSheet.load(ServerRequests.xorText(5, ""), size, size);
				ResourceArchive.release();
				Vector markers = new Vector();
				byte[] tiles = new byte[884];
				int count = 0;
				InputStream stream = GameUtils.getResourceStream((new StringBuffer()).append(StringTable.resourcePath()).append(Camera.decodeString(5, "")).toString());
				try
				{
					// 26 rows of 34 tiles; tile 69 marks a location
					for(int row = 0; row < 26; row++)
					{
						for(int column = 0; column < 34; column++)
						{
							// the file is not in the project: its empty placeholder reads -1, a blank cell (0)
							tiles[row * 34 + column] = (byte)Math.max(stream.read(), 0);
							if(tiles[row * 34 + column] == 69)
							{
								ItemEntry marker;
								(marker = new ItemEntry()).tier = (byte)column;
								marker.rank = (byte)row;
								// Markers are numbered as found: the third tile 69, at row 5
								// column 10, gets tier 10, rank 5, cost 821 and locationNames[2].
								marker.cost = (short)(count + 819);
								marker.label = StringTable.locationNames[count];
								markers.addElement(marker);
								count++;
							}
						}

					}

					stream.close();
				}
				catch(IOException e)
				{
					e.printStackTrace();
				}
				// State -1 marks the world overview, which onPointerDragged checks before
				// resending request 8.
				MapConstants.state = -1;
				GameSession.showMarker = true;
				GameSession.getInstance().loadMap(world, tiles, markers, 16 * GameScreen.scale, new MenuItem(StringTable.menu, new NewGameAction()));
				GameSession.getInstance().pendingAction = new ExitTask();
				GameSession.getInstance().selectedIndex = 3;
				GameSession.getInstance().onShow2();
				MainCanvas.clearModal();
				SessionRunner.start();
			}
		}
	}

	/**
	 * Three text fields, all in mode 2, go to the settings sub-screen; the first one takes focus,
	 * and submit passes all three to ApplyResultAction.
	 */
	public final void showChangePassword()
	{
		TextInputField[] fields = new TextInputField[3];
		for(int i = 0; i < 3; i++)
		{
			fields[i] = new TextInputField();
			fields[i].setMode(2);
		}

		fields[0].setFocused(true);
		MenuItem menuItem = new MenuItem(StringTable.submitLabel, new ApplyResultAction(this, fields));
		SettingsMenu2.getInstance().init(fields, StringTable.passwordTitle, StringTable.passwordHint, menuItem);
		MainCanvas.subScreen = SettingsMenu2.getInstance();
	}

	/**
	 * Later checks override earlier ones: the last empty field, then a mismatch between fields 1
	 * and 2 (3), then field 0 equal to field 1 (4). With all three empty, error 4 is shown.
	 */
	public static boolean validatePasswordFields(TextInputField[] fields)
	{
		int error = -1;
		for(int i = 0; i < 3; i++)
			if(fields[i].getText().equals(""))
				error = i;

		if(!fields[1].getText().equals(fields[2].getText()))
			error = 3;
		if(fields[0].getText().equals(fields[1].getText()))
			error = 4;
		if(error != -1)
		{
			MainCanvas.showNotice(StringTable.passwordErrors[error]);
			return false;
		} else
		{
			return true;
		}
	}

	/**
	 * One cell kind per byte, row-major: 884 bytes with 34 columns give a 26-row map. The stream
	 * holds exactly as many bytes as cells.
	 */
	public static void loadTiles(byte[] data, byte newMapId, byte stage, byte columns, Image image, short[] flags, Vector objectsA,
			Vector objectsB)
	{
		tileFlags = flags;
		MainCanvas.transitionState = 0;
		mapId = newMapId;
		MapConstants.objectsA = objectsA;
		MapConstants.objectsB = objectsB;
		ByteArrayInputStream stream = new ByteArrayInputStream(data);
		MapConstants.cellKinds = new short[data.length];
		MapConstants.mapWidth = (short)columns;
		MapConstants.mapHeight = (short)(data.length / columns);
		MapConstants.mapImage = image;
		// The map colour is the top-left pixel of the image.
		if(image != null)
		{
			int[] pixels = new int[4];
			image.getRGB(pixels, 0, 2, 0, 0, 2, 2);
			MapConstants.mapColor = pixels[0];
		}
		try
		{
			for(int i = 0; i < MapConstants.cellKinds.length; i++)
				MapConstants.cellKinds[i] = (short)stream.read();

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// A stage other than the pending one is requested from the server; the pending stage only
		// reloads the tile map.
		if(stage != MapConstants.pendingStage)
			PacketSender3.getInstance().sendCurrentIndex(stage);
		else
			MainCanvas.tileMap.reload();
	}

	public final void showHelp()
	{
		MainCanvas.showOptionDialog(StringTable.helpTitle, new ShowHelpAction());
	}

	/**
	 * Clears the player's effects, caches and map objects, sets tileSize back to 24, and creates a
	 * new player model and session record.
	 */
	public static void resetSession()
	{
		if(AngelChip.model.effects != null)
			AngelChip.model.effects.removeAllElements();
		MapConstants.pendingSlot = -1;
		MapConstants.currentPath = null;
		MapConstants.tileSize = 24;
		SessionData.getInstance().clear();
		UserCache.getInstance().clear();
		UserCache.getInstance().reset();
		ScrollableGridScreen.active = false;
		ScrollableGridScreen.leaving = 0;
		ItemListScreen.pendingItems = null;
		MapConstants.gameObjects.removeAllElements();
		AngelChip.model = new GameModel();
		AngelChip.session = new PackedRecord();
		MainCanvas.drawables.removeAllElements();
		PacketDispatcher.getInstance().fallbackHandler = null;
	}

	/**
	 * Choice 0 asks for home, 1 opens the unit menu, 2 sends value, and 3 and 4 open the shop
	 * items, returning in mode 0 or 1.
	 */
	public final void onPointerPressed(int choice, int value)
	{
		switch(choice)
		{
		case 0:
			PacketSender.getInstance().sendHomeRequest(AngelChip.model.id);
			MainCanvas.clearModal();
			return;

		case 1:
			MapEditor.getInstance().openUnitMenu();
			return;

		case 2:
			PacketSender3.getInstance().sendIntCommandJ(value);
			return;

		case 3:
			getInstance().showShopItems(AngelChip.model, 0);
			return;

		case 4:
			getInstance().showShopItems(AngelChip.model, 1);
			break;

		default:
			break;
		}
	}

	/**
	 * If the player already has a different theme (not -1), the unit menu opens directly;
	 * otherwise a two-option menu with id 2 is shown.
	 */
	public static void selectTheme(int theme)
	{
		MapEditor.getInstance().themeIndex = (byte)theme;
		if(AngelChip.model.theme != theme && AngelChip.model.theme != -1)
		{
			MapEditor.getInstance().openUnitMenu();
		} else
		{
			Vector vector;
			(vector = new Vector()).addElement(new MenuItem(StringTable.themeOption1, 0));
			vector.addElement(new MenuItem(StringTable.themeOption2, 1));
			MenuHost.getInstance().showMenu(vector, 2);
		}
	}

	/**
	 * Only character type, appearance and effect codes are copied, into new records, so preview
	 * changes leave the model's own records as they were.
	 */
	public static void copyPreview(GameModel model)
	{
		(previewModel = new GameModel()).effects = new Vector();
		previewModel.startSpeed = 0;
		previewModel.characterType = model.characterType;
		previewModel.appearance = model.appearance;
		for(int i = 0; i < model.effects.size(); i++)
		{
			DataRecord record;
			(record = new DataRecord()).code = ((DataRecord)model.effects.elementAt(i)).code;
			previewModel.addEffect(record);
		}

	}

	/**
	 * Shop types 1 and 6 list categories 10 and 20 from regions 1 and 6. Types 2 and 7 list
	 * categories 40 and 50 from regions 2 and 7. Type 3 uses one tab for regions 3 and 8. Any
	 * other type uses one tab for region 0.
	 */
	private final void showShopItems(GameModel model, int returnMode)
	{
		copyPreview(model);
		byte[] categories = null;
		byte[] shopIds = new byte[2];
		if(shopType == 3)
		{
			shopIds[0] = 3;
			shopIds[1] = 8;
		}
		System.out.println((new StringBuffer()).append(StringDecoderA.xorDecode(3, 1, "")).append(shopType).toString());
		Vector[] tabs;
		String[] titles;
		byte[] counts;
		switch(shopType)
		{
		case 1:
		case 6:
			categories = (new byte[] {
				10, 20
			});
			(tabs = new Vector[2])[0] = new Vector();
			tabs[1] = new Vector();
			(titles = new String[2])[0] = StringTable.firstCategoryTab;
			titles[1] = StringTable.secondCategoryTab;
			shopIds[0] = 1;
			shopIds[1] = 6;
			counts = new byte[2];
			break;

		case 2:
		case 7:
			categories = (new byte[] {
				40, 50
			});
			(tabs = new Vector[2])[0] = new Vector();
			tabs[1] = new Vector();
			(titles = new String[2])[0] = StringTable.thirdCategoryTab;
			titles[1] = StringTable.fourthCategoryTab;
			counts = new byte[2];
			shopIds[0] = 2;
			shopIds[1] = 7;
			break;

		default:
			(tabs = new Vector[1])[0] = new Vector();
			(titles = new String[1])[0] = StringTable.shopTitle;
			counts = new byte[1];
			break;
		}
		for(int i = 0; i < GameDataStore.objects.length; i++)
		{
			if(GameDataStore.objects[i] != null && GameDataStore.objects[i].parentIndex != -2)
			{
				GameObject info;
				byte type;
				// A child object takes its character layer from its parent; layer 0 suits every
				// character.
				if((info = GameDataStore.objects[i]).parentIndex >= 0)
					type = ((SpriteFrame2)GameDataStore.objects[info.parentIndex]).layer;
				else
					type = ((SpriteFrame2)info).layer;
				// Items must have a price, suit the character, come from one of the regions, and
				// have parentIndex above -2.
				if(info != null && (info.params[0] > 0 || info.params[1] > 0) && (model.characterType == type || type == 0) && (shopIds[0] == info.regionIndex || shopIds[1] == info.regionIndex) && info.parentIndex > -2)
				{
					if(categories == null)
					{
						byte index = counts[0];
						tabs[0].addElement(new DetailItem(this, StringTable.menu, new ShowInfoAction(this, info), info, index));
						counts[0]++;
					} else
					{
						for(int j = 0; j < tabs.length; j++)
						{
							if(categories[j] == info.category)
							{
								byte index = counts[j];
								tabs[j].addElement(new DetailItem(this, StringTable.menu, new ShowDetailAction(this, info), info, index));
								counts[j]++;
							}
						}

					}
				}
			}
		}

		LevelState.getInstance().onShow2();
		LevelState.detailMode = true;
		LevelState.getInstance().openMenu(titles, tabs, (Vector)null);
		LevelState.returnMode = returnMode;
		LevelState.getInstance().focusFirst();
		MainCanvas.clearModal();
		// Map state 57 on soft-key devices starts the shop tutorial.
		if(MapConstants.state == 57 && MainCanvas.hasSoftKeys)
			((Replay)(MainCanvas.popupScreen = new Replay())).startShopTutorial(LevelState.instance);
	}

	/**
	 * The preview replaces the player's item of the same category with info, or adds it when no
	 * such item exists.
	 */
	public static void previewItem(GameObject info)
	{
		(previewModel = new GameModel()).startSpeed = 0;
		previewModel.effects = new Vector();
		boolean replaced = false;
		for(int i = 0; i < AngelChip.model.effects.size(); i++)
		{
			DataRecord record;
			(record = new DataRecord()).code = ((DataRecord)AngelChip.model.effects.elementAt(i)).code;
			if(GameDataStore.getObject(record.code).category == info.category)
			{
				record.code = info.index;
				replaced = true;
			}
			previewModel.addEffect(record);
		}

		if(!replaced)
		{
			DataRecord record;
			(record = new DataRecord()).code = info.index;
			previewModel.addEffect(record);
			previewModel.sortEffects();
		}
	}

	public static void confirmPurchaseById(int id)
	{
		confirmPurchase(GameDataStore.getObject((short)id));
	}

	public static void confirmPurchase(GameObject info)
	{
		MainCanvas.showCountDialog(info.params[0], info.params[1], new OpenAction(info), new SceneChangeAction(info), (Action)null);
	}

	/**
	 * Currency 1 updates money through setValue and currency 2 updates the bonus. Objects with
	 * parentIndex -2 change nothing on the player. The cached inventory is always dropped.
	 */
	public static void onItemBought(short code, int value, byte currency, String message)
	{
		MainCanvas.showNotice(message);
		if(currency == 1)
			AngelChip.model.setValue(value);
		else
		if(currency == 2)
			AngelChip.model.setBonus(value);
		GameObject info;
		if((info = GameDataStore.getObject(code)).parentIndex != -2)
		{
			DataRecord record;
			// An item in a category the player already has replaces that record's code; a pickup
			// with one already held is set as target; anything else is added.
			if((record = GameDataStore.findEntryByType(info.category, AngelChip.model.effects)) != null)
			{
				record.code = code;
			} else
			if(info.category == -1 && AngelChip.model.pickupId != -1)
			{
				AngelChip.model.setTargetItem(code);
				PacketSender.getInstance().sendValue(AngelChip.model.id);
			} else
			{
				AngelChip.model.addEffect(new DataRecord(code));
				AngelChip.model.sortEffects();
			}
			AngelChip.model.setIcon(11);
			// A pickup bought while none is held detaches the player and notifies the server.
			if(info.category == -1 && AngelChip.model.pickupId == -1)
			{
				AngelChip.model.detach();
				PacketSender.getInstance().sendValue(AngelChip.model.id);
			}
		}
		AngelChip.messageQueue = null;
	}

	/**
	 * Sends the map id with -1 and marks the shop as closed.
	 */
	public static void leaveShop()
	{
		PacketSender2.getInstance().sendPair(mapId, -1);
		shopType = -1;
	}

	public final void openShopMenu()
	{
		onPointerPressed(3, -1);
	}

	/**
	 * Like loadMap, but only the tile map is changed: new models and followers are added without
	 * clearing the objects already present.
	 */
	public final void loadEvent(byte index, Vector objects, Vector objectsA, Vector objectsB)
	{
		byte[] areas = {};
		MapConstants.objectsA = objectsA;
		MapConstants.objectsB = objectsB;
		MainCanvas.tileMap.load(areas[index]);
		if(objectsA != null)
			MapConstants.rebuildObjects();
		for(int i = 0; i < objects.size(); i++)
		{
			Component obj;
			if((obj = (Component)objects.elementAt(i)).alignment == 0)
			{
				GameModel model;
				((GameModel)obj).targetX = (model = (GameModel)obj).posX;
				model.targetY = model.posY;
				model.lastFacing = model.startSpeed;
				model.sortEffects();
				if(model.id != AngelChip.model.id)
				{
					placeOnMap(model);
					MapConstants.addModel(model);
				}
			} else
			if(obj.alignment == 5)
			{
				Follower follower;
				((Follower)obj).targetX = (follower = (Follower)obj).posX;
				follower.targetY = follower.posY;
				MapConstants.gameObjects.addElement(follower);
			}
		}

		if(PopupSprite.active)
		{
			sendMove(PopupSprite.target.posX, PopupSprite.target.posY, AngelChip.model.startSpeed, AngelChip.model.frame);
		} else
		{
			AngelChip.model.posY++;
			sendPosition();
		}
		playAnimation(AngelChip.model.iconId);
		if(MainCanvas.hasSoftKeys && areas[index] == 101)
			((Replay)(MainCanvas.popupScreen = new Replay())).startCeremonyTutorial();
	}

	/**
	 * Stores the spawn and current stage, sends the position, then asks the server for request
	 * index 8.
	 */
	public static void returnTo(int spawn)
	{
		pendingSpawn = spawn;
		previousStage = MapConstants.state;
		getInstance();
		sendPosition();
		PacketSender3.getInstance().sendCurrentIndex(8);
		MainCanvas.clearModal();
	}

	/**
	 * Prepares the ceremony that updateState plays.
	 */
	public final void startCeremony(int first, int second)
	{
		if(MainCanvas.currentScreen == LevelState.instance)
			LevelState.getInstance().close();
		System.out.println(StringDecoderA.xorDecode(4, 125, ""));
		MainCanvas.transitionState = 1;
		firstId = first;
		secondId = second;
		cutsceneActive = true;
		cutsceneStep = 0;
		// Sorts seats by posZ, ascending, by swapping in place.
		for(int i = 0; i < seatPositions.size() - 1; i++)
		{
			Coordinate seat = (Coordinate)seatPositions.elementAt(i);
			for(int j = i + 1; j < seatPositions.size(); j++)
			{
				Coordinate other = (Coordinate)seatPositions.elementAt(j);
				if(seat.posZ > other.posZ)
				{
					seatPositions.setElementAt(other, i);
					seatPositions.setElementAt(seat, j);
					seat = other;
				}
			}

		}

		// Sorts the GameModels by id ascending; other objects stay where they are.
		for(int i = 0; i < MapConstants.gameObjects.size() - 1; i++)
		{
			Component obj;
			if((obj = (Component)MapConstants.gameObjects.elementAt(i)).alignment == 0)
			{
				for(int j = i + 1; j < MapConstants.gameObjects.size(); j++)
				{
					Component other;
					if((other = (Component)MapConstants.gameObjects.elementAt(j)).alignment == 0 && ((GameModel)obj).id > ((GameModel)other).id)
					{
						MapConstants.gameObjects.setElementAt(other, i);
						MapConstants.gameObjects.setElementAt(obj, j);
						obj = other;
					}
				}

			}
		}

		for(int i = 0; i < MapConstants.gameObjects.size(); i++)
		{
			Component obj;
			if((obj = (Component)MapConstants.gameObjects.elementAt(i)).alignment == 0)
			{
				GameModel model;
				(model = (GameModel)obj).waypoints.removeAllElements();
				// The second participant starts at x 0 on tile row 8 and the first on row 9, with
				// tileSize 24 giving y 192 and 216. Both get state 2, their outfit effects are
				// replaced, and either one found sets step 1.
				if(model.id == second)
				{
					model.targetX = 0;
					model.posX = 0;
					model.posY = model.targetY = (8 * MapConstants.tileSize + MapConstants.tileSize / 2) - MapConstants.tileSize / 2;
					model.state = 2;
					cutsceneStep = 1;
					model.replaceEffect(2475, 20);
					model.replaceEffect(2476, 10);
					model.replaceEffect(300, 60);
					model.replaceEffect(302, 70);
					model.sortEffects();
				} else
				if(model.id == first)
				{
					model.targetX = 0;
					model.posX = 0;
					model.posY = model.targetY = 8 * MapConstants.tileSize + MapConstants.tileSize / 2 + MapConstants.tileSize / 2;
					model.state = 2;
					cutsceneStep = 1;
					model.replaceEffect(2477, 20);
					model.replaceEffect(2478, 10);
					model.sortEffects();
				}
			}
		}

		GameModel firstModel = MapConstants.findModel(first);
		GameModel secondModel = MapConstants.findModel(second);
		// The pair are taken out of the list so that only guests are seated.
		MapConstants.gameObjects.removeElement(firstModel);
		MapConstants.gameObjects.removeElement(secondModel);
		int seated = 0;
		for(int i = 0; i < MapConstants.gameObjects.size(); i++)
		{
			Component obj;
			GameModel guest;
			// Every model except the host (id -100) takes a seat, two per seat. The y offset uses
			// the list index parity i % 2, and the pointer fields are overwritten as a side
			// effect.
			if((obj = (Component)MapConstants.gameObjects.elementAt(i)).alignment == 0 && (guest = (GameModel)obj).id != -100)
			{
				Coordinate seat;
				MainCanvas.pointerX = MainCanvas.pressX = ((seat = (Coordinate)seatPositions.elementAt(seated / 2)).posX - Camera.getInstance().scrollX) + MapConstants.tileSize / 2;
				MainCanvas.pointerY = MainCanvas.pressY = (seat.posY - Camera.getInstance().scrollY) + MapConstants.tileSize / 2 + (i % 2) * (MapConstants.tileSize - 5);
				seated++;
				guest.setTarget(MainCanvas.pointerX + Camera.getInstance().scrollX, MainCanvas.pointerY + Camera.getInstance().scrollY);
			}
		}

		// The pair are re-added at the end and the list is re-sorted.
		MapConstants.gameObjects.addElement(firstModel);
		MapConstants.gameObjects.addElement(secondModel);
		MapConstants.sortObjects(MapConstants.gameObjects);
		MainCanvas.clearModal();
		System.out.println((new StringBuffer()).append(ServerRequests.xorText(3, "")).append(cutsceneActive).append(MainMenu.transformString(3, 61, "")).append(cutsceneStep).toString());
	}

	// identity text built by SaveState.refreshDisplay, first set by GameSession.initStrings
	public static String sessionText;

	// "quit" entry of the world-overview menu (GameSession)
	public final void quit()
	{
		new QuitAction().execute();
	}
}
