package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

/**
 * The mini-game lobby and its tables on the stand-in (StandInServer.handle hands these kinds here).
 * State in memory, per server: for each game (the byte of 61) ROOMS rooms of TABLES tables with their
 * seats (2 for match-3, 21; 4 for the others); table LOCKED of every room is locked with PASSWORD.
 * Layouts as ServerMessageHandler reads them; hdr = the table header (byte room, byte table) that
 * every table packet repeats.
 *
 * 61 byte game                  -> 61 the same byte (the client installs that game's handler, asks 6)
 * 6 rooms                       -> 6: per room byte id, byte fill (0 empty, 1 some, 2 full), byte 0, byte group 0
 * 7 byte room                   -> 7: byte room, per table byte id, ubyte players * 16, ubyte flags
 *                                  (1 locked, 2 in play), int stake
 * 8 byte room, byte table, UTF password -> 8 to the joiner: hdr, int owner, int time limit, per seat
 *                                  int id (-1 empty) or id, UTF name, int money, byte n + n short looks,
 *                                  int total, boolean ready, short hat; 12 to the others at the table
 *                                  (byte seat, the joiner as above without ready); a full table or a
 *                                  wrong password -> -100 notice (a tile table in play takes a
 *                                  watcher: TilePlay.watch; a tile player's leave: TilePlay.left)
 * 28 quick join                 -> as 8, at the first open table with a free seat (the last room first)
 * 34 int table                  -> as 8, at that table of the last room, without a password
 * 19 hdr, int own id (leave)    -> 19 (hdr, id) to the others, 7 (the room) to the leaver
 * 19 / 11 hdr, int id (kick, by the owner) -> 11 (hdr, id) to the table, then the seat is free
 * 9 hdr, UTF text               -> 9 (hdr, int id, text) to the table; an empty text (the client's
 *                                  keep-alive) is not relayed
 * 16 hdr, boolean ready         -> 16 (int id, boolean) to the table; the owner's ready with two or
 *                                  more seated starts a round of match-3 (21) or cards (3): see
 *                                  startRound and play, startCards and playCards; tiles (7):
 *                                  TilePlay, which also plays a tile table's moves
 * 21, 24, 49, 64 hdr, ...        -> the move of the player whose turn it is, relayed (play, playCards)
 * -1 9 while in the lobby (no -92 follows) -> leaves the table and lobby, -20 for location 0
 * A closed connection leaves its table (19 to the others).
 * See ArenaPlay (game 22, five seats, open while in play) for its rounds.
 */
final class TablePlay {
	static final int ROOMS = 3;
	static final int TABLES = 6;
	static final int LOCKED = 2;
	static final String PASSWORD = "1234";
	static final int TIME_LIMIT = 30;

	static final Hashtable<StandInServer, Hashtable<Object, Object>> STATE = new Hashtable<StandInServer, Hashtable<Object, Object>>();

	static final class Table {
		int game;
		int room;
		int id;
		int owner = -1;
		boolean playing;
		StandInServer.Session[] seats;
		/** The round: whose turn (player id), each seat's health, the match-3 board (row * 8 + column). */
		int turn;
		int[] health;
		byte[] board;
		/** The card game: each seat's hand, the led suit, the best card of it and its seat, cards played. */
		Vector<Byte>[] hands;
		int led;
		int best;
		int winner;
		int played;
	}

	static final Random RANDOM = new Random();
	static final int HEALTH = 60;

	/** Where a player is: its game (-1 not in the lobby), last room, table and seat. */
	static final class Seat {
		int game = -1;
		int room;
		Table table;
		int index;
	}

	static Hashtable<Object, Object> state(StandInServer.Session s) {
		Hashtable<Object, Object> state = STATE.get(s.server);
		if (state == null) {
			STATE.put(s.server, state = new Hashtable<Object, Object>());
		}
		return state;
	}

	static Seat seat(StandInServer.Session s) {
		Seat seat = (Seat) state(s).get(s);
		if (seat == null) {
			state(s).put(s, seat = new Seat());
		}
		return seat;
	}

	static Table table(StandInServer.Session s, int game, int room, int id) {
		String key = game + "/" + room + "/" + id;
		Table table = (Table) state(s).get(key);
		if (table == null) {
			table = new Table();
			table.game = game;
			table.room = room;
			table.id = id;
			table.seats = new StandInServer.Session[game == 21 ? 2 : game == 22 ? 5 : 4];
			state(s).put(key, table);
		}
		return table;
	}

	static int seated(Table table) {
		int count = 0;
		for (int i = 0; i < table.seats.length; ++i) {
			count += table.seats[i] != null ? 1 : 0;
		}
		return count;
	}

	static void handle(StandInServer.Session s, int kind, DataInputStream p) throws IOException {
		Seat seat = seat(s);
		if (s.account == null || (seat.game == -1 && kind != 61)) {
			return;
		}
		StandInServer.Packet reply = new StandInServer.Packet();
		switch (kind) {
		case 61:
			seat.game = p.readByte();
			reply.out.writeByte(seat.game);
			s.send(61, reply.bytes());
			return;
		case 6:
			for (int room = 0; room < ROOMS; ++room) {
				int taken = 0;
				int all = 0;
				for (int id = 0; id < TABLES; ++id) {
					Table table = table(s, seat.game, room, id);
					taken += seated(table);
					all += table.seats.length;
				}
				reply.out.writeByte(room);
				reply.out.writeByte(taken == 0 ? 0 : taken == all ? 2 : 1);
				reply.out.writeByte(0);
				reply.out.writeByte(0);
			}
			s.send(6, reply.bytes());
			return;
		case 7:
			seat.room = p.readByte();
			sendTables(s, seat);
			return;
		case 8: {
			byte room = p.readByte();
			byte id = p.readByte();
			join(s, seat, table(s, seat.game, room, id), p.readUTF());
			return;
		}
		case 28:
			for (int i = 0; i < ROOMS * TABLES; ++i) {
				Table table = table(s, seat.game, (seat.room + i / TABLES) % ROOMS, i % TABLES);
				if (table.id != LOCKED && !table.playing && seated(table) < table.seats.length) {
					join(s, seat, table, "");
					return;
				}
			}
			s.notice("No table is free.");
			return;
		case 34: {
			int id = p.readInt();
			Table table = table(s, seat.game, seat.room, id);
			join(s, seat, table, "");
			return;
		}
		case 19:
		case 11: {
			Table table = seat.table;
			p.readByte();
			p.readByte();
			int id = p.readInt();
			if (table == null) {
				return;
			}
			if (kind == 19 && id == s.account.id) {
				leave(s, seat);
				sendTables(s, seat);
				return;
			}
			for (int i = 0; i < table.seats.length; ++i) {
				if (table.owner == s.account.id && table.seats[i] != null && table.seats[i].account.id == id) {
					reply.out.writeByte(table.room);
					reply.out.writeByte(table.id);
					reply.out.writeInt(id);
					toTable(table, null, 11, reply.bytes());
					leave(table.seats[i], seat(table.seats[i]));
					return;
				}
			}
			return;
		}
		case 9: {
			p.readByte();
			p.readByte();
			String text = p.readUTF();
			if (seat.table != null && text.length() > 0) {
				reply.out.writeByte(seat.table.room);
				reply.out.writeByte(seat.table.id);
				reply.out.writeInt(s.account.id);
				reply.out.writeUTF(text);
				toTable(seat.table, null, 9, reply.bytes());
			}
			return;
		}
		case 16: {
			p.readByte();
			p.readByte();
			Table table = seat.table;
			if (table != null) {
				boolean ready = p.readBoolean();
				reply.out.writeInt(s.account.id);
				reply.out.writeBoolean(ready);
				toTable(table, null, 16, reply.bytes());
				if (table.game == 22) {
					ArenaPlay.ready(s, table, ready);
				} else if (ready && table.owner == s.account.id && !table.playing && seated(table) >= 2) {
					if (table.game == 3) {
						startCards(table);
					} else if (table.game == 21) {
						startRound(table);
					} else if (table.game == 7) {
						TilePlay.start(table);
					}
				}
			}
			return;
		}
		default:
			if (seat.table != null && seat.table.game == 22) {
				p.readByte();
				p.readByte();
				ArenaPlay.play(s, seat.table, kind, p);
			} else if (seat.table != null && seat.table.playing && seat.table.game == 7) {
				TilePlay.play(s, seat.table, kind, p);
			} else if (seat.table != null && seat.table.playing && seat.table.turn == s.account.id) {
				p.readByte();
				p.readByte();
				play(s, seat.table, kind, p);
			}
		}
	}

	static void header(Table table, StandInServer.Packet packet) throws IOException {
		packet.out.writeByte(table.room);
		packet.out.writeByte(table.id);
	}

	/** The owner is ready and every seat is taken: a round starts, the owner moves first. */
	static void startRound(Table table) throws IOException {
		table.playing = true;
		table.turn = table.owner;
		table.health = new int[table.seats.length];
		StandInServer.Packet reply = new StandInServer.Packet();
		header(table, reply);
		reply.out.writeByte(TIME_LIMIT);
		reply.out.writeInt(table.turn);
		table.board = newBoard();
		reply.out.write(table.board);
		for (int i = 0; i < table.seats.length; ++i) {
			table.health[i] = HEALTH;
			reply.out.writeInt(table.seats[i].account.id);
			reply.out.writeShort(0);
			reply.out.writeShort(HEALTH);
			reply.out.writeShort(0);
			reply.out.writeShort(HEALTH);
		}
		toTable(table, null, 20, reply.bytes());
	}

	/** A board of five gem types with no three in a row (GameBoardScreen's 8 x 8). */
	static byte[] newBoard() {
		byte[] board = new byte[64];
		for (int i = 0; i < 64; ++i) {
			do {
				board[i] = (byte) RANDOM.nextInt(5);
			} while (i % 8 > 1 && board[i] == board[i - 1] && board[i] == board[i - 2]
					|| i > 15 && board[i] == board[i - 8] && board[i] == board[i - 16]);
		}
		return board;
	}

	/**
	 * A move of the player whose turn it is, match-3 (after hdr): 21 byte from, byte to -> 21 (hdr,
	 * int mover, from, to) to the table; 64 the matched cells -> 64 (hdr, byte n, n x (cleared cell,
	 * refill cell, new gem), byte combo, byte 0 texts, per seat int id, byte hit, short 0, short
	 * health, short 0, boolean false), each cell costs the other 2 health, none left ends the round
	 * with 51 (hdr, per seat int id, int money won or lost: the table's stake); 49 ends the turn ->
	 * 49 (hdr, int next mover); 24 no move left -> 24 (hdr, int mover, a new board).
	 */
	static void play(StandInServer.Session s, Table table, int kind, DataInputStream p) throws IOException {
		if (table.game == 3) {
			playCards(s, table, kind, p);
			return;
		}
		StandInServer.Packet reply = new StandInServer.Packet();
		header(table, reply);
		int other = table.seats[0] == s ? 1 : 0;
		switch (kind) {
		case 21: {
			byte from = p.readByte();
			byte to = p.readByte();
			byte gem = table.board[from];
			table.board[from] = table.board[to];
			table.board[to] = gem;
			reply.out.writeInt(s.account.id);
			reply.out.writeByte(from);
			reply.out.writeByte(to);
			break;
		}
		case 64: {
			byte[] cleared = new byte[p.available()];
			p.readFully(cleared);
			for (int i = 0; i < cleared.length; ++i) {
				table.board[cleared[i]] = -1;
			}
			reply.out.writeByte(cleared.length);
			int done = 0;
			for (int column = 0; column < 8; ++column) {
				int bottom = 7;
				for (int row = 7; row >= 0; --row) {
					if (table.board[row * 8 + column] != -1) {
						table.board[bottom-- * 8 + column] = table.board[row * 8 + column];
					}
				}
				for (; bottom >= 0; --bottom) {
					table.board[bottom * 8 + column] = (byte) RANDOM.nextInt(5);
					reply.out.writeByte(cleared[done++]);
					reply.out.writeByte(bottom * 8 + column);
					reply.out.writeByte(table.board[bottom * 8 + column]);
				}
			}
			reply.out.writeByte(1);
			reply.out.writeByte(0);
			table.health[other] = Math.max(0, table.health[other] - 2 * cleared.length);
			for (int i = 0; i < table.seats.length; ++i) {
				reply.out.writeInt(table.seats[i].account.id);
				reply.out.writeByte(i == other ? 1 : 0);
				reply.out.writeShort(0);
				reply.out.writeShort(table.health[i]);
				reply.out.writeShort(0);
				reply.out.writeBoolean(false);
			}
			toTable(table, null, 64, reply.bytes());
			if (table.health[other] == 0) {
				endRound(table, table.seats[other]);
			}
			return;
		}
		case 49:
			table.turn = table.seats[other].account.id;
			reply.out.writeInt(table.turn);
			break;
		case 24:
			table.board = newBoard();
			reply.out.writeInt(table.turn);
			reply.out.write(table.board);
			break;
		default:
			return;
		}
		toTable(table, null, kind, reply.bytes());
	}

	/**
	 * The card game, one trick: 20 (hdr, byte 0, 13 cards, int stake) deals each seated player a
	 * hand; the seat after the owner leads. 21 (hdr, int player id, byte n + n hand indexes that may
	 * be played: the led suit, card % 4, where the hand holds it, else all, int 0) gives the turn.
	 * The player's 21 (hdr, byte n, n cards) -> 50 (hdr, int seat, byte n + the cards) to the
	 * table; once every seated player has played, the highest card of the led suit takes the trick:
	 * 51 (hdr, int seat, byte 0, int id, int money won or lost) per player and 54 (hdr, UTF).
	 */
	@SuppressWarnings("unchecked")
	static void startCards(Table table) throws IOException {
		table.playing = true;
		Vector<Byte> deck = new Vector<Byte>();
		for (int i = 0; i < 52; ++i) {
			deck.insertElementAt((byte) i, RANDOM.nextInt(i + 1));
		}
		table.hands = new Vector[table.seats.length];
		for (int i = 0; i < table.seats.length; ++i) {
			if (table.seats[i] != null) {
				table.hands[i] = new Vector<Byte>(deck.subList(0, 13));
				deck.subList(0, 13).clear();
				StandInServer.Packet deal = new StandInServer.Packet();
				header(table, deal);
				deal.out.writeByte(0);
				for (int k = 0; k < 13; ++k) {
					deal.out.writeByte(table.hands[i].elementAt(k));
				}
				deal.out.writeInt((table.id + 1) * 100);
				table.seats[i].send(20, deal.bytes());
			}
		}
		table.led = -1;
		table.best = -1;
		table.played = 0;
		table.turn = next(table, table.owner);
		sendTurn(table);
	}

	/** The id of the next seated player after the given one. */
	static int next(Table table, int id) {
		int seat = 0;
		while (table.seats[seat] == null || table.seats[seat].account.id != id) {
			seat++;
		}
		do {
			seat = (seat + 1) % table.seats.length;
		} while (table.seats[seat] == null);
		return table.seats[seat].account.id;
	}

	static void sendTurn(Table table) throws IOException {
		Vector<Byte> hand = null;
		for (int i = 0; i < table.seats.length; ++i) {
			hand = table.seats[i] != null && table.seats[i].account.id == table.turn ? table.hands[i] : hand;
		}
		StandInServer.Packet turn = new StandInServer.Packet();
		StandInServer.Packet indexes = new StandInServer.Packet();
		for (int pass = 0; pass < 2 && indexes.bytes().length == 0; ++pass) {
			for (int i = 0; i < hand.size(); ++i) {
				if (pass == 1 || hand.elementAt(i) % 4 == table.led) {
					indexes.out.writeByte(i);
				}
			}
		}
		header(table, turn);
		turn.out.writeInt(table.turn);
		turn.out.writeByte(indexes.bytes().length);
		turn.out.write(indexes.bytes());
		turn.out.writeInt(0);
		toTable(table, null, 21, turn.bytes());
	}

	static void playCards(StandInServer.Session s, Table table, int kind, DataInputStream p) throws IOException {
		if (kind != 21) {
			return;
		}
		int seat = 0;
		while (table.seats[seat] != s) {
			seat++;
		}
		StandInServer.Packet reply = new StandInServer.Packet();
		header(table, reply);
		reply.out.writeInt(seat);
		byte[] cards = new byte[p.readByte()];
		p.readFully(cards);
		reply.out.writeByte(cards.length);
		for (int i = 0; i < cards.length; ++i) {
			table.hands[seat].removeElement(cards[i]);
			table.led = table.led == -1 ? cards[i] % 4 : table.led;
			if (cards[i] % 4 == table.led && cards[i] > table.best) {
				table.best = cards[i];
				table.winner = seat;
			}
			reply.out.writeByte(cards[i]);
		}
		toTable(table, null, 50, reply.bytes());
		if (++table.played < seated(table)) {
			table.turn = next(table, table.turn);
			sendTurn(table);
			return;
		}
		table.playing = false;
		int stake = (table.id + 1) * 100;
		for (int i = 0; i < table.seats.length; ++i) {
			if (table.seats[i] != null) {
				int delta = i == table.winner ? stake * (seated(table) - 1) : -stake;
				table.seats[i].account.money += delta;
				StandInServer.Packet result = new StandInServer.Packet();
				header(table, result);
				result.out.writeInt(i);
				result.out.writeByte(0);
				result.out.writeInt(table.seats[i].account.id);
				result.out.writeInt(delta);
				toTable(table, null, 51, result.bytes());
			}
		}
		StandInServer.Packet text = new StandInServer.Packet();
		header(table, text);
		text.out.writeUTF(table.seats[table.winner].account.name + " takes the trick.");
		toTable(table, null, 54, text.bytes());
	}

	/** 51: the loser pays the table's stake to the others. */
	static void endRound(Table table, StandInServer.Session loser) throws IOException {
		table.playing = false;
		int stake = (table.id + 1) * 100;
		StandInServer.Packet reply = new StandInServer.Packet();
		header(table, reply);
		for (int i = 0; i < table.seats.length; ++i) {
			int delta = table.seats[i] == loser ? -stake * (table.seats.length - 1) : stake;
			table.seats[i].account.money += delta;
			reply.out.writeInt(table.seats[i].account.id);
			reply.out.writeInt(delta);
		}
		toTable(table, null, 51, reply.bytes());
	}

	static void sendTables(StandInServer.Session s, Seat seat) throws IOException {
		StandInServer.Packet reply = new StandInServer.Packet();
		reply.out.writeByte(seat.room);
		for (int id = 0; id < TABLES; ++id) {
			Table table = table(s, seat.game, seat.room, id);
			reply.out.writeByte(id);
			reply.out.writeByte(seated(table) * 16);
			reply.out.writeByte((id == LOCKED ? 1 : 0) | (table.playing ? 2 : 0));
			reply.out.writeInt((id + 1) * 100);
		}
		s.send(7, reply.bytes());
	}

	static void join(StandInServer.Session s, Seat seat, Table table, String password) throws IOException {
		if (table.id == LOCKED && !PASSWORD.equals(password)) {
			s.notice("Wrong password.");
			return;
		}
		int free = -1;
		for (int i = table.seats.length - 1; i >= 0; --i) {
			free = table.seats[i] == null ? i : free;
		}
		if (free == -1 || table.playing && table.game != 22 && table.game != 7) {
			s.notice("The table is full.");
			return;
		}
		if (seat.table != null) {
			leave(s, seat);
		}
		table.seats[free] = s;
		table.owner = table.owner == -1 ? s.account.id : table.owner;
		seat.room = table.room;
		seat.table = table;
		seat.index = free;
		StandInServer.Packet reply = new StandInServer.Packet();
		reply.out.writeByte(table.room);
		reply.out.writeByte(table.id);
		reply.out.writeInt(table.owner);
		reply.out.writeInt(TIME_LIMIT);
		for (int i = 0; i < table.seats.length; ++i) {
			StandInServer.Session other = table.seats[i];
			reply.out.writeInt(other == null ? -1 : other.account.id);
			if (other != null) {
				writePlayer(other, reply);
				reply.out.writeBoolean(false);
				reply.out.writeShort(0);
			}
		}
		s.send(8, reply.bytes());
		StandInServer.Packet unit = new StandInServer.Packet();
		unit.out.writeByte(free);
		unit.out.writeInt(s.account.id);
		writePlayer(s, unit);
		unit.out.writeShort(0);
		toTable(table, s, 12, unit.bytes());
		ArenaPlay.watch(s, table);
		TilePlay.watch(s, table);
	}

	/** Name, money, looks and total of a seated player, as kinds 8 and 12 list them. */
	static void writePlayer(StandInServer.Session s, StandInServer.Packet out) throws IOException {
		out.out.writeUTF(s.account.name);
		out.out.writeInt(s.account.money);
		out.out.writeByte(s.account.looks.length);
		for (int i = 0; i < s.account.looks.length; ++i) {
			out.out.writeShort(s.account.looks[i]);
		}
		out.out.writeInt(s.account.money);
	}

	/** Frees the player's seat and tells the others (19); the next seated player owns the table. */
	static void leave(StandInServer.Session s, Seat seat) {
		Table table = seat.table;
		seat.table = null;
		if (table == null || table.seats[seat.index] != s) {
			return;
		}
		table.seats[seat.index] = null;
		TilePlay.left(table, s, seat.index);
		table.playing = false;
		table.owner = -1;
		for (int i = 0; i < table.seats.length && table.owner == -1; ++i) {
			table.owner = table.seats[i] != null ? table.seats[i].account.id : -1;
		}
		StandInServer.Packet reply = new StandInServer.Packet();
		try {
			reply.out.writeByte(table.room);
			reply.out.writeByte(table.id);
			reply.out.writeInt(s.account.id);
		} catch (IOException e) {
		}
		toTable(table, s, 19, reply.bytes());
	}

	static void toTable(Table table, StandInServer.Session except, int kind, byte[] data) {
		for (int i = 0; i < table.seats.length; ++i) {
			if (table.seats[i] != null && table.seats[i] != except) {
				table.seats[i].send(kind, data);
			}
		}
	}

	/** A closed connection or the way out of the lobby: leaves the table and the lobby. */
	static void drop(StandInServer.Session s) {
		Seat seat = (Seat) state(s).remove(s);
		if (seat != null) {
			leave(s, seat);
		}
	}

	/** -1 9 in the lobby: no -92 follows, so the player goes to location 0 (-20). */
	static boolean leaveLobby(StandInServer.Session s) throws IOException {
		if (seat(s).game == -1) {
			return false;
		}
		drop(s);
		s.pendingMap = 0;
		s.sendTiles();
		return true;
	}
}
