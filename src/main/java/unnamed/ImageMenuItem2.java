/*
 * A menu item of type 2 whose draw renders only the shared loading image, centred on (x, y) by
 * anchor 3.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ImageMenuItem2 extends MenuItem
{
    public ImageMenuItem2(String title)
    {
        super(title, 2);
    }

    public final void draw(Graphics g, int x, int y)
    {
        g.drawImage(BattleScreen.loadingImage, x, y, 3);
    }
}
