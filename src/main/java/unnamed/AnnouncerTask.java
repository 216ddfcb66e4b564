/*
 * Runs one background thread that cycles through a list of notices and sends one through
 * PacketSender2 about every 60 seconds. An instance built with enabled true starts the thread if
 * no loop is running. One built with false clears the shared running flag and worker, so the loop
 * ends after its current pause.
 */
package unnamed;

public final class AnnouncerTask
    implements Action, Runnable
{
    /**
     * Shared by all instances and changed only under the class lock in execute; volatile so the
     * worker thread sees a stop made from another thread.
     */
    private static volatile boolean running = false;
    private static volatile Thread worker = null;
    private final boolean enabled;


    public AnnouncerTask( boolean enabled )
    {
        this.enabled = enabled;
    }

    public final void execute()
    {
        synchronized ( AnnouncerTask.class ) {
            if ( !this.enabled ) {
                running = false;
                worker = null;
            } else if ( !running ) {
                running = true;
                worker = new Thread( this );
                worker.start();
            }
        }
    }

    // Sends the notices one after another, one every 60 seconds, while running.
    public final void run()
    {
        String text;
        // Uses the stored string, split on a decoded separator, when it exists and is non-empty;
        // otherwise uses a built-in entry split on another separator.
        String[] notices = ( text = GameUtils.loadString( EncodedStrings.table[0][0].toLowerCase().concat("226") ) ) != null && text.length() > 0
            ? CodeUtil.split( text, BlockStringDecoder.xorTransform( ">s", ( 13 * 10 + ( 4 + ( 4 + 4 ) ) ) / ( 13 + ( 13 + 13 ) ), 12 ) )
            : CodeUtil.split( EncodedStrings.table[0][5], Camera.decodeString( ( ( 17 << 3 ) + ( 3 + 3 ) ) / ( 8 + ( 8 + 8 ) ), "x0" ) );
        int counter = 0;
        // Checking worker against the current thread makes an older loop exit once a newer thread
        // has replaced it.
        while ( running && worker == Thread.currentThread() ) {
            // While PeriodicNotifier is running nothing is sent, but the counter keeps its place
            // and the 60-second pause still applies.
            if ( !PeriodicNotifier.running ) {
                // With three notices the counter sends 0, 1 and 2, then wraps back to 0.
                if ( counter >= notices.length ) {
                    counter = 0;
                }

                PacketSender2.getInstance().sendText( notices[counter] );
                counter++;
            }
            CodeUtil.pause( 60000 );
        }
    }
}
