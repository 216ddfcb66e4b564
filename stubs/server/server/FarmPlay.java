package server;

import java.awt.Color;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The stand-in's farm (layouts in unnamed.PacketDispatcher's class comment; requests as
 * unnamed.ServerRequests writes them). Each account has one farm, kept in memory: plots, seeds and
 * the plot price taken from the account's money.
 *
 * Kinds answered:
 * -1 10 farm                        -> -20 the yard (map 25, stage 1); after the client's stage
 *                                      request and the yard's -1, the cache head -58 (one image,
 *                                      sectors and items version 1)
 * -3 25 back from the field         -> -20 the yard again (no cache head)
 * 54 image index                    -> 54 (index, id 1, image file)
 * 55 sectors                        -> 55: eight 16 x 16 sectors of image 0
 * 82 picture id                     -> 82 (id, image file)
 * 56 items                          -> 56: the harvest (item 0), the hen (animal type 50), four
 *                                      units (UNITS), one seed (a special item: id 1, growing 1
 *                                      minute, a stage table of sectors 0-7) and recipe 1
 * 60 cache done / 84 farm (re)load  -> 84 the farm: the seeds, the units, the harvest, the plots
 *                                      (each grows from its planting, ripe RIPE seconds on), the
 *                                      animals, the recipe crafting and its seconds left
 * 64 plant (owner, plot, seed)      -> 64 (plot, seed) when the plot is empty and a seed is left,
 *                                      else -100; seed -1 clears the plot (no answer)
 * 65 plot (owner, plot, item)       -> item 100 ends the plot's reservation; 84 the farm
 * 66 harvest (owner, plot)          -> 66 (plot, amount 3) when the plot is ripe, else -100
 * 69 buy the next plot (owner)      -> 84 the farm with one more plot and 69 (owner, money left,
 *                                      text) when the money covers PLOT_PRICE, else -100
 * 72 choice (owner, 1 or 2)         -> kept; the client asks 84 next
 * 65 care (owner, animal, unit)     -> when the unit is a care unit (UNITS, category 4 or 6) left
 *                                      in the roster: 65 (animal, health, two ailments, hungry)
 *                                      after the cure (121, 123) or the healing (122), else -100
 * 70 / 73 sell an animal (owner, id) -> 70 / 73 (id, money) with ANIMAL_PRICE / 2 more
 * 74 collect (owner, animal id)     -> 74 (id, amount): what the animals of its type have ready
 * 62 buy (item, count, currency)    -> 62 (item, count, balance, currency) when money (1) or bonus
 *                                      (2) covers the seed's or unit's price, else -100
 * 93 craft (recipe)                 -> 84 the farm crafting recipe 1 (two of the harvest taken),
 *                                      or not crafting (recipe 0); else -100
 * 92 take what was crafted          -> 84 the farm with one more food (125) when it is done
 * 91 finish now (short -1)          -> 84 the farm, done, for one bonus
 * 63 sell a spoil (type)             -> 63 (amount, money, type) for the eggs collected (type 50),
 *                                      EGG_PRICE each, else -100
 * 71 buy an animal (type, currency) -> 71 (type, 1, balance, currency), then 84 while the field
 *                                      shows, when ANIMAL_PRICE covers it, else -100
 */
final class FarmPlay {
	static final int PLOT_PRICE = 600;
	static final short SEED = 1;
	/** Seconds a seed grows (the item's duration, in minutes, times 60): a plot is ripe at this counter. */
	static final int RIPE = 60;
	/** The animal type: its price in money and bonus. */
	static final short ANIMAL = 50;
	static final int[] ANIMAL_PRICE = {300, 2};
	/** The roster's units: id, category (4 cure, 6 heal, 5 food), kind, price in money, in bonus. */
	static final int[][] UNITS = {{121, 4, 101, 20, 1}, {122, 6, 101, 20, 1}, {123, 4, 101, 20, 1}, {125, 5, 1, 10, 1}};
	/** The recipe (1): two of the harvest (reserve type 0) make a food (125) in CRAFT seconds. */
	static final int CRAFT = 5;
	/** What one collected egg sells for. */
	static final int EGG_PRICE = 7;
	/** The seed's price in money and bonus. */
	static final int[] SEED_PRICE = {10, 1};

	/** One animal: ailments, hunger, health and what it has ready to collect. */
	static final class Animal {
		int id;
		boolean[] ailing = new boolean[2];
		boolean hungry;
		int health = 40;
		int ready = 2;
		int age = 120;
	}

	/** One plot: crop (-1 none), when it was planted, reserved, harvested (moveCount 100). */
	static final class Plot {
		short crop = -1;
		long planted = System.currentTimeMillis();
		boolean reserved;
		int moveCount;

		/** The growth counter: seconds since the planting, up to RIPE (the client reads more as withered). */
		int counter() {
			return (int) Math.min(RIPE, (System.currentTimeMillis() - this.planted) / 1000);
		}
	}

	static final class Farm {
		Vector<Plot> plots = new Vector<Plot>();
		int seeds = 5;
		int choice;
		Vector<Animal> animals = new Vector<Animal>();
		Hashtable<Integer, Integer> roster = new Hashtable<Integer, Integer>();
		int nextAnimal = 1;
		boolean onField;
		/** The harvest kept (reserve type 0); the recipe crafting (0 none) and when it is done. */
		int crops;
		/** The eggs collected (spoils of type 50). */
		int eggs;
		int recipe;
		long craftDone;
	}

	/** The farm of each account (of every server started in this JVM: tests start several). */
	static final Hashtable<StandInServer.Account, Farm> farms = new Hashtable<StandInServer.Account, Farm>();
	/** Sessions that asked for the farm and get its cache head once the yard is shown. */
	static final Vector<StandInServer.Session> pending = new Vector<StandInServer.Session>();

	/** A new farm: a ripe plot, an empty one and a growing one. */
	static Farm farm(StandInServer.Session s) {
		Farm farm = farms.get(s.account);
		if (farm == null) {
			farm = new Farm();
			for (int i = 0; i < 3; ++i) {
				farm.plots.addElement(new Plot());
			}
			farm.plots.elementAt(0).crop = SEED;
			farm.plots.elementAt(0).planted -= RIPE * 1000L;
			farm.plots.elementAt(2).crop = SEED;
			// a new animal: one ailment, low health, two things ready
			Animal animal = new Animal();
			animal.id = farm.nextAnimal++;
			animal.ailing[0] = true;
			farm.animals.addElement(animal);
			for (int i = 0; i < UNITS.length; ++i) {
				farm.roster.put(UNITS[i][0], 2);
			}
			farms.put(s.account, farm);
		}
		return farm;
	}

	/** -1 10 (with first), or -3 25 (without): the yard, entered as a location is. */
	static void enterYard(StandInServer.Session s, boolean first) throws IOException {
		s.leaveRoom();
		s.pendingMap = 25;
		// right of the first plot of the field (BattleScreen.placeField), which a model facing
		// left, as a new one does, has in front of it
		s.x = 84;
		s.y = 60;
		if (first) {
			pending.addElement(s);
		}
		s.sendTiles();
	}

	/** After the yard's -1: the farm's cache head, once per -1 10. */
	static void sendHead(StandInServer.Session s) throws IOException {
		if (!pending.removeElement(s)) {
			return;
		}
		StandInServer.Packet reply = new StandInServer.Packet();
		reply.out.writeByte(1);
		reply.out.writeShort(1);
		reply.out.writeInt(1);
		reply.out.writeInt(1);
		s.send(-58, reply.bytes());
	}

	static void handle(StandInServer.Session s, byte kind, DataInputStream p) throws IOException {
		if (s.account == null) {
			return;
		}
		Farm farm = farm(s);
		StandInServer.Packet reply = new StandInServer.Packet();
		DataOutputStream out = reply.out;
		switch (kind) {
		case -3:
			if (p.readInt() == 25) {
				farm.onField = false;
				enterYard(s, false);
			}
			return;
		case 54: {
			short index = p.readShort();
			byte[] image = StandInServer.png(8 * 16, 16, new Color(150, 110, 60));
			out.writeShort(index);
			out.writeShort(1);
			out.writeInt(image.length);
			out.write(image);
			s.send(54, reply.bytes());
			return;
		}
		case 82: {
			short id = p.readShort();
			byte[] image = StandInServer.png(16, 16, new Color(200, 170, 90));
			out.writeShort(id);
			out.writeInt(image.length);
			out.write(image);
			s.send(82, reply.bytes());
			return;
		}
		case 55: {
			StandInServer.Packet set = new StandInServer.Packet();
			set.out.writeShort(8);
			for (int i = 0; i < 8; ++i) {
				set.out.writeShort(i);
				set.out.writeShort(0);
				set.out.writeByte(i * 16);
				set.out.writeByte(0);
				set.out.writeByte(16);
				set.out.writeByte(16);
			}
			s.sendBytes(55, set.bytes());
			return;
		}
		case 56: {
			StandInServer.Packet set = new StandInServer.Packet();
			set.out.writeShort(1); // items: the harvest (a plot's crop goes to reserve type 0)
			set.out.writeByte(0);
			set.out.writeUTF("Grain");
			set.out.writeByte(0);
			set.out.writeByte(0);
			set.out.writeShort(0);
			set.out.writeShort(1);
			set.out.writeShort(5);
			set.out.writeShort(0);
			set.out.writeShort(0);
			for (int i = 0; i < 8; ++i) {
				set.out.writeShort(i);
			}
			set.out.writeShort(0); // records
			set.out.writeShort(1); // the harvest's price in bonus
			set.out.writeShort(1); // animal types
			set.out.writeByte(ANIMAL);
			set.out.writeUTF("Hen");
			set.out.writeUTF("Lays eggs.");
			set.out.writeInt(ANIMAL_PRICE[0]);
			set.out.writeShort(ANIMAL_PRICE[1]);
			set.out.writeShort(ANIMAL_PRICE[0]);
			set.out.writeShort(1);
			for (int i = 0; i < 3; ++i) {
				set.out.writeShort(901 + i); // the stages' pictures
			}
			set.out.writeByte(1);
			set.out.write(new byte[3 * 12]);
			set.out.writeByte(0);
			set.out.writeShort(904);
			set.out.writeShort(1); // grown after a minute
			set.out.writeShort(0);
			set.out.writeByte(UNITS.length); // units
			for (int i = 0; i < UNITS.length; ++i) {
				set.out.writeShort(UNITS[i][0]);
				set.out.writeShort(i);
				set.out.writeByte(UNITS[i][1]);
				set.out.writeByte(UNITS[i][2]);
				set.out.writeUTF("Unit " + UNITS[i][0]);
				set.out.writeShort(UNITS[i][3]);
				set.out.writeShort(UNITS[i][4]);
			}
			set.out.writeByte(0); // disabled units
			set.out.writeByte(1); // specials: the seed
			set.out.writeShort(SEED);
			set.out.writeUTF("Wheat");
			set.out.writeShort(0);
			set.out.writeShort(SEED_PRICE[0]);
			set.out.writeShort(SEED_PRICE[1]);
			set.out.writeShort(RIPE / 60);
			set.out.writeShort(5);
			set.out.writeByte(0);
			for (int i = 0; i < 8; ++i) {
				set.out.writeShort(i);
			}
			set.out.writeShort(1); // recipes: 1, two of the harvest make a food
			set.out.writeShort(1);
			set.out.writeUTF("Feed");
			set.out.writeShort(1);
			set.out.writeShort(125);
			set.out.writeShort(1);
			set.out.writeShort(0);
			set.out.writeShort(2);
			s.sendBytes(56, set.bytes());
			return;
		}
		case 84:
			p.readByte();
			// fall through
		case 60:
			farm.onField = true;
			sendFarm(s, farm);
			return;
		case 64: {
			int owner = p.readInt();
			int index = p.readByte();
			byte seed = p.readByte();
			Plot plot = plot(s, farm, owner, index);
			if (plot == null) {
				return;
			}
			if (seed == -1) {
				plot.crop = -1;
				plot.moveCount = 0;
				return;
			}
			if (plot.crop != -1 || seed != SEED || farm.seeds <= 0) {
				s.notice(farm.seeds <= 0 ? "No seeds left." : "This plot cannot be planted.");
				return;
			}
			plot.crop = seed;
			plot.planted = System.currentTimeMillis();
			farm.seeds--;
			out.writeByte(index);
			out.writeShort(seed);
			s.send(64, reply.bytes());
			return;
		}
		case 65: {
			int owner = p.readInt();
			int target = p.readByte();
			short item = p.readShort();
			int[] unit = unit(item);
			if (unit != null && (unit[1] == 4 || unit[1] == 6)) {
				care(s, farm, owner, target, unit);
				return;
			}
			Plot plot = plot(s, farm, owner, target);
			if (plot != null && item == 100) {
				plot.reserved = false;
				sendFarm(s, farm);
			}
			return;
		}
		case 66: {
			int owner = p.readInt();
			int index = p.readByte();
			Plot plot = plot(s, farm, owner, index);
			if (plot == null) {
				return;
			}
			if (plot.crop == -1 || plot.counter() < RIPE || plot.moveCount == 100) {
				s.notice("Nothing to harvest here.");
				return;
			}
			plot.moveCount = 100;
			farm.crops += 3;
			out.writeByte(index);
			out.writeInt(3);
			s.send(66, reply.bytes());
			return;
		}
		case 69: {
			int owner = p.readInt();
			if (owner != s.account.id) {
				return;
			}
			if (s.account.money < PLOT_PRICE) {
				s.notice("Not enough money.");
				return;
			}
			s.account.money -= PLOT_PRICE;
			farm.plots.addElement(new Plot());
			sendFarm(s, farm);
			out.writeInt(owner);
			out.writeInt(s.account.money);
			out.writeUTF("A new plot.");
			s.send(69, reply.bytes());
			return;
		}
		case 72:
			if (p.readInt() == s.account.id) {
				farm.choice = p.readByte();
			}
			return;
		case 93: {
			int recipe = p.readByte();
			if (recipe == 0) {
				farm.recipe = 0;
			} else if (recipe != 1 || farm.recipe != 0 || farm.crops < 2) {
				s.notice("Cannot craft this now.");
				return;
			} else {
				farm.crops -= 2;
				farm.recipe = recipe;
				farm.craftDone = System.currentTimeMillis() + CRAFT * 1000L;
			}
			sendFarm(s, farm);
			return;
		}
		case 92:
			if (farm.recipe == 0 || System.currentTimeMillis() < farm.craftDone) {
				s.notice("Not ready.");
				return;
			}
			farm.recipe = 0;
			farm.roster.put(125, farm.roster.get(125) + 1);
			sendFarm(s, farm);
			return;
		case 91:
			// finish now, for one bonus
			if (p.readShort() != -1 || farm.recipe == 0 || !pay(s, new int[] {0, 1}, (byte) 2, 1)) {
				return;
			}
			farm.craftDone = 0;
			sendFarm(s, farm);
			return;
		case 63: {
			short type = p.readShort();
			if (type != ANIMAL || farm.eggs == 0) {
				s.notice("Nothing to sell.");
				return;
			}
			s.account.money += farm.eggs * EGG_PRICE;
			out.writeInt(farm.eggs);
			out.writeInt(s.account.money);
			out.writeShort(type);
			farm.eggs = 0;
			s.send(63, reply.bytes());
			return;
		}
		case 70:
		case 73: {
			Animal animal = p.readInt() == s.account.id ? animal(farm, p.readByte()) : null;
			if (animal == null) {
				return;
			}
			farm.animals.removeElement(animal);
			s.account.money += ANIMAL_PRICE[0] / 2;
			out.writeByte(animal.id);
			out.writeInt(s.account.money);
			s.send(kind, reply.bytes());
			return;
		}
		case 74: {
			Animal animal = p.readInt() == s.account.id ? animal(farm, p.readByte()) : null;
			if (animal == null) {
				return;
			}
			int amount = 0;
			for (int i = 0; i < farm.animals.size(); ++i) {
				amount += farm.animals.elementAt(i).ready;
				farm.animals.elementAt(i).ready = 0;
			}
			if (amount == 0) {
				s.notice("Nothing to collect.");
				return;
			}
			farm.eggs += amount;
			out.writeByte(animal.id);
			out.writeInt(amount);
			s.send(74, reply.bytes());
			return;
		}
		case 62: {
			short item = p.readShort();
			int count = p.readByte();
			byte currency = p.readByte();
			int[] unit = unit(item);
			int[] price = item == SEED ? SEED_PRICE : unit == null ? null : new int[] {unit[3], unit[4]};
			if (price == null || count <= 0 || !pay(s, price, currency, count)) {
				return;
			}
			if (item == SEED) {
				farm.seeds += count;
			} else {
				farm.roster.put((int) item, farm.roster.get((int) item) + count);
			}
			out.writeShort(item);
			out.writeInt(count);
			out.writeInt(currency == 2 ? s.account.bonus : s.account.money);
			out.writeByte(currency);
			s.send(62, reply.bytes());
			return;
		}
		case 71: {
			byte type = p.readByte();
			byte currency = p.readByte();
			if (type != ANIMAL || !pay(s, ANIMAL_PRICE, currency, 1)) {
				return;
			}
			Animal animal = new Animal();
			animal.id = farm.nextAnimal++;
			animal.health = 100;
			animal.ready = 0;
			animal.age = 0;
			farm.animals.addElement(animal);
			out.writeShort(type);
			out.writeInt(1);
			out.writeInt(currency == 2 ? s.account.bonus : s.account.money);
			out.writeByte(currency);
			s.send(71, reply.bytes());
			if (farm.onField) {
				sendFarm(s, farm);
			}
			return;
		}
		default:
		}
	}

	/** 65 on an animal: the unit cures an ailment (121 the second, 123 the first) or heals (124). */
	static void care(StandInServer.Session s, Farm farm, int owner, int target, int[] unit) throws IOException {
		Animal animal = owner == s.account.id ? animal(farm, target) : null;
		Integer left = farm.roster.get(unit[0]);
		if (animal == null || left == null || left <= 0) {
			s.notice("Nothing to use.");
			return;
		}
		farm.roster.put(unit[0], left - 1);
		if (unit[0] == 122) {
			animal.health = 100;
		} else {
			animal.ailing[unit[0] == 121 ? 1 : 0] = false;
		}
		StandInServer.Packet reply = new StandInServer.Packet();
		reply.out.writeByte(animal.id);
		reply.out.writeByte(animal.health);
		reply.out.writeBoolean(animal.ailing[0]);
		reply.out.writeBoolean(animal.ailing[1]);
		reply.out.writeBoolean(animal.hungry);
		s.send(65, reply.bytes());
	}

	/** Takes price[currency - 1] * count from the money (1) or the bonus (2), or refuses. */
	static boolean pay(StandInServer.Session s, int[] price, byte currency, int count) throws IOException {
		if (currency != 1 && currency != 2) {
			return false;
		}
		int cost = price[currency - 1] * count;
		if ((currency == 1 ? s.account.money : s.account.bonus) < cost) {
			s.notice(currency == 1 ? "Not enough money." : "Not enough bonus.");
			return false;
		}
		if (currency == 1) {
			s.account.money -= cost;
		} else {
			s.account.bonus -= cost;
		}
		return true;
	}

	static int[] unit(int id) {
		for (int i = 0; i < UNITS.length; ++i) {
			if (UNITS[i][0] == id) {
				return UNITS[i];
			}
		}
		return null;
	}

	static Animal animal(Farm farm, int id) {
		for (int i = 0; i < farm.animals.size(); ++i) {
			if (farm.animals.elementAt(i).id == id) {
				return farm.animals.elementAt(i);
			}
		}
		return null;
	}

	/** The owner's plot, or null for another farm or no such plot. */
	static Plot plot(StandInServer.Session s, Farm farm, int owner, int index) {
		if (owner != s.account.id || index < 0 || index >= farm.plots.size()) {
			return null;
		}
		return farm.plots.elementAt(index);
	}


	/** 84: the farm of the session's account. */
	static void sendFarm(StandInServer.Session s, Farm farm) throws IOException {
		StandInServer.Packet reply = new StandInServer.Packet();
		DataOutputStream out = reply.out;
		out.writeInt(s.account.id);
		out.writeByte(0);
		out.writeByte(0);
		out.writeShort(farm.recipe);
		out.writeInt(farm.recipe == 0 ? 0 : (int) Math.max(0, (farm.craftDone - System.currentTimeMillis() + 999) / 1000));
		if (farm.seeds > 0) { // units: the seeds
			out.writeByte(1);
			out.writeShort(SEED);
			out.writeInt(farm.seeds);
		} else {
			out.writeByte(0);
		}
		if (farm.eggs > 0) { // spoils: the eggs
			out.writeByte(1);
			out.writeShort(ANIMAL);
			out.writeInt(farm.eggs);
		} else {
			out.writeByte(0);
		}
		out.writeByte(farm.roster.size()); // roster: the units
		for (int i = 0; i < UNITS.length; ++i) {
			out.writeShort(UNITS[i][0]);
			out.writeInt(farm.roster.get(UNITS[i][0]));
		}
		if (farm.crops > 0) { // reserves: the harvest
			out.writeByte(1);
			out.writeShort(0);
			out.writeInt(farm.crops);
		} else {
			out.writeByte(0);
		}
		out.writeByte(0);
		out.writeBoolean(false);
		out.writeByte(farm.plots.size());
		for (int i = 0; i < farm.plots.size(); ++i) {
			Plot plot = farm.plots.elementAt(i);
			out.writeByte(1);
			out.writeShort(plot.crop);
			out.writeInt(plot.counter());
			out.writeByte(plot.moveCount);
			out.writeBoolean(plot.reserved);
			out.writeByte(100);
			out.writeBoolean(false);
			out.writeBoolean(false);
		}
		out.writeByte(farm.animals.size());
		for (int i = 0; i < farm.animals.size(); ++i) {
			Animal animal = farm.animals.elementAt(i);
			out.writeByte(animal.id);
			out.writeShort(ANIMAL);
			out.writeInt(animal.age);
			out.writeByte(animal.health);
			out.writeByte(animal.ready);
			out.writeBoolean(animal.ailing[0]);
			out.writeBoolean(animal.ailing[1]);
			out.writeBoolean(animal.hungry);
		}
		out.writeShort(0);
		out.writeShort(0);
		out.writeShort(0);
		out.writeShort(0);
		out.writeInt(0);
		s.send(84, reply.bytes());
	}
}
