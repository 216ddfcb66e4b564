/*
 * Action keyed by a menu id. Id 1 opens a submenu whose first three entries are MenuAction4
 * instances with ids 3, 2 and 5. Ids 2 to 6 each send one fixed integer through sendIntCommandF.
 */
package unnamed;

import java.util.Vector;

public final class MenuAction4 implements Action {
	public MenuAction4(int menuId) {
		super();
		this.menuId = menuId;
	}

	// Activated
	public final void execute() {
		// Split on menu id
		switch (menuId) {
		// The fourth submenu entry uses CommandAction(4) rather than MenuAction4(4).
		case 1:
			Vector menu = new Vector();
			menu.addElement(new MenuItem(BattleScreen.decodeString("", 3), new MenuAction4(3)));
			menu.addElement(new MenuItem(ConfigStore.decodeString(3, 113, ""), new MenuAction4(2)));
			menu.addElement(new MenuItem(MainMenu.transformString(4, 39, ""), new MenuAction4(5)));
			menu.addElement(new MenuItem(Resources.labelCo, new CommandAction(4)));
			MenuHost.getInstance().showMenu(menu, 1);
			break;

		case 2:
			PacketSender3.getInstance().sendIntCommandF(2000000825);
			break;

		case 3:
			PacketSender3.getInstance().sendIntCommandF(2000000585);
			break;

		case 4:
			PacketSender3.getInstance().sendIntCommandF(2000000735);
			break;

		case 5:
			PacketSender3.getInstance().sendIntCommandF(2000000014);
			break;

		case 6:
			PacketSender3.getInstance().sendIntCommandF(2000000097);
			break;
			
		// Any id outside 1 to 6, such as 0 or 7, sends sendCurrentIndex(10).
		default:
			PacketSender3.getInstance().sendCurrentIndex(10);
			break;
		}
	}

	private int menuId;
}
