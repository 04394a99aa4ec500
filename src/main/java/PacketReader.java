/*
 * Reads records from the owner's input stream in a loop while the owner is connected and this
 * reader's session is current. Each record is a type byte then a size, either two bytes or, when
 * the type matches the first table entry, a second type byte and four size bytes. The body is read
 * into a buffer that grows by doubling, decoded when encryption is on, wrapped in a PacketBuffer
 * and either handled here as key setup or passed to the listener, all under the owner's lock. When
 * the loop ends it logs and, if still connected, starts a game session or reports failure, then
 * resets the owner.
 */
import java.io.IOException;

final class PacketReader implements Runnable
{
  private SocketClient owner;
  /**
   * Session number fixed at creation; every lock-protected step compares it with the owner's
   * sequence and stops on mismatch.
   */
  private final int session;
  // Never assigned; the comparisons against itself are always false.
  private static int guard;
  
  PacketReader(SocketClient socketClient, int sess)
  {
    this.owner = socketClient;
    this.session = sess;
  }
  
  @Override
  public final void run()
  {
    if (guard != guard) {
      int i = guard;
    }
    if (!this.owner.checkSequence(this.session)) {
      return;
    }
    try
    {
      // The loop ends when the owner disconnects, the session changes or a read throws; the outer
      // catch turns any exception into a normal exit to the shutdown code below.
      while ((this.owner.isConnected()) && 
        (this.owner.checkSequence(this.session)))
      {
        byte type = this.owner.input.readByte();
        if (this.owner.encrypted) {
          type = decodeByte(type);
        }
        int recSize;
        if (type == intTable[0])
        {
          type = this.owner.input.readByte();
          if (this.owner.encrypted) {
            type = decodeByte(type);
          }
          // These size bytes go through decodeByte whether or not encryption is on, unlike the
          // type bytes.
          byte sizeA = decodeByte(this.owner.input.readByte());
          byte sizeB = decodeByte(this.owner.input.readByte());
          byte sizeC = decodeByte(this.owner.input.readByte());
          byte sizeD = decodeByte(this.owner.input.readByte());
          // Each size byte is masked and shifted by table entries and the four are ORed into one
          // int.
          recSize = (sizeA & intTable[1]) << intTable[2] | (sizeB & intTable[1]) << intTable[3] | (sizeC & intTable[1]) << intTable[4] | sizeD & intTable[1];
        }
        else if (this.owner.encrypted)
        {
          byte highRaw = this.owner.input.readByte();
          byte lowRaw = this.owner.input.readByte();
          // Encrypted two-byte form: both bytes decoded, the first shifted by the same entry used
          // for the third long-form byte.
          recSize = (decodeByte(highRaw) & intTable[1]) << intTable[4] | decodeByte(lowRaw) & intTable[1];
        }
        else
        {
          // Plain form reads an unsigned big-endian 16-bit size, 0 to 65535.
          recSize = this.owner.input.readUnsignedShort();
        }
        // A negative combined size is treated as an I/O error, which ends the loop.
        if (recSize < 0) {
          throw new IOException();
        }
        // The first buffer is capped at 8192 bytes so a large declared size is not allocated up
        // front; a size of 20000 starts at 8192.
        byte[] data = new byte[Math.min(recSize, 8192)];
        int read = intTable[5];
        int pos = intTable[5];
        // Reading stops when pos reaches the declared size or read returns the table's stop value.
        while ((read != intTable[6]) && (pos < recSize))
        {
          if (pos == data.length)
          {
            // Doubles but never exceeds recSize, so a 20000-byte record grows 8192, 16384, 20000;
            // the long arithmetic keeps doubling from overflowing int.
            byte[] grown = new byte[(int)Math.min((long)recSize, (long)data.length * 2L)];
            System.arraycopy(data, 0, grown, 0, pos);
            data = grown;
          }
          read = this.owner.input.read(data, pos, data.length - pos);
          if (read > 0)
          {
            pos += read;
            synchronized (this.owner)
            {
              if (!this.owner.checkSequence(this.session)) {
                return;
              }
              // After each chunk the owner's byte counters are updated under the lock, and their
              // sum is stored as text in address.
              this.owner.retryCount += pos + intTable[7];
              int total = this.owner.retryCount + this.owner.bytesWritten;
              // The total is split by integer division and remainder using table entries into a
              // dotted two-part string.
              this.owner.address = (total / intTable[8] + "." + (total % intTable[8] / intTable[9]) + "");
            }
          }
        }
        // The record is decoded and dispatched under the owner's lock; decodeByte takes the same
        // monitor again, which Java allows for the holding thread.
        synchronized (this.owner)
        {
          if (!this.owner.checkSequence(this.session)) {
            return;
          }
          if (this.owner.encrypted) {
            for (int i = intTable[5]; i < data.length; i++) {
              data[i] = decodeByte(data[i]);
            }
          }
          PacketBuffer t = new PacketBuffer(type, data);
          try
          {
            // Records of the configuration type install a key; others go to the listener, and
            // exceptions from either are swallowed so one bad record does not stop the reader.
            if (t.type == intTable[10]) {
              handleConfig(t);
            } else {
              this.owner.listener.onPacket(t);
            }
          }
          catch (Exception e) {}
        }
      }
    }
    catch (Exception e) {}
    // A reader from a superseded session leaves without logging or touching the owner.
    if (!this.owner.checkSequence(this.session)) {
      return;
    }
    SessionLogger.logFiltered(logSummaryPrefix + this.owner.connected + logTimeSuffix + (System.currentTimeMillis() - this.owner.lastActivity) + "");
    if (this.owner.connected)
    {
      if (this.owner.listener != null) {
        // More than 500 ms since the last recorded activity starts a new game session with the
        // recording flag set from the table; otherwise the listener is told the connection failed.
        if (System.currentTimeMillis() - this.owner.lastActivity > 500L)
        {
          SessionLogger.logFiltered(logLongDelay);
          SessionLogger.recordingPaused = (intTable[11] != 0);
          SessionLogger.startGameSession();
        }
        else
        {
          SessionLogger.logFiltered(logReconnectSkip);
          this.owner.listener.onConnectionFailed();
        }
      }
      // Reset happens only while the owner still holds a socket.
      if (this.owner.socket != null)
      {
        SocketClient.resetFor(this.owner);
        return;
      }
    }
    else
    {
      SessionLogger.logFiltered(logNotConnected);
    }
  }
  
  // Decodes an obfuscated string; yields "" when the trailing checksum does not match.
  private static String decodeString(byte[] encoded)
  {
    if (guard != guard) {
      int i = guard;
    }
    int len = encoded.length - 2;
    byte[] decoded = new byte[len];
    byte[] key = {};
    for (int i = 0; i < len; i++) {
      decoded[i] = ((byte)(((encoded[i] & 0xff) ^ i * 13 & 0xff ^ key[(i * 7 + 3 & 0xf)] & 0xff) - (key[(i & 0xf)] & 0xff) & 0xff));
    }
    int crc = 0;
    for (int i = 0; i < len; i++) {
      crc = (crc * 31 + (decoded[i] & 0xff) & 0xffff);
    }
    int crcHi = (encoded[len] & 0xff) << 8;
    int crcLo = encoded[(len + 1)] & 0xff;
    if (crc != (crcHi | crcLo))
    {
      return "";
    }
    try
    {
      return new String(decoded, 0, len, "UTF-8");
    }
    catch (Exception e) {}
    return "";
  }
  
  /**
   * Runs one byte through SocketClient.readKeyedByte under the owner's lock, first throwing
   * IOException if the session has moved on, which ends the read loop.
   */
  private byte decodeByte(byte b)
    throws IOException
  {
    if (guard != guard) {
      int i = guard;
    }
    synchronized (this.owner)
    {
      if (!this.owner.checkSequence(this.session)) {
        throw new IOException(ioClosedMessage);
      }
      return SocketClient.readKeyedByte(this.owner, b);
    }
  }
  
  private static String logSummaryPrefix;
  private static String logTimeSuffix;
  private static String logLongDelay;
  private static String logReconnectSkip;
  private static String logNotConnected;
  private static String ioClosedMessage;
  private static String logConfigLength;
  private static String logConfigDone;
  private static String intTableSource;
  private static int[] intTable;
  
  private static void initStrings()
  {
    if (guard != guard) {
      int i = guard;
    }
    logSummaryPrefix = decodeString(new byte[] {});
    logTimeSuffix = decodeString(new byte[] {});
    logLongDelay = decodeString(new byte[] { -66, 12, -124, -72, 99, -89, -78, -77, 53, -29, -113, -5, 87, 94, -89, -119, 112, -75, -108, 0, 62, -125, 33, -105, -113, -51, -115, -92, 79, -19, 65, -6, 8, -36, -51, 10, -18, 124, 28, 112, -117, 86, 56, 29, 21, -53, -109, 23, -29, 12, -1, 109, 44, 124, -127, 50, -89, -82, 44, 24, 34, -119, 55 });
    logReconnectSkip = decodeString(new byte[] { -66, 12, -124, -72, 99, -89, -78, -77, 53, -29, -113, -5, 87, 94, -89, -119, 112, -75, -108, 0, 62, -125, 33, -64, -128, -52, -125, -69, -116, -32, 67, -37, 49, -101, -54, 113, 85, -54, -39, 114, -77, -113, -1, -56, -42, -56, 71, 114, -84, 89, 15, 25, -36, 45, 62, 62, 96, 47 });
    
    logNotConnected = decodeString(new byte[] {});
    ioClosedMessage = decodeString(new byte[] {});
    logConfigLength = decodeString(new byte[] { -66, 12, -124, -72, 99, -89, -78, -77, 53, -29, -113, 107, 118, 41, 122, -113, 69, -78, -100, 73, 121, -56, -38, -25, -116, -37, -72, 109, -122, -108, 84, -34, 0, -37, -63, 60, -88, -54, 102, 114, -114, -78, -28, -49, 46, -110, 117 });
    logConfigDone = decodeString(new byte[] {});
    intTableSource = decodeString(new byte[] {});
  }
  
  // Packs every four characters of the source string into one int.
  private static void initIntTable()
  {
    if (guard != guard) {
      int i = guard;
    }
    String src = intTableSource;
    int len = src.length() / 4;
    intTable = new int[len];
    for (int i = 0; i < len; i++) {
      intTable[i] = (src.charAt(i * 4) << 24 | src.charAt(i * 4 + 1) << 16 | src.charAt(i * 4 + 2) << 8 | src.charAt(i * 4 + 3));
    }
  }
  
  static
  {
    initStrings();
    initIntTable();
  }
  
  /**
   * Reads a length byte and that many key bytes into owner.keyBytes, chains them, then turns
   * encryption on; an IOException before the end leaves the encrypted flag unchanged.
   */
  private void handleConfig(PacketBuffer data)
  {
    if (guard != guard) {
      int i = guard;
    }
    try
    {
      byte len = data.getDataInput().readByte();
      SessionLogger.logFiltered(logConfigLength + len);
      this.owner.keyBytes = new byte[len];
      for (int i = intTable[5]; i < len; i++) {
        this.owner.keyBytes[i] = data.getDataInput().readByte();
      }
      // Each byte from a table-given offset onward is XORed with the byte that offset earlier, in
      // ascending order so results feed forward; with offset 1, bytes 1,2,4 become 1,3,7.
      for (int i = intTable[5]; i < this.owner.keyBytes.length - intTable[11]; i++) {
        this.owner.keyBytes[(i + intTable[11])] = ((byte)(this.owner.keyBytes[(i + intTable[11])] ^ this.owner.keyBytes[i]));
      }
      this.owner.encrypted = (intTable[11] != 0);
      SessionLogger.logFiltered(logConfigDone);
    }
    catch (IOException e) {}
  }
}
