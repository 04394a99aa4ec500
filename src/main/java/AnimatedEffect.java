/*
 * Plays frame-based sprite effects that sit in the shared scene list and advance once per update
 * call. Parsed animations and decoded images live in two static caches keyed by the effect id as a
 * string. When either is missing, update first tries RMS for the image and otherwise asks the
 * server through PacketSender, repeating the request after a timeout. storeAnimation and
 * storeImage put received bytes into those caches. An animation is a set of sprite rectangles, a
 * set of frames built from positioned parts, and a sequence of frame indices. handleInput draws
 * the current frame from the cached image, and update steps through the sequence, removing the
 * effect once its deadline or repeat count runs out.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public final class AnimatedEffect
  extends Scene
{
  /**
   * Key into both caches and index into animations, so it must stay below the length that the
   * static block gives animations from numbers[3].
   */
  private short effectId;
  /**
   * Maps String.valueOf(id) to a parsed TileData; an entry whose flags is null is a placeholder
   * for an animation that has been requested but not yet received.
   */
  private static Hashtable animationCache;
  private static String recordPrefix;
  /**
   * Absolute expiry in milliseconds, or -1 when the effect ends by repeat count or loops instead.
   */
  private long endTime;
  private boolean looping;
  private static String packedNumbers;
  private static int[] numbers;
  /**
   * Repeats left; counted down at each wrap of the frame sequence, but only when endTime is -1 and
   * looping is off.
   */
  private byte remaining = (byte)AnimatedEffect.numbers[0];
  private int direction;
  private int posX;
  private TimedImage timedImage;
  private static Hashtable imageCache;
  private int posY;
  /**
   * Per-id slot refreshed from animationCache on every update, and read back through
   * currentAnimation.
   */
  private static TileData[] animations;
  /**
   * Position in the animation's flags sequence, not a direct index into tiles.
   */
  private int frameId;
  private static int guard;
  
  static
  {
    // initStrings must run first because initNumbers unpacks packedNumbers, and numbers must exist
    // before animations can be sized from it.
    initStrings();
    initNumbers();
    animations = new TileData[numbers[3]];
    imageCache = new Hashtable();
    animationCache = new Hashtable();
  }
  
  public AnimatedEffect()
  {
    this.endTime = 0L;
  }
  
  /**
   * Reuses the cached TimedImage holder if there is one, so effects already holding it see the new
   * image. Unless GameMidlet.mode equals numbers[1], the raw bytes are also saved under
   * recordPrefix plus the id, so a later update can load them without sending a request.
   */
  public static void storeImage(short id, byte[] data)
  {
    if (guard != guard) {
      int value = guard;
    }
    TimedImage image;
    if ((image = (TimedImage)imageCache.get(String.valueOf(id))) == null)
    {
      image = new TimedImage();
      imageCache.put(String.valueOf(id), image);
    }
    image.image = ImageCodec.decode(data);
    if (GameMidlet.mode != numbers[1]) {
      RMS.saveBytes(recordPrefix.concat(String.valueOf(id)), data);
    }
  }
  
  /**
   * Drops images whose created stamp is more than 60000 ms old; update refreshes created on each
   * frame it plays, so only images left unused for a minute expire. Any exception ends the sweep
   * quietly.
   */
  public static void cleanImageCache()
  {
    if (guard != guard) {
      int value = guard;
    }
    try
    {
      Enumeration keys = imageCache.keys();
      while (keys.hasMoreElements())
      {
        String key = (String)keys.nextElement();
        TimedImage image = (TimedImage)imageCache.get(key);
        if (System.currentTimeMillis() - image.created > 60000L) {
          imageCache.remove(key);
        }
      }
      return;
    }
    catch (Exception e)
    {
      return;
    }
  }
  
  /**
   * Same sweep for animations, with a 600000 ms limit measured from startTime.
   */
  public static void cleanAnimationCache()
  {
    if (guard != guard) {
      int value = guard;
    }
    try
    {
      Enumeration keys = animationCache.keys();
      while (keys.hasMoreElements())
      {
        String key = (String)keys.nextElement();
        TileData animation = (TileData)animationCache.get(key);
        if (System.currentTimeMillis() - animation.startTime > 600000L) {
          animationCache.remove(key);
        }
      }
      return;
    }
    catch (Exception e)
    {
      return;
    }
  }
  
  @Override
  public final void update()
  {
    if (guard != guard) {
      int value = guard;
    }
    try
    {
      // Re-reads the slot on every tick because cleanAnimationCache may have removed the entry. A
      // missing entry gets a placeholder and a request, so only one request goes out per id.
      animations[this.effectId] = ((TileData)animationCache.get(String.valueOf(this.effectId)));
      if (animations[this.effectId] == null)
      {
        animations[this.effectId] = new TileData();
        animationCache.put(String.valueOf(this.effectId), animations[this.effectId]);
        // elapsed marks when the request was sent. While flags stays null, the request is repeated
        // after 3000 ms; for example, a placeholder made at t=10000 is asked for again at the
        // first update after t=13000.
        currentAnimation().elapsed = System.currentTimeMillis();
        PacketSender.getInstance().sendByteShortB((byte)numbers[1], this.effectId);
      }
      else if ((currentAnimation().flags == null) && (System.currentTimeMillis() - currentAnimation().elapsed > 3000L))
      {
        currentAnimation().elapsed = System.currentTimeMillis();
        PacketSender.getInstance().sendByteShortB((byte)numbers[1], this.effectId);
      }
      if (currentAnimation().flags != null)
      {
        // The image is looked up only after the animation has arrived: first the cache, then RMS,
        // then a request. The holder goes into the cache before loading, so a failed RMS load is
        // not retried on every tick, only re-requested every 6000 ms.
        this.timedImage = ((TimedImage)imageCache.get(String.valueOf(this.effectId)));
        if (this.timedImage == null)
        {
          this.timedImage = new TimedImage();
          imageCache.put(String.valueOf(this.effectId), this.timedImage);
          this.timedImage.image = ImageCodec.decode(RMS.loadBytes(new StringBuilder(recordPrefix).append(this.effectId).toString()));
          if (this.timedImage.image == null)
          {
            this.timedImage.lastAccess = System.currentTimeMillis();
            PacketSender.getInstance().sendByteShortB((byte)numbers[0], this.effectId);
          }
        }
        else if ((this.timedImage.image == null) && (System.currentTimeMillis() - this.timedImage.lastAccess > 6000L))
        {
          this.timedImage.lastAccess = System.currentTimeMillis();
          PacketSender.getInstance().sendByteShortB((byte)numbers[0], this.effectId);
        }
      }
      if ((this.timedImage == null) || (this.timedImage.image == null) || (currentAnimation().flags == null)) {
        return;
      }
      this.frameId += numbers[1];
      // When endTime is set, the sequence restarts until the deadline has passed, and removal
      // happens only at a wrap. With endTime 5000, a wrap at 4990 restarts and the next wrap at
      // 5200 removes the effect.
      if (this.frameId >= currentAnimation().flags.length)
      {
        if (this.endTime != -1L)
        {
          if (this.endTime - System.currentTimeMillis() <= 0L) {
            Scene.sharedState.removeElement(this);
          } else {
            this.frameId = numbers[0];
          }
        }
        else if (!this.looping)
        {
          this.remaining -= numbers[1];
          if (this.remaining <= 0) {
            Scene.sharedState.removeElement(this);
          } else {
            this.frameId = numbers[0];
          }
        }
        else
        {
          this.frameId = numbers[0];
        }
      }
      // Refreshing created keeps the image safe from cleanImageCache while the effect is playing.
      this.timedImage.created = System.currentTimeMillis();
      return;
    }
    catch (Exception e)
    {
      return;
    }
  }
  
  // Decodes an embedded string; returns an empty string if the checksum does not match
  private static String decodeString(byte[] data)
  {
    if (guard != guard) {
      int value = guard;
    }
    int length = data.length - 2;
    byte[] decoded = new byte[length];
    byte[] key = {};
    for (int i = 0; i < length; i++) {
      decoded[i] = (byte) ((data[i] & 0xff ^ i * 13 & 0xff ^ key[i * 7 + 3 & 0xf] & 0xff) - (key[i & 0xf] & 0xff)
          & 0xff);
    }
    // A 16-bit rolling hash with multiplier 31 over the decoded bytes, compared with the final two
    // input bytes read big-endian.
    int checksum = 0;
    for (int i = 0; i < length; i++) {
      checksum = checksum * 31 + (decoded[i] & 0xff) & 0xffff;
    }
    if (checksum != ((data[length] & 0xff) << 8 | data[length + 1] & 0xff)) {
      return "";
    }
    try
    {
      return new String(decoded, 0, length, "UTF-8");
    }
    catch (Exception e)
    {
      return "";
    }
  }
  
  /**
   * Replaces only a missing entry or a placeholder whose flags is null, so a fully parsed
   * animation is never overwritten.
   */
  public static void storeAnimation(short id, byte[] data)
  {
    if (guard != guard) {
      int value = guard;
    }
    if (animationCache.get(String.valueOf(id)) == null || ((TileData)animationCache.get(String.valueOf(id))).flags == null)
    {
      new TileData();
      TileData animation = parseAnimation(id, data);
      animationCache.put(String.valueOf(id), animation);
    }
  }
  
  /**
   * Draws only when both image and animation are ready. flags[frameId] selects the frame in tiles.
   * For each part, paletteData picks the sprite rectangle, tileFlags gives the horizontal offset
   * and spriteFlags the vertical offset. When direction is not positive the horizontal offset is
   * subtracted, and a different transform and anchor from numbers are used.
   */
  @Override
  public final void handleInput(ScaledGraphics graphics)
  {
    if (guard != guard) {
      int value = guard;
    }
    if ((this.timedImage != null) && (this.timedImage.image != null) && (currentAnimation().flags != null))
    {
      // parseAnimation gives tileFlags, spriteFlags and paletteData the same count, so bounding
      // the loop by tileFlags covers all three.
      TileData2 frame = currentAnimation().tiles[currentAnimation().flags[this.frameId]];
      // Draw every part of the current frame, mirrored when facing the other way
      for (int i = numbers[0]; i < frame.tileFlags.length; i++)
      {
        TileData animation = currentAnimation();
        byte module = frame.paletteData[i];
        Bounds bounds = animation.sprites[module];
        if (this.direction > 0) {
          graphics.drawRegion(this.timedImage.image, bounds.height, bounds.x, bounds.width, bounds.y, numbers[0], this.posX + frame.tileFlags[i], this.posY + frame.spriteFlags[i] - numbers[1], numbers[3]);
        } else {
          graphics.drawRegion(this.timedImage.image, bounds.height, bounds.x, bounds.width, bounds.y, numbers[4], this.posX - frame.tileFlags[i], this.posY + frame.spriteFlags[i] - numbers[1], numbers[5]);
        }
      }
    }
  }
  
  /**
   * A negative repeats value selects one looping setting and any other value the other. A positive
   * duration sets endTime to now plus duration times numbers[2]; otherwise endTime is -1 and
   * repeats or looping decide when the effect ends.
   */
  public static void addEffect(short id, int x, int y, byte repeats, short duration, int direction)
  {
    if (guard != guard) {
      int value = guard;
    }
    AnimatedEffect effect;
    (effect = new AnimatedEffect()).effectId = id;
    effect.posX = x;
    effect.posY = y;
    effect.remaining = repeats;
    if (effect.remaining < 0) {
      effect.looping = (numbers[1] != 0);
    } else {
      effect.looping = (numbers[0] != 0);
    }
    if (duration > 0) {
      effect.endTime = (System.currentTimeMillis() + duration * numbers[2]);
    } else {
      effect.endTime = -1L;
    }
    effect.direction = direction;
    Scene.sharedState.addElement(effect);
  }
  
  /**
   * Reads a byte sprite count, then for each sprite a skipped byte and four unsigned bytes stored
   * as height, x, width and y. Next comes a short frame count, each frame holding a byte part
   * count and, per part, two shorts and a byte. Last is a short sequence length followed by that
   * many shorts. Truncated data or a negative count throws, and the method returns null.
   */
  private static TileData parseAnimation(short id, byte[] data)
  {
    if (guard != guard) {
      int value = guard;
    }
    try
    {
      TileData animation = new TileData();
      ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
      DataInputStream input = new DataInputStream(byteStream);
      animation.sprites = new Bounds[input.readByte()];
      for (int i = numbers[0]; i < animation.sprites.length; i++)
      {
        animation.sprites[i] = new Bounds();
        input.readByte();
        animation.sprites[i].height = input.readUnsignedByte();
        animation.sprites[i].x = input.readUnsignedByte();
        animation.sprites[i].width = input.readUnsignedByte();
        animation.sprites[i].y = input.readUnsignedByte();
      }
      animation.tiles = new TileData2[input.readShort()];
      for (int i = numbers[0]; i < animation.tiles.length; i++)
      {
        animation.tiles[i] = new TileData2();
        byte count = input.readByte();
        animation.tiles[i].tileFlags = new short[count];
        animation.tiles[i].spriteFlags = new short[count];
        animation.tiles[i].paletteData = new byte[count];
        for (int k = numbers[0]; k < count; k++)
        {
          animation.tiles[i].tileFlags[k] = input.readShort();
          animation.tiles[i].spriteFlags[k] = input.readShort();
          animation.tiles[i].paletteData[k] = input.readByte();
        }
      }
      short frameCount = input.readShort();
      animation.flags = new short[frameCount];
      for (int i = numbers[0]; i < frameCount; i++) {
        animation.flags[i] = input.readShort();
      }
      return animation;
    }
    catch (Exception e)
    {
      return null;
    }
  }
  
  private static void initStrings()
  {
    if (guard != guard) {
      int value = guard;
    }
    recordPrefix = decodeString(new byte[]{});
    packedNumbers = decodeString(new byte[]{});
  }
  
  // Unpacks the constant table, four characters per int
  private static void initNumbers()
  {
    if (guard != guard) {
      int value = guard;
    }
    String s = packedNumbers;
    // Leftover characters past a multiple of four are ignored; ten characters give two ints.
    int count = s.length() / 4;
    numbers = new int[count];
    for (int i = 0; i < count; i++) {
      numbers[i] = s.charAt(i * 4) << 24 | s.charAt(i * 4 + 1) << 16 | s.charAt(i * 4 + 2) << 8
          | s.charAt(i * 4 + 3);
    }
  }
  
  /**
   * Returns the slot that update last filled, which is null for an id that no update has touched
   * yet.
   */
  private TileData currentAnimation()
  {
    if (guard != guard) {
      int value = guard;
    }
    return animations[this.effectId];
  }
}
