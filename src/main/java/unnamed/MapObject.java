/*
 * Base map element whose position is kept in unscaled map units and painted at those units times
 * Component.scale. Kind 0 draws object image 243, while the listed negative kinds draw battle
 * markers that depend on BattleScreen, SeekerSprite, HealState and overlay state. Other kinds draw
 * nothing. Negative kinds are first culled horizontally against the camera. paintStack handles the
 * two marker lists by matching each entry's scaled coordinates.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.AngelChip;

public class MapObject
    extends Component
{
    public int kind;
    public short size;

    public MapObject()
    {
        this.alignment = 1;
    }

    public MapObject( final int kind, final int posX, final int posY, final int size )
    {
        this.alignment = 1;
        this.kind = kind;
        this.posX = posX;
        this.posY = posY;
        // size is narrowed to short and used in scaled pixels, as a half-width on each side of the
        // scaled posX in paint.
        this.size = ( short ) size;
    }

    @Override
    public void paint( Graphics graphics)
    {
        // Special objects outside the horizontal view are skipped.
        if ( this.kind < 0
            && ( this.posX * Component.scale + size / 2
            < Camera.getInstance().scrollX
            || this.posX * Component.scale - size / 2
            > Camera.getInstance().scrollX + MainCanvas.screenWidth ) ) {
            // For example, with scale 2, posX 100 and size 40 the object spans 180 to 220, so with
            // scrollX 300 it is skipped.
            return;
        }

        final int x = this.posX * Component.scale;
        final int y = this.posY * Component.scale;

        switch ( this.kind ) {

            case 0 :
                GameDataStore.drawObjectImage( graphics, 243, x, y, 33 );
                break;

            case -2 :
                // The start icon is drawn only when the phase is not -1; its fourth argument is 2
                // when the model moves at Walker.defaultSpeed and 0 otherwise.
                if ( BattleScreen.phase != -1 ) {
                    BattleScreen.iconStart.drawFrame(BattleScreen.animFrame, x, y, (AngelChip.model.speed == Walker.defaultSpeed) ? 2 : 0, 3, graphics);
                    break;
                }
                break;

            case -3 :
            case -10 :
                graphics.drawImage( BattleScreen.cursorImage2, x, y, 40 );
                break;

            case -5 :
                // Frame 0 is always drawn, and frame 2 is drawn over it while SeekerSprite has a
                // target.
                BattleScreen.iconWait.drawFrame( 0, x, y, 0, 3, graphics );

                if ( SeekerSprite.targetId != -1 ) {
                    BattleScreen.iconWait.drawFrame( 2, x, y, 0, 3, graphics );
                }
                break;

            case -6 :
                // Same pattern as kind -5: frame 0 always, frame 1 on top while HealState has a
                // target.
                BattleScreen.iconHeal.drawFrame(0, x, y, 0, 3, graphics);
                if ( HealState.targetId != -1 ) {
                    BattleScreen.iconHeal.drawFrame( 1, x, y, 0, 3, graphics );
                    break;
                }
                break;

            case -7 :
                paintStack( graphics, x, y, BattleScreen.markers2 );
                break;

            case -8 :
                paintStack( graphics, x, y, BattleScreen.markers1 );
                break;

            case -9 :
                // The overlay layer is needed because its height places object image 900 below the
                // menu icon.
                if ( MainCanvas.overlayLayer != null ) {
                    graphics.drawImage( MapConstants.menuIcon, x, y, 3 );
                    GameDataStore.drawObjectImage( graphics, 900, x, y + MainCanvas.overlayLayer.height - 10, 33 );
                    break;
                }
                break;
        }
    }

    /**
     * For each Coordinate in the stack whose scaled position equals (x, y), draws its tile's
     * target image when the target is not -1. It then scans BattleScreen.actions for a Monster of
     * the same type with readyCount above 0. Finding one draws the image again and returns, which
     * ends the whole search.
     */
    private static void paintStack(Graphics graphics, int x, int y, Vector stack )
    {
        int index;

        for ( index = 0; index < stack.size(); index++ ) {
            Coordinate coordinate;
            // Scaled coordinates are compared because paint passes x and y already multiplied by
            // Component.scale.
            if ( ( coordinate = ( Coordinate ) stack.elementAt( index ) ).posX * Component.scale == x
                && coordinate.posY * Component.scale == y ) {
                UnitSlot item;
                if ( (item = SaveState.findTile(coordinate.posZ) ).targetId != -1 ) {
                    GameDataStore.drawObjectImage(graphics, item.targetId, x, y, 3 );
                }
                Monster monster;

                int i = 0;
                while ( i < BattleScreen.actions.size() ) {
                    if ( (monster = (Monster) BattleScreen.actions.elementAt( i ) ).type == coordinate.posZ
                            && monster.readyCount > 0 ) {
                        GameDataStore.drawObjectImage( graphics, item.targetId, x, y, 3 );
                        return;
                    }
                    i++;
                }
            }
        }
    }
}
