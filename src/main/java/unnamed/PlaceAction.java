/*
 * Places a map sprite for the unit at the editor cursor, with the cursor coordinates scaled by 24.
 * It sends the sprite through ChangeNotifier, then shows the name in the editor.
 */
package unnamed;

public final class PlaceAction implements Action {
   private MapEditor map;
   private final NpcDef unit;
   private final String name;

   public PlaceAction(MapEditor map, NpcDef unit, String name) {
      this.map = map;
      this.unit = unit;
      this.name = name;
   }

   public final void execute() {
      MapSprite event = new MapSprite(2, MapEditor.getCursorX(this.map) * 24, MapEditor.getCursorY(this.map) * 24, 1, this.unit.id);
      ChangeNotifier.getInstance().sendUnitPosition(event);
      MapEditor.showSearchStatic(this.map, this.name);
   }
}
