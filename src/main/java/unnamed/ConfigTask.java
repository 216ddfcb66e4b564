package unnamed;

/**
 * Confirm soft key of the home editor's placement preview (set up by MoveTask): places the
 * chosen NPC entry through MapEditor.selectEntry.
 */
public final class ConfigTask implements Action {
	private final MoveTask task;
	private final int index;
	private final String text;

	public ConfigTask(MoveTask task, int index, String text) {
		this.task = task;
		this.index = index;
		this.text = text;
	}

	public final void execute() {
		// task.owner is read when the key is pressed, not when the soft key was set up.
		MapEditor.selectEntry(this.task.owner, this.index, this.text);
	}
}
