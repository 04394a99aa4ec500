/*
 * Runs the game's main frame loop on its own thread, collects key and pointer events into shared
 * static flag arrays, and paints the current screen with one dialog overlay on top. The static
 * initializer must finish before anything else: initStrings fills the path and prefix strings and
 * the packed constant text, and decodeNumberTable unpacks that text into the numbers table that
 * nearly every branch indexes. The constructor measures the canvas, loads images and builds shared
 * panels; startThread then drives run, which ticks timers, updates the overlay, menu or current
 * screen, and repaints synchronously. Dialog helpers all reuse one dialogScreen, and their buttons
 * report back through onItemChanged by action id. setLayout computes the parallax rows and images
 * that drawBackground reads.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Implements ItemCallback so that the MenuItems built here, which pass this object as their
 * callback, deliver their action ids to onItemChanged. Implements Runnable so that startThread can
 * run the frame loop on a separate thread. Almost all state is static and public, and other
 * classes read and write these flags directly between frames.
 */
public final class GameScreen3 extends Screen implements ItemCallback, Runnable
{
  /**
   * Becomes true for a single loop pass each time at least 7800 ms have passed since
   * lastBlinkTime, and is false on every other pass.
   */
  public static boolean blinkPulse;
  /**
   * Reduced by numbers[0] on each loop pass while it is positive, so it counts down in frames
   * rather than milliseconds.
   */
  public static int shakeTimer;
  private static String debugSuffixOff;
  private static String sweepImagePathB;
  public static boolean pointerUp;
  private static String keyPrefixPath;
  /**
   * Timestamp of the last pass that raised blinkToggle. The 780 ms pulse in run measures its
   * interval from here.
   */
  private static long lastTapTime;
  private static String propertyPrefix;
  private static int layoutMarkY;
  public static boolean debugMode;
  private static int layoutY3;
  private static int layoutMarkX;
  /**
   * Constant table unpacked from numberTableData by decodeNumberTable. Its entries serve as array
   * sizes, indexes, thresholds, colours and boolean sources throughout the class, so the static
   * block must fill it before any other member is used.
   */
  private static int[] numbers;
  public static DualFieldPanel textEntryForm;
  private static int[] sweepXs;
  /**
   * Set on a key press and cleared only by clearKeyHeld. A press and release that both happen
   * between two frames therefore still leave this flag visible for one frame, even though keyDown
   * is already false again.
   */
  public static boolean[] keyClaimed;
  /**
   * When non-null, this screen takes key presses in place of the current screen, is updated in
   * place of the menu, and is painted over everything else. The dialog helpers set it to
   * dialogScreen, and clearDialogs sets it back to null.
   */
  public static Actor2 overlayScreen;
  /**
   * Decremented only by clearDialogFlagAction, and only while flashing is set. Once it drops below
   * zero, flashing is turned off.
   */
  public static int pauseTimer;
  public static int halfWidth;
  private static boolean hasLayoutAssets;
  public static boolean hasPointerX;
  private static String emptyPrefix;
  public static int iconX;
  private static String statusImagePath;
  private static OptionsScreen splashScreen;
  public static SoundManager soundManager;
  private static String blinkImagePrefix;
  private static int layoutY5;
  public static int iconY;
  public static boolean numberKeysEnabled;
  public static long currentSecondTime;
  public static Image[] extraImages;
  private static Image markImage;
  private static String layoutImagePrefix;
  private static String layoutImagePathA;
  /**
   * Holds the x positions for the two slots managed by isTouchFree. touchYs and touchUsed have the
   * same length, and a slot counts as free while its touchUsed entry equals numbers[9].
   */
  private static int[] touchXs;
  private static long lastBlinkTime;
  public static boolean blinkToggle;
  private static String pngSuffix;
  public static int lastKeyCode;
  public static int pressX;
  public static boolean pointerDown;
  private static String pathPrefixA;
  public static MenuScreen currentScreen;
  private static String secondItemText;
  private static int[] touchUsed;
  public static boolean flashing;
  private static String firstItemText;
  private static String sweepImagePath;
  private static String cellImagePrefix;
  public static boolean running;
  /**
   * Tracks which logical key slots are currently held. Each slot is set on press and cleared on
   * release or by clearKeyFlags, and paired hardware codes share a slot.
   */
  public static boolean[] keyDown;
  private static String sweepImagePathA;
  public static boolean altServer;
  /**
   * Written only by keyReleased, for the same slot index that the release clears in keyDown.
   */
  private static boolean[] keyHeldFlags;
  /**
   * Refreshed by every key press and pointer press. The idle exit in run and isTapRecent both
   * measure elapsed time from this value.
   */
  static long lastInputTime;
  public static Image buttonImage;
  public static boolean leftBlocked;
  private static String layoutImagePathB;
  private static Image statusImage;
  private static int layoutY4;
  public static int layoutId;
  private static int[] sweepYs;
  private static Image sweepImage;
  private static int[] tileSpans;
  public static Image iconImage;
  private static int[] tileSteps;
  public static Image[] cellImages;
  private static int layoutBackColor;
  public static RegisterScreen loginScreen;
  public static int pressY;
  private static String propertyKey;
  private int[] blinkY;
  public static volatile int pendingTickCount;
  private static String countdownPrefix;
  public static int spareValue;
  public static int screenWidth;
  private static Image[] sweepImages;
  private static String markImagePathA;
  private static String sweepImagePrefix;
  private static boolean debugLog;
  public static GameScreen3 instance;
  public static boolean paused;
  /**
   * Ring position in touchPoints. pointerDragged advances it by numbers[0] and wraps it back to
   * numbers[2] once it passes numbers[13].
   */
  private static int touchIndex;
  public static int screenHeight;
  private static String debugPrefix;
  private int[] blinkX;
  private static Point3[] touchPoints;
  /**
   * Indexed as [slot][stage]. The constructor fills numbers[1] slots with numbers[8] stages each,
   * and advanceBlinks keeps every active stage below numbers[8].
   */
  private static Image[][] blinkImages;
  private static Image[] layoutImages;
  public static boolean pointerMoved;
  private static String markImagePath;
  private static String altSuffix;
  /**
   * While positive, run lowers this value once per 1000 ms and paint draws the countdown panel.
   * Reaching zero resumes the session.
   */
  public static int countdownSeconds;
  public static int pointerY;
  public static boolean hasPointerEvents;
  public static long lastCountdownTime;
  private static int layoutY0;
  public static int pointerX;
  private static int guardValue;
  /**
   * A single wrapper reused for every paint. Its graphics field is pointed at the platform
   * Graphics object at the start of each paint call.
   */
  private ScaledGraphics graphicsWrapper = new ScaledGraphics();
  private static int[] touchYs;
  private static int layoutY1;
  public static ItemListView menuManager;
  public static boolean touchHeld;
  public static PanelRenderer gameTimer;
  public static int halfHeight;
  /**
   * Set by setPaused and consumed at the next loop pass. This way resetGame runs on the loop
   * thread instead of the caller's thread.
   */
  private boolean pendingReset;
  private static int layoutY2;
  private static String recordName;
  /**
   * Current animation stage for each blink slot. The value numbers[9] marks a slot as idle, and
   * startBlink, advanceBlinks and drawBlinks all test for that marker.
   */
  private int[] blinkStage;
  public static MessageScreen dialogScreen;
  public static LevelSelectScreen2 saveScreen;
  public static boolean menuLocked;
  private static String numberTableData;
  private static int layoutY6;
  public static int frameCounter;
  public static MessagePanel inputScreen;
  public static boolean noLayout;
  public static boolean keyboardMode;
  public static boolean batchPickup;
  public static int hpPotionCount;
  public static int mpPotionCount;
  public static int cursorTile;
  public Object focusedItem;
  public Object selectedItem;
  public int keyCount;
  public String pickupSummary = "";

  static
  {
    // Order matters here. decodeNumberTable reads numberTableData, which initStrings assigns, and
    // every later line indexes numbers. These fields have no initializers of their own, so this
    // block is the only place their order is fixed.
    initStrings();
    decodeNumberTable();
    noLayout = (GameScreen3.numbers[2] != 0);
    numberKeysEnabled = (GameScreen3.numbers[0] != 0);
    altServer = (GameScreen3.numbers[0] != 0);
    flashing = (GameScreen3.numbers[2] != 0);
    hasPointerEvents = (GameScreen3.numbers[2] != 0);
    // The three key arrays share the length numbers[27], which is the same bound that clearKeyHeld
    // and clearKeyFlags loop over.
    keyClaimed = new boolean[GameScreen3.numbers[27]];
    keyHeldFlags = new boolean[GameScreen3.numbers[27]];
    keyDown = new boolean[GameScreen3.numbers[27]];
    touchPoints = new Point3[GameScreen3.numbers[18]];
    menuManager = new ItemListView();
    new SyncVector();
    touchIndex = GameScreen3.numbers[2];
    cellImages = new Image[GameScreen3.numbers[1]];
    layoutId = GameScreen3.numbers[9];
    lastInputTime = 0L;
    new SyncVector();
    debugMode = (GameScreen3.numbers[2] != 0);
  }

  public GameScreen3()
  {
    // Switches the shared canvas to full-screen mode using numbers[0] as the flag, and registers
    // this object with the canvas. The canvas size is read only after this call, so the measured
    // size reflects the full-screen mode.
    GameCanvas.instance.setFullScreenMode(GameScreen3.numbers[0] != 0);
    GameCanvas.instance.setListener(this);

    GameScreen3.screenWidth = GameCanvas.instance.getWidthUnits();
    GameScreen3.screenHeight = GameCanvas.instance.getHeightUnits();

    // Each dimension is divided by numbers[1]. initScreens recomputes the same four values from
    // the canvas, so the two places must stay in step.
    halfWidth = GameScreen3.screenWidth / GameScreen3.numbers[1];
    halfHeight = GameScreen3.screenHeight / GameScreen3.numbers[1];

    String debugFlag;
    // Reads the system property named propertyKey. indexOf(...) == 0 means the property value
    // starts with propertyPrefix, and in that case debugLog takes the low bit of numbers[0]. A
    // missing property or a different prefix takes the low bit of numbers[2] instead.
    GameScreen3.debugLog = (debugFlag = System.getProperty(GameScreen3.propertyKey)) != null && debugFlag.indexOf(GameScreen3.propertyPrefix) == 0 ? (GameScreen3.numbers[0] & 0x1) != 0 : (GameScreen3.numbers[2] & 0x1) != 0;

    // Only devices that report pointer support get here. Two width thresholds, numbers[3] and
    // numbers[4], then decide hasPointerX and leftBlocked respectively.
    if (GameCanvas.instance.hasPointerEvents())
    {
      hasPointerEvents = (GameScreen3.numbers[0] != 0);
      if (GameScreen3.screenWidth >= GameScreen3.numbers[3])
        GameScreen3.hasPointerX = (GameScreen3.numbers[0] != 0);
      if (GameScreen3.screenWidth < GameScreen3.numbers[4])
        GameScreen3.leftBlocked = (GameScreen3.numbers[0] != 0);
    }

    GameScreen3.dialogScreen = new MessageScreen();

    // Screens no taller than numbers[5] get smaller panel padding and menu line height. These
    // values are written to statics in other classes, so they affect every panel and menu built
    // afterwards.
    if (GameScreen3.screenHeight <= GameScreen3.numbers[5])
    {
      PanelRenderer.padding = GameScreen3.numbers[6];
      MenuScreen.lineHeight = GameScreen3.numbers[7];
    }

    GameScreen3.soundManager = new SoundManager();

    // The instance is published before the remaining setup runs. From this point on, getInstance
    // returns this partly built object instead of constructing a second one.
    GameScreen3.instance = this;
    System.gc();

    GameScreen3.gameTimer = new PanelRenderer();

    if (!GameScreen3.noLayout)
    {
      // The blink images are static and loaded only while the array is still null, so a second
      // construction reuses them. Each file name is prefix + slot + stage + suffix; for example,
      // slot 1 stage 0 gives blinkImagePrefix + "10" + pngSuffix.
      if (GameScreen3.blinkImages == null)
      {
        GameScreen3.blinkImages = new Image[GameScreen3.numbers[1]][GameScreen3.numbers[8]];
        for (int i = GameScreen3.numbers[2]; i < GameScreen3.numbers[1]; ++i)
          for (int j = GameScreen3.numbers[2]; j < GameScreen3.numbers[8]; ++j)
            GameScreen3.blinkImages[i][j] = loadImage(new StringBuilder(GameScreen3.blinkImagePrefix).append(i).append(j).append(GameScreen3.pngSuffix).toString());
      }
      this.blinkX = new int[GameScreen3.numbers[1]];
      this.blinkY = new int[GameScreen3.numbers[1]];
      this.blinkStage = new int[GameScreen3.numbers[1]];
      // Both blink slots start idle, holding the numbers[9] marker that startBlink requires before
      // it will claim a slot.
      this.blinkStage[GameScreen3.numbers[2]] = this.blinkStage[GameScreen3.numbers[0]] = GameScreen3.numbers[9];
    }

    // Runs after noLayout has been read from the static block, because initSpriteCaches allocates
    // the touch slots only when noLayout is false. isTouchFree returns early whenever noLayout is
    // set.
    initSpriteCaches();
    StringConstants.loadTables(GameScreen3.numbers[2]);

    Player.init();
    GameScreen3.statusImage = loadImage(GameScreen3.statusImagePath);
    // On pointer devices, loads numbers[1] cell images and takes iconX and iconY from the size of
    // the first one. On other devices, an int stored in the record store under recordName decides
    // instead whether noLayout is switched on.
    if (GameScreen3.hasPointerEvents)
    {
      for (int i = GameScreen3.numbers[2]; i < GameScreen3.numbers[1]; ++i)
        GameScreen3.cellImages[i] = loadImage(new StringBuilder(GameScreen3.cellImagePrefix).append(i).append(GameScreen3.pngSuffix).toString());
      GameScreen3.iconX = ScaledGraphics.getImageWidth(GameScreen3.cellImages[GameScreen3.numbers[2]]);
      GameScreen3.iconY = ScaledGraphics.getImageHeight(GameScreen3.cellImages[GameScreen3.numbers[2]]);
      ScaledGraphics.getImageWidth(GameScreen3.cellImages[GameScreen3.numbers[0]]);
      ScaledGraphics.getImageHeight(GameScreen3.cellImages[GameScreen3.numbers[0]]);
    }
    else if (RMS.loadInt(GameScreen3.recordName) == GameScreen3.numbers[0])
    {
      GameScreen3.noLayout = (GameScreen3.numbers[0] != 0);
    }

    SpriteAtlas.initialize();
    if (GameCanvas.instance.hasPointerEvents())
    {
      new SyncVector();
    }

    MenuScreen.updateOffsetY();

    GameScreen3.splashScreen = new OptionsScreen();
  }

  // Decodes an embedded string; a checksum mismatch yields an empty string
  private static String decodeString(byte[] data)
  {
    if (GameScreen3.guardValue != GameScreen3.guardValue) { int guard = GameScreen3.guardValue; }
    int len = data.length - 2;
    byte[] result = new byte[len];

    byte[] key = new byte[] { -98, -24, 0, -122, -44, 1, 78, 7, 124, 21, 44, 42, -105, 66, -33, -93 };

    for (int i = 0; i < len; ++i)
    {
      result[i] = (byte) ((data[i] & 0xFF ^ i * 13 & 0xFF ^ key[i * 7 + 3 & 0xF] & 0xFF) - (key[i & 0xF] & 0xFF) & 0xFF);
    }

    int crc = 0;
    for (int i = 0; i < len; ++i)
    {
      crc = crc * 31 + (result[i] & 0xFF) & 0xFFFF;
    }

    int receivedCrc = (data[len] & 0xFF) << 8 | data[(len + 1)] & 0xFF;
    if (crc != receivedCrc)
      return "";

    try
    {
      return new String(result, 0, len, "UTF-8");
    }
    catch (Exception e)
    {
      return "";
    }
  }

  @Override
  public final void run()
  {
    if (GameScreen3.guardValue != GameScreen3.guardValue) { int guard = GameScreen3.guardValue; }

    try
    {
      Thread.sleep(10L);
    }
    catch (InterruptedException e)
    {
    }

    GameScreen3.running = (GameScreen3.numbers[0] != 0);
    while (GameScreen3.running)
    {
      try
      {
        long startTime;
        if (((startTime = System.currentTimeMillis()) - GameScreen3.lastTapTime >= 780L) && (!GameScreen3.blinkToggle))
        {
          GameScreen3.lastTapTime = startTime;
          GameScreen3.blinkToggle = (GameScreen3.numbers[0] != 0);
        }
        else
        {
          GameScreen3.blinkToggle = (GameScreen3.numbers[2] != 0);
        }

        // Works the same way as the pulse above, with a 7800 ms interval and its own timestamp.
        if ((startTime - GameScreen3.lastBlinkTime >= 7800L) && (!GameScreen3.blinkPulse))
        {
          GameScreen3.lastBlinkTime = startTime;
          GameScreen3.blinkPulse = (GameScreen3.numbers[0] != 0);
        }
        else
        {
          GameScreen3.blinkPulse = (GameScreen3.numbers[2] != 0);
        }

        if (GameScreen3.shakeTimer > 0)
        {
          GameScreen3.shakeTimer -= GameScreen3.numbers[0];
        }

        // Wraps MenuScreen.tick back to numbers[2] once it reaches numbers[10], giving other
        // screens a repeating frame phase.
        if ((MenuScreen.tick += GameScreen3.numbers[0]) >= GameScreen3.numbers[10])
        {
          MenuScreen.tick = GameScreen3.numbers[2];
        }

        // The idle check runs only once per frameCounter cycle, when the counter passes
        // numbers[11], and not on every frame. It also requires the canvas to be shown, so a
        // hidden application is not closed by it.
        if ((GameScreen3.frameCounter += GameScreen3.numbers[0]) > GameScreen3.numbers[11])
        {
          // Closes the application after 20 seconds idle on the login screen
          if ((System.currentTimeMillis() - GameScreen3.lastInputTime > 20000L) && (GameScreen3.currentScreen == GameScreen3.loginScreen) && GameCanvas.instance.isShown())
          {
            GameMidlet.instance.notifyDestroyed();
          }
          GameScreen3.frameCounter = GameScreen3.numbers[2];
        }

        // Update order each pass: an overlay, if present, is updated instead of the menu. The menu
        // is updated only while its idle flag is set. The current screen then takes input unless
        // paused, and its onTick runs even while paused.
        if (GameScreen3.currentScreen != null)
        {
          if (GameScreen3.overlayScreen != null)
            GameScreen3.overlayScreen.update();
          else
          {
            if (GameScreen3.menuManager.idle)
            {
              GameScreen3.menuManager.updateScroll();
              GameScreen3.menuManager.handleInput();
            }
          }

          if (!GameScreen3.paused) GameScreen3.currentScreen.handleInput();
          GameScreen3.currentScreen.onTick();
        }

        long now = System.currentTimeMillis();
        // A one-shot trigger. Once the clock passes RuntimeFlags.lastUpdateMillis, active is
        // cleared before the notification, so the notification fires at most once per activation.
        // Any exception from the notification is swallowed so the rest of the pass still runs.
        if ((RuntimeFlags.active) && (now > RuntimeFlags.lastUpdateMillis))
        {
          RuntimeFlags.active = GameScreen3.numbers[2] != 0;
          try
          {
            if (RuntimeFlags.level > 0)
            {
              Game.getInstance().onItemChanged(RuntimeFlags.level, null);
            }
          }
          catch (Exception e)
          {
          }
        }
        // The banner is hidden on the pass where the decrement makes duration exactly zero.
        // Banners with no positive duration are left alone.
        if ((NoticeBanner.duration > 0) && ((NoticeBanner.duration -= GameScreen3.numbers[0]) == 0))
        {
          NoticeBanner.hide();
        }

        // The reset requested by setPaused runs here, on the loop thread, between the update and
        // draw steps.
        if (this.pendingReset)
        {
          resetGame();
        }
        EventDispatcher.checkTimeout();
        UpdateScheduler.tick();

        DelayedAction.update();

        // The assignment to currentSecondTime sits behind the countdownSeconds > 0 test, so the
        // clock is read only while a countdown is running. Each full second removes one unit, and
        // reaching zero calls resumeSession once.
        if ((GameScreen3.countdownSeconds > 0) && ((GameScreen3.currentSecondTime = System.currentTimeMillis()) - GameScreen3.lastCountdownTime >= 1000L))
        {
          GameScreen3.lastCountdownTime = GameScreen3.currentSecondTime;
          if ((GameScreen3.countdownSeconds -= GameScreen3.numbers[0]) == 0)
          {
            SessionLogger.resumeSession();
          }
        }

        // serviceRepaints blocks until the pending paint has finished. This keeps painting on the
        // same schedule as the update and lets the frame time below include the drawing.
        GameCanvas.instance.repaint();
        GameCanvas.instance.serviceRepaints();

        long frameTime;
        // The pass sleeps for the rest of Settings2.frameDelay, with a minimum of 1 ms. Example:
        // with a 50 ms delay, a 20 ms pass sleeps 30 ms, and a 70 ms pass sleeps 1 ms.
        Settings2.recordFrameTime(frameTime = System.currentTimeMillis() - startTime);
        long targetDelay = Settings2.frameDelay;
        try
        {
          Thread.sleep(frameTime < targetDelay ? targetDelay - frameTime : 1L);
        }
        catch (InterruptedException e)
        {
        }
      }
      catch (Exception e)
      {
        // Any exception thrown during a pass is absorbed, followed by a one-second pause. The loop
        // continues until running becomes false, so a failing update does not stop the thread.
        try
        {
          Thread.sleep(1000L);
        }
        catch (InterruptedException e1)
        {
        }
      }
    }
  }

  @Override
  protected final void keyReleased(int keyCode)
  {
    if (GameScreen3.guardValue != GameScreen3.guardValue) { int guard = GameScreen3.guardValue; }

    // Every release clears lastKeyCode, whichever key it was.
    GameScreen3.lastKeyCode = GameScreen3.numbers[2];

    // Each case clears the same keyDown slot that keyPressed sets for that code. For example, 56
    // ('8') shares slot numbers[23] with -39 and -2, and 50 ('2') shares slot numbers[1] with -38
    // and -1. Digit releases for 1–6 and 8 are gated by the same screen, setting and chat checks
    // as the press. Game.locked is not tested here, so a slot pressed before locking is still
    // cleared.
    switch (keyCode)
    {
    case -39:
    case -2:
      GameScreen3.keyDown[GameScreen3.numbers[23]] = (GameScreen3.numbers[2] != 0);
      break;
    case -38:
    case -1:
      GameScreen3.keyDown[GameScreen3.numbers[1]] = (GameScreen3.numbers[2] != 0);
      break;
    case -5:
    // Unlike keyPressed, this path does not check whether chat input is active, so the slot is
    // cleared even when the press was routed to chat and never set it.
    case 10:
      GameScreen3.keyDown[GameScreen3.numbers[8]] = (GameScreen3.numbers[2] != 0);
      GameScreen3.keyHeldFlags[GameScreen3.numbers[8]] = (GameScreen3.numbers[0] != 0);
      break;
    case -6:
    case -21:
      GameScreen3.keyDown[GameScreen3.numbers[25]] = (GameScreen3.numbers[2] != 0);
      GameScreen3.keyHeldFlags[GameScreen3.numbers[25]] = (GameScreen3.numbers[0] != 0);
      break;
    case -7:
    case -22:
      GameScreen3.keyDown[GameScreen3.numbers[32]] = (GameScreen3.numbers[2] != 0);
      GameScreen3.keyHeldFlags[GameScreen3.numbers[32]] = (GameScreen3.numbers[0] != 0);
      break;
    case 42:
      GameScreen3.keyDown[GameScreen3.numbers[14]] = (GameScreen3.numbers[2] != 0);
      GameScreen3.keyHeldFlags[GameScreen3.numbers[14]] = (GameScreen3.numbers[0] != 0);
      break;
    case 48:
      GameScreen3.keyDown[GameScreen3.numbers[2]] = (GameScreen3.numbers[2] != 0);
      GameScreen3.keyHeldFlags[GameScreen3.numbers[2]] = (GameScreen3.numbers[0] != 0);
      break;
    case 35:
      GameScreen3.keyDown[GameScreen3.numbers[24]] = (GameScreen3.numbers[2] != 0);
      GameScreen3.keyHeldFlags[GameScreen3.numbers[24]] = (GameScreen3.numbers[0] != 0);
      break;
    case 49:
      if ((GameScreen3.currentScreen == Game.gameScreen) && (GameScreen3.numberKeysEnabled) && (!ChatInput.getInstance().active))
      {
        GameScreen3.keyDown[GameScreen3.numbers[0]] = (GameScreen3.numbers[2] != 0);
        GameScreen3.keyHeldFlags[GameScreen3.numbers[0]] = (GameScreen3.numbers[0] != 0);
      }
      break;
    case 50:
      if ((GameScreen3.currentScreen == Game.gameScreen) && (GameScreen3.numberKeysEnabled) && (!ChatInput.getInstance().active))
      {
        GameScreen3.keyDown[GameScreen3.numbers[1]] = (GameScreen3.numbers[2] != 0);
        GameScreen3.keyHeldFlags[GameScreen3.numbers[1]] = (GameScreen3.numbers[0] != 0);
      }
      break;
    case 51:
      if ((GameScreen3.currentScreen == Game.gameScreen) && (GameScreen3.numberKeysEnabled) && (!ChatInput.getInstance().active))
      {
        GameScreen3.keyDown[GameScreen3.numbers[13]] = (GameScreen3.numbers[2] != 0);
        GameScreen3.keyHeldFlags[GameScreen3.numbers[13]] = (GameScreen3.numbers[0] != 0);
      }
      break;
    case 53:
      if ((GameScreen3.currentScreen == Game.gameScreen) && (GameScreen3.numberKeysEnabled) && (!ChatInput.getInstance().active))
      {
        GameScreen3.keyDown[GameScreen3.numbers[8]] = (GameScreen3.numbers[2] != 0);
        GameScreen3.keyHeldFlags[GameScreen3.numbers[8]] = (GameScreen3.numbers[0] != 0);
      }
      break;
    case 52:
      if ((GameScreen3.currentScreen == Game.gameScreen) && (GameScreen3.numberKeysEnabled) && (!ChatInput.getInstance().active))
      {
        GameScreen3.keyDown[GameScreen3.numbers[18]] = (GameScreen3.numbers[2] != 0);
        GameScreen3.keyHeldFlags[GameScreen3.numbers[18]] = (GameScreen3.numbers[0] != 0);
      }
      break;
    case 54:
      if ((GameScreen3.currentScreen == Game.gameScreen) && (GameScreen3.numberKeysEnabled) && (!ChatInput.getInstance().active))
      {
        GameScreen3.keyDown[GameScreen3.numbers[21]] = (GameScreen3.numbers[2] != 0);
        GameScreen3.keyHeldFlags[GameScreen3.numbers[21]] = (GameScreen3.numbers[0] != 0);
      }
      break;
    case 55:
      GameScreen3.keyDown[GameScreen3.numbers[15]] = (GameScreen3.numbers[2] != 0);
      GameScreen3.keyHeldFlags[GameScreen3.numbers[15]] = (GameScreen3.numbers[0] != 0);
      break;
    case 56:
      if ((GameScreen3.currentScreen == Game.gameScreen) && (GameScreen3.numberKeysEnabled) && (!ChatInput.getInstance().active))
      {
        GameScreen3.keyDown[GameScreen3.numbers[23]] = (GameScreen3.numbers[2] != 0);
        GameScreen3.keyHeldFlags[GameScreen3.numbers[23]] = (GameScreen3.numbers[0] != 0);
      }
      break;
    case 57:
      GameScreen3.keyDown[GameScreen3.numbers[34]] = (GameScreen3.numbers[2] != 0);
      GameScreen3.keyHeldFlags[GameScreen3.numbers[34]] = (GameScreen3.numbers[0] != 0);
      break;
    case -4:
      GameScreen3.keyDown[GameScreen3.numbers[21]] = (GameScreen3.numbers[2] != 0);
      break;
    case -3:
      GameScreen3.keyDown[GameScreen3.numbers[18]] = (GameScreen3.numbers[2] != 0);
      break;
    default:
      break;
    }
  }

  @Override
  protected final void pointerReleased(int x, int y)
  {
    if (GameScreen3.guardValue != GameScreen3.guardValue) { int guard = GameScreen3.guardValue; }
    // pointerUp stays set until clearKeyHeld clears it. Until then, the claimTouch, claimKeyRect,
    // claimKeyAt and isTouchIn hit tests still accept the released position.
    GameScreen3.pointerDown = (GameScreen3.numbers[2] != 0);
    GameScreen3.pointerUp = (GameScreen3.numbers[0] != 0);
    MenuScreen.focusState = GameScreen3.numbers[9];
    GameScreen3.pointerX = x;
    GameScreen3.pointerY = y;
  }

  public static void drawBackground(ScaledGraphics g)
  {
    if (GameScreen3.guardValue != GameScreen3.guardValue) { int guard = GameScreen3.guardValue; }
    // Simple mode skips every layer and fills the whole view with colour numbers[2].
    if (Settings2.simpleMode)
    {
      g.setColor(GameScreen3.numbers[2]);
      g.fillRect(GameScreen3.numbers[2], GameScreen3.numbers[2], Game.viewWidth, Game.viewHeight);
      return;
    }
    // Image modes numbers[0] and numbers[1], the same modes that loadImage uses to pick alternate
    // path prefixes, skip the layered drawing and end with the plain fill at the bottom of the
    // method.
    if ((Settings2.imageMode != GameScreen3.numbers[0]) && (Settings2.imageMode != GameScreen3.numbers[1]))
    {
      if (GameScreen3.flashing)
      {
        // While flashing is set, the fill colour alternates between numbers[16] and numbers[2]
        // according to frameCounter modulo numbers[14], so the alternation depends on the frame
        // count rather than elapsed time.
        if (GameScreen3.frameCounter % GameScreen3.numbers[14] > GameScreen3.numbers[15])
          g.setColor(GameScreen3.numbers[16]);
        else
          g.setColor(GameScreen3.numbers[2]);
        g.fillRect(GameScreen3.numbers[2], GameScreen3.numbers[2], Game.viewWidth, Game.viewHeight);
        return;
      }
      // Layers are drawn only when setLayout has marked the assets as ready, noLayout is off and
      // the image array exists. In every other case the method falls through to the single
      // back-colour fill below.
      if ((GameScreen3.hasLayoutAssets) && (!GameScreen3.noLayout) && (GameScreen3.layoutImages != null))
      {
        g.setColor(GameScreen3.layoutBackColor);
        // Fills only the band above layoutY0 with the layout colour. The image rows are expected
        // to cover the area below it.
        g.fillRect(GameScreen3.numbers[2], GameScreen3.numbers[2], Game.viewWidth, GameScreen3.layoutY0);

        if ((GameScreen3.layoutId >= 0) && (GameScreen3.layoutId <= GameScreen3.numbers[0]))
        {
          // Each row tiles from a start of -((cameraX >> shift) % span) in steps of the span until
          // the view width is passed, so the first tile starts at or left of x = 0. Example: with
          // cameraX 100, a shift of 1 and a span of 24, the start is -(50 % 24) = -2, and tiles
          // fall at -2, 22, 46 and so on. A larger shift makes the row scroll more slowly.
          if (GameScreen3.layoutImages[GameScreen3.numbers[2]] != null)
            for (int i = -((Game.cameraX >> GameScreen3.numbers[0]) % GameScreen3.numbers[17]); i < Game.viewWidth; i += 24)
              g.drawImage(GameScreen3.layoutImages[GameScreen3.numbers[2]], i, GameScreen3.layoutY6, GameScreen3.numbers[2]);
          if (GameScreen3.layoutImages[GameScreen3.numbers[0]] != null)
            for (int i = -((Game.cameraX >> GameScreen3.numbers[1]) % GameScreen3.numbers[17]); i < Game.viewWidth; i += 24)
              g.drawImage(GameScreen3.layoutImages[GameScreen3.numbers[0]], i, GameScreen3.layoutY1, GameScreen3.numbers[2]);
          if (GameScreen3.layoutImages[GameScreen3.numbers[13]] != null)
            for (int i = -((Game.cameraX >> GameScreen3.numbers[18]) % GameScreen3.numbers[19]); i < Game.viewWidth; i += 64)
              g.drawImage(GameScreen3.layoutImages[GameScreen3.numbers[13]], i, GameScreen3.layoutY3, GameScreen3.numbers[2]);
          if (GameScreen3.markImage != null)
            g.drawImage(GameScreen3.markImage, GameScreen3.layoutMarkX, GameScreen3.layoutMarkY, GameScreen3.numbers[13]);
          // The first two layout groups draw only numbers[1] sweep positions. The second group
          // loops to sweepXs.length, because setLayout allocates numbers[8] positions for layout
          // numbers[1].
          if (GameScreen3.sweepImage != null)
            for (int i = GameScreen3.numbers[2]; i < GameScreen3.numbers[1]; ++i)
              g.drawImage(GameScreen3.sweepImage, GameScreen3.sweepXs[i], GameScreen3.sweepYs[i], GameScreen3.numbers[13]);
          if (GameScreen3.layoutImages[GameScreen3.numbers[1]] != null)
            for (int i = -((Game.cameraX >> GameScreen3.numbers[13]) % GameScreen3.numbers[20]); i < Game.viewWidth; i += 192)
              g.drawImage(GameScreen3.layoutImages[GameScreen3.numbers[1]], i, GameScreen3.layoutY2, GameScreen3.numbers[2]);
        }
        else if ((GameScreen3.layoutId >= GameScreen3.numbers[1]) && (GameScreen3.layoutId <= GameScreen3.numbers[21]))
        {
          if (GameScreen3.markImage != null)
            g.drawImage(GameScreen3.markImage, GameScreen3.layoutMarkX, GameScreen3.layoutMarkY, GameScreen3.numbers[13]);
          if (GameScreen3.sweepImage != null)
            for (int i = GameScreen3.numbers[2]; i < GameScreen3.sweepXs.length; ++i)
              g.drawImage(GameScreen3.sweepImage, GameScreen3.sweepXs[i], GameScreen3.sweepYs[i], GameScreen3.numbers[13]);
          // Layout numbers[1] draws only the mark and sweeps. The other ids in this range use the
          // per-layer shifts and spans that setLayout stored, in the order numbers[13],
          // numbers[1], numbers[0], numbers[2], where later rows cover earlier ones.
          if (GameScreen3.layoutId != GameScreen3.numbers[1])
          {
            if (GameScreen3.layoutImages[GameScreen3.numbers[13]] != null)
              for (int i = -((Game.cameraX >> GameScreen3.tileSteps[GameScreen3.numbers[13]]) % GameScreen3.tileSpans[GameScreen3.numbers[13]]); i < Game.viewWidth; i += GameScreen3.tileSpans[GameScreen3.numbers[13]])
                g.drawImage(GameScreen3.layoutImages[GameScreen3.numbers[13]], i, GameScreen3.layoutY3, GameScreen3.numbers[2]);
            if (GameScreen3.layoutImages[GameScreen3.numbers[1]] != null)
              for (int i = -((Game.cameraX >> GameScreen3.tileSteps[GameScreen3.numbers[1]]) % GameScreen3.tileSpans[GameScreen3.numbers[1]]); i < Game.viewWidth; i += GameScreen3.tileSpans[GameScreen3.numbers[1]])
                g.drawImage(GameScreen3.layoutImages[GameScreen3.numbers[1]], i, GameScreen3.layoutY2, GameScreen3.numbers[2]);
            if (GameScreen3.layoutImages[GameScreen3.numbers[0]] != null)
              for (int i = -((Game.cameraX >> GameScreen3.tileSteps[GameScreen3.numbers[0]]) % GameScreen3.tileSpans[GameScreen3.numbers[0]]); i < Game.viewWidth; i += GameScreen3.tileSpans[GameScreen3.numbers[0]])
                g.drawImage(GameScreen3.layoutImages[GameScreen3.numbers[0]], i, GameScreen3.layoutY5, GameScreen3.numbers[2]);
            if (GameScreen3.layoutImages[GameScreen3.numbers[2]] != null)
              for (int i = -((Game.cameraX >> GameScreen3.tileSteps[GameScreen3.numbers[2]]) % GameScreen3.tileSpans[GameScreen3.numbers[2]]); i < Game.viewWidth; i += GameScreen3.tileSpans[GameScreen3.numbers[2]])
                g.drawImage(GameScreen3.layoutImages[GameScreen3.numbers[2]], i, GameScreen3.layoutY4, GameScreen3.numbers[2]);
          }
        }
        else if ((GameScreen3.layoutId >= GameScreen3.numbers[15]) && (GameScreen3.layoutId <= GameScreen3.numbers[22]))
        {
          // The third group paints the whole view with the layout colour first, because its rows
          // may not reach the top.
          g.setColor(GameScreen3.layoutBackColor);
          g.fillRect(GameScreen3.numbers[2], GameScreen3.numbers[2], Game.viewWidth, Game.viewHeight);
          // Row numbers[13] is skipped for layout numbers[23]. For layouts numbers[24] and
          // numbers[25] the row is pinned to the bottom of the view, because setLayout sets
          // layoutY3 to numbers[2] for those ids.
          if ((GameScreen3.layoutId != GameScreen3.numbers[23]) && (GameScreen3.layoutImages[GameScreen3.numbers[13]] != null))
            for (int i = -((Game.cameraX >> GameScreen3.tileSteps[GameScreen3.numbers[13]]) % GameScreen3.tileSpans[GameScreen3.numbers[13]]); i < Game.viewWidth; i += GameScreen3.tileSpans[GameScreen3.numbers[13]])
              if ((GameScreen3.layoutId != GameScreen3.numbers[24]) && (GameScreen3.layoutId != GameScreen3.numbers[25]))
                g.drawImage(GameScreen3.layoutImages[GameScreen3.numbers[13]], i, GameScreen3.layoutY3, GameScreen3.numbers[2]);
              else
                g.drawImage(GameScreen3.layoutImages[GameScreen3.numbers[13]], i, Game.viewHeight - ScaledGraphics.getImageHeight(GameScreen3.layoutImages[GameScreen3.numbers[13]]), GameScreen3.numbers[2]);
          if ((GameScreen3.layoutId != GameScreen3.numbers[23]) && (GameScreen3.layoutId != GameScreen3.numbers[24]) && (GameScreen3.layoutId != GameScreen3.numbers[25])
            && (GameScreen3.layoutImages[GameScreen3.numbers[1]] != null))
          {
            // For zone type numbers[26], the row is drawn once with its left edge at x = viewWidth
            // instead of being tiled. Layout numbers[27] otherwise lowers the tiled row by
            // numbers[25].
            if (Player.zoneType == GameScreen3.numbers[26])
            {
              g.drawImage(GameScreen3.layoutImages[GameScreen3.numbers[1]], Game.viewWidth, GameScreen3.layoutY2, GameScreen3.numbers[2]);
            }
            else
            {
              for (int i = -((Game.cameraX >> GameScreen3.tileSteps[GameScreen3.numbers[1]]) % GameScreen3.tileSpans[GameScreen3.numbers[1]]); i < Game.viewWidth; i += GameScreen3.tileSpans[GameScreen3.numbers[1]])
              {
                if (GameScreen3.layoutId == GameScreen3.numbers[27])
                  g.drawImage(GameScreen3.layoutImages[GameScreen3.numbers[1]], i, GameScreen3.layoutY2 + GameScreen3.numbers[25], GameScreen3.numbers[2]);
                else
                  g.drawImage(GameScreen3.layoutImages[GameScreen3.numbers[1]], i, GameScreen3.layoutY2, GameScreen3.numbers[2]);
              }
            }
          }
          if ((GameScreen3.layoutId != GameScreen3.numbers[24]) && (GameScreen3.layoutId != GameScreen3.numbers[25]) && (GameScreen3.layoutImages[GameScreen3.numbers[0]] != null) && (Player.zoneType != GameScreen3.numbers[28]))
          {
            for (int i = -((Game.cameraX >> GameScreen3.tileSteps[GameScreen3.numbers[0]]) % GameScreen3.tileSpans[GameScreen3.numbers[0]]); i < Game.viewWidth; i += GameScreen3.tileSpans[GameScreen3.numbers[0]])
              g.drawImage(GameScreen3.layoutImages[GameScreen3.numbers[0]], i, GameScreen3.layoutY5, GameScreen3.numbers[2]);
          }
          // Zone types numbers[26] and numbers[29] get a solid band in colour numbers[30] from
          // layoutY4 + numbers[31] downward. Row numbers[2] is drawn afterwards on top of that
          // band.
          if ((Player.zoneType == GameScreen3.numbers[26]) || (Player.zoneType == GameScreen3.numbers[29]))
          {
            g.setColor(GameScreen3.numbers[30]);
            g.fillRect(GameScreen3.numbers[2], GameScreen3.layoutY4 + GameScreen3.numbers[31], Game.viewWidth, Game.viewHeight);
          }
          if (GameScreen3.layoutImages[GameScreen3.numbers[2]] != null)
            for (int i = -((Game.cameraX >> GameScreen3.tileSteps[GameScreen3.numbers[2]]) % GameScreen3.tileSpans[GameScreen3.numbers[2]]); i < Game.viewWidth; i += GameScreen3.tileSpans[GameScreen3.numbers[2]])
              g.drawImage(GameScreen3.layoutImages[GameScreen3.numbers[2]], i, GameScreen3.layoutY4, GameScreen3.numbers[2]);
          if (GameScreen3.sweepImage != null)
          {
            // Layouts numbers[32] and numbers[6] draw their sweeps raised by numbers[33]. Every
            // other layout draws them at the stored positions and returns early.
            if ((GameScreen3.layoutId != GameScreen3.numbers[32]) && (GameScreen3.layoutId != GameScreen3.numbers[6]))
            {
              for (int i = GameScreen3.numbers[2]; i < GameScreen3.numbers[1]; ++i)
                g.drawImage(GameScreen3.sweepImage, GameScreen3.sweepXs[i], GameScreen3.sweepYs[i], GameScreen3.numbers[13]);
              return;
            }
            for (int i = GameScreen3.numbers[2]; i < GameScreen3.numbers[1]; ++i)
              g.drawImage(GameScreen3.sweepImage, GameScreen3.sweepXs[i], GameScreen3.sweepYs[i] - GameScreen3.numbers[33], GameScreen3.numbers[13]);
          }
        }
        return;
      }
      g.setColor(GameScreen3.layoutBackColor);
      g.fillRect(GameScreen3.numbers[2], GameScreen3.numbers[2], Game.viewWidth, Game.viewHeight);
      return;
    }
    g.setColor(GameScreen3.numbers[2]);
    g.fillRect(GameScreen3.numbers[2], GameScreen3.numbers[2], Game.viewWidth, Game.viewHeight);
  }

  public static void showDialog(String msg, MenuItem action)
  {
    if (GameScreen3.guardValue != GameScreen3.guardValue) { int guard = GameScreen3.guardValue; }
    // Every dialog helper reuses the single dialogScreen. Calling any of them replaces the visible
    // dialog's content, and the assignment to overlayScreen is what makes input and painting go to
    // it.
    dialogScreen.setContent(msg, null, action, null);
    GameScreen3.overlayScreen = dialogScreen;
  }

  public static void resetLayoutImages()
  {
    if (GameScreen3.guardValue != GameScreen3.guardValue) { int guard = GameScreen3.guardValue; }
    // With no images left, drawBackground falls back to the back-colour fill and updateSweep stops
    // moving sweeps, until setLayout loads new images.
    GameScreen3.layoutImages = null;
    GameScreen3.sweepImage = null;
    GameScreen3.markImage = null;
  }

  public static void showTextDialog(String msg)
  {
    if (GameScreen3.guardValue != GameScreen3.guardValue) { int guard = GameScreen3.guardValue; }
    dialogScreen.k = GameScreen3.numbers[2];
    // The OK button passes this instance as its callback, so pressing it delivers numbers[53] to
    // onItemChanged.
    dialogScreen.setContent(msg, null, new MenuItem(StringConstants.buttonOk, GameScreen3.instance, GameScreen3.numbers[53], null), null);
    GameScreen3.overlayScreen = dialogScreen;
  }

  @Override
  protected final void pointerDragged(int x, int y)
  {
    if (GameScreen3.guardValue != GameScreen3.guardValue) { int guard = GameScreen3.guardValue; }
    // pointerPressed sets pointerMoved from numbers[0]. Once the drag moves numbers[14] or more
    // from the press point on either axis, the flag takes numbers[2] and keeps it until the next
    // press.
    if ((FixedTrig.abs(x - GameScreen3.pressX) >= GameScreen3.numbers[14]) || (FixedTrig.abs(y - GameScreen3.pressY) >= GameScreen3.numbers[14]))
      GameScreen3.pointerMoved = (GameScreen3.numbers[2] != 0);
    GameScreen3.pointerX = x;
    GameScreen3.pointerY = y;
    // Writes the recent drag points into a ring. The index wraps after numbers[13], and a new
    // Point3 is allocated for every drag event.
    if ((GameScreen3.touchIndex += GameScreen3.numbers[0]) > GameScreen3.numbers[13])
      GameScreen3.touchIndex = GameScreen3.numbers[2];
    GameScreen3.touchPoints[GameScreen3.touchIndex] = new Point3(x, y);
  }

  public static boolean claimTouch(int x, int y, int w, int h)
  {
    if (GameScreen3.guardValue != GameScreen3.guardValue) { int guard = GameScreen3.guardValue; }
    // Adds the camera offset to the pointer so that the test uses world coordinates rather than
    // screen coordinates.
    int cx = GameScreen3.pointerX + Game.cameraX;
    int cy = Game.cameraY + GameScreen3.pointerY;

    if ((!GameScreen3.pointerDown) && (!GameScreen3.pointerUp))
      return GameScreen3.numbers[2] != 0;
    // Both edges of the rectangle are inclusive. Example: with x = 10 and w = 20, any cx from 10
    // through 30 hits. If the pointer is neither down nor just released, the test fails regardless
    // of position.
    if ((cx >= x) && (cx <= x + w) && (cy >= y) && (cy <= y + h))
      return GameScreen3.numbers[0] != 0;
    return GameScreen3.numbers[2] != 0;
  }

  public static void showNotice(String msg)
  {
    if (GameScreen3.guardValue != GameScreen3.guardValue) { int guard = GameScreen3.guardValue; }
    // The Close button sends numbers[52], the same action id used by the Info dialog's OK button
    // and by the cancel buttons of showConfirm and showMixed.
    dialogScreen.setContent(msg, null, new MenuItem(StringConstants.buttonClose, GameScreen3.instance, GameScreen3.numbers[52], null), null);
    GameScreen3.overlayScreen = dialogScreen;
  }

  public static void showInfoDialog(String msg)
  {
    if (GameScreen3.guardValue != GameScreen3.guardValue) { int guard = GameScreen3.guardValue; }
    dialogScreen.setContent(msg, null, new MenuItem(StringConstants.buttonOk, GameScreen3.instance, GameScreen3.numbers[52], null), null);
    GameScreen3.overlayScreen = dialogScreen;
    dialogScreen.showTitle = (GameScreen3.numbers[0] != 0);
  }

  public static boolean isTouchFree(int x, int y)
  {
    if (GameScreen3.guardValue != GameScreen3.guardValue) { int guard = GameScreen3.guardValue; }
    if (GameScreen3.noLayout)
      return GameScreen3.numbers[2] != 0;
    // Takes slot numbers[2] if it holds the free marker numbers[9], and otherwise tries slot
    // numbers[0]. If that slot is also busy the call fails. A claimed slot is marked with
    // numbers[2] and stores the point; initSpriteCaches is the only method in this class that
    // marks slots free.
    int i = GameScreen3.touchUsed[GameScreen3.numbers[2]] == GameScreen3.numbers[9] ? GameScreen3.numbers[2] : GameScreen3.numbers[0];
    if (GameScreen3.touchUsed[i] != GameScreen3.numbers[9])
      return GameScreen3.numbers[2] != 0;
    GameScreen3.touchUsed[i] = GameScreen3.numbers[2];
    GameScreen3.touchXs[i] = x;
    GameScreen3.touchYs[i] = y;
    return GameScreen3.numbers[0] != 0;
  }

  public final void showConfirm(String text1, String text2, String text3, String message)
  {
    if (GameScreen3.guardValue != GameScreen3.guardValue) { int guard = GameScreen3.guardValue; }
    // The confirm button carries text3 as its data and sends numbers[54]. The cancel button sends
    // numbers[52] with no data. Both report to this instance.
    dialogScreen.setContent(message, new MenuItem(text1, this, GameScreen3.numbers[54], text3), null, new MenuItem(text2, this, GameScreen3.numbers[52], null));
    GameScreen3.overlayScreen = dialogScreen;
  }

  /**
   * Performs the same inclusive hit test as claimTouch, but in screen coordinates with no camera
   * offset.
   */
  public static boolean claimKeyRect(int x, int y, int w, int h)
  {
    if (GameScreen3.guardValue != GameScreen3.guardValue) { int guard = GameScreen3.guardValue; }
    if ((!GameScreen3.pointerDown) && (!GameScreen3.pointerUp))
      return GameScreen3.numbers[2] != 0;
    if ((GameScreen3.pointerX >= x) && (GameScreen3.pointerX <= x + w) && (GameScreen3.pointerY >= y) && (GameScreen3.pointerY <= y + h))
      return GameScreen3.numbers[0] != 0;
    return GameScreen3.numbers[2] != 0;
  }

  private static void initSpriteCaches()
  {
    if (GameScreen3.guardValue != GameScreen3.guardValue) { int guard = GameScreen3.guardValue; }
    if (!GameScreen3.noLayout)
    {
      // Loads numbers[13] sweep images named sweepImagePrefix + index + pngSuffix. Then creates
      // the two touch slots and marks both free with numbers[9], the marker that isTouchFree looks
      // for.
      GameScreen3.sweepImages = new Image[GameScreen3.numbers[13]];
      for (int i = GameScreen3.numbers[2]; i < GameScreen3.numbers[13]; ++i)
      {
        GameScreen3.sweepImages[i] = loadImage(new StringBuilder(GameScreen3.sweepImagePrefix).append(i).append(GameScreen3.pngSuffix).toString());
      }

      GameScreen3.touchXs = new int[GameScreen3.numbers[1]];
      GameScreen3.touchYs = new int[GameScreen3.numbers[1]];
      GameScreen3.touchUsed = new int[GameScreen3.numbers[1]];
      GameScreen3.touchUsed[GameScreen3.numbers[2]] = (GameScreen3.touchUsed[GameScreen3.numbers[0]] = GameScreen3.numbers[9]);
    }
  }

  public static void clearDialogFlagAction()
  {
    if (GameScreen3.guardValue != GameScreen3.guardValue) { int guard = GameScreen3.guardValue; }
    // The short-circuit means pauseTimer changes only while flashing is set. Example: starting at
    // 2 with a step of 1, the first two calls leave it at 1 and then 0, and the third call reaches
    // -1 and turns flashing off.
    if (GameScreen3.flashing && (GameScreen3.pauseTimer -= GameScreen3.numbers[0]) < 0)
    {
      GameScreen3.flashing = (GameScreen3.numbers[2] != 0);
    }
  }

  public static Image loadImage(String filename)
  {
    if (GameScreen3.guardValue != GameScreen3.guardValue) { int guard = GameScreen3.guardValue; }
    String fullPath;
    // Image modes numbers[1] and numbers[0] select their own path prefixes; every other mode uses
    // ScaledGraphics.imagePath. The file name is appended unchanged in every case.
    if (Settings2.imageMode == GameScreen3.numbers[1])
      fullPath = GameScreen3.pathPrefixA.concat(String.valueOf(filename));
    else if (Settings2.imageMode == GameScreen3.numbers[0])
      fullPath = GameScreen3.keyPrefixPath.concat(String.valueOf(filename));
    else
    {
      fullPath = new StringBuilder("").append(ScaledGraphics.imagePath).append(filename).toString();
    }

    Image result = null;
    try
    {
      // Image.createImage throws when the resource cannot be read. The failure is swallowed and
      // null is returned, so every caller must be ready for a null image, as drawBackground and
      // setLayout are.
      result = Image.createImage(fullPath);
    }
    catch (Exception e)
    {
    }
    return result;
  }

  public static void showChoice(String message, int action1, Object param1, int action2, Object param2)
  {
    if (GameScreen3.guardValue != GameScreen3.guardValue) { int guard = GameScreen3.guardValue; }
    GameScreen3.emptyPrefix.concat(String.valueOf(action2));
    // The Yes button and the blank-text middle item both send action1 with param1. Only the No
    // button sends action2 with param2.
    dialogScreen.setContent(message, new MenuItem(StringConstants.buttonYes, GameScreen3.instance, action1, param1), new MenuItem("", GameScreen3.instance, action1, param1), new MenuItem(StringConstants.buttonNo, GameScreen3.instance, action2, param2));
    GameScreen3.overlayScreen = dialogScreen;
  }

  @Override
  protected final void paint(Graphics graphics)
  {
    if (GameScreen3.guardValue != GameScreen3.guardValue) { int guard = GameScreen3.guardValue; }
    try
    {
      // The platform Graphics object changes between paint calls, so the wrapper is repointed at
      // it on every call before anything is drawn.
      this.graphicsWrapper.graphics = graphics;
      // A paused current screen is not drawn at all. The overlay, banner and countdown are still
      // drawn over whatever remains on the canvas.
      if ((GameScreen3.currentScreen != null) && (!GameScreen3.paused))
      {
        GameScreen3.currentScreen.paint(this.graphicsWrapper);
        this.graphicsWrapper.setClip(GameScreen3.numbers[2], GameScreen3.numbers[2], GameScreen3.screenWidth, GameScreen3.screenHeight);
      }
      // Undoes any translation and clip that the current screen left behind, so the banner,
      // overlay and countdown are drawn in full-screen coordinates.
      this.graphicsWrapper.translate(-this.graphicsWrapper.getOffsetX(), -this.graphicsWrapper.getOffsetY());
      this.graphicsWrapper.setClip(GameScreen3.numbers[2], GameScreen3.numbers[2], GameScreen3.screenWidth, GameScreen3.screenHeight);

      NoticeBanner.draw(this.graphicsWrapper);
      if (GameScreen3.overlayScreen != null)
        GameScreen3.overlayScreen.paint(this.graphicsWrapper);
      else
      {
        if (GameScreen3.menuManager.idle)
          GameScreen3.menuManager.render(this.graphicsWrapper);
      }

      Game.drawOverlay(this.graphicsWrapper);

      // The countdown panel, its spinner and its text are drawn only while countdownSeconds is
      // positive.
      if (GameScreen3.countdownSeconds <= 0) return;
      PanelRenderer.drawPanel(GameScreen3.numbers[46], GameScreen3.screenHeight - GameScreen3.numbers[47], GameScreen3.screenWidth - GameScreen3.numbers[10], GameScreen3.numbers[48], this.graphicsWrapper);

      // The spinner frame is frameCounter modulo numbers[13]. Shifting the frame left by
      // numbers[18] gives the y offset of that frame within the status image strip, and a
      // numbers[22]-square region is cut out there. drawBlink uses the same formula.
      this.graphicsWrapper.drawRegion(GameScreen3.statusImage, GameScreen3.numbers[2], GameScreen3.frameCounter % GameScreen3.numbers[13] << GameScreen3.numbers[18], GameScreen3.numbers[22], GameScreen3.numbers[22], GameScreen3.numbers[2], GameScreen3.halfWidth, GameScreen3.screenHeight - GameScreen3.numbers[49], GameScreen3.numbers[13]);

      BitmapFont.fontRegular.drawString(this.graphicsWrapper, new StringBuilder(GameScreen3.countdownPrefix).append(GameScreen3.countdownSeconds).append("").toString(), GameScreen3.halfWidth, GameScreen3.screenHeight - GameScreen3.numbers[50], GameScreen3.numbers[1]);
    }
    catch (Exception e) {
    }
  }

  public static void showStatus(String message, int type, Object param)
  {
    if (GameScreen3.guardValue != GameScreen3.guardValue) { int guard = GameScreen3.guardValue; }
    // The Close button is given an explicit position: numbers[38] left of the horizontal middle
    // (screenWidth divided by numbers[1]) and numbers[40] above the bottom of the screen. It sends
    // the caller's type as its action id.
    dialogScreen.setContent(message, null, new MenuItem(StringConstants.buttonClose, GameScreen3.instance, type, null, GameScreen3.screenWidth / GameScreen3.numbers[1] - GameScreen3.numbers[38], GameScreen3.screenHeight - GameScreen3.numbers[40]), null);
    GameScreen3.overlayScreen = dialogScreen;
  }

  public final boolean startBlink(int type, int x, int y)
  {
    if (GameScreen3.guardValue != GameScreen3.guardValue) { int guard = GameScreen3.guardValue; }
    if (GameScreen3.noLayout)
      return GameScreen3.numbers[2] != 0;
    // Type numbers[0] uses slot numbers[2], and every other type uses slot numbers[0]. The call is
    // refused while the chosen slot is still animating, so a second blink of the same kind cannot
    // cut off a running one.
    int i = type == GameScreen3.numbers[0] ? GameScreen3.numbers[2] : GameScreen3.numbers[0];
    if (this.blinkStage[i] != GameScreen3.numbers[9])
      return GameScreen3.numbers[2] != 0;
    this.blinkStage[i] = GameScreen3.numbers[2];
    this.blinkX[i] = x;
    this.blinkY[i] = y;
    return GameScreen3.numbers[0] != 0;
  }

  @Override
  protected final void pointerPressed(int x, int y)
  {
    if (GameScreen3.guardValue != GameScreen3.guardValue) { int guard = GameScreen3.guardValue; }
    // Records the press point that pointerDragged measures its drag threshold from. Also refreshes
    // lastInputTime, which resets the idle exit in run.
    GameScreen3.pointerDown = (GameScreen3.numbers[0] != 0);
    GameScreen3.pointerMoved = (GameScreen3.numbers[0] != 0);
    GameScreen3.lastInputTime = System.currentTimeMillis();
    GameScreen3.pressX = x;
    GameScreen3.pressY = y;
    GameScreen3.pointerX = x;
    GameScreen3.pointerY = y;
  }

  public static boolean isInsideView(int x, int y)
  {
    if (GameScreen3.guardValue != GameScreen3.guardValue) { int guard = GameScreen3.guardValue; }
    // Accepts x from cameraX through cameraX + viewWidth, and y from cameraY through numbers[46]
    // past the bottom of the view. drawBlinks uses this test to skip blinks that are off screen.
    if (x < Game.cameraX) return GameScreen3.numbers[2] != 0;
    if (x > Game.cameraX + Game.viewWidth) return GameScreen3.numbers[2] != 0;
    if (y < Game.cameraY) return GameScreen3.numbers[2] != 0;
    if (y <= Game.cameraY + Game.viewHeight + GameScreen3.numbers[46]) return GameScreen3.numbers[0] != 0;
    return GameScreen3.numbers[2] != 0;
  }

  public static void clearDialogs()
  {
    if (GameScreen3.guardValue != GameScreen3.guardValue) { int guard = GameScreen3.guardValue; }
    // Both input panels are created only in initScreens, hence the null checks. Their fields are
    // switched to input mode numbers[51] before the overlay is dropped.
    if (GameScreen3.inputScreen != null)
    {
      GameScreen3.inputScreen.inputField.setInputMode(GameScreen3.numbers[51]);
    }
    if (GameScreen3.textEntryForm != null)
    {
      GameScreen3.textEntryForm.firstField.setInputMode(GameScreen3.numbers[51]);
      GameScreen3.textEntryForm.secondField.setInputMode(GameScreen3.numbers[51]);
    }
    GameScreen3.overlayScreen = null;
  }

  public static boolean isTapRecent()
  {
    if (GameScreen3.guardValue != GameScreen3.guardValue) { int guard = GameScreen3.guardValue; }
    // Returns true once at least 800 ms have passed since the last key or pointer press, and false
    // during those first 800 ms.
    return System.currentTimeMillis() - GameScreen3.lastInputTime >= 800L ? GameScreen3.numbers[0] != 0 : GameScreen3.numbers[2] != 0;
  }

  public final void setPaused()
  {
    if (GameScreen3.guardValue != GameScreen3.guardValue) { int guard = GameScreen3.guardValue; }
    // Sets paused from numbers[2] and requests a reset. The reset itself runs on the next loop
    // pass, not inside this call.
    GameScreen3.paused = (GameScreen3.numbers[2] != 0);
    this.pendingReset = (GameScreen3.numbers[0] != 0);
  }

  @Override
  protected final void keyPressed(int keyCode)
  {
    if (GameScreen3.guardValue != GameScreen3.guardValue) { int guard = GameScreen3.guardValue; }
    GameScreen3.lastInputTime = System.currentTimeMillis();
    if (((keyCode >= 'a') && (keyCode <= 'z')) || ((keyCode >= 'A') && (keyCode <= 'Z')))
      GameScreen3.keyboardMode = true; // letter keys: the device has a full keyboard

    // Only codes in the ranges numbers[36]–numbers[41] and numbers[42]–numbers[43], or equal to
    // numbers[14], numbers[23], numbers[32] or numbers[44], are stored in lastKeyCode.
    if (((keyCode >= GameScreen3.numbers[36]) && (keyCode <= GameScreen3.numbers[41])) || ((keyCode >= GameScreen3.numbers[42]) && (keyCode <= GameScreen3.numbers[43])) || (keyCode == GameScreen3.numbers[14]) || (keyCode == GameScreen3.numbers[23]) || (keyCode == GameScreen3.numbers[32])
      || (keyCode == GameScreen3.numbers[44]))
    {
      GameScreen3.lastKeyCode = keyCode;
    }
    // An open overlay consumes the key. lastKeyCode is cleared and no keyDown or keyClaimed flag
    // is set, so gameplay sees nothing while a dialog is open.
    if (GameScreen3.overlayScreen != null)
    {
      GameScreen3.overlayScreen.onKeyPressed(keyCode);
      GameScreen3.lastKeyCode = GameScreen3.numbers[2];
      return;
    }

    // Requires that currentScreen has been set. The screen receives the raw code before the
    // logical key slots below are updated.
    GameScreen3.currentScreen.onKey(keyCode);

    switch (keyCode)
    {
    // Each case sets both keyDown and keyClaimed for the slot that keyReleased clears for the same
    // code.
    case -39:
    case -2:
      if ((GameScreen3.currentScreen instanceof Game))
        Actor.getInstance2();
      GameScreen3.keyDown[GameScreen3.numbers[23]] = (GameScreen3.numbers[0] != 0);
      GameScreen3.keyClaimed[GameScreen3.numbers[23]] = (GameScreen3.numbers[0] != 0);
      break;
    case -38:
    case -1:
      if ((GameScreen3.currentScreen instanceof Game))
        Actor.getInstance2();
      GameScreen3.keyDown[GameScreen3.numbers[1]] = (GameScreen3.numbers[0] != 0);
      GameScreen3.keyClaimed[GameScreen3.numbers[1]] = (GameScreen3.numbers[0] != 0);
      break;
    case -5:
    case 10:
      // While chat input is active, this key is sent to the chat with numbers[45] and the method
      // returns without setting any key flag.
      if (ChatInput.getInstance().active)
      {
        ChatInput.getInstance().onItemChanged(GameScreen3.numbers[45], null);
        return;
      }
      if ((GameScreen3.currentScreen instanceof Game))
        Actor.getInstance2();
      // Unless Game.isBusy reports true, the press also calls Settings2.setIdle with numbers[2]
      // before the slot is set.
      if (!Game.isBusy())
      {
        Settings2.setIdle(GameScreen3.numbers[2] != 0);
      }
      GameScreen3.keyDown[GameScreen3.numbers[8]] = (GameScreen3.numbers[0] != 0);
      GameScreen3.keyClaimed[GameScreen3.numbers[8]] = (GameScreen3.numbers[0] != 0);
      break;
    case -6:
    case -21:
      GameScreen3.keyDown[GameScreen3.numbers[25]] = (GameScreen3.numbers[0] != 0);
      GameScreen3.keyClaimed[GameScreen3.numbers[25]] = (GameScreen3.numbers[0] != 0);
      break;
    case -7:
    case -22:
      GameScreen3.keyDown[GameScreen3.numbers[32]] = (GameScreen3.numbers[0] != 0);
      GameScreen3.keyClaimed[GameScreen3.numbers[32]] = (GameScreen3.numbers[0] != 0);
      break;
    case 42:
      GameScreen3.keyDown[GameScreen3.numbers[14]] = (GameScreen3.numbers[0] != 0);
      GameScreen3.keyClaimed[GameScreen3.numbers[14]] = (GameScreen3.numbers[0] != 0);
      break;
    case 48:
      GameScreen3.keyDown[GameScreen3.numbers[2]] = (GameScreen3.numbers[0] != 0);
      GameScreen3.keyClaimed[GameScreen3.numbers[2]] = (GameScreen3.numbers[0] != 0);
      break;
    case 35:
      GameScreen3.keyDown[GameScreen3.numbers[24]] = (GameScreen3.numbers[0] != 0);
      GameScreen3.keyClaimed[GameScreen3.numbers[24]] = (GameScreen3.numbers[0] != 0);
      break;
    case 49:
      if ((GameScreen3.currentScreen == Game.gameScreen) && (GameScreen3.numberKeysEnabled) && (!ChatInput.getInstance().active))
      {
        GameScreen3.keyDown[GameScreen3.numbers[0]] = (GameScreen3.numbers[0] != 0);
        GameScreen3.keyClaimed[GameScreen3.numbers[0]] = (GameScreen3.numbers[0] != 0);
      }
      break;
    case 50:
      // Digits 2, 4, 5, 6 and 8 are additionally blocked while Game.locked is set. Digits 1 and 3
      // check only the screen, the setting and chat.
      if ((GameScreen3.currentScreen == Game.gameScreen) && (GameScreen3.numberKeysEnabled) && (!ChatInput.getInstance().active) && (!Game.locked))
      {
        GameScreen3.keyDown[GameScreen3.numbers[1]] = (GameScreen3.numbers[0] != 0);
        GameScreen3.keyClaimed[GameScreen3.numbers[1]] = (GameScreen3.numbers[0] != 0);
      }
      break;
    case 51:
      if ((GameScreen3.currentScreen == Game.gameScreen) && (GameScreen3.numberKeysEnabled) && (!ChatInput.getInstance().active))
      {
        GameScreen3.keyDown[GameScreen3.numbers[13]] = (GameScreen3.numbers[0] != 0);
        GameScreen3.keyClaimed[GameScreen3.numbers[13]] = (GameScreen3.numbers[0] != 0);
      }
      break;
    case 53:
      if ((GameScreen3.currentScreen == Game.gameScreen) && (GameScreen3.numberKeysEnabled) && (!ChatInput.getInstance().active) && (!Game.locked))
      {
        GameScreen3.keyDown[GameScreen3.numbers[8]] = (GameScreen3.numbers[0] != 0);
        GameScreen3.keyClaimed[GameScreen3.numbers[8]] = (GameScreen3.numbers[0] != 0);
      }
      break;
    case 52:
      if ((GameScreen3.currentScreen == Game.gameScreen) && (GameScreen3.numberKeysEnabled) && (!ChatInput.getInstance().active) && (!Game.locked))
      {
        GameScreen3.keyDown[GameScreen3.numbers[18]] = (GameScreen3.numbers[0] != 0);
        GameScreen3.keyClaimed[GameScreen3.numbers[18]] = (GameScreen3.numbers[0] != 0);
      }
      break;
    case 54:
      if ((GameScreen3.currentScreen == Game.gameScreen) && (GameScreen3.numberKeysEnabled) && (!ChatInput.getInstance().active) && (!Game.locked))
      {
        GameScreen3.keyDown[GameScreen3.numbers[21]] = (GameScreen3.numbers[0] != 0);
        GameScreen3.keyClaimed[GameScreen3.numbers[21]] = (GameScreen3.numbers[0] != 0);
      }
      break;
    case 55:
      GameScreen3.keyDown[GameScreen3.numbers[15]] = (GameScreen3.numbers[0] != 0);
      GameScreen3.keyClaimed[GameScreen3.numbers[15]] = (GameScreen3.numbers[0] != 0);
      break;
    case 56:
      if ((GameScreen3.currentScreen == Game.gameScreen) && (GameScreen3.numberKeysEnabled) && (!ChatInput.getInstance().active) && (!Game.locked))
      {
        GameScreen3.keyDown[GameScreen3.numbers[23]] = (GameScreen3.numbers[0] != 0);
        GameScreen3.keyClaimed[GameScreen3.numbers[23]] = (GameScreen3.numbers[0] != 0);
      }
      break;
    case 57:
      GameScreen3.keyDown[GameScreen3.numbers[34]] = (GameScreen3.numbers[0] != 0);
      GameScreen3.keyClaimed[GameScreen3.numbers[34]] = (GameScreen3.numbers[0] != 0);
      break;
    case -3:
      if ((GameScreen3.currentScreen instanceof Game))
        Actor.getInstance2();
      GameScreen3.keyDown[GameScreen3.numbers[18]] = (GameScreen3.numbers[0] != 0);
      GameScreen3.keyClaimed[GameScreen3.numbers[18]] = (GameScreen3.numbers[0] != 0);
      break;
    case -4:
      if ((GameScreen3.currentScreen instanceof Game))
        Actor.getInstance2();
      GameScreen3.keyDown[GameScreen3.numbers[21]] = (GameScreen3.numbers[0] != 0);
      GameScreen3.keyClaimed[GameScreen3.numbers[21]] = (GameScreen3.numbers[0] != 0);
      break;
    default:
      break;
    }
  }

  @Override
  public final void onItemChanged(int menuId, Object data)
  {
    if (GameScreen3.guardValue != GameScreen3.guardValue) { int guard = GameScreen3.guardValue; }
    // Receives the action ids of menu items whose callback is this instance. The type of data
    // depends on the id, and a mismatched value fails its cast. Cases that end in break rather
    // than return, including 1700 and the empty-input paths of 88832–88834, also fall into the
    // DelayedAction comparisons after the switch.
    switch (menuId)
    {
    case 1608:
      // Ids 1608 and 16081 send the same two field values. They differ only in the final byte,
      // numbers[2] versus numbers[0].
      PacketSender.getInstance().sendJoinedStrings(GameScreen3.textEntryForm.firstField.getText(), GameScreen3.textEntryForm.secondField.getText(), (byte)GameScreen3.numbers[2]);
      clearDialogs();
      return;
    case 1700:
      PacketSender.getInstance().sendTextRequest((short)GameScreen3.numbers[12], GameScreen3.inputScreen.inputField.getText(), Game.targetId);
      clearDialogs();
      break;
    case 2024:
      BootstrapTask.instance.sendRegistration();
      return;
    case 8880:
      clearDialogs();
      GameScreen3.splashScreen.activate();
      return;
    case 8881:
      CommandHandler.run((String)data);
      GameScreen3.overlayScreen = null;
      return;
    case 8882:
      GameScreen3.overlayScreen = null;
      return;
    case 8883:
    {
      // Expects a vector with a Short at numbers[2] and a String at numbers[0]. showMixed builds
      // its vector in this order: the boxed short first, then the key.
      short shortValue = ((Short)((SyncVector)data).elementAt(GameScreen3.numbers[2])).shortValue();
      CommandHandler.runWithId((String)((SyncVector)data).elementAt(GameScreen3.numbers[0]), shortValue);
      GameScreen3.overlayScreen = null;
      return;
    }
    case 8884:
      clearDialogs();
      GameScreen3.saveScreen.activate();
      return;
    case 8885:
      // Notifies the platform and then also exits the VM with status numbers[9]. Case 8898 below
      // only notifies.
      GameMidlet.instance.notifyDestroyed();
      System.exit(GameScreen3.numbers[9]);
      return;
    case 8886:
      // Opens a second confirmation. Its confirm button sends numbers[58], and its No button sends
      // numbers[52].
      showTwoChoice(StringConstants.confirmMessage, new MenuItem(StringConstants.buttonConfirm, GameScreen3.instance, GameScreen3.numbers[58], null), new MenuItem(StringConstants.buttonNo, GameScreen3.instance, GameScreen3.numbers[52], null));
      return;
    case 8887:
    {
      clearDialogs();
      int value = ((Integer)data).intValue();
      PacketSender.getInstance().confirmRequest(value);
      return;
    }
    case 8888:
    {
      int value = ((Integer)data).intValue();
      PacketSender.getInstance().declineRequest(value);
      clearDialogs();
      return;
    }
    case 8889:
    {
      String text = (String)data;
      clearDialogs();
      PacketSender.getInstance().sendChatText(text);
      return;
    }
    case 8890:
      clearDialogs();
      PacketSender.getInstance().selectOption(((Integer)data).intValue());
      return;
    case 8891:
      PacketSender.getInstance().selectOption(GameScreen3.numbers[2]);
      GameScreen3.overlayScreen = null;
      return;
    case 8898:
      GameMidlet.instance.notifyDestroyed();
      return;
    case 8899:
      SessionLogger.resumeSession();
      return;
    case 9996:
      new ScoreScreen().show();
      return;
    case 10792:
      new ScoreScreen().show();
      return;
    case 16081:
      PacketSender.getInstance().sendJoinedStrings(GameScreen3.textEntryForm.firstField.getText(), GameScreen3.textEntryForm.secondField.getText(), (byte)GameScreen3.numbers[0]);
      clearDialogs();
      return;
    case 88810:
    {
      int partyId = ((Integer)data).intValue();
      clearDialogs();
      PacketSender.getInstance().sendSelection(partyId);
      return;
    }
    case 88811:
      clearDialogs();
      PacketSender.getInstance().sendLeave();
      return;
    case 88812:
    {
      Actor actor = (Actor)data;
      clearDialogs();
      PacketSender.getInstance().inviteActor(actor.uid);
      return;
    }
    case 88813:
    {
      clearDialogs();
      Item2[] items = (Item2[])data;
      PacketSender.getInstance().sendItems(items);
      return;
    }
    case 88814:
    {
      Item2[] items2 = (Item2[])data;
      clearDialogs();
      PacketSender.getInstance().returnItems(items2);
      return;
    }
    case 88815:
      Game.getInstance();
      Game.refresh();
      return;
    case 88816:
      PacketSender.getInstance().sendStringPair(GameScreen3.textEntryForm.firstField.getText(), GameScreen3.textEntryForm.secondField.getText());
      clearDialogs();
      return;
    case 88817:
      // When there is no NPC target, numbers[2] is sent in place of the template id.
      if (Actor.getInstance2().npcTarget != null)
      {
        PacketSender.getInstance().sendFourBytes((byte)GameScreen3.numbers[2], Actor.getInstance2().npcTarget.template.id, GameScreen3.menuManager.npcId, GameScreen3.numbers[2]);
        return;
      }
      PacketSender.getInstance().sendFourBytes((byte)GameScreen3.numbers[2], GameScreen3.numbers[2], GameScreen3.menuManager.npcId, GameScreen3.numbers[2]);
      return;
    case 88818:
    {
      short type = ((Short)data).shortValue();
      PacketSender.getInstance().sendNamedEntry(type, GameScreen3.inputScreen.inputField.getText());
      clearDialogs();
      return;
    }
    case 88819:
    {
      short index = ((Short)data).shortValue();
      PacketSender.getInstance().removeEntry(index);
      Game.getInstance().reload();
      return;
    }
    case 88820:
    {
      // The first option is skipped. With numbers[0] or fewer entries, the reply is sent directly.
      // Otherwise a menu is built from the rest, for example options[1] and options[2] from a
      // three-entry array, with each item sending numbers[59] and the NPC id.
      String[] options = (String[])data;
      if (Actor.getInstance2().npcTarget == null) return;
      Integer npcId = new Integer(GameScreen3.menuManager.npcId);
      if (options.length <= GameScreen3.numbers[0])
      {
        SpeechBubble.create("", GameScreen3.numbers[0], Actor.getInstance2().npcTarget);
        PacketSender.getInstance().sendFourBytes((byte)GameScreen3.numbers[2], Actor.getInstance2().npcTarget.template.id, npcId.intValue(), GameScreen3.numbers[2]);
        return;
      }
      SyncVector items4 = new SyncVector();
      for (int i = GameScreen3.numbers[2]; i < options.length - GameScreen3.numbers[0]; ++i)
      {
        items4.addElement(new MenuItem(options[(i + GameScreen3.numbers[0])], GameScreen3.instance, GameScreen3.numbers[59], npcId));
      }
      GameScreen3.menuManager.setItems(items4);
      GameScreen3.menuManager.initSelection();
      GameScreen3.menuManager.pendingSync = true;
      Actor.getInstance2().info.animations.syncId = Actor.getInstance2().npcTarget.template.id;
      return;
    }
    case 88821:
    {
      int resultIndex = ((Integer)data).intValue();
      SpeechBubble.create("", GameScreen3.numbers[0], Actor.getInstance2().npcTarget);
      PacketSender.getInstance().sendFourBytes((byte)GameScreen3.numbers[2], Actor.getInstance2().npcTarget.template.id, resultIndex, GameScreen3.menuManager.npcId);
      return;
    }
    case 88822:
      SpeechBubble.create("", GameScreen3.numbers[0], Actor.getInstance2().npcTarget);
      PacketSender.getInstance().sendFourBytes((byte)GameScreen3.numbers[2], Actor.getInstance2().npcTarget.template.id, GameScreen3.menuManager.npcId, GameScreen3.numbers[2]);
      return;
    case 88823:
      showNotice(StringConstants.notice88823);
      return;
    case 88824:
      showNotice(StringConstants.notice88824);
      return;
    case 88825:
      showNotice(StringConstants.notice88825);
      return;
    case 88826:
      showNotice(StringConstants.notice88826);
      return;
    case 88827:
      showNotice(StringConstants.notice88827);
      return;
    case 88828:
      showNotice(StringConstants.notice88828);
      return;
    case 88829:
    {
      String text1;
      // Empty text returns with the input dialog still open. Otherwise the message is sent and the
      // input dialog is replaced by the wait dialog without calling clearDialogs.
      if ((text1 = GameScreen3.inputScreen.inputField.getText()).equals(""))
        return;
      PacketSender.getInstance().sendMessage(text1, ((Integer)data).intValue());
      showInfoDialog(StringConstants.waitText);
      return;
    }
    case 88830:
    {
      int skillId = ((Integer)data).intValue();
      clearDialogs();
      PacketSender.getInstance().useSkill(skillId);
      return;
    }
    case 88831:
    {
      int slotIdx = ((Integer)data).intValue();
      clearDialogs();
      PacketSender.getInstance().assignSlot(slotIdx);
      return;
    }
    case 88832:
    {
      String text3 = GameScreen3.inputScreen.inputField.getText();
      clearDialogs();
      if (!text3.equals(""))
      {
        PacketSender.getInstance().searchName(text3);
        return;
      }
      break;
    }
    case 88833:
    {
      String text4 = GameScreen3.inputScreen.inputField.getText();
      clearDialogs();
      if (!text4.equals(""))
      {
        try
        {
          // The amount must lie between 0 and the actor's gold, inclusive. Example: with 500 gold,
          // "600" and "-5" both show the too-high message, while "abc" fails to parse and returns
          // silently.
          int value = Integer.parseInt(text4);
          if ((Actor.getInstance2().gold >= value) && (value >= 0))
          {
            PacketSender.getInstance().transferAmount(value);
            return;
          }
          TextHistory.addTextWithStyle(StringConstants.amountTooHigh, GameScreen3.numbers[31], BitmapFont.fontBold);
          return;
        }
        catch (Exception e)
        {
          return;
        }
      }
      break;
    }
    case 88834:
    {
      String text5 = GameScreen3.inputScreen.inputField.getText();
      clearDialogs();
      if (!text5.equals(""))
      {
        try
        {
          int value;
          // Zero and negative amounts return silently, as does unparseable text.
          if ((value = Integer.parseInt(text5)) <= 0)
            return;
          PacketSender.getInstance().depositAmount(value);
          return;
        }
        catch (Exception e)
        {
          return;
        }
      }
      break;
    }
    case 88835:
    {
      // Data is the slot index as text. The count must be positive and strictly below the slot's
      // amount, so a count equal to the whole amount also shows invalidCount. Non-numeric input
      // throws from parseInt; this case has no catch, so the exception leaves the method with the
      // dialog still open.
      int itemType = Integer.parseInt((String)data);
      int count = Integer.parseInt(GameScreen3.inputScreen.inputField.getText());
      GameScreen3.overlayScreen = null;
      if ((count > 0) && (count < Actor.getInstance2().slots[itemType].amount))
      {
        PacketSender.getInstance().dropItem(itemType, count);
        return;
      }
      showNotice(StringConstants.invalidCount);
      return;
    }
    case 88836:
      // Switches the shared input field to mode numbers[21] before prompting. Accepting the prompt
      // sends numbers[60].
      GameScreen3.inputScreen.inputField.setInputMode(GameScreen3.numbers[21]);
      GameScreen3.inputScreen.showMessage(StringConstants.inputPrompt, new MenuItem(StringConstants.buttonAccept, GameScreen3.instance, GameScreen3.numbers[60], null), GameScreen3.numbers[0]);
      return;
    case 88837:
    {
      String text = GameScreen3.inputScreen.inputField.getText();
      clearDialogs();
      try
      {
        PacketSender.getInstance().lookupId(Integer.parseInt(text.trim()));
        return;
      }
      catch (Exception e)
      {
        return;
      }
    }
    case 88838:
    {
      // Both trimmed fields must be at least numbers[21] characters long and parse to values of at
      // least numbers[61]. Each of the three failures (too short, too small, unparseable) shows a
      // different notice.
      String name1 = GameScreen3.textEntryForm.firstField.getText().trim();
      String name2 = GameScreen3.textEntryForm.secondField.getText().trim();
      clearDialogs();
      if ((name1.length() >= GameScreen3.numbers[21]) && (name2.length() >= GameScreen3.numbers[21]))
      {
        try
        {
          int id1 = Integer.parseInt(name1);
          int id2 = Integer.parseInt(name2);
          if ((id1 >= GameScreen3.numbers[61]) && (id2 >= GameScreen3.numbers[61]))
          {
            PacketSender.getInstance().sendIntPair(id1, id2);
            return;
          }
          showNotice(StringConstants.valueTooSmall);
          return;
        }
        catch (Exception e)
        {
          showNotice(StringConstants.invalidNumber);
          return;
        }
      }
      showNotice(StringConstants.inputTooShort);
      return;
    }
    case 88839:
    {
      String text = GameScreen3.inputScreen.inputField.getText();
      clearDialogs();
      try
      {
        // The parse only validates the text. The raw text becomes the data of a confirmation whose
        // Yes button sends numbers[62] and whose No button sends numbers[52].
        Integer.parseInt(text);
        showChoice(StringConstants.confirmValue, GameScreen3.numbers[62], text, GameScreen3.numbers[52], null);
        return;
      }
      catch (Exception e)
      {
        TextHistory.addTextWithStyle(StringConstants.invalidInput, GameScreen3.numbers[31], BitmapFont.fontBold);
        return;
      }
    }
    case 88840:
    {
      Actor actor = (Actor)data;
      clearDialogs();
      PacketSender.getInstance().addFriend(actor.uid);
      return;
    }
    case 88841:
    {
      Actor actor = (Actor)data;
      clearDialogs();
      PacketSender.getInstance().removeFriend(actor.uid);
      return;
    }
    case 88842:
      PacketSender.getInstance().requestList();
      return;
    case 88843:
    {
      String text = GameScreen3.inputScreen.inputField.getText();
      clearDialogs();
      if (text.equals(""))
      {
        showNotice(StringConstants.emptyInput);
        return;
      }
      PacketSender.getInstance().sendName(text);
      return;
    }
    case 888181:
    {
      short type1 = ((Short)data).shortValue();
      PacketSender.getInstance().renameEntry(type1, GameScreen3.inputScreen.inputField.getText());
      clearDialogs();
      return;
    }
    case 888361:
    {
      String text2 = GameScreen3.inputScreen.inputField.getText();
      clearDialogs();
      if ((text2.length() >= GameScreen3.numbers[21]) && (!text2.equals("")))
      {
        try
        {
          PacketSender.getInstance().enterCode(Integer.parseInt(text2));
          return;
        }
        catch (Exception e)
        {
          showNotice(StringConstants.invalidNumber);
          return;
        }
      }
      showNotice(StringConstants.inputTooShort);
      return;
    }
    case 888391:
      try
      {
        clearDialogs();
        // Data is a numeric string. If parsing fails, the method returns after the dialog has
        // already been cleared.
        int index = Integer.parseInt((String)data);
        PacketSender.getInstance().confirmCode(index);
        return;
      }
      catch (Exception e)
      {
        return;
      }
    case 2042001:
      BootstrapTask.instance.sendStatus();
      return;
    case 2042002:
      // Drops the overlay, builds the shared screens and panels with initScreens, and then
      // activates the level screen.
      GameScreen3.overlayScreen = null;
      initScreens();
      GameLevel.getInstance().activate();
      GameLevel.getInstance();
      return;
    case 13000712:
    {
      SyncVector items5;
      (items5 = new SyncVector()).addElement(new MenuItem(GameScreen3.firstItemText, GameScreen3.instance, GameScreen3.numbers[56], null));
      items5.addElement(new MenuItem(GameScreen3.secondItemText, GameScreen3.instance, GameScreen3.numbers[57], null));
      GameScreen3.menuManager.setItems(items5);
      return;
    }
    // These ids return immediately, so they never reach the DelayedAction comparisons below.
    case 13000713:
      return;
    case 13000714:
      return;
    default:
      break;
    }
    // DelayedAction's ids are fields rather than compile-time constants, so they cannot be case
    // labels. They are tested here in order, and the first match wins.
    if (menuId == DelayedAction.defaultKind)
    {
      clearDialogs();
      DelayedAction.showDelayed();
      return;
    }
    if (menuId == DelayedAction.infoKind)
    {
      clearDialogs();
      DelayedAction.retrySend();
      return;
    }
    if (menuId == DelayedAction.errorKind)
    {
      clearDialogs();
      DelayedAction.clearState();
      return;
    }
    if (menuId == DelayedAction.successCode)
    {
      GameScreen3.overlayScreen = null;
      BootstrapTask.pendingTarget = null;
      BootstrapTask.resetAndLoad();
    }
  }

  public static void updateSweep()
  {
    if (GameScreen3.guardValue != GameScreen3.guardValue) { int guard = GameScreen3.guardValue; }
    if ((GameScreen3.noLayout) || (GameScreen3.sweepImage == null))
      return;
    // Entry i moves by numbers[0] only on frames divisible by (i + numbers[1]) << numbers[13].
    // Addition binds tighter than the shift, so entries further along move less often. An entry
    // that passes the right edge by more than the image width shifted right by numbers[0] wraps to
    // the same distance left of x = 0.
    for (int i = GameScreen3.numbers[2]; i < GameScreen3.sweepXs.length; ++i)
    {
      if (GameScreen3.frameCounter % (i + GameScreen3.numbers[1] << GameScreen3.numbers[13]) == 0)
      {
        GameScreen3.sweepXs[i] += GameScreen3.numbers[0];
        if (GameScreen3.sweepXs[i] > Game.viewWidth + (ScaledGraphics.getImageWidth(GameScreen3.sweepImage) >> GameScreen3.numbers[0]))
          GameScreen3.sweepXs[i] = -(ScaledGraphics.getImageWidth(GameScreen3.sweepImage) >> GameScreen3.numbers[0]);
      }
    }
  }

  public static GameScreen3 getInstance()
  {
    if (GameScreen3.guardValue != GameScreen3.guardValue) { int guard = GameScreen3.guardValue; }
    // Creates the screen on the first call. The constructor also assigns instance itself, partway
    // through.
    if (GameScreen3.instance == null)
      GameScreen3.instance = new GameScreen3();
    return GameScreen3.instance;
  }

  /**
   * Performs the same inclusive screen-coordinate hit test as claimKeyRect.
   */
  public static boolean claimKeyAt(int x, int y, int w, int h)
  {
    if (GameScreen3.guardValue != GameScreen3.guardValue) { int guard = GameScreen3.guardValue; }
    if ((!GameScreen3.pointerDown) && (!GameScreen3.pointerUp))
      return GameScreen3.numbers[2] != 0;
    if ((GameScreen3.pointerX >= x) && (GameScreen3.pointerX <= x + w) && (GameScreen3.pointerY >= y) && (GameScreen3.pointerY <= y + h))
      return GameScreen3.numbers[0] != 0;
    return GameScreen3.numbers[2] != 0;
  }

  public final void drawBlinks(ScaledGraphics g)
  {
    if (GameScreen3.guardValue != GameScreen3.guardValue) { int guard = GameScreen3.guardValue; }
    if (!GameScreen3.noLayout) {
      // Skips idle slots and slots outside the view. The image comes from the slot's row of
      // blinkImages at its current stage.
      for (int i = GameScreen3.numbers[2]; i < GameScreen3.numbers[1]; ++i)
        if ((this.blinkStage[i] != GameScreen3.numbers[9]) && (isInsideView(this.blinkX[i], this.blinkY[i])))
          g.drawImage(GameScreen3.blinkImages[i][this.blinkStage[i]], this.blinkX[i], this.blinkY[i], GameScreen3.numbers[13]);
    }
  }

  public static void setLayout(int layoutType)
  {
    if (GameScreen3.guardValue != GameScreen3.guardValue) { int guard = GameScreen3.guardValue; }
    // The extra offsets start at numbers[2]. Layouts 4, 6, 9 and 13 adjust them, and they are
    // added into the stacked rows later in the method.
    int extraY5 = GameScreen3.numbers[2];
    int extraY2 = GameScreen3.numbers[2];
    int extraY3 = GameScreen3.numbers[2];
    GameScreen3.layoutId = layoutType;
    // Ids 2–4, 6–9, 11–16 and 13 leave the switch and reach the shared shifts below: numbers[0],
    // numbers[1], numbers[13] and numbers[18] for rows 0 to 3. Ids 5 and 10 give every row a shift
    // of numbers[0] and skip that step. Any other id, including 0 and 1, keeps tileSteps from the
    // previous call.
    stepsChosen:
    {
      switch (layoutType)
      {
      case 2:
      case 3:
      case 7:
      case 8:
      case 11:
      case 12:
      case 14:
      case 15:
      case 16:
        break;
      case 5:
      case 10:
        GameScreen3.tileSteps = new int[GameScreen3.numbers[18]];
        GameScreen3.tileSteps[GameScreen3.numbers[2]] = GameScreen3.numbers[0];
        GameScreen3.tileSteps[GameScreen3.numbers[0]] = GameScreen3.numbers[0];
        GameScreen3.tileSteps[GameScreen3.numbers[1]] = GameScreen3.numbers[0];
        GameScreen3.tileSteps[GameScreen3.numbers[13]] = GameScreen3.numbers[0];
        break stepsChosen;
      case 4:
        extraY5 = GameScreen3.numbers[34];
        extraY2 = GameScreen3.numbers[21];
        break;
      case 6:
        extraY5 = GameScreen3.numbers[25];
        break;
      case 9:
        extraY5 = GameScreen3.numbers[22];
        extraY2 = GameScreen3.numbers[14];
        extraY3 = GameScreen3.numbers[21];
        break;
      case 13:
        extraY5 = GameScreen3.numbers[10];
        break;
      default:
        break stepsChosen;
      }
      GameScreen3.tileSteps = new int[GameScreen3.numbers[18]];
      GameScreen3.tileSteps[GameScreen3.numbers[2]] = GameScreen3.numbers[0];
      GameScreen3.tileSteps[GameScreen3.numbers[0]] = GameScreen3.numbers[1];
      GameScreen3.tileSteps[GameScreen3.numbers[1]] = GameScreen3.numbers[13];
      GameScreen3.tileSteps[GameScreen3.numbers[13]] = GameScreen3.numbers[18];
    }

    // In simple mode all image references are dropped and every row is placed at viewHeight. The
    // mark and sweep positions are still computed, and the method returns before any image is
    // loaded.
    if (Settings2.simpleMode)
    {
      GameScreen3.layoutBackColor = GameScreen3.numbers[2];
      GameScreen3.layoutImages = null;
      GameScreen3.tileSpans = new int[GameScreen3.numbers[18]];
      GameScreen3.sweepImage = null;
      GameScreen3.markImage = null;
      GameScreen3.hasLayoutAssets = (GameScreen3.numbers[2] != 0);
      GameScreen3.layoutY0 = Game.viewHeight;
      GameScreen3.layoutY6 = Game.viewHeight;
      GameScreen3.layoutY1 = Game.viewHeight;
      GameScreen3.layoutY2 = Game.viewHeight;
      GameScreen3.layoutY3 = Game.viewHeight;
      GameScreen3.layoutY4 = Game.viewHeight;
      GameScreen3.layoutY5 = Game.viewHeight;
      GameScreen3.layoutMarkX = GameScreen3.numbers[13] * Game.viewWidth / GameScreen3.numbers[18];
      GameScreen3.layoutMarkY = GameScreen3.layoutY0 / GameScreen3.numbers[13];
      GameScreen3.sweepXs = new int[GameScreen3.numbers[1]];
      GameScreen3.sweepXs[GameScreen3.numbers[2]] = Game.viewWidth / GameScreen3.numbers[13];
      GameScreen3.sweepXs[GameScreen3.numbers[0]] = GameScreen3.numbers[1] * Game.viewWidth / GameScreen3.numbers[13];
      GameScreen3.sweepYs = new int[GameScreen3.numbers[1]];
      GameScreen3.sweepYs[GameScreen3.numbers[2]] = (GameScreen3.layoutY0 / GameScreen3.numbers[1] - GameScreen3.numbers[23]);
      GameScreen3.sweepYs[GameScreen3.numbers[0]] = (GameScreen3.layoutY0 / GameScreen3.numbers[1] + GameScreen3.numbers[23]);
      return;
    }

    // The back colour is indexed by layoutId, so the id must be within LayoutData.backColors.
    GameScreen3.layoutBackColor = LayoutData.backColors[GameScreen3.layoutId];
    try
    {
      if (!GameScreen3.noLayout)
      {
        GameScreen3.layoutImages = new Image[GameScreen3.numbers[18]];
        GameScreen3.tileSpans = new int[GameScreen3.numbers[18]];

        // Each of the numbers[18] rows skips tile ids equal to numbers[9]. Otherwise it loads
        // layoutImagePrefix + row + tileId + pngSuffix; for example, row 2 with tile 5 gives
        // prefix + "25" + suffix. A row whose image is missing keeps a span of 0.
        for (int i = GameScreen3.numbers[2]; i < GameScreen3.numbers[18]; ++i)
        {
          try
          {
            // The per-row catch keeps one bad table entry from stopping the remaining rows from
            // loading.
            if (LayoutData.tileIds[GameScreen3.layoutId][i] != GameScreen3.numbers[9])
            {
              GameScreen3.layoutImages[i] = loadImage(new StringBuilder(GameScreen3.layoutImagePrefix).append(i).append(LayoutData.tileIds[GameScreen3.layoutId][i]).append(GameScreen3.pngSuffix).toString());
            }
          }
          catch (Exception e) {
          }
          if (GameScreen3.layoutImages[i] != null)
            GameScreen3.tileSpans[i] = ScaledGraphics.getImageWidth(GameScreen3.layoutImages[i]);
        }
        // Layouts numbers[14] and numbers[25] replace some rows with images at fixed paths and
        // re-measure the spans of those rows.
        if (GameScreen3.layoutId == GameScreen3.numbers[14])
        {
          GameScreen3.layoutImages[GameScreen3.numbers[0]] = loadImage(GameScreen3.layoutImagePathA);
          GameScreen3.layoutImages[GameScreen3.numbers[1]] = loadImage(GameScreen3.layoutImagePathA);
          GameScreen3.tileSpans[GameScreen3.numbers[0]] = ScaledGraphics.getImageWidth(GameScreen3.layoutImages[GameScreen3.numbers[0]]);
          GameScreen3.tileSpans[GameScreen3.numbers[1]] = ScaledGraphics.getImageWidth(GameScreen3.layoutImages[GameScreen3.numbers[1]]);
        }
        if (GameScreen3.layoutId == GameScreen3.numbers[25])
        {
          GameScreen3.layoutImages[GameScreen3.numbers[13]] = loadImage(GameScreen3.layoutImagePathB);
          GameScreen3.tileSpans[GameScreen3.numbers[13]] = ScaledGraphics.getImageWidth(GameScreen3.layoutImages[GameScreen3.numbers[13]]);
        }

        // These ids anchor layoutY4 at the bottom of the screen and layoutY5 above it, with
        // separate pointer and non-pointer variants. The range block further down reassigns both
        // for ids from numbers[1] to numbers[32], so these values last only for ids outside that
        // range.
        if (GameScreen3.layoutId == GameScreen3.numbers[27])
        {
          if (GameScreen3.hasPointerEvents)
          {
            GameScreen3.layoutY5 = (GameScreen3.layoutY4 = GameScreen3.screenHeight - ScaledGraphics.getImageHeight(GameScreen3.layoutImages[GameScreen3.numbers[2]])) - ScaledGraphics.getImageHeight(GameScreen3.layoutImages[GameScreen3.numbers[0]]);
          }
          else
          {
            GameScreen3.layoutY5 = (GameScreen3.layoutY4 = GameScreen3.screenHeight - ScaledGraphics.getImageHeight(GameScreen3.layoutImages[GameScreen3.numbers[2]]) - GameScreen3.numbers[26]) - ScaledGraphics.getImageHeight(GameScreen3.layoutImages[GameScreen3.numbers[0]]);
          }
        }

        if ((GameScreen3.layoutId == GameScreen3.numbers[6]) && (GameScreen3.hasPointerEvents))
        {
          GameScreen3.layoutY5 = (GameScreen3.layoutY4 = GameScreen3.screenHeight - ScaledGraphics.getImageHeight(GameScreen3.layoutImages[GameScreen3.numbers[2]])) - ScaledGraphics.getImageHeight(GameScreen3.layoutImages[GameScreen3.numbers[0]]) + GameScreen3.numbers[12];
        }

        if (GameScreen3.layoutId == GameScreen3.numbers[22])
        {
          if (GameScreen3.hasPointerEvents)
          {
            GameScreen3.layoutY5 = (GameScreen3.layoutY4 = GameScreen3.screenHeight - ScaledGraphics.getImageHeight(GameScreen3.layoutImages[GameScreen3.numbers[2]])) - ScaledGraphics.getImageHeight(GameScreen3.layoutImages[GameScreen3.numbers[0]]) + GameScreen3.numbers[12];
          }
          else
          {
            GameScreen3.layoutY5 = (GameScreen3.layoutY4 = GameScreen3.screenHeight - ScaledGraphics.getImageHeight(GameScreen3.layoutImages[GameScreen3.numbers[2]]) - GameScreen3.numbers[35]) - ScaledGraphics.getImageHeight(GameScreen3.layoutImages[GameScreen3.numbers[0]])
              + GameScreen3.numbers[12];
          }
        }
      }

      // The sweep and mark images are chosen in stages, and later checks overwrite earlier ones.
      // For example, layout numbers[32] keeps the mark from the earlier checks but ends with the
      // sweep image from sweepImagePathB.
      if ((GameScreen3.layoutId >= 0) && (GameScreen3.layoutId <= GameScreen3.numbers[0]))
      {
        GameScreen3.sweepImage = loadImage(GameScreen3.sweepImagePath);
        GameScreen3.markImage = loadImage(GameScreen3.markImagePath);
      }
      else
      {
        GameScreen3.sweepImage = null;
        GameScreen3.markImage = null;
      }

      if (GameScreen3.layoutId == GameScreen3.numbers[1])
      {
        GameScreen3.sweepImage = loadImage(GameScreen3.sweepImagePathA);
        GameScreen3.markImage = loadImage(GameScreen3.markImagePathA);
      }

      if ((GameScreen3.layoutId == GameScreen3.numbers[15]) || (GameScreen3.layoutId == GameScreen3.numbers[24]) || (GameScreen3.layoutId == GameScreen3.numbers[25]))
      {
        if (Player.zoneType == GameScreen3.numbers[31])
          GameScreen3.sweepImage = null;
        else
          GameScreen3.sweepImage = loadImage(GameScreen3.sweepImagePath);
      }

      if ((layoutType == GameScreen3.numbers[32]) || (layoutType == GameScreen3.numbers[6]))
      {
        GameScreen3.sweepImage = loadImage(GameScreen3.sweepImagePathB);
      }
    }
    catch (Exception e)
    {
    }
    // Set regardless of how the loading above went, so drawBackground relies on its own null
    // checks for each row.
    GameScreen3.hasLayoutAssets = (GameScreen3.numbers[2] != 0);
    if (!GameScreen3.noLayout)
    {
      GameScreen3.hasLayoutAssets = (GameScreen3.numbers[0] != 0);
      // layoutY0 is the top of the three stacked bottom rows, raised back down by numbers[24].
      if ((GameScreen3.layoutImages[GameScreen3.numbers[2]] != null) && (GameScreen3.layoutImages[GameScreen3.numbers[0]] != null) && (GameScreen3.layoutImages[GameScreen3.numbers[1]] != null))
      {
        GameScreen3.layoutY0 = Game.viewHeight - (ScaledGraphics.getImageHeight(GameScreen3.layoutImages[GameScreen3.numbers[2]]) + ScaledGraphics.getImageHeight(GameScreen3.layoutImages[GameScreen3.numbers[0]]) + ScaledGraphics.getImageHeight(GameScreen3.layoutImages[GameScreen3.numbers[1]])) + GameScreen3.numbers[24];
      }
      // Rows stack upward from the bottom of the view. Example: with viewHeight 320 and heights of
      // 40, 30 and 50 for rows 0, 1 and 2, layoutY6 is 280, layoutY1 is 250 and layoutY2 is 200.
      if (GameScreen3.layoutImages[GameScreen3.numbers[2]] != null)
        GameScreen3.layoutY6 = (Game.viewHeight - ScaledGraphics.getImageHeight(GameScreen3.layoutImages[GameScreen3.numbers[2]]));
      if (GameScreen3.layoutImages[GameScreen3.numbers[0]] != null)
        GameScreen3.layoutY1 = (GameScreen3.layoutY6 - ScaledGraphics.getImageHeight(GameScreen3.layoutImages[GameScreen3.numbers[0]]));
      if (GameScreen3.layoutImages[GameScreen3.numbers[1]] != null)
        GameScreen3.layoutY2 = (GameScreen3.layoutY1 - ScaledGraphics.getImageHeight(GameScreen3.layoutImages[GameScreen3.numbers[1]]));
      if (GameScreen3.layoutImages[GameScreen3.numbers[13]] != null)
        GameScreen3.layoutY3 = (GameScreen3.layoutY1 - ScaledGraphics.getImageHeight(GameScreen3.layoutImages[GameScreen3.numbers[13]]) - GameScreen3.numbers[14]);
      // For ids in this range, row numbers[2] sits at layoutY4, row numbers[0] sits above it
      // shifted by extraY5, and row numbers[13] sits above that shifted by extraY3. layoutY0
      // becomes that top edge. Example: with viewHeight 320 and a 40-pixel bottom row, layoutY4 is
      // 280.
      if ((GameScreen3.layoutId >= GameScreen3.numbers[1]) && (GameScreen3.layoutId <= GameScreen3.numbers[32]))
      {
        int lastY;
        GameScreen3.layoutY4 = lastY = Game.viewHeight - ScaledGraphics.getImageHeight(GameScreen3.layoutImages[GameScreen3.numbers[2]]);
        if (GameScreen3.layoutImages[GameScreen3.numbers[0]] != null) {
          lastY = lastY - ScaledGraphics.getImageHeight(GameScreen3.layoutImages[GameScreen3.numbers[0]]) + extraY5;
        }
        GameScreen3.layoutY5 = lastY;
        if (GameScreen3.layoutImages[GameScreen3.numbers[13]] != null) {
          lastY = lastY - ScaledGraphics.getImageHeight(GameScreen3.layoutImages[GameScreen3.numbers[13]]) + extraY3;
        }
        GameScreen3.layoutY3 = lastY;
        GameScreen3.layoutY0 = lastY;
        if (GameScreen3.layoutImages[GameScreen3.numbers[1]] != null) {
          GameScreen3.layoutY2 = (GameScreen3.layoutY5 - ScaledGraphics.getImageHeight(GameScreen3.layoutImages[GameScreen3.numbers[1]]) + extraY2);
        }
        // Layout numbers[1] uses the full screen height as its top band edge instead.
        if (GameScreen3.layoutId == GameScreen3.numbers[1])
        {
          GameScreen3.layoutY0 = GameScreen3.screenHeight;
        }
      }
    }

    // The offset pushes every row down until the reference row (layoutY5 for ids
    // numbers[1]–numbers[25], layoutY1 for the rest) reaches the line numbers[1] × viewHeight /
    // numbers[13]. Example: if that line is at 200 and layoutY5 is at 180, the offset is 20.
    // Negative results are clamped to zero, so rows are never moved up.
    int offset;
    if ((GameScreen3.layoutId >= GameScreen3.numbers[1]) && (GameScreen3.layoutId <= GameScreen3.numbers[25]))
      offset = GameScreen3.numbers[1] * Game.viewHeight / GameScreen3.numbers[13] - GameScreen3.layoutY5;
    else
      offset = GameScreen3.numbers[1] * Game.viewHeight / GameScreen3.numbers[13] - GameScreen3.layoutY1;
    if (offset < 0)
      offset = GameScreen3.numbers[2];

    if ((Player.zoneType == GameScreen3.numbers[36]) && (Player.zoneType == GameScreen3.numbers[37]))
      GameScreen3.layoutY4 += offset;

    // layoutY5 is shifted only for ids numbers[1]–numbers[21]. The remaining rows are all shifted,
    // except layoutY4.
    if ((GameScreen3.layoutId >= GameScreen3.numbers[1]) && (GameScreen3.layoutId <= GameScreen3.numbers[21]))
      GameScreen3.layoutY5 += offset;
    GameScreen3.layoutY0 += offset;
    GameScreen3.layoutY6 += offset;
    GameScreen3.layoutY1 += offset;
    GameScreen3.layoutY2 += offset;
    GameScreen3.layoutY3 += offset;
    // The mark and sweep positions are derived from the shifted layoutY0, so they follow the rows.
    GameScreen3.layoutMarkX = GameScreen3.numbers[13] * Game.viewWidth / GameScreen3.numbers[18];
    GameScreen3.layoutMarkY = GameScreen3.layoutY0 / GameScreen3.numbers[13];
    GameScreen3.sweepXs = new int[GameScreen3.numbers[1]];
    GameScreen3.sweepYs = new int[GameScreen3.numbers[1]];
    GameScreen3.sweepXs[GameScreen3.numbers[2]] = Game.viewWidth / GameScreen3.numbers[13];
    GameScreen3.sweepYs[GameScreen3.numbers[2]] = (GameScreen3.layoutY0 / GameScreen3.numbers[1] - GameScreen3.numbers[23]);
    GameScreen3.sweepXs[GameScreen3.numbers[0]] = (GameScreen3.numbers[1] * Game.viewWidth / GameScreen3.numbers[13]);
    GameScreen3.sweepYs[GameScreen3.numbers[0]] = (GameScreen3.layoutY0 / GameScreen3.numbers[1] + GameScreen3.numbers[23]);
    // Layout numbers[1] gets numbers[8] sweep positions instead of numbers[1]. drawBackground
    // reaches all of them because it loops to sweepXs.length for this id.
    if (GameScreen3.layoutId == GameScreen3.numbers[1])
    {
      GameScreen3.layoutMarkY = GameScreen3.layoutY0 / GameScreen3.numbers[8];
      GameScreen3.sweepXs = new int[GameScreen3.numbers[8]];
      GameScreen3.sweepYs = new int[GameScreen3.numbers[8]];
      GameScreen3.sweepXs[GameScreen3.numbers[2]] = Game.viewWidth / GameScreen3.numbers[13];
      GameScreen3.sweepYs[GameScreen3.numbers[2]] = (GameScreen3.layoutY0 / GameScreen3.numbers[13] - GameScreen3.numbers[38]);
      GameScreen3.sweepXs[GameScreen3.numbers[0]] = (GameScreen3.numbers[13] * Game.viewWidth / GameScreen3.numbers[18]);
      GameScreen3.sweepYs[GameScreen3.numbers[0]] = (GameScreen3.layoutY0 / GameScreen3.numbers[13] + GameScreen3.numbers[25]);
      GameScreen3.sweepXs[GameScreen3.numbers[1]] = (Game.viewWidth / GameScreen3.numbers[13] - GameScreen3.numbers[6]);
      GameScreen3.sweepYs[GameScreen3.numbers[1]] = (GameScreen3.layoutY0 / GameScreen3.numbers[13] + GameScreen3.numbers[25]);
      GameScreen3.sweepXs[GameScreen3.numbers[13]] = Game.viewWidth / GameScreen3.numbers[6];
      GameScreen3.sweepYs[GameScreen3.numbers[13]] = (GameScreen3.layoutY0 / GameScreen3.numbers[1] + GameScreen3.numbers[25]);
      GameScreen3.sweepXs[GameScreen3.numbers[18]] = (GameScreen3.numbers[1] * Game.viewWidth / GameScreen3.numbers[13] + GameScreen3.numbers[39]);
      GameScreen3.sweepYs[GameScreen3.numbers[18]] = (GameScreen3.layoutY0 / GameScreen3.numbers[13] + GameScreen3.numbers[25]);
    }

    if (!GameScreen3.noLayout)
    {
      // Final overrides: layout numbers[23] pins layoutY4 and layoutY5 to numbers[40] above
      // Game.horizonY, and layout numbers[14] places row numbers[13] directly above layoutY2.
      if (GameScreen3.layoutId == GameScreen3.numbers[23])
        GameScreen3.layoutY4 = (GameScreen3.layoutY5 = Game.horizonY - GameScreen3.numbers[40]);

      if ((GameScreen3.layoutId == GameScreen3.numbers[14]) && (GameScreen3.layoutImages[GameScreen3.numbers[13]] != null))
        GameScreen3.layoutY3 = (GameScreen3.layoutY2 - ScaledGraphics.getImageHeight(GameScreen3.layoutImages[GameScreen3.numbers[13]]));

      // layoutY3 becomes numbers[2] for these two ids, and drawBackground anchors their row to the
      // bottom of the view instead.
      if ((GameScreen3.layoutId == GameScreen3.numbers[24]) || (GameScreen3.layoutId == GameScreen3.numbers[25]))
        GameScreen3.layoutY3 = GameScreen3.numbers[2];
    }
  }

  public static void showWarningDialog(String message)
  {
    if (GameScreen3.guardValue != GameScreen3.guardValue) { int guard = GameScreen3.guardValue; }
    dialogScreen.k = GameScreen3.numbers[51];
    // All three items are null, so this dialog has no buttons. Only another helper or clearDialogs
    // removes it.
    dialogScreen.setContent(message, null, null, null);
    GameScreen3.overlayScreen = dialogScreen;
    dialogScreen.showTitle = (GameScreen3.numbers[0] != 0);
  }

  public final void advanceBlinks()
  {
    if (GameScreen3.guardValue != GameScreen3.guardValue) { int guard = GameScreen3.guardValue; }
    if (!GameScreen3.noLayout)
    {
      for (int i = GameScreen3.numbers[2]; i < GameScreen3.numbers[1]; ++i)
      {
        // Each call moves an active slot forward by one stage. A slot that reaches numbers[8], the
        // number of stages loaded per slot, goes idle, so drawBlinks never indexes beyond the
        // loaded images. Slot 0 drifts left, the other slot drifts right, and both rise.
        if (this.blinkStage[i] != GameScreen3.numbers[9])
        {
          this.blinkStage[i] += GameScreen3.numbers[0];
          if (this.blinkStage[i] >= GameScreen3.numbers[8])
            this.blinkStage[i] = GameScreen3.numbers[9];
          if (i == 0)
            this.blinkX[i] -= GameScreen3.numbers[0];
          else
            this.blinkX[i] += GameScreen3.numbers[0];
          this.blinkY[i] -= GameScreen3.numbers[0];
        }
      }
    }
  }

  public static void showStatusText(int entityId)
  {
    if (GameScreen3.guardValue != GameScreen3.guardValue) { int guard = GameScreen3.guardValue; }
    // The text is debugPrefix followed by the version, ":" and the build id. When debugLog is set,
    // a suffix chosen by altServer is appended.
    String text = new StringBuilder(GameScreen3.debugPrefix).append(GameMidlet.version).append(":").append(GameMidlet.buildId).toString();
    if (GameScreen3.debugLog)
    {
      if (!GameScreen3.altServer)
        text = text + GameScreen3.debugSuffixOff;
      else
        text = text + GameScreen3.altSuffix;
    }
    SessionLogger.getInstance().start(text);
  }

  public static void drawBlink(int x, int y, ScaledGraphics g, boolean attached)
  {
    if (GameScreen3.guardValue != GameScreen3.guardValue) { int guard = GameScreen3.guardValue; }
    // Uses the same frame selection as the countdown spinner in paint, so both stay in step with
    // frameCounter.
    int frame = GameScreen3.frameCounter % GameScreen3.numbers[13];
    g.drawRegion(GameScreen3.statusImage, GameScreen3.numbers[2], frame << GameScreen3.numbers[18], GameScreen3.numbers[22], GameScreen3.numbers[22], GameScreen3.numbers[2], x, y, GameScreen3.numbers[13]);
  }

  public void resetGame()
  {
    if (GameScreen3.guardValue != GameScreen3.guardValue) { int guard = GameScreen3.guardValue; }
    // The flag is cleared first so that the loop does not call this method again on the next pass.
    // saveScreen is activated outside the try, so it is switched in even if a later clearing step
    // throws and skips the rest.
    this.pendingReset = (GameScreen3.numbers[2] != 0);
    GameScreen3.saveScreen.activate();
    try
    {
      Actor.clearAll();
      Game.clearEntities();
      Game.clearEffects();
      clearDialogs();
      NoticeBanner.hide();
      Game.setLoading(GameScreen3.numbers[0] != 0);
      // The camera is moved to numbers[12] before setLayout runs, and the layout is rebuilt from
      // Player.layoutIndex.
      Game.cameraX = GameScreen3.numbers[12];
      setLayout(Player.layoutIndex);
      Game.actors.removeAllElements();
      Game.npcs.removeAllElements();
      Game.drops.removeAllElements();
      Game.effects.removeAllElements();
      Actor.selected = null;
    }
    catch (Exception e) {
    }
  }

  public static void showTwoChoice(String message, MenuItem first, MenuItem second)
  {
    if (GameScreen3.guardValue != GameScreen3.guardValue) { int guard = GameScreen3.guardValue; }
    dialogScreen.setContent(message, first, null, second);
    GameScreen3.overlayScreen = dialogScreen;
  }

  // Unpacks the constant table, four chars per int
  private static void decodeNumberTable()
  {
    if (GameScreen3.guardValue != GameScreen3.guardValue) { int guard = GameScreen3.guardValue; }
    // Every four chars form one int in big-endian order. Example: chars 0, 0, 1, 2 give (1 << 8) |
    // 2 = 258. Leftover chars beyond a multiple of four are ignored.
    String encoded = GameScreen3.numberTableData;
    int n = encoded.length() / 4;
    GameScreen3.numbers = new int[n];
    for (int i = 0; i < n; ++i)
      GameScreen3.numbers[i] = (encoded.charAt(i * 4) << 24 | encoded.charAt(i * 4 + 1) << 16 | encoded.charAt(i * 4 + 2) << 8 | encoded.charAt(i * 4 + 3));
  }

  private static void initStrings()
  {
    if (GameScreen3.guardValue != GameScreen3.guardValue) { int guard = GameScreen3.guardValue; }
    // The decoded text fills the path prefixes, suffixes, property names and menu labels.
    // numberTableData is assigned last, and decodeNumberTable reads it afterwards.
    GameScreen3.propertyKey = decodeString(new byte[] {});
    GameScreen3.propertyPrefix = decodeString(new byte[] {});
    GameScreen3.blinkImagePrefix = decodeString(new byte[] {});
    GameScreen3.pngSuffix = decodeString(new byte[] {});
    GameScreen3.statusImagePath = decodeString(new byte[] {});
    GameScreen3.cellImagePrefix = decodeString(new byte[] {});

    // decodeString treats the final two of these twelve bytes as the checksum and decodes the rest
    // as text.
    byte[] bytes = new byte[12];

    bytes[0] = -116;
    bytes[1] = 118;
    bytes[2] = -123;
    bytes[3] = -106;
    bytes[4] = -47;
    bytes[5] = 109;
    bytes[6] = -78;
    bytes[7] = -32;
    bytes[8] = -89;
    bytes[9] = 13;
    bytes[11] = -12;

    GameScreen3.recordName = decodeString(bytes);

    GameScreen3.debugPrefix = decodeString(new byte[] {});
    GameScreen3.debugSuffixOff = decodeString(new byte[] {});
    GameScreen3.altSuffix = decodeString(new byte[] {});
    GameScreen3.layoutImagePrefix = decodeString(new byte[] {});
    GameScreen3.layoutImagePathA = decodeString(new byte[] {});
    GameScreen3.layoutImagePathB = decodeString(new byte[] {});
    GameScreen3.sweepImagePath = decodeString(new byte[] {});
    GameScreen3.markImagePath = decodeString(new byte[] {});
    GameScreen3.sweepImagePathA = decodeString(new byte[] {});
    GameScreen3.markImagePathA = decodeString(new byte[] {});
    GameScreen3.sweepImagePathB = decodeString(new byte[] {});
    GameScreen3.countdownPrefix = decodeString(new byte[] {});
    GameScreen3.emptyPrefix = decodeString(new byte[] {});
    GameScreen3.pathPrefixA = decodeString(new byte[] {});
    GameScreen3.keyPrefixPath = decodeString(new byte[] {});
    GameScreen3.sweepImagePrefix = decodeString(new byte[] {});
    GameScreen3.firstItemText = decodeString(new byte[] {});
    GameScreen3.secondItemText = decodeString(new byte[] {});

    GameScreen3.numberTableData = decodeString(new byte[] {
      24, -55, -14, -36, 67, 14, 66, -122, 62, 96,
      -69, 59, 12, 52, 104, 50, 24, 25, 2, 12,
      -77, 94, 18, -8, 44, -16, 107, -21, -4, -9,
      88, -89, -72, 120, 82, 61, -93, -87, -67, -23,
      29, -63, -40, 88, 97, -105, -120, 87, 104, 117,
      98, 109, -4, -18, -78, 24, -114, -100, -53, 75,
      -100, -125, -8, 7, 88, -109, -78, -99, 3, -57,
      -126, -123, -71, 109, 60, -68, -115, 116, 40, 55,
      32, -39, -62, -51, 63, 30, 82, -72, -18, -112,
      -85, 43, -15, -92, 24, -25, -8, 47, 18, -3,
      99, 126, 34, -24, 30, 72, 91, -37, -20, 27,
      72, -105, -88, 101, 34, 45, -109, -111, -14, -40,
      78, 6, 11, -117, -36, -16, -72, 71, -104, -66,
      114, 76, -61, -114, -62, 8, -66, -36, 59, -69,
      -116, -71, -24, 119, 72, -37, 0, -115, -13, -34,
      -117, 120, -18, -48, -109, 107, 124, 100, 8, 39,
      56, -23, -31, -67, 35, 46, 93, -88, -34, -128,
      -14, 27, 44, 84, -58, -41, -24, 57, -37, -19,
      83, 126, -13, -104, 14, 112, -63, -53, 28, 4,
      88, -121, -40, -26, 114, 29, -125, 78, 32, -56,
      126, 32, -11, -5, -52, -12, 88, -73, -120, 89,
      32, 77, -77, -98, 0, 56, -82, 19, -24, 95,
      -68, -92, 70, -95, -74, -87, -110, 83, -96, 107,
      -94, 104, 124, 2, 42, 91, 108, -78, -74, -30,
      40, -70, 36, -51, 26, 62, 45, -46, 110, -70,
      -117, 11, 114, 2, 104, -57, 25, 99, 49, 96,
      67, 1, 28, 26, -25, 96, -70, -3, -122, 114,
      -55, -9, -3, 91, -116, 70, -108, 82 });
  }

  public final void startThread()
  {
    if (GameScreen3.guardValue != GameScreen3.guardValue) { int guard = GameScreen3.guardValue; }
    // Each call starts a new thread running run. Calling it twice would make two loops update the
    // same static state.
    new Thread(this).start();
  }

  public final void showMixed(String text1, String text2, short index, String key, String message)
  {
    if (GameScreen3.guardValue != GameScreen3.guardValue) { int guard = GameScreen3.guardValue; }
    SyncVector params;
    (params = new SyncVector()).addElement(index);
    params.addElement(key);
    dialogScreen.setContent(message, new MenuItem(text1, this, GameScreen3.numbers[55], params), null, new MenuItem(text2, this, GameScreen3.numbers[52], null));
    GameScreen3.overlayScreen = dialogScreen;
  }

  public static void clearKeyHeld()
  {
    if (GameScreen3.guardValue != GameScreen3.guardValue) { int guard = GameScreen3.guardValue; }
    // Clears keyClaimed and pointerUp. After this, the hit tests succeed only while the pointer is
    // still down.
    for (int i = GameScreen3.numbers[2]; i < GameScreen3.numbers[27]; ++i)
    {
      GameScreen3.keyClaimed[i] = (GameScreen3.numbers[2] != 0);
    }
    GameScreen3.pointerUp = (GameScreen3.numbers[2] != 0);
  }

  public static void showMainMenu()
  {
    if (GameScreen3.guardValue != GameScreen3.guardValue) { int guard = GameScreen3.guardValue; }
    // Shows the wait text in an info dialog whose OK button sends numbers[52].
    showInfoDialog(StringConstants.waitText);
  }

  public static void showStartMenu()
  {
    if (GameScreen3.guardValue != GameScreen3.guardValue) { int guard = GameScreen3.guardValue; }
    // Shows the wait text with no buttons and with the title enabled, the same way
    // showWarningDialog does.
    dialogScreen.k = GameScreen3.numbers[51];
    dialogScreen.setContent(StringConstants.waitText, null, null, null);
    GameScreen3.overlayScreen = dialogScreen;
    dialogScreen.showTitle = (GameScreen3.numbers[0] != 0);
  }

  public static void initScreens()
  {
    if (GameScreen3.guardValue != GameScreen3.guardValue) { int guard = GameScreen3.guardValue; }
    // Measures the canvas again and creates the shared screens and panels. clearDialogs and
    // resetGame depend on these objects, so this method must run before they are used.
    GameScreen3.screenWidth = GameCanvas.instance.getWidthUnits();
    GameScreen3.screenHeight = GameCanvas.instance.getHeightUnits();
    GameScreen3.halfWidth = GameScreen3.screenWidth / GameScreen3.numbers[1];
    GameScreen3.halfHeight = GameScreen3.screenHeight / GameScreen3.numbers[1];
    GameScreen3.loginScreen = new RegisterScreen();
    GameScreen3.saveScreen = new LevelSelectScreen2();
    new MainMenu();
    GameScreen3.inputScreen = new MessagePanel();
    GameScreen3.textEntryForm = new DualFieldPanel();
  }

  public static boolean isTouchIn(int x, int y, int w, int h, ScrollController scroll)
  {
    if (GameScreen3.guardValue != GameScreen3.guardValue) { int guard = GameScreen3.guardValue; }
    // Offsets the pointer by the scroll controller's posY on x and posX on y, then applies the
    // same inclusive hit test as the other claim methods.
    int cx = GameScreen3.pointerX + scroll.posY;
    int cy = scroll.posX + GameScreen3.pointerY;

    if ((!GameScreen3.pointerDown) && (!GameScreen3.pointerUp))
      return GameScreen3.numbers[2] != 0;
    if ((cx >= x) && (cx <= x + w) && (cy >= y) && (cy <= y + h))
      return GameScreen3.numbers[0] != 0;
    return GameScreen3.numbers[2] != 0;
  }

  public static void clearKeyFlags()
  {
    if (GameScreen3.guardValue != GameScreen3.guardValue) { int guard = GameScreen3.guardValue; }
    // Clears only keyDown. keyClaimed stays set until clearKeyHeld is called.
    for (int i = GameScreen3.numbers[2]; i < GameScreen3.numbers[27]; ++i)
      GameScreen3.keyDown[i] = (GameScreen3.numbers[2] != 0);
  }

  public final void closeMenu()
  {
    // run updates the menu, and paint renders it, only while this flag is set, so clearing it
    // stops both.
    GameScreen3.menuManager.idle = false;
  }

  public final void closeMenus()
  {
    // Drops both item references, stops the menu and removes any dialog overlay.
    this.focusedItem = null;
    this.selectedItem = null;
    closeMenu();
    clearDialogs();
  }

  public final boolean hasOpenMenu()
  {
    // True while the menu flag is set or a dialog overlay is showing.
    return GameScreen3.menuManager.idle || GameScreen3.overlayScreen != null;
  }

  public final void refreshEquipment()
  {
    Game.getInstance().refreshPanel();
  }

  public final void refreshInventory()
  {
    Game.getInstance().refreshInventory();
  }
}
