package server;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The stand-in's social side: the NPCs 2000000011-20, messages, private lines, the player list
 * with friends, followers, rewards, the item grid, the server list and the music prompt.
 * Layouts as PacketDispatcher and PacketHandler read them. Kinds answered:
 * -61 id of an NPC 2000000011-20, or -6 a line to it -> -31 choices (dialog 1, the NPC id,
 *                                        title, 5 options)
 * -4 choice (dialog, NPC id, index)   -> by index: 0 -49 message rows (a command row, a link row
 *                                        and a paid SMS row), 1 -34 item grid of the catalog
 *                                        codes, 2 -91 server list (one entry per location),
 *                                        3 -84 music prompt (song, id), 4 a follower for the
 *                                        player (level 1): -26 and -28 to everyone in the location
 * -49 command of a message row (type) -> -100 notice naming the command
 * -3 pick from the item grid (map, index) -> 88 reward panel for the player: level, picks so
 *                                        far, money won (added to the account), icon -1 (no item
 *                                        is won; ResultPanel draws only simple objects)
 * -91 body of a server list entry     -> -100 notice naming it
 * -76 text of a list entry (its change marker cut off) -> -100 notice naming it
 * -56 list form (name, two fields)    -> -100 notice naming the three
 * -51 sound (id)                      -> -51 (id, a short WAV tone whose pitch follows the id)
 * -18 player list                     -> -18 (int length + the list: the other players online,
 *                                        friends marked, options 1 add friend, 2 remove friend)
 * -81 list option (list, flag, index, code) -> code 1/2 adds/removes the player at index as a
 *                                        friend, then -18 again
 * -11 friend request (id)             -> no answer (the client shows its own notice); the player
 *                                        becomes the sender's friend, marked in the next -18
 * -59 list (id, type, amount)         -> -59 (int length + a list of rows, list id = id, flag =
 *                                        type, one row: short amount, UTF "Type " + type, UTF
 *                                        "Amount " + amount; no options)
 * -6 line to a player (id, text)      -> -6 (sender id, sender name, text) to that player
 * -16 follower command (level)        -> -28 (follower id, level + 1) to everyone in the location
 * entering a location                 -> -26 and -28 of each follower of the players there to the
 *                                        newcomer, and the newcomer's to everyone there
 */
final class SocialPlay {
	static final int FIRST_NPC = WorldPlay.NPC_ID + 10;
	static final int FOLLOWER = 1000000;
	static final Hashtable<StandInServer.Account, Vector<Integer>> friends = new Hashtable<StandInServer.Account, Vector<Integer>>();
	static final Hashtable<StandInServer.Account, Integer> followerLevel = new Hashtable<StandInServer.Account, Integer>();
	static final Hashtable<StandInServer.Account, Integer> picks = new Hashtable<StandInServer.Account, Integer>();

	private SocialPlay() {
	}

	static boolean isNpc(int id) {
		return id >= FIRST_NPC && id < FIRST_NPC + 10;
	}

	static void talk(StandInServer.Session s, int npc) throws IOException {
		if (s.account == null) {
			return;
		}
		StandInServer.Packet reply = new StandInServer.Packet();
		reply.out.writeInt(1);
		reply.out.writeInt(npc);
		reply.out.writeUTF("Hello " + s.account.name + ", what would you like?");
		String[] options = { "Messages", "Pick an item", "Server list", "Music", "A follower" };
		reply.out.writeByte(options.length);
		for (int i = 0; i < options.length; ++i) {
			reply.out.writeUTF(options[i]);
		}
		s.send(-31, reply.bytes());
	}

	/** -4: the dialog choice (int dialog, int npc, int index). */
	static void choose(StandInServer.Session s, DataInputStream p) throws IOException {
		p.readInt();
		int npc = p.readInt();
		int choice = p.readInt();
		if (s.account == null || !isNpc(npc)) {
			return;
		}
		StandInServer.Packet reply = new StandInServer.Packet();
		if (choice == 0) {
			reply.out.writeByte(3);
			row(reply.out, "Claim your gift", 1, "", 0);
			row(reply.out, "http://" + s.socket.getLocalAddress().getHostAddress() + ":" + s.socket.getLocalPort() + "/news", -1, "", 0);
			row(reply.out, "", -1, "sms://" + (npc - FIRST_NPC + 1000), 100);
			s.send(-49, reply.bytes());
		} else if (choice == 1) {
			reply.out.writeByte(StandInServer.PRICES.length);
			for (int i = 0; i < StandInServer.PRICES.length; ++i) {
				reply.out.writeInt(StandInServer.PRICES[i][0]);
			}
			s.send(-34, reply.bytes());
		} else if (choice == 2) {
			reply.out.writeByte(3);
			for (int i = 0; i < 3; ++i) {
				reply.out.writeUTF("Location " + i);
				reply.out.writeUTF("location " + i);
			}
			s.send(-91, reply.bytes());
		} else if (choice == 3) {
			reply.out.writeUTF("Song of NPC " + (npc - FIRST_NPC));
			reply.out.writeByte(npc - FIRST_NPC + 1);
			s.send(-84, reply.bytes());
		} else if (choice == 4 && s.room != -1 && !followerLevel.containsKey(s.account)) {
			followerLevel.put(s.account, 1);
			showFollower(s);
		}
	}

	static void row(DataOutputStream out, String text, int type, String url, int value) throws IOException {
		out.writeUTF(text);
		out.writeByte(type);
		out.writeUTF(url);
		out.writeInt(value);
	}

	/** -3: the pick from the item grid (int map, int index) gives the reward panel (88). */
	static void pick(StandInServer.Session s, DataInputStream p) throws IOException {
		p.readInt();
		int index = p.readInt();
		if (s.account == null || index < 0 || index >= StandInServer.PRICES.length) {
			return;
		}
		int count = picks.containsKey(s.account) ? picks.get(s.account) + 1 : 1;
		picks.put(s.account, count);
		int money = 10 * (index + 1);
		s.account.money += money;
		StandInServer.Packet reply = new StandInServer.Packet();
		reply.out.writeInt(s.account.id);
		reply.out.writeByte(1);
		reply.out.writeByte(count);
		reply.out.writeInt(money);
		reply.out.writeShort(-1);
		s.send(88, reply.bytes());
	}

	/** -51: the sound asked for (byte id): id, then a WAV file of a short tone. */
	static void sound(StandInServer.Session s, DataInputStream p) throws IOException {
		byte id = p.readByte();
		ByteArrayOutputStream wav = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(wav);
		int rate = 8000;
		int samples = rate / 4;
		out.writeBytes("RIFF");
		out.writeInt(Integer.reverseBytes(36 + samples));
		out.writeBytes("WAVEfmt ");
		out.writeInt(Integer.reverseBytes(16));
		out.writeShort(Short.reverseBytes((short) 1));
		out.writeShort(Short.reverseBytes((short) 1));
		out.writeInt(Integer.reverseBytes(rate));
		out.writeInt(Integer.reverseBytes(rate));
		out.writeShort(Short.reverseBytes((short) 1));
		out.writeShort(Short.reverseBytes((short) 8));
		out.writeBytes("data");
		out.writeInt(Integer.reverseBytes(samples));
		for (int i = 0; i < samples; ++i) {
			out.writeByte((int) (128 + 60 * Math.sin(2 * Math.PI * (220 + 110 * (id & 7)) * i / rate)));
		}
		StandInServer.Packet reply = new StandInServer.Packet();
		reply.out.writeByte(id);
		reply.out.writeInt(wav.size());
		reply.out.write(wav.toByteArray());
		s.send(-51, reply.bytes());
	}

	static Vector<Integer> friendsOf(StandInServer.Account account) {
		Vector<Integer> list = friends.get(account);
		if (list == null) {
			friends.put(account, list = new Vector<Integer>());
		}
		return list;
	}

	/** The other players online, in the order the list shows them. */
	static Vector<StandInServer.Session> others(StandInServer.Session s) {
		Vector<StandInServer.Session> list = new Vector<StandInServer.Session>();
		for (int i = 0; i < s.server.sessions.size(); ++i) {
			StandInServer.Session other = s.server.sessions.elementAt(i);
			if (other != s && other.account != null) {
				list.addElement(other);
			}
		}
		return list;
	}

	/** -18: the player list as ItemListScreen.parseData reads it under its cache key. */
	static void players(StandInServer.Session s) throws IOException {
		if (s.account == null) {
			return;
		}
		Vector<StandInServer.Session> others = others(s);
		StandInServer.Packet list = new StandInServer.Packet();
		list.out.writeUTF("Players");
		list.out.writeInt(1);
		list.out.writeByte(1);
		list.out.writeByte(0);
		list.out.writeShort(others.size());
		for (int i = 0; i < others.size(); ++i) {
			StandInServer.Account account = others.elementAt(i).account;
			list.out.writeByte(account.looks.length);
			for (int k = 0; k < account.looks.length; ++k) {
				list.out.writeShort(account.looks[k]);
			}
			list.out.writeInt(account.id);
			list.out.writeShort(-1);
			list.out.writeShort(-1);
			list.out.writeShort(-1);
			list.out.writeUTF(account.name);
			int room = others.elementAt(i).room;
			list.out.writeUTF((friendsOf(s.account).contains(account.id) ? "Friend, " : "")
					+ (room == -1 ? "on the world map" : "in location " + room));
		}
		list.out.writeByte(2);
		list.out.writeByte(1);
		list.out.writeUTF("Add friend");
		list.out.writeByte(2);
		list.out.writeUTF("Remove friend");
		s.sendBytes(-18, list.bytes());
	}

	/** -59: the list asked for (int id, byte type, byte amount), one row naming the request. */
	static void list(StandInServer.Session s, DataInputStream p) throws IOException {
		int id = p.readInt();
		byte type = p.readByte();
		byte amount = p.readByte();
		StandInServer.Packet list = new StandInServer.Packet();
		list.out.writeUTF("List " + id);
		list.out.writeInt(id);
		list.out.writeByte(0);
		list.out.writeByte(type);
		list.out.writeShort(1);
		list.out.writeShort(amount);
		list.out.writeUTF("Type " + type);
		list.out.writeUTF("Amount " + amount);
		list.out.writeByte(0);
		s.sendBytes(-59, list.bytes());
	}

	/** -81: a list option (int list, byte flag, short index, byte code). */
	static void listOption(StandInServer.Session s, DataInputStream p) throws IOException {
		p.readInt();
		p.readByte();
		int index = p.readShort();
		byte code = p.readByte();
		if (s.account == null) {
			return;
		}
		Vector<StandInServer.Session> others = others(s);
		if (index >= 0 && index < others.size()) {
			Integer id = others.elementAt(index).account.id;
			friendsOf(s.account).removeElement(id);
			if (code == 1) {
				friendsOf(s.account).addElement(id);
			}
		}
		players(s);
	}

	/** -11: the unit grid's friend request; the client has no reader for a request passed on. */
	static void befriend(StandInServer.Session s, int id) {
		if (s.account != null && !friendsOf(s.account).contains(id)) {
			friendsOf(s.account).addElement(id);
		}
	}

	/** -6: a private line to a player, which the sender has already shown; an NPC answers with its choices. */
	static void privateLine(StandInServer.Session s, int target, String text) throws IOException {
		if (isNpc(target)) {
			talk(s, target);
			return;
		}
		StandInServer.Packet reply = new StandInServer.Packet();
		reply.out.writeInt(s.account.id);
		reply.out.writeUTF(s.account.name);
		reply.out.writeUTF(text);
		for (int i = 0; i < s.server.sessions.size(); ++i) {
			StandInServer.Session other = s.server.sessions.elementAt(i);
			if (other.account != null && other.account.id == target) {
				other.send(-6, reply.bytes());
			}
		}
	}

	/** -26 and -28 for one player's follower, walking beside the player. */
	static byte[][] follower(StandInServer.Session owner) throws IOException {
		StandInServer.Packet appear = new StandInServer.Packet();
		appear.out.writeByte(1);
		appear.out.writeInt(owner.account.id);
		appear.out.writeShort(owner.account.looks.length > 0 ? owner.account.looks[0] : StandInServer.LOOKS[0][0]);
		appear.out.writeInt(FOLLOWER + owner.account.id);
		appear.out.writeShort(owner.x + StandInServer.TILE);
		appear.out.writeShort(owner.y);
		StandInServer.Packet status = new StandInServer.Packet();
		status.out.writeInt(FOLLOWER + owner.account.id);
		status.out.writeInt(followerLevel.get(owner.account));
		return new byte[][] { appear.bytes(), status.bytes() };
	}

	/** After the newcomer's -1: the followers of the players there, and the newcomer's to all there. */
	static void followers(StandInServer.Session s) throws IOException {
		for (int i = 0; i < s.server.sessions.size(); ++i) {
			StandInServer.Session other = s.server.sessions.elementAt(i);
			if (other != s && other.account != null && other.room == s.room && followerLevel.containsKey(other.account)) {
				byte[][] theirs = follower(other);
				s.send(-26, theirs[0]);
				s.send(-28, theirs[1]);
			}
		}
		if (followerLevel.containsKey(s.account)) {
			showFollower(s);
		}
	}

	/** The player's follower (-26, -28) to the player and everyone in the location. */
	static void showFollower(StandInServer.Session s) throws IOException {
		byte[][] own = follower(s);
		s.send(-26, own[0]);
		s.send(-28, own[1]);
		s.toOthers(-26, own[0]);
		s.toOthers(-28, own[1]);
	}

	/** -16: the follower command (byte level) raises the follower's level. */
	static void command(StandInServer.Session s, DataInputStream p) throws IOException {
		int level = p.readByte() + 1;
		if (s.account == null || s.room == -1 || !followerLevel.containsKey(s.account)) {
			return;
		}
		followerLevel.put(s.account, level);
		byte[] status = follower(s)[1];
		s.send(-28, status);
		s.toOthers(-28, status);
	}

	/**
	 * A notice for -49 (a message row's command type), -91 (a server list entry's body), -76 (an
	 * entry's changed text) and -56 (a list form: name and its two fields).
	 */
	static void notice(StandInServer.Session s, byte kind, DataInputStream p) throws IOException {
		if (kind == -49) {
			s.notice("Command " + p.readByte() + " done.");
		} else if (kind == -56) {
			s.notice(p.readUTF() + ": " + p.readUTF() + ", " + p.readUTF() + " sent.");
		} else {
			s.notice((kind == -91 ? "You chose " : "Changed to ") + p.readUTF() + ".");
		}
	}
}
