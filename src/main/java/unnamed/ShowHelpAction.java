package unnamed;

/**
 * Confirm action of Game.showHelp and of PlayerState's dialog on the ceremony host (id -100): closes the
 * message box so the player can act again.
 */
public final class ShowHelpAction implements Action {
    public final void execute() {
        MainCanvas.clearModal();
    }
}
