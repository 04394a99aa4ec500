/**
 * Keeps the state of an item-offer window in static fields, plus four int counters on a lazily
 * created singleton. closeWindow passes any offered items to PacketSender.returnItems, then clears
 * the open flag, the offer and all four counters. select stores the index and asks Game to open
 * that menu, and refresh forgets the screen id and target.
 */
public final class GameState {
    private static GameState instance;

    public static boolean windowOpen;
    public static Item2[] offerItems;

    public static int screenId;
    public static int maxX;
    public static Object currentTarget;
    public static String overrideNotice;

    public int selection;
    public int mode;
    public int phase;
    public int serverPhase;

    private GameState() {
    }

    public static GameState getInstance() {
        if (instance == null) {
            instance = new GameState();
        }
        return instance;
    }

    public static void refresh() {
        screenId = -1;
        currentTarget = null;
    }

    public void select(int index) {
        selection = index;
        Game.getInstance().openMenu(index);
    }

    public void closeWindow() {
        if (offerItems != null) {
            PacketSender.getInstance().returnItems(offerItems);
        }
        windowOpen = false;
        offerItems = null;
        phase = serverPhase = 0;
        selection = mode = 0;
    }
}
