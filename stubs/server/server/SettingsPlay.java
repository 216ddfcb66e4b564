package server;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The stand-in's side of the settings area (login menu, world-map menu). Kinds answered:
 * -55 request (byte sub, UTF text) -> sub 5 (the login menu's account item) from a logged-in
 *     player: -55 (UTF the account's name), which the client keeps as its saved name; any other
 *     sub (2 the world map's phone form, 3 and 6 world-map items, 4 the login menu's prompt) or a
 *     player not logged in: -100 notice naming the sub and echoing the text.
 */
final class SettingsPlay {

	private SettingsPlay() {
	}

	static void request(StandInServer.Session s, DataInputStream p) throws IOException {
		byte sub = p.readByte();
		String text = p.readUTF();
		if (sub == 5 && s.account != null) {
			StandInServer.Packet reply = new StandInServer.Packet();
			reply.out.writeUTF(s.account.name);
			s.send(-55, reply.bytes());
			return;
		}
		s.notice("Request " + sub + " received: " + text);
	}
}
