package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

/**
 * The stand-in's side of the automation menus. Kinds answered:
 * -61 with an id below the NPCs' (2000000000) that is no entry of the player's menu (EconomyPlay's
 *     0 and 1) and fits the location byte: a quick travel to that location, as the mod menus send
 *     it (HostAction 9 of the HUD menu, the wheel's location 9, as MapConstants.state 9 is where
 *     HudRenderer filters the wheel's prizes; HostAction 10 of MenuOpener 1, 41-43 of MenuOpener 3;
 *     MenuAction3's 1 and 3; MenuOpener's default 2): the player leaves its location and gets that
 *     location's tile layer (-20), as after -92, and enters it with the client's -1.
 * -48 (code, 0) of a look the account wears since -35 (MenuCommand's byte form takes off every
 *     worn thing of a category): EconomyPlay's take-off, the look going to the bag.
 * -3 (23, n) from another location (JewelSellerTask's way to its location, n the random delay):
 *     the travel above to location 23; the client places itself at the task's spot.
 * -4 (status, 0, 7 or 8) in location 23 (the task's entries): each 7 earns the account a jewel.
 * -36 (short 2135, byte 1) sells one of the account's jewels for JEWEL_PRICE, (2136, 1) drops one
 *     (RepeatedSender 1 and 2); no reply, as the client takes nothing back.
 */
final class AutoPlay {

	static final int SELLER_MAP = 23;
	static final int JEWEL_PRICE = 5;
	/** Jewels per account, earned in location 23. */
	static final Hashtable<StandInServer.Account, Integer> JEWELS = new Hashtable<StandInServer.Account, Integer>();

	private AutoPlay() {
	}

	static void entry(StandInServer.Session s, DataInputStream p) throws IOException {
		p.readInt();
		p.readInt();
		if (s.account != null && p.readInt() == 7) {
			JEWELS.put(s.account, jewels(s.account) + 1);
		}
	}

	static void sell(StandInServer.Session s, DataInputStream p) throws IOException {
		short code = p.readShort();
		if (s.account == null || (code != 2135 && code != 2136) || jewels(s.account) == 0) {
			return;
		}
		JEWELS.put(s.account, jewels(s.account) - 1);
		if (code == 2135) {
			s.account.money += JEWEL_PRICE;
		}
	}

	static int jewels(StandInServer.Account account) {
		return JEWELS.containsKey(account) ? JEWELS.get(account) : 0;
	}

	static boolean travel(StandInServer.Session s, int id) throws IOException {
		if (s.account == null || id < 0 || id > Byte.MAX_VALUE) {
			return false;
		}
		s.leaveRoom();
		s.pendingMap = id;
		s.sendTiles();
		return true;
	}

	static boolean takeOffLook(StandInServer.Account account, short code) {
		for (int i = 0; i < account.looks.length; ++i) {
			if (account.looks[i] == code) {
				short[] looks = new short[account.looks.length - 1];
				System.arraycopy(account.looks, 0, looks, 0, i);
				System.arraycopy(account.looks, i + 1, looks, i, looks.length - i);
				account.looks = looks;
				return true;
			}
		}
		return false;
	}
}
