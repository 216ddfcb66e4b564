package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MapTile
extends Entity {
    private Image image;

    public MapTile(int n, int n2, int n3) {
        super(n, n2, n3, (int)0);
        ImageLoader.load(Resources.tileImagePack);
        this.image = ImageLoader.getImage(new StringBuffer().append(n).toString());
        if (this.image != null) {
            this.image.getWidth();
        }
        ImageLoader.release();
    }

    public final void update() {
    }

    public final void paint(Graphics g) {
        if (this.image == null) {
            this.size = ItemRegistry.touchEntry((short)this.kind).width;
            ItemRegistry.drawObjectImage(g, this.kind, this.posX * RecordManager.scale, this.posY * RecordManager.scale, (int)33);
        } else {
            g.drawImage(this.image, this.posX * RecordManager.scale, this.posY * RecordManager.scale, 33);
        }
        if (this.kind == 846) {
            ScreenManager.titleFont.drawString(g, new StringBuffer(String.valueOf(GameSession.areaType)).toString(), this.posX * RecordManager.scale, this.posY * RecordManager.scale - 30 * RecordManager.scale, 2);
            return;
        }
        if (this.kind == 1029 && DataNames.turnCount != 0) {
            IconEntry icon = DataNames.findIcon(ImageLibrary.findSprite(DataNames.turnCount).iconId);
            String string = "";
            int n = DataNames.retreatCount / 3600;
            if (n > 0) {
                string = new StringBuffer(String.valueOf(n)).append("").toString();
            }
            int n2 = (DataNames.retreatCount - n * 3600) / 60;
            if (n2 > 0 || n > 0) {
                string = new StringBuffer(String.valueOf(string)).append(n2).append("").toString();
            }
            int n3 = DataNames.retreatCount - n * 3600 - n2 * 60;
            String string2 = new StringBuffer(String.valueOf(string)).append(n3).toString();
            if (DataNames.retreatCount == 0) {
                string2 = FixedStringDecoder.decode("", (int)(12 * 9 + (4 + (4 + 4))) / (9 + 2 * 9));
            }
            DataNames.cameraX = this.posX - ScreenManager.timerFont.stringWidth((String)string2) / 2 / RecordManager.scale;
            DataNames.cameraY = this.posY - ItemRegistry.touchEntry((short)this.kind).height / RecordManager.scale - 10;
            ImageLibrary.drawImage(g, icon.imageId, this.posX * RecordManager.scale - ScreenManager.timerFont.stringWidth(string2) / 2, this.posY * RecordManager.scale - ItemRegistry.touchEntry((short)this.kind).height - 10 * RecordManager.scale, 3);
            ScreenManager.timerFont.drawString(g, string2, this.posX * RecordManager.scale - ScreenManager.timerFont.stringWidth(string2) / 2 + 10 * RecordManager.scale, this.posY * RecordManager.scale - ItemRegistry.touchEntry((short)this.kind).height - 10 * RecordManager.scale - BaseScreen.lineHeight / 2 + 2, 0);
        }
    }
}
