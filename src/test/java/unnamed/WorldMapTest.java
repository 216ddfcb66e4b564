package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class WorldMapTest {

    /** A location's cells come from its map file: floor can be walked on, a wall or the outside can't. */
    @Test
    public void cellsOfALoadedMapDecidePassability() {
        // The map is two cells wide and one high.
        MapConstants.mapWidth = 2;
        MapConstants.mapHeight = 1;
        MapConstants.loadMap(new ByteArrayInputStream(new byte[] {80, 88}), 4, false);
        assertEquals(3, MapConstants.state);
        int t = MapConstants.tileSize;
        // isWalkable takes pixels: x 1 lies in cell 0, t + 1 in cell 1, and 2t + 1 and -1 are off
        // the map.
        assertTrue(MapConstants.isWalkable(1, 1));
        assertFalse(MapConstants.isWalkable(t + 1, 1));
        assertFalse(MapConstants.isWalkable(2 * t + 1, 1));
        assertFalse(MapConstants.isWalkable(-1, 1));
    }

    /** Models put on the map are found by their id, once each. */
    @Test
    public void modelsAreFoundById() {
        GameModel model = new GameModel();
        model.id = 42;
        MapConstants.addModel(model);
        // Adding the same model twice must still leave a single entry.
        MapConstants.addModel(model);
        assertSame(model, MapConstants.findModel(42));
        assertNull(MapConstants.findModel(43));
        assertEquals(1, MapConstants.gameObjects.size());
        // gameObjects is static, so the model is taken off again before other tests run.
        MapConstants.removeEntity(model);
    }
}
