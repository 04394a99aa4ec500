/**
 * Repeats one game step from a worker thread. Each pass calls Game.performAction, resets
 * Game.currentMode, sends a marker packet through PacketSender and sleeps for App.actionDelay. It
 * stops when the count reaches remaining or once the counter passes App.maxRepeats. All constants
 * come from a table unpacked in the static initializer from a decoded byte string.
 */
public class Ticker implements Runnable
{

    public Ticker(int i)
    {
        // This is the loop's exclusive upper bound; a value at or below the start index means no
        // step runs.
        remaining = i;
    }

    @Override
    public void run()
    {
        for (int i = tableValues[0]; i < remaining; i++)
        {
            Game.performAction(tableValues[1], tableValues[0], tableValues[0]);
            Game.currentMode = tableValues[0];
            PacketSender.getInstance().sendMarkerB();
            // Interruption is swallowed, so the loop still runs until its count or the repeat cap
            // ends it.
            try
            {
                Thread.sleep(App.actionDelay);
            }
            catch (InterruptedException e) { }
            // The cap is tested after the step, so one step more than maxRepeats runs. For
            // example, a loop from 0 with maxRepeats 3 performs steps for i = 0 through 4.
            if (i > App.maxRepeats)
                break;
        }

    }

    private static void initStrings()
    {
        // The last two bytes are the checksum that decodeString verifies; data[8] stays at the
        // array default of 0.
        byte data[] = new byte[10];
        data[0] = -46;
        data[1] = 90;
        data[2] = 123;
        data[3] = -6;
        data[4] = -54;
        data[5] = -93;
        data[6] = 11;
        data[7] = -128;
        data[9] = 30;
        encodedTable = decodeString(data);
    }

    /**
     * This uses the same scheme as the other decoders: it unmixes each byte, checks the trailing
     * 16-bit ×31 hash, and returns "" when the hash or the UTF-8 decode fails.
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

    private static void initTableValues()
    {
        String s = encodedTable;
        // Each int takes four chars, from the high byte to the low; any chars beyond a multiple of
        // four are dropped.
        int i = s.length() / 4;
        tableValues = new int[i];

        for (int j = 0; j < i; j++)
            tableValues[j] = (s.charAt(j * 4) << 24) | (s.charAt(j * 4 + 1) << 16) | (s.charAt(j * 4 + 2) << 8) | s.charAt(j * 4 + 3);
    }

    private int remaining;

    private static String encodedTable;

    private static int tableValues[];

    static
    {
        // initTableValues reads encodedTable, so the strings must be decoded first.
        initStrings();
        initTableValues();
    }
}
