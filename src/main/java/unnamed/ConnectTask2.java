/*
 * Opens the server socket on a background thread, wires its streams into the owning
 * ServerConnection, and starts the sender and reader threads. A ConnectWatchdog thread is started
 * before the blocking open. On failure the task waits half a second and reports failure to the
 * listener unless ServerConnection.ready has been set meanwhile.
 */
package unnamed;

import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;
import javax.microedition.io.SocketConnection;

public final class ConnectTask2 implements Runnable {
	private final String address;
	public final ServerConnection owner;

	public ConnectTask2(ServerConnection server, String address) {
		this.owner = server;
		this.address = address;
	}

	public final void run() {
		ServerConnection.ready = false;
		(new Thread(new ConnectWatchdog(this))).start();
		this.owner.connecting = true;
		this.owner.connected = true;

		try {
			String serverAddress = this.address;
			ConnectTask2 it = this;

			// The socket and both streams are set on the owner before the sender and reader
			// threads are started.
			ServerConnection.setSocket(this.owner, (SocketConnection)Connector.open(serverAddress));
			ServerConnection outputOwner = it.owner;
			ServerConnection.setOutput(outputOwner, ((OutputConnection)ServerConnection.getSocket(outputOwner)).openDataOutputStream());
			ServerConnection inputOwner = it.owner;
			inputOwner.input = ((InputConnection)ServerConnection.getSocket(inputOwner)).openDataInputStream();
			(new Thread(ServerConnection.getSendQueue(it.owner))).start();
			it.owner.readThread = new Thread(new MessageReader(it.owner));
			it.owner.readThread.start();
			it.owner.lastTime = System.currentTimeMillis();
			// connecting is cleared only after the opening packet is passed to sendPacket; if
			// anything above throws, it stays true.
			ServerConnection.sendPacket(it.owner, new DataStream((byte)-27));
			it.owner.connecting = false;
		} catch (Exception e) {
			e.printStackTrace();

			try {
				Thread.sleep(500L);
			} catch (InterruptedException interrupted) {
			}

			// A ready flag set during the wait suppresses the failure report.
			if (ServerConnection.ready) {
				return;
			}

			if (this.owner.listener != null) {
				this.owner.disconnect();
				this.owner.listener.onConnectionFailed();
			}
		}
		return;
	}
}
