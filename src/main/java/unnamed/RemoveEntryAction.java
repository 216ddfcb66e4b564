package unnamed;

/**
 * Confirm action of the home editor's remove command (MapEditor case 13): moves the placed object
 * from its cell back to cell (0, 0), the reverse of a placement from storage, which sends (0, 0)
 * as the old cell. The server answers with -66, and MapEditor.removeEntry drops the object.
 */
public final class RemoveEntryAction implements Action {
   private final MapSprite target;

   public RemoveEntryAction(MapSprite target) {
      this.target = target;
   }

   public final void execute() {
      // The pixel position divided by 24 gives the old cell, so posX 72 is cell 3. The new cell
      // (0, 0) sends the object back to storage.
      ChangeNotifier.getInstance().sendAttack(this.target.imageId, this.target.posX / 24, this.target.posY / 24, 0, 0, this.target.alpha);
   }
}
