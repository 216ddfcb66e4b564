package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.AngelChip;

/**
 * Component placed in map coordinates. Negative kinds are markers drawn from battle state.
 */
public class MapObject
    extends Component
{
    public int kind;
    public short size;

    public MapObject()
    {
        // Alignment 1 is set in both constructors.
        this.alignment = 1;
    }

    public MapObject( final int n, final int posX, final int posY, final int n2 )
    {
        this.alignment = 1;
        this.kind = n;
        this.posX = posX;
        this.posY = posY;
        this.size = ( short ) n2;
    }

    @Override
    public void paint( Graphics graphics)
    {
        // Special objects outside the horizontal view are skipped.
        if ( this.kind < 0
            && ( this.posX * Component.scale + ( int ) size / 2
            < Camera.getInstance().scrollX
            || this.posX * Component.scale - ( int ) size / 2
            > Camera.getInstance().scrollX + MainCanvas.screenWidth ) ) {
            return;
        }

        // Screen position is the map position times the shared scale; paintStack compares against
        // these scaled values.
        final int n = this.posX * Component.scale;
        final int n2 = this.posY * Component.scale;
        Vector stack;

        switch ( this.kind ) {

            case 0 :
                GameDataStore.drawObjectImage( graphics, 243, n, n2, 33 );
                break;

            case -2 :
                final Graphics graphics2 = graphics;

                // A phase of -1 hides the icon. The frame index is 2 when the model moves at the
                // default speed and 0 otherwise.
                if ( BattleScreen.phase != -1 ) {
                    BattleScreen.iconStart.drawFrame(BattleScreen.animFrame, n, n2, (AngelChip.model.speed == Walker.defaultSpeed) ? 2 : 0, 3, graphics2);
                    break;
                }
                break;

            case -3 :
            case -10 :
                graphics.drawImage( BattleScreen.cursorImage2, n, n2, 40 );
                break;

            case -5 :
                final Graphics graphics3 = graphics;
                BattleScreen.iconWait.drawFrame( 0, n, n2, 0, 3, graphics3 );

                // The second frame is drawn over the first only while a seeker target is set.
                if ( SeekerSprite.targetId != -1 ) {
                    BattleScreen.iconWait.drawFrame( 2, n, n2, 0, 3, graphics3 );
                }
                break;

            case -6 :
                final int n3 = n;
                final Graphics graphics4 = graphics;
                BattleScreen.iconHeal.drawFrame(0, n3, n2, 0, 3, graphics4);
                if ( HealState.targetId != -1 ) {
                    BattleScreen.iconHeal.drawFrame( 1, n3, n2, 0, 3, graphics4 );
                    break;
                }
                break;

            case -7 :
                stack = BattleScreen.markers2;
                paintStack( graphics, n, n2, stack);
                break;

            case -8 :
                stack = BattleScreen.markers1;
                paintStack( graphics, n, n2, stack );
                break;

            case -9 :
                // Drawn only while an overlay exists; the second image sits 10 pixels above the
                // overlay's bottom edge.
                if ( MainCanvas.overlayLayer != null ) {
                    graphics.drawImage( MapConstants.menuIcon, n, n2, 3 );
                    GameDataStore.drawObjectImage( graphics, 900, n, n2 + MainCanvas.overlayLayer.height - 10, 33 );
                    break;
                }
                break;
        }
    }

    /**
     * Draws the tile icon for each marker at this position. Once a moving monster of the same tile
     * type is found, it draws the marker icon and returns.
     */
    private static void paintStack(Graphics graphics, int n, int n2, Vector stack )
    {
        int index;

        for ( index = 0; index < stack.size(); index++ ) {
            Coordinate coordinate;
            if ( ( coordinate = ( Coordinate ) stack.elementAt( index ) ).posX * Component.scale == n
                && coordinate.posY * Component.scale == n2 ) {
                UnitSlot item;
                if ( (item = SaveState.findTile(coordinate.posZ) ).targetId != -1 ) {
                    GameDataStore.drawObjectImage(graphics, item.targetId, n, n2, 3 );
                }
                Monster monster;

                int i = 0;
                while ( i < BattleScreen.actions.size() ) {
                    if ( (monster = (Monster) BattleScreen.actions.elementAt( i ) ).type == coordinate.posZ
                            && monster.readyCount > 0 ) {
                        GameDataStore.drawObjectImage( graphics, item.targetId, n, n2, 3 );
                        return;
                    }
                    i++;
                }
            }
        }
    }
}
