/*
 * Label-less menu entry that draws a unit's reward: the unit at screen center, four text rows
 * below it spaced by GameScreen.keyOk, and an icon six rows down when iconId is not -1.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ResultPanel extends MenuItem {
	private final GameModel owner;

	private final byte level;

	private final byte count;

	private final int gold;

	private final short iconId;

	public ResultPanel(GameModel owner, byte level, byte count, int gold, short iconId) {
		super(null, 0);
		this.owner = owner;
		this.level = level;
		this.count = count;
		this.gold = gold;
		this.iconId = iconId;
	}

	public final void draw(Graphics g, int x, int y) {
		MainCanvas.drawOverlays(g);
		// At scale 1 this is cursorColor + 2 × fontHeight + 10 + topPad; each scale step above 1
		// adds another 40.
		int yPos = (PagedList.cursorColor + ((GameScreen.fontHeight) << (1))
				+ (((10) * GameScreen.scale)) + ((30) * ((GameScreen.scale) - (1)))
				+ LevelState.topPad);
		// The row spacing comes from keyOk; text rows sit 1 to 4 spacings below yPos and the icon
		// sits 6 spacings below.
		byte spacing = GameScreen.keyOk;
		this.owner.paintAt(g, MainCanvas.screenWidth / 2, yPos, false);
		MainCanvas.sizeSlot0.drawText(g, ((new StringBuffer(String.valueOf(StringTable.hpLabel)))
				.append(((Walker) this.owner).label).toString()), MainCanvas.screenWidth / 2, (yPos + (spacing)), 0x2);
		MainCanvas.sizeSlot0.drawText(g,
				((new StringBuffer(
						String.valueOf(StringTable.statLabels[(0x3)])))
								.append(this.level)
								.append(Camera.decodeString(((((8 + ((8 + (8)) << (0x1)))) + ((0x2) + (0x2)))
										/ ((0x3) + ((0x3) + (0x3)))), ""))
								.append(this.count).append(MainMenu.transformString(
										(((7 + (7 + 7)) + ((0x4) + (0x4)))) / ((0x7) + (0x7)),
										(0x1) + (0x4), "&!"))
								.toString()),
				MainCanvas.screenWidth / 2, yPos + (spacing << 1), 0x2);
		MainCanvas.sizeSlot0.drawText(
				g, ((new StringBuffer(String.valueOf(StringTable.damageLabel)))
						.append(this.gold).toString()),
				MainCanvas.screenWidth / 2, (yPos + ((spacing) * (3))), 0x2);
		MainCanvas.sizeSlot0.drawText(g,
				((new StringBuffer(
						String.valueOf(StringTable.speedLabel)))
								.append(BlockStringDecoder.xorTransform("",
										((16 + ((16) << (0x2))) + ((0x3) + (0x3)))
												/ ((0x5) + ((0x5) + (0x5))),
										53))
								.toString()),
				MainCanvas.screenWidth / 2, yPos + (spacing << 2), 0x2);
		// An iconId of -1 means the reward has no icon to draw.
		if (this.iconId != -1) {
			((BlankSprite) GameDataStore.getObject(this.iconId)).draw(g, MainCanvas.screenWidth / 2,
					(yPos + ((spacing) * ((0x3) + ((0x3))))),
					3);
		}

	}

}
