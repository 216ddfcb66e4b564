package server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.imageio.ImageIO;

/**
 * The stand-in's homes (the client's MapEditor and NetworkPacketHandler), one per account, kept in
 * memory. A home is a room of its own (HOME_ROOM + owner id): visitors see each other there (51/53).
 *
 * Kinds answered (client request -> reply):
 * -61 id of a home NPC (2000000050-59) -> -68 (byte 1, the player's id): "go home"
 * -8 (byte 0, int id), use on the selected unit: a home NPC -> -68 (1, the player's id); a player
 *    in the same room -> -68 (1, that player's id): to his home
 * -1 11 (Game.applyItem)               -> -67 (byte 0, short level-data version, byte theme)
 * -73 level data                       -> -73 (short first wall tile, int length, tile sheet image
 *                                         file: 24 wide, one 24x24 tile each: floors 0-1, walls 2-3,
 *                                         outside 4, door 5, the last)
 * -65 owner id; -40 (UTF name, int 0, int 0) the home of the player of that name; -40 (UTF password,
 *    int owner, int 0) the password -75 asked for -> -65 that home (byte theme, int owner, short n +
 *    n byte cells, byte columns, short n objects (short image, byte x, byte y, byte alpha; cell 0,0 =
 *    in storage), short n + the visitors as readUnit reads them), 51 to the others there; the home
 *    of another player with a password -> -75 (int owner) unless -40 brings it; no such home -> -100
 * -38 (short image, byte old x, old y, new x, new y, byte alpha) in the own home: places (old cell
 *    0,0), moves or turns the object; to cell 0,0 it leaves the home, kept until a reset -> -66 (short
 *    image, byte x, byte y)
 * -43 (no data)                        -> -43 (short n, per tile: UTF name, int price, int bonus
 *                                         price; -1 -1 = not to be painted)
 * -39 (byte mode, short n + n byte tiles) -> -46 (short 0, UTF price) to confirm (mode 0); mode 1 pays
 *    and keeps them -> -46 (short 1, UTF message) or -46 (short 2, UTF why not)
 * -88 (byte 0, UTF password) locks the own home; (byte 1, UTF old, UTF new) changes its password
 *    -> -100 notice; visitors are then asked for it (-75)
 * -90 (byte 0) resets the own home: the first tiles, every object, the removed ones too, back to
 *    storage -> -65 again
 * The home objects (OBJECTS) go into the NPC set (-50) that WorldPlay sends (GameDataStore.parseNpcs)
 */
final class HomePlay {
	static final int HOME_ROOM = 1000000;
	static final int COLUMNS = 10;
	static final int ROWS = 8;
	static final byte THEME = 1;
	static final short LEVEL_VERSION = 1;
	static final int WALL = 2;
	static final int DOOR = 5;
	/** The catalog: id, kind (1 floor, 2 wall), name. */
	static final Object[][] OBJECTS = { { 50, 1, "Table" }, { 51, 1, "Lamp" }, { 52, 2, "Picture" } };
	/** Tile prices for -43: money, bonus; -1 -1 for tiles that are not painted. */
	static final int[][] TILE_PRICES = { { 10, 0 }, { 20, 0 }, { 15, 0 }, { 25, 0 }, { -1, -1 }, { -1, -1 } };
	static final Hashtable<StandInServer.Account, Home> HOMES = new Hashtable<StandInServer.Account, Home>();

	static final class Home {
		String password = "";
		byte[] cells = firstCells();
		/** image, x, y, alpha; x = y = 0 while in storage */
		Vector<int[]> objects = new Vector<int[]>();
		/** the objects taken out of the home, back at a reset */
		Vector<int[]> removed = new Vector<int[]>();

		Home() {
			this.objects.addElement(new int[] { 50, 0, 0, 0 });
			this.objects.addElement(new int[] { 51, 0, 0, 0 });
		}
	}

	/** Walls round the room, floor inside, a door of two cells in the bottom wall. */
	static byte[] firstCells() {
		byte[] cells = new byte[COLUMNS * ROWS];
		for (int y = 0; y < ROWS; ++y) {
			for (int x = 0; x < COLUMNS; ++x) {
				boolean wall = y == 0 || y == ROWS - 1 || x == 0 || x == COLUMNS - 1;
				cells[y * COLUMNS + x] = (byte) (wall ? WALL : (x + y) % 2);
			}
		}
		cells[(ROWS - 1) * COLUMNS + COLUMNS / 2 - 1] = DOOR;
		cells[(ROWS - 1) * COLUMNS + COLUMNS / 2] = DOOR;
		return cells;
	}

	static Home home(StandInServer.Account owner) {
		Home home = HOMES.get(owner);
		if (home == null) {
			home = new Home();
			HOMES.put(owner, home);
		}
		return home;
	}

	static StandInServer.Account account(StandInServer server, int id) {
		for (StandInServer.Account account : server.accounts.values()) {
			if (account.id == id) {
				return account;
			}
		}
		return null;
	}

	/** The own home, when the session is in it. */
	static Home ownHome(StandInServer.Session s) {
		return s.account != null && s.room == HOME_ROOM + s.account.id ? home(s.account) : null;
	}

	/** -68 type 1: to the home of the unit id, a unit on the player's map. */
	static void goHome(StandInServer.Session s, int id) throws IOException {
		StandInServer.Packet reply = new StandInServer.Packet();
		reply.out.writeByte(1);
		reply.out.writeInt(id);
		s.send(-68, reply.bytes());
	}

	/** -8 (byte 0, int id), "use" on the selected unit: the home NPC leads home, a player to his home. */
	static void use(StandInServer.Session s, DataInputStream p) throws IOException {
		p.readByte();
		int id = p.readInt();
		if (s.account == null) {
			return;
		}
		if (id >= 2000000050 && id < 2000000060) {
			goHome(s, s.account.id);
		}
		for (StandInServer.Session other : s.server.sessions) {
			if (other != s && other.account != null && other.account.id == id && other.room == s.room) {
				goHome(s, id);
			}
		}
	}

	static void theme(StandInServer.Session s) throws IOException {
		StandInServer.Packet reply = new StandInServer.Packet();
		reply.out.writeByte(0);
		reply.out.writeShort(LEVEL_VERSION);
		reply.out.writeByte(THEME);
		s.send(-67, reply.bytes());
	}

	static void levelData(StandInServer.Session s) throws IOException {
		Color[] colors = { new Color(190, 150, 100), new Color(170, 130, 85), new Color(120, 90, 140),
				new Color(100, 70, 120), new Color(20, 20, 30), new Color(200, 60, 50) };
		BufferedImage image = new BufferedImage(StandInServer.TILE, StandInServer.TILE * colors.length,
				BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		for (int i = 0; i < colors.length; ++i) {
			g.setColor(colors[i]);
			g.fillRect(0, i * StandInServer.TILE, StandInServer.TILE, StandInServer.TILE);
			g.setColor(colors[i].darker());
			g.drawRect(0, i * StandInServer.TILE, StandInServer.TILE - 1, StandInServer.TILE - 1);
		}
		g.dispose();
		ByteArrayOutputStream file = new ByteArrayOutputStream();
		ImageIO.write(image, "png", file);
		StandInServer.Packet reply = new StandInServer.Packet();
		reply.out.writeShort(WALL);
		reply.out.writeInt(file.size());
		reply.out.write(file.toByteArray());
		s.send(-73, reply.bytes());
	}

	/** A home of another player that has a password asks for it (-75) first. */
	static void enter(StandInServer.Session s, int ownerId) throws IOException {
		StandInServer.Account owner = account(s.server, ownerId);
		if (s.account == null || owner == null) {
			s.notice("There is no such home.");
		} else if (owner != s.account && home(owner).password.length() > 0) {
			StandInServer.Packet reply = new StandInServer.Packet();
			reply.out.writeInt(owner.id);
			s.send(-75, reply.bytes());
		} else {
			show(s, owner);
		}
	}

	static void show(StandInServer.Session s, StandInServer.Account owner) throws IOException {
		Home home = home(owner);
		s.leaveRoom();
		s.room = HOME_ROOM + owner.id;
		Vector<StandInServer.Session> others = new Vector<StandInServer.Session>();
		for (StandInServer.Session other : s.server.sessions) {
			if (other != s && other.account != null && other.room == s.room) {
				others.addElement(other);
			}
		}
		StandInServer.Packet reply = new StandInServer.Packet();
		reply.out.writeByte(THEME);
		reply.out.writeInt(owner.id);
		reply.out.writeShort(home.cells.length);
		reply.out.write(home.cells);
		reply.out.writeByte(COLUMNS);
		reply.out.writeShort(home.objects.size());
		for (int[] object : home.objects) {
			reply.out.writeShort(object[0]);
			reply.out.writeByte(object[1]);
			reply.out.writeByte(object[2]);
			reply.out.writeByte(object[3]);
		}
		reply.out.writeShort(others.size());
		for (StandInServer.Session other : others) {
			other.writeUnit(reply.out);
		}
		s.send(-65, reply.bytes());
		StandInServer.Packet unit = new StandInServer.Packet();
		s.writeUnit(unit.out);
		s.toOthers(51, unit.bytes());
	}

	static void search(StandInServer.Session s, DataInputStream p) throws IOException {
		String text = p.readUTF();
		int ownerId = p.readInt();
		if (ownerId != 0) {
			StandInServer.Account owner = account(s.server, ownerId);
			if (s.account != null && owner != null && home(owner).password.equals(text)) {
				show(s, owner);
			} else {
				s.notice("Wrong password.");
			}
			return;
		}
		for (StandInServer.Account owner : s.server.accounts.values()) {
			if (owner.name.equalsIgnoreCase(text)) {
				enter(s, owner.id);
				return;
			}
		}
		s.notice("No player is called " + text + ".");
	}

	static void object(StandInServer.Session s, DataInputStream p) throws IOException {
		int image = p.readShort();
		int oldX = p.readByte();
		int oldY = p.readByte();
		int newX = p.readByte();
		int newY = p.readByte();
		int alpha = p.readByte();
		Home home = ownHome(s);
		if (home == null) {
			return;
		}
		for (int[] object : home.objects) {
			if (object[0] == image && object[1] == oldX && object[2] == oldY) {
				object[1] = newX;
				object[2] = newY;
				object[3] = alpha;
				if (newX == 0 && newY == 0) {
					home.objects.removeElement(object);
					home.removed.addElement(object);
					StandInServer.Packet reply = new StandInServer.Packet();
					reply.out.writeShort(image);
					reply.out.writeByte(oldX);
					reply.out.writeByte(oldY);
					s.send(-66, reply.bytes());
				}
				return;
			}
		}
	}

	static void tilePrices(StandInServer.Session s) throws IOException {
		StandInServer.Packet reply = new StandInServer.Packet();
		reply.out.writeShort(TILE_PRICES.length);
		for (int i = 0; i < TILE_PRICES.length; ++i) {
			reply.out.writeUTF(i < WALL ? "Floor " + i : i < 4 ? "Wall " + i : "");
			reply.out.writeInt(TILE_PRICES[i][0]);
			reply.out.writeInt(TILE_PRICES[i][1]);
		}
		s.send(-43, reply.bytes());
	}

	static void tiles(StandInServer.Session s, DataInputStream p) throws IOException {
		byte mode = p.readByte();
		byte[] cells = new byte[p.readShort()];
		p.readFully(cells);
		Home home = ownHome(s);
		if (home == null || cells.length != home.cells.length) {
			return;
		}
		int price = 0;
		String why = null;
		for (int i = 0; i < cells.length; ++i) {
			// the client draws the door with the floor above it (MapEditor.initLevel): the door stays
			if (home.cells[i] == DOOR) {
				cells[i] = DOOR;
			} else if (cells[i] != home.cells[i]) {
				boolean paintable = cells[i] >= 0 && cells[i] < TILE_PRICES.length && TILE_PRICES[cells[i]][0] >= 0;
				if (!paintable || (cells[i] < WALL) != (home.cells[i] < WALL)) {
					why = "That cell cannot be changed.";
				} else {
					price += TILE_PRICES[cells[i]][0];
				}
			}
		}
		StandInServer.Packet reply = new StandInServer.Packet();
		if (why == null && mode == 0) {
			reply.out.writeShort(0);
			reply.out.writeUTF("This costs " + price + ".");
		} else if (why == null && price > s.account.money) {
			reply.out.writeShort(2);
			reply.out.writeUTF("Not enough money.");
		} else if (why == null) {
			s.account.money -= price;
			home.cells = cells;
			reply.out.writeShort(1);
			reply.out.writeUTF("Saved. Money left: " + s.account.money + ".");
		} else {
			reply.out.writeShort(2);
			reply.out.writeUTF(why);
		}
		s.send(-46, reply.bytes());
	}

	static void settings(StandInServer.Session s, DataInputStream p) throws IOException {
		byte sub = p.readByte();
		Home home = ownHome(s);
		if (home == null) {
			return;
		}
		if (sub == 0 && home.password.length() > 0) {
			s.notice("The home has a password already.");
		} else if (sub == 0 || home.password.equals(p.readUTF())) {
			home.password = p.readUTF();
			s.notice("The home's password is " + home.password + ".");
		} else {
			s.notice("Wrong password.");
		}
	}

	static void reset(StandInServer.Session s) throws IOException {
		Home home = ownHome(s);
		if (home == null) {
			return;
		}
		home.cells = firstCells();
		home.objects.addAll(home.removed);
		home.removed.clear();
		for (int[] object : home.objects) {
			object[1] = 0;
			object[2] = 0;
		}
		show(s, s.account);
	}

	/** The OBJECTS.length entries of the catalog, for the NPC set. */
	static void writeObjects(DataOutputStream out) throws IOException {
		for (Object[] object : OBJECTS) {
			out.writeShort((Integer) object[0]);
			out.writeUTF((String) object[2]);
			out.writeUTF("");
			out.writeShort(0);
			out.writeShort(0);
			out.writeByte((Integer) object[1]);
			out.writeByte(0);
			out.writeShort(32767);
			out.writeShort(0);
			out.writeByte(0);
			out.writeByte(1);
			out.writeByte(0);
			out.writeByte(0);
		}
	}
}
