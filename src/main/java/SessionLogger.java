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
	private static int opFlag;
	public static volatile boolean isTerminal;
	public static volatile boolean recordingPaused;
	private static volatile boolean sampling;
	public static volatile boolean gameOver;
	private static Object waitLock;

	private static int[] numericTable;
	public static boolean loggingOn;
	public static boolean loggingActive;
	private static volatile long lastEventTime;
	public static boolean stateFlagM;
	public static boolean pendingFlag;
	private static volatile long recordStartTime;
	private static int sampleCount;

	private static HashMap<Integer, Long> recentTimestamps;
	public static volatile boolean debugEnabled;
	public static Random random;
	private static long repeatCount;
	private static long dispatchCount;
	private static final StringBuffer sampleBuffer;
	public static volatile boolean workerActive;
	public static String authToken;
	public static String current;
	static Task keptTask, keptCurrent;
	static boolean resumeLogin;
	private static SessionLogger instance;

	private static String logDirectory;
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
		initStrings();
		initNumericTable();
		waitLock = new Object();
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

	public static void resetSession(Actor param1)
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
		Actor.getInstance2().targetUnit = param1;
	}

	public static void onNotify(Actor3 param1, long param2)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}
	}

	public static void onAttach(Actor param1, int param2)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}
	}

	public static void onEntity(Actor param1)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}
	}

	public static void onPair(Actor3 param1, TimedDrawer param2)
	{
		if ( 0 != opFlag)
		{
			opFlag = 0;
		}
	}

	public static int indexOfEntry(StatEntry param1)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}

		try
		{
			if (param1 != null && Effect.templates != null)
			{
				for (int var4 = numericTable[0]; var4 < Effect.templates.length; ++var4)
				{
					if (Effect.templates[var4] == param1)
					{
						return var4;
					}
				}
			}

			return numericTable[5];
		}
		catch (Throwable var5)
		{
			;
		}

		return numericTable[5];
	}

	public static Actor findActorByName(String param0)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}

		for (int var1 = numericTable[0]; var1 < Game.actors.size(); ++var1)
		{
			Actor var2;
			if ((var2 = (Actor) Game.actors.elementAt(var1)).label.equals(param0))
			{
				return var2;
			}
		}

		return null;
	}

	private static String timestamp()
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}

		try
		{
			Calendar var1 = Calendar.getInstance();
			return padTwoDigits(var1.get(numericTable[14])) + ":" + padTwoDigits(var1.get(numericTable[15])) + ":" + padTwoDigits(var1.get(numericTable[16])) + " {" + getUserId() + "}";
		}
		catch (Throwable var2)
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

		int var2 = param1.length - 2;
		byte[] var3 = new byte[var2];
		byte[] var4 = new byte[] {};

		for (int var5 = 0; var5 < var2; ++var5)
		{
			var3[var5] = (byte) ((param1[var5] & 255 ^ var5 * 13 & 255 ^ var4[var5 * 7 + 3 & 15] & 255) - (var4[var5 & 15] & 255) & 255);
		}

		int var6 = 0;

		for (int var7 = 0; var7 < var2; ++var7)
		{
			var6 = var6 * 31 + (var3[var7] & 255) & '\uffff';
		}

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

	private static String padTwoDigits(int param0)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}

		return param0 < numericTable[13] ? "0".concat(String.valueOf(param0)) : String.valueOf(param0);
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
			numericTable[var3] = var1.charAt(var3 * 4) << 24 | var1.charAt(var3 * 4 + 1) << 16 | var1.charAt(var3 * 4 + 2) << 8 | var1.charAt(var3 * 4 + 3);
		}
	}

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

	public static void onMessage(String param0)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}
	}

	public static void countRecentRepeat(int param0)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}

		try
		{
			Long var1;
			if ((var1 = recentTimestamps.get(param0)) != null)
			{
				if (System.currentTimeMillis() - var1.longValue() < 3000L)
				{
					++repeatCount;
				}
			}
		}
		catch (Throwable var1)
		{
			;
		}
	}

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
				Actor var1;
				if ((var1 = Actor.getInstance2()) != null)
				{
					if (var1.label != null && var1.label.length() > 0)
					{
						LevelSelectScreen.selectedLevel = var1.label;
						return;
					}
				}

				return;
			}
		}
		catch (Exception var1)
		{
			;
		}
	}

	public static void onBind(String param0, Actor param1, Effect param2)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}
	}

	public static void onRegion(int param0, int param1, int param2, int param3)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}
	}

	static void waitMillis(long param0)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}

		long var2 = System.currentTimeMillis();
		logFiltered(waitPrefix + param0 + waitEndSuffix);
		synchronized (waitLock)
		{
			try
			{
				waitLock.wait(param0);
			}
			catch (Exception var4)
			{
				;
			}
		}

		long var5 = System.currentTimeMillis();
		logFiltered(waitPrefix + param0 + waitElapsedLabel + (var5 - var2) + "");
	}

	public static void sleepQuietly(long param0)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}

		try
		{
			Thread.sleep(param0);
		}
		catch (Exception var2)
		{
			;
		}
	}

	public static void onEvent(int param0)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}
	}

	public static void onCoordinate(int param0, int param1)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}
	}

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
			for (int var1 = numericTable[0]; var1 < Game.units.length; ++var1)
			{
				if (Game.units[var1].info.typeId == numericTable[19])
				{
					GridMap.getInstance().updateCell(Game.units[var1].cellX, Game.units[var1].cellY, numericTable[1]);
					Game.refresh();
					Game.getInstance().refreshMap();
				}
			}
		}
	}

	public static void startRecording(boolean param0, int param1)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}

		if (!param0)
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
		logFiltered(startSamplingPrefix + Player.playerGroup + "/" + Player.playerSlot + eventSeparator + param1);
	}

	public static long getElapsed()
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}

		return sampling ? System.currentTimeMillis() - recordStartTime : -1L;
	}

	public static void recordTimestamp(int param0)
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

			recentTimestamps.put(param0, System.currentTimeMillis());
		}
		catch (Throwable var1)
		{
			;
		}
	}

	public static boolean hasActiveFor(int param0)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}

		for (int var1 = numericTable[0]; var1 < Game.mapObjects.size(); ++var1)
		{
			MapObject var2;
			if ((var2 = (MapObject) Game.mapObjects.elementAt(var1)) != null)
			{
				if (var2.itemInfo.itemId == param0)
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

	public static void appendSample(int param0, int param1)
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

			sampleBuffer.append(getElapsed()).append((char) numericTable[3]).append(param0).append((char) numericTable[4]).append(param1);
			sampleCount += numericTable[1];
		}
	}

	public static long parseLongOr(String param0)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}

		try
		{
			return Long.parseLong(param0);
		}
		catch (Exception var1)
		{
			return 0L;
		}
	}

	public static void onTrade(TimedDrawer param0, Actor param1, Actor param2, int param3, int param4, String param5, String param6)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}
	}

	public static void flushRecording(String param0)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}
		if (!sampling)
		{
			return;
		}
		String var1;
		int var2;
		synchronized (sampleBuffer)
		{
			var1 = sampleBuffer.toString();
			var2 = sampleCount;
			sampleBuffer.setLength(numericTable[0]);
			sampleCount = numericTable[0];
		}

		if (var2 == 0)
		{
			return;
		}
		logFiltered(flushPrefix + param0 + flushMidLabel + var2 + samplesLabel + var1);
	}

	public static void incrementCounter()
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}

		++dispatchCount;
	}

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

	public static void onTag(String param0)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}
	}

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

		logFiltered(
					sessionStateTag + local2 + terminalLabel + Actor.autoResume + terminalFlagLabel + Settings2.offlineMode + stateSeparator + gameOver + flagLabel + isTerminal + stateSuffix
					+ (gameOver ? overLabel : isTerminal ? stateLabelD : (local1 != 0 ? stateLabelA : stateLabelB)));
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

	public static int parseIntOr(String param0)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}

		try
		{
			return Integer.parseInt(param0);
		}
		catch (Exception var1)
		{
			return numericTable[5];
		}
	}

	public static void onEffect(int param0, int param1, int param2, int param3, int param4, int param5, Actor3 param6, boolean param7, long param8)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}
	}

	public static boolean updateStoredFlag(boolean param0, String param1, String param2)
	{
		if ( 0 != opFlag)
		{
			opFlag = 0;
		}

		if (param0)
		{
			RMS.saveInt(param2, numericTable[5]);
			Settings2.log(grantPrefix.concat(String.valueOf(param1)));
		}
		else
		{
			RMS.saveInt(param2, numericTable[1]);
			Settings2.log(denyTag.concat(String.valueOf(param1)));
		}

		return param0 ? numericTable[0] != 0 : numericTable[1] != 0;
	}

	public static void redirectOutput()
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}

		try
		{
			OutputStream var1 = new OutputStream()
			{
				private static int opFlagB;

				@Override
				public void write(byte[] param1, int param2, int param3)
				{
					if (0 != opFlagB)
					{
						opFlagB = 0;
					}
				}

				@Override
				public void write(int param1)
				{
					if (0 != opFlagB)
					{
						opFlagB = 0;
					}
				}
			};
			PrintStream var2 = new PrintStream(var1);
			System.setOut(var2);
			System.setErr(var2);
		}
		catch (Throwable var1)
		{
			;
		}

		try
		{
			LogManager.getLogManager().reset();
			Logger.getLogger("").setLevel(Level.OFF);
		}
		catch (Throwable var1)
		{
			;
		}

		logFiltered(startLogPrefix + new Date() + startLogSuffix + logDirectory);
	}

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
		catch (Throwable var1)
		{
			;
		}

		try
		{
			Actor var2;
			if ((var2 = Actor.getInstance2()) != null)
			{
				if (var2.label != null && var2.label.length() > 0)
				{
					return var2.label;
				}
			}
		}
		catch (Throwable var2)
		{
			;
		}

		return getFallbackId();
	}

	private static String getFallbackId()
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}

		if (fallbackId == null)
		{
			String var1;
			fallbackId = (var1 = getPropertyOrEmpty(userNameProperty)) != null && var1.length() != 0 ? var1 : "?";
		}

		return fallbackId;
	}

	private static String getPropertyOrEmpty(String param0)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}

		try
		{
			String var1;
			return (var1 = System.getProperty(param0)) == null ? "" : var1;
		}
		catch (Throwable var1)
		{
			return "";
		}
	}

	public static void onObject(Actor3 param0)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}
	}

	public static void onLink(Actor3 param0, Actor3 param1, int param2)
	{
		if ( 0 != opFlag)
		{
			opFlag = 0;
		}
	}

	public static void processInput(Actor3 param0, TimedDrawer param1, SyncVector param2)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}
	}

	public static void onDelay(long param0)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}
	}

	private static String buildSafeName()
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}

		String var1 = getUserId();
		StringBuilder var2 = new StringBuilder();

		for (int var3 = numericTable[0]; var3 < var1.length(); ++var3)
		{
			char var4;
			if (((var4 = var1.charAt(var3)) >= numericTable[7] && var4 <= numericTable[8]) || (var4 >= numericTable[9] && var4 <= numericTable[10]) || (var4 >= numericTable[11] && var4 <= numericTable[12]))
			{
				var2.append(var4);
			}
		}

		return var2.length() > 0 ? var2.toString() : fallbackName;
	}

	public static void onStart()
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}
	}

	public static void onResume(long param0)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}
		logFiltered(resumePrefix + param0 + resumeMidLabel + (param0 + 2L) + resumeEndLabel + loggingOn);

		try
		{
			if (SocketClient.getInstance() != null)
			{
				SocketClient.getInstance().disconnect();
			}
		}
		catch (Throwable var2)
		{
			;
		}

		BackgroundTaskGate.deactivate();
		notifyWaiters();
		GameScreen3.countdownSeconds = (int) param0 + numericTable[6];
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

	public static String blankFor(boolean param0)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}
		return param0 ? "" : "";
	}

	public static void onLabel(String param0)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}
	}

	public static void logStep(String param0, int param1, int param2, int param3, int param4)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}

		if (!sampling)
		{
			return;
		}
		logFiltered(stepLogPrefix + param0 + " +" + getElapsed() + stepCoordLabel + param1 + "," + param2 + stepMidLabel + param3 + "," + param4 + stepSuffix + Player.playerGroup + "/" + Player.playerSlot + objectSuffix + Actor.getInstance2().state);
	}

	public static void onTimeout(long param0)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}
	}

	public static void saveState()
	{
		if ( 0 != opFlag)
		{
			opFlag = 0;
		}

		ByteArrayOutputStream var1 = new ByteArrayOutputStream();
		DataOutputStream var2 = new DataOutputStream(var1);

		try
		{
			var2.writeBoolean(Actor.useSpecial);
			var2.writeInt(Actor.specialLevel);
			var2.writeBoolean(Actor.enableAuto);
			var2.writeInt(Actor.levelSize);
			var2.writeBoolean(Actor.autoPlay);
			var2.writeInt(Actor.autoLevel);
			var2.writeBoolean(Actor.showTrail);
			var2.writeBoolean(Actor.trailOn);
			var2.writeBoolean(Actor.trailAlt);
			var2.writeInt(Actor.nextId);
			var2.writeBoolean(Actor.flagB);
			var2.writeInt(Actor.nextIdB);
			var2.writeBoolean(Actor.debug);
			var2.writeInt(Actor.nextIdC);
			var2.writeBoolean(Actor.alerted);
			var2.writeInt(Actor.counterP);
			var2.writeBoolean(Actor.flagC);
			var2.writeBoolean(Actor.debugFlag);
			var2.writeBoolean(Actor.debugEnabled);
			var2.writeBoolean(Actor.flagD);
			var2.writeBoolean(Actor.flagE);
			var2.writeBoolean(Actor.autoResume);
			var2.writeBoolean(Actor.allowAuto);
			var2.writeBoolean(Actor.paused);
			var2.writeBoolean(Actor.autoMode);
			var2.writeBoolean(Actor.invincible);
			var2.writeBoolean(Actor.disableFx);
			var2.writeBoolean(Actor.soundOn);
			var2.writeBoolean(Actor.flagG);
			int var3 = numericTable[0];

			for (int var4 = numericTable[0]; var4 < Settings2.itemSlots.length; ++var4)
			{
				if (Settings2.itemSlots[var4] >= 0)
				{
					++var3;
				}
			}

			var2.writeInt(var3);

			for (int var4 = numericTable[0]; var4 < Settings2.itemSlots.length; ++var4)
			{
				if (Settings2.itemSlots[var4] >= 0)
				{
					var2.writeShort(Settings2.itemSlots[var4]);
				}
			}

			var3 = numericTable[0];

			for (int var4 = numericTable[0]; var4 < Settings2.unitSlots.length; ++var4)
			{
				if (Settings2.unitSlots[var4] >= 0)
				{
					++var3;
				}
			}

			var2.writeInt(var3);

			for (int var4 = numericTable[0]; var4 < Settings2.unitSlots.length; ++var4)
			{
				if (Settings2.unitSlots[var4] >= 0)
				{
					var2.writeShort(Settings2.unitSlots[var4]);
				}
			}

			var2.writeBoolean(Actor.flagH);
			var2.writeBoolean(Actor.flagI);
			var2.writeBoolean(Actor.cheatsEnabled);
			var2.writeBoolean(Actor.flagJ);
			var2.writeBoolean(Actor.flagK);
			var2.writeBoolean(Actor.paused2);
			var2.writeBoolean(Actor.flagL);
			var2.writeBoolean(Actor.showCombatLog);
			var2.flush();
			var1.flush();
			RMS.saveBytes(saveSlotKey, var1.toByteArray());
		}
		catch (Exception var4)
		{
			;
		}
	}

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
		ByteArrayInputStream var1 = new ByteArrayInputStream(RMS.loadBytes(saveSlotKey));
		DataInputStream var2 = new DataInputStream(var1);

		try
		{
			Actor.useSpecial = var2.readBoolean();
			Actor.specialLevel = var2.readInt();
			Actor.enableAuto = var2.readBoolean();
			Actor.levelSize = var2.readInt();
			Actor.autoPlay = var2.readBoolean();
			Actor.autoLevel = var2.readInt();
			Actor.showTrail = var2.readBoolean();
			Actor.trailOn = var2.readBoolean();
			Actor.trailAlt = var2.readBoolean();
			Actor.nextId = var2.readInt();
			Actor.flagB = var2.readBoolean();
			Actor.nextIdB = var2.readInt();
			Actor.debug = var2.readBoolean();
			Actor.nextIdC = var2.readInt();
			Actor.alerted = var2.readBoolean();
			Actor.counterP = var2.readInt();
			Actor.flagC = var2.readBoolean();
			Actor.debugFlag = var2.readBoolean();
			Actor.debugEnabled = var2.readBoolean();
			Actor.flagD = var2.readBoolean();
			Actor.flagE = var2.readBoolean();
			Actor.autoResume = var2.readBoolean();
			Actor.allowAuto = var2.readBoolean();
			Actor.paused = var2.readBoolean();
			Actor.autoMode = var2.readBoolean();
			Actor.invincible = var2.readBoolean();
			Actor.disableFx = var2.readBoolean();
			Actor.soundOn = var2.readBoolean();
			Actor.flagG = var2.readBoolean();
			int var3 = var2.readInt();
			if (Settings2.itemSlots.length < var3)
			{
				Settings2.itemSlots = new short[numericTable[13] * (var3 / numericTable[13] + numericTable[1])];
			}

			for (int var4 = numericTable[0]; var4 < var3; ++var4)
			{
				Settings2.itemSlots[var4] = var2.readShort();
			}

			var3 = var2.readInt();
			if (Settings2.unitSlots.length < var3)
			{
				Settings2.unitSlots = new short[numericTable[13] * (var3 / numericTable[13] + numericTable[1])];
			}

			for (int var4 = numericTable[0]; var4 < var3; ++var4)
			{
				Settings2.unitSlots[var4] = var2.readShort();
			}

			Actor.flagH = var2.readBoolean();
			Actor.flagI = var2.readBoolean();
			Actor.cheatsEnabled = var2.readBoolean();
			Actor.flagJ = var2.readBoolean();
			Actor.flagK = var2.readBoolean();

			try
			{
				Actor.paused2 = var2.readBoolean();
			}
			catch (EOFException var4)
			{
				Actor.paused2 = numericTable[0] != 0;
			}

			try
			{
				Actor.flagL = var2.readBoolean();
				Actor.showCombatLog = var2.readBoolean();
			}
			catch (EOFException var4)
			{
				Actor.flagL = numericTable[0] != 0;
				Actor.showCombatLog = numericTable[0] != 0;
			}

			var1.close();
			var2.close();
		}
		catch (Exception var4)
		{
			;
		}
	}

	private static void writeLogFile(String param0, String param1)
	{
		if (0 != opFlag)
		{
			opFlag = 0;
		}
		String var2 = param0 + "_" + buildSafeName() + logFileSuffix;

		try
		{
			File var3;
			if (!(var3 = new File(logDirectory)).exists())
			{
				var3.mkdirs();
			}

			OutputStreamWriter var4;
			(var4 = new OutputStreamWriter(new FileOutputStream(logDirectory + File.separator + var2, numericTable[1] != 0), charsetName)).write(param1);
			var4.close();
			return;
		}
		catch (Throwable var3)
		{
			try
			{
				OutputStreamWriter var6;
				(var6 = new OutputStreamWriter(new FileOutputStream(System.getProperty(userHomeProperty) + File.separator + var2, numericTable[1] != 0), charsetName)).write(param1);
				var6.close();
			}
			catch (Throwable var5)
			{
				return;
			}
		}
	}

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
	    
	    if (message == null) return;
	    
	    // Проверка маркера A (фильтр включения)
	    if (message.indexOf(filterTokenA) < 0) return;
	    
	    // Проверка маркера B (фильтр исключения)
	    if (message.indexOf(filterTokenB) >= 0) return;
	}
}
