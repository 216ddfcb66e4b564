package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import main.AngelChip;

public class JewelSellerTask implements Action, Runnable {
   public static boolean isFighting;
   public static boolean isWaiting;
   public static boolean sellJewelsEnabled = true;
   public static int pauseThreshold = 0;
   public static byte minIdleSeconds = 40;
   public static byte maxIdleSeconds = 12;
   public static String statusText = "";
   public static boolean stopOnError = false;
   public static boolean selectedMode = true;
   public static boolean active;
   public static boolean running = false;
   public static long currentLimit = 1800000L;
   public static long actionDelay = 100L;
   private int actionId;
   public static String currentStatus = StringCodec.decode(StringCodec.unscramble(StringCodec.decode(StringCodec.fromBytes(new byte[]{}))));
   public static long cycleStart = 0L;
   public static int sellCount = 0;
   public static long lastActionTime;
   private static final Random random = new Random();
   public static long lastClickTime;
   public static JewelSellerTask instance;
   public static boolean dropItems = false;
   public static long minWaitMillis = 600000L;
   public static long maxWaitMillis = 900000L;
   public static int minClickDelay = 20;
   public static int maxClickDelay = 79;

   public static JewelSellerTask getInstance() {
      if (instance == null) {
         instance = new JewelSellerTask();
      }

      return instance;
   }

   public JewelSellerTask(int actionId) {
      this.actionId = actionId;
   }

   public JewelSellerTask() {
   }

   // Inclusive random value between the two bounds, in either order.
   public static int randomBetween(int from, int to) {
      if (from < to) {
         return from + random.nextInt(to - from + 1);
      } else {
         return from > to ? to + random.nextInt(from - to + 1) : from;
      }
   }

   public static void loadSettings() {
      SessionWatcher.enabled = RecordStorage.loadByte("FarmEnable") != 1;
      byte[] data = RecordStorage.loadRecord("JewelSeller");
      if (data != null) {
         ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
         DataInputStream in = new DataInputStream(byteStream);

         try {
            try {
               actionDelay = in.readLong();
               minWaitMillis = in.readLong();
               maxWaitMillis = in.readLong();
               sellJewelsEnabled = in.readBoolean();
               dropItems = in.readBoolean();
               pauseThreshold = in.readInt();
               minIdleSeconds = in.readByte();
               maxIdleSeconds = in.readByte();
               minClickDelay = in.readInt();
               maxClickDelay = in.readInt();
               SessionWatcher.hourMillis = in.readLong();
               SessionWatcher.checkEnabled = in.readBoolean();
               DebugFlags.chipEnabled = in.readBoolean();
            } catch (IOException e) {
               // Unreadable settings record: drop it.
               RecordStorage.deleteRecord("JewelSeller");
            }
         } finally {
            try {
               in.close();
               byteStream.close();
            } catch (IOException ignored) {
            }

         }
      }
   }

   public static void saveSettings() {
      ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(byteStream);

      try {
         out.writeLong(actionDelay);
         out.writeLong(minWaitMillis);
         out.writeLong(maxWaitMillis);
         out.writeBoolean(sellJewelsEnabled);
         out.writeBoolean(dropItems);
         out.writeInt(pauseThreshold);
         out.writeByte(minIdleSeconds);
         out.writeByte(maxIdleSeconds);
         out.writeInt(minClickDelay);
         out.writeInt(maxClickDelay);
         out.writeLong(SessionWatcher.hourMillis);
         out.writeBoolean(SessionWatcher.checkEnabled);
         out.writeBoolean(DebugFlags.chipEnabled);
         out.flush();
         byteStream.flush();
         byte[] data = byteStream.toByteArray();
         RecordStorage.saveRecord("JewelSeller", data);
      } catch (IOException ignored) {
      } finally {
         try {
            byteStream.close();
            out.close();
         } catch (IOException ignored) {
         }

      }
   }

   public static void showStartMenu() {
      Vector menu = new Vector();
      String modeLabel = selectedMode ? StringCodec.decode(StringCodec.unscramble(StringCodec.decode(StringCodec.fromBytes(new byte[]{})))) : StringCodec.decode(StringCodec.unscramble(StringCodec.decode(StringCodec.fromBytes(new byte[]{}))));
      menu.addElement(new MenuItem(modeLabel + TextLookup.decodeString("", 1, 67), new JewelSellerTask(0)));
      menu.addElement(new MenuItem(StringCodec.decode(StringCodec.unscramble(StringCodec.decode(StringCodec.fromBytes(new byte[]{})))), new SettingsForm2(0)));
      MenuHost.getInstance().showMenu(menu, 1);
   }

   public static void updateMenu(Vector menu) {
      menu.removeElementAt(0);
      menu.removeElementAt(1);
      menu.insertElementAt(new MenuItem(StringCodec.decode(StringCodec.unscramble(StringCodec.decode(StringCodec.fromBytes(new byte[]{})))), new JewelSellerTask(8)), 0);
      menu.insertElementAt(new MenuItem(StringCodec.decode(StringCodec.unscramble(StringCodec.decode(StringCodec.fromBytes(new byte[]{})))), new JewelSellerTask(2)), 1);
   }

   public void execute() {
      if (this.actionId == 0) {
         selectedMode = !selectedMode;
         String notice = selectedMode ? StringCodec.decode(StringCodec.unscramble(StringCodec.decode(StringCodec.fromBytes(new byte[]{})))) : StringCodec.decode(StringCodec.unscramble(StringCodec.decode(StringCodec.fromBytes(new byte[]{}))));
         MainCanvas.showNotice(notice);
      } else if (this.actionId == 1) {
         SessionWatcher.enabled = !SessionWatcher.enabled;
         // Stored as -1 when enabled, 1 when disabled.
         byte farmFlag = (byte)(SessionWatcher.enabled ? -1 : 1);
         RecordStorage.saveByte("FarmEnable", farmFlag);
         String notice = SessionWatcher.enabled ? StringCodec.decode(StringCodec.unscramble(StringCodec.decode(StringCodec.fromBytes(new byte[]{})))) : StringCodec.decode(StringCodec.unscramble(StringCodec.decode(StringCodec.fromBytes(new byte[]{}))));
         MainCanvas.showNotice(notice);
         if (SessionWatcher.enabled && BaseScreen3.enabled) {
            new Thread(new SessionWatcher()).start();
         }
      } else if (this.actionId == 2) {
         new Thread(this).start();
      } else if (this.actionId == 3) {
         ReconnectTask.enabled = !ReconnectTask.enabled;
         String notice = ReconnectTask.enabled ? StringCodec.decode(StringCodec.unscramble(StringCodec.decode(StringCodec.fromBytes(new byte[]{})))) : StringCodec.decode(StringCodec.unscramble(StringCodec.decode(StringCodec.fromBytes(new byte[]{}))));
         MainCanvas.showNotice(notice);
      } else if (this.actionId == 4) {
         Vector menu = new Vector();
         String farmLabel = SessionWatcher.enabled ? StringCodec.decode(StringCodec.unscramble(StringCodec.decode(StringCodec.fromBytes(new byte[]{})))) : StringCodec.decode(StringCodec.unscramble(StringCodec.decode(StringCodec.fromBytes(new byte[]{}))));
         menu.addElement(new MenuItem(farmLabel, new JewelSellerTask(1)));
         menu.addElement(new MenuItem(StringCodec.decode(StringCodec.unscramble(StringCodec.decode(StringCodec.fromBytes(new byte[]{})))), new SettingsForm2(1)));
         MenuHost.getInstance().showMenu(menu, 1);
      } else if (this.actionId == 5) {
         showTargetMenu();
      } else if (this.actionId == 6) {
         currentStatus = StringCodec.decode(StringCodec.unscramble(StringCodec.decode(StringCodec.fromBytes(new byte[]{}))));
         MainCanvas.showNotice(StringCodec.decode(StringCodec.unscramble(StringCodec.decode(StringCodec.fromBytes(new byte[]{})))));
      } else if (this.actionId == 7) {
         StartupCheck.started = !StartupCheck.started;
      } else if (this.actionId == 8) {
         Vector menu = new Vector();
         String label;
         if (MenuAction.optionEnabled) {
            label = StringCodec.decode(StringCodec.unscramble(StringCodec.decode(StringCodec.fromBytes(new byte[]{}))));
            menu.addElement(new MenuItem(label, new MenuAction(2)));
         } else {
            label = StringCodec.decode(StringCodec.unscramble(StringCodec.decode(StringCodec.fromBytes(new byte[]{}))));
            menu.addElement(new MenuItem(label, new MenuAction(1)));
         }

         String optionLabel;
         if (HudRenderer.hudEnabled) {
            optionLabel = ChatListScreen.xorDecode("", 3);
         } else {
            optionLabel = ConfigStore.decodeString(3, 2, "");
         }

         menu.addElement(new MenuItem(optionLabel, new JewelSellerTask(9)));
         optionLabel = ReconnectTask.enabled ? StringCodec.decode(StringCodec.unscramble(StringCodec.decode(StringCodec.fromBytes(new byte[]{})))) : StringCodec.decode(StringCodec.unscramble(StringCodec.decode(StringCodec.fromBytes(new byte[]{}))));
         menu.addElement(new MenuItem(optionLabel, new JewelSellerTask(3)));
         menu.addElement(new MenuItem(StringCodec.decode(StringCodec.unscramble(StringCodec.decode(StringCodec.fromBytes(new byte[]{})))), new RandomAction()));
         menu.addElement(new MenuItem(StringCodec.decode(StringCodec.unscramble(StringCodec.decode(StringCodec.fromBytes(new byte[]{})))), new JewelSellerTask(4)));
         menu.addElement(new MenuItem(StringCodec.decode(StringCodec.unscramble(StringCodec.decode(StringCodec.fromBytes(new byte[]{})))), new JewelSellerTask(5)));
         MenuHost.getInstance().showMenu(menu, 0);
      } else if (this.actionId == 9) {
         HudRenderer.hudEnabled = !HudRenderer.hudEnabled;
      } else if (this.actionId == 10) {
         active = false;
      }

   }

   public void run() {
      running = true;
      CodeUtil.pause(2500);
      GameBoardScreen.getInstance().startLevel(0);
      CodeUtil.pause(2500);
      ItemGridScreen2 gridScreen = ItemGridScreen2.getInstance();
      boolean ready = SessionWatcher.waitForRecord(gridScreen);
      if (!ready) {
         CodeUtil.pause(1000);
         PacketDispatcher.getInstance().clearState();
      } else {
         long waitStart = System.currentTimeMillis();

         // Close dialogs until the game screen is shown, giving up after a minute.
         boolean reachedGame;
         while(true) {
            if (MainCanvas.currentScreen == Game.getInstance()) {
               reachedGame = true;
               break;
            }

            if (System.currentTimeMillis() - waitStart > 60000L) {
               reachedGame = false;
               break;
            }

            if (!Messages.isActive()) {
               return;
            }

            MainCanvas.clearModal();
            CodeUtil.pause(1500);
            if (Messages.isActive()) {
               MainCanvas.instance.onKeyDown(-7);
               MainCanvas.instance.onKeyUp(-7);
            }

            CodeUtil.pause(3000);
         }

         if (!reachedGame) {
            CodeUtil.pause(1500);
            PacketDispatcher.getInstance().clearState();
         } else {
            CodeUtil.pause(5000);
            lastClickTime = System.currentTimeMillis();
            int clickDelay = randomBetween(minClickDelay, maxClickDelay);
            MapConstants.pendingJumpX = 685;
            MapConstants.pendingJumpY = 56;
            PacketSender2.getInstance().sendPair(23, clickDelay);

            while(true) {
               Messages.sleep(100L);
               if (!Messages.isActive()) {
                  return;
               }

               if (System.currentTimeMillis() - lastClickTime >= 20000L) {
                  clickDelay = randomBetween(minClickDelay, maxClickDelay);
                  MapConstants.pendingJumpX = 685;
                  MapConstants.pendingJumpY = 56;
                  PacketSender2.getInstance().sendPair(23, clickDelay);
                  lastClickTime = System.currentTimeMillis();
               }

               if (MapConstants.state == -1) {
                  GameSession.getInstance().selectedIndex = 6;
                  PacketSender3.getInstance().sendCurrentIndex(9);
                  boolean stateReached = SessionWatcher.waitForState(17);
                  if (!stateReached) {
                     PacketDispatcher.getInstance().clearState();
                     return;
                  }

                  Messages.sleep(3500L);
                  lastClickTime = System.currentTimeMillis();
               }

               if (MapConstants.state == 23) {
                  CodeUtil.pause(3000);
                  isFighting = true;
                  isWaiting = true;
                  active = true;
                  currentLimit = maxWaitMillis;
                  long lastMoveTime = System.currentTimeMillis();
                  cycleStart = lastMoveTime;
                  lastActionTime = lastMoveTime;

                  while((isFighting || isWaiting) && System.currentTimeMillis() - lastActionTime < maxWaitMillis && active) {
                     if (sellCount >= SaveSlotMenu.score && SaveSlotMenu.score != 0) {
                        running = false;
                        MainCanvas.showNotice(StringCodec.decode(StringCodec.unscramble(StringCodec.decode(StringCodec.fromBytes(new byte[]{})))));
                        return;
                     }

                     if (MapConstants.state != 23) {
                        isWaiting = false;
                        Messages.logMessage(StringCodec.decode(StringCodec.unscramble(StringCodec.decode(StringCodec.fromBytes(new byte[]{})))));
                        break;
                     }

                     if (isFighting) {
                        PacketSender2.getInstance().sendEntry(ConnectTask.statusCode, 0, 7);
                        Messages.sleep(actionDelay);
                     }

                     if (isWaiting) {
                        PacketSender2.getInstance().sendEntry(ConnectTask.statusCode, 0, 8);
                        Messages.sleep(actionDelay);
                     }

                     if (System.currentTimeMillis() - lastMoveTime > 30000L) {
                        Game.sendMove(685, 56, 2, 0);
                        Messages.sleep(1000L);
                        lastMoveTime = System.currentTimeMillis();
                     }
                  }

                  if (sellJewelsEnabled) {
                     byte sellMode = 1;
                     new RepeatedSender(sellMode).execute();
                  }

                  if (dropItems) {
                     byte dropMode = 2;
                     new RepeatedSender(dropMode).execute();
                  }

                  active = false;
                  running = false;

                  for(int secondsLeft = 5; secondsLeft > 0; --secondsLeft) {
                     String notice = ConfigStore.decodeString(4, 54, "") + secondsLeft + MainMenu.transformString(2, 47, "");
                     MainCanvas.showNotice(notice);
                     CodeUtil.pause(1000);
                     if (MainCanvas.currentScreen == RegisterScreen.instance) {
                        return;
                     }
                  }

                  SessionRunner sessionRunner = new SessionRunner();
                  sessionRunner.startLoop();
                  System.gc();
                  return;
               }
            }
         }
      }
   }

   public static String formatTime(long millis) {
      String result = "";
      long seconds = millis / 1000L;
      long minutes = seconds / 60L;
      long hours = minutes / 60L;
      seconds %= 60L;
      minutes %= 60L;
      hours %= 60L;
      String secondsText = String.valueOf(seconds);
      String minutesText = String.valueOf(minutes);
      String hoursText = String.valueOf(hours);
      if (hours > 0L) {
         result = hoursText + ":" + minutesText + ":" + secondsText;
      } else if (minutes > 0L) {
         result = minutesText + ":" + secondsText;
      } else if (seconds > 0L) {
         result = secondsText;
      }

      return result;
   }

   public static void printMessage(String message) {
      MessageParser.handleMessage(message);
   }

   public static void onMessage(String message) {
      if (MessageParser.has(message, StringCodec.decode(StringCodec.unscramble(StringCodec.decode(StringCodec.fromBytes(new byte[]{})))))) {
         if (running) {
            TimedStarter starter = new TimedStarter();
            new Thread(starter).start();
         }

      }
   }

   private static void showTargetMenu() {
      Vector menu = new Vector();
      String label = (StartupCheck.started ? StringCodec.decode(StringCodec.unscramble(StringCodec.decode(StringCodec.fromBytes(new byte[]{})))) : StringCodec.decode(StringCodec.unscramble(StringCodec.decode(StringCodec.fromBytes(new byte[]{}))))) + StringCodec.decode(StringCodec.unscramble(StringCodec.decode(StringCodec.fromBytes(new byte[]{}))));
      menu.addElement(new MenuItem(label, new JewelSellerTask(7)));
      menu.addElement(new MenuItem(StringCodec.decode(StringCodec.unscramble(StringCodec.decode(StringCodec.fromBytes(new byte[]{})))), new JewelSellerTask(6)));

      for(int i = 0; i < BaseScreen3.playerCount; ++i) {
         GameModel model = (GameModel)BaseScreen3.players.elementAt(i);
         if (model.id != AngelChip.model.id && model.id != -1) {
            label = StringCodec.decode(StringCodec.unscramble(StringCodec.decode(StringCodec.fromBytes(new byte[]{})))) + model.label;
            menu.addElement(new MenuItem(label, new ShowMessageAction(model.label)));
         }
      }

      MenuHost menuHost = MenuHost.getInstance();
      menuHost.showMenu(menu, 1);
   }
}
