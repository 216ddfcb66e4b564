/*
 * Data holder for a frame image, its sizes, its frame count and its pixel bytes.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class SpriteFrame3 {
	public Image frameImage;
	public short frameWidth, frameHeight, frameCount;
	public byte[] pixelData;
}
