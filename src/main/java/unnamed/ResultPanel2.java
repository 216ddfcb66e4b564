package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ResultPanel2 extends GameScreen {
   private int width = 200;
   private int height;
   public String caption;
   public byte selected;
   public int score;
   public int coins;
   public int gold;
   public int gems;

   public ResultPanel2() {
      this.height = (short)(11 * BaseScreen2.spacing2);
      super.firstItem = BattleScreen2.getInstance().backState;
   }

   public final void paint(Graphics g) {
      MainCanvas.layout.fillRoundRect(g, (MainCanvas.screenWidth - this.width) / 2, (MainCanvas.screenHeight - this.height) / 2, this.width, this.height, PagedList.colors[2], PagedList.colors[3], 1);
      g.translate((MainCanvas.screenWidth - this.width) / 2, (MainCanvas.screenHeight - this.height) / 2);
      int y = 0 + BaseScreen2.spacing2;
      MainCanvas.sizeSlot0.drawText(g, (new StringBuffer(String.valueOf(BattleScreen2.getInstance().score))).toString(), this.width / 2, y - BaseScreen2.spacing2 / 2 - 2 * GameScreen.scale, 2);
      y += BaseScreen2.spacing2 / 2 + 2 * GameScreen.scale;
      MainCanvas.sizeSlot0.drawText(g, ConfigStore.decodeString(5, 91, "\\+\u00e49\u0145:k%#s\u007f\u1eee\"'v5\u1eb7})"), this.width / 2, y, 2);
      y += BaseScreen2.spacing2 + 6 * GameScreen.scale;
      MainCanvas.sizeSlot1.drawText(g, this.caption, this.width / 2, y, 2);
      y += BaseScreen2.spacing2 << 1;

      // draw one sprite frame for every unit owned by the selected side
      for (int i = 0; i < 6; ++i) {
         if (this.selected == BattleScreen2.getInstance().units[i].owner) {
            TileImage entry = GameDataStore.touchEntry((short)BattleScreen2.getInstance().units[i].id);
            if (entry.frameIndex != -1) {
               int frameHeight = entry.height / 5;
               g.drawRegion(entry.image, 0, frameHeight * BattleScreen2.terrainCosts[0][0], entry.width, frameHeight, 0, this.width / 2, y + BaseScreen2.spacing2 / 2, 3);
            }
         }
      }

      y += BaseScreen2.spacing2 / 2;
      MainCanvas.sizeSlot0.drawText(g, ConfigStore.decodeString(5, 8, "\\y\u1ed9n(s\u01a8\u1ea3+jx"), 10, y += BaseScreen2.spacing2, 0);
      MainCanvas.sizeSlot6.drawText(g, (new StringBuffer()).append(this.coins).toString(), this.width - 20, y + BaseScreen2.spacing2 / 2 - GameScreen.fontHeight / 2, 1);
      MainCanvas.sizeSlot0.drawText(g, Camera.decodeString(2, "\u00002\u1ec3g0\u0114p?,"), 10, y += BaseScreen2.spacing2, 0);
      MainCanvas.sizeSlot6.drawText(g, (new StringBuffer()).append(this.gold).toString(), this.width - 20, y + BaseScreen2.spacing2 / 2 - GameScreen.fontHeight / 2, 1);
      MainCanvas.sizeSlot0.drawText(g, StringDecoderA.xorDecode(5, 58, "\rz\u1e8ciao=z\u1ef69="), 10, y += BaseScreen2.spacing2, 0);
      MainCanvas.sizeSlot6.drawText(g, (new StringBuffer()).append(this.gems).toString(), this.width - 20, y + BaseScreen2.spacing2 / 2 - GameScreen.fontHeight / 2, 1);
      MainCanvas.sizeSlot0.drawText(g, BlockStringDecoder.xorTransform("F8\u1ed1!.#d\u1ee6di\u0119\u01f7\u1ee5&>c", 4, 63), 10, y += BaseScreen2.spacing2, 0);
      MainCanvas.sizeSlot6.drawText(g, (new StringBuffer()).append(this.score).toString(), this.width - 20, y + BaseScreen2.spacing2 / 2 - GameScreen.fontHeight / 2, 1);
      super.paint(g);
   }
}
