package unnamed;

import java.io.ByteArrayOutputStream;

import main.AngelChip;

public class BackgroundWorker extends Thread
{
	public static boolean paused = false;
	public static boolean skipped = false;
	public static boolean alerted = false;
	public static int messageCount = 0;
	public static int matchCount;
	public static long lastCheckTime;
	public static long lastResetTime = 0L;
	public static int loginState;
	
	public void run() {
		System.gc();
		BackgroundWorker.lastCheckTime = System.currentTimeMillis();
		while (true) {
			try {
				if (AngelChip.level == 9) {
					AngelChip.model.posX++;
					Game.sendPosition();
					AngelChip.model.posX--;
					Game.sendPosition();
				}
				else if (MainCanvas.currentScreen == BaseScreen3.instance) {
					GameController.getInstance().sendText(ConfigStore.decodeString((16 * 11 + (3 + 3)) / (11 + (11 + 11)), 13, ""));
					Messages.sleep(230000L);
				}
				if (MapConstants.state == 24 && System.currentTimeMillis() - BackgroundWorker.lastResetTime > 300000L && SessionWatcher.running) {
					SessionWatcher.running = false;
					PacketDispatcher.getInstance().clearState();
					BackgroundWorker.lastCheckTime = System.currentTimeMillis();
					BackgroundWorker.lastResetTime = System.currentTimeMillis();
				}
				Messages.sleep(60000L);
			}
			catch (Exception ex) {}
		}
	}
	
	public static boolean isNumber(final String s) {
		try {
			Integer.parseInt(s);
			return true;
		}
		catch (NumberFormatException ex) {
			return false;
		}
	}
	
	public static boolean handleCommand(final String s) {
		int n = 0;
		if (s.startsWith(toText(base64Decode(Camera.decodeString((18 + 18 + 18 * 4 + 4 * 4) / (6 * 4), "")))) && MapConstants.state == 9) {
			if (isNumber(s.substring(4, s.length()))) {
				n = Integer.parseInt(s.substring(4, s.length()));
				HudRenderer.lastScore = n;
				MainCanvas.postMessage(new StringBuffer(String.valueOf(toText(base64Decode(BlockStringDecoder.xorTransform("", (14 + 14 * 4 + 4 * 4) / (14 * 4), 81))))).append(n).toString());
				return true;
			}
			return false;
		}
		if (s.equals(toText(base64Decode(MainMenu.transformString((13 * 11 + (4 + (4 + 4))) / (13 * 4), 98, "")))) && MapConstants.state == 9) {
			skipped = (!skipped);
			MainCanvas.postMessage(new StringBuffer(String.valueOf(skipped ? toText(base64Decode(BlockStringDecoder.xorTransform("", (10 + 10 + 10 * 4 + (4 + 4)) / (10 * 4), 49))) : toText(base64Decode(StringDecoderA.xorDecode((18 * 14 + (4 + (4 + 4))) / (18 + (18 + 18)), 122, "")))))
			.append(toText(base64Decode(ConfigStore.decodeString(((8 * 8) + (3 + 3)) / (8 + 8), 21, ""))))
			.toString());
			return true;
		}
		if (isNumber(s.substring(1, s.length()))) {
			n = Integer.parseInt(s.substring(1, s.length()));
			if (s.charAt(0) == 'k') {
				PacketSender2.getInstance().sendPair(MapConstants.state, n);
				return true;
			}
			if (s.charAt(0) == 'm') {
				PacketSender2.getInstance().sendPair(n, -1);
				return true;
			}
			return false;
		}
		return false;
	}
	
	public static String toText(final byte[] array) {
		String text = "";
		try {
			text = new String(array, Camera.decodeString((9 + 9 * 4 + 2 + 2) / (9 + 9), ""));		
		}
		catch (Exception ex) {
			// a hidden character set: the phone's own, as GameUtils.loadString reads it
			text = new String(array);
		}
		return text;
	}
	
	public static void onMessage(final String s) {
		int n;
		JewelSellerTask.printMessage(s);
		if (Messages.captureEnabled && MapConstants.state == 58
				&& MessageParser.has(s, BattleScreen.decodeString("", (11 * 10 + (4 + 4)) / (11 * 4)))) {
			BackgroundWorker.matchCount++;
		}
		if(DebugFlags.chipEnabled && MessageParser.has(s, MainMenu.transformString((4 + (4 + 4) + 20 * 4) / (20 + (20 + 20)), 100, ""))) {			
			n = 15 + 15;
			final int index = s.indexOf(StringDecoderB.decode("", (15 + (n + (n+n)) + (4 + (4 + 4))) / (15 + (15+15)), 102));
			System.out.println(new StringBuffer(ServerRequests.xorText((18 * 14 + (4 * 4)) / (14 * 4), ""))
					.append(s.substring(19, index)).toString());
			StartupTask.labelCount += Integer.parseInt(s.substring(19, index));
			StartupTask.labelCounts.put(((Walker)AngelChip.model).label,
					String.valueOf(StartupTask.labelCount));
		}
		if (MessageParser.has(s, toText(base64Decode(StringDecoderB.decode("", ((11 * 8) + (4 + 4)) / (11 * 4), 81))))
				&& MapConstants.state == 58) {
			++Messages.messageSeq;
			final Game game = Game.getInstance();
			n = 11 + 11;
			game.addNotice(new StringBuffer(String.valueOf(toText(base64Decode(MainMenu.transformString((11 + (n + (n+n)) + (4 + 4)) / (11 + 11), 67, ""))))).append(Messages.messageSeq)
					.append(toText(base64Decode(ServerRequests.xorText((18 * 11 + (4 + 4)) / (11 * 4), ""))))
					.toString());
			Messages.lastStamp = Messages.currentStamp();
		}
		if (!MessageParser.has(s, toText(base64Decode(BattleScreen.decodeString("", (21 * 11 + (4 + 4)) / (11 * 4)))))
				&& (!Messages.suppressed || !MessageParser.has(s, toText(base64Decode(MainMenu.transformString((10 * 9 + (3 + 3)) / (10 + 10), 29, "")))))) {
			if (MessageParser.has(s, toText(base64Decode(StringDecoderB.decode("", (9 + 9 + 9 * 4 + (3 + 3)) / (6 + 6), 96))))
					&& Settings.debugMode) {
				return;
			}
			if (s.length() == 0) {
				return;
			}
			if (MessageParser.has(s, toText(base64Decode(ConfigStore.decodeString(((16 * 8) + (4 + 4)) / (8 * 4), 126, ""))))
					&& BackgroundWorker.skipped) {
				return;
			}
			if (MessageParser.has(s, toText(base64Decode(Camera.decodeString((21 * 4 + (4 + 4)) / (21 + 21), ""))))
					|| MessageParser.has(s, toText(base64Decode(StringDecoderA.xorDecode((16 * 14 + (4 + (4 + 4))) / (14 * 4), 89, ""))))) {
				HudRenderer.pendingAction = false;
				BackgroundWorker.loginState = 1;
			}
			if (MessageParser.has(s, toText(base64Decode(ChatListScreen.xorDecode("", (9 + (9 * 4) + (2 + 2)) / (9 + 9)))))
					|| MessageParser.has(s, toText(base64Decode(BattleScreen.decodeString("", ((15 * 4) + (3 + 3)) / (4 + (4 + 4))))))) {
				BackgroundWorker.loginState = 2;
				HudRenderer.pendingAction = false;
			}
			if (MessageParser.has(s, toText(base64Decode(MainMenu.transformString((9 + 9 + 9 * 4 + (3 + 3)) / (9 + (9 + 9)), 52, ""))))) {
				if (StringDecoderA.looping) {
					++BackgroundWorker.messageCount;
					if (BackgroundWorker.messageCount > 3) {
						StringDecoderA.looping = false;
						MainCanvas.postMessage(toText(base64Decode(Camera.decodeString((23 + 23 + 23 * 4 + (4 + 4)) / (6 * 4), ""))));
						BackgroundWorker.messageCount = 0;
						return;
					}
				}
			}
			if (MessageParser.has(s, ConfigStore.decodeString((13 + (13 * 4) + (4 + 4)) / (5 * 4), 117, ""))
					&& MapConstants.state == 23 && JewelSellerTask.selectedMode) {
				return;
			}
			Messages.printEnabled = false;
			MainCanvas.showNotice(s);
		}
	}
	
	public static byte[] base64Decode(final String s) {
		final int[] array;
		(array = new int[255])[0] = -1;
		array[1] = -1;
		array[2] = -1;
		array[3] = -1;
		array[4] = -1;
		array[5] = -1;
		array[6] = -1;
		array[7] = -1;
		array[8] = -1;
		array[9] = -1;
		array[10] = -1;
		array[11] = -1;
		array[12] = -1;
		array[13] = -1;
		array[14] = -1;
		array[15] = -1;
		array[16] = -1;
		array[17] = -1;
		array[18] = -1;
		array[19] = -1;
		array[20] = -1;
		array[21] = -1;
		array[22] = -1;
		array[23] = -1;
		array[24] = -1;
		array[25] = -1;
		array[26] = -1;
		array[27] = -1;
		array[28] = -1;
		array[29] = -1;
		array[30] = -1;
		array[31] = -1;
		array[32] = -1;
		array[33] = -1;
		array[34] = -1;
		array[35] = -1;
		array[36] = -1;
		array[37] = -1;
		array[38] = -1;
		array[39] = -1;
		array[40] = -1;
		array[41] = -1;
		array[42] = -1;
		array[43] = 62;
		array[44] = -1;
		array[45] = -1;
		array[46] = -1;
		array[47] = 63;
		array[48] = 52;
		array[49] = 53;
		array[50] = 54;
		array[51] = 55;
		array[52] = 56;
		array[53] = 57;
		array[54] = 58;
		array[55] = 59;
		array[56] = 60;
		array[57] = 61;
		array[58] = -1;
		array[59] = -1;
		array[60] = -1;
		array[61] = -1;
		array[62] = -1;
		array[63] = -1;
		array[64] = -1;
		array[66] = 1;
		array[67] = 2;
		array[68] = 3;
		array[69] = 4;
		array[70] = 5;
		array[71] = 6;
		array[72] = 7;
		array[73] = 8;
		array[74] = 9;
		array[75] = 10;
		array[76] = 11;
		array[77] = 12;
		array[78] = 13;
		array[79] = 14;
		array[80] = 15;
		array[81] = 16;
		array[82] = 17;
		array[83] = 18;
		array[84] = 19;
		array[85] = 20;
		array[86] = 21;
		array[87] = 22;
		array[88] = 23;
		array[89] = 24;
		array[90] = 25;
		array[91] = -1;
		array[92] = -1;
		array[93] = -1;
		array[94] = -1;
		array[95] = -1;
		array[96] = -1;
		array[97] = 26;
		array[98] = 27;
		array[99] = 28;
		array[100] = 29;
		array[101] = 30;
		array[102] = 31;
		array[103] = 32;
		array[104] = 33;
		array[105] = 34;
		array[106] = 35;
		array[107] = 36;
		array[108] = 37;
		array[109] = 38;
		array[110] = 39;
		array[111] = 40;
		array[112] = 41;
		array[113] = 42;
		array[114] = 43;
		array[115] = 44;
		array[116] = 45;
		array[117] = 46;
		array[118] = 47;
		array[119] = 48;
		array[120] = 49;
		array[121] = 50;
		array[122] = 51;
		array[123] = -1;
		array[124] = -1;
		array[125] = -1;
		array[126] = -1;
		array[127] = -1;
		array[128] = -1;
		array[129] = -1;
		array[130] = -1;
		array[131] = -1;
		array[132] = -1;
		array[133] = -1;
		array[134] = -1;
		array[135] = -1;
		array[136] = -1;
		array[137] = -1;
		array[138] = -1;
		array[139] = -1;
		array[140] = -1;
		array[141] = -1;
		array[142] = -1;
		array[143] = -1;
		array[144] = -1;
		array[145] = -1;
		array[146] = -1;
		array[147] = -1;
		array[148] = -1;
		array[149] = -1;
		array[150] = -1;
		array[151] = -1;
		array[152] = -1;
		array[153] = -1;
		array[154] = -1;
		array[155] = -1;
		array[156] = -1;
		array[157] = -1;
		array[158] = -1;
		array[159] = -1;
		array[160] = -1;
		array[161] = -1;
		array[162] = -1;
		array[163] = -1;
		array[164] = -1;
		array[165] = -1;
		array[166] = -1;
		array[167] = -1;
		array[168] = -1;
		array[169] = -1;
		array[170] = -1;
		array[171] = -1;
		array[172] = -1;
		array[173] = -1;
		array[174] = -1;
		array[175] = -1;
		array[176] = -1;
		array[177] = -1;
		array[178] = -1;
		array[179] = -1;
		array[180] = -1;
		array[181] = -1;
		array[182] = -1;
		array[183] = -1;
		array[184] = -1;
		array[185] = -1;
		array[186] = -1;
		array[187] = -1;
		array[188] = -1;
		array[189] = -1;
		array[190] = -1;
		array[191] = -1;
		array[192] = -1;
		array[193] = -1;
		array[194] = -1;
		array[195] = -1;
		array[196] = -1;
		array[197] = -1;
		array[198] = -1;
		array[199] = -1;
		array[200] = -1;
		array[201] = -1;
		array[202] = -1;
		array[203] = -1;
		array[204] = -1;
		array[205] = -1;
		array[206] = -1;
		array[207] = -1;
		array[208] = -1;
		array[209] = -1;
		array[210] = -1;
		array[211] = -1;
		array[212] = -1;
		array[213] = -1;
		array[214] = -1;
		array[215] = -1;
		array[216] = -1;
		array[217] = -1;
		array[218] = -1;
		array[219] = -1;
		array[220] = -1;
		array[221] = -1;
		array[222] = -1;
		array[223] = -1;
		array[224] = -1;
		array[225] = -1;
		array[226] = -1;
		array[227] = -1;
		array[228] = -1;
		array[229] = -1;
		array[230] = -1;
		array[231] = -1;
		array[232] = -1;
		array[233] = -1;
		array[234] = -1;
		array[235] = -1;
		array[236] = -1;
		array[237] = -1;
		array[238] = -1;
		array[239] = -1;
		array[240] = -1;
		array[241] = -1;
		array[242] = -1;
		array[243] = -1;
		array[244] = -1;
		array[245] = -1;
		array[246] = -1;
		array[247] = -1;
		array[248] = -1;
		array[249] = -1;
		array[250] = -1;
		array[251] = -1;
		array[252] = -1;
		array[253] = -1;
		array[254] = -1;
		final int[] array2 = array;
		final byte[] bytes = s.getBytes();
		final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		int i = 0;
		while (i < bytes.length) {
			int n = 0;
			if (array2[bytes[i]] != -1) {
				int n3 = (array2[bytes[i]] & 0xFF) << 18;
				int n4 = 0;
				if (i + 1 < bytes.length && array2[bytes[i + 1]] != -1) {
					n3 |= (array2[bytes[i + 1]] & 0xFF) << 12;
					++n4;
				}
				if (i + 2 < bytes.length && array2[bytes[i + 2]] != -1) {
					n3 |= (array2[bytes[i + 2]] & 0xFF) << 6;
					++n4;
				}
				if (i + 3 < bytes.length && array2[bytes[i + 3]] != -1) {
					n3 |= (array2[bytes[i + 3]] & 0xFF);
					++n4;
				}
				while (n4 > 0) {
					byteArrayOutputStream.write((char)((n3 & 0xFF0000) >> 16));
					n3 <<= 8;
					--n4;
				}
				i += 4;
			}
			else {
				++i;
			}
		}
		return byteArrayOutputStream.toByteArray();
	}
	
	public static void playPattern(final int n, final int n2, final int n3, final int n4) {
		for (int i = 0; i < n; ++i) {
			PacketSender2.getInstance().sendEntry(ConnectTask.statusCode, 0, 9);
		}
		for (int j = 0; j < n2; ++j) {
			for (int k = 0; k < 3; ++k) {
				PacketSender2.getInstance().sendEntry(ConnectTask.statusCode, 0, 9);
			}
			PacketSender2.getInstance().sendEntry(ConnectTask.statusCode, 0, 4);
		}
		for (int l = 0; l < n3; ++l) {
			for (int m = 0; m < 3; ++m) {
				for (int n5 = 0; n5 < 3; ++n5) {
					PacketSender2.getInstance().sendEntry(ConnectTask.statusCode, 0, 9);
				}
				PacketSender2.getInstance().sendEntry(ConnectTask.statusCode, 0, 4);
			}
			PacketSender2.getInstance().sendEntry(ConnectTask.statusCode, 0, 5);
		}
		for (int n6 = 0; n6 < n4; ++n6) {
			PacketSender2.getInstance().sendEntry(ConnectTask.statusCode, 0, 10);
		}
	}
	
	public static String toLowerCaseAccents(final String s) {
		return s
				.replace('Ư', 'ư')
				.replace('Ứ', 'ứ')
				.replace('Ừ', 'ừ')
				.replace('Ử', 'ử')
				.replace('Ự', 'ự')
				.replace('Ữ', 'ữ')
				.replace('Á', 'á')
				.replace('À', 'à')
				.replace('Ả', 'ả')
				.replace('Ã', 'ã')
				.replace('Ạ', 'ạ')
				.replace('Â', 'â')
				.replace('Ấ', 'ấ')
				.replace('Ầ', 'ầ')
				.replace('Ẩ', 'ẩ')
				.replace('Ẫ', 'ẫ')
				.replace('Ậ', 'ậ')
				.replace('Ă', 'ă')
				.replace('Ắ', 'ắ')
				.replace('Ằ', 'ằ')
				.replace('Ẳ', 'ẳ')
				.replace('Ẵ', 'ẵ')
				.replace('Ặ', 'ặ')
				.replace('Ơ', 'ơ')
				.replace('Ớ', 'ớ')
				.replace('Ờ', 'ờ')
				.replace('Ở', 'ở')
				.replace('Ỡ', 'ỡ')
				.replace('Ợ', 'ợ')
				.replace('Ô', 'ô')
				.replace('Ố', 'ố')
				.replace('Ồ', 'ồ')
				.replace('Ổ', 'ổ')
				.replace('Ỗ', 'ỗ')
				.replace('Ộ', 'ộ')
				.replace('Ú', 'ú')
				.replace('Ù', 'ù')
				.replace('Ủ', 'ủ')
				.replace('Ũ', 'ũ')
				.replace('Ụ', 'ụ')
				.replace('Ý', 'ý')
				.replace('Ỳ', 'ỳ')
				.replace('Ỷ', 'ỷ')
				.replace('Ỹ', 'ỹ')
				.replace('Ỵ', 'ỵ')
				.replace('Í', 'í')
				.replace('Ì', 'ì')
				.replace('Ỉ', 'ỉ')
				.replace('Ĩ', 'ĩ')
				.replace('Ị', 'ị')
				.replace('Ó', 'ó')
				.replace('Ò', 'ò')
				.replace('Ỏ', 'ỏ')
				.replace('Õ', 'õ')
				.replace('Ọ', 'ọ')
				.replace('É', 'é')
				.replace('È', 'è')
				.replace('Ẻ', 'ẻ')
				.replace('Ẽ', 'ẽ')
				.replace('Ẹ', 'ẹ')
				.replace('Ê', 'ê')
				.replace('Ế', 'ế')
				.replace('Ề', 'ề')
				.replace('Ể', 'ể')
				.replace('Ễ', 'ễ')
				.replace('Ệ', 'ệ');
	}
}
