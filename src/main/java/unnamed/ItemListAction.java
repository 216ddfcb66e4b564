package unnamed;

import java.util.Vector;

public final class ItemListAction implements Action {
    
    public final void execute() {
        Vector list = new Vector();
        Vector raw = BattleScreen.getUnitList();
        int count = raw.size();
        for (int i = 0; i < count; ++i) {
            ItemDef record = (ItemDef) raw.elementAt(i);
            String label = new StringBuffer().append(record.label).append("(").append(record.quantity).append(")").toString();
            list.addElement(new IconItem3(label, new UnitRecallTask(record), record));
        }

        if (list.size() > 0) {
            BattleScreen.addMenu(list);
            return;
        }

        MenuBuilder.openMenu(EncodedStrings.toolbarLabels[2], EncodedStrings.titleLabels[0], new MenuRefresher());
    }
}
