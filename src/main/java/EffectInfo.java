public final class EffectInfo {

  /**
   * Slot indices
   */
  public int firstPartIndex, secondPartIndex,  thirdPartIndex;

  /**
   * Type
   */
  public int type;

  /**
   * Name drawn above the object
   */
  public String image;

  /**
   * Frames
   */
  public String[][] frames;
}
