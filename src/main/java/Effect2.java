/**
 * Effect2 is an Actor that draws a world object in one of two ways: as one of three fixed sprite
 * regions, or as three part sprites built from Game.slots, with an animated overlay and the info
 * entry's name drawn above it. The static block first decodes text and then packs it into the int
 * table constants, and every index, size and offset below is read from that table, so it must be
 * built before any other member runs. update picks an overlay once, based on the cursor tile, the
 * timer tick, the current tile and dialog progress. paint steps cursorY through that overlay's
 * parts. resetAll clears every overlay so that the next update picks a new one.
 */
public final class Effect2 extends Actor {

  /**
   * The arguments are stored crosswise: id becomes posX, item becomes posY and team becomes state,
   * while params both selects the infoTable entry and is kept as template.id, so infoTable must be
   * filled and params must be a valid index before construction.
   */
  public Effect2(int direction, int team, int id, int item, int params) {
    this.posX = id;
    this.posY = item;
    this.state = team;
    info2 = Effect2.infoTable[params];
    this.template.id = params;
  }

  /**
   * The last two bytes of src are a big-endian checksum, and the bytes before them are each
   * transformed by a position-dependent XOR and subtraction against key. The result is accepted
   * only if its rolling hash matches the checksum, and it is then read as UTF-8; a mismatch or a
   * decoding failure gives an empty string.
   */
  private static String decodeString(byte[] src) {
    int n = src.length - 2;
    byte[] dst = new byte[n];
    byte[] key = new byte[0];
    for (int i = 0; i < n; i++) {
      dst[i] = (byte) (((int) src[i] & 0xff
          ^ (i * 13) & 0xff
          ^ (int) key[(i * 7 + 3) & 15] & 0xff) - (int) key[i & 15] & 0xff);
    }
    // trailing two bytes hold a checksum of the decoded text
    int sum = 0;
    for (int i = 0; i < n; i++) {
      // The hash is kept to 16 bits, for example bytes 1 and 2 give 1, then 1*31+2 = 33.
      sum = (sum * 31 + (dst[i] & 0xff)) & 0xffff;
    }
    // High byte first, so trailing bytes 0x00 and 0x21 give 33 and would match the example hash
    // above.
    int expected = ((int) src[n] & 0xff) << 8 | ((int) src[n + 1] & 0xff);
    if (sum != expected) {
      return "";
    }
    try {
      // Naming the charset by string throws a checked exception, which the catch turns into an
      // empty result.
      return new String(dst, 0, n, "UTF-8");
    } catch (Exception e) {
      return "";
    }
  }

  /**
   * Each entry is four consecutive chars of CONST packed big-endian into one int.
   */
  private static int[] constants;

  private static String CONST;

  private static void initEncodedText() {
    CONST = decodeString(new byte[]{});
  }

  /**
   * Packs every four chars of the decoded text into one int
   */
  private static void initInts() {
    String lines = CONST;
    // Chars left over after the last full group of four are dropped, so a 10-char text gives 2
    // ints.
    int count = lines.length() / 4;
    constants = new int[count];
    for (int i = 0; i < count; i++) {
      // Each char is shifted into one byte position, so 'A','B','C','D' pack to 0x41424344. A char
      // above 255 would spill into the neighbouring byte.
      constants[i] = (((int) lines.charAt(i * 4) << 24)
          | ((int) lines.charAt(i * 4 + 1) << 16)
          | ((int) lines.charAt(i * 4 + 2) << 8)
          | (int) lines.charAt(i * 4 + 3));
    }
  }

  static {
    // The order matters, because initInts reads CONST, which initEncodedText sets.
    initEncodedText();
    initInts();
  }

  /**
   * Set / reset overlays for all effect object
   */
  public static void resetAll() {
    // Every element from index constants[0] onward is cast, so Game.effects must hold only Effect2
    // objects in that range. Setting overlay to null makes each object's next update pick an
    // overlay again.
    for (int i = constants[0]; i < Game.effects.size(); i++) {
      Effect2 e = (Effect2) Game.effects.elementAt(i);
      e.overlay = null;
      e.cursorY = constants[1];
    }
  }

  /**
   * Update object
   */
  @Override
  public final void update() {
    // An overlay is chosen only while none is set, so once assigned it stays until resetAll clears
    // it.
    if (overlay == null) {
      // This builds a lookup from timer tick to info type. Indices that are not assigned stay 0,
      // and pairs of indices share the same type value.
      byte[] frames = new byte[constants[2]];
      frames[constants[0]] = (byte) constants[1];
      frames[constants[3]] = (byte) constants[4];
      frames[constants[5]] = (byte) constants[4];
      frames[constants[6]] = (byte) constants[7];
      frames[constants[8]] = (byte) constants[7];
      frames[constants[9]] = (byte) constants[10];
      frames[constants[11]] = (byte) constants[10];

      byte[] data = frames;
      // This branch needs cursorTile within [constants[4], constants[7]], a positive tick, and the
      // lookup entry for that tick equal to this object's type. The tick must be below the array
      // length.
      if (GameScreen3.getInstance().cursorTile >= constants[4]
          && GameScreen3.getInstance().cursorTile <= constants[7]
          && GameScreen3.getInstance().gameTimer.tick > 0
          && data[GameScreen3.getInstance().gameTimer.tick] == info2.type) {
        if (GameScreen3.getInstance().dialogScreen != null) {
          // While a dialog is open, an overlay is set only when the dialog cursor is constants[3]
          // short of the end of its bytes. Otherwise overlay stays null and the test repeats on
          // the next update.
          if (GameScreen3.getInstance().dialogScreen != null
              && GameScreen3.getInstance().dialogScreen.cursor
              + constants[3] == GameScreen3.getInstance().dialogScreen.bytes.length) {
            overlay = Game.overlayTable[constants[12]];
            cursorY = constants[0];
          }
        } else {
          overlay = Game.overlayTable[constants[13]];
          cursorY = constants[0];
        }
      } else {

        // This fallback refreshes the overlays and then compares the current tile with this
        // object's type. If they differ, nothing is assigned.
        Game.refreshOverlays();
        byte tile = Game.currentTile();
        if (GameScreen3.getInstance().dialogScreen != null || tile != info2.type) {
          if (GameScreen3.getInstance().dialogScreen != null && tile == info2.type) {
            // With a dialog open on a matching tile, the overlay depends on whether the dialog has
            // reached the same near-end position used above.
            if (GameScreen3.getInstance().dialogScreen.cursor
                + constants[3] == GameScreen3.getInstance().dialogScreen.bytes.length) {
              overlay = Game.overlayTable[constants[12]];
            } else {
              overlay = Game.overlayTable[constants[13]];
            }
            cursorY = constants[0];
          }
        } else {
          overlay = Game.overlayTable[constants[13]];
          cursorY = constants[0];
        }
      }
    }

    // Actor's update runs on every call, whether or not an overlay was chosen.
    super.update();

  }

  /**
   * Render object
   *
   * @param g Graphics
   */
  @Override
  public final void paint(ScaledGraphics g) {
    if (isInRegion()) {
      // Nothing is drawn outside the region or while state equals constants[14], and a nonzero
      // team uses Actor's own drawing.
      if (state != constants[14]) {
        if (team != 0) {
          super.paint(g);
        } else {
          if (info2 != null) {
            // Each of the three special types draws a single fixed region and returns early,
            // skipping the part sprites, the overlay and the name.
            if (info2.type == constants[15]) {
              // When this object is GameScreen3's currentScreen, a marker is drawn above it,
              // raised by attackPower.
              if (GameScreen3.getInstance().currentScreen != null
                  && GameScreen3.getInstance().currentScreen.equals(this)) {
                 SpriteAtlas.drawRegion(g, constants[16], posX, posY - attackPower - constants[3], constants[0], constants[17]);
              }
              SpriteAtlas.drawRegion(g, constants[18], posX, posY, constants[0], constants[17]);
              // The zone number is positioned using fontLarge's line height even though it is
              // drawn with fontCaption.
              BitmapFont.fontCaption.drawString(g, String.valueOf(Player.zoneId), posX, posY - constants[7] - constants[5] - BitmapFont.fontLarge.getLineHeight(), constants[5]);
              return;
            } else if (info2.type == constants[19]) {
              if (GameScreen3.getInstance().currentScreen != null
                  && GameScreen3.getInstance().currentScreen.equals(this)) {
                 SpriteAtlas.drawRegion(g, constants[16], posX, posY - attackPower - constants[3], constants[0], constants[17]);
              }
              SpriteAtlas.drawRegion(g, constants[20], posX, posY, constants[0], constants[17]);
              return;
            } else if (info2.type == constants[21]) {
              if (GameScreen3.getInstance().currentScreen != null
                  && GameScreen3.getInstance().currentScreen.equals(this)) {
                 SpriteAtlas.drawRegion(g, constants[16], posX, posY - attackPower - constants[3], constants[0], constants[17]);
              }
              SpriteAtlas.drawRegion(g, constants[22], posX, posY, constants[0], constants[17]);
              return;
            }
            // The three part slots come from the info entry. For each part p,
            // frameOffsets[animState][p] supplies a slot index and the x and y offsets.
            ItemSlots slots1 = Game.slots[info2.firstPartIndex];
            ItemSlots slots2 = Game.slots[info2.secondPartIndex];
            ItemSlots slots3 = Game.slots[info2.thirdPartIndex];
            // When direction equals constants[3], the x offsets are added and the final two
            // arguments are constants[0] twice. Otherwise the x offsets are subtracted and
            // different final arguments are passed.
            if (direction == constants[3]) {

              SpriteAtlas.drawRegion(g, slots1.slots[Actor.frameOffsets[animState][constants[0]][constants[0]]].size,
                  posX + Actor.frameOffsets[animState][constants[0]][constants[3]]
                      + slots1.slots[Actor.frameOffsets[animState][constants[0]][constants[0]]].index,
                  posY - Actor.frameOffsets[animState][constants[0]][constants[5]]
                      + slots1.slots[Actor.frameOffsets[animState][constants[0]][constants[0]]].weight,
                  constants[0], constants[0]);
              SpriteAtlas.drawRegion(g, slots2.slots[Actor.frameOffsets[animState][constants[3]][constants[0]]].size,
                  posX + Actor.frameOffsets[animState][constants[3]][constants[3]]
                      + slots2.slots[Actor.frameOffsets[animState][constants[3]][constants[0]]].index,
                  posY - Actor.frameOffsets[animState][constants[3]][constants[5]]
                      + slots2.slots[Actor.frameOffsets[animState][constants[3]][constants[0]]].weight,
                  constants[0], constants[0]);
              SpriteAtlas.drawRegion(g, slots3.slots[Actor.frameOffsets[animState][constants[5]][constants[0]]].size,
                  posX + Actor.frameOffsets[animState][constants[5]][constants[3]]
                      + slots3.slots[Actor.frameOffsets[animState][constants[5]][constants[0]]].index,
                  posY - Actor.frameOffsets[animState][constants[5]][constants[5]]
                      + slots3.slots[Actor.frameOffsets[animState][constants[5]][constants[0]]].weight,
                  constants[0], constants[0]);
            } else {
              SpriteAtlas.drawRegion(g, slots1.slots[Actor.frameOffsets[animState][constants[0]][constants[0]]].size,
                  posX - Actor.frameOffsets[animState][constants[0]][constants[3]]
                      - slots1.slots[Actor.frameOffsets[animState][constants[0]][constants[0]]].index,
                  posY - Actor.frameOffsets[animState][constants[0]][constants[5]]
                      + slots1.slots[Actor.frameOffsets[animState][constants[0]][constants[0]]].weight,
                  constants[5], constants[23]);
              SpriteAtlas.drawRegion(g, slots2.slots[Actor.frameOffsets[animState][constants[3]][constants[0]]].size,
                  posX - Actor.frameOffsets[animState][constants[3]][constants[3]]
                      - slots2.slots[Actor.frameOffsets[animState][constants[3]][constants[0]]].index,
                  posY - Actor.frameOffsets[animState][constants[3]][constants[5]]
                      + slots2.slots[Actor.frameOffsets[animState][constants[3]][constants[0]]].weight,
                  constants[5], constants[23]);
              SpriteAtlas.drawRegion(g, slots3.slots[Actor.frameOffsets[animState][constants[5]][constants[0]]].size,
                  posX - Actor.frameOffsets[animState][constants[5]][constants[3]]
                      - slots3.slots[Actor.frameOffsets[animState][constants[5]][constants[0]]].index,
                  posY - Actor.frameOffsets[animState][constants[5]][constants[5]]
                      + slots3.slots[Actor.frameOffsets[animState][constants[5]][constants[0]]].weight,
                  constants[5], constants[23]);
            }

            // cursorY indexes overlay.parts, so a negative value suppresses the overlay.
            if (cursorY >= 0 && overlay != null && team == 0) {
              SpriteAtlas.drawRegion(g, overlay.parts[cursorY].height,
                  posX + overlay.parts[cursorY].offsetX,
                  posY + overlay.parts[cursorY].offsetY,
                  constants[0], constants[6]);
              // The overlay part advances once every constants[5] frames and wraps to constants[0]
              // after the last part.
              if (GameScreen3.frameCounter % constants[5] == 0) {
                cursorY += constants[3];
                if (cursorY >= overlay.parts.length) {
                  cursorY = constants[0];
                }
              }
            }
            // The name is drawn higher when this object is selected, and the marker is drawn with
            // it.
            if (GameScreen3.getInstance().currentScreen != null
                && GameScreen3.getInstance().currentScreen.equals(this)) {
              BitmapFont.fontTitle.drawStringShadow(g, info2.image, posX, posY -
                  attackPower - BitmapFont.fontLarge.getLineHeight() - constants[2],
                  constants[5], BitmapFont.fontLabel);
               SpriteAtlas.drawRegion(g, constants[16], posX, posY - attackPower - constants[5], constants[0], constants[17]);
            } else {
              BitmapFont.fontTitle.drawStringShadow(g, info2.image, posX, posY -
                  attackPower - constants[6] - BitmapFont.fontLarge.getLineHeight(),
                  constants[5], BitmapFont.fontLabel);

            }
          }
        }
      }
    }
  }

  /**
   * Item info
   */
  public EffectInfo info2;

  /**
   * Info entries selected by the constructor
   */
  public static EffectInfo[] infoTable;
}
