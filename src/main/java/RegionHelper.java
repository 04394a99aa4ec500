/*
 * Places the current actor's level in one of six level bands whose bounds come from tableValues.
 * From that band it returns a code string, a [low, high] array or an index, and it drives the band
 * checks. Those checks include comparing other party members' levels against the band.
 * selectNearestStation scans Game.mapObjects with distance to choose one object and sends its
 * typeId. Every constant is unpacked in the static initializer from a decoded string, and
 * getCalendarField reads the clock in a decoded time zone.
 */
import java.util.Calendar;
import java.util.TimeZone;

public class RegionHelper extends Task
{

    /**
     * Bands are tested in order with inclusive bounds at index pairs (0,1), (3,4), (6,7), (9,10)
     * and (12,13); the last band is open-ended from tableValues[15]; levels that fall in no band
     * give "".
     */
    public static String getBandCode()
    {
        if (Actor.getInstance2().level >= tableValues[0] && Actor.getInstance2().level <= tableValues[1])
            return "35";
        if (Actor.getInstance2().level >= tableValues[3] && Actor.getInstance2().level <= tableValues[4])
            return "45";
        if (Actor.getInstance2().level >= tableValues[6] && Actor.getInstance2().level <= tableValues[7])
            return "55";
        if (Actor.getInstance2().level >= tableValues[9] && Actor.getInstance2().level <= tableValues[10])
            return "65";
        if (Actor.getInstance2().level >= tableValues[12] && Actor.getInstance2().level <= tableValues[13])
            return "75";
        if (Actor.getInstance2().level >= tableValues[15])
            return "95";
        return "";
    }

    public static void selectNearestStation()
    {
        // While best still holds tableValues[19] and that differs from tableValues[17], it acts as
        // the starting distance limit; when best equals tableValues[17], the distance test at the
        // skip check is bypassed.
        int best = tableValues[19];
        MapObject nearest = null;
        Actor player = Actor.getInstance2();
        // Being in one of three zones makes matching-subtype objects preferred below.
        int inArea = (Player.zoneId == tableValues[16] || Player.zoneId == tableValues[20] || Player.zoneId == tableValues[21]) ? tableValues[22] : tableValues[18];
        for (int k = tableValues[18]; k < Game.mapObjects.size(); k++)
        {
            MapObject candidate = (MapObject)Game.mapObjects.elementAt(k);
            int dist = distance(player.posX, player.posY, candidate.posX, candidate.posY);
            int preferred = inArea != 0 && candidate.itemInfo.subtype == tableValues[23] ? tableValues[22] : tableValues[18];
            // An object is skipped if any of three tests holds. It is no closer than best; ties
            // keep the earlier object. Or it is not preferred, App does not target it, and it
            // fails the group-kind/itemId exception. Or App.getCount() is at most tableValues[25],
            // its subtype differs, and it is not both marked and a target type.
            if (best != tableValues[17] && dist >= best || preferred == 0 && !App.isTarget(candidate.itemInfo) && (player.group.kind != tableValues[22] || candidate.itemInfo.itemId != tableValues[24]) || App.getCount() <= tableValues[25] && candidate.itemInfo.subtype != tableValues[23] && (!candidate.itemInfo.marked || !App.isTargetType(candidate.itemInfo.itemId)))
                continue;
            best = dist;
            nearest = candidate;
        }

        // Nothing is sent when no object passes the filter.
        if (nearest != null)
            PacketSender.getInstance().sendIntT(nearest.typeId);
    }

    // Unpacks the encoded table, four chars per int
    private static void initTableValues()
    {
        String s = encodedTable;
        int i = s.length() / 4;
        tableValues = new int[i];
        for (int j = 0; j < i; j++)
            tableValues[j] = (s.charAt(j * 4) << 24) | (s.charAt(j * 4 + 1) << 16) | (s.charAt(j * 4 + 2) << 8) | s.charAt(j * 4 + 3);
    }

    @Override
    protected void update()
    {
        // Preparation runs first when App requests it, then canRun decides whether the task
        // finishes.
        if (App.prepareTasks)
            prepare();
        if (canRun(Actor.getInstance2()))
        {
            finish(tableValues[18] != 0);
            return;
        }
        throw null;
    }

    /**
     * With the setting off, this gives the tableValues[18] result. With it on, it gives the
     * tableValues[22] result for levels from the first band's low bound to the second band's high
     * bound, or within the fifth band.
     */
    public static boolean isBandOneActive()
    {
        if (!SettingsForm7.eItem3Selected)
            return tableValues[18] != 0;
        int i = Actor.getInstance2().level;
        if (i >= tableValues[0] && i <= tableValues[4])
            return tableValues[22] != 0;
        if (i >= tableValues[12] && i <= tableValues[13])
            return tableValues[22] != 0;
        return tableValues[18] != 0;
    }

    public static int getCurrentBandIndex()
    {
        return getBandIndex(Actor.getInstance2().level);
    }

    /**
     * The order matters: initTableValues reads encodedTable, which is set here.
     */
    private static void initStrings()
    {
        timeZoneId = decodeString(new byte[] {});
        prefixText = decodeString(new byte[] {});
        encodedTable = decodeString(new byte[] {});
    }

    /**
     * The argument is a Calendar field constant, read in the decoded zone rather than the device
     * default.
     */
    public static int getCalendarField(int i)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        return calendar.get(i);
    }

    /**
     * The array length comes from tableValues[25]; the low bound goes at index tableValues[18] and
     * the high bound at index tableValues[22]. The top band takes its high bound from
     * tableValues[26]. Levels outside every band give null, which hasOtherStationNearby checks.
     */
    public static int[] getBandRange()
    {
        int i = Actor.getInstance2().level;
        if (i >= tableValues[0] && i <= tableValues[1])
        {
            int range[] = new int[tableValues[25]];
            range[tableValues[18]] = tableValues[0];
            range[tableValues[22]] = tableValues[1];
            return range;
        }
        if (i >= tableValues[3] && i <= tableValues[4])
        {
            int range[] = new int[tableValues[25]];
            range[tableValues[18]] = tableValues[3];
            range[tableValues[22]] = tableValues[4];
            return range;
        }
        if (i >= tableValues[6] && i <= tableValues[7])
        {
            int range[] = new int[tableValues[25]];
            range[tableValues[18]] = tableValues[6];
            range[tableValues[22]] = tableValues[7];
            return range;
        }
        if (i >= tableValues[9] && i <= tableValues[10])
        {
            int range[] = new int[tableValues[25]];
            range[tableValues[18]] = tableValues[9];
            range[tableValues[22]] = tableValues[10];
            return range;
        }
        if (i >= tableValues[12] && i <= tableValues[13])
        {
            int range[] = new int[tableValues[25]];
            range[tableValues[18]] = tableValues[12];
            range[tableValues[22]] = tableValues[13];
            return range;
        }
        if (i >= tableValues[15])
        {
            int range[] = new int[tableValues[25]];
            range[tableValues[18]] = tableValues[15];
            range[tableValues[22]] = tableValues[26];
            return range;
        }
        return null;
    }

    public static boolean isBandTwoActive()
    {
        if (!SettingsForm7.eItem3Selected)
            return tableValues[22] != 0;
        int i = Actor.getInstance2().level;
        // With the setting on, only the fourth band gives the tableValues[22] result.
        if (i >= tableValues[9] && i <= tableValues[10])
            return tableValues[22] != 0;
        return tableValues[18] != 0;
    }

    /**
     * This uses the same scheme as the other decoders: it unmixes each payload byte, verifies the
     * trailing 16-bit ×31 hash, and returns "" on a mismatch or a decode failure.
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

    // Integer square root of the squared distance by Newton's method
    public static int distance(int x1, int y1, int x2, int y2)
    {
        // If the coordinate differences are large enough to overflow int, squared can go negative
        // and take the early return below.
        int squared = (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
        if (squared <= 0)
            return tableValues[18];
        // The starting guess is derived from squared. Each step then combines estimate divided by
        // tableValues[25] with squared divided by estimate shifted by tableValues[22]. It stops
        // once two successive estimates differ by no more than tableValues[22].
        int estimate = (tableValues[22] + squared) / tableValues[25];
        int previous;
        do
        {
            previous = estimate;
            estimate = estimate / tableValues[25] + squared / (estimate << tableValues[22]);
        } while (Math.abs(previous - estimate) > tableValues[22]);
        return estimate;
    }

    /**
     * It returns the tableValues[18] result when the level is in no band or the party has at most
     * tableValues[22] entries.
     */
    public static boolean hasOtherStationNearby()
    {
        int range[] = getBandRange();
        if (range == null)
            return tableValues[18] != 0;
        if (Game.partyMembers.size() <= tableValues[22])
            return tableValues[18] != 0;
        // Parents are resolved first because each member's level is read through node.parent.
        TreeNode.resolveParents();
        int i = Actor.getInstance2().uid;
        for (int j = tableValues[18]; j < Game.partyMembers.size(); j++)
        {
            TreeNode node = (TreeNode)Game.partyMembers.elementAt(j);
            // The actor itself, members whose label Connection already knows, and nodes without a
            // parent are not compared.
            if (node == null || node.id == i || Connection.isKnown(node.label) || node.parent == null)
                continue;
            int nodeLevel = node.parent.level;
            // A parent level of 0 or below is ignored; the first level outside [low, high] ends
            // the scan.
            if (nodeLevel > 0 && (nodeLevel < range[tableValues[18]] || nodeLevel > range[tableValues[22]]))
                return tableValues[22] != 0;
        }

        return tableValues[18] != 0;
    }

    @Override
    public String toString()
    {
        // Outside every band the band code is "", so only the prefix is returned.
        return prefixText + getBandCode();
    }

    public static int getBandIndex(int i)
    {
        if (i >= tableValues[0] && i <= tableValues[1])
            return tableValues[2];
        if (i >= tableValues[3] && i <= tableValues[4])
            return tableValues[5];
        if (i >= tableValues[6] && i <= tableValues[7])
            return tableValues[8];
        if (i >= tableValues[9] && i <= tableValues[10])
            return tableValues[11];
        if (i >= tableValues[12] && i <= tableValues[13])
            return tableValues[14];
        if (i >= tableValues[15])
            return tableValues[16];
        // tableValues[17] is the no-band result, the same value selectNearestStation tests best
        // against.
        return tableValues[17];
    }

    private static String timeZoneId;

    private static String prefixText;

    private static String encodedTable;

    private static int[] tableValues;

    public static boolean flagD;
    public static boolean flagE;
    public static boolean flagF;
    public static boolean flagG;

    static
    {
        // Strings are decoded before the table is unpacked, and flagG is set after the table
        // because it reads from it.
        initStrings();
        initTableValues();
        flagG = tableValues[18] != 0;
    }
}
