/*
 * Chain of three prompts, each step creating the action for the next as its callback: edit the
 * stored name, then edit the interval in seconds, then apply it, open a link and show the menu.
 */
package unnamed;

public final class NameEntryStep implements Action {
	private final byte step;
	private String input;

	public NameEntryStep(byte step) {
		this.step = step;
	}

	public final void execute() {

		switch (step) {
			case 1:
				input = GameUtils.loadString(PeriodicNotifier.configKey);
				// A missing or empty stored value falls back to a table default.
				if (input == null || input.length() == 0) {
					input = EncodedStrings.groupEightTable[0][5];
				}
				MainCanvas.hudManager.showWithCallback(EncodedStrings.groupEightTable[0][2],new NameEntryStep((byte)2), 0);
				MainCanvas.hudManager.box.setText(input);
				return;

			case 2:
				input =  MainCanvas.hudManager.box.getText().trim();
				if(input.length() > 0) {
					GameUtils.saveString(PeriodicNotifier.configKey,input);
				}
				else {
					// Empty or blank input stops the chain without saving, so no interval prompt
					// follows.
					return;
				}
				MainCanvas.hudManager.showWithCallback(EncodedStrings.groupEightTable[0][8], new NameEntryStep((byte)3), 1);
				MainCanvas.hudManager.box.setText(Integer.toString(PeriodicNotifier.intervalSeconds));
				return;
			case 3:
				int interval;
				try {
					interval = Integer.parseInt( MainCanvas.hudManager .box.getText());
				} catch (NumberFormatException e) {
					// Non-numeric input becomes an interval of 5.
					interval = 5;
				}

				PeriodicNotifier.setIntervalSeconds(interval);
				MainCanvas.launchUrl(EncodedStrings.groupEightTable[0][9]);
				(new ShowMenuAction()).execute();
		}

	}
}
