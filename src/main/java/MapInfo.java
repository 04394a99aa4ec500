public final class MapInfo {
    public static final int LOBBY = 1, TRANSIT = 2, SPECIAL = 4, LOCKED = 8, RESERVED = 16, PRIMARY_ZONE = 32,
            SECONDARY_ZONE = 64;

    public int mapId;
    public String name;
    public int flags;

    public MapInfo(int mapId) {
        this.mapId = mapId;
        this.name = "";
    }

    public boolean is(int flag) {
        return (flags & flag) != 0;
    }
}
