package unnamed;

import java.util.Vector;

/**
 * 메뉴 목록의 7번 항목을 빼고 6번 자리에 새 항목을 넣는다.
 */
public class SlotLayout {

	public static int valueA = 0;
	public static int valueB = 0;
	public static int valueC = 0;
	public static int valueD = 0;
	public static int valueE = 0;
	
	public static String labelFirst = ServerRequests.xorText(((6 << 2) + (3 + 3)) / (4 + 4), "");
	public static String labelSecond = BattleScreen.decodeString("", (15 + (15 << 2) + (4 + (4 + 4))) / (5 + (5 + 5)));

	public static void rearrangeSlots(Vector vector) {
		
		vector.removeElementAt(7);
        vector.insertElementAt(new MenuItem(Texts.formLabels[2],new RecordListScreen()), 6);
        // the hook's second label: the name and password on the login screen go into the list
        vector.insertElementAt(new MenuItem(labelSecond, new AccountRegistrar()), 7);
	}
}
