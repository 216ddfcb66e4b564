/*
 * Menu entry that draws the current turn's unit image and title centred above the remaining
 * retreat time. The time is shown in a smaller font, or as the time-up text once it reaches zero.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TimerItem extends MenuItem
{
    public TimerItem( String label, GameScreen target )
    {
        super( label, 2, target );
    }

    @Override
    public final void draw( Graphics g, int x, int y )
    {
        LevelData2 data = SaveState.findSprite( BattleScreen.turnCount );
        UnitDef unit = BattleScreen.findUnitDef( data.rows );
        SaveState.drawImage( g, unit.imageId, MainCanvas.scrollPhysics.width / 2, LevelState.areaHeight / 2 - 30, 3 );
        MainCanvas.sizeSlot3
                .drawText( g, data.title, MainCanvas.scrollPhysics.width / 2, LevelState.areaHeight / 2 - 30 + 5 + SaveState.getImageEntry( unit.imageId ).height / 2 + GameScreen.keyBack + 2, 2 );
        // Remaining time as h:m:s, leaving out leading parts that are zero.
        String text = "";
        // Example: 3725 seconds gives 1 hour, 2 minutes and 5 seconds, shown as 1:2:5. 65 gives
        // 1:5 and 42 gives just 42; later parts are not zero-padded.
        int hours = BattleScreen.retreatCount / 3600;
        TextRenderer font = MainCanvas.sizeSlot2;
        if (hours > 0) {
            text = new StringBuffer(String.valueOf(hours)).append(":").toString();
        }
        int minutes = (BattleScreen.retreatCount - hours * 3600) / 60;
        if (minutes > 0 || hours > 0) {
            text = new StringBuffer(String.valueOf(text)).append(minutes).append(":").toString();
        }
        text = new StringBuffer(String.valueOf(text)).append(BattleScreen.retreatCount - hours * 3600 - minutes * 60).toString();
        // At zero the built text would be 0, so it is replaced by timeUpText drawn with sizeSlot3
        // instead of sizeSlot2.
        if (BattleScreen.retreatCount == 0) {
            text = StringTable.timeUpText;
            font = MainCanvas.sizeSlot3;
        }
        font.drawText( g, text, MainCanvas.scrollPhysics.width / 2, LevelState.areaHeight / 2 - 30 + 5 + SaveState.getImageEntry( unit.imageId ).height / 2, 2 );
    }
}
