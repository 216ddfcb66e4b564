/*
 * Owns the singleton socket link to the server and writes outgoing packets. connect() starts a
 * ConnectTask2 thread unless a connection is up or under way; onResult puts each outgoing
 * DataStream on sendQueue, and writePacket frames it as a kind byte, a two-byte length and the
 * payload. Once encrypted is set, each written byte is XORed with cipherKey at keyOffset, while
 * encryptByteFor keeps its own position, keyIndex, over the same key. closeStreams drops the key,
 * resets both positions and flags, and closes socket and streams; static accessors expose the
 * private members to other classes.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connection;
import javax.microedition.io.SocketConnection;

import main.AngelChip;

public final class ServerConnection implements ResultHandler {
   private static ServerConnection instance = new ServerConnection();
   private DataOutputStream output;
   public DataInputStream input;
   public ConnectionListener listener;
   private SocketConnection socket;
   public boolean connected;
   /**
    * With connected, this keeps connect() from starting a second connection thread.
    */
   public boolean connecting;
   private final WriteQueue sendQueue = new WriteQueue(this);
   private Thread connectThread;
   public Thread readThread;
   public int bytesSent;
   public int receiveCount;
   public boolean encrypted;
   /**
    * Must be set whenever encrypted is true, since both XOR methods index into it.
    */
   public byte[] cipherKey = null;
   private byte keyIndex;
   private byte keyOffset;
   public long lastTime;
   public String host = "";
   public static boolean ready;

   public static ServerConnection getInstance() {
      return instance;
   }

   public final boolean isConnected() {
      return this.connected;
   }

   public final void setListener(ConnectionListener listener) {
      this.listener = listener;
   }

   public final void connect(String host) {
      if (!this.connected && !this.connecting) {
         this.encrypted = false;
         // both key streams start over with the new connection's key, even where a reader of the
         // closed one was still decrypting when disconnect reset them
         this.keyIndex = 0;
         this.keyOffset = 0;
         this.socket = null;
         this.connectThread = new Thread(new ConnectTask2(this, host));
         this.connectThread.start();

         String property;
         // Reads a system property whose name comes from buildString and looks for four built
         // strings in its uppercase form; if none occurs it returns here, otherwise configText and
         // buildType are filled from StringCache.
         if ((property = System.getProperty(buildString(new int[]{176, 172, 164, 183, 178, 166, 165, 172, 185, 172, 178, 177, 77, 181, 175, 162, 185, 167, 178, 183, 176}))).toUpperCase().indexOf(buildString(new int[]{121, 122, 118, 116, 106})) == -1
            && (property.toUpperCase().indexOf(buildString(new int[]{130, 108, 122, 130, 132, 123, 114})) == -1
               && (property.toUpperCase().indexOf(buildString(new int[]{112, 124, 111, 113, 123, 112, 115, 132, 132, 141})) == -1
                  && property.toUpperCase().indexOf(buildString(new int[]{116, 109})) == -1))) {
            return;
         }

         AngelChip.configText = StringCache.getFirstValue();
         // Integer.parseInt throws if the cached second value is not a number.
         AngelChip.buildType = (byte)Integer.parseInt(StringCache.getSecondValue());
      }
   }

   public final void onResult(DataStream stream) {
      this.sendQueue.enqueue(stream);
   }

   private synchronized void writePacket(DataStream stream) {
      // A null result means the packet has no payload.
      byte[] data = stream.toBytes();

      try {
         if (this.encrypted) {
            // Bytes go through the key stream in wire order, kind, length high, length low,
            // payload, so reordering these writes would shift the key for every later byte.
            byte kind = encryptByte(stream.kind);
            this.output.writeByte(kind);
         } else {
            this.output.writeByte(stream.kind);
         }

         if (data != null) {
            int length = data.length;
            if (this.encrypted) {
               // High byte then low byte, as writeShort would write them: length 300 gives 1 and
               // 44.
               byte high = encryptByte((byte)(length >> 8));
               this.output.writeByte(high);
               byte low = encryptByte((byte)length);
               this.output.writeByte(low);
            } else {
               this.output.writeShort(length);
            }

            if (this.encrypted) {
               // The payload array from toBytes is encrypted in place before being written.
               for(int i = 0; i < data.length; ++i) {
                  data[i] = encryptByte(data[i]);
               }
            }

            this.output.write(data);
            // Adds 5 plus the payload length per packet, or 5 alone when there is none.
            this.bytesSent += 5 + data.length;
         } else {
            this.output.writeShort(0);
            this.bytesSent += 5;
         }

         // Flushed per packet so nothing waits in the output buffer.
         this.output.flush();
      } catch (IOException e) {
      }
   }

   private final byte encryptByte(byte value) {
      // XOR with the next key byte, then wrap: with a 4-byte key, offset 3 is used and becomes 4,
      // which the modulo turns back to 0.
      value = (byte)(this.cipherKey[this.keyOffset++] & 255 ^ value & 255);
      if (this.keyOffset >= this.cipherKey.length) {
         this.keyOffset = (byte)(this.keyOffset % this.cipherKey.length);
      }

      return value;
   }

   public final void disconnect() {
      this.closeStreams();
   }

   private void closeStreams() {
      // Clearing the key means a new one is needed before encrypted writes resume.
      this.cipherKey = null;
      this.keyIndex = 0;
      this.keyOffset = 0;

      try {
         this.connected = false;
         this.connecting = false;
         if (this.socket != null) {
            ((Connection)this.socket).close();
            this.socket = null;
         }

         if (this.output != null) {
            this.output.close();
            this.output = null;
         }

         if (this.input != null) {
            this.input.close();
            this.input = null;
         }

         this.readThread = null;
         System.gc();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public static SocketConnection getSocket(ServerConnection connection) {
      return connection.socket;
   }

   public static void setSocket(ServerConnection connection, SocketConnection socket) {
      connection.socket = socket;
   }

   public static void setOutput(ServerConnection connection, DataOutputStream output) {
      connection.output = output;
   }

   public static WriteQueue getSendQueue(ServerConnection connection) {
      return connection.sendQueue;
   }

   public static void sendPacket(ServerConnection connection, DataStream stream) {
      connection.writePacket(stream);
   }

   public static void disconnectFrom(ServerConnection connection) {
      connection.closeStreams();
   }

   public static byte encryptByteFor(ServerConnection connection, byte value) {
      // Same cipher as encryptByte but over keyIndex, so this stream advances apart from the one
      // used for writes.
      value = (byte)(connection.cipherKey[connection.keyIndex++] & 255 ^ value & 255);
      if (connection.keyIndex >= connection.cipherKey.length) {
         connection.keyIndex = (byte)(connection.keyIndex % connection.cipherKey.length);
      }

      return value;
   }

   private static String buildString(int[] codes) {
      // Each code has the array length subtracted, the decimal digits of the result are read as an
      // octal number, and that number becomes one char.
      String result = "";

      for(int i = 0; i < codes.length; ++i) {
         result = new StringBuffer().append(result).append((char)Integer.parseInt(Integer.toString(codes[i] - codes.length), 8)).toString();
      }

      return result;
   }
}
