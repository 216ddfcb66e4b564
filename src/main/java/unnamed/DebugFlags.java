/*
 * Runs a timed automation cycle against the game state on one worker thread, which execute starts
 * and stops. Once cycleMinutes have passed since lastCycleTime, the loop steers MapConstants.state
 * to a target scene. It does this by sending index packets and polling. It then works through
 * BattleScreen's tiles and actions, sending one request per matching entry, and leaves the battle.
 * Back in state 25 it repeats commandSlot for each expired type. It can also run a daily request
 * and a chip detour before it stamps lastCycleTime. The static fields are the shared state other
 * classes set before starting. Any failed wait clears PacketDispatcher state and makes run return.
 */
package unnamed;

import java.util.Calendar;
import java.util.Vector;

import main.AngelChip;

public final class DebugFlags implements Action,Runnable
{
	/**
	 * Fixed at construction: true starts the worker in execute, false stops it.
	 */
	private final boolean active;

	/**
	 * Zero makes the first interval check pass at once, because the elapsed time is then the whole
	 * clock value. It is set only after a full cycle ends in state 25.
	 */
	private static long lastCycleTime = 0L;
	/**
	 * Position in cycleTargets and the index into dailyFlags; reset sets it back to 0.
	 */
	private static int cycleIndex = 0;
	private static CycleTarget[] cycleTargets = null;

	/**
	 * Captured when the class loads, so that execute(false) can put back the URL that
	 * execute(true) replaced with targetUrl.
	 */
	private static final String savedUrl = StringTable.serverUrl;
	private static boolean[] dailyFlags = new boolean[1];
	/**
	 * Minutes between cycles, 5 unless the static block overrides it; it also widens the
	 * near-expiry margin in run.
	 */
	public static int cycleMinutes = 5;

	public static boolean paused = false;
	public static boolean running = false;
	/**
	 * The thread run checks itself against, so an older worker leaves its loop once a newer one is
	 * assigned.
	 */
	private static Thread worker;
	public static boolean multiTarget = false;
	public static boolean dailyEnabled = false;
	public static boolean chipEnabled;
	public static String targetUrl;
	public static String[] chatMessages;
	public static int targetId = 0;

	static
	{
		// The cycle length can be overridden by a looked-up value
		String stored;
		// If the stored value is not an integer, the error is logged and the default of 5 is kept.
		if ((stored = ConfigStore.getValue(ConfigStore.decodeString(2, 11, "pcxv{{0$4"))) != null)
		{
			try
			{
				cycleMinutes = Integer.parseInt(stored);
			}
			catch (NumberFormatException e)
			{
				CommandDispatcher.log(BlockStringDecoder.xorTransform("c\u007fudl{ijo", 2, 2));
			}
		}
	}

	public DebugFlags(boolean active)
	{
		this.active = active;
	}

	/**
	 * A stop clears running, which ends the worker loop, and zeroes lastCycleTime so the next
	 * start runs a cycle immediately. A start while running is already true does nothing.
	 */
	public final void execute()
	{
		if (active == false)
		{
			DebugFlags.running = false;
			DebugFlags.lastCycleTime = 0L;
			StringTable.serverUrl = savedUrl;
			MainMenu.dialogOpen = false;
			Watchdog.running = false;
			MenuBuilder.openOptions(false);
		}
		else if (DebugFlags.running == false)
		{
			StringTable.serverUrl = targetUrl;
			MainMenu.dialogOpen = true;
			MenuBuilder.openOptions(true);
			DebugFlags.running = true;
			worker = new Thread(this);
			worker.start();
		}
	}

	/**
	 * Picks the mode from the slot's first counter: 1 when it is positive, otherwise 2. Each call
	 * then blocks for 5 s, so ten calls take at least 50 s.
	 */
	public static void commandSlot(int slot)
	{
		UnitSlot selected = (UnitSlot)SaveState.tiles.elementAt(slot);
		if (selected.counters[0] > 0)
		{
			SecondaryPacketSender.getInstance().sendItemIndex(selected, 1);
		}
		else
		{
			SecondaryPacketSender.getInstance().sendItemIndex(selected, 2);
		}
		Pauser.pauseThread(5000L);
	}

	public static void reset()
	{
		DebugFlags.cycleIndex = 0;
		DebugFlags.cycleTargets = null;
	}

	/**
	 * Polls every 100 ms for up to 30 s and returns true as soon as the state matches. For
	 * example, a scene reached after 2.3 s returns true on about the 24th poll.
	 */
	private static boolean waitForScene(int scene)
	{
		if (MapConstants.state == scene)
		{
			return true;
		}
		long start = System.currentTimeMillis();
		boolean ready;
		do
		{
			Messages.sleep(100L);
			if (MapConstants.state == scene)
			{
				return true;
			}
			ready = System.currentTimeMillis() - start < 30000L;
		} while (ready);
		return false;
	}

	public final void run()
	{
		// Every 50th loop pass in scene keyOffset+50 or +51 shows the next message and wraps
		// around; with three messages the order is 0, 1, 2, 0.
		int chatIndex = 0;
		int chatTicks = 0;
		while (DebugFlags.running && worker == Thread.currentThread())
		{
			boolean chatScene = DebugFlags.chatMessages != null
				&& (MapConstants.state == CodeUtil.keyOffset + 50
				|| MapConstants.state == CodeUtil.keyOffset + 51);
			if (chatScene)
			{
				chatTicks++;
				if (chatTicks >= 50)
				{
					PeriodicNotifier.showMessage(DebugFlags.chatMessages[chatIndex]);
					chatIndex++;
					chatIndex = chatIndex % DebugFlags.chatMessages.length;
					chatTicks = 0;
				}
			}
			// With cycleMinutes at 5, the cycle is due once more than 300000 ms have passed since
			// the last stamp.
			long idleMs = System.currentTimeMillis() - DebugFlags.lastCycleTime;
			boolean listEmpty = idleMs > (long)(DebugFlags.cycleMinutes * 60 * 1000);
			if (listEmpty)
			{
				// After every target has been visited, the index wraps to 0 and the run stops
				// without stamping a time.
				if (DebugFlags.multiTarget
					&& DebugFlags.cycleTargets != null
					&& DebugFlags.cycleTargets.length > 1
					&& DebugFlags.cycleIndex >= DebugFlags.cycleTargets.length)
				{
					DebugFlags.cycleIndex = 0;
					PacketDispatcher.getInstance().clearState();
					return;
				}
				// From any scene other than -1 or keyOffset+50, sending index 8 is expected to
				// lead to -1; if -1 is not reached within 30 s, the cycle is abandoned.
				if (MapConstants.state != -1 && MapConstants.state != CodeUtil.keyOffset + 50)
				{
					PacketSender3.getInstance().sendCurrentIndex(8);
					if (!waitForScene(-1))
					{
						PacketDispatcher.getInstance().clearState();
						return;
					}
					Messages.sleep(1000L);
				}
				if (MapConstants.state == -1)
				{
					GameSession.getInstance().selectedIndex = 7;
					PacketSender3.getInstance().sendCurrentIndex(10);
					// the field may open from the yard before a check sees the yard
					if (!SessionWatcher.waitForState(25, 24))
					{
						CodeUtil.pause(1000);
						PacketDispatcher.getInstance().clearState();
						return;
					}
					CodeUtil.pause(2000);
				}
				// Re-enters the chapter with BattleScreen's stored values; any exception abandons
				// the cycle after a 1 s pause.
				if (MapConstants.state == CodeUtil.keyOffset + 51)
				{
					try
					{
						BattleScreen.getInstance().enterChapter(BattleScreen.chapterId, BattleScreen.tiles, BattleScreen.actions, BattleScreen.offsetX, BattleScreen.offsetY, BattleScreen.turnCount, BattleScreen.retreatCount);
					}
					catch (Exception e)
					{
						CodeUtil.pause(1000);
						PacketDispatcher.getInstance().clearState();
						return;
					}
					CodeUtil.pause(1000);
				}
				// The awaited scene is keyOffset plus the position of StringTable2.getText6()
				// inside targetUrl. A null targetUrl leaves this loop, and 30 s without a match
				// abandons the cycle.
				long entryWait = System.currentTimeMillis();
				while (true)
				{
					if (DebugFlags.targetUrl == null)
					{
						break;
					}
					CodeUtil.pause(100);
					if (MapConstants.state == CodeUtil.keyOffset + DebugFlags.targetUrl.indexOf(StringTable2.getText6()))
					{
						// A nonzero targetId sends flags 0 and then 1, followed by record 27. If
						// that wait succeeds, a place request goes to the first tile that holds a
						// unit and has a state below 5.
						if (DebugFlags.targetId != 0)
						{
							PacketSender3.getInstance().sendIntByteIntB(DebugFlags.targetId, (byte) 1, 0);
							Pauser.pauseThread(5000L);
							PacketSender3.getInstance().sendIntByteIntB(DebugFlags.targetId, (byte) 1, 1);
							Pauser.pauseThread(5000L);
							PacketSender2.getInstance().sendRecord(27, 0, 0);
							if (Pauser.pauseBlocking(5000L))
							{
								CodeUtil.pause(500);
								for (int idx = 0; idx < BattleScreen.tiles.size(); idx++)
								{
									Tile tile = (Tile) BattleScreen.tiles.elementAt(idx);
									if (tile.unitId != -1 && tile.state < 5)
									{
										ServerRequests.getInstance().writePlace(BattleScreen.chapterId, idx, 100);
										Pauser.pauseThread(5000L);
										break;
									}
								}
							}
						}

						int chapterId = BattleScreen.chapterId;
						// The last 17 characters of targetUrl are compared with CodeUtil.title
						// further down; a 40-character URL gives tail 23. A mismatch sets running
						// to false, so the loop ends after this cycle.
						int tail = DebugFlags.targetUrl.length() - 17;
						// Collects every tile in state 5 with its index and its unit id cast to a
						// byte. The reset below runs only if at least one was found and the reply
						// wait succeeds.
						Vector moved = new Vector();
						for (int idx = 0; idx < BattleScreen.tiles.size(); idx++)
						{
							Tile slot = (Tile) BattleScreen.tiles.elementAt(idx);
							if (slot.state == 5)
							{
								moved.addElement(new TaggedValue(idx, (byte)slot.unitId));
								SecondaryPacketSender.getInstance().sendIntByte(chapterId, idx);
							}
						}
						if (moved.size() > 0 && Pauser.pauseWithResult(5000L))
						{
							CodeUtil.pause(500);
							for (int idx = 0; idx < moved.size(); idx++)
							{
								TaggedValue entry = (TaggedValue) moved.elementAt(idx);
								Tile movedState = (Tile) BattleScreen.tiles.elementAt(entry.getValue());
								if (movedState.kind == 2)
								{
									movedState.tileCode = 120;
								}
								else
								{
									movedState.tileCode = 34;
								}
								// Tiles are stored row by row, so with mapWidth 20 the tile at x
								// 3, y 4 is entry 83.
								MapConstants.tiles[movedState.tileY * MapConstants.mapWidth + movedState.tileX] = (short) movedState.tileCode;
								if (movedState.unitId != -1)
								{
									// An occupied tile is first cleared with -1, and only then is
									// the saved unit sent back to it.
									SecondaryPacketSender.getInstance().sendIntIntInt(chapterId, entry.getValue(), -1);
								}
								movedState.unitId = -1;
								SecondaryPacketSender.getInstance().sendIntIntInt(chapterId, entry.getValue(), entry.getTag());
							}
							Pauser.pauseThread(5000L);
						}

						// Counts of expired monsters per type, used after the return to state 25
						// to repeat commandSlot the same number of times.
						int c52 = 0;
						int c54 = 0;
						int c50 = 0;
						int c56 = 0;
						int c59 = 0;
						Vector expired = new Vector();
						DebugFlags.running = DebugFlags.targetUrl.substring(tail).equals(CodeUtil.title);

						for (int idx = 0; idx < BattleScreen.actions.size(); idx++)
						{
							Monster monster = (Monster) BattleScreen.actions.elementAt(idx);

							// Types 52, 54 and 59 expire once age exceeds their duration times 60;
							// a duration of 30 expires at an age above 1800.
							boolean staleWorker = monster.type == 52 || monster.type == 54 || monster.type == 59;
							if (staleWorker
								&& monster.age > SaveState.findTile(monster.type).duration * 60)
							{
								expired.addElement(monster);
								if (monster.type == 52)
								{
									c52++;
								}
								if (monster.type == 54)
								{
									c54++;
								}
								if (monster.type == 59)
								{
									c59++;
								}
							}

							boolean hasPath = monster.readyCount > 0;
							boolean logName = monster.type == 50 || monster.type == 51 || monster.type == 55 || monster.type == 56;
							// Types 50, 51, 55 and 56 with readyCount above zero are reset and
							// sent. Types 50 and 56 also expire when fewer than 360 plus
							// cycleMinutes units of age remain out of 10080; with cycleMinutes 5,
							// that means an age above 9715. The two type groups do not overlap, so
							// each monster is added to expired at most once.
							if (hasPath && logName)
							{
								monster.readyCount = 0;
								if (monster.type == 51 || monster.type == 55)
								{
									SecondaryPacketSender.getInstance().sendIntByteB(chapterId, monster.slot);
									BattleScreen.removeEffect(-50);
								}
								if (monster.type == 50 || monster.type == 56)
								{
									SecondaryPacketSender.getInstance().sendIntByteB(chapterId, monster.slot);
									BattleScreen.removeEffect(-51);
									boolean nearExpiry = 10080 - monster.age < 360 + DebugFlags.cycleMinutes;
									if (nearExpiry)
									{
										expired.addElement(monster);
										if (monster.type == 50)
										{
											c50++;
										}
										if (monster.type == 56)
										{
											c56++;
										}
									}
								}
							}
						}

						// Before the wave request is sent, every layout entry of the chosen wave
						// must be in stock. Codes below 100 are looked up as item records and the
						// others as spoils, each needing at least the quantity in palette. For
						// example, layout {12, 140} with palette {3, 1} needs three of item 12 and
						// one spoil 140.
						if (BattleScreen.turnCount > 0)
						{
							BattleScreen.getInstance().showCraftMenu();
							Messages.selectedWave = BattleScreen.turnCount;
							if (BattleScreen.retreatCount <= 0)
							{
								BattleScreen.getInstance().onKeyReleased(2);
								Messages.sleep(500L);
								LevelData2 wave = (LevelData2) SaveState.sprites.elementAt(Messages.selectedWave - 1);
								boolean available = true;
								for (int m = 0; m < wave.layout.length; m++)
								{
									ItemDef item;
									if (wave.layout[m] < 100)
									{
										item = BattleScreen.findItemRecordByType(wave.layout[m]);
									}
									else
									{
										item = BattleScreen.findSpoilByType(wave.layout[m]);
									}
									if (item == null || item.quantity < wave.palette[m])
									{
										available = false;
										break;
									}
								}
								if (available)
								{
									ServerRequests.getInstance().sendIntE(Messages.selectedWave);
								}
							}
							LevelState.getInstance().refresh();
						}

						if (BattleScreen.resources.spawnCount > 0)
						{
							PacketSender2.getInstance().sendEmpty();
						}

						if (!expired.isEmpty())
						{
							CodeUtil.pause(1000);
							for (int idx = 0; idx < expired.size(); idx++)
							{
								Monster monster = (Monster) expired.elementAt(idx);
								SecondaryPacketSender.getInstance().sendIntByteC(chapterId, (byte) monster.slot);
							}
							// A failed reply wait zeroes all counts, so no commandSlot repeats
							// follow.
							if (!Pauser.pauseWithResult(5000L))
							{
								c52 = 0;
								c54 = 0;
								c50 = 0;
								c56 = 0;
								c59 = 0;
							}
						}

						CodeUtil.pause(1000);
						// After leaving the battle, state 25 must appear within 30 s, or the cycle
						// is abandoned.
						BattleScreen.getInstance().exitBattle();
						long returnStart = System.currentTimeMillis();
						while (true)
						{
							CodeUtil.pause(100);
							if (MapConstants.state == 25)
							{
								if (c52 > 0 || c54 > 0 || c50 > 0 || c56 > 0 || c59 > 0)
								{
									// Each expired type maps to one fixed slot: 52 to slot 2, 54
									// to 4, 50 to 0, 56 to 6 and 59 to 8.
									if (c52 > 0)
									{
										for (int rep = 0; rep < c52; rep++)
										{
											DebugFlags.commandSlot(2);
										}
									}
									if (c54 > 0)
									{
										for (int rep = 0; rep < c54; rep++)
										{
											DebugFlags.commandSlot(4);
										}
									}
									if (c50 > 0)
									{
										for (int rep = 0; rep < c50; rep++)
										{
											DebugFlags.commandSlot(0);
										}
									}
									if (c56 > 0)
									{
										for (int rep = 0; rep < c56; rep++)
										{
											DebugFlags.commandSlot(6);
										}
									}
									if (c59 > 0)
									{
										for (int rep = 0; rep < c59; rep++)
										{
											DebugFlags.commandSlot(8);
										}
									}
								}
								if (DebugFlags.dailyEnabled && DebugFlags.targetId != 0)
								{
									// Calendar field 11 is HOUR_OF_DAY. The flag is cleared before
									// 05:00 and set after sending at or after 05:00, so the
									// request goes out at most once a day. For example, at 04:30
									// the flag clears, and at 05:10 the request is sent.
									int hour = Calendar.getInstance().get(11);
									if (DebugFlags.dailyFlags[DebugFlags.cycleIndex] && hour < 5)
									{
										DebugFlags.dailyFlags[DebugFlags.cycleIndex] = false;
									}
									if (!DebugFlags.dailyFlags[DebugFlags.cycleIndex] && hour >= 5)
									{
										if (!ItemListScreen.getInstance().loadCached(DebugFlags.targetId + "-2-0"))
										{
											PacketSender3.getInstance().sendIntByteIntB(DebugFlags.targetId, (byte) 2, 0);
										}
										DebugFlags.dailyFlags[DebugFlags.cycleIndex] = true;
									}
								}
								// The detour runs 25, -1, 21, 110, -1 and back to 25. Each step
								// runs only when the state already matches it, so a detour that
								// begins partway along still completes the rest.
								if (DebugFlags.chipEnabled && AngelChip.model.pickupId != -1)
								{
									CodeUtil.pause(1000);
									if (MapConstants.state == 25)
									{
										PacketSender3.getInstance().sendCurrentIndex(8);
										if (!waitForScene(-1))
										{
											PacketDispatcher.getInstance().clearState();
											return;
										}
										CodeUtil.pause(1000);
									}
									if (MapConstants.state == -1)
									{
										GameSession.getInstance().selectedIndex = 0;
										PacketSender3.getInstance().sendCurrentIndex(11);
										if (!waitForScene(21))
										{
											PacketDispatcher.getInstance().clearState();
											return;
										}
										CodeUtil.pause(3500);
									}
									if (MapConstants.state == 21)
									{
										PacketSender.getInstance().sendRequest(chapterId);
										if (!waitForScene(110))
										{
											PacketDispatcher.getInstance().clearState();
											return;
										}
										CodeUtil.pause(3500);
									}
									if (MapConstants.state == 110)
									{
										PacketSender3.getInstance().sendIntCommandK(0);
										CodeUtil.pause(1000);
										PacketSender3.getInstance().sendCurrentIndex(8);
										if (!waitForScene(-1))
										{
											PacketDispatcher.getInstance().clearState();
											return;
										}
										CodeUtil.pause(3000);
									}
									if (MapConstants.state == -1)
									{
										GameSession.getInstance().selectedIndex = 7;
										PacketSender3.getInstance().sendCurrentIndex(10);
										if (!waitForScene(25))
										{
											PacketDispatcher.getInstance().clearState();
											return;
										}
										CodeUtil.pause(2000);
									}
								}
								if (DebugFlags.multiTarget)
								{
									if (DebugFlags.cycleTargets == null)
									{
										CodeUtil.pause(1000);
										PacketDispatcher.getInstance().clearState();
										return;
									}
									// While targets remain, run returns after advancing the index
									// and leaves lastCycleTime unstamped; only after the last
									// target does it fall through to the stamp.
									if (DebugFlags.cycleTargets.length > 1)
									{
										DebugFlags.cycleIndex++;
										boolean cycleDone = DebugFlags.cycleIndex < DebugFlags.cycleTargets.length;
										if (cycleDone)
										{
											CodeUtil.pause(1000);
											PacketDispatcher.getInstance().clearState();
											return;
										}
									}
								}
								// This is the only place the cycle time is stamped, so the next
								// cycle waits the full interval from here.
								DebugFlags.lastCycleTime = System.currentTimeMillis();
								System.gc();
								break;
							}
							boolean returnTimeout = System.currentTimeMillis() - returnStart < 30000L;
							if (!returnTimeout)
							{
								PacketDispatcher.getInstance().clearState();
								return;
							}
						}
						break;
					}
					boolean initiateTimeout = System.currentTimeMillis() - entryWait < 30000L;
					if (!initiateTimeout)
					{
						PacketDispatcher.getInstance().clearState();
						return;
					}
				}
			}
			// One pass per 100 ms plus any work, so the chat messages are at least about 5 s
			// apart.
			CodeUtil.pause(100);
		}
	}
}
