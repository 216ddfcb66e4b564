/*
 * Holds the client's display labels as compile-time String constants and fixed-length String
 * arrays, plus three methods that each return a constant; nothing here keeps state or is computed
 * at run time.
 */
package unnamed;

// Label table. Every label is hidden in the build, so each entry is empty.
public final class Resources {
    /**
     * As static final fields set from literals, these are compile-time constants, so javac copies
     * their values into every class that reads them, and changing one means recompiling those
     * readers too.
     */
    public static final String actionLabel = "";
    public static final String actionsTabTitle = "";
    public static final String amountPrefix = "";
    public static final String archiveName = "";
    public static final String attackLabel = "";
    public static final String backLabel = "";
    public static final String blockedMessage = "";
    public static final String cancelLabel = "";
    public static final String categoryLabel = "";
    public static final String checkboxLabel = "";
    public static final String closeLabel = "";
    public static final String commandLabel = "";
    public static final String confirmLabel = "";
    public static final String countLabel = "";
    public static final String countPrefix = "";
    public static final String countSuffix = "";
    public static final String counterLabel = "";
    public static final String defaultMessage = "";
    public static final String defaultText = "";
    public static final String detailLabel = "";
    public static final String detailsLabel = "";
    public static final String dialogTitle = "";
    public static final String doneLabel = "";
    public static final String exitLabel = "";
    public static final String firstOptionLabel = "";
    public static final String firstValuePrefix = "";
    public static final String forceRetreatLabel = "";
    public static final String goldPrefix = "";
    public static final String gridTitlePrefix = "";
    public static final String hashLabel = "";
    public static final String headerPrefix = "";
    public static final String helpLabel = "";
    public static final String heroPrefix = "";
    public static final String hintLabel = "";
    public static final String imageListName = "";
    public static final String infoLabel = "";
    /**
     * Sixteen entries, so only indexes 0 to 15 are valid and any other throws
     * ArrayIndexOutOfBoundsException; final fixes only the array reference, so code holding it can
     * still replace elements.
     */
    public static final String[] itemNames = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
    public static final String itemsLabel = "";
    public static final String itemsTabTitle = "";
    public static final String labelAl = "";
    public static final String labelAlt = "";
    public static final String labelAm = "";
    public static final String labelAo = "";
    public static final String labelB = "";
    public static final String labelBack = "";
    public static final String labelC = "";
    public static final String labelClose = "";
    public static final String labelCo = "";
    public static final String labelD = "";
    public static final String labelHigh = "";
    public static final String labelI = "";
    public static final String labelLow = "";
    public static final String labelN = "";
    public static final String labelOk = "";
    public static final String labelP = "";
    public static final String labelPrimary = "";
    public static final String labelSecondary = "";
    /**
     * Replay's constructor uses this as the label of its first soft key, whose action is a
     * SaveAction2 bound to that overlay.
     */
    public static final String labelSkip = "";
    public static final String labelW = "";
    /**
     * Three entries, so only indexes 0 to 2 are valid.
     */
    public static final String[] labels = {"", "", ""};
    public static final String leaveLabel = "";
    public static final String leaveText = "";
    public static final String lineSuffix = "";
    public static final String menuLabel = "";
    public static final String messagesLabel = "";
    public static final String moreLabel = "";
    public static final String notifyLabel = "";
    public static final String optionOne = "";
    /**
     * Five rows of three entries each, so the row index must be 0 to 4 and the column index 0 to
     * 2.
     */
    public static final String[][] optionTexts = {{"", "", ""}, {"", "", ""}, {"", "", ""}, {"", "", ""}, {"", "", ""}};
    public static final String optionTwo = "";
    public static final String optionsLabel = "";
    public static final String percentPrefix = "";
    public static final String pingLabel = "";
    public static final String playLabel = "";
    public static final String playersLabel = "";
    public static final String prefix9 = "";
    public static final String prefixLabel = "";
    public static final String primaryLabel = "";
    public static final String reconnectMessage = "";
    public static final String regionLabel = "";
    public static final String requestLabel = "";
    public static final String resultLabel = "";
    public static final String retreatLabel = "";
    public static final String saveLabel = "";
    public static final String saveText = "";
    public static final String secondOptionLabel = "";
    public static final String selectLabel = "";
    public static final String selectionLabel = "";
    /**
     * Three entries, so only indexes 0 to 2 are valid.
     */
    public static final String[] settingsLabels = {"", "", ""};
    public static final String skillsLabel = "";
    public static final String spinLabel = "";
    public static final String spoilsTabTitle = "";
    public static final String starLabel = "";
    public static final String switchLabel = "";
    public static final String tertiaryLabel = "";
    public static final String tileImagePack = "";
    public static final String title = "";
    /**
     * Four entries; titleNamesAlt below has the same length, so an index valid in one table is
     * valid in the other.
     */
    public static final String[] titleNames = {"", "", "", ""};
    public static final String[] titleNamesAlt = {"", "", "", ""};
    public static final String titleText = "";
    public static final String tradeLabel = "";
    /**
     * Two entries, so only indexes 0 and 1 are valid.
     */
    public static final String[] turnNames = {"", ""};
    public static final String turnPrefix = "";
    public static final String undoLabel = "";
    public static final String unitA = "";
    public static final String unitAlt = "";
    public static final String unitB = "";
    public static final String useLabel = "";
    public static final String wheelPack = "";

    /**
     * Reads no field and builds nothing, so every call returns the same constant result; the two
     * methods below work the same way.
     */
    public static String getEntry() {
        return "";
    }

    public static String getTitle() {
        return "";
    }

    public static String imagePath() {
        return "";
    }
}
