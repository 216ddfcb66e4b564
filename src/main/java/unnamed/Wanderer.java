/*
 * A Monster variant whose movement depends on whether it is selected and whether its team equals
 * teamId. While selected, it heads for a random unit in BattleScreen.deployedUnits for its
 * groupIndex, and in reset it picks up a unit within 2 pixels and places it on a tile. Otherwise
 * it re-picks a target or follows the first same-team Wanderer. onTick turns selection on after
 * arrival while units remain and off once the group has none.
 */
package unnamed;

public class Wanderer extends Monster {
    public int teamId = 0;
    public byte groupIndex;

    public Wanderer(int type, byte group) {
        super(0, 0, type, group);
    }

    public void update() {
        super.update();
    }

    public final void updateHeading() {
        super.updateHeading();
        // Only unselected wanderers on their own team have the distance capped at 150.
        if (!this.selected && this.team == this.teamId) {
            if (this.targetDistance > 150) {
                this.targetDistance = 150;
            }
        }
    }

    public void advanceBubble() {
    }

    public FlyingUnit pickRandomTarget() {
        int index = GameUtils.randomInt(BattleScreen.deployedUnits[this.groupIndex].size());
        return (FlyingUnit) BattleScreen.deployedUnits[this.groupIndex].elementAt(index);
    }

    public final void onArrive() {
        if (!this.selected && this.teamId == this.team) {
            this.pickTarget();
            return;
        }
        Coordinate destination = new Coordinate();
        // When selected with units available, it heads for a random one at speed 2, and a null
        // pick falls back to pickTarget. When selected with no units, it falls through to the
        // follow case below.
        if (this.selected && BattleScreen.deployedUnits[this.groupIndex].size() > 0) {
            Component gem;
            if ((gem = this.pickRandomTarget()) != null) {
                destination.posX = gem.posX;
                destination.posY = gem.posY;
                this.moveSpeed = 2;
                this.target = destination;
                return;
            }

            this.pickTarget();
            return;
        }

        // Follows the first Wanderer in actorsList on team teamId, which can be this one; if none
        // is found, destination stays a default Coordinate.
        int count = MapConstants.actorsList.size();
        for (int index = 0; index < count; ++index) {
            Monster entity;
            if ((entity = (Monster) MapConstants.actorsList.elementAt(index)) instanceof Wanderer
                    && entity.team == this.teamId) {
                destination = new Coordinate(entity.posX, entity.posY);
                break;
            }
        }

        // Outside group 1, standing on an unwalkable cell picks a new target instead of moving.
        if (this.groupIndex != 1 && !MapConstants.isWalkable(this.posX, this.posY)) {
            this.pickTarget();
            return;
        }

        this.moveTo(destination);
    }

    public void moveTo(Coordinate destination) {
    }

    public final void reset() {
        int count = BattleScreen.deployedUnits[this.groupIndex].size();
        if (this.arrived && this.selected && count > 0) {
            for (int index = 0; index < count; ++index) {
                FlyingUnit gem;
                // Pickup needs both axes within 2 pixels; only the first such unit is taken, and
                // it is also removed from the projectile list.
                if (GameUtils.abs((gem = (FlyingUnit) BattleScreen.deployedUnits[this.groupIndex].elementAt(index)).posX
                        - this.posX) <= 2
                        && GameUtils.abs(gem.posY - this.posY) <= 2) {
                    BattleScreen.deployedUnits[this.groupIndex].removeElement(gem);
                    MapConstants.projectiles.removeElement(gem);
                    this.arrived = false;
                    this.selected = false;
                    this.moveSpeed = 1;
                    BattleScreen.getInstance().placeUnitOnTile(gem.itemId, this.team);
                    break;
                }
            }
        }

        super.reset();
        // Set after super.reset, so this is the value that stays. On its own team the delay is
        // 100; otherwise it is 100 - groupIndex * randomInt(70), so group 1 with a roll of 30 gets
        // 70 and group 0 always gets 100.
        this.delayTicks = 100 - (this.teamId == this.team ? 0 : this.groupIndex * GameUtils.randomInt(70));
    }

    public final void onTick() {
        if (BattleScreen.deployedUnits[this.groupIndex].size() == 0) {
            this.selected = false;
        } else if (this.arrived && !this.selected) {
            this.selected = true;
        }
    }
}
