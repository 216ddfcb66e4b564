/*
 * Wraps an image with its width and height. frameIndex stays -1 from the empty constructor and is
 * set to 0 when built from an image.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class TileImage {
	public TileImage() {
	}
	
	public TileImage(Image imageData) {
		this.image = imageData;
		this.frameIndex = 0;
		this.width = (short) imageData.getWidth();
		this.height = (short) imageData.getHeight();
	}
	
	public Image image;
	public int frameIndex = -1;
	
	public short width, height;
}
