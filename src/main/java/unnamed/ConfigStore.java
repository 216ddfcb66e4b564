package unnamed;

public class ConfigStore   {
	public ConfigStore() {}
	public static String label = ServerRequests.xorText((13*10+(4<<2))/(13<<2),"");
	public static int selectedLevel = 0;
	public static int savedScore = 0;
	// highest needle angle of the fortune wheel; WheelMenu launches when the needle reaches it
	public static int speed = 270;
	public static void reset(int i) {};
	public static void storeSetting(String key, int value) {
		if (key.equals(BackgroundWorker.toText(BackgroundWorker.base64Decode(Camera.decodeString((15+(15<<2)+(3+3))/(15+15),""))))) selectedLevel = value;
		if (key.equals(BackgroundWorker.toText(BackgroundWorker.base64Decode(StringDecoderB.decode("",((9<<3)+(2+2))/(8+8),36))))) savedScore = value;
	}
	// XORs each character with the masked key, which advances by s after every character
	public static String decodeString(int k,int s,String c) {
		k+=3;
		char[] ic = c.toCharArray();
		int t = ic.length;
		int mask = (4 << 1 + 4) - 1 ^ 0x20;
		for (int d = 0; d != t; ++d) { int b = k & mask ^ ic[d]; k+=s; ic[d]=(char)b; }
		return String.valueOf(ic,0,t).intern();
		}

	// the value stored under key (a string record), or null when there is none; DebugFlags reads its cycle length here
	public static String getValue(String key) {
		return GameUtils.loadString(key);
	}
	
}
