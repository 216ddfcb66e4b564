package unnamed;

/**
 * First-price action of MapEditor.selectEntry, the twin of PlaceAction (the second price): it
 * places the catalog entry at the cursor with payment kind 1 instead of 2.
 */
public final class PlaceCountAction implements Action {
   private MapEditor map;
   private final NpcDef unit;
   private final String name;

   public PlaceCountAction(MapEditor map, NpcDef unit, String name) {
      this.map = map;
      this.unit = unit;
      this.name = name;
   }

   public final void execute() {
      // Cursor cells become pixels at 24 per cell, so cell (3, 2) becomes (72, 48).
      MapSprite event = new MapSprite(1, MapEditor.getCursorX(this.map) * 24, MapEditor.getCursorY(this.map) * 24, 1, this.unit.id);
      ChangeNotifier.getInstance().sendUnitPosition(event);
      // The search view opens right after the send, without waiting for a server answer.
      MapEditor.showSearchStatic(this.map, this.name);
   }
}
