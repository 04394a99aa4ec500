/**
 * Drives a scripted run for the actor from Actor.getInstance2: initialize saves the current map
 * and position into Actor's saved fields, clears the pending task, destination and target, resets
 * Combat and the nearby-character list, then hands this controller to ScriptRunner. travelTo
 * stores a destination whose z holds a map id, as makeLocation builds it, and takes one walk step.
 * Each later applyAction call takes another step and does nothing else: it switches map first,
 * then moves with a 500 ms pause, then clears the destination on arrival. Only with no destination
 * does applyAction open a pending task's panel, and only when the screen id matches.
 */
public abstract class StepController {
    public int screenOption;
    protected int pendingTask = -1;
    protected Point3 destination;
    protected int travelMode;
    protected Object target;

    public StepController() {
    }

    public void initialize() {
        Actor owner = Actor.getInstance2();
        Actor.savedMap = Player.mapId;
        Actor.savedX = owner.posX;
        Actor.savedY = owner.posY;
        screenOption = 0;
        pendingTask = -1;
        destination = null;
        target = null;
        Combat.reset();
        GameData.nearbyCharacters.removeAllElements();
        ScriptRunner.start(this);
    }

    public void applyAction(Actor owner, int step, byte button) {
        if (destination != null) {
            walk(owner);
            return;
        }
        if (pendingTask >= 0 && GameState.screenId == step) {
            GameData.openPanel(button, pendingTask, travelMode);
            pendingTask = -1;
            ClientActions.waitForReply();
        }
    }

    public boolean shouldWait(Actor owner) {
        return owner.energy <= 0 || Settings2.isBusy();
    }

    public void travelTo(int mode, Point3 location) {
        travelMode = mode;
        destination = location;
        walk(Actor.getInstance2());
    }

    private void walk(Actor owner) {
        Point3 d = destination;
        if (d == null)
            return;
        if (Player.mapId != d.z) {
            Player.switchTrack(d.z);
        } else if (owner.posX != d.x || owner.posY != d.y) {
            Actor.tryMoveTo(d.x, d.y);
            SessionLogger.sleepQuietly(500L);
        } else {
            destination = null;
        }
    }

    public Point3 makeLocation(int mapId, int x, int y) {
        Point3 p = new Point3(x, y);
        p.z = mapId;
        return p;
    }

    public void openScreen(int screenId, int option, int a, int b) {
        screenOption = option;
        Game.performAction(screenId, a, b);
        Game.getInstance().openMenu(a);
        ClientActions.waitForReply();
    }

    public void setPendingTask(int id) {
        pendingTask = id;
    }

    public void handleTarget(Object t) {
        target = t;
        if (t instanceof Actor && !GameData.nearbyCharacters.contains(t))
            GameData.nearbyCharacters.addElement(t);
    }
}
