/*
 * Runs on its own thread to open a socket to the owner's URL and, on success, hand the connection,
 * its data streams and three newly started worker threads to the SocketClient. Each stage is gated
 * by owner.checkSequence(session), checked again inside synchronized(owner), so an opener whose
 * session has been superseded stops without changing the owner's state. The static initializer
 * fills log strings and an int table that run() reads for flag values and the first packet's type.
 * On any exception the unfinished connection is closed; after a short pause the owner is
 * disconnected and its listener told the attempt failed.
 */
import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

final class ConnectionOpener implements Runnable
{
  /**
   * The SocketClient whose fields this opener fills in; it is also the lock held for every update
   * to them.
   */
  private SocketClient owner;
  private final String url;
  /**
   * Session number captured at creation and compared with the owner's current sequence before each
   * stage, so a stale opener quits.
   */
  private final int session;
  // Never assigned; the comparisons against itself are always false.
  private static int guard;
  
  ConnectionOpener(SocketClient paramSocketClient, String paramString, int paramInt)
  {
    this.owner = paramSocketClient;
    this.url = paramString;
    this.session = paramInt;
  }
  
  // Decodes an obfuscated string; yields "" when the trailing checksum does not match.
  private static String decodeString(byte[] encoded)
  {
    if (guard != guard) {
      int i = guard;
    }
    // The last two bytes carry a 16-bit checksum, so the payload is two bytes shorter than the
    // input.
    int len = encoded.length - 2;
    byte[] decoded = new byte[len];
    byte[] key = {};
    for (int i = 0; i < len; i++) {
      decoded[i] = ((byte)(((encoded[i] & 0xff) ^ i * 13 & 0xff ^ key[(i * 7 + 3 & 0xf)] & 0xff) - (key[(i & 0xf)] & 0xff) & 0xff));
    }
    int crc = 0;
    for (int i = 0; i < len; i++) {
      // Rolling hash kept to 16 bits: each byte is added to 31 times the previous value, e.g.
      // bytes 1 then 2 give 1, then 31*1+2 = 33.
      crc = (crc * 31 + (decoded[i] & 0xff) & 0xffff);
    }
    // The trailer is read big-endian and must equal the rolling hash, or the result is the empty
    // string.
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
   * Exceptions from close are swallowed so cleanup inside a failure path cannot throw again; a
   * null connection is skipped.
   */
  private static void closeQuietly(SocketConnection paramSocketConnection)
  {
    if (guard != guard) {
      int i = guard;
    }
    try
    {
      if (paramSocketConnection != null) {
        paramSocketConnection.close();
      }
    }
    catch (Exception localException) {}
  }
  
  private static String logConnectPrefix;
  private static String logConnected;
  private static String logStatePrefix;
  private static String logStateSeparator;
  private static String logErrorPrefix;
  private static String intTableSource;
  private static int[] intTable;
  
  private static void initStrings()
  {
    if (guard != guard) {
      int i = guard;
    }
    logConnectPrefix = decodeString(new byte[] {});
    logConnected = decodeString(new byte[] {});
    logStatePrefix = decodeString(new byte[] {});
    logStateSeparator = decodeString(new byte[] { -76, -32, 0, -124, -42 });
    logErrorPrefix = decodeString(new byte[] {});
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
  
  /**
   * Strings must be filled first, because the int table is packed from one of them.
   */
  static
  {
    initStrings();
    initIntTable();
  }
  
  @Override
  public final void run()
  {
    if (guard != guard) {
      int i = guard;
    }
    // Checked once without the lock so a superseded opener returns before logging.
    if (!this.owner.checkSequence(this.session)) {
      return;
    }
    SessionLogger.logFiltered(new StringBuilder(logConnectPrefix).append(this.url).toString());
    SocketConnection connection;
    synchronized (this.owner)
    {
      // Rechecked under the lock because another thread may have advanced the sequence since the
      // first check.
      if (!this.owner.checkSequence(this.session)) {
        return;
      }
      (this.owner.pingThread = new Thread(new InterruptWatchdog(this.owner, this.session))).start();
      this.owner.closing = (intTable[0] != 0);
      this.owner.connected = (intTable[0] != 0);
      // Starts as null so the catch block can pass it to closeQuietly even when Connector.open
      // itself throws.
      connection = null;
    }
    try
    {
      // The blocking open runs outside the lock, so other threads can use the owner while it
      // waits.
      connection = (SocketConnection)Connector.open(this.url);
      SessionLogger.logFiltered(logConnected);
      synchronized (this.owner)
      {
        // If the session moved on during the open, the new socket is closed instead of installed.
        if (!this.owner.checkSequence(this.session))
        {
          closeQuietly(connection);
          return;
        }
        this.owner.socket = connection;
        // Cleared once the owner holds the socket, so a later exception in this block does not
        // close it through the catch path.
        connection = null;
        SocketClient.setOutput(this.owner, this.owner.socket.openDataOutputStream());
        this.owner.input = this.owner.socket.openDataInputStream();
        (this.owner.readThread = new Thread(new QueueSender(this.owner, this.session))).start();
        // The PacketReader is stored as writeThread; it and the QueueSender share this session
        // number and stop when it changes.
        this.owner.writeThread = new Thread(new PacketReader(this.owner, this.session));
        this.owner.writeThread.start();
        // Activity time is stamped before the first packet; PacketReader compares against it when
        // the link drops.
        this.owner.lastActivity = System.currentTimeMillis();
        SocketClient.sendPacket(this.owner, new PacketBuffer((byte)intTable[1]));
        this.owner.closing = (intTable[2] != 0);
      }
      // Logged outside the lock, so the values may already reflect another thread's change.
      SessionLogger.logFiltered(new StringBuilder(logStatePrefix).append(this.owner.connected).append(logStateSeparator).append(this.owner.closing).toString());
      ImageCodec listener = this.owner.listener;
      return;
    }
    catch (Exception e)
    {
      closeQuietly(connection);
      // A failure in a superseded session is dropped silently; only the current session reports
      // it.
      if (!this.owner.checkSequence(this.session)) {
        return;
      }
      SessionLogger.logFiltered(logErrorPrefix.concat(String.valueOf(e)));
      try
      {
        // Waits half a second, ignoring interruption, before tearing down and notifying.
        Thread.sleep(500L);
      }
      catch (InterruptedException e1) {}
      this.owner.disconnect();
      // The listener may be null, so it is checked before the failure callback.
      if (this.owner.listener != null) {
        this.owner.listener.onConnectionFailed();
      }
      return;
    }
  }
}
