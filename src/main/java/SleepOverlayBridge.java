/*
 * Builds the rows of text for an overlay and a one-line debug summary from Settings2.head, the
 * local Actor and Player location fields. buildLines calls collectLines, which sets step before
 * each phase so debugState can report how far the last build got. Any Throwable there replaces the
 * output with a single-row table. lastMode keeps the last non-null head so the overlay stays
 * filled when head becomes null. Each row is a String array of fragments, and empty arrays serve
 * as spacer rows.
 */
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
			Actor actor = Actor.getInstance2();
			// Reads head or lastMode but, unlike collectLines, never updates lastMode.
			mode = Settings2.head != null ? Settings2.head : lastMode;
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
		if ((mode = Settings2.head) != null) {
			lastMode = mode;
		} else {
			mode = lastMode;
		}
		step = "read_char";
		Actor actor = Actor.getInstance2();
		if (mode != null && actor != null) {
			Vector vector = new Vector();
			step = "mode_to_string";
			String text = null;
			try {
				// A failing toString counts as null, so the fixed title is used.
				text = mode.toString();
			} catch (Throwable t) {}
			if (text == null || text.length() == 0) {
				text = "Auto t\u00e0n s\u00e1t";
			}
			vector.addElement(new String[] { text });
			step = "exp";
			// Uses lastHitTime when it is positive, otherwise deadline.
			long currentExp = actor.lastHitTime > 0L ? actor.lastHitTime : actor.deadline;
			long maxExp = 1L;
			// maxExp stays 1 unless the level indexes a positive levelExp entry, so the divisions
			// below never divide by zero.
			if (Game.levelExp != null && actor.level >= 0 && actor.level < Game.levelExp.length && Game.levelExp[actor.level] > 0L) {
				maxExp = Game.levelExp[actor.level];
			}
			// Two-decimal percent: currentExp 2500 with maxExp 10000 gives 2500*10000/10000 =
			// 2500, then 25.0.
			float expPercent = (float) (currentExp * 10000L / maxExp) / 100f;
			String expLine = actor.label + " - " + actor.level + " (" + String.format(Locale.US, "", expPercent) + "%)";
			vector.addElement(new String[] { "", expLine });
			step = "map";
			String mapName = Player.mapName;
			if (mapName == null || mapName.length() == 0) {
				mapName = "Map " + Player.mapId;
			}
			vector.addElement(new String[] { "Map: ", mapName + " - ", "", String.valueOf(Player.zoneId) });
			vector.addElement(new String[] { "", formatNumber((long) actor.energy) });
			vector.addElement(new String[0]);
			step = "rate";
			// Whole seconds since the task's startTime.
			long elapsedSec = (System.currentTimeMillis() - mode.startTime) / 1000L;
			String hpPerHour = "";
			String expPerHour = "";
			long elapsedMin = elapsedSec / 60L;
			long hours = elapsedMin / 60L;
			long remainingMin = elapsedMin % 60L;
			// For 3725 s, elapsedMin is 62, giving hours 1 and remainingMin 2.
			String timeLine = hours > 0L ? hours + "" + remainingMin + "" : remainingMin + "";
			// Rates are computed only for positive elapsed time; otherwise both rate strings stay
			// empty.
			if (elapsedSec > 0L) {
				// Energy gain scaled per hour: a gain of 500 over 1800 s gives 1000.
				long hpRate = ((long) actor.energy - mode.startHp) * 3600L / elapsedSec;
				long currentMaxExp = actor.elapsed;
				long startMaxExp = mode.startExp;
				// Gain per hour as a percent of maxExp: 100 over 3600 s with maxExp 10000 gives
				// 100*10000/10000 = 100, then 1.0.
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
			// A failure while reading memory or CPU text leaves "-".
			try {
				ramValue = EventDispatcher.getMemoryText();
			} catch (Throwable t) {}
			step = "";
			String cpuValue = "-";
			try {
				cpuValue = EventDispatcher.getCpuText();
			} catch (Throwable t) {}
			vector.addElement(new String[] { "RAM: ", ramValue });
			vector.addElement(new String[] { "CPU: ", cpuValue });
			step = "to_array";
			return toArray(vector);
		}
		// Used when either the task or the actor is missing.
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
		// Commas in the formatted text become periods.
		return String.format(Locale.US, "", l).replace(',', '.');
	}

	private static String describeState(Task mode, Actor actor) {
		StringBuffer buffer;
		(buffer = new StringBuffer()).append("mode=").append(className(mode));
		buffer.append(" codeMode=").append(className(Settings2.head));
		buffer.append(" lastMode=").append(className(lastMode));
		// A missing actor prints "null" instead of its label and level.
		buffer.append("").append(actor == null ? "null" : describeActor(actor));
		buffer.append(" mapName=").append(Player.mapName);
		buffer.append(" mapID=").append(Player.mapId);
		buffer.append(" zoneID=").append(Player.zoneId);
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
			// Follows getCause to the deepest cause, stopping when a cause is null or points to
			// itself.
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
			// Reports the first stack frame, or "-" when there is no trace or reading it throws.
			if ((elements = throwable.getStackTrace()) == null || elements.length <= 0) {
				return "-";
			}
			return elements[0].toString();
		} catch (Throwable t) {
			return "-";
		}
	}
}
