package unnamed;

/**
 * Command action that shows an option dialog with a message.
 *
 * Owner fields: None.
 */
public final class ConfirmAction2
    implements Action
{
    /**
     * Message shown in the option dialog.
     */
    private String message;
    /**
     * Kind value given at construction.
     */
    public byte kind;
    /**
     * Numeric code given at construction.
     */
    public short code;


    /**
     * Stores the provided arguments to the object's internal fields.
     * @param kind The kind value.
     * @param code The numeric code.
     * @param message The message shown in the option dialog.
     */
    public ConfirmAction2( final byte kind, final short code, final String message )
    {
        // kind and code are public so that the SaveAction built from this instance can read them.
        this.kind = kind;
        this.code = code;
        this.message = message;
    }

    /**
     * Shows an option dialog with the message and a SaveAction bound to this instance.
     */
    public final void execute()
    {
        // The dialog gets a SaveAction bound to this instance, so its kind and code reach the save
        // step.
        MainCanvas.showOptionDialog( message, new SaveAction( this ) );
    }
}
