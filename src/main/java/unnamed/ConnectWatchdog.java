package unnamed;

/**
 * Started by ConnectTask2 next to each connect attempt: if the socket is still not open after
 * 20 seconds, it gives the attempt up and reports the failure to the listener. It sets
 * ServerConnection.ready so that ConnectTask2 does not report the same failure again.
 */
public final class ConnectWatchdog implements Runnable {
	private final ConnectTask2 task;

	public ConnectWatchdog(ConnectTask2 task) {
		this.task = task;
	}

	public final void run() {
		try {
			// An interrupt cuts the wait short, and the check below then runs at once.
			Thread.sleep(20000L);
		} catch (InterruptedException e) {
		}

		if (this.task.owner.connecting && !ServerConnection.ready) {
			ServerConnection.ready = true;
			this.task.owner.disconnect();
			// With no listener, the failure ends in the disconnect alone.
			if (this.task.owner.listener != null) {
				this.task.owner.listener.onConnectionFailed();
			}
		}
	}
}
