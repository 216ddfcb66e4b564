package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import main.AngelChip;

public final class GameBoardScreen extends BaseScreen3 {
   private final Gem[][] board;
   private int boardX;
   private int boardY;
   private int cellSize;
   private int moveTarget;
   private int comboTimer;
   private int playerSlotX;
   private int enemySlotX;
   private byte swapPhase;
   private final Vector effects;
   private boolean swapping;
   private boolean busy;
   private final MenuItem playState;
   private final MenuItem idleState;
   private final SpriteSheet gemSprites;
   private byte gemSize;
   private int selectedCell;
   public int lastType;
   private boolean inactive;
   public boolean fastMode;
   private boolean firstMovePending;
   private final int[][] dyOffsets;
   private final int[][] dxOffsets;
   private final int[][] colOffsets;
   private final int[][] rowOffsets;
   private boolean pointerHeld;
   private int cellPixels;
   private final Vector scoreFloats;
   private boolean resetPending;
   private boolean restartPending;
   private MatchFinder moveFinder;
   private boolean awaitingHint;
   private long lastMoveTime;
   public static GameBoardScreen instance;

   public static GameBoardScreen getInstance() {
      return instance == null ? (instance = new GameBoardScreen()) : instance;
   }

   public GameBoardScreen() {
      this.board = new Gem[8][8];
      this.comboTimer = -1;
      this.swapPhase = -1;
      this.effects = new Vector();
      this.swapping = false;
      this.busy = false;
      this.selectedCell = 0;
      this.lastType = -1;
      this.inactive = false;
      this.fastMode = false;
      this.firstMovePending = false;
      // a cell and two of its kind that one swap puts in a row (dx rows, dy columns)
      this.dyOffsets = new int[][]{{1, 2}, {1, 2}, {-1, 1}, {-1, 1}, {-2, -1}, {-2, -1}, {2, 3}, {-2, -3}, {1, 1}, {-1, -1}, {1, 1}, {-1, -1}, {1, 1}, {-1, -1}, {0, 0}, {0, 0}};
      this.dxOffsets = new int[][]{{1, 1}, {-1, -1}, {1, 1}, {-1, -1}, {1, 1}, {-1, -1}, {0, 0}, {0, 0}, {1, 2}, {1, 2}, {-1, 1}, {-1, 1}, {-2, -1}, {-2, -1}, {2, 3}, {-2, -3}};
      this.colOffsets = new int[][]{{-1, -2}, new int[2], {1, 2}, new int[2], {-1, 1}, new int[2]};
      this.rowOffsets = new int[][]{new int[2], {-1, -2}, new int[2], {1, 2}, new int[2], {-1, 1}};
      this.pointerHeld = false;
      this.scoreFloats = new Vector();
      this.resetPending = false;
      this.restartPending = false;
      this.awaitingHint = false;
      this.playState = new MenuItem(Resources.playLabel, 20);
      this.idleState = new MenuItem(Resources.cancelLabel, 21);
      ResourceArchive.load(Resources.archiveName);
      this.gemSprites = SpriteSheet.load(Camera.decodeString((12 + 20 + 16) / 24, ""), '\u000b' * GameScreen.scale, '\u000b' * GameScreen.scale);
      ResourceArchive.release();
   }

   public final void onPointerDragged(int actionId, int parameter) {
      super.onPointerDragged(actionId, parameter);
      Vector items;
      int joinedCount;
      GameModel fighter;
      switch(actionId) {
      case 0:
         joinedCount = 0;

         for(int i = 0; i < playerCount; ++i) {
            if ((fighter = (GameModel)players.elementAt(i)).id != -1) {
               ++joinedCount;
            }
         }

         items = new Vector();
         if (MenuAction.optionEnabled) {
            items.addElement(new MenuItem(Texts.messageLabels[0], new MenuAction(2)));
         } else {
            items.addElement(new MenuItem(Texts.messageLabels[1], new MenuAction(1)));
         }

         items.addElement(new MenuItem(Texts.messageLabels[8], new OptionsMenuAction()));
         items.addElement(new MenuItem(Assets.fallbackNames[0], new RandomAction()));
         if (playerId == AngelChip.model.id && !active) {
            items.addElement(new MenuItem(Resources.hintLabel, 1));
            if (joinedCount > 1) {
               items.addElement(new MenuItem(Resources.switchLabel, 2));
            }
         }

         if (joinedCount > 1) {
            items.addElement(new MenuItem(Resources.undoLabel, 3));
         }

         items.addElement(new MenuItem(Resources.helpLabel, 4));
         items.addElement(new MenuItem(Resources.exitLabel, 5));
         JewelSellerTask.updateMenu(items);
         MenuHost.getInstance().showMenu(items, 0);
         return;
      case 20:
         if (!this.swapping) {
            if (this.moveTarget == -1 && this.secondItem == this.playState) {
               if (focusId != AngelChip.model.id || this.busy) {
                  this.moveTarget = -1;
                  return;
               }

               this.moveTarget = this.selectedCell;
               return;
            }

            this.moveTarget = -1;
            return;
         }

         return;
      case 21:
         this.resetState();
         return;
      default:
         return;
      }
   }

   private final void resetState() {
      GameController.getInstance().sendRefresh();
      focusId = -1;
      this.secondItem = idleCommand;
      this.thirdItem = null;
   }

   public final void initSlots() {
      super.initSlots();
      if (MainCanvas.viewHeight > 250) {
         this.cellSize = 24 * GameScreen.scale;
         this.gemSize = (byte)(24 * GameScreen.scale);
      } else {
         this.cellSize = 16;
         this.gemSize = 16;
      }

      this.cellPixels = 40 * GameScreen.scale;
      if (this.swapPhase == -1 || !active) {
         this.boardX = (MainCanvas.screenWidth - (this.cellSize << 3)) / 2;
      }

      this.boardY = this.cellSize / 2 + 2;
      if (MainCanvas.screenWidth < 160) {
         this.boardY = 0;
      }
   }

   public final void startGame(int side, int seconds, byte[][] cells) {
      BaseScreen2.drawTransitionFrame();
      super.clearRound();
      this.inactive = false;
      focusId = side;
      timeLimit = seconds;
      this.secondItem = null;
      this.thirdItem = null;
      this.lastType = -1;
      deadline = System.currentTimeMillis() + (long)(timeLimit * 1000);
      this.lastMoveTime = System.currentTimeMillis();
      if (AngelChip.model.id == focusId) {
         this.firstMovePending = true;
      }

      this.initSlots();
      this.layoutPieces();
      active = true;
      this.moveTarget = -1;
      this.fillBoard(cells);
      MainCanvas.clearModal();
   }

   public final void layoutPieces() {
      Camera.getInstance().reset();
      int left = this.boardX;
      int width = this.cellSize << 3;
      if (MainCanvas.viewHeight < 250) {
         width = MainCanvas.screenWidth - 50;
         left = 25;
      }

      for(int i = 0; i < playerCount; ++i) {
         GameModel object;
         if ((object = (GameModel)players.elementAt(i)).id != -1) {
            if (object.id != AngelChip.model.id) {
               MapConstants.addModel(object);
            }

            object.posY = MainCanvas.viewHeight - MainCanvas.bottomPad - GameScreen.keyBack / 2;
            object.targetY = object.posY;
            if (object.posY < this.cellSize << 3) {
               left = this.boardX - this.cellPixels - 15 * GameScreen.scale;
               if (left < 0) {
                  left = 0;
               }
            }

            if (MainCanvas.screenWidth < 160) {
               object.posY = MainCanvas.viewHeight - 10;
               object.targetY = object.posY;
            }

            if (MainCanvas.initPhase == 0 && MainCanvas.screenWidth > 200) {
               object.posY -= 10;
               object.targetY = object.posY;
            }

            if (object.id == AngelChip.model.id) {
               this.playerSlotX = left + 15 * GameScreen.scale + this.cellPixels;
               object.posX = this.playerSlotX;
               object.targetX = object.posX;
               object.lastFacing = 0;
               object.speed = 0;
            } else {
               this.enemySlotX = left + width - 15 * GameScreen.scale - this.cellPixels;
               object.posX = this.enemySlotX;
               object.targetX = object.posX;
               object.lastFacing = Walker.defaultSpeed;
               object.speed = Walker.defaultSpeed;
            }

            object.jumpOffset = 0;
            object.setMode((byte)0);
            object.setFrameRow(object.state);
         }
      }

   }

   private final void fillBoard(byte[][] cells) {
      this.busy = true;

      int speed;
      for(int row = 7; row >= 0; --row) {
         speed = 20;

         for(int col = 7; col >= 0; --col) {
            this.board[row][col] = new Gem(col * this.cellSize, row * this.cellSize, cells[row][col]);
            this.board[row][col].frame = this.board[row][col].y;
            this.board[row][col].velocityY = -speed;
            --speed;
            this.board[row][col].falling = true;
            this.board[row][col].y = -(col * this.cellSize + 24);
         }
      }

   }

   public final void update() {
      super.update();
      if (!active && !paused) {
         this.updateIdle();
      } else {
         if (deadline != 0L) {
            currentTime = System.currentTimeMillis();
            if (currentTime > deadline) {
               deadline = 0L;
               if (focusId == AngelChip.model.id && this.secondItem == this.playState) {
                  this.resetState();
               }
            }
         }

         int animating = 0;
         boolean settled = false;

         for(int i = 63; i >= 0; --i) {
            if (this.board[i / 8][i % 8] != null && this.board[i / 8][i % 8].state == 1) {
               Gem gem;
               int step;
               if ((gem = this.board[i / 8][i % 8]).x == gem.targetX && gem.y == gem.targetY) {
                  step = -1;
               } else if (Math.abs((gem.targetX - gem.x) / 2) > 1 || Math.abs((gem.targetY - gem.y) / 2) > 1) {
                  if (gem.x != gem.targetX) {
                     gem.x += (gem.targetX - gem.x) / 2;
                  }

                  if (gem.y != gem.targetY) {
                     gem.y += (gem.targetY - gem.y) / 2;
                  }

                  step = GameUtils.distance(gem.x, gem.y, gem.targetX, gem.targetY) <= gem.effectType / 5 ? 2 : 1;
               } else {
                  gem.x = gem.targetX;
                  gem.y = gem.targetY;
                  step = 0;
               }

               if (step == -1) {
                  this.board[i / 8][i % 8].state = 0;
                  settled = true;
               } else {
                  animating = 1;
               }
            }
         }

         if (settled && this.swapping) {
            if (this.hasAdjacentMatch(this.selectedCell) || this.hasAdjacentMatch(this.moveTarget)) {
               if (focusId == AngelChip.model.id) {
                  GameController.getInstance().sendPair(this.moveTarget, this.selectedCell);
               }
            } else {
               // no match: swap back
               int temp = this.selectedCell;
               this.selectedCell = this.moveTarget;
               this.moveTarget = temp;
               this.trySwap();
               this.secondItem = this.playState;
               this.thirdItem = this.idleState;
            }

            this.swapping = false;
            this.moveTarget = -1;
         }

         if (animating == 0) {
            boolean stillFalling = false;

            for(int i = 63; i >= 0; --i) {
               if (this.board[i / 8][i % 8] != null && this.board[i / 8][i % 8].falling) {
                  this.board[i / 8][i % 8].x += this.board[i / 8][i % 8].velocityX;
                  if (this.board[i / 8][i % 8].velocityX > 1 || this.board[i / 8][i % 8].velocityX < -1) {
                     this.board[i / 8][i % 8].velocityX -= this.board[i / 8][i % 8].velocityX / GameUtils.abs(this.board[i / 8][i % 8].velocityX);
                  }

                  this.board[i / 8][i % 8].y += this.board[i / 8][i % 8].velocityY;
                  this.board[i / 8][i % 8].velocityY += 2;
                  if (this.board[i / 8][i % 8].y >= this.board[i / 8][i % 8].frame) {
                     this.board[i / 8][i % 8].y = this.board[i / 8][i % 8].frame;
                     this.board[i / 8][i % 8].falling = false;
                  } else {
                     stillFalling = true;
                  }
               }
            }

            if (!stillFalling && this.busy) {
               if (focusId == AngelChip.model.id) {
                  if (!this.firstMovePending) {
                     if (this.restartPending) {
                        this.checkMatches();
                     }
                  } else if (this.hasMatchAvailable()) {
                     this.secondItem = this.playState;
                     this.thirdItem = this.idleState;
                     this.awaitingHint = true;
                  } else {
                     GameController.getInstance().sendCode24();
                  }

                  this.firstMovePending = false;
               }

               this.busy = false;
            }
         }

         if (this.comboTimer != -1) {
            if (this.comboTimer % 10 == 0) {
               for(int row = 4 - this.comboTimer / 10; row < 4 + this.comboTimer / 10; ++row) {
                  for(int col = 4 - this.comboTimer / 10; col < 4 + this.comboTimer / 10; ++col) {
                     this.spawnEffect(this.board[row][col].x + 12, this.board[row][col].y + 12, this.board[row][col].type);
                     this.board[row][col].type = -1;
                  }
               }
            }

            this.comboTimer += 2;
            if (this.comboTimer >= 50) {
               this.dropGems();
               this.comboTimer = -1;
            }
         }

         for(int i = 0; i < this.effects.size(); ++i) {
            Gem effect;
            if ((effect = (Gem)this.effects.elementAt(i)).timer > 0) {
               ++effect.timer;
               if (effect.timer == 3) {
                  this.effects.removeElement(effect);
                  continue;
               }
            }

            if (effect.falling) {
               effect.x += effect.velocityX;
               if (effect.velocityX > 1 || effect.velocityX < -1) {
                  effect.velocityX -= effect.velocityX / GameUtils.abs(effect.velocityX);
               }

               effect.y += effect.velocityY;
               ++effect.velocityY;
               if (effect.state == 1 && effect.frame < 19) {
                  ++effect.frame;
               }

               if (effect.y + this.boardY > MainCanvas.screenHeight) {
                  this.effects.removeElement(effect);
               }
            } else {
               // homing particle: turn towards the target, then fly straight
               int angle = GameUtils.atan2(effect.targetX - effect.x, -(effect.targetY - effect.y));
               if (GameUtils.abs(angle - effect.velocityY) > 10) {
                  effect.velocityY -= effect.spin * effect.state;
                  effect.velocityY = GameUtils.normalizeAngle(effect.velocityY);
               } else {
                  effect.velocityY = angle;
                  effect.value += 2;
               }

               if (effect.frame >= 4) {
                  effect.frame = 0;
               }

               ++effect.frame;
               int stepX = effect.value * GameUtils.cos(effect.velocityY) >> 10;
               int stepY = -(effect.value * GameUtils.sin(effect.velocityY)) >> 10;
               if (GameUtils.distance(effect.x, effect.y, effect.targetX, effect.targetY) >= effect.value) {
                  effect.x += stepX;
                  effect.y += stepY;
               } else {
                  this.effects.removeElement(effect);
               }
            }
         }

         for(int i = 0; i < 2; ++i) {
            GameModel fighter;
            if ((fighter = (GameModel)players.elementAt(i)).actionState == -1 && GameUtils.abs(fighter.targetX - fighter.posX) < 10) {
               if (this.swapPhase == -2) {
                  this.swapPhase = -1;
                  fighter.actionState = 0;
                  if (fighter.id == this.lastType) {
                     fighter.setState((byte)10);
                     fighter.setIcon(10);
                  } else {
                     fighter.state = 0;
                     if (this.lastType != -1) {
                        fighter.setIcon(9);
                     }
                  }

                  this.fastMode = false;
                  if (fighter.id == AngelChip.model.id) {
                     fighter.speed = 0;
                  }
               } else if (fighter.actionState == -1) {
                  if (fighter.flagged && MainCanvas.frameCounter % 6 == 3) {
                     this.spawnBurst(fighter.posX, fighter.posY - fighter.flags, 0);
                  }

                  GameModel other;
                  if (this.swapPhase != -1) {
                     if (this.swapPhase >= 0) {
                        --this.swapPhase;
                        if (this.swapPhase == -1) {
                           this.swapPhase = -2;
                           if (fighter.id == AngelChip.model.id) {
                              fighter.targetX = this.playerSlotX;
                           } else {
                              fighter.targetX = this.enemySlotX;
                           }
                        }
                     }
                  } else {
                     for(int j = 0; j < 2; ++j) {
                        if ((other = (GameModel)players.elementAt(j)).id != fighter.id) {
                           other.setIcon(20);
                           other.state = 4;
                           other.dirty = true;
                           fighter.dirty = true;
                        }
                     }

                     this.swapPhase = 20;
                     if (this.fastMode) {
                        this.swapPhase = 30;
                     }
                  }
               }
            }

            int amount;
            if (fighter.delayCounter > 0) {
               amount = fighter.maxHealth / 100 + 1;
               if (fighter.delayCounter - amount < 0) {
                  amount = fighter.delayCounter;
               }

               fighter.delayCounter -= amount;
               fighter.maxSpeed += amount;
            } else if (fighter.delayCounter < 0) {
               amount = fighter.maxHealth / 100 + 1;
               if (fighter.delayCounter + amount > 0) {
                  amount = -fighter.delayCounter;
               }

               fighter.maxSpeed -= amount;
               fighter.delayCounter += amount;
            }

            if (fighter.kills > 0) {
               amount = fighter.maxHealth / 100 + 1;
               if (fighter.kills - amount < 0) {
                  amount = fighter.kills;
               }

               fighter.kills -= amount;
               fighter.maxMoveDistance += amount;
            } else if (fighter.kills < 0) {
               amount = fighter.maxHealth / 100 + 1;
               if (fighter.kills + amount > 0) {
                  amount = -fighter.kills;
               }

               fighter.maxMoveDistance -= amount;
               fighter.kills += amount;
            }
         }

         for(int i = 0; i < this.scoreFloats.size(); ++i) {
            Gem scoreFloat = (Gem)this.scoreFloats.elementAt(i);
            --scoreFloat.timer;
            if (scoreFloat.timer <= 0) {
               this.scoreFloats.removeElement(scoreFloat);
            }
         }

         if (this.awaitingHint && MenuAction.optionEnabled && System.currentTimeMillis() - this.lastMoveTime >= (long)(Settings.autoDelay + 1500)) {
            this.moveFinder = new MatchFinder(this.board);
            if (this.moveFinder.getHintTo() != -1) {
               this.selectedCell = this.moveFinder.getHintFrom();
               this.moveTarget = this.moveFinder.getHintTo();
               this.pointerHeld = false;
               this.trySwap();
            }

            this.awaitingHint = false;
            this.lastMoveTime = 0L;
         }

      }
   }

   private final boolean hasMatchAvailable() {
      for(int row = 0; row < 8; ++row) {
         for(int col = 0; col < 8; ++col) {
            for(int i = 0; i < this.dyOffsets.length; ++i) {
               if (row + this.dxOffsets[i][0] >= 0 && row + this.dxOffsets[i][0] < 8 && row + this.dxOffsets[i][1] >= 0 && row + this.dxOffsets[i][1] < 8 && col + this.dyOffsets[i][0] >= 0 && col + this.dyOffsets[i][0] < 8 && col + this.dyOffsets[i][1] >= 0 && col + this.dyOffsets[i][1] < 8 && this.board[row][col].type == this.board[row + this.dxOffsets[i][0]][col + this.dyOffsets[i][0]].type && this.board[row][col].type == this.board[row + this.dxOffsets[i][1]][col + this.dyOffsets[i][1]].type) {
                  return true;
               }
            }
         }
      }

      return false;
   }

   private final void spawnEffect(int x, int y, int kind) {
      GameModel fighter;
      if (kind != -1 && (fighter = findFighter(focusId)) != null) {
         int targetX = 0;
         int targetY = 0;
         switch(kind) {
         case 0:
            this.spawnBurst(x + this.boardX, y + this.boardY, 0);
            return;
         case 1:
            targetX = fighter.posX;
            targetY = fighter.posY - fighter.flags / 2;
            if (fighter.mana > 0) {
               if (fighter.id == AngelChip.model.id) {
                  targetX = this.playerSlotX - 20 - 7;
               } else {
                  targetX = this.enemySlotX + 7 + 20;
               }

               targetY = fighter.posY - 22;
            }
            break;
         case 2:
            if (fighter.id == AngelChip.model.id) {
               targetX = this.playerSlotX - 20 - this.cellPixels + fighter.maxSpeed * this.cellPixels / fighter.maxHealth;
            } else {
               targetX = this.enemySlotX + (this.cellPixels - fighter.maxSpeed * this.cellPixels / fighter.maxHealth) + 20 - fighter.maxSpeed * this.cellPixels / fighter.maxHealth;
            }

            targetY = fighter.posY - 2 - 10 * GameScreen.scale;
            break;
         case 3:
            if (fighter.id == AngelChip.model.id) {
               targetX = this.playerSlotX - 20 - this.cellPixels + fighter.maxMoveDistance * this.cellPixels / fighter.maxMana;
            } else {
               targetX = this.enemySlotX + (this.cellPixels - fighter.maxMoveDistance * this.cellPixels / fighter.maxMana) + 20 - fighter.maxSpeed * this.cellPixels / fighter.maxHealth;
            }

            targetY = fighter.posY - 5 * GameScreen.scale;
            break;
         case 4:
            this.spawnBurst(x + this.boardX, y + this.boardY, 4);
            return;
         case 5:
            return;
         default:
            break;
         }

         Gem gem;
         (gem = new Gem(x + this.boardX, y + this.boardY)).timer = 1;
         this.effects.addElement(gem);

         for(int i = 0; i < (kind != 1 ? 3 : 1); ++i) {
            (gem = new Gem(x + this.boardX, y + this.boardY)).effectType = (short)kind;
            gem.frame = GameUtils.randomInt(3);
            gem.velocityX = GameUtils.atan2(targetX - x, -(targetY - y));
            gem.state = (byte)GameUtils.randomChoice(-1, 1);
            gem.velocityY = GameUtils.normalizeAngle(gem.velocityX + gem.state * 90);
            int offsetX = 10 * GameUtils.cos(gem.velocityY) >> 10;
            int offsetY = -(10 * GameUtils.sin(gem.velocityY)) >> 10;
            gem.targetX = (short)targetX;
            gem.targetY = (short)targetY;
            gem.x += offsetX;
            gem.y += offsetY;
            gem.frame = 0;
            gem.value = (byte)(GameUtils.randomInt(4) + 4);
            gem.spin = (short)(10 + GameUtils.randomInt(5));
            this.effects.addElement(gem);
         }

      }
   }

   private final void spawnBurst(int x, int y, int kind) {
      if (kind != -1) {
         Gem gem;
         (gem = new Gem(x, y)).timer = 1;
         this.effects.addElement(gem);

         for(int i = 0; i < 3; ++i) {
            int direction = GameUtils.randomChoice(-1, 1);
            (gem = new Gem(x, y)).falling = true;
            gem.frame = GameUtils.randomInt(3);
            gem.velocityX = direction * (GameUtils.randomInt(100) / 10);
            gem.velocityY = -GameUtils.randomInt(100) / 10;
            gem.value = (byte)kind;
            gem.state = 1;
            gem.timer = 0;
            this.effects.addElement(gem);
         }

      }
   }

   private final boolean hasAdjacentMatch(int cell) {
      if (this.moveTarget != -1 && !this.busy) {
         for(int i = 0; i < this.colOffsets.length; ++i) {
            if (cell / 8 + this.rowOffsets[i][0] >= 0 && cell / 8 + this.rowOffsets[i][0] < 8 && cell / 8 + this.rowOffsets[i][1] >= 0 && cell / 8 + this.rowOffsets[i][1] < 8 && cell % 8 + this.colOffsets[i][0] >= 0 && cell % 8 + this.colOffsets[i][0] < 8 && cell % 8 + this.colOffsets[i][1] >= 0 && cell % 8 + this.colOffsets[i][1] < 8 && this.board[cell / 8][cell % 8].type == this.board[cell / 8 + this.rowOffsets[i][0]][cell % 8 + this.colOffsets[i][0]].type && this.board[cell / 8][cell % 8].type == this.board[cell / 8 + this.rowOffsets[i][1]][cell % 8 + this.colOffsets[i][1]].type) {
               return true;
            }
         }

         return false;
      } else {
         return false;
      }
   }

   public final void handleInput() {
      super.handleInput();
      if (MainCanvas.pointerPressedThisFrame && MainCanvas.isPointerInRect(this.boardX, this.boardY, this.cellSize << 3, this.cellSize << 3) && this.moveTarget == -1) {
         MainCanvas.pointerPressedThisFrame = false;
         this.pointerHeld = true;
         int column = (MainCanvas.pointerX - this.boardX) / this.cellSize;
         this.selectedCell = ((MainCanvas.pointerY - this.boardY) / this.cellSize << 3) + column;
      }

      if (!this.swapping && !this.busy && this.secondItem == this.playState && this.secondItem != idleCommand && this.pointerHeld) {
         if (MainCanvas.pointerDown) {
            int dragX = MainCanvas.getDragX();
            int dragY = MainCanvas.getDragY();
            if (dragX < -this.cellSize / 2) {
               if (this.selectedCell % 8 < 7) {
                  this.moveTarget = this.selectedCell++;
                  this.pointerHeld = false;
                  this.trySwap();
               }
            } else if (dragX > this.cellSize / 2) {
               if (this.selectedCell % 8 > 0) {
                  this.moveTarget = this.selectedCell--;
                  this.pointerHeld = false;
                  this.trySwap();
               }
            } else if (dragY < -this.cellSize / 2) {
               if (this.selectedCell / 8 < 7) {
                  this.moveTarget = this.selectedCell;
                  this.selectedCell += 8;
                  this.pointerHeld = false;
                  this.trySwap();
               }
            } else if (dragY > this.cellSize / 2 && this.selectedCell >= 8) {
               this.moveTarget = this.selectedCell;
               this.selectedCell -= 8;
               this.pointerHeld = false;
               this.trySwap();
            }
         }

         if (MainCanvas.pointerUp) {
            MainCanvas.pointerUp = false;
            this.pointerHeld = false;
         }
      }

      if (active && this.secondItem != idleCommand) {
         if (MainCanvas.consumeKey(2)) {
            if (this.swapping || this.busy) {
               return;
            }

            if (this.selectedCell >= 8) {
               this.selectedCell -= 8;
            }

            this.trySwap();
         } else {
            if (MainCanvas.consumeKey(4)) {
               if (this.swapping || this.busy) {
                  return;
               }

               if (this.selectedCell % 8 > 0) {
                  --this.selectedCell;
               }

               this.trySwap();
               return;
            }

            if (MainCanvas.consumeKey(6)) {
               if (this.swapping || this.busy) {
                  return;
               }

               if (this.selectedCell % 8 < 7) {
                  ++this.selectedCell;
               }

               this.trySwap();
               return;
            }

            if (MainCanvas.consumeKey(8)) {
               if (this.swapping || this.busy) {
                  return;
               }

               if (this.selectedCell / 8 < 7) {
                  this.selectedCell += 8;
               }

               this.trySwap();
               return;
            }
         }
      }

   }

   private final void trySwap() {
      if (this.moveTarget != -1 && !this.busy) {
         this.secondItem = idleCommand;
         this.thirdItem = null;
         this.swapping = true;
         this.pointerHeld = false;
         Gem first = this.board[this.selectedCell / 8][this.selectedCell % 8];
         Gem second = this.board[this.moveTarget / 8][this.moveTarget % 8];
         int x = first.x;
         int y = first.y;
         short type = first.type;
         first.x = second.x;
         first.y = second.y;
         first.type = second.type;
         second.x = x;
         second.y = y;
         second.type = type;
         second.state = 1;
         first.state = 1;
      }
   }

   private final void checkMatches() {
      boolean found = false;

      for(int cell = 0; cell < 64; ++cell) {
         if (this.board[cell / 8][cell % 8].type != -2) {
            int run = 0;

            for(int i = cell + 1; i % 8 < 8 && i < 64 && i / 8 == cell / 8 && this.board[cell / 8][cell % 8].type == this.board[i / 8][i % 8].type; ++i) {
               ++run;
            }

            if (run > 1) {
               for(int i = cell; i < cell + run + 1; ++i) {
                  this.board[i / 8][i % 8].matched = true;
                  found = true;
               }
            }

            run = 0;

            for(int i = cell + 8; i < 64 && i % 8 == cell % 8 && this.board[cell / 8][cell % 8].type == this.board[i / 8][i % 8].type; i += 8) {
               ++run;
            }

            if (run > 1) {
               for(int i = cell; i < cell + (run + 1 << 3); i += 8) {
                  this.board[i / 8][i % 8].matched = true;
                  found = true;
               }
            }
         }
      }

      if (found) {
         GameController.getInstance().sendGrid(this.board);
      } else if (this.resetPending) {
         this.resetPending = false;
         this.resetState();
      }

   }

   private final void dropGems() {
      for(int col = 0; col < 8; ++col) {
         for(int row = 7; row >= 0; --row) {
            if (this.board[((row << 3) + col) / 8][((row << 3) + col) % 8].type == -1) {
               int drop = 4;
               int cell = (row << 3) + col;
               this.busy = true;

               for(int i = cell; i / 8 > 0; i -= 8) {
                  this.board[i / 8][i % 8].type = this.board[(i - 8) / 8][(i - 8) % 8].type;
                  this.board[i / 8][i % 8].frame = i / 8 * this.cellSize;
                  if (!this.board[i / 8][i % 8].falling) {
                     this.board[i / 8][i % 8].velocityY = -drop;
                     ++drop;
                     this.board[i / 8][i % 8].falling = true;
                  }

                  this.board[i / 8][i % 8].y = this.board[(i - 8) / 8][(i - 8) % 8].y;
               }

               this.board[0][cell % 8].type = -2;
               this.board[0][cell % 8].frame = 0;
               if (!this.board[0][cell % 8].falling) {
                  this.board[0][cell % 8].velocityY = -drop;
                  this.board[0][cell % 8].falling = true;
                  this.board[0][cell % 8].y = 0;
               }

               this.board[0][cell % 8].y -= 24;
               // check the same row again after the column shifted down
               ++row;
            }
         }
      }

   }

   public final void paint(Graphics g) {
      this.paintBoard(g);
      super.paint(g);
   }

   public final void paintBoard(Graphics g) {
      super.paintBoard(g);
      Messages.lineCount = 0;
      MainCanvas.sizeSlot1.drawText(g, Pauser.getLabel((10 + 12 + 18) / 40, ""), this.boardX + (this.cellSize << 3) / 2, 1, 2);
      if (!active) {
         this.paintHud(g);
      } else {
         MainCanvas.drawOverlays(g);
         g.translate(this.boardX, this.boardY);
         if (GameDataStore.touchTimedEntry((short) 876).frameIndex != -1) {
            for(int i = 0; i < this.scoreFloats.size(); ++i) {
               Gem scoreFloat = (Gem)this.scoreFloats.elementAt(i);
               int x = i * 17 - this.cellSize / 2 + 8;
               if (scoreFloat.frame != AngelChip.model.id) {
                  x = (this.cellSize << 3) - i * 17 + this.cellSize / 2 - 8;
               }

               g.drawRegion(GameDataStore.touchTimedEntry((short) 876).image, 0, scoreFloat.type << 4, 16, 16, 0, x, (this.cellSize << 3) + this.cellSize, 3);
               MainCanvas.sizeSlot6.drawText(g, String.valueOf(scoreFloat.value), x, (this.cellSize << 3) + this.cellSize - GameScreen.keyBack / 2, 2);
            }
         }

         g.setClip(-this.cellSize / 2, -this.cellSize / 2, (this.cellSize << 3) + this.cellSize, (this.cellSize << 3) + this.cellSize);
         TileImage tile;
         if (this.selectedCell >= 0 && this.board[this.selectedCell / 8][this.selectedCell % 8] != null && (this.focusId != AngelChip.model.id || MainCanvas.frameCounter % 10 != 5) && (tile = GameDataStore.touchTimedEntry((short) (MainCanvas.viewHeight > 250 ? 878 : 879))).frameIndex != -1) {
            g.drawRegion(tile.image, 0, (this.moveTarget != -1 && MainCanvas.frameCounter % 6 < 3 ? 1 : 0) * this.cellSize, this.cellSize, this.cellSize, 0, this.board[this.selectedCell / 8][this.selectedCell % 8].x, this.board[this.selectedCell / 8][this.selectedCell % 8].y, 0);
         }

         if ((tile = GameDataStore.touchTimedEntry((short) (MainCanvas.viewHeight > 250 ? 875 : 876))).frameIndex != -1) {
            for(int row = 0; row < 8; ++row) {
               for(int col = 0; col < 8; ++col) {
                  if (this.board[row][col] != null && this.board[row][col].type >= 0) {
                     g.drawRegion(tile.image, 0, this.board[row][col].type * this.gemSize, this.gemSize, this.gemSize, 0, this.board[row][col].x, this.board[row][col].y, 0);
                  }
               }
            }
         }

         MainCanvas.drawOverlays(g);
         if (MainCanvas.screenWidth > 160) {
            this.paintHud(g);
         }

         if (MenuAction.optionEnabled) {
            MainCanvas.sizeSlot6.drawText(g, Texts.messageLabels[3] + MessageMonitor.leftHits, this.playerSlotX - (10 + 10 * GameScreen.scale + this.cellPixels) + this.cellPixels, this.boardY + (this.cellSize << 3) + MainCanvas.sizeSlot4.getLineHeight() + 2, 1);
            MainCanvas.sizeSlot6.drawText(g, Texts.messageLabels[4] + MessageMonitor.rightHits, this.playerSlotX - (10 + 10 * GameScreen.scale + this.cellPixels) + this.cellPixels, this.boardY + (this.cellSize << 3) + MainCanvas.sizeSlot4.getLineHeight() + 12, 1);
         }

         this.paintSlots(g);
         MainCanvas.drawOverlays(g);
         String timeText = "";
         if (deadline != 0L) {
            long elapsed = (currentTime - deadline) / 1000L;
            timeText = timeText + -elapsed;
         }

         MainCanvas.sizeSlot4.drawText(g, timeText, this.boardX + (this.cellSize << 3) / 2, this.boardY + (this.cellSize << 3) + MainCanvas.sizeSlot4.getLineHeight() + 2, 2);
         if (MessageMonitor.alertShown) {
            String alertText = Texts.messageLabels[5];
            if (MainCanvas.frameCounter % 10 > 7) {
               alertText = "";
            }

            MainCanvas.sizeSlot1.drawText(g, alertText, this.boardX + (this.cellSize << 3) / 2, this.boardY + (this.cellSize << 3) + MainCanvas.sizeSlot4.getLineHeight() - 15, 2);
         } else {
            MainCanvas.sizeSlot1.drawText(g, Texts.messageLabels[3].toUpperCase() + MessageMonitor.leftHits + " " + Texts.messageLabels[4].toUpperCase() + MessageMonitor.rightHits, this.boardX + (this.cellSize << 3) / 2, this.boardY + (this.cellSize << 3) + MainCanvas.sizeSlot4.getLineHeight() - 15, 2);
         }

         this.paintEffects(g);
      }
   }

   public final void paintGrid(Graphics g) {
      g.setClip(this.boardX - this.cellSize / 2, this.boardY - this.cellSize / 2, (this.cellSize << 3) + this.cellSize + 1, (this.cellSize << 3) + this.cellSize + 1);

      for(int col = 0; col < 10; ++col) {
         for(int row = 0; row < 10; ++row) {
            if (row % 2 == col % 2) {
               g.setColor(5197647);
            } else {
               g.setColor(2697513);
            }

            g.fillRect(this.boardX - this.cellSize + col * this.cellSize, this.boardY + row * this.cellSize - this.cellSize, this.cellSize, this.cellSize);
         }
      }

      g.setColor(0);
      g.drawRect(this.boardX - this.cellSize / 2, this.boardY - this.cellSize / 2, (this.cellSize << 3) + this.cellSize, (this.cellSize << 3) + this.cellSize);
      g.drawRect(this.boardX - this.cellSize / 2 + 1, this.boardY - this.cellSize / 2 + 1, (this.cellSize << 3) + this.cellSize - 2, (this.cellSize << 3) + this.cellSize - 2);
   }

   private final void paintSlots(Graphics g) {
      int totalHealth = 0;
      int totalMana = 0;

      for(int i = 0; i < 2; ++i) {
         GameModel fighter = (GameModel)players.elementAt(i);
         TileImage tile;
         if (this.swapPhase != -1 && fighter.actionState == -1 && fighter.state == 0 && (tile = GameDataStore.touchTimedEntry((short) (fastMode ? 882 : 881))).frameIndex != -1) {
            g.drawRegion(tile.image, 0, 48 * GameScreen.scale * (MainCanvas.frameCounter % 6 < 3 ? 0 : 1), 48 * GameScreen.scale, 48 * GameScreen.scale, 0, fighter.posX, fighter.posY - fighter.flags / 2, 3);
         }

         int xOffset;
         int labelDx;
         int align;
         int pendingHealthX;
         int pendingManaX;
         int iconDx;
         int manaTextDx;
         if (fighter.id == AngelChip.model.id) {
            xOffset = this.playerSlotX - (10 + 10 * GameScreen.scale + this.cellPixels);
            totalHealth = 0;
            pendingManaX = 0;
            pendingHealthX = 0;
            totalMana = 0;
            labelDx = -2;
            align = 1;
            iconDx = this.cellPixels - 7;
            manaTextDx = this.cellPixels - 16 * GameScreen.scale;
            if (MainCanvas.screenWidth > 160) {
               MainCanvas.sizeSlot6.drawText(g, fighter.advanceBubble() + " " + Resources.getTitle(), xOffset + this.cellPixels, fighter.posY, 1);
            }
         } else {
            xOffset = this.enemySlotX + 10 + 10 * GameScreen.scale;
            totalHealth += this.cellPixels - fighter.maxSpeed * this.cellPixels / fighter.maxHealth;
            totalMana += this.cellPixels - fighter.maxMoveDistance * this.cellPixels / fighter.maxMana;
            pendingHealthX = this.cellPixels - (fighter.maxSpeed + fighter.delayCounter) * this.cellPixels / fighter.maxHealth;
            pendingManaX = this.cellPixels - (fighter.maxMoveDistance + fighter.kills) * this.cellPixels / fighter.maxMana;
            labelDx = this.cellPixels + 2;
            iconDx = 8;
            align = 0;
            manaTextDx = 16 * GameScreen.scale;
            if (MainCanvas.screenWidth > 160) {
               MainCanvas.sizeSlot6.drawText(g, fighter.advanceBubble() + " " + Resources.getTitle(), xOffset, fighter.posY, 0);
            }
         }

         MainCanvas.sizeSlot6.drawText(g, String.valueOf(fighter.maxSpeed), xOffset + labelDx, fighter.posY - (GameScreen.keyBack << 1) + 3 * GameScreen.scale - GameScreen.keyBack / 2, align);
         MainCanvas.sizeSlot6.drawText(g, String.valueOf(fighter.maxMoveDistance), xOffset + labelDx, fighter.posY - GameScreen.keyBack + 3 * GameScreen.scale - GameScreen.keyBack / 2, align);
         if (fighter.mana > 0 && fighter.targetIndex <= 0 || fighter.targetIndex > 0 && MainCanvas.frameCounter % 6 < 3) {
            GameDataStore.drawObjectImage(g, 880, xOffset + iconDx, fighter.posY - GameScreen.keyBack * 3, 3);
            MainCanvas.sizeSlot6.drawText(g, String.valueOf(fighter.mana), xOffset + manaTextDx, fighter.posY - GameScreen.keyBack * 3 - GameScreen.keyBack / 2, align);
            if (fighter.targetIndex > 0) {
               --fighter.targetIndex;
            }
         }

         if (fighter.delayCounter != 0 && MainCanvas.frameCounter % 6 >= 3) {
            g.setColor(1908254);
         } else {
            g.setColor(0);
         }

         g.fillRect(xOffset, fighter.posY - (GameScreen.keyBack << 1), this.cellPixels, 6 * GameScreen.scale);
         g.fillRect(xOffset, fighter.posY - GameScreen.keyBack, this.cellPixels, 6 * GameScreen.scale);
         if (fighter.delayCounter > 0) {
            g.setColor(16583178);
            g.fillRect(xOffset + pendingHealthX, fighter.posY - 4 - 10 * GameScreen.scale, (fighter.maxSpeed + fighter.delayCounter) * this.cellPixels / fighter.maxHealth, 6 * GameScreen.scale);
         }

         if (fighter.delayCounter != 0 && MainCanvas.frameCounter % 6 >= 3) {
            g.setColor(16734553);
         } else {
            g.setColor(16711680);
         }

         g.fillRect(xOffset + totalHealth, fighter.posY - (GameScreen.keyBack << 1), fighter.maxSpeed * this.cellPixels / fighter.maxHealth, 6 * GameScreen.scale);
         g.setColor(14137273);
         g.drawRect(xOffset, fighter.posY - (GameScreen.keyBack << 1), this.cellPixels, 6 * GameScreen.scale);
         g.drawRect(xOffset, fighter.posY - GameScreen.keyBack, this.cellPixels, 6 * GameScreen.scale);
         if (fighter.kills > 0) {
            g.setColor(3771903);
            g.fillRect(xOffset + pendingManaX, fighter.posY - GameScreen.keyBack + 1, (fighter.maxMoveDistance + fighter.kills) * this.cellPixels / fighter.maxMana, 6 * GameScreen.scale - 1);
         }

         if (fighter.kills == 0 && !fighter.flagged || MainCanvas.frameCounter % 6 < 3) {
            g.setColor(299247);
         } else {
            g.setColor(6799871);
         }

         g.fillRect(xOffset + totalMana, fighter.posY - GameScreen.keyBack + 1, fighter.maxMoveDistance * this.cellPixels / fighter.maxMana, 6 * GameScreen.scale - 1);
      }

   }

   private final void paintEffects(Graphics g) {
      for(int i = 0; i < this.effects.size(); ++i) {
         Gem effect = (Gem)this.effects.elementAt(i);
         if (effect.timer > 0) {
            GameDataStore.drawObjectImage(g, 877, effect.x, effect.y, 3);
         } else if (effect.falling) {
            this.gemSprites.drawFrame(effect.frame / 5, effect.x, effect.y, 0, 3, g);
         } else if (effect.value >= 0) {
            this.gemSprites.drawFrame(effect.frame / 2 + 1, effect.x, effect.y, 0, 3, g);
         }
      }

   }

   public final void applyResult(byte[] cells, Coordinate[] refills, byte combo, Vector messages) {
      for(int i = 0; i < cells.length; ++i) {
         this.board[cells[i] / 8][cells[i] % 8].matched = true;
         if (MainCanvas.screenHeight > 300) {
            boolean b = false;

            for(int j = 0; j < this.scoreFloats.size(); ++j) {
               Gem scoreFloat;
               if ((scoreFloat = (Gem)this.scoreFloats.elementAt(j)).type == this.board[cells[i] / 8][cells[i] % 8].type) {
                  scoreFloat.timer += 20;
                  b = true;
                  ++scoreFloat.value;
                  break;
               }
            }

            if (!b) {
               Gem scoreFloat;
               (scoreFloat = new Gem()).type = this.board[cells[i] / 8][cells[i] % 8].type;
               scoreFloat.timer = 40;
               scoreFloat.value = 1;
               scoreFloat.frame = focusId;
               this.scoreFloats.addElement(scoreFloat);
            }
         }
      }

      for(int row = 0; row < 8; ++row) {
         for(int col = 0; col < 8; ++col) {
            if (this.board[row][col].matched) {
               this.board[row][col].matched = false;
               this.spawnEffect(this.board[row][col].x + 12, this.board[row][col].y + 12, this.board[row][col].type);
               this.board[row][col].type = -1;
            }
         }
      }

      this.dropGems();

      for(int i = 0; i < refills.length; ++i) {
         int cell = refills[i].posZ;
         this.board[cell / 8][cell % 8].type = refills[i].stateFlag;
      }

      if (combo > 1) {
         MainCanvas.addTextSprite(Texts.messageLabels[6] + combo, MainCanvas.centerX, MainCanvas.centerY, 1, 20);
      }

      if (messages.size() > 0) {
         for(int i = 0; i < messages.size(); ++i) {
            MainCanvas.addTextSprite((String)messages.elementAt(i), MainCanvas.centerX, MainCanvas.centerY + 40, 1, i * 30);
         }
      }

      GameModel fighter;
      for(int i = 0; i < 2; ++i) {
         fighter = (GameModel)players.elementAt(i);
         fighter.setIcon(4);
         if (fighter.id != focusId && fighter.minIdle > 0) {
            GameModel attacker = findFighter(focusId);
            if (attacker.actionState != -1) {
               attacker.moveTo(fighter.posX, fighter.posY);
            }

            attacker.actionState = -1;
            if (fighter.mana > 0) {
               fighter.targetIndex = 20;
            }
         }
      }

      MainCanvas.clearModal();
   }

   public final void showResults(Vector messages) {
      InfoPanel resultPanel = InfoPanel.getInstance();
      resultPanel.title = "";
      resultPanel.offset = MainCanvas.sizeSlot0.measureWidth(resultPanel.title) + 20 * GameScreen.scale;
      if (resultPanel.offset < 50 + 20 * GameScreen.scale) {
         resultPanel.offset = 50 + 20 * GameScreen.scale;
      }

      resultPanel.lines = messages;
      resultPanel.height = resultPanel.lines.size() * GameScreen.keyPrev + (GameScreen.fontHeight << 1) + 10 + PagedList.cursorColor;
      resultPanel.boxWidth = 0;

      for(int i = 0; i < resultPanel.lines.size(); ++i) {
         String line = (String)resultPanel.lines.elementAt(i);
         if (MainCanvas.sizeSlot0.measureWidth(line) + 20 > resultPanel.boxWidth) {
            resultPanel.boxWidth = MainCanvas.sizeSlot0.measureWidth(line) + 20;
         }
      }

      if (resultPanel.boxWidth < 176) {
         resultPanel.boxWidth = 176;
      }

      if (MainCanvas.screenWidth >= 240 && resultPanel.boxWidth < 240 * GameScreen.scale) {
         resultPanel.boxWidth = 240 * GameScreen.scale;
      }

      resultPanel.boxX = (MainCanvas.screenWidth - resultPanel.boxWidth) / 2;
      resultPanel.scrollY = MainCanvas.screenHeight - MainCanvas.bottomPad - resultPanel.height - 10;
      InfoPanel.getInstance().secondItem = new MenuItem(Resources.backLabel, -1, this);
      resultPanel.refresh();
      this.secondItem = rootMenu;
      this.thirdItem = null;
      focusId = -1;
      reset();
      this.firstItem = null;
      this.inactive = true;
      if (MenuAction.optionEnabled) {
         CodeUtil.pause(2000);
         MessageMonitor.lastTickTime = 0L;
         this.resetGame();
      }

   }

   public final void setCells(byte[][] cells) {
      for(int x = 7; x >= 0; --x) {
         for(int y = 7; y >= 0; --y) {
            this.board[x][y].type = (short)cells[x][y];
         }
      }

   }

   public final void loadBoard(int side, byte[][] cells) {
      focusId = side;
      if (side == AngelChip.model.id) {
         this.firstMovePending = true;
      }

      this.fillBoard(cells);
   }

   public final void onPieceMoved(int side, int from, int to) {
      if (!this.inactive) {
         GameModel fighter;
         if ((fighter = findFighter(side)) != null && fighter.state == 4) {
            fighter.state = 0;
         }

         if (side == AngelChip.model.id) {
            this.resetPending = true;
            this.checkMatches();
            this.restartPending = true;
         } else {
            this.secondItem = idleCommand;
            this.thirdItem = null;
            this.moveTarget = from;
            this.selectedCell = to;
            this.trySwap();
            if (side == -1) {
               this.swapping = false;
               this.moveTarget = -1;
            }

         }
      }
   }

   public final void setActiveSide(int side) {
      if (!this.inactive) {
         this.moveTarget = -1;
         deadline = System.currentTimeMillis() + (long)(timeLimit * 1000);
         focusId = side;
         this.restartPending = false;
         if (side == AngelChip.model.id) {
            if (!this.hasMatchAvailable()) {
               GameController.getInstance().sendCode24();
               return;
            }

            this.thirdItem = this.idleState;
            this.secondItem = this.playState;
            if (MenuAction.optionEnabled) {
               if (Settings.autoDelay > 0) {
                  CodeUtil.pause(Settings.autoDelay);
               }

               this.moveFinder = new MatchFinder(this.board);
               if (this.moveFinder.getHintTo() != -1) {
                  this.selectedCell = this.moveFinder.getHintFrom();
                  this.moveTarget = this.moveFinder.getHintTo();
                  this.pointerHeld = false;
                  this.trySwap();
               }
            }
         } else {
            this.resetPending = false;
            this.secondItem = null;
            this.thirdItem = null;
         }

      }
   }

   public final void resetGame() {
      super.resetGame();
      active = false;
      this.inactive = false;
      InfoPanel.getInstance().refresh();
      this.lastType = -1;

      for(int i = 0; i < players.size(); ++i) {
         GameModel f;
         (f = (GameModel)players.elementAt(i)).stop();
         f.setIcon(4);
      }

   }

   /** Leaves the table like the exit soft key (command 102) does; the bots call it with 0. */
   public final void startLevel(int param) {
      this.onPointerDragged(102, param);
   }
}
