/*
 * Plain data holder for a level's size, mode, title, layout and palette arrays.
 */
package unnamed;

public final class LevelData2 {

	public short cols;
	public short rows;
	public short mode;
	public String title;
	public short[] layout;
	public short[] palette;

}
