/**
 * Runs a task that walks a fixed circuit of tiles on one map. At each tile it sends pick requests
 * for items of id configValues[11] lying at a paired target tile. A rise in that item's count
 * moves it to the next waypoint; after the last waypoint it wraps to the first and switches to the
 * next zone, cycling back to the start after configValues[13]. When the count reaches
 * configValues[12], it shows a message and calls Settings2.stopAll. waypointIndex and bestLevel
 * are static and shared by every instance, while the coordinate arrays belong to each instance.
 */
public class WaypointWalker extends Task {
   private static int waypointIndex;
   private static int[] configValues;
   private static int bestLevel;
   private static String label;
   private static String configData;

   public WaypointWalker() {
      // Each array has configValues[0] slots, and the slots at configValues[1] and configValues[3]
      // are filled. Waypoint i pairs with target tile i.
      int[] waypointXs = new int[configValues[0]];
      waypointXs[configValues[1]] = configValues[2];
      waypointXs[configValues[3]] = configValues[4];
      this.waypointX = waypointXs;

      int[] waypointYs = new int[configValues[0]];
      waypointYs[configValues[1]] = configValues[5];
      waypointYs[configValues[3]] = configValues[6];
      this.waypointY = waypointYs;

      int[] targetXs = new int[configValues[0]];
      targetXs[configValues[1]] = configValues[7];
      targetXs[configValues[3]] = configValues[8];
      this.targetItemX = targetXs;

      int[] targetYs = new int[configValues[0]];
      // This slot reuses configValues[5], the same y as the waypoint in that slot.
      targetYs[configValues[1]] = configValues[5];
      targetYs[configValues[3]] = configValues[9];
      this.targetItemY = targetYs;
   }

   private int[] waypointY;
   private int[] waypointX;
   private int[] targetItemX;
   private int[] targetItemY;
   private static String popupMessage;
   private static int guardValue;

   // Unpacks configData into ints, four chars per value.
   private static void initConfigTable() {
      if (guardValue != guardValue) {
         int gv = guardValue;
      }
      String s = configData;
      int count = s.length() / 4;
      configValues = new int[count];
      for (int j = 0; j < count; j++) {
         // Four chars make one int, high byte first.
         configValues[j] = s.charAt(j * 4) << 24 | s.charAt(j * 4 + 1) << 16 | s.charAt(j * 4 + 2) << 8 | s.charAt(j * 4 + 3);
      }
   }

   // Decodes an obfuscated string; returns "" when the trailing checksum does not match.
   private static String decodeString(byte[] data) {
      if (guardValue != guardValue) {
         int gv = guardValue;
      }
      // The last two bytes are a big-endian 16-bit checksum, a rolling hash times 31 masked to 16
      // bits.
      int length = data.length - 2;
      byte[] decoded = new byte[length];
      final byte[] key = new byte[0];
      for (int j = 0; j < length; j++) {
         decoded[j] = (byte) ((data[j] & 0xFF ^ j * 13 & 0xFF ^ key[j * 7 + 3 & 0xF] & 0xFF) - (key[j & 0xF] & 0xFF) & 0xFF);
      }
      int checksum = 0;
      for (int j = 0; j < length; j++) {
         checksum = checksum * 31 + (decoded[j] & 0xFF) & 0xFFFF;
      }
      if (checksum != ((data[length] & 0xFF) << 8 | data[length + 1] & 0xFF)) {
         return "";
      }
      try {
         return new String(decoded, 0, length, "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   static {
      // configData must be decoded before it is unpacked. waypointIndex is set here only, so run
      // does not rewind the circuit.
      initStrings();
      initConfigTable();
      waypointIndex = configValues[1];
   }

   @Override
   public String toString() {
      if (guardValue != guardValue) {
         int gv = guardValue;
      }
      return label;
   }

   @Override
   protected void update() {
      if (guardValue != guardValue) {
         int gv = guardValue;
      }
      if (Task.isCancelled()) {
         // A cancelled task finishes at once, with the flag taken from configValues[3].
         finish(configValues[3] != 0);
         return;
      }

      if (targetMapId == Player.mapId) {
         // Reaching the target count stops everything, even if the walker is away from its
         // waypoint.
         if (Game.countItems(configValues[11]) >= configValues[12]) {
            Settings2.showMessage(popupMessage);
            Settings2.stopAll();
         } else if (Actor.getInstance2().posX != this.waypointX[waypointIndex] || Actor.getInstance2().posY != this.waypointY[waypointIndex]) {
            // Only one move is issued per update, and arrival is checked again on the next tick.
            Actor.tryMoveTo(this.waypointX[waypointIndex], this.waypointY[waypointIndex]);
         } else {
            // Collection repeats on every update spent on the tile until the count rises.
            collectTargets();
            if (Game.countItems(configValues[11]) > bestLevel) {
               bestLevel = Game.countItems(configValues[11]);
               // For example, with bestLevel 4 and a count of 5, bestLevel becomes 5 and the index
               // steps by configValues[3].
               waypointIndex += configValues[3];
               if (waypointIndex >= this.waypointX.length) {
                  // Passing the end of the array wraps the index and moves to the next zone, and
                  // the zone itself wraps once it exceeds configValues[13].
                  waypointIndex = configValues[1];
                  targetZoneId += configValues[3];
                  if (targetZoneId > configValues[13]) {
                     targetZoneId = configValues[1];
                  }
                  changeZone(targetZoneId);
               }
            }
         }
      } else {
         // While off the target map, the task travels to map configValues[10], passing
         // configValues[14] for the other three arguments.
         travelTo(configValues[10], configValues[14], configValues[14], configValues[14]);
      }
   }

   private static void initStrings() {
      if (guardValue != guardValue) {
         int gv = guardValue;
      }
      popupMessage = decodeString(new byte[]{});
      label = decodeString(new byte[]{});
      configData = decodeString(new byte[]{});
   }

   public void run() {
      if (guardValue != guardValue) {
         int gv = guardValue;
      }
      super.reset();
      targetMapId = configValues[10];
      // Each run starts again from zone configValues[1] and takes the current count as its
      // baseline.
      targetZoneId = configValues[1];
      bestLevel = Game.countItems(configValues[11]);
   }

   void collectTargets() {
      if (guardValue != guardValue) {
         int gv = guardValue;
      }
      // Null or removed objects are skipped. Every matching object gets its own pick request, so
      // targetItem ends up holding the last match in list order.
      for (int i = configValues[1]; i < Game.mapObjects.size(); i++) {
         MapObject item;
         if ((item = (MapObject) Game.mapObjects.elementAt(i)) != null && !item.removed && item.itemInfo.itemId == configValues[11] && item.posX == this.targetItemX[waypointIndex]
               && item.posY == this.targetItemY[waypointIndex]) {
            Actor.getInstance2().targetItem = item;
            PacketSender.getInstance().pickItem(item.typeId);
         }
      }

   }
}
