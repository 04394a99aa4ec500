/**
 * Node with an id, label, level, priority, hidden flag, kind code and a link to an Actor.
 * Instances fill Game.partyMembers, since the static helpers cast each element to TreeNode. Both
 * constructors map a type byte from 0 to 6 onto the kind code stored at that index of keyTable.
 * resolveParents and detachById walk the list from index keyTable[7], so the static initializer
 * must have built keyTable before any constructor or helper runs.
 */
public final class TreeNode {
    public boolean hidden;
    public String label;
    public Actor parent;
    public short kind;
    private static int guard;
    public int priority;
    private static int[] keyTable;
    private static String encodedText;
    public int id;
    public int level;

    static {
        initEncodedText();
        initKeyTable();
    }

    /**
     * Creates an unlinked node: id stays 0, hidden stays false and parent stays null.
     */
    public TreeNode(byte type, int level, String targetLabel, int priority) {

        // kind is cast to short, so a table value above 32767 wraps; for example, 40000 becomes
        // -25536.
        switch (type) {
            case 0:
                kind = (short) keyTable[0];
                break;
            case 1:
                kind = (short) keyTable[1];
                break;
            case 2:
                kind = (short) keyTable[2];
                break;
            case 3:
                kind = (short) keyTable[3];
                break;
            case 4:
                kind = (short) keyTable[4];
                break;
            case 5:
                kind = (short) keyTable[5];
                break;
            case 6:
                kind = (short) keyTable[6];
                break;
            // Types outside 0 to 6, negative bytes included, leave kind at its default of 0.
            default:
                break;
        }
        label = targetLabel;
        this.level = level;
        this.priority = priority;
    }

    /**
     * Creates a node linked to the local Actor when id equals its uid, and otherwise to whatever
     * Game.findActor returns for that id.
     */
    public TreeNode(int id, byte type, String targetLabel, boolean hidden) {
        this.id = id;
        this.hidden = hidden;

        switch (type) {
            case 0:
                kind = (short) keyTable[0];
                break;
            case 1:
                kind = (short) keyTable[1];
                break;
            case 2:
                kind = (short) keyTable[2];
                break;
            case 3:
                kind = (short) keyTable[3];
                break;
            case 4:
                kind = (short) keyTable[4];
                break;
            case 5:
                kind = (short) keyTable[5];
                break;
            case 6:
                kind = (short) keyTable[6];
                break;
            default:
                break;
        }
        label = targetLabel;

        if (id == Actor.getInstance2().uid) {

            parent = Actor.getInstance2();
        } else {
            parent = Game.findActor(id);
        }
    }

    // Packs every four characters of the decoded text into one int.
    private static void initKeyTable() {
        if (guard != guard) {
            int value = guard;
        }
        String text = encodedText;
        keyTable = new int[(text.length() / 4)];
        for (int i = 0; i < keyTable.length; i++) {
            keyTable[i] = (text.charAt(i * 4) << 24) | (text.charAt((i * 4) + 1) << 16) | (text.charAt((i * 4) + 2) << 8) | text.charAt((i * 4) + 3);
        }
    }

    private static void initEncodedText() {
        if (guard != guard) {
            int value = guard;
        }
        encodedText = decodeString(new byte[]{});
    }

    public static void resolveParents() {
        if (guard != guard) {
            int value = guard;
        }
        // The scan begins at keyTable[7], not 0, so entries before that index are never relinked.
        for (int i = keyTable[7]; i < Game.partyMembers.size(); i++) {
            TreeNode node = (TreeNode) Game.partyMembers.elementAt(i);
            // The local actor's entry is skipped, so it keeps its existing parent.
            if (node.id != Actor.getInstance2().uid) {
                node.parent = Game.findActor(node.id);
            }
        }
    }

    // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
    private static String decodeString(byte[] data) {
        if (guard != guard) {
            int value = guard;
        }
        // The two trailing bytes carry the checksum and are excluded from the payload.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = {};
        for (int i = 0; i < length; i++) {
            decoded[i] = (byte) ((((data[i] & 255) ^ ((i * 13) & 255)) ^ (key[((i * 7) + 3) & 15] & 255)) - (key[i & 15] & 255));
        }
        int checksum = 0;
        for (int j = 0; j < length; j++) {
            // The rolling hash keeps 16 bits; for example, the bytes 1 and 2 give 1 and then 33.
            checksum = (((checksum * 31) + (decoded[j] & 255)) & 65535) & 65535;
        }
        // A mismatch returns an empty string, so keyTable ends up with no entries.
        if (checksum != (((data[length] & 255) << 8) | (data[length + 1] & 255))) {
            return "";
        }
        try {
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static void detachById(int id) {
        if (guard != guard) {
            int value = guard;
        }
        // Only the first matching entry is cleared; later entries with the same id keep their
        // parent.
        for (int i = keyTable[7]; i < Game.partyMembers.size(); i++) {
            TreeNode node = (TreeNode) Game.partyMembers.elementAt(i);
            if (node.id == id) {
                node.parent = null;
                return;
            }
        }
    }
}
