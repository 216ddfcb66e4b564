/*
 * Reads BattleScreen.chapterId when run, not when built, and sends it with the stored byte.
 */
package unnamed;

public final class SendByteAction implements Action {
   private final byte value;

   public SendByteAction(byte value) {
      this.value = value;
   }

   public final void execute() {
      ServerRequests.getInstance().sendIntByte(BattleScreen.chapterId, value);
   }
}
