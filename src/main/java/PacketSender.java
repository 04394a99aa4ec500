/*
 * Builds and queues the client's outgoing network packets: each public sender creates a
 * PacketBuffer whose code comes from the shared constants table, writes its arguments in a fixed
 * order through the buffer's data output, hands the buffer to the SocketClient queue, and closes
 * its streams. A packet is opened in one of two ways: by constructing a PacketBuffer with a single
 * code, or through openPacket, openPacketTwo or openPacketThree, which pass constants[0], [1] or
 * [2] together with a sub-code to PacketFactory. The static initializer must run initStrings
 * before initConstants, because the int table is unpacked from text that initStrings decodes, and
 * both must finish before any sender indexes constants. Callers reach the shared object through
 * getInstance. Most senders swallow write and queue failures, so a failed send returns normally
 * with nothing queued. Some senders also close the menu, write a log line or update game state
 * around the send.
 */
import java.io.IOException;

public final class PacketSender
{
    /**
     * Shared object returned by getInstance; it stays null until the first call creates it.
     */
    private static PacketSender instance;
    /**
     * Captured once per object from SocketClient.getInstance() when the object is built; every
     * sender hands its finished buffer to this connection's enqueue.
     */
    private SocketClient connection = SocketClient.getInstance();
    /**
     * Coordinates last written by sendMove. They are set only after the pair has been written to a
     * buffer, so a failed write leaves the previous values in place.
     */
    private int lastX;
    private int lastY;
    /**
     * Decoded by initStrings; openPacket, openPacketTwo and openPacketThree each reference one of
     * these three values when they open a packet.
     */
    private static String packetLogB;
    private static String packetLogA;
    private static String packetLogC;
    /**
     * Start of the log line that sendChatText writes before it sends the chat text.
     */
    private static String chatLogPrefix;
    /**
     * Written by sendLoginInfo in place of the system property when System.getProperty returns
     * null.
     */
    private static String defaultValue;
    /**
     * Property name that sendLoginInfo looks up with System.getProperty.
     */
    private static String propertyKey;
    /**
     * Text placed before the user name in the log line built by sendLogin; logMiddle follows the
     * name and precedes the masked password.
     */
    private static String logPrefix;
    private static String logMiddle;
    /**
     * First piece of the status text from buildInfo; logSeparator and logSuffix sit between the
     * three connection values that follow it.
     */
    private static String infoPrefix;
    /**
     * Key passed to RMS.loadString in sendLogin; the loaded value is written as the sixth string
     * of the login packet.
     */
    private static String encodedKey;
    private static String logSeparator;
    private static String logSuffix;
    /**
     * Returned by buildInfo instead of the status text when building that text throws.
     */
    private static String fallbackInfo;
    /**
     * Logged by sendChatText when the text is null or empty; the chat packet is still sent
     * afterwards.
     */
    private static String errorMessage;
    /**
     * Decoded text from which initConstants unpacks the constants table, four characters per int.
     */
    private static String encodedTable;

    /**
     * Int table filled by initConstants. Each sender reads its packet codes, leading bytes,
     * filters and comparison values from it by index, and one entry can serve several roles:
     * constants[10] is the packet code in sendMove, the loop step in sendOrders and the lower
     * bound in sendByteInt. Every index used, up to OP_BUY_ITEM at 172, must be below
     * constants.length.
     */
    private static int[] constants;

    // Indices into the constants table of the request types added in this build (the values are in the hidden table, as for every sender).
    private static final int OP_CONFIRM_REQUEST = 139;
    private static final int OP_DECLINE_REQUEST = 140;
    private static final int OP_SELECT_OPTION = 141;
    private static final int OP_SEND_SELECTION = 142;
    private static final int OP_SEND_LEAVE = 143;
    private static final int OP_INVITE_ACTOR = 144;
    private static final int OP_SEND_ITEMS = 145;
    private static final int OP_RETURN_ITEMS = 146;
    private static final int OP_SEND_TEXT_REQUEST = 147;
    private static final int OP_SEND_NAMED_ENTRY = 148;
    private static final int OP_RENAME_ENTRY = 149;
    private static final int OP_REMOVE_ENTRY = 150;
    private static final int OP_SEND_MESSAGE = 151;
    private static final int OP_USE_SKILL = 152;
    private static final int OP_ASSIGN_SLOT = 153;
    private static final int OP_SEARCH_NAME = 154;
    private static final int OP_TRANSFER_AMOUNT = 155;
    private static final int OP_DEPOSIT_AMOUNT = 156;
    private static final int OP_DROP_ITEM = 157;
    private static final int OP_LOOKUP_ID = 158;
    private static final int OP_ADD_FRIEND = 159;
    private static final int OP_REMOVE_FRIEND = 160;
    private static final int OP_REQUEST_LIST = 161;
    private static final int OP_SEND_NAME = 162;
    private static final int OP_ENTER_CODE = 163;
    private static final int OP_CONFIRM_CODE = 164;
    private static final int OP_SEND_LEVEL_SELECTION = 165;
    private static final int OP_SEND_INTERACT = 166;
    private static final int OP_PICK_ITEM = 167;
    private static final int OP_UNEQUIP = 168;
    private static final int OP_REQUEST_CHARACTER = 169;
    private static final int OP_SUBMIT_ITEM = 170;
    private static final int OP_CONFIRM_PANEL = 171;
    private static final int OP_BUY_ITEM = 172;
    private static int unusedFlag;

    /**
     * Logs the outgoing chat line together with the connection status from buildInfo. It then
     * queues a packet whose code is constants[1] and whose payload is the leading byte
     * constants[11] followed by the text. sendStringTwoInts uses the same code with a different
     * leading byte, so that first payload byte is what separates the two packets.
     */
    public final void sendChatText(final String text)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        // Logging runs before any check, so empty text is logged too. StringBuilder.append turns a
        // null text into the four letters null rather than failing.
        SessionLogger.logFiltered(new StringBuilder(chatLogPrefix).append(text).append("\" ").append(buildInfo()).toString());

        // The empty-text check only adds the errorMessage log entry. It does not return, so the
        // packet below is still built and queued.
        if (text == null || text.length() == 0)
            SessionLogger.logFiltered(errorMessage);
        // Built outside the try, so a failure in the PacketBuffer constructor propagates to the
        // caller instead of being swallowed.
        PacketBuffer playerPacketBuffer = new PacketBuffer((byte) constants[1]);

        try
        {
            // writeByte keeps only the low 8 bits of the int, so the leading constant goes out as
            // one byte whatever its size.
            playerPacketBuffer.getDataOutput().writeByte(constants[11]);
            // writeUTF emits a two-byte length and then the modified UTF-8 bytes, so "hi" becomes
            // 00 02 68 69. A null text throws here, and the catch below ignores it.
            playerPacketBuffer.getDataOutput().writeUTF(text);
        }
        catch (Exception localException)
        {
        }
        // Enqueued outside the try, so the packet is queued even when a write above failed. It
        // then carries only the bytes written before the failure.
        connection.enqueue(playerPacketBuffer);
    }

    /**
     * Queues a packet with code constants[16] and one payload byte. writeByte keeps the low 8 bits
     * of n, so 300 is sent as 44 and -1 as 255. A write or queue failure is swallowed, and nothing
     * is reported to the caller.
     */
    public final void sendByte(final int n)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[16]);
            localPacketBuffer.getDataOutput().writeByte(n);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            // The finally block closes the buffer's streams whether the packet was queued or an
            // exception skipped the enqueue.
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Queues constants[61] followed by text in writeUTF form. A string whose encoded form exceeds
     * 65535 bytes makes writeUTF throw, and the catch drops the packet without telling the caller.
     */
    public final void sendStringK(final String text)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[61]);
            localPacketBuffer.getDataOutput().writeUTF(text);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Closes the open menu, then queues constants[38]. The payload is the flag b as one byte (1 or
     * 0), the count field of unitContainer, and the count field of each non-null entry of
     * unitContainers in array order.
     */
    public final void sendUnitIds(final Item2 unitContainer, final Item2[] unitContainers, final boolean b)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        // Runs before the packet is built, so the menu closes even when building or queueing fails
        // afterwards.
        GameScreen3.instance.closeMenu();
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[38]);
            localPacketBuffer.getDataOutput().writeBoolean(b);
            // A null unitContainer throws here; the exception is caught and no packet is queued.
            localPacketBuffer.getDataOutput().writeByte(unitContainer.count);
            // No element count is written: the number of trailing bytes equals the number of
            // non-null slots, so {a, null, b} yields a.count then b.count. Only the low 8 bits of
            // each count are kept.
            for (int i = constants[4]; i < unitContainers.length; i++)
                if (unitContainers[i] != null)
                    localPacketBuffer.getDataOutput().writeByte(unitContainers[i].count);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Opens through openPacketTwo with sub-code constants[97]. value goes first as a four-byte
     * big-endian int and text second, the reverse of the parameter order.
     */
    public final void sendStringInt(final String text, final int value)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer playerPacketBuffer = null;
        try
        {
            playerPacketBuffer = openPacketTwo((byte) constants[97]);
            playerPacketBuffer.getDataOutput().writeInt(value);
            playerPacketBuffer.getDataOutput().writeUTF(text);
            this.connection.enqueue(playerPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            playerPacketBuffer.closeStreams();
        }
    }

    /**
     * Opens through openPacketThree with sub-code constants[15] and writes n as one byte, then n2
     * as a two-byte short. writeShort keeps the low 16 bits, so 70000 goes out as 4464. sendByteM
     * reuses index 15 through openPacketTwo with a byte only.
     */
    public final void sendByteShort(final int n, final int n2)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer playerPacketBuffer = null;
        try
        {
            playerPacketBuffer = openPacketThree((byte) constants[15]);
            playerPacketBuffer.getDataOutput().writeByte(n);
            playerPacketBuffer.getDataOutput().writeShort(n2);
            this.connection.enqueue(playerPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            playerPacketBuffer.closeStreams();
        }
    }

    /**
     * Asks PacketFactory for a packet built from the leading code constants[0] and the caller's
     * sub-code b. sendLogin, sendLoginInfo and sendStringJ open their packets here. openPacketTwo
     * and openPacketThree differ only in using constants[1] and constants[2] and in which log text
     * they reference.
     */
    private static PacketBuffer openPacket(final byte b)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = PacketFactory.createPacket((byte) constants[0], b);
        packetLogB.concat(String.valueOf(b));
        return localPacketBuffer;
    }

    /**
     * openPacketThree packet with sub-code constants[76] and n as one byte. sendStringO uses the
     * same sub-code index through openPacketTwo, so the two packets differ in their leading code.
     */
    public final void sendByteC(final int n)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = openPacketThree((byte) constants[76]);
            localPacketBuffer.getDataOutput().writeByte(n);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Queues constants[43] with n as a four-byte int, high byte first, so 258 is sent as 00 00 01
     * 02. The private sendInt(op, value) is a separate method that takes a table index for the
     * code.
     */
    public final void sendInt(final int n)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[43]);
            localPacketBuffer.getDataOutput().writeInt(n);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Queues a packet made only of the code constants[46]. There is no payload, so the code alone
     * carries the request.
     */
    public final void sendEmpty()
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[46]);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Sends Game.currentMode, read at call time, as a single byte in an openPacketTwo packet with
     * sub-code constants[106]. sendIntF uses the same index through openPacketThree with an int
     * payload.
     */
    public final void sendMarker()
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = openPacketTwo((byte) constants[106]);
            localPacketBuffer.getDataOutput().writeByte(Game.currentMode);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * openPacketTwo packet with sub-code constants[62] carrying text in writeUTF form; a null text
     * throws, is caught, and nothing is queued.
     */
    public final void sendStringB(final String text)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = openPacketTwo((byte) constants[62]);
            localPacketBuffer.getDataOutput().writeUTF(text);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Queues constants[31] with n as a two-byte short, then text. sendShortStringByte uses the
     * same code and layout plus one trailing byte, so only that byte differs between the two.
     */
    public final void sendShortString(final short n, final String text)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[31]);
            localPacketBuffer.getDataOutput().writeShort(n);
            localPacketBuffer.getDataOutput().writeUTF(text);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * openPacketThree packet with sub-code constants[77] and n as its one payload byte.
     */
    public final void sendByteD(final int n)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = openPacketThree((byte) constants[77]);
            localPacketBuffer.getDataOutput().writeByte(n);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Code constants[59] with no payload.
     */
    public final void sendEmptyB()
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[59]);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Code constants[41] with n as a four-byte int, high byte first.
     */
    public final void sendIntB(final int n)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[41]);
            localPacketBuffer.getDataOutput().writeInt(n);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * openPacketTwo packet with sub-code constants[111] and n as a four-byte int.
     */
    public final void sendIntC(final int n)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = openPacketTwo((byte) constants[111]);
            localPacketBuffer.getDataOutput().writeInt(n);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * openPacketThree packet with sub-code constants[82] and no payload. sendByteIntB uses index
     * 82 through openPacketTwo with a byte and an int.
     */
    public final void sendEmptyC()
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = openPacketThree((byte) constants[82]);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Code constants[17] with the low 8 bits of n as its only payload byte.
     */
    public final void sendByteE(final int n)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[17]);
            localPacketBuffer.getDataOutput().writeByte(n);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Public entry for movement. It returns exactly what sendMove returns, including on the path
     * where no packet is sent.
     */
    public final boolean requestMove(final int n, final int n2)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        return sendMove(n, n2);
    }

    /**
     * Sends the coordinate pair x, y under code constants[10] unless Actor.hasSpecialUnit()
     * reports true. It returns constants[10] != 0 once the packet is queued and logged, and
     * constants[4] != 0 when the send was skipped or an exception occurred. Callers can therefore
     * tell the outcomes apart only when exactly one of those two table entries is zero.
     */
    private boolean sendMove(final int x, final int y)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        // Early return: no packet is built, and lastX and lastY keep their earlier values.
        if (Actor.hasSpecialUnit())
            return constants[4] != 0;
        try
        {
            PacketBuffer localPacketBuffer = new PacketBuffer((byte) constants[10]);
            // StreamWriter2.writePair encodes both coordinates into the buffer. If it throws, the
            // catch below returns the skipped result and the coordinates are not recorded.
            StreamWriter2.writePair(localPacketBuffer.getDataOutput(), x, y);
            // Recorded only after writePair succeeded and before the packet is queued, so these
            // fields hold the last pair actually written.
            this.lastX = x;
            this.lastY = y;
            this.connection.enqueue(localPacketBuffer);
            // Closing happens only on this success path; there is no finally block in this method.
            localPacketBuffer.closeStreams();
            // SessionLogger.appendSample runs after the packet is queued. If it throws, the method
            // reports the skipped result even though the packet is already on the queue.
            SessionLogger.appendSample(x, y);
            return constants[10] != 0;
        } catch (Exception ignored) {
        }
        return constants[4] != 0;
    }

    /**
     * openPacketTwo packet with sub-code constants[96] and text in writeUTF form; sendByteL shares
     * the index through openPacketThree.
     */
    public final void sendStringC(final String text)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = openPacketTwo((byte) constants[96]);
            localPacketBuffer.getDataOutput().writeUTF(text);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Same code constants[31] as sendShortString: the short n, then text, then b as one trailing
     * byte.
     */
    public final void sendShortStringByte(final short n, final String text, final byte b)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[31]);
            localPacketBuffer.getDataOutput().writeShort(n);
            localPacketBuffer.getDataOutput().writeUTF(text);
            // The byte is written last, after the string's length-prefixed bytes, so it is the
            // final byte of the payload.
            localPacketBuffer.getDataOutput().writeByte(b);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Code constants[42] with n as four bytes, high byte first.
     */
    public final void sendIntD(final int n)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[42]);
            localPacketBuffer.getDataOutput().writeInt(n);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * openPacketTwo packet with sub-code constants[102] and no payload.
     */
    public final void sendEmptyD()
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = openPacketTwo((byte) constants[102]);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * openPacketTwo packet with sub-code constants[108]: text first, then the low 8 bits of n.
     * sendStringAndByte writes the same layout under the direct code constants[88].
     */
    public final void sendStringByte(final String text, final int n)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = openPacketTwo((byte) constants[108]);
            localPacketBuffer.getDataOutput().writeUTF(text);
            localPacketBuffer.getDataOutput().writeByte(n);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * openPacketThree packet with sub-code constants[35] and n as a four-byte int. sendIntAC sends
     * the same payload with index 35 through openPacketTwo.
     */
    public final void sendIntE(final int n)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = openPacketThree((byte) constants[35]);
            localPacketBuffer.getDataOutput().writeInt(n);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Code constants[47] with no payload.
     */
    public final void sendEmptyE()
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[47]);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * openPacketThree packet with sub-code constants[106] and n as a four-byte int; sendMarker
     * uses the same index through openPacketTwo.
     */
    public final void sendIntF(final int n)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = openPacketThree((byte) constants[106]);
            localPacketBuffer.getDataOutput().writeInt(n);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Code constants[91] with two writeUTF strings in parameter order. Each string has its own
     * two-byte length, so "a" and "bc" give 00 01 61 00 02 62 63.
     */
    public final void sendTwoStrings(final String text, final String text2)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[91]);
            localPacketBuffer.getDataOutput().writeUTF(text);
            localPacketBuffer.getDataOutput().writeUTF(text2);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * openPacketTwo packet with sub-code constants[107] and text in writeUTF form.
     */
    public final void sendStringD(final String text)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = openPacketTwo((byte) constants[107]);
            localPacketBuffer.getDataOutput().writeUTF(text);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Closes the menu, then queues constants[134] with the mode byte b and a payload chosen by b.
     * Mode 0 sends both container counts and the list. b equal to constants[10] sends the second
     * count and the list. b equal to constants[51] or constants[135] sends only the second count.
     * Any other b sends nothing beyond the mode byte.
     */
    public final void sendOrders(final byte b, final Item2 unitContainer, final Item2 unitContainer2, final Item2[] unitContainers)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        // The menu closes before the packet is built, so it closes even if the send fails.
        GameScreen3.instance.closeMenu();
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[134]);
            localPacketBuffer.getDataOutput().writeByte(b);
            // Mode 0 is checked before the table comparisons, so it wins even if constants[10],
            // constants[51] or constants[135] is also zero.
            if (b == 0)
            {
                localPacketBuffer.getDataOutput().writeByte(unitContainer.count);
                localPacketBuffer.getDataOutput().writeByte(unitContainer2.count);
                // The index is a byte that starts at constants[4] and advances by constants[10].
                // Null slots are skipped, and no slot count is written.
                for (byte b2 = (byte) constants[4]; b2 < unitContainers.length; b2 += constants[10])
                    if (unitContainers[b2] != null)
                        localPacketBuffer.getDataOutput().writeByte(unitContainers[b2].count);
            }
            else
            {
                // The first container is not read on this path. A null unitContainer2 throws,
                // which drops the packet.
                if (b == constants[10])
                {
                    localPacketBuffer.getDataOutput().writeByte(unitContainer2.count);
                    for (byte b3 = (byte) constants[4]; b3 < unitContainers.length; b3 += constants[10])
                        if (unitContainers[b3] != null)
                            localPacketBuffer.getDataOutput().writeByte(unitContainers[b3].count);
                }
                else
                {
                    // For these two modes only the second container's count follows the mode byte;
                    // the list is not read.
                    if ((b == constants[51]) || (b == constants[135]))
                        localPacketBuffer.getDataOutput().writeByte(unitContainer2.count);
                }
            }
            // Any b that matches none of the branches reaches here with the mode byte alone.
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * openPacketTwo packet with sub-code constants[7] and no payload. sendStringJ also uses index
     * 7 but opens through openPacket.
     */
    public final void sendEmptyF()
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = openPacketTwo((byte) constants[7]);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * openPacketThree packet with sub-code constants[103] and n as a four-byte int.
     */
    public final void sendIntG(final int n)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = openPacketThree((byte) constants[103]);
            localPacketBuffer.getDataOutput().writeInt(n);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Code constants[130]. Although n is a short, writeByte sends only its low 8 bits, so 300
     * arrives as 44 and -2 as 254.
     */
    public final void sendShort(final short n)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[130]);
            localPacketBuffer.getDataOutput().writeByte(n);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Code constants[68] with text in writeUTF form.
     */
    public final void sendStringE(final String text)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[68]);
            localPacketBuffer.getDataOutput().writeUTF(text);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * openPacketTwo packet with sub-code constants[101] and no payload.
     */
    public final void sendEmptyG()
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = openPacketTwo((byte) constants[101]);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Closes the menu and queues constants[37] with one byte per non-null entry of array, taken
     * from its count field in array order. There is no count prefix, so an all-null or empty array
     * yields the bare code. sendUnitsB and sendUnitsE use this layout under codes constants[136]
     * and constants[39].
     */
    public final void sendUnits(final Item2[] array)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        GameScreen3.instance.closeMenu();
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[37]);
            for (int i = constants[4]; i < array.length; i++)
                if (array[i] != null)
                    localPacketBuffer.getDataOutput().writeByte(array[i].count);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Code constants[9] with n and then n2 as single bytes. The buffer is created outside the try,
     * so a constructor failure reaches the caller. The streams are closed only when both writes
     * and the enqueue succeed; on an exception the method returns without closing them.
     */
    public final void sendTwoBytes(final int n, final int n2)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer playerPacketBuffer = new PacketBuffer((byte) constants[9]);
        try
        {
            playerPacketBuffer.getDataOutput().writeByte(n);
            playerPacketBuffer.getDataOutput().writeByte(n2);
            this.connection.enqueue(playerPacketBuffer);
            playerPacketBuffer.closeStreams();
        }
        catch (Exception localException)
        {
            return;
        }
    }

    /**
     * openPacketThree packet with sub-code constants[33] and no payload.
     */
    public final void sendEmptyH()
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = openPacketThree((byte) constants[33]);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * openPacketTwo packet with sub-code constants[79] and n, n2 and n3 as single bytes.
     * sendThreeBytesB sends the same layout under the direct code constants[60].
     */
    public final void sendThreeBytes(final int n, final int n2, final int n3)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = openPacketTwo((byte) constants[79]);
            localPacketBuffer.getDataOutput().writeByte(n);
            localPacketBuffer.getDataOutput().writeByte(n2);
            localPacketBuffer.getDataOutput().writeByte(n3);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Code constants[27] with n and then n2 as single bytes; sendByteTwo uses the same layout
     * under constants[13].
     */
    public final void sendByteAndByte(final int n, final int n2)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[27]);
            localPacketBuffer.getDataOutput().writeByte(n);
            localPacketBuffer.getDataOutput().writeByte(n2);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * openPacketThree packet with sub-code constants[32] and n as one byte; sendIntAA shares index
     * 32 through openPacketTwo with an int.
     */
    public final void sendByteF(final int n)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = openPacketThree((byte) constants[32]);
            localPacketBuffer.getDataOutput().writeByte(n);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Code constants[138] with a payload of the fixed byte constants[4] followed by the low 8 bits
     * of n. The buffer exists only inside the try, and no finally block closes it.
     */
    public final void sendByteG(final int n)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        try
        {
            PacketBuffer localPacketBuffer = new PacketBuffer((byte) constants[138]);
            localPacketBuffer.getDataOutput().writeByte(constants[4]);
            localPacketBuffer.getDataOutput().writeByte(n);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
            return;
        }
    }

    /**
     * openPacketThree packet with sub-code constants[104] and n as a four-byte int; sendStringM
     * uses index 104 through openPacketTwo.
     */
    public final void sendIntH(final int n)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = openPacketThree((byte) constants[104]);
            localPacketBuffer.getDataOutput().writeInt(n);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Code constants[88] with text, then the low 8 bits of n.
     */
    public final void sendStringAndByte(final String text, final int n)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[88]);
            localPacketBuffer.getDataOutput().writeUTF(text);
            localPacketBuffer.getDataOutput().writeByte(n);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Code constants[74] with text in writeUTF form.
     */
    public final void sendStringF(final String text)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[74]);
            localPacketBuffer.getDataOutput().writeUTF(text);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Like sendMarker but with sub-code constants[120]: one byte holding Game.currentMode as read
     * at call time.
     */
    public final void sendMarkerB()
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer playerPacketBuffer = null;
        try
        {
            playerPacketBuffer = openPacketTwo((byte) constants[120]);
            playerPacketBuffer.getDataOutput().writeByte(Game.currentMode);
            this.connection.enqueue(playerPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            playerPacketBuffer.closeStreams();
        }
    }

    /**
     * Code constants[6] with three writeUTF strings in parameter order. All the work sits in one
     * try without a finally block, so the streams are closed only after a successful enqueue, and
     * any failure returns silently. sendShortStringB uses the same code with a string and a short.
     */
    public final void sendThreeStrings(final String text, final String text2, final String text3)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        try
        {
            PacketBuffer playerPacketBuffer = new PacketBuffer((byte) constants[6]);
            playerPacketBuffer.getDataOutput().writeUTF(text);
            playerPacketBuffer.getDataOutput().writeUTF(text2);
            playerPacketBuffer.getDataOutput().writeUTF(text3);
            this.connection.enqueue(playerPacketBuffer);
            playerPacketBuffer.closeStreams();
        }
        catch (Exception localException)
        {
            return;
        }
    }

    /**
     * Code constants[22] with n as one byte and a four-byte int that never falls below
     * constants[10].
     */
    public final void sendByteInt(final int n, final int n2)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[22]);
            localPacketBuffer.getDataOutput().writeByte(n);
            // Values greater than constants[10] pass through. Anything at or below it is replaced
            // by constants[10], so the written int equals max(n2, constants[10]).
            if (n2 > constants[10])
                localPacketBuffer.getDataOutput().writeInt(n2);
            else
                localPacketBuffer.getDataOutput().writeInt(constants[10]);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            // The null check lets the finally block run even when the PacketBuffer constructor
            // failed before the variable was assigned.
            if (localPacketBuffer != null)
                localPacketBuffer.closeStreams();
        }
    }

    /**
     * openPacketThree packet with sub-code constants[25] and no payload.
     */
    public final void sendEmptyI()
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = openPacketThree((byte) constants[25]);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Code constants[21] with text in writeUTF form. Index 21 is also the subtype that sendIntN
     * compares against.
     */
    public final void sendStringG(final String text)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[21]);
            localPacketBuffer.getDataOutput().writeUTF(text);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * openPacketTwo packet with sub-code constants[82]: n as one byte, then n2 as a four-byte int.
     */
    public final void sendByteIntB(final int n, final int n2)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = openPacketTwo((byte) constants[82]);
            localPacketBuffer.getDataOutput().writeByte(n);
            localPacketBuffer.getDataOutput().writeInt(n2);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Closes the menu and queues constants[125]. The payload is the count field of unitContainer
     * followed by the counts of the list entries whose template tier is one of three table values.
     */
    public final void sendUnitList(final Item2 unitContainer, final Item2[] unitContainers)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        GameScreen3.instance.closeMenu();
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[125]);
            localPacketBuffer.getDataOutput().writeByte(unitContainer.count);
            // Kept entries are the non-null ones whose template.tier equals constants[123],
            // constants[124] or constants[126]. An entry with a null template throws, and the
            // whole packet is dropped.
            for (int i = constants[4]; i < unitContainers.length; i++)
                if ((unitContainers[i] != null) && ((unitContainers[i].template.tier == constants[123]) || (unitContainers[i].template.tier == constants[124]) || (unitContainers[i].template.tier == constants[126])))
                    localPacketBuffer.getDataOutput().writeByte(unitContainers[i].count);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Code constants[48] with no payload.
     */
    public final void sendEmptyJ()
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[48]);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * openPacketThree packet with sub-code constants[94]. It carries text, the array length as a
     * four-byte int, the raw array bytes, and finally b.
     */
    public final void sendBytes(final String text, final byte[] array, final byte b)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = openPacketThree((byte) constants[94]);
            localPacketBuffer.getDataOutput().writeUTF(text);
            // The explicit length separates the array from the trailing byte: a 3-byte array is
            // sent as 00 00 00 03 followed by its three bytes. A null array throws here, and
            // nothing is queued.
            localPacketBuffer.getDataOutput().writeInt(array.length);
            localPacketBuffer.getDataOutput().write(array);
            // write(int) keeps only the low 8 bits of b, the same as writeByte.
            localPacketBuffer.getDataOutput().write(b);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * openPacketTwo packet with sub-code constants[132]: b as one byte, then n. Even though n is a
     * short, writeByte cuts it to its low 8 bits, so 300 goes out as 44. sendByteH shares this
     * sub-code with constants[50] as the first byte.
     */
    public final void sendByteShortB(final byte b, final short n)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = openPacketTwo((byte) constants[132]);
            localPacketBuffer.getDataOutput().writeByte(b);
            localPacketBuffer.getDataOutput().writeByte(n);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Built like sendChatText under code constants[1], but the leading byte is constants[3],
     * followed by text and the low 8 bits of n and n2. As in sendChatText, enqueue sits outside
     * the try, so a partly written packet is still queued; nothing is logged here.
     */
    public final void sendStringTwoInts(final String text, final int n, final int n2)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = new PacketBuffer((byte) constants[1]);
        try
        {
            localPacketBuffer.getDataOutput().writeByte(constants[3]);
            localPacketBuffer.getDataOutput().writeUTF(text);
            localPacketBuffer.getDataOutput().writeByte(n);
            localPacketBuffer.getDataOutput().writeByte(n2);
        }
        catch (Exception localException)
        {
        }
        this.connection.enqueue(localPacketBuffer);
    }

    /**
     * Returns a status line made of infoPrefix and the connected, closing and encrypted fields of
     * the SocketClient singleton, joined by logSeparator and logSuffix. sendChatText and sendLogin
     * append it to their log entries.
     */
    private static String buildInfo()
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        try
        {
            return new StringBuilder(infoPrefix).append(SocketClient.getInstance().connected).append(logSeparator).append(SocketClient.getInstance().closing).append(logSuffix).append(SocketClient.getInstance().encrypted).toString();
        }
        catch (Throwable localThrowable)
        {
        }
        // Reached when anything in the builder throws. The catch takes Throwable, so errors as
        // well as exceptions fall back to this fixed text.
        return fallbackInfo;
    }

    /**
     * openPacketThree packet with sub-code constants[95] and text in writeUTF form.
     */
    public final void sendStringH(final String text)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = openPacketThree((byte) constants[95]);
            localPacketBuffer.getDataOutput().writeUTF(text);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Code constants[6], as in sendThreeStrings, but the payload is text first and then n as a
     * two-byte short, the reverse of the parameter order.
     */
    public final void sendShortStringB(final short n, final String text)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[6]);
            localPacketBuffer.getDataOutput().writeUTF(text);
            localPacketBuffer.getDataOutput().writeShort(n);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Code constants[24]. n is written by StreamWriter.writeShort, so its encoding is whatever
     * that helper produces, not the plain writeInt used by the other int senders.
     */
    public final void sendIntI(final int n)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[24]);
            StreamWriter.writeShort(localPacketBuffer.getDataOutput(), n);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Queues the login-info packet from sendLoginInfo first and then the credentials packet, so
     * the two reach the queue in that order. Only IOException is caught. Other exceptions, such as
     * a NullPointerException from writeUTF on a null argument, propagate to the caller.
     */
    public final void sendLogin(final String userName, final String accountName, final String password)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        // Called through getInstance(), so it runs on the shared object and its connection field.
        getInstance().sendLoginInfo();

        // The log line carries the user name and the literal *** where the password would go; the
        // password is written only to the packet below.
        SessionLogger.logFiltered(new StringBuilder(logPrefix).append(userName).append(logMiddle).append("***").append("\" ").append(buildInfo()).toString());

        try
        {
            // Opened with openPacket, so the leading code is constants[0] and the sub-code is
            // constants[5].
            PacketBuffer localPacketBuffer = openPacket((byte) constants[5]);
            localPacketBuffer.getDataOutput().writeUTF(userName);
            localPacketBuffer.getDataOutput().writeUTF(accountName);
            localPacketBuffer.getDataOutput().writeUTF(password);
            // Two empty strings follow the password. writeUTF of an empty string costs just the
            // two length bytes 00 00, so together they add four bytes.
            localPacketBuffer.getDataOutput().writeUTF("");
            localPacketBuffer.getDataOutput().writeUTF("");
            // The value stored under encodedKey is read from RMS at the moment of login and
            // written as the sixth string.
            localPacketBuffer.getDataOutput().writeUTF(RMS.loadString(encodedKey));
            // The packet ends with GameMidlet.state as a single byte.
            localPacketBuffer.getDataOutput().writeByte(GameMidlet.state);
            this.connection.enqueue(localPacketBuffer);
            // Closed inside the try, only after a successful enqueue.
            localPacketBuffer.closeStreams();
        }
        catch (IOException localIOException)
        {
        }
    }

    /**
     * openPacketTwo packet with sub-code constants[109] and no payload.
     */
    public final void sendEmptyK()
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = openPacketTwo((byte) constants[109]);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Same as sendUnits under code constants[136]: the menu is closed, then one count byte is
     * written per non-null entry, with no prefix.
     */
    public final void sendUnitsB(final Item2[] array)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        GameScreen3.instance.closeMenu();
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[136]);
            for (int i = constants[4]; i < array.length; i++)
                if (array[i] != null)
                    localPacketBuffer.getDataOutput().writeByte(array[i].count);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Code constants[18] with n as one byte.
     */
    public final void sendByteG2(final int n)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[18]);
            localPacketBuffer.getDataOutput().writeByte(n);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * openPacketThree packet with sub-code constants[79] and no payload. Index 79 also names the
     * three-byte packet that sendThreeBytes opens through openPacketTwo.
     */
    public final void sendEmptyL()
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = openPacketThree((byte) constants[79]);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * openPacketThree packet with sub-code constants[86] and text in writeUTF form.
     */
    public final void sendStringI(final String text)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = openPacketThree((byte) constants[86]);
            localPacketBuffer.getDataOutput().writeUTF(text);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Code constants[72] with n as a four-byte int.
     */
    public final void sendIntJ(final int n)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[72]);
            localPacketBuffer.getDataOutput().writeInt(n);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * openPacketTwo packet with sub-code constants[132]. The first byte is the fixed constants[50]
     * and the second is b. sendByteShortB uses the same sub-code but lets the caller choose the
     * first byte.
     */
    public final void sendByteH(final byte b)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = openPacketTwo((byte) constants[132]);
            localPacketBuffer.getDataOutput().writeByte(constants[50]);
            localPacketBuffer.getDataOutput().writeByte(b);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Opens through openPacket with sub-code constants[7] and sends text. As with the login
     * packets, only IOException is caught and the streams are closed only on success. A null text
     * raises a NullPointerException to the caller.
     */
    public final void sendStringJ(final String text)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        try
        {
            PacketBuffer playerPacketBuffer = openPacket((byte) constants[7]);
            playerPacketBuffer.getDataOutput().writeUTF(text);
            this.connection.enqueue(playerPacketBuffer);
            playerPacketBuffer.closeStreams();
        }
        catch (IOException localIOException)
        {
        }
    }

    /**
     * Code constants[28] with n written as a two-byte short from its low 16 bits.
     */
    public final void sendShortI(final int n)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[28]);
            localPacketBuffer.getDataOutput().writeShort(n);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * openPacketThree packet with sub-code constants[12]: n as a short, then n2 as one byte.
     * sendShortN uses index 12 through openPacketTwo with the short alone.
     */
    public final void sendShortByte(final int n, final int n2)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = openPacketThree((byte) constants[12]);
            localPacketBuffer.getDataOutput().writeShort(n);
            localPacketBuffer.getDataOutput().writeByte(n2);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Code constants[71] with n as a four-byte int.
     */
    public final void sendIntK(final int n)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[71]);
            localPacketBuffer.getDataOutput().writeInt(n);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * openPacketTwo packet with sub-code constants[98] and n as a four-byte int.
     */
    public final void sendIntL(final int n)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = openPacketTwo((byte) constants[98]);
            localPacketBuffer.getDataOutput().writeInt(n);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Code constants[67] with n as a four-byte int.
     */
    public final void sendIntM(final int n)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[67]);
            localPacketBuffer.getDataOutput().writeInt(n);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Code constants[19] with n as one byte.
     */
    public final void sendByteI(final int n)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[19]);
            localPacketBuffer.getDataOutput().writeByte(n);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Sends slot index n under code constants[20] through PacketByteWriter.writeByte. Then, if the
     * local player's slot n holds an item whose template subtype equals constants[21], it
     * refreshes the game panel and shows an empty notice banner.
     */
    public final void sendIntN(final int n)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[20]);
            PacketByteWriter.writeByte(localPacketBuffer.getDataOutput(), n);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }

        // This check runs after the finally block and outside any try. It happens whether or not
        // the packet was queued, and an n outside the slots array, or a null player from
        // Actor.getInstance2(), throws to the caller.
        if ((Actor.getInstance2().slots[n] != null) && (Actor.getInstance2().slots[n].template.subtype == constants[21]))
        {
            Game.getInstance().refreshPanel();
            NoticeBanner.show("");
        }
    }

    /**
     * Code constants[87] with text in writeUTF form.
     */
    public final void sendStringX(final String text)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[87]);
            localPacketBuffer.getDataOutput().writeUTF(text);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Code constants[45] with n as a four-byte int.
     */
    public final void sendIntO(final int n)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[45]);
            localPacketBuffer.getDataOutput().writeInt(n);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Code constants[90] with text in writeUTF form; sendJoinedStrings shares the code and appends
     * a byte.
     */
    public final void sendStringL(final String text)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[90]);
            localPacketBuffer.getDataOutput().writeUTF(text);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Code constants[133] with seven writeUTF strings in parameter order, each with its own length
     * prefix. Any failure, including a null among the seven, drops the whole packet without
     * reporting to the caller.
     */
    public final void sendSevenStrings(final String text, final String text2, final String text3, final String text4, final String text5, final String text6, final String text7)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        try
        {
            PacketBuffer playerPacketBuffer = new PacketBuffer((byte) constants[133]);
            playerPacketBuffer.getDataOutput().writeUTF(text);
            playerPacketBuffer.getDataOutput().writeUTF(text2);
            playerPacketBuffer.getDataOutput().writeUTF(text3);
            playerPacketBuffer.getDataOutput().writeUTF(text4);
            playerPacketBuffer.getDataOutput().writeUTF(text5);
            playerPacketBuffer.getDataOutput().writeUTF(text6);
            playerPacketBuffer.getDataOutput().writeUTF(text7);
            this.connection.enqueue(playerPacketBuffer);
            playerPacketBuffer.closeStreams();
        }
        catch (Exception localException)
        {
        }
    }

    /**
     * Code constants[26] with no payload.
     */
    public final void sendEmptyM()
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[26]);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * openPacketTwo packet with sub-code constants[112] and no payload.
     */
    public final void sendEmptyN()
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = openPacketTwo((byte) constants[112]);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Code constants[137] with the fixed byte constants[10], then n as a two-byte short.
     * sendByteShortK shares the code with constants[51] as its first byte, so that byte is the
     * only field that separates the two packets.
     */
    public final void sendShortJ(final short n)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[137]);
            localPacketBuffer.getDataOutput().writeByte(constants[10]);
            localPacketBuffer.getDataOutput().writeShort(n);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * openPacketTwo packet with sub-code constants[93] carrying text and then text2;
     * sendTwoStrings sends the same layout under the direct code constants[91].
     */
    public final void sendStringPair(final String text, final String text2)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = openPacketTwo((byte) constants[93]);
            localPacketBuffer.getDataOutput().writeUTF(text);
            localPacketBuffer.getDataOutput().writeUTF(text2);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Code constants[137] with the fixed byte constants[51], then the low 16 bits of n as a short.
     */
    public final void sendByteShortK(final int n)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[137]);
            localPacketBuffer.getDataOutput().writeByte(constants[51]);
            localPacketBuffer.getDataOutput().writeShort(n);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Code constants[118] with n as a four-byte int.
     */
    public final void sendIntP(final int n)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[118]);
            localPacketBuffer.getDataOutput().writeInt(n);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Code constants[83] with n as one byte.
     */
    public final void sendByteJ(final int n)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[83]);
            localPacketBuffer.getDataOutput().writeByte(n);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * openPacketThree packet with sub-code constants[75] and n as one byte; sendStringP uses index
     * 75 through openPacketTwo with text.
     */
    public final void sendByteK(final int n)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = openPacketThree((byte) constants[75]);
            localPacketBuffer.getDataOutput().writeByte(n);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Code constants[129] with n as a two-byte short.
     */
    public final void sendShortL(final int n)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[129]);
            localPacketBuffer.getDataOutput().writeShort(n);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Closes the menu and builds constants[127] with the count field of unitContainer, followed by
     * the counts of entries whose template tier equals constants[128]. The packet is queued only
     * when enough such entries were found.
     */
    public final void sendUnitsC(final Item2 unitContainer, final Item2[] unitContainers)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        GameScreen3.instance.closeMenu();
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[127]);
            localPacketBuffer.getDataOutput().writeByte(unitContainer.count);
            // Tally of matching entries. It starts at constants[4] rather than a literal and rises
            // by one per written count.
            int i = constants[4];
            for (int j = constants[4]; j < unitContainers.length; j++)
                if ((unitContainers[j] != null) && (unitContainers[j].template.tier == constants[128]))
                {
                    localPacketBuffer.getDataOutput().writeByte(unitContainers[j].count);
                    i++;
                }
            // Threshold test: when the tally reaches constants[39] the packet is queued. Otherwise
            // it is discarded and GameScreen3.showNotice displays Resources.noticeText. The
            // finally block closes the buffer in both cases.
            if (i >= constants[39])
            {
                this.connection.enqueue(localPacketBuffer);
            }
            else
                GameScreen3.showNotice(Resources.noticeText);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Sends a selection built from list, whose Actor3 entries contribute heightShort bytes, and
     * list2, whose Actor entries contribute uid ints. n == 0 sends nothing. If one list is empty,
     * the non-empty one goes alone under constants[54] or constants[55]. If both are filled, n
     * selects constants[50] or constants[52], and both lists follow a count byte. Some paths first
     * reset the player's attack target.
     */
    public final void sendSelection(final SyncVector list, final SyncVector list2, final int n)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer playerPacketBuffer = null;
        // Target-reset flag. It starts at constants[4] != 0 and is set to constants[10] != 0 on
        // the constants[54], constants[55] and constants[50] paths, never on the constants[52]
        // path.
        boolean resetTarget = constants[4] != 0;
        try
        {
            // With n == 0 no buffer is built, and the method returns without any packet or reset.
            if (n != 0)
            {
                // Taken when at least one list is empty. Both lists are read with size(), so a
                // null list throws and the catch drops the request.
                if ((list.size() <= 0) || (list2.size() <= 0))
                {

                    if (list.size() > 0)
                    {

                        // Only list has entries: code constants[54] with one heightShort byte per
                        // entry and no count byte.
                        playerPacketBuffer = new PacketBuffer((byte) constants[54]);
                        resetTarget = constants[10] != 0;
                        for (int i3 = constants[4]; i3 < list.size(); i3++) {
                            Actor3 a3 = (Actor3) list.elementAt(i3);
                            playerPacketBuffer.getDataOutput().writeByte(a3.heightShort);
                        }
                    }
                    else
                    {
                        if (list2.size() > 0)
                        {

                            // Only list2 has entries: code constants[55] with one four-byte uid
                            // per entry and no count. With both lists empty, no buffer is built at
                            // all.
                            playerPacketBuffer = new PacketBuffer((byte) constants[55]);
                            resetTarget = constants[10] != 0;
                            for (int i3 = constants[4]; i3 < list2.size(); i3++) {
                                Actor a = (Actor) list2.elementAt(i3);
                                playerPacketBuffer.getDataOutput().writeInt(a.uid);
                            }
                        }
                    }
                }
                else
                {
                    // Both lists hold entries, and n equal to constants[10] selects code
                    // constants[50] and marks the target for reset.
                    if (n == constants[10])
                    {

                        playerPacketBuffer = new PacketBuffer((byte) constants[50]);
                        resetTarget = constants[10] != 0;
                    }
                    else
                    {
                        if (n == constants[51])
                        {

                            // n equal to constants[51] selects code constants[52] without a target
                            // reset. Any other n leaves the buffer null; the write below then
                            // throws, and the catch drops the request.
                            playerPacketBuffer = new PacketBuffer((byte) constants[52]);
                        }
                    }
                    // Unlike the single-list forms, this one starts with list's size, kept to its
                    // low 8 bits, before the heightShort bytes. list2's uids follow with no count
                    // of their own.
                    playerPacketBuffer.getDataOutput().writeByte(list.size());
                    for (int i3 = constants[4]; i3 < list.size(); i3++) {
                        Actor3 a3 = (Actor3) list.elementAt(i3);
                        playerPacketBuffer.getDataOutput().writeByte(a3.heightShort);
                    }
                    for (int i3 = constants[4]; i3 < list2.size(); i3++) {
                        Actor a = (Actor) list2.elementAt(i3);
                        // A null actor in list2 is sent as the int constants[53], so every entry
                        // still takes four bytes and positions stay aligned.
                        if (a != null)
                            playerPacketBuffer.getDataOutput().writeInt(a.uid);
                        else
                            playerPacketBuffer.getDataOutput().writeInt(constants[53]);
                    }
                }
                // The buffer is null here only when both lists were empty.
                if (playerPacketBuffer != null) {
                    Actor player = Actor.getInstance2();
                    // The reset happens before enqueue, and only when the flag is set and the
                    // player and its attackTarget both exist; Network.resetTarget receives the
                    // target's targetId.
                    if ((resetTarget) && (player != null) && (player.attackTarget != null))
                        Network.resetTarget(player.attackTarget.targetId);
                    this.connection.enqueue(playerPacketBuffer);
                }
            }
        }
        catch (Exception localException)
        {
        }
    }

    /**
     * openPacketTwo packet with sub-code constants[99] and no payload.
     */
    public final void sendEmptyO()
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = openPacketTwo((byte) constants[99]);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * openPacketThree packet with sub-code constants[105] and n as a four-byte int. sendEmptyP
     * uses index 105 through openPacketTwo without a payload.
     */
    public final void sendIntQ(final int n)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = openPacketThree((byte) constants[105]);
            localPacketBuffer.getDataOutput().writeInt(n);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Code constants[84] with the number of list entries as one byte, followed by each entry's uid
     * as a four-byte int. Every element must be an Actor, or the cast throws and nothing is
     * queued.
     */
    public final void sendObjects(final SyncVector list)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[84]);
            // Only the low 8 bits of the size are kept, so a list of 256 actors is announced as 0
            // while 256 uids still follow.
            localPacketBuffer.getDataOutput().writeByte(list.size());
            for (int i = constants[4]; i < list.size(); i++) {
                Actor a = (Actor) list.elementAt(i);
                localPacketBuffer.getDataOutput().writeInt(a.uid);
            }
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * openPacketTwo packet with sub-code constants[105] and no payload.
     */
    public final void sendEmptyP()
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = openPacketTwo((byte) constants[105]);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * openPacketThree packet with sub-code constants[34] and no payload.
     */
    public final void sendEmptyX()
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = openPacketThree((byte) constants[34]);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Closes the menu, then queues constants[40] with the count field of unitContainer as one
     * byte. A null unitContainer drops the packet, but the menu is already closed.
     */
    public final void sendUnit(final Item2 unitContainer)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        GameScreen3.instance.closeMenu();
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[40]);
            localPacketBuffer.getDataOutput().writeByte(unitContainer.count);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * openPacketTwo packet with sub-code constants[110] and n as a four-byte int.
     */
    public final void sendIntR(final int n)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = openPacketTwo((byte) constants[110]);
            localPacketBuffer.getDataOutput().writeInt(n);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * openPacketTwo packet with sub-code constants[63] and no payload.
     */
    public final void sendEmptyR()
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = openPacketTwo((byte) constants[63]);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * openPacketTwo packet with sub-code constants[116] and no payload.
     */
    public final void sendEmptyW()
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = openPacketTwo((byte) constants[116]);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Code constants[14] with n as a four-byte int followed by only the low 8 bits of n2, even
     * though both parameters are ints.
     */
    public final void sendTwoInt(final int n, final int n2)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[14]);
            localPacketBuffer.getDataOutput().writeInt(n);
            localPacketBuffer.getDataOutput().writeByte(n2);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * openPacketThree packet with sub-code constants[85] and no payload.
     */
    public final void sendEmptyT()
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = openPacketThree((byte) constants[85]);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Code constants[56]. n is encoded by ShortWriter.writeShort rather than by the buffer's own
     * writeShort.
     */
    public final void sendIntT(final int n)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        for (int i = constants[4]; i < Game.pendingItems.size(); i++)
            Game.pendingItems.elementAt(i);
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[56]);
            ShortWriter.writeShort(localPacketBuffer.getDataOutput(), n);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Code constants[69] with n as a four-byte int.
     */
    public final void sendIntU(final int n)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[69]);
            localPacketBuffer.getDataOutput().writeInt(n);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * openPacketThree packet with sub-code constants[96] and n as one byte.
     */
    public final void sendByteL(final int n)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = openPacketThree((byte) constants[96]);
            localPacketBuffer.getDataOutput().writeByte(n);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * openPacketThree packet with sub-code constants[80] and b as one byte: 1 for true and 0 for
     * false, as writeBoolean defines.
     */
    public final void sendBool(final boolean b)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = openPacketThree((byte) constants[80]);
            localPacketBuffer.getDataOutput().writeBoolean(b);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Code constants[70] with n as a four-byte int.
     */
    public final void sendIntV(final int n)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[70]);
            localPacketBuffer.getDataOutput().writeInt(n);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * openPacketTwo packet with sub-code constants[104]: Game.currentMode as one byte, read at
     * call time, then text.
     */
    public final void sendStringM(final String text)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = openPacketTwo((byte) constants[104]);
            localPacketBuffer.getDataOutput().writeByte(Game.currentMode);
            localPacketBuffer.getDataOutput().writeUTF(text);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Code constants[89] with text in writeUTF form.
     */
    public final void sendStringN(final String text)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[89]);
            localPacketBuffer.getDataOutput().writeUTF(text);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Code constants[49] with n as a four-byte int, then the number of non-null entries in array
     * as a byte, then each of those entries' count fields as bytes.
     */
    public final void sendIntIntUnits(final int n, final Item2[] array)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[49]);
            localPacketBuffer.getDataOutput().writeInt(n);
            int i = constants[4];
            // The first pass only counts, so the count byte can precede the values; the tally
            // starts at constants[4].
            for (int j = constants[4]; j < array.length; j++)
                if (array[j] != null)
                    i++;
            // For {a, null, b} the packet holds n, the tally (2 when it starts from zero), then
            // a.count and b.count.
            localPacketBuffer.getDataOutput().writeByte(i);
            for (int j = constants[4]; j < array.length; j++)
                if (array[j] != null)
                    localPacketBuffer.getDataOutput().writeByte(array[j].count);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * openPacketTwo packet with sub-code constants[113] and no payload.
     */
    public final void sendEmptyQ()
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = openPacketTwo((byte) constants[113]);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * openPacketThree packet with sub-code constants[73] and n as a four-byte int. sendEmptyAC
     * uses index 73 through openPacketTwo without a payload.
     */
    public final void sendIntW(final int n)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = openPacketThree((byte) constants[73]);
            localPacketBuffer.getDataOutput().writeInt(n);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * openPacketTwo packet with sub-code constants[15] and n as one byte.
     */
    public final void sendByteM(final int n)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = openPacketTwo((byte) constants[15]);
            localPacketBuffer.getDataOutput().writeByte(n);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Code constants[131] with b as one byte followed by text in writeUTF form.
     */
    public final void sendByteString(final byte b, final String text)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[131]);
            localPacketBuffer.getDataOutput().writeByte(b);
            localPacketBuffer.getDataOutput().writeUTF(text);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Same as openPacket except that PacketFactory gets constants[1] as the leading code. Most of
     * the sub-coded senders in this class open their packets here.
     */
    private static PacketBuffer openPacketTwo(final byte b)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = PacketFactory.createPacket((byte) constants[1], b);
        packetLogA.concat(String.valueOf(b));
        return localPacketBuffer;
    }

    /**
     * openPacketTwo packet with sub-code constants[66] and no payload.
     */
    public final void sendEmptyY()
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer playerPacketBuffer = null;
        try
        {
            playerPacketBuffer = openPacketTwo((byte) constants[66]);
            this.connection.enqueue(playerPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            playerPacketBuffer.closeStreams();
        }
    }

    /**
     * openPacketTwo packet with sub-code constants[32] and n as a four-byte int.
     */
    public final void sendIntAA(final int n)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer playerPacketBuffer = null;
        try
        {
            playerPacketBuffer = openPacketTwo((byte) constants[32]);
            playerPacketBuffer.getDataOutput().writeInt(n);
            this.connection.enqueue(playerPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            playerPacketBuffer.closeStreams();
        }
    }

    /**
     * openPacketTwo packet with sub-code constants[64] and no payload.
     */
    public final void sendEmptyW2()
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer playerPacketBuffer = null;
        try
        {
            playerPacketBuffer = openPacketTwo((byte) constants[64]);
            this.connection.enqueue(playerPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            playerPacketBuffer.closeStreams();
        }
    }

    /**
     * Code constants[57] with n as one byte.
     */
    public final void sendByteN(final int n)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer playerPacketBuffer = null;
        try
        {
            playerPacketBuffer = new PacketBuffer((byte) constants[57]);
            playerPacketBuffer.getDataOutput().writeByte(n);
            this.connection.enqueue(playerPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            playerPacketBuffer.closeStreams();
        }
    }

    /**
     * Code constants[13] with n and then n2 as single bytes.
     */
    public final void sendByteTwo(final int n, final int n2)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer playerPacketBuffer = null;
        try
        {
            playerPacketBuffer = new PacketBuffer((byte) constants[13]);
            playerPacketBuffer.getDataOutput().writeByte(n);
            playerPacketBuffer.getDataOutput().writeByte(n2);
            this.connection.enqueue(playerPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            playerPacketBuffer.closeStreams();
        }
    }

    /**
     * Code constants[60] with n, n2 and n3 as single bytes in that order.
     */
    public final void sendThreeBytesB(final int n, final int n2, final int n3)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer playerPacketBuffer = null;
        try
        {
            playerPacketBuffer = new PacketBuffer((byte) constants[60]);
            playerPacketBuffer.getDataOutput().writeByte(n);
            playerPacketBuffer.getDataOutput().writeByte(n2);
            playerPacketBuffer.getDataOutput().writeByte(n3);
            this.connection.enqueue(playerPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            playerPacketBuffer.closeStreams();
        }
    }

    /**
     * Code constants[119] with n as a four-byte int.
     */
    public final void sendIntY(final int n)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer playerPacketBuffer = null;
        try
        {
            playerPacketBuffer = new PacketBuffer((byte) constants[119]);
            playerPacketBuffer.getDataOutput().writeInt(n);
            this.connection.enqueue(playerPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            playerPacketBuffer.closeStreams();
        }
    }

    /**
     * openPacketTwo packet with sub-code constants[100] and no payload.
     */
    public final void sendEmptyX2()
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer playerPacketBuffer = null;
        try
        {
            playerPacketBuffer = openPacketTwo((byte) constants[100]);
            this.connection.enqueue(playerPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            playerPacketBuffer.closeStreams();
        }
    }

    /**
     * Code constants[30] with n as a two-byte short.
     */
    public final void sendShortM(final short n)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer playerPacketBuffer = null;
        try
        {
            playerPacketBuffer = new PacketBuffer((byte) constants[30]);
            playerPacketBuffer.getDataOutput().writeShort(n);
            this.connection.enqueue(playerPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            playerPacketBuffer.closeStreams();
        }
    }

    /**
     * Code constants[29] with four single bytes: b, then the low 8 bits of n, n2 and n3.
     */
    public final void sendFourBytes(final byte b, final int n, final int n2, final int n3)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[29]);
            localPacketBuffer.getDataOutput().writeByte(b);
            localPacketBuffer.getDataOutput().writeByte(n);
            localPacketBuffer.getDataOutput().writeByte(n2);
            localPacketBuffer.getDataOutput().writeByte(n3);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Code constants[81] with no payload.
     */
    public final void sendEmptyZ()
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[81]);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Code constants[117] with the count field of unitContainer as one byte, followed by n as a
     * four-byte int. Unlike most container senders, it leaves the menu open.
     */
    public final void sendUnitInt(final Item2 unitContainer, final int n)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[117]);
            localPacketBuffer.getDataOutput().writeByte(unitContainer.count);
            localPacketBuffer.getDataOutput().writeInt(n);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * openPacketTwo packet with sub-code constants[115] and n as a four-byte int.
     */
    public final void sendIntAB(final int n)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = openPacketTwo((byte) constants[115]);
            localPacketBuffer.getDataOutput().writeInt(n);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * openPacketTwo packet with sub-code constants[35] and n as a four-byte int. The payload
     * matches sendIntE, whose packet comes from openPacketThree.
     */
    public final void sendIntAC(final int n)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = openPacketTwo((byte) constants[35]);
            localPacketBuffer.getDataOutput().writeInt(n);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * openPacketTwo packet with sub-code constants[114] and no payload.
     */
    public final void sendEmptyAA()
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = openPacketTwo((byte) constants[114]);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Same as openPacket, with constants[2] as PacketFactory's leading code.
     */
    private static PacketBuffer openPacketThree(final byte b)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = PacketFactory.createPacket((byte) constants[2], b);
        packetLogC.concat(String.valueOf(b));
        return localPacketBuffer;
    }

    /**
     * openPacketTwo packet with sub-code constants[12] and n as a two-byte short.
     */
    public final void sendShortN(final int n)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = openPacketTwo((byte) constants[12]);
            localPacketBuffer.getDataOutput().writeShort(n);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * openPacketTwo packet with sub-code constants[76] and text in writeUTF form.
     */
    public final void sendStringO(final String text)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = openPacketTwo((byte) constants[76]);
            localPacketBuffer.getDataOutput().writeUTF(text);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Creates the shared object on the first call and returns that same object on every later
     * call.
     */
    public static PacketSender getInstance()
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        if (instance == null)
            instance = new PacketSender();
        return instance;
    }

    /**
     * Code constants[78] with the local player's status as one byte, read from
     * Actor.getInstance2() at call time. A null player throws, and nothing is queued.
     */
    public final void sendPlayerStatus()
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[78]);
            localPacketBuffer.getDataOutput().writeByte(Actor.getInstance2().status);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Queues constants[121] with at most one count, from the first entry whose tier is
     * constants[122] or constants[20]. It is followed by the counts of every entry whose tier is
     * constants[123] or constants[124]. Nulls are skipped, and no count prefix is written.
     */
    public final void sendUnitsD(final Item2[] array)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[121]);
            // only the first unit of either of these two types is sent
            for (int i = constants[4]; i < array.length; i++)
                if ((array[i] != null) && ((array[i].template.tier == constants[122]) || (array[i].template.tier == constants[20])))
                {
                    localPacketBuffer.getDataOutput().writeByte(array[i].count);
                    break;
                }
            // The second pass scans the whole array again from the start, independently of where
            // the first pass stopped.
            for (int j = constants[4]; j < array.length; j++)
                if ((array[j] != null) && ((array[j].template.tier == constants[123]) || (array[j].template.tier == constants[124])))
                    localPacketBuffer.getDataOutput().writeByte(array[j].count);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Joins text and text2 with one space and queues constants[90] with the joined string followed
     * by b as one byte; sendStringL shares the code without the byte.
     */
    public final void sendJoinedStrings(final String text, final String text2, final byte b)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        // Built before the try with plain concatenation, so "red" and "fox" give "red fox", and a
        // null part becomes the word null instead of throwing.
        String joined = text + " " + text2;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[90]);
            localPacketBuffer.getDataOutput().writeUTF(joined);
            localPacketBuffer.getDataOutput().writeByte(b);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * openPacketTwo packet with sub-code constants[65] and no payload.
     */
    public final void sendEmptyAB()
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = openPacketTwo((byte) constants[65]);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Opens through openPacket with sub-code constants[3] and writes a fixed sequence describing
     * the client. In order: client type and build version bytes, pointer support, screen width and
     * height as ints, low-memory and keyboard flags, a system property string, fixed table values,
     * the resource pack id, and the string 0. sendLogin calls this before sending credentials.
     */
    public final void sendLoginInfo()
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        try
        {
            PacketBuffer localPacketBuffer = openPacket((byte) constants[3]);
            localPacketBuffer.getDataOutput().writeByte(GameMidlet.clientType);
            localPacketBuffer.getDataOutput().writeByte(BuildInfo.version);
            localPacketBuffer.getDataOutput().writeBoolean(GameScreen3.hasPointerEvents);
            localPacketBuffer.getDataOutput().writeInt(GameScreen3.screenWidth);
            localPacketBuffer.getDataOutput().writeInt(GameScreen3.screenHeight);
            localPacketBuffer.getDataOutput().writeBoolean(DeviceInfo.lowMemory);
            localPacketBuffer.getDataOutput().writeBoolean(GameScreen3.keyboardMode);
            // The property is looked up on every call. A null result is replaced by defaultValue,
            // so writeUTF is not handed the null property.
            String property = System.getProperty(propertyKey);
            localPacketBuffer.getDataOutput().writeUTF(property != null ? property : defaultValue);
            // Fields that are not measured here are filled with constants[4]: a byte, then an int.
            localPacketBuffer.getDataOutput().writeByte(constants[4]);
            localPacketBuffer.getDataOutput().writeInt(constants[4]);
            // Resources.packId as one byte, followed by one more constants[4] int and the literal
            // string 0.
            localPacketBuffer.getDataOutput().writeByte(Resources.packId);
            localPacketBuffer.getDataOutput().writeInt(constants[4]);
            localPacketBuffer.getDataOutput().writeUTF("0");
            this.connection.enqueue(localPacketBuffer);
            // Closed inside the try, only after a successful enqueue; an IOException skips both.
            localPacketBuffer.closeStreams();
        }
        catch (IOException localIOException)
        {
        }
    }

    /**
     * openPacketThree packet with sub-code constants[36] and n as a four-byte int; sendIntPair
     * uses index 36 through openPacketTwo with two ints.
     */
    public final void sendIntAD(final int n)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = openPacketThree((byte) constants[36]);
            localPacketBuffer.getDataOutput().writeInt(n);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * openPacketTwo packet with sub-code constants[73] and no payload.
     */
    public final void sendEmptyAC()
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = openPacketTwo((byte) constants[73]);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Code constants[8] with no payload. There is no try here, so any exception from building,
     * queueing or closing reaches the caller.
     */
    public final void sendEmptyAD()
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = new PacketBuffer((byte) constants[8]);
        this.connection.enqueue(localPacketBuffer);
        localPacketBuffer.closeStreams();
    }

    /**
     * Same as sendUnits under code constants[39]: the menu is closed, then one count byte is
     * written per non-null entry. Index 39 is also the threshold in sendUnitsC.
     */
    public final void sendUnitsE(final Item2[] array)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        GameScreen3.instance.closeMenu();
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[39]);
            for (int i = constants[4]; i < array.length; i++)
                if (array[i] != null)
                    localPacketBuffer.getDataOutput().writeByte(array[i].count);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Code constants[58] with no payload.
     */
    public final void sendEmptyAE()
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[58]);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * openPacketTwo packet with sub-code constants[75] and text in writeUTF form.
     */
    public final void sendStringP(final String text)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = openPacketTwo((byte) constants[75]);
            localPacketBuffer.getDataOutput().writeUTF(text);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Code constants[92] with text in writeUTF form.
     */
    public final void sendStringQ(final String text)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[92]);
            localPacketBuffer.getDataOutput().writeUTF(text);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Code constants[44] with n as one byte.
     */
    public final void sendByteO(final int n)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[44]);
            localPacketBuffer.getDataOutput().writeByte(n);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Closes the menu and queues constants[23] with n and n2 as single bytes. n3 is added as a
     * two-byte short only when it exceeds constants[10].
     */
    public final void sendTwoBytesShort(final int n, final int n2, final int n3)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        GameScreen3.instance.closeMenu();
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[23]);
            localPacketBuffer.getDataOutput().writeByte(n);
            localPacketBuffer.getDataOutput().writeByte(n2);
            // The short is optional, so the payload is either two or four bytes long; an n3 at or
            // below constants[10] is left out rather than sent.
            if (n3 > constants[10])
                localPacketBuffer.getDataOutput().writeShort(n3);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * openPacketTwo packet with sub-code constants[36] carrying n and then n2, each as a four-byte
     * int.
     */
    public final void sendIntPair(final int n, final int n2)
    {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = openPacketTwo((byte) constants[36]);
            localPacketBuffer.getDataOutput().writeInt(n);
            localPacketBuffer.getDataOutput().writeInt(n2);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Fills every text field at class load by passing one byte array per field through
     * decodeString. It ends with encodedTable, which initConstants reads next, and the static
     * block depends on that order.
     */
    private static void initStrings() {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;

        packetLogB = decodeString(new byte[]{});

        packetLogA = decodeString(new byte[]{});

        packetLogC = decodeString(new byte[]{});

        propertyKey = decodeString(new byte[]{});

        defaultValue = decodeString(new byte[]{});

        infoPrefix = decodeString(new byte[]{});

        logSeparator = decodeString(new byte[]{});

        logSuffix = decodeString(new byte[]{});

        fallbackInfo = decodeString(new byte[]{});

        logPrefix = decodeString(new byte[]{});

        logMiddle = decodeString(new byte[]{});

        encodedKey = decodeString(new byte[]{});

        chatLogPrefix = decodeString(new byte[]{});

        // Holds 83 encoded bytes plus the two checksum bytes that decodeString expects at the end.
        // Index 33 is never assigned, so it keeps Java's default 0.
        byte[] errBytes = new byte[85];
        errBytes[0] = (byte) 68;
        errBytes[1] = (byte) -94;
        errBytes[2] = (byte) -69;
        errBytes[3] = (byte) 88;
        errBytes[4] = (byte) 70;
        errBytes[5] = (byte) -88;
        errBytes[6] = (byte) -10;
        errBytes[7] = (byte) -17;
        errBytes[8] = (byte) -84;
        errBytes[9] = (byte) -36;
        errBytes[10] = (byte) 3;
        errBytes[11] = (byte) -53;
        errBytes[12] = (byte) 25;
        errBytes[13] = (byte) -25;
        errBytes[14] = (byte) 23;
        errBytes[15] = (byte) 13;
        errBytes[16] = (byte) -89;
        errBytes[17] = (byte) 89;
        errBytes[18] = (byte) 39;
        errBytes[19] = (byte) -43;
        errBytes[20] = (byte) 82;
        errBytes[21] = (byte) -51;
        errBytes[22] = (byte) -31;
        errBytes[23] = (byte) -88;
        errBytes[24] = (byte) -68;
        errBytes[25] = (byte) -81;
        errBytes[26] = (byte) -95;
        errBytes[27] = (byte) -37;
        errBytes[28] = (byte) 61;
        errBytes[29] = (byte) -118;
        errBytes[30] = (byte) 84;
        errBytes[31] = (byte) 106;
        errBytes[32] = (byte) -8;
        errBytes[34] = (byte) 19;
        errBytes[35] = (byte) 81;
        errBytes[36] = (byte) -33;
        errBytes[37] = (byte) 90;
        errBytes[38] = (byte) -3;
        errBytes[39] = (byte) -69;
        errBytes[40] = (byte) -123;
        errBytes[41] = (byte) -74;
        errBytes[42] = (byte) -32;
        errBytes[43] = (byte) -36;
        errBytes[44] = (byte) 111;
        errBytes[45] = (byte) -68;
        errBytes[46] = (byte) -51;
        errBytes[47] = (byte) -90;
        errBytes[48] = (byte) -5;
        errBytes[49] = (byte) -5;
        errBytes[50] = (byte) 66;
        errBytes[51] = (byte) -74;
        errBytes[52] = (byte) 46;
        errBytes[53] = (byte) -86;
        errBytes[54] = (byte) 76;
        errBytes[55] = (byte) 76;
        errBytes[56] = (byte) 94;
        errBytes[57] = (byte) 15;
        errBytes[58] = (byte) -67;
        errBytes[59] = (byte) 38;
        errBytes[60] = (byte) 120;
        errBytes[61] = (byte) 87;
        errBytes[62] = (byte) -73;
        errBytes[63] = (byte) -12;
        errBytes[64] = (byte) 50;
        errBytes[65] = (byte) -55;
        errBytes[66] = (byte) -100;
        errBytes[67] = (byte) 69;
        errBytes[68] = (byte) 61;
        errBytes[69] = (byte) 117;
        errBytes[70] = (byte) 81;
        errBytes[71] = (byte) 42;
        errBytes[72] = (byte) 64;
        errBytes[73] = (byte) 54;
        errBytes[74] = (byte) 67;
        errBytes[75] = (byte) 38;
        errBytes[76] = (byte) -103;
        errBytes[77] = (byte) 20;
        errBytes[78] = (byte) 36;
        errBytes[79] = (byte) -52;
        errBytes[80] = (byte) 110;
        errBytes[81] = (byte) -105;
        errBytes[82] = (byte) -25;
        errBytes[83] = (byte) 121;
        errBytes[84] = (byte) 108;
        errorMessage = decodeString(errBytes);

        // 822 bytes: 820 encoded bytes and the two-byte checksum. Index 19 is not assigned and
        // stays 0.
        byte[] cbBytes = new byte[822];
        cbBytes[0] = (byte) 44;
        cbBytes[1] = (byte) 55;
        cbBytes[2] = (byte) 55;
        cbBytes[3] = (byte) -48;
        cbBytes[4] = (byte) -40;
        cbBytes[5] = (byte) 57;
        cbBytes[6] = (byte) 108;
        cbBytes[7] = (byte) -98;
        cbBytes[8] = (byte) 31;
        cbBytes[9] = (byte) 126;
        cbBytes[10] = (byte) -84;
        cbBytes[11] = (byte) -87;
        cbBytes[12] = (byte) -69;
        cbBytes[13] = (byte) 4;
        cbBytes[14] = (byte) -57;
        cbBytes[15] = (byte) -52;
        cbBytes[16] = (byte) -4;
        cbBytes[17] = (byte) -25;
        cbBytes[18] = (byte) -57;
        cbBytes[20] = (byte) -24;
        cbBytes[21] = (byte) 105;
        cbBytes[22] = (byte) 60;
        cbBytes[23] = (byte) -23;
        cbBytes[24] = (byte) 79;
        cbBytes[25] = (byte) 78;
        cbBytes[26] = (byte) 124;
        cbBytes[27] = (byte) 121;
        cbBytes[28] = (byte) 75;
        cbBytes[29] = (byte) -44;
        cbBytes[30] = (byte) -10;
        cbBytes[31] = (byte) -69;
        cbBytes[32] = (byte) 75;
        cbBytes[33] = (byte) 86;
        cbBytes[34] = (byte) -22;
        cbBytes[35] = (byte) 113;
        cbBytes[36] = (byte) 56;
        cbBytes[37] = (byte) -103;
        cbBytes[38] = (byte) -52;
        cbBytes[39] = (byte) -38;
        cbBytes[40] = (byte) 127;
        cbBytes[41] = (byte) 30;
        cbBytes[42] = (byte) 13;
        cbBytes[43] = (byte) -53;
        cbBytes[44] = (byte) -34;
        cbBytes[45] = (byte) 39;
        cbBytes[46] = (byte) 100;
        cbBytes[47] = (byte) -66;
        cbBytes[48] = (byte) 92;
        cbBytes[49] = (byte) 71;
        cbBytes[50] = (byte) -89;
        cbBytes[51] = (byte) 96;
        cbBytes[52] = (byte) 72;
        cbBytes[53] = (byte) -55;
        cbBytes[54] = (byte) -101;
        cbBytes[55] = (byte) 45;
        cbBytes[56] = (byte) -81;
        cbBytes[57] = (byte) -18;
        cbBytes[58] = (byte) -36;
        cbBytes[59] = (byte) -39;
        cbBytes[60] = (byte) 43;
        cbBytes[61] = (byte) -76;
        cbBytes[62] = (byte) 87;
        cbBytes[63] = (byte) 55;
        cbBytes[64] = (byte) -85;
        cbBytes[65] = (byte) -74;
        cbBytes[66] = (byte) 10;
        cbBytes[67] = (byte) -19;
        cbBytes[68] = (byte) 93;
        cbBytes[69] = (byte) -70;
        cbBytes[70] = (byte) -23;
        cbBytes[71] = (byte) -8;
        cbBytes[72] = (byte) -33;
        cbBytes[73] = (byte) -66;
        cbBytes[74] = (byte) -20;
        cbBytes[75] = (byte) -23;
        cbBytes[76] = (byte) -5;
        cbBytes[77] = (byte) 68;
        cbBytes[78] = (byte) -122;
        cbBytes[79] = (byte) 42;
        cbBytes[80] = (byte) 60;
        cbBytes[81] = (byte) 39;
        cbBytes[82] = (byte) 7;
        cbBytes[83] = (byte) -64;
        cbBytes[84] = (byte) -88;
        cbBytes[85] = (byte) 41;
        cbBytes[86] = (byte) 123;
        cbBytes[87] = (byte) -97;
        cbBytes[88] = (byte) 66;
        cbBytes[89] = (byte) 79;
        cbBytes[90] = (byte) -13;
        cbBytes[91] = (byte) 34;
        cbBytes[92] = (byte) 78;
        cbBytes[93] = (byte) -41;
        cbBytes[94] = (byte) -12;
        cbBytes[95] = (byte) 38;
        cbBytes[96] = (byte) -52;
        cbBytes[97] = (byte) -41;
        cbBytes[98] = (byte) -41;
        cbBytes[99] = (byte) -16;
        cbBytes[100] = (byte) -8;
        cbBytes[101] = (byte) 89;
        cbBytes[102] = (byte) 11;
        cbBytes[103] = (byte) -50;
        cbBytes[104] = (byte) 114;
        cbBytes[105] = (byte) -97;
        cbBytes[106] = (byte) 3;
        cbBytes[107] = (byte) 57;
        cbBytes[108] = (byte) -98;
        cbBytes[109] = (byte) -25;
        cbBytes[110] = (byte) -92;
        cbBytes[111] = (byte) 100;
        cbBytes[112] = (byte) 91;
        cbBytes[113] = (byte) 70;
        cbBytes[114] = (byte) -102;
        cbBytes[115] = (byte) 81;
        cbBytes[116] = (byte) -51;
        cbBytes[117] = (byte) -54;
        cbBytes[118] = (byte) -103;
        cbBytes[119] = (byte) 120;
        cbBytes[120] = (byte) 34;
        cbBytes[121] = (byte) -17;
        cbBytes[122] = (byte) 83;
        cbBytes[123] = (byte) 109;
        cbBytes[124] = (byte) -82;
        cbBytes[125] = (byte) 55;
        cbBytes[126] = (byte) 84;
        cbBytes[127] = (byte) -64;
        cbBytes[128] = (byte) 107;
        cbBytes[129] = (byte) 118;
        cbBytes[130] = (byte) -54;
        cbBytes[131] = (byte) 31;
        cbBytes[132] = (byte) -99;
        cbBytes[133] = (byte) -6;
        cbBytes[134] = (byte) -87;
        cbBytes[135] = (byte) -92;
        cbBytes[136] = (byte) -46;
        cbBytes[137] = (byte) 63;
        cbBytes[138] = (byte) 99;
        cbBytes[139] = (byte) -77;
        cbBytes[140] = (byte) 59;
        cbBytes[141] = (byte) -124;
        cbBytes[142] = (byte) 71;
        cbBytes[143] = (byte) 87;
        cbBytes[144] = (byte) 124;
        cbBytes[145] = (byte) 103;
        cbBytes[146] = (byte) 120;
        cbBytes[147] = (byte) -108;
        cbBytes[148] = (byte) -83;
        cbBytes[149] = (byte) -86;
        cbBytes[150] = (byte) -7;
        cbBytes[151] = (byte) -17;
        cbBytes[152] = (byte) -126;
        cbBytes[153] = (byte) 15;
        cbBytes[154] = (byte) -77;
        cbBytes[155] = (byte) -116;
        cbBytes[156] = (byte) 14;
        cbBytes[157] = (byte) -105;
        cbBytes[158] = (byte) 52;
        cbBytes[159] = (byte) -112;
        cbBytes[160] = (byte) -53;
        cbBytes[161] = (byte) -42;
        cbBytes[162] = (byte) 106;
        cbBytes[163] = (byte) -50;
        cbBytes[164] = (byte) 125;
        cbBytes[165] = (byte) 90;
        cbBytes[166] = (byte) 9;
        cbBytes[167] = (byte) 57;
        cbBytes[168] = (byte) -78;
        cbBytes[169] = (byte) 95;
        cbBytes[170] = (byte) -61;
        cbBytes[171] = (byte) 44;
        cbBytes[172] = (byte) -101;
        cbBytes[173] = (byte) 100;
        cbBytes[174] = (byte) -89;
        cbBytes[175] = (byte) -9;
        cbBytes[176] = (byte) -36;
        cbBytes[177] = (byte) -57;
        cbBytes[178] = (byte) 24;
        cbBytes[179] = (byte) 26;
        cbBytes[180] = (byte) -56;
        cbBytes[181] = (byte) 73;
        cbBytes[182] = (byte) 28;
        cbBytes[183] = (byte) 106;
        cbBytes[184] = (byte) 47;
        cbBytes[185] = (byte) 110;
        cbBytes[186] = (byte) 93;
        cbBytes[187] = (byte) -73;
        cbBytes[188] = (byte) -85;
        cbBytes[189] = (byte) 52;
        cbBytes[190] = (byte) -41;
        cbBytes[191] = (byte) -89;
        cbBytes[192] = (byte) -20;
        cbBytes[193] = (byte) -9;
        cbBytes[194] = (byte) -56;
        cbBytes[195] = (byte) -25;
        cbBytes[196] = (byte) 24;
        cbBytes[197] = (byte) 121;
        cbBytes[198] = (byte) 44;
        cbBytes[199] = (byte) 58;
        cbBytes[200] = (byte) 95;
        cbBytes[201] = (byte) 62;
        cbBytes[202] = (byte) 109;
        cbBytes[203] = (byte) -127;
        cbBytes[204] = (byte) 123;
        cbBytes[205] = (byte) -60;
        cbBytes[206] = (byte) 7;
        cbBytes[207] = (byte) -105;
        cbBytes[208] = (byte) -68;
        cbBytes[209] = (byte) -89;
        cbBytes[210] = (byte) -72;
        cbBytes[211] = (byte) -71;
        cbBytes[212] = (byte) -19;
        cbBytes[213] = (byte) -22;
        cbBytes[214] = (byte) -71;
        cbBytes[215] = (byte) -98;
        cbBytes[216] = (byte) -62;
        cbBytes[217] = (byte) -49;
        cbBytes[218] = (byte) 115;
        cbBytes[219] = (byte) 87;
        cbBytes[220] = (byte) -50;
        cbBytes[221] = (byte) 87;
        cbBytes[222] = (byte) 116;
        cbBytes[223] = (byte) -20;
        cbBytes[224] = (byte) -117;
        cbBytes[225] = (byte) -106;
        cbBytes[226] = (byte) 42;
        cbBytes[227] = (byte) 7;
        cbBytes[228] = (byte) -67;
        cbBytes[229] = (byte) -102;
        cbBytes[230] = (byte) -55;
        cbBytes[231] = (byte) -25;
        cbBytes[232] = (byte) -14;
        cbBytes[233] = (byte) 31;
        cbBytes[234] = (byte) -125;
        cbBytes[235] = (byte) 21;
        cbBytes[236] = (byte) 30;
        cbBytes[237] = (byte) 103;
        cbBytes[238] = (byte) 36;
        cbBytes[239] = (byte) -30;
        cbBytes[240] = (byte) -37;
        cbBytes[241] = (byte) -58;
        cbBytes[242] = (byte) 26;
        cbBytes[243] = (byte) 12;
        cbBytes[244] = (byte) 77;
        cbBytes[245] = (byte) 74;
        cbBytes[246] = (byte) 25;
        cbBytes[247] = (byte) 41;
        cbBytes[248] = (byte) -94;
        cbBytes[249] = (byte) 111;
        cbBytes[250] = (byte) -45;
        cbBytes[251] = (byte) 16;
        cbBytes[252] = (byte) 46;
        cbBytes[253] = (byte) -73;
        cbBytes[254] = (byte) -44;
        cbBytes[255] = (byte) 97;
        cbBytes[256] = (byte) -21;
        cbBytes[257] = (byte) -10;
        cbBytes[258] = (byte) 74;
        cbBytes[259] = (byte) -65;
        cbBytes[260] = (byte) 29;
        cbBytes[261] = (byte) 122;
        cbBytes[262] = (byte) 41;
        cbBytes[263] = (byte) 4;
        cbBytes[264] = (byte) 82;
        cbBytes[265] = (byte) -65;
        cbBytes[266] = (byte) -29;
        cbBytes[267] = (byte) -44;
        cbBytes[268] = (byte) 126;
        cbBytes[269] = (byte) -57;
        cbBytes[270] = (byte) -124;
        cbBytes[271] = (byte) 106;
        cbBytes[272] = (byte) 59;
        cbBytes[273] = (byte) 38;
        cbBytes[274] = (byte) -70;
        cbBytes[275] = (byte) -118;
        cbBytes[276] = (byte) -24;
        cbBytes[277] = (byte) 105;
        cbBytes[278] = (byte) 60;
        cbBytes[279] = (byte) 10;
        cbBytes[280] = (byte) 79;
        cbBytes[281] = (byte) 78;
        cbBytes[282] = (byte) 124;
        cbBytes[283] = (byte) 121;
        cbBytes[284] = (byte) -114;
        cbBytes[285] = (byte) 23;
        cbBytes[286] = (byte) -76;
        cbBytes[287] = (byte) 4;
        cbBytes[288] = (byte) 75;
        cbBytes[289] = (byte) 86;
        cbBytes[290] = (byte) -22;
        cbBytes[291] = (byte) -82;
        cbBytes[292] = (byte) 56;
        cbBytes[293] = (byte) -103;
        cbBytes[294] = (byte) -52;
        cbBytes[295] = (byte) -38;
        cbBytes[296] = (byte) 127;
        cbBytes[297] = (byte) 30;
        cbBytes[298] = (byte) 12;
        cbBytes[299] = (byte) 26;
        cbBytes[300] = (byte) 27;
        cbBytes[301] = (byte) -28;
        cbBytes[302] = (byte) 39;
        cbBytes[303] = (byte) 119;
        cbBytes[304] = (byte) 92;
        cbBytes[305] = (byte) 71;
        cbBytes[306] = (byte) -89;
        cbBytes[307] = (byte) 117;
        cbBytes[308] = (byte) 72;
        cbBytes[309] = (byte) -55;
        cbBytes[310] = (byte) -100;
        cbBytes[311] = (byte) -22;
        cbBytes[312] = (byte) -81;
        cbBytes[313] = (byte) -18;
        cbBytes[314] = (byte) -36;
        cbBytes[315] = (byte) -47;
        cbBytes[316] = (byte) 43;
        cbBytes[317] = (byte) -76;
        cbBytes[318] = (byte) 87;
        cbBytes[319] = (byte) 39;
        cbBytes[320] = (byte) 108;
        cbBytes[321] = (byte) 119;
        cbBytes[322] = (byte) 119;
        cbBytes[323] = (byte) -121;
        cbBytes[324] = (byte) 93;
        cbBytes[325] = (byte) -70;
        cbBytes[326] = (byte) -23;
        cbBytes[327] = (byte) -54;
        cbBytes[328] = (byte) -33;
        cbBytes[329] = (byte) -66;
        cbBytes[330] = (byte) -20;
        cbBytes[331] = (byte) -23;
        cbBytes[332] = (byte) -5;
        cbBytes[333] = (byte) 68;
        cbBytes[334] = (byte) -121;
        cbBytes[335] = (byte) 1;
        cbBytes[336] = (byte) 60;
        cbBytes[337] = (byte) 39;
        cbBytes[338] = (byte) 7;
        cbBytes[339] = (byte) -64;
        cbBytes[340] = (byte) -88;
        cbBytes[341] = (byte) 41;
        cbBytes[342] = (byte) 123;
        cbBytes[343] = (byte) -71;
        cbBytes[344] = (byte) 15;
        cbBytes[345] = (byte) -114;
        cbBytes[346] = (byte) -68;
        cbBytes[347] = (byte) -71;
        cbBytes[348] = (byte) -117;
        cbBytes[349] = (byte) 20;
        cbBytes[350] = (byte) -74;
        cbBytes[351] = (byte) -1;
        cbBytes[352] = (byte) -52;
        cbBytes[353] = (byte) -41;
        cbBytes[354] = (byte) -41;
        cbBytes[355] = (byte) -16;
        cbBytes[356] = (byte) -8;
        cbBytes[357] = (byte) 89;
        cbBytes[358] = (byte) 11;
        cbBytes[359] = (byte) -61;
        cbBytes[360] = (byte) 63;
        cbBytes[361] = (byte) 94;
        cbBytes[362] = (byte) 76;
        cbBytes[363] = (byte) 73;
        cbBytes[364] = (byte) 91;
        cbBytes[365] = (byte) 36;
        cbBytes[366] = (byte) -26;
        cbBytes[367] = (byte) -127;
        cbBytes[368] = (byte) -100;
        cbBytes[369] = (byte) -121;
        cbBytes[370] = (byte) -25;
        cbBytes[371] = (byte) 32;
        cbBytes[372] = (byte) 8;
        cbBytes[373] = (byte) -119;
        cbBytes[374] = (byte) -37;
        cbBytes[375] = (byte) -58;
        cbBytes[376] = (byte) 34;
        cbBytes[377] = (byte) -17;
        cbBytes[378] = (byte) 83;
        cbBytes[379] = (byte) -115;
        cbBytes[380] = (byte) -82;
        cbBytes[381] = (byte) 55;
        cbBytes[382] = (byte) 84;
        cbBytes[383] = (byte) -29;
        cbBytes[384] = (byte) 107;
        cbBytes[385] = (byte) 118;
        cbBytes[386] = (byte) -54;
        cbBytes[387] = (byte) -31;
        cbBytes[388] = (byte) -99;
        cbBytes[389] = (byte) -6;
        cbBytes[390] = (byte) -87;
        cbBytes[391] = (byte) 104;
        cbBytes[392] = (byte) -46;
        cbBytes[393] = (byte) 63;
        cbBytes[394] = (byte) 99;
        cbBytes[395] = (byte) -85;
        cbBytes[396] = (byte) -2;
        cbBytes[397] = (byte) 71;
        cbBytes[398] = (byte) 4;
        cbBytes[399] = (byte) -84;
        cbBytes[400] = (byte) 124;
        cbBytes[401] = (byte) 103;
        cbBytes[402] = (byte) 71;
        cbBytes[403] = (byte) -128;
        cbBytes[404] = (byte) 104;
        cbBytes[405] = (byte) -23;
        cbBytes[406] = (byte) -69;
        cbBytes[407] = (byte) 120;
        cbBytes[408] = (byte) -126;
        cbBytes[409] = (byte) 15;
        cbBytes[410] = (byte) -77;
        cbBytes[411] = (byte) 73;
        cbBytes[412] = (byte) -53;
        cbBytes[413] = (byte) 84;
        cbBytes[414] = (byte) 119;
        cbBytes[415] = (byte) 7;
        cbBytes[416] = (byte) 12;
        cbBytes[417] = (byte) 23;
        cbBytes[418] = (byte) 40;
        cbBytes[419] = (byte) 84;
        cbBytes[420] = (byte) -72;
        cbBytes[421] = (byte) 25;
        cbBytes[422] = (byte) 76;
        cbBytes[423] = (byte) 90;
        cbBytes[424] = (byte) -1;
        cbBytes[425] = (byte) -98;
        cbBytes[426] = (byte) -115;
        cbBytes[427] = (byte) -109;
        cbBytes[428] = (byte) -101;
        cbBytes[429] = (byte) 100;
        cbBytes[430] = (byte) -89;
        cbBytes[431] = (byte) -9;
        cbBytes[432] = (byte) -36;
        cbBytes[433] = (byte) -57;
        cbBytes[434] = (byte) 24;
        cbBytes[435] = (byte) 11;
        cbBytes[436] = (byte) 13;
        cbBytes[437] = (byte) 10;
        cbBytes[438] = (byte) 89;
        cbBytes[439] = (byte) -15;
        cbBytes[440] = (byte) 47;
        cbBytes[441] = (byte) 110;
        cbBytes[442] = (byte) 92;
        cbBytes[443] = (byte) 89;
        cbBytes[444] = (byte) -85;
        cbBytes[445] = (byte) 52;
        cbBytes[446] = (byte) -42;
        cbBytes[447] = (byte) -80;
        cbBytes[448] = (byte) -20;
        cbBytes[449] = (byte) -9;
        cbBytes[450] = (byte) -9;
        cbBytes[451] = (byte) 16;
        cbBytes[452] = (byte) 24;
        cbBytes[453] = (byte) 121;
        cbBytes[454] = (byte) 43;
        cbBytes[455] = (byte) -49;
        cbBytes[456] = (byte) 18;
        cbBytes[457] = (byte) -1;
        cbBytes[458] = (byte) 35;
        cbBytes[459] = (byte) -59;
        cbBytes[460] = (byte) 123;
        cbBytes[461] = (byte) -60;
        cbBytes[462] = (byte) 7;
        cbBytes[463] = (byte) -105;
        cbBytes[464] = (byte) -68;
        cbBytes[465] = (byte) -89;
        cbBytes[466] = (byte) -72;
        cbBytes[467] = (byte) -84;
        cbBytes[468] = (byte) -19;
        cbBytes[469] = (byte) -22;
        cbBytes[470] = (byte) -71;
        cbBytes[471] = (byte) 111;
        cbBytes[472] = (byte) -62;
        cbBytes[473] = (byte) -49;
        cbBytes[474] = (byte) 115;
        cbBytes[475] = (byte) 83;
        cbBytes[476] = (byte) 11;
        cbBytes[477] = (byte) -108;
        cbBytes[478] = (byte) 55;
        cbBytes[479] = (byte) 71;
        cbBytes[480] = (byte) 76;
        cbBytes[481] = (byte) 87;
        cbBytes[482] = (byte) 104;
        cbBytes[483] = (byte) -99;
        cbBytes[484] = (byte) 120;
        cbBytes[485] = (byte) -39;
        cbBytes[486] = (byte) -116;
        cbBytes[487] = (byte) -102;
        cbBytes[488] = (byte) -65;
        cbBytes[489] = (byte) -34;
        cbBytes[490] = (byte) -51;
        cbBytes[491] = (byte) -33;
        cbBytes[492] = (byte) 30;
        cbBytes[493] = (byte) 103;
        cbBytes[494] = (byte) 36;
        cbBytes[495] = (byte) -97;
        cbBytes[496] = (byte) -37;
        cbBytes[497] = (byte) -58;
        cbBytes[498] = (byte) 26;
        cbBytes[499] = (byte) 30;
        cbBytes[500] = (byte) -120;
        cbBytes[501] = (byte) 9;
        cbBytes[502] = (byte) 92;
        cbBytes[503] = (byte) -86;
        cbBytes[504] = (byte) -17;
        cbBytes[505] = (byte) -82;
        cbBytes[506] = (byte) -100;
        cbBytes[507] = (byte) -116;
        cbBytes[508] = (byte) -21;
        cbBytes[509] = (byte) 116;
        cbBytes[510] = (byte) -105;
        cbBytes[511] = (byte) -25;
        cbBytes[512] = (byte) 44;
        cbBytes[513] = (byte) 55;
        cbBytes[514] = (byte) 55;
        cbBytes[515] = (byte) 60;
        cbBytes[516] = (byte) -40;
        cbBytes[517] = (byte) 57;
        cbBytes[518] = (byte) 108;
        cbBytes[519] = (byte) 122;
        cbBytes[520] = (byte) 31;
        cbBytes[521] = (byte) 126;
        cbBytes[522] = (byte) -84;
        cbBytes[523] = (byte) -78;
        cbBytes[524] = (byte) -69;
        cbBytes[525] = (byte) 4;
        cbBytes[526] = (byte) -57;
        cbBytes[527] = (byte) -41;
        cbBytes[528] = (byte) -4;
        cbBytes[529] = (byte) -25;
        cbBytes[530] = (byte) -57;
        cbBytes[531] = (byte) -18;
        cbBytes[532] = (byte) -24;
        cbBytes[533] = (byte) 105;
        cbBytes[534] = (byte) 60;
        cbBytes[535] = (byte) 10;
        cbBytes[536] = (byte) 79;
        cbBytes[537] = (byte) 78;
        cbBytes[538] = (byte) 125;
        cbBytes[539] = (byte) -97;
        cbBytes[540] = (byte) 75;
        cbBytes[541] = (byte) -44;
        cbBytes[542] = (byte) -9;
        cbBytes[543] = (byte) -121;
        cbBytes[544] = (byte) -116;
        cbBytes[545] = (byte) -105;
        cbBytes[546] = (byte) -88;
        cbBytes[547] = (byte) 46;
        cbBytes[548] = (byte) 56;
        cbBytes[549] = (byte) -103;
        cbBytes[550] = (byte) -52;
        cbBytes[551] = (byte) -38;
        cbBytes[552] = (byte) 127;
        cbBytes[553] = (byte) 30;
        cbBytes[554] = (byte) 13;
        cbBytes[555] = (byte) 9;
        cbBytes[556] = (byte) 27;
        cbBytes[557] = (byte) -28;
        cbBytes[558] = (byte) 39;
        cbBytes[559] = (byte) 119;
        cbBytes[560] = (byte) 92;
        cbBytes[561] = (byte) 71;
        cbBytes[562] = (byte) -104;
        cbBytes[563] = (byte) 123;
        cbBytes[564] = (byte) 72;
        cbBytes[565] = (byte) -55;
        cbBytes[566] = (byte) -100;
        cbBytes[567] = (byte) -22;
        cbBytes[568] = (byte) -81;
        cbBytes[569] = (byte) -18;
        cbBytes[570] = (byte) -35;
        cbBytes[571] = (byte) 57;
        cbBytes[572] = (byte) 43;
        cbBytes[573] = (byte) -76;
        cbBytes[574] = (byte) 87;
        cbBytes[575] = (byte) 39;
        cbBytes[576] = (byte) 108;
        cbBytes[577] = (byte) 119;
        cbBytes[578] = (byte) 72;
        cbBytes[579] = (byte) 94;
        cbBytes[580] = (byte) -104;
        cbBytes[581] = (byte) -7;
        cbBytes[582] = (byte) -84;
        cbBytes[583] = (byte) -70;
        cbBytes[584] = (byte) -33;
        cbBytes[585] = (byte) -66;
        cbBytes[586] = (byte) -19;
        cbBytes[587] = (byte) 25;
        cbBytes[588] = (byte) -5;
        cbBytes[589] = (byte) 68;
        cbBytes[590] = (byte) -121;
        cbBytes[591] = (byte) 23;
        cbBytes[592] = (byte) 60;
        cbBytes[593] = (byte) 39;
        cbBytes[594] = (byte) 56;
        cbBytes[595] = (byte) 49;
        cbBytes[596] = (byte) -88;
        cbBytes[597] = (byte) 41;
        cbBytes[598] = (byte) 124;
        cbBytes[599] = (byte) 74;
        cbBytes[600] = (byte) 15;
        cbBytes[601] = (byte) -114;
        cbBytes[602] = (byte) -67;
        cbBytes[603] = (byte) 75;
        cbBytes[604] = (byte) -117;
        cbBytes[605] = (byte) 20;
        cbBytes[606] = (byte) -73;
        cbBytes[607] = (byte) -57;
        cbBytes[608] = (byte) -52;
        cbBytes[609] = (byte) -41;
        cbBytes[610] = (byte) -24;
        cbBytes[611] = (byte) 63;
        cbBytes[612] = (byte) -8;
        cbBytes[613] = (byte) 89;
        cbBytes[614] = (byte) 12;
        cbBytes[615] = (byte) 26;
        cbBytes[616] = (byte) 63;
        cbBytes[617] = (byte) 94;
        cbBytes[618] = (byte) 76;
        cbBytes[619] = (byte) -117;
        cbBytes[620] = (byte) 91;
        cbBytes[621] = (byte) 36;
        cbBytes[622] = (byte) -25;
        cbBytes[623] = (byte) -73;
        cbBytes[624] = (byte) -100;
        cbBytes[625] = (byte) -121;
        cbBytes[626] = (byte) -25;
        cbBytes[627] = (byte) -28;
        cbBytes[628] = (byte) 8;
        cbBytes[629] = (byte) -119;
        cbBytes[630] = (byte) -36;
        cbBytes[631] = (byte) 42;
        cbBytes[632] = (byte) 111;
        cbBytes[633] = (byte) 46;
        cbBytes[634] = (byte) 28;
        cbBytes[635] = (byte) -38;
        cbBytes[636] = (byte) 107;
        cbBytes[637] = (byte) -12;
        cbBytes[638] = (byte) 23;
        cbBytes[639] = (byte) 103;
        cbBytes[640] = (byte) -84;
        cbBytes[641] = (byte) -73;
        cbBytes[642] = (byte) -73;
        cbBytes[643] = (byte) -107;
        cbBytes[644] = (byte) 88;
        cbBytes[645] = (byte) -71;
        cbBytes[646] = (byte) -20;
        cbBytes[647] = (byte) -6;
        cbBytes[648] = (byte) -97;
        cbBytes[649] = (byte) -2;
        cbBytes[650] = (byte) 45;
        cbBytes[651] = (byte) -53;
        cbBytes[652] = (byte) 59;
        cbBytes[653] = (byte) -124;
        cbBytes[654] = (byte) 71;
        cbBytes[655] = (byte) 87;
        cbBytes[656] = (byte) 124;
        cbBytes[657] = (byte) 103;
        cbBytes[658] = (byte) 120;
        cbBytes[659] = (byte) 99;
        cbBytes[660] = (byte) 104;
        cbBytes[661] = (byte) -23;
        cbBytes[662] = (byte) -68;
        cbBytes[663] = (byte) -118;
        cbBytes[664] = (byte) -49;
        cbBytes[665] = (byte) -50;
        cbBytes[666] = (byte) -3;
        cbBytes[667] = (byte) -28;
        cbBytes[668] = (byte) -53;
        cbBytes[669] = (byte) 84;
        cbBytes[670] = (byte) 119;
        cbBytes[671] = (byte) 7;
        cbBytes[672] = (byte) 12;
        cbBytes[673] = (byte) 23;
        cbBytes[674] = (byte) 40;
        cbBytes[675] = (byte) 87;
        cbBytes[676] = (byte) -72;
        cbBytes[677] = (byte) 25;
        cbBytes[678] = (byte) 76;
        cbBytes[679] = (byte) 90;
        cbBytes[680] = (byte) -1;
        cbBytes[681] = (byte) -98;
        cbBytes[682] = (byte) -115;
        cbBytes[683] = (byte) -111;
        cbBytes[684] = (byte) -101;
        cbBytes[685] = (byte) 100;
        cbBytes[686] = (byte) -89;
        cbBytes[687] = (byte) -9;
        cbBytes[688] = (byte) -36;
        cbBytes[689] = (byte) -57;
        cbBytes[690] = (byte) 24;
        cbBytes[691] = (byte) 6;
        cbBytes[692] = (byte) -56;
        cbBytes[693] = (byte) 73;
        cbBytes[694] = (byte) 28;
        cbBytes[695] = (byte) 106;
        cbBytes[696] = (byte) 47;
        cbBytes[697] = (byte) 110;
        cbBytes[698] = (byte) 93;
        cbBytes[699] = (byte) 92;
        cbBytes[700] = (byte) -85;
        cbBytes[701] = (byte) 52;
        cbBytes[702] = (byte) -41;
        cbBytes[703] = (byte) -89;
        cbBytes[704] = (byte) -20;
        cbBytes[705] = (byte) -9;
        cbBytes[706] = (byte) -56;
        cbBytes[707] = (byte) 12;
        cbBytes[708] = (byte) 24;
        cbBytes[709] = (byte) 121;
        cbBytes[710] = (byte) 44;
        cbBytes[711] = (byte) 58;
        cbBytes[712] = (byte) 95;
        cbBytes[713] = (byte) 62;
        cbBytes[714] = (byte) 109;
        cbBytes[715] = (byte) -126;
        cbBytes[716] = (byte) 123;
        cbBytes[717] = (byte) -60;
        cbBytes[718] = (byte) 7;
        cbBytes[719] = (byte) -105;
        cbBytes[720] = (byte) -68;
        cbBytes[721] = (byte) -89;
        cbBytes[722] = (byte) -72;
        cbBytes[723] = (byte) -81;
        cbBytes[724] = (byte) -19;
        cbBytes[725] = (byte) -22;
        cbBytes[726] = (byte) -71;
        cbBytes[727] = (byte) 109;
        cbBytes[728] = (byte) -62;
        cbBytes[729] = (byte) -49;
        cbBytes[730] = (byte) 115;
        cbBytes[731] = (byte) -32;
        cbBytes[732] = (byte) -50;
        cbBytes[733] = (byte) 87;
        cbBytes[734] = (byte) 116;
        cbBytes[735] = (byte) -111;
        cbBytes[736] = (byte) 76;
        cbBytes[737] = (byte) 87;
        cbBytes[738] = (byte) 87;
        cbBytes[739] = (byte) 112;
        cbBytes[740] = (byte) 120;
        cbBytes[741] = (byte) -39;
        cbBytes[742] = (byte) -117;
        cbBytes[743] = (byte) -109;
        cbBytes[744] = (byte) -14;
        cbBytes[745] = (byte) 31;
        cbBytes[746] = (byte) -125;
        cbBytes[747] = (byte) 30;
        cbBytes[748] = (byte) 30;
        cbBytes[749] = (byte) 103;
        cbBytes[750] = (byte) 36;
        cbBytes[751] = (byte) -126;
        cbBytes[752] = (byte) -37;
        cbBytes[753] = (byte) -58;
        cbBytes[754] = (byte) 25;
        cbBytes[755] = (byte) -92;
        cbBytes[756] = (byte) -44;
        cbBytes[757] = (byte) 74;
        cbBytes[758] = (byte) 25;
        cbBytes[759] = (byte) -24;
        cbBytes[760] = (byte) -17;
        cbBytes[761] = (byte) -25;
        cbBytes[762] = (byte) -45;
        cbBytes[763] = (byte) -40;
        cbBytes[764] = (byte) 46;
        cbBytes[765] = (byte) 36;
        cbBytes[766] = (byte) -44;
        cbBytes[767] = (byte) 88;
        cbBytes[768] = (byte) -22;
        cbBytes[769] = (byte) 43;
        cbBytes[770] = (byte) -15;
        cbBytes[771] = (byte) -111;
        cbBytes[772] = (byte) 29;
        cbBytes[773] = (byte) 122;
        cbBytes[774] = (byte) -71;
        cbBytes[775] = (byte) 59;
        cbBytes[776] = (byte) 82;
        cbBytes[777] = (byte) -80;
        cbBytes[778] = (byte) -84;
        cbBytes[779] = (byte) 86;
        cbBytes[780] = (byte) 126;
        cbBytes[781] = (byte) -57;
        cbBytes[782] = (byte) -124;
        cbBytes[783] = (byte) 25;
        cbBytes[784] = (byte) 59;
        cbBytes[785] = (byte) 38;
        cbBytes[786] = (byte) -70;
        cbBytes[787] = (byte) -40;
        cbBytes[788] = (byte) 45;
        cbBytes[789] = (byte) 42;
        cbBytes[790] = (byte) 121;
        cbBytes[791] = (byte) -64;
        cbBytes[792] = (byte) 2;
        cbBytes[793] = (byte) -113;
        cbBytes[794] = (byte) 51;
        cbBytes[795] = (byte) -78;
        cbBytes[796] = (byte) -114;
        cbBytes[797] = (byte) 23;
        cbBytes[798] = (byte) -76;
        cbBytes[799] = (byte) 67;
        cbBytes[800] = (byte) 75;
        cbBytes[801] = (byte) 86;
        cbBytes[802] = (byte) -22;
        cbBytes[803] = (byte) -19;
        cbBytes[804] = (byte) -3;
        cbBytes[805] = (byte) -38;
        cbBytes[806] = (byte) -119;
        cbBytes[807] = (byte) -98;
        cbBytes[808] = (byte) 50;
        cbBytes[809] = (byte) -33;
        cbBytes[810] = (byte) 67;
        cbBytes[811] = (byte) -50;
        cbBytes[812] = (byte) -34;
        cbBytes[813] = (byte) 39;
        cbBytes[814] = (byte) 100;
        cbBytes[815] = (byte) -75;
        cbBytes[816] = (byte) -101;
        cbBytes[817] = (byte) -122;
        cbBytes[818] = (byte) -38;
        cbBytes[819] = (byte) -74;
        cbBytes[820] = (byte) 100;
        cbBytes[821] = (byte) -61;
        // initConstants reads this field next to build the int table.
        encodedTable = decodeString(cbBytes);
    }

    // Each constant is packed as four chars, most significant first
    private static void initConstants() {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        // encodedTable comes from initStrings, so this call must follow it.
        String table = encodedTable;
        // Integer division drops a partial group: a 10-character table gives 2 constants, and its
        // last 2 characters are ignored.
        int count = table.length() / 4;
        constants = new int[count];
        for (int i = 0; i < count; i++) {
            // Characters 0, 0, 1, 44 combine to 256 + 44 = 300. Characters are 16-bit, so a
            // character above 255 spills into the next field's bits through the OR.
            constants[i] = (table.charAt(i * 4) << 24) | (table.charAt(i * 4 + 1) << 16) | (table.charAt(i * 4 + 2) << 8) | table.charAt(i * 4 + 3);
        }
    }

    /**
     * Sends requestId as a four-byte int under the code stored at constants[OP_CONFIRM_REQUEST],
     * through the shared private sendInt helper.
     */
    public final void confirmRequest(final int requestId)
    {
        sendInt(OP_CONFIRM_REQUEST, requestId);
    }

    /**
     * Same layout as confirmRequest under the OP_DECLINE_REQUEST code, so only the code
     * distinguishes accepting from declining.
     */
    public final void declineRequest(final int requestId)
    {
        sendInt(OP_DECLINE_REQUEST, requestId);
    }

    /**
     * option goes out as a single byte under OP_SELECT_OPTION, so only its low 8 bits survive.
     */
    public final void selectOption(final int option)
    {
        sendByte(OP_SELECT_OPTION, option);
    }

    /**
     * One-argument overload of sendSelection: just memberId as a four-byte int under
     * OP_SEND_SELECTION, with none of the list handling of the three-argument version.
     */
    public final void sendSelection(final int memberId)
    {
        sendInt(OP_SEND_SELECTION, memberId);
    }

    /**
     * Code OP_SEND_LEAVE with no payload, via sendNoData.
     */
    public final void sendLeave()
    {
        sendNoData(OP_SEND_LEAVE);
    }

    /**
     * uid as a four-byte int under OP_INVITE_ACTOR.
     */
    public final void inviteActor(final int uid)
    {
        sendInt(OP_INVITE_ACTOR, uid);
    }

    /**
     * Shared by sendNamedEntry and renameEntry: the op table index picks the code, then type is
     * written as a two-byte short and name in writeUTF form.
     */
    private void sendEntry(final int op, final short type, final String name)
    {
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[op]);
            localPacketBuffer.getDataOutput().writeShort(type);
            localPacketBuffer.getDataOutput().writeUTF(name);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Builds a packet from constants[op] alone and queues it; sendLeave and requestList use it.
     */
    private void sendNoData(final int op)
    {
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[op]);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Private helper behind most of the single-int requests. It looks up constants[op] as the code
     * and writes value as four bytes, high byte first. Unlike the public sendInt(int), the caller
     * chooses the code by table index.
     */
    private void sendInt(final int op, final int value)
    {
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[op]);
            localPacketBuffer.getDataOutput().writeInt(value);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Helper for single-byte requests; value keeps only its low 8 bits, so 256 is sent as 0.
     */
    private void sendByte(final int op, final int value)
    {
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[op]);
            localPacketBuffer.getDataOutput().writeByte(value);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Helper for single-string requests. value goes out with writeUTF's two-byte length prefix,
     * and a null value drops the packet without any report.
     */
    private void sendString(final int op, final String value)
    {
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[op]);
            localPacketBuffer.getDataOutput().writeUTF(value);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Hands items to sendSlots under OP_SEND_ITEMS.
     */
    public final void sendItems(final Item2[] items)
    {
        sendSlots(OP_SEND_ITEMS, items);
    }

    /**
     * Same slot layout as sendItems under OP_RETURN_ITEMS.
     */
    public final void returnItems(final Item2[] items)
    {
        sendSlots(OP_RETURN_ITEMS, items);
    }

    /**
     * Closes the menu, then writes the number of non-null items as a byte followed by each one's
     * count field, so {a, null, b} yields 2, a.count, b.count. Its loops start from literal 0,
     * unlike the loops elsewhere that start from constants[4].
     */
    private void sendSlots(final int op, final Item2[] items)
    {
        GameScreen3.instance.closeMenu();
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[op]);
            int count = 0;
            for (int i = 0; i < items.length; i++)
                if (items[i] != null)
                    count++;
            localPacketBuffer.getDataOutput().writeByte(count);
            for (int i = 0; i < items.length; i++)
                if (items[i] != null)
                    localPacketBuffer.getDataOutput().writeByte(items[i].count);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Sends type as a short, then text, then targetId as an int under OP_SEND_TEXT_REQUEST. It
     * then records a Request with the same typeId in World.requests.
     */
    public final void sendTextRequest(final short type, final String text, final int targetId)
    {
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[OP_SEND_TEXT_REQUEST]);
            localPacketBuffer.getDataOutput().writeShort(type);
            localPacketBuffer.getDataOutput().writeUTF(text);
            localPacketBuffer.getDataOutput().writeInt(targetId);
            this.connection.enqueue(localPacketBuffer);
            // The Request is added only after enqueue returned, so a failed write or queue call
            // leaves World.requests untouched.
            Request request = new Request();
            request.typeId = type;
            World.requests.addElement(request);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * Delegates to sendEntry with OP_SEND_NAMED_ENTRY; renameEntry sends the identical layout
     * under its own code.
     */
    public final void sendNamedEntry(final short type, final String name)
    {
        sendEntry(OP_SEND_NAMED_ENTRY, type, name);
    }

    /**
     * type and name via sendEntry under OP_RENAME_ENTRY.
     */
    public final void renameEntry(final short type, final String name)
    {
        sendEntry(OP_RENAME_ENTRY, type, name);
    }

    /**
     * index as a two-byte short under OP_REMOVE_ENTRY.
     */
    public final void removeEntry(final short index)
    {
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[OP_REMOVE_ENTRY]);
            localPacketBuffer.getDataOutput().writeShort(index);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * text followed by targetId as a four-byte int under OP_SEND_MESSAGE. The string comes first,
     * so its length prefix marks where the int starts.
     */
    public final void sendMessage(final String text, final int targetId)
    {
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[OP_SEND_MESSAGE]);
            localPacketBuffer.getDataOutput().writeUTF(text);
            localPacketBuffer.getDataOutput().writeInt(targetId);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * skillId as a four-byte int under OP_USE_SKILL.
     */
    public final void useSkill(final int skillId)
    {
        sendInt(OP_USE_SKILL, skillId);
    }

    /**
     * slot as one byte under OP_ASSIGN_SLOT.
     */
    public final void assignSlot(final int slot)
    {
        sendByte(OP_ASSIGN_SLOT, slot);
    }

    /**
     * name in writeUTF form under OP_SEARCH_NAME.
     */
    public final void searchName(final String name)
    {
        sendString(OP_SEARCH_NAME, name);
    }

    /**
     * amount as a four-byte int under OP_TRANSFER_AMOUNT. There is no range check, so negative
     * amounts are sent as written.
     */
    public final void transferAmount(final int amount)
    {
        sendInt(OP_TRANSFER_AMOUNT, amount);
    }

    /**
     * amount as a four-byte int under OP_DEPOSIT_AMOUNT, with no range check.
     */
    public final void depositAmount(final int amount)
    {
        sendInt(OP_DEPOSIT_AMOUNT, amount);
    }

    /**
     * slot as one byte, then count as a four-byte int, under OP_DROP_ITEM.
     */
    public final void dropItem(final int slot, final int count)
    {
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[OP_DROP_ITEM]);
            localPacketBuffer.getDataOutput().writeByte(slot);
            localPacketBuffer.getDataOutput().writeInt(count);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * id as a four-byte int under OP_LOOKUP_ID.
     */
    public final void lookupId(final int id)
    {
        sendInt(OP_LOOKUP_ID, id);
    }

    /**
     * uid as a four-byte int under OP_ADD_FRIEND; removeFriend sends the same layout under
     * OP_REMOVE_FRIEND.
     */
    public final void addFriend(final int uid)
    {
        sendInt(OP_ADD_FRIEND, uid);
    }

    public final void removeFriend(final int uid)
    {
        sendInt(OP_REMOVE_FRIEND, uid);
    }

    /**
     * OP_REQUEST_LIST code with no payload.
     */
    public final void requestList()
    {
        sendNoData(OP_REQUEST_LIST);
    }

    /**
     * name in writeUTF form under OP_SEND_NAME.
     */
    public final void sendName(final String name)
    {
        sendString(OP_SEND_NAME, name);
    }

    /**
     * code as a four-byte int under OP_ENTER_CODE.
     */
    public final void enterCode(final int code)
    {
        sendInt(OP_ENTER_CODE, code);
    }

    /**
     * index as a four-byte int under OP_CONFIRM_CODE.
     */
    public final void confirmCode(final int index)
    {
        sendInt(OP_CONFIRM_CODE, index);
    }

    /**
     * name in writeUTF form under OP_SEND_LEVEL_SELECTION.
     */
    public final void sendLevelSelection(final String name)
    {
        sendString(OP_SEND_LEVEL_SELECTION, name);
    }

    /**
     * uid as a four-byte int under OP_SEND_INTERACT.
     */
    public final void sendInteract(final int uid)
    {
        sendInt(OP_SEND_INTERACT, uid);
    }

    /**
     * itemId as a four-byte int under OP_PICK_ITEM.
     */
    public final void pickItem(final int itemId)
    {
        sendInt(OP_PICK_ITEM, itemId);
    }

    /**
     * slot as one byte under OP_UNEQUIP.
     */
    public final void unequip(final int slot)
    {
        sendByte(OP_UNEQUIP, slot);
    }

    /**
     * name in writeUTF form under OP_REQUEST_CHARACTER.
     */
    public final void requestCharacter(final String name)
    {
        sendString(OP_REQUEST_CHARACTER, name);
    }

    /**
     * itemId and then targetId, each as a four-byte int, under OP_SUBMIT_ITEM.
     */
    public final void submitItem(final int itemId, final int targetId)
    {
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[OP_SUBMIT_ITEM]);
            localPacketBuffer.getDataOutput().writeInt(itemId);
            localPacketBuffer.getDataOutput().writeInt(targetId);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * button as one byte followed by option as a four-byte int under OP_CONFIRM_PANEL.
     */
    public final void confirmPanel(final byte button, final int option)
    {
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[OP_CONFIRM_PANEL]);
            localPacketBuffer.getDataOutput().writeByte(button);
            localPacketBuffer.getDataOutput().writeInt(option);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    /**
     * shopId, itemIndex and count as three four-byte ints in that order under OP_BUY_ITEM, twelve
     * payload bytes in all.
     */
    public final void buyItem(final int shopId, final int itemIndex, final int count)
    {
        PacketBuffer localPacketBuffer = null;
        try
        {
            localPacketBuffer = new PacketBuffer((byte) constants[OP_BUY_ITEM]);
            localPacketBuffer.getDataOutput().writeInt(shopId);
            localPacketBuffer.getDataOutput().writeInt(itemIndex);
            localPacketBuffer.getDataOutput().writeInt(count);
            this.connection.enqueue(localPacketBuffer);
        }
        catch (Exception localException)
        {
        }
        finally
        {
            localPacketBuffer.closeStreams();
        }
    }

    // The last two bytes hold a 16-bit checksum of the decoded text; a mismatch yields ""
    private static String decodeString(byte[] buf) {
        if (PacketSender.unusedFlag != PacketSender.unusedFlag)
            PacketSender.unusedFlag = 0;
        // The last two bytes are the checksum, so only the first buf.length - 2 bytes are decoded.
        int length = buf.length - 2;
        byte[] out = new byte[length];
        byte[] key = new byte[16]; // placeholder
        for (int i = 0; i < length; i++) {
            // Each output byte XORs the input byte with the low 8 bits of i * 13 and with key[(i *
            // 7 + 3) & 15], subtracts key[i & 15], and keeps the low 8 bits. For i = 2 that uses
            // 26, key[1] and key[2]. The & 15 masks keep both key indices inside the 16-byte
            // array, and a negative difference wraps, so 5 - 10 becomes 251.
            out[i] = (byte) ((buf[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff) & 0xff);
        }
        int checksum = 0;
        for (int i = 0; i < length; i++) {
            // Rolling hash over the decoded bytes: multiply by 31, add the byte, keep 16 bits.
            // Decoded bytes 1, 2 give 1, then 31 + 2 = 33.
            checksum = checksum * 31 + (out[i] & 0xff) & 0xffff;
        }
        // Compared with the trailer read high byte first, so a checksum of 33 needs trailer bytes
        // 0 and 33.
        if (checksum != ((buf[length] & 0xff) << 8 | buf[length + 1] & 0xff))
            return "";
        try {
            // The decoded bytes are read as standard UTF-8; an exception during that conversion
            // also yields an empty string.
            return new String(out, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static {
        // Order matters: initStrings supplies encodedTable, which initConstants unpacks. Both run
        // once at class load, before any instance or sender can use the tables.
        initStrings();
        initConstants();
    }
}
