/**
 * Builds short-lived animated effects that live in the shared sharedState list. The static spawn
 * methods take an animation from Game.animations and pin it to a fixed point or to a target Actor.
 * update advances the frame each tick and removes the effect after a set number of passes through
 * the animation, or after a wall-clock deadline if one was given. handleInput draws the current
 * frame, following the target if there is one. Removal can also raise GameScreen3.flashing, and
 * every few frames an effect whose target has left Game.activeActors is dropped.
 */
public final class Effect3 extends Scene {

   /**
    * The instance initializers read the static constants table, which is safe because the static
    * block fills it before any instance is built.
    */
   private short repeatCount = (short)constants[1];
   private Actor target;
   private int offsetY;
   private int posX;
   private FrameSet animation;
   private int frameIndex;
   /**
    * Multiplies the frame's horizontal offset, so its sign decides which side of posX the frame is
    * drawn on; comparing it with the default also picks the draw flag.
    */
   private int mirror = constants[0];
   /**
    * Zero selects repeat-count mode in update; any other value is a System.currentTimeMillis
    * deadline and selects timed mode.
    */
   private long expireTime = 0L;


   /**
    * The caller picks the mirror, so unlike spawnEffectFixed the effect can be flipped.
    */
   public static void spawnEffect(int animationId, int x, int y, int repeats, byte mirror) {
      Effect3 effect;
      (effect = new Effect3()).animation = Game.animations[animationId];
      effect.posX = x;
      effect.offsetY = y;
      effect.repeatCount = (short)repeats;
      effect.mirror = mirror;
      sharedState.addElement(effect);
   }

   /**
    * No position is set here because handleInput copies the target's posX and posY before every
    * draw.
    */
   public static void spawnEffectOn(int animationId, Actor target, int repeats) {
      Effect3 effect;
      (effect = new Effect3()).animation = Game.animations[animationId];
      effect.target = target;
      effect.repeatCount = (short)repeats;
      sharedState.addElement(effect);
   }

   @Override
   public final void handleInput(ScaledGraphics g) {
      // Following the target is done at draw time, so a moving Actor carries the effect with it.
      if(this.target != null) {
         this.posX = this.target.posX;
         this.offsetY = this.target.posY;
      }

      // Each frame part has its own offset from the anchor point; only the horizontal one is
      // scaled by mirror.
      int drawX = this.posX + this.animation.parts[this.frameIndex].offsetX * this.mirror;
      int drawY = this.offsetY + this.animation.parts[this.frameIndex].offsetY;
      if(GameScreen3.isInsideView(drawX, drawY)) {
         // The frame's height field is passed as the region to draw, and the effect is skipped
         // when it falls outside the view.
         SpriteAtlas.drawRegion(g, this.animation.parts[this.frameIndex].height, drawX, drawY, this.mirror == constants[0]?constants[1]:constants[3], constants[4]);
      }
   }

   public static void spawnEffectFixed(int animationId, int x, int y, int repeats) {
      Effect3 effect;
      (effect = new Effect3()).animation = Game.animations[animationId];
      effect.posX = x;
      effect.offsetY = y;
      effect.repeatCount = (short)repeats;
      sharedState.addElement(effect);
   }

   @Override
   public final void update() {
      // Timed mode loops the animation until the deadline passes, whatever repeatCount holds.
      if(this.expireTime != 0L) {
         this.frameIndex += constants[0];
         // Wrapping back to the start frame keeps parts[frameIndex] in range for the next draw.
         if(this.frameIndex >= this.animation.parts.length) {
            this.frameIndex = constants[1];
         }

         // A difference over zero means the deadline has passed; subtracting, rather than
         // comparing the two times directly, is the usual way to test a millisecond deadline.
         if(System.currentTimeMillis() - this.expireTime > 0L) {
            // Only animations whose count matches this constant touch the global flashing flag
            // when they end.
            if(this.animation.count == constants[5]) {
               GameScreen3.flashing = constants[1] != 0;
            }

            sharedState.removeElement(this);
         }
      } else {
         this.frameIndex += constants[0];
         // Each completed pass costs one repeat. With repeats = 2, the effect restarts after the
         // first pass and is removed at the end of the second. A count of zero or less still plays
         // one full pass before removal.
         if(this.frameIndex >= this.animation.parts.length) {
            this.repeatCount -= constants[0];
            if(this.repeatCount <= 0) {
               if(this.animation.count == constants[5]) {
                  GameScreen3.flashing = constants[1] != 0;
               }

               sharedState.removeElement(this);
            } else {
               this.frameIndex = constants[1];
            }
         }
      }

      // The target check runs only on frame counts that divide evenly by this constant, not on
      // every tick.
      if(GameScreen3.frameCounter % constants[6] == 0) {
         // Effects on Actor.getInstance2() are never removed by this check; any other target must
         // still be in Game.activeActors.
         if(this.target != null && this.target != Actor.getInstance2() && !Game.activeActors.contains(this.target)) {
            sharedState.removeElement(this);
         }

      }
   }

   public static void spawnTimedEffectOn(int animationId, Actor target, int duration) {
      Effect3 effect;
      (effect = new Effect3()).animation = Game.animations[animationId];
      effect.target = target;
      // The duration is scaled by a constant into milliseconds added to the current time. The
      // effect has no repeat count of its own, so it loops until that deadline.
      effect.expireTime = System.currentTimeMillis() + (long)(duration * constants[2]);
      sharedState.addElement(effect);
   }


   // Deobfuscation constants
    private static int[] constants;
    private static int opaqueFlag;
    private static String decodedStrings;

    static {
        // initStrings must run first, because initConstants reads decodedStrings.
        initStrings();
        initConstants();
    }

    private static void initConstants() {
        if (opaqueFlag != 1) {
            int flag = opaqueFlag;
        }

        int len = decodedStrings.length();
        constants = new int[len / 4];

        for (int i = 0; i < len / 4; i++) {
            // Packs four consecutive chars into one int, high part first; chars left over after
            // the last full group of four are ignored.
            constants[i] = (decodedStrings.charAt(i * 4) << 24) |
                    (decodedStrings.charAt(i * 4 + 1) << 16) |
                    (decodedStrings.charAt(i * 4 + 2) << 8) |
                    decodedStrings.charAt(i * 4 + 3);
        }
    }

    private static void initStrings() {
        if (opaqueFlag != 1) {
            int flag = opaqueFlag;
        }

        byte[] encodedData = new byte[] { (byte)169, (byte)190, (byte)242, (byte)201, (byte)232, (byte)123, (byte)145, (byte)111, (byte)235, (byte)216, (byte)113, (byte)133, (byte)149, (byte)195, (byte)57, (byte)74, (byte)127, (byte)110, (byte)2, (byte)24, (byte)219, (byte)43, (byte)193, (byte)31, (byte)35, (byte)232, (byte)164, (byte)154, (byte)0, (byte)197, (byte)47 };
        decodedStrings = decodeString(encodedData);
    }

    // The last two bytes of the data hold a checksum; a mismatch yields ""
    private static String decodeString(byte[] data) {
        int opaqueFlag = 0;
        if (Effect3.opaqueFlag != opaqueFlag) {
            opaqueFlag = Effect3.opaqueFlag;
        }

        // The data is decoded with a fixed 16-byte key, and both key indexes are masked to 0–15.
        int keyLen = 16;
        byte[] key = new byte[keyLen];
        key[0] = 83;
        key[1] = -64;
        key[2] = 40;
        key[3] = -6;
        key[4] = 52;
        key[5] = 98;
        key[6] = 88;
        key[8] = 21;
        key[9] = -123;
        key[10] = 115;
        key[11] = -106;
        key[12] = 97;
        key[13] = -121;
        key[14] = -19;
        key[15] = -24;
        int dataLen = data.length - 2;
        byte[] decoded = new byte[dataLen];

        // Each byte is XORed with a value from its position (i*13 mod 256) and with key[(i*7+3)
        // mod 16], then key[i mod 16] is subtracted mod 256. For i = 1 that uses offset 13,
        // key[10] and key[1].
        for (int i = 0; i < dataLen; ++i) {
            int encChar = data[i] & 255;
            int offset = (i * 13 + 0) & 255;
            int keyIdx1 = (i * 7 + 3) & 15;
            int keyVal1 = key[keyIdx1] & 255;
            int encVal = encChar ^ offset ^ keyVal1;
            int keyIdx2 = i & 15;
            int keyVal2 = key[keyIdx2] & 255;
            int decChar = (encVal - keyVal2) & 255;
            decoded[i] = (byte)decChar;
        }

        int checksum = 0;
        int expectedIdx = dataLen;

        for (int i = 0; i < dataLen; ++i) {
            // Rolling hash of base 31 over the decoded bytes, kept to 16 bits.
            checksum = (checksum * 31 + (decoded[i] & 255)) & '\uffff';
        }

        // The stored checksum is read big-endian from the two trailing bytes, which the decoded
        // loop never covers.
        int storedChecksum = ((data[expectedIdx] & 255) << 8) | (data[expectedIdx + 1] & 255);
        if (checksum != storedChecksum) {
            return "";
        }

        try {
            return new String(decoded, 0, dataLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
