/*
 * Wraps a byte array as either a write stream or a read stream, tagged with a kind byte. The
 * one-argument constructor builds a buffer that is written through output() and read back with
 * toBytes(). The two-argument constructor reads a given array through input(). The other side's
 * streams stay null, so input() returns null on a write stream, output() returns null on a read
 * stream, and toBytes() needs a write stream.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class DataStream {
    private ByteArrayOutputStream byteOut;
    private DataOutputStream dataOut;
    private ByteArrayInputStream byteIn;
    private DataInputStream dataIn;
    public byte kind;

    /**
     * Leaves both sides null and kind at 0, so such an instance has nothing to read or write.
     */
    public DataStream() {
        this.byteOut = null;
        this.dataOut = null;
        this.byteIn = null;
        this.dataIn = null;
    }

    public DataStream(final byte kind) {
        this.byteOut = null;
        this.dataOut = null;
        this.byteIn = null;
        this.dataIn = null;
        this.kind = kind;
        this.byteOut = new ByteArrayOutputStream();
        this.dataOut = new DataOutputStream(this.byteOut);
    }

    public DataStream(final byte kind, final byte[] array) {
        this.byteOut = null;
        this.dataOut = null;
        this.byteIn = null;
        this.dataIn = null;
        this.kind = kind;
        this.byteIn = new ByteArrayInputStream(array);
        this.dataIn = new DataInputStream(this.byteIn);
    }

    public final byte[] toBytes() {
        return this.byteOut.toByteArray();
    }

    public final DataInputStream input() {
        return this.dataIn;
    }

    public final DataOutputStream output() {
        return this.dataOut;
    }

    /**
     * Closes whichever side exists and ignores IOException. Closing a DataOutputStream over a
     * ByteArrayOutputStream keeps the buffer, so toBytes() still works afterwards.
     */
    public final void closeStreams() {
        try {
            if (this.dataIn != null) {
                this.dataIn.close();
            }
            if (this.dataOut == null) {
                return;
            }
            this.dataOut.close();
        }
        catch (final IOException ex) {}
    }
}
