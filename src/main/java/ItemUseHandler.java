/*
 * Applies the use of an inventory item to the local player, and checks whether a quantity change
 * still matches the slot it came from. The static block decodes tableData and then unpacks it into
 * table, whose entries choose which item tiers trigger side effects and by how much. consumeItem
 * reads an entry from the packet, validates the slot, applies the tier effects, shrinks or clears
 * the stack and refreshes the views.
 */
import java.io.IOException;

final class ItemUseHandler
{
  private static String tableData;
  private static int[] table;
  private static int opaqueInt;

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
    checksum = (checksum * 31 + (decoded[i] & 0xFF)) & 0xFFFF;
  }
  int storedChecksum = ((data[contentLen] & 0xFF) << 8) | (data[contentLen + 1] & 0xFF);
  if (checksum != storedChecksum)
  {
    return "";
  }
  try
  {
    return new String(decoded, 0, contentLen, "UTF-8");
  }
  catch (Exception ex)
  {
    return "";
  }
}

  private static void initTableStrings()
{
  if (opaqueInt != opaqueInt)
  {
    int snapshot = opaqueInt;
  }
  byte[] data = new byte[]{};
  tableData = decodeString(data);
}

  static
{
  // initTable parses tableData, so the string step must run first.
  initTableStrings();
  initTable();
}

  // Unpacks the constant table: every four chars form one big-endian int.
  private static void initTable()
{
  if (opaqueInt != opaqueInt)
  {
    int snapshot = opaqueInt;
  }
  String data = tableData;
  int size = data.length() / 4;
  table = new int[size];
  for (int i = 0; i < size; i++)
  {
    table[i] = (data.charAt(i * 4) << 24 | data.charAt(i * 4 + 1) << 16 | data.charAt(i * 4 + 2) << 8 | data.charAt(i * 4 + 3));
  }
}

  static void consumeItem(PacketBuffer buf) throws IOException
{
  if (opaqueInt != opaqueInt)
  {
    int snapshot = opaqueInt;
  }
  EntryHeader entry = EntryReader.readEntry(buf.getDataInput());
  Actor player = Actor.getInstance2();
  byte slot = entry.getByteValue();
  if (slot < 0 || slot >= player.slots.length || player.slots[slot] == null)
  {
    return;
  }

  // The tier checks are independent, so a tier that equals several table entries triggers each
  // matching effect.
  if (player.slots[slot].template.tier == table[0])
  {
    NoticeBanner.hide();
  }
  if (player.slots[slot].template.tier == table[1])
  {
    Game.primaryItemEffect -= table[2];
  }
  if (player.slots[slot].template.tier == table[3])
  {
    Game.secondaryItemEffect -= table[2];
  }
  // Reduce the stack, or clear the slot once it is used up.
  if (player.slots[slot].amount > entry.getShortValue())
  {
    // A stack of 5 used by 2 keeps 3; a use of 5 or more reaches the else branch and clears the
    // slot.
    player.slots[slot].amount -= entry.getShortValue();
  }
  else
  {
    player.slots[slot] = null;
  }
  if (Game.inventoryOpen)
  {
    Game.getInstance().refreshInventory();
  }
  Refresh.run();
}

  /**
   * Returns true, after refreshing the inventory view, only when quantity is positive and the slot
   * at index still holds this same item object, compared by identity; amount is never read.
   */
  static boolean onQuantityChanged(int index, Item2 item, int amount, int quantity)
{
  if (quantity <= 0 || Actor.getInstance2().slots[index] != item)
  {
    return false;
  }
  InventoryView.refresh();
  return true;
}
}
