package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Map object with a countdown in whole seconds and a lazily measured footprint. update() runs at
 * most once a second per lastTickTime, decrements remainingTime and sends request 83 when it
 * reaches zero; once the icon image reports a width it sets the hit size and, when spawnCount is
 * positive, random offsets for extra label icons. paint() culls horizontally against the camera,
 * then draws the icon, the scattered extras, a label icon with the level text and, while counting,
 * the time left.
 */
public final class TimedSprite extends MapObject {
    public short level;
    public short iconId;
    public short labelIconId;
    public short spawnCount;

    /**
     * Seconds left; 0 means no countdown is running.
     */
    public int remainingTime;

    /**
     * Stays 0 until the icon image reports a width, which is what triggers the one-time setup in
     * update().
     */
    private int hitWidth = 0;
    private int hitHeight = 0;

    public long lastTickTime;

    public byte[] offsetsX;
    public byte[] offsetsY;

    public final void update() {
        if (System.currentTimeMillis() - this.lastTickTime >= 1000L) {
            if (this.remainingTime > 0) {
                --this.remainingTime;
                // The request goes out only on the step from 1 to 0, so it is sent once per
                // countdown.
                if (this.remainingTime == 0) {
                    Panel p = ServerRequests.getInstance();
                    p.open((byte)83);
                    p.send();
                }
            }

            this.lastTickTime = System.currentTimeMillis();
            TileImage entry;
            if ((entry = SaveState.getImageEntry(this.iconId)).width > 0 && this.hitWidth == 0) {
                // Two thirds of the image width and half its height: a 90 by 40 image gives 60 and
                // 20.
                this.hitWidth = entry.width / 3 << 1;
                this.hitHeight = entry.height / 2;
                if (this.spawnCount > 0) {
                    // Makes randomInt(3) + 3 extra icons.
                    int count = GameUtils.randomInt(3) + 3;
                    this.offsetsX = new byte[count];
                    this.offsetsY = new byte[count];

                    for(int i = 0; i < count; ++i) {
                        // Offsets are centered on the icon: with hitWidth 60 each x is
                        // randomInt(50) - 25; values are stored as bytes.
                        this.offsetsX[i] = (byte)(GameUtils.randomInt(this.hitWidth - 10) - (this.hitWidth - 10) / 2);
                        this.offsetsY[i] = (byte)(GameUtils.randomInt(this.hitHeight - 10) - (this.hitHeight - 10) / 2);
                    }
                }
            }

        }
    }

    public final void paint(Graphics g) {
        // Objects with kind 0 or above are always drawn; others only when their hit box overlaps
        // the camera's horizontal span.
        if (this.kind >= 0 || this.posX * Component.scale + this.hitWidth / 2 >= Camera.getInstance().scrollX && this.posX * Component.scale - this.hitWidth / 2 <= Camera.getInstance().scrollX + MainCanvas.screenWidth) {
            SaveState.drawImage(g, this.iconId, this.posX * Component.scale, this.posY * Component.scale, 33);
            if (this.spawnCount > 0 && this.offsetsX != null) {
                for(int i = 0; i < this.offsetsX.length; ++i) {
                    SaveState.drawImage(g, this.labelIconId, this.posX * Component.scale + this.offsetsX[i], this.posY * Component.scale - (SaveState.getImageEntry(this.iconId).height / 2 + 5) + this.offsetsY[i], 3);
                }
            }

            // The label sits one keyNext above the icon's height, and keyBack higher while the
            // timer runs to leave room for the time.
            int labelOffset = SaveState.getImageEntry(this.iconId).height + GameScreen.keyNext;
            if (this.remainingTime > 0) {
                labelOffset += GameScreen.keyBack;
            }

            SaveState.drawImage(g, this.labelIconId, (this.posX - 8) * Component.scale, this.posY * Component.scale - labelOffset, 3);
            MainCanvas.sizeSlot1.drawText(g, new StringBuffer(TextLookup.decodeString("M?", (15 + ((15 + 15) + ((15 + 15) + (15 + 15))) + (4 + (4 + 4))) / (7 + (7 + 7)), 104)).append(this.level).toString(), this.posX * Component.scale, this.posY * Component.scale - labelOffset - GameScreen.keyNext / 2, 0);
            if (this.remainingTime > 0) {
                // Time is shown unpadded as hours:minutes:seconds, so 3725 seconds reads 1:2:5.
                int hours = this.remainingTime / 3600;
                int minutes = (this.remainingTime - hours * 3600) / 60;
                int seconds = this.remainingTime - hours * 3600 - minutes * 60;
                MainCanvas.sizeSlot6.drawText(g, new StringBuffer(String.valueOf(hours)).append(":").append(minutes).append(":").append(seconds).toString(), (this.posX + 3) * Component.scale, this.posY * Component.scale - labelOffset + MainCanvas.sizeSlot1.getLineHeight() / 2 + 2 * Component.scale, 2);
            }

        }
    }
}
