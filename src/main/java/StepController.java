/**
 * Base of the step autopilot (ModeHandler): acts on the own character's step
 * (Actor.stateCode) each time ScriptRunner calls applyAction.
 */
public abstract class StepController {
	/** Option the last NPC screen was opened with (its panel button). */
	public int screenOption;
	/** Item or entry to take up once its screen is open (-1: none). */
	protected int pendingTask = -1;
	/** Spot of the walk under way (z = map), or null. */
	protected Point3 destination;
	/** Mode of the last walk; passed with the pending entry. */
	protected int travelMode;
	/** Target handed over by the game (GameState.currentTarget). */
	protected Object target;

	public StepController() {
	}

	/** Clears the state, saves the return spot (where the autopilot starts) and makes this controller the running one. */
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

	/** One step: goes on with the walk under way, else takes up the pending entry in the open screen. */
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

	/** The runner skips applyAction while the character is dead or the controller is busy. */
	public boolean shouldWait(Actor owner) {
		return owner == null || owner.energy <= 0 || Settings2.isBusy();
	}

	/** Walks (one step per call) to location: its map first, then its x,y. */
	public void travelTo(int mode, Point3 location) {
		travelMode = mode;
		destination = location;
		walk(Actor.getInstance2());
	}

	private void walk(Actor owner) {
		Point3 d = destination;
		if (d == null || owner == null)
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

	/** Asks for an NPC screen; option is kept for the panels picked in it. */
	public void openScreen(int screenId, int option, int a, int b) {
		screenOption = option;
		Game.performAction(screenId, a, b);
		Game.getInstance().openMenu(a);
		ClientActions.waitForReply();
	}

	public void setPendingTask(int id) {
		pendingTask = id;
	}

	/** Takes the game's selected target: a character joins the ones the steps act on. */
	public void handleTarget(Object t) {
		target = t;
		if (t instanceof Actor && !GameData.nearbyCharacters.contains(t))
			GameData.nearbyCharacters.addElement(t);
	}
}
