package unnamed;

/**
 * Receives what ServerConnection's threads report: each inbound packet (onResult), a connection
 * lost after it was up for a while (onClose), a connection lost within 500 ms of the last
 * connect (onOpen), and a connect that did not succeed (onConnectionFailed).
 */
public interface ConnectionListener extends ResultHandler {
   /**
    * Each callback runs on one of ServerConnection's threads, so handlers must not assume the
    * paint thread.
    */
   void onClose();

   void onOpen();

   void onConnectionFailed();
}
