package server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import server.StandInServer.Account;
import server.StandInServer.Packet;
import server.StandInServer.Session;

/**
 * The stand-in's economy: each account's bag, worn items, crafting and bonus items, kept in memory.
 * Layouts as unnamed.PacketDispatcher reads them. Answers (client request -> reply):
 * -61 2000000071, the workshop NPC    -> -107 (UTF title, byte category 1): its recipes
 * -61 a small index (an extra entry)  -> as -61 with that entry's id (the shop, the workshop)
 * -49 26, the shop on a selected unit -> -39 shop 26 of the catalog, with one shop extra
 * -47 (int id), the bag               -> -47 (short n; short code, byte level, UTF label each)
 * -48 (short code, byte mode)         -> mode 1 wears a bag item (a worn one of its category back
 *                                        to the bag, as the client replaces it), 0 takes a worn one
 *                                        off: -48 (int own id, short code) to everyone in the
 *                                        location; a look of category 10 or 20 stays on (-100): the
 *                                        client offers no take-off for them (its bag's dialog skips
 *                                        10-50, the mod menu takes off 30, 40, 50), and its bag
 *                                        needs a worn thing outside 30 and 40 (Game.buildEquipmentRows)
 * -12 (int id) of a player (WorldPlay  -> -12 (int id, byte type, level 1 + crafted, health 100,
 *     passes it on)                      energy 100 - 10 a worn item, attack 10 + 5 and defense
 *                                        10 + 3 a worn item, short speed 1 + worn; false (no
 *                                        partner), short -1, UTF "")
 * -107 (byte category, short recipe)  -> -29 (short recipe, int money left) and the recipe's
 *                                        product into the bag, or -100 when the money is short
 * -83 (short bonus, int target)       -> -100 notice, then -83 the list without that bonus
 * entering a location (-1)            -> -83 the bonus list, -61 the extra entries (short n;
 *                                        int id, UTF name, byte type, short image each)
 * -45 the item set                    -> the recipes (GameDataStore.parseItems)
 * A purchase (-37) is worn (putOn); the object set (-44) holds the scarf each bag starts with.
 */
final class EconomyPlay {
	/** Recipes: id, price in money, category, product (object code); their names. */
	static final int[][] RECIPES = { { 1, 150, 1, 2 }, { 2, 120, 1, 3 } };
	static final String[] RECIPE_NAMES = { "Coat pattern", "Boots pattern" };
	static final int WORKSHOP = WorldPlay.NPC_ID + 70;
	/** A thing to wear (object code, of SCARF_CATEGORY) that each bag starts with. */
	static final int SCARF = 14;
	static final int SCARF_CATEGORY = 60;
	/** The extra entries of the player's menu: the shop and the workshop NPC. */
	static final int[] EXTRAS = { WorldPlay.NPC_ID, WORKSHOP };
	static final String[] EXTRA_NAMES = { "Shop", "Workshop" };

	static final class Stock {
		final Vector<Short> bag = new Vector<Short>();
		final Vector<Short> worn = new Vector<Short>();
		/** Bonus items: id, type (0 on oneself, 1 on another), name. */
		final Vector<Object[]> bonuses = new Vector<Object[]>();
		int crafted;

		Stock() {
			this.bag.addElement((short) SCARF);
			this.bonuses.addElement(new Object[] { 1, (byte) 0, "Boost" });
			this.bonuses.addElement(new Object[] { 2, (byte) 1, "Gift" });
		}
	}

	static final Hashtable<Account, Stock> STOCKS = new Hashtable<Account, Stock>();

	private EconomyPlay() {
	}

	static Stock stock(Account account) {
		Stock stock = STOCKS.get(account);
		if (stock == null) {
			STOCKS.put(account, stock = new Stock());
		}
		return stock;
	}

	static void handle(Session s, byte kind, DataInputStream p) throws IOException {
		if (s.account == null) {
			return;
		}
		switch (kind) {
		case -45:
			items(s);
			return;
		case -49:
			shop26(s, p);
			return;
		case -47:
			bag(s, p);
			return;
		case -48:
			wear(s, p);
			return;
		case -107:
			craft(s, p);
			return;
		default:
			bonus(s, p);
		}
	}

	/** A thing to wear in the object set (-44): a building (parent -1) of its category on tile 0. */
	static void writeObject(DataOutputStream out, int code, int price, int bonusPrice, String name, int category) throws IOException {
		out.writeShort(code);
		out.writeInt(price);
		out.writeShort(bonusPrice);
		out.writeShort(-1);
		out.writeUTF(name);
		out.writeByte(0);
		out.writeByte(category);
		out.writeByte(0);
		out.writeByte(0);
		out.writeShort(price);
		for (int k = 0; k < 15; ++k) {
			out.writeShort(0);
			out.writeByte(0);
			out.writeByte(0);
		}
	}

	/** -61's id: a small index stands for that extra entry's id. */
	static int entryId(int id) {
		return id >= 0 && id < EXTRAS.length ? EXTRAS[id] : id;
	}

	static void workshop(Session s) throws IOException {
		Packet reply = new Packet();
		reply.out.writeUTF("Workshop");
		reply.out.writeByte(RECIPES[0][2]);
		s.send(-107, reply.bytes());
	}

	static void items(Session s) throws IOException {
		Packet set = new Packet();
		set.out.writeShort(RECIPES.length);
		for (int i = 0; i < RECIPES.length; ++i) {
			set.out.writeShort(RECIPES[i][0]);
			set.out.writeUTF(RECIPE_NAMES[i]);
			set.out.writeUTF(RECIPE_NAMES[i]);
			set.out.writeInt(RECIPES[i][1]);
			set.out.writeByte(RECIPES[i][2]);
			set.out.writeShort(RECIPES[i][3]);
		}
		s.sendBytes(-45, set.bytes());
	}

	static void shop26(Session s, DataInputStream p) throws IOException {
		if (p.readByte() != 26) {
			return;
		}
		Packet reply = new Packet();
		reply.out.writeByte(0);
		reply.out.writeInt(26);
		reply.out.writeUTF("Gifts");
		reply.out.writeShort(0);
		reply.out.writeInt(-1);
		reply.out.writeByte(0);
		reply.out.writeShort(1);
		reply.out.writeShort(StandInServer.PRICES[1][0]);
		reply.out.writeUTF(StandInServer.NAMES[1]);
		reply.out.writeShort(0);
		reply.out.writeInt(StandInServer.PRICES[1][1]);
		reply.out.writeByte(0);
		s.send(-39, reply.bytes());
	}

	static void bag(Session s, DataInputStream p) throws IOException {
		p.readInt();
		Vector<Short> bag = stock(s.account).bag;
		Packet reply = new Packet();
		reply.out.writeShort(bag.size());
		for (int i = 0; i < bag.size(); ++i) {
			reply.out.writeShort(bag.elementAt(i));
			reply.out.writeByte(0);
			reply.out.writeUTF("");
		}
		s.send(-47, reply.bytes());
	}

	static void wear(Session s, DataInputStream p) throws IOException {
		Short code = p.readShort();
		byte mode = p.readByte();
		Stock stock = stock(s.account);
		if (mode == 0 && (category(code) == 10 || category(code) == 20)) {
			s.notice("This look stays on.");
			return;
		}
		Vector<Short> from = mode == 1 ? stock.bag : stock.worn;
		if (!from.removeElement(code) && (mode == 1 || !AutoPlay.takeOffLook(s.account, code))) {
			return;
		}
		if (mode == 1) {
			putOn(stock, code);
		} else {
			stock.bag.addElement(code);
		}
		Packet reply = new Packet();
		reply.out.writeInt(s.account.id);
		reply.out.writeShort(code);
		s.send(-48, reply.bytes());
		s.toOthers(-48, reply.bytes());
	}

	/** Wears the thing; a worn one of its category goes back to the bag, as the client replaces it. */
	static void putOn(Stock stock, Short code) {
		for (int i = 0; i < stock.worn.size(); ++i) {
			if (category(stock.worn.elementAt(i)) == category(code)) {
				stock.bag.addElement(stock.worn.elementAt(i));
				stock.worn.removeElementAt(i);
				break;
			}
		}
		stock.worn.addElement(code);
	}

	/** The category an object of the set (-44) has: the looks', the catalog's, the scarf's. */
	static int category(int code) {
		for (int i = 0; i < StandInServer.LOOKS.length; ++i) {
			if (StandInServer.LOOKS[i][0] == code) {
				return StandInServer.LOOKS[i][1];
			}
		}
		for (int i = 0; i < StandInServer.PRICES.length; ++i) {
			if (StandInServer.PRICES[i][0] == code) {
				return StandInServer.PRICES[i][3];
			}
		}
		return SCARF_CATEGORY;
	}

	/** -12 of a unit: a player's stats count its worn items; an NPC (account null) has none, type 0. */
	static void stats(Session s, int id, Account account) throws IOException {
		Stock stock = account == null ? new Stock() : stock(account);
		int worn = stock.worn.size();
		Packet reply = new Packet();
		reply.out.writeInt(id);
		reply.out.writeByte(account == null ? 0 : account.characterType);
		reply.out.writeByte(1 + stock.crafted);
		reply.out.writeByte(100);
		reply.out.writeByte(100 - 10 * worn);
		reply.out.writeByte(10 + 5 * worn);
		reply.out.writeByte(10 + 3 * worn);
		reply.out.writeShort(1 + worn);
		reply.out.writeBoolean(false);
		reply.out.writeShort(-1);
		reply.out.writeUTF("");
		s.send(-12, reply.bytes());
	}

	static void craft(Session s, DataInputStream p) throws IOException {
		byte category = p.readByte();
		short id = p.readShort();
		for (int i = 0; i < RECIPES.length; ++i) {
			if (RECIPES[i][0] == id && RECIPES[i][2] == category) {
				if (s.account.money < RECIPES[i][1]) {
					s.notice("Not enough money.");
					return;
				}
				s.account.money -= RECIPES[i][1];
				Stock stock = stock(s.account);
				stock.bag.addElement((short) RECIPES[i][3]);
				stock.crafted++;
				Packet reply = new Packet();
				reply.out.writeShort(id);
				reply.out.writeInt(s.account.money);
				s.send(-29, reply.bytes());
				return;
			}
		}
	}

	static void bonus(Session s, DataInputStream p) throws IOException {
		short id = p.readShort();
		int target = p.readInt();
		Vector<Object[]> bonuses = stock(s.account).bonuses;
		for (int i = 0; i < bonuses.size(); ++i) {
			Object[] bonus = bonuses.elementAt(i);
			if ((Integer) bonus[0] == id) {
				bonuses.removeElementAt(i);
				s.notice("You used " + bonus[2] + (target == -1 ? "." : " on " + target + "."));
				entries(s);
				return;
			}
		}
	}

	/** -83 the bonus list and -61 the extra entries. */
	static void entries(Session s) throws IOException {
		Vector<Object[]> bonuses = stock(s.account).bonuses;
		Packet reply = new Packet();
		reply.out.writeShort(bonuses.size());
		for (int i = 0; i < bonuses.size(); ++i) {
			Object[] bonus = bonuses.elementAt(i);
			reply.out.writeInt((Integer) bonus[0]);
			reply.out.writeUTF((String) bonus[2]);
			reply.out.writeByte((Byte) bonus[1]);
			reply.out.writeShort(StandInServer.PRICES[0][0]);
		}
		s.send(-83, reply.bytes());
		reply = new Packet();
		reply.out.writeShort(EXTRAS.length);
		for (int i = 0; i < EXTRAS.length; ++i) {
			reply.out.writeInt(EXTRAS[i]);
			reply.out.writeUTF(EXTRA_NAMES[i]);
			reply.out.writeByte(0);
			reply.out.writeShort(StandInServer.PRICES[0][0]);
		}
		s.send(-61, reply.bytes());
	}
}
