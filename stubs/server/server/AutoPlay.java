package server;

import java.io.IOException;

/**
 * The stand-in's side of the automation menus. Kinds answered:
 * -61 with an id below the NPCs' (2000000000) that is no entry of the player's menu (EconomyPlay's
 *     0 and 1) and fits the location byte: a quick travel to that location, as the mod menus send
 *     it (HostAction 9 of the HUD menu, the wheel's location 9, as MapConstants.state 9 is where
 *     HudRenderer filters the wheel's prizes; HostAction 10 of MenuOpener 1, 41-43 of MenuOpener 3;
 *     MenuAction3's 1 and 3; MenuOpener's default 2): the player leaves its location and gets that
 *     location's tile layer (-20), as after -92, and enters it with the client's -1.
 */
final class AutoPlay {

	private AutoPlay() {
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
}
