/*
 * Map entity with a position, a target, a velocity and a movement state, plus a queue of message
 * bubbles that are shown one at a time above it. enqueueBubble adds to the queue, and update keeps
 * the current bubble on the entity and moves on to the next one when it finishes. tryMove and
 * checkCollision set velocity from the map tiles they read through MapConstants. checkCollision
 * also reports each side slide through Game.sendPosition.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Base walker entity with a message bubble queue and directional movement.
 */
public class Walker extends Component {
    public int id;

    public String label = "";

    public int height;

    public byte speed = 7;

    public byte stepX;

    public byte stepY;

    public int targetX;

    public int targetY;

    public int velocityX = 0;

    public int velocityY = 0;

    public int moveSpeed = 4;

    /**
     * Movement state: tryMove treats -1 and 14 as frozen, leaves 10, 2 and 4 as they are, and
     * turns any other value into 0 and then walking (1).
     */
    public byte state = 0;

    public static byte defaultSpeed = 2;

    /**
     * Copied from defaultSpeed when the walker is created, so later changes to defaultSpeed affect
     * only walkers created afterwards.
     */
    public byte startSpeed = defaultSpeed;

    public boolean blocked = false;

    public boolean visible = false;

    public short frame = 0;

    /**
     * The bubble being shown; the others wait in bubbleQueue in the order they arrived.
     */
    public MessageBubble currentBubble;

    public Vector bubbleQueue = new Vector();

    public void paint(Graphics graphics) {
        // The bubble is not drawn while PlayerState is the current screen.
        if ((currentBubble != null) && (MainCanvas.currentScreen != PlayerState.getInstance())) {
            currentBubble.draw(graphics);
        }
    }

    /**
     * Sets both the target and the actual position, so the walker is placed there directly.
     */
    public final void setTarget(int x, int y) {
        targetX = x;
        super.posX = x;
        targetY = y;
        super.posY = y;
    }

    public void update() {
        if (currentBubble != null) {
            // The bubble is placed 12 pixels above posY minus flags, and follows the walker every
            // frame.
            currentBubble.setPosition(super.posX, super.posY - super.flags - 12);

            // When the bubble's update returns true it is dropped, and the next queued bubble
            // takes its place.
            if (currentBubble.update()) {
                currentBubble = null;
                advanceBubble();
            }
        }
    }

    private void advanceBubble() {
        // The queue is read only when no bubble is showing, so bubbles added meanwhile wait their
        // turn.
        if ((currentBubble == null) && (bubbleQueue.size() > 0)) {
            currentBubble = (MessageBubble)bubbleQueue.elementAt(0);
            bubbleQueue.removeElementAt(0);
        }
    }

    /**
     * Returns false when movement starts and true when the walker stays still with both velocities
     * set to zero.
     */
    public boolean tryMove(int dx, int dy) {
        if ((state == -1) || (state == 14)) {
            velocityX = 0;
            velocityY = 0;
            return true;
        }

        if ((state != 10) && (state != 2) && (state != 4)) {
            state = 0;
        }

        // States 10, 2 and 4 are neither 0 nor 1, so they reach the final stop below.
        if ((state == 0) || (state == 1)) {
            state = 1;
            int mx = super.posX;
            int my = super.posY;

            // With alignment 2 the walkability check starts from the target instead of the current
            // position.
            if (super.alignment == 2) {
                mx = targetX;
                my = targetY;
            }

            // Only an axis with a non-zero delta gets a new velocity; the other axis keeps the
            // value it had.
            if (MapConstants.isWalkable(mx + dx, my + dy)) {
                if (dx != 0) {
                    if (dx > 0) {
                        velocityX = moveSpeed;
                    } else {
                        velocityX = -moveSpeed;
                    }
                }

                if (dy != 0) {
                    if (dy > 0) {
                        velocityY = moveSpeed;
                    } else {
                        velocityY = -moveSpeed;
                    }
                }

                return false;
            }

            velocityX = 0;
            velocityY = 0;
            return true;
        }

        velocityX = 0;
        velocityY = 0;
        return true;
    }

    /**
     * Works only in states 0 and 1 and when the tile ahead is not 90. It then looks for a side
     * passage of tile 80: for a horizontal move it checks 24 pixels above and then below, and for
     * a vertical move 24 pixels to the left and then to the right. The first match sets the
     * velocity toward the passage, sets the target's coordinate on that axis, sends the position
     * and returns true.
     */
    public final boolean checkCollision(int dx, int dy) {
        if ((state != 0) && (state != 1)) {
            return false;
        }

        if (MapConstants.tileAt(super.posX + dx, super.posY + dy) == 90) {
            return false;
        }

        int bx = super.posX;

        // With alignment 0 the probe x moves 7 pixels left when dx is negative, and 7 pixels right
        // otherwise, including when dx is 0.
        if (super.alignment == 0) {
            bx += (dx < 0) ? -7 : 7;
        }

        if (dx != 0) {
            int ur = MapConstants.tileAt(bx + dx, super.posY - 24);
            int ul = MapConstants.tileAt(bx, super.posY - 24);

            if ((ur == 80) && (ul == 80)) {
                velocityY = -moveSpeed;
                targetX = bx;
                Game.getInstance();
                Game.sendPosition();
                return true;
            }

            int lr = MapConstants.tileAt(bx + dx, super.posY + 24);
            int ll = MapConstants.tileAt(bx, super.posY + 24);

            if ((lr == 80) && (ll == 80)) {
                velocityY = moveSpeed;
                targetX = bx;
                Game.getInstance();
                Game.sendPosition();
                return true;
            }
        } else if (dy != 0) {
            int ru = MapConstants.tileAt(bx - 24, super.posY + dy);
            int rd = MapConstants.tileAt(bx - 24, super.posY);

            if ((ru == 80) && (rd == 80)) {
                velocityX = -moveSpeed;
                targetY = super.posY;
                Game.getInstance();
                Game.sendPosition();
                return true;
            }

            int lu = MapConstants.tileAt(bx + 24, super.posY + dy);
            int ld = MapConstants.tileAt(bx + 24, super.posY);

            if ((lu == 80) && (ld == 80)) {
                velocityX = moveSpeed;
                targetY = super.posY;
                Game.getInstance();
                Game.sendPosition();
                return true;
            }
        }

        return false;
    }

    /**
     * The new bubble shows at once if none is current; otherwise it is queued behind the others.
     */
    public final void enqueueBubble(int value, String text, byte index) {
        bubbleQueue.addElement(new MessageBubble(value, text, index));
        advanceBubble();
    }
}
