/*
 * Menu entry for one SaveState item, chosen by its index. draw() paints that item's image centred
 * in a cell. run() rewrites the LevelState info lines only when this item is the selected index
 * and detail mode is on. The lines give the name with its level, the amount, the description, a
 * unit name when the item has one, the weight with thousands formatting, and the money text from
 * Game.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class InfoItem extends MenuItem
{
    private final int itemIndex;

    public InfoItem( String label, int target, int itemIndex )
    {
        super( label, 7, target );
        this.itemIndex = itemIndex;
    }

    public final void draw( Graphics g, int x, int y )
    {
        SaveState.items[this.itemIndex].drawImage( g, 7, x + LevelState.cellSize / 2, y + LevelState.cellSize / 2, 3 );
    }

    public final void run()
    {
        UnitDef unit;

        // Both conditions must hold; otherwise the lines already in the panel stay as they are.
        if ( this.itemIndex == LevelState.selectedIndex && LevelState.detailMode ) {
            LevelState.clearLines();
            LevelState.addLine( new StringBuffer( String.valueOf( SaveState.items[this.itemIndex].name ) ).append( "(" ).append( SaveState.items[this.itemIndex].level ).append( StringTable.levelSuffix ).append( ")" ).toString() );
            LevelState.addLine( new StringBuffer( String.valueOf( StringTable.amountLabel ) ).append( MainCanvas.formatAmount( SaveState.items[this.itemIndex].stats[0], SaveState.items[this.itemIndex].stats[1], false ) ).toString() );
            LevelState.addLine( new StringBuffer( String.valueOf( StringTable.fieldLabels[2] ) ).append( TextLookup.decodeString( ":8", ( 18 * 9 + ( 4 + 4 ) ) / ( 9 << 2 ), 24 ) ).append( SaveState.items[this.itemIndex].description ).toString() );
            // The unit line is added only for items with a unit; the result of findUnitDef is used
            // directly, so unitId must name a known unit.
            if ( SaveState.items[this.itemIndex].hasUnit ) {
                unit = BattleScreen.findUnitDef( SaveState.items[this.itemIndex].unitId );
                LevelState.addLine( new StringBuffer( String.valueOf( StringTable.unitLabel ) ).append( ConfigStore.decodeString( ( 11 + 11 + ( 11 << 2 ) + ( 3 + 3 ) ) / ( 6 + 6 ), 113, "3z" ) ).append( unit.name ).toString() );
            }
            LevelState.addLine( new StringBuffer( String.valueOf( StringTable.hpLabel ) ).append( MainMenu.transformString( ( 14 * 11 + ( 4 << 2 ) ) / ( 11 << 2 ), 92, ">`" ) ).append( MainCanvas.formatThousands( SaveState.items[this.itemIndex].weight ) ).toString() );
            LevelState.addLine( Game.formatMoney() );
        }
    }
}
