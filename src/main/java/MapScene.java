/*
 * Runs a scrollable map screen in two layouts. The compact layout plots actors, party members,
 * effects, slots and the player as coloured squares over Player.playerImage. The world layout
 * draws a background image with cell markers and labels placed from the cellXOffsets and
 * cellYOffsets tables. activate loads images, frees fonts and calls resetView to set scroll limits
 * and the cursor; handleInput then moves the cursor by keys, taps or drags, eases the view and
 * calls pickTarget. paint draws from the same static state, and onExit restores what activate
 * freed. Nearly every constant comes from the numbers table, which the static initializer fills
 * before anything else runs.
 */
import javax.microedition.lcdui.Image;

public final class MapScene
        extends MenuScreen implements ItemCallback {

    /**
     * Resource key that activate passes to GameScreen3.loadImage for the world-layout background;
     * markerKey and cursorKey are used the same way for the other two images.
     */
    private static String backgroundKey;
    private static String markerKey;
    /**
     * Text produced by initStrings and unpacked by initNumberTable into numbers, four chars per
     * entry; nothing reads it after static initialization.
     */
    private static String numberData;
    /**
     * Its null check in activate is the one trigger for loading all three images; onExit sets it
     * back to null so the next visit reloads them and recomputes bgSizeX and bgSizeY.
     */
    private static Image backgroundImage;
    private static Image markerImage;
    /**
     * Loaded alongside the other two images but, unlike them, not cleared in onExit, so it stays
     * in memory between visits.
     */
    private static Image cursorImage;
    /**
     * X offset of each cell relative to originX, indexed by slot number; pickTarget and paint read
     * the same index in cellYOffsets, so both tables must keep the same length. A cell whose X and
     * Y entries both equal numbers[17] is treated by paint as having no position for the blink and
     * label.
     */
    private static int[] cellXOffsets;
    private static int[] cellYOffsets;
    /**
     * X origin of the map grid.  Cell offsets are converted to pixel
     * coordinates by adding originX / originY.
     */
    private static int originX;
    /**
     * Starts at numbers[0] and is only recomputed in activate when the screen is taller than the
     * background, so otherwise it keeps whatever value it last had.
     */
    private static int originY;
    /* --- background/viewport dimensions -------------------------------- */
    /** Pixel width of the loaded background image. */
    private static int bgSizeX;
    /** Pixel height of the loaded background image. */
    private static int bgSizeY;
    /**
     * Animation frame counter (wraps).
     */
    private static int animFrame;
    /**
     * True when the player is panning the viewport with a drag.
     */
    private boolean wasScrolling = numbers[0] != 0;
    /**
     * Pointer position at the previous drag step; each step scrolls by the difference from it and
     * then stores the new position, so a drag moves the map exactly as far as the pointer moved.
     */
    private int lastTouchX;
    private int lastTouchY;
    /**
     * Simple overview mode - uses grid layout without background map.
     */
    private boolean compactLayout;

    /* --- overview grid viewport ---------------------------------------- */
    /**
     * X scroll offset
     */
    private static int scrollX;
    /**
     * Y scroll offset
     */
    private static int scrollY;
    /**
     * Rendered viewport X position
     */
    private static int viewX;
    /**
     * Rendered viewport Y position
     */
    private static int viewY;
    /**
     * Velocity of viewport X movement
     */
    private static int velocityX;
    /**
     * Velocity of viewport Y movement
     */
    private static int velocityY;
    /**
     * Maximum X scroll
     */
    private static int maxScrollX;
    /**
     * Maximum Y scroll
     */
    private static int maxScrollY;
    /**
     * Maximum X for cursor
     */
    private int cursorMaxX;
    /**
     * Maximum Y for cursor
     */
    private int cursorMaxY;
    /**
     * Cursor X position
     */
    private static int cursorX;
    /**
     * Cursor Y position
     */
    private static int cursorY;
    /**
     * Fixed-point remainder of the horizontal easing step: handleInput adds velocityX, moves viewX
     * by the part above numbers[30] bits and keeps the bits selected by numbers[31], so movements
     * smaller than one pixel per frame still add up over several frames.
     */
    private static int subPixelX;
    private static int subPixelY;
    /**
     * Left edge of the compact map image
     */
    private int gridCols;
    /**
     * Top edge of the compact map image
     */
    private int gridRows;
    /**
     * Focused cell index reported by the game, negative when none
     */
    private static int focusIndex;
    /**
     * Constant table built by initNumberTable; the static initializer, the field initializer of
     * wasScrolling and almost every method index it, so it must be filled before any of them run.
     */
    private static int [] numbers;
    /**
     * Previous selected index
     */
    private static int previousSelection;
    /**
     * Currently selected slot index
     */
    private static int selectedIndex4;
    /**
     * Label given to every centre menu item that the constructor, activate and resetView create.
     */
    private static String emptyLabel;
    private static String cursorKey;
    /**
     * Text shown before the selected cell number in the status line at the end of paint.
     */
    private static String selectedPrefix;
    /**
     * Created on the first getInstance call; since most of the scene state is static, any second
     * instance built with the public constructor would share that state.
     */
    private static MapScene instance;
    /** Only read by the self-comparison checks at the start of each method. */
    private static int guard;

    // Static initializer: decodes the constant tables and defines the pixel offsets of the map cells
    static {
        // initStrings must run first: it fills numberData, which initNumberTable unpacks into
        // numbers, and every statement after these two indexes numbers.
        initStrings();
        initNumberTable();
        // Kept null here so the null check in activate loads the images on the first visit.
        backgroundImage = null;
        // Both origins start at numbers[0]; activate replaces each one only when the screen is
        // larger than the background on that axis.
        MapScene.originX = MapScene.numbers[0];
        MapScene.originY = MapScene.numbers[0];
        // Each assignment below stores one cell's X offset, with both the index and the value read
        // from numbers. The long run of numbers[17] values at the end is matched index for index
        // in the Y table, which is how those cells end up with no placement in paint. Cells never
        // assigned keep Java's default of 0.
        int[] xArr = new int[MapScene.numbers[38]];
        xArr[MapScene.numbers[0]] = MapScene.numbers[17];
        xArr[MapScene.numbers[17]] = MapScene.numbers[39];
        xArr[MapScene.numbers[5]] = MapScene.numbers[40];
        xArr[MapScene.numbers[18]] = MapScene.numbers[41];
        xArr[MapScene.numbers[30]] = MapScene.numbers[42];
        xArr[MapScene.numbers[21]] = MapScene.numbers[43];
        xArr[MapScene.numbers[32]] = MapScene.numbers[44];
        xArr[MapScene.numbers[45]] = MapScene.numbers[46];
        xArr[MapScene.numbers[19]] = MapScene.numbers[39];
        xArr[MapScene.numbers[47]] = MapScene.numbers[48];
        xArr[MapScene.numbers[13]] = MapScene.numbers[49];
        xArr[MapScene.numbers[50]] = MapScene.numbers[51];
        xArr[MapScene.numbers[9]] = MapScene.numbers[52];
        xArr[MapScene.numbers[53]] = MapScene.numbers[54];
        xArr[MapScene.numbers[37]] = MapScene.numbers[55];
        xArr[MapScene.numbers[31]] = MapScene.numbers[56];
        xArr[MapScene.numbers[57]] = MapScene.numbers[58];
        xArr[MapScene.numbers[24]] = MapScene.numbers[59];
        xArr[MapScene.numbers[28]] = MapScene.numbers[60];
        xArr[MapScene.numbers[61]] = MapScene.numbers[62];
        xArr[MapScene.numbers[6]] = MapScene.numbers[63];
        xArr[MapScene.numbers[64]] = MapScene.numbers[65];
        xArr[MapScene.numbers[66]] = MapScene.numbers[67];
        xArr[MapScene.numbers[68]] = MapScene.numbers[69];
        xArr[MapScene.numbers[70]] = MapScene.numbers[71];
        xArr[MapScene.numbers[72]] = MapScene.numbers[73];
        xArr[MapScene.numbers[8]] = MapScene.numbers[74];
        xArr[MapScene.numbers[75]] = MapScene.numbers[76];
        xArr[MapScene.numbers[77]] = MapScene.numbers[46];
        xArr[MapScene.numbers[78]] = MapScene.numbers[79];
        xArr[MapScene.numbers[27]] = MapScene.numbers[80];
        xArr[MapScene.numbers[69]] = MapScene.numbers[81];
        xArr[MapScene.numbers[82]] = MapScene.numbers[83];
        xArr[MapScene.numbers[84]] = MapScene.numbers[85];
        xArr[MapScene.numbers[86]] = MapScene.numbers[60];
        xArr[MapScene.numbers[35]] = MapScene.numbers[12];
        xArr[MapScene.numbers[87]] = MapScene.numbers[88];
        xArr[MapScene.numbers[89]] = MapScene.numbers[90];
        xArr[MapScene.numbers[91]] = MapScene.numbers[92];
        xArr[MapScene.numbers[93]] = MapScene.numbers[94];
        xArr[MapScene.numbers[7]] = MapScene.numbers[95];
        xArr[MapScene.numbers[96]] = MapScene.numbers[97];
        xArr[MapScene.numbers[98]] = MapScene.numbers[99];
        xArr[MapScene.numbers[100]] = MapScene.numbers[101];
        xArr[MapScene.numbers[102]] = MapScene.numbers[103];
        xArr[MapScene.numbers[104]] = MapScene.numbers[105];
        xArr[MapScene.numbers[106]] = MapScene.numbers[86];
        xArr[MapScene.numbers[107]] = MapScene.numbers[108];
        xArr[MapScene.numbers[109]] = MapScene.numbers[7];
        xArr[MapScene.numbers[110]] = MapScene.numbers[111];
        xArr[MapScene.numbers[112]] = MapScene.numbers[67];
        xArr[MapScene.numbers[113]] = MapScene.numbers[114];
        xArr[MapScene.numbers[108]] = MapScene.numbers[115];
        xArr[MapScene.numbers[116]] = MapScene.numbers[117];
        xArr[MapScene.numbers[118]] = MapScene.numbers[119];
        xArr[MapScene.numbers[73]] = MapScene.numbers[120];
        xArr[MapScene.numbers[121]] = MapScene.numbers[17];
        xArr[MapScene.numbers[122]] = MapScene.numbers[123];
        xArr[MapScene.numbers[124]] = MapScene.numbers[125];
        xArr[MapScene.numbers[67]] = MapScene.numbers[126];
        xArr[MapScene.numbers[127]] = MapScene.numbers[128];
        xArr[MapScene.numbers[129]] = MapScene.numbers[130];
        xArr[MapScene.numbers[94]] = MapScene.numbers[131];
        xArr[MapScene.numbers[132]] = MapScene.numbers[68];
        xArr[MapScene.numbers[133]] = MapScene.numbers[63];
        xArr[MapScene.numbers[134]] = MapScene.numbers[135];
        xArr[MapScene.numbers[136]] = MapScene.numbers[137];
        xArr[MapScene.numbers[138]] = MapScene.numbers[139];
        xArr[MapScene.numbers[140]] = MapScene.numbers[54];
        xArr[MapScene.numbers[141]] = MapScene.numbers[6];
        xArr[MapScene.numbers[142]] = MapScene.numbers[106];
        xArr[MapScene.numbers[131]] = MapScene.numbers[142];
        xArr[MapScene.numbers[143]] = MapScene.numbers[111];
        xArr[MapScene.numbers[144]] = MapScene.numbers[5];
        xArr[MapScene.numbers[145]] = MapScene.numbers[17];
        xArr[MapScene.numbers[146]] = MapScene.numbers[17];
        xArr[MapScene.numbers[147]] = MapScene.numbers[17];
        xArr[MapScene.numbers[148]] = MapScene.numbers[17];
        xArr[MapScene.numbers[111]] = MapScene.numbers[17];
        xArr[MapScene.numbers[149]] = MapScene.numbers[17];
        xArr[MapScene.numbers[150]] = MapScene.numbers[17];
        xArr[MapScene.numbers[74]] = MapScene.numbers[17];
        xArr[MapScene.numbers[114]] = MapScene.numbers[17];
        xArr[MapScene.numbers[151]] = MapScene.numbers[17];
        xArr[MapScene.numbers[152]] = MapScene.numbers[17];
        xArr[MapScene.numbers[153]] = MapScene.numbers[17];
        xArr[MapScene.numbers[154]] = MapScene.numbers[17];
        xArr[MapScene.numbers[155]] = MapScene.numbers[17];
        xArr[MapScene.numbers[36]] = MapScene.numbers[17];
        xArr[MapScene.numbers[156]] = MapScene.numbers[17];
        xArr[MapScene.numbers[65]] = MapScene.numbers[17];
        xArr[MapScene.numbers[157]] = MapScene.numbers[17];
        xArr[MapScene.numbers[95]] = MapScene.numbers[17];
        xArr[MapScene.numbers[158]] = MapScene.numbers[17];
        xArr[MapScene.numbers[159]] = MapScene.numbers[17];
        xArr[MapScene.numbers[160]] = MapScene.numbers[17];
        xArr[MapScene.numbers[161]] = MapScene.numbers[17];
        xArr[MapScene.numbers[162]] = MapScene.numbers[17];
        xArr[MapScene.numbers[163]] = MapScene.numbers[17];
        xArr[MapScene.numbers[99]] = MapScene.numbers[17];
        xArr[MapScene.numbers[25]] = MapScene.numbers[17];
        xArr[MapScene.numbers[164]] = MapScene.numbers[17];
        xArr[MapScene.numbers[165]] = MapScene.numbers[17];
        xArr[MapScene.numbers[166]] = MapScene.numbers[17];
        xArr[MapScene.numbers[167]] = MapScene.numbers[17];
        xArr[MapScene.numbers[168]] = MapScene.numbers[17];
        xArr[MapScene.numbers[169]] = MapScene.numbers[17];
        xArr[MapScene.numbers[170]] = MapScene.numbers[17];
        xArr[MapScene.numbers[171]] = MapScene.numbers[17];
        xArr[MapScene.numbers[172]] = MapScene.numbers[17];
        xArr[MapScene.numbers[173]] = MapScene.numbers[17];
        xArr[MapScene.numbers[76]] = MapScene.numbers[17];
        xArr[MapScene.numbers[174]] = MapScene.numbers[17];
        xArr[MapScene.numbers[175]] = MapScene.numbers[17];
        xArr[MapScene.numbers[115]] = MapScene.numbers[17];
        xArr[MapScene.numbers[176]] = MapScene.numbers[17];
        xArr[MapScene.numbers[63]] = MapScene.numbers[17];
        xArr[MapScene.numbers[97]] = MapScene.numbers[17];
        xArr[MapScene.numbers[177]] = MapScene.numbers[17];
        xArr[MapScene.numbers[178]] = MapScene.numbers[17];
        xArr[MapScene.numbers[179]] = MapScene.numbers[17];
        xArr[MapScene.numbers[180]] = MapScene.numbers[17];
        xArr[MapScene.numbers[181]] = MapScene.numbers[17];
        xArr[MapScene.numbers[182]] = MapScene.numbers[17];
        xArr[MapScene.numbers[183]] = MapScene.numbers[17];
        xArr[MapScene.numbers[44]] = MapScene.numbers[17];
        xArr[MapScene.numbers[135]] = MapScene.numbers[17];
        xArr[MapScene.numbers[184]] = MapScene.numbers[17];
        xArr[MapScene.numbers[185]] = MapScene.numbers[17];
        xArr[MapScene.numbers[186]] = MapScene.numbers[17];
        xArr[MapScene.numbers[187]] = MapScene.numbers[17];
        xArr[MapScene.numbers[188]] = MapScene.numbers[17];
        xArr[MapScene.numbers[189]] = MapScene.numbers[17];
        xArr[MapScene.numbers[190]] = MapScene.numbers[17];
        xArr[MapScene.numbers[101]] = MapScene.numbers[17];
        xArr[MapScene.numbers[191]] = MapScene.numbers[17];
        xArr[MapScene.numbers[192]] = MapScene.numbers[17];
        xArr[MapScene.numbers[193]] = MapScene.numbers[17];
        xArr[MapScene.numbers[194]] = MapScene.numbers[17];
        xArr[MapScene.numbers[195]] = MapScene.numbers[17];
        xArr[MapScene.numbers[40]] = MapScene.numbers[17];
        xArr[MapScene.numbers[196]] = MapScene.numbers[17];
        xArr[MapScene.numbers[120]] = MapScene.numbers[17];
        xArr[MapScene.numbers[197]] = MapScene.numbers[17];
        xArr[MapScene.numbers[198]] = MapScene.numbers[17];
        xArr[MapScene.numbers[199]] = MapScene.numbers[17];
        xArr[MapScene.numbers[200]] = MapScene.numbers[17];
        xArr[MapScene.numbers[128]] = MapScene.numbers[17];
        xArr[MapScene.numbers[46]] = MapScene.numbers[17];
        xArr[MapScene.numbers[201]] = MapScene.numbers[17];
        xArr[MapScene.numbers[202]] = MapScene.numbers[17];
        xArr[MapScene.numbers[203]] = MapScene.numbers[17];
        xArr[MapScene.numbers[204]] = MapScene.numbers[17];
        xArr[MapScene.numbers[205]] = MapScene.numbers[17];
        xArr[MapScene.numbers[103]] = MapScene.numbers[17];
        xArr[MapScene.numbers[206]] = MapScene.numbers[17];
        xArr[MapScene.numbers[39]] = MapScene.numbers[17];
        xArr[MapScene.numbers[207]] = MapScene.numbers[17];
        xArr[MapScene.numbers[119]] = MapScene.numbers[17];
        xArr[MapScene.numbers[208]] = MapScene.numbers[17];
        xArr[MapScene.numbers[34]] = MapScene.numbers[17];
        xArr[MapScene.numbers[209]] = MapScene.numbers[17];
        xArr[MapScene.numbers[210]] = MapScene.numbers[17];
        xArr[MapScene.numbers[211]] = MapScene.numbers[17];
        xArr[MapScene.numbers[212]] = MapScene.numbers[17];
        xArr[MapScene.numbers[213]] = MapScene.numbers[17];
        xArr[MapScene.numbers[214]] = MapScene.numbers[17];
        xArr[MapScene.numbers[215]] = MapScene.numbers[17];
        xArr[MapScene.numbers[216]] = MapScene.numbers[17];
        xArr[MapScene.numbers[217]] = MapScene.numbers[17];
        xArr[MapScene.numbers[218]] = MapScene.numbers[17];
        xArr[MapScene.numbers[219]] = MapScene.numbers[17];
        xArr[MapScene.numbers[220]] = MapScene.numbers[17];
        xArr[MapScene.numbers[48]] = MapScene.numbers[17];
        xArr[MapScene.numbers[41]] = MapScene.numbers[17];
        xArr[MapScene.numbers[105]] = MapScene.numbers[17];
        xArr[MapScene.numbers[221]] = MapScene.numbers[17];
        xArr[MapScene.numbers[222]] = MapScene.numbers[17];
        xArr[MapScene.numbers[223]] = MapScene.numbers[17];
        xArr[MapScene.numbers[117]] = MapScene.numbers[17];
        xArr[MapScene.numbers[224]] = MapScene.numbers[17];
        xArr[MapScene.numbers[225]] = MapScene.numbers[17];
        xArr[MapScene.numbers[226]] = MapScene.numbers[17];
        xArr[MapScene.numbers[227]] = MapScene.numbers[17];
        xArr[MapScene.numbers[228]] = MapScene.numbers[17];
        xArr[MapScene.numbers[229]] = MapScene.numbers[17];
        xArr[MapScene.numbers[230]] = MapScene.numbers[17];
        xArr[MapScene.numbers[79]] = MapScene.numbers[17];
        xArr[MapScene.numbers[231]] = MapScene.numbers[17];
        xArr[MapScene.numbers[232]] = MapScene.numbers[17];
        xArr[MapScene.numbers[233]] = MapScene.numbers[17];
        xArr[MapScene.numbers[234]] = MapScene.numbers[17];
        xArr[MapScene.numbers[235]] = MapScene.numbers[17];
        // The finished array is published to the static field only once every entry is set.
        cellXOffsets = xArr;
        // Sized by the same numbers[38] as the X table because pickTarget and paint index both
        // tables with one cell number.
        int[] yArr = new int[MapScene.numbers[38]];
        yArr[MapScene.numbers[0]] = MapScene.numbers[17];
        yArr[MapScene.numbers[17]] = MapScene.numbers[140];
        yArr[MapScene.numbers[5]] = MapScene.numbers[146];
        yArr[MapScene.numbers[18]] = MapScene.numbers[36];
        yArr[MapScene.numbers[30]] = MapScene.numbers[150];
        yArr[MapScene.numbers[21]] = MapScene.numbers[170];
        yArr[MapScene.numbers[32]] = MapScene.numbers[155];
        yArr[MapScene.numbers[45]] = MapScene.numbers[115];
        yArr[MapScene.numbers[19]] = MapScene.numbers[192];
        yArr[MapScene.numbers[47]] = MapScene.numbers[34];
        yArr[MapScene.numbers[13]] = MapScene.numbers[216];
        yArr[MapScene.numbers[50]] = MapScene.numbers[42];
        yArr[MapScene.numbers[9]] = MapScene.numbers[236];
        yArr[MapScene.numbers[53]] = MapScene.numbers[80];
        yArr[MapScene.numbers[37]] = MapScene.numbers[237];
        yArr[MapScene.numbers[31]] = MapScene.numbers[238];
        yArr[MapScene.numbers[57]] = MapScene.numbers[239];
        yArr[MapScene.numbers[24]] = MapScene.numbers[240];
        yArr[MapScene.numbers[28]] = MapScene.numbers[241];
        yArr[MapScene.numbers[61]] = MapScene.numbers[242];
        yArr[MapScene.numbers[6]] = MapScene.numbers[76];
        yArr[MapScene.numbers[64]] = MapScene.numbers[114];
        yArr[MapScene.numbers[66]] = MapScene.numbers[149];
        yArr[MapScene.numbers[68]] = MapScene.numbers[67];
        yArr[MapScene.numbers[70]] = MapScene.numbers[216];
        yArr[MapScene.numbers[72]] = MapScene.numbers[84];
        yArr[MapScene.numbers[8]] = MapScene.numbers[77];
        yArr[MapScene.numbers[75]] = MapScene.numbers[86];
        yArr[MapScene.numbers[77]] = MapScene.numbers[104];
        yArr[MapScene.numbers[78]] = MapScene.numbers[6];
        yArr[MapScene.numbers[27]] = MapScene.numbers[118];
        yArr[MapScene.numbers[69]] = MapScene.numbers[102];
        yArr[MapScene.numbers[82]] = MapScene.numbers[61];
        yArr[MapScene.numbers[84]] = MapScene.numbers[7];
        yArr[MapScene.numbers[86]] = MapScene.numbers[127];
        yArr[MapScene.numbers[35]] = MapScene.numbers[25];
        yArr[MapScene.numbers[87]] = MapScene.numbers[105];
        yArr[MapScene.numbers[89]] = MapScene.numbers[213];
        yArr[MapScene.numbers[91]] = MapScene.numbers[101];
        yArr[MapScene.numbers[93]] = MapScene.numbers[225];
        yArr[MapScene.numbers[7]] = MapScene.numbers[49];
        yArr[MapScene.numbers[96]] = MapScene.numbers[243];
        yArr[MapScene.numbers[98]] = MapScene.numbers[244];
        yArr[MapScene.numbers[100]] = MapScene.numbers[245];
        yArr[MapScene.numbers[102]] = MapScene.numbers[80];
        yArr[MapScene.numbers[104]] = MapScene.numbers[244];
        yArr[MapScene.numbers[106]] = MapScene.numbers[43];
        yArr[MapScene.numbers[107]] = MapScene.numbers[246];
        yArr[MapScene.numbers[109]] = MapScene.numbers[247];
        yArr[MapScene.numbers[110]] = MapScene.numbers[248];
        yArr[MapScene.numbers[112]] = MapScene.numbers[249];
        yArr[MapScene.numbers[113]] = MapScene.numbers[250];
        yArr[MapScene.numbers[108]] = MapScene.numbers[251];
        yArr[MapScene.numbers[116]] = MapScene.numbers[252];
        yArr[MapScene.numbers[118]] = MapScene.numbers[71];
        yArr[MapScene.numbers[73]] = MapScene.numbers[248];
        yArr[MapScene.numbers[121]] = MapScene.numbers[5];
        yArr[MapScene.numbers[122]] = MapScene.numbers[253];
        yArr[MapScene.numbers[124]] = MapScene.numbers[254];
        yArr[MapScene.numbers[67]] = MapScene.numbers[195];
        yArr[MapScene.numbers[127]] = MapScene.numbers[57];
        yArr[MapScene.numbers[129]] = MapScene.numbers[28];
        yArr[MapScene.numbers[94]] = MapScene.numbers[243];
        yArr[MapScene.numbers[132]] = MapScene.numbers[255];
        yArr[MapScene.numbers[133]] = MapScene.numbers[256];
        yArr[MapScene.numbers[134]] = MapScene.numbers[230];
        yArr[MapScene.numbers[136]] = MapScene.numbers[179];
        yArr[MapScene.numbers[138]] = MapScene.numbers[178];
        yArr[MapScene.numbers[140]] = MapScene.numbers[191];
        yArr[MapScene.numbers[141]] = MapScene.numbers[170];
        yArr[MapScene.numbers[142]] = MapScene.numbers[44];
        yArr[MapScene.numbers[131]] = MapScene.numbers[135];
        yArr[MapScene.numbers[143]] = MapScene.numbers[46];
        yArr[MapScene.numbers[144]] = MapScene.numbers[18];
        yArr[MapScene.numbers[145]] = MapScene.numbers[17];
        yArr[MapScene.numbers[146]] = MapScene.numbers[17];
        yArr[MapScene.numbers[147]] = MapScene.numbers[17];
        yArr[MapScene.numbers[148]] = MapScene.numbers[17];
        yArr[MapScene.numbers[111]] = MapScene.numbers[17];
        yArr[MapScene.numbers[149]] = MapScene.numbers[17];
        yArr[MapScene.numbers[150]] = MapScene.numbers[17];
        yArr[MapScene.numbers[74]] = MapScene.numbers[17];
        yArr[MapScene.numbers[114]] = MapScene.numbers[17];
        yArr[MapScene.numbers[151]] = MapScene.numbers[17];
        yArr[MapScene.numbers[152]] = MapScene.numbers[17];
        yArr[MapScene.numbers[153]] = MapScene.numbers[17];
        yArr[MapScene.numbers[154]] = MapScene.numbers[17];
        yArr[MapScene.numbers[155]] = MapScene.numbers[17];
        yArr[MapScene.numbers[36]] = MapScene.numbers[17];
        yArr[MapScene.numbers[156]] = MapScene.numbers[17];
        yArr[MapScene.numbers[65]] = MapScene.numbers[17];
        yArr[MapScene.numbers[157]] = MapScene.numbers[17];
        yArr[MapScene.numbers[95]] = MapScene.numbers[17];
        yArr[MapScene.numbers[158]] = MapScene.numbers[17];
        yArr[MapScene.numbers[159]] = MapScene.numbers[17];
        yArr[MapScene.numbers[160]] = MapScene.numbers[17];
        yArr[MapScene.numbers[161]] = MapScene.numbers[17];
        yArr[MapScene.numbers[162]] = MapScene.numbers[17];
        yArr[MapScene.numbers[163]] = MapScene.numbers[17];
        yArr[MapScene.numbers[99]] = MapScene.numbers[17];
        yArr[MapScene.numbers[25]] = MapScene.numbers[17];
        yArr[MapScene.numbers[164]] = MapScene.numbers[17];
        yArr[MapScene.numbers[165]] = MapScene.numbers[17];
        yArr[MapScene.numbers[166]] = MapScene.numbers[17];
        yArr[MapScene.numbers[167]] = MapScene.numbers[17];
        yArr[MapScene.numbers[168]] = MapScene.numbers[17];
        yArr[MapScene.numbers[169]] = MapScene.numbers[17];
        yArr[MapScene.numbers[170]] = MapScene.numbers[17];
        yArr[MapScene.numbers[171]] = MapScene.numbers[17];
        yArr[MapScene.numbers[172]] = MapScene.numbers[17];
        yArr[MapScene.numbers[173]] = MapScene.numbers[17];
        yArr[MapScene.numbers[76]] = MapScene.numbers[17];
        yArr[MapScene.numbers[174]] = MapScene.numbers[17];
        yArr[MapScene.numbers[175]] = MapScene.numbers[17];
        yArr[MapScene.numbers[115]] = MapScene.numbers[17];
        yArr[MapScene.numbers[176]] = MapScene.numbers[17];
        yArr[MapScene.numbers[63]] = MapScene.numbers[17];
        yArr[MapScene.numbers[97]] = MapScene.numbers[17];
        yArr[MapScene.numbers[177]] = MapScene.numbers[17];
        yArr[MapScene.numbers[178]] = MapScene.numbers[17];
        yArr[MapScene.numbers[179]] = MapScene.numbers[17];
        yArr[MapScene.numbers[180]] = MapScene.numbers[17];
        yArr[MapScene.numbers[181]] = MapScene.numbers[17];
        yArr[MapScene.numbers[182]] = MapScene.numbers[17];
        yArr[MapScene.numbers[183]] = MapScene.numbers[17];
        yArr[MapScene.numbers[44]] = MapScene.numbers[17];
        yArr[MapScene.numbers[135]] = MapScene.numbers[17];
        yArr[MapScene.numbers[184]] = MapScene.numbers[17];
        yArr[MapScene.numbers[185]] = MapScene.numbers[17];
        yArr[MapScene.numbers[186]] = MapScene.numbers[17];
        yArr[MapScene.numbers[187]] = MapScene.numbers[17];
        yArr[MapScene.numbers[188]] = MapScene.numbers[17];
        yArr[MapScene.numbers[189]] = MapScene.numbers[17];
        yArr[MapScene.numbers[190]] = MapScene.numbers[17];
        yArr[MapScene.numbers[101]] = MapScene.numbers[17];
        yArr[MapScene.numbers[191]] = MapScene.numbers[17];
        yArr[MapScene.numbers[192]] = MapScene.numbers[17];
        yArr[MapScene.numbers[193]] = MapScene.numbers[17];
        yArr[MapScene.numbers[194]] = MapScene.numbers[17];
        yArr[MapScene.numbers[195]] = MapScene.numbers[17];
        yArr[MapScene.numbers[40]] = MapScene.numbers[17];
        yArr[MapScene.numbers[196]] = MapScene.numbers[17];
        yArr[MapScene.numbers[120]] = MapScene.numbers[17];
        yArr[MapScene.numbers[197]] = MapScene.numbers[17];
        yArr[MapScene.numbers[198]] = MapScene.numbers[17];
        yArr[MapScene.numbers[199]] = MapScene.numbers[17];
        yArr[MapScene.numbers[200]] = MapScene.numbers[17];
        yArr[MapScene.numbers[128]] = MapScene.numbers[17];
        yArr[MapScene.numbers[46]] = MapScene.numbers[17];
        yArr[MapScene.numbers[201]] = MapScene.numbers[17];
        yArr[MapScene.numbers[202]] = MapScene.numbers[17];
        yArr[MapScene.numbers[203]] = MapScene.numbers[17];
        yArr[MapScene.numbers[204]] = MapScene.numbers[17];
        yArr[MapScene.numbers[205]] = MapScene.numbers[17];
        yArr[MapScene.numbers[103]] = MapScene.numbers[17];
        yArr[MapScene.numbers[206]] = MapScene.numbers[17];
        yArr[MapScene.numbers[39]] = MapScene.numbers[17];
        yArr[MapScene.numbers[207]] = MapScene.numbers[17];
        yArr[MapScene.numbers[119]] = MapScene.numbers[17];
        yArr[MapScene.numbers[208]] = MapScene.numbers[17];
        yArr[MapScene.numbers[34]] = MapScene.numbers[17];
        yArr[MapScene.numbers[209]] = MapScene.numbers[17];
        yArr[MapScene.numbers[210]] = MapScene.numbers[17];
        yArr[MapScene.numbers[211]] = MapScene.numbers[17];
        yArr[MapScene.numbers[212]] = MapScene.numbers[17];
        yArr[MapScene.numbers[213]] = MapScene.numbers[17];
        yArr[MapScene.numbers[214]] = MapScene.numbers[17];
        yArr[MapScene.numbers[215]] = MapScene.numbers[17];
        yArr[MapScene.numbers[216]] = MapScene.numbers[17];
        yArr[MapScene.numbers[217]] = MapScene.numbers[17];
        yArr[MapScene.numbers[218]] = MapScene.numbers[17];
        yArr[MapScene.numbers[219]] = MapScene.numbers[17];
        yArr[MapScene.numbers[220]] = MapScene.numbers[17];
        yArr[MapScene.numbers[48]] = MapScene.numbers[17];
        yArr[MapScene.numbers[41]] = MapScene.numbers[17];
        yArr[MapScene.numbers[105]] = MapScene.numbers[17];
        yArr[MapScene.numbers[221]] = MapScene.numbers[17];
        yArr[MapScene.numbers[222]] = MapScene.numbers[17];
        yArr[MapScene.numbers[223]] = MapScene.numbers[17];
        yArr[MapScene.numbers[117]] = MapScene.numbers[17];
        yArr[MapScene.numbers[224]] = MapScene.numbers[17];
        yArr[MapScene.numbers[225]] = MapScene.numbers[17];
        yArr[MapScene.numbers[226]] = MapScene.numbers[17];
        yArr[MapScene.numbers[227]] = MapScene.numbers[17];
        yArr[MapScene.numbers[228]] = MapScene.numbers[17];
        yArr[MapScene.numbers[229]] = MapScene.numbers[17];
        yArr[MapScene.numbers[230]] = MapScene.numbers[17];
        yArr[MapScene.numbers[79]] = MapScene.numbers[17];
        yArr[MapScene.numbers[231]] = MapScene.numbers[17];
        yArr[MapScene.numbers[232]] = MapScene.numbers[17];
        yArr[MapScene.numbers[233]] = MapScene.numbers[17];
        yArr[MapScene.numbers[234]] = MapScene.numbers[17];
        yArr[MapScene.numbers[235]] = MapScene.numbers[17];
        cellYOffsets = yArr;
    }

    /**
     * Creates the three menu items whose ids, numbers[1] to numbers[3], come back as eventId in
     * onItemChanged. activate builds the same three items again, so these stand only until the
     * first activate.
     */
    public MapScene() {
        rightLink = new MenuItem(StringConstants.homeLabel, this, numbers[1], null);
        leftLink = new MenuItem(StringConstants.mapLabel, this, numbers[2], null);
        centerLink = new MenuItem(emptyLabel, this, numbers[3], null);
        // numbers[4] is the value used throughout for no selection in previousSelection and
        // selectedIndex4; pickTarget tests against it before sending anything.
        previousSelection = numbers[4];
    }

    /**
     * Event handler - dispatches menu actions (back to the game / toggle
     * layout / start a background task).
     */
    @Override
    public final void onItemChanged(int eventId, Object sender) {
        if (guard != guard) {
            int value = guard;
        }
        // Ids that match none of the cases are ignored.
        switch (eventId) {
            case 1000: {
                // Before control goes back to the game, a player with no energy left, or in the
                // state numbers[37], gets the game's default menu in place of this screen's left
                // item and has energy reset to numbers[0].
                if (Actor.getInstance2().energy <= 0
                        || Actor.getInstance2().state == numbers[37]) {
                    leftLink = Game.getInstance().defaultMenu;
                    Actor.getInstance2().energy = numbers[0];
                }
                Game.getInstance().activate();
                return;
            }
            case 1001: {
                // The new value comes from the low bit of numbers[17] when the flag was false and
                // of numbers[0] when it was true. resetView must follow because scroll limits,
                // cursor bounds, cursor position and the centre item all depend on the layout.
                compactLayout = !compactLayout ? (numbers[17] & 1) != 0 : (numbers[0] & 1) != 0;
                resetView();
                return;
            }
            case 14004: {
                // The current selection is handed to a GcRunner on a new thread, so the menu
                // callback returns without waiting; the int is copied at this moment, so later
                // picks do not change what the task received.
                new Thread(new GcRunner(selectedIndex4)).start();
                return;
            }
        }
    }

    /**
     * Fills the string fields from byte arrays through decodeString8; the static initializer calls
     * it before initNumberTable, which depends on numberData.
     */
    private static void initStrings() {
        if (guard != guard) {
            int value = guard;
        }
        emptyLabel = decodeString8(new byte[]{});
        backgroundKey = decodeString8(new byte[]{25, -59, 113, 54, -56, 67, -14, 48, 0});
        markerKey = decodeString8(new byte[]{});
        cursorKey = decodeString8(new byte[]{});
        selectedPrefix = decodeString8(new byte[]{});
        // numberData holds the whole constant table, so its decoded length divided by four sets
        // how many entries numbers gets.
        numberData = decodeString8(new byte[]{
                -22, 76, -114, 0, 88, 45, 86, -113, -92, 0, 34, 107,
                -70, 91, 84, -17, -16, -34, -54, 19, -85, -72, 90, -1,
                -35, -13, 53, -74, 53, -14, 98, -65, 74, -20, 58, -32,
                -72, -115, 19, -30, 44, 96, -88, -58, 101, -62, -72, 79,
                -102, 63, -54, -80, -56, -34, 97, -46, -4, -111, 28, 22,
                85, -110, -54, 31, -12, 86, -116, -22, -26, 71, -117, 79,
                77, -64, 98, 38, -6, 45, 81, 108, -6, 92, -66, 16,
                41, 61, 91, 114, 89, -16, 50, 118, -51, 50, 97, -68,
                85, -19, 43, -25, 120, 77, 43, 41, 108, 32, 1, 71,
                37, 2, 116, -113, 5, -67, 94, -16, -120, -114, -5, 18,
                60, -52, -110, -42, 21, -111, 12, 95, 106, -52, 32, -128,
                -40, -83, -39, -62, -52, -33, -110, -26, 69, -94, -48, 111,
                -70, 28, -17, 80, -24, -3, -123, -78, -100, -79, 50, 54,
                -75, 114, -94, 95, -54, 108, -82, 67, 56, 13, 107, 58,
                -84, -32, 2, 84, -27, 66, 52, -120, -101, -68, -98, 48,
                -74, -63, 59, 82, 124, -46, 102, -106, -43, 18, 2, -51,
                42, -116, 78, 3, 36, 109, 11, 2, -55, -61, -30, -90,
                5, 111, -108, -81, 122, -27, 62, -112, -88, 127, -73, -14,
                -36, 112, -117, -10, 117, -78, -30, 18, -118, 44, -18, 99,
                67, -51, -85, -94, -31, -96, 66, 6, -38, 25, -12, 15,
                -38, 1, 112, 112, 8, 29, 108, -110, -68, -47, 42, 86,
                -107, 83, 25, -33, -22, 79, -103, 0, 88, 45, 91, 66,
                76, 1, 120, 102, -59, 35, -95, -17, 58, -97, -73, -48,
                104, 125, -10, 50, 28, 49, -71, -74, 53, -14, -48, -65,
                74, -20, 57, -32, -72, -115, 65, -30, 44, 96, -84, -58,
                101, -62, 73, 79, -102, 60, 55, -80, -56, -35, 90, -46,
                -4, -112, 122, 22, 85, -110, -127, 67, -86, 12, -50, 89,
                24, -19, -117, -69, -116, -64, 98, 121, -123, 98, 20, -48,
                -6, 92, -66, 103, 40, 61, 91, 86, 92, -16, 50, 85,
                -11, 50, 36, -71, 77, -84, 110, 32, -121, -48, 43, 34,
                108, -29, 7, -122, 37, 2, -108, -113, 90, -1, 72, -16,
                -120, -99, 24, 18, 60, 81, -62, -42, 21, -46, 98, 95,
                106, -52, 42, -128, -40, -82, 47, -62, -52, -128, -1, -26,
                69, -93, 47, 111, -70, 28, -40, 80, -24, -2, 101, -78,
                -100, -80, 45, 54, -75, 114, 38, 63, -54, 108, 66, 96,
                56, 13, -112, 98, -84, -32, -113, 70, -27, 66, -38, -49,
                26, -68, 123, 48, 72, 93, -50, 82, 124, 16, 16, 28,
                -43, 18, 68, 115, 42, -116, 78, 2, 62, 109, 11, 2,
                127, 64, -30, -90, 123, -99, -108, -81, 122, 10, 62, -112,
                -88, -116, -37, -14, -36, 60, -78, -10, 117, 66, -92, 127,
                -118, -1, -18, -96, -8, -125, -85, -94, -20, -14, 66, 6,
                -91, 113, -12, 15, -38, -114, -34, 112, 8, 111, 123, -110,
                -68, -99, 18, 86, -107, 16, 113, -33, -22, 76, -72, 0,
                88, 45, 9, -32, 76, 0, 34, -88, 119, 34, 84, -17,
                -14, -100, 126, -48, 33, 125, 27, 50, -39, -33, -14, -74,
                53, 56, 100, -65, 75, 49, 46, -32, -72, 72, -103, -30,
                44, 96, -58, -58, 101, -62, -14, 56, -102, 60, 30, -11,
                -56, -35, -72, -31, -4, -112, 82, 95, 85, -110, -60, -36,
                -86, 12, -50, 0, 24, -19, -117, -51, -116, -64, 98, -92,
                -123, 98, 20, -23, -6, 92, -67, 33, 40, 61, 91, 63,
                92, -16, 51, 84, -11, 50, 36, 59, 10, -84, 110, 109,
                120, 77, 43, 104, 108, 32, -62, -50, 37, 2, 116, 70,
                90, -4, 94, -70, -120, -99, -5, 71, 60, 80, -110, -126,
                21, -46, -124, -110, 106, -52, 14, -41, -40, -83, -53, -110,
                -52, -128, -94, -69, 69, -94, -44, -37, -70, 28, -2, 13,
                -24, -3, -101, -24, -100, -80, 114, 111, -75, 114, -28, -122,
                -54, 108, -82, 59, 56, 13, 107, 1, -84, -32, 2, 36,
                -27, 66, 52, 108, 26, -68, -98, 80, 72, 93, 59, 61,
                124, 16, -46, -8, -43, 18, 68, 58, 42, -116, 78, -82,
                -104, 109, 11, 107, 12, 64, -30, -50, 5, -30, -108, 6,
                122, -36, 62, -6, -88, -67, -37, -121, -36, 112, -78, -126,
                117, -78, -92, -46, -118, 44, -18, -42, -8, -51, -85, -46,
                -20, -96, 66, 121, -91, -126, -12, -104, -38, 124, -34, 14,
                8, 29, 123, -21, -68, -48, 18, 46, -107, 82, 4, 70,
                -22, 76, -114, 122, 88, 45, 75, -57, 76, 0, 34, -30,
                -59, 34, 84, 108, 58, -100, 126, 18, -24, 125, 27, 50,
                -38, -79, -14, -74, 53, -80, -30, -65, 74, -20, 108, 99,
                -72, -115, -21, 44, -88, 96, -126, -58, 27, 71, -76, 79,
                -102, 126, -121, -80, -56, -35, -7, 90, -4, -112, 82, -40,
                -20, -110, -60, 31, -12, -74, -50, 64, 24, 47, 30, -126,
                -116, -64, -96, -75, -123, 98, 20, 105, 105, 92, -66, 16,
                -42, -83, 91, 114, 92, 50, -125, 118, -11, 50, 98, -119,
                10, -84, 110, -30, -43, 77, 43, 34, -86, -50, -62, -122,
                37, 64, -19, -113, 90, -4, 28, 104, -120, -99, -5, -36,
                -93, 80, -110, -42, 107, -71, -124, 95, 106, -114, -95, -128,
                -40, -83, -119, 99, -52, -128, -94, 40, -28, -94, -44, 111,
                -28, -66, -2, 80, -24, 63, -26, -78, -100, -80, -80, -102,
                -75, 114, -28, 121, -73, 108, -82, 96, -58, -85, 107, 98,
                -84, 34, -35, 70, -27, 66, 114, -89, 26, -68, -98, -14,
                -111, 93, 59, 82, -70, -54, -46, -106, -43, 80, 41, -97,
                42, -116, 12, 116, -104, 109, 11, -52, -4, 64, -30, -90,
                123, -109, -108, -81, 122, -98, -116, -112, -88, -67, -103, 78,
                -36, 112, -78, 56, 56, -78, -92, 127, -44, 98, -18, -96,
                -8, 15, -30, -94, -20, -96, -128, -66, -91, -126, -12, 73,
                -109, 124, -34, 112, -10, -89, 123, -110, -68, 18, -42, 86,
                -107, 82, 66, -126, -22, 76, -114, -62, -102, 45, 75, 66,
                -118, -57, 34, 102, -59, 97, -44, -17, 58, -100, 59, 72,
                104, 125, 27, -1, -28, 48, -14, -71, 12, -14, 100, -66,
                -90, -20, 46, -31, -124, -115, -21, -30, -23, -72, -126, -58,
                101, -127, 56, 79, -102, 60, 91, 32, -56, -35, -69, 31,
                31, -112, 82, 22, 42, -2, -60, 31, -86, 113, 101, 64,
                24, -19, -42, 56, -116, -64, 98, -21, -55, 98, 20, 47,
                -91, 22, -66, 16, 41, 52, 91, 114, 91, -114, 50, 118,
                -11, 113, 83, -1, 10, -84, 43, -112, 120, 77, 43, -17,
                -25, 32, -62, -122, 90, 109, 116, -113, 90, -127, -17, -119,
                8});
    }

    /**
     * Singleton accessor - creates instance on first call.
     */
    public static MapScene getInstance() {
        if (guard != guard) {
            int value = guard;
        }
        // Lazy creation: the constructor, and with it the first set of menu items, runs only on
        // first use.
        if (instance == null) {
            MapScene.instance = new MapScene();
        }
        return instance;
    }

    /**
     * Drops the map images and reloads the shared sprite sheets and fonts.
     */
    @Override
    public final void onExit() {
        if (guard != guard) {
            int value = guard;
        }
        super.onExit();
        // Only the background and marker images are dropped; because backgroundImage becomes null,
        // the next activate reloads all three images and recomputes the background size.
        backgroundImage = null;
        markerImage = null;
        // Asks the VM to reclaim the dropped images before the sprite sheets and fonts are loaded
        // again, so both sets are less likely to be held at once.
        System.gc();
        Player.mergeUnits();
        // Reloads what activate released: the sprite sheets and the same fonts, in the same order,
        // so the rest of the game finds them loaded again.
        SpriteAtlas.loadSheets();
        BitmapFont.fontNarrow.loadImage();
        BitmapFont.fontShadow.loadImage();
        BitmapFont.fontWide.loadImage();
        BitmapFont.fontOutline.loadImage();
        BitmapFont.fontOutline.loadImage();
        BitmapFont.fontTiny.loadImage();
        BitmapFont.fontLarge.loadImage();
        BitmapFont.fontButton.loadImage();
        BitmapFont.fontHeading.loadImage();
        BitmapFont.fontStatus.loadImage();
        BitmapFont.fontMenu.loadImage();
        BitmapFont.fontBold.loadImage();
        BitmapFont.fontItalic.loadImage();
        BitmapFont.fontRegular.loadImage();
        BitmapFont.fontSmall.loadImage();
    }

    /**
     * Selects the first cell close enough to the cursor. Picking the same
     * cell twice in a row sends it and clears the selection.
     */
    private static void pickTarget() {
        if (guard != guard) {
            int value = guard;
        }
        // The old selection is saved before clearing, so a second pick landing on the same cell
        // can be recognised as a confirmation.
        previousSelection = selectedIndex4;
        selectedIndex4 = numbers[4];
        int cell = numbers[0];
        // Scans cells in index order and stops at the first match, so where two cells are both
        // near the cursor the lower index wins; if none is near, selectedIndex4 stays at
        // numbers[4].
        while (cell < MapScene.cellXOffsets.length) {
            int dx = MapScene.cursorX - (MapScene.cellXOffsets[cell] + MapScene.originX);
            // A cell matches when its pixel position, offset plus origin, lies strictly within
            // numbers[13] of the cursor on both axes: a cell 4 px right of and 2 px above the
            // cursor matches whenever both 4 and 2 are below numbers[13].
            if (FixedTrig.abs(dx) < MapScene.numbers[13]
                    && FixedTrig.abs(MapScene.cursorY
                    - (MapScene.cellYOffsets[cell] + MapScene.originY))
                    < MapScene.numbers[13]) {
                selectedIndex4 = cell;
                // Confirmation means the previous pick already chose this same cell. Its index is
                // sent with PacketSender and both fields return to numbers[4], so a third pick
                // starts a fresh selection instead of sending again.
                if (previousSelection != MapScene.numbers[4]
                        && previousSelection == selectedIndex4) {
                    PacketSender.getInstance().sendByteL(selectedIndex4);
                    previousSelection = MapScene.numbers[4];
                    selectedIndex4 = MapScene.numbers[4];
                    return;
                }
                return;
            }
            ++cell;
        }
    }

    /**
     * Per-frame logic: advances the animation counter, eases the viewport
     * towards its scroll target and handles key and pointer input.
     */
    @Override
    public final void handleInput() {
        if (guard != guard) {
            int value = guard;
        }
        // Runs the superclass per-frame work first, then this scene's animation, easing and input
        // handling.
        super.handleInput();
        // The counter wraps back to numbers[0] once it passes numbers[29].
        MapScene.animFrame += MapScene.numbers[17];
        if (MapScene.animFrame > MapScene.numbers[29]) {
            MapScene.animFrame = MapScene.numbers[0];
        }
        // Easing runs only while the drawn view lags its target; a drag sets both equal, so this
        // block is skipped during drags.
        if (MapScene.viewX != MapScene.scrollX || MapScene.viewY != MapScene.scrollY) {
            // Velocity is the remaining distance shifted up by numbers[17] bits. Adding it to the
            // sub-pixel accumulator and shifting down by numbers[30] bits moves the view by a
            // fixed fraction of the gap each frame, so motion slows as the view nears its target.
            MapScene.velocityX = MapScene.scrollX - MapScene.viewX << MapScene.numbers[17];
            MapScene.velocityY = MapScene.scrollY - MapScene.viewY << MapScene.numbers[17];
            MapScene.subPixelX += MapScene.velocityX;
            MapScene.viewX += MapScene.subPixelX >> MapScene.numbers[30];
            MapScene.subPixelX &= MapScene.numbers[31];
            MapScene.subPixelY += MapScene.velocityY;
            MapScene.viewY += MapScene.subPixelY >> MapScene.numbers[30];
            MapScene.subPixelY &= MapScene.numbers[31];
            // The view is clamped to 0..maxScroll after each step; the target itself is not
            // clamped here, so when it lies outside that range the view stops at the edge.
            if (MapScene.viewX < 0) {
                MapScene.viewX = MapScene.numbers[0];
            }
            if (MapScene.viewX > MapScene.maxScrollX) {
                MapScene.viewX = MapScene.maxScrollX;
            }
            if (MapScene.viewY < 0) {
                MapScene.viewY = MapScene.numbers[0];
            }
            if (MapScene.viewY > MapScene.maxScrollY) {
                MapScene.viewY = MapScene.maxScrollY;
            }
        }
        // Set from a table entry by any claimed direction key; when it ends up true, the view
        // re-centres on the cursor and a pick is made.
        boolean moved = numbers[0] != 0;
        // The four key slots move the cursor up, down, left and right by numbers[30] pixels per
        // frame.
        if (GameScreen3.keyClaimed[MapScene.numbers[5]]) {
            MapScene.cursorY -= MapScene.numbers[30];
            // The lower bound is the origin minus the numbers[13] margin, matching the margin
            // resetView subtracts from cursorMaxY and cursorMaxX.
            if (MapScene.cursorY < MapScene.originY - MapScene.numbers[13]) {
                MapScene.cursorY = MapScene.originY - MapScene.numbers[13];
            }
            moved = MapScene.numbers[17] != 0;
        }
        if (GameScreen3.keyClaimed[MapScene.numbers[19]]) {
            MapScene.cursorY += MapScene.numbers[30];
            // cursorMaxY already has the numbers[13] margin taken off by resetView.
            if (MapScene.cursorY > cursorMaxY) {
                MapScene.cursorY = cursorMaxY;
            }
            moved = MapScene.numbers[17] != 0;
        }
        if (GameScreen3.keyClaimed[MapScene.numbers[30]]) {
            MapScene.cursorX -= MapScene.numbers[30];
            if (MapScene.cursorX < MapScene.originX - MapScene.numbers[13]) {
                MapScene.cursorX = MapScene.originX - MapScene.numbers[13];
            }
            moved = MapScene.numbers[17] != 0;
        }
        if (GameScreen3.keyClaimed[MapScene.numbers[32]]) {
            MapScene.cursorX += MapScene.numbers[30];
            if (MapScene.cursorX > cursorMaxX) {
                MapScene.cursorX = cursorMaxX;
            }
            moved = MapScene.numbers[17] != 0;
        }
        if (moved) {
            // Centres the target on the cursor by subtracting half the screen size; the easing
            // above carries the view there over the next frames.
            MapScene.scrollX = MapScene.cursorX - GameScreen3.halfWidth;
            MapScene.scrollY = MapScene.cursorY - GameScreen3.halfHeight;
            MapScene.pickTarget();
        }
        Game.getInstance();
        // Refreshed every frame so paint labels whatever cell the game currently reports; a
        // negative value means none.
        MapScene.focusIndex = Game.getFocusIndex();
        // A move above the bottom menu strip starts a drag: the flag is consumed and the start
        // point stored. Moves over the strip are left for the menu items.
        if (GameScreen3.pointerMoved
                && GameScreen3.pointerY < GameScreen3.screenHeight - MenuScreen.offsetY) {
            GameScreen3.pointerMoved = MapScene.numbers[0] != 0;
            this.wasScrolling = MapScene.numbers[17] != 0;
            this.lastTouchX = GameScreen3.pointerX;
            this.lastTouchY = GameScreen3.pointerY;
        } else if (GameScreen3.pointerDown && this.wasScrolling) {
            // Dragging right lowers the scroll offset by the same amount, so the content follows
            // the pointer; view and target are both set, so there is no easing during a drag.
            MapScene.scrollX -= GameScreen3.pointerX - this.lastTouchX;
            MapScene.scrollY -= GameScreen3.pointerY - this.lastTouchY;
            // The target is clamped here as well because the view is copied straight from it
            // below.
            if (MapScene.scrollX < 0) {
                MapScene.scrollX = MapScene.numbers[0];
            }
            if (MapScene.scrollY < 0) {
                MapScene.scrollY = MapScene.numbers[0];
            }
            if (MapScene.scrollX > MapScene.maxScrollX) {
                MapScene.scrollX = MapScene.maxScrollX;
            }
            if (MapScene.scrollY > MapScene.maxScrollY) {
                MapScene.scrollY = MapScene.maxScrollY;
            }
            MapScene.viewX = MapScene.scrollX;
            MapScene.viewY = MapScene.scrollY;
            this.lastTouchX = GameScreen3.pointerX;
            this.lastTouchY = GameScreen3.pointerY;
        }
        // On release, a press and release less than numbers[13] apart on both axes counts as a
        // tap; larger movements were drags and only end the drag state.
        if (GameScreen3.pointerUp) {
            int dx = GameScreen3.pressX - GameScreen3.pointerX;
            int dy = GameScreen3.pressY - GameScreen3.pointerY;
            if (FixedTrig.abs(dx) < MapScene.numbers[13] && FixedTrig.abs(dy) < MapScene.numbers[13]) {
                // The press point is converted from screen to map coordinates by adding the view
                // offset and subtracting numbers[19]; the cell under it is then picked.
                MapScene.cursorX = MapScene.viewX + GameScreen3.pressX - MapScene.numbers[19];
                MapScene.cursorY = MapScene.viewY + GameScreen3.pressY - MapScene.numbers[19];
                MapScene.pickTarget();
            }
            // Both the drag state and the release flag are cleared so each release is handled
            // once.
            this.wasScrolling = MapScene.numbers[0] != 0;
            GameScreen3.pointerUp = MapScene.numbers[0] != 0;
        }
        // On pointer screens at least numbers[33] wide, the menu items are placed around
        // screenWidth / numbers[5]; centerLink is null in compact layout, hence the checks.
        if (GameScreen3.hasPointerEvents && GameScreen3.screenWidth >= MapScene.numbers[33]) {
            if (this.centerLink != null) {
                this.centerLink.x = GameScreen3.screenWidth / MapScene.numbers[5] - MapScene.numbers[34];
            }
            this.leftLink.x = GameScreen3.screenWidth / MapScene.numbers[5] - MapScene.numbers[35];
            this.rightLink.x = GameScreen3.screenWidth / MapScene.numbers[5] + MapScene.numbers[36];
            MenuItem panel = this.centerLink;
            MenuItem altButton = this.leftLink;
            MenuItem button = this.rightLink;
            // All three items share one row, numbers[8] above the bottom edge.
            int buttonY = GameScreen3.screenHeight - MapScene.numbers[8];
            button.y = buttonY;
            altButton.y = buttonY;
            if (panel != null) {
                panel.y = buttonY;
            }
        }
    }

    /**
     * Unpacks the decoded number table, four chars per int.
     */
    private static void initNumberTable() {
        if (guard != guard) {
            int value = guard;
        }
        String data = numberData;
        // Each entry packs four consecutive chars, most significant first, and chars left over
        // after the last full group of four are dropped. For example the chars 0, 0, 1, 2 give (1
        // << 8) | 2 = 258.
        int count = data.length() / 4;
        MapScene.numbers = new int[count];
        int index = 0;
        while (index < count) {
            int offset;
            MapScene.numbers[index] = data.charAt(offset = index * 4) << 24 | data.charAt(offset + 1) << 16
                    | data.charAt(offset + 2) << 8 | data.charAt(offset + 3);
            ++index;
        }
    }

    /**
     * Recomputes the layout from the current compactLayout flag: centre item, compact-map
     * position, scroll limits, cursor bounds and cursor position. It then zeroes the view and aims
     * the scroll target at the cursor. Called from activate and after every layout change in
     * onItemChanged.
     */
    private void resetView() {
        if (guard != guard) {
            int value = guard;
        }
        // The compact layout has no centre item, which is why handleInput checks centerLink for
        // null.
        if (this.compactLayout) {
            this.centerLink = null;
        } else {
            this.centerLink = new MenuItem(emptyLabel, this, numbers[3], null);
        }
        int mapWidth = ScaledGraphics.getImageWidth(Player.playerImage);
        // gridCols and gridRows centre Player.playerImage by dividing the spare screen space by
        // numbers[5], after the vertical space first loses numbers[6]. A map larger than the
        // screen gives a negative result, clamped to 0 below so the map starts at the left or top
        // edge.
        this.gridCols = (GameScreen3.screenWidth - mapWidth) / MapScene.numbers[5];
        this.gridRows = (GameScreen3.screenHeight - MapScene.numbers[6]
                - ScaledGraphics.getImageHeight(Player.playerImage))
                / MapScene.numbers[5];
        if (this.gridCols < 0) {
            this.gridCols = MapScene.numbers[0];
        }
        if (this.gridRows < 0) {
            this.gridRows = MapScene.numbers[0];
        }
        if (this.compactLayout) {
            // The scroll limit is the map size plus a margin minus the screen size; it goes
            // negative when the map fits, and is clamped to 0 further down.
            MapScene.maxScrollX = mapWidth + MapScene.numbers[6] - GameScreen3.screenWidth;
            MapScene.maxScrollY = ScaledGraphics.getImageHeight(Player.playerImage)
                    + MapScene.numbers[7]
                    - GameScreen3.screenHeight;
            this.cursorMaxX = mapWidth + MapScene.numbers[6];
            this.cursorMaxY = ScaledGraphics.getImageHeight(Player.playerImage) + MapScene.numbers[7];
            // The cursor can always reach at least the visible area, even when the map is smaller
            // than the screen.
            if (this.cursorMaxY < GameScreen3.screenHeight - MapScene.numbers[8]) {
                this.cursorMaxY = GameScreen3.screenHeight - MapScene.numbers[8];
            }
            if (this.cursorMaxX < GameScreen3.screenWidth) {
                this.cursorMaxX = GameScreen3.screenWidth;
            }
            // Places the cursor on the player: world position divided by numbers[9] is the same
            // scale paint uses for actor squares, shifted by the map's grid offset.
            MapScene.cursorX = this.gridCols + Actor.getInstance2().posX / MapScene.numbers[9];
            MapScene.cursorY = this.gridRows + Actor.getInstance2().posY / MapScene.numbers[9];
        } else {
            // The world layout scrolls over a fixed map extent of numbers[10] in both directions.
            MapScene.maxScrollX = MapScene.numbers[10] - GameScreen3.screenWidth;
            MapScene.maxScrollY = MapScene.numbers[10] - GameScreen3.screenHeight;
            // Starts the cursor on the player's current slot. Player.selectedSlot must be a valid
            // index into the cell tables here, since unlike paint this branch does not range-check
            // it.
            MapScene.cursorX =
                    cellXOffsets[Player.selectedSlot] + MapScene.originX;
            MapScene.cursorY =
                    cellYOffsets[Player.selectedSlot] + MapScene.originY;
            // Cursor bounds come from fixed map extents plus the origin, so they move with the
            // background.
            this.cursorMaxX = MapScene.numbers[11] + MapScene.originX;
            this.cursorMaxY = MapScene.numbers[12] + MapScene.originY;
        }
        // Both layouts lose the same numbers[13] margin that handleInput allows below the origin,
        // so the cursor stays that far inside each far edge.
        this.cursorMaxX -= MapScene.numbers[13];
        this.cursorMaxY -= MapScene.numbers[13];
        // Non-negative limits keep the easing clamp in handleInput, from 0 up to maxScroll, well
        // formed.
        if (MapScene.maxScrollX < 0) {
            MapScene.maxScrollX = MapScene.numbers[0];
        }
        if (MapScene.maxScrollY < 0) {
            MapScene.maxScrollY = MapScene.numbers[0];
        }
        // The view restarts at the top-left corner and the target is aimed to centre the cursor,
        // so handleInput eases the view in from there.
        MapScene.viewY = MapScene.numbers[0];
        MapScene.viewX = MapScene.numbers[0];
        MapScene.scrollY = MapScene.numbers[0];
        MapScene.scrollX = MapScene.numbers[0];
        MapScene.scrollX = MapScene.cursorX - GameScreen3.halfWidth;
        MapScene.scrollY = MapScene.cursorY - GameScreen3.halfHeight;
    }

    /**
     * Draws either the compact map with unit markers or the world map with
     * cell labels.
     */
    @Override
    public final void paint(ScaledGraphics graphics) {
        if (guard != guard) {
            int value = guard;
        }
        // Becomes true when a marker for an effect or focused cell is drawn; it then moves the
        // status text and shows the top-left marker and hint at the end.
        boolean markerShown = numbers[0] != 0;
        // Clears the whole screen in colour numbers[0] before drawing.
        graphics.setColor(MapScene.numbers[0]);
        graphics.fillRect(MapScene.numbers[0], MapScene.numbers[0], GameScreen3.screenWidth, GameScreen3.screenHeight);
        // Shifts drawing by the numbers[13] margin and then by the negative view offset, so
        // everything until the reset below is drawn in map coordinates.
        graphics.translate(MapScene.numbers[13], MapScene.numbers[13]);
        graphics.translate(-MapScene.viewX, -MapScene.viewY);
        if (this.compactLayout) {
            // The compact map image sits at its grid offset; each object below is drawn at
            // gridCols and gridRows plus its world position divided by numbers[9].
            graphics.drawImage(Player.playerImage, this.gridCols,
                    this.gridRows, MapScene.numbers[0]);
            int index = MapScene.numbers[0];
            while (index < Game.actors.size()) {
                Actor actor3 = (Actor) Game.actors.elementAt(index);
                int x = actor3.posX / MapScene.numbers[9];
                int y = actor3.posY / MapScene.numbers[9];
                // Colour depends on level relative to the player's level L: below L - numbers[5]
                // gets numbers[14], above L + numbers[5] gets numbers[15], and anything within
                // that band gets numbers[16].
                if (actor3.level
                        < Actor.getInstance2().level
                        - MapScene.numbers[5]) {
                    graphics.setColor(MapScene.numbers[14]);
                } else if (actor3.level
                        > Actor.getInstance2().level
                        + MapScene.numbers[5]) {
                    graphics.setColor(MapScene.numbers[15]);
                } else {
                    graphics.setColor(MapScene.numbers[16]);
                }
                // Each square is numbers[18] wide and is shifted back by numbers[17] so it
                // surrounds the scaled position.
                graphics.fillRect(this.gridCols + x - MapScene.numbers[17],
                        this.gridRows + y - MapScene.numbers[17],
                        MapScene.numbers[18], MapScene.numbers[18]);
                ++index;
            }
            index = MapScene.numbers[0];
            while (index < Game.partyMembers.size()) {
                TreeNode treeNode = (TreeNode) Game.partyMembers.elementAt(index);
                // Only party members whose parent is set and is not the player are plotted, at the
                // parent's position; the player is drawn separately at the end.
                if (treeNode.parent != null && treeNode.parent != Actor.getInstance2()) {
                    int x = treeNode.parent.posX / MapScene.numbers[9];
                    int y = treeNode.parent.posY / MapScene.numbers[9];
                    // These markers blink: they are drawn only in frames where frameCounter modulo
                    // numbers[13] is below numbers[19], as an outer square in numbers[20] with an
                    // inner square in numbers[22].
                    if (GameScreen3.frameCounter
                            % MapScene.numbers[13] < MapScene.numbers[19]) {
                        graphics.setColor(MapScene.numbers[20]);
                        graphics.fillRect(this.gridCols + x - MapScene.numbers[5],
                                this.gridRows + y - MapScene.numbers[5],
                                MapScene.numbers[21], MapScene.numbers[21]);
                        graphics.setColor(MapScene.numbers[22]);
                        graphics.fillRect(this.gridCols + x - MapScene.numbers[17],
                                this.gridRows + y - MapScene.numbers[17],
                                MapScene.numbers[18], MapScene.numbers[18]);
                    }
                }
                ++index;
            }
            Game.getInstance();
            // The effect list is brought up to date before its positions are read.
            Game.updateEffects();
            index = MapScene.numbers[0];
            while (index < Game.effects.size()) {
                // Elements are cast to Effect2 and read through their Actor fields, so
                // Game.effects must hold only Effect2 objects.
                Actor effect = (Effect2) Game.effects.elementAt(index);
                int x = effect.posX / MapScene.numbers[9];
                int y = effect.posY / MapScene.numbers[9];
                graphics.setColor(MapScene.numbers[20]);
                graphics.fillRect(this.gridCols + x - MapScene.numbers[5],
                        this.gridRows + y - MapScene.numbers[5],
                        MapScene.numbers[21], MapScene.numbers[21]);
                graphics.setColor(MapScene.numbers[22]);
                graphics.fillRect(this.gridCols + x - MapScene.numbers[17],
                        this.gridRows + y - MapScene.numbers[17],
                        MapScene.numbers[18], MapScene.numbers[18]);
                graphics.drawImage(markerImage, this.gridCols + x,
                        this.gridRows + y,
                        MapScene.numbers[18]);
                // Any drawn effect sets the marker state used for the hint at the end of paint.
                markerShown = MapScene.numbers[17] != 0;
                ++index;
            }
            index = MapScene.numbers[0];
            while (index < Player.activeSlots.size()) {
                ShortRect shortRect = (ShortRect) Player.activeSlots.elementAt(index);
                // Slot rectangles are placed by their bottom-right corner, first divided by
                // numbers[5] and then scaled by numbers[9] like the other objects.
                int x = (shortRect.x + shortRect.width) / MapScene.numbers[5] / MapScene.numbers[9];
                int y = (shortRect.y + shortRect.height) / MapScene.numbers[5] / MapScene.numbers[9];
                if (GameScreen3.frameCounter
                        % MapScene.numbers[13] < MapScene.numbers[19]) {
                    graphics.setColor(MapScene.numbers[0]);
                    graphics.fillRect(this.gridCols + x - MapScene.numbers[5],
                            this.gridRows + y - MapScene.numbers[5],
                            MapScene.numbers[21], MapScene.numbers[21]);
                    graphics.setColor(MapScene.numbers[20]);
                    graphics.fillRect(this.gridCols + x - MapScene.numbers[17],
                            this.gridRows + y - MapScene.numbers[17],
                            MapScene.numbers[18], MapScene.numbers[18]);
                }
                index = (byte) (index + MapScene.numbers[17]);
            }
            // The player square is drawn last so it stays on top; its outer square is always
            // drawn, its inner one only in frames where frameCounter modulo numbers[13] exceeds
            // numbers[21].
            int playerX = Actor.getInstance2().posX / MapScene.numbers[9];
            int playerY = Actor.getInstance2().posY / MapScene.numbers[9];
            graphics.setColor(MapScene.numbers[20]);
            graphics.fillRect(this.gridCols + playerX - MapScene.numbers[5],
                    this.gridRows + playerY - MapScene.numbers[5],
                    MapScene.numbers[21], MapScene.numbers[21]);
            if (GameScreen3.frameCounter
                    % MapScene.numbers[13] > MapScene.numbers[21]) {
                graphics.setColor(MapScene.numbers[23]);
                graphics.fillRect(this.gridCols + playerX - MapScene.numbers[17],
                        this.gridRows + playerY - MapScene.numbers[17],
                        MapScene.numbers[18], MapScene.numbers[18]);
            }
            // The cursor image is drawn numbers[5] left of the cursor point, in map coordinates
            // like everything above.
            graphics.drawImage(cursorImage, MapScene.cursorX - MapScene.numbers[5],
                    MapScene.cursorY, MapScene.numbers[0]);

            // Subtracting the current offsets returns the origin to the screen corner, so the menu
            // items drawn by super.paint stay fixed on screen.
            graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());
            super.paint(graphics);
            // The map hint is shown only when no effect marker was drawn.
            if (!markerShown) {
                BitmapFont.fontCaption.drawString(graphics, Player.mapHintText, MapScene.numbers[13],
                        GameScreen3.screenHeight - MapScene.numbers[24],
                        MapScene.numbers[0]);
            }
        } else {
            // Placement depends on how the background compares with the screen: centred when the
            // screen is bigger both ways, centred along only the axis where it is bigger,
            // otherwise at the top-left corner. The view translation still applies, so a larger
            // image scrolls.
            if (GameScreen3.screenWidth > MapScene.bgSizeX
                    && GameScreen3.screenHeight > MapScene.bgSizeY) {
                graphics.drawImage(MapScene.backgroundImage, GameScreen3.halfWidth,
                        GameScreen3.halfHeight, Anchor.CENTER);
            } else if (GameScreen3.screenWidth > MapScene.bgSizeX) {
                graphics.drawImage(MapScene.backgroundImage, GameScreen3.halfWidth,
                        MapScene.numbers[0], Anchor.TOP_CENTER);
            } else if (GameScreen3.screenHeight > MapScene.bgSizeY) {
                graphics.drawImage(MapScene.backgroundImage, MapScene.numbers[0],
                        GameScreen3.halfHeight, Anchor.LEFT_CENTER);
            } else {
                graphics.drawImage(MapScene.backgroundImage, MapScene.numbers[0],
                        MapScene.numbers[0], MapScene.numbers[0]);
            }
            // Labels and blinks are skipped unless the player's slot is a valid index into
            // Player.slotNames.
            if (Player.selectedSlot < Player.slotNames.length
                    && Player.selectedSlot >= 0) {
                int slotAnchor = MapScene.numbers[0];
                if (MapScene.cellXOffsets[Player.selectedSlot] != MapScene.numbers[17]
                        || cellYOffsets[Player.selectedSlot] != MapScene.numbers[17]) {
                    // Anchor choice by horizontal position: cells left of numbers[25] get
                    // numbers[0], right of numbers[26] get numbers[17], others numbers[5]. The
                    // same rule is repeated for the focus and selection labels.
                    slotAnchor = cellXOffsets[Player.selectedSlot] < MapScene.numbers[25]
                            ? MapScene.numbers[0] : cellXOffsets[Player.selectedSlot] > MapScene.numbers[26]
                            ? MapScene.numbers[17] : MapScene.numbers[5];
                    // The player's own cell blinks only when it has a placement, that is, when its
                    // offsets are not both numbers[17].
                    GameScreen3.drawBlink(MapScene.cellXOffsets[Player.selectedSlot] + MapScene.originX,
                            MapScene.cellYOffsets[Player.selectedSlot] + MapScene.originY,
                            graphics, MapScene.numbers[0] != 0);
                }
                int labelY = MapScene.numbers[0];
                // A focused cell from the game takes priority: its name is drawn numbers[6] above
                // the cell with the marker image, and labelY records that height for the overlap
                // check further down. focusIndex must be below the length of both offset tables
                // and of Player.slotNames.
                if (MapScene.focusIndex >= 0) {
                    int anchor = cellXOffsets[MapScene.focusIndex] < MapScene.numbers[25]
                            ? MapScene.numbers[0] : cellXOffsets[MapScene.focusIndex] > MapScene.numbers[26]
                            ? MapScene.numbers[17] : MapScene.numbers[5];
                    BitmapFont.fontCaption.drawStringShadow(graphics, Player.slotNames[MapScene.focusIndex],
                            cellXOffsets[MapScene.focusIndex] + MapScene.originX,
                            cellYOffsets[MapScene.focusIndex] + MapScene.originY
                                    - MapScene.numbers[6], anchor, BitmapFont.fontLabel);
                    graphics.drawImage(MapScene.markerImage,
                            cellXOffsets[MapScene.focusIndex] + MapScene.originX,
                            MapScene.cellYOffsets[MapScene.focusIndex] + MapScene.originY,
                            MapScene.numbers[18]);
                    markerShown = MapScene.numbers[17] != 0;
                    labelY = MapScene.cellYOffsets[MapScene.focusIndex]
                            - MapScene.numbers[6];
                } else if (MapScene.cellXOffsets[Player.selectedSlot] != MapScene.numbers[17]
                        || cellYOffsets[Player.selectedSlot] != MapScene.numbers[17]) {
                    // Without a focused cell, the player's slot is labelled instead and labelY
                    // records its height.
                    labelY = MapScene.cellYOffsets[Player.selectedSlot]
                            - MapScene.numbers[6];
                    BitmapFont.fontTitle.drawStringShadow(graphics, Player.slotNames[Player.selectedSlot],
                            MapScene.cellXOffsets[Player.selectedSlot] + MapScene.originX,
                            MapScene.cellYOffsets[Player.selectedSlot] + MapScene.originY
                                    - MapScene.numbers[6], slotAnchor, BitmapFont.fontLabel);
                }
                // Each marker attached to the player is drawn at the cell named by its originY
                // field; indices outside the cell tables are skipped.
                int index = MapScene.numbers[0];
                while (index < Actor.getInstance2().markers.size()) {
                    MapMarker mapMarker = (MapMarker) Actor.getInstance2().markers.elementAt(index);
                    int cell = mapMarker.originY;
                    if (cell >= 0 && cell < MapScene.cellXOffsets.length) {
                        graphics.drawImage(markerImage, MapScene.cellXOffsets[cell]
                                        + MapScene.originX,
                                cellYOffsets[cell] + MapScene.originY,
                                numbers[18]);
                    }
                    ++index;
                }
                // The picked cell is labelled only when it differs from the cell already labelled:
                // the focused cell if there is one, otherwise the player's slot.
                if (MapScene.selectedIndex4 >= 0 && (MapScene.focusIndex < 0 && Player.selectedSlot != MapScene.selectedIndex4 || MapScene.focusIndex >= 0
                        && MapScene.selectedIndex4 != MapScene.focusIndex)) {
                    int anchor = cellXOffsets[MapScene.selectedIndex4] < MapScene.numbers[25]
                            ? MapScene.numbers[0] : cellXOffsets[MapScene.selectedIndex4] > MapScene.numbers[26]
                            ? MapScene.numbers[17] : MapScene.numbers[5];
                    int selectedX = MapScene.cellXOffsets[MapScene.selectedIndex4];
                    int selectedY = MapScene.cellYOffsets[MapScene.selectedIndex4]
                            - MapScene.numbers[6];
                    // keep this label clear of the label drawn above
                    if (selectedY > labelY && selectedY - labelY < MapScene.numbers[27]) {
                        // Example: an earlier label at 100 and this one at 110 lie 10 apart; if 10
                        // is below numbers[27], this label moves to 150. A label just above the
                        // earlier one, within numbers[6], moves up 5 instead.
                        selectedY += 40;
                    }
                    if (selectedY < labelY && labelY - selectedY < MapScene.numbers[6]) {
                        selectedY -= 5;
                    }
                    BitmapFont.fontTitle.drawStringShadow(graphics, Player.slotNames[MapScene.selectedIndex4],
                            selectedX + MapScene.originX, selectedY + MapScene.originY, anchor, BitmapFont.fontLabel);
                }
            }
            // The cursor is drawn last in map coordinates before the translation is undone for the
            // menu.
            graphics.drawImage(cursorImage, MapScene.cursorX - MapScene.numbers[5],
                    MapScene.cursorY, MapScene.numbers[0]);
            graphics.translate(-graphics.getOffsetX(), -graphics.getOffsetY());
            super.paint(graphics);
        }
        // Status line with the picked cell's number, placed at numbers[28] when a marker was shown
        // and at numbers[21] otherwise; a selection of cell 0 produces no status line.
        if (MapScene.selectedIndex4 > 0) {
            int textY = markerShown ? MapScene.numbers[28] : MapScene.numbers[21];
            BitmapFont.fontTitle.drawStringShadow(graphics,
                    new StringBuilder(MapScene.selectedPrefix).append(
                            MapScene.selectedIndex4).toString(),
                    MapScene.numbers[21], textY,
                    MapScene.numbers[0],
                    BitmapFont.fontLabel);
        }
        // Drawn after the translation reset, so the marker icon and hint stay at fixed screen
        // positions.
        if (markerShown) {
            graphics.drawImage(markerImage, MapScene.numbers[13],
                    MapScene.numbers[13], MapScene.numbers[18]);
            BitmapFont.fontCaption.drawString(graphics, StringConstants.hintText, MapScene.numbers[6],
                    MapScene.numbers[21], MapScene.numbers[0]);
        }
    }

    /**
     * Decodes an obfuscated string; the last two bytes hold a checksum of the
     * decoded text, and a mismatch yields an empty string.
     */
    private static String decodeString8(byte[] data) {
        if (guard != guard) {
            int value = guard;
        }
        // length is the payload size; the last two bytes of data hold the expected checksum.
        int length = data.length - 2;
        byte[] decoded = new byte[length];
        byte[] key = new byte[]{};
        int i = 0;
        while (i < length) {
            // Each byte is XORed with the low byte of i*13 and with the key byte at (i*7+3) & 0xF,
            // then has the key byte at i & 0xF subtracted, all modulo 256; the & 0xF masks keep
            // key positions within the first sixteen entries.
            decoded[i] = (byte) ((data[i] & 0xFF ^ (i * 13 & 0xFF) ^ key[i * 7 + 3 & 0xF] & 0xFF)
                    - (key[i & 0xF] & 0xFF) & 255);
            ++i;
        }
        int checksum = 0;
        int j = 0;
        while (j < length) {
            // Rolling hash of the decoded bytes, base 31, kept to 16 bits: bytes 1 and 2 give
            // 0*31+1 = 1, then 1*31+2 = 33.
            checksum = (checksum * 31 + (decoded[j] & 0xFF) & 65535);
            ++j;
        }
        // The stored checksum is read big-endian, so trailing bytes 0 and 33 would match the
        // example above; a mismatch returns an empty string rather than throwing.
        if (checksum != ((data[length] & 0xFF) << 8 | data[length + 1] & 0xFF)) {
            return "";
        }
        try {
            // Decoded bytes are read as UTF-8; an encoding failure also gives an empty string.
            return new String(decoded, 0, length, "UTF-8");
        } catch (Exception exception) {
            return "";
        }
    }

    /**
     * Sets up the menu items, loads the map images on first use and
     * positions the view on the current slot.
     */
    @Override
    public final void activate() {
        if (guard != guard) {
            int value = guard;
        }
        // Order matters here: resources are freed and the player initialised before the images
        // load. The origin is also fixed before resetView places the cursor, which pickTarget then
        // uses.
        super.activate();
        // Sprite images are released while the map is open; onExit loads the sheets again.
        SpriteAtlas.releaseImages();
        Player.initPlayer();
        // Fresh menu items are made on each entry, so a left item replaced in onItemChanged by the
        // game's default menu does not carry over; resetView may remove the centre item again.
        rightLink = new MenuItem(StringConstants.homeLabel, this, numbers[1], null);
        leftLink = new MenuItem(StringConstants.mapLabel, this, numbers[2], null);
        this.centerLink = new MenuItem(emptyLabel, this, numbers[3], null);
        // Images and background size are loaded only when backgroundImage is null, which is on the
        // first visit and after each onExit.
        if (backgroundImage == null) {
            backgroundImage = GameScreen3.loadImage(backgroundKey);
            markerImage = GameScreen3.loadImage(markerKey);
            cursorImage = GameScreen3.loadImage(cursorKey);
            MapScene.bgSizeX = ScaledGraphics.getImageWidth(MapScene.backgroundImage);
            MapScene.bgSizeY = ScaledGraphics.getImageHeight(MapScene.backgroundImage);
        }
        // The horizontal origin moves only when the screen is wider than the background, to
        // halfWidth less bgSizeX / numbers[5] and less numbers[9]; otherwise it keeps its last
        // value.
        if (GameScreen3.screenWidth > MapScene.bgSizeX) {
            MapScene.originX = GameScreen3.halfWidth
                    - MapScene.bgSizeX / MapScene.numbers[5] - MapScene.numbers[9];
        }
        // The vertical origin moves the same way when the screen is taller, without the extra
        // numbers[9] offset.
        if (GameScreen3.screenHeight > MapScene.bgSizeY) {
            MapScene.originY = GameScreen3.halfHeight
                    - MapScene.bgSizeY / MapScene.numbers[5];
        }
        // resetView needs the origins just computed, since the world cursor and its bounds are
        // offsets plus origin.
        resetView();
        // Picks the cell under the freshly placed cursor, so any cell within numbers[13] of it
        // starts selected.
        MapScene.pickTarget();
        // Fonts are released while the map is shown and loaded again in the same order by onExit;
        // fontCaption, fontTitle and fontLabel, which paint uses, are not in this list.
        BitmapFont.fontNarrow.releaseImage();
        BitmapFont.fontShadow.releaseImage();
        BitmapFont.fontWide.releaseImage();
        BitmapFont.fontOutline.releaseImage();
        BitmapFont.fontOutline.releaseImage();
        BitmapFont.fontTiny.releaseImage();
        BitmapFont.fontLarge.releaseImage();
        BitmapFont.fontButton.releaseImage();
        BitmapFont.fontHeading.releaseImage();
        BitmapFont.fontStatus.releaseImage();
        BitmapFont.fontMenu.releaseImage();
        BitmapFont.fontBold.releaseImage();
        BitmapFont.fontItalic.releaseImage();
        BitmapFont.fontRegular.releaseImage();
        BitmapFont.fontSmall.releaseImage();
        // Requests a collection after the fonts and sprite images have been released.
        System.gc();
        MapScene.previousSelection = MapScene.numbers[4];
        // Records the slot the player was on when the map opened.
        Player.lastSlot = Player.selectedSlot;
    }
}
