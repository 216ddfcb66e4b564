package unnamed;

/**
 * Command action that plays a sound record, or requests it when it is not indexed yet.
 *
 * Owner field: SoundManager.
 */
public final class RecordSelectAction
    implements Action
{
    /**
     * Pointer to the SoundManager instance.
     */
    private SoundManager owner;
    /**
     * Identifier of the record.
     */
    private final byte recordId;


    /**
     * Stores the provided arguments to the object's internal fields.
     * @param owner The SoundManager instance.
     * @param recordId The record identifier.
     */
    public RecordSelectAction( SoundManager owner, byte recordId )
    {
        this.owner = owner;
        this.recordId = recordId;
    }

    /**
     * If the record is not indexed, a command is sent for it. Otherwise, its data is played. The SoundManager's
     * playMode gets set to 1 in any case.
     */
    public final void execute()
    {
        // The index key is the decimal text of recordId, so negative ids are looked up with a
        // leading minus sign.
        int index;
        // Is the record missing from the index?
        if ( ( index = SoundManager.instance.indexOfKey( new StringBuffer().append( recordId ).toString() ) ) == -1 ) {
            // Send a command for the record.
            PacketSender3.getInstance().sendByteCommand( recordId );
        } else {
            // Play the record's data.
            SoundManager.instance.play( ( byte[] ) SoundManager.getSoundData( this.owner ).elementAt( index ) );
        }
        // playMode is set whether the data was played or only requested.
        this.owner.playMode = 1;
    }
}
