/*
 * Encodes client requests as outgoing packets through a lazily created instance returned by
 * getInstance. The methods follow the order inherited from Panel: open a packet with a one-byte
 * code, write the fields into the shared stream or through Panel's write helpers, then call send.
 * sendDeviceInfo does this three times in a row. No method declares IOException, so write failures
 * are caught inside. sendCurrentIndex, sendIntPairB and sendIntByteIntB also record their
 * arguments in AngelChip.level or in Messages fields.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.rms.RecordStore;

import main.AngelChip;

/**
 * 数据包发送器类，用于处理各种类型的数据包发送
 */
public final class PacketSender3 extends Panel
{
    /**
     * getInstance creates this on first use and returns the same object on every later call.
     */
    private static PacketSender3 instance;

    /**
     * 获取数据包发送器实例（单例模式）
     * @return 数据包发送器实例
     */
    public static PacketSender3 getInstance()
    {
        if (instance == null)
        {
            instance = new PacketSender3();
        }
        
        return instance;
    }

    /**
     * 发送字节和字符串数据
     * @param type 字节参数
     * @param text 字符串参数
     */
    public final void sendByteString(byte type, String text)
    {
        // A null text goes out as an empty string, because writeUTF cannot encode null;
        // sendByteString(3, null) writes the byte 3 and then a UTF string of length 0.
        String value = "";
        if (text != null)
        {
            value = text;
        }

        super.open(((byte) 201));
        
        try
        {
            stream.output().writeByte(((int) type));
            stream.output().writeUTF(value);
        }
        catch (Exception e)
        {
            // A failed write is only printed, and send below still runs, so the packet leaves with
            // whatever was written before the failure.
            e.printStackTrace();
        }
        
        super.send();
    }

    /**
     * 发送设备信息数据包
     */
    public final void sendDeviceInfo()
    {
        // Three packets go out in turn: code 255 with the current AngelChip.level byte, code 239
        // with the device description, and code 177 with the configuration text.
        super.open(((byte) 255));
        super.writeByte2(AngelChip.level);
        super.send();
        super.open(((byte) 239));

        try
        {
            stream.output().writeByte(AngelChip.buildType);
            // Total heap is reported in whole kilobytes, truncated, so 2,097,152 bytes becomes
            // 2048.
            stream.output().writeInt(((int) (Runtime.getRuntime().totalMemory() / 1024L)));
            String property = null;
            // If the system property is absent, a fixed fallback string is sent instead, so the
            // writeUTF below never receives null.
            if ((property = System.getProperty(BattleScreen.decodeString("5jmkkj~,$2)?rw~||uq;9", (15 * 14 + (4 << 2)) / (14 << 2)))) == null)
            {
                property = ServerRequests.xorText(((15 << 2) + (3 + (3 + 3))) / (4 + (4 + 4)), "o\u007f\u007fp");
            }

            stream.output().writeUTF(property);
            // This is the record-store capacity in kilobytes, or 0 when the store could not be
            // opened or measured.
            stream.output().writeInt(PacketSender3.getStoreSizeKb());
            stream.output().writeInt(MainCanvas.screenWidth);
            stream.output().writeInt(MainCanvas.screenHeight);
            stream.output().writeBoolean(MainCanvas.hasPointerEvents);
            // The scale goes out one lower, so a scale of 1 is sent as 0.
            stream.output().writeByte(GameScreen.scale - 1);
            stream.output().writeUTF(ChatListScreen.xorDecode(";86>-", (9 + (9 << 2) + (2 + 2)) / (9 + 9)));
            stream.output().writeUTF(LevelState.version);
            stream.output().writeUTF(GameSession.sessionId);
            stream.output().writeUTF(Game.sessionText);
        }
        catch (IOException e)
        {
        }

        super.send();
        super.open(((byte) 177));

        try
        {
            stream.output().writeUTF(AngelChip.configText);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        super.send();
    }

    /**
     * 获取存储大小（KB）：打开一个临时记录存储，读取可用空间与已用空间，然后删除该存储
     * @return 存储大小，单位为KB
     */
    private static int getStoreSizeKb()
    {
        // The size stays 0 if opening or measuring the store throws, and that 0 is returned
        // unchanged.
        int size = 0;
        RecordStore store = null;

        try
        {
            // With createIfNecessary set to true, a new empty store is made when none exists, so
            // the measurement also works on a first run.
            store = RecordStore.openRecordStore(StringDecoderB.decode("f-f`8-e", (23 * 15 + (4 << 2)) / (15 << 2), 86), true);
            // Free space plus the bytes the store already uses gives the total capacity in bytes.
            size = store.getSizeAvailable() + ((int) store.getSize());
        }
        catch (Exception e)
        {
        }
        finally
        {
            // Cleanup runs whether or not the measurement succeeded, and a close or delete failure
            // is swallowed so it cannot change the result.
            try
            {
                if (store != null)
                {
                    // The store is closed first because a record store that is still open cannot
                    // be deleted.
                    store.closeRecordStore();
                }

                RecordStore.deleteRecordStore(MainMenu.transformString((21 + (21 << 2) + (4 + 4)) / (21 + 21), 100, "w\"3{a:("));
            }
            catch (Exception ignored)
            {
            }
        }

        if (size > 0)
        {
            // Integer division converts to kilobytes, so 1,536,000 bytes gives 1500 and anything
            // under 1024 becomes 0.
            size /= 1024;
        }

        return size;
    }

    /**
     * 发送整数命令
     * @param value 整数参数
     */
    public final void sendIntCommand(int value)
    {
        // Code 34 carries the int through Panel's writeInt2 helper instead of writing to the raw
        // stream.
        super.open(((byte) 34));
        super.writeInt2(value);
        super.send();
    }

    /**
     * 发送三个字符串
     * @param first 字符串1
     * @param second 字符串2
     * @param third 字符串3
     */
    public final void sendThreeStrings(String first, String second, String third)
    {
        // Code 254 carries three UTF strings in argument order. writeUTF throws on null, and that
        // exception is swallowed, so the strings after a null one are not written.
        super.open(((byte) 254));

        try
        {
            stream.output().writeUTF(first);
            stream.output().writeUTF(second);
            stream.output().writeUTF(third);
        }
        catch (IOException e)
        {
        }

        super.send();
    }

    /**
     * 发送字节索引
     * @param index 索引参数
     */
    public final void sendByteIndex(int index)
    {
        super.open(((byte) 61));
        super.writeByte2(index);
        super.send();
    }

    /**
     * 发送整数和字符串
     * @param value 整数参数
     * @param text 字符串参数
     */
    public final void sendIntString(int value, String text)
    {
        super.open(((byte) 250));

        try
        {
            // The layout is a 4-byte int followed by a UTF string with its 2-byte length prefix.
            stream.output().writeInt(value);
            stream.output().writeUTF(text);
        }
        catch (IOException e)
        {
        }

        super.send();
    }

    /**
     * 发送物品短整型
     */
    public final void sendItemShorts()
    {
        // The body is the character type byte, a count byte, and then one short per effect, in the
        // order the effects vector holds them.
        super.open(((byte) 221));

        try
        {
            stream.output().writeByte(AngelChip.model.characterType);
            int count = AngelChip.model.effects.size();
            // The count is written as one byte, and exactly that many shorts follow it.
            stream.output().writeByte(count);
            int index = 0;

            while (index < count)
            {
                // Each element is cast to DataRecord, and only its code is sent.
                stream.output().writeShort(((DataRecord) AngelChip.model.effects.elementAt(index)).code);
                ++index;
            }
        }
        catch (IOException e)
        {
        }

        super.send();
    }

    /**
     * 发送短整型和字节
     * @param shortValue 短整型参数
     * @param byteValue 字节参数
     */
    public final void sendShortByte(int shortValue, int byteValue)
    {
        super.open(((byte) 220));

        try
        {
            // A 2-byte short comes first and then 1 byte; writeShort keeps only the low 16 bits of
            // the int.
            stream.output().writeShort(shortValue);
            stream.output().writeByte(byteValue);
        }
        catch (IOException e)
        {
        }

        super.send();
    }

    /**
     * 发送命令B
     * @param value 整数参数
     */
    public final void sendIntCommandB(int value)
    {
        super.open(((byte) 209));
        super.writeInt2(value);
        super.send();
    }

    /**
     * 发送短整型和字节选择
     * @param shortValue 短整型参数
     * @param selection 字节选择参数
     */
    public final void sendShortByteSelect(short shortValue, byte selection)
    {
        super.open(((byte) 208));
        // The stream opened for code 208 is replaced by a new DataStream built with the same code
        // before the body is written.
        stream = new DataStream(((byte) 208));

        try
        {
            stream.output().writeShort(((int) shortValue));
            stream.output().writeByte(((int) selection));
        }
        catch (IOException e)
        {
        }

        super.send();
    }

    /**
     * 发送当前索引
     * @param index 索引参数
     */
    public final void sendCurrentIndex(int index)
    {
        // The index is the client's mode (3 lobby, 8 world map, 9 location), which the device info
        // repeats and the screens read back as AngelChip.level (Game.sendMove walks only in 9 and 11).
        AngelChip.level = index;
        // Code 255 is also the first packet of sendDeviceInfo, which sends AngelChip.level, so
        // storing the index above makes that later report carry this value.
        super.open(((byte) 255));
        super.writeByte2(index);
        super.send();
    }

    /**
     * 发送字节命令
     * @param value 字节参数
     */
    public final void sendByteCommand(byte value)
    {
        super.open(((byte) 205));
        super.writeByte2(((int) value));
        super.send();
    }

    /**
     * 发送命令C
     * @param value 整数参数
     */
    public final void sendIntCommandC(int value)
    {
        super.open(((byte) 207));
        super.writeByte2(value);
        super.send();
    }

    /**
     * 发送命令D
     * @param value 整数参数
     */
    public final void sendIntCommandD(int value)
    {
        super.open(((byte) 204));
        super.writeInt2(value);
        super.send();
    }

    /**
     * 发送命令E
     * @param value 整数参数
     */
    public final void sendIntCommandE(int value)
    {
        super.open(((byte) 203));
        super.writeByte2(value);
        super.send();
    }

    /**
     * 发送整数、字节和整数
     * @param first 整数参数1
     * @param byteValue 字节参数
     * @param second 整数参数2
     */
    public final void sendIntByteInt(int first, byte byteValue, int second)
    {
        // The code 197 body is a 4-byte int, then the byte value, then second written as a single
        // byte. Only the low 8 bits of second reach the packet, so 300 goes out as 44.
        super.open(((byte) 197));

        try
        {
            stream.output().writeInt(first);
            stream.output().writeByte(((int) byteValue));
            stream.output().writeByte(second);
        }
        catch (IOException e)
        {
        }

        super.send();
    }

    /**
     * 发送整数、字节和字符串
     * @param value 整数参数
     * @param byteValue 字节参数
     * @param text 字符串参数
     */
    public final void sendIntByteString(int value, byte byteValue, String text)
    {
        // The code 196 body is an int, a byte and then the UTF text.
        super.open(((byte) 196));

        try
        {
            stream.output().writeInt(value);
            stream.output().writeByte(((int) byteValue));
            stream.output().writeUTF(text);
        }
        catch (IOException e)
        {
        }

        super.send();
    }

    /**
     * 发送命令F
     * @param value 整数参数
     */
    public final void sendIntCommandF(int value)
    {
        super.open(((byte) 195));
        super.writeInt2(value);
        super.send();
    }

    /**
     * 发送三个字符串B
     * @param first 字符串1
     * @param second 字符串2
     * @param third 字符串3
     */
    public final void sendThreeStringsB(String first, String second, String third)
    {
        // The layout is the same as sendThreeStrings but under code 200; SubmitFormAction sends
        // its form through this method.
        super.open(((byte) 200));

        try
        {
            stream.output().writeUTF(first);
            stream.output().writeUTF(second);
            stream.output().writeUTF(third);
        }
        catch (IOException e)
        {
        }

        super.send();
    }

    /**
     * 发送两个字符串
     * @param first 字符串1
     * @param second 字符串2
     */
    public final void sendTwoStrings(String first, String second)
    {
        // The code 194 body is two UTF strings; a null first string stops the second from being
        // written.
        super.open(((byte) 194));

        try
        {
            stream.output().writeUTF(first);
            stream.output().writeUTF(second);
        }
        catch (IOException e)
        {
        }

        super.send();
    }

    /**
     * 发送短整型和整数
     * @param shortValue 短整型参数
     * @param value 整数参数
     */
    public final void sendShortInt(short shortValue, int value)
    {
        super.open(((byte) 192));

        try
        {
            // Although value is an int, it is written as a second short, so 70000 arrives as 4464.
            stream.output().writeShort(((int) shortValue));
            stream.output().writeShort(value);
        }
        catch (Exception e)
        {
        }

        super.send();
    }

    /**
     * 发送整数和字符串B
     * @param value 整数参数
     * @param text 字符串参数
     */
    public final void sendIntStringB(int value, String text)
    {
        super.open(((byte) 184));

        try
        {
            stream.output().writeInt(value);
            stream.output().writeUTF(text);
        }
        catch (Exception e)
        {
        }

        super.send();
    }

    /**
     * 发送整数、字节、整数和字节
     * @param first 整数参数1
     * @param firstByte 字节参数1
     * @param second 整数参数2
     * @param secondByte 字节参数2
     */
    public final void sendIntByteIntByte(int first, byte firstByte, int second, byte secondByte)
    {
        super.open(((byte) 175));

        try
        {
            // The layout is int, byte, short, byte, and second is narrowed to 16 bits by
            // writeShort.
            stream.output().writeInt(first);
            stream.output().writeByte(((int) firstByte));
            stream.output().writeShort(second);
            stream.output().writeByte(((int) secondByte));
        }
        catch (Exception e)
        {
        }

        super.send();
    }

    /**
     * 发送两个整数
     * @param first 整数参数1
     * @param second 整数参数2
     */
    public final void sendIntInt(int first, int second)
    {
        super.open(((byte) 173));

        try
        {
            // The first argument is written as a short and the second as a full int, so the body
            // is 6 bytes.
            stream.output().writeShort(first);
            stream.output().writeInt(second);
        }
        catch (IOException e)
        {
        }

        super.send();
    }

    /**
     * 发送字节命令B
     * @param value 字节参数
     */
    public final void sendByteCommandB(byte value)
    {
        super.open(((byte) 198));
        super.writeByte2(value);
        super.send();
    }

    /**
     * 发送字符串
     * @param text 字符串参数
     */
    public final void sendString(String text)
    {
        super.open(((byte) 168));

        try
        {
            // Code 168 is shared with sendTwoStringsB; the leading 0 here, or 1 there, tells the
            // receiver whether one or two strings follow.
            stream.output().writeByte(0);
            stream.output().writeUTF(text);
        }
        catch (Exception e)
        {
        }

        super.send();
    }

    /**
     * 发送两个字符串B
     * @param first 字符串1
     * @param second 字符串2
     */
    public final void sendTwoStringsB(String first, String second)
    {
        super.open(((byte) 168));

        try
        {
            stream.output().writeByte(1);
            stream.output().writeUTF(first);
            stream.output().writeUTF(second);
        }
        catch (Exception e)
        {
        }

        super.send();
    }

    /**
     * 发送命令G
     * @param value 整数参数
     */
    public final void sendIntCommandG(int value)
    {
        super.open(((byte) 166));
        super.writeByte2(value);
        super.send();
    }

    /**
     * 发送整数、整数和短整型
     * @param first 整数参数1
     * @param second 整数参数2
     * @param shortValue 短整型参数
     */
    public final void sendIntIntShort(int first, int second, short shortValue)
    {
        super.open(((byte) 167));

        try
        {
            // The body is 5 bytes: first as one byte, then second and shortValue as shorts.
            stream.output().writeByte(first);
            stream.output().writeShort(second);
            stream.output().writeShort(((int) shortValue));
        }
        catch (Exception e)
        {
        }

        super.send();
    }

    /**
     * 发送字节命令C
     * @param value 字节参数
     */
    public final void sendByteCommandC(byte value)
    {
        super.open(((byte) 164));

        // A value of -1 means no argument, so the packet goes out with code 164 and an empty body.
        if (value != -1)
        {
            super.writeByte2(((int) value));
        }

        super.send();
    }

    /**
     * 发送字节命令D
     * @param value 字节参数
     */
    public final void sendByteCommandD(byte value)
    {
        super.open(((byte) 162));
        super.writeByte2(((int) value));
        super.send();
    }

    /**
     * 发送短整型头部
     * @param shortValue 短整型参数
     */
    public final void sendShortHeader(short shortValue)
    {
        super.open(((byte) 161));

        try
        {
            // The body is the Game.stageFlag byte, a fixed zero byte, and then the short.
            stream.output().writeByte(Game.stageFlag);
            stream.output().writeByte(0);
            stream.output().writeShort(((int) shortValue));
        }
        catch (Exception e)
        {
        }

        super.send();
    }

    /**
     * 发送短整型命令B
     * @param shortValue 短整型参数
     */
    public final void sendShortCommandB(short shortValue)
    {
        super.open(((byte) 159));
        super.writeShort2(((int) shortValue));
        super.send();
    }

    /**
     * 发送短整型命令C
     * @param shortValue 短整型参数
     */
    public final void sendShortCommandC(short shortValue)
    {
        super.open(((byte) 158));
        super.writeShort2(((int) shortValue));
        super.send();
    }

    /**
     * 发送命令H
     * @param value 整数参数
     */
    public final void sendIntCommandH(int value)
    {
        // showDefaultMessage is called before the packet is built, here and in sendIntPair.
        MainCanvas.showDefaultMessage();
        super.open(((byte) 157));
        super.writeByte2(value);
        super.send();
    }

    /**
     * 发送整数对
     * @param first 整数参数1
     * @param second 整数参数2
     */
    public final void sendIntPair(int first, int second)
    {
        MainCanvas.showDefaultMessage();
        // The code 5 body is first as a byte through writeByte2 and then second through writeInt2.
        super.open(((byte) 5));
        super.writeByte2(first);
        super.writeInt2(second);
        super.send();
    }

    /**
     * 发送命令I
     * @param value 整数参数
     */
    public final void sendIntCommandI(int value)
    {
        super.open(((byte) 2));
        super.writeByte2(value);
        super.send();
    }

    /**
     * 发送命令J
     * @param value 整数参数
     */
    public final void sendIntCommandJ(int value)
    {
        super.open(((byte) 154));
        super.writeInt2(value);
        super.send();
    }

    /**
     * 发送命令K
     * @param value 整数参数
     */
    public final void sendIntCommandK(int value)
    {
        super.open(((byte) 150));
        super.writeByte2(value);
        super.send();
    }

    /**
     * 发送字节和短整型
     * @param byteValue 字节参数
     * @param shortValue 短整型参数
     */
    public final void sendByteShort(byte byteValue, short shortValue)
    {
        super.open(((byte) 149));

        try
        {
            // send sits inside the try, so if either write throws, the exception is printed and no
            // packet is sent. The other methods here send after the catch whether or not a write
            // failed.
            stream.output().writeByte(((int) byteValue));
            stream.output().writeShort(((int) shortValue));
            super.send();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 发送整数对B
     * @param first 整数参数1
     * @param second 整数参数2
     */
    public final void sendIntPairB(int first, int second)
    {
        // first is sent as a short and second as an int under code 173, and both values are
        // recorded in Messages only after the send.
        this.sendIntInt(first, second);
        Messages.pairFirst = first;
        Messages.pairSecond = second;
    }

    /**
     * 发送整数、字节和整数B
     * @param first 整数参数1
     * @param byteValue 字节参数
     * @param second 整数参数2
     */
    public final void sendIntByteIntB(int first, byte byteValue, int second)
    {
        // This goes through sendIntByteInt, so second is still cut to one byte in the packet,
        // while Messages.tripleC keeps the full int.
        this.sendIntByteInt(first, byteValue, second);
        Messages.tripleA = first;
        Messages.tripleB = byteValue;
        Messages.tripleC = second;
    }
}
