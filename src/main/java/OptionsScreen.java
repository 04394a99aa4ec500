/**
 * Runs an options menu with one list of option rows. activate sizes and centres a panel for the
 * current screen, sets up the soft keys, and resets the selection and scrolling camera.
 * handleInput moves the selection by key or pointer, paint draws the panel, title and highlighted
 * row, and onTick scrolls the camera. Choosing the first row through command 1000 wipes stored
 * records, rebuilds the screens and opens the save screen. Every size, colour, index and key slot
 * comes from the constants array, which the static initializer fills before any instance exists.
 */
public final class OptionsScreen extends MenuScreen implements ItemCallback {
   private static String settingKey;
   private static String poolData;
   private static int[] constants;
   private int selected = constants[0];
   private int w;
   private int h;
   private int x;
   private int y;

   @Override
   public final void activate() {
      Game.viewHeight = GameScreen3.screenHeight;
      // When the current layout id equals constants[1], switch to layout constants[2]; otherwise
      // restore the index kept in Player.layoutIndex.
      if (GameScreen3.layoutId == constants[1]) {
         GameScreen3.setLayout(constants[2]);
      } else {
         GameScreen3.setLayout(Player.layoutIndex);
      }

      super.activate();
      if (Game.cachedScreen != null) {
         Game.cachedScreen = null;
      }

      // The clock modulo 9 picks a pseudo-random index from 0 to 8; a remainder of 17 % 9 gives 8.
      // Two excluded values are then replaced by constants[5].
      Player.layoutIndex = (byte)((int)(System.currentTimeMillis() % 9L));
      if (Player.layoutIndex == constants[3] || Player.layoutIndex == constants[4]) {
         Player.layoutIndex = (byte)constants[5];
      }

      Game.setScrolling(constants[6] != 0);
      Game.cameraX = constants[7];
      this.w = constants[8];
      this.h = constants[9];
      // Narrow or short screens get the alternate, smaller panel size.
      if (GameScreen3.screenWidth == constants[10] || GameScreen3.screenHeight <= constants[11]) {
         this.w = constants[12];
         this.h = constants[13];
      }

      // The screen size and the panel size are both divided by constants[1], which places the
      // panel symmetrically about the same point on each axis.
      this.x = GameScreen3.screenWidth / constants[1] - this.w / constants[1];
      this.y = GameScreen3.screenHeight / constants[1] - this.h / constants[1];
      if (GameScreen3.screenHeight <= constants[14]) {
         this.y -= constants[15];
      }

      // With pointer input the centre key has an empty label. Its command constants[16] comes back
      // to this screen's onItemChanged, while the back key goes to GameScreen3.instance.
      super.centerLink = new MenuItem(GameScreen3.hasPointerEvents ? "" : StringConstants.selectLabel, this, constants[16], (Object)null);
      super.rightLink = new MenuItem(StringConstants.backLabel, GameScreen3.instance, constants[17], (Object)null);
      // Each activation resets the selection; without pointer input, row constants[2] starts
      // highlighted so the keys have a visible target.
      this.selected = constants[0];
      if (!GameScreen3.hasPointerEvents) {
         this.selected = constants[2];
      }

      // On wide pointer screens the two soft keys sit either side of the centre, a fixed distance
      // above the bottom edge.
      if (GameScreen3.hasPointerEvents && GameScreen3.screenWidth >= constants[18]) {
         super.centerLink.x = GameScreen3.screenWidth / constants[1] - constants[19];
         super.rightLink.x = GameScreen3.screenWidth / constants[1] + constants[20];
         super.centerLink.y = super.rightLink.y = GameScreen3.screenHeight - constants[21];
      }

   }

   @Override
   public final void handleInput() {
      // Any of four key slots toggles the selection: from 0 it goes to constants[6], from any
      // other row to constants[2].
      if (GameScreen3.keyClaimed[constants[1]] || GameScreen3.keyClaimed[constants[5]] || GameScreen3.keyClaimed[constants[4]] || GameScreen3.keyClaimed[constants[31]]) {
         this.selected = this.selected == 0 ? constants[6] : constants[2];
      }

      // A pointer release inside the list band selects a row and then fires the same command as
      // the centre key.
      if (GameScreen3.pointerUp && GameScreen3.claimKeyAt(this.x + constants[15], this.y + constants[33], this.w - constants[15], constants[34])) {
         if (GameScreen3.pointerMoved) {
            // Integer division by the row pitch constants[19] maps every point in a row's band to
            // that row's index.
            this.selected = (GameScreen3.pointerY - (this.y + constants[33])) / constants[19];
         }

         this.onItemChanged(constants[16], (Object)null);
      }

      super.handleInput();
      GameScreen3.clearKeyHeld();
   }

   @Override
   public final void paint(ScaledGraphics g) {
      g.setColor(constants[2]);
      // The whole screen is cleared before the background so nothing from the previous frame shows
      // through.
      g.fillRect(constants[2], constants[2], GameScreen3.screenWidth, GameScreen3.screenHeight);
      GameScreen3.drawBackground(g);
      PanelRenderer.drawPanel(this.x, this.y, this.w, this.h, g);
      g.setColor(PanelRenderer.tintColor);
      // The title plate is sized from the measured title width plus padding and centred on
      // halfWidth; the fill and the outline share the same geometry.
      g.fillRoundRect(GameScreen3.halfWidth - BitmapFont.fontSymbol.measureWidth(StringConstants.optionsTitle) / constants[1] - constants[22], this.y + constants[23], BitmapFont.fontSymbol.measureWidth(StringConstants.optionsTitle) + constants[24], constants[25], constants[4], constants[4]);
      g.setColor(PanelRenderer.accentColor);
      g.drawRoundRect(GameScreen3.halfWidth - BitmapFont.fontSymbol.measureWidth(StringConstants.optionsTitle) / constants[1] - constants[22], this.y + constants[23], BitmapFont.fontSymbol.measureWidth(StringConstants.optionsTitle) + constants[24], constants[25], constants[4], constants[4]);
      BitmapFont.fontSymbol.drawString(g, StringConstants.optionsTitle, GameScreen3.halfWidth, this.y + constants[22], constants[1]);
      String[] items = StringConstants.optionLabels;
      final int listY = this.y + constants[26];

      // Rows are spaced constants[19] apart. The selected row is refilled in the accent colour
      // over its base fill, and its label is centred in the panel.
      for(int i = constants[2]; i < items.length; ++i) {
         g.setColor(PanelRenderer.tintColor);
         g.fillRect(this.x + constants[15], listY + i * constants[19], this.w - constants[27], constants[28]);
         g.setColor(constants[29]);
         g.drawRect(this.x + constants[15], listY + i * constants[19], this.w - constants[27], constants[28]);
         if (i == this.selected) {
            g.setColor(PanelRenderer.accentColor);
            g.fillRect(this.x + constants[15], listY + i * constants[19], this.w - constants[27], constants[28]);
            g.setColor(constants[30]);
            g.drawRect(this.x + constants[15], listY + i * constants[19], this.w - constants[27], constants[28]);
         }

         BitmapFont.fontSmall.drawString(g, items[i], this.x + this.w / constants[1], listY + i * constants[19] + constants[31], constants[1]);
      }

      super.paint(g);
      PanelRenderer.drawSlots(g, super.leftLink, super.centerLink, super.rightLink);
   }

   @Override
   public final void onItemChanged(int itemId, Object data) {
      switch(itemId) {
      // Only the first row resets anything. The overlay is dropped and storage cleared before
      // initScreens rebuilds the screens, and saveScreen is read after that rebuild.
      case 1000:
         if (this.selected != 0) {
            break;
         }
         GameScreen3.overlayScreen = null;
         RMS.clearAll();
         GameScreen3.initScreens();
         LevelSelectScreen2.setLevel(constants[2]);
         GameScreen3.saveScreen.activate();
         break;
      default:
         break;
      }
   }

   public static void saveSetting(int value) {
      // Stores the value under the key decoded from the pool at class load.
      RMS.saveInt(settingKey, value);
   }

   @Override
   public final void onTick() {
      // The camera advances each tick and jumps back to its start once it passes screenWidth times
      // constants[32] beyond that start.
      Game.cameraX += constants[6];
      if (Game.cameraX > GameScreen3.screenWidth * constants[32] + constants[7]) {
         Game.cameraX = constants[7];
      }

      super.onTick();
   }

   /**
    * Works the same way as the other decoder: it reverses the per-byte transform and returns an
    * empty string on a checksum or UTF-8 failure.
    */
   private static String decodeString4(byte[] enc) {
      int len = enc.length - 2;
      byte[] dec = new byte[len];

      byte[] XOR_KEY = {};
      for (int i = 0; i < len; i++) {
         int b = enc[i] & 0xFF;
         int m = (i * 13) & 0xFF;
         int k = XOR_KEY[(i * 7 + 3) & 0xF] & 0xFF;
         b ^= m;
         b ^= k;
         b = (b - (XOR_KEY[i & 0xF] & 0xFF)) & 0xFF;
         dec[i] = (byte) b;
      }

      // Verify checksum
      int sum = 0;
      for (int i = 0; i < len; i++) {
         sum = (sum * 31 + (dec[i] & 0xFF)) & 0xFFFF;
      }
      int expected = ((enc[len] & 0xFF) << 8) | (enc[len + 1] & 0xFF);
      if (sum != expected) return "";

      try {
         return new String(dec, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   private static void initStrings() {
      settingKey = decodeString4(new byte[]{});
      byte[] enc = new byte[]{-117, -106, 0, 8, 110, 82, -119, -112, -56, 108, -124, 25, 88, -117, -60, -110, 22, -123, -83, 30, 27, -61, -100, -85, -104, 92, 84, -53, -88, 91, -12, -61, 102, -11, -3, -115, -53, 51, 108, 55, 30, 12, 36, -89, 54, 26, 36, 50, -74, -29, 77, 121, -69, 99, 121, -47, 120, -4, -12, -11, -56, 59, 84, 44, -26, 21, 29, -119, 46, -115, 12, 17, 8, -90, -60, 71, 21, -114, 44, 82, -42, 99, 47, 46, 91, -125, -33, 33, -40, -100, -108, -22, 104, -101, -76, 58, 38, -75, -67, -13, 11, -13, -84, -67, -24, 76, 100, -2, -72, -85, -28, 8, 118, -27, -115, 33, -5, 35, 124, 119, -72, 60, 52, 91, -120, 123, 20, -58, 70, -66, 6, 2, -85, -43, 36, 23, -16, -82, -84, -121, -40, 11, 76, 18, -106, 5, 48, -103, -101, 67, -13, 33, 24, -36, 30, 72, -70};
      // poolData must be set here because initConstants parses it next.
      poolData = decodeString4(enc);
   }

   // Each constant is packed into four consecutive chars of the decoded pool.
   private static void initConstants() {
      int len = poolData.length() / 4;
      constants = new int[len];

      String data = poolData;
      for (int i = 0; i < len; i++) {
         constants[i] = (data.charAt(i * 4) << 24) | (data.charAt(i * 4 + 1) << 16) | (data.charAt(i * 4 + 2) << 8) | data.charAt(i * 4 + 3);
      }
   }

   static {
      // Runs at class initialization, before the instance initializer of selected reads
      // constants[0].
      initStrings();
      initConstants();
   }
}
