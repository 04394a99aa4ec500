/**
 * Base of the automation tasks. Tasks form a linked list (next) whose head is
 * Settings2.head; the background worker calls update() on the head each tick.
 */
public abstract class Task {
	/** Next task of the chain (Settings2.head is the first). */
	public Task next;
	/** Task that owns this one (a GroupTask), or null. */
	public Task parent;
	/** Task has been started (set by the setup methods). */
	public boolean active;
	/** Target choice is switched off for this task. */
	public boolean disabled;
	/** Target hand-over flags (TrackSwitcher). */
	public boolean activeSlots, blocked;
	/** The task's spot (negative: none). */
	public int targetMapId = -1, targetZoneId = -1, targetX = -1, targetY = -1;
	/** Position when the task was set up. */
	public int startX, startY;
	/** The target map is a special map. */
	public boolean targetSpecial;
	public MapInfo mapInfo;
	public Limits limits;
	/** Lists handed to the attack request. */
	public SyncVector selectedItems = new SyncVector(), selectedTargets = new SyncVector();
	public long lastActionTime;
	/** Skill used by the hunting tasks. */
	public static TimedDrawer activeDrawer;
	/** Values at task start (time, HP, resource total). */
	public long startTime, startHp, startExp;
	/** Target type and mode chosen by setAction. */
	public int actionTarget = -1, actionMode;
	/** Mob being attacked. */
	public Actor3 currentTarget;

	public Task() {
		startTime = System.currentTimeMillis();
	}

	/** One step of the task. */
	protected abstract void update();

	/** Reinitialises the task before it is (re)started. */
	public void reset() {
		disabled = false;
		blocked = false;
		activeSlots = false;
		currentTarget = null;
		actionTarget = -1;
		lastActionTime = 0L;
		selectedItems.removeAllElements();
		selectedTargets.removeAllElements();
		startTime = System.currentTimeMillis();
		Actor self = Actor.getInstance2();
		if (self != null) {
			startHp = self.energy;
			startExp = self.elapsed;
		}
	}

	/** Called when the task becomes the running one. */
	public void onStart() {
		currentTarget = null;
		lastActionTime = 0L;
	}

	/** Brings the task up to date and starts it. */
	public void prepare() {
		active = true;
		startTime = System.currentTimeMillis();
		Actor self = Actor.getInstance2();
		if (self != null) {
			startHp = self.energy;
			startExp = self.elapsed;
			Actor.savedMap = Player.mapId;
			Actor.savedX = self.posX;
			Actor.savedY = self.posY;
		}
		ActionThrottle.reset();
		onStart();
	}

	/** The task must stop: the character is missing or dead. */
	public static boolean isDead(Actor self) {
		return self == null || self.dead || self.energy <= 0;
	}

	/** isDead for the own character. */
	public static boolean isCancelled() {
		return isDead(Actor.getInstance2());
	}

	/** The own character is being hit and has lost more than half of its HP. */
	public static boolean isThreatened(Actor self) {
		return self != null && self.attacked && self.energy * 2 < self.homeX;
	}

	/** Steps away from the nearest live mob (twice as far when far). */
	public static void flee(boolean far) {
		Actor self = Actor.getInstance2();
		Actor3 mob;
		if (self == null || (mob = findTileAt(self.posX, self.posY)) == null)
			return;
		int angle = FixedTrig.atan2Degrees(self.posX - mob.posX, self.posY - mob.posY);
		int step = (self.maxUnits > 0 ? self.maxUnits : 1) << (far ? 3 : 2);
		Actor.tryMoveTo(self.posX + FixedTrig.cosMultiply(angle, step), self.posY + FixedTrig.sinMultiply(angle, step));
		SessionLogger.sleepQuietly(500L);
	}

	/** A refused map switch can be handed to the current task again. */
	public static boolean canRetry() {
		return Settings2.current != null && !Settings2.current.blocked;
	}

	/** Waits on the spot: no skill chosen, no walking. */
	public static void idle() {
		activeDrawer = null;
		Settings2.stopMoving();
	}

	public static boolean isConnected() {
		return SocketClient.getInstance().isConnected();
	}

	/** Ends this task: takes it out of its group or of the chain; restart puts it back reset. */
	public void finish(boolean restart) {
		if (parent instanceof GroupTask) {
			((GroupTask) parent).remove(this);
		} else {
			synchronized (Settings2.class) {
				if (Settings2.head == this) {
					Settings2.head = next == this ? null : next;
				} else {
					for (Task p = Settings2.head; p != null && p.next != p; p = p.next) {
						if (p.next == this) {
							p.next = next == this ? null : next;
							break;
						}
					}
				}
				next = null;
				Settings2.changeCount++;
			}
		}
		active = false;
		if (restart) {
			reset();
			prepare();
			if (parent instanceof GroupTask)
				((GroupTask) parent).add(this);
			else
				Settings2.enqueue(this);
		}
	}

	public void stop() {
		finish(false);
	}

	/** Leaves the map the character is held in for the spot the automation was started on. */
	public void leave() {
		if (Player.mapId != Actor.savedMap)
			Player.switchTrack(Actor.savedMap);
	}

	/** Stops walking and ends the task. */
	public void abort() {
		Settings2.stopMoving();
		finish(false);
	}

	public int getMapId() {
		return targetMapId;
	}

	public int getZoneId() {
		return targetZoneId;
	}

	public boolean ignoresZone() {
		return targetZoneId < 0;
	}

	/** The character is on the task's map (and zone). */
	protected boolean isCurrent() {
		return targetMapId >= 0 && Player.mapId == targetMapId && (ignoresZone() || Player.zoneId == targetZoneId);
	}

	public boolean canRun(Actor self) {
		return !disabled && !isDead(self);
	}

	/** Goes to map, zone (negative: any) and x,y (negative: anywhere), one step per call. */
	public void travelTo(int mapId, int zoneId, int x, int y) {
		Actor self = Actor.getInstance2();
		if (self == null)
			return;
		if (mapId >= 0 && Player.mapId != mapId) {
			Settings2.stopMoving();
			Player.switchTrack(mapId);
			return;
		}
		if (zoneId >= 0 && Player.zoneId != zoneId) {
			changeZone(zoneId);
			return;
		}
		if (x >= 0 && y >= 0 && (self.posX != x || self.posY != y)) {
			Actor.tryMoveTo(x, y);
			SessionLogger.sleepQuietly(500L);
		}
	}

	public void changeZone(int zoneId) {
		new Seeker(zoneId, false).run();
	}

	/** Goes to the map with the given index, then ends. */
	public void moveToIndex(int mapIndex) {
		if (Player.mapId != mapIndex)
			travelTo(mapIndex, -1, -1, -1);
		else
			finish(false);
	}

	/** Walks next to target, waiting up to timeoutMs. */
	public void approach(Actor target, long timeoutMs) {
		Actor self = Actor.getInstance2();
		if (target == null || self == null)
			return;
		Actor.tryMoveTo(target.posX, target.posY);
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end && (self.posX != target.posX || self.posY != target.posY))
			SessionLogger.sleepQuietly(10L);
	}

	public Point3 createLocation(int x, int y, int range) {
		Point3 loc = new Point3(x, y);
		loc.z = range;
		return loc;
	}

	/** Walks to the nearest map object of a type within loc's range, or to loc. */
	public void approachTarget(int type, Point3 loc) {
		MapObject best = null;
		int bestDist = 0;
		for (int i = 0; i < Game.mapObjects.size(); i++) {
			MapObject o = (MapObject) Game.mapObjects.elementAt(i);
			int d;
			if (o == null || o.typeId != type || (d = FixedTrig.distance(loc.x, loc.y, o.posX, o.posY)) > loc.z)
				continue;
			if (best == null || d < bestDist) {
				best = o;
				bestDist = d;
			}
		}
		if (best != null)
			Actor.tryMoveTo(best.posX, best.posY);
		else
			Actor.tryMoveTo(loc.x, loc.y);
		SessionLogger.sleepQuietly(300L);
	}

	/** Moves the own character one body length (two when far) in the direction angle. */
	public void applyMove(int angle, boolean far) {
		Actor self = Actor.getInstance2();
		if (self == null)
			return;
		int step = self.maxUnits > 0 ? self.maxUnits : 1;
		if (far)
			step <<= 1;
		Actor.tryMoveTo(self.posX + FixedTrig.cosMultiply(angle, step), self.posY + FixedTrig.sinMultiply(angle, step));
	}

	/** Chooses the attack mode from the automation flags. */
	public int selectAction(boolean autoMode, boolean invincible, boolean disableFx) {
		return (autoMode ? 1 : 0) | (invincible ? 2 : 0) | (disableFx ? 4 : 0);
	}

	/** Sets the mob type (negative: any) and mode the task fights with, and attacks. */
	public void setAction(int targetId, int mode) {
		actionTarget = targetId;
		actionMode = mode;
		performAction(targetId, mode);
	}

	/** Attacks a mob of a type with the mode set by setAction. */
	public void performAction(int typeFilter) {
		performAction(typeFilter, actionMode);
	}

	/** Attacks the best mob of a type (negative: any) with mode. */
	public void performAction(int typeFilter, int mode) {
		Actor self = Actor.getInstance2();
		if (self == null)
			return;
		currentTarget = findTarget(self, typeFilter, -1, null, true);
		if (currentTarget == null)
			return;
		long now = System.currentTimeMillis();
		if (now - lastActionTime < 300L)
			return;
		selectedItems.removeAllElements();
		selectedTargets.removeAllElements();
		selectedTargets.addElement(currentTarget);
		PacketSender.getInstance().sendSelection(selectedItems, selectedTargets, mode);
		lastActionTime = now;
	}

	/** Picks a mob with TargetSelector; keep passes the current target as the fallback. */
	protected Actor3 findTarget(Actor self, int typeFilter, int rankMask, Actor partner, boolean keep) {
		return TargetSelector.chooseTarget(this, keep ? currentTarget : null, self, typeFilter, rankMask, partner);
	}

	/** Task-specific filter of TargetSelector: names on the exclusion lists are skipped. */
	public boolean accepts(int rankMask, Actor3 mob) {
		return mob != null && !Settings2.isExcluded(mob.label) && !RmsItemListScreen.containsItem(mob.label);
	}

	/** Nearest live mob to x,y. */
	public static Actor3 findTileAt(int x, int y) {
		Actor3 best = null;
		int bestDist = 0;
		for (int i = 0; i < Game.actors.size(); i++) {
			Object o = Game.actors.elementAt(i);
			if (!(o instanceof Actor3) || ((Actor3) o).hp <= 0)
				continue;
			Actor3 mob = (Actor3) o;
			int d = FixedTrig.distance(x, y, mob.posX, mob.posY);
			if (best == null || d < bestDist) {
				best = mob;
				bestDist = d;
			}
		}
		return best;
	}
}
