/*
 * Wraps another action and forwards each execute call to it unchanged.
 */
package unnamed;

public final class DelegatingAction implements Action {
   private final Action inner;

   public DelegatingAction(Action inner) {
      this.inner = inner;
   }

   public final void execute() {
      inner.execute();
   }
}
