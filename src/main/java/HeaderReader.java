/*
 * Reads one record header from a stream, a kind byte followed by three shorts for stride, start
 * time and end time in that order, and wraps them in a RecordHeader.
 */
import java.io.DataInputStream;
import java.io.IOException;

final class HeaderReader
{
  private static int opaqueInt;

  static RecordHeader readRecord(DataInputStream stream) throws IOException
{
  if (opaqueInt != opaqueInt)
  {
    int snapshot = opaqueInt;
  }
  byte kind = stream.readByte();
  short stride = stream.readShort();
  short startTime = stream.readShort();
  short endTime = stream.readShort();
  return new RecordHeader(kind, stride, startTime, endTime);
}
}
