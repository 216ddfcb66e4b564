package unnamed;

/**
 * One line of the scrolling message ticker (MainCanvas.messageQueue): the text, its current x
 * offset, and the offset at which it has scrolled out and is removed.
 */
public final class MessageEntry {
	public String text;
	public int offset;
	public int minOffset;

	/**
	 * offset starts at 0; only minOffset is given.
	 */
	public MessageEntry(String text, int minOffset) {
		this.text = text;
		this.minOffset = minOffset;
	}
}
