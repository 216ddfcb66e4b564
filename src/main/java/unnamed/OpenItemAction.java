package unnamed;

/**
 * A command action that dispatches the first roster entry of type 121 for a monster.
 *
 * Owner fields: BattleScreen.
 */
public final class OpenItemAction
    implements Action
{
    /**
     * Pointer to the BattleScreen instance.
     */
    private BattleScreen owner;
    /**
     * Monster the action is performed for.
     */
    private final Monster target;


    /**
     * Stores the provided arguments to the object's internal fields.
     * @param owner Pointer to the BattleScreen instance.
     * @param target The monster the action is performed for.
     */
    public OpenItemAction( BattleScreen owner, Monster target )
    {
        this.owner = owner;
        this.target = target;
    }

    /**
     * Searches the roster for an entry of type 121 and dispatches it for the target monster. If there is none, it
     * passes StringTable.noItemText to launchUrl and ends the care walk (BattleScreen key 8).
     */
    public final void execute()
    {
        // n works as a found flag: it is 1 once a type-121 entry has been dispatched.
        int i = 0;
        int n = 0;
        ItemDef record;
        UnitDef unit;
        String url;

        // Search through the roster.
        while ( i < BattleScreen.roster.size() ) {
            // Get the next entry.
            record = ( ItemDef ) BattleScreen.roster.elementAt( i );
            // Is the current entry of the desired type (121)?
            if ( record.typeId == 121 ) {
                // Only the first matching entry is dispatched; the loop then stops.
                unit = BattleScreen.findUnitDef( record.typeId );
                BattleScreen.addItemFor( this.owner, unit, record.typeId, target );
                n = 1;
                // Break out of the search.
                break;
            }
            // Proceed to the next entry.
            i++;
        }
        // An empty roster also lands here, showing noItemText and ending the care walk.
        if ( n == 0 ) {
            url = StringTable.noItemText;
            MainCanvas.launchUrl( url );
            BattleScreen.getInstance().onPointerDragged( 8, -1 );
        }
    }
}
