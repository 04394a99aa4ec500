/*
 * Manages one shared socket connection and its framed, optionally keyed, packet traffic. connect
 * starts the open sequence on a new thread, and disconnect or resetConnection tear it down. A
 * sequence number that every reset advances lets threads tell via checkSequence whether the
 * connection they serve is still current. Outgoing packets go onto sendQueue; writePacket sends a
 * type byte, a two-byte length and the payload, and when encryption is on it XORs each byte with a
 * keystream from keyBytes. readKeyedByte applies the same keystream, with its own index, to
 * incoming bytes. sendQueue must be set through setListeners before enqueue or any reset runs.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.SocketConnection;

public final class SocketClient {

   boolean encrypted;
   public DataInputStream input;
   public ImageCodec listener;
   public int bytesWritten;
   public String address = "";
   /**
    * The read and write keystream positions are separate, so incoming and outgoing bytes each stay
    * in step with their own peer stream; both return to the start on reset.
    */
   private byte readKeyIndex;
   private byte writeKeyIndex;
   public boolean closing;
   public boolean connected;
   protected static SocketClient instance;
   public SocketConnection socket;
   /**
    * Advanced by nextSequence and by resetConnection, and compared by checkSequence; all three are
    * synchronized on this object.
    */
   private int sequence;
   public int retryCount;
   private boolean encryptionEnabledDefault = constants[0] != 0;
   private DataOutputStream output;
   private SyncVector sendQueue;
   long lastActivity;
   private final QueueSender queueHelper = new QueueSender(this);
   public Thread readThread;
   public Thread pingThread;
   public byte[] keyBytes = null;
   public Thread writeThread;
   public static byte gameId;
   public Thread connectThread;

   static {
      initStrings();
      initConstants();
      // The singleton is created after both init calls, because its field initializers read
      // constants.
      instance = new SocketClient();
   }

   synchronized int nextSequence() {
      if(opaqueFlag != 1) {
         int flag = opaqueFlag;
      }

      return this.sequence += constants[1];
   }

   /**
    * Returns the flag derived from constants[1] when value matches the current sequence, and from
    * constants[0] otherwise. resetConnection adds the same step as nextSequence, so a number
    * handed out by connect stops matching after a reset.
    */
   synchronized boolean checkSequence(int value) {
      if(opaqueFlag != 1) {
         int flag = opaqueFlag;
      }

      return this.sequence == value?constants[1] != 0:constants[0] != 0;
   }

   public final void disconnect() {
      if(opaqueFlag != 1) {
         int flag = opaqueFlag;
      }

      StringBuilder builder = new StringBuilder(logCloseStartPrefix);
      SessionLogger.logFiltered(builder.append(this.connected).append(logSeparatorB).append(this.closing).toString());

      // An error from the session shutdown is only logged, so resetConnection still runs and the
      // state is logged again afterwards.
      try {
         GameSession.instance.shutdown();
      } catch (Throwable e) {
         SessionLogger.logFiltered(logCloseErrorPrefix.concat(String.valueOf(e)));
      }

      this.resetConnection();
      builder = new StringBuilder(logCloseEndPrefix);
      SessionLogger.logFiltered(builder.append(this.connected).append(logSeparatorB).append(this.closing).toString());
   }

   static void setListeners(SocketClient client, SyncVector queue) {
      if(opaqueFlag != 1) {
         int flag = opaqueFlag;
      }

      client.sendQueue = queue;
   }

   static void resetFor(SocketClient client) {
      if(opaqueFlag != 1) {
         int flag = opaqueFlag;
      }

      client.resetConnection();
   }

   public static SocketClient getInstance() {
      if(opaqueFlag != 1) {
         int flag = opaqueFlag;
      }

      return instance;
   }

   private static void initConstants() {
      if (opaqueFlag != 1) {
         int flag = opaqueFlag;
      }

      int len = constantsSource.length();
      constants = new int[len / 4];

      for (int i = 0; i < len / 4; i++) {
         constants[i] = (constantsSource.charAt(i * 4) << 24) |
                 (constantsSource.charAt(i * 4 + 1) << 16) |
                 (constantsSource.charAt(i * 4 + 2) << 8) |
                 constantsSource.charAt(i * 4 + 3);
      }
   }

   private static void interruptThread(Thread thread) {
      if(opaqueFlag != 1) {
         int flag = opaqueFlag;
      }

      if(thread != null && thread.isAlive()) {
         try {
            thread.interrupt();
         } catch (Exception e) {
            ;
         }

      }
   }

   /**
    * Reading a byte advances readKeyIndex and wraps it by the key length. keyBytes must be
    * non-null, which holds only between key setup and the next reset.
    */
   static byte readKeyedByte(SocketClient client, byte value) {
      if(opaqueFlag != 1) {
         int flag = opaqueFlag;
      }

      byte index = client.readKeyIndex;
      client.readKeyIndex = (byte)(index + constants[1]);
      byte result = (byte)(client.keyBytes[index] & constants[5] ^ value & constants[5]);
      if(client.readKeyIndex >= client.keyBytes.length) {
         client.readKeyIndex %= client.keyBytes.length;
      }

      return result;
   }

   /**
    * The packet is added to the queue of queueHelper's owner, which is the object that was passed
    * this client.
    */
   public final synchronized void enqueue(PacketBuffer packet) {
      if(opaqueFlag != 1) {
         int flag = opaqueFlag;
      }

      this.queueHelper.owner.sendQueue.addElement(packet);
   }

   private byte encryptOutByte(byte value) {
      if(opaqueFlag != 1) {
         int flag = opaqueFlag;
      }

      byte index = this.writeKeyIndex;
      this.writeKeyIndex = (byte)(index + constants[1]);
      byte result = (byte)(this.keyBytes[index] & constants[5] ^ value & constants[5]);
      if(this.writeKeyIndex >= this.keyBytes.length) {
         this.writeKeyIndex %= this.keyBytes.length;
      }

      return result;
   }

   public final boolean isConnected() {
      if(opaqueFlag != 1) {
         int flag = opaqueFlag;
      }

      return this.connected;
   }

   static void setOutput(SocketClient client, DataOutputStream stream) {
      if(opaqueFlag != 1) {
         int flag = opaqueFlag;
      }

      client.output = stream;
   }

   /**
    * Synchronized so that packets from different threads neither interleave on the stream nor
    * advance writeKeyIndex out of order.
    */
   private synchronized void writePacket(PacketBuffer packet) {
      if(opaqueFlag != 1) {
         int flag = opaqueFlag;
      }

      byte[] payload = packet.toByteArray();

      try {
         // The keystream advances one position per byte in write order: type, length high byte,
         // length low byte, then the payload. Changing that order would put the receiver's
         // keystream out of step.
         if(this.encrypted) {
            byte typeByte = this.encryptOutByte(packet.type);
            this.output.writeByte(typeByte);
         } else {
            this.output.writeByte(packet.type);
         }

         (new StringBuffer(logWritePrefix)).append(packet.type);
         // A null payload still writes a length field, and bytesWritten counts the header
         // constant.
         if(payload == null) {
            this.output.writeShort(constants[0]);
            this.bytesWritten += constants[2];
         } else {
            int length = payload.length;
            // Packets of this one type send their length in the clear even when encryption is on,
            // and then use no keystream bytes for it.
            if(packet.type != constants[3] && this.encrypted) {
               byte highByte = this.encryptOutByte((byte)(length >> constants[4]));
               this.output.writeByte(highByte);
               byte lowByte = this.encryptOutByte((byte)length);
               this.output.writeByte(lowByte);
            } else {
               this.output.writeShort(length);
            }

            // The payload array is overwritten in place with the keyed bytes before it is written.
            if(this.encrypted) {
               for(int i = constants[0]; i < payload.length; ++i) {
                  payload[i] = this.encryptOutByte(payload[i]);
               }
            }

            this.output.write(payload);
            this.bytesWritten += constants[2] + payload.length;
         }

         this.output.flush();
      } catch (IOException e) {
         e.printStackTrace();
      }

   }

   static SyncVector getListenerQueue(SocketClient client) {
      if(opaqueFlag != 1) {
         int flag = opaqueFlag;
      }

      return client.sendQueue;
   }

   static void sendPacket(SocketClient client, PacketBuffer packet) {
      if(opaqueFlag != 1) {
         int flag = opaqueFlag;
      }

      client.writePacket(packet);
   }

   public final void setListener(ImageCodec codec) {
      if(opaqueFlag != 1) {
         int flag = opaqueFlag;
      }

      this.listener = codec;
   }

   public final void connect(String target) {
      if(opaqueFlag != 1) {
         int flag = opaqueFlag;
      }

      StringBuilder builder = new StringBuilder(logConnectPrefix);
      SessionLogger.logFiltered(builder.append(target).append(logSeparatorA).append(this.connected).append(logSeparatorB).append(this.closing).toString());
      // A new attempt starts only when the client is neither connected nor closing; otherwise only
      // the busy message is logged.
      if(!this.connected && !this.closing) {
         this.encrypted = constants[0] != 0;
         this.socket = null;
         int seq = this.nextSequence();
         // The opener gets the fresh sequence number so it can later tell, through checkSequence,
         // whether a reset has overtaken it. The thread is only stored here.
         this.connectThread = new Thread(new ConnectionOpener(this, target, seq));
         gameId = GameMidlet.state;
         ThreadLauncher.startMainThread();
         SessionLogger.logFiltered(logStartedMsg);
      } else {
         SessionLogger.logFiltered(logBusyMsg);
      }
   }

   /**
    * Each field is copied and nulled before it is closed or interrupted, so other threads see null
    * rather than a half-closed object. Close and interrupt errors are ignored so that every step
    * runs.
    */
   private synchronized void resetConnection() {
      if(opaqueFlag != 1) {
         int flag = opaqueFlag;
      }

      // Advancing the sequence first makes any running opener or worker thread fail checkSequence
      // before resources disappear under it.
      this.sequence += constants[1];
      SignalGate.wakeAll();
      this.keyBytes = null;
      this.readKeyIndex = (byte)constants[0];
      this.writeKeyIndex = (byte)constants[0];
      this.encrypted = constants[0] != 0;
      this.connected = constants[0] != 0;
      this.closing = constants[0] != 0;
      // Any packets still queued are discarded rather than sent on the next connection.
      this.sendQueue.removeAllElements();
      SocketConnection sockTmp = this.socket;
      this.socket = null;
      if(sockTmp != null) {
         try {
            sockTmp.close();
         } catch (Exception e) {
            ;
         }
      }

      DataOutputStream outTmp = this.output;
      this.output = null;
      if(outTmp != null) {
         try {
            outTmp.close();
         } catch (Exception e) {
            ;
         }
      }

      DataInputStream inTmp = this.input;
      this.input = null;
      if(inTmp != null) {
         try {
            inTmp.close();
         } catch (Exception e) {
            ;
         }
      }

      // Threads are interrupted in this order: ping, read, connect, write.
      Thread thrTmp = this.pingThread;
      this.pingThread = null;
      interruptThread(thrTmp);
      thrTmp = this.readThread;
      this.readThread = null;
      interruptThread(thrTmp);
      thrTmp = this.connectThread;
      this.connectThread = null;
      interruptThread(thrTmp);
      thrTmp = this.writeThread;
      this.writeThread = null;
      interruptThread(thrTmp);

      try {
         System.gc();
      } catch (Throwable e) {
         ;
      }

   }

   // Deobfuscation constants
    private static int[] constants;
    private static int opaqueFlag;


    private static String logConnectPrefix;
    private static String logSeparatorA;
    private static String logSeparatorB;
    private static String logStartedMsg;
    private static String logBusyMsg;
    private static String logWritePrefix;
    private static String logCloseStartPrefix;
    private static String logCloseErrorPrefix;
    private static String logCloseEndPrefix;
    private static String constantsSource;
    

        private static void initStrings() {
        if (opaqueFlag != 1) {
            int flag = opaqueFlag;
        }

        byte[] data_1 = new byte[] {};
        logConnectPrefix = decodeString(data_1);
        byte[] data_2 = new byte[] {};
        logSeparatorA = decodeString(data_2);
        byte[] data_3 = new byte[] {};
        logSeparatorB = decodeString(data_3);
        byte[] data_4 = new byte[] {};
        logStartedMsg = decodeString(data_4);
        byte[] data_5 = new byte[] {};
        logBusyMsg = decodeString(data_5);
        byte[] data_6 = new byte[] {};
        logWritePrefix = decodeString(data_6);
        byte[] data_7 = new byte[] {};
        logCloseStartPrefix = decodeString(data_7);
        byte[] data_8 = new byte[] {};
        logCloseErrorPrefix = decodeString(data_8);
        byte[] data_9 = new byte[] {};
        logCloseEndPrefix = decodeString(data_9);
        byte[] data_10 = new byte[] {};
        // constantsSource feeds initConstants, so this call must come before initConstants.
        constantsSource = decodeString(data_10);
    }

    // The last two bytes of the data hold a checksum; a mismatch yields ""
    private static String decodeString(byte[] data) {
        int opaqueFlag = 0;
        if (SocketClient.opaqueFlag != opaqueFlag) {
            opaqueFlag = SocketClient.opaqueFlag;
        }

        // The last two bytes are excluded from decoding and hold the checksum compared below.
        int dataLen = data.length - 2;
        byte[] decoded = new byte[dataLen];
        byte[] key = {};

        // Uses the same per-byte scheme as Effect3: XOR with a position value and one key byte,
        // then subtract a second key byte, all mod 256.
        for (int i = 0; i < dataLen; i++) {
            int encChar = data[i] & 255;
            int offset = (i * 13 + 0) & 255;
            int keyIdx1 = (i * 7 + 3) & 15;
            int keyVal1 = key[keyIdx1] & 255;
            int encVal = encChar ^ offset ^ keyVal1;
            int keyIdx2 = i & 15;
            int keyVal2 = key[keyIdx2] & 255;
            int decChar = (encVal - keyVal2) & 255;
            decoded[i] = (byte)decChar;
        }

        int checksum = 0;
        int expectedIdx = dataLen;

        for (int i = 0; i < dataLen; i++) {
            checksum = (checksum * 31 + (decoded[i] & 255)) & 65535;
        }

        // The stored value is big-endian, and any mismatch returns an empty string instead of the
        // decoded text.
        int storedChecksum = ((data[expectedIdx] & 255) << 8) | (data[expectedIdx + 1] & 255);
        if (checksum != storedChecksum) {
            return "";
        }

        try {
            return new String(decoded, 0, dataLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }



}
