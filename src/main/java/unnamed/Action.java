/*
 * A single deferred step with no arguments and no result, run by calling execute.
 */
package unnamed;

public interface Action {
    void execute();
}
