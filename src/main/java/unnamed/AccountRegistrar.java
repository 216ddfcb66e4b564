/*
 * Registers a name and password pair: it loads a newline-separated list of stored pairs, refuses a
 * name already in that list, and otherwise saves the list back with the new pair appended; each
 * outcome ends in a call to MainCanvas.launchUrl.
 */
package unnamed;

public final class AccountRegistrar implements Action {
    private AccountEntry[] entries = null;
    private final String storageKey = EncodedStrings.formLabels[0].concat("203");

    public final void execute() {
        String username = RegisterScreen.getInstance().nameField.getText();
        String password = RegisterScreen.getInstance().passwordField.getText();
        int exists = 0;

        if (username.equals("") || password.equals(""))
            MainCanvas.launchUrl(TextLookup.decodeString("", 5, 66));
        else {
            String storedData;

            // Each line is split on RecordListScreen.SEPARATOR; parts[0] is the name compared with
            // the typed one, and parts[1] is the value kept beside it.
            if ((storedData = GameUtils.loadString(storageKey)) != null && storedData.length() > 0) {
                String[] lines = CodeUtil.split(storedData, "\n");
                entries = new AccountEntry[lines.length];

                for (int i = 0; i < entries.length; i++) {
                    String[] parts = CodeUtil.split(lines[i], RecordListScreen.SEPARATOR);

                    if (username.equals(parts[0])) {
                    	exists = 1;
                    	break;
                    } else
                        entries[i] = new AccountEntry(parts[0], parts[1]);
                }
            }
            
            if(exists == 1)
            	 MainCanvas.launchUrl(StringDecoderA.xorDecode(4, 84, ""));
            else
            {
	            String newEntries = "";
	
	            if (entries != null && entries.length > 0) {
	                for (int i = 0; i < entries.length; i++)
	                    newEntries = newEntries + entries[i].name + RecordListScreen.SEPARATOR + entries[i].value + "\n";
	            }
	
	            // Each old pair ends in a newline and the new pair goes last without one, so
	            // splitting the saved string on newlines gives one line per pair.
	            newEntries = newEntries + username + RecordListScreen.SEPARATOR + password;
	            GameUtils.saveString(storageKey, newEntries);
	            MainCanvas.launchUrl(ServerRequests.xorText(2, ""));
            }
        }
    }
}
