/**
 * Immutable holder for one header read by HeaderReader: a kind byte, a stride short, and start and
 * end times. The constructor widens the times to int, and each getter returns its stored value
 * unchanged.
 */
final class RecordHeader
{
  private final short stride;
  private static int opaqueInt;
  private final int endTime;
  private final int startTime;
  private final byte kind;

  RecordHeader(byte kind, short stride, int startTime, int endTime)
{
  this.kind = kind;
  this.stride = stride;
  this.startTime = startTime;
  this.endTime = endTime;
}

  final int getEndTime()
{
  if (opaqueInt != opaqueInt)
  {
    int snapshot = opaqueInt;
  }
  return this.endTime;
}

  final byte getKind()
{
  if (opaqueInt != opaqueInt)
  {
    int snapshot = opaqueInt;
  }
  return this.kind;
}

  final short getStride()
{
  if (opaqueInt != opaqueInt)
  {
    int snapshot = opaqueInt;
  }
  return this.stride;
}

  final int getStartTime()
{
  if (opaqueInt != opaqueInt)
  {
    int snapshot = opaqueInt;
  }
  return this.startTime;
}
}
