/*
 * Runs one enemy unit on the battle map. Each update moves a small growing ring (the bubble) near
 * the unit and sometimes plays a short bob by overriding the frame and vertical offset, then
 * passes to the inherited update. paint draws the inherited sprite, plus the ring while its step
 * is below 16. The other methods place the unit or its target on a 24-unit grid from
 * BattleScreen.mapOrigin, give it velocity for one step unless the tile ahead is blocked, or pick
 * a deployed unit from its group.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Enemy
extends Wanderer {
    /**
     * Reuses Coordinate for the ring: posX/posY are its centre in map units and posZ is its growth
     * step. A posX of -10 means the ring has never been placed.
     */
    private Coordinate bubble;
    private byte effectTimer = 0;
    public static int baseSpeed = 5;

    public Enemy(int tile, byte variant) {
        super(tile, variant);
        this.stepCounter = 0;
        super.groupIndex = 1;
        this.frameDelay = 7;
        // A random starting step from randomInt(8) means rings of enemies created together need
        // not grow in step.
        this.bubble = new Coordinate(-10, 0, GameUtils.randomInt((int)8));
    }

    public final void update() {
        // The ring jumps back to the unit when it has just reached step 6 or was never placed. It
        // sits 2 below the unit, 3 to the right for kind 2 facing 0, and 3 to the left otherwise.
        if (this.bubble.posZ == 6 || this.bubble.posX == -10) {
            this.bubble.posX = this.posX + (super.kind == 2 && this.facing == 0 ? 3 : -3);
            this.bubble.posY = this.posY + 2;
        }
        this.bubble.posZ = (int)(this.bubble.posZ + 1);
        // The reset limit depends on kind: kind 0 gives 51, kind 1 gives 34, kind 2 gives 17.
        // paint only draws below 16, so for kind 0 the ring stays hidden for steps 16 to 51. While
        // a bob runs the ring is held at 0.
        if (this.bubble.posZ > 17 * (3 - super.kind) || this.effectTimer > 0) {
            this.bubble.posZ = (int)0;
        }
        // This is the normal frame from the animation table, by state and frameIndex. The bob
        // block below overwrites it.
        this.frame = SaveState.findTile(this.animationId).codes[this.state][this.frameIndex];
        // A bob of 8 updates can only start in state 0, and only when none is running, with about
        // a 1-in-100 chance from randomInt(100).
        if (GameUtils.randomInt((int)100) == 2 && this.effectTimer <= 0 && this.state == 0) {
            this.effectTimer = (byte)(8);
        }
        if (this.effectTimer > 0) {
            // With the timer at 8, 7 or 6 the frame is 2; at 5, 4 or 3 it is 3; at 2 or 1 it is 4.
            this.frame = (byte)(2 - this.effectTimer / 3 + 2);
            this.effectTimer = (byte)(this.effectTimer - 1);
            // After the decrement the timer t runs 7 to 0. For t of 4 or more the offset is 4 -
            // t%4, giving 1, 2, 3, 4; below 4 it is t, giving 3, 2, 1, 0. After adding 5 and
            // negating, offsetY goes -6, -7, -8, -9, -8, -7, -6, -5, so the sprite rises and
            // falls.
            this.offsetY = this.effectTimer;
            if ((int)this.offsetY >= 4) {
                this.offsetY = (byte)(4 - (int)this.effectTimer % 4);
            }
            this.offsetY = (byte)(5 + this.offsetY);
            this.offsetY = (byte)(-this.offsetY);
        } else {
            this.offsetY = 0;
        }
        // The base update runs after frame and offsetY are set, so it sees the overridden values.
        super.update();
    }

    public final void paint(Graphics g) {
        super.paint(g);
        // The ring is posZ wide and posZ/2 tall, centred on the bubble point. For example, posZ 10
        // gives a 10 by 5 box starting at (x-5, y-2), with arcs of posZ so it looks oval.
        if (this.bubble.posZ < 16) {
            g.setColor(PagedList.colors[MapConstants.colorIndex]);
            g.drawRoundRect((this.bubble.posX - this.bubble.posZ / 2) * Component.scale, (this.bubble.posY - this.bubble.posZ / 4) * Component.scale, this.bubble.posZ * Component.scale, this.bubble.posZ / 2 * Component.scale, this.bubble.posZ * Component.scale, this.bubble.posZ * Component.scale);
        }
    }

    /**
     * Moves the unit itself: target, targetX/targetY and posX/posY all get the same random grid
     * cell.
     */
    public final void advanceBubble() {
        this.target = new Coordinate();
        // Column is randomInt(unitOffsetY - 1) cells of 24 from mapOrigin.posX. For example,
        // origin 0 and a random value of 2 give x = 48. The row is 12 or 36 below mapOrigin.posY.
        int x = BattleScreen.mapOrigin.posX + GameUtils.randomInt(BattleScreen.unitOffsetY - 1) * 24;
        this.target.posX = x;
        this.targetX = x;
        this.posX = x;
        int y = BattleScreen.mapOrigin.posY + 12 + GameUtils.randomInt(2) * 24;
        this.target.posY = y;
        this.targetY = y;
        this.posY = y;
        new StringBuffer(ServerRequests.xorText((int)(17 + (17 << 2) + (3 + 3)) / (17 + 17), "")).append(this.posX).append(StringDecoderA.xorDecode((int)(11 * 11 + (3 + 3)) / (11 + 2 * 11), (int)64, "")).append(this.posY).toString();
    }

    public final void pickTarget() {
        // Sets only the target, not the position. It is shifted 30 to the right and has one column
        // fewer than advanceBubble.
        this.target = new Coordinate(BattleScreen.mapOrigin.posX + 30 + GameUtils.randomInt(BattleScreen.unitOffsetY - 2) * 24, BattleScreen.mapOrigin.posY + 12 + GameUtils.randomInt(2) * 24);
    }

    public final void moveTo(Coordinate coordinate) {
        // Scatters the target around the given point, using posX - 10 + randomInt(20) and the same
        // for Y.
        this.target = new Coordinate(coordinate.posX - 10 + GameUtils.randomInt(20), coordinate.posY - 10 + GameUtils.randomInt(20));
    }

    /**
     * Returns false only when velocity was set for a move; every other path zeroes both velocities
     * and returns true. An axis whose delta is 0 keeps its previous velocity, because only nonzero
     * deltas assign.
     */
    public final boolean tryMove(int dx, int dy) {
        if (this.state == -1) {
            this.velX = (byte)0;
            this.velY = (byte)0;
            return true;
        }
        // States 0 and 1 switch to state 1 even when the move is then refused. The blocked check
        // uses the target tile plus the delta, not the current position.
        if (this.state == 0 || this.state == 1) {
            this.state = (byte)1;
            if (!MapConstants.isBlocked(this.targetX + dx, this.targetY + dy)) {
                if (dx != 0) {
                    if (dx > 0) {
                        this.velX = this.speed;
                    } else {
                        this.velX = (byte)(-this.speed);
                    }
                }
                if (dy != 0) {
                    if (dy > 0) {
                        this.velY = this.speed;
                    } else {
                        this.velY = (byte)(-this.speed);
                    }
                }
                return false;
            }
            this.velX = (byte)0;
            this.velY = (byte)0;
            return true;
        }
        this.velX = (byte)0;
        this.velY = (byte)0;
        return true;
    }

    public final FlyingUnit pickRandomTarget() {
        // Chooses one random unit from deployedUnits[groupIndex], which is group 1 because the
        // constructor sets it. The choice is used only when its tile is not blocked and its
        // animMode is 0; otherwise it returns null without retrying.
        FlyingUnit spawnPoint = (FlyingUnit)BattleScreen.deployedUnits[super.groupIndex].elementAt(GameUtils.randomInt(BattleScreen.deployedUnits[super.groupIndex].size()));
        if (!MapConstants.isBlocked(spawnPoint.posX, spawnPoint.posY) && spawnPoint.animMode == 0) {
            return spawnPoint;
        }
        return null;
    }
}
