/**
 * Eases a point toward the owner's current target and draws it facing that target.
 */
public final class Mover2 {
  /**
   * Numeric table unpacked in the static initializer. Every table size, index, threshold and shift
   * in this class comes from it, including the cooldown initializer, so nothing here works before
   * that initializer finishes.
   */
  private static int[] cst;
  /**
   * Maps a direction slot chosen in draw to an index into holder.buffer.
   */
  private static byte[] indexTable;
  /**
   * Angle boundaries: draw treats rangeTable[i] through the entry cst[9] further on as one
   * inclusive bracket.
   */
  private static int[] rangeTable;
  private Actor owner;
  private IntBufferHolder holder = null;
  /**
   * Per-slot value passed to SpriteAtlas.drawRegion along with the chosen frame.
   */
  private static int[] sizeTable;
  /**
   * Current point. update eases it toward targetX/targetY, and reset sets it back to cst[0].
   */
  public int x, y;
  /**
   * Fixed-point velocity accumulators and the last scaled step for each axis; only the masked part
   * of the velocity survives between updates.
   */
  private int velX, velY, stepX, stepY;
  private int targetX, targetY;
  /**
   * Counts down in update while positive; reaching exactly zero forces a reset.
   */
  public int cooldown = cst[0];

  /**
   * holder may be null; draw then fails inside its try block and skips the frame.
   */
  public Mover2(final Actor owner, IntBufferHolder holder) {
    this.owner = owner;
    this.holder = holder;
  }

  public final void draw(ScaledGraphics g) {
    // The y difference is negated, so a target with a smaller y than the point gives a positive
    // second argument.
    int angle = FixedTrig.atan2Degrees(targetX - x, -(targetY - y));
    int idx = cst[0];
    // The loop bound keeps i + cst[9] inside rangeTable. The first bracket that contains the angle
    // wins, and if none does, idx keeps cst[0].
    for (int i = cst[0]; i < rangeTable.length - cst[9]; i++) {
      if (angle >= rangeTable[i] && angle <= rangeTable[i + cst[9]]) {
        // Slots at or past cst[10] fold back to slot cst[0], which also keeps idx within
        // sizeTable.
        idx = (i >= cst[10]) ? cst[0] : i;
        break;
      }
    }
    try {
      // Any exception, such as a null holder or a missing frame, is swallowed, so draw does not
      // throw from this call.
      SpriteAtlas.drawRegion(g, holder.buffer[indexTable[idx]], x, y, 
      sizeTable[idx], cst[3]);
    } catch (Exception e) {}
  }
  static {
    // initBytes has to run before unpackConstants, which reads packedConstants; every table below
    // is then sized and filled from cst.
    initBytes();
    unpackConstants();
    // Direction slot to frame index; the slots draw on only three source values, so several slots
    // share one frame.
    indexTable = new byte[cst[11]];
    indexTable[cst[0]] = (byte)cst[0];
    indexTable[cst[9]] = (byte)cst[9];
    indexTable[cst[5]] = (byte)cst[5];
    indexTable[cst[3]] = (byte)cst[9];
    indexTable[cst[1]] = (byte)cst[0];
    indexTable[cst[6]] = (byte)cst[9];
    indexTable[cst[12]] = (byte)cst[5];
    indexTable[cst[13]] = (byte)cst[9];
    indexTable[cst[14]] = (byte)cst[0];
    indexTable[cst[15]] = (byte)cst[9];
    indexTable[cst[16]] = (byte)cst[5];
    indexTable[cst[17]] = (byte)cst[9];
    indexTable[cst[18]] = (byte)cst[0];
    indexTable[cst[19]] = (byte)cst[9];
    indexTable[cst[20]] = (byte)cst[5];
    indexTable[cst[8]] = (byte)cst[9];
    indexTable[cst[10]] = (byte)cst[0];
    indexTable[cst[21]] = (byte)cst[9];
    indexTable[cst[22]] = (byte)cst[5];
    indexTable[cst[23]] = (byte)cst[9];
    indexTable[cst[24]] = (byte)cst[0];
    indexTable[cst[25]] = (byte)cst[9];
    indexTable[cst[26]] = (byte)cst[5];
    indexTable[cst[27]] = (byte)cst[9];
    indexTable[cst[28]] = (byte)cst[0];
    // Angle boundaries, which draw reads in pairs.
    rangeTable = new int[cst[22]];
    rangeTable[cst[0]] = cst[0];
    rangeTable[cst[9]] = cst[8];
    rangeTable[cst[5]] = cst[29];
    rangeTable[cst[3]] = cst[30];
    rangeTable[cst[1]] = cst[31];
    rangeTable[cst[6]] = cst[32];
    rangeTable[cst[12]] = cst[33];
    rangeTable[cst[13]] = cst[34];
    rangeTable[cst[14]] = cst[35];
    rangeTable[cst[15]] = cst[36];
    rangeTable[cst[16]] = cst[37];
    rangeTable[cst[17]] = cst[38];
    rangeTable[cst[18]] = cst[39];
    rangeTable[cst[19]] = cst[40];
    rangeTable[cst[20]] = cst[41];
    rangeTable[cst[8]] = cst[42];
    rangeTable[cst[10]] = cst[43];
    rangeTable[cst[21]] = cst[44];
    // sizeTable has cst[10] entries, matching the slot limit in draw, so every idx draw can keep
    // has an entry.
    sizeTable = new int[cst[10]];
    sizeTable[cst[0]] = cst[0];
    sizeTable[cst[9]] = cst[0];
    sizeTable[cst[5]] = cst[0];
    sizeTable[cst[3]] = cst[13];
    sizeTable[cst[1]] = cst[12];
    sizeTable[cst[6]] = cst[12];
    sizeTable[cst[12]] = cst[12];
    sizeTable[cst[13]] = cst[5];
    sizeTable[cst[14]] = cst[5];
    sizeTable[cst[15]] = cst[3];
    sizeTable[cst[16]] = cst[3];
    sizeTable[cst[17]] = cst[1];
    sizeTable[cst[18]] = cst[6];
    sizeTable[cst[19]] = cst[6];
    sizeTable[cst[20]] = cst[6];
    sizeTable[cst[8]] = cst[9];
  }
  public final void update() {
    // With neither a carried item nor a target unit, the mover resets and returns before any
    // movement.
    if (owner.carried == null && owner.targetUnit == null) { reset(); return; }

    // aim at the vertical middle of the target
    if (owner.carried != null) {
      // A carried item takes precedence over targetUnit when both are set.
      targetX = owner.carried.posX;
      targetY = owner.carried.posY - owner.carried.height/cst[1]; }
    else if (owner.targetUnit != null) {
      targetX = owner.targetUnit.posX;
      // For a unit, its attackPower field serves as the height that is halved here; the arrival
      // box below uses it the same way.
      targetY = owner.targetUnit.posY - owner.targetUnit.attackPower/cst[1]; }

    final int dx = targetX - x;
    final int dy = targetY - y;

    // determine easing shift
    int shiftAmount = cst[1];
    // The sum is signed, so negative offsets compare as small values. Smaller sums pick cst[3],
    // middle sums pick cst[5], and otherwise cst[1] stays.
    if (dx + dy < cst[2]) shiftAmount = cst[3];
    else if (dx + dy < cst[4]) shiftAmount = cst[5];

    // update x
    if (x != targetX) {
      // Dead zone: a gap strictly between 0 and cst[6], or between cst[7] and 0, snaps straight to
      // the target, so small gaps close in one step instead of easing.
      if (dx > 0 && dx < cst[6]) x = targetX;
      else if (dx < 0 && dx > cst[7]) x = targetX;
      else {
        // Shift binds looser than minus, so the whole gap is scaled. With a scale shift of 2 and
        // an easing shift of 4, a gap of 100 gives a step of 400, which from zero velocity moves x
        // by 400 >> 4 = 25.
        stepX = targetX - x << cst[5];
        velX += stepX;
        x += velX >> shiftAmount;
        // Only the bits kept by the cst[8] mask carry over as velocity into the next update.
        velX = velX & cst[8];
      }
    }
    // update y
    if (y != targetY) {
      if (dy > 0 && dy < cst[6]) y = targetY;
      else if (dy < 0 && dy > cst[7]) y = targetY;
      else {
        // Same scaled easing as the x axis, using the shift chosen from dx + dy.
        stepY = targetY - y << cst[5];
        velY += stepY;
        y += velY >> shiftAmount;
        velY = velY & cst[8];
      }
    }
    // check if mover itself reached target
    int xMin = cst[0];
    int yMin = cst[0];
    int xMax = cst[0];
    int yMax = cst[0];
    if (owner.carried != null) {
      xMin = targetX - owner.carried.width/cst[1];
      xMax = targetX + owner.carried.width/cst[1];
      yMin = targetY - owner.carried.height/cst[1];
      yMax = targetY + owner.carried.height/cst[1]; }
    else if (owner.targetUnit != null) {
      // For a unit, maxUnits serves as the width and attackPower as the height.
      xMin = targetX - owner.targetUnit.maxUnits/cst[1];
      xMax = targetX + owner.targetUnit.maxUnits/cst[1];
      yMin = targetY - owner.targetUnit.attackPower/cst[1];
      yMax = targetY + owner.targetUnit.attackPower/cst[1];
    }
    // The count drops by cst[9] per update. reset fires when the count lands exactly on zero or
    // when the point lies inside the box, edges included.
    if (cooldown > 0) cooldown -= cst[9];
    if (cooldown == 0 || (
    x >= xMin && x <= xMax && y >= yMin && y <= yMax))
      reset();
  }
  
  /**
   * Detaches the owner's controller and clears position, target, step and velocity. It then asks
   * the owner to gather nearby targets and, when active2 is set, to pick a new target, so the next
   * update starts from this cleared state.
   */
  private void reset() {
    owner.controller = null;
    // The chained assignment gives all eight fields the same cst[0] value.
    y = x = targetY = targetX = stepY = stepX = velY = velX = cst[0];

    owner.collectNearbyTargets();
    if (owner.active2) owner.updateTarget();
  } private static int opFlag;
  /**
   * Text produced by initBytes; unpackConstants turns each four chars of it into one cst entry.
   */
  private static String packedConstants;
 /**
  * Fills a 192-byte buffer whose last two bytes are the checksum that decodeString reads, then
  * stores the decoded text for unpackConstants.
  */
 private static void initBytes() {
  if (opFlag != opFlag) return; // opaque predicate
  byte[] bytes = new byte[192];
  bytes[0] = (byte) 0x91;
  bytes[1] = (byte) 0xB7;
  bytes[2] = (byte) 0xF6;
  bytes[3] = (byte) 0xB4;
  bytes[4] = (byte) 0xCE;
  bytes[5] = (byte) 0x2B;
  bytes[6] = (byte) 0x7F;
  bytes[7] = (byte) 0x37;
  bytes[8] = (byte) 0x43;
  bytes[9] = (byte) 0x6E;
  bytes[10] = (byte) 0xCF;
  bytes[11] = (byte) 0xE2;
  bytes[12] = (byte) 0x1A;
  bytes[13] = (byte) 0xF0;
  bytes[14] = (byte) 0xB4;
  bytes[15] = (byte) 0xD2;
  bytes[16] = (byte) 0x41;
  bytes[17] = (byte) 0x67;
  bytes[18] = (byte) 0x06;
  bytes[19] = (byte) 0x42;
  bytes[20] = (byte) 0xFE;
  bytes[21] = (byte) 0x7B;
  bytes[22] = (byte) 0x2F;
  bytes[23] = (byte) 0x41;
  bytes[24] = (byte) 0x13;
  bytes[25] = (byte) 0x5E;
  bytes[26] = (byte) 0x1F;
  bytes[27] = (byte) 0x7B;
  bytes[28] = (byte) 0xD7;
  bytes[29] = (byte) 0x61;
  bytes[30] = (byte) 0x43;
  bytes[31] = (byte) 0x46;
  bytes[32] = (byte) 0xEC;
  bytes[33] = (byte) 0xD6;
  bytes[34] = (byte) 0x2B;
  bytes[35] = (byte) 0x9F;
  bytes[36] = (byte) 0x2E;
  bytes[37] = (byte) 0x8B;
  bytes[38] = (byte) 0xDF;
  bytes[39] = (byte) 0xE2;
  bytes[40] = (byte) 0x23;
  bytes[41] = (byte) 0x0E;
  bytes[42] = (byte) 0x6F;
  bytes[43] = (byte) 0x07;
  bytes[44] = (byte) 0xBA;
  bytes[45] = (byte) 0x10;
  bytes[46] = (byte) 0x54;
  bytes[47] = (byte) 0x67;
  bytes[48] = (byte) 0xE1;
  bytes[49] = (byte) 0xC7;
  bytes[50] = (byte) 0x66;
  bytes[51] = (byte) 0x2D;
  bytes[52] = (byte) 0x5E;
  bytes[53] = (byte) 0xDB;
  bytes[54] = (byte) 0x8F;
  bytes[55] = (byte) 0xA5;
  bytes[56] = (byte) 0xF3;
  bytes[57] = (byte) 0xFE;
  bytes[58] = (byte) 0xBF;
  bytes[59] = (byte) 0xD9;
  bytes[60] = (byte) 0x8A;
  bytes[61] = (byte) 0x40;
  bytes[62] = (byte) 0x24;
  bytes[63] = (byte) 0x3F;
  bytes[64] = (byte) 0xD1;
  bytes[65] = (byte) 0xF7;
  bytes[66] = (byte) 0xB6;
  bytes[67] = (byte) 0xCD;
  bytes[68] = (byte) 0x8E;
  bytes[69] = (byte) 0xEB;
  bytes[70] = (byte) 0xBF;
  bytes[71] = (byte) 0x89;
  bytes[72] = (byte) 0x83;
  bytes[73] = (byte) 0xAE;
  bytes[74] = (byte) 0x8F;
  bytes[75] = (byte) 0xED;
  bytes[76] = (byte) 0x5A;
  bytes[77] = (byte) 0xB0;
  bytes[78] = (byte) 0xF4;
  bytes[79] = (byte) 0x0B;
  bytes[80] = (byte) 0x81;
  bytes[81] = (byte) 0xA7;
  bytes[82] = (byte) 0xC6;
  bytes[83] = (byte) 0x91;
  bytes[84] = (byte) 0xBE;
  bytes[85] = (byte) 0x3B;
  bytes[86] = (byte) 0x6F;
  bytes[87] = (byte) 0x7D;
  bytes[88] = (byte) 0x53;
  bytes[89] = (byte) 0x9E;
  bytes[90] = (byte) 0xDF;
  bytes[91] = (byte) 0xA7;
  bytes[92] = (byte) 0x2A;
  bytes[93] = (byte) 0xE0;
  bytes[94] = (byte) 0xC4;
  bytes[95] = (byte) 0xD1;
  bytes[96] = (byte) 0x71;
  bytes[97] = (byte) 0x57;
  bytes[98] = (byte) 0x16;
  bytes[99] = (byte) 0xA7;
  bytes[100] = (byte) 0xEE;
  bytes[101] = (byte) 0x4B;
  bytes[102] = (byte) 0x1F;
  bytes[103] = (byte) 0x27;
  bytes[104] = (byte) 0x63;
  bytes[105] = (byte) 0x4E;
  bytes[106] = (byte) 0x2F;
  bytes[107] = (byte) 0x5B;
  bytes[108] = (byte) 0xFA;
  bytes[109] = (byte) 0xD0;
  bytes[110] = (byte) 0x94;
  bytes[111] = (byte) 0xDD;
  bytes[112] = (byte) 0x21;
  bytes[113] = (byte) 0x07;
  bytes[114] = (byte) 0x26;
  bytes[115] = (byte) 0x6B;
  bytes[116] = (byte) 0x1E;
  bytes[117] = (byte) 0x9B;
  bytes[118] = (byte) 0xCF;
  bytes[119] = (byte) 0x0B;
  bytes[120] = (byte) 0x33;
  bytes[121] = (byte) 0x3E;
  bytes[122] = (byte) 0x7F;
  bytes[123] = (byte) 0x7B;
  bytes[124] = (byte) 0xCA;
  bytes[126] = (byte) 0x64;
  bytes[127] = (byte) 0x13;
  bytes[128] = (byte) 0x11;
  bytes[129] = (byte) 0x37;
  bytes[130] = (byte) 0x76;
  bytes[131] = (byte) 0x4F;
  bytes[132] = (byte) 0x4E;
  bytes[133] = (byte) 0xAB;
  bytes[134] = (byte) 0xFF;
  bytes[135] = (byte) 0x28;
  bytes[136] = (byte) 0xC3;
  bytes[137] = (byte) 0xEE;
  bytes[138] = (byte) 0x4F;
  bytes[139] = (byte) 0xA1;
  bytes[140] = (byte) 0x9A;
  bytes[141] = (byte) 0x70;
  bytes[142] = (byte) 0x34;
  bytes[143] = (byte) 0x91;
  bytes[144] = (byte) 0x57;
  bytes[145] = (byte) 0xE7;
  bytes[146] = (byte) 0x86;
  bytes[147] = (byte) 0xE4;
  bytes[148] = (byte) 0x3C;
  bytes[149] = (byte) 0x5E;
  bytes[150] = (byte) 0xAF;
  bytes[151] = (byte) 0xC3;
  bytes[152] = (byte) 0x93;
  bytes[153] = (byte) 0x91;
  bytes[154] = (byte) 0x1A;
  bytes[155] = (byte) 0xF6;
  bytes[156] = (byte) 0x6A;
  bytes[157] = (byte) 0xA0;
  bytes[158] = (byte) 0xC3;
  bytes[159] = (byte) 0xE8;
  bytes[160] = (byte) 0xB1;
  bytes[161] = (byte) 0x97;
  bytes[162] = (byte) 0xD6;
  bytes[163] = (byte) 0x17;
  bytes[164] = (byte) 0x06;
  bytes[165] = (byte) 0x0B;
  bytes[166] = (byte) 0x5F;
  bytes[167] = (byte) 0x13;
  bytes[168] = (byte) 0x7E;
  bytes[169] = (byte) 0xCD;
  bytes[170] = (byte) 0xEF;
  bytes[171] = (byte) 0x86;
  bytes[172] = (byte) 0x45;
  bytes[173] = (byte) 0xB3;
  bytes[174] = (byte) 0xD4;
  bytes[175] = (byte) 0xF7;
  bytes[176] = (byte) 0x62;
  bytes[177] = (byte) 0x12;
  bytes[178] = (byte) 0xE6;
  bytes[179] = (byte) 0x84;
  bytes[180] = (byte) 0xDD;
  bytes[181] = (byte) 0x19;
  bytes[182] = (byte) 0x0F;
  bytes[183] = (byte) 0x23;
  bytes[184] = (byte) 0x6C;
  bytes[185] = (byte) 0xA7;
  bytes[186] = (byte) 0x3F;
  bytes[187] = (byte) 0x56;
  bytes[188] = (byte) 0x75;
  bytes[189] = (byte) 0x36;
  bytes[190] = (byte) 0x42;
  bytes[191] = (byte) 0x33;
  packedConstants = decodeString(bytes);
 }
 /**
  * Packs four chars per int, high byte first; for example, chars 0,0,1,2 give 258. A trailing
  * partial group is dropped.
  */
 private static void unpackConstants() {
  if (opFlag != opFlag) return; // opaque predicate
  String s = packedConstants;
  int count = s.length() / 4;
  cst = new int[count];
  for (int i = 0; i < count; i++) {
   cst[i] = (s.charAt(i*4) << 24) | (s.charAt(i*4+1) << 16) | 
   (s.charAt(i*4+2) << 8) | s.charAt(i*4+3); }
 } private static String decodeString(byte[] data) {
  if (opFlag != opFlag) return ""; // opaque predicate
  // The payload is every byte except the last two, which hold a big-endian 16-bit checksum.
  int len = data.length - 2;
  byte[] raw = new byte[len];
  byte[] xorKey = {};
  // Each byte is undone using an index-derived term (i*13) and two key bytes selected by the
  // index.
  for (int i = 0; i < len; i++) {
   int value = ((data[i] & 0xFF) ^ ((i * 13) & 0xFF)
     ^ (xorKey[(i * 7 + 3) & 0x0F] & 0xFF))
     - (xorKey[i & 0x0F] & 0xFF);
   raw[i] = (byte)(value & 0xFF); }
  int sum = 0;
  // Rolling checksum: multiply by 31, add the byte, and keep 16 bits. For bytes 1 then 2 it gives
  // 1*31+2 = 33.
  for (int i = 0; i < len; i++)
   sum = ((sum * 31) + (raw[i] & 0xFF)) & 0xFFFF;
  int stored = ((data[len] & 0xFF) << 8) | (data[len+1] & 0xFF);
  // A checksum mismatch returns an empty string instead of throwing.
  if (sum != stored) return "";
  try { return new String(raw, 0, len, "UTF-8"); }
  catch (Exception e) { return ""; }
 }}
