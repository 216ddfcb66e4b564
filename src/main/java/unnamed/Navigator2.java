/*
 * Shows the shared hudManager dialog with a callback and makes it the modal screen; currentTitle
 * reads that dialog's box text.
 */
package unnamed;

public class Navigator2 {
    public static void show(String title, Action action, int value) {
        MainCanvas.hudManager.showWithCallback(title, action, value);
        MainCanvas.modalScreen = MainCanvas.hudManager;
    }

    public static String currentTitle() {
        MessageDialog dialog;
        return (dialog = MainCanvas.hudManager).box.getText();
    }
}
