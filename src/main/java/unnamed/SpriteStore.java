package unnamed;

import javax.microedition.lcdui.Image;

// Holds the cursor sprite TileBoardScreen draws over the selected hand slot. Its sheet is not
// among the resources, so it is a blank 1x1 frame.
public final class SpriteStore {

    private static SpriteStore instance;

    public SpriteSheet cursorSprite = new SpriteSheet(Image.createRGBImage(new int[1], 1, 1, true), 1, 1);

    public static SpriteStore getInstance() {
        if (instance == null) {
            instance = new SpriteStore();
        }
        return instance;
    }
}
