/*
 * Keeps process-wide session state for a game client in static fields and uses it to record timed
 * coordinate samples, save and restore flag and slot settings through RMS, and drive session
 * start, resume and reset. Recording runs as startRecording, then appendSample and logStep while
 * sampling is set, then flushRecording or finishRecording, with sampleBuffer guarding both the
 * buffer and its count. waitMillis blocks on waitLock until notifyWaiters wakes it or the time
 * runs out, and resetGame and onResume both call notifyWaiters. saveState and loadState must keep
 * the same field order, because the stored bytes carry no field names. Text lines pass through
 * logFiltered, or, when debugEnabled is set, through logLine into a file under logDirectory.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

public class SessionLogger
{
	/**
	 * Many methods reset this to zero on entry when it is non-zero; nothing in this class gives it
	 * any other value.
	 */
	private static int opFlag;
	public static volatile boolean isTerminal;
	public static volatile boolean recordingPaused;
	/**
	 * startRecording and finishRecording assign this from table entries; appendSample, logStep,
	 * flushRecording and finishRecording return early while it is false, and getElapsed then
	 * reports -1.
	 */
	private static volatile boolean sampling;
	public static volatile boolean gameOver;
	/**
	 * Monitor shared by waitMillis, which waits on it, and notifyWaiters, which calls notifyAll on
	 * it.
	 */
	private static Object waitLock;

	/**
	 * Int constants unpacked from configTable by initNumericTable. Many loop starts, bounds,
	 * separators and flag values in this class are read from it, so it must be filled before any
	 * other method runs.
	 */
	private static int[] numericTable;
	public static boolean loggingOn;
	public static boolean loggingActive;
	private static volatile long lastEventTime;
	public static boolean stateFlagM;
	public static boolean pendingFlag;
	/**
	 * Wall-clock start of the current recording in milliseconds; getElapsed measures from it.
	 */
	private static volatile long recordStartTime;
	/**
	 * Number of samples added since the last clear. It is read and reset together with
	 * sampleBuffer under that buffer's lock, so the two stay in step.
	 */
	private static int sampleCount;

	/**
	 * Last time each id was recorded: recordTimestamp writes it and countRecentRepeat reads it.
	 */
	private static HashMap<Integer, Long> recentTimestamps;
	public static volatile boolean debugEnabled;
	public static Random random;
	/**
	 * Counts ids seen again within 3000 ms of their recorded time.
	 */
	private static long repeatCount;
	private static long dispatchCount;
	/**
	 * Samples text of the current recording; it is also the lock that guards both this buffer and
	 * sampleCount.
	 */
	private static final StringBuffer sampleBuffer;
	public static volatile boolean workerActive;
	public static String authToken;
	public static String current;
	/**
	 * Holds Settings2's head and current task, saved by startGameSession before stopAll, so that
	 * restoreTask can put the chain back.
	 */
	static Task keptTask, keptCurrent;
	/**
	 * Set by resumeSession and cleared by restoreTask.
	 */
	static boolean resumeLogin;
	private static SessionLogger instance;

	/**
	 * Log directory: the system property named by logDirProperty when it is set, otherwise
	 * defaultLogDir.
	 */
	private static String logDirectory;
	/**
	 * Filled by getFallbackId on first use and stays null until then.
	 */
	private static String fallbackId;

	private static String flagLabel;
	private static String waitElapsedLabel;
	private static String overLabel;
	private static String stopTag;
	private static String userNameProperty;
	private static String logFileSuffix;
	private static String waitEndSuffix;
	private static String waitPrefix;
	private static String charsetName;
	private static String userLabel;
	private static String resumePrefix;
	private static String terminalFlagLabel;
	private static String terminalLabel;
	private static String notifyTag;
	private static String filterTokenB;
	private static String recordingSuffix;
	private static String resetPrefix;
	private static String stateSeparator;
	private static String stateSuffix;
	private static String startSamplingPrefix;
	private static String guestLabel;
	private static String denyTag;
	private static String eventSeparator;
	private static String levelLabel;
	private static String saveSlotKey;
	private static String recordingTag;
	private static String defaultLogDir;
	private static String logFileName;
	private static String samplesLabel;
	private static String sessionStateTag;
	private static String resumeEndLabel;
	private static String flushPrefix;
	private static String flushMidLabel;
	private static String configTable;
	private static String stateLabelA;
	private static String logDirProperty;
	private static String stepLogPrefix;
	private static String stepCoordLabel;
	private static String sessionLogPrefix;
	private static String stateLabelD;
	private static String startLogPrefix;
	private static String startLogSuffix;
	private static String stateLabelB;
	private static String stepMidLabel;
	private static String stepSuffix;
	private static String grantPrefix;
	private static String logTimeSeparator;
	private static String filterTokenA;
	private static String userHomeProperty;
	private static String objectSuffix;
	private static String fallbackName;
	private static String resumeMidLabel;
	private static String resumeLogPrefix;

	static
	{
		// initStrings must run first: initNumericTable reads configTable, and the lines below read
		// logDirProperty, defaultLogDir and numericTable, all of which these two calls set.
		initStrings();
		initNumericTable();
		waitLock = new Object();
		// Each of these flags takes its start value from numericTable[0] rather than a literal, so
		// its value depends on the table.
		loggingOn = numericTable[0] != 0;
		recordingPaused = numericTable[0] != 0;
		random = new Random();
		lastEventTime = 0L;
		gameOver = numericTable[0] != 0;
		isTerminal = numericTable[0] != 0;
		stateFlagM = numericTable[0] != 0;
		pendingFlag = numericTable[0] != 0;
		loggingActive = numericTable[0] != 0;
		debugEnabled = numericTable[0] != 0;
		logDirectory = System.getProperty(logDirProperty) != null ? System.getProperty(logDirProperty) : defaultLogDir;
		sampling = numericTable[0] != 0;
		recordStartTime = 0L;
		sampleBuffer = new StringBuffer();
		sampleCount = numericTable[0];
		new SyncVector();
		fallbackId = null;
		new Vector<>();
		new Hashtable<>();
		new Hashtable<>();
		new Hashtable<>();
		recentTimestamps = new HashMap<>();
		repeatCount = 0L;
		dispatchCount = 0L;
		new Hashtable<>();
	}

	/**
	 * Clears the carried item, the selection and extra on the actor from Actor.getInstance2, sets
	 * Actor.selectionChanged from numericTable[1], then points targetUnit at the given actor.
	 */
	public static void resetSession(Actor target)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}

		Actor.getInstance2().carried = null;
		Actor.getInstance2().releaseSelection();
		Actor.getInstance2().extra = null;
		Actor.getInstance2();
		Actor.selectionChanged = numericTable[1] != 0;
		Actor.getInstance2().targetUnit = target;
	}

	public static void onNotify(Actor3 actor, long time)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}
	}

	public static void onAttach(Actor actor, int value)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}
	}

	public static void onEntity(Actor actor)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}
	}

	public static void onPair(Actor3 actor, TimedDrawer drawer)
	{
		if ( 0 != opFlag)
		{
			opFlag = 0;
		}
	}

	/**
	 * Searches Effect.templates linearly by reference identity (==, not equals). It returns
	 * numericTable[5] when entry or the templates array is null, when no slot matches, or when the
	 * search throws.
	 */
	public static int indexOfEntry(StatEntry entry)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}

		try
		{
			if (entry != null && Effect.templates != null)
			{
				for (int i = numericTable[0]; i < Effect.templates.length; ++i)
				{
					if (Effect.templates[i] == entry)
					{
						return i;
					}
				}
			}

			return numericTable[5];
		}
		catch (Throwable e)
		{
			;
		}

		return numericTable[5];
	}

	/**
	 * Returns the first actor in Game.actors whose label equals name, or null if none does; a null
	 * name never matches, since String.equals(null) is false.
	 */
	public static Actor findActorByName(String name)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}

		for (int i = numericTable[0]; i < Game.actors.size(); ++i)
		{
			Actor actor;
			if ((actor = (Actor) Game.actors.elementAt(i)).label.equals(name))
			{
				return actor;
			}
		}

		return null;
	}

	/**
	 * Formats the calendar fields chosen by numericTable[14] to [16] as padded values joined by
	 * colons and appends the user id in braces. If anything throws, epoch milliseconds replace the
	 * clock part.
	 */
	private static String timestamp()
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}

		try
		{
			Calendar now = Calendar.getInstance();
			return padTwoDigits(now.get(numericTable[14])) + ":" + padTwoDigits(now.get(numericTable[15])) + ":" + padTwoDigits(now.get(numericTable[16])) + " {" + getUserId() + "}";
		}
		catch (Throwable e)
		{
			return System.currentTimeMillis() + " {" + getUserId() + "}";
		}
	}

	// Decodes an obfuscated string; the last two bytes hold a checksum of the decoded text.
	private static String decodeString(byte[] param1)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}

		// The last two bytes hold the stored checksum, so only the length minus two bytes are
		// decoded.
		int var2 = param1.length - 2;
		byte[] var3 = new byte[var2];
		byte[] var4 = new byte[] {};

		for (int var5 = 0; var5 < var2; ++var5)
		{
			// Each byte is XORed with its index times 13 and with a key byte chosen by
			// (index*7+3)&15, then a second key byte chosen by index&15 is subtracted, and every
			// step is kept to 8 bits.
			var3[var5] = (byte) ((param1[var5] & 255 ^ var5 * 13 & 255 ^ var4[var5 * 7 + 3 & 15] & 255) - (var4[var5 & 15] & 255) & 255);
		}

		int var6 = 0;

		for (int var7 = 0; var7 < var2; ++var7)
		{
			// The checksum is a 16-bit rolling hash, h = h*31 + byte, masked to 0xFFFF at each
			// step. For decoded bytes 65 then 66 it goes 0*31+65 = 65, then 65*31+66 = 2081, which
			// is 0x0821.
			var6 = var6 * 31 + (var3[var7] & 255) & '\uffff';
		}

		// The stored checksum is read big-endian from the two trailing bytes, so 0x0821 needs 0x08
		// then 0x21. A mismatch returns an empty string rather than throwing.
		if (var6 != ((param1[var2] & 255) << 8 | param1[var2 + 1] & 255))
		{
			return "";
		}
		else
		{
			try
			{
				return new String(var3, 0, var2, "UTF-8");
			}
			catch (Exception var7)
			{
				return "";
			}
		}
	}

	/**
	 * Adds one leading "0" to any value below numericTable[13] and returns every other value as
	 * plain decimal text.
	 */
	private static String padTwoDigits(int value)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}

		return value < numericTable[13] ? "0".concat(String.valueOf(value)) : String.valueOf(value);
	}

	// Unpacks the constant table: every four characters form one int.
	private static void initNumericTable()
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}

		String var1 = configTable;
		int var2 = var1.length() / 4;
		numericTable = new int[var2];

		for (int var3 = 0; var3 < var2; ++var3)
		{
			// Packs four consecutive chars big-endian: the first is shifted left 24 bits and the
			// last not at all. Chars 0, 0, 1, 2 give (1<<8)|2 = 258. Chars left over past a
			// multiple of four are ignored, because the table length is length/4.
			numericTable[var3] = var1.charAt(var3 * 4) << 24 | var1.charAt(var3 * 4 + 1) << 16 | var1.charAt(var3 * 4 + 2) << 8 | var1.charAt(var3 * 4 + 3);
		}
	}

	/**
	 * Fills each string constant through decodeString. configTable is set near the end, and the
	 * static initializer calls this before initNumericTable, which reads that value.
	 */
	private static void initStrings()
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}

		startSamplingPrefix = decodeString(new byte[] {});
		eventSeparator = decodeString(new byte[] {});
		recordingTag = decodeString(new byte[] {});
		sessionLogPrefix = decodeString(new byte[] {});
		recordingSuffix = decodeString(new byte[] {});
		flushPrefix = decodeString(new byte[] {});
		flushMidLabel = decodeString(new byte[] {});
		samplesLabel = decodeString(new byte[] {});
		stepLogPrefix = decodeString(new byte[] {});
		stepCoordLabel = decodeString(new byte[] {});
		stepMidLabel = decodeString(new byte[] {});
		stepSuffix = decodeString(new byte[] {});
		objectSuffix = decodeString(new byte[] {});
		startLogPrefix = decodeString(new byte[] {});
		startLogSuffix = decodeString(new byte[] {});
		logFileSuffix = decodeString(new byte[] {});
		charsetName = decodeString(new byte[] {});
		userHomeProperty = decodeString(new byte[] {});
		grantPrefix = decodeString(new byte[] {});
		denyTag = decodeString(new byte[] {});
		resumeLogPrefix = decodeString(new byte[] {});
		levelLabel = decodeString(new byte[] {});
		stateSeparator = decodeString(new byte[] {});
		flagLabel = decodeString(new byte[] {});
		resumePrefix = decodeString(new byte[] {});
		resumeMidLabel = decodeString(new byte[] {});
		resumeEndLabel = decodeString(new byte[] {});
		resetPrefix = decodeString(new byte[] {});
		stopTag = decodeString(new byte[] {});
		sessionStateTag = decodeString(new byte[] {});
		userLabel = decodeString(new byte[] {});
		guestLabel = decodeString(new byte[] {});
		terminalLabel = decodeString(new byte[] {});
		terminalFlagLabel = decodeString(new byte[] {});
		stateSuffix = decodeString(new byte[] {});
		overLabel = decodeString(new byte[] {});
		stateLabelD = decodeString(new byte[] {});
		byte[] stateLabelABytes = new byte[11];
		stateLabelABytes[0] = (byte) -92;
		stateLabelABytes[1] = (byte) -31;
		stateLabelABytes[2] = (byte) -75;
		stateLabelABytes[3] = (byte) -103;
		stateLabelABytes[4] = (byte) 60;
		stateLabelABytes[5] = (byte) -124;
		stateLabelABytes[7] = (byte) -104;
		stateLabelABytes[8] = (byte) -112;
		stateLabelABytes[9] = (byte) -85;
		stateLabelABytes[10] = (byte) 55;
		stateLabelA = decodeString(stateLabelABytes);
		stateLabelB = decodeString(new byte[] {});
		userNameProperty = decodeString(new byte[] {});
		fallbackName = decodeString(new byte[] {});
		filterTokenA = decodeString(new byte[] {});
		byte[] filterTokenBBytes = new byte[11];
		filterTokenBBytes[0] = (byte) -85;
		filterTokenBBytes[1] = (byte) -15;
		filterTokenBBytes[2] = (byte) -90;
		filterTokenBBytes[3] = (byte) -107;
		filterTokenBBytes[4] = (byte) 50;
		filterTokenBBytes[5] = (byte) -109;
		filterTokenBBytes[7] = (byte) -103;
		filterTokenBBytes[8] = (byte) -119;
		filterTokenBBytes[9] = (byte) -36;
		filterTokenBBytes[10] = (byte) -52;
		filterTokenB = decodeString(filterTokenBBytes);
		logFileName = decodeString(new byte[] {});
		logTimeSeparator = decodeString(new byte[] {});
		notifyTag = decodeString(new byte[] {});
		waitPrefix = decodeString(new byte[] {});
		waitEndSuffix = decodeString(new byte[] {});
		waitElapsedLabel = decodeString(new byte[] {});
		saveSlotKey = decodeString(new byte[] {});
		logDirProperty = decodeString(new byte[] {});
		byte[] defaultLogDirBytes = new byte[51];
		defaultLogDirBytes[0] = (byte) -78;
		defaultLogDirBytes[1] = (byte) 30;
		defaultLogDirBytes[2] = (byte) 82;
		defaultLogDirBytes[3] = (byte) -110;
		defaultLogDirBytes[4] = (byte) 55;
		defaultLogDirBytes[5] = (byte) -111;
		defaultLogDirBytes[6] = (byte) 14;
		defaultLogDirBytes[7] = (byte) -103;
		defaultLogDirBytes[8] = (byte) -31;
		defaultLogDirBytes[9] = (byte) -102;
		defaultLogDirBytes[10] = (byte) -39;
		defaultLogDirBytes[11] = (byte) -115;
		defaultLogDirBytes[12] = (byte) -28;
		defaultLogDirBytes[13] = (byte) -108;
		defaultLogDirBytes[14] = (byte) -6;
		defaultLogDirBytes[15] = (byte) 13;
		defaultLogDirBytes[16] = (byte) 71;
		defaultLogDirBytes[17] = (byte) 36;
		defaultLogDirBytes[18] = (byte) 94;
		defaultLogDirBytes[19] = (byte) 79;
		defaultLogDirBytes[20] = (byte) 21;
		defaultLogDirBytes[21] = (byte) -44;
		defaultLogDirBytes[22] = (byte) 78;
		defaultLogDirBytes[23] = (byte) -21;
		defaultLogDirBytes[24] = (byte) -75;
		defaultLogDirBytes[25] = (byte) -36;
		defaultLogDirBytes[26] = (byte) 112;
		defaultLogDirBytes[27] = (byte) 89;
		defaultLogDirBytes[28] = (byte) 18;
		defaultLogDirBytes[29] = (byte) 123;
		defaultLogDirBytes[30] = (byte) -39;
		defaultLogDirBytes[31] = (byte) 91;
		defaultLogDirBytes[32] = (byte) 17;
		defaultLogDirBytes[33] = (byte) 91;
		defaultLogDirBytes[34] = (byte) 6;
		defaultLogDirBytes[36] = (byte) -39;
		defaultLogDirBytes[37] = (byte) 51;
		defaultLogDirBytes[38] = (byte) -87;
		defaultLogDirBytes[39] = (byte) 84;
		defaultLogDirBytes[40] = (byte) -122;
		defaultLogDirBytes[41] = (byte) -111;
		defaultLogDirBytes[42] = (byte) 114;
		defaultLogDirBytes[43] = (byte) 61;
		defaultLogDirBytes[44] = (byte) 69;
		defaultLogDirBytes[45] = (byte) 121;
		defaultLogDirBytes[46] = (byte) 24;
		defaultLogDirBytes[47] = (byte) -91;
		defaultLogDirBytes[48] = (byte) -63;
		defaultLogDirBytes[49] = (byte) -63;
		defaultLogDirBytes[50] = (byte) -41;
		defaultLogDir = decodeString(defaultLogDirBytes);
		configTable = decodeString(new byte[] {});
	}

	public static void onMessage(String message)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}
	}

	/**
	 * This only counts a repeat and does not store the new time, so recordTimestamp must be called
	 * separately to refresh an id. An id recorded 2500 ms ago adds one; one recorded 3000 ms or
	 * more ago, or never recorded, changes nothing.
	 */
	public static void countRecentRepeat(int id)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}

		try
		{
			Long lastSeen;
			if ((lastSeen = recentTimestamps.get(id)) != null)
			{
				if (System.currentTimeMillis() - lastSeen.longValue() < 3000L)
				{
					++repeatCount;
				}
			}
		}
		catch (Throwable e)
		{
			;
		}
	}

	/**
	 * When no level name is selected (null or empty), copies the current actor's non-empty label
	 * into LevelSelectScreen.selectedLevel, which getUserId checks first. A selection that is
	 * already non-empty is left alone.
	 */
	private static void loadUserName()
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}

		try
		{
			if (LevelSelectScreen.selectedLevel == null || LevelSelectScreen.selectedLevel.length() == 0)
			{
				Actor actor;
				if ((actor = Actor.getInstance2()) != null)
				{
					if (actor.label != null && actor.label.length() > 0)
					{
						LevelSelectScreen.selectedLevel = actor.label;
						return;
					}
				}

				return;
			}
		}
		catch (Exception e)
		{
			;
		}
	}

	public static void onBind(String name, Actor actor, Effect effect)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}
	}

	public static void onRegion(int x, int y, int width, int height)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}
	}

	/**
	 * Blocks the caller on waitLock for up to millis ms or until notifyWaiters calls notifyAll,
	 * then logs the requested time and the time that actually passed. Object.wait(0) has no time
	 * limit, and a negative value makes wait throw; the catch swallows that, just as it swallows
	 * an interrupt, so the method goes straight to its closing log line.
	 */
	static void waitMillis(long millis)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}

		long start = System.currentTimeMillis();
		logFiltered(waitPrefix + millis + waitEndSuffix);
		synchronized (waitLock)
		{
			try
			{
				waitLock.wait(millis);
			}
			catch (Exception e)
			{
				;
			}
		}

		long end = System.currentTimeMillis();
		logFiltered(waitPrefix + millis + waitElapsedLabel + (end - start) + "");
	}

	/**
	 * An interrupt ends the sleep early and is swallowed, leaving the thread's interrupt status
	 * cleared; a negative value throws and is swallowed as well.
	 */
	public static void sleepQuietly(long millis)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}

		try
		{
			Thread.sleep(millis);
		}
		catch (Exception e)
		{
			;
		}
	}

	public static void onEvent(int eventId)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}
	}

	public static void onCoordinate(int x, int y)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}
	}

	/**
	 * Stops the background gate, sets recordingPaused, gameOver and GameScreen3.pauseTimer from
	 * table entries, clears dialogs and interrupts the worker. notifyWaiters comes last, so any
	 * thread parked in waitMillis wakes only after this state is in place.
	 */
	public static void resetGame()
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}

		logFiltered(resetPrefix + loggingOn);
		BackgroundTaskGate.deactivate();
		recordingPaused = numericTable[0] != 0;
		gameOver = numericTable[1] != 0;
		GameScreen3.pauseTimer = numericTable[0];
		GameScreen3.clearDialogs();
		BackgroundTaskGate.interruptWorker();
		notifyWaiters();
	}

	/**
	 * Runs action numericTable[18] and refreshes. Then, for each unit whose type id equals
	 * numericTable[19], it updates that unit's grid cell and refreshes both the game and the map
	 * after each such unit.
	 */
	public static void refreshUnitCells()
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}

		Game.performAction(numericTable[18], numericTable[0], numericTable[0]);
		Game.refresh();
		if (Game.units != null)
		{
			for (int i = numericTable[0]; i < Game.units.length; ++i)
			{
				if (Game.units[i].info.typeId == numericTable[19])
				{
					GridMap.getInstance().updateCell(Game.units[i].cellX, Game.units[i].cellY, numericTable[1]);
					Game.refresh();
					Game.getInstance().refreshMap();
				}
			}
		}
	}

	/**
	 * Does nothing when enabled is false. recordStartTime is set before the clear so the first
	 * sample's elapsed time is measured from this call, and the buffer is emptied under its lock
	 * before sampling is switched on, so a new run never mixes with old samples.
	 */
	public static void startRecording(boolean enabled, int mapId)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}

		if (!enabled)
		{
			return;
		}
		recordStartTime = System.currentTimeMillis();
		synchronized (sampleBuffer)
		{
			sampleBuffer.setLength(numericTable[0]);
			sampleCount = numericTable[0];
		}

		sampling = numericTable[1] != 0;
		logFiltered(startSamplingPrefix + Player.playerGroup + "/" + Player.playerSlot + eventSeparator + mapId);
	}

	public static long getElapsed()
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}

		// A result of -1 means no recording is running.
		return sampling ? System.currentTimeMillis() - recordStartTime : -1L;
	}

	/**
	 * Once the map holds more than numericTable[17] ids, the whole map is dropped before the new
	 * entry goes in. Its size therefore stays at most that limit plus one, and every older id
	 * loses its history at once.
	 */
	public static void recordTimestamp(int id)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}

		try
		{
			if (recentTimestamps.size() > numericTable[17])
			{
				recentTimestamps.clear();
			}

			recentTimestamps.put(id, System.currentTimeMillis());
		}
		catch (Throwable e)
		{
			;
		}
	}

	/**
	 * Returns the flag from numericTable[1] as soon as a non-null map object carries itemId,
	 * otherwise the flag from numericTable[0].
	 */
	public static boolean hasActiveFor(int itemId)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}

		for (int i = numericTable[0]; i < Game.mapObjects.size(); ++i)
		{
			MapObject mapObject;
			if ((mapObject = (MapObject) Game.mapObjects.elementAt(i)) != null)
			{
				if (mapObject.itemInfo.itemId == itemId)
				{
					return numericTable[1] != 0;
				}
			}
		}

		return numericTable[0] != 0;
	}

	public static void handleTransition(int trip_count, Actor from_actor, Actor to_actor, int src_slot, int dst_slot)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}
	}

	/**
	 * Each sample is the elapsed ms, x and y, joined by the chars in numericTable[3] and
	 * numericTable[4]. Every sample after the first is preceded by the numericTable[2] char, and
	 * sampleCount grows by numericTable[1] per sample.
	 */
	public static void appendSample(int x, int y)
	{
		if ( 0 != opFlag)
		{
			opFlag = 0;
		}

		if (!sampling)
		{
			return;
		}
		synchronized (sampleBuffer)
		{
			if (sampleBuffer.length() > 0)
			{
				sampleBuffer.append((char) numericTable[2]);
			}

			sampleBuffer.append(getElapsed()).append((char) numericTable[3]).append(x).append((char) numericTable[4]).append(y);
			sampleCount += numericTable[1];
		}
	}

	/**
	 * Null, empty, non-numeric or out-of-range text returns 0, so a failure cannot be told apart
	 * from a parsed zero.
	 */
	public static long parseLongOr(String text)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}

		try
		{
			return Long.parseLong(text);
		}
		catch (Exception e)
		{
			return 0L;
		}
	}

	public static void onTrade(TimedDrawer drawer, Actor self, Actor target, int x, int y, String firstMove, String secondMove)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}
	}

	/**
	 * Copies and clears the buffer and count in one locked step, so samples added meanwhile go to
	 * the next flush; the log call happens outside the lock. Nothing is logged when no samples
	 * were added since the last clear.
	 */
	public static void flushRecording(String tag)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}
		if (!sampling)
		{
			return;
		}
		String samples;
		int count;
		synchronized (sampleBuffer)
		{
			samples = sampleBuffer.toString();
			count = sampleCount;
			sampleBuffer.setLength(numericTable[0]);
			sampleCount = numericTable[0];
		}

		if (count == 0)
		{
			return;
		}
		logFiltered(flushPrefix + tag + flushMidLabel + count + samplesLabel + samples);
	}

	public static void incrementCounter()
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}

		++dispatchCount;
	}

	/**
	 * Every thread waiting in waitMillis is woken, not just one.
	 */
	public static void notifyWaiters()
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}
		logFiltered(notifyTag);
		synchronized (waitLock)
		{
			waitLock.notifyAll();
		}
	}

	public static void onTag(String tag)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}
	}

	/**
	 * Stops effects and the log stream, keeps Settings2's task chain for restoreTask when one
	 * exists, then stops all tasks. A resume is chosen when a connection exists and
	 * Actor.autoResume is set, or otherwise when Settings2.offlineMode is set; with no connection
	 * and offlineMode on, that choice leads to resumeSession. gameOver and isTerminal are checked
	 * before that choice.
	 */
	public static void startGameSession()
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}
		Effects.stopEffect(stopTag);
		StreamManager.closeLogStream();
		if (Settings2.head != null)
		{
			// keptTask is written only when a chain exists, so a chain kept earlier survives a
			// session start whose head is null.
			keptTask = Settings2.head;
			keptCurrent = Settings2.current;
		}
		Settings2.stopAll();

		byte local1;
		if ((Settings2.connection != null) && Actor.autoResume)
		{
			local1 = 1;
		}
		else
		{
			local1 = Settings2.offlineMode ? (byte) 1 : (byte) 0;
		}

		String local2;
		if (Settings2.connection != null)
		{
			local2 = userLabel;
		}
		else
		{
			local2 = guestLabel;
		}

		// The closing label mirrors the branch order below: over, then terminal, then resume or
		// not.
		logFiltered(
					sessionStateTag + local2 + terminalLabel + Actor.autoResume + terminalFlagLabel + Settings2.offlineMode + stateSeparator + gameOver + flagLabel + isTerminal + stateSuffix
					+ (gameOver ? overLabel : isTerminal ? stateLabelD : (local1 != 0 ? stateLabelA : stateLabelB)));
		// instanceof is false for a null connection, so Connection.reset runs only when a
		// Connection is installed.
		if (Settings2.connection instanceof Connection)
		{
			Connection.reset();
		}

		if (gameOver)
		{
			return;
		}
		if (isTerminal)
		{
			GameScreen3.instance.setPaused();
			return;
		}
		if (local1 != 0)
		{
			resumeSession();
		}
		else
		{
			GameScreen3.instance.setPaused();
		}
	}

	/**
	 * Flushes the remaining samples under recordingTag before logging the total elapsed time.
	 * Sampling is cleared last because flushRecording and getElapsed both need it still set to do
	 * their work.
	 */
	public static void finishRecording()
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}
		if (!sampling)
		{
			return;
		}
		flushRecording(recordingTag);
		logFiltered(sessionLogPrefix + getElapsed() + recordingSuffix + Player.playerGroup + "/" + Player.playerSlot);
		sampling = numericTable[0] != 0;
	}

	/**
	 * Any parse failure, including null text or a value outside the int range, returns
	 * numericTable[5], the same value indexOfEntry uses for no match.
	 */
	public static int parseIntOr(String text)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}

		try
		{
			return Integer.parseInt(text);
		}
		catch (Exception e)
		{
			return numericTable[5];
		}
	}

	public static void onEffect(int effectId, int x, int y, int targetX, int targetY, int duration, Actor3 actor, boolean flag, long time)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}
	}

	/**
	 * Stores numericTable[5] under key when granted and numericTable[1] otherwise, and logs the
	 * name after the matching prefix. It returns the flag from numericTable[0] when granted and
	 * from numericTable[1] when denied. String.valueOf turns a null name into "null" instead of
	 * throwing.
	 */
	public static boolean updateStoredFlag(boolean granted, String name, String key)
	{
		if ( 0 != opFlag)
		{
			opFlag = 0;
		}

		if (granted)
		{
			RMS.saveInt(key, numericTable[5]);
			Settings2.log(grantPrefix.concat(String.valueOf(name)));
		}
		else
		{
			RMS.saveInt(key, numericTable[1]);
			Settings2.log(denyTag.concat(String.valueOf(name)));
		}

		return granted ? numericTable[0] != 0 : numericTable[1] != 0;
	}

	/**
	 * Points System.out and System.err at a stream that discards every write, then resets
	 * java.util.logging and sets the root logger to OFF. Each step has its own guard, so a failure
	 * in one does not stop the other, and logFiltered does not go through System.out.
	 */
	public static void redirectOutput()
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}

		try
		{
			OutputStream sink = new OutputStream()
			{
				private static int opFlagB;

				@Override
				public void write(byte[] b, int off, int len)
				{
					if (0 != opFlagB)
					{
						opFlagB = 0;
					}
				}

				@Override
				public void write(int b)
				{
					if (0 != opFlagB)
					{
						opFlagB = 0;
					}
				}
			};
			PrintStream nullOut = new PrintStream(sink);
			System.setOut(nullOut);
			System.setErr(nullOut);
		}
		catch (Throwable e)
		{
			;
		}

		try
		{
			LogManager.getLogManager().reset();
			Logger.getLogger("").setLevel(Level.OFF);
		}
		catch (Throwable e)
		{
			;
		}

		logFiltered(startLogPrefix + new Date() + startLogSuffix + logDirectory);
	}

	/**
	 * Tries, in order, the selected level name, the current actor's label, then the cached
	 * fallback id. Empty strings count as missing, and an exception in one source moves on to the
	 * next.
	 */
	private static String getUserId()
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}

		try
		{
			if (LevelSelectScreen.selectedLevel != null)
			{
				if (LevelSelectScreen.selectedLevel.length() > 0)
				{
					return LevelSelectScreen.selectedLevel;
				}
			}
		}
		catch (Throwable e)
		{
			;
		}

		try
		{
			Actor actor;
			if ((actor = Actor.getInstance2()) != null)
			{
				if (actor.label != null && actor.label.length() > 0)
				{
					return actor.label;
				}
			}
		}
		catch (Throwable e)
		{
			;
		}

		return getFallbackId();
	}

	/**
	 * Computed once from the system property named by userNameProperty, or "?" when that property
	 * is absent or empty, then reused for the life of the process.
	 */
	private static String getFallbackId()
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}

		if (fallbackId == null)
		{
			String userName;
			fallbackId = (userName = getPropertyOrEmpty(userNameProperty)) != null && userName.length() != 0 ? userName : "?";
		}

		return fallbackId;
	}

	/**
	 * A missing key gives an empty string, and so does any exception, such as a security denial or
	 * a null or empty key.
	 */
	private static String getPropertyOrEmpty(String key)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}

		try
		{
			String value;
			return (value = System.getProperty(key)) == null ? "" : value;
		}
		catch (Throwable e)
		{
			return "";
		}
	}

	public static void onObject(Actor3 actor)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}
	}

	public static void onLink(Actor3 from, Actor3 to, int value)
	{
		if ( 0 != opFlag)
		{
			opFlag = 0;
		}
	}

	public static void processInput(Actor3 actor, TimedDrawer drawer, SyncVector queue)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}
	}

	public static void onDelay(long millis)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}
	}

	/**
	 * Keeps only the chars that fall inside one of three inclusive ranges from numericTable[7] to
	 * [12] and drops the rest; if nothing is left, fallbackName is used. The result becomes part
	 * of the file name in writeLogFile.
	 */
	private static String buildSafeName()
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}

		String userId = getUserId();
		StringBuilder safe = new StringBuilder();

		for (int i = numericTable[0]; i < userId.length(); ++i)
		{
			char c;
			if (((c = userId.charAt(i)) >= numericTable[7] && c <= numericTable[8]) || (c >= numericTable[9] && c <= numericTable[10]) || (c >= numericTable[11] && c <= numericTable[12]))
			{
				safe.append(c);
			}
		}

		return safe.length() > 0 ? safe.toString() : fallbackName;
	}

	public static void onStart()
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}
	}

	/**
	 * Logs delay and delay+2, then disconnects the socket client if one exists and ignores any
	 * failure. It then stops the background gate, wakes waiters, and starts GameScreen3's
	 * countdown at delay plus numericTable[6], with both countdown clocks set to now.
	 */
	public static void onResume(long delay)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}
		logFiltered(resumePrefix + delay + resumeMidLabel + (delay + 2L) + resumeEndLabel + loggingOn);

		try
		{
			if (SocketClient.getInstance() != null)
			{
				SocketClient.getInstance().disconnect();
			}
		}
		catch (Throwable e)
		{
			;
		}

		BackgroundTaskGate.deactivate();
		notifyWaiters();
		GameScreen3.countdownSeconds = (int) delay + numericTable[6];
		GameScreen3.currentSecondTime = GameScreen3.lastCountdownTime = System.currentTimeMillis();
	}

	public static SessionLogger getInstance()
	{
		if (instance == null)
		{
			instance = new SessionLogger();
		}
		return instance;
	}

	/**
	 * Stores statusText in both current and RegisterScreen.loginExtra and logs it. If the socket
	 * is not connected, GameSession.instance is installed as the connection in Settings2 and
	 * Network before connect is called, so the session object is in place when the connection
	 * starts.
	 */
	public void start(String statusText)
	{
		current = RegisterScreen.loginExtra = statusText;
		logLine(statusText);
		if (!SocketClient.getInstance().isConnected())
		{
			Settings2.connection = Network.connection = GameSession.instance;
			SocketClient.getInstance().connect("socket://" + GameMidlet.serverAddress + ":" + GameMidlet.serverPort);
		}
	}

	/**
	 * Returns after logging when the game is over or terminal. Otherwise it fills in the user
	 * name, resets the game unless the save screen is showing, and starts the background worker.
	 * resumeLogin is set only when the license check succeeded and auto-resume is on.
	 */
	static void resumeSession()
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}

		logFiltered(resumeLogPrefix + loggingOn + levelLabel + GameScreen3.countdownSeconds + stateSeparator + gameOver + flagLabel + isTerminal);

		if (gameOver)
		{
			return;
		}
		if (isTerminal)
		{
			return;
		}
		loadUserName();
		if (GameScreen3.currentScreen != GameScreen3.saveScreen)
		{
			GameScreen3.instance.resetGame();
		}

		BackgroundTaskGate.startWorker();
		resumeLogin = LicenseClient.success && Actor.autoResume;
	}

	/**
	 * Takes keptTask and clears it along with resumeLogin, so a kept chain is restored at most
	 * once. With auto-resume on, it becomes the chain head with keptCurrent as current and the
	 * chain is run; with auto-resume off, the kept chain is dropped.
	 */
	static void restoreTask()
	{
		Task task = keptTask;
		keptTask = null;
		resumeLogin = false;
		if (task != null && Actor.autoResume)
		{
			NodeChain.setHead(task);
			Settings2.current = keptCurrent;
			Settings2.runChain();
		}
	}

	public static String blankFor(boolean flag)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}
		return flag ? "" : "";
	}

	public static void onLabel(String label)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}
	}

	/**
	 * Logs only while sampling. Each line holds the name, elapsed ms, the from and to coordinates,
	 * the player group and slot, and the current actor's state.
	 */
	public static void logStep(String name, int fromX, int fromY, int toX, int toY)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}

		if (!sampling)
		{
			return;
		}
		logFiltered(stepLogPrefix + name + " +" + getElapsed() + stepCoordLabel + fromX + "," + fromY + stepMidLabel + toX + "," + toY + stepSuffix + Player.playerGroup + "/" + Player.playerSlot + objectSuffix + Actor.getInstance2().state);
	}

	public static void onTimeout(long millis)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}
	}

	/**
	 * Writes the Actor flags and ints, then each slot array, then the trailing flags, and saves
	 * the bytes under saveSlotKey. loadState reads in exactly this order, so a field added here
	 * must be added there at the same position.
	 */
	public static void saveState()
	{
		if ( 0 != opFlag)
		{
			opFlag = 0;
		}

		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(buffer);

		try
		{
			out.writeBoolean(Actor.useSpecial);
			out.writeInt(Actor.specialLevel);
			out.writeBoolean(Actor.enableAuto);
			out.writeInt(Actor.levelSize);
			out.writeBoolean(Actor.autoPlay);
			out.writeInt(Actor.autoLevel);
			out.writeBoolean(Actor.showTrail);
			out.writeBoolean(Actor.trailOn);
			out.writeBoolean(Actor.trailAlt);
			out.writeInt(Actor.nextId);
			out.writeBoolean(Actor.flagB);
			out.writeInt(Actor.nextIdB);
			out.writeBoolean(Actor.debug);
			out.writeInt(Actor.nextIdC);
			out.writeBoolean(Actor.alerted);
			out.writeInt(Actor.counterP);
			out.writeBoolean(Actor.flagC);
			out.writeBoolean(Actor.debugFlag);
			out.writeBoolean(Actor.debugEnabled);
			out.writeBoolean(Actor.flagD);
			out.writeBoolean(Actor.flagE);
			out.writeBoolean(Actor.autoResume);
			out.writeBoolean(Actor.allowAuto);
			out.writeBoolean(Actor.paused);
			out.writeBoolean(Actor.autoMode);
			out.writeBoolean(Actor.invincible);
			out.writeBoolean(Actor.disableFx);
			out.writeBoolean(Actor.soundOn);
			out.writeBoolean(Actor.flagG);
			// Each slot array is written as a count followed by only its non-negative entries.
			// Slots {3, -1, 5} become count 2 and then shorts 3 and 5, which loadState puts back
			// packed at positions 0 and 1.
			int count = numericTable[0];

			for (int i = numericTable[0]; i < Settings2.itemSlots.length; ++i)
			{
				if (Settings2.itemSlots[i] >= 0)
				{
					++count;
				}
			}

			out.writeInt(count);

			for (int i = numericTable[0]; i < Settings2.itemSlots.length; ++i)
			{
				if (Settings2.itemSlots[i] >= 0)
				{
					out.writeShort(Settings2.itemSlots[i]);
				}
			}

			count = numericTable[0];

			for (int i = numericTable[0]; i < Settings2.unitSlots.length; ++i)
			{
				if (Settings2.unitSlots[i] >= 0)
				{
					++count;
				}
			}

			out.writeInt(count);

			for (int i = numericTable[0]; i < Settings2.unitSlots.length; ++i)
			{
				if (Settings2.unitSlots[i] >= 0)
				{
					out.writeShort(Settings2.unitSlots[i]);
				}
			}

			// These flags come after the slots, and loadState treats paused2 and the last two as
			// optional.
			out.writeBoolean(Actor.flagH);
			out.writeBoolean(Actor.flagI);
			out.writeBoolean(Actor.cheatsEnabled);
			out.writeBoolean(Actor.flagJ);
			out.writeBoolean(Actor.flagK);
			out.writeBoolean(Actor.paused2);
			out.writeBoolean(Actor.flagL);
			out.writeBoolean(Actor.showCombatLog);
			out.flush();
			buffer.flush();
			RMS.saveBytes(saveSlotKey, buffer.toByteArray());
		}
		catch (Exception e)
		{
			;
		}
	}

	/**
	 * Returns with nothing changed when no bytes are stored. Any other read error stops the load
	 * quietly, so fields read before the error are updated and the rest keep their values.
	 */
	public static void loadState()
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}
		if (RMS.loadBytes(saveSlotKey) == null)
		{
			return;
		}
		ByteArrayInputStream input = new ByteArrayInputStream(RMS.loadBytes(saveSlotKey));
		DataInputStream in = new DataInputStream(input);

		try
		{
			Actor.useSpecial = in.readBoolean();
			Actor.specialLevel = in.readInt();
			Actor.enableAuto = in.readBoolean();
			Actor.levelSize = in.readInt();
			Actor.autoPlay = in.readBoolean();
			Actor.autoLevel = in.readInt();
			Actor.showTrail = in.readBoolean();
			Actor.trailOn = in.readBoolean();
			Actor.trailAlt = in.readBoolean();
			Actor.nextId = in.readInt();
			Actor.flagB = in.readBoolean();
			Actor.nextIdB = in.readInt();
			Actor.debug = in.readBoolean();
			Actor.nextIdC = in.readInt();
			Actor.alerted = in.readBoolean();
			Actor.counterP = in.readInt();
			Actor.flagC = in.readBoolean();
			Actor.debugFlag = in.readBoolean();
			Actor.debugEnabled = in.readBoolean();
			Actor.flagD = in.readBoolean();
			Actor.flagE = in.readBoolean();
			Actor.autoResume = in.readBoolean();
			Actor.allowAuto = in.readBoolean();
			Actor.paused = in.readBoolean();
			Actor.autoMode = in.readBoolean();
			Actor.invincible = in.readBoolean();
			Actor.disableFx = in.readBoolean();
			Actor.soundOn = in.readBoolean();
			Actor.flagG = in.readBoolean();
			int count = in.readInt();
			if (Settings2.itemSlots.length < count)
			{
				// When count exceeds the current length, a new array sized from count,
				// numericTable[13] and numericTable[1] replaces it. Old entries are not copied,
				// but the loop below overwrites the first count positions.
				Settings2.itemSlots = new short[numericTable[13] * (count / numericTable[13] + numericTable[1])];
			}

			for (int i = numericTable[0]; i < count; ++i)
			{
				Settings2.itemSlots[i] = in.readShort();
			}

			count = in.readInt();
			if (Settings2.unitSlots.length < count)
			{
				Settings2.unitSlots = new short[numericTable[13] * (count / numericTable[13] + numericTable[1])];
			}

			for (int i = numericTable[0]; i < count; ++i)
			{
				Settings2.unitSlots[i] = in.readShort();
			}

			Actor.flagH = in.readBoolean();
			Actor.flagI = in.readBoolean();
			Actor.cheatsEnabled = in.readBoolean();
			Actor.flagJ = in.readBoolean();
			Actor.flagK = in.readBoolean();

			// Data saved without paused2 ends here; the EOFException then sets it from
			// numericTable[0] instead of failing the whole load.
			try
			{
				Actor.paused2 = in.readBoolean();
			}
			catch (EOFException e)
			{
				Actor.paused2 = numericTable[0] != 0;
			}

			// flagL and showCombatLog are read together: if the data ends right after flagL, both
			// fall back to the numericTable[0] flag, so the value just read into flagL is
			// overwritten.
			try
			{
				Actor.flagL = in.readBoolean();
				Actor.showCombatLog = in.readBoolean();
			}
			catch (EOFException e)
			{
				Actor.flagL = numericTable[0] != 0;
				Actor.showCombatLog = numericTable[0] != 0;
			}

			input.close();
			in.close();
		}
		catch (Exception e)
		{
			;
		}
	}

	/**
	 * Writes text to baseName_safeName plus logFileSuffix inside logDirectory, creating the
	 * directory when needed; the numericTable[1] flag is the FileOutputStream append argument. If
	 * anything fails, it retries once in the directory named by the userHomeProperty system
	 * property, and a second failure is dropped.
	 */
	private static void writeLogFile(String baseName, String text)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}
		String fileName = baseName + "_" + buildSafeName() + logFileSuffix;

		try
		{
			File dir;
			if (!(dir = new File(logDirectory)).exists())
			{
				dir.mkdirs();
			}

			OutputStreamWriter writer;
			(writer = new OutputStreamWriter(new FileOutputStream(logDirectory + File.separator + fileName, numericTable[1] != 0), charsetName)).write(text);
			writer.close();
			return;
		}
		catch (Throwable e)
		{
			try
			{
				OutputStreamWriter fallbackWriter;
				(fallbackWriter = new OutputStreamWriter(new FileOutputStream(System.getProperty(userHomeProperty) + File.separator + fileName, numericTable[1] != 0), charsetName)).write(text);
				fallbackWriter.close();
			}
			catch (Throwable e2)
			{
				return;
			}
		}
	}

	/**
	 * Does nothing unless debugEnabled is set. Each line is the timestamp, logTimeSeparator, epoch
	 * milliseconds and the text, ended by CRLF, written through writeLogFile under logFileName;
	 * any failure is swallowed.
	 */
	public static void logLine(String line) 
	{
	    if (opFlag != 0) opFlag = 0;
	    if (!debugEnabled) return;

	    try {
	        String ts = timestamp();
	        long nowMs = System.currentTimeMillis();
	        String line2 = ts + logTimeSeparator + nowMs + " " + line + "\r\n";
	        writeLogFile(logFileName, line2);
	    } catch (Throwable e) {
	    }
	}

	public static void logFiltered(String message) 
	{
	    if (opFlag != 0) opFlag = 0;
	    
	    // A null message must be rejected here, before the token checks, because indexOf on it
	    // would throw.
	    if (message == null) return;
	    
	    // Проверка маркера A (фильтр включения)
	    if (message.indexOf(filterTokenA) < 0) return;
	    
	    // Проверка маркера B (фильтр исключения)
	    if (message.indexOf(filterTokenB) >= 0) return;
	}
}
