package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import main.AngelChip;

/**
 * Root inbound dispatcher, the listener AngelChip registers on ServerConnection. MessageReader
 * hands it every packet but the key exchange (-27). It handles the session-wide kinds itself,
 * hands the home kinds to NetworkPacketHandler and the lobby reply 61 to ServerMessageHandler,
 * and passes every other kind to fallbackHandler, the handler of the current mode:
 * PacketHandler on a location or home map, ServerMessageHandler in the mini-game lobby (which
 * in turn passes the table kinds to GameMessageHandler, GamePacketHandler,
 * ServerMessageHandler2 or PacketHandler3).
 *
 * Session kinds read here (server to client):
 * -17 (no data): asks for the device info, answered by PacketSender3.sendDeviceInfo.
 * -2 login reply: boolean ok; if ok: int id, UTF name, byte characterType, int money, byte
 *    count + short codes of the looks the account chose with -35 (none before that), then the
 *    content versions (int tiles, objects, items, npcs, events) and a short count of
 *    sprites (short id, short version each), which GameDataStore.loadAndSync compares with the
 *    stored data; the world starts (Game.startGame) once the sets and sprites asked for have
 *    arrived (GameDataStore.pendingWrites back at 0). If not ok: UTF message.
 * -42, -44, -45, -50, -54: the tile, object, item, NPC and event sets (int length, bytes).
 * -63: one sprite (short id, short version, short frames, int length, bytes).
 * -57: one object image (short id, int length, image file bytes).
 * -20: tile layer of a location (byte map id, byte stage, byte columns, int length + tile
 *    bytes, int length + tileset image file bytes, short count + one short flag each); the
 *    client then asks for the stage with -1 (Game.loadTiles).
 * -1: location map (byte map id, byte variant, short x, short y, short count + the units as
 *    PacketHandler.readUnit reads them); ScoreSync.updateScores takes the ids of the units it
 *    knows by name; installs PacketHandler (Game.loadMap).
 * -5: chat line (int unit id, UTF text).
 * -10: unit move (int id, short x, short y, byte direction, short flags).
 * -24: hat (int id, short hat id); -25: range bonus (int id, byte value).
 * -26: follower appears (byte type, int owner id, short look, int follower id, short x,
 *    short y); -28: follower status (int follower id, int status).
 * -29: recipe crafted (short code, int money).
 * -31: NPC choices (int dialog id, int npc id, UTF title, byte count + UTF options).
 * -32: interaction result (int first, int second, int type, UTF message, int duration).
 * -33: trade result (int first, int second, int type, UTF message, int value, int kind).
 * -34: item grid (byte count + int items).
 * -35: profile (one unit as readUnit reads it, UTF text).
 * -37: purchase result (short code, int value, byte currency, UTF message).
 * -39: shop (byte mode, int shop id, UTF title, short count + short codes, int pay mode,
 *    byte count + UTF notes).
 * -51: sound (byte id, int length + bytes), the answer to the client's -51 request.
 * -84: music prompt (UTF song, byte id).
 * -100: notice (UTF text); -101: disconnect with a message (UTF text).
 * World: -12 unit info, the answer to the client's -12 (PacketSender2.sendCount) that
 *    Game.showUnitInfo reads (int id; the PackedRecord stats: byte typeId, level, health, energy,
 *    attack, defense, short speed; boolean partner, if true one unit as readUnit reads it, UTF
 *    title, short level, byte flag, byte type, UTF text; short action id (-1 none), UTF action
 *    label). The -1/9 the client sends sets AngelChip.level (PacketSender3.sendCurrentIndex), so
 *    a location's -20 carries stage 9, and its -1 9 asks for the location.
 *
 * Economy: -39 of shop 26 (the shop on a selected unit) goes on after the notes with its extras,
 *    Game.shopExtras (short count; short id, UTF name, short width, int amount, byte flag each).
 * -47: the bag, the answer to -47 (short count; short code, byte level, UTF label each, the
 *    DataRecords ItemProgressRow reads) -> Game.setInventory.
 * -48: an item worn or taken off, the answer to -48 (int unit id, short code) -> Game.toggleItem.
 * -12 (see World) fills AngelChip.session, which the player menu's stats (StatsPanel) draw.
 * -107: recipes (UTF title, byte category) -> Game.showRecipes; the craft request (-107) is
 *    answered with -29.
 * -83 and -61: the bonus items and the extra entries of the player's menu (short count; int id,
 *    UTF name, byte type, short image id each) -> Game.bonusList, Game.extraEntries.
 * Settings: -55 saved name (UTF name), the answer to the login menu's account request (-55 byte 5),
 *    kept by RegisterScreen.setSavedName (the login screen shows it; its account item then opens
 *    the link with it). The other -55 requests (byte 2, 3, 4, 6; UTF text) are answered by -100.
 * Race: the race (BattleScreen2, map 108) and the fortune wheel (WheelMenu).
 * -85 runners: short timeLimit, boolean preview, boolean offline, then 6 runners (byte id, also
 *    the look drawn, as ResultPanel2 draws it; short priority, the object in the bet panel; short
 *    quantity; int bounty, the own stake; byte owner; byte count + short waveCount, short delay
 *    each) -> startBattle. Offline is the bet panel counting timeLimit seconds down; neither is
 *    the race joined timeLimit seconds after its start (4 s of intro; the previous runners leave
 *    the field); preview is the countdown over the runners already there, with the stakes shown.
 *    Answers the NPC action (-61) and the bet (5).
 * -86 runner info, the answer to 2 (byte id): short object, UTF title, short percent, byte count,
 *    byte statA, byte statB -> setInfo.
 * -87 race result: UTF caption, byte winning owner, int score (added to the money when the
 *    runners are in), int coins, int gold, int gems -> a ResultPanel2 held in floatingText.
 *    Its back item leaves (ExitAction3): from map 108 that is -3 (9, -1), answered with location 9's
 *    tile layer (-20) as any location.
 * -88 wheel: short commandId -> WheelMenu.open over the current screen; the spin goes out as -64
 *    (short commandId, short angle).
 * -64 wheel prize: int unit id, byte delay, byte count + (byte kind, short code, UTF title, int
 *    gold, int xp, int bonus) each, ItemData -> HudRenderer.dispatchCommand -> WheelMenu.onResult.
 *
 * Tables (the mini-game lobby; ServerMessageHandler is fallbackHandler there, hdr = byte room,
 * byte table): the lobby opens after login when a game of the start grid was chosen (mode 3,
 * startWhenLoaded sends 61 with that game's byte). 61 byte game (installs the game's handler);
 * 6 rooms (per room byte id, byte fill 0-2, byte, byte group); 7 tables (byte room, per table
 * byte id, ubyte players * 16 + level, ubyte flags 1 locked / 2 in play, int stake); 8 seats (hdr,
 * int owner, int time limit, per seat int id, -1 empty, or id, UTF name, int money, byte n + n
 * short looks, int total, boolean ready, short hat); 12 a player takes a seat (byte seat, int id,
 * UTF, int, byte n + shorts, int total, short hat); 19 a player left (hdr, int id); 11 a player is
 * put out (hdr, int id; the own id leaves the lobby); 9 table text (hdr, int id, UTF); 16 ready
 * (int id, boolean); 14 (int id, int); 52 (hdr, int id, int amount, UTF). The client sends 6, 7
 * (byte room), 8 (byte room, byte table, UTF password), 28 quick join, 34 (int table), 19 leave
 * (hdr, int own id) and -1 9 to leave the lobby. At a match-3 table (ServerMessageHandler2):
 * the owner's ready (16, hdr, boolean) starts a round, 20 (hdr, byte time limit, int first mover,
 * 64 gems, per seat int id, short, short health, short, short); the mover's 21 (hdr, from, to)
 * comes back as 21 (hdr, int mover, from, to), its matched cells 64 (hdr, cells) as 64 (hdr, byte n,
 * n x (cleared, refill cell, gem), byte combo, byte k + k UTF, per seat int id, byte, short, short
 * health, short, boolean), its 49 (hdr) as 49 (hdr, int next mover), its 24 (no move) as 24 (hdr,
 * int mover, 64 gems); 51 (hdr, per seat int id, int money won or lost) ends the round. At a card
 * table (GameMessageHandler): 20 (hdr, byte flags, 13 cards, int stake) deals the hand (the client
 * answers 53, hdr); 21 (hdr, int player id, byte n + n hand indexes that may be played, int) gives
 * the turn; the player's 21 (hdr, byte n, n cards) comes back as 50 (hdr, int seat, byte n + n
 * cards); 51 (hdr, int seat, byte, int id, int amount) and 54 (hdr, UTF) end the trick; 53 (hdr,
 * int player id, 13 cards) shows a hand.
 *
 * Farm (from -58 until the next -1, FarmHandler is fallbackHandler; a farm reply carries the number
 * of its request, and kinds it does not read go on to PacketHandler): -58 the farm's cache head,
 * sent after the yard (map 25) that -1/10 leads to (byte count, short id each, int sectors version,
 * int items version) → SaveState.load, which asks 54/55/56 for what is missing or old and 60 once
 * all is there; 54 one image (short index, short id, int length + image file bytes) →
 * SaveState.updateImage; 55 the sectors (int length + the bytes SaveState.readSectors reads) →
 * loadSectors; 56 the items (int length + the bytes SaveState.readItems reads) → loadItems; 82 one
 * picture (short id, int length + image file bytes) into SaveState.getImageEntry's entry;
 * 60 and 84 the farm (int owner, byte width, byte height, short turns, int seconds; four lists,
 * units, spoils, roster and reserves, each a byte count + (short type, int quantity); byte mode,
 * boolean fromSave; byte count + plots (byte kind, short crop or -1, int counter, byte moveCount,
 * boolean reserved, byte progress, boolean canAttack, boolean canRecruit); byte count + animals
 * (byte id, short type, int age, byte health, byte readyCount, boolean two side arrows, boolean
 * arrived); resources (short level, short icon, short label icon, short spawnCount, int
 * remainingTime)) → BattleScreen.loadChapter, resources and enterChapter; 64 planted (byte plot,
 * short seed) → setBuildPlacement; 66 harvested (byte plot, int amount) → addSpoil; 69 a plot bought
 * (int owner, int money, UTF text) → logEvent. Animals (created by their type's kind: 4 Enemy, the
 * pond's; 1 and 2 ArchIcon, collected by type; else Archer): 65 an animal cared for (byte id, byte
 * health, boolean two ailments, boolean hungry) → its fields and showValueChange; 70 / 73 an animal
 * sold (byte id, int money) → removeMonster, clears Pauser.soundOn and wakes the pauses; 74
 * collected (byte id, int amount) → wakes the pauses, grantItem. 62 and 71, read in the yard as
 * well (case 62/71 here; in the mini-game lobby these three are the tables'): a purchase (short
 * type, int quantity, int balance, byte currency 1 money
 * / 2 bonus) → addItemRecord, wakes the pauses. 63, read in the yard as well, a spoil sold (int
 * amount, int money, short type) → removeItem. A 65 result also clears Pauser.mailOpen (SyncTask2's
 * wait) and wakes the pauses. Crafting (93 start or stop, 92 take, 91 finish now) is answered with the farm (84), whose
 * turns and seconds are the recipe crafting and its time left. 64 and 66 also wake the pauses (the
 * farm round's replanting).
 * Home (NetworkPacketHandler; MapEditor is the screen): -68 (byte 1, int id of a unit on the map:
 *    Game.applyItem keeps it as Game.targetId and sends -1 11) comes to PacketHandler on a location;
 *    -67 (byte 0, short level-data version, byte theme: MapEditor.onSelect, which asks for the level
 *    data with -73 unless it has that version, then asks for the home of targetId with -65; or byte 1,
 *    short n + (int id, byte theme) each); -73 (short first wall tile, int length, tile sheet image
 *    file: saveLevelData); -65 home (byte theme, int owner, short n + n byte cells, byte columns,
 *    short n + (short image, byte x, byte y, byte alpha) each, in cells, 0,0 = to be placed; short n +
 *    units as readUnit reads them: MapEditor.initLevel, installs PacketHandler); -66 object taken
 *    away (short image, byte x, byte y: removeEntry); -46 tile save answer (short 0 asks to confirm,
 *    1 saved, 2 refused; UTF text: MapEditor.onResult); -43 tile prices (short n + (UTF label, int
 *    price, int bonus price) each: onConfirm); -75 password prompt for a home (int owner:
 *    ShowLevelAction sends it back with -40); 76/77 as 54/55.
 *
 * Social: -49 message rows (byte count; per row UTF text, byte type, UTF url, int value: the
 *    TextLine that ActionHandler runs) to Game.showMessages, also the answer to the client's -49;
 *    -6 private line (int sender id, UTF sender name, UTF text) to ChatListScreen.sendMessage;
 *    -18 friends and player list (int length + the bytes ItemListScreen.parseData reads), kept
 *    in ItemListScreen.cache under cacheKey; -59 a list, the answer to the client's -59 (int id,
 *    byte type, byte amount; sent with PacketSender3.sendIntByteIntB, which keeps the three in
 *    Messages.tripleA/B/C), the bytes parseData reads (without the two extra icons of the -18
 *    list), kept under the key "id-type-amount" that the farm round's (SessionWatcher, DebugFlags)
 *    and ScheduledAction's loadCached look up; -91 server list (byte count + UTF title, UTF body
 *    each: MenuEntry) to ListMenuScreen over the location. Played by the stand-in's SocialPlay
 *    with -31, -34, 88, -84, -51 and -26/-28 above; -28's status is Follower.level, the byte
 *    the follower command (-16) sends back. The unit grid's notify on another player (Game.addFriend)
 *    sends the friend request -11 (int id) and shows its own notice; no reader of the client takes a
 *    -11 or any other kind for it, so nothing reaches the other player; the stand-in makes the player
 *    the sender's friend, marked in the next -18 list.
 * Arena (no kind added; at an arena table PacketHandler3 is ServerMessageHandler's
 * fallbackHandler): 20 (hdr, byte seconds),
 * 21 (hdr, byte seat + 6 counts, or -1), 37 (hdr, 3 cells), 62 (hdr, byte seconds, per seat 6
 * counts), 100 (hdr, byte seat to move), 65 (hdr, byte seat, from, to, byte count), 60 (hdr, byte
 * from seat, byte to seat, int), 51 (hdr, per seat int), 49 (hdr, ignored); the client sends 21
 * (hdr, 6 counts), 65 (hdr, from, to), 49 (hdr).
 * Tiles (at a tile table, 61 7, ServerMessageHandler hands the table kinds to GamePacketHandler;
 * all after hdr; a tile is a byte, rank tile / 4, suit tile % 4): 20 (byte time limit, 9 tiles,
 * int first mover, int marker); 63 (byte tile drawn); 21 (int next mover, int discarder, byte tile,
 * -1 refused, else byte pile index); 49 (int mover, int marker); 64 a take (int marker, boolean,
 * byte tiles if taken, byte pile index); 65 melds laid down (int id, boolean, boolean round over,
 * if laid 4 ints and the tiles, -1 between melds); 67 (boolean, byte tile if added); 68 (byte 0 the
 * move stands); 69 (int winner, 4 ints); 70 (int); 51 (4 ints, 4 ints points left, -1 an empty
 * seat, each seat's tiles, -1 between); 62 a round in play (byte time limit, int mover, int
 * discarder, int marker, 4 x up to 3 taken tiles ended by -1 or -2, the piles, -1 between). The
 * client sends 63 (hdr, the pass: draw), 21 (hdr, byte tile), 64 (hdr, 5 tiles, -1 none, byte type
 * 0 set / 1 run), 65 (hdr, the grouped tiles, -1 between), 67 (hdr, a meld with the drawn tile),
 * 68 (hdr, byte taken tile, its group).
 *
 * Automation: the jewel seller (JewelSellerTask, from the match-3 table's menu) goes to location 23
 *    with -3 (int 23, int random delay), answered as any location (-20, then -1), where loadMap puts
 *    it at its spot (MapConstants.pendingJumpX/Y); its entries there (-4 status, 0, 7 or 8) and its
 *    sales and drops (-36 short 2135 / 2136, byte 1) get no answer. Played by the stand-in's AutoPlay.
 */
public final class PacketDispatcher implements ConnectionListener {
	private static PacketDispatcher instance;

	public ResultHandler fallbackHandler;

	public static PacketDispatcher getInstance() {
		if (instance == null) {
			instance = new PacketDispatcher();
		}

		return instance;
	}

	/**
	 * The session kinds are matched before the fallback, so a mode handler never sees these
	 * numbers even if it uses them too. Any exception is printed and the packet is dropped. The
	 * stream is not rewound, so the unread rest of that packet is lost, and the mode stays as it
	 * was.
	 */
	public final void onResult(DataStream stream) {
		try {
			switch (stream.kind) {
			// The home kinds go to NetworkPacketHandler whatever the current mode is. 76 and 77
			// are the home's counterparts of 54 and 55.
			case -75:
			case -73:
			case -67:
			case -66:
			case -65:
			case -46:
			case -43:
			case 76:
			case 77:
				NetworkPacketHandler.instance.onResult(stream);
				return;
			// The lobby handler is registered before it reads the reply, because that reply
			// installs the chosen game's handler.
			case 61:
				ServerMessageHandler.register();
				ServerMessageHandler.INSTANCE.onResult(stream);
				return;
			case -17:
				PacketSender3.getInstance().sendDeviceInfo();
				return;
			case -55:
				RegisterScreen.getInstance().setSavedName(stream.input().readUTF());
				return;
			case -2:
				this.readLogin(stream);
				return;
			// Each set is stored before the check, so the world starts with the last arriving set
			// already in place.
			case -42:
				GameDataStore.setTiles(readBytes(stream));
				this.startWhenLoaded();
				return;
			case -44:
				GameDataStore.setObjects(readBytes(stream));
				this.startWhenLoaded();
				return;
			case -45:
				GameDataStore.setItems(readBytes(stream));
				this.startWhenLoaded();
				return;
			case -50:
				GameDataStore.setNpcs(readBytes(stream));
				this.startWhenLoaded();
				return;
			case -54:
				GameDataStore.setEvents(readBytes(stream));
				this.startWhenLoaded();
				return;
			// The three shorts fill frameWidth, frameHeight and frameCount in wire order. The
			// length-prefixed pixel bytes follow.
			case -63: {
				SpriteFrame3 sprite = new SpriteFrame3();
				sprite.frameWidth = stream.input().readShort();
				sprite.frameHeight = stream.input().readShort();
				sprite.frameCount = stream.input().readShort();
				sprite.pixelData = readBytes(stream);
				GameDataStore.updateSprite(sprite);
				this.startWhenLoaded();
				return;
			}
			// FarmHandler is registered before it reads -58. From here until the next -1 it
			// receives the unmatched kinds.
			case -58:
				FarmHandler.register();
				FarmHandler.instance.onResult(stream);
				return;
			case 62:
			case 63:
			case 71:
				// a farm purchase or sale, in the yard (PacketHandler's) or on the field; in the lobby a table's
				(this.fallbackHandler == ServerMessageHandler.INSTANCE ? this.fallbackHandler : FarmHandler.instance).onResult(stream);
				return;
			// touchEntry gives the entry for this id. Its image, size and time stamp are replaced
			// together.
			case -57: {
				short id = stream.input().readShort();
				byte[] data = readBytes(stream);
				TileImage entry = GameDataStore.touchEntry(id);
				entry.image = Image.createImage(data, 0, data.length);
				entry.width = (short) entry.image.getWidth();
				entry.height = (short) entry.image.getHeight();
				// The time stamp is in whole seconds since the epoch: 1,700,000,000,000 ms becomes
				// 1,700,000,000, within the int maximum of 2,147,483,647.
				entry.frameIndex = (int) (System.currentTimeMillis() / 1000L);
				return;
			}
			// The reads follow the wire layout exactly: two length-prefixed byte blocks, then a
			// short-counted flag list.
			case -20: {
				byte mapId = stream.input().readByte();
				byte stage = stream.input().readByte();
				byte columns = stream.input().readByte();
				byte[] tiles = readBytes(stream);
				byte[] image = readBytes(stream);
				// A negative count makes the allocation throw, and the catch below drops the
				// packet.
				short[] flags = new short[stream.input().readShort()];
				for (int i = 0; i < flags.length; ++i) {
					flags[i] = stream.input().readShort();
				}

				Game.loadTiles(tiles, mapId, stage, columns, Image.createImage(image, 0, image.length), flags, new Vector(), new Vector());
				return;
			}
			// ScoreSync sees the units before the map takes them. PacketHandler is installed
			// before loadMap, which ends any farm or lobby handling.
			case -1: {
				byte mapId = stream.input().readByte();
				byte variant = stream.input().readByte();
				short x = stream.input().readShort();
				short y = stream.input().readShort();
				Vector units = readItemList(stream);
				ScoreSync.updateScores(units);
				PacketHandler.install();
				Game.getInstance().loadMap(mapId, variant, x, y, units, new Vector(), new Vector());
				return;
			}
			case -24: {
				int id = stream.input().readInt();
				Game.setHat(id, stream.input().readShort());
				return;
			}
			case -25: {
				int id = stream.input().readInt();
				Game.setRangeBonus(id, stream.input().readByte());
				return;
			}
			case -26: {
				byte type = stream.input().readByte();
				int ownerId = stream.input().readInt();
				short look = stream.input().readShort();
				int followerId = stream.input().readInt();
				short x = stream.input().readShort();
				Game.addFollower(type, ownerId, look, followerId, x, stream.input().readShort());
				return;
			}
			case -28: {
				int followerId = stream.input().readInt();
				Game.updateFollower(followerId, stream.input().readInt());
				return;
			}
			case -29: {
				short code = stream.input().readShort();
				Game.onRecipeCrafted(code, stream.input().readInt());
				return;
			}
			case -31: {
				int dialogId = stream.input().readInt();
				int npcId = stream.input().readInt();
				String title = stream.input().readUTF();
				// A count read as a byte caps the list at 127. A negative count throws here, while
				// the loop-based readers (-49, -91) just read nothing.
				String[] options = new String[stream.input().readByte()];
				for (int i = 0; i < options.length; ++i) {
					options[i] = stream.input().readUTF();
				}

				Game.getInstance().showChoices(dialogId, npcId, title, options);
				return;
			}
			case -49: {
				Vector rows = new Vector();
				// A count of zero or below gives an empty list, and showMessages still runs.
				byte count = stream.input().readByte();
				for (int i = 0; i < count; ++i) {
					TextLine row = new TextLine(stream.input().readUTF(), 0);
					row.type = stream.input().readByte();
					row.url = stream.input().readUTF();
					row.value = stream.input().readInt();
					rows.addElement(row);
				}

				Game.getInstance().showMessages(rows);
				return;
			}
			case -6: {
				int id = stream.input().readInt();
				String name = stream.input().readUTF();
				ChatListScreen.getInstance().sendMessage(id, name, stream.input().readUTF());
				return;
			}
			case -59:
			case -18: {
				byte[] data = readBytes(stream);
				// -59 answers the last -59 request, whose key PacketSender3.sendIntByteIntB keeps
				String key = stream.kind == -18 ? ItemListScreen.cacheKey : Messages.tripleA + "-" + Messages.tripleB + "-" + Messages.tripleC;
				// The bytes are cached before parsing, so later lookups find them even if
				// parseData fails.
				ItemListScreen.cache.put(key, data);
				ItemListScreen.getInstance().parseData(data, key);
				return;
			}
			case -91: {
				Vector entries = new Vector();
				byte count = stream.input().readByte();
				for (int i = 0; i < count; ++i) {
					MenuEntry entry = new MenuEntry();
					entry.title = stream.input().readUTF();
					entry.body = stream.input().readUTF();
					entries.addElement(entry);
				}

				ListMenuScreen.getInstance().setItems(entries);
				ListMenuScreen.getInstance().show(Game.getInstance());
				return;
			}
			case -32: {
				int first = stream.input().readInt();
				int second = stream.input().readInt();
				int type = stream.input().readInt();
				String message = stream.input().readUTF();
				Game.getInstance().onInteractionResult(first, second, type, message, stream.input().readInt());
				return;
			}
			case -33: {
				int first = stream.input().readInt();
				int second = stream.input().readInt();
				int type = stream.input().readInt();
				String message = stream.input().readUTF();
				int value = stream.input().readInt();
				Game.getInstance().onTradeResult(first, second, type, message, value, stream.input().readInt());
				return;
			}
			case -34: {
				int[] items = new int[stream.input().readByte()];
				for (int i = 0; i < items.length; ++i) {
					items[i] = stream.input().readInt();
				}

				Game.getInstance().showItemGrid(items);
				return;
			}
			case -35: {
				GameModel model = PacketHandler.readUnit(stream);
				Game.getInstance().showProfile(model, stream.input().readUTF());
				return;
			}
			case -39: {
				byte mode = stream.input().readByte();
				int shopId = stream.input().readInt();
				String title = stream.input().readUTF();
				short[] codes = new short[stream.input().readShort()];
				for (int i = 0; i < codes.length; ++i) {
					codes[i] = stream.input().readShort();
				}

				int payMode = stream.input().readInt();
				String[] notes = new String[stream.input().readByte()];
				for (int i = 0; i < notes.length; ++i) {
					notes[i] = stream.input().readUTF();
				}

				// Only shop 26 has extras after the notes. For any other shop, Game.shopExtras
				// keeps its previous contents.
				if (shopId == 26) {
					Game.shopExtras = new Vector();
					// A count of zero or below still replaces the extras with an empty list.
					for (int i = stream.input().readShort(); i > 0; --i) {
						ShopEntry entry = new ShopEntry();
						entry.id = stream.input().readShort();
						entry.name = stream.input().readUTF();
						entry.width = stream.input().readShort();
						entry.amount = stream.input().readInt();
						entry.flag = stream.input().readByte();
						Game.shopExtras.addElement(entry);
					}
				}

				// The extras are read first, so the shop opens with them already set.
				Game.getInstance().showShop(mode, shopId, title, codes, payMode, notes);
				return;
			}
			case -51: {
				byte id = stream.input().readByte();
				SoundManager.instance.addSound(readBytes(stream), id);
				return;
			}
			case -84: {
				String song = stream.input().readUTF();
				SoundManager.instance.playWithPrompt(song, stream.input().readByte());
				return;
			}
			case -85: {
				short timeLimit = stream.input().readShort();
				boolean preview = stream.input().readBoolean();
				boolean offline = stream.input().readBoolean();
				BattleScreen2 screen = BattleScreen2.getInstance();
				Unit[] runners = new Unit[6];
				for (int i = 0; i < 6; ++i) {
					Unit runner = runners[i] = new Unit();
					// id and typeId take the same byte; it is also the look that is drawn.
					runner.id = runner.typeId = stream.input().readByte();
					runner.priority = stream.input().readShort();
					runner.quantity = stream.input().readShort();
					runner.bounty = stream.input().readInt();
					runner.owner = stream.input().readByte();
					// waveCounts and delays are parallel arrays, read as interleaved pairs.
					runner.waveCounts = new short[stream.input().readByte()];
					runner.delays = new short[runner.waveCounts.length];
					for (int k = 0; k < runner.delays.length; ++k) {
						runner.waveCounts[k] = stream.input().readShort();
						runner.delays[k] = stream.input().readShort();
					}
					// Outside a preview, the previous race's runner in the same slot leaves the
					// field. A preview keeps the runners already there. units is null before the
					// first race. If a read fails partway, some runners are already removed and
					// startBattle is not called.
					if (screen.units != null && !preview) {
						MapConstants.removeEntity(screen.units[i]);
					}
				}

				screen.startBattle(runners, timeLimit, preview, offline);
				return;
			}
			case -86: {
				short level = stream.input().readShort();
				String title = stream.input().readUTF();
				short percent = stream.input().readShort();
				byte count = stream.input().readByte();
				byte statA = stream.input().readByte();
				BattleScreen2.getInstance().setInfo(level, title, percent, count, statA, stream.input().readByte());
				return;
			}
			case -87: {
				ResultPanel2 result = new ResultPanel2();
				result.caption = stream.input().readUTF();
				// selected holds the winning owner byte.
				result.selected = stream.input().readByte();
				result.score = stream.input().readInt();
				result.coins = stream.input().readInt();
				result.gold = stream.input().readInt();
				result.gems = stream.input().readInt();
				BattleScreen2.getInstance().floatingText = result;
				return;
			}
			case -88:
				// The current screen must be a BaseScreen2. Otherwise the cast throws and the
				// wheel does not open.
				WheelMenu.getInstance().open((BaseScreen2) MainCanvas.currentScreen, stream.input().readShort());
				return;
			case -64: {
				int id = stream.input().readInt();
				byte delay = stream.input().readByte();
				Vector rewards = new Vector();
				for (int i = stream.input().readByte(); i > 0; --i) {
					ItemData reward = new ItemData();
					reward.kind = stream.input().readByte();
					// The short after kind is the prize code, and it is kept in weight.
					reward.weight = stream.input().readShort();
					reward.title = stream.input().readUTF();
					reward.gold = stream.input().readInt();
					reward.xp = stream.input().readInt();
					reward.bonus = stream.input().readInt();
					rewards.addElement(reward);
				}

				HudRenderer.getInstance().dispatchCommand(id, delay, rewards);
				return;
			}
			case -5: {
				int id = stream.input().readInt();
				Game.showChat(id, stream.input().readUTF());
				return;
			}
			case -10: {
				int id = stream.input().readInt();
				short x = stream.input().readShort();
				short y = stream.input().readShort();
				byte direction = stream.input().readByte();
				Game.moveUnit(id, x, y, direction, stream.input().readShort());
				return;
			}
			case -12: {
				int id = stream.input().readInt();
				PackedRecord stats = new PackedRecord();
				stats.typeId = stream.input().readByte();
				stats.level = stream.input().readByte();
				stats.health = stream.input().readByte();
				stats.energy = stream.input().readByte();
				stats.attack = stream.input().readByte();
				stats.defense = stream.input().readByte();
				stats.speed = stream.input().readShort();
				GameModel partner = null;
				String title = "";
				short level = 0;
				byte flag = 0;
				byte type = 0;
				String text = "";
				// This boolean decides whether the partner block is on the wire at all. Without
				// it, the partner stays null, the strings stay empty and the numbers stay 0.
				if (stream.input().readBoolean()) {
					partner = PacketHandler.readUnit(stream);
					title = stream.input().readUTF();
					level = stream.input().readShort();
					flag = stream.input().readByte();
					type = stream.input().readByte();
					text = stream.input().readUTF();
				}
				// An action of -1 means the unit offers no action. Its label is still read.
				short action = stream.input().readShort();
				Game.getInstance().showUnitInfo(id, stats, partner, title, level, flag, type, text, action, stream.input().readUTF());
				return;
			}
			case -37: {
				short code = stream.input().readShort();
				int value = stream.input().readInt();
				byte currency = stream.input().readByte();
				Game.onItemBought(code, value, currency, stream.input().readUTF());
				return;
			}
			case -47: {
				Vector items = new Vector();
				short count = stream.input().readShort();
				for (int i = 0; i < count; ++i) {
					DataRecord item = new DataRecord(stream.input().readShort());
					item.level = stream.input().readByte();
					item.label = stream.input().readUTF();
					items.addElement(item);
				}

				Game.getInstance().setInventory(items);
				return;
			}
			case -48: {
				int id = stream.input().readInt();
				Game.toggleItem(id, stream.input().readShort());
				return;
			}
			case -107: {
				String title = stream.input().readUTF();
				Game.getInstance().showRecipes(title, stream.input().readByte());
				return;
			}
			// -83 and -61 share one layout and differ only in where the list is kept.
			case -83:
				Game.bonusList = readEntries(stream);
				return;
			case -61:
				Game.extraEntries = readEntries(stream);
				return;
			case -100:
				MainCanvas.showNotice(stream.input().readUTF());
				return;
			case -101:
				// The message is shown first, then the session ends.
				MainCanvas.showNotice(stream.input().readUTF());
				this.clearState();
				return;
			default:
				// While no mode handler is installed, unmatched kinds are dropped without a trace.
				if (this.fallbackHandler != null) {
					this.fallbackHandler.onResult(stream);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void readLogin(DataStream stream) throws IOException {
		// A refused login carries only the message, and nothing else is read.
		if (!stream.input().readBoolean()) {
			MainCanvas.showNotice(stream.input().readUTF());
			return;
		}

		AngelChip.model.id = stream.input().readInt();
		AngelChip.model.setName(stream.input().readUTF());
		// the player's stored delay, limit and record (named after the player); it waits out a reconnect
		new Thread(StartupTask.getInstance()).start();
		AngelChip.model.characterType = stream.input().readByte();
		AngelChip.model.setValue(stream.input().readInt());
		// the looks the account chose on the new-character screen (-35)
		AngelChip.model.effects = new Vector();
		byte looks = stream.input().readByte();
		for (int i = 0; i < looks; ++i) {
			AngelChip.model.addEffect(new DataRecord(stream.input().readShort()));
		}
		int tiles = stream.input().readInt();
		int objects = stream.input().readInt();
		int items = stream.input().readInt();
		int npcs = stream.input().readInt();
		int events = stream.input().readInt();
		Vector sprites = new Vector();
		// Each entry is two shorts, the sprite id and version of the login layout, kept in
		// frameWidth and frameHeight for loadAndSync to compare.
		short count = stream.input().readShort();
		for (int i = 0; i < count; ++i) {
			SpriteFrame3 sprite = new SpriteFrame3();
			sprite.frameWidth = stream.input().readShort();
			sprite.frameHeight = stream.input().readShort();
			sprites.addElement(sprite);
		}

		GameDataStore.loadAndSync(sprites, tiles, objects, items, npcs, events);
		// If nothing was missing, the world starts right here. Otherwise the last set or sprite to
		// arrive starts it.
		this.startWhenLoaded();
	}

	/**
	 * The world starts once every set and sprite that loadAndSync asked for has arrived; when a game
	 * of the start grid was chosen (mode 3), the lobby of that game opens instead (61).
	 */
	private void startWhenLoaded() {
		// This runs after every set and sprite. Only the call that finds no pending writes starts
		// anything.
		if (GameDataStore.pendingWrites == 0) {
			// A characterType of 0 starts the world even in mode 3.
			if (AngelChip.level == 3 && AngelChip.model.characterType != 0) {
				Game.openDialog();
			} else {
				Game.getInstance().startGame();
			}
		}
	}

	private static byte[] readBytes(DataStream stream) throws IOException {
		// The length is an int. A negative length throws. A length of 0 gives an empty array.
		// readFully waits for every byte or throws at the end of the stream.
		byte[] data = new byte[stream.input().readInt()];
		stream.input().readFully(data);
		return data;
	}

	/** Kinds -83 and -61: short count, then int id, UTF name, byte type and short image id each. */
	private static Vector readEntries(DataStream stream) throws IOException {
		Vector entries = new Vector();
		short count = stream.input().readShort();
		for (int i = 0; i < count; ++i) {
			BonusEntry entry = new BonusEntry();
			entry.id = stream.input().readInt();
			entry.name = stream.input().readUTF();
			entry.type = stream.input().readByte();
			entry.imageId = stream.input().readShort();
			entries.addElement(entry);
		}

		return entries;
	}

	/** Kind 55 (location) and 77 (home): a unit's new name (int id, UTF name). */
	public static void handleNameUpdate(DataStream stream) throws IOException {
		int id = stream.input().readInt();
		String name = stream.input().readUTF();
		// The own id is checked first, so the player is renamed even when absent from the map. For
		// an unknown id, the name is still read so the stream stays aligned.
		GameModel model = id == AngelChip.model.id ? AngelChip.model : MapConstants.findModel(id);
		if (model != null) {
			model.setName(name);
		}
	}

	/**
	 * Kind 54 (location) and 76 (home): a unit's worn items changed (int id, byte count, one
	 * short code each), the list PacketHandler.readUnit reads for a new unit.
	 */
	public static void handleStatusUpdate(DataStream stream) throws IOException {
		int id = stream.input().readInt();
		// A byte count of zero or below means no codes follow.
		int count = stream.input().readByte();
		GameModel model = id == AngelChip.model.id ? AngelChip.model : MapConstants.findModel(id);
		// The old list is cleared before the refill, so the new set replaces the previous one.
		if (model != null && model.effects != null) {
			model.effects.removeAllElements();
		}

		for (int i = 0; i < count; ++i) {
			// Every code is read even without a model, so the stream stays aligned.
			short code = stream.input().readShort();
			if (model != null) {
				model.addEffect(new DataRecord(code));
			}
		}
	}

	/** The units of a home (-65): short count, then one unit as PacketHandler.readUnit reads it. */
	public static Vector readItemList(DataStream stream) throws IOException {
		// The location map (-1) reads its units the same way.
		Vector units = new Vector();
		short count = stream.input().readShort();
		for (int i = 0; i < count; ++i) {
			units.addElement(PacketHandler.readUnit(stream));
		}

		return units;
	}

	/** Ends the session: disconnect and back to the login screen (ResetTask). */
	public final void clearState() {
		new ResetTask().execute();
	}

	/**
	 * The connection was lost after it had been up for more than 500 ms: reconnect when the
	 * auto-reconnect is on, otherwise end the session.
	 */
	public final void onClose() {
		// The choice is taken when the loss happens, so a later change of ReconnectTask.enabled
		// has no effect on this close.
		if (ReconnectTask.enabled) {
			ReconnectTask.start();
		} else {
			this.clearState();
		}
	}

	/** The connection was lost within 500 ms of connecting: the server refused it. */
	public final void onOpen() {
		this.clearState();
	}

	public final void onConnectionFailed() {
		this.clearState();
	}
}
