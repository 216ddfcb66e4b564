package server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import server.StandInServer.Packet;
import server.StandInServer.Session;

/**
 * The stand-in's side of the world on a location (StandInServer.handle calls it). Layouts as the
 * client reads them (PacketDispatcher, PacketHandler.readUnit).
 *
 * Kinds answered (client request -> reply):
 * -9 action on a unit (int id, byte action) -> -32 (sender id, unit id, the action as the type,
 *                                        "", duration 100) to the sender and, when the unit is a
 *                                        player in the room, to that player
 * -102 about a unit (int id)           -> -35 (the unit as readUnit reads it, UTF text)
 * -12 info on a unit (int id)          -> a player in the room: EconomyPlay's stats; an NPC: -12 (id;
 *                                        stats: type 0, level 1, health 100, energy 100, attack and
 *                                        defense 10, speed 1; no partner; action -1, "")
 * -21 own state or animation (byte)    -> 57 (sender id, the byte) to the others in the room
 * -1 9 without a -92 within 300 ms     -> -20 of the location entered last, the farm's yard
 *                                        aside (0 at first), as -92 would answer
 * -50 NPC set                          -> one entry for each of StandInServer.NPCS, then HomePlay.OBJECTS
 * Location 0 holds the NPCs of StandInServer.NPCS (ids 2000000001 + 10 * index, above
 * 2000000000: the client takes a unit above it for an NPC, e.g. for the location menu's saved list) in its units.
 */
final class WorldPlay {
	static final int NPC_ID = 2000000001;

	private WorldPlay() {
	}

	static void handle(Session s, byte kind, DataInputStream p) throws IOException {
		if (s.account == null) {
			return;
		}
		Packet reply = new Packet();
		switch (kind) {
		case -9: {
			int id = p.readInt();
			byte action = p.readByte();
			reply.out.writeInt(s.account.id);
			reply.out.writeInt(id);
			reply.out.writeInt(action & 255);
			reply.out.writeUTF("");
			reply.out.writeInt(100);
			byte[] bytes = reply.bytes();
			s.send(-32, bytes);
			Session other = player(s, id);
			if (other != null && other != s) {
				other.send(-32, bytes);
			}
			return;
		}
		case -102: {
			int id = p.readInt();
			if (!writeUnit(s, reply.out, id)) {
				return;
			}
			reply.out.writeUTF(id >= NPC_ID ? StandInServer.NPCS[(id - NPC_ID) / 10] + " is here to help." : "");
			s.send(-35, reply.bytes());
			return;
		}
		case -12: {
			int id = p.readInt();
			Session other = player(s, id);
			if (other != null || npc(id) != -1) {
				EconomyPlay.stats(s, id, other == null ? null : other.account);
			}
			return;
		}
		case -21: {
			byte value = p.readByte();
			if (s.room == -1) {
				return;
			}
			reply.out.writeInt(s.account.id);
			reply.out.writeByte(value);
			s.toOthers(57, reply.bytes());
			return;
		}
		default:
		}
	}

	/** A -1 9 that no -92 follows goes back to the location entered last (not the farm's yard). */
	static void goBackUnlessChosen(final Session s) {
		Thread thread = new Thread() {
			public void run() {
				try {
					Thread.sleep(300);
					synchronized (s.server) {
						if (s.going) {
							s.going = false;
							s.pendingMap = s.lastMap;
							s.sendTiles();
						}
					}
				} catch (Exception e) {
				}
			}
		};
		thread.setDaemon(true);
		thread.start();
	}

	/** -50: the NPC set as GameDataStore.parseNpcs reads it. */
	static void sendNpcSet(Session s) throws IOException {
		Packet set = new Packet();
		set.out.writeShort(StandInServer.NPCS.length + HomePlay.OBJECTS.length);
		for (int i = 0; i < StandInServer.NPCS.length; ++i) {
			set.out.writeShort(i);
			set.out.writeUTF(StandInServer.NPCS[i]);
			set.out.writeUTF("");
			set.out.writeShort(x(i));
			set.out.writeShort(y(i));
			set.out.writeByte(0);
			set.out.writeByte(0);
			set.out.writeShort(32767);
			set.out.writeShort(0);
			set.out.writeByte(0);
			set.out.writeByte(0);
		}
		HomePlay.writeObjects(set.out);
		s.sendBytes(-50, set.bytes());
	}

	/**
	 * NPC index as a unit of location 0: its name, every look of the stand-in but the race crowd's
	 * (category 40, which GameModel.paint draws as the unit's icon object), a place in row 5.
	 */
	static void writeNpc(DataOutputStream out, int i) throws IOException {
		out.writeInt(NPC_ID + 10 * i);
		out.writeUTF(StandInServer.NPCS[i]);
		out.writeByte(StandInServer.LOOKS.length - 1);
		for (int k = 0; k < StandInServer.LOOKS.length; ++k) {
			if (StandInServer.LOOKS[k][1] != 40) {
				out.writeShort(StandInServer.LOOKS[k][0]);
			}
		}
		out.writeShort(x(i));
		out.writeShort(y(i));
		out.writeByte(0);
		out.writeByte(0);
		out.writeShort(0);
		out.writeShort(0);
	}

	static int x(int i) {
		return (3 + 2 * i) * StandInServer.TILE + StandInServer.TILE / 2;
	}

	static int y(int i) {
		return 5 * StandInServer.TILE + StandInServer.TILE / 2;
	}

	/** The unit with the id in the sender's room, written as readUnit reads it; false if none. */
	static boolean writeUnit(Session s, DataOutputStream out, int id) throws IOException {
		Session other = player(s, id);
		if (other != null) {
			other.writeUnit(out);
			return true;
		}
		int i = npc(id);
		if (i == -1 || s.room != 0) {
			return false;
		}
		writeNpc(out, i);
		return true;
	}

	/** The player with the id in the sender's room (the sender too), or null. */
	static Session player(Session s, int id) {
		for (int i = 0; i < s.server.sessions.size(); ++i) {
			Session other = (Session) s.server.sessions.elementAt(i);
			if (other.account != null && other.account.id == id && other.room == s.room) {
				return other;
			}
		}
		return null;
	}

	/** The index in StandInServer.NPCS of an NPC id, or -1. */
	static int npc(int id) {
		int i = (id - NPC_ID) / 10;
		return id >= NPC_ID && (id - NPC_ID) % 10 == 0 && i < StandInServer.NPCS.length ? i : -1;
	}
}
