/*
 * A short-lived label that floats from a point. Each tick, update counts down the delay, then ages
 * the label and moves it. After 40 ticks the label removes itself from MainCanvas.drawables.
 * render draws the text with the current scale, and below it either the given image or a sprite.
 * One constructor builds a numeric amount and the other builds coloured text.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FloatingText
{

	private String text = "";
	private int x;
	private int y;
	private int age;
	private int delay;
	private boolean textMode = false;
	private Image image;
	private byte drift;
	private byte colorIndex = -1;
	private short spriteId = -1;
	private short fallbackSpriteId = -1;

	public FloatingText(int x, int y, int amount, int flags, Image image, int delay, int spriteId, int extra)
	{
		this.delay = delay;
		this.drift = -1;
		this.x = x;
		this.y = y;
		// A positive amount gets a "+" prefix, and in state 23 it also adds to sellCount and
		// saves. Zero becomes an empty string, and a negative amount keeps the minus sign from
		// append, so 5 gives "+5" and -3 gives "-3".
		if (amount > 0)
		{
			this.text = "+";
			if (MapConstants.state == 23)
			{
				JewelSellerTask.sellCount += amount;
				SaveSlotMenu.saveRecord();
			}
		}

		this.text = new StringBuffer(String.valueOf(this.text))
			.append(amount)
			.toString();

		if (amount == 0)
		{
			this.text = "";
		}

		this.image = image;
		this.textMode = false;
		this.colorIndex = -1;
		this.spriteId = (short) spriteId;
		this.fallbackSpriteId = -1;
	}

	public FloatingText(int x, int y, String text, int flags, int colorIndex, int delay)
	{
		this.delay = delay;
		this.drift = -1;
		this.x = x;
		this.y = y;
		this.text = text;
		this.age = 0;
		this.textMode = true;
		this.colorIndex = (byte) colorIndex;
		this.spriteId = -1;
		this.fallbackSpriteId = -1;
	}

	/**
	 * drift is -1, so ages 1 and 2 move y by +2 each, and later ticks move it by -1. A y of 100
	 * goes 102, 104, 103, 102 and so on. The tick that removes the label still applies its move.
	 */
	public final void update()
	{
		if (this.delay > 0)
		{
			this.delay--;
		}
		else
		{
			this.age++;
			boolean expired = this.age > 40;
			if (expired)
			{
				this.image = null;
				MainCanvas.drawables.removeElement(this);
			}

			boolean riseFast = this.age < 3;
			if (riseFast)
			{
				this.y += -2 * this.drift;
			}
			else
			{
				this.y += this.drift;
			}
		}
	}

	public final void render(Graphics graphics)
	{
		boolean showText = MainCanvas.currentScreen == BattleScreen2.instance;

		if (showText)
		{
			MainCanvas.drawOverlays(graphics);
		}

		if (this.delay <= 0)
		{
			int scale = GameScreen.scale;
			// Scale is forced to 1 in BattleScreen2 and in BaseScreen3 while its menu or popup
			// shows.
			boolean battleScale = MainCanvas.currentScreen == BaseScreen3.instance
				&& (BaseScreen3.showMenu || BaseScreen3.showPopup)
				|| MainCanvas.currentScreen == BattleScreen2.instance;
			if (battleScale)
			{
				scale = 1;
			}

			TextRenderer font = MainCanvas.sizeSlot4;
			// Coloured text uses sizeSlot5 for colour 0 and sizeSlot1 otherwise; numeric labels
			// keep sizeSlot4.
			if (this.textMode)
			{
				if (this.colorIndex == 0)
				{
					font = MainCanvas.sizeSlot5;
				}
				else
				{
					font = MainCanvas.sizeSlot1;
				}
			}
			font.drawText(graphics, this.text, this.x * scale, this.y * scale, 2);

			// Without an image, the sprite and then the fallback sprite are drawn 5 units above
			// the text, anchored HCENTER|BOTTOM (33). An image is drawn only for numeric labels.
			if (this.image == null)
			{
				if (this.spriteId != -1)
				{
					SaveState.drawImage(graphics, this.spriteId, this.x * scale, (this.y - 5) * scale, 33);
					return;
				}
				if (this.fallbackSpriteId != -1)
				{
					GameDataStore.drawObjectImage(graphics, this.fallbackSpriteId, this.x * scale, (this.y - 5) * scale, 33);
					return;
				}
			}
			else if (!this.textMode)
			{
				graphics.drawImage(this.image, this.x * scale, this.y * scale, 33);
			}
		}
	}
}
