import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class Player {
    public static volatile int mapId;
    public static int zoneId;
    public static String mapName = "";
    public static int zoneType;
    public static int[] uid;

    private static Hashtable maps = new Hashtable();

    private static boolean switching;
    private static volatile boolean switchAborted;

    public static Image playerImage;
    public static String[] slotNames = new String[0];
    public static int selectedSlot, lastSlot;
    public static SyncVector activeSlots = new SyncVector();
    public static String mapHintText = "";
    public static Hashtable images = new Hashtable();

    public static String playerName = "";
    public static int playerLevel;
    public static int screenX, screenY;
    public static int playerGroup, playerSlot;
    public static byte layoutIndex;

    private Player() {
    }

    public static void init() {
        maps.clear();
        images.clear();
        activeSlots.removeAllElements();
        selectedSlot = lastSlot = 0;
        playerImage = null;
    }

    public static void initPlayer() {
        if (mapId >= 0 && mapId < slotNames.length) {
            selectedSlot = mapId;
        }
        if (playerImage == null) {
            playerImage = (Image) images.get(String.valueOf(mapId));
            if (playerImage == null) {
                playerImage = Image.createImage(Math.max(1, GameScreen3.screenWidth),
                        Math.max(1, GameScreen3.screenHeight));
            }
        }
        playerName = Actor.getInstance2().label;
        playerLevel = Actor.getInstance2().level;
    }

    public static void mergeUnits() {
        lastSlot = selectedSlot;
        if (playerImage != null && !images.contains(playerImage)) {
            playerImage = null;
        }
    }

    public static MapInfo getMapInfo(int id) {
        String key = String.valueOf(id);
        MapInfo info = (MapInfo) maps.get(key);
        if (info == null) {
            info = new MapInfo(id);
            if (id >= 0 && id < slotNames.length && slotNames[id] != null) {
                info.name = slotNames[id];
            }
            maps.put(key, info);
        }
        return info;
    }

    public static int getTileFlags(int x, int y) {
        int cell = Game.gridSpacing > 0 ? Game.gridSpacing : 16;
        return GridMap.getInstance().getCell(x / cell, y / cell);
    }

    public static void switchTrack(int targetMap) {
        switching = true;
        switchAborted = false;
        try {
            PacketSender.getInstance().sendByteL(targetMap);
            long until = System.currentTimeMillis() + 30000L;
            while (!switchAborted && mapId != targetMap && System.currentTimeMillis() < until) {
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    break;
                }
            }
        } finally {
            switching = false;
        }
    }

    public static void abortSwitch() {
        switchAborted = true;
    }

    public static void advanceMap() {
        int next = mapId + 1;
        if (slotNames.length > 0 && next >= slotNames.length) {
            next = 0;
        }
        PacketSender.getInstance().sendByteL(next);
    }

    public static boolean isLocked(int id) {
        return getMapInfo(id).is(MapInfo.LOCKED);
    }

    public static boolean isReserved(int id) {
        return getMapInfo(id).is(MapInfo.RESERVED);
    }

    public static boolean isLobbyMap(int id) {
        return getMapInfo(id).is(MapInfo.LOBBY);
    }

    public static boolean isTransitMap(int id) {
        return getMapInfo(id).is(MapInfo.TRANSIT);
    }

    public static boolean isSpecialMap(int id) {
        return getMapInfo(id).is(MapInfo.SPECIAL);
    }

    public static boolean inPrimaryZone(int id) {
        return getMapInfo(id).is(MapInfo.PRIMARY_ZONE);
    }

    public static boolean inSecondaryZone(int id) {
        return getMapInfo(id).is(MapInfo.SECONDARY_ZONE);
    }

    public static boolean isRowValid(int id) {
        return isValid(id) && !isLocked(id);
    }

    public static boolean isValid(int id) {
        if (uid != null) {
            for (int i = 0; i < uid.length; i++) {
                if (uid[i] == id) {
                    return true;
                }
            }
            return false;
        }
        return id >= 0 && id < slotNames.length;
    }

    public static boolean isAllowed(short id) {
        return maps.containsKey(String.valueOf(id)) && !isReserved(id);
    }

    public static boolean isLoaded(int id) {
        return images.containsKey(String.valueOf(id));
    }

    public static boolean isRunning() {
        return switching;
    }
}
