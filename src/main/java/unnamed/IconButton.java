/*
 * Menu entry whose draw paints, at the given point, the image of the SaveState item that matches
 * its ItemDef's typeId.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class IconButton extends MenuItem
{
    private final ItemDef item;
    
    public IconButton(final String text, final int action, final ItemDef tut) {
        super(text, 5, action);
        this.item = tut;
    }
    
    public final void draw(final Graphics g, final int x, final int y) {
        SaveState.findItem(this.item.typeId).drawImage(g, 7, x, y, 3);
    }
}
