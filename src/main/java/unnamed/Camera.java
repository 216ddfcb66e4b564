/*
 * Keeps the view's scroll offset, in screen pixels, over a tile map whose size comes from
 * MapConstants, tracking a Walker target. update() works out a target for the current map and
 * snaps X to it. smoothScroll() eases the scroll toward the target, and followTarget() re-aims
 * ahead of the walker at most once per two seconds. moveTo() aims at a fixed point instead.
 * clampToBounds() centres a map that is smaller than the screen. update() must run first, because
 * the other methods read the static tileSize it sets.
 */
package unnamed;

public final class Camera {
    /** drawRegion transform of the map tiles (GameDataStore); 0 draws them unrotated. */
    public static int tileTransform;

    private static Camera instance;

    public int scrollX;
    public int scrollY;
    public int targetX;
    public int targetY;
    private int maxScrollX = 0;
    private int maxScrollY = 0;

    /**
     * Stored in tenths of a second, to match System.currentTimeMillis() / 100. Resetting it to 0
     * lets followTarget re-aim on its next call.
     */
    public long lastFollowTime = 0;


    private int velocityX = 0;
    /**
     * Holds sixteenths of a pixel between calls, so slow movement still adds up to whole steps.
     */
    private int springX = 0;

    private int velocityY = 0;
    private int springY = 0;

    /**
     * The horizontal lead used by followTarget. update() replaces it with a tenth of the screen
     * width, so a value from setShakeOffset lasts only until then.
     */
    private static int shakeOffset = 0;

    private static int tileSize = 0;

    public static boolean scrollLocked = false;

    public Walker target;
    public static boolean cameraMoving;

    public static Camera getInstance() {
        if (instance == null) {
            instance = new Camera();
        }
        return instance;
    }

    public static void setShakeOffset(int offset) {
        shakeOffset = offset;
    }

    public final void update(int direction) {
        if (target == null) return;

        cameraMoving = false;

        tileSize = MapConstants.tileSize * GameScreen.scale;
        shakeOffset = MainCanvas.screenWidth / 10;

        // Centres on the target unless it is within half a screen of either map edge. In that case
        // the view pins to the nearer edge, and the right edge is never below 0.
        if (target.posX * GameScreen.scale > MainCanvas.centerX) {
            if (target.posX * GameScreen.scale < MapConstants.mapWidth * tileSize - MainCanvas.centerX - tileSize) {
                targetX = target.posX * GameScreen.scale - MainCanvas.centerX;
            } else {
                targetX = MapConstants.mapWidth * tileSize - MainCanvas.screenWidth;
                if (targetX < 0) {
                    targetX = 0;
                }
            }
        } else {
            targetX = 0;
        }

        // A map narrower than the screen is centred with a negative offset. For example, a
        // 240-pixel screen and a 160-pixel map give -40.
        if (MainCanvas.screenWidth > MapConstants.mapWidth * tileSize) {
            targetX = -(MainCanvas.screenWidth - MapConstants.mapWidth * tileSize) / 2;
        }

        // Vertical centring applies only for the four listed direction values. Otherwise the
        // target is the bottom of the map.
        if (MainCanvas.screenHeight > MapConstants.mapHeight * tileSize &&
                (direction - 1 == 57 || direction - 1 == 58 ||
                        direction - 1 == 59 || direction - 1 == 108)) {
            targetY = -(MainCanvas.screenHeight - MapConstants.mapHeight * tileSize) / 2;
        } else {
            targetY = MapConstants.mapHeight * tileSize - MainCanvas.screenHeight;
        }

        maxScrollX = MapConstants.mapWidth * tileSize - MainCanvas.screenWidth;
        maxScrollY = MapConstants.mapHeight * tileSize - MainCanvas.screenHeight;

        // X snaps at once, clamped to the scroll range. Y is only clamped and is left for
        // smoothScroll to ease.
        scrollX = targetX;
        if (scrollX < 0) scrollX = 0;
        if (scrollX > maxScrollX) scrollX = maxScrollX;
        if (scrollY > maxScrollY) scrollY = maxScrollY;
        if (targetY > maxScrollY) targetY = maxScrollY;
    }

    public final void snapToTarget() {
        scrollX = targetX;
        scrollY = targetY;
    }

    public final void smoothScroll() {
        if (!scrollLocked) {
            if (scrollX != targetX) {
                // Each step moves about an eighth of the remaining gap. From a scroll of 0 toward
                // 100, velocity is 200, the scroll gains 200 >> 4 = 12, and 200 & 15 = 8 carries
                // over. The right shift rounds down and the mask keeps a non-negative remainder,
                // so negative gaps work too.
                velocityX = (targetX - scrollX) << 1;
                springX += velocityX;
                scrollX += springX >> 4;
                springX &= 0xF;
                if (scrollX < 0) scrollX = 0;
                if (scrollX > maxScrollX) scrollX = maxScrollX;
            }
        } else {
            if (scrollX < 0) scrollX = 0;
            if (scrollX > MapConstants.mapWidth * MapConstants.tileSize * GameScreen.scale - MainCanvas.screenWidth) {
                scrollX = MapConstants.mapWidth * MapConstants.tileSize * GameScreen.scale - MainCanvas.screenWidth;
            }
        }

        if (scrollY != targetY) {
            velocityY = (targetY - scrollY) << 1;
            springY += velocityY;
            scrollY += springY >> 4;
            springY &= 0xF;
            // Y has no lower clamp, so the negative centring offsets from clampToBounds or update
            // survive.
            if (scrollY > maxScrollY) scrollY = maxScrollY;
        }
    }

    /**
     * Sets only the target, centred on world pixel (x, y). The view then glides there unless
     * snapToTarget() is called.
     */
    public final void moveTo(int x, int y) {
        lastFollowTime = 0;

        targetX = x - MainCanvas.centerX;
        targetY = y - MainCanvas.centerY;
        if (targetX < 0) targetX = 0;
        if (targetX > MapConstants.mapWidth * tileSize - MainCanvas.screenWidth) {
            targetX = MapConstants.mapWidth * tileSize - MainCanvas.screenWidth;
        }
        if (targetY > MapConstants.mapHeight * tileSize - MainCanvas.screenHeight) {
            targetY = MapConstants.mapHeight * tileSize - MainCanvas.screenHeight;
        }

        this.clampToBounds();
    }

    public final void reset() {
        targetX = 0;
        scrollX = 0;
        targetY = 0;
        scrollY = 0;
    }

    public final void followTarget() {
        smoothScroll();

        // Re-aims only when at least 20 tenths of a second have passed since lastFollowTime and no
        // camera move is flagged. Easing still ran before this check.
        if ((System.currentTimeMillis() / 100L - lastFollowTime < 20L) || cameraMoving) return;

        int centerX;
        // A startSpeed of 0 leads the view to the right of the walker; any other value leads it to
        // the left.
        if (target.startSpeed == 0) {
            centerX = target.posX * GameScreen.scale + shakeOffset;
        } else {
            centerX = target.posX * GameScreen.scale - shakeOffset;
        }
        targetX = centerX - MainCanvas.centerX;

        int heroBottomY = (target.posY + target.frame) * GameScreen.scale;
        // Places the walker's bottom (posY plus frame) one tile below the screen centre. With a
        // 320-pixel screen, centerY 160 and 16-pixel tiles, it sits 176 pixels from the top of the
        // view.
        targetY = heroBottomY - (MainCanvas.screenHeight - (MainCanvas.centerY - tileSize));

        // Near the map edge the walker is heading toward, the lead is dropped and the view pins to
        // that edge.
        if (target.startSpeed == Walker.defaultSpeed) {
            if (target.posX * GameScreen.scale < MainCanvas.centerX) targetX = 0;
        } else if (target.posX * GameScreen.scale > MapConstants.mapWidth * tileSize - MainCanvas.centerX) {
            targetX = MapConstants.mapWidth * tileSize - MainCanvas.screenWidth;
        }

        this.clampToBounds();
    }

    private final void clampToBounds() {
        // Vertical centring happens only when the map-state index is in range, its flag is -1,
        // there is no map image, and the map is shorter than the screen. Both centring steps snap
        // the scroll as well as the target.
        if (MapConstants.state >= 0 && MapConstants.state < MapConstants.mapFlags.length &&
                MapConstants.mapFlags[MapConstants.state] == -1 &&
                (MapConstants.mapImage == null && MainCanvas.screenHeight > MapConstants.mapHeight * tileSize)) {
            targetY = -(MainCanvas.screenHeight - MapConstants.mapHeight * tileSize) / 2;
            scrollY = targetY;
        }

        if (MainCanvas.screenWidth > MapConstants.mapWidth * tileSize) {
            targetX = -(MainCanvas.screenWidth - MapConstants.mapWidth * tileSize) / 2;
            scrollX = targetX;
        }
    }

    /**
     * XORs each char with the running key masked by 0x5F. The key starts at key - 14 and grows by
     * 7 per char, and the result is interned.
     */
    public static String decodeString(int key, String input) {
        key -= 14;
        char[] chars = input.toCharArray();
        char[] decoded = chars;
        int len = chars.length;
        int i = 0;
        int mask = 0x5F;

        while (i != len) {
            int index = i;
            int xor = decoded[index] ^ (key & mask);
            key += 7;
            i++;
            decoded[index] = (char) xor;
        }
        return String.valueOf(decoded, 0, len).intern();
    }
}
