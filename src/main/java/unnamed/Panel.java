/*
 * Builds and sends one outgoing message. open creates a DataStream tagged with the command and
 * tells Messages. The write methods append values to stream.output(), and send passes the stream
 * to the connection's handler and then closes it. The calls must come in order: open, then the
 * writes, then send. A write error is printed and swallowed, so the caller carries on with a
 * partial message.
 */
package unnamed;

import java.io.IOException;

public class Panel
{

    /**
     * The handler is fetched once, when the panel is built, and reused for every send.
     */
    private ResultHandler pool;
    public DataStream stream;

    public Panel()
    {
        this.pool = ServerConnection.getInstance();
    }

    public final void writeInt2(int value)
    {
        try
        {
            stream.output().writeInt(value);
            return;
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public final void writeByte2(int value)
    {
        try
        {
            stream.output().writeByte(value);
            return;
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public final void writeShort2(int value)
    {
        try
        {
            stream.output().writeShort(value);
            return;
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public final void writeUtf(String value)
    {
        try
        {
            stream.output().writeUTF(value);
            return;
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The stream is closed right after being handed over, so each new message needs a fresh open.
     */
    public final void send()
    {
        pool.onResult(stream);
        stream.closeStreams();
    }

    public final void open(byte command)
    {
        stream = new DataStream(command);
        Messages.getInstance().onOpen(command);
    }
}
