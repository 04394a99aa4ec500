/**
 * Imports a list of entries read from Prefs. For each entry it cuts a name out of the line and
 * checks whether SessionLogger knows an actor by that name. For each known actor it reads that
 * name's stored int from Prefs, records it in SessionState, sends it through PacketSender and
 * marks the name as imported in App. Unknown names only produce a message. The static initializer
 * must decode the strings before unpacking numbers, because the int table is built from one of
 * those decoded strings.
 */
public class LineImporter implements Runnable
{

    @Override
    public void run()
    {
        SyncVector vector = Prefs.list();
        // The start index comes from the unpacked table, so the loop depends on the static
        // initializer having run.
        for (int i = numbers[0]; i < vector.size(); i++)
        {
            // The flag is checked before every entry, so clearing it elsewhere stops the import
            // between entries; this path returns without the done message.
            if (!App.importRunning)
            {
                Settings2.showMessage(warningMessage);
                return;
            }
            String s = (String)vector.elementAt(i);
            // The name starts numbers[1] characters past the first '.'; with no '.', indexOf gives
            // -1 and the offset counts from just before the start.
            String s1 = s.substring(s.indexOf(".") + numbers[1]).trim();
            if (SessionLogger.findActorByName(s1) != null)
            {
                int j = Prefs.getInt(s1);
                // A stored value equal to numbers[2] is replaced by a random value drawn with
                // bounds numbers[3] and numbers[4].
                if (j == numbers[2])
                    j = GameUtils.randomAtLeast(numbers[3], numbers[4]);
                SessionState.getInstance().update(s1, Actor.getInstance2().getName(), String.valueOf(j));
                PacketSender.getInstance().sendTwoStrings(s1, String.valueOf(j));
                App.markImported(s1);
                continue;
            }
            // Unmatched names are reported with the surrounding texts and are not marked as
            // imported.
            Settings2.showMessage(prefixText + s1 + suffixText);
        }

        Settings2.showMessage(doneMessage);
        App.importRunning = numbers[0] != 0;
    }

    private static void initStrings()
    {
        warningMessage = decodeString(new byte[] {});
        prefixText = decodeString(new byte[] {});
        suffixText = decodeString(new byte[] {});
        doneMessage = decodeString(new byte[] {});
        encodedTable = decodeString(new byte[] {});
    }

    /**
     * The last two bytes hold a big-endian 16-bit checksum; the rest is unmixed byte by byte with
     * a position term (j*13) and two key lookups masked to 0..15. A rolling hash (×31, kept to 16
     * bits) over the result must match the checksum. On a mismatch or a UTF-8 failure it returns
     * "".
     */
    private static String decodeString(byte data[])
    {
        int i = data.length - 2;
        byte decoded[] = new byte[i];
        byte key[] = {};
        for (int j = 0; j < i; j++)
            decoded[j] = (byte)(((data[j] & 0xff) ^ ((j * 13) & 0xff) ^ (key[((j * 7) + 3) & 0xf] & 0xff)) - (key[j & 0xf] & 0xff) & 0xff);

        int checksum = 0;
        for (int k = 0; k < i; k++)
            checksum = (checksum * 31 + (decoded[k] & 0xff)) & 0xffff;

        if (checksum != (((data[i] & 0xff) << 8) | (data[i + 1] & 0xff)))
            return "";
        try
        {
            return new String(decoded, 0, i, "UTF-8");
        }
        catch (Exception exception)
        {
            return "";
        }
    }

    private static void initNumbers()
    {
        // Binary encoded array of ints (4 chars per int)
        String s = encodedTable;
        // Any chars beyond a multiple of four are dropped.
        int i = s.length() / 4;
        numbers = new int[i];

        for (int j = 0; j < i; j++)
            numbers[j] = (s.charAt(j * 4) << 24) | (s.charAt(j * 4 + 1) << 16) | (s.charAt(j * 4 + 2) << 8) | s.charAt(j * 4 + 3);
    }

    private static String warningMessage;

    private static String prefixText;

    private static String suffixText;

    private static String doneMessage;

    private static String encodedTable;

    private static int numbers[];

    static
    {
        initStrings();
        initNumbers();
    }
}
