/*
 * Turns incoming packets into game state. onPacket switches on the packet's type byte and either
 * hands the packet to a handler class or parses its data stream here, field by field in the
 * sender's order. The results go into static tables on Game, Player, GameData, GameScreen3 and
 * related classes. Table readers such as readUnits, readLevelExp and readNpcTemplates assign their
 * new array only after the last field, so a packet cut short leaves the old table; list readers
 * that clear first keep a partial list instead. Any IOException ends the packet quietly, and the
 * streams are closed in a finally block. As a Runnable the class runs a single periodic cache
 * clean-up loop; it also decodes images and strips control characters from names.
 */
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public class ImageCodec implements Runnable {
    /*
     * Packet type ids of the incoming packets. The program's own ids are in its hidden tables and
     * cannot be known: these ids are this build's own, one per handler, all kept here.
     */
    static final byte ID_DROP_ITEM = 1;
    static final byte ID_CONSUME_ITEM = 2;
    static final byte ID_DECREASE_ITEM_COUNT = 3;
    static final byte ID_ADD_GROUND_ITEM = 4;
    static final byte ID_INCREASE_ITEM_COUNT = 5;
    static final byte ID_REFRESH_SLOT = 6;
    static final byte ID_SET_ITEM_DURABILITY = 7;
    static final byte ID_REMOVE_ITEM = 8;
    static final byte ID_PLAYER_STATS = 9;
    static final byte ID_ADD_ITEM = 10;
    static final byte ID_MESSAGE = 11;
    static final byte ID_CHAT = 12;
    static final byte ID_NOTICE = 13;
    static final byte ID_CHARACTER_UPDATE = 14;
    static final byte ID_SLEEP = 15;
    static final byte ID_DAY_FLAG = 16;
    static final byte ID_RENAME = 17;
    static final byte ID_OBJECT_EVENT = 18;
    static final byte ID_HIT = 19;
    static final byte ID_STATUS_UPDATE = 20;
    static final byte ID_SPAWN = 21;
    static final byte ID_MOVE = 22;
    static final byte ID_DAMAGE_NUMBER = 23;
    static final byte ID_OBJECT_STATE = 24;
    static final byte ID_ADD_OBJECT = 25;
    static final byte ID_OBJECT_FLAGS = 26;
    static final byte ID_OBJECT_POSITIONS = 27;
    static final byte ID_REMOVE_OBJECT = 28;
    static final byte ID_OWN_STATS = 29;
    static final byte ID_OBJECT_APPEARANCE = 30;
    static final byte ID_GOLD = 31;
    static final byte ID_OBJECT_UPDATE = 32;
    static final byte ID_REMOVE_REQUEST = 33;
    static final byte ID_SERVER_UPDATE = 34;
    static final byte ID_MAP_TABLES = 35;
    static final byte ID_ANIMATION_DATA = 36;
    static final byte ID_ANIMATION_IMAGE = 37;
    static final byte ID_ANIMATED_EFFECT = 38;
    static final byte ID_SPRITE_DATA = 39;
    static final byte ID_IMAGE_DATA = 40;
    static final byte ID_QUEST_TEXT = 41;
    static final byte ID_CHARACTER_LIST = 42;
    static final byte ID_ENTER_WORLD = 43;
    static final byte ID_PARTY_LIST = 44;
    static final byte ID_NPC_LIST = 45;
    static final byte ID_STATUS_LINES = 46;
    static final byte ID_ACTOR_EFFECTS = 47;
    static final byte ID_FILTER_WORDS = 48;
    static final byte ID_SESSION_OVER = 49;
    static final byte ID_UNIT_CELLS = 50;
    static final byte ID_STORED_FLAG = 51;
    static final byte ID_ITEM_TABLE = 52;
    static final byte ID_SKILL_LIST = 53;
    static final byte ID_PROJECTILE = 54;
    static final byte ID_WORM = 55;
    static final byte ID_MOVER = 56;
    static final byte ID_QUEST_LIST = 57;
    static final byte ID_TRADE_STATE = 58;
    static final byte ID_NPC_MENU = 59;
    static final byte ID_PART_TABLES = 60;
    static final byte ID_MOB_LIST = 61;
    /**
     * Values jump from 61 to 70, so types 62 to 69 match no case in onPacket and fall to its
     * default branch, which ignores them.
     */
    static final byte ID_DIALOG = 70;
    static final byte ID_LINK = 71;
    static final byte ID_ANIMATIONS = 72;
    static final byte ID_OVERLAYS = 73;
    static final byte ID_ANIMATION_IDS = 74;
    static final byte ID_LEVEL_EXP = 75;
    static final byte ID_COSTS = 76;
    static final byte ID_NPC_TEMPLATES = 77;
    static final byte ID_MAP_LIST = 78;
    static final byte ID_UPGRADE_TABLE = 79;
    static final byte ID_SUPPLY_COUNT = 80;

    /* Seconds of the reconnect countdown after a failed link (this build's own value). */
    static final long RECONNECT_DELAY = 10L;
    /* Pause of the image-cache thread between two clean-ups, in ms (this build's own value). */
    static final long CACHE_CLEAN_INTERVAL = 30000L;

    /**
     * readFilterWords empties this shared list and refills it with lower-cased words on each word
     * packet.
     */
    public static SyncVector filterWords = new SyncVector();
    /**
     * Unlike filterWords, this list is not cleared by a new packet: readStatusLines drops only
     * expired lines and appends the new ones.
     */
    public static SyncVector statusLines = new SyncVector();

    /**
     * Set by the first run() under the class lock; while it is true, any further run() call
     * returns at once, so only one clean-up loop runs.
     */
    private static boolean cleaning;

    public ImageCodec() {
    }

    /**
     * Returns a new instance on each call; ImageCodec has no instance fields, so every instance
     * shares the same static tables.
     */
    public static ImageCodec createListener() {
        return new ImageCodec();
    }

    /**
     * Dispatches on packet.type, and each case reads the packet's data stream itself, so a reader
     * must consume fields in exactly the order the sender wrote them. A short packet makes
     * DataInputStream throw an EOFException, which is an IOException; it is swallowed, so the rest
     * of that packet is dropped. Other exceptions propagate after the finally block.
     */
    public void onPacket(PacketBuffer packet) {
        try {
            switch (packet.type) {
            case ID_DROP_ITEM:
                ItemDropHandler.dropItem(packet);
                break;
            case ID_CONSUME_ITEM:
                ItemUseHandler.consumeItem(packet);
                break;
            case ID_DECREASE_ITEM_COUNT:
                ItemPacketHandler.decreaseItemCount(packet);
                break;
            case ID_ADD_GROUND_ITEM:
                ItemPacketHandler.addGroundItem(packet);
                break;
            case ID_INCREASE_ITEM_COUNT:
                ItemPacketHandler.increaseItemCount(packet);
                break;
            case ID_REFRESH_SLOT:
                ItemPacketHandler.refreshSlot(packet);
                break;
            case ID_SET_ITEM_DURABILITY:
                ItemPacketHandler.setItemDurability(packet);
                break;
            case ID_REMOVE_ITEM:
                ItemPacketHandler.removeItem(packet);
                break;
            case ID_PLAYER_STATS:
                ItemPacketHandler.applyPlayerStats(packet);
                break;
            case ID_ADD_ITEM:
                ItemPacketHandler.addItem(packet);
                // Runs only for ID_ADD_ITEM and only after addItem returns; an IOException thrown
                // in addItem skips it.
                SettingsForm8.applyAll();
                break;
            case ID_MESSAGE:
                MessageHandler.handleMessage(packet);
                break;
            case ID_CHAT:
                PacketHandler.handleChat(packet);
                break;
            case ID_NOTICE:
                PacketHandler.handleNotice(packet);
                break;
            case ID_CHARACTER_UPDATE:
                PacketHandler.handleCharacterUpdate(packet);
                break;
            case ID_SLEEP:
                PacketHandler.handleSleep(packet);
                break;
            case ID_DAY_FLAG:
                PacketHandler.handleDayFlag(packet);
                break;
            case ID_RENAME:
                PacketHandler.handleRename(packet);
                break;
            case ID_OBJECT_EVENT:
                PacketHandler2.handlePacket(packet);
                break;
            case ID_HIT:
                PacketHandlers.handleHit(packet);
                break;
            case ID_STATUS_UPDATE:
                PacketHandlers.handleStatusUpdate(packet);
                break;
            case ID_SPAWN:
                PacketHandlers.handleSpawn(packet);
                break;
            case ID_MOVE:
                PacketHandlers.handleMove(packet);
                break;
            case ID_DAMAGE_NUMBER:
                PacketHandlers.handleDamageNumber(packet);
                break;
            case ID_OBJECT_STATE:
                ObjectPacketHandler.updateObjectState(packet);
                break;
            case ID_ADD_OBJECT:
                ObjectPacketHandler.addObject(packet);
                break;
            case ID_OBJECT_FLAGS:
                ObjectPacketHandler.updateObjectFlags(packet);
                break;
            case ID_OBJECT_POSITIONS:
                ObjectPacketHandler.updateObjectPositions(packet);
                break;
            case ID_REMOVE_OBJECT:
                ObjectPacketHandler.removeObject(packet);
                break;
            case ID_OWN_STATS:
                ObjectPacketHandler.updatePlayerStats(packet);
                break;
            case ID_OBJECT_APPEARANCE:
                ObjectPacketHandler.updateObjectAppearance(packet);
                break;
            case ID_GOLD:
                PlayerUpdateHandler.updateGold(packet);
                break;
            case ID_OBJECT_UPDATE:
                PlayerUpdateHandler.applyObjectUpdate(packet);
                break;
            case ID_REMOVE_REQUEST:
                RequestRemover.removeRequest(packet);
                break;
            case ID_SERVER_UPDATE:
                ServerUpdateHandler.applyServerUpdate(packet);
                break;
            case ID_MAP_TABLES:
                MapTables.loadTables(packet);
                break;
            // The id is read from the data stream first; the byte array that follows is then read
            // through GameUtils.readByteArrayFrom on the same packet.
            case ID_ANIMATION_DATA: {
                short id = packet.getDataInput().readShort();
                AnimatedEffect.storeAnimation(id, GameUtils.readByteArrayFrom(packet));
                break;
            }
            case ID_ANIMATION_IMAGE: {
                short id = packet.getDataInput().readShort();
                AnimatedEffect.storeImage(id, GameUtils.readByteArrayFrom(packet));
                break;
            }
            // Coordinates and duration are signed 16-bit values, and repeats and direction are
            // signed bytes, read in the same order addEffect lists them.
            case ID_ANIMATED_EFFECT: {
                DataInputStream in = packet.getDataInput();
                short id = in.readShort();
                int x = in.readShort();
                int y = in.readShort();
                byte repeats = in.readByte();
                short duration = in.readShort();
                int direction = in.readByte();
                AnimatedEffect.addEffect(id, x, y, repeats, duration, direction);
                break;
            }
            // Unlike the other cached resources, sprite data is keyed by a 4-byte int id.
            case ID_SPRITE_DATA: {
                int id = packet.getDataInput().readInt();
                SpriteAtlas.cacheData(id, GameUtils.readByteArrayFrom(packet));
                break;
            }
            case ID_IMAGE_DATA: {
                short id = packet.getDataInput().readShort();
                ImageCache.putImage(id, GameUtils.readByteArrayFrom(packet));
                break;
            }
            case ID_QUEST_TEXT:
                CycleTask.parse(packet.getDataInput().readUTF());
                break;
            case ID_CHARACTER_LIST:
                readCharacterList(packet.getDataInput());
                break;
            case ID_ENTER_WORLD:
                enterWorld(packet.getDataInput());
                break;
            case ID_PARTY_LIST:
                readPartyList(packet.getDataInput());
                break;
            case ID_QUEST_LIST:
                readQuestList(packet.getDataInput());
                break;
            case ID_TRADE_STATE: {
                // trade window (GameState: SyncTask, WaitTask, TileTask): open or closed, then the server's step
                DataInputStream in = packet.getDataInput();
                GameState.windowOpen = in.readBoolean();
                GameState.getInstance().serverPhase = in.readByte();
                // A closed window drops the offer directly rather than through
                // GameState.closeWindow, so no returnItems call is made and phase, selection and
                // mode keep their values.
                if (!GameState.windowOpen)
                    GameState.offerItems = null;
                break;
            }
            case ID_NPC_LIST:
                readNpcList(packet.getDataInput());
                break;
            case ID_MOB_LIST:
                readMobList(packet.getDataInput());
                break;
            case ID_STATUS_LINES:
                readStatusLines(packet.getDataInput());
                break;
            case ID_ACTOR_EFFECTS:
                readActorEffects(packet.getDataInput());
                break;
            case ID_FILTER_WORDS:
                readFilterWords(packet.getDataInput());
                break;
            case ID_SESSION_OVER:
                SessionLogger.resetGame();
                break;
            // refreshUnitCells runs after readUnits has replaced Game.units, and is skipped if
            // that read throws.
            case ID_UNIT_CELLS:
                readUnits(packet.getDataInput());
                SessionLogger.refreshUnitCells();
                break;
            case ID_STORED_FLAG: {
                DataInputStream in = packet.getDataInput();
                boolean granted = in.readBoolean();
                String name = in.readUTF();
                String key = in.readUTF();
                SessionLogger.updateStoredFlag(granted, name, key);
                break;
            }
            case ID_ITEM_TABLE:
                readItemTable(packet.getDataInput());
                break;
            case ID_SKILL_LIST:
                readSkills(packet.getDataInput());
                break;
            case ID_PROJECTILE:
                readProjectile(packet.getDataInput());
                break;
            case ID_WORM:
                readWorm(packet.getDataInput());
                break;
            case ID_MOVER:
                readMover(packet.getDataInput());
                break;
            case ID_NPC_MENU:
                readNpcMenu(packet.getDataInput());
                break;
            case ID_DIALOG:
                readDialog(packet.getDataInput());
                break;
            // The URL string comes first in the stream; the short after it becomes openUrl's
            // second argument.
            case ID_LINK: {
                DataInputStream in = packet.getDataInput();
                String url = in.readUTF();
                GameUtils.openUrl(url, in.readShort());
                break;
            }
            case ID_PART_TABLES:
                readPartTables(packet.getDataInput());
                break;
            // Each packet replaces the whole table with a freshly read array; nothing of the
            // previous table is merged in.
            case ID_ANIMATIONS:
                Game.animations = readFrameSets(packet.getDataInput());
                break;
            case ID_OVERLAYS:
                Game.overlayTable = readFrameSets(packet.getDataInput());
                break;
            // Both int tables use the same format, and the previous array is replaced, not
            // extended.
            case ID_ANIMATION_IDS:
                Game.animationIds = readInts(packet.getDataInput());
                break;
            case ID_COSTS:
                Game.costTable = readInts(packet.getDataInput());
                break;
            case ID_LEVEL_EXP:
                readLevelExp(packet.getDataInput());
                break;
            case ID_NPC_TEMPLATES:
                readNpcTemplates(packet.getDataInput());
                break;
            case ID_MAP_LIST:
                readMapList(packet.getDataInput());
                break;
            case ID_UPGRADE_TABLE:
                readUpgradeTable(packet.getDataInput());
                break;
            case ID_SUPPLY_COUNT:
                /* Supplies the character holds (GameData.supplyCount): their count. */
                GameData.supplyCount = packet.getDataInput().readShort();
                break;
            // Types without a case are ignored; the finally block still closes the packet's
            // streams.
            default:
                break;
            }
        } catch (IOException e) {
        } finally {
            // Runs after every case, after a swallowed IOException, and before any other exception
            // leaves the method.
            packet.closeStreams();
        }
    }

    /* Units on map cells (Game.units): count, then per unit its type id and cell. */
    private static void readUnits(DataInputStream in) throws IOException {
        // An unsigned 16-bit count allows 0 to 65535 units; a count of 0 installs an empty array.
        Game.Unit[] units = new Game.Unit[in.readUnsignedShort()];
        for (int i = 0; i < units.length; i++) {
            units[i] = new Game.Unit();
            units[i].info.typeId = in.readShort();
            units[i].cellX = in.readShort();
            units[i].cellY = in.readShort();
        }
        // Assigned only after every unit has been read, so a truncated packet leaves the previous
        // Game.units untouched.
        Game.units = units;
    }

    /* Item templates (ItemRegistry): count, then the fields of each ItemTemplate in constructor order. */
    private static void readItemTable(DataInputStream in) throws IOException {
        // Java evaluates constructor arguments left to right, so the ItemTemplate parameter order
        // is the stream order. Each template is registered as soon as it is read, so a truncated
        // packet keeps the templates read before the break.
        int count = in.readUnsignedShort();
        for (int i = 0; i < count; i++)
            ItemRegistry.register(new ItemTemplate(in.readShort(), in.readByte(), in.readByte(), in.readUTF(), in.readUTF(),
                    in.readByte(), in.readShort(), in.readShort(), in.readBoolean()));
    }

    /* Body-part sprite tables (Game.slots; the character screens and NPCs draw from them): count, then per table
     * its kind, its slot count and per slot a presence flag, the sprite region and the x and y offsets. */
    private static void readPartTables(DataInputStream in) throws IOException {
        ItemSlots[] tables = new ItemSlots[in.readUnsignedShort()];
        for (int i = 0; i < tables.length; i++) {
            ItemSlots table = new ItemSlots(in.readByte());
            int count = in.readUnsignedByte();
            // The ItemSlots constructor may already provide a slot array; only when it leaves
            // slots null is one sized to the streamed count.
            if (table.slots == null)
                table.slots = new Slot[count];
            for (int j = 0; j < count; j++) {
                // An absent slot consumes only its flag byte and stays null.
                if (!in.readBoolean())
                    continue;
                Slot slot = new Slot();
                slot.size = in.readShort();
                slot.index = in.readByte();
                slot.weight = in.readByte();
                // A present slot past the end of an existing array is still read, which keeps the
                // stream aligned, and then dropped. For example, 4 prepared slots and a count of 6
                // discard slots 4 and 5.
                if (j < table.slots.length)
                    table.slots[j] = slot;
            }
            tables[i] = table;
        }
        // Installed only once every table is read, so a failed read keeps the old Game.slots.
        Game.slots = tables;
    }

    /* Frame sets (Game.animations, Game.overlayTable): count, then per set its kind and frames (x, y, sprite region). */
    private static FrameSet[] readFrameSets(DataInputStream in) throws IOException {
        FrameSet[] sets = new FrameSet[in.readUnsignedShort()];
        for (int i = 0; i < sets.length; i++) {
            sets[i] = new FrameSet();
            // count is a signed byte stored apart from the number of frames; that number is read
            // unsigned and allows 0 to 255 parts.
            sets[i].count = in.readByte();
            sets[i].parts = new FramePart[in.readUnsignedByte()];
            for (int j = 0; j < sets[i].parts.length; j++) {
                FramePart part = sets[i].parts[j] = new FramePart();
                part.offsetX = in.readShort();
                part.offsetY = in.readShort();
                part.height = in.readShort();
            }
        }
        return sets;
    }

    /* Game.animationIds (animation per update index) and Game.costTable (per character type): count, then each value. */
    private static int[] readInts(DataInputStream in) throws IOException {
        // Each value takes four bytes, so a table of n values spans 2 + 4n bytes; 3 values use 14.
        int[] values = new int[in.readUnsignedShort()];
        for (int i = 0; i < values.length; i++)
            values[i] = in.readInt();
        return values;
    }

    /* Game.levelExp: count, then the total experience that ends each level (index = level). */
    private static void readLevelExp(DataInputStream in) throws IOException {
        // Each entry is an 8-byte long, so a count of 3 consumes 2 + 24 = 26 bytes. The table is
        // installed only after the last entry.
        long[] table = new long[in.readUnsignedShort()];
        for (int i = 0; i < table.length; i++)
            table[i] = in.readLong();
        Game.levelExp = table;
    }

    /* NPC templates (Effect2.infoTable): count, then name, type and the three part-table indices of each. */
    private static void readNpcTemplates(DataInputStream in) throws IOException {
        // The count is an unsigned byte, so there are at most 255 templates, unlike the 16-bit
        // counts of most other tables here.
        EffectInfo[] table = new EffectInfo[in.readUnsignedByte()];
        for (int i = 0; i < table.length; i++) {
            EffectInfo info = table[i] = new EffectInfo();
            info.image = in.readUTF();
            info.type = in.readByte();
            info.firstPartIndex = in.readUnsignedByte();
            info.secondPartIndex = in.readUnsignedByte();
            info.thirdPartIndex = in.readUnsignedByte();
        }
        Effect2.infoTable = table;
    }

    /* Maps, numbered from 0 (Player.slotNames, Player.uid, MapInfo flags): count, then name and flags of each. */
    private static void readMapList(DataInputStream in) throws IOException {
        String[] names = new String[in.readUnsignedShort()];
        int[] ids = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = in.readUTF();
            // Flags are written into MapInfo as each map is read. A truncated list therefore
            // leaves the earlier flags updated while slotNames and uid keep their old arrays.
            Player.getMapInfo(i).flags = in.readUnsignedByte();
            // uid holds 0 to n-1: each map's id is its position in the list.
            ids[i] = i;
        }
        Player.slotNames = names;
        Player.uid = ids;
    }

    /* Upgrades by item kind (GameData): count, then stones and gold of the other, kind-match and one upgrade of each. */
    private static void readUpgradeTable(DataInputStream in) throws IOException {
        // Six columns, each as long as the streamed count. The stream runs row by row: all six
        // ints of entry 0, then all six of entry 1. With a count of 2 the stream holds 12 ints,
        // and the seventh lands in columns[0][1].
        int[][] columns = new int[6][in.readUnsignedByte()];
        for (int i = 0; i < columns[0].length; i++)
            for (int j = 0; j < columns.length; j++)
                columns[j][i] = in.readInt();
        GameData.stoneValues = columns[0];
        GameData.otherUpgradeCosts = columns[1];
        GameData.kindMatchStoneValues = columns[2];
        GameData.kindMatchUpgradeCosts = columns[3];
        GameData.oneStoneValues = columns[4];
        GameData.oneUpgradeCosts = columns[5];
    }

    /*
     * Skills of the own character (Actor.drawers, shown with their cooldowns): count, then key, status, skill id,
     * use mode, icon region, cooldown and cooldown left (ms), width, height, cast and effect animation (Game.skills,
     * Game.skillEffects) of each. A known skill is updated.
     */
    private static void readSkills(DataInputStream in) throws IOException {
        Actor self = Actor.getInstance2();
        int count = in.readUnsignedByte();
        SyncVector skills = new SyncVector();
        // Sized 128 so that any skillId from 0 to 127 indexes them directly. Both arrays are
        // rebuilt on each packet, so skills missing from it lose their cast and effect entries.
        Object[] casts = new Object[Byte.MAX_VALUE + 1];
        Object[] effects = new Object[Byte.MAX_VALUE + 1];
        for (int i = 0; i < count; i++) {
            String key = in.readUTF();
            int status = in.readByte();
            byte skillId = in.readByte();
            TimedDrawer drawer = null;
            // The loop does not break, so if several drawers share the skillId, the last one wins.
            for (int j = 0; j < self.drawers.size(); j++) {
                TimedDrawer known = (TimedDrawer) self.drawers.elementAt(j);
                if (known.context != null && known.context.skillId == skillId)
                    drawer = known;
            }
            // A known drawer keeps its context and its other fields; only a new drawer gets a
            // fresh DrawContext carrying the skill id.
            if (drawer == null) {
                drawer = new TimedDrawer();
                drawer.context = new DrawContext();
                drawer.context.skillId = skillId;
            }
            drawer.entry.key = key;
            drawer.entry.status = status;
            drawer.context.label = key;
            drawer.context.autoSave = in.readByte();
            drawer.context.sprite = in.readShort();
            drawer.durationMs = in.readInt();
            // The second int is the cooldown left. startTime is backdated so that the time passed
            // plus the time left equals the full duration: a duration of 5000 with 2000 left sets
            // startTime to now minus 3000.
            drawer.startTime = System.currentTimeMillis() - drawer.durationMs + in.readInt();
            drawer.defaultWidth = in.readUnsignedByte();
            drawer.defaultHeight = in.readUnsignedByte();
            casts[skillId] = new Integer(in.readShort());
            effects[skillId] = new Integer(in.readShort());
            drawer.slot = i;
            skills.addElement(drawer);
        }
        // The list is replaced only after every skill is parsed, so it follows the packet's order
        // and drops skills absent from it. A truncated packet keeps the old list, although matched
        // drawers may already carry new values.
        self.drawers.removeAllElements();
        for (int i = 0; i < skills.size(); i++)
            self.drawers.addElement(skills.elementAt(i));
        Game.skills = casts;
        Game.skillEffects = effects;
    }

    /*
     * A missile: kind 0 flies from x, y to the actor (uid) and shows the damage there (shot by the own side or not,
     * power, variant, group, damage); kind 1 flies from x, y to a named map point.
     */
    private static void readProjectile(DataInputStream in) throws IOException {
        byte kind = in.readByte();
        int x = in.readShort();
        int y = in.readShort();
        // Only kind 1 aims at a map point; every other kind takes the actor path below.
        if (kind == 1) {
            String name = in.readUTF();
            short column = in.readShort();
            short row = in.readShort();
            Projectile.spawnOnTarget(x, y, new Waypoint(name, column, row));
            return;
        }
        boolean ownShot = in.readBoolean();
        short power = in.readShort();
        int variant = in.readByte();
        int group = in.readByte();
        int damage = in.readInt();
        // All fields are read before the lookup, and an unknown uid spawns nothing. The spawn call
        // passes damage before group, the reverse of the stream order.
        Actor base = Game.findActor(in.readInt());
        if (base != null)
            Projectile.spawn(x, y, ownShot, power, variant, damage, group, base);
    }

    /* A trail (WormSprite): count and points, then the start point, the reset flag and the paint id. */
    private static void readWorm(DataInputStream in) throws IOException {
        int count = in.readUnsignedByte();
        SyncVector points = new SyncVector();
        // Arguments are evaluated left to right, so each point is read as x, then y.
        for (int i = 0; i < count; i++)
            points.addElement(new Vector3Data(in.readShort(), in.readShort()));
        Vector3Data start = new Vector3Data(in.readShort(), in.readShort());
        boolean reset = in.readBoolean();
        WormSprite.spawnWorm(points, start, reset, in.readInt());
    }

    /* Floating particles (Mover): x, y and the actor (uid) they fly to; uid 0 lets them rise from x, y. */
    private static void readMover(DataInputStream in) throws IOException {
        int x = in.readShort();
        int y = in.readShort();
        int uid = in.readInt();
        // uid 0 is handled before any lookup, so no actor is searched for it.
        if (uid == 0) {
            Game.movers.addElement(new Mover(x, y));
            return;
        }
        // An unknown uid adds no mover.
        Actor target = Game.findActor(uid);
        if (target != null)
            Game.movers.addElement(new Mover(x, y, target));
    }

    /*
     * An NPC speaks (answer to talking to it): its id, the menu id, then the texts (the first one is said, the
     * others are the choices of GameScreen3's NPC menu, id 88820).
     */
    private static void readNpcMenu(DataInputStream in) throws IOException {
        // Called before any field is read, so it runs even when the NPC is not found.
        SignalGate.signalB();
        Actor npc = Game.findNpc(in.readShort());
        int menuId = in.readShort();
        String[] options = new String[in.readUnsignedByte()];
        for (int i = 0; i < options.length; i++)
            options[i] = in.readUTF();
        // Every text is read before these checks; an unknown NPC or an empty list changes nothing.
        if (npc == null || options.length == 0)
            return;
        Actor.getInstance2().npcTarget = npc;
        GameState.screenId = npc.template.id;
        GameScreen3.menuManager.npcId = menuId;
        // With a single text no menu opens; the text is only shown as a speech bubble over the
        // NPC.
        if (options.length > 1)
            GameScreen3.instance.onItemChanged(88820, options);
        SpeechBubble.showText(options[0], 0, npc);
    }

    /*
     * A server dialog whose buttons carry GameScreen3 action ids: form 0 a question (one to three buttons), 1 a text
     * input (input mode), 2 two text inputs (labels, input modes); then the buttons (label, action id, data).
     */
    private static void readDialog(DataInputStream in) throws IOException {
        byte form = in.readByte();
        String text = in.readUTF();
        String label1 = null;
        String label2 = null;
        int mode1 = 0;
        int mode2 = 0;
        // For form 2, both labels and the second mode come before the first mode, so the order is
        // text, label1, label2, mode2, mode1. Form 0 reads no mode at all.
        if (form == 2) {
            label1 = in.readUTF();
            label2 = in.readUTF();
            mode2 = in.readByte();
        }
        if (form != 0)
            mode1 = in.readByte();
        int count = in.readUnsignedByte();
        // There is room for three buttons; any further button is still read in full, data
        // included, and then dropped.
        MenuItem[] buttons = new MenuItem[3];
        for (int i = 0; i < count; i++) {
            String label = in.readUTF();
            int action = in.readInt();
            Object data = readDialogData(in);
            if (i < buttons.length)
                buttons[i] = new MenuItem(label, GameScreen3.instance, action, data);
        }
        // Forms 1 and 2 use only the first one or two buttons; every other form falls through to
        // the question branches.
        if (form == 1)
            GameScreen3.inputScreen.showMessage(text, buttons[0], mode1);
        else if (form == 2) {
            GameScreen3.textEntryForm.setLabels(label1, label2);
            GameScreen3.textEntryForm.setContent(text, buttons[0], buttons[1], mode1, mode2);
        } else if (count == 1)
            GameScreen3.showDialog(text, buttons[0]);
        else {
            // With count 2 the middle button is null and buttons[1] goes to the third position.
            // Count 3 fills all three, and count 0 passes three nulls.
            GameScreen3.dialogScreen.setContent(text, buttons[0], count > 2 ? buttons[1] : null, count > 2 ? buttons[2] : buttons[1]);
            GameScreen3.overlayScreen = GameScreen3.dialogScreen;
        }
    }

    /* Data of a dialog button: 0 none, 1 text, 2 int, 3 short, 4 actor (uid), 5 entry id and command, 6 own items (slots). */
    private static Object readDialogData(DataInputStream in) throws IOException {
        // The first byte is a tag that selects how many bytes follow and what type the result has.
        switch (in.readByte()) {
        case 1:
            return in.readUTF();
        case 2:
            return new Integer(in.readInt());
        case 3:
            return new Short(in.readShort());
        case 4:
            // A uid with no known actor yields null, the same as tag 0.
            return Game.findActor(in.readInt());
        case 5: {
            // The SyncVector holds the entry id as a Short at index 0 and the command text at
            // index 1.
            SyncVector command = new SyncVector();
            command.addElement(new Short(in.readShort()));
            command.addElement(in.readUTF());
            return command;
        }
        case 6: {
            Item2[] own = Actor.getInstance2().slots;
            Item2[] items = new Item2[in.readUnsignedByte()];
            // Each byte is an index into the own character's slots. The result shares those item
            // references rather than copying them, and an empty slot yields null.
            for (int i = 0; i < items.length; i++)
                items[i] = own[in.readUnsignedByte()];
            return items;
        }
        // Tag 0 and tags without a case read no further bytes.
        default:
            return null;
        }
    }

    /* Character slots of the account: slot count, then per slot a presence flag and the character. */
    private static void readCharacterList(DataInputStream in) throws IOException {
        int count = in.readUnsignedByte();
        LevelSelectScreen screen = LevelSelectScreen.getInstance();
        String[] names = new String[count];
        int[] values = new int[count];
        String[] subtitles = new String[count];
        byte[] codes = new byte[count];
        int[] modelA = new int[count];
        int[] modelB = new int[count];
        int[] modelC = new int[count];
        int[] modelD = new int[count];
        // Stays true only when no slot carries a character; then GameScreen2 is activated instead
        // of the selection screen.
        boolean empty = true;
        for (int i = 0; i < count; i++) {
            // An absent slot keeps null text and zero numbers at its index, so every array keeps
            // one entry per slot.
            if (!in.readBoolean())
                continue;
            names[i] = in.readUTF();
            values[i] = in.readInt();
            subtitles[i] = in.readUTF();
            codes[i] = in.readByte();
            modelA[i] = in.readUnsignedByte();
            modelB[i] = in.readUnsignedByte();
            modelC[i] = in.readUnsignedByte();
            modelD[i] = in.readUnsignedByte();
            empty = false;
        }
        // All eight arrays are replaced together, after the last slot has been read.
        screen.levelNames = names;
        screen.values = values;
        screen.subtitles = subtitles;
        screen.levelCodes = codes;
        screen.modelIndexA = modelA;
        screen.modelIndexB = modelB;
        screen.modelIndexC = modelC;
        screen.modelIndexD = modelD;
        GameScreen3.clearDialogs();
        if (empty)
            GameScreen2.getInstance().activate();
        else
            screen.activate();
    }

    /*
     * Entering the world (also on a map change): own id, actor fields, experience, map, zone, zone type, bag and
     * equipment sizes.
     */
    private static void enterWorld(DataInputStream in) throws IOException {
        Actor self = Actor.getInstance2();
        // The id comes before the common actor fields that readActor parses.
        self.uid = in.readInt();
        readActor(self, in);
        self.elapsed = in.readLong();
        int map = in.readShort();
        int zone = in.readByte();
        // Compared with the previous map and zone before they are overwritten; staying on the same
        // map and zone keeps the entities and effects.
        if (map != Player.mapId || zone != Player.zoneId) {
            Game.clearEntities();
            Game.clearEffects();
        }
        Player.mapId = map;
        Player.zoneId = zone;
        Player.zoneType = in.readByte();
        // resize keeps the existing items, so entering the world again keeps the bag and equipment
        // unless a size shrinks.
        self.slots = resize(self.slots, in.readUnsignedByte());
        self.activeSlots = resize(self.activeSlots, in.readUnsignedByte());
        // Sheets are loaded only when the game screen is not already current.
        if (GameScreen3.currentScreen != Game.gameScreen)
            SpriteAtlas.loadSheets();
        GameScreen3.clearDialogs();
        GameScreen3.paused = false;
        IdleTimeoutWatchdog.stopWatchdog();
        // Receives the map id stored above, so it has to follow the Player.mapId assignment.
        SessionLogger.startRecording(SessionLogger.debugEnabled, Player.mapId);
        Game.getInstance().activate();
        SessionLogger.restoreTask();
    }

    /**
     * Returns the same array when the size already matches; otherwise it copies the first
     * min(size, length) items. For example, 10 items resized to 6 keep items 0 to 5, and resized
     * to 12 they gain two empty slots.
     */
    private static Item2[] resize(Item2[] items, int size) {
        if (items.length == size)
            return items;
        Item2[] sized = new Item2[size];
        System.arraycopy(items, 0, sized, 0, Math.min(size, items.length));
        return sized;
    }

    /* Party members: count, then id, kind, name and hidden flag of each. */
    private static void readPartyList(DataInputStream in) throws IOException {
        int count = in.readUnsignedByte();
        // Cleared before reading, so a truncated packet leaves only the members read so far.
        Game.partyMembers.removeAllElements();
        for (int i = 0; i < count; i++) {
            int id = in.readInt();
            byte kind = in.readByte();
            String name = in.readUTF();
            boolean hidden = in.readBoolean();
            Game.partyMembers.addElement(new TreeNode(id, kind, name, hidden));
        }
    }

    /*
     * Quests of the own character (Actor.markers, CycleTask/FollowTask, map markers): count, then kind, kills done,
     * kills needed, name, description, mob type and map of each.
     */
    private static void readQuestList(DataInputStream in) throws IOException {
        int count = in.readUnsignedByte();
        SyncVector markers = Actor.getInstance2().markers;
        // The own character's markers are emptied in place before the new ones are read.
        markers.removeAllElements();
        for (int i = 0; i < count; i++) {
            byte kind = in.readByte();
            int done = in.readShort();
            int needed = in.readShort();
            String name = in.readUTF();
            String text = in.readUTF();
            int mobType = in.readUnsignedByte();
            int mapId = in.readShort();
            markers.addElement(new MapMarker(kind, done, needed, name, text, mobType, mapId));
        }
    }

    /*
     * Mobs of the map (Actor3 in Game.actors, found by number by the fight packets and by the hunting tasks): count,
     * then number, type, kind, rank, HP class, state (id, action, timer), spawn position, HP, max HP, height and name
     * of each.
     */
    private static void readMobList(DataInputStream in) throws IOException {
        int count = in.readUnsignedByte();
        // Walks backwards so that removals don't shift entries still to be visited; only Actor3
        // entries are removed, and other actors stay.
        for (int i = Game.actors.size() - 1; i >= 0; i--)
            if (Game.actors.elementAt(i) instanceof Actor3)
                Game.actors.removeElementAt(i);
        for (int i = 0; i < count; i++) {
            Actor3 mob = new Actor3();
            mob.heightShort = in.readUnsignedByte();
            mob.typeId = in.readUnsignedByte();
            mob.kind = in.readByte();
            mob.rank = in.readByte();
            mob.type = in.readByte();
            mob.setState(in.readShort(), in.readByte(), in.readByte());
            // Position and spawn point start out equal.
            mob.posX = mob.spawnX = in.readShort();
            mob.posY = mob.spawnY = in.readShort();
            mob.hp = in.readInt();
            mob.maxHp = in.readInt();
            // One byte sets both bodyHeight and attackPower.
            mob.bodyHeight = mob.attackPower = in.readUnsignedByte();
            mob.getAnimSet().name = in.readUTF();
            // label copies the name that was just set on the animation set.
            mob.label = mob.getAnimSet().name;
            Game.actors.addElement(mob);
        }
    }

    /* NPCs of the map: count, then direction, team, position, info index and height of each. */
    private static void readNpcList(DataInputStream in) throws IOException {
        int count = in.readUnsignedByte();
        // Every element of Game.effects is removed before the new NPCs are added.
        Game.effects.removeAllElements();
        for (int i = 0; i < count; i++) {
            int direction = in.readByte();
            int team = in.readByte();
            int x = in.readShort();
            int y = in.readShort();
            int info = in.readUnsignedByte();
            Effect2 npc = new Effect2(direction, team, x, y, info);
            npc.attackPower = in.readUnsignedByte();
            Game.effects.addElement(npc);
        }
    }

    /* Status lines: count, then icon, mode, duration, text and kind of each. */
    private static void readStatusLines(DataInputStream in) throws IOException {
        int count = in.readUnsignedByte();
        // updateExpired refreshes the flag before it is tested, and walking backwards keeps
        // indices valid while removing.
        for (int i = statusLines.size() - 1; i >= 0; i--) {
            TimedEffect line = (TimedEffect) statusLines.elementAt(i);
            line.updateExpired();
            if (line.expired)
                statusLines.removeElementAt(i);
        }
        for (int i = 0; i < count; i++) {
            short icon = in.readShort();
            short mode = in.readShort();
            // A 4-byte int widened to long.
            long duration = in.readInt();
            String text = in.readUTF();
            byte kind = in.readByte();
            statusLines.addElement(new TimedEffect(icon, mode, duration, text, kind));
        }
    }

    /* Active effects of an actor: its id, count, then template index, power, duration and range of each. */
    private static void readActorEffects(DataInputStream in) throws IOException {
        int uid = in.readInt();
        Actor actor = Game.findActor(uid);
        int count = in.readUnsignedByte();
        // The count is read first, but with no actor for the uid the entries are left unread and
        // nothing changes.
        if (actor == null)
            return;
        // Existing effects are replaced, not merged.
        actor.stats.removeAllElements();
        for (int i = 0; i < count; i++) {
            byte index = in.readByte();
            int power = in.readInt();
            int duration = in.readInt();
            short range = in.readShort();
            actor.stats.addElement(new Effect(index, power, duration, range));
        }
    }

    /* Words WordFilter refuses: count, then each word (lower case). */
    private static void readFilterWords(DataInputStream in) throws IOException {
        int count = in.readUnsignedShort();
        // Emptied before the words are read; there can be up to 65535 words, each lower-cased on
        // arrival.
        filterWords.removeAllElements();
        for (int i = 0; i < count; i++)
            filterWords.addElement(in.readUTF().toLowerCase());
    }

    /* An actor: name, position, direction, state, level, character kind, height, team, HP and max HP. */
    private static void readActor(Actor actor, DataInputStream in) throws IOException {
        actor.label = in.readUTF();
        actor.posX = in.readShort();
        actor.posY = in.readShort();
        actor.direction = in.readByte();
        actor.state = in.readByte();
        actor.level = in.readUnsignedByte();
        actor.characterKind = in.readUnsignedByte();
        actor.attackPower = in.readUnsignedByte();
        actor.team = in.readByte();
        actor.energy = in.readInt();
        actor.homeX = in.readInt();
        // Stamped with the local clock at parse time, not taken from the stream.
        actor.lastUpdate = System.currentTimeMillis();
    }

    /**
     * readActor reads no uid, so actor.uid must already be set. Returns true when no actor with
     * that uid is known. Otherwise it copies position, direction, state, energy, homeX and
     * lastUpdate onto the known actor and returns false, leaving that actor's label, level, kind,
     * attack power and team as they were.
     */
    public static boolean decodeActor(Actor actor, PacketBuffer packet) throws IOException {
        readActor(actor, packet.getDataInput());
        Actor known = Game.findActor(actor.uid);
        if (known == null)
            return true;
        known.posX = actor.posX;
        known.posY = actor.posY;
        known.direction = actor.direction;
        known.state = actor.state;
        known.energy = actor.energy;
        known.homeX = actor.homeX;
        known.lastUpdate = actor.lastUpdate;
        return false;
    }

    public void onConnectionFailed() {
        // With autoResume set, SessionLogger.onResume gets the 10-second RECONNECT_DELAY;
        // otherwise the game screen is paused.
        if (Actor.autoResume)
            SessionLogger.onResume(RECONNECT_DELAY);
        else
            GameScreen3.instance.setPaused();
    }

    public void run() {
        // The check and the set happen under the class lock, so two threads starting together
        // cannot both enter the loop.
        synchronized (ImageCodec.class) {
            if (cleaning)
                return;
            cleaning = true;
        }
        try {
            while (true) {
                // Sleeps first, so the first clean-up happens 30 seconds after the thread starts.
                Thread.sleep(CACHE_CLEAN_INTERVAL);
                SpriteAtlas.evictStale();
                AnimatedEffect.cleanImageCache();
                AnimatedEffect.cleanAnimationCache();
            }
        } catch (InterruptedException e) {
        } finally {
            // Reset however the loop ends, by interrupt or by an exception from a clean-up call,
            // so a later run() can start a new loop.
            cleaning = false;
        }
    }

    public static Image decodeImage(byte[] data) {
        // Null or empty data returns null without calling createImage, and any exception thrown
        // for undecodable data also becomes null.
        if (data == null || data.length == 0)
            return null;
        try {
            return Image.createImage(data, 0, data.length);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Gives the same result as decodeImage.
     */
    public static Image decode(byte[] data) {
        return decodeImage(data);
    }

    /**
     * Removes every character below a space, then trims both ends. For example, a name with a tab
     * inside and a trailing space loses both; null stays null.
     */
    public static String decode(String name) {
        if (name == null)
            return null;
        StringBuffer out = new StringBuffer(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c >= ' ')
                out.append(c);
        }
        return out.toString().trim();
    }
}
