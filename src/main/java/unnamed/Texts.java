/*
 * Holds the constant labels and label arrays that other classes read by name; the two methods take
 * no arguments, read no state and return the same value on each call.
 */
package unnamed;

// Label table. Every label is hidden in the build, so each entry is empty.
public final class Texts {
    /**
     * Each String here is a compile-time constant, which javac copies into the classes that use
     * it, so a changed value only shows in callers once they are recompiled too.
     */
    public static final String accountLabel = "";
    public static final String cancelLabel = "";
    public static final String cannotDiscard = "";
    public static final String configLabel = "";
    public static final String confirmCaption = "";
    public static final String confirmLabel = "";
    public static final String connectLabel = "";
    public static final String connectPrompt = "";
    public static final String discardFailed = "";
    public static final String discarderLoseText = "";
    public static final String exitLabel = "";
    public static final String exitPrompt = "";
    public static final String finishLabel = "";
    /**
     * final fixes only the array reference, so any class can still replace an element; formLabels
     * holds three entries, indices 0 to 2.
     */
    public static final String[] formLabels = {"", "", ""};
    /**
     * A single entry, so only index 0 is valid.
     */
    public static final String[] hintLabels = {""};
    public static final String homepageLabel = "";
    public static final String invalidMeld = "";
    public static final String loginArchive = "";
    public static final String loginLabel = "";
    public static final String loseText = "";
    public static final String meldLabel = "";
    public static final String meldRejected = "";
    public static final String menuLabel = "";
    /**
     * Nine labels, indices 0 to 8.
     */
    public static final String[] messageLabels = {"", "", "", "", "", "", "", "", ""};
    /**
     * Two rows of seven strings each, so messages[r][c] takes r as 0 or 1 and c from 0 to 6.
     */
    public static final String[][] messages = {{"", "", "", "", "", "", ""}, {"", "", "", "", "", "", ""}};
    public static final String[] modeTexts = {""};
    public static final String nameCaption = "";
    public static final String notConnectedText = "";
    public static final String notYourTurn = "";
    public static final String okLabel = "";
    public static final String passLabel = "";
    public static final String passwordCaption = "";
    /**
     * Five entries, indices 0 to 4.
     */
    public static final String[] recordTexts = {"", "", "", "", ""};
    /**
     * Four entries, indices 0 to 3.
     */
    public static final String[] registerErrors = {"", "", "", ""};
    public static final String registerLabel = "";
    public static final String registerPrompt = "";
    public static final String resetDonePrefix = "";
    public static final String resetLabel = "";
    public static final String resetPrompt = "";
    public static final String roundWinText = "";
    public static final String seatLeftText = "";
    public static final String selectNone = "";
    public static final String selectOneOnly = "";
    public static final String serverIdPrompt = "";
    public static final String serverLabel = "";
    public static final String serverPrompt = "";
    public static final String settingsLabel = "";
    public static final String skipLabel = "";
    public static final String skipText = "";
    public static final String supportLabel = "";
    public static final String termsLabel = "";
    /**
     * Three entries, indices 0 to 2.
     */
    public static final String[] titles = {"", "", ""};
    public static final String toggleAltLabel = "";
    public static final String toggleLabel = "";
    public static final String tooFewSelected = "";
    public static final String tooManySelected = "";
    public static final String winText = "";

    /**
     * A method call is not a constant, so callers get its value at run time and need no
     * recompiling when it changes.
     */
    public static String getEntry() {
        return "";
    }

    public static String getPointsUnit() {
        return "";
    }
}
