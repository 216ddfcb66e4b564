/*
 * A map object that never changes on update. At construction it looks up an image named by the
 * decimal text of n in the tile image pack. When no image is found, paint falls back to the
 * GameDataStore image for its kind. Kind 846 also draws the map variant number above itself. Kind
 * 1029, while BattleScreen.turnCount is nonzero, draws a unit icon and a countdown label and
 * updates BattleScreen.cameraX/cameraY.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MapTile
extends MapObject {
    private Image image;

    public MapTile(int n, int n2, int n3) {
        super(n, n2, n3, (int)0);
        // getImage is called between load and release, so the image is taken while the pack is
        // open.
        ResourceArchive.load(Resources.tileImagePack);
        this.image = ResourceArchive.getImage(new StringBuffer().append(n).toString());
        if (this.image != null) {
            this.image.getWidth();
        }
        ResourceArchive.release();
    }

    public final void update() {
    }

    public final void paint(Graphics g) {
        if (this.image == null) {
            // In the fallback path, size is refreshed from the entry width on every paint.
            this.size = GameDataStore.touchEntry((short)this.kind).width;
            // Anchor 33 is HCENTER|BOTTOM in MIDP Graphics, so the tile stands on its position
            // point.
            GameDataStore.drawObjectImage(g, this.kind, this.posX * Component.scale, this.posY * Component.scale, (int)33);
        } else {
            g.drawImage(this.image, this.posX * Component.scale, this.posY * Component.scale, 33);
        }
        if (this.kind == 846) {
            MainCanvas.sizeSlot2.drawText(g, new StringBuffer(String.valueOf(Game.mapVariant)).toString(), this.posX * Component.scale, this.posY * Component.scale - 30 * Component.scale, 2);
            return;
        }
        if (this.kind == 1029 && BattleScreen.turnCount != 0) {
            UnitDef icon = BattleScreen.findUnitDef(SaveState.findSprite(BattleScreen.turnCount).rows);
            String string = "";
            // retreatCount is split into hours, minutes and seconds and the parts are appended in
            // order. The hour part appears only when nonzero, and the minute part when it or the
            // hours are nonzero. For example, 3725 gives 1, 2, 5 and 65 gives 1, 5.
            int n = BattleScreen.retreatCount / 3600;
            if (n > 0) {
                string = new StringBuffer(String.valueOf(n)).append("").toString();
            }
            int n2 = (BattleScreen.retreatCount - n * 3600) / 60;
            if (n2 > 0 || n > 0) {
                string = new StringBuffer(String.valueOf(string)).append(n2).append("").toString();
            }
            int n3 = BattleScreen.retreatCount - n * 3600 - n2 * 60;
            String string2 = new StringBuffer(String.valueOf(string)).append(n3).toString();
            // A count of exactly 0 replaces the numbers with a decoded text.
            if (BattleScreen.retreatCount == 0) {
                string2 = ChatListScreen.xorDecode("", (int)(12 * 9 + (4 + (4 + 4))) / (9 + 2 * 9));
            }
            // Painting also stores the label's left edge and a point 10 above the tile's top, in
            // map units, into BattleScreen.cameraX/cameraY.
            BattleScreen.cameraX = this.posX - MainCanvas.sizeSlot0.measureWidth((String)string2) / 2 / Component.scale;
            BattleScreen.cameraY = this.posY - GameDataStore.touchEntry((short)this.kind).height / Component.scale - 10;
            // The icon is centred (anchor 3) on the label's left edge; the text starts 10 scaled
            // units to its right.
            SaveState.drawImage(g, icon.imageId, this.posX * Component.scale - MainCanvas.sizeSlot0.measureWidth(string2) / 2, this.posY * Component.scale - GameDataStore.touchEntry((short)this.kind).height - 10 * Component.scale, 3);
            MainCanvas.sizeSlot0.drawText(g, string2, this.posX * Component.scale - MainCanvas.sizeSlot0.measureWidth(string2) / 2 + 10 * Component.scale, this.posY * Component.scale - GameDataStore.touchEntry((short)this.kind).height - 10 * Component.scale - GameScreen.keyOk / 2 + 2, 0);
        }
    }
}
