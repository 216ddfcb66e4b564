/*
 * Plays a looping frame animation from one shared vertical sprite strip. The owner calls
 * nextFrame() each tick to pick the frame, then draw(g) to paint it. The frame size is static, so
 * the most recently built instance sets it for all instances.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class AnimatedFrame {
    private int y;
    private int x;
    private int frameCounter;
    private int frame;
    private int animationType;
    public int frameCount;
    /**
     * Three identical cycles of eight strip rows; animationType picks one, so it must be 0 to 2.
     */
    private static int[][] frameSequences;
    public boolean stopped;
    private static byte frameHeight;
    private static byte frameWidth;

    static {
        // the arena's three reels spin alike (the second and third sequences were empty, so they threw)
        AnimatedFrame.frameSequences = new int[][]{{6, 0, 7, 1, 6, 2, 7, 3}, {6, 0, 7, 1, 6, 2, 7, 3}, {6, 0, 7, 1, 6, 2, 7, 3}};
    }

    public AnimatedFrame(int x, int y, int animationType, int frameCount, boolean flag) {
        super();
        this.x = x;
        this.y = y;
        this.animationType = animationType;
        this.frameCount = frameCount;
        this.stopped = false;
        // Height 50 by width 54 at normal scale, or 108 by 108 when scale is 2.
        AnimatedFrame.frameHeight = 50;
        AnimatedFrame.frameWidth = 54;
        if (GameScreen.scale == 2) {
            AnimatedFrame.frameHeight = 108;
            AnimatedFrame.frameWidth = 108;
        }
    }

    public final void draw(Graphics g) {
        if (GameDataStore.touchEntry((short) 874).frameIndex != -1) {
            // The source row is frame times the frame height, so frame 7 at scale 1 starts at y
            // 350. Anchor 17 is HCENTER | TOP, so x is the horizontal centre.
            g.drawRegion(GameDataStore.touchEntry((short) 874).image, 0, this.frame * AnimatedFrame.frameHeight, AnimatedFrame.frameWidth, AnimatedFrame.frameHeight, 0, this.x, this.y, 17);
        }
    }

    public final void nextFrame() {
        if (!this.stopped) {
            // Steps only on even global ticks, so each frame shows for two ticks; at index 7 the
            // step gives 8, which wraps to 0.
            if (MainCanvas.frameCounter % 2 == 0) {
                ++this.frameCounter;
                if (this.frameCounter > AnimatedFrame.frameSequences[this.animationType].length - 1) {
                    this.frameCounter = 0;
                }
            }

            this.frame = AnimatedFrame.frameSequences[this.animationType][this.frameCounter];
            return;
        }

        // A stopped animation holds the row given by frameCount.
        this.frame = this.frameCount;
    }
}
