/*
 * Reads framed messages from the connection until it is no longer connected. Each frame is one
 * command byte, a two-byte length and then the body; when encrypted is set, every one of these
 * bytes passes through ServerConnection.encryptByteFor. Each frame becomes a DataStream. Kind -27
 * installs a new cipher key and turns encryption on; every other kind goes to listener.onResult.
 * When the loop ends, the listener is told and the socket is closed.
 */
package unnamed;

import java.io.IOException;

public final class MessageReader implements Runnable {

    private ServerConnection connection;

    public MessageReader(ServerConnection connection) {
        this.connection = connection;
    }

    public final void run() {
        try {
            // An exception from any read, such as end of stream, escapes to the outer catch and
            // ends the loop.
            while (connection.isConnected()) {
                DataStream dataStream = null;

                MessageReader _this = this;
                // one byte command
                byte command = _this.connection.input.readByte();

                // The command byte is decoded first, then the two length bytes, then the body, in
                // the order they arrive.
                if (_this.connection.encrypted) {
                    command = ServerConnection.encryptByteFor(_this.connection, command);
                }

                int dataLength;

                if (_this.connection.encrypted) {
                    byte lengthB1 = _this.connection.input.readByte();
                    byte lengthB2 = _this.connection.input.readByte();
                    // Big-endian: decoded bytes 0x01 and 0x2C give a length of 300.
                    dataLength = (ServerConnection.encryptByteFor(_this.connection, lengthB1) & 255) << 8 | ServerConnection.encryptByteFor(_this.connection, lengthB2) & 255;
                } else {
                    dataLength = _this.connection.input.readUnsignedShort(); // 2 byte message size
                }

                // A zero length gives an empty body and the read loop is skipped.
                byte[] data = new byte[dataLength];
                int readBytes = 0;
                int totalRead = 0;
                // A single read may return only part of the body, so the loop runs until the
                // buffer is full or read returns -1; on -1 the rest stays zero and the message is
                // still dispatched.
                while (readBytes != -1 && totalRead < dataLength) {
                    if ((readBytes = _this.connection.input.read(data, totalRead, dataLength - totalRead)) > 0) {
                        totalRead += readBytes;
                        // Adds the running total plus 5 for each chunk, so a 300-byte body read in
                        // one chunk adds 305.
                        _this.connection.receiveCount += totalRead + 5;
                        int bytesSum = ServerConnection.getInstance().receiveCount + ServerConnection.getInstance().bytesSent;
                        // Sets host to the traffic in KB with one decimal: a sum of 2560 gives
                        // 2560/1024 = 2 and 512/102 = 5, so "2.5" followed by a decoded suffix.
                        _this.connection.host = new StringBuffer(String.valueOf(bytesSum / 1024)).append(".").append(bytesSum % 1024 / 102).append(ChatListScreen.xorDecode("", (8 + (8 + 8) + (3 + 3)) / (8 + 8))).toString();
                    }
                }

                if (_this.connection.encrypted) {
                    for (int n = 0; n < data.length; ++n) {
                        data[n] = ServerConnection.encryptByteFor(_this.connection, data[n]);
                    }
                }

                dataStream = new DataStream(command, data);
                // An exception while handling one message is printed and the loop goes on, so a
                // bad message does not end the connection.
                try {
                    // a -27 message carries the cipher key
                    if (dataStream.kind == -27) {
                        handleControl(dataStream);
                    } else {
                        connection.listener.onResult(dataStream);
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        } catch (Exception ignored) {
        }

        // Notify client of disconnection
        if (connection.connected) {
            if (connection.listener != null) {
                if (System.currentTimeMillis() - connection.lastTime > 500L) {
                    connection.listener.onClose();
                } else {
                    connection.listener.onOpen();
                }
            }
            if (ServerConnection.getSocket(connection) != null) {
                ServerConnection.disconnectFrom(connection);
            }
        }
    }

    /**
     * The payload is a length byte followed by that many key bytes, which replace any earlier key.
     * For received bytes 3,5,6 the chaining gives 3, 6, 0. A negative length makes the array
     * allocation throw, which the per-message catch handles, and encryption stays as it was.
     */
    private void handleControl(DataStream dataStream) throws IOException {
        byte keyLength = dataStream.input().readByte(); // first is key length
        connection.cipherKey = new byte[keyLength];

        for (int i = 0; i < keyLength; i++) {
            connection.cipherKey[i] = dataStream.input().readByte(); // then the key bytes
        }
        // each key byte is XORed with the one before it
        for (int i = 0; i < connection.cipherKey.length - 1; i++) {
            connection.cipherKey[i + 1] ^= connection.cipherKey[i];
        }

        connection.encrypted = true;
    }

}
