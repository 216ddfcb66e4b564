/*
 * Keeps a list of id and label records in one stored string, one "id|label" per line, and mirrors
 * it in recordList. An action type of 1 adds the selected unit, -1 clears the list, and any other
 * value shows it as a menu. Code that changes recordData calls parseRecords so that the array
 * follows the string.
 */
package unnamed;

import java.util.Vector;

public final class ScoreRecordAction implements Action {
   public static String recordData = GameUtils.loadString(Texts.recordTexts[0].concat("228"));
   private static IntStringPair[] recordList = null;
   private final byte actionType;

   static {
      // Runs after recordData is loaded, because static initialisers run in source order.
      parseRecords();
   }

   public ScoreRecordAction(byte actionType) {
      this.actionType = actionType;
   }

   public static void parseRecords() {
      // A null or empty string leaves recordList as it was. Clearing is therefore done by setting
      // recordList to null directly.
      if(recordData != null && recordData.length() > 0) {
         String[] lines = CodeUtil.split(recordData, "\n");
         recordList = new IntStringPair[lines.length];

         for(int i = 0; i < lines.length; ++i) {
            // "2000000005|abc" becomes count 2000000005 and label "abc". A line with no "|" or a
            // non-numeric id throws at this point.
            recordList[i] = new IntStringPair(Integer.parseInt(CodeUtil.split(lines[i], "|")[0]), CodeUtil.split(lines[i], "|")[1]);
         }

      }
   }

   public final void execute() {
      if(this.actionType == 1) {
         // Only units with an id above 2000000000 are recorded.
         if(Game.selectedUnit != null && Game.selectedUnit.id > 2000000000) {
            if(recordList != null && recordList.length > 0) {
               // Duplicates are found by label, not by id; a unit whose label is already stored
               // adds nothing and opens no link.
               if(!isRecordedPlayer()) {
                  String previous = "";

                  for(int i = 0; i < recordList.length; ++i) {
                     // The stored text is rebuilt from the parsed records and the new line is
                     // appended. Each line except the last ends in "\n", so no empty line is
                     // produced when the text is split again.
                     previous = previous + recordList[i].count + "|" + recordList[i].label + "\n";
                  }

                  String updated = previous + Game.selectedUnit.id + "|" + ((Walker)Game.selectedUnit).label;
                  GameUtils.saveString(Texts.recordTexts[0].concat("228"), updated);
                  recordData = updated;
                  parseRecords();
                  MainCanvas.launchUrl(Texts.recordTexts[1]);
               }
            } else {
               // With no existing records, the stored text becomes this single line and a
               // different link is opened.
               String record = Game.selectedUnit.id + "|" + ((Walker)Game.selectedUnit).label;
               GameUtils.saveString(Texts.recordTexts[0].concat("228"), record);
               recordData = record;
               parseRecords();
               MainCanvas.launchUrl(Texts.recordTexts[2]);
            }

         }
      } else {
         if(this.actionType == -1) {
            recordList = null;
            recordData = null;
            GameDataStore.deleteRecord(Texts.recordTexts[0].concat("228"));
            MainCanvas.launchUrl(Texts.recordTexts[4]);
         } else {
            showRecordList();
         }

      }
   }

   private static boolean isRecordedPlayer() {
      if(recordList != null && recordList.length > 0) {
         for(int i = 0; i < recordList.length; ++i) {
            if(recordList[i].label.equals(((Walker)Game.selectedUnit).label)) {
               return true;
            }
         }
      }

      return false;
   }

   private static void showRecordList() {
      if(recordList != null && recordList.length != 0) {
         Vector entries = new Vector();

         for(int i = 0; i < recordList.length; ++i) {
            if(recordList[i].label.equals(ScoreSync.scoreKeyA)) {
               // Selecting a record with a given label also sets LevelRunner.levelIndex to that
               // record's id, as a side effect of building the list.
               LevelRunner.levelIndex = recordList[i].count;
            }

            entries.addElement(new MenuItem(recordList[i].label.replace('.', ' '), new HostAction(recordList[i].count)));
         }

         // The last menu entry runs this class with type -1, which clears the list.
         entries.addElement(new MenuItem(Texts.recordTexts[3], new ScoreRecordAction((byte)-1)));
         MenuHost.getInstance().showMenu(entries, 2);
      }
   }
}
