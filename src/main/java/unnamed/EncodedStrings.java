/*
 * Groups label strings into one- and two-dimensional arrays by purpose; the array lengths, not the
 * contents, set how many labels each group offers, so an index past a length throws
 * ArrayIndexOutOfBoundsException.
 */
package unnamed;

// Label table. Every label is hidden in the build, so each entry is empty.
public final class EncodedStrings {
    /**
     * Being final fixes only the array references; the elements themselves can still be reassigned
     * at run time.
     */
    public static final String[] dialogLabels = {"", "", "", "", "", "", ""};
    public static final String[] errorLabels = {"", ""};
    public static final String footerText = "";
    public static final String[] formLabels = {""};
    /**
     * A single row of twelve columns, so only row index 0 is valid.
     */
    public static final String[][] groupEightTable = {{"", "", "", "", "", "", "", "", "", "", "", ""}};
    public static final String[][] groupFiveTable = {{"", "", ""}, {"", "", ""}};
    public static final String[][] groupSevenTable = {{"", "", "", "", "", ""}};
    public static final String[][] groupThreeTable = {{"", "", "", ""}, {"", "", "", ""}};
    public static final String[][] groupTwoTable = {{"", "", ""}, {"", "", ""}};
    public static final String[] hintLabels = {"", ""};
    public static final String[] iconNames = {"", "", "", ""};
    /**
     * Twenty-five entries, so valid indexes run from 0 to 24.
     */
    public static final String[] listLabels = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
    public static final String[] menuLabels = {"", "", "", "", ""};
    public static final String[] messageLabels = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
    public static final String[][] table = {{"", "", "", "", "", ""}};
    public static final String[] titleLabels = {""};
    public static final String[] toolbarLabels = {"", "", "", "", "", "", ""};
    public static final String[] tooltipLabels = {""};

}
