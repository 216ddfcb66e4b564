package unnamed;

/**
 * Flight of a thrown FlyingUnit: its velocity moves it, gravity bends the path, and it lands once
 * it falls to its landingY.
 */
public final class UnitMotion {
	public FlyingUnit unit;

	public UnitMotion(FlyingUnit unit) {
		this.unit = unit;
	}

	public void update() {
		unit.posX += unit.velocityX;
		unit.posY += unit.velocityY;
		// Gravity is added after the move, so a throw of -3 from y 100 peaks at 94 and lands at
		// 100.
		unit.velocityY++;
		// Only a falling unit lands, so a throw still rising below landingY is not stopped at
		// once.
		if (unit.velocityY > 0 && unit.posY >= unit.landingY) {
			unit.posY = unit.landingY;
			unit.velocityX = 0;
			unit.velocityY = 0;
			unit.animMode = 0;
		}
	}
}
