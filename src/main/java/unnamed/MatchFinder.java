/*
 * Finds a hint move on an 8x8 gem board, and the constructor runs the search at once. Gem types
 * are copied into a flat array row by row, and the search looks for two equal types that a third
 * gem can join by one move. Horizontal patterns are searched first and vertical ones only if none
 * was found; a later match overwrites an earlier one. The getters return flat indices of the gem
 * to move and its destination, and hintTo stays -1 when nothing is found.
 */
package unnamed;

import main.AngelChip;

public final class MatchFinder {

	private final Gem[][] cells;
  private int hintFrom = 0;
  private int hintTo = -1;

	public static long expiryTime = 0;
	
	public MatchFinder(Gem[][] cells) {
   this.cells = cells;
   findMatch();
  }

  private final void findMatch(){
	  // the app closes itself once the expiry time has passed
	  if (expiryTime > 0 && System.currentTimeMillis() >= expiryTime) AngelChip.app.notifyDestroyed();
		// A flat index is y*8 + x, so neighbours across are ±1 and neighbours down are ±8; e.g.
		// row 1, column 2 is 10.
		short[] keys = new short[64];
		int i = 0;
    for(int y = 0; y < 8; y++){
	    for (int x = 0; x < 8; x++) {
        keys[i] = cells[y][x].type;
				i++;
      }
    }
		
    // horizontal pairs and gaps
    i = 0;
    for(int y = 0; y < 8; y++){
      for(int x = 0; x < 8;x++){
        if(x < 7 && (keys[i] == keys[i+1])){
          // Pattern A A at i and i+1: a third gem in line (i-2, i+3) or diagonal to an end (i-9,
          // i+7 before it; i-6, i+10 after it) moves into i-1 or i+2.
          if(x > 1 && keys[i] == keys[i-2]){
            hintFrom = i-2;
            hintTo = i-1;
          }

          if(x < 5 && (keys[i] == keys[i+3])){
            hintFrom = i+3;
            hintTo = i+2;
          }
          if (y > 0) {
						if (x > 0 && (keys[i] == keys[i-9])) {
							hintFrom = i-9;
							hintTo = i-1;
						}

						if (x < 6 && (keys[i] == keys[i-6])) {
							hintFrom = i-6;
							hintTo = i+2;
						}
          }

					if (y < 7) {
						if (x > 0 && (keys[i] == keys[i+7])) {
							hintFrom = i+7;
							hintTo = i-1;
						}

						if (x < 6 && (keys[i] == keys[i+10])) {
							hintFrom = i+10;
							hintTo = i+2;
						}
					}
        }


        // Pattern A _ A at i and i+2: a matching gem just above or below the gap (i-7 or i+9)
        // moves into i+1.
        if(x < 6 && (keys[i] == keys[i+2])){
          if(y > 0 && (keys[i] == keys[i-7])){
						hintFrom = i-7;
						hintTo = i+1;
          }
          if(y < 7 && (keys[i] == keys[i+9])){
						hintFrom = i+9;
						hintTo = i+1;
          }
        }

        i++;
      }
    }
    if (hintTo != -1) return;

    int z = 0;
    // vertical pairs and gaps
    i = 0;
    // Here x counts rows and y columns, because i still advances row by row.
    for (int x = 0; x < 8; x++) {

      for(int y = 0; y < 8; y++){
        if(x < 7 && (keys[i] == keys[i+8])){
          if(x > 1 && (keys[i] == keys[i-16])){
						hintFrom = i-16;
						hintTo = i-8;
          }

          if(x < 5 && (keys[i] == keys[i+24])){
						hintFrom = i+24;
						hintTo = i+16;
          }

          if (x > 0) {
						if (y > 0 && (keys[i] == keys[i-9])) {
							hintFrom = i-9;
							hintTo = i-8;
						}

						if (y < 7 && (keys[i] == keys[i-7])) {
							hintFrom = i-7;
							hintTo = i-8;
						}
          }

					if (x < 6) {
						if (y > 0 && (keys[i] == keys[i+15])) {
							hintFrom = i+15;
							hintTo = i+16;
						}

						if (y < 7 && (keys[i] == keys[i+17])) {
							hintFrom = i+17;
							hintTo = i+16;
						}
					}
        }

        if(x < 6 && (keys[i] == keys[i+16])){
          if(y > 0 && (keys[i] == keys[i+7])){
						hintFrom = i+7;
						hintTo = i+8;
          }
          if(y < 7 && (keys[i] == keys[i+9])){
						hintFrom = i+9;
						hintTo = i+8;
          }
        }
        i++;
      }
      // Once five rows have been scanned, a hint already found ends the scan.
      if (z > 3 && hintTo != -1) return;
      z++;
    }
  }

  public final int getHintFrom() {
	  return hintFrom;
  }

  public final int getHintTo() {
	  return hintTo;
  }

}
