/*
 * Menu entry that draws a game object centred in a grid cell. When its kind matches the selected
 * index, it previews the object and fills the LevelState info panel with the object's name,
 * amount, level and the model's amount text.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.AngelChip;

public final class DetailItem extends MenuItem
{
    private final GameObject info;
    private final byte kind;

    public DetailItem( Game game, String label, Action action, GameObject info, byte kind )
    {
        super( label, action );
        this.info = info;
        this.kind = kind;
    }

    public final void draw( Graphics g, int x, int y )
    {
        this.info.draw( g, x + LevelState.cellSize / 2, y + LevelState.cellSize / 2, 3 );
    }

    public final void run()
    {
        // run() does nothing unless this entry's kind equals LevelState.selectedIndex; clearLines
        // runs first so the panel holds only these four lines.
        if ( this.kind == LevelState.selectedIndex ) {
            Game.previewItem( this.info );
            LevelState.clearLines();
            LevelState.addLine(new StringBuffer("").append(GameDataStore.getObjectName(info)).toString() );
            LevelState.addLine( new StringBuffer( String.valueOf( StringTable.amountLabel ) ).append( MainCanvas.formatAmount( this.info.params[0], this.info.params[1], false ) ).toString() );
            LevelState.addLine( new StringBuffer( String.valueOf( StringTable.levelLabel ) ).append( GameDataStore.getObjectLevel( this.info ) ).toString() );
            LevelState.addLine( new StringBuffer( String.valueOf( StringTable.fieldLabels[0] ) ).append( AngelChip.model.amountText ).toString() );
        }
    }
}
