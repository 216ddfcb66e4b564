package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

public class DataStreamTest {

    /** A packet written by a sender is read back, field by field, by the side that receives its bytes. */
    @Test
    public void packetWrittenIsReadBack() throws Exception {
        DataStream out = new DataStream((byte) -2);
        DataOutputStream o = out.output();
        o.writeUTF("name");
        o.writeInt(-52);
        o.writeByte(7);
        // A stream made for writing has no input side.
        assertNull(out.input());
        // The kind is passed alongside the bytes taken from the writer.
        DataStream in = new DataStream(out.kind, out.toBytes());
        // Closing the writer after toBytes leaves the bytes to be read intact.
        out.closeStreams();
        DataInputStream i = in.input();
        assertEquals(-2, in.kind);
        assertEquals("name", i.readUTF());
        assertEquals(-52, i.readInt());
        assertEquals(7, i.readByte());
        // A stream made from bytes has no output side.
        assertNull(in.output());
        in.closeStreams();
    }
}
