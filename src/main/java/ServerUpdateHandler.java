/*
 * Applies a server update packet to client state and then refreshes the interface. It reads an
 * update record and copies three values into ClientState. It updates the player if one exists,
 * clears slots and, for two record types, clears pending and cached entries. Soft-key links and
 * dialogs are then cleared, UpdateDispatcher is notified between SignalGate.signalX and signalD,
 * and a message chosen by type is queued in MessageTicker.
 */
import java.io.DataInputStream;
import java.io.IOException;

final class ServerUpdateHandler {
   private static String encodedConstants;
   private static int[] constants;

   static void applyServerUpdate(PacketBuffer packet) throws IOException {
      DataInputStream input = packet.getDataInput();
      UpdateRecord record = RecordReader.readRecord(input);
      byte type = record.getType();
      ClientState.getInstance().valueA = record.getValueA();
      ClientState.getInstance().valueB = record.getValueB();
      ClientState.getInstance().valueC = record.getValueC();
      if (World.player != null) {
         // The record type is read from the stream only when a player exists, so the number of
         // bytes consumed depends on World.player.
         World.player.recordType = RecordReader.readRecordType(input);
         World.player.updated = constants[0] != 0;
         World.player.refresh();
         // For this type the selection is reset to entries[constants[1]] at index constants[2].
         if (type == constants[0]) {
            World.selectedEntry = World.entries[constants[1]];
            World.selectedIndex = constants[2];
         }
      }

      if (World.slots != null) {
         // Slots from index constants[2] upward are cleared, and any slots below it keep their
         // entries.
         for(int i = constants[2]; i < World.slots.length; ++i) {
            World.slots[i] = null;
         }
      }

      if (type == constants[3] || type == constants[4]) {
         if (World.pendingEntry != null) {
            World.pendingEntry = null;
         }

         if (World.cachedEntries != null) {
            for(int i = constants[2]; i < World.cachedEntries.length; ++i) {
               World.cachedEntries[i] = null;
            }
         }
      }

      MenuScreen softKeyBar = World.getSoftKeyBar();
      // Both links are cleared before updateLayout, so the bar is laid out without them.
      World.getSoftKeyBar().centerLink = null;
      softKeyBar.leftLink = null;
      World.getSoftKeyBar().updateLayout();
      GameScreen3.clearDialogs();
      SignalGate.signalX();
      // Without a player, constants[5] is passed on and shown as the record type.
      int recordType = World.player != null ? World.player.recordType : constants[5];
      // Dispatch is bracketed by signalX before it and signalD after it.
      UpdateDispatcher.getInstance().onServerUpdate(type, recordType);
      SignalGate.signalD();
      // Types constants[3] and constants[4] use special messages, while constants[0] and every
      // other type use regular ones. Each pair splits between the caption and menu fonts, and the
      // record type is appended to the text.
      if (type == constants[3]) {
         MessageTicker.enqueue(Messages.specialMessages[constants[2]] + recordType, constants[6], BitmapFont.fontCaption);
      } else if (type == constants[4]) {
         MessageTicker.enqueue(Messages.specialMessages[constants[0]] + recordType, constants[6], BitmapFont.fontMenu);
      } else if (type == constants[0]) {
         MessageTicker.enqueue(Messages.regularMessages[constants[2]] + recordType, constants[6], BitmapFont.fontCaption);
      } else {
         MessageTicker.enqueue(Messages.regularMessages[constants[0]] + recordType, constants[6], BitmapFont.fontMenu);
      }

   }

   static {
      // initEncoded must run first so initConstants has a string to split.
      initEncoded();
      initConstants();
   }

   // The last two bytes of the input hold a 16-bit checksum of the decoded text.
   private static String decodeString(byte[] data) {
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      byte[] key = new byte[]{};

      for(int i = 0; i < length; ++i) {
         decoded[i] = (byte)((data[i] & 255 ^ i * 13 & 255 ^ key[i * 7 + 3 & 15] & 255) - (key[i & 15] & 255) & 255);
      }

      int checksum = 0;

      for(int i = 0; i < length; ++i) {
         checksum = checksum * 31 + (decoded[i] & 255) & '\uffff';
      }

      if (checksum != ((data[length] & 255) << 8 | data[length + 1] & 255)) {
         return "";
      } else {
         try {
            return new String(decoded, 0, length, "UTF-8");
         } catch (Exception e) {
            return "";
         }
      }
   }

   private static void initEncoded() {
      encodedConstants = decodeString(new byte[]{});
   }

   // Packs every four characters of the decoded string into one int.
   private static void initConstants() {
      String encoded = encodedConstants;
      int count = encoded.length() / 4;
      constants = new int[count];

      for(int i = 0; i < count; ++i) {
         constants[i] = encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16 | encoded.charAt(i * 4 + 2) << 8 | encoded.charAt(i * 4 + 3);
      }

   }
}
