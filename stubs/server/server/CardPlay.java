package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The card game's tables on the stand-in (game 3 of 61; TablePlay hands its rounds here). Layouts as
 * GameMessageHandler reads them; hdr = the table header (byte room, byte table). Cards are bytes 0-51
 * (rank = card / 4); a higher byte beats a lower one.
 *
 * 16 true from the owner with two or more seated -> per seated player 20 (hdr, byte flags 0, its 13
 *                                  cards, int stake), then 21 for the owner's turn
 * 21 hdr, byte n, n cards from the player whose turn it is (n = 0 passes): the cards leave its hand;
 *                                  each must beat the highest card of the last play (any card leads)
 *                                  -> 50 (hdr, int seat, byte n, the cards) to the table, or on a pass
 *                                  49 (hdr, int seat, int id, true); when every other player has
 *                                  passed since the last play, 50 (hdr) clears the table and that
 *                                  player leads; then 21 (hdr, int id of the next player, byte n + the
 *                                  indexes of its hand cards that beat the last play, int the last
 *                                  play's size, 0 to lead) to the table
 * an empty hand ends the round      -> 53 (hdr, int winner id, its 13 dealt cards), per seated player
 *                                  51 (hdr, int seat, byte 0, int id, int money won or lost: the
 *                                  stake from each other player), 54 (hdr, UTF the winner's name)
 */
final class CardPlay {
	static final Hashtable<TablePlay.Table, Round> ROUNDS = new Hashtable<TablePlay.Table, Round>();

	/** A round: each seat's dealt cards and hand in the client's order, the last play and its seat. */
	static final class Round {
		byte[][] dealt;
		Vector<Byte>[] hands;
		byte[] last = new byte[0];
		int lastSeat = -1;
		int turn;
	}

	private CardPlay() {
	}

	/** The owner is ready: deals 13 cards to every seated player, the owner leads. */
	@SuppressWarnings("unchecked")
	static void ready(StandInServer.Session s, TablePlay.Table table, boolean ready) throws IOException {
		if (!ready || table.owner != s.account.id || table.playing || TablePlay.seated(table) < 2) {
			return;
		}
		table.playing = true;
		Round round = new Round();
		ROUNDS.put(table, round);
		Vector<Byte> deck = new Vector<Byte>();
		for (int i = 0; i < 52; ++i) {
			deck.insertElementAt((byte) i, TablePlay.RANDOM.nextInt(deck.size() + 1));
		}
		round.dealt = new byte[table.seats.length][];
		round.hands = new Vector[table.seats.length];
		for (int seat = 0; seat < table.seats.length; ++seat) {
			if (table.seats[seat] == null) {
				continue;
			}
			round.dealt[seat] = new byte[13];
			round.hands[seat] = new Vector<Byte>();
			StandInServer.Packet deal = new StandInServer.Packet();
			TablePlay.header(table, deal);
			deal.out.writeByte(0);
			for (int i = 0; i < 13; ++i) {
				round.dealt[seat][i] = deck.remove(0);
				round.hands[seat].addElement(round.dealt[seat][i]);
				deal.out.writeByte(round.dealt[seat][i]);
			}
			deal.out.writeInt(stake(table));
			table.seats[seat].send(20, deal.bytes());
			if (table.seats[seat].account.id == table.owner) {
				round.turn = seat;
			}
		}
		sendTurn(table, round);
	}

	/** A play (21) of the player whose turn it is. */
	static void play(StandInServer.Session s, TablePlay.Table table, int kind, DataInputStream p) throws IOException {
		Round round = ROUNDS.get(table);
		if (kind != 21 || round == null || !table.playing || table.seats[round.turn] != s) {
			return;
		}
		byte[] cards = new byte[p.readByte()];
		p.readFully(cards);
		int top = top(round.last);
		for (int i = 0; i < cards.length; ++i) {
			if (!round.hands[round.turn].contains(cards[i]) || cards[i] <= top) {
				s.notice("That card cannot be played.");
				sendTurn(table, round);
				return;
			}
		}
		StandInServer.Packet reply = new StandInServer.Packet();
		TablePlay.header(table, reply);
		reply.out.writeInt(round.turn);
		if (cards.length == 0) {
			reply.out.writeInt(s.account.id);
			reply.out.writeBoolean(true);
			TablePlay.toTable(table, null, 49, reply.bytes());
		} else {
			for (int i = 0; i < cards.length; ++i) {
				round.hands[round.turn].removeElement(cards[i]);
			}
			round.last = cards;
			round.lastSeat = round.turn;
			reply.out.writeByte(cards.length);
			reply.out.write(cards);
			TablePlay.toTable(table, null, 50, reply.bytes());
			if (round.hands[round.turn].isEmpty()) {
				endRound(table, round);
				return;
			}
		}
		do {
			round.turn = (round.turn + 1) % table.seats.length;
		} while (table.seats[round.turn] == null);
		if (round.turn == round.lastSeat) {
			// every other player passed: the table is cleared and the last player leads
			round.last = new byte[0];
			round.lastSeat = -1;
			StandInServer.Packet clear = new StandInServer.Packet();
			TablePlay.header(table, clear);
			TablePlay.toTable(table, null, 50, clear.bytes());
		}
		sendTurn(table, round);
	}

	static void sendTurn(TablePlay.Table table, Round round) throws IOException {
		StandInServer.Packet turn = new StandInServer.Packet();
		TablePlay.header(table, turn);
		turn.out.writeInt(table.seats[round.turn].account.id);
		Vector<Byte> hand = round.hands[round.turn];
		int top = top(round.last);
		int count = 0;
		for (int i = 0; i < hand.size(); ++i) {
			count += hand.elementAt(i) > top ? 1 : 0;
		}
		turn.out.writeByte(count);
		for (int i = 0; i < hand.size(); ++i) {
			if (hand.elementAt(i) > top) {
				turn.out.writeByte(i);
			}
		}
		turn.out.writeInt(round.last.length);
		TablePlay.toTable(table, null, 21, turn.bytes());
	}

	/** The highest card of a play, -1 for none. */
	static int top(byte[] cards) {
		int top = -1;
		for (int i = 0; i < cards.length; ++i) {
			top = Math.max(top, cards[i]);
		}
		return top;
	}

	static int stake(TablePlay.Table table) {
		return (table.id + 1) * 100;
	}

	/** The player at round.turn has no card left: it wins the stake from each other player. */
	static void endRound(TablePlay.Table table, Round round) throws IOException {
		table.playing = false;
		ROUNDS.remove(table);
		StandInServer.Session winner = table.seats[round.turn];
		StandInServer.Packet reply = new StandInServer.Packet();
		TablePlay.header(table, reply);
		reply.out.writeInt(winner.account.id);
		reply.out.write(round.dealt[round.turn]);
		TablePlay.toTable(table, null, 53, reply.bytes());
		int others = TablePlay.seated(table) - 1;
		for (int seat = 0; seat < table.seats.length; ++seat) {
			StandInServer.Session player = table.seats[seat];
			if (player != null) {
				int delta = player == winner ? stake(table) * others : -stake(table);
				player.account.money += delta;
				StandInServer.Packet score = new StandInServer.Packet();
				TablePlay.header(table, score);
				score.out.writeInt(seat);
				score.out.writeByte(0);
				score.out.writeInt(player.account.id);
				score.out.writeInt(delta);
				TablePlay.toTable(table, null, 51, score.bytes());
			}
		}
		StandInServer.Packet text = new StandInServer.Packet();
		TablePlay.header(table, text);
		text.out.writeUTF(winner.account.name + " wins");
		TablePlay.toTable(table, null, 54, text.bytes());
	}
}
