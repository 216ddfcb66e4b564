package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The tile game (the lobby's game 7) on the stand-in, as GamePacketHandler and TileBoardScreen read
 * it; TablePlay hands a tile table's start and moves here. A tile is a byte 0-51, rank tile / 4, suit
 * tile % 4; a meld is three or more of one suit in a row of ranks (run) or of one rank (set). Each
 * player keeps a pile of discards; the one whose pile holds 3 lays down its melds (65) before its
 * last discard, and the round ends when every pile holds 4. All kinds after hdr (byte room, byte table).
 *
 * 16 the owner's ready, two or more seated -> 20 to each (byte time limit, 9 tiles, int first: the
 *                               owner, int marker: the owner), then 63 (the owner's tenth tile)
 * 63 (pass: no take)          -> 63 byte tile drawn, to the player
 * 64 5 bytes tiles (-1 none), byte type: takes the last discard into a meld of them -> 64 (int
 *                               marker, true, byte tiles, byte top of the discarder's pile) to the
 *                               table; a wrong meld or a fourth take -> 64 (int, false, byte) to the player
 * 21 byte tile (discard)      -> 21 (int next mover, int discarder, byte tile, byte pile index) and
 *                               49 (int next mover, int marker: the discarder) to the table; a tile not
 *                               held or not after a draw -> 21 (int, int, byte -1) to the player
 * 65 melds, -1 between        -> 65 (int id, true, boolean all melded, 4 ints: each seat's points
 *                               left, the melds -1 between) to the table; all melded (one tile or none
 *                               left) ends the round: 69 (int winner, 4 ints: money won or lost);
 *                               a wrong meld -> 65 (int id, false, false) to the player
 * 67 own meld + the drawn tile -> 67 (true, byte tile) to the table, else 67 false to the player
 * 68 byte taken tile, its group -> 68 byte 0 (the group is still a meld with it) or 1, to the player
 * Every pile at 4 (or no tile left to draw) -> 51 (4 ints money won or lost, 4 ints points left
 *                               (-1 empty seat), each seat's tiles left, -1 between) to the table:
 *                               the fewest points win the table's stake from each other player
 * A player who joins a table in play watches: 62 (byte time limit, int mover, int discarder,
 *                               int marker, 4 x 3 taken tiles -1 ended, the piles -1 between)
 * A player who leaves a round: 70 (int id) to the one left, which wins
 */
final class TilePlay {
	static final Hashtable<TablePlay.Table, Round> ROUNDS = new Hashtable<TablePlay.Table, Round>();

	static final class Round {
		Vector<Byte> deck = new Vector<Byte>();
		Vector<Byte>[] hands;
		Vector<Byte>[] piles;
		Vector<Byte>[] melds;
		Vector<Byte>[] taken;
		boolean drawn;
		int discard = -1;
		int discarder = -1;
		int marker;
		int left = -1;
	}

	@SuppressWarnings("unchecked")
	static void start(TablePlay.Table table) throws IOException {
		Round round = new Round();
		ROUNDS.put(table, round);
		table.playing = true;
		for (int i = 0; i < 52; ++i) {
			round.deck.insertElementAt((byte) i, TablePlay.RANDOM.nextInt(i + 1));
		}
		int n = table.seats.length;
		round.hands = new Vector[n];
		round.piles = new Vector[n];
		round.melds = new Vector[n];
		round.taken = new Vector[n];
		table.turn = round.marker = table.owner;
		for (int i = 0; i < n; ++i) {
			if (table.seats[i] != null) {
				round.hands[i] = new Vector<Byte>();
				round.piles[i] = new Vector<Byte>();
				round.melds[i] = new Vector<Byte>();
				round.taken[i] = new Vector<Byte>();
				StandInServer.Packet deal = new StandInServer.Packet();
				TablePlay.header(table, deal);
				deal.out.writeByte(TablePlay.TIME_LIMIT);
				for (int k = 0; k < 9; ++k) {
					round.hands[i].addElement(round.deck.remove(0));
					deal.out.writeByte(round.hands[i].lastElement());
				}
				deal.out.writeInt(table.turn);
				deal.out.writeInt(round.marker);
				table.seats[i].send(20, deal.bytes());
			}
		}
		draw(table, round, seat(table, table.turn));
	}

	static int seat(TablePlay.Table table, int id) {
		for (int i = 0; i < table.seats.length; ++i) {
			if (table.seats[i] != null && table.seats[i].account.id == id) {
				return i;
			}
		}
		return -1;
	}

	static void draw(TablePlay.Table table, Round round, int seat) throws IOException {
		if (round.deck.isEmpty()) {
			results(table, round);
			return;
		}
		round.drawn = true;
		round.hands[seat].addElement(round.deck.remove(0));
		StandInServer.Packet tile = new StandInServer.Packet();
		TablePlay.header(table, tile);
		tile.out.writeByte(round.hands[seat].lastElement());
		table.seats[seat].send(63, tile.bytes());
	}

	/** A move at a tile table (hdr first); only the mover's are played. */
	static void play(StandInServer.Session s, TablePlay.Table table, int kind, DataInputStream p) throws IOException {
		Round round = ROUNDS.get(table);
		int seat = seat(table, s.account.id);
		p.readByte();
		p.readByte();
		if (round == null || seat == -1 || round.hands[seat] == null) {
			return;
		}
		byte[] data = new byte[p.available()];
		p.readFully(data);
		StandInServer.Packet reply = new StandInServer.Packet();
		TablePlay.header(table, reply);
		Vector<Byte> hand = round.hands[seat];
		boolean turn = table.turn == s.account.id;
		switch (kind) {
		case 63:
			if (turn && !round.drawn) {
				draw(table, round, seat);
			}
			return;
		case 21: {
			if (!turn || !round.drawn || data.length != 1 || !hand.removeElement(data[0])) {
				reply.out.writeInt(table.turn);
				reply.out.writeInt(s.account.id);
				reply.out.writeByte(-1);
				s.send(21, reply.bytes());
				return;
			}
			round.drawn = false;
			round.discard = data[0];
			round.discarder = seat;
			round.marker = s.account.id;
			reply.out.writeInt(next(table, round, seat));
			reply.out.writeInt(s.account.id);
			reply.out.writeByte(data[0]);
			reply.out.writeByte(round.piles[seat].size());
			round.piles[seat].addElement(data[0]);
			TablePlay.toTable(table, null, 21, reply.bytes());
			if (table.turn == -1) {
				results(table, round);
				return;
			}
			StandInServer.Packet turnPacket = new StandInServer.Packet();
			TablePlay.header(table, turnPacket);
			turnPacket.out.writeInt(table.turn);
			turnPacket.out.writeInt(round.marker);
			TablePlay.toTable(table, null, 49, turnPacket.bytes());
			return;
		}
		case 64: {
			Vector<Byte> meld = new Vector<Byte>();
			for (int i = 0; i < data.length - 1 && i < 5; ++i) {
				if (data[i] != -1) {
					meld.addElement(data[i]);
				}
			}
			boolean ok = turn && !round.drawn && round.discard != -1 && round.taken[seat].size() < 3 && meld.size() >= 2
					&& holds(hand, meld);
			meld.addElement((byte) round.discard);
			ok = ok && isMeld(meld);
			reply.out.writeInt(round.marker);
			reply.out.writeBoolean(ok);
			if (!ok) {
				reply.out.writeByte(0);
				s.send(64, reply.bytes());
				return;
			}
			Vector<Byte> pile = round.piles[round.discarder];
			pile.removeElementAt(pile.size() - 1);
			hand.addElement((byte) round.discard);
			round.taken[seat].addElement((byte) round.discard);
			round.discard = -1;
			round.drawn = true;
			reply.out.writeByte(meld.size() - 1);
			reply.out.writeByte(pile.size() - 1);
			TablePlay.toTable(table, null, 64, reply.bytes());
			return;
		}
		case 65: {
			Vector<Vector<Byte>> groups = new Vector<Vector<Byte>>();
			Vector<Byte> all = new Vector<Byte>();
			Vector<Byte> group = new Vector<Byte>();
			for (int i = 0; i <= data.length; ++i) {
				if (i == data.length || data[i] == -1) {
					if (!group.isEmpty()) {
						groups.addElement(group);
						all.addAll(group);
					}
					group = new Vector<Byte>();
				} else {
					group.addElement(data[i]);
				}
			}
			boolean ok = turn && round.drawn && holds(hand, all);
			for (int i = 0; i < groups.size(); ++i) {
				ok = ok && isMeld(groups.elementAt(i));
			}
			reply.out.writeInt(s.account.id);
			reply.out.writeBoolean(ok);
			if (!ok) {
				reply.out.writeBoolean(false);
				s.send(65, reply.bytes());
				return;
			}
			hand.removeAll(all);
			boolean done = hand.size() <= 1;
			reply.out.writeBoolean(done);
			for (int i = 0; i < table.seats.length; ++i) {
				reply.out.writeInt(round.hands[i] == null ? -1 : points(round.hands[i]));
			}
			for (int i = 0; i < groups.size(); ++i) {
				round.melds[seat].addAll(groups.elementAt(i));
				for (int k = 0; k < groups.elementAt(i).size(); ++k) {
					reply.out.writeByte(groups.elementAt(i).elementAt(k));
				}
				if (i < groups.size() - 1) {
					reply.out.writeByte(-1);
				}
			}
			TablePlay.toTable(table, null, 65, reply.bytes());
			if (done) {
				StandInServer.Packet win = new StandInServer.Packet();
				TablePlay.header(table, win);
				win.out.writeInt(s.account.id);
				pay(table, round, seat, win);
				TablePlay.toTable(table, null, 69, win.bytes());
			}
			return;
		}
		case 67: {
			Vector<Byte> meld = new Vector<Byte>();
			byte tile = -1;
			for (int i = 0; i < data.length; ++i) {
				meld.addElement(data[i]);
				tile = hand.contains(data[i]) ? data[i] : tile;
			}
			boolean ok = turn && round.drawn && tile != -1 && isMeld(meld);
			for (int i = 0; i < data.length; ++i) {
				ok = ok && (data[i] == tile || round.melds[seat].contains(data[i]));
			}
			reply.out.writeBoolean(ok);
			if (!ok) {
				s.send(67, reply.bytes());
				return;
			}
			hand.removeElement(tile);
			round.melds[seat].addElement(tile);
			reply.out.writeByte(tile);
			TablePlay.toTable(table, null, 67, reply.bytes());
			return;
		}
		case 68: {
			Vector<Byte> meld = new Vector<Byte>();
			for (int i = 1; i < data.length; ++i) {
				meld.addElement(data[i]);
			}
			boolean ok = data.length > 0 && round.taken[seat].contains(data[0]) && meld.contains(data[0])
					&& holds(hand, meld) && isMeld(meld);
			reply.out.writeByte(ok ? 0 : 1);
			s.send(68, reply.bytes());
			return;
		}
		default:
		}
	}

	/** The next player whose pile holds fewer than 4 becomes the mover (-1: none, the round is over). */
	static int next(TablePlay.Table table, Round round, int seat) {
		table.turn = -1;
		for (int i = 1; i <= table.seats.length && table.turn == -1; ++i) {
			int k = (seat + i) % table.seats.length;
			if (round.hands[k] != null && table.seats[k] != null && round.piles[k].size() + (k == seat ? 1 : 0) < 4) {
				table.turn = table.seats[k].account.id;
			}
		}
		return table.turn;
	}

	static boolean holds(Vector<Byte> hand, Vector<Byte> tiles) {
		for (int i = 0; i < tiles.size(); ++i) {
			if (!hand.contains(tiles.elementAt(i)) || tiles.indexOf(tiles.elementAt(i)) != i) {
				return false;
			}
		}
		return true;
	}

	/** Three or more tiles: one rank in different suits, or one suit in ranks that follow one another. */
	static boolean isMeld(Vector<Byte> tiles) {
		byte[] sorted = new byte[tiles.size()];
		for (int i = 0; i < sorted.length; ++i) {
			sorted[i] = tiles.elementAt(i);
		}
		java.util.Arrays.sort(sorted);
		boolean set = sorted.length >= 3;
		boolean run = sorted.length >= 3;
		for (int i = 1; i < sorted.length; ++i) {
			set = set && sorted[i] / 4 == sorted[0] / 4 && sorted[i] != sorted[i - 1];
			run = run && sorted[i] % 4 == sorted[0] % 4 && sorted[i] / 4 == sorted[i - 1] / 4 + 1;
		}
		return set || run;
	}

	static int points(Vector<Byte> hand) {
		int points = 0;
		for (int i = 0; i < hand.size(); ++i) {
			points += hand.elementAt(i) / 4 + 1;
		}
		return points;
	}

	/** The winner takes the table's stake from each other player: 4 ints, one per seat. */
	static void pay(TablePlay.Table table, Round round, int winner, StandInServer.Packet out) throws IOException {
		int stake = (table.id + 1) * 100;
		int players = 0;
		for (int i = 0; i < table.seats.length; ++i) {
			players += round.hands[i] != null && table.seats[i] != null ? 1 : 0;
		}
		for (int i = 0; i < 4; ++i) {
			int delta = 0;
			if (i < table.seats.length && round.hands[i] != null && table.seats[i] != null) {
				delta = i == winner ? stake * (players - 1) : -stake;
				table.seats[i].account.money += delta;
			}
			out.out.writeInt(delta);
		}
		table.playing = false;
		ROUNDS.remove(table);
	}

	/** 51: the fewest points left win; every seat's tiles are shown. */
	static void results(TablePlay.Table table, Round round) throws IOException {
		int winner = -1;
		for (int i = 0; i < table.seats.length; ++i) {
			if (round.hands[i] != null && table.seats[i] != null
					&& (winner == -1 || points(round.hands[i]) < points(round.hands[winner]))) {
				winner = i;
			}
		}
		StandInServer.Packet result = new StandInServer.Packet();
		TablePlay.header(table, result);
		pay(table, round, winner, result);
		for (int i = 0; i < 4; ++i) {
			boolean in = i < table.seats.length && round.hands[i] != null && table.seats[i] != null;
			result.out.writeInt(in ? points(round.hands[i]) : i == round.left ? -2 : -1);
		}
		for (int i = 0; i < table.seats.length; ++i) {
			for (int k = 0; round.hands[i] != null && k < round.hands[i].size(); ++k) {
				result.out.writeByte(round.hands[i].elementAt(k));
			}
			if (i < table.seats.length - 1) {
				result.out.writeByte(-1);
			}
		}
		TablePlay.toTable(table, null, 51, result.bytes());
	}

	/** A player who joins a tile table in play watches the round: 62. */
	static void watch(StandInServer.Session s, TablePlay.Table table) throws IOException {
		Round round = ROUNDS.get(table);
		if (round == null) {
			return;
		}
		StandInServer.Packet match = new StandInServer.Packet();
		TablePlay.header(table, match);
		match.out.writeByte(TablePlay.TIME_LIMIT);
		match.out.writeInt(table.turn);
		match.out.writeInt(round.discarder == -1 ? -1 : table.seats[round.discarder].account.id);
		match.out.writeInt(round.marker);
		for (int i = 0; i < 4; ++i) {
			for (int k = 0; i < table.seats.length && round.taken[i] != null && k < round.taken[i].size(); ++k) {
				match.out.writeByte(round.taken[i].elementAt(k));
			}
			if (i >= table.seats.length || round.taken[i] == null || round.taken[i].size() < 3) {
				match.out.writeByte(-1);
			}
		}
		for (int i = 0; i < table.seats.length; ++i) {
			for (int k = 0; round.piles[i] != null && k < round.piles[i].size(); ++k) {
				match.out.writeByte(round.piles[i].elementAt(k));
			}
			if (i < table.seats.length - 1) {
				match.out.writeByte(-1);
			}
		}
		s.send(62, match.bytes());
	}

	/**
	 * A player left the table (its seat is free): out of the round; the one left wins (70), or, with
	 * more left, the round ends with the results (51, -2 the leaver's points).
	 */
	static void left(TablePlay.Table table, StandInServer.Session s, int seat) {
		Round round = ROUNDS.get(table);
		if (round == null || round.hands[seat] == null) {
			return;
		}
		round.hands[seat] = null;
		round.left = seat;
		int players = 0;
		int last = -1;
		for (int i = 0; i < table.seats.length; ++i) {
			if (round.hands[i] != null && table.seats[i] != null) {
				players++;
				last = i;
			}
		}
		try {
			if (players > 1) {
				results(table, round);
				return;
			}
			ROUNDS.remove(table);
			if (last == -1) {
				return;
			}
			StandInServer.Packet over = new StandInServer.Packet();
			TablePlay.header(table, over);
			over.out.writeInt(s.account.id);
			table.seats[last].send(70, over.bytes());
		} catch (IOException e) {
		}
	}
}
