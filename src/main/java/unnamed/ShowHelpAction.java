package unnamed;

/**
 * Confirm action of Game.showHelp: closes the message box so the player can act again.
 */
public final class ShowHelpAction implements Action {
    public final void execute() {
        MainCanvas.clearModal();
    }
}
