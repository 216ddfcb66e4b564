package unnamed;

import javax.microedition.lcdui.Image;

// The arrow sprite TileBoardScreen blinks beside a held tile. Its sheet is not among the
// resources, so it is a blank 1x1 frame.
public final class Icons {

    /**
     * A single transparent pixel cut into 1x1 frames, so drawing it shows nothing.
     */
    public static SpriteSheet arrows = new SpriteSheet(Image.createRGBImage(new int[1], 1, 1, true), 1, 1);
}
