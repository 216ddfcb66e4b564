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
 * 56 items                          -> 56: one seed (a special item: id 1, growing 1 minute a stage
 *                                      table of sectors 0-7)
 * 60 cache done / 84 farm (re)load  -> 84 the farm: the seeds, the plots, no animals
 * 64 plant (owner, plot, seed)      -> 64 (plot, seed) when the plot is empty and a seed is left,
 *                                      else -100; seed -1 clears the plot (no answer)
 * 65 plot (owner, plot, item)       -> item 100 ends the plot's reservation; 84 the farm
 * 66 harvest (owner, plot)          -> 66 (plot, amount 3) when the plot is ripe, else -100
 * 69 buy the next plot (owner)      -> 84 the farm with one more plot and 69 (owner, money left,
 *                                      text) when the money covers PLOT_PRICE, else -100
 * 72 choice (owner, 1 or 2)         -> kept; the client asks 84 next
 */
final class FarmPlay {
	static final int PLOT_PRICE = 600;
	static final short SEED = 1;
	/** Seconds a seed grows (the item's duration, in minutes, times 60): a plot is ripe at this counter. */
	static final int RIPE = 60;

	/** One plot: crop (-1 none), growth counter, reserved, harvested (moveCount 100). */
	static final class Plot {
		short crop = -1;
		int counter;
		boolean reserved;
		int moveCount;
	}

	static final class Farm {
		Vector<Plot> plots = new Vector<Plot>();
		int seeds = 5;
		int choice;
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
			farm.plots.elementAt(0).counter = RIPE;
			farm.plots.elementAt(2).crop = SEED;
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
			sendBytes(s, 55, set.bytes());
			return;
		}
		case 56: {
			StandInServer.Packet set = new StandInServer.Packet();
			set.out.writeShort(0); // items
			set.out.writeShort(0); // records
			set.out.writeShort(0); // animal types
			set.out.writeByte(0); // units
			set.out.writeByte(0); // disabled units
			set.out.writeByte(1); // specials: the seed
			set.out.writeShort(SEED);
			set.out.writeUTF("Wheat");
			set.out.writeShort(0);
			set.out.writeShort(10);
			set.out.writeShort(0);
			set.out.writeShort(RIPE / 60);
			set.out.writeShort(5);
			set.out.writeByte(0);
			for (int i = 0; i < 8; ++i) {
				set.out.writeShort(i);
			}
			set.out.writeShort(0); // recipes
			sendBytes(s, 56, set.bytes());
			return;
		}
		case 84:
			p.readByte();
			// fall through
		case 60:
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
				plot.counter = 0;
				plot.moveCount = 0;
				return;
			}
			if (plot.crop != -1 || seed != SEED || farm.seeds <= 0) {
				s.notice(farm.seeds <= 0 ? "No seeds left." : "This plot cannot be planted.");
				return;
			}
			plot.crop = seed;
			plot.counter = 0;
			farm.seeds--;
			out.writeByte(index);
			out.writeShort(seed);
			s.send(64, reply.bytes());
			return;
		}
		case 65: {
			int owner = p.readInt();
			Plot plot = plot(s, farm, owner, p.readByte());
			if (plot != null && p.readShort() == 100) {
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
			if (plot.crop == -1 || plot.counter < RIPE || plot.moveCount == 100) {
				s.notice("Nothing to harvest here.");
				return;
			}
			plot.moveCount = 100;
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
		default:
		}
	}

	/** The owner's plot, or null for another farm or no such plot. */
	static Plot plot(StandInServer.Session s, Farm farm, int owner, int index) {
		if (owner != s.account.id || index < 0 || index >= farm.plots.size()) {
			return null;
		}
		return farm.plots.elementAt(index);
	}

	static void sendBytes(StandInServer.Session s, int kind, byte[] bytes) throws IOException {
		StandInServer.Packet reply = new StandInServer.Packet();
		reply.out.writeInt(bytes.length);
		reply.out.write(bytes);
		s.send(kind, reply.bytes());
	}

	/** 84: the farm of the session's account. */
	static void sendFarm(StandInServer.Session s, Farm farm) throws IOException {
		StandInServer.Packet reply = new StandInServer.Packet();
		DataOutputStream out = reply.out;
		out.writeInt(s.account.id);
		out.writeByte(0);
		out.writeByte(0);
		out.writeShort(0);
		out.writeInt(0);
		if (farm.seeds > 0) { // units: the seeds
			out.writeByte(1);
			out.writeShort(SEED);
			out.writeInt(farm.seeds);
		} else {
			out.writeByte(0);
		}
		out.writeByte(0); // spoils
		out.writeByte(0); // roster
		out.writeByte(0); // reserves
		out.writeByte(0);
		out.writeBoolean(false);
		out.writeByte(farm.plots.size());
		for (int i = 0; i < farm.plots.size(); ++i) {
			Plot plot = farm.plots.elementAt(i);
			out.writeByte(1);
			out.writeShort(plot.crop);
			out.writeInt(plot.counter);
			out.writeByte(plot.moveCount);
			out.writeBoolean(plot.reserved);
			out.writeByte(100);
			out.writeBoolean(false);
			out.writeBoolean(false);
		}
		out.writeByte(0); // animals
		out.writeShort(0);
		out.writeShort(0);
		out.writeShort(0);
		out.writeShort(0);
		out.writeInt(0);
		s.send(84, reply.bytes());
	}
}
