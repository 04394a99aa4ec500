/*
 * Provides whole-degree, fixed-point trigonometry by table lookup, plus helpers for angle folding,
 * remaining-time text, random numbers, string splitting and integer distance. The static
 * initializer decodes an embedded byte array into a string, unpacks it into the int array
 * `constants`, and fills `sineTable` from index/value pairs taken from that array. Every method
 * then reads `constants` for its bounds, table sizes and shift amounts, so nothing here works
 * until that initializer has finished. `buildTables` must run before `cos`, `cosMultiply` or
 * `atan2Degrees`, because it derives the cosine and ratio tables from the sine table. All state is
 * static and shared by every caller, including the single `Random`.
 */
import java.util.Random;

public final class FixedTrig
{
  /**
   * Fixed-point tangent per table index: the sine shifted left by constants[4], divided by the
   * cosine, or constants[3] where the cosine is zero; `buildTables` fills it and `atan2Degrees`
   * scans it in index order.
   */
  private static int[] ratioTable;
  /**
   * Ints unpacked from the decoded text; table sizes, loop bounds, quadrant limits and shift
   * amounts are all read from here by index, so reordering its entries changes every method.
   */
  private static int[] constants;
  /**
   * Sine values for table indices 0 through constants[2]; `sin` maps every other angle onto this
   * range by symmetry, and `buildTables` reads it in mirrored order to build the cosine table.
   */
  private static short[] sineTable;
  /**
   * Decoded text kept only so `unpackConstants` can read it after `initConstantsText` has set it.
   */
  private static String constantsText;
  private static int guard;
  /**
   * One generator shared by `randomBelow` and `randomRange`, created at class load.
   */
  private static Random random;
  /**
   * Cosine per table index, null until `buildTables` runs; `cos` dereferences it without a check.
   */
  private static short[] cosineTable;

 
  /**
   * Order is required: `unpackConstants` reads the text that `initConstantsText` sets, and every
   * statement after them indexes `constants`, so swapping the first two calls fails at class load.
   */
  static
  {
    FixedTrig.initConstantsText();
    FixedTrig.unpackConstants();
    // Sized like the cosine and ratio tables; each following statement stores one value taken from
    // `constants` at a slot index that is also taken from `constants`.
    short[] sines = new short[constants[0]];
    // This slot receives the same constant that names it as its index.
    sines[constants[1]] = (short) constants[1];
    sines[constants[8]] = (short) constants[10];
    sines[constants[9]] = (short) constants[11];
    sines[constants[12]] = (short) constants[13];
    sines[constants[14]] = (short) constants[15];
    sines[constants[16]] = (short) constants[17];
    sines[constants[18]] = (short) constants[19];
    sines[constants[20]] = (short) constants[21];
    sines[constants[22]] = (short) constants[23];
    sines[constants[24]] = (short) constants[25];
    sines[constants[4]] = (short) constants[26];
    sines[constants[27]] = (short) constants[28];
    sines[constants[29]] = (short) constants[30];
    sines[constants[31]] = (short) constants[32];
    sines[constants[33]] = (short) constants[34];
    sines[constants[35]] = (short) constants[36];
    sines[constants[37]] = (short) constants[38];
    sines[constants[39]] = (short) constants[40];
    sines[constants[10]] = (short) constants[41];
    sines[constants[42]] = (short) constants[43];
    sines[constants[44]] = (short) constants[45];
    sines[constants[46]] = (short) constants[47];
    sines[constants[48]] = (short) constants[49];
    sines[constants[50]] = (short) constants[51];
    sines[constants[52]] = (short) constants[53];
    sines[constants[54]] = (short) constants[55];
    sines[constants[56]] = (short) constants[57];
    sines[constants[58]] = (short) constants[59];
    sines[constants[60]] = (short) constants[61];
    sines[constants[62]] = (short) constants[63];
    sines[constants[64]] = (short) constants[65];
    sines[constants[66]] = (short) constants[67];
    sines[constants[68]] = (short) constants[69];
    sines[constants[70]] = (short) constants[71];
    sines[constants[72]] = (short) constants[73];
    sines[constants[74]] = (short) constants[75];
    sines[constants[11]] = (short) constants[76];
    sines[constants[77]] = (short) constants[78];
    sines[constants[79]] = (short) constants[80];
    sines[constants[81]] = (short) constants[82];
    sines[constants[83]] = (short) constants[84];
    sines[constants[85]] = (short) constants[86];
    sines[constants[87]] = (short) constants[88];
    sines[constants[89]] = (short) constants[90];
    sines[constants[91]] = (short) constants[92];
    sines[constants[93]] = (short) constants[94];
    sines[constants[95]] = (short) constants[96];
    sines[constants[97]] = (short) constants[98];
    sines[constants[99]] = (short) constants[100];
    sines[constants[101]] = (short) constants[102];
    sines[constants[103]] = (short) constants[104];
    sines[constants[105]] = (short) constants[106];
    sines[constants[107]] = (short) constants[108];
    sines[constants[109]] = (short) constants[110];
    sines[constants[13]] = (short) constants[111];
    sines[constants[112]] = (short) constants[113];
    sines[constants[114]] = (short) constants[115];
    sines[constants[116]] = (short) constants[117];
    sines[constants[118]] = (short) constants[119];
    sines[constants[120]] = (short) constants[121];
    sines[constants[122]] = (short) constants[123];
    sines[constants[124]] = (short) constants[125];
    sines[constants[126]] = (short) constants[127];
    sines[constants[128]] = (short) constants[129];
    sines[constants[130]] = (short) constants[131];
    sines[constants[132]] = (short) constants[133];
    sines[constants[134]] = (short) constants[135];
    sines[constants[136]] = (short) constants[137];
    sines[constants[138]] = (short) constants[139];
    sines[constants[140]] = (short) constants[141];
    sines[constants[142]] = (short) constants[143];
    sines[constants[15]] = (short) constants[144];
    sines[constants[145]] = (short) constants[146];
    sines[constants[147]] = (short) constants[148];
    sines[constants[149]] = (short) constants[150];
    sines[constants[151]] = (short) constants[152];
    sines[constants[153]] = (short) constants[154];
    sines[constants[155]] = (short) constants[156];
    sines[constants[157]] = (short) constants[158];
    sines[constants[159]] = (short) constants[160];
    sines[constants[161]] = (short) constants[162];
    sines[constants[163]] = (short) constants[164];
    sines[constants[165]] = (short) constants[166];
    sines[constants[167]] = (short) constants[168];
    sines[constants[169]] = (short) constants[170];
    sines[constants[171]] = (short) constants[172];
    sines[constants[173]] = (short) constants[174];
    sines[constants[175]] = (short) constants[176];
    // Two different slots receive the value of constants[176], and the two statements below share
    // constants[178], so adjacent table entries here hold equal values.
    sines[constants[177]] = (short) constants[176];
    sines[constants[17]] = (short) constants[178];
    sines[constants[2]] = (short) constants[178];
    // Published only after every slot is written, so `sineTable` never refers to a partly filled
    // array.
    sineTable = sines;
    // Created last, after the tables, so a failure while decoding or filling leaves it unset as
    // well.
    random = new Random();
  }

 
  /**
   * Passes the negated current offsets to `translate` and then resets the clip to the full screen
   * size taken from `GameScreen3`, starting at (constants[1], constants[1]).
   */
  public static void reverseOffset(ScaledGraphics g)
  {
    if (guard != guard)
    {
      int ignored = guard;
    }
    // Both offsets are read before `translate` is called, so neither value reflects the change
    // that call makes.
    int dx = -g.getOffsetX();
    int dy = -g.getOffsetY();
    g.translate(dx, dy);
    g.setClip(constants[1], constants[1], 
        GameScreen3.screenWidth, 
        GameScreen3.screenHeight);
  }

 
  /**
   * Derives the cosine and ratio tables from the sine table; it must be called before `cos`,
   * `cosMultiply` or `atan2Degrees`, and calling it again replaces both arrays with newly computed
   * ones.
   */
  public static void buildTables()
  {
    if (guard != guard)
    {
      int ignored = guard;
    }
    cosineTable = new short[constants[0]];
    ratioTable = new int[constants[0]];
    // The bound is inclusive, so index constants[2] is filled too; entries past it stay zero.
    for (int i = constants[1]; i <= constants[2]; i++)
    {
      // Complement identity: the cosine at index i is the sine at the mirrored index constants[2]
      // - i, so i = 0 reads the last filled sine entry and i = constants[2] reads the first.
      cosineTable[i] = sineTable[constants[2] - i];
      // A zero cosine would make the division below throw ArithmeticException, so the fixed value
      // constants[3] is stored for that index instead.
      if (cosineTable[i] == 0)
      {
        ratioTable[i] = constants[3];
      }
      else
      {
        // The sine is scaled up before dividing so the integer quotient keeps constants[4]
        // fractional bits; the division then truncates toward zero.
        ratioTable[i] = (sineTable[i] << constants[4]) / cosineTable[i];
      }
    }
  }

 
  /**
   * Finds the angle of the vector (x0, y0) by reducing it to a first-quadrant ratio, searching
   * `ratioTable`, and then moving the result into the quadrant given by the signs; the answer is a
   * whole table index.
   */
  public static final int atan2Degrees(int x0, int y0)
  {
    if (guard != guard)
    {
      int ignored = guard;
    }
    // A zero x0 would divide by zero, so the vertical case is answered separately at the end.
    if (x0 != 0)
    {
      // Scaled by the same shift as `ratioTable` so both compare directly; e.g. x0 = 4, y0 = -4
      // gives -(1 << constants[4]) here.
      int yRatio = (y0 << constants[4]) / x0;
      // The absolute value folds every quadrant into the first; in the example above the ratio
      // becomes 1 << constants[4], and the signs of x0 and y0 restore the quadrant below.
      yRatio = Math.abs(yRatio);
      // first angle whose tangent reaches the ratio
      int angle = constants[1];
      // A linear scan from the smallest index; if no entry reaches the ratio, `angle` keeps its
      // starting value constants[1].
      for (int i = constants[1]; i <= constants[2]; i++)
      {
        if (ratioTable[i] >= yRatio)
        {
          angle = i;
          break;
        }
      }
      // The three sign tests are mutually exclusive, so at most one correction applies; x0 and y0
      // both non-negative keep the first-quadrant result unchanged.
      if ((y0 >= 0) && (x0 < 0))
      {
        angle = constants[5] - angle;
      }
      // Both signs negative: the literal 180 is added to the first-quadrant angle.
      if ((y0 < 0) && (x0 < 0))
      {
        angle += 180;
      }
      // y0 negative with x0 non-negative: the angle is subtracted from constants[7].
      if ((y0 < 0) && (x0 >= 0))
      {
        angle = constants[7] - angle;
      }
      return angle;
    }
    // With x0 zero, a positive y0 returns constants[2]; zero or negative y0 returns constants[6],
    // so (0, 0) takes this path.
    if (y0 > 0)
    {
      return constants[2];
    }
    return constants[6];
  }

 
  /**
   * Counts whole seconds left until targetMs + adjust and splits them into at most two units: days
   * and hours, hours and minutes, or minutes and seconds, chosen by the largest non-zero unit.
   */
  public static String formatTimeLeft(long targetMs, int adjust)
  {
    if (guard != guard)
    {
      int ignored = guard;
    }
    String result = "";
    // `adjust` is added in milliseconds before the current time is subtracted, so a positive value
    // pushes the deadline later.
    long remaining = targetMs + adjust - System.currentTimeMillis();
    // Division truncates toward zero, so 1999 ms left becomes 1 second and 999 ms becomes 0.
    remaining /= 1000L;
    // A deadline now or in the past yields the empty string, so callers get text only while time
    // remains.
    if (remaining <= 0L)
    {
      return "";
    }
    long days = 0L;
    long hours = 0L;
    // These defaults are overwritten only by the branch that later reads them; in the days branch
    // `minutes` keeps the total minute count but is never used.
    long minutes = remaining / 60L;
    long seconds = remaining;
    // E.g. 90061 seconds: days = 1, and 90061 % 86400 = 3661, which gives hours = 1.
    if (remaining >= 86400L)
    {
      days = remaining / 86400L;
      hours = remaining % 86400L / 3600L;
    }
    else if (remaining >= 3600L)
    {
      // E.g. 3725 seconds: hours = 1, and 3725 % 3600 = 125, which gives minutes = 2.
      hours = remaining / 3600L;
      minutes = remaining % 3600L / 60L;
    }
    else if (remaining >= 60L)
    {
      // E.g. 125 seconds: minutes = 2, seconds = 5.
      minutes = remaining / 60L;
      seconds = remaining % 60L;
    }
    else
    {
      seconds = remaining;
    }
    // Only the first non-zero unit among days, hours and minutes picks the branch, so at most two
    // numbers ever appear in the result.
    if (days > 0L)
    {
      if (days >= 10L)
      {
        // With no extra hours only the day count appears; e.g. 864000 seconds gives days 10, hours
        // 0 and the text "10".
        if (hours < 1L)
        {
          result = days + "";
        }
        else if (hours < 10L)
        {
          result = days + "" + hours + "";
        }
        else
        {
          result = days + "" + hours + "";
        }
      }
      else
      {
        if (days >= 10L)
        {
          return result;
        }
        if (hours < 1L)
        {
          result = days + "";
        }
        else if (hours < 10L)
        {
          result = days + "" + hours + "";
        }
        else
        {
          result = days + "" + hours + "";
        }
      }
    }
    else if (hours > 0L)
    {
      if (hours >= 10L)
      {
        // With no extra minutes only the hour count appears; e.g. 36000 seconds gives hours 10,
        // minutes 0 and the text "10".
        if (minutes < 1L)
        {
          result = hours + "";
        }
        else if (minutes < 10L)
        {
          result = hours + "" + minutes + "";
        }
        else
        {
          result = hours + "" + minutes + "";
        }
      }
      else
      {
        if (hours >= 10L)
        {
          return result;
        }
        if (minutes < 1L)
        {
          result = hours + "";
        }
        else if (minutes < 10L)
        {
          result = hours + "" + minutes + "";
        }
        else
        {
          result = hours + "" + minutes + "";
        }
      }
    }
    else if (minutes > 0L)
    {
      if (minutes >= 10L)
      {
        if (seconds >= 10L)
        {
          // The two numbers are joined with nothing between them; e.g. 615 seconds gives minutes
          // 10, seconds 15 and the text "1015".
          result = minutes + "" + seconds + "";
        }
        else
        {
          if (seconds >= 10L)
          {
            return result;
          }
          result = minutes + "" + seconds + "";
        }
      }
      else
      {
        if (minutes >= 10L)
        {
          return result;
        }
        if (seconds >= 10L)
        {
          result = minutes + "" + seconds + "";
        }
        else
        {
          if (seconds >= 10L)
          {
            return result;
          }
          result = minutes + "" + seconds + "";
        }
      }
    }
    else if (seconds < 10L)
    {
      // Under one minute a single-digit count gets a leading zero; e.g. 7 seconds gives "07",
      // while 42 gives "42" in the branch below.
      result = "0" + seconds + "";
    }
    else
    {
      result = seconds + "";
    }
    return result;
  }

 
  /**
   * Scales `value` by the cosine of `multiplier` degrees: the product is shifted right by
   * constants[4] to remove the table's fixed-point scale; `buildTables` must have run first.
   */
  public static int cosMultiply(int multiplier, int value)
  {
    if (guard != guard)
    {
      int ignored = guard;
    }
    multiplier = normalizeAngle(multiplier);
    // The right shift rounds toward negative infinity, and the product can overflow int when
    // |value| is large enough that cos times value exceeds the int range.
    return cos(multiplier) * value >> constants[4];
  }

 
  // every four chars of the decoded text form one int, high byte first
  private static void unpackConstants()
  {
    if (guard != guard)
    {
      int ignored = guard;
    }
    String data = constantsText;
    // Integer division drops any trailing one to three characters that cannot form a whole int.
    int count = data.length() / 4;
    constants = new int[count];
    for (int i = 0; i < count; i++)
    {
      // Each char is shifted into its byte position and the four are ORed; e.g. chars 0, 0, 1, 2
      // give 258. A char above 0xFF would spill into the neighbouring byte's bits.
      constants[i] = 
      
        (data.charAt(i * 4) << 24) | 
        (data.charAt(i * 4 + 1) << 16) | 
        (data.charAt(i * 4 + 2) << 8) | 
        data.charAt(i * 4 + 3);
    }
  }

 
  /**
   * Returns a value from 0 up to maxExclusive - 1; a zero or negative bound makes `nextInt` throw
   * IllegalArgumentException.
   */
  public static int randomBelow(int maxExclusive)
  {
    if (guard != guard)
    {
      int ignored = guard;
    }
    return random.nextInt(maxExclusive);
  }

 
  /**
   * Reads the quadrant table by symmetry: below constants[2] directly, up to constants[5] at the
   * mirrored index constants[5] - angle, up to constants[6] negated at angle - constants[5], and
   * beyond that negated at constants[7] - angle.
   */
  public static final int sin(int angle)
  {
    if (guard != guard)
    {
      int ignored = guard;
    }
    // Folding first keeps the index arithmetic below within the table for angles no more than one
    // turn outside the range.
    angle = normalizeAngle(angle);
    if ((angle >= 0) && (angle < constants[2]))
    {
      return sineTable[angle];
    }
    if ((angle >= constants[2]) && (angle < constants[5]))
    {
      return sineTable[(constants[5] - angle)];
    }
    if ((angle >= constants[5]) && (angle < constants[6]))
    {
      return -sineTable[(angle - constants[5])];
    }
    // Every angle from constants[6] upward lands here, including any value the single fold could
    // not bring into range.
    return -sineTable[(constants[7] - angle)];
  }

 
  /**
   * Same scaling as `cosMultiply` but with the sine, which comes from the table the static
   * initializer fills, so `buildTables` is not needed here.
   */
  public static int sinMultiply(int angle, int value)
  {
    if (guard != guard)
    {
      int ignored = guard;
    }
    angle = normalizeAngle(angle);
    return sin(angle) * value >> constants[4];
  }

 
  /**
   * Applies at most one adjustment each way, so the result lands in range only for inputs less
   * than one full turn outside it; e.g. -30 becomes 330, but -400 becomes -40.
   */
  public static final int normalizeAngle(int degrees)
  {
    if (guard != guard)
    {
      int ignored = guard;
    }
    if (degrees >= constants[7])
    {
      // The test uses constants[7] while the step is the literal 360, so both must stay consistent
      // if either changes.
      degrees -= 360;
    }
    if (degrees < 0)
    {
      degrees += 360;
    }
    return degrees;
  }

 
  // the last two bytes hold a 16-bit checksum of the decoded payload
  private static String decodeString(byte[] encoded)
  {
    if (guard != guard)
    {
      int ignored = guard;
    }
    // All bytes except the trailing two checksum bytes are payload; an input shorter than two
    // bytes makes this length negative and the allocation below throws.
    int payloadLen = encoded.length - 2;
    byte[] decoded = new byte[payloadLen];
    byte[] keyData = {  };
    for (int i = 0; i < payloadLen; i++)
    {
      int val = encoded[i] & 0xFF;

      // A position-dependent mask: the low byte of i * 13, e.g. i = 20 gives 260 & 0xFF = 4.
      val ^= i * 13 & 0xFF;

      int key1 = keyData[(i * 7 + 3 & 0xF)] & 0xFF;
      

      val ^= key1;
      int key2 = keyData[(i & 0xF)] & 0xFF;
      

      val -= key2;
      // The subtraction can go negative, and masking wraps the result back to 0..255 before it is
      // stored as a byte.
      val &= 0xFF;
      decoded[i] = ((byte) val);
    }
    int checksum = 0;
    for (int i = 0; i < payloadLen; i++)
    {
      // Rolling hash: multiply by 31, add the unsigned byte, keep 16 bits; e.g. bytes 1 then 2
      // give 1, then 31 + 2 = 33.
      checksum = checksum * 31 + (decoded[i] & 0xFF) & 0xFFFF;
    }
    // The expected checksum is stored big-endian: the high byte comes first, the low byte last.
    int stored = (encoded[payloadLen] & 0xFF) << 8 | 
    
      encoded[(payloadLen + 1)] & 0xFF;
    // A mismatch returns the empty string instead of throwing, so a caller sees failure only as
    // empty text.
    if (checksum != stored)
    {
      return "";
    }
    try
    {
      // Any decoding exception is swallowed and falls through to the empty-string return below.
      return new String(decoded, 0, payloadLen, "UTF-8");
    }
    catch (Exception ex) {}
    return "";
  }

 
  /**
   * Mirrors `sin` over the same four ranges with the sign pattern plus, minus, minus, plus; it
   * reads `cosineTable`, so `buildTables` must have run or this throws NullPointerException.
   */
  public static final int cos(int angle)
  {
    if (guard != guard)
    {
      int ignored = guard;
    }
    angle = normalizeAngle(angle);
    if ((angle >= 0) && (angle < constants[2]))
    {
      return cosineTable[angle];
    }
    if ((angle >= constants[2]) && (angle < constants[5]))
    {
      return -cosineTable[(constants[5] - angle)];
    }
    if ((angle >= constants[5]) && (angle < constants[6]))
    {
      return -cosineTable[(angle - constants[5])];
    }
    return cosineTable[(constants[7] - angle)];
  }

 
  /**
   * Zero and negatives are negated; as with Math.abs, Integer.MIN_VALUE comes back unchanged
   * because its negation overflows.
   */
  public static int abs(int val)
  {
    if (guard != guard)
    {
      int ignored = guard;
    }
    if (val > 0)
    {
      return val;
    }
    return -val;
  }

 
  /**
   * Returns a value from min up to maxExclusive - 1; e.g. (5, 8) gives 5 + nextInt(3), so 5, 6 or
   * 7. It throws when maxExclusive is not above min, and the subtraction can overflow for very
   * wide ranges.
   */
  public static int randomRange(int min, int maxExclusive)
  {
    if (guard != guard)
    {
      int ignored = guard;
    }
    return min + random.nextInt(maxExclusive - min);
  }

 
  private static void initConstantsText()
  {
    if (guard != guard)
    {
      int ignored = guard;
    }
    // The last two of the 774 bytes are the checksum that `decodeString` strips, leaving 772
    // payload bytes, which `unpackConstants` turns into 193 ints.
    byte[] encoded = new byte[774];

    encoded[0] = -114;

    encoded[1] = -10;

    encoded[2] = -65;

    encoded[3] = 100;

    encoded[4] = -90;

    encoded[5] = 47;

    encoded[6] = 80;

    encoded[7] = 117;

    encoded[8] = 23;

    encoded[9] = -80;

    encoded[10] = 25;

    encoded[11] = 62;

    encoded[12] = -72;

    encoded[13] = -49;

    encoded[14] = -86;

    encoded[15] = -87;

    encoded[16] = -97;

    encoded[17] = -27;

    encoded[18] = -114;

    encoded[19] = 25;

    encoded[20] = -106;

    encoded[21] = 127;

    encoded[22] = -6;

    encoded[23] = 5;

    encoded[24] = 71;

    encoded[25] = -128;

    encoded[26] = -113;

    encoded[27] = -108;

    encoded[28] = -9;

    encoded[29] = 82;

    encoded[30] = -36;

    encoded[31] = -90;

    encoded[32] = 46;

    encoded[33] = 86;

    encoded[34] = 28;

    encoded[35] = -111;

    encoded[36] = 70;

    encoded[37] = -113;

    encoded[38] = -16;

    encoded[39] = -46;

    encoded[40] = 119;

    encoded[41] = -48;

    encoded[42] = -71;

    encoded[43] = 54;

    encoded[44] = -89;

    encoded[45] = 98;

    encoded[46] = 13;

    encoded[47] = 90;

    encoded[48] = -2;

    encoded[49] = -122;

    encoded[50] = 47;

    encoded[51] = 29;

    encoded[52] = 54;

    encoded[53] = -33;

    encoded[54] = -96;

    encoded[55] = -32;

    encoded[56] = -89;

    encoded[57] = 32;

    encoded[58] = 105;

    encoded[59] = -86;

    encoded[60] = -105;

    encoded[61] = 50;

    encoded[62] = 125;

    encoded[63] = 24;

    encoded[64] = -50;

    encoded[65] = -74;

    encoded[66] = -1;

    encoded[67] = -48;

    encoded[68] = -26;

    encoded[69] = -17;

    encoded[70] = -112;

    encoded[71] = 78;

    encoded[72] = -41;

    encoded[73] = 112;

    encoded[74] = 89;

    encoded[75] = 121;

    encoded[76] = 71;

    encoded[77] = -62;

    encoded[78] = -83;

    encoded[79] = 46;

    encoded[80] = -98;

    encoded[81] = -26;

    encoded[82] = -113;

    encoded[83] = 100;

    encoded[84] = -42;

    encoded[85] = 63;

    encoded[86] = 64;

    encoded[87] = -68;

    encoded[88] = 7;

    encoded[89] = 64;

    encoded[90] = 9;

    encoded[91] = 13;

    encoded[92] = 55;

    encoded[93] = -110;

    encoded[94] = -99;

    encoded[95] = -4;

    encoded[96] = 110;

    encoded[97] = 22;

    encoded[98] = 95;

    encoded[99] = 47;

    encoded[100] = 55;

    encoded[101] = 79;

    encoded[102] = 48;

    encoded[103] = 21;

    encoded[104] = 60;

    encoded[105] = -112;

    encoded[106] = -7;

    encoded[107] = 112;

    encoded[108] = -91;

    encoded[109] = -62;

    encoded[110] = -51;

    encoded[111] = -124;

    encoded[112] = 62;

    encoded[113] = -124;

    encoded[114] = -67;

    encoded[115] = 57;

    encoded[116] = 118;

    encoded[117] = -97;

    encoded[118] = 29;

    encoded[119] = 37;

    encoded[120] = 103;

    encoded[121] = -32;

    encoded[122] = -20;

    encoded[123] = -89;

    encoded[124] = -41;

    encoded[125] = 114;

    encoded[126] = 61;

    encoded[127] = 64;

    encoded[128] = 14;

    encoded[129] = 118;

    encoded[130] = 63;

    encoded[131] = -116;

    encoded[132] = -103;

    encoded[133] = -81;

    encoded[134] = -48;

    encoded[135] = -11;

    encoded[136] = -128;

    encoded[137] = 48;

    encoded[138] = -103;

    encoded[139] = 16;

    encoded[140] = -60;

    encoded[141] = 104;

    encoded[142] = 109;

    encoded[143] = 100;

    encoded[144] = -34;

    encoded[145] = -40;

    encoded[146] = -49;

    encoded[147] = -103;

    encoded[148] = 22;

    encoded[149] = 50;

    encoded[150] = -56;

    encoded[151] = -123;

    encoded[152] = -57;
    

    encoded[154] = 88;

    encoded[155] = -64;

    encoded[156] = 119;

    encoded[157] = -35;

    encoded[158] = 68;

    encoded[159] = 52;

    encoded[160] = -82;

    encoded[161] = -42;

    encoded[162] = -81;

    encoded[163] = -87;

    encoded[164] = -58;
    

    encoded[166] = -102;

    encoded[167] = 85;

    encoded[168] = -9;

    encoded[169] = 80;

    encoded[170] = 46;

    encoded[171] = -80;

    encoded[172] = 39;

    encoded[173] = -19;

    encoded[174] = -74;

    encoded[175] = -60;

    encoded[176] = 126;

    encoded[177] = 7;

    encoded[178] = -21;

    encoded[179] = -7;

    encoded[180] = -74;

    encoded[181] = 95;

    encoded[182] = -43;

    encoded[183] = 101;

    encoded[184] = 39;

    encoded[185] = -95;

    encoded[186] = 58;

    encoded[187] = 96;

    encoded[188] = 23;

    encoded[189] = -78;

    encoded[190] = -47;

    encoded[191] = -108;

    encoded[192] = 78;

    encoded[193] = 55;

    encoded[194] = 25;

    encoded[195] = 9;

    encoded[196] = 102;

    encoded[197] = 111;

    encoded[198] = -25;

    encoded[199] = 53;

    encoded[200] = 87;

    encoded[201] = -15;

    encoded[202] = 40;

    encoded[203] = 80;

    encoded[204] = -57;

    encoded[205] = 66;

    encoded[206] = 3;

    encoded[207] = -92;

    encoded[208] = 30;

    encoded[209] = 103;

    encoded[210] = -51;

    encoded[211] = -39;

    encoded[212] = 86;

    encoded[213] = -65;

    encoded[214] = -64;

    encoded[215] = 44;

    encoded[216] = -121;

    encoded[217] = -64;

    encoded[218] = -114;

    encoded[219] = -58;

    encoded[220] = 39;

    encoded[221] = 18;

    encoded[222] = 29;

    encoded[223] = 116;

    encoded[224] = -10;

    encoded[225] = -106;

    encoded[226] = -33;

    encoded[227] = 110;

    encoded[228] = 68;

    encoded[229] = 111;

    encoded[230] = -80;

    encoded[231] = -107;

    encoded[232] = -73;

    encoded[233] = 57;

    encoded[234] = 121;

    encoded[235] = -16;

    encoded[236] = 102;

    encoded[237] = 108;

    encoded[238] = -4;

    encoded[239] = 4;

    encoded[240] = -66;

    encoded[241] = -58;

    encoded[242] = -59;

    encoded[243] = -71;

    encoded[244] = -10;

    encoded[245] = 16;

    encoded[246] = 37;

    encoded[247] = 34;

    encoded[248] = -25;

    encoded[249] = 96;

    encoded[250] = 41;

    encoded[251] = -49;

    encoded[252] = 87;

    encoded[253] = -14;

    encoded[254] = -68;

    encoded[255] = -103;

    encoded[256] = 29;

    encoded[257] = -10;

    encoded[258] = -65;

    encoded[259] = -55;

    encoded[260] = -126;

    encoded[261] = 47;

    encoded[262] = 80;

    encoded[263] = 114;

    encoded[264] = 90;

    encoded[265] = 17;

    encoded[266] = 25;


    encoded[267] = -112;

    encoded[268] = 7;

    encoded[269] = 97;

    encoded[270] = -19;

    encoded[271] = -28;

    encoded[272] = 93;

    encoded[273] = -27;

    encoded[274] = -97;

    encoded[275] = 25;

    encoded[276] = -106;

    encoded[277] = 127;

    encoded[278] = -18;

    encoded[279] = 5;

    encoded[280] = 71;

    encoded[281] = -126;

    encoded[282] = -55;

    encoded[283] = 64;

    encoded[284] = -9;

    encoded[285] = 82;

    encoded[286] = -6;

    encoded[287] = -76;

    encoded[288] = 46;

    encoded[289] = 84;

    encoded[290] = 46;

    encoded[291] = 41;

    encoded[292] = 70;

    encoded[293] = -113;

    encoded[294] = 16;

    encoded[295] = -43;

    encoded[296] = 119;

    encoded[297] = -46;

    encoded[298] = -104;

    encoded[299] = 48;

    encoded[300] = -89;

    encoded[301] = 98;

    encoded[302] = 44;

    encoded[303] = 68;

    encoded[304] = -2;

    encoded[305] = -124;

    encoded[306] = 121;

    encoded[307] = 121;

    encoded[308] = 54;

    encoded[309] = -33;

    encoded[310] = 66;

    encoded[311] = -27;

    encoded[312] = -89;

    encoded[313] = 34;

    encoded[314] = -86;

    encoded[315] = -32;

    encoded[316] = -105;

    encoded[317] = 50;

    encoded[318] = 94;

    encoded[319] = 20;

    encoded[320] = -50;

    encoded[321] = -76;

    encoded[322] = -118;

    encoded[323] = -119;

    encoded[324] = -26;

    encoded[325] = -31;

    encoded[326] = 58;

    encoded[327] = -75;

    encoded[328] = -41;

    encoded[329] = 112;

    encoded[330] = 114;

    encoded[331] = -48;

    encoded[332] = 71;

    encoded[333] = -52;

    encoded[334] = 85;

    encoded[335] = 36;

    encoded[336] = -98;

    encoded[337] = -26;

    encoded[338] = -47;

    encoded[339] = -39;

    encoded[340] = -42;

    encoded[341] = 49;

    encoded[342] = -42;

    encoded[343] = 69;

    encoded[344] = 7;

    encoded[345] = 64;

    encoded[346] = 32;

    encoded[347] = -128;

    encoded[348] = 55;

    encoded[349] = -100;

    encoded[350] = -33;

    encoded[351] = 120;

    encoded[352] = 110;

    encoded[353] = 22;

    encoded[354] = 95;

    encoded[355] = -111;

    encoded[356] = -122;

    encoded[357] = 79;

    encoded[358] = 50;

    encoded[359] = 83;

    encoded[360] = -91;

    encoded[361] = -112;

    encoded[362] = -7;

    encoded[363] = 112;

    encoded[364] = 14;

    encoded[365] = -94;

    encoded[366] = -51;

    encoded[367] = -118;

    encoded[368] = -4;

    encoded[369] = -90;

    encoded[370] = 111;

    encoded[371] = 57;

    encoded[372] = 118;

    encoded[373] = -55;

    encoded[374] = -32;

    encoded[375] = 37;

    encoded[376] = 101;

    encoded[377] = -94;

    encoded[378] = 26;

    encoded[379] = 32;

    encoded[380] = -41;

    encoded[381] = 114;

    encoded[382] = 6;

    encoded[383] = 84;

    encoded[384] = 14;

    encoded[385] = 116;

    encoded[386] = -3;

    encoded[387] = -121;

    encoded[388] = 38;

    encoded[389] = -81;

    encoded[390] = -48;

    encoded[391] = 41;

    encoded[392] = -105;

    encoded[393] = 48;

    encoded[394] = -97;

    encoded[395] = -41;
    

    encoded[397] = 2;

    encoded[398] = 109;

    encoded[399] = 100;

    encoded[400] = -87;

    encoded[401] = -90;

    encoded[402] = -49;

    encoded[403] = -97;

    encoded[404] = 91;

    encoded[405] = 67;

    encoded[406] = -128;

    encoded[407] = -123;

    encoded[408] = -57;

    encoded[409] = -34;

    encoded[410] = 73;

    encoded[411] = -64;

    encoded[412] = 117;

    encoded[413] = -97;

    encoded[414] = -4;

    encoded[415] = 52;

    encoded[416] = -82;

    encoded[417] = -42;

    encoded[418] = -50;

    encoded[419] = -87;

    encoded[420] = -58;

    encoded[421] = 1;

    encoded[422] = 53;

    encoded[423] = 6;

    encoded[424] = -9;

    encoded[425] = 80;

    encoded[426] = 57;

    encoded[427] = -32;

    encoded[428] = 39;

    encoded[429] = -30;

    encoded[430] = -113;

    encoded[431] = -119;

    encoded[432] = -123;

    encoded[433] = 6;

    encoded[434] = -81;

    encoded[435] = -7;

    encoded[436] = 101;

    encoded[437] = 95;

    encoded[438] = 32;

    encoded[439] = 96;

    encoded[440] = 40;

    encoded[441] = -96;

    encoded[442] = -23;

    encoded[443] = 96;

    encoded[444] = -27;

    encoded[445] = -78;

    encoded[446] = -3;

    encoded[447] = -103;

    encoded[448] = 94;

    encoded[449] = 54;

    encoded[450] = 127;

    encoded[451] = 9;

    encoded[452] = -69;

    encoded[453] = 111;

    encoded[454] = 16;

    encoded[455] = 48;

    encoded[456] = 115;

    encoded[457] = -16;

    encoded[458] = -39;

    encoded[459] = 80;

    encoded[460] = 51;

    encoded[461] = 66;

    encoded[462] = 45;

    encoded[463] = -87;

    encoded[464] = 119;

    encoded[465] = 102;

    encoded[466] = 15;

    encoded[467] = 89;

    encoded[468] = -119;

    encoded[469] = -65;

    encoded[470] = -64;

    encoded[471] = -64;

    encoded[472] = -75;

    encoded[473] = -64;

    encoded[474] = -119;

    encoded[475] = 7;

    encoded[476] = 75;

    encoded[477] = 18;

    encoded[478] = 29;

    encoded[479] = 116;

    encoded[480] = -105;

    encoded[481] = -106;

    encoded[482] = -33;

    encoded[483] = 108;

    encoded[484] = -49;

    encoded[485] = -49;

    encoded[486] = -80;

    encoded[487] = -107;

    encoded[488] = -113;

    encoded[489] = 16;

    encoded[490] = 121;

    encoded[491] = -9;

    encoded[492] = -74;

    encoded[493] = 34;

    encoded[494] = 77;

    encoded[495] = 4;

    encoded[496] = -59;

    encoded[497] = -58;

    encoded[498] = -17;

    encoded[499] = -68;

    encoded[500] = 19;

    encoded[501] = 31;

    encoded[502] = 96;

    encoded[503] = -91;

    encoded[504] = -35;

    encoded[505] = 96;

    encoded[506] = 41;

    encoded[507] = -89;

    encoded[508] = -13;

    encoded[509] = -14;

    encoded[510] = -67;

    encoded[511] = -44;

    encoded[512] = -53;

    encoded[513] = -10;

    encoded[514] = -65;

    encoded[515] = -52;

    encoded[516] = 48;

    encoded[517] = 47;

    encoded[518] = 80;

    encoded[519] = 117;

    encoded[520] = -45;

    encoded[521] = -80;

    encoded[522] = 25;

    encoded[523] = -105;

    encoded[524] = -80;

    encoded[525] = -126;

    encoded[526] = -19;

    encoded[527] = -28;

    encoded[528] = 25;

    encoded[529] = 38;

    encoded[530] = 79;

    encoded[531] = 28;

    encoded[532] = -44;

    encoded[533] = -1;
    

    encoded[535] = 5;

    encoded[536] = 71;

    encoded[537] = 78;

    encoded[538] = -55;

    encoded[539] = 64;

    encoded[540] = -12;

    encoded[541] = 28;

    encoded[542] = 69;

    encoded[543] = -76;

    encoded[544] = 46;

    encoded[545] = 86;

    encoded[546] = 94;

    encoded[547] = 41;

    encoded[548] = 70;

    encoded[549] = -126;

    encoded[550] = -78;

    encoded[551] = -91;

    encoded[552] = 119;

    encoded[553] = -48;

    encoded[554] = -71;

    encoded[555] = 112;

    encoded[556] = -89;

    encoded[557] = 98;

    encoded[558] = 14;

    encoded[559] = 10;

    encoded[560] = 102;

    encoded[561] = -122;

    encoded[562] = 47;

    encoded[563] = 121;

    encoded[564] = -11;

    encoded[565] = -33;

    encoded[566] = -96;

    encoded[567] = -32;

    encoded[568] = -27;

    encoded[569] = -128;

    encoded[570] = 105;

    encoded[571] = -32;

    encoded[572] = -105;

    encoded[573] = -4;

    encoded[574] = 125;

    encoded[575] = 20;

    encoded[576] = -61;

    encoded[577] = 116;

    encoded[578] = 38;

    encoded[579] = -119;

    encoded[580] = -26;

    encoded[581] = -17;

    encoded[582] = 85;

    encoded[583] = -75;

    encoded[584] = -41;

    encoded[585] = 115;

    encoded[586] = 31;

    encoded[587] = 3;

    encoded[588] = 71;

    encoded[589] = -62;

    encoded[590] = -83;

    encoded[591] = -24;

    encoded[592] = -98;

    encoded[593] = -26;

    encoded[594] = -78;

    encoded[595] = 31;

    encoded[596] = -119;

    encoded[597] = 63;

    encoded[598] = 64;

    encoded[599] = 69;

    encoded[600] = -56;

    encoded[601] = 64;

    encoded[602] = 9;

    encoded[603] = -121;

    encoded[604] = 117;

    encoded[605] = -42;

    encoded[606] = -99;

    encoded[607] = -12;

    encoded[608] = 110;

    encoded[609] = 80;

    encoded[610] = 95;

    encoded[611] = -23;

    encoded[612] = -117;

    encoded[613] = -126;

    encoded[614] = -78;

    encoded[615] = 21;

    encoded[616] = 55;

    encoded[617] = -109;

    encoded[618] = -68;

    encoded[619] = -120;

    encoded[620] = -25;

    encoded[621] = -94;

    encoded[622] = -51;

    encoded[623] = 76;

    encoded[624] = 62;

    encoded[625] = 70;

    encoded[626] = 82;

    encoded[627] = -4;

    encoded[628] = -64;

    encoded[629] = -97;

    encoded[630] = -32;

    encoded[631] = 37;

    encoded[632] = -84;

    encoded[633] = -32;

    encoded[634] = -87;

    encoded[635] = 39;

    encoded[636] = -108;

    encoded[637] = -17;

    encoded[638] = 61;

    encoded[639] = 84;

    encoded[640] = 14;

    encoded[641] = -52;

    encoded[642] = 63;

    encoded[643] = 73;

    encoded[644] = 43;

    encoded[645] = 98;

    encoded[646] = -72;

    encoded[647] = -11;

    encoded[648] = -105;

    encoded[649] = 48;

    encoded[650] = 84;

    encoded[651] = 16;

    encoded[652] = -121;

    encoded[653] = 15;

    encoded[654] = 46;

    encoded[655] = -57;

    encoded[656] = -34;

    encoded[657] = -90;

    encoded[658] = -49;

    encoded[659] = -59;

    encoded[660] = 22;

    encoded[661] = -1;

    encoded[662] = -123;

    encoded[663] = -64;

    encoded[664] = 101;
    

    encoded[666] = 73;

    encoded[667] = -64;

    encoded[668] = -70;

    encoded[669] = -46;

    encoded[670] = 93;

    encoded[671] = 57;

    encoded[672] = 99;

    encoded[673] = 48;

    encoded[674] = -97;

    encoded[675] = -87;

    encoded[676] = -58;

    encoded[677] = 125;

    encoded[678] = 112;

    encoded[679] = 85;

    encoded[680] = -6;

    encoded[681] = 19;

    encoded[682] = -105;

    encoded[683] = -80;

    encoded[684] = 39;

    encoded[685] = -30;

    encoded[686] = 90;

    encoded[687] = -60;

    encoded[688] = 126;

    encoded[689] = 5;

    encoded[690] = 82;

    encoded[691] = 10;

    encoded[692] = -74;

    encoded[693] = 95;

    encoded[694] = 32;

    encoded[695] = -43;

    encoded[696] = 39;

    encoded[697] = -96;

    encoded[698] = -20;

    encoded[699] = -89;

    encoded[700] = 103;

    encoded[701] = -78;

    encoded[702] = -3;

    encoded[703] = -108;

    encoded[704] = 29;

    encoded[705] = 54;

    encoded[706] = 127;

    encoded[707] = 12;

    encoded[708] = 43;

    encoded[709] = -78;

    encoded[710] = 16;

    encoded[711] = 53;

    encoded[712] = 87;

    encoded[713] = 2;

    encoded[714] = -39;

    encoded[715] = 80;

    encoded[716] = -60;

    encoded[717] = 15;

    encoded[718] = 99;

    encoded[719] = -92;

    encoded[720] = 30;

    encoded[721] = 102;

    encoded[722] = 98;

    encoded[723] = 89;

    encoded[724] = 86;

    encoded[725] = -78;

    encoded[726] = -123;

    encoded[727] = -115;

    encoded[728] = -121;

    encoded[729] = -64;

    encoded[730] = -119;

    encoded[731] = -76;

    encoded[732] = -73;

    encoded[733] = 18;

    encoded[734] = 30;

    encoded[735] = 57;

    encoded[736] = 20;

    encoded[737] = -106;

    encoded[738] = -33;

    encoded[739] = 105;

    encoded[740] = -7;

    encoded[741] = -49;

    encoded[742] = -80;

    encoded[743] = -112;

    encoded[744] = -6;

    encoded[745] = 92;

    encoded[746] = 121;

    encoded[747] = -16;

    encoded[748] = 103;

    encoded[749] = -8;

    encoded[750] = 77;

    encoded[751] = 4;

    encoded[752] = -77;

    encoded[753] = 5;

    encoded[754] = 41;

    encoded[755] = -71;

    encoded[756] = -10;

    encoded[757] = 31;

    encoded[758] = -55;

    encoded[759] = -91;

    encoded[760] = -25;

    encoded[761] = 99;

    encoded[762] = 108;

    encoded[763] = 99;

    encoded[764] = 87;

    encoded[765] = -14;

    encoded[766] = -67;

    encoded[767] = 12;

    encoded[768] = -114;

    encoded[769] = -10;

    encoded[770] = -125;

    encoded[771] = -55;

    encoded[772] = 125;

    encoded[773] = -114;

    // If the checksum does not match, this is the empty string, `unpackConstants` builds a
    // zero-length array, and the static initializer then throws on its first index.
    constantsText = decodeString(encoded);
  }

 
  // recursive split; the array is allocated once the last piece is reached
  public static String[] splitString(String text, String delim, int arrayIndex)
  {
    if (guard != guard)
    {
      int ignored = guard;
    }
    String[] parts;

    int pos;
    // Each call consumes one delimiter and recurses on the remainder with the index advanced by
    // constants[8], so the recursion depth equals the number of delimiters; an empty delimiter
    // matches at 0 on the same text every time and recurses until StackOverflowError.
    if ((pos = text.indexOf(delim)) >= 0)
    {
      // E.g. "a,b" split on ",": this call finds position 1 and recurses on "b"; the inner call
      // finds no delimiter, allocates the array and stores "b"; this call then stores "a" at its
      // own index.
      parts = splitString(text.substring(pos + delim.length()), delim, arrayIndex + constants[8]);
    }
    else
    {
      // Only the innermost call allocates, sizing the array from its own index so the last piece
      // fits; the outer calls then fill their own slots as the recursion unwinds.
      parts = new String[arrayIndex + constants[8]];
      pos = text.length();
    }
    // The piece before the delimiter, or the whole remaining text when none is left; an empty
    // piece is kept, so adjacent delimiters produce empty strings.
    parts[arrayIndex] = text.substring(constants[1], pos);
    return parts;
  }

 
  // integer square root of the squared distance by Newton iteration
  public static int distance(int x1, int y1, int x2, int y2)
  {
    if (guard != guard)
    {
      int ignored = guard;
    }
    // The squared sum overflows int once dx² + dy² exceeds Integer.MAX_VALUE, e.g. dx = dy = 40000
    // gives 3.2 billion; a sum that wraps negative takes the early return below.
    int sum = (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
    // Equal points give zero, and the early return also keeps the iteration below from running on
    // a zero sum.
    if (sum <= 0)
    {
      return constants[1];
    }
    // A starting estimate taken from the sum itself; the iteration below refines it.
    int guess = (sum + constants[8]) / constants[9];
    int newGuess;
    do
    {
      newGuess = guess;
      // One Newton step combining the current guess with sum divided by a shifted guess; the loop
      // stops once successive guesses differ by no more than constants[8], so the result can
      // differ from the exact root by about that much.
      guess = guess / constants[9] + sum / (guess << constants[8]);
    }
    while (Math.abs(newGuess - guess) > constants[8]);
    return guess;
  }
}
