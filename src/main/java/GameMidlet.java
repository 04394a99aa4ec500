/*
 * Boots the game as a MIDlet: the constructor builds the canvas, wires the socket listener, starts
 * the screen thread and shows a loading screen, and startApp initializes settings before putting
 * the canvas on the display. Static helpers quit the app, open a URL, read a bundled text resource
 * and save the parallel record arrays to record storage.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMidlet extends MIDlet {
	public static GameMidlet instance;

	public static String version = "";
	public static byte mode = 1;
	public static int buildId = 14444;
	public static byte state = 0;
	public static String[] names;
	public static String[] tags;
	public static short[] levels;
	public static byte[] flags;
	public static int[] values;
	public static byte[] blob;
	public static String serverAddress;
	public static short serverPort;
	public static byte serverOption;
	public static byte clientType;

	public GameMidlet() {
		SessionLogger.redirectOutput();
		GameCanvas.instance = new GameCanvas();
		SocketClient.getInstance().setListener(ImageCodec.createListener());
		instance = this;
		new GameScreen3().startThread();
		// The retry counter is reset before the loading screen becomes current.
		LoadingScreen.retryCount = 0;
		GameScreen3.currentScreen = new LoadingScreen();
	}

	protected void destroyApp(boolean unconditional) {
	}

	protected void pauseApp() {
	}

	protected void startApp() {
		Settings2.initialize();
		Display.getDisplay(this).setCurrent(GameCanvas.instance);
	}

	public final void quit() {
		// Clears the run flag held by GameScreen3 before the platform is told the app is finished.
		GameScreen3.running = false;
		System.gc();
		notifyDestroyed();
	}

	public static void openUrl(String url) {
		// An empty URL does nothing; otherwise the app closes after the request, and an exception
		// is ignored, leaving it running.
		if (!url.equals(""))
			try {
				instance.platformRequest(url);
				instance.notifyDestroyed();
			} catch (Exception e) {
			}
	}

	public static String readResource(String name) {
		// The leading slash makes the name absolute from the resource root.
		InputStream in = "".getClass().getResourceAsStream("/".concat(String.valueOf(name)));
		try {
			// available() sizes the buffer and a single read fills it; a missing resource or any
			// error returns an empty string.
			byte[] data = new byte[in.available()];
			in.read(data);
			return new String(data, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public static void saveRecords() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(baos);
		try {
			// Layout: a count byte, then for each entry a UTF name, UTF tag, short level, byte
			// flag and int value; only the count's low 8 bits are kept, and every array must hold
			// at least names.length items.
			out.writeByte(names.length);
			for (int i = 0; i < names.length; i++) {
				out.writeUTF(names[i]);
				out.writeUTF(tags[i]);
				out.writeShort(levels[i]);
				out.writeByte(flags[i]);
				out.writeInt(values[i]);
			}
			RMS.saveBytes("NJlink", baos.toByteArray());
			out.close();
			// Runs only after a successful save; an exception skips it silently.
			LevelSelectScreen2.restoreLevel();
		} catch (Exception e) {
		}
	}
}
