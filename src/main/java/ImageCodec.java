import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/*
 * The socket listener: dispatches every incoming packet to its handler, reacts to a failed link,
 * and holds the image and text decoding functions. Its thread (started by GameLevel) keeps the
 * image caches small.
 */
public class ImageCodec implements Runnable
{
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

	/* Seconds of the reconnect countdown after a failed link (this build's own value). */
	static final long RECONNECT_DELAY = 10L;
	/* Pause of the image-cache thread between two clean-ups, in ms (this build's own value). */
	static final long CACHE_CLEAN_INTERVAL = 30000L;

	/* Words WordFilter refuses. */
	public static SyncVector filterWords = new SyncVector();
	/* Status lines received from the server (TimedEffect), expired ones dropped on each update. */
	public static SyncVector statusLines = new SyncVector();

	private static boolean cleaning;

	public ImageCodec()
	{
	}

	public static ImageCodec createListener()
	{
		return new ImageCodec();
	}

	public void onPacket(PacketBuffer packet)
	{
		try
		{
			switch (packet.type)
			{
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
			case ID_ANIMATION_DATA:
			{
				short id = packet.getDataInput().readShort();
				AnimatedEffect.storeAnimation(id, GameUtils.readByteArrayFrom(packet));
				break;
			}
			case ID_ANIMATION_IMAGE:
			{
				short id = packet.getDataInput().readShort();
				AnimatedEffect.storeImage(id, GameUtils.readByteArrayFrom(packet));
				break;
			}
			case ID_ANIMATED_EFFECT:
			{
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
			case ID_SPRITE_DATA:
			{
				int id = packet.getDataInput().readInt();
				SpriteAtlas.cacheData(id, GameUtils.readByteArrayFrom(packet));
				break;
			}
			case ID_IMAGE_DATA:
			{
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
			case ID_NPC_LIST:
				readNpcList(packet.getDataInput());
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
			case ID_UNIT_CELLS:
				SessionLogger.refreshUnitCells();
				break;
			case ID_STORED_FLAG:
			{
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
			default:
				break;
			}
		}
		catch (IOException e)
		{
		}
		finally
		{
			packet.closeStreams();
		}
	}

	/* Item templates (ItemRegistry): count, then the fields of each ItemTemplate in constructor order. */
	private static void readItemTable(DataInputStream in) throws IOException
	{
		int count = in.readUnsignedShort();
		for (int i = 0; i < count; i++)
			ItemRegistry.register(new ItemTemplate(in.readShort(), in.readByte(), in.readByte(), in.readUTF(), in.readUTF(),
					in.readByte(), in.readShort(), in.readShort(), in.readBoolean()));
	}

	/* Character slots of the account: slot count, then per slot a presence flag and the character. */
	private static void readCharacterList(DataInputStream in) throws IOException
	{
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
		boolean empty = true;
		for (int i = 0; i < count; i++)
		{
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

	/* The selected character enters the world: own id and actor fields, map and zone. */
	private static void enterWorld(DataInputStream in) throws IOException
	{
		Actor self = Actor.getInstance2();
		self.uid = in.readInt();
		readActor(self, in);
		Player.mapId = in.readShort();
		Player.zoneId = in.readByte();
		GameScreen3.clearDialogs();
		GameScreen3.paused = false;
		Game.getInstance().activate();
	}

	/* Party members: count, then id, kind, name and hidden flag of each. */
	private static void readPartyList(DataInputStream in) throws IOException
	{
		int count = in.readUnsignedByte();
		Game.partyMembers.removeAllElements();
		for (int i = 0; i < count; i++)
		{
			int id = in.readInt();
			byte kind = in.readByte();
			String name = in.readUTF();
			boolean hidden = in.readBoolean();
			Game.partyMembers.addElement(new TreeNode(id, kind, name, hidden));
		}
	}

	/* NPCs of the map: count, then direction, team, position and info index of each. */
	private static void readNpcList(DataInputStream in) throws IOException
	{
		int count = in.readUnsignedByte();
		Game.effects.removeAllElements();
		for (int i = 0; i < count; i++)
		{
			int direction = in.readByte();
			int team = in.readByte();
			int x = in.readShort();
			int y = in.readShort();
			int info = in.readUnsignedByte();
			Game.effects.addElement(new Effect2(direction, team, x, y, info));
		}
	}

	/* Status lines: count, then icon, mode, duration, text and kind of each. */
	private static void readStatusLines(DataInputStream in) throws IOException
	{
		int count = in.readUnsignedByte();
		for (int i = statusLines.size() - 1; i >= 0; i--)
		{
			TimedEffect line = (TimedEffect) statusLines.elementAt(i);
			line.updateExpired();
			if (line.expired)
				statusLines.removeElementAt(i);
		}
		for (int i = 0; i < count; i++)
		{
			short icon = in.readShort();
			short mode = in.readShort();
			long duration = in.readInt();
			String text = in.readUTF();
			byte kind = in.readByte();
			statusLines.addElement(new TimedEffect(icon, mode, duration, text, kind));
		}
	}

	/* Active effects of an actor: its id, count, then template index, power, duration and range of each. */
	private static void readActorEffects(DataInputStream in) throws IOException
	{
		int uid = in.readInt();
		Actor actor = uid == Actor.getInstance2().uid ? Actor.getInstance2() : Game.findActor(uid);
		int count = in.readUnsignedByte();
		if (actor == null)
			return;
		actor.stats.removeAllElements();
		for (int i = 0; i < count; i++)
		{
			byte index = in.readByte();
			int power = in.readInt();
			int duration = in.readInt();
			short range = in.readShort();
			actor.stats.addElement(new Effect(index, power, duration, range));
		}
	}

	/* Words WordFilter refuses: count, then each word (lower case). */
	private static void readFilterWords(DataInputStream in) throws IOException
	{
		int count = in.readUnsignedShort();
		filterWords.removeAllElements();
		for (int i = 0; i < count; i++)
			filterWords.addElement(in.readUTF().toLowerCase());
	}

	private static void readActor(Actor actor, DataInputStream in) throws IOException
	{
		actor.label = in.readUTF();
		actor.posX = in.readShort();
		actor.posY = in.readShort();
		actor.direction = in.readByte();
		actor.state = in.readByte();
		actor.level = in.readUnsignedByte();
		actor.team = in.readByte();
		actor.energy = in.readInt();
		actor.homeX = in.readInt();
		actor.lastUpdate = System.currentTimeMillis();
	}

	/* Fills an actor (its uid already read) from the packet; false when that actor is already on the map. */
	public static boolean decodeActor(Actor actor, PacketBuffer packet) throws IOException
	{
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

	public void onConnectionFailed()
	{
		SessionLogger.onResume(RECONNECT_DELAY);
	}

	/* Image-cache thread: drops images and animations not used for a while. */
	public void run()
	{
		synchronized (ImageCodec.class)
		{
			if (cleaning)
				return;
			cleaning = true;
		}
		try
		{
			while (true)
			{
				Thread.sleep(CACHE_CLEAN_INTERVAL);
				SpriteAtlas.evictStale();
				AnimatedEffect.cleanImageCache();
				AnimatedEffect.cleanAnimationCache();
			}
		}
		catch (InterruptedException e)
		{
		}
		finally
		{
			cleaning = false;
		}
	}

	public static Image decodeImage(byte[] data)
	{
		if (data == null || data.length == 0)
			return null;
		try
		{
			return Image.createImage(data, 0, data.length);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public static Image decode(byte[] data)
	{
		return decodeImage(data);
	}

	/* A name as the lists keep it: no control characters, no surrounding blanks. */
	public static String decode(String name)
	{
		if (name == null)
			return null;
		StringBuffer out = new StringBuffer(name.length());
		for (int i = 0; i < name.length(); i++)
		{
			char c = name.charAt(i);
			if (c >= ' ')
				out.append(c);
		}
		return out.toString().trim();
	}
}
