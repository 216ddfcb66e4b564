/*
 * Sends a second group of client packets through a lazily created instance returned by
 * getInstance. Each method opens a packet with a one-byte code, writes its fields into the shared
 * stream or through Panel helpers, and then calls send. Some methods first clear a modal or show
 * the default message.
 */
package unnamed;

import java.io.IOException;

/**
 * 次要数据包发送器类，用于处理补充的数据包发送功能
 */
public final class SecondaryPacketSender extends Panel
{
    private static SecondaryPacketSender instance;

    /**
     * 获取次要数据包发送器实例（单例模式）
     * @return 次要数据包发送器实例
     */
    public static SecondaryPacketSender getInstance()
    {
        if (instance == null)
        {
            instance = new SecondaryPacketSender();
        }

        return instance;
    }

    /**
     * 发送整数和两个字节
     * @param value 整数参数
     * @param first 字节参数1
     * @param second 字节参数2
     */
    public final void sendIntIntInt(int value, int first, int second)
    {
        super.open(((byte) 64));

        try
        {
            // The code 64 body is an int followed by two single bytes, so first and second keep
            // only their low 8 bits.
            stream.output().writeInt(value);
            stream.output().writeByte(first);
            stream.output().writeByte(second);
        }
        catch (IOException e)
        {
        }

        super.send();
    }

    /**
     * 发送整数和字节
     * @param value 整数参数
     * @param byteValue 字节参数
     */
    public final void sendIntByte(int value, int byteValue)
    {
        super.open(((byte) 66));

        try
        {
            // This has the same int-then-byte layout as sendIntByteB and sendIntByteC; only the
            // codes 66, 74 and 73 differ.
            stream.output().writeInt(value);
            stream.output().writeByte(byteValue);
        }
        catch (IOException e)
        {
        }

        super.send();
    }

    /**
     * 发送整数和字节B
     * @param value 整数参数
     * @param byteValue 字节参数
     */
    public final void sendIntByteB(int value, int byteValue)
    {
        super.open(((byte) 74));

        try
        {
            stream.output().writeInt(value);
            stream.output().writeByte(byteValue);
        }
        catch (IOException e)
        {
        }

        super.send();
    }

    /**
     * 发送整数和字节C
     * @param value 整数参数
     * @param byteValue 字节参数
     */
    public final void sendIntByteC(int value, byte byteValue)
    {
        super.open(((byte) 73));

        try
        {
            stream.output().writeInt(value);
            stream.output().writeByte(((int) byteValue));
        }
        catch (IOException e)
        {
        }

        super.send();
    }

    /**
     * 发送物品索引
     * @param item 物品对象
     * @param index 索引参数
     */
    public final void sendItemIndex(UnitSlot item, int index)
    {
        // Any modal is cleared before the packet is built.
        MainCanvas.clearModal();
        super.open(((byte) 71));

        try
        {
            // itemId and index each go out as one byte.
            stream.output().writeByte(((int) item.itemId));
            stream.output().writeByte(index);
        }
        catch (IOException e)
        {
        }

        super.send();
    }

    /**
     * 发送短整型命令
     * @param shortValue 短整型参数
     */
    public final void sendShortCommand(short shortValue)
    {
        // The default message is shown, and then code 91 is sent with the short.
        MainCanvas.showDefaultMessage();
        super.open(((byte) 91));
        super.writeShort2(((int) shortValue));
        super.send();
    }

    /**
     * 发送短整型命令D
     * @param shortValue 短整型参数
     */
    public final void sendShortCommandD(short shortValue)
    {
        // The value is sent first and then stored in Messages.shortIndex.
        this.sendShortCommand(shortValue);
        Messages.shortIndex = shortValue;
    }
}
