/*
 * Holds the state of three swirl particles around (x, y), stored as parallel arrays indexed by
 * particle. Each particle starts with a random angle drawn by randomInt(8), a random direction of
 * 1 or -1, and speed 6.
 */
package unnamed;

public final class SwirlEffect {
    public int x;
    public int y;

    public int[] xOffsets;
    public int[] yOffsets;

    public byte[] angles;
    public byte[] directions;
    public byte[] speeds;

    public SwirlEffect(int xPos, int yPos) {
        this.x = xPos;
        this.y = yPos;

        xOffsets = new int[3];
        yOffsets = new int[3];

        angles = new byte[3];
        directions = new byte[3];
        speeds = new byte[3];

        for (int particleIndex = 0; particleIndex < 3; particleIndex++) {
            angles[particleIndex] = (byte) GameUtils.randomInt(8);
            // Offsets 0, -20 and -40 stack the particles upward from y.
            yOffsets[particleIndex] = -particleIndex * 20;
            directions[particleIndex] = (byte) (GameUtils.randomInt(2) == 0 ? 1 : -1);
            speeds[particleIndex] = 6;
        }
    }
}
