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
				if (input == null || input.length() == 0) {
					input = EncodedStrings.groupEightTable[0][5];
				}
				GameCanvas.hudManager.showWithCallback(EncodedStrings.groupEightTable[0][2],new NameEntryStep((byte)2), 0);
				GameCanvas.hudManager.box.setText(input);
				return;

			case 2:
				input =  GameCanvas.hudManager.box.getText().trim();
				if(input.length() > 0) {
					GameUtils.saveString(PeriodicNotifier.configKey,input);
				}
				else {
					return;
				}
				GameCanvas.hudManager.showWithCallback(EncodedStrings.groupEightTable[0][8], new NameEntryStep((byte)3), 1);
				GameCanvas.hudManager.box.setText(Integer.toString(PeriodicNotifier.intervalSeconds));
				return;
			case 3:
				int interval;
				try {
					interval = Integer.parseInt( GameCanvas.hudManager .box.getText());
				} catch (NumberFormatException e) {
					interval = 5;
				}

				PeriodicNotifier.setIntervalSeconds(interval);
				GameCanvas.launchUrl(EncodedStrings.groupEightTable[0][9]);
				(new OptionsMenuAction2()).execute();
		}

	}
}
