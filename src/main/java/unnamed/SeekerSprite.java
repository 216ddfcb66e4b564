package unnamed;

public final class SeekerSprite extends Monster {
   public static Coordinate targetPosition;
   public static Coordinate homePosition;
   public static byte spawnCount = 0;
   public static byte bonusLevel = 5;
   public static short targetId = -1;

   public SeekerSprite() {
   }

   public SeekerSprite(int kind, byte level) {
      super(0, 0, kind, level);
      ++spawnCount;
   }

   public final void advanceBubble() {
      int targetX = BattleScreen.mapBounds.posY + 48 + (GameUtils.randomInt((BattleScreen.unitOffsetX - 2) * 6) << 2);
      int targetY = BattleScreen.mapBounds.posZ + 24 + (GameUtils.randomInt(12) << 2);
      this.setTarget(targetX, targetY);
   }

   public final void onArrive() {
      this.target = new Coordinate();
      if (!this.selected) {
         this.target = new Coordinate(BattleScreen.mapBounds.posY + 12 + (GameUtils.randomInt(BattleScreen.unitOffsetX * 6) << 2), BattleScreen.mapBounds.posZ + 12 + (GameUtils.randomInt(18) << 2));
      } else {
         this.target = targetPosition;
      }

   }

   public final void onTick() {
      if (this.arrived && !this.selected) {
         if (targetId != -1) {
            this.selected = true;
         }

      }
   }

   public final void reset() {
      super.reset();
      if (this.selected && GameUtils.abs(targetPosition.posX - this.currentX) < 20 && GameUtils.abs(targetPosition.posY - this.currentY) < 15) {
         this.selected = false;
         this.arrived = false;
         BattleScreen.getInstance().useItem(targetId, this.itemKind);
      }

      this.delayTicks = 100 + 50 * (this.type - 50);
   }
}
