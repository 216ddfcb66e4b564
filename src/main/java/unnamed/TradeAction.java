package unnamed;

public final class TradeAction
implements Action {
    private final FormField[] items;

    public TradeAction(FormField[] items) {
        this.items = items;
    }

    public final void run() {
        GameSession.reset();
        if (GameSession.validate(items)) {
            MessageStore messageStore = MessageStore.getInstance();
            String firstText = items[0].getText();
            messageStore.sendTwoStringsB(firstText, items[1].getText());
            GameCanvas.showDefaultMessage();
            SettingsMenu2.getInstance();
            GameCanvas.subScreen = null;
        }
    }
}
