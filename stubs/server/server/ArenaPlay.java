package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * The arena game's tables on the stand-in (game 22 of 61, five seats; TablePlay hands its rounds
 * here). Layouts as PacketHandler3 reads them; hdr = the table header (byte room, byte table). Each
 * player sets up to six units on the six cells, moves once on its turn, then three dice pick cells.
 *
 * 16 true from the owner with two or more seated -> 20 (hdr, byte seconds per step) to the table
 * 21 hdr, 6 unit counts per cell, once per round from a player in it -> 21 (hdr, byte seat, the 6
 *                                  counts) to the table; when all have set theirs, 100 (hdr, byte
 *                                  seat) for the first player's turn (a 21 after that, the answer to
 *                                  37, is read and dropped)
 * 65 hdr, byte from cell, byte to cell, from the player whose turn it is -> its units on the first
 *                                  cell join those on the second: 65 (hdr, byte seat, from, to, byte
 *                                  units now on the second cell) to the table
 * 49 hdr, from that player (the turn's end) -> 100 (hdr, byte seat) for the next player; after the
 *                                  last one 37 (hdr, 3 dice: cells 0-5), then for every pair of
 *                                  players whose units on the dice's cells differ, 60 (hdr, byte
 *                                  seat of the fewer, byte seat of the more, int stake x the
 *                                  difference), and 51 (hdr, per seat int money won or lost, 0 for
 *                                  an empty seat): the round ends, and 21 (hdr, byte -1) gives each
 *                                  seated player the table's menu back (the owner's start, 16, or
 *                                  the leave, 19: TablePlay)
 * A player who takes a seat while a round runs watches it: 62 (hdr, byte seconds per step, per
 * seat the 6 counts set so far).
 * -57 for objects 870-874 (StandInServer): the arena's count, cell and reel strips, eight frames each.
 */
final class ArenaPlay {
	static final Hashtable<TablePlay.Table, Round> ROUNDS = new Hashtable<TablePlay.Table, Round>();
	static final int STEP = 30;

	/** A round: which seats play it, each one's units per cell, who has set them, whose turn. */
	static final class Round {
		boolean[] in;
		byte[][] units;
		boolean[] set;
		int turn = -1;
	}

	private ArenaPlay() {
	}

	static void ready(StandInServer.Session s, TablePlay.Table table, boolean ready) throws IOException {
		if (!ready || table.owner != s.account.id || table.playing || TablePlay.seated(table) < 2) {
			return;
		}
		table.playing = true;
		Round round = new Round();
		round.in = new boolean[table.seats.length];
		round.units = new byte[table.seats.length][6];
		round.set = new boolean[table.seats.length];
		for (int seat = 0; seat < table.seats.length; ++seat) {
			round.in[seat] = table.seats[seat] != null;
		}
		ROUNDS.put(table, round);
		StandInServer.Packet start = new StandInServer.Packet();
		TablePlay.header(table, start);
		start.out.writeByte(STEP);
		TablePlay.toTable(table, null, 20, start.bytes());
	}

	static void play(StandInServer.Session s, TablePlay.Table table, int kind, DataInputStream p) throws IOException {
		Round round = ROUNDS.get(table);
		int seat = -1;
		for (int i = 0; i < table.seats.length; ++i) {
			seat = table.seats[i] == s ? i : seat;
		}
		if (round == null || !table.playing || seat == -1 || !round.in[seat]) {
			return;
		}
		StandInServer.Packet reply = new StandInServer.Packet();
		TablePlay.header(table, reply);
		if (kind == 21 && round.turn == -1 && !round.set[seat]) {
			p.readFully(round.units[seat]);
			round.set[seat] = true;
			reply.out.writeByte(seat);
			reply.out.write(round.units[seat]);
			TablePlay.toTable(table, null, 21, reply.bytes());
			for (int i = 0; i < round.set.length; ++i) {
				if (round.in[i] && !round.set[i]) {
					return;
				}
			}
			nextTurn(table, round);
		} else if (kind == 65 && round.turn == seat) {
			byte from = p.readByte();
			byte to = p.readByte();
			if (from != to) {
				round.units[seat][to] += round.units[seat][from];
				round.units[seat][from] = 0;
			}
			reply.out.writeByte(seat);
			reply.out.writeByte(from);
			reply.out.writeByte(to);
			reply.out.writeByte(round.units[seat][to]);
			TablePlay.toTable(table, null, 65, reply.bytes());
		} else if (kind == 49 && round.turn == seat) {
			nextTurn(table, round);
		}
	}

	/** 100 for the next player in the round, or the dice, the results and the menu after the last one. */
	static void nextTurn(TablePlay.Table table, Round round) throws IOException {
		do {
			round.turn++;
		} while (round.turn < round.in.length && !(round.in[round.turn] && table.seats[round.turn] != null));
		StandInServer.Packet reply = new StandInServer.Packet();
		TablePlay.header(table, reply);
		if (round.turn < round.in.length) {
			reply.out.writeByte(round.turn);
			TablePlay.toTable(table, null, 100, reply.bytes());
			return;
		}
		table.playing = false;
		ROUNDS.remove(table);
		int[] hits = new int[round.in.length];
		for (int die = 0; die < 3; ++die) {
			int cell = TablePlay.RANDOM.nextInt(6);
			reply.out.writeByte(cell);
			for (int seat = 0; seat < hits.length; ++seat) {
				hits[seat] += round.units[seat][cell];
			}
		}
		TablePlay.toTable(table, null, 37, reply.bytes());
		int stake = (table.id + 1) * 10;
		int[] delta = new int[hits.length];
		for (int a = 0; a < hits.length; ++a) {
			for (int b = 0; b < hits.length; ++b) {
				if (round.in[a] && round.in[b] && hits[a] > hits[b] && table.seats[a] != null && table.seats[b] != null) {
					int amount = stake * (hits[a] - hits[b]);
					delta[a] += amount;
					delta[b] -= amount;
					StandInServer.Packet shot = new StandInServer.Packet();
					TablePlay.header(table, shot);
					shot.out.writeByte(b);
					shot.out.writeByte(a);
					shot.out.writeInt(amount);
					TablePlay.toTable(table, null, 60, shot.bytes());
				}
			}
		}
		StandInServer.Packet scores = new StandInServer.Packet();
		TablePlay.header(table, scores);
		for (int seat = 0; seat < delta.length; ++seat) {
			if (table.seats[seat] != null) {
				table.seats[seat].account.money += delta[seat];
			}
			scores.out.writeInt(delta[seat]);
		}
		TablePlay.toTable(table, null, 51, scores.bytes());
		StandInServer.Packet menu = new StandInServer.Packet();
		TablePlay.header(table, menu);
		menu.out.writeByte(-1);
		TablePlay.toTable(table, null, 21, menu.bytes());
	}

	/** Object images 870-874 (-57): the arena's strips of eight frames (counts, cells, reels). */
	static byte[] strip(int id) throws IOException {
		int width = new int[] { 23, 12, 48, 32, 54 }[id - 870];
		return StandInServer.png(width, (id == 874 ? 50 : width) * 8, new java.awt.Color(90, 140, 200));
	}

	/** A player seated while the round runs watches it (62). */
	static void watch(StandInServer.Session s, TablePlay.Table table) throws IOException {
		Round round = ROUNDS.get(table);
		if (round == null) {
			return;
		}
		StandInServer.Packet reply = new StandInServer.Packet();
		TablePlay.header(table, reply);
		reply.out.writeByte(STEP);
		for (int seat = 0; seat < round.units.length; ++seat) {
			reply.out.write(round.set[seat] ? round.units[seat] : new byte[6]);
		}
		s.send(62, reply.bytes());
	}
}
