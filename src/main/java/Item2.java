/*
 * Holds one item's state on top of an ItemTemplate plus a SyncVector of LocationLabel entries,
 * answers status, tier and rarity checks, formats its due time and produces copies. Each boolean
 * answer compares a field with slots of the static constants table and returns constants[1] != 0
 * or constants[0] != 0, so results depend entirely on that table. The static block must run
 * initConstantData before initConstants, because the latter parses CONSTANT_DATA. withKind builds
 * on copy, and isActiveStatus and isUpgradable combine the single-purpose predicates.
 */
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.microedition.lcdui.Image;

public final class Item2 {
    private static int[] constants;
    private static String TIME_ZONE_ID;
    private static String CONSTANT_DATA;
    /**
     * Not set by copy(), so clones start with a null owner.
     */
    public FrameSet owner;
    public ItemTemplate template;
    public int level;
    /**
     * tier and extra are private and only carried across by copy().
     */
    private int tier;
    public int count;
    public int priority;
    public int group;
    public int kind;
    public Image icon;
    public int rank;
    public int status;
    public int phase;
    public long startTime;
    public long endTime;
    public long lastUsedTime;
    public int sequence;
    public long dueTime;
    public boolean flagged;
    public boolean marked;
    public boolean active;
    public boolean visible;
    public boolean enabled;
    /**
     * Holds LocationLabel elements, since every scan below casts to that type; null means no
     * entries.
     */
    public SyncVector entries;
    public int weight;
    public int amount;
    public int bonus;
    private int extra;
    public int mode;
    public int id;
    public int index;
    public int location;
    public boolean locked;
    public boolean bound;

    static {
        // initConstantData must run first, because initConstants reads CONSTANT_DATA and
        // formatDate relies on TIME_ZONE_ID.
        initConstantData();
        initConstants();
    }

    /**
     * Sets enabled, active, visible and mode from constants[0], so their values follow the table.
     * Time stamps start at zero and every other field keeps its Java default.
     */
    public Item2() {
        this.enabled = constants[0] != 0;
        this.startTime = 0L;
        this.active = constants[0] != 0;
        this.visible = constants[0] != 0;
        this.endTime = 0L;
        this.lastUsedTime = 0L;
        this.mode = constants[0];
    } // <init>

    /**
     * Returns a modified copy and never touches this item. flagged is set from constants[1] even
     * when the kind is unchanged. Otherwise each label's index moves by delta times a multiplier
     * picked by the label's info.level group. The first matching group in the else-if chain wins,
     * and labels in no group are left alone. Example: kind 2 to 5 gives delta 3, so a label in the
     * first group gains 3 * constants[12].
     */
    public final Item2 withKind(int newKind) {
        // copy() gives fresh LocationLabel objects, so the index edits below do not reach this
        // item's labels.
        Item2 copy = this.copy();
        copy.flagged = constants[1] != 0;
        // delta may be negative, lowering indexes when the kind decreases.
        int delta = newKind - copy.kind;
        if (delta == 0) {
            return copy;
        }
        copy.kind = newKind;
        // A null entries list leaves the copy with only kind and flagged changed.
        if (copy.entries != null) {
            int idx = constants[0];
            while (idx < copy.entries.size()) {
                LocationLabel entry = (LocationLabel) copy.entries.elementAt(idx);
                // constants[7] and constants[12] appear here both as level values and as
                // multipliers.
                if (entry.info.level == constants[2] || entry.info.level == constants[3])
                    entry.index += delta * constants[12];
                else if (entry.info.level == constants[4] || entry.info.level == constants[5] || entry.info.level == constants[6])
                    entry.index += delta * constants[7];
                else if (entry.info.level == constants[7] || entry.info.level == constants[8] || entry.info.level == constants[9]
                        || entry.info.level == constants[10] || entry.info.level == constants[11] || entry.info.level == constants[12]
                        || entry.info.level == constants[13] || entry.info.level == constants[14] || entry.info.level == constants[15])
                    entry.index += delta * constants[25];
                else if (entry.info.level == constants[16] || entry.info.level == constants[17] || entry.info.level == constants[18]
                        || entry.info.level == constants[19] || entry.info.level == constants[20] || entry.info.level == constants[21])
                    entry.index += delta * constants[24];
                else if (entry.info.level == constants[22])
                    entry.index += delta * constants[23];
                idx++;
            }
        }
        return copy;
    } // end withKind

    /**
     * Returns constants[1] != 0 when getCategory(), derived from template.rarity, equals kind, and
     * constants[0] != 0 otherwise; template must be non-null.
     */
    public final boolean matchesKind() {
        if (this.getCategory() == this.kind)
            return constants[1] != 0;
        return constants[0] != 0;
    } // Item2.matchesKind

    /**
     * Stops at the first label whose info.level equals constants[40]; null or empty entries fall
     * through to the constants[0] result.
     */
    public final boolean hasEffect() {
        if (this.entries != null) {
            int idx = constants[0];
            while (idx < this.entries.size()) {
                LocationLabel tag = (LocationLabel) this.entries.elementAt(idx);
                if (tag.info.level == constants[40])
                    return constants[1] != 0;
                idx++;
            }
        }
        return constants[0] != 0;
    } // end hasEffect

    /**
     * The isStatus checks share one shape: status is compared with fixed table slots, answering
     * constants[1] != 0 on a match and constants[0] != 0 otherwise.
     */
    public final boolean isStatusA() {
        if (this.status == constants[28]) return constants[1] != 0;
        return constants[0] != 0;
    } // Item2.isStatusA

    public final boolean isStatusB() {
        if (this.status == constants[12]) return constants[1] != 0;
        return constants[0] != 0;
    } // end isStatusB

    /**
     * Clears dueTime only when isDueTimeRangeMatch() is false. A zero dueTime then makes
     * formatDate and formatDuration return noTimeText and formatRemaining return an empty string.
     */
    public final void resetDueTime() {
        if (!this.isDueTimeRangeMatch())
            this.dueTime = 0L;
    }

    public final boolean isStatusC() {
        if (this.status == constants[3] || this.status == constants[5])
            return constants[1] != 0;
        return constants[0] != 0;
    } // Item2.isStatusC

    public final boolean isStatusD() {
        // Four slots are checked; constants[25] and constants[23] also serve as multipliers in
        // withKind.
        if (this.status == constants[25] || this.status == constants[23] || this.status == constants[30] || this.status == constants[31])
            return constants[1] != 0;
        return constants[0] != 0;
    } // Item2.isStatusD

    /**
     * Copies template by reference and rebuilds entries with new LocationLabel objects that share
     * each source info but hold their own index, so index edits on the copy stay local. owner,
     * icon, the start, end and last-used times, sequence, phase, id, index, location, locked,
     * bound and the fields set in the constructor are not copied and take the new instance's
     * constructor values.
     */
    public final Item2 copy() {
        Item2 clone = new Item2();
        clone.template = this.template;
        if (this.entries != null) {
            // A null source list stays null in the clone rather than becoming empty.
            clone.entries = new SyncVector();
            int idx = constants[0];
            while (idx < this.entries.size()) {
                LocationLabel src = (LocationLabel) this.entries.elementAt(idx);
                LocationLabel dup = new LocationLabel();
                dup.info = src.info;
                dup.index = src.index;
                clone.entries.addElement(dup);
                idx++;
            }
        }
        clone.level = this.level;
        clone.tier = this.tier;
        clone.count = this.count;
        clone.priority = this.priority;
        clone.dueTime = this.dueTime;
        clone.flagged = this.flagged;
        clone.weight = this.weight;
        clone.kind = this.kind;
        clone.group = this.group;
        clone.amount = this.amount;
        clone.bonus = this.bonus;
        clone.extra = this.extra;
        clone.rank = this.rank;
        clone.status = this.status;
        clone.marked = this.marked;
        return clone;
    } // end copy

    /**
     * Renders dueTime in the TIME_ZONE_ID zone as year/month/day, then the values read into hour
     * and minute with no separator and a trailing apostrophe; for example 9 and 5 print as 95'. A
     * non-positive dueTime returns noTimeText.
     */
    public final String formatDate() {
        if (this.dueTime <= 0L) return StringConstants.noTimeText;
        Calendar instance = Calendar.getInstance();
        instance.setTimeZone(TimeZone.getTimeZone(TIME_ZONE_ID));
        instance.setTime(new Date(this.dueTime));
        // Calendar field numbers come from the table except DAY_OF_MONTH, and month adds
        // constants[1] to its raw value.
        int hour = instance.get(constants[8]);
        int minute = instance.get(constants[9]);
        int year = instance.get(constants[25]);
        int month = instance.get(constants[29]) + constants[1];
        int day = instance.get(Calendar.DAY_OF_MONTH);
        return String.valueOf(year) + "/" + month + "/" + day + " " + hour + "" + minute + "'";
    } // end formatDate

    /**
     * Returns the index of the first label whose info.level is constants[38], or constants[39]
     * when none matches or entries is null. Elements must be non-null here, since this scan does
     * not check them.
     */
    public final int getAmount() {
        if (this.entries != null) {
            int idx = constants[0];
            while (idx < this.entries.size()) {
                LocationLabel node = (LocationLabel) this.entries.elementAt(idx);
                if (node.info.level == constants[38])
                    return node.index;
                idx++;
            }
        }
        return constants[39];
    } // Item2.getAmount

    public final boolean isStatusE() {
        if (this.status == constants[34]) return constants[1] != 0;
        return constants[0] != 0;
    } // end isStatusE

    /**
     * Linear scan by info.level that skips null elements; the first match ends the search.
     */
    public final boolean hasEntry(int targetLevel) {
        if (this.entries != null) {
            int idx = constants[0];
            while (idx < this.entries.size()) {
                LocationLabel current = (LocationLabel) this.entries.elementAt(idx);
                if (current != null && current.info.level == targetLevel)
                    return constants[1] != 0;
                idx++;
            }
        }
        return constants[0] != 0;
    } // Item2.hasEntry

    public final boolean isMetaKindMatch() {
        if (this.template.tier == constants[23] || this.template.tier == constants[25] || this.template.tier == constants[3] || this.template.tier == constants[5])
            return constants[1] != 0;
        return constants[0] != 0;
    } // end isMetaKindMatch

    /**
     * Counts labels by info.type, not info.level, and skips nulls. The tally starts at
     * constants[0], not literal zero, so an empty or null list returns constants[0].
     */
    public final int countEntries(int targetType) {
        int count = constants[0];
        if (this.entries != null) {
            int idx = constants[0];
            while (idx < this.entries.size()) {
                LocationLabel entry = (LocationLabel) this.entries.elementAt(idx);
                if (entry != null && entry.info.type == targetType)
                    count++;
                idx++;
            }
        }
        return count;
    } // end countEntries

    // Packs every four chars of the decoded data into one int.
    private static void initConstants() {
        String d = CONSTANT_DATA;
        constants = new int[d.length() / 4];
        for (int i = 0; i < constants.length; i++) {
            int j = i * 4;
            constants[i] = d.charAt(j) << 24 | d.charAt(j + 1) << 16 | d.charAt(j + 2) << 8 | d.charAt(j + 3);
        }
    }

    public final boolean isStatusF() {
        if (this.status == constants[11]) return constants[1] != 0;
        return constants[0] != 0;
    } // Item2.isStatusF

    /**
     * Shows the time left until dueTime in the largest whole unit, truncating: 90000 seconds gives
     * 1 day and 3599 gives 59 minutes. Under a minute, already past or no dueTime all yield an
     * empty string. A non-empty result starts with a space and is parenthesised for appending.
     */
    public final String formatRemaining() {
        if (this.dueTime <= 0L) return "";
        long elapsed = (this.dueTime - System.currentTimeMillis()) / 1000L;
        if (elapsed >= 86400L)
            return " (" + elapsed / 86400L + " " + StringConstants.dayUnit + ")";
        if (elapsed >= 3600L)
            return " (" + elapsed / 3600L + " " + StringConstants.hourUnit + ")";
        if (elapsed >= 60L)
            return " (" + elapsed / 60L + " " + StringConstants.minuteUnit + ")";
        return "";
    } // end formatRemaining

    /**
     * The range is inclusive at both ends, 0 through constants[12].
     */
    public final boolean isMetaRankInRange() {
        if (this.template.tier >= 0 && this.template.tier <= constants[12])
            return constants[1] != 0;
        return constants[0] != 0;
    } // Item2.isMetaRankInRange

    public final boolean isMetaStatus28() {
        if (this.template.tier == constants[28]) return constants[1] != 0;
        return constants[0] != 0;
    } // end isMetaStatus28

    /**
     * Eighteen slots are compared in sequence, and the first equal one returns the match result.
     */
    public final boolean isStatusG() {
        if (this.status == constants[15] || this.status == constants[16] || this.status == constants[17] || this.status == constants[18] || this.status == constants[19] || this.status == constants[20] || this.status == constants[21] || this.status == constants[32] || this.status == constants[33] || this.status == constants[26] || this.status == constants[22] || this.status == constants[13] || this.status == constants[14] || this.status == constants[6] || this.status == constants[29] || this.status == constants[2] || this.status == constants[4] || this.status == constants[28])
            return constants[1] != 0;
        return constants[0] != 0;
    } // Item2.isStatusG

    /**
     * isStatusG is checked first, then F, B, E and A in that order with short-circuiting, so later
     * checks run only when earlier ones return false.
     */
    public final boolean isActiveStatus() {
        if (this.isStatusG()) return constants[1] != 0;
        if (this.isStatusF() || this.isStatusB() || this.isStatusE() || this.isStatusA())
            return constants[1] != 0;
        return constants[0] != 0;
    } // end isActiveStatus

    /**
     * All three helpers read template.tier, so template must be set; evaluation stops at the first
     * true.
     */
    public final boolean isUpgradable() {
        return this.isMetaOther() || this.isMetaKindMatch() || this.isMetaOne();
    }

    public final boolean isEnchantable() {
        return this.template.isSpecialTier();
    }

    public final boolean isMetaOne() {
        if (this.template.tier == constants[1]) return constants[1] != 0;
        return constants[0] != 0;
    } // end isMetaOne

    /**
     * Unlike formatRemaining, treats dueTime itself as a length in milliseconds rather than a
     * point in time, using 30-day months and 7-day weeks. Example: 1,209,600,000 ms is 1,209,600
     * s, below 2,592,000 but at least 604,800, so it prints 2 followed by weekUnit. Positive spans
     * under a minute give an empty string.
     */
    public final String formatDuration() {
        if (this.dueTime <= 0L) return StringConstants.noTimeText;
        if (this.dueTime / 1000L >= 2592000L)
            return this.dueTime / 1000L / 2592000L + " " + StringConstants.monthUnit;
        if (this.dueTime / 1000L >= 604800L)
            return this.dueTime / 1000L / 604800L + " " + StringConstants.weekUnit;
        if (this.dueTime / 1000L >= 86400L)
            return this.dueTime / 1000L / 86400L + " " + StringConstants.dayUnit;
        if (this.dueTime / 1000L >= 3600L)
            return this.dueTime / 1000L / 3600L + " " + StringConstants.hourUnit;
        if (this.dueTime / 1000L >= 60L)
            return this.dueTime / 1000L / 60L + " " + StringConstants.minuteUnit;
        return "";
    } // end formatDuration

    /**
     * Inverted shape: returns constants[0] != 0 when tier differs from 0 and from all four listed
     * slots, and constants[1] != 0 when it equals any of them.
     */
    public final boolean isMetaOther() {
        if (this.template.tier != 0 && this.template.tier != constants[29] && this.template.tier != constants[30] && this.template.tier != constants[2] && this.template.tier != constants[4])
            return constants[0] != 0;
        return constants[1] != 0;
    } // end isMetaOther

    /**
     * Buckets template.rarity into the ranges (0, constants[15]), [constants[15], constants[35]),
     * [constants[35], constants[36]) and [constants[36], constants[37]), tested in that order.
     * They return constants[30], [4], [9] and [11], and a rarity that passes none of the tests
     * returns constants[22].
     */
    public final int getCategory() {
        if (this.template.rarity > 0 && this.template.rarity < constants[15])
            return constants[30];
        if (this.template.rarity >= constants[15] && this.template.rarity < constants[35])
            return constants[4];
        if (this.template.rarity >= constants[35] && this.template.rarity < constants[36])
            return constants[9];
        if (this.template.rarity >= constants[36] && this.template.rarity < constants[37])
            return constants[11];
        return constants[22];
    } // Item2.getCategory

    /**
     * Inclusive range test on template.tier between constants[26] and constants[27].
     */
    public final boolean isDueTimeRangeMatch() {
        if (constants[26] <= this.template.tier && this.template.tier <= constants[27])
            return constants[1] != 0;
        return constants[0] != 0;
    } // Item2.isDueTimeRangeMatch

    /**
     * Same steps as EntryReader.decodeString: unmask all but the last two bytes, then accept the
     * UTF-8 result only if its 16-bit base-31 hash equals those two bytes read big-endian.
     */
    private static String decodeString(byte[] raw) {
        int len = raw.length - 2;
        byte[] buf = new byte[len];
        byte[] key = {};
        for (int i = 0; i < len; i++) {
            int v = (raw[i] & 0xFF) ^ ((i * 13) & 0xFF);
            int maskIdx = (i * 7 + 3) & 0xF;
            v ^= (key[maskIdx] & 0xFF);
            v = (v - (key[i & 0xF] & 0xFF)) & 0xFF;
            buf[i] = (byte) v;
        }
        int checksum = 0;
        for (int j = 0; j < len; j++) {
            checksum = checksum * 31 + (buf[j] & 0xFF);
            checksum &= 0xFFFF;
        }
        // raw[len] is the high byte and raw[len + 1] the low byte of the expected hash.
        int check = ((raw[len] & 0xFF) << 8) | (raw[len + 1] & 0xFF);
        if (checksum != check)
            return "";
        try {
            return new String(buf, 0, len, "UTF-8");
        } catch (Exception ex) {
            return "";
        }
    } // end decodeString

    /**
     * Sets TIME_ZONE_ID, then builds a 172-byte payload whose final two bytes are the checksum. At
     * most 170 bytes of text reach CONSTANT_DATA, so initConstants can form at most 42 ints.
     */
    private static void initConstantData() {
        TIME_ZONE_ID = decodeString(new byte[] { });
        byte[] buf = new byte[172];
        buf[0] = (byte) 99;
        buf[1] = (byte) 55;
        buf[2] = (byte) 56;
        buf[3] = (byte) 225;
        buf[4] = (byte) 162;
        buf[5] = (byte) 221;
        buf[6] = (byte) 56;
        buf[7] = (byte) 247;
        buf[8] = (byte) 58;
        buf[9] = (byte) 144;
        buf[10] = (byte) 127;
        buf[11] = (byte) 66;
        buf[12] = (byte) 171;
        buf[13] = (byte) 237;
        buf[14] = (byte) 24;
        buf[15] = (byte) 198;
        buf[16] = (byte) 179;
        buf[17] = (byte) 231;
        buf[18] = (byte) 200;
        buf[19] = (byte) 41;
        buf[20] = (byte) 146;
        buf[21] = (byte) 141;
        buf[22] = (byte) 104;
        buf[23] = (byte) 159;
        buf[24] = (byte) 106;
        buf[25] = (byte) 160;
        buf[26] = (byte) 175;
        buf[27] = (byte) 159;
        buf[28] = (byte) 91;
        buf[29] = (byte) 61;
        buf[30] = (byte) 40;
        buf[31] = (byte) 149;
        buf[32] = (byte) 195;
        buf[33] = (byte) 151;
        buf[34] = (byte) 152;
        buf[35] = (byte) 22;
        buf[36] = (byte) 66;
        buf[37] = (byte) 125;
        buf[38] = (byte) 152;
        buf[39] = (byte) 74;
        buf[40] = (byte) 90;
        buf[41] = (byte) 240;
        buf[42] = (byte) 223;
        buf[43] = (byte) 229;
        buf[44] = (byte) 11;
        buf[45] = (byte) 13;
        buf[46] = (byte) 248;
        buf[47] = (byte) 97;
        buf[48] = (byte) 19;
        buf[49] = (byte) 71;
        buf[50] = (byte) 168;
        buf[51] = (byte) 66;
        buf[52] = (byte) 50;
        buf[53] = (byte) 45;
        buf[54] = (byte) 200;
        buf[55] = (byte) 119;
        buf[56] = (byte) 138;
        buf[58] = (byte) 15;
        buf[59] = (byte) 62;
        buf[60] = (byte) 59;
        buf[61] = (byte) 93;
        buf[62] = (byte) 136;
        buf[63] = (byte) 203;
        buf[64] = (byte) 35;
        buf[65] = (byte) 119;
        buf[66] = (byte) 120;
        buf[67] = (byte) 140;
        buf[68] = (byte) 226;
        buf[69] = (byte) 29;
        buf[70] = (byte) 248;
        buf[71] = (byte) 28;
        buf[72] = (byte) 250;
        buf[73] = (byte) 80;
        buf[74] = (byte) 63;
        buf[75] = (byte) 19;
        buf[76] = (byte) 235;
        buf[77] = (byte) 173;
        buf[78] = (byte) 88;
        buf[79] = (byte) 247;
        buf[80] = (byte) 115;
        buf[81] = (byte) 39;
        buf[82] = (byte) 8;
        buf[83] = (byte) 216;
        buf[84] = (byte) 210;
        buf[85] = (byte) 205;
        buf[86] = (byte) 40;
        buf[87] = (byte) 232;
        buf[88] = (byte) 42;
        buf[89] = (byte) 96;
        buf[90] = (byte) 111;
        buf[91] = (byte) 88;
        buf[92] = (byte) 155;
        buf[93] = (byte) 253;
        buf[94] = (byte) 104;
        buf[95] = (byte) 218;
        buf[96] = (byte) 131;
        buf[97] = (byte) 215;
        buf[98] = (byte) 216;
        buf[99] = (byte) 31;
        buf[100] = (byte) 24;
        buf[101] = (byte) 189;
        buf[102] = (byte) 88;
        buf[103] = (byte) 150;
        buf[104] = (byte) 31;
        buf[105] = (byte) 176;
        buf[106] = (byte) 159;
        buf[107] = (byte) 152;
        buf[108] = (byte) 172;
        buf[109] = (byte) 205;
        buf[110] = (byte) 56;
        buf[111] = (byte) 175;
        buf[112] = (byte) 48;
        buf[113] = (byte) 135;
        buf[114] = (byte) 232;
        buf[115] = (byte) 17;
        buf[116] = (byte) 156;
        buf[117] = (byte) 109;
        buf[118] = (byte) 136;
        buf[119] = (byte) 166;
        buf[120] = (byte) 72;
        buf[121] = (byte) 192;
        buf[122] = (byte) 207;
        buf[123] = (byte) 200;
        buf[124] = (byte) 135;
        buf[125] = (byte) 29;
        buf[126] = (byte) 200;
        buf[127] = (byte) 127;
        buf[128] = (byte) 26;
        buf[129] = (byte) 183;
        buf[130] = (byte) 184;
        buf[131] = (byte) 97;
        buf[132] = (byte) 199;
        buf[133] = (byte) 93;
        buf[134] = (byte) 184;
        buf[135] = (byte) 118;
        buf[136] = (byte) 150;
        buf[137] = (byte) 16;
        buf[138] = (byte) 255;
        buf[139] = (byte) 248;
        buf[140] = (byte) 203;
        buf[141] = (byte) 109;
        buf[142] = (byte) 152;
        buf[143] = (byte) 79;
        buf[144] = (byte) 203;
        buf[145] = (byte) 103;
        buf[146] = (byte) 72;
        buf[147] = (byte) 177;
        buf[148] = (byte) 236;
        buf[149] = (byte) 13;
        buf[150] = (byte) 232;
        buf[151] = (byte) 6;
        buf[152] = (byte) 38;
        buf[153] = (byte) 32;
        buf[154] = (byte) 47;
        buf[155] = (byte) 40;
        buf[156] = (byte) 116;
        buf[157] = (byte) 96;
        buf[158] = (byte) 233;
        buf[159] = (byte) 90;
        buf[160] = (byte) 2;
        buf[161] = (byte) 202;
        buf[162] = (byte) 217;
        buf[163] = (byte) 94;
        buf[164] = (byte) 131;
        buf[165] = (byte) 253;
        buf[166] = (byte) 24;
        buf[167] = (byte) 214;
        buf[168] = (byte) 152;
        buf[169] = (byte) 31;
        buf[170] = (byte) 234;
        buf[171] = (byte) 21;
        CONSTANT_DATA = decodeString(buf);
    }

} // end Item2
