/*
 * Represents a unit on the tile map. Each tick it draws its layered effect objects, name label and
 * status icons, and moves toward targetX/targetY. For the local model (AngelChip.model), movement
 * comes from keypad input in handleInput. Other models follow queued waypoints from setState and
 * moveTo. Any model can also follow a breadth-first tile path built by startPathing and
 * computePath, which update steps through. update runs the per-tick logic and calls
 * updateAnimation, which handles stepping, jump arcs, stuns and paired actions before
 * super.update. Several methods rewrite the shared MapConstants.cellKinds grid when entering or
 * leaving states 2, 4, 13 and 14, and position reports go out through Game.sendMove.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.AngelChip;

/**
 * Position, target, velocity, state, frame, label and id are inherited rather than declared here;
 * this class adds drawing layers, input handling, waypoints and pathfinding on top of them.
 */
public final class GameModel extends Walker {
   /**
    * Index 0 is the value used by getValue, setValue and the display accessors while
    * Game.dirtyFlag is clear, index 2 is the bonus from setBonus, index 3 is the display value
    * while Game.dirtyFlag is set, and index 1 starts at -1.
    */
   public int[] stats = new int[]{0, -1, 0, 0};
   public int seatId;
   public boolean waitingInput;
   public String amountText = "";
   public byte level;
   /**
    * DataRecord list drawn in order by paint and paintAt; addEffect creates it, so it stays null
    * until the first record is added.
    */
   public Vector effects;
   /**
    * ActionEntry queue read by update: an entry fires when waitCounter equals its waitTicks, and
    * then it switches iconId and is removed.
    */
   public Vector actions;
   /**
    * Pending Coordinate steps for models other than the local one; updateAnimation takes the first
    * one each time the model reaches its target, and a (-1, -1) entry marks a state change rather
    * than a move.
    */
   public Vector waypoints;
   /**
    * Extra vertical offset added to the drawn y and to the label position; set to -6 or -10 on
    * entering states 2, 4 or 13, and cleared whenever state is 0.
    */
   public byte jumpOffset;
   public int partnerId;
   public int targetId;
   public int pendingAction;
   public String rawName;
   public String note;
   public int value;
   public boolean isSelected;
   public boolean removeWhenIdle;
   public byte direction;
   /**
    * Column into frameTable, cycled 0..9 by updateAnimation; it starts at a random column, so
    * models created together do not share one animation phase.
    */
   private byte frame3;
   /**
    * Tick count after which idle hopping stops; 10 plus a random amount.
    */
   private byte idleLimit;
   /**
    * Progress toward the next hundreds step as a percent, set by setTotal.
    */
   public byte stepPercent;
   public byte mode;
   public byte tier;
   public byte lastFacing;
   public short hundreds;
   /**
    * Set by sortEffects when sorting should be retried; update then calls sortEffects on frames
    * where frameCounter % 20 == 10.
    */
   private boolean needsSort;
   /**
    * Set while the local model walks a path; together with actionState -5 it makes updateAnimation
    * test each step with interactWithTile.
    */
   private boolean moving;
   /**
    * 0 means free and -5 means following a path; -2, -3, 9, 11 and 12 are paired actions resolved
    * in updateAnimation or when a stun ends.
    */
   public int actionState;
   /**
    * -1 means off; otherwise it counts ticks in state 0 and triggers a hop every sixth tick until
    * it passes idleLimit.
    */
   public int idleTimer;
   /**
    * Ticks a left or right key has been held; sideways movement waits until it exceeds 2, which
    * gives a short turn in place.
    */
   private int turnTimer;
   /**
    * Object code of the icon; 4 is the default, and any other value replaces the drawn category 40
    * effect.
    */
   public short iconId;
   /**
    * Blink counter for icons 7, 9 and 11; 0 means no blink is running.
    */
   public short animTimer;
   /**
    * Icon restored on the visible half of each blink cycle.
    */
   public short savedIcon;
   /**
    * Pixel width of the name in font slot 5, set by setName and used to place the hat and the
    * right-side icons.
    */
   private short textWidth;
   /**
    * Counts down every tick and is re-rolled at zero; paint adds overlay object 606 while it is
    * below 1 + level.
    */
   private short cooldown;
   public short pickupId;
   public short rangeBonus;
   public short hatId;
   public short pauseTicks;
   /**
    * While enabled, the local model's frame is not allowed above -topLimit, that is, it is clamped
    * at no less than -topLimit.
    */
   public short topLimit;
   public short bottomIconId;
   public short badgeId;
   /**
    * Direction toward the target from GameUtils.atan2, used to split moveSpeed into x and y steps.
    */
   private int facingAngle;
   public byte statusIcon;
   public boolean pending;
   public byte spawnState;
   public byte characterType;
   public byte theme;
   public short rank;
   public int hoverTile;
   public byte appearance;
   public static SpriteSheet statusFont;
   public byte minIdle;
   public byte targetIndex;
   public short maxSpeed;
   public short maxMoveDistance;
   public short delayCounter;
   public short kills;
   public short maxHealth;
   public short maxMana;
   public short mana;
   /**
    * stateFlag of the waypoint being walked; climbing mode ends on arrival only when it is 0.
    */
   private short pathTimer;
   /**
    * The other unit in a stun or swirl action; both units get their icons and actionState reset
    * when stunTicks runs out.
    */
   public GameModel linkedUnit;
   public static SpriteSheet effectSprites;
   public static SpriteSheet slashSprites;
   /**
    * Ticks left in a stun started by updateAnimation: 20 for actionState -2 and 30 for actionState
    * 11.
    */
   private byte stunTicks;
   /**
    * Three-part swirl drawn with slashSprites during actionState 11; update animates it and the
    * stun end removes it.
    */
   private SwirlEffect swayEffect;
   public String[] speechLines;
   /**
    * Tick counter into speechLines.
    */
   private int speechIndex;
   // animation height per state (row) and frame (column)
   private static byte[][] frameTable = new byte[][]{
      {0, 0, 0, 0, 0, 1, 1, 1, 1, 1},
      {0, 0, 0, 0, 0, 2, 2, 2, 2, 2},
      {3, 3, 3, 3, 3, 3, 3, 3, 3, 3},
      {4, 4, 4, 4, 4, 4, 4, 4, 4, 4},
      {5, 5, 5, 5, 5, 5, 5, 5, 5, 5},
      {6, 6, 6, 6, 6, 6, 6, 6, 6, 6},
      {7, 7, 7, 7, 7, 7, 7, 7, 7, 7},
      {8, 8, 8, 8, 8, 8, 8, 8, 8, 8},
      {9, 9, 9, 9, 9, 9, 9, 9, 9, 9},
      {10, 10, 10, 10, 10, 10, 10, 10, 10, 10},
      {11, 11, 11, 11, 11, 11, 11, 11, 11, 11},
      {12, 12, 12, 12, 12, 12, 12, 12, 12, 12},
      {13, 13, 13, 13, 13, 13, 13, 13, 13, 13},
      {14, 14, 14, 14, 14, 14, 14, 14, 14, 14},
      {0, 0, 0, 0, 0, 1, 1, 1, 1, 1}
   };
   /**
    * Label x offset indexed by startSpeed, so startSpeed must stay within 0..2 whenever labels are
    * drawn.
    */
   private static byte[] xOffsets = new byte[]{-3, 0, 1};
   /**
    * Ticks since the last action entry fired.
    */
   public short waitCounter;
   /** While set, vertical motion goes into frame instead of posY (jumping or climbing). */
   public boolean enabled;
   public boolean dirty;
   /** Match-3 fighter state sent with each move (ServerMessageHandler2 kind 64); GameBoardScreen marks it with sparks. */
   public boolean flagged;
   /** Cleared for both fighters when the match-3 results arrive (ServerMessageHandler2 kind 51). */
   public int pendingDamage;
   /** Idle NPCs on BattleScreen2's field: second of the last random animation and seconds to the next. */
   public int lastActionSecond;
   public short actionInterval;
   public byte team;
   /** Shown in lists of units: a second line and two icons (-1 for none). */
   public String detail;
   public short iconId2 = -1;
   public short iconId3 = -1;
   public int count;
   /** Sent with a model joining the map (PacketHandler): stamina in percent and a cost. */
   public byte stamina;
   public short cost;
   /** Seconds left on the map timer (PacketHandler kind 92). */
   public short timeout;
   /**
    * Pathfinding buffers sized to the map by allocatePathBuffers: visited is indexed
    * [column][row], while queue, parents and pathSteps hold packed cells.
    */
   public boolean[][] visited;
   private short[] queue;
   private short[] parents;
   private short[] pathSteps;
   /**
    * Index into pathSteps of the step being walked; it counts down toward the goal at index 0, and
    * -1 means no path.
    */
   public int pathIndex;
   /**
    * Path goal in scaled screen coordinates, divided by tileSize * GameScreen.scale to get its
    * cell.
    */
   public Coordinate destination;
   public String titleText;
   public String subtitleText;
   public String hintText;
   public String tipText;

   /**
    * Sets the defaults: no hat, bottom icon, badge, pickup or status icon (-1), icon 4, idle timer
    * off, and flags 42, which sets how far above the model the label and stun icon sit. The
    * animation column and idle limit are randomized. Only waypoints is allocated; effects and
    * actions start null.
    */
   public GameModel() {
      this.waypoints = new Vector();
      this.removeWhenIdle = false;
      this.direction = -1;
      this.needsSort = false;
      this.moving = false;
      this.actionState = 0;
      this.idleTimer = -1;
      this.turnTimer = 0;
      this.iconId = 4;
      this.animTimer = 0;
      this.pickupId = -1;
      this.hatId = -1;
      this.topLimit = 0;
      this.bottomIconId = -1;
      this.badgeId = -1;
      this.facingAngle = 0;
      this.statusIcon = -1;
      this.minIdle = 0;
      this.targetIndex = -1;
      this.maxSpeed = 1000;
      this.maxMoveDistance = 300;
      this.delayCounter = 0;
      this.kills = 0;
      this.maxHealth = 1000;
      this.maxMana = 1000;
      this.stunTicks = 0;
      this.waitCounter = 0;
      this.pathIndex = 0;
      this.alignment = 0;
      this.flags = 42;
      this.frame3 = (byte)GameUtils.randomInt(9);
      this.idleLimit = (byte)(10 + GameUtils.randomInt(30));
      this.titleText = "";
      this.subtitleText = "";
      this.hintText = "";
      this.tipText = "";
   }

   /**
    * Always reads stats[0], unlike advanceBubble, which follows Game.dirtyFlag.
    */
   public int getValue() {
      return this.stats[0];
   }

   /**
    * amountText is rebuilt only here, so it matches stats[0] only when the value is changed
    * through this setter; it holds the value with thousands formatting plus
    * StringTable.unitSuffix.
    */
   public void setValue(int amount) {
      this.stats[0] = amount;
      this.amountText = new StringBuffer(String.valueOf(MainCanvas.formatThousands(this.stats[0])))
         .append(StringTable.unitSuffix).toString();
   }

   /**
    * Reads stats[3] while Game.dirtyFlag is set and stats[0] otherwise; setDisplayValue writes the
    * same slot.
    */
   public int advanceBubble() {
      return Game.dirtyFlag ? this.stats[3] : this.stats[0];
   }

   public void setDisplayValue(int amount) {
      if (Game.dirtyFlag) {
         this.stats[3] = amount;
      } else {
         this.stats[0] = amount;
      }
   }

   public void setBonus(int bonus) {
      this.stats[2] = bonus;
   }

   /**
    * Nothing is drawn when the model is more than 15 units past either screen edge (scaled and
    * compared against Camera scrollX), when it is blocked, or while the PlayerState screen is
    * current during initPhase. Otherwise the layers go down as highlight, effects, labels, swirl,
    * stun icon, then the inherited paint.
    */
   public void paint(Graphics graphics) {
      if ((this.posX + 15) * Component.scale >= Camera.getInstance().scrollX
         && (this.posX - 15) * Component.scale <= Camera.getInstance().scrollX + MainCanvas.screenWidth
         && !this.blocked
         && (MainCanvas.initPhase <= 0 || MainCanvas.currentScreen != PlayerState.getInstance())) {
         // The ground highlight is omitted in state 14; it shifts 2 units right when facing
         // defaultSpeed and 2 units left otherwise.
         if (this.state != 14) {
            graphics.drawImage(
               MapConstants.highlightImage,
               (this.posX + (this.startSpeed == defaultSpeed ? 2 : -2)) * Component.scale,
               (this.posY - 1) * Component.scale,
               3
            );
         }

         // Set by a category 40 item while the icon is the default and cooldown is low, so that
         // object 606 is drawn right after that item.
         boolean showOverlay = false;
         int count = this.effects.size();

         for (int index = 0; index < count; index++) {
            GameObject item;
            // In state 14 only categories 30, 40 and 50 are drawn.
            if ((item = GameDataStore.getObject(((DataRecord)this.effects.elementAt(index)).code)) != null
               && (this.state != 14 || item.category == 30 || item.category == 40 || item.category == 50)) {
               // A non-default iconId swaps the category 40 item for the icon's own object.
               if (item.category == 40) {
                  if (this.iconId != 4) {
                     item = GameDataStore.getObject(this.iconId);
                  } else if ((this.iconId == 4 || this.iconId == 6) && this.cooldown < 1 + this.level) {
                     showOverlay = true;
                  }
               }

               // In map states 24 and 53, only items whose category passes
               // GameDataStore.isValidCode, or category 52, are drawn.
               if (MapConstants.state != 24 && MapConstants.state != 53
                  || GameDataStore.isValidCode(item.category)
                  || item.category == 52) {
                  // Drawn at the model's position, lifted by stepY (jump arc), jumpOffset and
                  // frame (climb height).
                  item.draw(
                     graphics,
                     this.height,
                     this.posX * Component.scale,
                     (this.posY + this.stepY + this.jumpOffset + this.frame) * Component.scale,
                     this.startSpeed
                  );
                  if (showOverlay) {
                     showOverlay = false;
                     item = GameDataStore.getObject((short)606);
                     if (MapConstants.state != 24 && MapConstants.state != 53
                        || GameDataStore.isValidCode(item.category)
                        || item.category == 52) {
                        item.draw(
                           graphics,
                           this.height,
                           this.posX * Component.scale,
                           (this.posY + this.stepY + this.jumpOffset + this.frame) * Component.scale,
                           this.startSpeed
                        );
                     }
                  }
               }
            }
         }

         // Labels show for every model while setting 0 is 0, otherwise only for the selected
         // model, and never in map state 24.
         if ((SettingsMenu.getInstance().values[0] == 0 || this == MapConstants.selectedModel)
            && MapConstants.state != 24) {
            this.paintLabels(graphics, this.posX * Component.scale, (this.posY + this.frame) * Component.scale - GameScreen.keyBack);
         }

         if (this.swayEffect != null) {
            SwirlEffect swirl = this.swayEffect;

            // angles run 0..5, so angle / 3 alternates between frames 0 and 1.
            for (int index = 0; index < 3; index++) {
               slashSprites.drawFrame(
                  swirl.angles[index] / 3,
                  (swirl.x + swirl.xOffsets[index]) * GameScreen.scale,
                  (swirl.y + swirl.yOffsets[index]) * GameScreen.scale,
                  0,
                  3,
                  graphics
               );
            }
         }

         // During a -2 stun the icon alternates frames every 3 ticks and sits flags / 2 above the
         // position.
         if (this.stunTicks > 0 && this.actionState == -2) {
            effectSprites.drawFrame(
               MainCanvas.frameCounter % 6 >= 3 ? 0 : 1,
               this.posX * Component.scale,
               this.posY * Component.scale - this.flags / 2,
               0,
               3,
               graphics
            );
         }

         super.paint(graphics);
      }
   }

   /**
    * Draws at caller-given coordinates with no culling and no scaling of x and y, and without
    * paint's state, map-state and overlay filters; effects is null-checked here.
    */
   public void paintAt(Graphics graphics, int x, int y, boolean showLabels) {
      graphics.drawImage(MapConstants.highlightImage, x + (this.startSpeed == defaultSpeed ? 2 : -2), y - 1, 3);
      if (this.effects != null) {
         int count = this.effects.size();

         for (int index = 0; index < count; index++) {
            GameObject item;
            if ((item = GameDataStore.getObject(((DataRecord)this.effects.elementAt(index)).code)) != null) {
               if (item.category == 40 && this.iconId != 4) {
                  item = GameDataStore.getObject(this.iconId);
               }

               item.draw(graphics, this.height, x, y, this.startSpeed);
            }
         }
      }

      if (showLabels) {
         this.paintLabels(graphics, x, y - GameScreen.keyBack);
      }

      super.paint(graphics);
   }

   /**
    * y is raised by flags * scale and follows the jump arc. The hat is drawn left of the centered
    * name, and when present it pushes the name and the right-side icons 7 * scale further right.
    */
   public void paintLabels(Graphics graphics, int x, int y) {
      int hatShift = 0;
      y = y - this.flags * scale + (this.stepY + this.jumpOffset) * scale;
      if (this.hatId != -1) {
         hatShift = 7;
         GameDataStore.drawObjectImage(
            graphics,
            this.hatId,
            x + xOffsets[this.startSpeed] * scale - this.textWidth / 2,
            y + GameScreen.keyBack / 2,
            3
         );
      }

      x = x + (xOffsets[this.startSpeed] + hatShift) * scale;
      if (this.bottomIconId != -1) {
         GameDataStore.drawObjectImage(
            graphics,
            this.bottomIconId,
            x + this.textWidth / 2 + 6 * scale,
            y + GameScreen.keyBack / 2,
            3
         );
      }

      // A label that matches HudRenderer.menuItems always shows status frame 0, which takes
      // precedence over statusIcon.
      if (HudRenderer.containsIgnoreCase(this.label.toLowerCase(), HudRenderer.menuItems)) {
         statusFont.drawFrame(0, x + this.textWidth / 2 + 7 * scale, y + 3, 0, 3, graphics);
      } else if (this.statusIcon != -1) {
         statusFont.drawFrame(
            this.statusIcon, x + this.textWidth / 2 + 7 * scale, y + 3, 0, 3, graphics
         );
      }

      // The local model's name uses font slot 5 and records where it was drawn in
      // Messages.lastDrawX and lastDrawY; other models use slot 6.
      if (this.id == AngelChip.model.id) {
         MainCanvas.sizeSlot5.drawText(graphics, this.label.toLowerCase(), x, y, 2);
         Messages.lastDrawX = x;
         Messages.lastDrawY = y;
      } else {
         MainCanvas.sizeSlot6.drawText(graphics, this.label.toLowerCase(), x, y, 2);
      }
   }

   /**
    * Each pass subtracts a step of count * 100, so the steps grow 100, 200, 300 and so on.
    * Example: 250 takes 100 (remainder 150, count 2), then 200 no longer fits, so hundreds is 2
    * and stepPercent is 150 * 100 / 200 = 75.
    */
   public void setTotal(int total) {
      this.value = total;
      int count = 1;
      int remainder = total;

      int next;
      while ((next = remainder - count * 100) >= 0) {
         count++;
         remainder = next;
      }

      // Cast through byte, so counts above 127 wrap.
      this.hundreds = (byte)count;
      this.stepPercent = (byte)(remainder * 100 / (count * 100));
   }

   public void addEffect(DataRecord record) {
      if (this.effects == null) {
         this.effects = new Vector();
      }

      this.effects.addElement(record);
   }

   public void clearEntries() {
      if (this.effects != null) {
         this.effects.removeAllElements();
      }
   }

   /**
    * label and rawName get the same text; textWidth is always measured in font slot 5, even though
    * other models draw their names in slot 6.
    */
   public void setName(String name) {
      this.label = name;
      this.rawName = name;
      this.textWidth = (short)MainCanvas.sizeSlot5.measureWidth(name);
   }

   public void setIcon(int icon) {
      this.iconId = (short)icon;
   }

   /**
    * Runs once per tick: animates the swirl, retries sorting, removes models flagged
    * removeWhenIdle, steps along a computed path, runs updateAnimation, and then fires at most one
    * queued action.
    */
   public void update() {
      if (this.swayEffect != null) {
         SwirlEffect swirl = this.swayEffect;

         for (int index = 0; index < 3; index++) {
            // Each swirl part rises one unit per tick and restarts at 0 with speed 6 once it goes
            // below -60.
            swirl.yOffsets[index]--;
            if (swirl.yOffsets[index] < -60) {
               swirl.yOffsets[index] = 0;
               swirl.speeds[index] = 6;
            }

            swirl.angles[index]++;
            if (swirl.angles[index] == 6) {
               swirl.angles[index] = 0;
            }

            // Sways 2 units per tick between ±(10 - |y / 10|), so the swing narrows as the part
            // rises; at y = -50 it turns at ±5.
            swirl.xOffsets[index] += swirl.directions[index] << 1;
            if (swirl.directions[index] == 1) {
               if (swirl.xOffsets[index] > 10 - GameUtils.abs(swirl.yOffsets[index] / 10)) {
                  swirl.directions[index] = -1;
                  if (swirl.speeds[index] > 0) {
                     swirl.speeds[index]--;
                  }
               }
            } else {
               if (swirl.xOffsets[index] < -(10 - GameUtils.abs(swirl.yOffsets[index] / 10))) {
                  swirl.directions[index] = 1;
               }

               if (swirl.speeds[index] > 0) {
                  swirl.speeds[index]--;
               }
            }
         }
      }

      if (this.needsSort && MainCanvas.frameCounter % 20 == 10) {
         this.sortEffects();
      }

      // Removal waits until the model has no waypoints, stands on its target and is not one of
      // the two models of a running ceremony cutscene. The selection is cleared along with it.
      if (this.removeWhenIdle) {
         if ((!Game.cutsceneActive || this.id != Game.firstId && this.id != Game.secondId)
            && this.waypoints.size() == 0
            && this.posX == this.targetX
            && this.posY == this.targetY) {
            MapConstants.removeEntity(this);
            if (Game.selectedUnit != null && Game.selectedUnit.id == this.id) {
               Game.selectedUnit = null;
               MapConstants.selectedModel = null;
            }
         }
      }

      // An arrival at the current target advances the path. pathIndex counts down through
      // pathSteps, which computePath fills from the goal at index 0 back to the start.
      if (this.targetX == this.posX && this.targetY == this.posY && this.pathIndex >= 0) {
         this.pathIndex--;
         if (this.pathIndex < 0) {
            this.pathIndex = -1;
            this.moving = false;
            this.actionState = 0;
            if (this == AngelChip.model) {
               MapConstants.focusDirection = -1;
            } else if (this.visited != null) {
               // Prints a console line when a model that holds path buffers finishes its path.
               System.out.println(
                  BlockStringDecoder.xorTransform("d({'y1Kc=x\u0016h$x2h", (18 * 10 + (4 + (4 + 4))) / (18 + (18 + 18)), 71)
               );
            }
         } else {
            // path steps are packed as (row << 8) + column
            int nextX = (this.pathSteps[this.pathIndex] & 0xFF) * MapConstants.tileSize + MapConstants.tileSize / 2;
            // Example with tileSize 16: packed step 0x0305 is column 5, row 3, whose center is
            // (88, 56).
            int nextY = (this.pathSteps[this.pathIndex] >> 8) * MapConstants.tileSize + MapConstants.tileSize / 2;
            // The step before the goal goes to the exact destination, converted from screen units
            // by GameScreen.scale, instead of the goal cell's center; pathIndex 0 then makes the
            // next arrival end the path at -1.
            if (this.pathIndex == 1) {
               AngelChip.model.moving = true;
               nextX = this.destination.posX / GameScreen.scale;
               nextY = this.destination.posY / GameScreen.scale;
               this.pathIndex = 0;
            }

            // Other models always take the step. The local model steps only when canMoveTo and
            // tryMoveAndCollide both return false and the tile is not blocked; otherwise its path is
            // dropped.
            if (this != AngelChip.model) {
               this.state = 1;
               this.moveTo(nextX, nextY);
            } else if (!this.canMoveTo(nextX - this.posX, nextY - this.posY)
               && !this.tryMoveAndCollide(nextX - this.posX, nextY - this.posY)) {
               if (!MapConstants.isBlocked(MapConstants.tileAt(nextX, nextY))) {
                  this.state = 1;
                  this.moveTo(nextX, nextY);
               }
            } else {
               this.pathIndex = 0;
               this.resetPath();
               this.moving = false;
            }
         }
      }

      this.updateAnimation();
      if (this.actions != null) {
         for (int index = 0; index < this.actions.size(); index++) {
            ActionEntry entry;
            // Only the first matching entry fires per tick; waitCounter is set to 0 and the
            // increment below makes it 1 for the next check.
            if ((entry = (ActionEntry)this.actions.elementAt(index)).waitTicks == this.waitCounter) {
               this.waitCounter = 0;
               this.iconId = entry.iconId;
               this.actions.removeElement(entry);
               break;
            }
         }

         this.waitCounter++;
      }
   }

   /**
    * Negative rows fall back to row 0; the column is the current frame3.
    */
   public void setFrameRow(int row) {
      if (row < 0) {
         this.height = frameTable[0][this.frame3];
      } else {
         this.height = frameTable[row][this.frame3];
      }
   }

   /**
    * Per-tick motion and state logic for every model: it re-rolls cooldown, advances the animation
    * column and icon blink, steps toward the target or handles arrival (waypoints, stuns, path
    * snapping, paired actions), applies velocity, runs the jump arc and idle hops, and ends stuns
    * and speech lines.
    */
   public void updateAnimation() {
      if (this.cooldown <= 0) {
         // Example: level 1 with a random draw of 40 gives 10 + 40 / 2 = 30 ticks, so higher
         // levels re-roll sooner.
         this.cooldown = (short)(10 + GameUtils.randomInt(70) / (this.level + 1));
      }

      this.cooldown--;
      this.frame3++;
      if (this.frame3 >= 10) {
         this.frame3 = 0;
      }

      // States at or beyond frameTable.length keep the previous height.
      if (this.state < 0) {
         this.height = frameTable[0][this.frame3];
      } else if (this.state < frameTable.length) {
         this.height = frameTable[this.state][this.frame3];
      }

      // A blink starts when iconId is 11, 7 or 9. Ticks 6..9 of every 10 show icon 4 and the rest
      // show savedIcon; at tick 46 the timer resets while icon 4 is showing, so the blink ends on
      // icon 4.
      if (this.animTimer != 0
         || this.iconId == 11
         || this.iconId == 7
         || this.iconId == 9) {
         if (this.animTimer == 0) {
            this.savedIcon = this.iconId;
         }

         this.animTimer++;
         if (this.animTimer % 10 > 5) {
            if (this.animTimer > 45) {
               this.animTimer = 0;
            }

            this.iconId = 4;
         } else {
            this.iconId = this.savedIcon;
         }
      }

      // Target stepping is skipped for the local model when it has no action (unless BaseScreen3
      // is current), and for any model that is jumping (state 10).
      if ((this != AngelChip.model || this.actionState != 0 || MainCanvas.currentScreen == BaseScreen3.instance)
         && this.state != 10) {
         // Distance is measured from posY + frame, so climbing height counts toward reaching the
         // target.
         if (GameUtils.distance(this.posX, this.posY + this.frame, this.targetX, this.targetY) > this.moveSpeed) {
            this.facingAngle = GameUtils.atan2(
               this.targetX - this.posX,
               -(this.targetY - (this.posY + this.frame))
            );
            // cos and sin are fixed point scaled by 1024; y is negated because screen y grows
            // downward. Example: moveSpeed 3 straight right gives deltaX 3 * 1024 >> 10 = 3.
            int deltaX = this.moveSpeed * GameUtils.cos(this.facingAngle) >> 10;
            int deltaY = -(this.moveSpeed * GameUtils.sin(this.facingAngle)) >> 10;
            // While walking a path, the local model offers the next position to interactWithTile;
            // if that tile starts a sit or hide state, the path is dropped and this tick's motion
            // is zeroed.
            if (this.moving
               && this.actionState == -5
               && AngelChip.model.interactWithTile(this.posX + deltaX, this.posY + this.frame + deltaY)) {
               this.resetPath();
               this.velocityY = 0;
               this.velocityX = 0;
            } else {
               this.velocityX = deltaX;
               this.velocityY = deltaY;
               this.stepX = 0;
               this.stepY = 0;
               this.jumpOffset = 0;
               this.updateFacing(this.posX + deltaX);
               // Leaving the spot in x or y ends states 2 and 13 through clearStatus, or state 14
               // through showMapMenu.
               if (this.posX != this.targetX) {
                  this.clearStatus();
               }

               if (this.posY + this.frame != this.targetY) {
                  this.clearStatus();
               }

               this.state = 1;
            }
         } else {
            // Climbing mode ends on arrival only when the waypoint that started it had stateFlag
            // 0.
            if (this.enabled && this.pathTimer == 0) {
               this.pathTimer = 0;
               this.enabled = false;
               this.frame = 0;
            }

            // On arrival with a linked unit, a -2 action starts a 20-tick stun; an 11 action
            // starts a 30-tick stun with icon 107 on both units and a swirl.
            if (this.linkedUnit != null) {
               if (this.stunTicks == 0) {
                  if (this.actionState == -2) {
                     this.stunTicks = 20;
                  } else if (this.actionState == 11) {
                     this.stunTicks = 30;
                     this.iconId = 107;
                     this.linkedUnit.iconId = 107;
                     this.swayEffect = new SwirlEffect(this.posX, this.posY);
                  }
               }
            }

            // Arriving in path mode snaps to the target and reports the position unless a modal screen is
            // shown. During the ceremony cutscene the local model then faces direction 0.
            if (this.actionState == -5) {
               this.lastFacing = this.startSpeed;
               this.posX = this.targetX;
               this.posY = this.targetY;
               if (this.pathIndex <= 0) {
                  this.actionState = 0;
               }

               if (MainCanvas.modalScreen == null) {
                  Game.getInstance();
                  Game.sendMove(this.posX, this.posY, this.startSpeed, this.frame);
               }

               if (Game.cutsceneActive && AngelChip.model.id == this.id) {
                  this.startSpeed = 0;
               }
            } else {
               // Other models snap their target to where they stand, dropping the remaining gap of
               // up to moveSpeed.
               if (this.id != AngelChip.model.id) {
                  this.targetX = this.posX;
                  this.targetY = this.posY + this.frame;
               }

               // With no waypoints left, a walking model goes idle and faces lastFacing.
               if (this.waypoints.size() == 0) {
                  if (this.state == 1) {
                     this.state = 0;
                  }

                  this.startSpeed = this.lastFacing;
               } else {
                  // stateFlag raises the waypoint's y target and, when non-zero, switches to
                  // climbing mode so the vertical motion goes into frame.
                  Coordinate waypoint = (Coordinate)this.waypoints.elementAt(0);
                  this.moveTo(waypoint.posX, waypoint.posY + waypoint.stateFlag);
                  this.pathTimer = waypoint.stateFlag;
                  if (waypoint.stateFlag != 0) {
                     this.enabled = true;
                  }

                  // A (-1, -1) waypoint with stateFlag 0 leaves the target at (-1, -1), which
                  // marks it as a state change whose new state is in posZ.
                  if (this.targetX == -1 && this.targetY == -1) {
                     this.targetX = this.posX;
                     this.targetY = this.posY + this.frame;
                     // Leaving state 14 marks the current cell as kind 112; entering it snaps the
                     // model to its target and marks the cell 90.
                     if (this.state == 14) {
                        MapConstants.cellKinds[this.posY / MapConstants.tileSize * MapConstants.mapWidth
                           + this.posX / MapConstants.tileSize] = 112;
                     }

                     this.state = (byte)waypoint.posZ;
                     if (this.state == 14) {
                        this.posY = this.targetY;
                        this.posX = this.targetX;
                        MapConstants.cellKinds[this.posY / MapConstants.tileSize * MapConstants.mapWidth
                           + this.posX / MapConstants.tileSize] = 90;
                     }

                     int aboveIndex;
                     // For states 2, 13 and 4, the cell one tile above is checked within cellKinds
                     // bounds. State 4 under kind 67, or kind 92 ten units up, lifts the drawing
                     // by 10, and kinds 79, 92, 90 and 54 are rewritten to 90, which clearStatus
                     // later restores from Game.tileFlags.
                     if ((this.state == 2 || this.state == 13 || this.state == 4)
                        && (aboveIndex = (this.posY - MapConstants.tileSize) / MapConstants.tileSize * MapConstants.mapWidth
                           + this.posX / MapConstants.tileSize) >= 0
                        && aboveIndex < MapConstants.cellKinds.length) {
                        if (this.state == 4 && MapConstants.cellKinds[aboveIndex] == 67) {
                           this.jumpOffset = -10;
                        }

                        int tileIndex = MapConstants.findTileIndex(this.posX, this.posY - 10);
                        this.targetY = this.posY;
                        if (tileIndex != -1) {
                           short tile;
                           if ((tile = MapConstants.cellKinds[tileIndex]) == 92) {
                              this.jumpOffset = -10;
                           }

                           if (tile == 79 || tile == 92 || tile == 90 || tile == 54) {
                              MapConstants.cellKinds[tileIndex] = 90;
                           }
                        }
                     }
                  } else {
                     // Ordinary waypoints carry the facing in posZ.
                     this.lastFacing = (byte)waypoint.posZ;
                     this.startSpeed = this.lastFacing;
                  }

                  // One waypoint is consumed per arrival.
                  this.waypoints.removeElementAt(0);
               }
            }

            // Paired actions: if this model is its own target and its partner has left the map,
            // the action is cancelled.
            if (this.actionState != 0 && this.actionState != -5) {
               if (this.id == this.targetId
                  && MapConstants.findModel(this.partnerId) == null) {
                  this.actionState = 0;
                  this.partnerId = -1;
               } else if (this.partnerId != -1 && this.targetId != -1) {
                  GameModel partner = MapConstants.findModel(this.partnerId);
                  GameModel target;
                  if ((target = MapConstants.findModel(this.targetId)) != null && partner != null) {
                     // The two units face each other: whichever unit is further right faces
                     // defaultSpeed (toward smaller x) and the other faces 0.
                     if (target.posX > partner.posX) {
                        target.lastFacing = defaultSpeed;
                        target.startSpeed = defaultSpeed;
                        partner.lastFacing = 0;
                        partner.startSpeed = 0;
                     } else {
                        target.lastFacing = 0;
                        target.startSpeed = 0;
                        partner.lastFacing = defaultSpeed;
                        partner.startSpeed = defaultSpeed;
                     }

                     // Only the partner side resolves the action, and only after pauseTicks runs
                     // down.
                     if (this.id == this.partnerId) {
                        if (this.pauseTicks > 0) {
                           this.pauseTicks--;
                        } else {
                           switch (this.actionState) {
                              case -3:
                                 if (MapConstants.pendingSpawn == -1) {
                                    ParticleEffect particle = new ParticleEffect(2, 0);
                                    MainCanvas.actors.addElement(particle);
                                 }

                                 this.actionState = 0;
                                 target.actionState = 0;
                                 break;
                              case 9:
                                 if (this == AngelChip.model) {
                                    Game.getInstance();
                                    Game.setAction((byte)9);
                                 } else if (AngelChip.model.actionState == 8 && this.id == AngelChip.model.partnerId) {
                                    Game.getInstance();
                                    Game.setAction((byte)8);
                                    AngelChip.model.actionState = 0;
                                 }

                                 Game.getInstance();
                                 Game.applyGift(target);
                                 this.actionState = 0;
                                 target.actionState = 0;
                                 break;
                              case 12:
                                 target.actionState = 0;
                                 this.actionState = 0;
                                 break;
                              default:
                                 break;
                           }

                           // Clearing the ids ends the pairing, so later ticks skip this block.
                           this.pendingAction = -1;
                           this.partnerId = -1;
                           this.targetId = -1;
                        }
                     }
                  } else {
                     // If either unit is gone from the map, the ones still found are freed and
                     // unblocked.
                     if (partner != null) {
                        partner.actionState = 0;
                        partner.blocked = false;
                     }

                     if (target != null) {
                        target.actionState = 0;
                        target.blocked = false;
                     }
                  }
               }
            }
         }
      }

      // In climbing mode vertical velocity changes frame instead of posY.
      if (this.enabled) {
         this.posX += this.velocityX;
         this.frame += this.velocityY;
         if (this.id == AngelChip.model.id && this.frame < -this.topLimit) {
            this.frame = (short)(-this.topLimit);
         }
      } else {
         this.posX += this.velocityX;
         this.posY += this.velocityY;
      }

      // Jump arc: stepX rises by one each tick from -speed. With speed 6, stepY adds -6 through 5,
      // peaking at -21, and everything resets when stepX reaches 6 or |stepY| passes 28.
      this.stepY += this.stepX;
      if (this.state == 10) {
         this.stepX++;
      }

      if (Math.abs(this.stepX) >= speed || Math.abs(this.stepY) > 28) {
         this.state = 0;
         this.stepX = 0;
         this.stepY = 0;
      }

      // Hops every sixth idle tick until idleTimer passes idleLimit, then idle hopping switches
      // off.
      if (this.idleTimer != -1 && this.state == 0) {
         this.idleTimer++;
         if (this.idleTimer <= this.idleLimit) {
            if (this.idleTimer % 6 == 0) {
               this.startJump();
            }
         } else {
            this.idleTimer = -1;
         }
      }

      if (this.state == 0) {
         this.jumpOffset = 0;
      }

      // A walk state with no motion this tick falls back to idle.
      if (this.state == 1 && this.velocityX == 0 && this.velocityY == 0) {
         this.state = 0;
      }

      // Velocities last one tick; input or target stepping sets them again on the next tick.
      this.velocityX = 0;
      this.velocityY = 0;
      // When a stun ends, a -2 action puts both units in state 4 with icon 20, an 11 action sets
      // icon 12 on both, and the link and swirl are dropped.
      if (this.stunTicks > 0) {
         this.stunTicks--;
         if (this.stunTicks == 0) {
            if (this.actionState == -2) {
               this.linkedUnit.state = 4;
               this.linkedUnit.iconId = 20;
               this.state = 4;
               this.iconId = 20;
            } else if (this.actionState == 11) {
               this.iconId = 12;
               this.linkedUnit.iconId = 12;
            }

            this.actionState = 0;
            this.linkedUnit.actionState = 0;
            this.linkedUnit = null;
            this.swayEffect = null;
         }
      }

      // Each line is shown for 40 ticks, and speechIndex / 40 picks it. Example: 3 lines run for
      // 120 ticks, then repeat when id >= 2000000000 and end otherwise.
      if (this.speechLines != null) {
         // partnerId >= 2000000000 selects bubble style 1.
         this.currentBubble = new MessageBubble(
            100, this.speechLines[this.speechIndex / 40], (byte)(this.partnerId >= 2000000000 ? 1 : 0)
         );
         this.speechIndex++;
         if (this.speechIndex >= this.speechLines.length * 40) {
            if (this.id >= 2000000000) {
               this.speechIndex = 0;
            } else {
               this.speechLines = null;
            }
         }
      }

      super.update();
   }

   /**
    * Keypad movement for a model that is not in state -1, not blocked, has no action and is
    * outside a cutscene. Key 2 is up, 8 down, 4 left (facing defaultSpeed) and 6 right (facing 0).
    * The position is sent when keys change.
    */
   public void handleInput() {
      if (this.state != -1 && !this.blocked) {
         if (this.actionState == 0 && !Game.cutsceneActive) {
            this.velocityX = 0;
            this.velocityY = 0;
            boolean sendPosition = false;
            if (MainCanvas.keyHeld[2]) {
               Camera.getInstance().lastFollowTime = 0L;
               this.idleTimer = -1;
               this.showMapMenu();
               // While climbing, up changes velocityY directly with no collision checks.
               if (this.enabled) {
                  this.velocityY = -this.moveSpeed;
               } else if (this.tryMoveAndCollide(
                  super.velocityX, -(this.moveSpeed - 1)
               )) {
                  // If the move went through but canMoveTo reports a block, the step is cancelled;
                  // otherwise the spot above is offered to interactWithTile, which may start a sit
                  // or hide state.
                  if (this.canMoveTo(super.velocityX, -(this.moveSpeed - 1))) {
                     this.velocityX = 0;
                     this.velocityY = 0;
                  } else {
                     this.interactWithTile(
                        this.posX + super.velocityX, this.posY - (this.moveSpeed - 1)
                     );
                  }
               }
            } else if (MainCanvas.keyHeld[8]) {
               // Holding down ends states 2 and 13 and checks whether a hiding spot below ends
               // state 4.
               Camera.getInstance().lastFollowTime = 0L;
               this.idleTimer = -1;
               this.clearStatus();
               this.checkHideTile(0, 1);
               if (this.enabled) {
                  this.velocityY = this.moveSpeed;
                  // When the climb reaches frame 0, climbing mode ends only over tile kind 80 half
                  // a tile below; otherwise the model stops there.
                  if (this.frame + this.moveSpeed >= 0) {
                     this.frame = 0;
                     if (MapConstants.tileAt(
                           this.posX, this.posY + MapConstants.tileSize / 2
                        )
                        == 80) {
                        this.enabled = false;
                     } else {
                        this.velocityY = 0;
                     }
                  }
               } else if (!this.canMoveTo(super.velocityX, this.moveSpeed - 1)) {
                  // Down moves only when canMoveTo reports no block.
                  this.tryMoveAndCollide(super.velocityX, this.moveSpeed - 1);
               } else {
                  this.velocityX = 0;
                  this.velocityY = 0;
               }
            }

            if (MainCanvas.keyHeld[4]) {
               Camera.getInstance().lastFollowTime = 0L;
               this.idleTimer = -1;
               // Pressing the direction already faced sets turnTimer to 3, so the move starts at
               // once. Turning around starts at 0 and waits three ticks (0, 1, 2) before moving.
               if (this.turnTimer == 0 && this.startSpeed == defaultSpeed) {
                  this.turnTimer = 3;
               }

               this.startSpeed = defaultSpeed;
               if (this.turnTimer > 2) {
                  if (this.enabled) {
                     this.velocityX = -this.moveSpeed;
                  } else if (!this.canMoveTo(-(this.moveSpeed + 8), super.velocityY)) {
                     // The left probe reaches moveSpeed + 8 and the right probe moveSpeed + 6.
                     this.tryMoveAndCollide(-(this.moveSpeed + 8), super.velocityY);
                     this.checkHideTile(-1, 0);
                  } else {
                     this.velocityX = 0;
                     this.velocityY = 0;
                  }
               }

               this.turnTimer++;
            } else if (MainCanvas.keyHeld[6]) {
               Camera.getInstance().lastFollowTime = 0L;
               this.idleTimer = -1;
               if (this.turnTimer == 0 && this.startSpeed == 0) {
                  this.turnTimer = 3;
               }

               this.startSpeed = 0;
               if (this.turnTimer > 2) {
                  if (this.enabled) {
                     this.velocityX = this.moveSpeed;
                  } else if (!this.canMoveTo(this.moveSpeed + 6, super.velocityY)) {
                     this.tryMoveAndCollide(this.moveSpeed + 6, super.velocityY);
                     this.checkHideTile(1, 0);
                  } else {
                     this.velocityX = 0;
                     this.velocityY = 0;
                  }
               }

               this.turnTimer++;
            } else {
               this.turnTimer = 0;
            }

            // A new press of one direction while another is held counts as a change worth
            // reporting.
            if (MainCanvas.keyPressed[2]) {
               if (MainCanvas.keyHeld[4] || MainCanvas.keyHeld[6] || MainCanvas.keyHeld[8]) {
                  sendPosition = true;
               }
            } else if (MainCanvas.keyPressed[4]) {
               if (MainCanvas.keyHeld[2] || MainCanvas.keyHeld[6] || MainCanvas.keyHeld[8]) {
                  sendPosition = true;
               }
            } else if (MainCanvas.keyPressed[6]) {
               if (MainCanvas.keyHeld[4] || MainCanvas.keyHeld[2] || MainCanvas.keyHeld[8]) {
                  sendPosition = true;
               }
            } else if (MainCanvas.keyPressed[8]
               && (
                  MainCanvas.keyHeld[4]
                     || MainCanvas.keyHeld[6]
                     || MainCanvas.keyHeld[2]
               )) {
               sendPosition = true;
            }

            // Any release also reports the position, and the release flags are cleared.
            if (MainCanvas.keyReleased[2]
               || MainCanvas.keyReleased[4]
               || MainCanvas.keyReleased[6]
               || MainCanvas.keyReleased[8]) {
               sendPosition = true;
               MainCanvas.clearKeysReleased();
            }

            // No report is made in states 2, 13 or 4, whose positions interactWithTile already
            // sent.
            if (sendPosition
               && this.state != 2
               && this.state != 13
               && this.state != 4
               && !MainCanvas.keyReleased[2]) {
               Game.getInstance();
               Game.sendMove(this.posX, this.posY, this.startSpeed, this.frame);
            }

            if (this.velocityX == 0 && this.velocityY == 0 && this.state == 1) {
               this.state = 0;
            }

            // While climbing, any motion counts as walking.
            if (this.enabled && (this.velocityX != 0 || this.velocityY != 0)) {
               this.state = 1;
            }

            // Presses are consumed each call, so each one is handled once.
            MainCanvas.keyPressed[8] = MainCanvas.keyPressed[6] = MainCanvas.keyPressed[4] = MainCanvas.keyPressed[2] = false;
         }
      }
   }

   /**
    * Ignored while jumping (state 10). States 2, 13 and 4 take effect at once with a lift chosen
    * from the tile 15 units above; for other models the change is also queued as a (-1, -1)
    * waypoint so it applies after earlier moves.
    */
   public void setState(byte newState) {
      if (this.state != 10) {
         if (newState == 2 || newState == 13 || newState == 4) {
            short tile;
            // Kinds 79, 81 and 54 lift by 6 (81 by 6 * scale), and kinds 92 and 67 lift by 10.
            if ((tile = MapConstants.cellKinds[(this.posY - 15) / MapConstants.tileSize * MapConstants.mapWidth
                  + this.posX / MapConstants.tileSize]) == 79
               || tile == 81
               || tile == 54) {
               this.jumpOffset = -6;
               if (tile == 81) {
                  this.jumpOffset = (byte)(-6 * scale);
               }
            } else if (tile == 92 || tile == 67) {
               this.jumpOffset = -10;
            }

            this.state = newState;
         } else if (this.state != 14) {
            // Any other new state first drops to 0, except from state 14, which only showMapMenu
            // leaves.
            this.state = 0;
         }

         // Jumping requires state 0 or 1, which the reset above provides unless the model was in
         // state 14.
         if (newState == 10) {
            this.startJump();
         } else if (this.id != AngelChip.model.id) {
            this.waypoints.addElement(new Coordinate(-1, -1, newState));
         } else {
            this.state = newState;
         }
      }
   }

   /**
    * Only sets the target and the facing; updateAnimation does the stepping.
    */
   public void moveTo(int x, int y) {
      this.targetX = x;
      this.targetY = y;
      this.updateFacing(x);
   }

   /**
    * When x equals posX the facing is kept; 0 faces toward larger x and defaultSpeed toward
    * smaller x.
    */
   private void updateFacing(int x) {
      if (x > this.posX) {
         this.startSpeed = 0;
      } else if (x < this.posX) {
         this.startSpeed = defaultSpeed;
      }
   }

   /**
    * In states 2 and 13 the model returns to idle unless no tile is found 18 units up; any other
    * state is passed to showMapMenu.
    */
   public void clearStatus() {
      if (this.state == 2 || this.state == 13) {
         int tileIndex;
         if ((tileIndex = MapConstants.findTileIndex(
               this.posX, this.posY - 18
            ))
            == -1) {
            return;
         }

         this.state = 0;
         this.jumpOffset = 0;
         // A cell marked 90 gets back its kind from Game.tileFlags: 80 restores 92, 97 restores
         // 54, and anything else restores 79.
         if (MapConstants.cellKinds[tileIndex] == 90) {
            if (Game.tileFlags[tileIndex] == 80) {
               MapConstants.cellKinds[tileIndex] = 92;
            } else if (Game.tileFlags[tileIndex] == 97) {
               MapConstants.cellKinds[tileIndex] = 54;
            } else {
               MapConstants.cellKinds[tileIndex] = 79;
            }
         }
      } else {
         this.showMapMenu();
      }
   }

   /**
    * Only acts in state 14: leaves it, targets the MapEditor grid offsets, sends select mode 0 and
    * the local model's position (with topLimit as the last value), and drops the held down key.
    */
   private void showMapMenu() {
      if (this.state == 14) {
         this.state = 0;
         this.setTarget(MapEditor.getInstance().gridOffsetX, MapEditor.getInstance().gridOffsetY);
         PacketSender.getInstance().sendSelectMode(0);
         Game.getInstance();
         Game.sendMove(
            AngelChip.model.posX, AngelChip.model.posY, AngelChip.model.startSpeed, AngelChip.model.topLimit
         );
         MainCanvas.keyHeld[8] = false;
      }
   }

   /**
    * In state 4, when the tile 12 units toward the movement direction (and 10 up) is kind 80, the
    * model leaves the hiding state.
    */
   private void checkHideTile(int dirX, int dirY) {
      if (this.state == 4) {
         if (MapConstants.findTileIndex(
               this.posX, this.posY - 18
            )
            == -1) {
            return;
         }

         if (MapConstants.tileAt(
               this.posX + dirX * 12, this.posY + dirY * 12 - 10
            )
            == 80) {
            this.state = 0;
            this.jumpOffset = 0;
         }
      }
   }

   /**
    * True when the local model (outside state -1 and with no item selected) faces a blocked
    * tile; that also ends the walking state.
    */
   private boolean canMoveTo(int dx, int dy) {
      // Other models always get false, so for them callers go on to the move itself.
      if (this != AngelChip.model) {
         return false;
      } else if (this.state == -1 || MainCanvas.modalScreen != null) {
         return false;
      } else {
         boolean open;
         // Meeting a block while walking also ends the walk state.
         if ((open = MapConstants.isBlocked(this.posX + dx, this.posY + dy))
            && this.state == 1) {
            this.state = 0;
         }

         return open;
      }
   }

   /**
    * checkCollision runs only when tryMove reports true, and that result is returned.
    */
   private boolean tryMoveAndCollide(int dx, int dy) {
      boolean moved;
      if (moved = this.tryMove(dx, dy)) {
         this.checkCollision(dx, dy);
      }

      return moved;
   }

   /**
    * Works only in states 0 or 1 with actionState 0 or -5. Kinds 79, 81 and 54 start state 2 with
    * lift 6, kind 92 starts state 2 with lift 10, and kind 67 starts state 4; each case snaps to
    * the tile, reports it, and returns true. Other kinds return false.
    */
   public boolean interactWithTile(int x, int y) {
      if ((this.state != 0 && this.state != 1)
         || this.actionState != 0 && this.actionState != -5) {
         return false;
      } else {
         short tile;
         // Example with tileSize 16: point (37, 50) falls in column 2, row 3; the snap puts posX
         // at 40 and, for state 2, posY at 63, the cell's bottom row.
         if ((tile = MapConstants.cellKinds[y / MapConstants.tileSize * MapConstants.mapWidth
               + x / MapConstants.tileSize])
               != 79
            && tile != 81
            && tile != 54) {
            if (tile == 92) {
               this.state = 2;
               this.jumpOffset = -10;
               this.posX = x / MapConstants.tileSize * MapConstants.tileSize + MapConstants.tileSize / 2;
               this.posY = y / MapConstants.tileSize * MapConstants.tileSize + MapConstants.tileSize - 1;
               Game.getInstance();
               // This branch reports the unsnapped y, while the other state 2 branch reports the
               // snapped posY.
               Game.sendMove(this.posX, y, this.startSpeed, this.frame);
               Game.getInstance();
               Game.setAction((byte)2);
               return true;
            } else if (tile == 67) {
               this.state = 4;
               this.jumpOffset = -10;
               // State 4 snaps only x; posY stays where it was.
               this.posX = x / MapConstants.tileSize * MapConstants.tileSize + MapConstants.tileSize / 2;
               Game.getInstance();
               Game.sendMove(this.posX, y, this.startSpeed, this.frame);
               Game.getInstance();
               Game.setAction((byte)4);
               return true;
            } else {
               return false;
            }
         } else {
            this.state = 2;
            this.jumpOffset = -6;
            this.posX = x / MapConstants.tileSize * MapConstants.tileSize + MapConstants.tileSize / 2;
            this.posY = y / MapConstants.tileSize * MapConstants.tileSize + MapConstants.tileSize - 1;
            Game.getInstance();
            Game.sendMove(
               this.posX, this.posY, this.startSpeed, this.frame
            );
            Game.getInstance();
            Game.setAction(this.state);
            return true;
         }
      }
   }

   /**
    * Starting from state 0 or 1, the jump also switches on idle hopping if it was off, so a series
    * of hops follows.
    */
   public void startJump() {
      if (this.state == 0 || this.state == 1) {
         this.state = 10;
         if (this.idleTimer == -1) {
            this.idleTimer = 0;
         }

         this.stepX = (byte)(-speed);
      }
   }

   /**
    * Orders effects by ascending category. needsSort is set again when a record's object has parentIndex
    * -1 or anything throws, so update retries later.
    */
   public void sortEffects() {
      // Cleared first, so a pass that hits no problem leaves it false.
      this.needsSort = false;

      try {
         for (int outer = 0; outer < this.effects.size() - 1; outer++) {
            DataRecord first;
            if (GameDataStore.getObject((first = (DataRecord)this.effects.elementAt(outer)).code)
               != null) {
               // Exchange sort: whenever a later record has a lower category it is swapped into
               // position outer, so after the inner loop position outer holds the lowest category
               // of the rest.
               for (int inner = outer + 1; inner < this.effects.size(); inner++) {
                  DataRecord second;
                  if (GameDataStore.getObject((second = (DataRecord)this.effects.elementAt(inner)).code)
                        .parentIndex
                     == -1) {
                     this.needsSort = true;
                  }

                  if (GameDataStore.getObject(second.code) != null
                     && GameDataStore.getObject(first.code).category > GameDataStore.getObject(
                           second.code
                        )
                        .category) {
                     this.effects.setElementAt(first, inner);
                     this.effects.setElementAt(second, outer);
                     // first now names the record at outer, so later comparisons use the new
                     // minimum.
                     first = second;
                  }
               }
            }
         }
      } catch (Exception e) {
         this.needsSort = true;
      }
   }

   /**
    * Removes the first record whose object has the given category, if any, and always appends a
    * new record for code at the end.
    */
   public void replaceEffect(int code, int category) {
      for (int index = 0; index < this.effects.size(); index++) {
         DataRecord record;
         if (category == GameDataStore.getObject((record = (DataRecord)this.effects.elementAt(index)).code)
            .category) {
            this.effects.removeElement(record);
            break;
         }
      }

      this.addEffect(new DataRecord((short)code));
   }

   /**
    * Sets state directly, without setState's tile lifts, jump start or waypoint queueing.
    */
   public void setMode(byte newState) {
      this.state = newState;
   }

   /**
    * Unknown codes and simple objects (parentIndex -2) are ignored; at most one record of the same category is
    * replaced.
    */
   public void addOrReplaceEffect(DataRecord record) {
      GameObject item;
      if ((item = GameDataStore.getObject(record.code)) != null && item.parentIndex != -2) {
         DataRecord existing;
         if ((existing = GameDataStore.findEntryByType(item.category, this.effects)) != null) {
            this.effects.removeElement(existing);
         }

         this.effects.addElement(record);
      }
   }

   /**
    * Drops records whose object category is -1; index-- revisits the element that shifted into the
    * gap, and pickupId ends as the code of the last record removed.
    */
   public void removeUnusable() {
      for (int index = 0; index < this.effects.size(); index++) {
         DataRecord record;
         if (GameDataStore.getObject((record = (DataRecord)this.effects.elementAt(index))
               .code)
               .category
            == -1) {
            this.effects.removeElement(record);
            index--;
            this.pickupId = record.code;
         }
      }
   }

   /**
    * Unusable records are removed before the model is registered with MapConstants.
    */
   public void detach() {
      this.removeUnusable();
      MapConstants.registerModel(this);
   }

   /**
    * detach runs last, so a removed category -1 record's code overwrites pickupId again.
    */
   public void setTargetItem(short itemId) {
      this.pickupId = itemId;
      EffectSprite effect;
      if ((effect = MapConstants.findEffect(this.id)) != null) {
         MapConstants.removeEntity(effect);
         this.pickupId = itemId;
      }

      this.detach();
   }

   /**
    * Ends any jump arc and returns to idle.
    */
   public void stop() {
      this.stepX = 0;
      this.stepY = 0;
      this.state = 0;
   }

   /**
    * The local model keeps its buffers; other models drop them and their destination, so the next
    * startPathing reallocates.
    */
   private void resetPath() {
      this.pathIndex = 0;
      this.moving = false;
      this.actionState = 0;
      if (this == AngelChip.model) {
         MapConstants.focusDirection = -1;
      } else {
         this.destination = null;
         this.queue = null;
         this.parents = null;
         this.pathSteps = null;
         this.visited = null;
      }
   }

   /**
    * Buffers are allocated on first use. Other models always path. The local model paths only when
    * the goal tile is kind 80, solid or walkable, or when the map is in state 24. A path starts
    * only from actionState 0 or -5.
    */
   public void startPathing() {
      if (this.visited == null) {
         this.allocatePathBuffers();
      }

      short tile = 88;
      int cellSize = MapConstants.tileSize * GameScreen.scale;
      int tileIndex;
      // Example with tileSize 16 and scale 2: cells are 32 units, so destination (100, 70) is
      // column 3, row 2. Index 0 and out-of-range indexes keep the default kind 88.
      if ((tileIndex = this.destination.posY / cellSize * MapConstants.mapWidth
            + this.destination.posX / cellSize)
            > 0
         && tileIndex < MapConstants.cellKinds.length) {
         tile = MapConstants.cellKinds[this.destination.posY / cellSize * MapConstants.mapWidth
            + this.destination.posX / cellSize];
      }

      if (this != AngelChip.model
         || tile == 80
         || MapConstants.state == 24
         || MapConstants.isSolid(tile)
         || MapConstants.isWalkable(tile)) {
         this.destination.posZ = 0;
         if (this.actionState == 0 || this.actionState == -5) {
            this.actionState = -5;
            this.idleTimer = -1;
            // The target becomes the current position, so update sees an arrival next tick and
            // starts walking the path.
            this.targetX = this.posX;
            this.targetY = this.posY;
            if (this == AngelChip.model) {
               if (this.posX > this.destination.posX / GameScreen.scale) {
                  MapConstants.focusDirection = defaultSpeed;
               } else {
                  MapConstants.focusDirection = 0;
               }
            }

            this.computePath();
         }
      }
   }

   /**
    * Goes straight to the point if it lies in the current cell; otherwise it runs a breadth-first
    * search over the tile grid and stores the route in pathSteps.
    */
   public void computePath() {
      int cellSize = MapConstants.tileSize * GameScreen.scale;
      if (this.posX / MapConstants.tileSize == this.destination.posX / cellSize
         && this.posY / MapConstants.tileSize == this.destination.posY / cellSize) {
         // The offset within the cell is halved to turn screen units into tile units. Example with
         // tileSize 16 and scale 2: destination x 100 gives 3 * 16 + 4 / 2 = 50.
         this.moveTo(
            this.destination.posX / cellSize * MapConstants.tileSize
               + this.destination.posX % cellSize / 2,
            this.destination.posY / cellSize * MapConstants.tileSize
               + this.destination.posY % cellSize / 2
         );
      } else {
         int startX = this.posX / MapConstants.tileSize;
         int startY = this.posY / MapConstants.tileSize;
         int goalX = this.destination.posX / cellSize;
         int goalY = this.destination.posY / cellSize;
         int tail = 1;
         int head = 0;
         // Neighbor order is up, left, right, down.
         int[] offsetsX = new int[]{0, -1, 1, 0};
         int[] offsetsY = new int[]{-1, 0, 0, 1};
         boolean found = false;

         // Every cell is reset here. A cell starts open (false) only when its tile is 80 or solid;
         // every other cell starts closed (true). The loop reads MapConstants.cellKinds for all width
         // * height cells, so tiles must hold at least that many entries.
         for (int cell = 0; cell < this.visited.length * this.visited[0].length; cell++) {
            this.queue[cell] = 0;
            this.parents[cell] = 0;
            this.pathSteps[cell] = 0;
            if (MapConstants.cellKinds[cell] != 80
               && !MapConstants.isSolid(MapConstants.cellKinds[cell])) {
               this.visited[cell % MapConstants.mapWidth][cell / MapConstants.mapWidth] = true;
            } else {
               this.visited[cell % MapConstants.mapWidth][cell / MapConstants.mapWidth] = false;
            }
         }

         // A walkable goal is opened even though the loop above closed it.
         if (MapConstants.isWalkable(
            MapConstants.tileAt(goalX * MapConstants.tileSize, goalY * MapConstants.tileSize)
         )) {
            this.visited[goalX][goalY] = false;
         }

         // breadth-first search over the tile grid; cells are packed as (row << 8) + column
         this.queue[0] = (short)((startY << 8) + startX);

         // Packing limits columns to 0..255, since the column is taken from the low 8 bits.
         for (; !found && head < tail; head++) {
            int cellX = this.queue[head] & 0xFF;
            int cellY = this.queue[head] >> 8;

            for (int dir = 0; dir < 4 && !found; dir++) {
               int nextX = cellX + offsetsX[dir];
               int nextY = cellY + offsetsY[dir];
               if (nextX >= 0
                  && nextX < this.visited.length
                  && nextY >= 0
                  && nextY < this.visited[0].length
                  && !this.visited[nextX][nextY]) {
                  // parents[i] holds the packed cell that queued queue[i].
                  this.parents[tail] = this.queue[head];
                  this.queue[tail++] = (short)((nextY << 8) + nextX);
                  this.visited[nextX][nextY] = true;
                  if (goalX == nextX && goalY == nextY) {
                     found = true;
                  }
               }

               // Once the queue holds as many cells as the map, the search stops and the last
               // queued cell is treated as the end.
               if (tail >= this.visited.length * this.visited[0].length) {
                  found = true;
                  break;
               }
            }
         }

         this.pathIndex = 0;
         if (found) {
            // A found path always stops the local model, whichever model is pathing.
            AngelChip.model.stop();
            // walk back from the last queued cell to the start, collecting steps in reverse
            int node = tail - 1;
            this.pathSteps[this.pathIndex++] = this.queue[node];

            // Each parent is found by a linear scan of the queue, and steps are collected from the
            // goal back to the start, so pathSteps[0] is the goal.
            while (node > 0) {
               for (int index = 0; index < tail; index++) {
                  if (this.queue[index] == this.parents[node]) {
                     node = index;
                     this.pathSteps[this.pathIndex++] = this.queue[node];
                     break;
                  }
               }
            }
         }

         // pathIndex now points at the start cell's entry; update decrements before reading, so
         // the first step taken is the next cell.
         this.pathIndex--;
         // Prints the path index and both labels to the console.
         System.out.println(new StringBuffer(BattleScreen.decodeString("1kc|Som,uz", ((11 << 3) + (4 + 4)) / (8 << 2)))
            .append(this.pathIndex)
            .append(BattleScreen.decodeString("v!,7", ((5 << 2) + (4 + (4 + 4))) / (4 << 2)))
            .append(AngelChip.model.label)
            .append(StringDecoderB.decode("0ez/", (14 * 11 + (3 + 3)) / (11 + (11 + 11)), 53))
            .append(this.label)
            .toString());
         // Without a path, pathIndex 0 makes the next arrival end the path at once.
         if (!found) {
            this.pathIndex = 0;
            if (this == AngelChip.model) {
               MapConstants.focusDirection = -1;
            }
         }
      }
   }

   /**
    * All four buffers cover mapWidth * mapHeight cells, which bounds the search queue.
    */
   public void allocatePathBuffers() {
      int width = MapConstants.mapWidth;
      int height = MapConstants.mapHeight;
      this.visited = new boolean[width][height];
      this.queue = new short[width * height];
      this.parents = new short[width * height];
      this.pathSteps = new short[width * height];
   }

   /** Settings written by FieldSetter (field 0, 1, 2); nothing in the tree reads them. */
   public byte modeSetting;
   public short primarySetting;
   public short secondarySetting;
}
