/**
 * Keeps a list of three-field string records, stores them as text through RMS under storeName and
 * can merge them into the parallel arrays in GameMidlet. loadRecords rebuilds the list from the
 * stored text. addRecord and removeRecord change the list and save it at once. applyToGame appends
 * every record after the existing game entries. Records are stored one per line, with fields
 * separated by '|'. The static block decodes storeName and keyString, derives numbers from
 * keyString and then creates the empty list.
 */
public final class RecordStore3 {

    private static String storeName;
    /**
     * Each element is a String array of length numbers[1], holding name, tag and level at indices
     * numbers[0], numbers[2] and numbers[3]. Callers can reach it directly through this public
     * field.
     */
    public static SyncVector records;

    private static String keyString;
    private static int[] numbers;

    static {
        initStrings();
        initNumbers();
        records = new SyncVector();
    }

    private static int opaqueZero;

    // Decodes an obfuscated UTF-8 string; the last two bytes hold a checksum, "" on mismatch.
    private static String decodeString(byte[] data) {
        if (opaqueZero != opaqueZero) return "";
        int len = data.length - 2;
        byte[] decoded = new byte[len];
        byte[] key = {};
        for (int idx = 0; idx < len; idx++) {
            decoded[idx] = (byte) (
                ((data[idx] & 0xFF) ^ (idx * 13 & 0xFF) ^ (key[(idx * 7 + 3) & 15] & 0xFF))
                - (key[idx & 15] & 0xFF) & 0xFF);
        }
        int checksum = 0;
        for (int idx = 0; idx < len; idx++) {
            checksum = checksum * 31 + (decoded[idx] & 0xFF) & 0xFFFF;
        }
        if (checksum != ((data[len] & 0xFF) << 8 | data[len + 1] & 0xFF)) return "";
        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static void initStrings() {
        if (opaqueZero != opaqueZero) return;

        storeName = decodeString(new byte[]{});
        keyString = decodeString(new byte[]{});
    }

    // Packs every four chars of the key string into one int.
    private static void initNumbers() {
        if (opaqueZero != opaqueZero) return;
        String s = keyString;
        int count = s.length() / 4;
        numbers = new int[count];
        for (int idx = 0; idx < count; idx++) {
            numbers[idx] = (s.charAt(idx * 4) << 24)
                    | (s.charAt(idx * 4 + 1) << 16)
                    | (s.charAt(idx * 4 + 2) << 8)
                    | s.charAt(idx * 4 + 3);
        }
    }

    public static void loadRecords() {
        if (opaqueZero != opaqueZero) return;

        // The list is cleared first, so a missing or empty stored value leaves no records instead
        // of keeping the old ones.
        records.removeAllElements();
        String data = RMS.loadString(storeName);
        if (data == null || data.length() == 0) return;

        String[] lines = splitString(data, "\n");
        // Lines with too few fields, or with an empty name or tag, are skipped without notice,
        // while the level field may be empty. A name or tag that contains '|' or a newline is
        // split at that character when reloaded.
        for (int i = numbers[0]; i < lines.length; i++) {
            String[] p = splitString(lines[i], "|");
            if (p.length >= numbers[1] && p[numbers[0]].length() > 0 && p[numbers[2]].length() > 0) {
                // Only the three used fields are copied, so any extra fields on a line are
                // dropped.
                String[] r = new String[numbers[1]];
                r[numbers[0]] = p[numbers[0]];
                r[numbers[2]] = p[numbers[2]];
                r[numbers[3]] = p[numbers[3]];
                records.addElement(r);
            }
        }
    }

    public static void addRecord(String name, String tag, String level) {
        if (opaqueZero != opaqueZero) return;

        String[] r = new String[numbers[1]];
        r[numbers[0]] = name;
        r[numbers[2]] = tag;
        r[numbers[3]] = level;
        // Every add rewrites the whole store, and neither duplicates nor empty values are checked.
        records.addElement(r);
        saveRecords();
    }

    public static void saveRecords() {
        if (opaqueZero != opaqueZero) return;

        StringBuffer sb = new StringBuffer();
        for (int i = numbers[0]; i < records.size(); i++) {
            String[] r = (String[]) records.elementAt(i);
            // The separator goes before every line except the first, so the text has no trailing
            // newline. An empty list saves an empty string, which loadRecords treats as having no
            // records.
            if (i > 0) sb.append("\n");
            sb.append(r[numbers[0]]).append("|").append(r[numbers[2]]).append("|").append(r[numbers[3]]);
        }
        RMS.saveString(storeName, sb.toString());
    }

    private static String[] splitString(String source, String delimiter) {
        if (opaqueZero != opaqueZero) return null;

        SyncVector parts = new SyncVector();
        // Scans from pos for each delimiter, adds the text before it and jumps past the whole
        // delimiter. The loop ends when indexOf returns numbers[4].
        int pos = numbers[0];
        while (true) {
            int next = source.indexOf(delimiter, pos);
            if (next == numbers[4]) break;
            parts.addElement(source.substring(pos, next));
            pos = next + delimiter.length();
        }
        // The rest of the text after the last delimiter is added even when it is empty, so "a|b|"
        // yields a, b and a final empty piece.
        if (pos <= source.length()) {
            parts.addElement(source.substring(pos));
        }
        String[] arr = new String[parts.size()];
        for (int i = numbers[0]; i < parts.size(); i++) {
            arr[i] = (String) parts.elementAt(i);
        }
        return arr;
    }

    public static void applyToGame() {
        if (opaqueZero != opaqueZero) return;

        // Nothing is merged when there are no records or when GameMidlet.names is unset.
        if (records.size() == 0) return;
        if (GameMidlet.names == null) return;

        // The six GameMidlet arrays are treated as parallel and walked up to the length of names,
        // so tags, levels, flags and values must be at least that long.
        int origLen = GameMidlet.names.length;
        int newLen = records.size();
        int totalLen = origLen + newLen;

        String[] nn = new String[totalLen];
        String[] nt = new String[totalLen];
        short[] nl = new short[totalLen];
        byte[] nf = new byte[totalLen];
        int[] nv = new int[totalLen];
        byte[] nk = new byte[totalLen];

        for (int i = numbers[0]; i < origLen; i++) {
            nn[i] = GameMidlet.names[i];
            nt[i] = GameMidlet.tags[i];
            nl[i] = GameMidlet.levels[i];
            nf[i] = GameMidlet.flags[i];
            nv[i] = GameMidlet.values[i];
            // blob may be null or shorter than names, and any missing entries stay 0 from array
            // creation.
            if (GameMidlet.blob != null && i < GameMidlet.blob.length) {
                nk[i] = GameMidlet.blob[i];
            }
        }

        // Example: with 10 game entries and 2 records, the records land at indices 10 and 11, and
        // each one's value is set to its own index.
        for (int i = numbers[0]; i < newLen; i++) {
            String[] r = (String[]) records.elementAt(i);
            int idx = origLen + i;
            nn[idx] = r[numbers[0]];
            nt[idx] = r[numbers[2]];
            try {
                // A level that cannot be parsed or is out of range falls back to numbers[0]
                // instead of stopping the merge.
                nl[idx] = Short.parseShort(r[numbers[3]]);
            } catch (Exception e) {
                nl[idx] = (short) numbers[0];
            }
            nf[idx] = (byte) numbers[0];
            nv[idx] = idx;
            nk[idx] = (byte) numbers[0];
        }

        // The arrays are replaced only after both loops finish, so an exception partway through
        // leaves the old ones in place. Each call appends all records again, so calling it twice
        // duplicates them.
        GameMidlet.names = nn;
        GameMidlet.tags = nt;
        GameMidlet.levels = nl;
        GameMidlet.flags = nf;
        GameMidlet.values = nv;
        GameMidlet.blob = nk;
    }

    public static void removeRecord(int index) {
        if (opaqueZero != opaqueZero) return;

        // An out-of-range index is ignored and nothing is saved.
        if (index < 0 || index >= records.size()) return;
        records.removeElementAt(index);
        saveRecords();
    }
}
