package unnamed;

import java.util.Vector;

/**
 * Outbound FIFO of ServerConnection. Panel.send() hands each packet to ServerConnection.onResult,
 * which enqueues it here; the thread started by ConnectTask2 writes the packets in order through
 * ServerConnection's own writer while the connection is up. Packets wait until the server's key
 * (kind -27) has arrived, because from then on both directions are XORed.
 */
public final class WriteQueue implements Runnable {
   private final ServerConnection owner;
   private final Vector packets = new Vector();

   public WriteQueue(ServerConnection owner) {
      this.owner = owner;
   }

   public final void enqueue(DataStream stream) {
      synchronized (this.packets) {
         this.packets.addElement(stream);
         // This wakes the writer from its timed wait.
         this.packets.notify();
      }
   }

   public final void run() {
      // Packets still queued when the connection drops stay unsent.
      while (this.owner.isConnected()) {
         DataStream next = null;
         synchronized (this.packets) {
            // An encrypted flag that changes sends no notify. The 100 ms timeout is what re-checks
            // it and the connection.
            if (this.packets.size() == 0 || !this.owner.encrypted) {
               try {
                  this.packets.wait(100L);
               } catch (InterruptedException e) {
               }
            } else {
               next = (DataStream) this.packets.elementAt(0);
               this.packets.removeElementAt(0);
            }
         }

         // The packet is written outside the lock, so enqueue is not held up by a slow write.
         if (next != null) {
            ServerConnection.sendPacket(this.owner, next);
         }
      }
   }
}
