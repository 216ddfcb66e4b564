/*
 * Builds a three-entry menu of image widgets, each labelled from encoded string tables and wired
 * to its own task, and passes it to BattleScreen.addMenu.
 */
package unnamed;

import java.util.Vector;

public final class MenuBuilder2 implements Action {
	public MenuBuilder2() {
		super();
	}
	
	public static boolean enabled = false;

	public final void execute() {
		final Vector vector;
		(vector = new Vector()).addElement(new ImageWidget(EncodedStrings.groupThreeTable[0][2], EncodedStrings.groupThreeTable[1][2], new SyncTask2()));
		vector.addElement(new ImageWidget(EncodedStrings.groupTwoTable[0][2], EncodedStrings.groupTwoTable[1][2], new ReloadAction()));
		vector.addElement(new ImageWidget(EncodedStrings.groupThreeTable[0][3], EncodedStrings.groupThreeTable[1][3], new ExitTask()));
		BattleScreen.addMenu(vector);
	}
}
