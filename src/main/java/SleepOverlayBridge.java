import java.util.Locale;
import java.util.Vector;

public final class SleepOverlayBridge {

	private static Task lastMode;
	private static String step = "init";

	private SleepOverlayBridge() {
	}

	public static String debugState() {
		try {
			Task mode;
			Actor actor = Actor.getInstance();
			mode = Settings2.currentMode != null ? Settings2.currentMode : lastMode;
			return ("step=" + step + " " + describeState(mode, actor));
		} catch (Throwable e) {
			return ("debugState_err=" + describeError(e));
		}
	}

	public static String[][] buildLines() {
		try {
			return collectLines();
		} catch (Throwable e) {
			return fallbackLines();
		}
	}

	private static String[][] collectLines() {
		step = "read_mode";
		Task mode;
		if ((mode = Settings2.currentMode) != null) {
			lastMode = mode;
		} else {
			mode = lastMode;
		}
		step = "read_char";
		Actor actor = Actor.getInstance();
		if (mode != null && actor != null) {
			Vector vector = new Vector();
			step = "mode_to_string";
			String text = null;
			try {
				text = mode.toString();
			} catch (Throwable t) {}
			if (text == null || text.length() == 0) {
				text = "Auto t\u00e0n s\u00e1t";
			}
			vector.addElement(new String[] { text });
			step = "exp";
			long currentExp = actor.lastHitTime > 0L ? actor.lastHitTime : actor.deadline;
			long maxExp = 1L;
			if (Game.levelExp != null && actor.level >= 0 && actor.level < Game.levelExp.length && Game.levelExp[actor.level] > 0L) {
				maxExp = Game.levelExp[actor.level];
			}
			float expPercent = (float) (currentExp * 10000L / maxExp) / 100f;
			String expLine = actor.label + " - " + actor.level + " (" + String.format(Locale.US, "", expPercent) + "%)";
			vector.addElement(new String[] { "", expLine });
			step = "map";
			String mapName = GameMap.mapName;
			if (mapName == null || mapName.length() == 0) {
				mapName = "Map " + GameMap.mapId;
			}
			vector.addElement(new String[] { "Map: ", mapName + " - ", "", String.valueOf(GameMap.zoneId) });
			vector.addElement(new String[] { "", formatNumber((long) actor.hp) });
			vector.addElement(new String[0]);
			step = "rate";
			long elapsedSec = (System.currentTimeMillis() - mode.startTime) / 1000L;
			String hpPerHour = "";
			String expPerHour = "";
			long elapsedMin = elapsedSec / 60L;
			long hours = elapsedMin / 60L;
			long remainingMin = elapsedMin % 60L;
			String timeLine = hours > 0L ? hours + "" + remainingMin + "" : remainingMin + "";
			if (elapsedSec > 0L) {
				long hpRate = ((long) actor.hp - mode.startHp) * 3600L / elapsedSec;
				long currentMaxExp = actor.elapsed;
				long startMaxExp = mode.startExp;
				float expRate = (float) ((currentMaxExp - startMaxExp) * 3600L / elapsedSec * 10000L / maxExp) / 100f;
				hpPerHour = formatNumber(hpRate) + "";
				expPerHour = String.format(Locale.US, "", expRate);
			}
			vector.addElement(new String[] { "Time up: ", timeLine });
			vector.addElement(new String[] { "", hpPerHour });
			vector.addElement(new String[] { "Level: ", expPerHour });
			vector.addElement(new String[0]);
			step = "";
			String ramValue = "-";
			try {
				ramValue = SystemStats.memoryUsage();
			} catch (Throwable t) {}
			step = "";
			String cpuValue = "-";
			try {
				cpuValue = SystemStats.cpuUsage();
			} catch (Throwable t) {}
			vector.addElement(new String[] { "RAM: ", ramValue });
			vector.addElement(new String[] { "CPU: ", cpuValue });
			step = "to_array";
			return toArray(vector);
		}
		return fallbackLines();
	}

	private static String[][] fallbackLines() {
		return new String[][] { { "NST - SLEEP" } };
	}

	private static String[][] toArray(Vector vector) {
		String[][] ss = new String[vector.size()][];
		for (int i = 0; i < vector.size(); i++) {
			ss[i] = (String[]) vector.elementAt(i);
		}
		return ss;
	}

	private static String formatNumber(long l) {
		return String.format(Locale.US, "", l).replace(',', '.');
	}

	private static String describeState(Task mode, Actor actor) {
		StringBuffer buffer;
		(buffer = new StringBuffer()).append("mode=").append(className(mode));
		buffer.append(" codeMode=").append(className(Settings2.currentMode));
		buffer.append(" lastMode=").append(className(lastMode));
		buffer.append("").append(actor == null ? "null" : describeActor(actor));
		buffer.append(" mapName=").append(GameMap.mapName);
		buffer.append(" mapID=").append(GameMap.mapId);
		buffer.append(" zoneID=").append(GameMap.zoneId);
		return buffer.toString();
	}

	private static String describeActor(Actor actor) {
		try {
			return (actor.label + "" + actor.level);
		} catch (Throwable e) {
			return ("char_err:" + describeError(e));
		}
	}

	private static String className(Object o) {
		if (o == null) {
			return "null";
		}
		return (o.getClass().getName());
	}

	private static String describeError(Throwable throwable) {
		if (throwable == null) {
			return "null";
		}
		Throwable root = throwable;
		try {
			for (; root.getCause() != null && root.getCause() != root; root = root.getCause()) {}
		} catch (Throwable t) {

			// continue
		}
		String message = root.getMessage();
		return (root.getClass().getName() + (message != null ? ":" + message : "") + " top=" + topFrame(root));
	}

	private static String topFrame(Throwable throwable) {
		try {
			StackTraceElement[] elements;
			if ((elements = throwable.getStackTrace()) == null || elements.length <= 0) {
				return "-";
			}
			return elements[0].toString();
		} catch (Throwable t) {
			return "-";
		}
	}
}
