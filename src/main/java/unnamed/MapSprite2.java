package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Map entity whose update and paint go straight to its sprite, so sprite must be set before either
 * is called. Only the three-argument constructor also keeps 16-bit copies of the position and a
 * type id; the others leave shortX and shortY at zero.
 */
public final class MapSprite2 extends Component {
    public BlankScreen sprite;
    public int health;
    public int maxHealth;
    public int timer;
    public int damage;
    public int delay = 0;
    public int score;

    public byte flags2 = 0;

    public short typeId;

    public boolean visible;
    public boolean dead;

    public short shortY;
    public short shortX;
    public short shortCount;


    public MapSprite2() {
    }

    public MapSprite2(int x, int y, int typeId) {
        this.posX = x;
        this.posY = y;
        this.shortX = (short) x;
        this.shortY = (short) y;
        this.typeId = (short) typeId;
    }

    public MapSprite2(int x, int y) {
        this.posX = x;
        this.posY = y;
    }

    public final void update() {
        this.sprite.update();
    }

    public final void paint(Graphics g) {
        this.sprite.render(g);
    }
}
