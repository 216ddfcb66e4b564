package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Frames are stacked vertically in one image. Frame i starts at y = i * frameHeight, and drawFrame
 * and drawRow always read from x = 0.
 */
public final class SpriteSheet
{
    public SpriteSheet(Image sheetImage, int frameWidthIn, int frameHeightIn)
    {
        this.image = sheetImage;
        this.frameWidth = frameWidthIn;
        this.frameHeight = frameHeightIn;
        // Integer division drops a partial strip at the bottom: a 100-pixel-high image with
        // 16-pixel frames gives 6 frames. A frameHeightIn of 0 throws ArithmeticException.
        this.frameCount = sheetImage.getHeight() / frameHeightIn;
    }

    /**
     * Loads a sprite sheet from a resource path.
     *
     * The image is cut into evenly-sized rectangles; the frame count is the
     * number of rectangles that fit in the image height.
     *
     * @param resourcePath resource path
     * @param frameWidth source rectangle width
     * @param frameHeight source rectangle height
     * @return a new {@link SpriteSheet} instance
     */
    public static SpriteSheet load(String resourcePath, int frameWidth, int frameHeight)
    {
        return new SpriteSheet(ResourceArchive.getImage(resourcePath, frameWidth, frameHeight), frameWidth, frameHeight);
    }

    /**
     * An index outside 0..frameCount-1 draws nothing. colorIndex is passed as the drawRegion
     * transform argument.
     */
    public final void drawFrame(int frameIndex, int x, int y, int colorIndex, int anchor, Graphics g)
    {
        if (frameIndex >= 0 && frameIndex < this.frameCount)
        {
            g.drawRegion(this.image, 0, frameIndex * this.frameHeight, this.frameWidth, this.frameHeight, colorIndex, x, y, anchor);
        }
    }

    /**
     * Unlike drawFrame, rowIndex is not range-checked, and the anchor is always 0.
     */
    public final void drawRow(int rowIndex, int x, int y, int colorIndex, Graphics g)
    {
        g.drawRegion(this.image, 0, rowIndex * this.frameHeight, this.frameWidth, this.frameHeight, colorIndex, x, y, 0);
    }

    /**
     * cellIndex chooses the column (x = cellIndex * frameWidth) and is limited to the columns
     * that fit the image width.
     */
    public final void drawCell(int cellIndex, int rowIndex, int x, int y, Graphics g)
    {
        if (cellIndex >= 0 && (cellIndex + 1) * this.frameWidth <= this.image.getWidth())
        {
            g.drawRegion(this.image, cellIndex * this.frameWidth, rowIndex * this.frameHeight, this.frameWidth, this.frameHeight, 0, x, y, 0);
        }
    }

    public final void drawCellTransformed(int cellIndex, int rowIndex, int x, int y, int anchor, Graphics g)
    {
        if (cellIndex >= 0 && (cellIndex + 1) * this.frameWidth <= this.image.getWidth())
        {
            g.drawRegion(this.image, cellIndex * this.frameWidth, rowIndex * this.frameHeight, this.frameWidth, this.frameHeight, 0, x, y, anchor);
        }
    }

    public int frameWidth;
    public int frameHeight;
    public int frameCount;
    public Image image;
}
