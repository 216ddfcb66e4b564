package unnamed;

/**
 * One saved login of the account list: the name and its password.
 */
public final class AccountEntry {
    public String name;
    /**
     * value holds the password; both fields are public and mutable.
     */
    public String value;

    public AccountEntry(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
