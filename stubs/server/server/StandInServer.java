package server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.imageio.ImageIO;

/**
 * Stand-in for the game's server, which is not part of this project. It lets the client log in,
 * register, create a character, load its content cache, enter a location, chat, walk and buy,
 * on localhost, with accounts kept in memory only.
 *
 * It speaks the client's own framing and key exchange (unnamed.ServerConnection, MessageReader):
 * a packet is a kind byte, a two-byte big-endian length and the data. The client opens with kind
 * -27 (no data) in clear; the server answers -27 in clear with [key length][key bytes]; both sides
 * chain the key (key[i+1] ^= key[i]) and from then on XOR every byte (kind, both length bytes,
 * data) with the key stream, each direction keeping its own position.
 *
 * Kinds answered (client request -> reply the client reads, layouts from PacketDispatcher and
 * PacketHandler):
 * -2 login (name, password, text)     -> -2 (ok, id, name, characterType, money, the looks
 *                                        chosen with -35, 5 content versions, sprite 1) or -2
 *                                        (false, message)
 * -30 registration (name, password, text) -> -2 as above for the new account (characterType 0,
 *                                        which opens the new-character screen), or -2 refused
 * -35 new character (type, count, codes) -> -2 again with characterType 1 (the world map)
 * -42/-44/-45/-50/-54 content sets    -> the same kind: NPCs and events empty (short 0);
 *                                        the tile and object sets hold a small price catalog and
 *                                        the looks the new-character screen picks from
 * -63 sprite (id)                     -> -63 (id, version, -1, image file bytes)
 * -57 object image (id)               -> -57 (id, image file bytes)
 * -1 8 world map                      -> leaves the location (53 to the others), -2 again
 * -1 9 then -92 index, go to location -> -20 tile layer of that location (stage 9: floor cells
 *                                        80 inside a border of 88); a negative index -> -100
 * -1 9 (or another stage byte) after that -20 -> -1 location (map id, 0, x, y, the others
 *                                        there and, in location 0, the NPCs); 51 (the new unit)
 *                                        to the others there
 * -5 public chat (text)               -> -5 (id, text) to everyone in the location
 * -72 text to a player (id, text)     -> -5 (sender id, text) to that player and the sender
 * -10 move (x, y, direction, flags)   -> -10 (id, x, y, direction, flags) to the others there
 * -61 id of an NPC                    -> -39 shop of the catalog (pay mode -1: the price dialog)
 * -37 buy (item, currency 1 money / 2 bonus) -> -37 (code, balance left, currency, message) when
 *                                        the balance covers the catalog price (the item is worn),
 *                                        else -100 notice
 * -62 change password (old, new)      -> -100 notice
 * See WorldPlay for -9, -102, -12, -21, -1 9 without -92 and the NPCs of location 0 (NPCS, -50).
 * See EconomyPlay for the bag, worn items, stats, crafting, bonus items and the item set (-45).
 * See SettingsPlay for the login and world-map menus' requests (-55).
 * See RacePlay for the race (-61 on its NPC, 5, 2, -3) and the fortune wheel (location 9, -64).
 * See TablePlay for the mini-game lobby and its tables (61, 6, 7, 8, 28, 34, 19, 11, 9, 16, and -1 9
 * while in the lobby).
 * See FarmPlay for the farm (-1 10, -3 25 and the farm's kinds).
 * See HomePlay for the homes: home objects in -50, -61 home NPC, -8, -1 11, -73, -65, -40, -38, -43, -39, -88, -90.
 * See AutoPlay for the mod menus' quick travel (-61 with a location's id) and the jewel seller
 *    (-3 to location 23, -4 there, -36).
 * See SocialPlay for the NPCs 2000000011-20, messages, private lines (-6), the player list,
 * followers, rewards, the item grid, the server list and the music prompt.
 * See ArenaPlay for the arena game's rounds (16, 21, 49, 65 at its tables).
 * See TilePlay for the tile game's round (16 at a tile table, 21, 63, 64, 65, 67, 68).
 * A closed connection sends 53 (id) to the others in its location. Other kinds are read and
 * left unanswered.
 *
 * Run: javac --release 8 -d target/server stubs/server/server/*.java
 *      java -cp target/server server.StandInServer [port]     (default port 7070)
 */
public final class StandInServer implements Runnable {
	public static final int DEFAULT_PORT = 7070;
	static final int CONTENT_VERSION = 1;
	static final int START_MONEY = 1000;
	static final int START_BONUS = 5;
	static final int TILE = 24;
	static final int COLUMNS = 20;
	static final int ROWS = 16;
	/** Catalog: object code, price in money, price in bonus, category (clothes: one of each), name. */
	static final int[][] PRICES = { { 1, 100, 0, 61 }, { 2, 250, 0, 62 }, { 3, 0, 2, 63 } };
	static final String[] NAMES = { "Hat", "Coat", "Boots" };
	/**
	 * Looks for the new-character screen: object code, category (10 common, 20 mid, 50 rare; 4 is
	 * fixed, and 0 fills the fifth slot, which the screen looks up as every other one). 8-12 are
	 * the figures the own menu's skills grid draws (its skills 4-12). With 40, and a price, they
	 * also dress the race's crowd (BattleScreen2.generateCards).
	 */
	static final int[][] LOOKS = { { 0, 30 }, { 4, 30 }, { 5, 10 }, { 6, 20 }, { 7, 50 }, { 8, 30 }, { 9, 30 }, { 10, 30 },
			{ 11, 30 }, { 12, 30 }, { 13, 40 } };
	// object ids stay dense (0-13, and EconomyPlay.SCARF 14): clients index the object set by id
	/** The one sprite (id) the tile set points into. */
	static final int SPRITE = 1;
	/** The NPCs standing in location 0, id WorldPlay.NPC_ID + 10 * index; the last is EconomyPlay.WORKSHOP. */
	static final String[] NPCS = { "Shop", "Friends", "Race", "Shop", "Shop", "Home", "Guide", "Workshop" };

	final Hashtable<String, Account> accounts = new Hashtable<String, Account>();
	final Vector<Session> sessions = new Vector<Session>();
	final ServerSocket socket;
	int nextId = 1;

	public StandInServer(int port) throws IOException {
		this.socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		StandInServer server = new StandInServer(port);
		System.out.println("stand-in server on 127.0.0.1:" + server.socket.getLocalPort());
		server.run();
	}

	/** Starts the server on a background thread (port 0 = a free port); for tests. */
	public static StandInServer start(int port) throws IOException {
		StandInServer server = new StandInServer(port);
		Thread thread = new Thread(server);
		thread.setDaemon(true);
		thread.start();
		return server;
	}

	public int port() {
		return this.socket.getLocalPort();
	}

	public void stop() throws IOException {
		this.socket.close();
	}

	public void run() {
		try {
			while (true) {
				Thread thread = new Thread(new Session(this, this.socket.accept()));
				thread.setDaemon(true);
				thread.start();
			}
		} catch (IOException e) {
		}
	}

	static final class Account {
		String name;
		String password;
		int id;
		byte characterType;
		short[] looks = new short[0];
		int money = START_MONEY;
		int bonus = START_BONUS;
	}

	static final class Session implements Runnable {
		final StandInServer server;
		final Socket socket;
		DataInputStream in;
		DataOutputStream out;
		byte[] key;
		int inPos;
		int outPos;
		Account account;
		int room = -1;
		int pendingMap = -1;
		/** Where -1 9 without a -92 goes back to: the location entered last, the farm's yard (25) aside. */
		int lastMap = 0;
		boolean going;
		boolean tiled;
		short x = (short) (COLUMNS * TILE / 2);
		short y = (short) (ROWS * TILE / 2);
		byte direction;

		Session(StandInServer server, Socket socket) {
			this.server = server;
			this.socket = socket;
		}

		public void run() {
			try {
				this.in = new DataInputStream(this.socket.getInputStream());
				this.out = new DataOutputStream(this.socket.getOutputStream());
				this.server.sessions.addElement(this);
				while (true) {
					byte kind = this.readByte();
					int length = (this.readByte() & 255) << 8 | this.readByte() & 255;
					byte[] data = new byte[length];
					this.in.readFully(data);
					if (this.key != null) {
						for (int i = 0; i < length; ++i) {
							data[i] = this.decrypt(data[i]);
						}
					}
					DataInputStream packet = new DataInputStream(new java.io.ByteArrayInputStream(data));
					synchronized (this.server) {
						this.handle(kind, packet);
					}
				}
			} catch (IOException e) {
			} finally {
				synchronized (this.server) {
					this.server.sessions.removeElement(this);
					this.leaveRoom();
					TablePlay.drop(this);
				}
				try {
					this.socket.close();
				} catch (IOException e) {
				}
			}
		}

		byte readByte() throws IOException {
			byte value = this.in.readByte();
			return this.key == null ? value : this.decrypt(value);
		}

		byte decrypt(byte value) {
			value = (byte) (value ^ this.key[this.inPos]);
			this.inPos = (this.inPos + 1) % this.key.length;
			return value;
		}

		/** A set or list as the client reads it: int length, then the bytes. */
		void sendBytes(int kind, byte[] bytes) throws IOException {
			Packet reply = new Packet();
			reply.out.writeInt(bytes.length);
			reply.out.write(bytes);
			this.send(kind, reply.bytes());
		}

		synchronized void send(int kind, byte[] data) {
			byte[] frame = new byte[3 + data.length];
			frame[0] = (byte) kind;
			frame[1] = (byte) (data.length >> 8);
			frame[2] = (byte) data.length;
			System.arraycopy(data, 0, frame, 3, data.length);
			if (this.key != null) {
				for (int i = 0; i < frame.length; ++i) {
					frame[i] = (byte) (frame[i] ^ this.key[this.outPos]);
					this.outPos = (this.outPos + 1) % this.key.length;
				}
			}
			try {
				this.out.write(frame);
				this.out.flush();
			} catch (IOException e) {
			}
		}

		void handle(byte kind, DataInputStream p) throws IOException {
			Packet reply = new Packet();
			switch (kind) {
			case -27: {
				// The key goes out in clear; both sides use it chained from then on.
				byte[] raw = new byte[8];
				new Random().nextBytes(raw);
				reply.out.writeByte(raw.length);
				reply.out.write(raw);
				this.send(-27, reply.bytes());
				this.key = raw;
				for (int i = 0; i < this.key.length - 1; ++i) {
					this.key[i + 1] ^= this.key[i];
				}
				return;
			}
			case -2: {
				String name = p.readUTF();
				String password = p.readUTF();
				Account account = (Account) this.server.accounts.get(name);
				if (account == null) {
					this.refuse("No account named " + name + ".");
				} else if (!account.password.equals(password)) {
					this.refuse("Wrong password.");
				} else {
					this.account = account;
					this.sendLogin();
				}
				return;
			}
			case -30: {
				String name = p.readUTF();
				String password = p.readUTF();
				if (name.length() == 0 || this.server.accounts.get(name) != null) {
					this.refuse("The name " + name + " is taken.");
					return;
				}
				Account account = new Account();
				account.name = name;
				account.password = password;
				account.id = this.server.nextId++;
				this.server.accounts.put(name, account);
				this.account = account;
				this.sendLogin();
				return;
			}
			case -35: {
				if (this.account == null) {
					return;
				}
				p.readByte();
				short[] looks = new short[p.readByte()];
				for (int i = 0; i < looks.length; ++i) {
					looks[i] = p.readShort();
				}
				this.account.looks = looks;
				this.account.characterType = 1;
				this.sendLogin();
				return;
			}
			case 61:
			case 6:
			case 7:
			case 8:
			case 28:
			case 34:
			case 19:
			case 11:
			case 9:
			case 16:
			case 21:
			case 24:
			case 49:
			case 67:
			case 68:
				TablePlay.handle(this, kind, p);
				return;
			case -50:
				WorldPlay.sendNpcSet(this);
				return;
			case -54:
				// An empty set: its short count is 0.
				reply.out.writeInt(2);
				reply.out.writeShort(0);
				this.send(kind, reply.bytes());
				return;
			case -42: {
				// The tile set: one part of sprite 1 for each look (GameDataStore.parseTiles).
				Packet set = new Packet();
				set.out.writeShort(LOOKS.length);
				for (int i = 0; i < LOOKS.length; ++i) {
					set.out.writeShort(i);
					set.out.writeShort(SPRITE);
					set.out.writeByte(i * 16);
					set.out.writeByte(0);
					set.out.writeByte(16);
					set.out.writeByte(16);
				}
				this.sendBytes(kind, set.bytes());
				return;
			}
			case -44: {
				// The object set (GameDataStore.parseObjects): the catalog's clothes as things to
				// wear (buildings, parent -1, as the scarf: the client wears no simple object), and
				// the looks the new-character screen picks from as buildings (parent -1; category,
				// layer 0, no frame flags, tile i for every frame).
				Packet set = new Packet();
				set.out.writeShort(PRICES.length + LOOKS.length + 1);
				EconomyPlay.writeObject(set.out, EconomyPlay.SCARF, 300, 0, "Scarf", EconomyPlay.SCARF_CATEGORY);
				for (int i = 0; i < PRICES.length; ++i) {
					EconomyPlay.writeObject(set.out, PRICES[i][0], PRICES[i][1], PRICES[i][2], NAMES[i], PRICES[i][3]);
				}
				for (int i = 0; i < LOOKS.length; ++i) {
					set.out.writeShort(LOOKS[i][0]);
					set.out.writeInt(0);
					set.out.writeShort(0);
					set.out.writeShort(-1);
					set.out.writeUTF("Look " + LOOKS[i][0]);
					set.out.writeByte(0);
					set.out.writeByte(LOOKS[i][1]);
					set.out.writeByte(0);
					set.out.writeByte(0);
					set.out.writeShort(10);
					for (int k = 0; k < 15; ++k) {
						set.out.writeShort(i);
						set.out.writeByte(0);
						set.out.writeByte(0);
					}
				}
				this.sendBytes(kind, set.bytes());
				return;
			}
			case -63: {
				// A sprite: id, version, -1 (a whole image, not laid over another), image file.
				short id = p.readShort();
				if (id != SPRITE) {
					return;
				}
				byte[] image = png(LOOKS.length * 32, 32, new Color(120, 80, 160));
				reply.out.writeShort(id);
				reply.out.writeShort(CONTENT_VERSION);
				reply.out.writeShort(-1);
				reply.out.writeInt(image.length);
				reply.out.write(image);
				this.send(kind, reply.bytes());
				return;
			}
			case 54:
			case 55:
			case 56:
			case 60:
			case 64:
			case 65:
			case 66:
			case 69:
			case 72:
			case 82:
			case 84:
			case 62:
			case 63:
			case 70:
			case 71:
			case 73:
			case 74:
			case 91:
			case 92:
			case 93:
				// the farm's kinds are the tables' too: in the mini-game lobby they are the table's
				if (TablePlay.seat(this).game != -1) {
					TablePlay.handle(this, kind, p);
				} else {
					FarmPlay.handle(this, kind, p);
				}
				return;
			case -57: {
				short id = p.readShort();
				byte[] image = id >= 870 && id <= 874 ? ArenaPlay.strip(id) : png(TILE, TILE, new Color(200, 160, 60));
				reply.out.writeShort(id);
				reply.out.writeInt(image.length);
				reply.out.write(image);
				this.send(kind, reply.bytes());
				return;
			}
			case -8:
				HomePlay.use(this, p);
				return;
			case -73:
				HomePlay.levelData(this);
				return;
			case -65:
				HomePlay.enter(this, p.readInt());
				return;
			case -40:
				HomePlay.search(this, p);
				return;
			case -38:
				HomePlay.object(this, p);
				return;
			case -43:
				HomePlay.tilePrices(this);
				return;
			case -39:
				HomePlay.tiles(this, p);
				return;
			case -88:
				HomePlay.settings(this, p);
				return;
			case -90:
				HomePlay.reset(this);
				return;
			case -1: {
				byte value = p.readByte();
				if (this.account == null) {
					return;
				}
				if (value == 8) {
					this.leaveRoom();
					this.sendLogin();
				} else if (value == 9 && !this.tiled) {
					this.leaveRoom();
					if (!TablePlay.leaveLobby(this)) {
						this.going = true;
						WorldPlay.goBackUnlessChosen(this);
					}
				} else if (value == 10) {
					FarmPlay.enterYard(this, true);
				} else if (value == 11) {
					HomePlay.theme(this);
				} else if (value != 3 && value != 10 && value != 11 && value != 12 && this.pendingMap != -1) {
					this.enterRoom();
					RacePlay.entered(this);
					FarmPlay.sendHead(this);
					SocialPlay.followers(this);
				}
				return;
			}
			case -92:
				if (this.going && p.available() > 0) {
					this.going = false;
					byte index = p.readByte();
					if (index < 0) {
						this.notice("No such location.");
						return;
					}
					this.pendingMap = index;
					this.sendTiles();
				}
				return;
			case 5:
				RacePlay.bet(this, p);
				return;
			case 2:
				RacePlay.info(this, p);
				return;
			case -3:
				// -3 (map, choice): back from the farm's field to its yard (25), the jewel seller's walk (23, n),
				// else a leave (map, -1) or a pick from the item grid (map, index)
				p.mark(8);
				int to = p.readInt();
				int sub = p.readInt();
				p.reset();
				if (to == 25) {
					FarmPlay.handle(this, kind, p);
				} else if (sub >= 0 && to != this.room && to == AutoPlay.SELLER_MAP) {
					AutoPlay.travel(this, to);
				} else {
					RacePlay.move(this, p);
					p.reset();
					SocialPlay.pick(this, p);
				}
				return;
			case -64:
				RacePlay.spin(this, p);
				return;
			case -5: {
				String text = p.readUTF();
				if (this.account == null) {
					return;
				}
				reply.out.writeInt(this.account.id);
				reply.out.writeUTF(text);
				byte[] bytes = reply.bytes();
				for (int i = 0; i < this.server.sessions.size(); ++i) {
					Session other = (Session) this.server.sessions.elementAt(i);
					if (other.account != null && other.room == this.room) {
						other.send(-5, bytes);
					}
				}
				return;
			}
			case -6:
			case -72: {
				int target = p.readInt();
				String text = p.readUTF();
				if (this.account == null) {
					return;
				}
				if (kind == -6) {
					SocialPlay.privateLine(this, target, text);
					return;
				}
				reply.out.writeInt(this.account.id);
				reply.out.writeUTF(text);
				byte[] bytes = reply.bytes();
				for (int i = 0; i < this.server.sessions.size(); ++i) {
					Session other = (Session) this.server.sessions.elementAt(i);
					if (other.account != null && (other.account.id == target || other == this)) {
						other.send(-5, bytes);
					}
				}
				return;
			}
			case -4:
				if (this.room == AutoPlay.SELLER_MAP) {
					AutoPlay.entry(this, p);
				} else {
					SocialPlay.choose(this, p);
				}
				return;
			case -36:
				AutoPlay.sell(this, p);
				return;
			case -91:
			case -76:
			case -56:
				SocialPlay.notice(this, kind, p);
				return;
			case -51:
				SocialPlay.sound(this, p);
				return;
			case -18:
				SocialPlay.players(this);
				return;
			case -81:
				SocialPlay.listOption(this, p);
				return;
			case -11:
				SocialPlay.befriend(this, p.readInt());
				return;
			case -59:
				SocialPlay.list(this, p);
				return;
			case -16:
				SocialPlay.command(this, p);
				return;
			case -10: {
				this.x = p.readShort();
				this.y = p.readShort();
				this.direction = p.readByte();
				short flags = p.readShort();
				if (this.account == null || this.room == -1) {
					return;
				}
				reply.out.writeInt(this.account.id);
				reply.out.writeShort(this.x);
				reply.out.writeShort(this.y);
				reply.out.writeByte(this.direction);
				reply.out.writeShort(flags);
				this.toOthers(-10, reply.bytes());
				return;
			}
			case -9:
			case -102:
			case -12:
			case -21:
				WorldPlay.handle(this, kind, p);
				return;
			case -61: {
				int id = EconomyPlay.entryId(p.readInt());
				if (id >= 2000000050 && id < 2000000060 && this.account != null) {
					HomePlay.goHome(this, this.account.id);
					return;
				}
				if (id == EconomyPlay.WORKSHOP && this.account != null) {
					EconomyPlay.workshop(this);
					return;
				}
				if (id < 2000000000) {
					AutoPlay.travel(this, id);
					return;
				}
				if (id >= 2000000020 && id <= 2000000029) {
					RacePlay.npc(this, id);
					return;
				}
				if (SocialPlay.isNpc(id)) { SocialPlay.talk(this, id); return; }
				// An NPC: its shop, mode 0 with the catalog codes.
				reply.out.writeByte(0);
				reply.out.writeInt(id);
				reply.out.writeUTF("Shop");
				reply.out.writeShort(PRICES.length);
				for (int i = 0; i < PRICES.length; ++i) {
					reply.out.writeShort(PRICES[i][0]);
				}
				reply.out.writeInt(-1);
				reply.out.writeByte(0);
				this.send(-39, reply.bytes());
				return;
			}
			case -37: {
				int item = p.readInt();
				byte currency = p.readByte();
				if (this.account == null) {
					return;
				}
				int price = -1;
				String name = "";
				for (int i = 0; i < PRICES.length; ++i) {
					if (PRICES[i][0] == item && (currency == 1 || currency == 2)) {
						price = PRICES[i][currency];
						name = NAMES[i];
					}
				}
				int balance = currency == 1 ? this.account.money : this.account.bonus;
				if (price <= 0 || price > balance) {
					this.notice(price <= 0 ? "This is not for sale that way." : "Not enough money.");
					return;
				}
				balance -= price;
				if (currency == 1) {
					this.account.money = balance;
				} else {
					this.account.bonus = balance;
				}
				reply.out.writeShort(item);
				reply.out.writeInt(balance);
				reply.out.writeByte(currency);
				reply.out.writeUTF("You bought " + name + ".");
				this.send(-37, reply.bytes());
				// the client wears a bought thing at once (Game.onItemBought)
				EconomyPlay.putOn(EconomyPlay.stock(this.account), (short) item);
				return;
			}
			case -49:
				// 26 is the own menu's request for the shop on the selected unit; other types are the
				// commands of message rows
				p.mark(1);
				if (p.readByte() != 26) {
					p.reset();
					SocialPlay.notice(this, kind, p);
					return;
				}
				p.reset();
			case -45:
			case -47:
			case -48:
			case -107:
			case -83:
				EconomyPlay.handle(this, kind, p);
				return;
			case -62: {
				String old = p.readUTF();
				String password = p.readUTF();
				if (this.account == null) {
					return;
				}
				if (this.account.password.equals(old)) {
					this.account.password = password;
					this.notice("Password changed.");
				} else {
					this.notice("Wrong password.");
				}
				return;
			}
			case -55:
				SettingsPlay.request(this, p);
				return;
			default:
			}
		}

		/** -2 refused: boolean false and the message the client shows. */
		void refuse(String message) throws IOException {
			Packet reply = new Packet();
			reply.out.writeBoolean(false);
			reply.out.writeUTF(message);
			this.send(-2, reply.bytes());
		}

		void notice(String message) throws IOException {
			Packet reply = new Packet();
			reply.out.writeUTF(message);
			this.send(-100, reply.bytes());
		}

		/** -2 accepted: the player, the content versions and the one sprite (id, version). */
		void sendLogin() throws IOException {
			Packet reply = new Packet();
			reply.out.writeBoolean(true);
			reply.out.writeInt(this.account.id);
			reply.out.writeUTF(this.account.name);
			reply.out.writeByte(this.account.characterType);
			reply.out.writeInt(this.account.money);
			this.writeLooks(reply.out);
			for (int i = 0; i < 5; ++i) {
				reply.out.writeInt(CONTENT_VERSION);
			}
			reply.out.writeShort(1);
			reply.out.writeShort(SPRITE);
			reply.out.writeShort(CONTENT_VERSION);
			this.send(-2, reply.bytes());
		}

		/** -20: the location's tile layer at stage 9; the client then asks for the stage with -1. */
		void sendTiles() throws IOException {
			Packet reply = new Packet();
			reply.out.writeByte(this.pendingMap);
			reply.out.writeByte(9);
			reply.out.writeByte(COLUMNS);
			reply.out.writeInt(COLUMNS * ROWS);
			for (int i = 0; i < COLUMNS * ROWS; ++i) {
				int cx = i % COLUMNS;
				int cy = i / COLUMNS;
				reply.out.writeByte(cx == 0 || cy == 0 || cx == COLUMNS - 1 || cy == ROWS - 1 ? 88 : 80);
			}
			this.tiled = true;
			byte[] image = png(COLUMNS * TILE, ROWS * TILE, new Color(90, 160, 70));
			reply.out.writeInt(image.length);
			reply.out.write(image);
			reply.out.writeShort(COLUMNS * ROWS);
			for (int i = 0; i < COLUMNS * ROWS; ++i) {
				reply.out.writeShort(0);
			}
			this.send(-20, reply.bytes());
		}

		/** -1: the location with the others in it; 51 tells them about the newcomer. */
		void enterRoom() throws IOException {
			this.room = this.pendingMap;
			this.lastMap = this.room == 25 ? this.lastMap : this.room;
			this.tiled = false;
			Vector<Session> others = new Vector<Session>();
			for (int i = 0; i < this.server.sessions.size(); ++i) {
				Session other = (Session) this.server.sessions.elementAt(i);
				if (other != this && other.account != null && other.room == this.room) {
					others.addElement(other);
				}
			}
			Packet reply = new Packet();
			reply.out.writeByte(this.room);
			reply.out.writeByte(0);
			reply.out.writeShort(this.x);
			reply.out.writeShort(this.y);
			reply.out.writeShort(others.size() + (this.room == 0 ? NPCS.length : 0));
			for (int i = 0; i < others.size(); ++i) {
				((Session) others.elementAt(i)).writeUnit(reply.out);
			}
			for (int i = 0; this.room == 0 && i < NPCS.length; ++i) {
				WorldPlay.writeNpc(reply.out, i);
			}
			this.send(-1, reply.bytes());
			Packet unit = new Packet();
			this.writeUnit(unit.out);
			this.toOthers(51, unit.bytes());
			EconomyPlay.entries(this);
		}

		void leaveRoom() {
			if (this.room == -1 || this.account == null) {
				this.room = -1;
				return;
			}
			Packet reply = new Packet();
			try {
				reply.out.writeInt(this.account.id);
			} catch (IOException e) {
			}
			this.toOthers(53, reply.bytes());
			this.room = -1;
		}

		void toOthers(int kind, byte[] data) {
			for (int i = 0; i < this.server.sessions.size(); ++i) {
				Session other = (Session) this.server.sessions.elementAt(i);
				if (other != this && other.account != null && other.room == this.room) {
					other.send(kind, data);
				}
			}
		}

		/** The looks chosen with -35: byte count, short codes. */
		void writeLooks(DataOutputStream out) throws IOException {
			out.writeByte(this.account.looks.length);
			for (int i = 0; i < this.account.looks.length; ++i) {
				out.writeShort(this.account.looks[i]);
			}
		}

		/** One unit as PacketHandler.readUnit reads it. */
		void writeUnit(DataOutputStream out) throws IOException {
			out.writeInt(this.account.id);
			out.writeUTF(this.account.name);
			this.writeLooks(out);
			out.writeShort(this.x);
			out.writeShort(this.y);
			out.writeByte(this.direction);
			out.writeByte(0);
			out.writeShort(0);
			out.writeShort(0);
		}
	}

	static final class Packet {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final DataOutputStream out = new DataOutputStream(this.bytes);

		byte[] bytes() {
			return this.bytes.toByteArray();
		}
	}

	/** A plain image file (PNG) of one colour with a grid of tile lines. */
	static byte[] png(int width, int height, Color color) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, width, height);
		g.setColor(color.brighter());
		for (int i = TILE - 1; i < width; i += TILE) {
			g.drawLine(i, 0, i, height);
		}
		for (int i = TILE - 1; i < height; i += TILE) {
			g.drawLine(0, i, width, i);
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
