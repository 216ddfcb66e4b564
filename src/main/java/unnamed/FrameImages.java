package unnamed;

import javax.microedition.lcdui.Image;

// Two frame images SceneRenderer takes from its archive.
public final class FrameImages {

    /**
     * Both entries stay null until SceneRenderer stores images in them.
     */
    public static Image[] rambki7 = new Image[2];
}
