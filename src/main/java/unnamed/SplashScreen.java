/*
 * Lazily created singleton screen that shows the logo before handing over to ScrollableGridScreen.
 * onShow2 clears queued messages, marks the grid screen active and loads the logo. updateState
 * loads large layout images on its first call. paint draws the top HUD and, from frame 2 on, the
 * centred logo.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.AngelChip;

public final class SplashScreen extends BaseScreen2
{
    public static SplashScreen instance;
    public int frame;
    public static Image logo;

    public static SplashScreen getInstance() {
        return (instance != null) ? SplashScreen.instance : (SplashScreen.instance = new SplashScreen());
    }

    public SplashScreen() {
        this.frame = 0;
    }

    @Override
    public final void onShow2() {
        MainCanvas.messageQueue.removeAllElements();
        MainCanvas.instance.onLayoutChanged();
        ScrollableGridScreen.active = true;
        try {
            SplashScreen.logo = ResourceArchive.loadImage(String.valueOf(String.valueOf(StringTable.getEntry())).concat(String.valueOf(ConfigStore.decodeString((11 * 9 + (4 + 4)) / (11 + 11), 21, "(s\u007fi7?bu!+7"))), 1, 1);
        } catch (final IOException ex) {
            ex.printStackTrace();
        }
        super.onShow2();
    }

    @Override
    public final void updateState() {
        // The hand-over happens on the 23rd call, once frame reaches 22; the map position is
        // copied from the model before the grid screen's onShow2 runs.
        if (this.frame > 21) {
            MapConstants.mapX = AngelChip.model.posX;
            MapConstants.mapY = AngelChip.model.posY;
            ScrollableGridScreen.getInstance().onShow2();
        }
        else if (this.frame == 0) {
            MainCanvas.layout.loadLargeImages();
        }
        ++this.frame;
    }

    @Override
    public final void paint(final Graphics g) {
        MainCanvas.layout.drawTopHud(g);
        if (this.frame > 1) {
            g.drawImage(SplashScreen.logo, MainCanvas.centerX, MainCanvas.viewHeight / 2, 3);
        }
    }
}
