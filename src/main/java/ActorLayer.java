/*
 * Drives and draws a field of moving particles in one of two modes, 3 or 1, chosen by the
 * constructor's type. The static block decodes two image names and the shared constant table, then
 * loads both images, and instance construction depends on that table. The constructor fills
 * particles with Bounds2 entries at random spots around the current view. Each update call moves
 * every entry and respawns it through resetParticle once it leaves the view, and handleInput
 * paints the entries with a sprite strip that is built once per mode. Positions are stored scaled
 * by constants[1] and divided back to pixels whenever they are tested or drawn.
 */
import javax.microedition.lcdui.Image;

public final class ActorLayer extends Scene
{
  private static String shotImageName;
  /**
   * Shared table filled by initConstants and indexed throughout; it must exist before any instance
   * is built, since the mode field initializer reads it.
   */
  private static int[] constants;
  /**
   * Each sprite strip is created by the first constructor call in its mode, and every later
   * instance reuses it.
   */
  private static ImageStrip bulletSprite;
  /**
   * Number of particles that the update and draw loops visit, taken from the constructor's qty.
   */
  private int itemCount;
  private static Image bulletImage;
  /**
   * Starts from a table value, but the constructor always replaces it with the given type.
   */
  private byte mode = (byte)constants[0];
  private static String constantsData;
  private static ImageStrip shotSprite;
  private static String bulletImageName;
  private static Image shotImage;
  private static int opaqueInt;
  /**
   * Holds Bounds2 entries. column and row hold the scaled position, maxX a layer value, minX the
   * horizontal speed, minY an animation period and maxY the running animation counter.
   */
  private SyncVector particles;

  // Unpacks the constant table: every four chars form one big-endian int.
  private static void initConstants()
{
  if (opaqueInt != opaqueInt)
  {
    int snapshot = opaqueInt;
  }
  String data = constantsData;
  int size = data.length() / 4;
  constants = new int[size];
  for (int i = 0; i < size; i++)
  {
    constants[i] = (data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3));
  }
}

  // The last two bytes hold a checksum of the decoded text; a mismatch yields "".
  private static String decodeString(byte[] data)
{
  if (opaqueInt != opaqueInt)
  {
    int snapshot = opaqueInt;
  }
  int contentLen = data.length - 2;
  byte[] decoded = new byte[contentLen];
  byte[] s = {};
  for (int i = 0; i < contentLen; i++)
  {
    int mask1 = (data[i] & 0xFF) ^ (i * 13 & 0xFF);
    int mask2 = s[(i * 7 + 3) & 0x0F] & 0xFF;
    decoded[i] = (byte)((mask1 ^ mask2) - (s[i & 0x0F] & 0xFF) & 0xFF);
  }
  int checksum = 0;
  for (int i = 0; i < contentLen; i++)
  {
    // Rolling 16-bit hash with multiplier 31: bytes 1 then 2 give 1*31+2 = 33, and the mask keeps
    // the result below 65536.
    checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
  }
  int storedChecksum = ((data[contentLen] & 0xFF) << 8) | (data[contentLen + 1] & 0xFF);
  if (checksum != storedChecksum)
  {
    return "";
  }
  try
  {
    // A decoding failure also yields an empty string, so a caller cannot tell a bad checksum from
    // bad bytes.
    return new String(decoded, 0, contentLen, "UTF-8");
  }
  catch (Exception ex)
  {
    return "";
  }
}

  static
{
  // Order matters: initConstants parses constantsData, which initStrings fills, and the image
  // loads need the decoded names.
  initStrings();
  initConstants();
  new ScrollController();
  shotImage = GameScreen3.loadImage(shotImageName);
  bulletImage = GameScreen3.loadImage(bulletImageName);
}

  public ActorLayer(byte type, boolean flag, int qty)
{
  this.itemCount = constants[0];
  this.particles = new SyncVector();
  this.mode = type;
  this.itemCount = qty;
  switch (type)
  {
    case 3:
      if (shotSprite == null)
      {
        shotSprite = new ImageStrip(shotImage, constants[3], constants[3]);
      }
      break;
    case 1:
      qty = constants[1];
      if (bulletSprite == null)
      {
        bulletSprite = new ImageStrip(bulletImage, constants[2], constants[1]);
      }
      break;
  }
  for (int i = constants[0]; i < qty; i++)
  {
    // Picks a random cell on a grid of constants[3]-pixel steps spanning the screen width plus a
    // margin, offsets it from the view origin and scales it by constants[1].
    int x = (Game.viewX - constants[4] + FixedTrig.randomBelow((GameScreen3.screenWidth + constants[5]) / constants[3]) * constants[3]) * constants[1];
    int y = (Game.viewY - constants[4] + FixedTrig.randomBelow(GameScreen3.screenHeight / constants[3]) * constants[3]) * constants[1];
    Bounds2 bb = new Bounds2(x, y);
    if (type == constants[6])
    {
      bb.maxX = FixedTrig.randomBelow(constants[6]);
    }
    else
    {
      bb.maxX = FixedTrig.randomBelow(constants[7]);
    }
    // minY sets the animation period, and maxY then starts at a random point below it, so entries
    // do not animate in step.
    bb.minY = constants[2] + (FixedTrig.randomBelow(constants[6]) << constants[8]);
    bb.minX = FixedTrig.randomRange(constants[9], constants[10]);
    bb.maxY = FixedTrig.randomBelow(bb.minY);
    this.particles.addElement(bb);
  }
}

  /**
   * Puts an entry back at a random spot near the view after it leaves, rerolling only its position
   * and maxX; speed, period and animation counter carry over. Its vertical start uses halfHeight
   * where the constructor uses constants[4].
   */
  private void resetParticle(Bounds2 bb)
{
  if (opaqueInt != opaqueInt)
  {
    int snapshot = opaqueInt;
  }
  bb.column = (Game.viewX - constants[4] + FixedTrig.randomBelow((GameScreen3.screenWidth + constants[5]) / constants[3]) * constants[3]) * constants[1];
  bb.row = (Game.viewY - GameScreen3.halfHeight + FixedTrig.randomBelow(GameScreen3.screenHeight / constants[3]) * constants[3]) * constants[1];
  if (this.mode == constants[6])
  {
    bb.maxX = FixedTrig.randomBelow(constants[6]);
  }
  else
  {
    bb.maxX = FixedTrig.randomBelow(constants[7]);
  }
}

  /**
   * Each result comes from a byte array whose last two bytes are the checksum that decodeString
   * checks, so changing one content byte without recomputing them turns that result into an empty
   * string.
   */
  private static void initStrings()
{
  if (opaqueInt != opaqueInt)
  {
    int snapshot = opaqueInt;
  }
  shotImageName = decodeString(new byte[]{});
  bulletImageName = decodeString(new byte[]{});
  byte[] data3 = new byte[74];
  data3[0] = -124;
  data3[1] = -29;
  data3[2] = -36;
  data3[3] = 94;
  data3[4] = 45;
  data3[5] = 45;
  data3[6] = -125;
  data3[7] = -24;
  data3[9] = -75;
  data3[10] = 106;
  data3[11] = 106;
  data3[12] = -119;
  data3[13] = 62;
  data3[14] = -128;
  data3[15] = 123;
  data3[16] = 84;
  data3[17] = 51;
  data3[18] = 44;
  data3[19] = -102;
  data3[20] = 29;
  data3[21] = 125;
  data3[22] = -45;
  data3[23] = -6;
  data3[24] = 80;
  data3[25] = -123;
  data3[26] = -70;
  data3[27] = -55;
  data3[28] = 121;
  data3[29] = -18;
  data3[30] = -80;
  data3[31] = 42;
  data3[32] = 36;
  data3[33] = 67;
  data3[34] = 124;
  data3[35] = -68;
  data3[36] = 16;
  data3[37] = 78;
  data3[38] = 28;
  data3[39] = -123;
  data3[40] = 35;
  data3[41] = 18;
  data3[42] = -119;
  data3[43] = 101;
  data3[44] = 41;
  data3[45] = -34;
  data3[46] = 96;
  data3[47] = -41;
  data3[48] = 57;
  data3[49] = 80;
  data3[50] = 15;
  data3[51] = 47;
  data3[52] = 96;
  data3[53] = 30;
  data3[54] = -69;
  data3[55] = 114;
  data3[56] = -80;
  data3[57] = 37;
  data3[58] = 89;
  data3[59] = -30;
  data3[60] = 25;
  data3[61] = -114;
  data3[62] = 16;
  data3[63] = 30;
  data3[64] = -60;
  data3[65] = -93;
  data3[66] = -100;
  data3[67] = 6;
  data3[68] = 109;
  data3[69] = -19;
  data3[70] = 67;
  data3[71] = 68;
  data3[72] = 29;
  data3[73] = -124;
  constantsData = decodeString(data3);
}

  /**
   * Advances every entry once per call according to mode; any other mode does nothing.
   */
  @Override
  public final void update()
{
  if (opaqueInt != opaqueInt)
  {
    int snapshot = opaqueInt;
  }
  switch (this.mode)
  {
    default:
      return;
    case 3:
      int i = constants[0];
      for (int n = this.itemCount; i < n; i++)
      {
        Bounds2 bb = (Bounds2)this.particles.elementAt(i);
        // Both the fall step and the sideways step grow with maxX + constants[10], so entries with
        // a higher layer value move faster.
        bb.row += (bb.maxX + constants[10]) * constants[3];
        bb.column += (bb.maxX + constants[10] << constants[10]);
        // Respawns the entry once its pixel row passes the view bottom minus a margin that shrinks
        // as maxX rises toward constants[6].
        if (bb.row / constants[1] > Game.viewY + GameScreen3.screenHeight - (constants[6] - bb.maxX) * constants[15])
        {
          resetParticle(bb);
        }
        // Parallax shift depends on the particle's depth layer.
        int offset = Game.viewX * (constants[8] - bb.maxX) * constants[4] / constants[13];
        // Wraps the entry by one screen width plus constants[4], so it stays inside the
        // parallax-shifted view instead of respawning.
        if (bb.column / constants[1] + offset < Game.viewX - constants[1])
        {
          bb.column += (GameScreen3.screenWidth + constants[4]) * constants[1];
        }
        if (bb.column / constants[1] + offset > Game.viewX + GameScreen3.screenWidth + constants[1])
        {
          bb.column -= (GameScreen3.screenWidth + constants[4]) * constants[1];
        }
      }
      return;
    case 1:
      int j = constants[0];
      for (int m = this.itemCount; j < m; j++)
      {
        Bounds2 bb = (Bounds2)this.particles.elementAt(j);
        // Each step applies a fixed fall, a sideways drift at the entry's own minX speed, and an
        // animation counter that wraps to constants[0] once it reaches minY.
        bb.row += constants[1];
        bb.column += bb.minX * constants[1];
        bb.maxY += constants[10];
        if (bb.maxY >= bb.minY)
        {
          bb.maxY = constants[0];
        }
        // An entry leaves the view by passing below the bottom margin or by going more than half a
        // screen width past either side.
        if (bb.row / constants[1] > Game.viewY + GameScreen3.screenHeight - (constants[6] - bb.maxX) * constants[5] || bb.column / constants[1] < Game.viewX - GameScreen3.halfWidth || bb.column / constants[1] > Game.viewX + GameScreen3.screenWidth + GameScreen3.halfWidth)
        {
          // Only entries whose pixel row lies beyond constants[14] spawn a DataAdapter at their
          // last pixel position before they respawn.
          if (bb.row / constants[1] > constants[14])
          {
            int impactX = bb.column / constants[1];
            int impactY = bb.row / constants[1];
            Bounds2 shockwave = new Bounds2(impactX, impactY);
            shockwave.minY = constants[12];
            FixedTrig.randomBelow(constants[7]);
            new DataAdapter(this, shockwave, impactX, impactY);
          }
          resetParticle(bb);
        }
      }
      return;
  }
}

  /**
   * Draws the entries for the current mode in screen coordinates. The translation is reset to the
   * origin, and the clip starts at row constants[11] and extends constants[12] rows past the
   * screen height.
   */
  @Override
  public final void handleInput(ScaledGraphics g)
{
  if (opaqueInt != opaqueInt)
  {
    int snapshot = opaqueInt;
  }
  g.translate(-g.getOffsetX(), -g.getOffsetY());
  g.setClip(constants[0], constants[11], GameScreen3.screenWidth, constants[12] + GameScreen3.screenHeight);
  switch (this.mode)
  {
    default:
      return;
    case 3:
      int shotsRemaining = this.itemCount;
      for (int i = constants[0]; i < shotsRemaining; i++)
      {
        Bounds2 bb = (Bounds2)this.particles.elementAt(i);
        // Entries whose maxX is zero or below are skipped, and maxX also picks the tile.
        if (bb.maxX > 0)
        {
          Game.getInstance();
          // The shared ScrollController is created on demand so that its posY can drive the
          // parallax shift, scaled by the same layer factor that update uses.
          if (ScrollController.shared == null)
          {
            ScrollController.shared = new ScrollController();
          }
          int offsetX = ScrollController.shared.posY * (constants[8] - bb.maxX) * constants[4] / constants[13] - Game.viewX;
          shotSprite.drawTile(bb.maxX, offsetX + bb.column / constants[1], bb.row / constants[1] - Game.viewY, constants[8], constants[0], g);
        }
      }
      return;
    case 1:
      int k = constants[0];
      for (int n = this.itemCount; k < n; k++)
      {
        Bounds2 bb = (Bounds2)this.particles.elementAt(k);
        // The frame index is the counter divided by a step of minY / constants[7]; with a step of
        // 10, a counter of 25 draws frame 2.
        bulletSprite.drawTile(bb.maxY / (bb.minY / constants[7]), bb.column / constants[1] - Game.viewX, bb.row / constants[1] - Game.viewY, constants[0], constants[6], g);
      }
      return;
  }
}
}
