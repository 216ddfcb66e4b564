/*
 * Settings menu whose stepIndex picks what execute does: step 0 shows a menu, and steps 1 to 8
 * either open a HUD input prompt whose callback is a SaveSlotMenu for the following step, or apply
 * the entered value or a reset. Score, JewelSellerTask.sellCount and dateKey are saved together by
 * saveRecord as one record in a record store named after the current player's label, and
 * loadRecord reads them back in the same order. All of this state is static, so every instance
 * shares it.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import main.AngelChip;

public class SaveSlotMenu implements Action {
		public static ByteArrayInputStream readBuffer;
		public static DataInputStream dataIn;
		public static ByteArrayOutputStream writeBuffer;
		public static DataOutputStream dataOut;
		public static RecordStore recordStore;
		public static int score = 0;
		public static String dateKey = "";
		/**
		 * Copied from MenuBuilder.timeoutMillis once at class load; steps 5 and 6 show and update
		 * it.
		 */
		public static  int savedValue = (int)MenuBuilder.timeoutMillis;
		private int stepIndex;
		/**
		 * Default of 25, replaced at class load by a stored value when one parses as a number.
		 */
		public static int defaultLimit = 20+5;

		static {
			// The stored text is parsed as a long and narrowed to int; on a parse failure the
			// default stays and a stored record is deleted.
			String stored = GameUtils.loadString(BlockStringDecoder.xorTransform("", (7 + (7 << 2) + (4 << 2)) / (7 << 2), 88).concat("225"));
			if (stored != null) {
				try {

					defaultLimit = (int)Long.parseLong(stored);
				} catch (NumberFormatException e) {
					GameDataStore.deleteRecord(EncodedStrings.iconNames[0].concat("204"));
				}
			}
		}
		public SaveSlotMenu(int step) {
			stepIndex = step;
		}

		public void execute() {
			if (stepIndex == 0) {
				Object item = null;
				Vector items = new Vector();
				// Entries in order: a stage transition, then steps 4, 1, 5 and 3.
				items.addElement(new MenuItem(StringDecoderA.xorDecode((18*12+(3+3))/(18<<2), 71, ""), new StageTransitionAction((byte) 1)));
				items.addElement(new MenuItem(BattleScreen.decodeString("",((11<<3)+(3+3))/(8+(8+8))), new SaveSlotMenu(4)));
				items.addElement(new MenuItem(ChatListScreen.xorDecode("",(14+(14<<2)+(4+(4+4)))/(5+(5+5))), new SaveSlotMenu(1)));
				items.addElement(new MenuItem(Camera.decodeString((16+(16<<2)+(3+(3+3)))/(5+(5+5)),""), new SaveSlotMenu(5)));
				items.addElement(new MenuItem(StringDecoderA.xorDecode((12+((12+12)+((12+12)+(12+12)))+(4+(4+4)))/(7<<2), 107, ""), new SaveSlotMenu(3)));
				MenuHost.getInstance().showMenu(items, 1);
		} else { 
			if (stepIndex == 1){							
				// The prompt is built around the player's label; step 2 reads what is entered.
				MainCanvas.hudManager.showWithCallback(new StringBuffer(StringDecoderB.decode("",(14*17+(4+(4+4)))/(14+(14+14)),22)).append(((Walker)AngelChip.model).label).append(ServerRequests.xorText((11+(11+11)+(2+2))/(3+3), "")).toString(), new SaveSlotMenu(2), 1);
			} else {
				if (stepIndex == 2) {
					try {
						// Step 2 replaces the score and clears dateKey but keeps sellCount;
						// non-numeric input shows an error notice and saves nothing.
						score = Integer.parseInt(MainCanvas.hudManager.box.getText());
						dateKey = "";
						saveRecord();
						MainCanvas.showNotice(new StringBuffer(TextLookup.decodeString("",((9<<2)+(3+3))/(4+4),27)).append(((Walker)AngelChip.model).label).append(" ").append(HudRenderer.formatNumber(score)).append(ChatListScreen.xorDecode("",((15<<3)+(3+3))/(15+15))).toString());
					}   catch (NumberFormatException e) {
						MainCanvas.showNotice(MainMenu.transformString(((13<<3)+(3+(3+3)))/(8+(8+8)),94,""));
					} 
				} else {
					if (stepIndex == 3) {							
						// Step 3 zeroes score and sellCount, clears the date and saves, with no
						// notice.
						score = 0;
						JewelSellerTask.sellCount = 0;
						dateKey = "";
						saveRecord();

					} else {
						if (stepIndex == 4) {
							Calendar calendar = Calendar.getInstance();
							// Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH; MONTH
							// counts from 0, hence the +1.
							int year = calendar.get(1);
							int month = calendar.get(2)+1;
							int day = calendar.get(5);
							score = 0;
						    JewelSellerTask.sellCount = 0;							
							// The numbers are joined with no separator: day 7 and month 11 give
							// "711" followed by the year.
							dateKey = (new StringBuffer(String.valueOf(day))).append("").append(month).append("").append(year).toString();
							saveRecord();
						} else if (stepIndex == 5) {															
							MainCanvas.hudManager.showWithCallback(new StringBuffer(ChatListScreen.xorDecode("",((13<<2)+(3+(3+3)))/(4+(4+4)))).append(Long.toString((long)savedValue)).toString(), new SaveSlotMenu(6), 1);
						} else if (stepIndex == 6) {
							try {
								// A valid number updates both savedValue and
								// MenuBuilder.timeoutMillis and is stored as text; invalid input
								// only shows a notice.
								savedValue = Integer.parseInt(MainCanvas.hudManager.box.getText());
								MenuBuilder.timeoutMillis = (long)savedValue;
								GameUtils.saveString(EncodedStrings.iconNames[0].concat("204"), Long.toString(MenuBuilder.timeoutMillis));
							}   catch (NumberFormatException e) {
								MainCanvas.showNotice(ConfigStore.decodeString(((9<<3)+(2+2))/(8+8),11, ""));
							} 

							// continue with the next prompt
							stepIndex = 7;
							this.execute();
						}  else if (stepIndex == 7) {
							MainCanvas.hudManager.showWithCallback(new StringBuffer(TextLookup.decodeString("", (14*11+(3+3))/(11+(11+11)),120)).append(Long.toString((long)defaultLimit)).toString(), new SaveSlotMenu(8), 1);
						} else if (stepIndex == 8) {
							try {

								// Step 8 stores the new limit as text; invalid input leaves
								// defaultLimit unchanged.
								defaultLimit = Integer.parseInt(MainCanvas.hudManager.box.getText());
								GameUtils.saveString(BlockStringDecoder.xorTransform("", (11*9+(3+3))/(11+(11+11)), 42).concat("225"), String.valueOf(defaultLimit));
							}   catch (NumberFormatException e) {

								MainCanvas.showNotice(TextLookup.decodeString("",((9<<2)+(3+3))/(4+(4+4)), 25));

							} 
						}
					}
				}
			}
		}
		}

		// the record store is named after the current player's label
		public static void loadRecord() {
			try {
				// Opened without creating, so a missing store throws and the exception is
				// swallowed, leaving score, sellCount and dateKey as they were.
				recordStore = RecordStore.openRecordStore(((Walker)AngelChip.model).label.toLowerCase().trim(), false);
				if (recordStore.getNumRecords() != 0) {
					// Only record 1 is read, in the order saveRecord writes it: int, int, UTF
					// string.
					readBuffer = new ByteArrayInputStream(recordStore.getRecord(1));
					dataIn = new DataInputStream(readBuffer);
					score= dataIn.readInt();
					JewelSellerTask.sellCount = dataIn.readInt();
					dateKey = dataIn.readUTF();
					dataIn.close();
					readBuffer.close();
				}
				recordStore.closeRecordStore();
			}   catch (Exception e) {
				;}
		}

		public static void saveRecord()
		{
			try {
				writeBuffer = new ByteArrayOutputStream();
				dataOut = new DataOutputStream(writeBuffer);
				dataOut.writeInt(score);
				dataOut.writeInt(JewelSellerTask.sellCount);
				dataOut.writeUTF(dateKey);
				dataOut.flush();
				dataOut.close();
				writeBuffer.flush();
				recordStore = RecordStore.openRecordStore(((Walker)AngelChip.model).label.toLowerCase().trim(), true);
				byte[] bytes = writeBuffer.toByteArray();
				writeBuffer.close();
				// Record ids start at 1, so the first save adds record 1 and later saves overwrite
				// it.
				if (recordStore.getNumRecords() == 0) {
					recordStore.addRecord(bytes, 0, bytes.length);
				} else {
					recordStore.setRecord(1, bytes, 0, bytes.length);
				}

				recordStore.closeRecordStore();
			}   catch (Exception e) {
				;
			}

		}
	}
