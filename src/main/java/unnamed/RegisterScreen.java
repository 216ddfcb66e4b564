/*
 * A singleton screen for logging in and registering. It keeps name, password and confirm fields,
 * and draws them in a panel over a scrolling tile map with an overlay image. Menu command codes
 * reach onPointerPressed and onPointerDragged, which both switch on their first argument. The
 * codes given to menu items and dialogs here match those cases. Logging in and registering save
 * state, connect, and send packets through PacketSender3. saveState and loadState keep the fields
 * and flags in a record, and loadState logs in by itself when saved credentials exist.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import main.AngelChip;

public final class RegisterScreen extends BaseScreen2
{
	/**
	 * Created lazily by getInstance. Several methods call getInstance() rather than using this, so
	 * they act on this shared object.
	 */
	public static RegisterScreen instance;

	public TextInputField nameField;
	public TextInputField passwordField;
	public TextInputField confirmField;
	/**
	 * Row 0 is the name field, row 1 the password field and row 2 the third row, which is the
	 * toggle in login mode and the confirm field in register mode. update cycles it with
	 * wrap-around.
	 */
	private int focusIndex;
	private int scrollY;
	/**
	 * updateState moves scrollY half the remaining distance toward this value each tick.
	 */
	private int targetScrollY;
	private MenuItem toggleItem;
	private MenuItem secondMenu;
	private MenuItem thirdMenu;
	/**
	 * When true, saveState also writes the name and password, and loadState may log in with them.
	 * toggleOption flips it.
	 */
	private boolean showName = true;
	private MenuItem firstMenu;
	/**
	 * True in register mode, which shows the confirm field and the register soft key. False in
	 * login mode.
	 */
	private boolean showConfirm = false;
	/**
	 * When not empty, it is drawn in the panel and the account command opens a link with it. Its
	 * hashCode is sent on every connect.
	 */
	private String savedName;
	public int panelX;
	public int panelY;
	public int panelWidth;
	public int panelHeight;
	public int optionX;
	public int optionY;
	public int fieldAreaHeight;
	public int fieldAreaY;
	public long lastTime;
	/**
	 * savedCount and loaded are kept in the saved record. After loading, a false loaded makes
	 * loadState delete one further record.
	 */
	public static int savedCount = 0;
	public static String extraText;
	public static boolean loaded = false;

	public static RegisterScreen getInstance()
	{
		if(instance == null) instance = new RegisterScreen();
		return instance;
	}

	/**
	 * Menu items are rebuilt before the base class runs its own show handling.
	 */
	public final void onShow2()
	{
		onShow();
		super.onShow2();
		MainCanvas.clearModal();
	}

	public final void loadImages()
	{
		// Resets the reference time that updateState uses to check the clock.
		lastTime = System.currentTimeMillis();
		ResourceArchive.load(Texts.loginArchive);
		try
		{
			// The overlay image name depends on whether buildType is 6. A failed load is only
			// printed, and overlayImage keeps its previous value.
			if(AngelChip.buildType == 6) overlayImage = ResourceArchive.loadImage(StringDecoderA.xorDecode((2 + 2 + (2 + 2)) * (4 + 4) / (4 + (4 + 4 + 4)), 19, ""), 1, 1);
			else overlayImage = ResourceArchive.loadImage(new StringBuffer(String.valueOf(Texts.getEntry())).append(MainMenu.transformString((1 + 1 + (1 + 1 + (1 + 1))) * (1 + 1 + (1 + 1)) / (4 + (4 + 4)), 32, "")).toString(), 1, 1);
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		ResourceArchive.release();
		// Starts the overlay image above its target so updateState can ease it in. From -50 toward
		// 60 it goes to 5, then 32, then 46.
		scrollY = -50;
		MainCanvas.tileMap.load(GameUtils.randomInt(22) + 1);
		GameModel model = AngelChip.model;
		// Puts the model half a map width across plus 30, in units of 24 per map cell. A width of
		// 20 gives 270.
		model.posX = model.targetX = MapConstants.mapWidth * 24 / 2 + 30;
		Camera camera = Camera.getInstance();
		// Target and current scroll are set to the same value, so the camera starts without
		// easing.
		Camera.getInstance().targetX = 200;
		camera.scrollX = 200;
		// Focus goes back to the name field each time the screen loads.
		nameField.setFocused(true);
		passwordField.setFocused(false);
		focusIndex = 0;
		nameField.setFocused(true);
		ConfigLoader.start();
	}

	/**
	 * Item codes 0 to 3 match the onPointerDragged cases: menu, login, toggle and register. The
	 * screen starts with only the menu item showing.
	 */
	public final void onShow()
	{
		firstMenu = new MenuItem(Texts.menuLabel, 0);
		thirdMenu = new MenuItem(Texts.registerLabel, 3);
		secondMenu = new MenuItem(Texts.loginLabel, 1);
		toggleItem = new MenuItem(Texts.toggleLabel, 2);
		firstItem = firstMenu;
	}

	public RegisterScreen()
	{
		savedName = StringDecoderB.decode("", (15 + 3 * (15 + 15) + (4 + (4 + 4))) / (7 + (7 + 7)), 30);
		lastTime = 0;
		nameField = new TextInputField();
		passwordField = new TextInputField();
		confirmField = new TextInputField();
		layout();
		nameField.setFocused(true);
		nameField.setMode(3);
		passwordField.setMode(2);
		confirmField.setMode(2);
		focusIndex = 0;
		// When the default string record is missing, the defaults are written first.
		if(GameUtils.loadString(GameUtils.defaultStoreKey) == null) GameDataStore.saveStringRecords();
	}

	/**
	 * Places the panel and fields from the screen size, and snaps the scroll and camera so nothing
	 * eases on the first frame.
	 */
	public final void layout()
	{
		// This height-based target is only temporary, because it is replaced by half of panelY
		// after layoutMenu.
		if(MainCanvas.screenHeight > 200) targetScrollY = MainCanvas.centerY - 80;
		else targetScrollY = MainCanvas.centerY - 65;
		scrollY = -50;
		// Screen width minus 30, kept between 70 and 99, then centred with an offset of 29. Width
		// 176 gives 99 and a Y of 38 + 29 = 67.
		fieldAreaHeight = MainCanvas.screenWidth - 30;
		if(fieldAreaHeight < 70) fieldAreaHeight = 70;
		if(fieldAreaHeight > 99) fieldAreaHeight = 99;
		fieldAreaY = (MainCanvas.screenWidth - fieldAreaHeight >> 1) + 29;
		// Screens 128 wide or narrower use a fixed 80 with an offset of 20, so width 128 gives a Y
		// of 44.
		if(MainCanvas.screenWidth <= 128) { fieldAreaHeight = 80; fieldAreaY = (MainCanvas.screenWidth - fieldAreaHeight >> 1) + 20; }
		// Each step of scale above 1 raises the field area by 40.
		fieldAreaY -= (GameScreen.scale - 1) * 40;
		MainCanvas.layout.layoutMenu(this);
		targetScrollY = panelY / (4 / 2);
		scrollY = targetScrollY;
		Camera.getInstance().target = AngelChip.model;
		Camera.getInstance().snapToTarget();
	}

	/**
	 * Handles the codes of the main menu built in onPointerDragged case 0. The y argument is
	 * unused. Dialogs opened here pass codes 54, 55 and 100 that onPointerDragged handles.
	 */
	public final void onPointerPressed(int x, int y)
	{
		switch(x)
		{
			case 0:
				showConfirm = true;
				return;
			case 1:
				showConfirm = false;
				secondItem = secondMenu;
				return;
			case 2:
				MainCanvas.showNumberDialog(Texts.exitPrompt, 54);
				return;
			case 3:
				MainCanvas.showMessageInt(Texts.resetPrompt, 55, null);
				return;
			case 4:
				// The code 100 makes case 100 of onPointerDragged read this prompt's text box.
				MainCanvas.hudManager.show(Texts.serverPrompt, 10 * 10, 3);
				return;
			case 5:
				SettingsMenu.getInstance().onShow2();
				return;
			case 6:
				AngelChip.openUrl(new StringBuffer(Camera.decodeString((10 * 9 + (2 + 2)) / (10 + 10), "")).append(AngelChip.buildType).toString());
				return;
			case 7:
				AngelChip.openUrl(new StringBuffer(ServerRequests.xorText((11 + 11 + (11 << 2) + (4 + 4)) / (11 + 11), "")).append(AngelChip.buildType).append(BlockStringDecoder.xorTransform("", (18 * 17 + (4 << 2)) / (18 << 2), 74)).append(AngelChip.configText).toString());
				return;
			case 8:
				// With a saved name, a link carrying it is opened. Otherwise a request with byte 5
				// is sent whether or not the connection is up, and only the feedback before it
				// differs.
				if(!savedName.equals(""))
				{
					AngelChip.openUrl(new StringBuffer(BlockStringDecoder.xorTransform("", (16 * 10 + (3 + (3 + 3))) / (16 + (16 + 16)), 58)).append(savedName).toString());
					return;
				}
				if(!ServerConnection.getInstance().connected)
				{
					MainCanvas.showNotice(Texts.notConnectedText);
					MainCanvas.clearAllKeys();
				}
				else MainCanvas.clearModal();
				PacketSender3.getInstance().sendByteString((byte) 5, null);
				return;
			case 9:
				// The reset message is shown before all records are deleted.
				MainCanvas.launchUrl(new StringBuffer(String.valueOf(Texts.resetDonePrefix)).append(Texts.resetLabel).toString());
				GameDataStore.deleteAllRecords();
				break;
			default:
		}
	}

	/**
	 * The label shows the alternative text while showName is true.
	 */
	private final void toggleOption()
	{
		if(!showName)
		{
			showName = true;
			toggleItem.label = Texts.toggleAltLabel;
		}
		else
		{
			showName = false;
			toggleItem.label = Texts.toggleLabel;
		}
	}

	/**
	 * Handles the codes from this screen's soft keys and dialogs. The y argument is unused.
	 */
	public final void onPointerDragged(int x, int y)
	{
		Vector items;
		switch(x)
		{
			case 0:
			{
				RegisterScreen _this = this;
				items = new Vector();
				if(!_this.showConfirm) items.addElement(new MenuItem(Texts.registerLabel, 0));
				else items.addElement(new MenuItem(Texts.loginLabel, 1));
				// Created here but appended last
				MenuItem exitItem = new MenuItem(Texts.exitLabel, 2);
				items.addElement(new MenuItem(Texts.serverLabel, 4));
				items.addElement(new MenuItem(Texts.settingsLabel, 5));
				// The homepage and account entries appear only when settings value 4 is 0. That
				// gives 9 items, which get rearranged. Otherwise there are exactly 7, which are
				// left as they are.
				if(SettingsMenu.getInstance().values[4] == 0) items.addElement(new MenuItem(Texts.homepageLabel, 6));
				items.addElement(new MenuItem(Texts.supportLabel, 7));
				if(SettingsMenu.getInstance().values[4] == 0) items.addElement(new MenuItem(Texts.accountLabel, 8));
				items.addElement(new MenuItem(Texts.resetLabel, 9));
				items.addElement(exitItem);
				if(items.size() > 7) SlotLayout.rearrangeSlots(items);
				MenuHost.getInstance().showMenu(items, 0);
				return;
			}
			case 2:
				toggleOption();
				return;
			case 1:
			{
				RegisterScreen _this = this;
				// The trimmed, lowercased copy is only used to test for an empty name. connect
				// reads the field again.
				String n = nameField.getText().toLowerCase().trim();
				String p = _this.passwordField.getText();
				// An empty name does nothing. With a name but no password, focus moves to the
				// password field instead of logging in.
				if(!n.equals(""))
				{
					if(p.equals(""))
					{
						_this.focusIndex = 1;
						_this.nameField.setFocused(false);
						_this.passwordField.setFocused(true);
						return;
					}
					RegisterScreen.getInstance().connect();
				}
				return;
			}
			case 3:
			{
				RegisterScreen _this = this;
				// Checks run in order, and the first failure shows its message (index 0 to 3) and
				// stops. The last check is that password and confirm match.
				if(nameField.getText().equals("")) MainCanvas.launchUrl(Texts.registerErrors[0]);
				else if(_this.passwordField.getText().equals("")) MainCanvas.launchUrl(Texts.registerErrors[1]);
				else if(_this.confirmField.getText().equals("")) MainCanvas.launchUrl(Texts.registerErrors[2]);
				else if(!_this.passwordField.getText().equals(_this.confirmField.getText())) MainCanvas.launchUrl(Texts.registerErrors[3]);
				else
				{
					MainCanvas.clearModal();
					_this.lastTime = System.currentTimeMillis();
					items = new Vector();
					// Codes 51 to 53 come back to the cases below.
					items.addElement(new MenuItem(Texts.confirmLabel, 51));
					items.addElement(new MenuItem(Texts.cancelLabel, 52));
					items.addElement(new MenuItem(Texts.termsLabel, 53));
					MainCanvas.showDialog(Texts.registerPrompt, items);
				}
				return;
			}
			case 50:
				MainCanvas.launchUrl(Texts.skipText);
				return;
			case 51:
				// When settings value 4 is 0, a server id is asked for first, and its OK code 101
				// leads to sendRegistration. Otherwise the packet is sent at once, using whatever
				// the dialog's text box already holds.
				if(SettingsMenu.getInstance().values[4] == 0)
				{
					MainCanvas.hudManager.show(Texts.serverIdPrompt, 10 * 10 + 1, 1);
					((GameScreen) MainCanvas.hudManager).firstItem = new MenuItem(Texts.okLabel, 10 * 10 + 1);
					return;
				}
				sendRegistration();
				return;
			case 52:
				return;
			case 53:
				AngelChip.openUrl(BlockStringDecoder.xorTransform("", (16 * 13 + (4 << 2)) / (16 << 2), 75));
				return;
			case 54:
				saveState();
				AngelChip.exit();
				return;
			case 55:
				// loaded is cleared before saving, so the next loadState also deletes the extra
				// record.
				loaded = false;
				saveState();
				GameDataStore.deleteRecord(BlockStringDecoder.xorTransform("", (1 + 1 + (2 * 2 * 2 + 2) + (6 + 6)) / (4 + (4 + 4)), 81));
				AngelChip.exit();
				return;
			case 100:
			{
				MessageDialog _d = MainCanvas.hudManager;
				String url = _d.box.getText();
				// An empty entry is ignored. When settings value 4 is 0, the user chooses between
				// connecting and skipping (code 50). Otherwise the connection starts at once.
				if(url.equals("")) return;
				Action action1 = new ConnectAction(url);
				if(SettingsMenu.getInstance().values[4] == 0)
				{
					Vector _items = new Vector();
					_items.addElement(new MenuItem(Texts.connectLabel, action1));
					_items.addElement(new MenuItem(Texts.skipLabel, 50));
					MainCanvas.showDialog(Texts.connectPrompt, _items);
					return;
				}
				action1.execute();
				return;
			}
			case 101:
				sendRegistration();
				break;
			default:
		}
	}

	/**
	 * Connects, then writes packet -30 with the lowercased name, the password and the server id,
	 * in that order. Afterwards the screen returns to login mode.
	 */
	private final void sendRegistration()
	{
		MainCanvas.clearModal();
		MainCanvas.clearAllKeys();
		Panel _sender = PacketSender3.getInstance();
		String name = nameField.getText().toLowerCase();
		String password = passwordField.getText();
		String serverId = MainCanvas.hudManager.box.getText();
		ServerConnection.getInstance().connect(StringTable.serverUrl);
		_sender.open((byte) -30);
		_sender.writeUtf(name);
		_sender.writeUtf(password);
		_sender.writeUtf(serverId);
		_sender.send();
		showConfirm = false;
		secondItem = secondMenu;
	}

	public final void updateState()
	{
		// Whole seconds since lastTime. A negative value means the clock is earlier than lastTime,
		// and the application is ended.
		long dt = (System.currentTimeMillis() - lastTime) / 1000L;
		// Quit if the clock went back
		if(dt < 0) ((MIDlet) AngelChip.app).notifyDestroyed();
		// Fields only animate, and the third soft key only follows the focused field, while this
		// screen is current and no popup is open.
		if(this == MainCanvas.currentScreen && MainCanvas.popupScreen == null)
		{
			nameField.tick();
			passwordField.tick();
			if(showConfirm) confirmField.tick();
			if(nameField.isFocused()) thirdItem = nameField.getContainer();
			else if(passwordField.isFocused()) thirdItem = passwordField.getContainer();
			else if(confirmField.isFocused()) thirdItem = confirmField.getContainer();
		}
		RegisterScreen _this = this;
		if(targetScrollY != _this.scrollY) _this.scrollY += _this.targetScrollY - _this.scrollY >> 1;
		// In register mode the second key registers. In login mode row 2 puts the toggle on the
		// third key, and otherwise the second key logs in.
		if(showConfirm) secondItem = thirdMenu;
		else if(focusIndex == 2) thirdItem = toggleItem;
		else secondItem = secondMenu;
		MainCanvas.tileMap.update();
	}

	public final void onKeyPressed(int k)
	{
		// Only the focused field gets the key, and the base class always gets it after.
		if(nameField.isFocused()) nameField.handleKeyPress(k);
		else if(passwordField.isFocused()) passwordField.handleKeyPress(k);
		else if(confirmField.isFocused()) confirmField.handleKeyPress(k);
		super.onKeyPressed(k);
	}

	public final void paint(Graphics g)
	{
		paintOverlay(g);
		super.paint(g);
	}

	public final void paintOverlay(Graphics g)
	{
		MainCanvas.tileMap.paintBackground(g);
		MainCanvas.tileMap.paintForeground(g);
		MainCanvas.drawOverlays(g);
		// The panel is drawn only while no modal is open and this screen is current. Drawing is
		// clipped 4 pixels inside the panel frame.
		if(MainCanvas.modalScreen == null && this == MainCanvas.currentScreen)
		{
			Graphics _g = g;
			RegisterScreen _this = this;
			MainCanvas.layout.drawButtonFrame(_g, _this.panelX, _this.panelY, _this.panelWidth, _this.panelHeight, 0);
			_g.setClip(_this.panelX + (2 * 2), _this.panelY + (2 * 2), _this.panelWidth - (4 * 2), _this.panelHeight - (4 * 2));
			if(!_this.savedName.equals("") && SettingsMenu.getInstance().values[4] == 0) MainCanvas.layout.drawText(_g, new StringBuffer(TextLookup.decodeString("", (17 + (17 + 17) + (3 + 3)) / (3 + (3 + 3)), 117)).append(_this.savedName).toString(), _this.panelX + _this.panelWidth - (4 + 4), _this.panelY + _this.panelHeight - GameScreen.keyOk - (2 * 2), 1);
			_this.nameField.paint(_g);
			_g.setClip(_this.panelX + (2 * 2), _this.panelY + (2 * 2), _this.panelWidth - (4 * 2), _this.panelHeight - (4 * 2));
			int x;
			// If the caption is narrower than the gap left of the name field, it is centred in
			// that gap plus fontHeight. Gap 60 and width 40 give 10 + fontHeight. Otherwise x is
			// fieldX minus the width minus 5. The password caption reuses x, so the captions line
			// up.
			if((x = MainCanvas.sizeSlot0.measureWidth(new StringBuffer(String.valueOf(Texts.nameCaption)).append("").toString())) < _this.nameField.fieldX - _this.panelX) x = (_this.nameField.fieldX - _this.panelX - x) / (1 + 1) + GameScreen.fontHeight;
			else x = _this.nameField.fieldX - x - (2 * 2 * 1 + 1);
			MainCanvas.layout.drawText(_g, Texts.nameCaption, _this.panelX + x, _this.nameField.fieldY + _this.nameField.fieldHeight / (1 + 1) - GameScreen.keyOk / (1 + 1), 0);
			MainCanvas.layout.drawText(_g, new StringBuffer(String.valueOf(Texts.passwordCaption)).append("").toString(), _this.panelX + x, _this.passwordField.fieldY + _this.nameField.fieldHeight / (1 + 1) - GameScreen.keyOk / (1 + 1), 0);
			if(!_this.showConfirm) MainCanvas.layout.drawMenuItem(_g, _this.optionX, _this.optionY, _this.focusIndex, _this.showName);
			else
			{
				// In register mode the confirm row has a two-line caption, the confirm caption
				// above and the password caption below, both placed from the name field's height.
				MainCanvas.layout.drawText(_g, Texts.confirmCaption, _this.panelX + x, _this.confirmField.fieldY + _this.nameField.fieldHeight / (1 + 1) - GameScreen.keyOk, 0);
				MainCanvas.layout.drawText(_g, new StringBuffer(String.valueOf(Texts.passwordCaption)).append("").toString(), _this.panelX + x, _this.confirmField.fieldY + _this.nameField.fieldHeight / (1 + 1), 0);
				_this.confirmField.paint(_g);
			}
			_this.passwordField.paint(_g);
		}
		MainCanvas.drawOverlays(g);
		// Anchor 3 is HCENTER|VCENTER, so the image is centred on centerX and the eased scrollY.
		g.drawImage(overlayImage, MainCanvas.centerX, scrollY, 3);
	}

	public final void update()
	{
		// A tap inside the option rectangle next to optionX and optionY flips showName.
		if(MainCanvas.pointerUp && MainCanvas.isPointInRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight) && MainCanvas.isPointInRect(optionX - (5 + 5), optionY, 70, spacing2 * GameScreen.scale + (4 + 4 + (1 + 1)))) toggleOption();
		if(MainCanvas.keyPressed[2])
		{
			// Key slot 2 moves focus back and key slot 8 moves it forward, wrapping around 0 to 2.
			// Going back from 0 lands on 2.
			if(focusIndex > 0) focusIndex--;
			else focusIndex = 2;
		}
		if(MainCanvas.keyPressed[8])
		{
			if(focusIndex < 2) focusIndex++;
			else focusIndex = 0;
		}
		if(MainCanvas.keyPressed[2] || MainCanvas.keyPressed[8])
		{
			MainCanvas.clearPointerState();
			if(focusIndex == 0)
			{
				nameField.setFocused(true);
				passwordField.setFocused(false);
				confirmField.setFocused(false);
			}
			else if(focusIndex == 1)
			{
				nameField.setFocused(false);
				passwordField.setFocused(true);
				confirmField.setFocused(false);
			}
			else
			{
				nameField.setFocused(false);
				passwordField.setFocused(false);
				// In login mode no field has focus on row 2, so the third key stays free for the
				// toggle.
				thirdItem = null;
				if(showConfirm) confirmField.setFocused(true);
			}
		}
		super.update();
	}

	/**
	 * Writes, in order: a stamp string, selectionIndex, savedName, showName, then the name and
	 * password only when showName is set, then savedCount and loaded. The record key ends in
	 * "201". The bytes are taken before close, because DataOutputStream writes straight into the
	 * array stream. Any failure is printed and nothing is stored.
	 */
	public final void saveState()
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try
		{
			dos.writeUTF(MainMenu.transformString((10 * 9 + (4 + 4)) / (4 + (4 + 4) + (4 + 4 + 4)), 10, ""));
			dos.writeByte(selectionIndex);
			dos.writeUTF(savedName);
			dos.writeBoolean(showName);
			if(showName)
			{
				dos.writeUTF(getInstance().nameField.getText());
				dos.writeUTF(getInstance().passwordField.getText());
			}
			dos.writeInt(savedCount);
			dos.writeBoolean(loaded);
			GameUtils.saveRecord(ConfigStore.decodeString((1 + 1 + (2 + 2)) * 2 * 2 / (5 + 5), 110, "").concat("201"), bos.toByteArray());
			dos.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Reads the same order back from a key ending in "201". A missing record changes nothing. A
	 * read failure deletes that record and keeps the values read so far, with stamp still empty if
	 * the first read failed. A stamp that differs from the expected string wipes all records.
	 * Saved credentials with both fields filled start a login at once.
	 */
	public final void loadState()
	{
		DataInputStream dis = GameDataStore.openStream(BattleScreen.decodeString("", (2 * 2 * 2 + 2 + (2 * 2)) * 3 / (6 + 1)).concat("201"));
		if(dis == null) return;
		String stamp = "";
		try
		{
			stamp = dis.readUTF();
			selectionIndex = dis.readByte();
			savedName = dis.readUTF();
			showName = dis.readBoolean();
			if(showName)
			{
				nameField.setText(dis.readUTF());
				passwordField.setText(dis.readUTF());
			}
			savedCount = dis.readInt();
			loaded = dis.readBoolean();
			dis.close();
		}
		catch(Exception e)
		{
			GameDataStore.deleteRecord(StringDecoderB.decode("", (14 + 3 * (14 + 14) + (4 + 4)) / (7 << 2), 85).concat("201"));
		}
		if(!loaded) GameDataStore.deleteRecord(BlockStringDecoder.xorTransform("", (17 * 10 + (4 + 4)) / (10 << 2), 22));
		if(!BattleScreen.decodeString("", ((7 + 7) * (6 + 6) + (6 + 6)) / ((4 + 4) * 4)).equals(stamp)) GameDataStore.deleteAllRecords();
		if(showName && !nameField.getText().equals("") && !passwordField.getText().equals("")) RegisterScreen.getInstance().connect();
	}

	/**
	 * Saved immediately so the name survives a restart.
	 */
	public final void setSavedName(String name)
	{
		savedName = name;
		saveState();
	}

	/**
	 * Saves first so the entered credentials are kept. It then connects and sends the saved name's
	 * hashCode, followed by the lowercased name, the password and a fixed string.
	 */
	public final void connect()
	{
		getInstance().saveState();
		ServerConnection.getInstance().connect(StringTable.serverUrl);
		MainCanvas.clearAllKeys();
		PacketSender3.getInstance().sendIntCommandD((getInstance().savedName).hashCode());
		PacketSender3.getInstance().sendThreeStrings(nameField.getText().toLowerCase(), passwordField.getText(), Camera.decodeString((3 * 3 * (4 * 4) + (4 + 4)) / ((3 + 3) * (3 + 3) * 2), ""));
	}
}
