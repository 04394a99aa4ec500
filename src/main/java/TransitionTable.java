/**
 * Builds a fixed jagged transition table and a per-row lookup table once, during class
 * initialization. The static block first decodes a byte string into text, then packs that text
 * into ints, then reads every count, state value, row index and cell value from those ints. Row
 * and column positions are themselves entries of the packed table, so the table's shape depends
 * entirely on the decoded data. The decode and pack steps share results through static fields, so
 * they must run in that order before the table is read.
 */
public final class TransitionTable
{
    /**
     * Each row that is allocated has _otab[9] cells, written only at the four columns _otab[8],
     * _otab[10], _otab[11] and _otab[6]; rows never allocated stay null.
     */
    public static final int[][] transitions;
    /**
     * Has one entry per row, the same length as transitions.
     */
    public static final int[] lookup;

    public static int stateA;
    public static int stateB;
    public static int stateC;
    public static int stateD;
    public static int stateE;
    public static int stateF;
    public static int stateG;
    public static int rowCount;

    private static int opaqueGuard;
    private static String decodedText;

    static {
        // decodedText must be set before unpackTable reads it, and packedTable must be set before
        // the block below reads from it.
        initDecodedText();
        unpackTable();

        final int[] _otab = TransitionTable.packedTable;

        // Every index taken from _otab below must be less than this row count, or the array writes
        // throw.
        rowCount = _otab[0];

        stateA = _otab[1];
        stateB = _otab[2];
        stateC = _otab[3];
        stateD = _otab[4];
        stateE = _otab[5];
        stateF = _otab[6];
        stateG = _otab[7];

        // Several rows map to themselves; for example, row _otab[10] sends all four columns back
        // to _otab[10].
        final int[][] transTmp = new int[_otab[0]][];
        transTmp[_otab[8]] = new int[_otab[9]];
        transTmp[_otab[10]] = new int[_otab[9]];
        transTmp[_otab[10]][_otab[8]]   = _otab[10];
        transTmp[_otab[10]][_otab[10]]  = _otab[10];
        transTmp[_otab[10]][_otab[11]]  = _otab[10];
        transTmp[_otab[10]][_otab[6]]   = _otab[10];
        // No cells of this row are written, so every cell in it stays 0.
        transTmp[_otab[11]] = new int[_otab[9]];
        transTmp[_otab[6]] = new int[_otab[9]];
        transTmp[_otab[6]][_otab[8]]   = _otab[11];
        transTmp[_otab[6]][_otab[10]]  = _otab[11];
        transTmp[_otab[6]][_otab[11]]  = _otab[11];
        transTmp[_otab[6]][_otab[6]]   = _otab[11];
        // All four columns of row _otab[9] lead to row _otab[6].
        transTmp[_otab[9]] = new int[_otab[9]];
        transTmp[_otab[9]][_otab[8]]   = _otab[6];
        transTmp[_otab[9]][_otab[10]]  = _otab[6];
        transTmp[_otab[9]][_otab[11]]  = _otab[6];
        transTmp[_otab[9]][_otab[6]]   = _otab[6];
        transTmp[_otab[12]] = new int[_otab[9]];
        transTmp[_otab[12]][_otab[8]]  = _otab[9];
        transTmp[_otab[12]][_otab[10]] = _otab[13];
        transTmp[_otab[12]][_otab[11]] = _otab[13];
        transTmp[_otab[12]][_otab[6]]  = _otab[9];
        transTmp[_otab[7]] = new int[_otab[9]];
        transTmp[_otab[7]][_otab[8]]   = _otab[12];
        transTmp[_otab[7]][_otab[10]]  = _otab[12];
        transTmp[_otab[7]][_otab[11]]  = _otab[12];
        transTmp[_otab[7]][_otab[6]]   = _otab[13];
        transTmp[_otab[14]] = new int[_otab[9]];
        transTmp[_otab[14]][_otab[8]]   = _otab[7];
        transTmp[_otab[14]][_otab[10]]  = _otab[7];
        transTmp[_otab[14]][_otab[11]]  = _otab[7];
        transTmp[_otab[14]][_otab[6]]   = _otab[12];
        transTmp[_otab[15]] = new int[_otab[9]];
        transTmp[_otab[15]][_otab[8]]   = _otab[14];
        transTmp[_otab[15]][_otab[10]]  = _otab[14];
        transTmp[_otab[15]][_otab[11]]  = _otab[13];
        transTmp[_otab[15]][_otab[6]]   = _otab[13];
        transTmp[_otab[16]] = new int[_otab[9]];
        transTmp[_otab[16]][_otab[8]]   = _otab[15];
        transTmp[_otab[16]][_otab[10]]  = _otab[15];
        transTmp[_otab[16]][_otab[11]]  = _otab[15];
        transTmp[_otab[16]][_otab[6]]   = _otab[14];
        transTmp[_otab[17]] = new int[_otab[9]];
        transTmp[_otab[17]][_otab[8]]  = _otab[16];
        transTmp[_otab[17]][_otab[10]] = _otab[13];
        transTmp[_otab[17]][_otab[11]] = _otab[13];
        transTmp[_otab[17]][_otab[6]]  = _otab[15];
        transTmp[_otab[18]] = new int[_otab[9]];
        transTmp[_otab[18]][_otab[8]]  = _otab[17];
        transTmp[_otab[18]][_otab[10]] = _otab[13];
        transTmp[_otab[18]][_otab[11]] = _otab[13];
        transTmp[_otab[18]][_otab[6]]  = _otab[16];
        transTmp[_otab[19]] = new int[_otab[9]];
        transTmp[_otab[19]][_otab[8]]  = _otab[18];
        transTmp[_otab[19]][_otab[10]] = _otab[13];
        transTmp[_otab[19]][_otab[11]] = _otab[13];
        transTmp[_otab[19]][_otab[6]]  = _otab[13];
        transTmp[_otab[20]] = new int[_otab[9]];
        transTmp[_otab[20]][_otab[8]]  = _otab[20];
        transTmp[_otab[20]][_otab[10]] = _otab[20];
        transTmp[_otab[20]][_otab[11]] = _otab[13];
        transTmp[_otab[20]][_otab[6]]  = _otab[13];
        transTmp[_otab[21]] = new int[_otab[9]];
        transTmp[_otab[21]][_otab[8]]  = _otab[21];
        transTmp[_otab[21]][_otab[10]] = _otab[21];
        transTmp[_otab[21]][_otab[11]] = _otab[21];
        transTmp[_otab[21]][_otab[6]]  = _otab[13];
        transTmp[_otab[22]] = new int[_otab[9]];
        transTmp[_otab[22]][_otab[8]]  = _otab[22];
        transTmp[_otab[22]][_otab[10]] = _otab[22];
        transTmp[_otab[22]][_otab[11]] = _otab[13];
        transTmp[_otab[22]][_otab[6]]  = _otab[13];
        transTmp[_otab[23]] = new int[_otab[9]];
        transTmp[_otab[23]][_otab[8]]  = _otab[23];
        transTmp[_otab[23]][_otab[10]] = _otab[23];
        transTmp[_otab[23]][_otab[11]] = _otab[23];
        transTmp[_otab[23]][_otab[6]]  = _otab[13];
        transitions = transTmp;

        // Rows _otab[6] and _otab[9] share one value, as do _otab[18] and _otab[19]; rows
        // _otab[12], _otab[17] and _otab[20] take _otab[8].
        final int[] lkuTmp = new int[_otab[0]];
        lkuTmp[_otab[8]]  = _otab[24];
        lkuTmp[_otab[10]] = _otab[25];
        lkuTmp[_otab[11]] = _otab[26];
        lkuTmp[_otab[6]]  = _otab[27];
        lkuTmp[_otab[9]]  = _otab[27];
        lkuTmp[_otab[12]] = _otab[8];
        lkuTmp[_otab[7]]  = _otab[28];
        lkuTmp[_otab[14]] = _otab[29];
        lkuTmp[_otab[15]] = _otab[30];
        lkuTmp[_otab[16]] = _otab[31];
        lkuTmp[_otab[17]] = _otab[8];
        lkuTmp[_otab[18]] = _otab[32];
        lkuTmp[_otab[19]] = _otab[32];
        lkuTmp[_otab[20]] = _otab[8];
        lkuTmp[_otab[21]] = _otab[33];
        lkuTmp[_otab[22]] = _otab[34];
        lkuTmp[_otab[23]] = _otab[35];
        lookup = lkuTmp;
    }

    private static void initDecodedText() {
        if(opaqueGuard != opaqueGuard) {
            int guardCopy = opaqueGuard;
        }

        final byte[] compact = {  };

        // A failed checksum or a failed UTF-8 conversion gives an empty string here.
        decodedText = decodeText(compact);
    }

    // The last two bytes of the input hold a checksum of the decoded text.
    private static String decodeText(final byte[] encoded) {
        if(opaqueGuard != opaqueGuard) {
            int guardCopy = opaqueGuard;
        }

        // The payload excludes the two trailing checksum bytes.
        final int len = encoded.length - 2;
        final byte[] decoded = new byte[len];
        final byte[] key = new byte[] {  };

        // Key positions wrap through 16 slots. For example, at n = 2 the XOR step uses key[(14 +
        // 3) & 15] = key[1] with mask 26, and the subtraction step uses key[2], taken modulo 256.
        for (int n = 0; n < len; n++) {
          int e = (encoded[n] & 0xFF);
          e ^= ((n * 13) & 0xFF);
          e ^= (key[(n * 7 + 3) & 0xF] & 0xFF);

          int b = (e - (key[n & 0xF] & 0xFF)) & 0xFF;
          decoded[n] = (byte) b;
        }

        // Rolling hash kept to 16 bits. Bytes 1 and 2 give 1 and then 1 * 31 + 2 = 33.
        int sum = 0;
        for (int n = 0; n < len; n++) {
            sum = (sum * 31 + (decoded[n] & 0xFF)) & 0xFFFF;
        }

        // The checksum is stored high byte first.
        final int stored = (((encoded[len] & 0xFF) << 8) | (encoded[len + 1] & 0xFF));

        if(sum != stored)
            return "";

        try {
            return new String(decoded, 0, len, "UTF-8");
        } catch (Exception ex) {
        }
        return "";
    }

    // Packs every four characters of the decoded text into one int.
    private static void unpackTable(){
        if(opaqueGuard != opaqueGuard) {
            int guardCopy = opaqueGuard;
        }

        String str = decodedText;

        // Characters past the last full group of four are dropped; a length of 10 gives two ints.
        final int count = str.length() / 4;
        final int[] out = new int[count];
        // packedTable has no initializer at its declaration, so this assignment is not overwritten
        // later in class initialization.
        packedTable = out;
        for (int idx = 0; idx < count; ++idx) {
             final int position = idx * 4;
             // Each character fills one byte only if it is below 256. For example, the characters
             // 0, 0, 1, 2 give 0x0102 = 258.
             out[idx] = (str.charAt(position) << 24) | (str.charAt(position + 1) << 16) | (str.charAt(position + 2) << 8) | str.charAt(position + 3);
        }
    }

    private static int[] packedTable;
}
