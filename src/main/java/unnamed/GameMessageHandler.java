package unnamed;

import java.util.Vector;

/**
 * 서버에서 받은 메시지를 종류별로 처리한다.
 */
public final class GameMessageHandler extends Panel implements  ResultHandler {
   
   private static GameMessageHandler instance = new GameMessageHandler();
   
   
   public static void setup() {
      BaseScreen3.phase = 4;
      ItemGridScreen2.mode = ItemGridScreen2.modeOne;
      
      SelectionScreen.setTitleFor(0, WorldController.getInstance());
      // the cards' images, which nothing else loads
      MainCanvas.layout.loadImages();
      
      // 이 핸들러를 기본 수신 핸들러로 등록한다.
      ServerMessageHandler.INSTANCE.fallbackHandler = instance;
      
   }
   
   /**
    * 메시지 종류에 따라 처리를 분기시킨다.
    */
   public final void onResult(DataStream msg) {
      try {
         
         // 헤더 두 바이트가 맞지 않으면 무시한다.
         if (!BaseScreen3.checkHeader(msg.input().readByte(), msg.input().readByte())) {
            return;
         }
         
         switch (msg.kind) {
            case 51: {
               int tileX = msg.input().readInt();
               byte tileY = msg.input().readByte();
               int unitId = msg.input().readInt();
               int value = msg.input().readInt();
               WorldController.getInstance();
               WorldController.applyEvent(tileX, tileY, unitId, value);
               break;
            }
            
            case 50:
               WorldController.getInstance().waitingForData = false;
               
               WorldController.getInstance().reset();
               
               // 데이터가 있으면 적용시킨다.
               if (msg.input().available() > 0) {
                  int tileY = msg.input().readInt();
                  byte[] tileX = new byte[msg.input().readByte()];
                  
                  for (int i = 0; i < tileX.length; i++) {
                     tileX[i] = msg.input().readByte();
                  }
                  
                  WorldController.getInstance().applyBytes(tileY, tileX);
               }
               break;
            
            
            case 49:
               int tileY1 = msg.input().readInt();
               int id = msg.input().readInt();
               boolean done = msg.input().readBoolean();
               WorldController.getInstance().applyFlag(tileY1, id, done);
               break;
            
            case 53:
               int tileY3 = msg.input().readInt();
               byte[] items;
               
               // 13바이트를 다 읽지 못하면 적용하지 않는다.
               try {
                  items = new byte[13];
                  
                  for (int j = 0; j < items.length; j++) {
                     items[j] = msg.input().readByte();
                  }
               }
               catch (Exception e) {
                  items = null;
               }
               
               MainCanvas.reloadScreen();
               WorldController.getInstance().reset();
               if (items != null) {
                  WorldController.getInstance().applyBytes(BaseScreen3.teamIndex(tileY3), items);
               }
               BaseScreen3.setLabel(tileY3, Resources.resultLabel);
               
               break;
               
            case 54:
               String text = msg.input().readUTF();
               WorldController.getInstance().showText(text);
               break;
               
            case 20: {
               byte flags = msg.input().readByte();
               
               Vector list = new Vector();
               for (int i = 0; i < 13; i++) {
                  list.addElement(new Card(msg.input().readByte()));
               }
               int amount = msg.input().readInt();
               
               MainCanvas.reloadScreen();
               BaseScreen3.resetLayout();
               WorldController.getInstance().applyResult(amount, flags, list);
               
               GameController.getInstance().sendSync();
               break;
            }
            
            case 21: {
               int tileX1 = msg.input().readInt();
               byte[] canMove = new byte[msg.input().readByte()];
               for (int j = 0; j < canMove.length; j++) {
                  canMove[j] = msg.input().readByte();
               }
               int v = msg.input().readInt();
               
               BaseScreen3.loaded = true;
               
               WorldController.getInstance().loadMap(tileX1, canMove, v);
               WorldController.getInstance().refresh();
               break;
            }
         }
         
      }
      catch (Exception e) {
         e.printStackTrace();
      }
   }
}
