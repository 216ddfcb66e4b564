package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Random;

/**
 * The race and the fortune wheel on the stand-in (the client's BattleScreen2 and WheelMenu; the
 * kinds' layouts are in unnamed.PacketDispatcher). Answers:
 * -61 an NPC of 2000000020-29 (the race)  -> -85 the bet panel: six runners, BETTING seconds to bet
 * 5 bet (byte runner, int amount)         -> -85 the bet panel again with the stake on that runner
 *                                            and the seconds left, or -100 when the stakes would
 *                                            pass the money
 * 2 runner info (byte runner)             -> -86 (object, name, chance in percent, odds, 2 stats)
 * the betting time over                   -> -85 the race with every runner's course, -85 its
 *                                            preview (the countdown), and -87 the result: the first
 *                                            runner in and the stakes won or lost, which go to the
 *                                            money
 * -3 (map, -1) to a location (the leave)  -> -20 that location's tile layer; the client asks -1
 * entering location 9 (-1)                -> -88 the wheel (command id WHEEL)
 * -64 spin (command id, angle)            -> -64 (id, delay 0, three neighbouring prizes of a table,
 *                                            where the angle and chance stop it) to everyone in the
 *                                            location; money and bonus prizes go to the account
 */
public final class RacePlay {
	/** Seconds to bet before the race runs. */
	public static int betting = 20;
	static final int WHEEL = 1;
	static final int LENGTH = 60;
	static final Random RANDOM = new Random();
	static final Hashtable<StandInServer.Session, Race> RACES = new Hashtable<StandInServer.Session, Race>();

	static final class Race {
		final int[] odds = new int[6];
		final int[] stakes = new int[6];
		/** Each runner's speed on each of the four stages; every stage is LENGTH long. */
		final int[][] speeds = new int[6][4];
		long start = System.currentTimeMillis();
	}

	/** -61 on the race NPC: a new race with random runners, and its timer. */
	static void npc(final StandInServer.Session s, int id) throws IOException {
		final Race race = new Race();
		for (int i = 0; i < 6; ++i) {
			race.odds[i] = 2 + RANDOM.nextInt(5);
			for (int k = 0; k < 4; ++k) {
				race.speeds[i][k] = 1 + RANDOM.nextInt(6);
			}
		}
		RACES.put(s, race);
		send(s, race, false, true);
		Thread timer = new Thread() {
			public void run() {
				try {
					Thread.sleep(betting * 1000L);
					synchronized (s.server) {
						if (RACES.get(s) == race) {
							RACES.remove(s);
							RacePlay.run(s, race);
						}
					}
				} catch (Exception e) {
				}
			}
		};
		timer.setDaemon(true);
		timer.start();
	}

	/**
	 * -85: the bet panel (offline, no courses), or the race: first as joined at its start (4 s of
	 * intro, which takes the leading empty stage), then the preview's countdown over those runners.
	 */
	static void send(StandInServer.Session s, Race race, boolean preview, boolean offline) throws IOException {
		StandInServer.Packet reply = new StandInServer.Packet();
		reply.out.writeShort(offline ? Math.max(0, betting - (int) ((System.currentTimeMillis() - race.start) / 1000)) : 4);
		reply.out.writeBoolean(preview);
		reply.out.writeBoolean(offline);
		for (int i = 0; i < 6; ++i) {
			reply.out.writeByte(i + 1);
			reply.out.writeShort(i + 1);
			reply.out.writeShort(race.odds[i]);
			reply.out.writeInt(race.stakes[i]);
			reply.out.writeByte(i);
			reply.out.writeByte(offline ? 0 : 5);
			for (int k = -1; !offline && k < 4; ++k) {
				reply.out.writeShort(k < 0 ? 0 : LENGTH / race.speeds[i][k]);
				reply.out.writeShort(k < 0 ? 0 : race.speeds[i][k]);
			}
		}
		s.send(-85, reply.bytes());
	}

	/** 5: a stake on a runner, while the bets are open and the money covers every stake. */
	static void bet(StandInServer.Session s, DataInputStream p) throws IOException {
		int runner = p.readByte() - 1;
		int amount = p.readInt();
		Race race = RACES.get(s);
		if (race == null || runner < 0 || runner >= 6 || amount <= 0) {
			return;
		}
		int total = amount;
		for (int i = 0; i < 6; ++i) {
			total += race.stakes[i];
		}
		if (total > s.account.money) {
			s.notice("Not enough money for that stake.");
			return;
		}
		race.stakes[runner] += amount;
		send(s, race, false, true);
	}

	/** 2: what is known about a runner. */
	static void info(StandInServer.Session s, DataInputStream p) throws IOException {
		int runner = p.readByte() - 1;
		Race race = RACES.get(s);
		if (race == null || runner < 0 || runner >= 6) {
			return;
		}
		StandInServer.Packet reply = new StandInServer.Packet();
		reply.out.writeShort(runner + 1);
		reply.out.writeUTF("Runner " + (runner + 1));
		reply.out.writeShort(100 / race.odds[runner]);
		reply.out.writeByte(race.odds[runner]);
		reply.out.writeByte(race.speeds[runner][0]);
		reply.out.writeByte(race.speeds[runner][3]);
		s.send(-86, reply.bytes());
	}

	/** The bets close: the race with its courses, then the result, the stakes settled. */
	static void run(StandInServer.Session s, Race race) throws IOException {
		int winner = 0;
		int best = Integer.MAX_VALUE;
		for (int i = 0; i < 6; ++i) {
			int ticks = 0;
			for (int k = 0; k < 4; ++k) {
				ticks += LENGTH / race.speeds[i][k];
			}
			if (ticks < best) {
				best = ticks;
				winner = i;
			}
		}
		int staked = 0;
		for (int i = 0; i < 6; ++i) {
			staked += race.stakes[i];
		}
		int won = race.stakes[winner] * race.odds[winner];
		s.account.money += won - staked;
		send(s, race, false, false);
		send(s, race, true, false);
		StandInServer.Packet reply = new StandInServer.Packet();
		reply.out.writeUTF("Runner " + (winner + 1) + " wins");
		reply.out.writeByte(winner);
		reply.out.writeInt(won - staked);
		reply.out.writeInt(staked);
		reply.out.writeInt(won);
		reply.out.writeInt(s.account.money);
		s.send(-87, reply.bytes());
	}

	/** -3 (map, -1): the leave of the race, or any move to a location; its tile layer goes out. */
	static void move(StandInServer.Session s, DataInputStream p) throws IOException {
		int map = p.readInt();
		if (s.account == null || p.readInt() != -1) {
			return;
		}
		RACES.remove(s);
		s.leaveRoom();
		s.pendingMap = map;
		s.sendTiles();
	}

	/** After a location (-1) went out: location 9 holds the wheel. */
	static void entered(StandInServer.Session s) throws IOException {
		if (s.room == 9) {
			StandInServer.Packet reply = new StandInServer.Packet();
			reply.out.writeShort(WHEEL);
			s.send(-88, reply.bytes());
		}
	}

	/** -64: the spin; the harder the throw (angle), the further along the prize table it stops. */
	static void spin(StandInServer.Session s, DataInputStream p) throws IOException {
		if (p.readShort() != WHEEL || s.account == null) {
			return;
		}
		int angle = p.readShort();
		int[][] prizes = { { 2, 50 }, { 3, 10 }, { 4, 1 }, { 2, 200 }, { 3, 40 }, { 4, 3 } };
		int picked = (angle + RANDOM.nextInt(prizes.length)) % prizes.length;
		StandInServer.Packet reply = new StandInServer.Packet();
		reply.out.writeInt(s.account.id);
		reply.out.writeByte(0);
		reply.out.writeByte(3);
		for (int i = -1; i <= 1; ++i) {
			int[] prize = prizes[(picked + i + prizes.length) % prizes.length];
			int value = prize[1];
			reply.out.writeByte(prize[0]);
			reply.out.writeShort(0);
			reply.out.writeUTF("");
			reply.out.writeInt(prize[0] == 2 ? value : 0);
			reply.out.writeInt(prize[0] == 3 ? value : 0);
			reply.out.writeInt(prize[0] == 4 ? value : 0);
			if (prize[0] == 2) {
				s.account.money += value;
			} else if (prize[0] == 4) {
				s.account.bonus += value;
			}
		}
		byte[] bytes = reply.bytes();
		s.send(-64, bytes);
		s.toOthers(-64, bytes);
	}
}
