package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.AngelChip;

public final class BattleScreen2 extends BaseScreen2 implements TextSink {
    public static BattleScreen2 instance;
    private MenuItem alternateState;
    private MenuItem pausedState;
    public MenuItem backState;
    private MenuItem defaultState;
    private MenuItem selectState;
    private MenuItem cancelState;
    public Unit[] units;
    private short timeLimit;
    private boolean isOffline;
    public boolean isPreview;
    private boolean hasPendingDrop;
    private long lastTickMillis;
    public byte introTimer = 0;
    public byte phase = 1;
    public byte unitIndex;
    public static Image frameImage;
    public static Image panelImage;
    public static Image[] levelImages;
    public static Image[] stateImages;
    private MessageBubble messageBox;
    public ResultPanel2 floatingText;
    public static byte[][] terrainCosts;
    private int panelWidth;
    private int panelHeight;
    private int panelX;
    private int panelY;
    private int innerX;
    private int innerY;
    private int innerWidth;
    private int innerHeight;
    private int slotX;
    private int slotY;
    private int slotWidth;
    private int listHeight;
    private int popupX;
    private int popupY;
    private int popupWidth;
    private int popupHeight;
    private SpriteSheet backgroundFrame;
    private SpriteSheet slotFrame;
    private SpriteSheet goldIcon;
    private SpriteSheet selectFrame;
    private boolean inPopup = false;
    private byte popupTimer = 0;
    private byte rowSpacing;
    public short score = 0;
    public long lastScoreTick;
    public Vector cards = new Vector();
    private int lastViewedId;
    private int secondsElapsed;
    private int selectedUnit = -1;
    private int selectedSlot = 0;
    private int popupChoice = 0;
    private byte resolveDelay;
    private boolean hasPendingInput = false;
    private long tickCount;
    private long inputTick;
    private int[] bidAmounts = new int[] { 100, 500, 1000, 2000, 5000, 10000, 20000, 30000, 50000};
    private boolean hasInfo = false;
    private short infoLevel;
    private short infoPercent;
    private String infoTitle;
    private byte infoCount;
    private byte infoStatA;
    private byte infoStatB;

    public static BattleScreen2 getInstance() {
        if (instance == null) {
            return instance = new BattleScreen2();
        }
        return instance;
    }

    public BattleScreen2() {
        terrainCosts = new byte[3][];
        byte[] cost0=new byte[12];
		cost0[3]=1; cost0[4]=1; cost0[5]=1;
		cost0[9]=1; cost0[10]=1; cost0[11]=1;
		terrainCosts[0]=cost0;
		terrainCosts[1]=new byte[]{2,2,2,3,3,3,2,2,2,3,3,3};
		terrainCosts[2]=new byte[]{4,4,4,4,4,4,4,4,4,4,4,4};
        this.alternateState = new MenuItem(StringTable.labelOption, 3, this);
        this.defaultState = new MenuItem(StringTable.labelStart, 1, this);
        this.pausedState = new MenuItem(StringTable.labelPause, 7, this);
        this.selectState = new MenuItem(StringTable.labelSelect, 6, this);
        this.cancelState = new MenuItem(StringTable.labelCancel, 8, this);
        this.backState = new MenuItem(StringTable.labelRetreat, 2, this);
        this.panelWidth = 220 * GameScreen.scale;
        this.panelHeight = 240 * GameScreen.scale;
        this.innerX = 8 * GameScreen.scale;
        this.innerY = this.slotY = 23 * GameScreen.scale;
        this.innerWidth = 105 * GameScreen.scale;
        this.innerHeight = this.listHeight = 211 * GameScreen.scale;
        this.slotWidth = 95 * GameScreen.scale;
        this.slotX = this.panelWidth - this.slotWidth - 8 * GameScreen.scale;
        this.popupWidth = 180 * GameScreen.scale + 10 * GameScreen.scale + 10 * GameScreen.scale;
        this.popupHeight = 110 * GameScreen.scale;
        this.popupX = (MainCanvas.screenWidth - this.popupWidth) / 2;
        this.popupY = (MainCanvas.screenHeight - this.popupHeight) / 2;
    }

    public final void onShow2() {
        super.onShow2();
    }

    public final void startBattle(Unit[] units, short timeLimit, boolean isPreview, boolean isOffline) {
        this.hasPendingDrop = false;
        this.phase = (byte) 1;
        this.lastViewedId = -1;
        MainCanvas.modalScreen = null;
        MainCanvas.subScreen = null;
        this.inPopup = false;
        if (frameImage == null) {
            try {
                this.backgroundFrame = new SpriteSheet(ResourceArchive.loadImage(new StringBuffer(String.valueOf(StringTable.getEntry())).append(ServerRequests.xorText(49 / 15, "pzpyf#eq7%)m?=1c>6qdt")).toString(), 20 * GameScreen.scale, 20 * GameScreen.scale), 20 * GameScreen.scale, 20 * GameScreen.scale);
                this.slotFrame = new SpriteSheet(ResourceArchive.loadImage(new StringBuffer(String.valueOf(StringTable.getEntry())).append(BattleScreen.decodeString("zrjud#g-=-3a;p>4u~|", 16 / 16)).toString(), 31 * GameScreen.scale, 31 * GameScreen.scale), 31 * GameScreen.scale, 31 * GameScreen.scale);
                this.selectFrame = new SpriteSheet(ResourceArchive.loadImage(new StringBuffer(String.valueOf(StringTable.getEntry())).append(BattleScreen.decodeString("zrjud#g-=-3a;p?4u~|", 24 / 20)).toString(), 60 * GameScreen.scale, 24 * GameScreen.scale), 60 * GameScreen.scale, 24 * GameScreen.scale);
                this.goldIcon = new SpriteSheet(ResourceArchive.loadImage(new StringBuffer(String.valueOf(StringTable.getEntry())).append(BattleScreen.decodeString("xpl{f!i+?/5\u007f/o|y)bs/", 38 / 12)).toString(), 14 * GameScreen.scale, 14 * GameScreen.scale), 14 * GameScreen.scale, 14 * GameScreen.scale);
                frameImage = ResourceArchive.loadImage(new StringBuffer(String.valueOf(StringTable.getEntry())).append(MainMenu.transformString(146 / 24, 9, "(bxan;/~a(/-")).toString(), 1, 1);
                panelImage = ResourceArchive.loadImage(new StringBuffer(String.valueOf(StringTable.getEntry())).append(BlockStringDecoder.xorTransform("?17j9 pl&+`&", 68 / 28, 51)).toString(), 1, 1);
                levelImages = new Image[5];
                for (int i = 0; i < 5; i++) {
                    levelImages[i] = ResourceArchive.loadImage(new StringBuffer(String.valueOf(StringTable.getEntry())).append(ConfigStore.decodeString(76 / 14, 65, "';k(ibl:y~vc")).append(i).append(StringDecoderA.xorDecode(170 / 36, 95, "v'xr")).toString(), 1, 1);
                }
                stateImages = new Image[3];
                for (int i = 0; i < 3; i++) {
                    stateImages[i] = ResourceArchive.loadImage(new StringBuffer(String.valueOf(StringTable.getEntry())).append(MainMenu.transformString(68 / 20, 121, "+/7,-n8&%ji")).append(i).append(StringDecoderB.decode("?;+x", 210 / 36, 90)).toString(), 1, 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!isPreview) {
            if (isOffline) {
                for (int i = 0; i < MapConstants.gameObjects.size(); i++) {
					Component ent = (Component) MapConstants.gameObjects.elementAt(i);
                    if (ent.alignment == 10) {
                        MapConstants.removeEntity(ent);
                    }
                }
            }
            if (instance != MainCanvas.currentScreen) {
                MapConstants.removeAll(MapConstants.gameObjects);
                BattleScreen2.getInstance().onShow2();
                MapConstants.activeIndex = -1;
               generateCards(1);
				generateCards(2);
                MainCanvas.tileMap.load(108 + 1);
                MapConstants.addModel(AngelChip.model);
                BattleScreen2 screen = BattleScreen2.getInstance();
                Camera.getInstance().update(MapConstants.state);
                screen.panelX = (MainCanvas.screenWidth - screen.panelWidth) / 2;
                screen.panelY = (MainCanvas.screenHeight - screen.panelHeight) / 2;
                screen.rowSpacing = (byte) (35 * GameScreen.scale);
                if (((Displayable) MainCanvas.instance).getHeight() <= 240) {
                    screen.rowSpacing = (byte) 30;
                    screen.panelHeight = 215;
                    screen.listHeight = 185;
                    screen.innerHeight = 185;
                }
                Camera.cameraMoving = false;
            }
            this.units = null;
            this.units = units;
            if (units != null) {
                for (int i = 0; i < 6; i++) {
                    this.units[i].posX = 20;
                    this.units[i].posY = 80+i * 12;
                    MapConstants.gameObjects.addElement(this.units[i]);
                }
                Camera.getInstance().target = this.units[2];
                this.unitIndex = (byte)3;
            }
            AngelChip.model.targetX = 0;
            AngelChip.model.posX = 0;
        }
        AngelChip.model.posY = AngelChip.model.targetY = 96 * GameScreen.scale;
        this.isPreview = isPreview;
        this.isOffline = isOffline;
        this.timeLimit = timeLimit;
        this.lastTickMillis = System.currentTimeMillis();
        if (isPreview) {
            this.introTimer = (byte) 48;
            super.secondItem = null;
            super.thirdItem = this.alternateState;
            super.firstItem = this.pausedState;
        } else {
            super.firstItem = this.pausedState;
            super.thirdItem = null;
            super.secondItem = null;
            if (!isOffline) {
                super.thirdItem = this.alternateState;
                // advance each unit through the waves that fit into the time limit
                for (int i = 0; i < 6; i++) {
                    int slowCount = 0;
                    for (int j = 0; j < this.units[i].waveCounts.length; j++) {
                        slowCount += this.units[i].waveCounts[j];
                        this.units[i].posX += this.units[i].delays[j] * this.units[i].waveCounts[j];
                        this.units[i].stage++;
                        if (slowCount >= (timeLimit - 4) * 20) {
                            break;
                        }
                    }
                }
            } else {
                PacketSender3.getInstance().sendIntCommandI(this.units[0].id);
                super.secondItem = this.defaultState;
            }
        }
        this.messageBox = new MessageBubble();
    }

    private final void generateCards(int type) {
        Vector cards = new Vector();
        Vector heals = new Vector();
        Vector spells = new Vector();
        Vector effects = new Vector();
        Vector others = new Vector();
        for (int i = 0; i < GameDataStore.objects.length; i++) {
            GameObject object;
            if ((object = GameDataStore.objects[i]).parentIndex != -1 || object.index >= 2000 || object.cost <= 0) {
                continue;
            }
            SpriteFrame2 frame;
            if ((frame = (SpriteFrame2)object).layer == type || frame.layer == 0) {
                if (frame.category == 10) {
                    cards.addElement(frame);
                } else if (object.category == 20) {
                    heals.addElement(frame);
                } else if (object.category == 30) {
                    spells.addElement(frame);
                } else if (object.category == 40) {
                    effects.addElement(frame);
                } else if (object.category == 50) {
                    others.addElement(frame);
                }
            }
        }
        for (int i = 0; i < 10; i++) {
			GameModel model;
            (model=new GameModel()).team=(byte)type;
			DataRecord record;
			(record = new DataRecord()).code= ((GameObject)cards.elementAt(GameUtils.randomInt(cards.size()))).index;
			model.addEffect(record);
			(record = new DataRecord()).code= ((GameObject)heals.elementAt(GameUtils.randomInt(heals.size()))).index;
			model.addEffect(record);
			(record = new DataRecord()).code=((GameObject)spells.elementAt(GameUtils.randomInt(spells.size()))).index;
			model.addEffect(record);
        
			(record = new DataRecord()).code=((GameObject)effects.
elementAt(GameUtils.randomInt(effects.size()))).index;
			model.addEffect(record);
        
			(record = new DataRecord()).code=((GameObject)others.elementAt(GameUtils.randomInt(others.size()))).index;
			model.addEffect(record);
            model.sortEffects();
            this.cards.addElement(model);
        }
    }

    public final void onKeyReleased(int key) {
		Vector items; 
        switch (key) {
            case 1:
                if (this.selectedSlot >= 0) {
                    this.inPopup = true;
                    super.secondItem = this.selectState;
                    super.firstItem = null;
                    super.thirdItem = this.cancelState;
                }
                return;
            case 2:
				ExitAction3 exitAction = new ExitAction3();
                if (this.isPreview) {
					MainCanvas.showOptionDialog(StringTable.messageLeave, exitAction);
					return;
                }
                MainCanvas.showOptionDialog(StringTable.messageQuit, exitAction);
                return;
            case 3:
                Camera.getInstance().target = this.units[this.unitIndex++];
                if (this.unitIndex >= 6) {
                    this.unitIndex = (byte) 0;
                }
                return;
            case 5:
                if (this.isPreview || !this.isOffline) {
                    super.firstItem = this.alternateState;
                }
                super.thirdItem = null;
                return;
            case 6:
                if (this.popupChoice >= 0) {
                    PacketSender3.getInstance().sendIntPair(this.units[this.selectedSlot].id, this.bidAmounts[this.popupChoice]);
                }
                this.onKeyReleased(8);
                return;
            case 7:
				Messages.getInstance().setItems((items= new Vector()));
                items.addElement(new MenuItem(StringDecoderA.xorDecode(6, 45, "\b\u01b7\u01f5oi{\u0119\u1ec6"), new CommandAction(4)));
                items.addElement(new MenuItem(Camera.decodeString(3, "\u0004)bs1k\u1ece"), new MenuAction4(6)));
                items.addElement(new MenuItem(StringDecoderB.decode("Namq#ka{tw", 3, 5), new OptionsMenuAction()));
                items.addElement(new MenuItem(StringTable.labelMenu, 0, this));
                items.addElement(new MenuItem(StringTable.labelRetreat, 2, this));
                MenuHost.getInstance().showMenu(items, 0);
                return;
            case 8:
                super.secondItem = this.defaultState;
                super.firstItem = this.pausedState;
                super.thirdItem = null;
                this.inPopup = false;
                return;
            case 0:
                Panel populate = PacketSender3.getInstance();

                populate.open((byte) 8);
                populate.send();
                MainCanvas.showDefaultMessage();
                return;
            default:
                return;
        }
    }

    public final void updateState() {
        if (this.resolveDelay >= 0) {
            this.resolveDelay--;
            if (this.resolveDelay == 0) {
                this.confirmSelection();
            }
        }
        if (this.isPreview || !this.isOffline) {
            if (System.currentTimeMillis() - this.lastScoreTick >= 1000L) {
                this.lastScoreTick = System.currentTimeMillis();
                this.score--;
                if (this.score < 0) {
                    this.score = 0;
                }
            }
        }
        AngelChip.model.setTarget(Camera.getInstance().scrollX + MainCanvas.centerX, (Camera.getInstance().scrollY + MainCanvas.screenHeight) - 40 * GameScreen.scale);
        if (System.currentTimeMillis() - this.lastTickMillis >= 1000L) {
            this.lastTickMillis = System.currentTimeMillis();
            this.timeLimit--;
            if (this.timeLimit < 0) {
                this.timeLimit = 0;
            } else {
                this.secondsElapsed++;
                if (this.isOffline && !this.isPreview && this.secondsElapsed > 0) {
                    this.secondsElapsed = 0;
                    if (this.selectedSlot >= 0 && this.units != null && this.selectedSlot < 6 && this.units[this.selectedSlot] != null && this.units[this.selectedSlot].id != this.lastViewedId) {
                        this.lastViewedId = this.units[this.selectedSlot].id;
                        PacketSender3.getInstance().sendIntCommandI(this.lastViewedId);
                    }
                }
            }
        }
        if (this.units != null) {
            int completedCount = 0;
            for (int i = 0; i < 6; i++) {
                if (this.isPreview || !this.isOffline) {
                    if (this.units[i].stage >= this.units[i].delays.length) {
                        completedCount++;
                    }
                }
            }
            if (!this.hasPendingDrop && completedCount == 6) {
                this.hasPendingDrop = true;
                for (int i = 0; i < 6; i++) {
                    MapConstants.removeEntity(this.units[i]);
                }
            }
            if (this.hasPendingDrop && this.floatingText != null) {
                this.hasPendingDrop = false;
                MainCanvas.subScreen = this.floatingText;
                AngelChip.model.stats[0] += this.floatingText.score;
                MainCanvas.addSprite(this.floatingText.score, MainCanvas.centerX, MainCanvas.screenHeight - 30 * GameScreen.scale, -1);
                this.floatingText = null;
            }
        }
        MainCanvas.tileMap.update();
        if (this.isPreview) {
            if (this.introTimer > 0) {
                this.introTimer--;
            }
        }
        if (this.messageBox != null && this.messageBox.update()) {
            this.messageBox.lines = null;
        }
        if (this.isPreview || !this.isOffline) {
            for (int i = 0; i < MapConstants.gameObjects.size(); i++) {
                Walker ent = (Walker)MapConstants.gameObjects.elementAt(i);
                if (ent.alignment == 9) {
					GameModel model = (GameModel) ent;
                    if (System.currentTimeMillis() / 1000L - model.lastActionSecond > model.actionInterval) {
                        model.lastActionSecond = (int)(System.currentTimeMillis() / 1000L);
                        model.actionInterval = (short)(GameUtils.randomInt(10) + 6);
                        int roll = GameUtils.randomInt(6);
						if (roll == 1) {
						    model.setMode((byte) 0);
                        } else if (roll == 3) {
                            model.setMode((byte) 0);
                            model.startJump();
                        } else if (roll == 2) {
                            model.setMode((byte) 7);
                        } else {
                            model.setMode((byte) 2);
                        }
                    }
                }
            }
            return;
        }
    }

    public final void onKeyPressed(int key) {
        InputScreen2.getInstance().open(key, this);
        super.onKeyPressed(key);
    }

    public final void update() {
        super.update();
        tickCount += 1L;
        if (MainCanvas.overlayLayer == null || !Replay.playing) {
            super.update();
        }
        if (MainCanvas.consumeKey(2)) {
            if (this.inPopup) {
                if (this.popupChoice / 3 > 0) {
                    this.popupChoice -= 3;
                }
            } else {
                this.selectedSlot--;
                if (this.selectedSlot < 0) {
                    this.selectedSlot = 0;
                }
            }
        } else if (MainCanvas.consumeKey(8)) {
            if (this.inPopup) {
                if (this.popupChoice / 3 < 2) {
                    this.popupChoice += 3;
                }
            } else {
                this.selectedSlot++;
                if (this.selectedSlot > 6 - 1) {
                    this.selectedSlot = 6 - 1;
                }
            }
        } else if (MainCanvas.consumeKey(4)) {
            if (this.inPopup && this.popupChoice % 3 > 0) {
                this.popupChoice--;
            }
        } else if (MainCanvas.consumeKey(6)) {
            if (this.inPopup && this.popupChoice % 3 < 2) {
                this.popupChoice++;
            }
        }
        if (MainCanvas.pointerPressedThisFrame && this.units != null) {
            if (!this.isPreview) {
                if (this.isOffline) {
                    if (!this.inPopup) {
                        for (int i = 0; i < 6; i++) {
                            if (MainCanvas.isPointInRect(this.panelX + this.slotX + 32 * GameScreen.scale / 2 - 15 * GameScreen.scale, this.panelY + this.slotY + 3 * GameScreen.scale + 35 * GameScreen.scale * i + 31 * GameScreen.scale / 2 - 15 * GameScreen.scale, 31 * GameScreen.scale, 31 * GameScreen.scale)) {
                                this.selectedUnit = i;
                                MainCanvas.pointerPressedThisFrame = false;
                                this.hasPendingInput = true;
                                this.inputTick = this.tickCount;
                                break;
                            }
                            if (MainCanvas.isPointInRect(this.panelX + this.slotX + this.slotWidth - 1 * GameScreen.scale - this.selectFrame.frameWidth, this.panelY + this.slotY + 3 * GameScreen.scale + 35 * GameScreen.scale * i + 31 * GameScreen.scale / 2 - 15 * GameScreen.scale, 60 * GameScreen.scale, 31 * GameScreen.scale)) {
                                this.selectedSlot = i;
                                this.hasPendingInput = true;
                                MainCanvas.pointerPressedThisFrame = false;
                                this.inputTick = this.tickCount;
                                break;
                            }
                        }
                    } else if (!MainCanvas.isPointInRect(this.popupX + this.popupWidth - 30 * GameScreen.scale, this.popupY, 30 * GameScreen.scale, 30 * GameScreen.scale)) {
                        for (int i = 0; i < 9; i++) {
                            if (MainCanvas.isPointInRect(this.popupX + 5 * GameScreen.scale + i % 3 * (5 * GameScreen.scale + this.selectFrame.frameWidth), this.popupY + (this.popupHeight - 29 * GameScreen.scale * 3) + i / 3 * 29 * GameScreen.scale - 1 * GameScreen.scale, 60 * GameScreen.scale, 26 * GameScreen.scale)) {
                                this.popupChoice = i;
                                MainCanvas.pointerPressedThisFrame = false;
                                this.hasPendingInput = true;
                                this.inputTick = this.tickCount;
                                break;
                            }
                        }
                    } else {
                        MainCanvas.pointerPressedThisFrame = false;
                        this.popupTimer = (byte) 5;
                        this.hasPendingInput = true;
                        this.inputTick = this.tickCount;
                    }
                }
            }
        }
        if (this.hasPendingInput) {
            if (MainCanvas.pointerDown) {
                if (this.popupChoice != -1) {
                    if (!MainCanvas.isPointInRect(this.popupX + 5 * GameScreen.scale + this.popupChoice % 3 * (5 * GameScreen.scale + this.selectFrame.frameWidth), this.popupY + (this.popupHeight - 29 * GameScreen.scale * 3) + this.popupChoice / 3 * 29 * GameScreen.scale - 1 * GameScreen.scale, 60 * GameScreen.scale, 26 * GameScreen.scale)) {
                        this.popupChoice = -1;
                    }
                } else if (this.popupTimer != 0) {
                    if (!MainCanvas.isPointInRect(this.popupX + this.popupWidth - 30 * GameScreen.scale, this.popupY, 30 * GameScreen.scale, 30 * GameScreen.scale)) {
                        this.popupTimer = (byte) 0;
                    }
                } else if (this.selectedUnit != -1) {
                    if (!MainCanvas.isPointInRect(this.panelX + this.slotX + 32 * GameScreen.scale / 2 - 15 * GameScreen.scale, this.panelY + this.slotY + 3 * GameScreen.scale + 35 * GameScreen.scale * this.selectedUnit + 31 * GameScreen.scale / 2 - 15 * GameScreen.scale, 31 * GameScreen.scale, 31 * GameScreen.scale)) {
                        this.selectedUnit = -1;
                    }
                } else if (this.selectedSlot != -1 && !this.inPopup) {
                    if (!MainCanvas.isPointInRect(this.panelX + this.slotX + this.slotWidth - 1 * GameScreen.scale - this.selectFrame.frameWidth, this.panelY + this.slotY + 3 * GameScreen.scale + 35 * GameScreen.scale * this.selectedSlot + 31 * GameScreen.scale / 2 - 15 * GameScreen.scale, 60 * GameScreen.scale, 31 * GameScreen.scale)) {
                        this.selectedSlot = -1;
                    }
                }
            }
            if (MainCanvas.pointerUp) {
                if (this.tickCount - this.inputTick > 4L) {
                    this.confirmSelection();
                } else {
                    this.resolveDelay = (byte) 5;
                }
                this.hasPendingInput = false;
                MainCanvas.pointerUp = false;
            }
        }
        if (this.isPreview || !this.isOffline) {
            MainCanvas.tileMap.tick();
        }
    }

    private final void confirmSelection() {
        if (this.popupChoice != -1) {
            PacketSender3.getInstance().sendIntPair(this.units[this.selectedSlot].id, this.bidAmounts[this.popupChoice]);
            this.selectedSlot = this.popupChoice = -1;
            this.inPopup = false;
            this.onKeyReleased(8);
            return;
        }
        if (this.popupTimer > 0) {
            this.selectedSlot = -1;
            this.popupTimer = (byte) 0;
            this.inPopup = false;
        } else if (this.selectedUnit != -1) {
            PacketSender3.getInstance().sendIntCommandI(this.units[this.selectedUnit].id);
            this.selectedUnit = -1;
        } else if (this.selectedSlot != -1) {
            this.inPopup = true;
            super.secondItem = this.selectState;
            super.firstItem = null;
            super.thirdItem = this.cancelState;
        }
    }

    private static void drawFramedPanel(Graphics g, int x, int y, int width, int height, SpriteSheet sheet, int fillColor) {
        int i;
        sheet.drawRow(0, x, y, 0, g);
        sheet.drawRow(2, x + width - sheet.frameWidth, y, 0, g);
        sheet.drawRow(5, x, y + height - sheet.frameHeight, 0, g);
        sheet.drawRow(7, x + width - sheet.frameWidth, y + height - sheet.frameHeight, 0, g);
        for (i = 0; i < (width - (sheet.frameWidth << 1)) / sheet.frameWidth; i++) {
            sheet.drawRow(1, x + (i + 1) * sheet.frameWidth, y, 0, g);
            sheet.drawRow(6, x + (i + 1) * sheet.frameWidth, y + height - sheet.frameHeight, 0, g);
        }
        sheet.drawRow(1, (x + width) - (sheet.frameWidth << 1), y, 0, g);
        sheet.drawRow(6, (x + width) - (sheet.frameWidth << 1), y + height - sheet.frameHeight, 0, g);
        i = 0;
        while (i < (height - (sheet.frameHeight << 1)) / sheet.frameHeight) {
            sheet.drawRow(3, x, y + (i + 1) * sheet.frameHeight, 0, g);
            sheet.drawRow(4, x + width - sheet.frameWidth, y + (i + 1) * sheet.frameHeight, 0, g);
            i++;
        }
        sheet.drawRow(3, x, (y + height) - (sheet.frameHeight << 1), 0, g);
        sheet.drawRow(4, x + width - sheet.frameWidth, (y + height) - (sheet.frameHeight << 1), 0, g);
        if (fillColor != -1) {
            g.setColor(fillColor);
            g.fillRect(x + sheet.frameWidth, y + sheet.frameHeight, width - (sheet.frameWidth << 1), height - (sheet.frameHeight << 1));
        }
    }

    public final void paint(Graphics g) {
        TileImage img;
        this.paintOverlay(g);
        MainCanvas.drawOverlays(g);
        if (this.isOffline) {
            MainCanvas.layout.fillRoundRect(g, this.panelX, this.panelY, this.panelWidth, this.panelHeight, PagedList.colors[2], PagedList.colors[3], 1);
            g.translate(this.panelX, this.panelY);
            MainCanvas.sizeSlot0.drawText(g, StringTable.labelStart, this.panelWidth / 2, 6 * GameScreen.scale, 2);
            BattleScreen2.drawFramedPanel(g, this.innerX, this.innerY, this.innerWidth, this.innerHeight, this.backgroundFrame, -1);
            BattleScreen2.drawFramedPanel(g, this.slotX, this.slotY, this.slotWidth, this.listHeight, ScrollPanel.tileImage, -12335933);
            for (int i = 0; i < 6; i++) {
                this.slotFrame.drawFrame(this.selectedUnit == i ? 1 : 0, this.slotX + 32 * GameScreen.scale / 2, this.slotY + 3 * GameScreen.scale + this.rowSpacing * i + 31 * GameScreen.scale / 2, 0, 3, g);
                GameDataStore.drawObjectImage(g, this.units[i].priority, this.slotX + 32 * GameScreen.scale / 2, this.slotY + 3 * GameScreen.scale + this.rowSpacing * i + 31 * GameScreen.scale / 2, 3);
                MainCanvas.sizeSlot2.drawText(g, new StringBuffer("x").append(this.units[i].quantity).toString(), this.slotX + 32 * GameScreen.scale / 2 + this.slotFrame.frameWidth / 2 - 5 * GameScreen.scale, this.slotY + 3 * GameScreen.scale + this.rowSpacing * i + 31 * GameScreen.scale / 2 + this.slotFrame.frameHeight / 2 - GameScreen.fontHeight, 2);
                this.selectFrame.drawRow(this.selectedSlot == i ? 1 : 0, this.slotX + this.slotWidth - 1 * GameScreen.scale - this.selectFrame.frameWidth, this.slotY + 7 * GameScreen.scale + this.rowSpacing * i, 0, g);
                if (this.units[i].bounty > 0) {
                    MainCanvas.sizeSlot0.drawText(g, new StringBuffer().append(this.units[i].bounty).toString(), this.slotX + this.slotWidth - 1 * GameScreen.scale - this.selectFrame.frameWidth / 2, this.slotY + 7 * GameScreen.scale + this.rowSpacing * i + this.selectFrame.frameHeight / 2 - BaseScreen2.spacing2 / 2 - GameScreen.scale - 1, 2);
                } else {
                    MainCanvas.sizeSlot0.drawText(g, StringTable.labelStart, this.slotX + this.slotWidth - 1 * GameScreen.scale - this.selectFrame.frameWidth / 2, this.slotY + 7 * GameScreen.scale + this.rowSpacing * i + this.selectFrame.frameHeight / 2 - BaseScreen2.spacing2 / 2 - GameScreen.scale - 1, 2);
                }
            }
            if (this.hasInfo && this.units != null) {
                MainCanvas.sizeSlot0.drawText(g, this.infoTitle, this.innerX + this.innerWidth / 2, this.innerY + 6 * GameScreen.scale, 2);
                GameDataStore.drawObjectImage(g, this.infoLevel, this.innerX + this.innerWidth / 2, this.innerY + 40 * GameScreen.scale, 3);
                int y = this.innerY + 70 * GameScreen.scale;
                MainCanvas.sizeSlot0.drawText(g, StringTable.labelPercent, this.innerX + 5 * GameScreen.scale, y, 0);
                MainCanvas.sizeSlot3.drawText(g, new StringBuffer().append(this.infoPercent).append("%").toString(), this.innerX + this.innerWidth - 8 * GameScreen.scale, y + BaseScreen2.spacing2 / 2 - GameScreen.fontHeight / 2, 1);
                y += BaseScreen2.spacing2;
                MainCanvas.sizeSlot0.drawText(g, StringTable.labelCount, this.innerX + 5 * GameScreen.scale, y, 0);
                MainCanvas.sizeSlot3.drawText(g, new StringBuffer("X").append(this.infoCount).toString(), this.innerX + this.innerWidth - 8 * GameScreen.scale, y + BaseScreen2.spacing2 / 2 - GameScreen.fontHeight / 2, 1);
                y += BaseScreen2.spacing2;
                MainCanvas.sizeSlot0.drawText(g, StringTable.labelStatA, this.innerX + 5 * GameScreen.scale, y, 0);
                MainCanvas.sizeSlot3.drawText(g, new StringBuffer().append(StringTable.statNames[this.infoStatA]).toString(), this.innerX + this.innerWidth - 8 * GameScreen.scale, y + BaseScreen2.spacing2 / 2 - GameScreen.fontHeight / 2, 1);
                y += BaseScreen2.spacing2;
                MainCanvas.sizeSlot0.drawText(g, StringTable.labelStatB, this.innerX + 5 * GameScreen.scale, y, 0);
                MainCanvas.sizeSlot3.drawText(g, new StringBuffer().append(StringTable.statNames[this.infoStatB]).toString(), this.innerX + this.innerWidth - 8 * GameScreen.scale, y + BaseScreen2.spacing2 / 2 - GameScreen.fontHeight / 2, 1);
                this.goldIcon.drawFrame(0, this.innerX + this.goldIcon.frameWidth / 2 + 8 * GameScreen.scale, this.innerY + this.innerHeight - BaseScreen2.spacing2 - this.goldIcon.frameHeight - 8 * GameScreen.scale, 0, 3, g);
                MainCanvas.sizeSlot0.drawText(g, new StringBuffer(String.valueOf(this.timeLimit)).toString(), this.innerX + 8 * GameScreen.scale + this.goldIcon.frameWidth + 2 * GameScreen.scale, this.innerY + this.innerHeight - BaseScreen2.spacing2 - this.goldIcon.frameHeight - 8 * GameScreen.scale - MainCanvas.sizeSlot0.getLineHeight() / 2, 0);
                this.goldIcon.drawFrame(1, this.innerX + this.goldIcon.frameWidth / 2 + 8 * GameScreen.scale, this.innerY + this.innerHeight - BaseScreen2.spacing2 - GameScreen.scale, 0, 3, g);
                MainCanvas.sizeSlot0.drawText(g, new StringBuffer(String.valueOf(AngelChip.model.stats[0])).toString(), this.innerX + 8 * GameScreen.scale + this.goldIcon.frameWidth + 2 * GameScreen.scale, this.innerY + this.innerHeight - BaseScreen2.spacing2 - GameScreen.scale - BaseScreen2.spacing2 / 2, 0);
            }
            if (this.inPopup) {
                this.drawPopup(g);
            }
        } else if (this.isPreview && this.introTimer > 0 && (img = GameDataStore.touchEntry((short) 1065)).frameIndex != -1) {
            int h = img.height / 4;
            g.drawRegion(img.image, 0, (3 - this.introTimer / 12) * h, img.width, h, 0, MainCanvas.screenWidth / 2, MainCanvas.screenHeight / 2, 3);
        }
        MainCanvas.drawOverlays(g);
        if (this.messageBox != null && this.messageBox.lines != null) {
            this.messageBox.draw(g);
        }
        if (MainCanvas.overlayLayer == null || !Replay.playing) {
            super.paint(g);
        }
        if (this.isPreview || !this.isOffline) {
            if (MainCanvas.modalScreen == null) {
                if (this.hasPendingDrop) {
                    MainCanvas.sizeSlot1.drawText(g, new StringBuffer(String.valueOf(this.score)).toString(), MainCanvas.centerX, 5, 2);
                }
            }
        }
        Messages.drawMessages(g);
    }

    private final void drawPopup(Graphics g) {
        MainCanvas.drawOverlays(g);
        MainCanvas.layout.fillRoundRect(g, this.popupX, this.popupY, this.popupWidth, this.popupHeight, PagedList.colors[2], PagedList.colors[3], 1);
        g.translate(this.popupX, this.popupY);
        MainCanvas.sizeSlot0.drawText(g, StringTable.labelPopupTitle, this.popupWidth / 2, 10 * GameScreen.scale, 2);
        for (int i = 0; i < 9; i++) {
            this.selectFrame.drawRow(this.popupChoice == i ? 1 : 0, 5 * GameScreen.scale + i % 3 * (5 * GameScreen.scale + this.selectFrame.frameWidth), this.popupHeight - 29 * GameScreen.scale * 3 + i / 3 * 29 * GameScreen.scale, 0, g);
            MainCanvas.sizeSlot6.drawText(g, new StringBuffer(String.valueOf(this.bidAmounts[i])).toString(), 5 * GameScreen.scale + i % 3 * (5 * GameScreen.scale + this.selectFrame.frameWidth) + this.selectFrame.frameWidth / 2, this.popupHeight - 29 * GameScreen.scale * 3 + i / 3 * 29 * GameScreen.scale + this.selectFrame.frameHeight / 2 - GameScreen.fontHeight / 2, 2);
        }
    }

    public final void paintOverlay(Graphics g) {
        MainCanvas.drawOverlays(g);
        MainCanvas.tileMap.paintBackground(g);
        for (int i = 0; i < 6; i++) {
            if (Camera.getInstance().scrollX <= 4 * (MapConstants.tileSize * GameScreen.scale)) {
                MapConstants.tileSheet.drawCellTransformed(0, i % 2 == 0 ? 2 : 3, 3 * (MapConstants.tileSize * GameScreen.scale), (i + 6) * MapConstants.tileSize * GameScreen.scale, 0, g);
            }
            if (Camera.getInstance().scrollX + MainCanvas.screenWidth >= (MapConstants.mapWidth - 3) * (MapConstants.tileSize * GameScreen.scale)) {
                MapConstants.tileSheet.drawCellTransformed(0, i % 2 == 0 ? 2 : 3, (MapConstants.mapWidth - 3) * (MapConstants.tileSize * GameScreen.scale), (i + 6) * MapConstants.tileSize * GameScreen.scale, 0, g);
            }
        }
        MainCanvas.tileMap.paintForeground(g);
        MainCanvas.drawOverlays(g);
    }

    public final void accept(String text) {
        if (text.equals("")) {
            return;
        }
        this.messageBox = new MessageBubble(50, text, (byte)0);
        this.messageBox.posX = MainCanvas.centerX;
        this.messageBox.posY = MainCanvas.screenHeight - this.messageBox.height - BaseScreen2.maxRows - InputScreen2.getInstance().textField.fieldHeight;
        Panel packet = PacketSender3.getInstance();
        packet.open((byte) 9);
        packet.writeUtf(text);
        packet.send();
    }

    public final void setInfo(short level, String title, short percent, byte count, byte statA, byte statB) {
        this.hasInfo = true;
        this.infoLevel = level;
        this.infoTitle = title;
        this.infoPercent = percent;
        this.infoCount = count;
        this.infoStatA = statA;
        this.infoStatB = statB;
    }

    public final void assignMessageToCard(String msg) {
        Vector candidates = new Vector();
        int threshold = Camera.getInstance().targetX;
        if (this.isPreview || !this.isOffline) {
            threshold += MainCanvas.screenWidth / 3;
        }
        for (int i = 0; i < MapConstants.gameObjects.size(); i++) {
            Walker ent=
			 (Walker)MapConstants.gameObjects.elementAt(i);
            if (ent.alignment == 9 && ent.posX * GameScreen.scale > threshold && ent.posX * GameScreen.scale < threshold + MainCanvas.screenWidth) {
                candidates.addElement(ent);
            }
        }
        if (candidates.size() > 0) {
            ((GameModel)candidates.elementAt(GameUtils.randomInt(candidates.size()))).currentBubble = new MessageBubble(50, msg, (byte)0);
        }
    }
}
