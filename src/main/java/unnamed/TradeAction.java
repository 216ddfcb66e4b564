/*
 * An Action that checks an array of text fields with Game.validatePasswordFields. Only if that
 * returns true does it send the texts of the first two fields in one call, show the default
 * message and clear the sub-screen. The array must hold at least two fields.
 */
package unnamed;

public final class TradeAction
implements Action {
    private final TextInputField[] items;

    public TradeAction(TextInputField[] items) {
        this.items = items;
    }

    public final void execute() {
        Game.getInstance();
        if (Game.validatePasswordFields(items)) {
            PacketSender3 messageStore = PacketSender3.getInstance();
            String firstText = items[0].getText();
            messageStore.sendTwoStringsB(firstText, items[1].getText());
            MainCanvas.showDefaultMessage();
            SettingsMenu2.getInstance();
            MainCanvas.subScreen = null;
        }
    }
}
