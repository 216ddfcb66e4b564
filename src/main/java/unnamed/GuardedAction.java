/*
 * Action that calls deleteBackward on its text field, but only while TextInputField reports that
 * field as focused.
 */
package unnamed;

public final class GuardedAction implements Action {
	private TextInputField target;

	public GuardedAction(TextInputField target) {
		this.target = target;
	}

	public final void execute() {
		if(TextInputField.isInputFocused(this.target)) {
			this.target.deleteBackward();
		}
	}
}
