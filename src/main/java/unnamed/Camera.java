package unnamed;

public final class Camera {

    private static Camera instance;

    public int scrollX;
    public int scrollY;
    public int targetX;
    public int targetY;
    private int maxScrollX = 0;
    private int maxScrollY = 0;

    public long lastFollowTime = 0;


    private int velocityX = 0;
    private int springX = 0;

    private int velocityY = 0;
    private int springY = 0;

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
        shakeOffset = Engine.screenWidth / 10;

        if (target.posX * GameScreen.scale > Engine.centerX) {
            if (target.posX * GameScreen.scale < MapConstants.mapWidth * tileSize - Engine.centerX - tileSize) {
                targetX = target.posX * GameScreen.scale - Engine.centerX;
            } else {
                targetX = MapConstants.mapWidth * tileSize - Engine.screenWidth;
                if (targetX < 0) {
                    targetX = 0;
                }
            }
        } else {
            targetX = 0;
        }

        if (Engine.screenWidth > MapConstants.mapWidth * tileSize) {
            targetX = -(Engine.screenWidth - MapConstants.mapWidth * tileSize) / 2;
        }

        if (Engine.screenHeight > MapConstants.mapHeight * tileSize &&
                (direction - 1 == 57 || direction - 1 == 58 ||
                        direction - 1 == 59 || direction - 1 == 108)) {
            targetY = -(Engine.screenHeight - MapConstants.mapHeight * tileSize) / 2;
        } else {
            targetY = MapConstants.mapHeight * tileSize - Engine.screenHeight;
        }

        maxScrollX = MapConstants.mapWidth * tileSize - Engine.screenWidth;
        maxScrollY = MapConstants.mapHeight * tileSize - Engine.screenHeight;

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
                velocityX = (targetX - scrollX) << 1;
                springX += velocityX;
                scrollX += springX >> 4;
                springX &= 0xF;
                if (scrollX < 0) scrollX = 0;
                if (scrollX > maxScrollX) scrollX = maxScrollX;
            }
        } else {
            if (scrollX < 0) scrollX = 0;
            if (scrollX > MapConstants.mapWidth * MapConstants.tileSize * GameScreen.scale - Engine.screenWidth) {
                scrollX = MapConstants.mapWidth * MapConstants.tileSize * GameScreen.scale - Engine.screenWidth;
            }
        }

        if (scrollY != targetY) {
            velocityY = (targetY - scrollY) << 1;
            springY += velocityY;
            scrollY += springY >> 4;
            springY &= 0xF;
            if (scrollY > maxScrollY) scrollY = maxScrollY;
        }
    }

    public final void moveTo(int x, int y) {
        lastFollowTime = 0;

        targetX = x - Engine.centerX;
        targetY = y - Engine.centerY;
        if (targetX < 0) targetX = 0;
        if (targetX > MapConstants.mapWidth * tileSize - Engine.screenWidth) {
            targetX = MapConstants.mapWidth * tileSize - Engine.screenWidth;
        }
        if (targetY > MapConstants.mapHeight * tileSize - Engine.screenHeight) {
            targetY = MapConstants.mapHeight * tileSize - Engine.screenHeight;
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

        if ((System.currentTimeMillis() / 100L - lastFollowTime < 20L) || cameraMoving) return;

        int centerX;
        if (target.startSpeed == 0) {
            centerX = target.posX * GameScreen.scale + shakeOffset;
        } else {
            centerX = target.posX * GameScreen.scale - shakeOffset;
        }
        targetX = centerX - Engine.centerX;

        int heroBottomY = (target.posY + target.frame) * GameScreen.scale;
        targetY = heroBottomY - (Engine.screenHeight - (Engine.centerY - tileSize));

        if (target.startSpeed == Walker.defaultSpeed) {
            if (target.posX * GameScreen.scale < Engine.centerX) targetX = 0;
        } else if (target.posX * GameScreen.scale > MapConstants.mapWidth * tileSize - Engine.centerX) {
            targetX = MapConstants.mapWidth * tileSize - Engine.screenWidth;
        }

        this.clampToBounds();
    }

    private final void clampToBounds() {
        if (MapConstants.mapIndex >= 0 && MapConstants.mapIndex < MapConstants.mapFlags.length &&
                MapConstants.mapFlags[MapConstants.mapIndex] == -1 &&
                (MapConstants.mapLayer == null && Engine.screenHeight > MapConstants.mapHeight * tileSize)) {
            targetY = -(Engine.screenHeight - MapConstants.mapHeight * tileSize) / 2;
            scrollY = targetY;
        }

        if (Engine.screenWidth > MapConstants.mapWidth * tileSize) {
            targetX = -(Engine.screenWidth - MapConstants.mapWidth * tileSize) / 2;
            scrollX = targetX;
        }
    }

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
