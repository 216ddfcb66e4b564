/*
 * Mutable holder for an integer x, y and optional z position, plus two short state values.
 */
package unnamed;

public final class Coordinate
{
    public int posX;
    public int posY;
    public int posZ;
    public short stateFlag = 0;
    /**
     * Starts at -1, while stateFlag starts at 0.
     */
    public short lastState = -1;

    public Coordinate()
    {
        posX = 0;
        posY = 0;
    }

    /**
     * posZ keeps its default of 0.
     */
    public Coordinate(int x, int y)
    {
        posX = x;
        posY = y;
    }

    public Coordinate(int x, int y, int z)
    {
        posX = x;
        posY = y;
        posZ = z;
    }
}
