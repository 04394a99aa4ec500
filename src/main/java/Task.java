/**
 * Base for queued jobs that Settings2 keeps as a singly linked list through next, starting at
 * Settings2.head; subclasses supply update. prepare marks the task active, records the start time,
 * the energy and elapsed baselines and the current map and position, resets ActionThrottle and
 * calls onStart. finish unlinks the task under the Settings2 class lock and, on restart, runs
 * reset, prepare and Settings2.enqueue in that order. The static helpers use the actor from
 * Actor.getInstance2 to test death, find the nearest live mob and step away from it.
 */
public abstract class Task {
    /**
     * Link to the following task in Settings2's list; finish treats a task whose next is itself as
     * the last element.
     */
    public Task next;
    public Task parent;
    public boolean active;
    public boolean disabled;
    public boolean activeSlots, blocked;
    /**
     * -1 means unset: ignoresZone accepts any zone while targetZoneId is negative, and isCurrent
     * is false while targetMapId is negative.
     */
    public int targetMapId = -1, targetZoneId = -1, targetX = -1, targetY = -1;
    public int startX, startY;
    public boolean targetSpecial;
    public MapInfo mapInfo;
    public Limits limits;
    /**
     * Reused buffers for one selection packet: performAction clears both, adds only the current
     * target to selectedItems and sends them.
     */
    public SyncVector selectedItems = new SyncVector(), selectedTargets = new SyncVector();
    public long lastActionTime;
    /**
     * Shared by all tasks; idle clears it.
     */
    public static TimedDrawer activeDrawer;
    public long startTime, startHp, startExp;
    public int actionMode;
    public Actor3 currentTarget;

    public Task() {
        startTime = System.currentTimeMillis();
    }

    protected abstract void update();

    /**
     * Clears the run flags, the target, the throttle time and both selection vectors, then takes
     * the start time and the energy and elapsed baselines again. It leaves active and the saved
     * map position alone, because prepare sets those.
     */
    public void reset() {
        disabled = false;
        blocked = false;
        activeSlots = false;
        currentTarget = null;
        lastActionTime = 0L;
        selectedItems.removeAllElements();
        selectedTargets.removeAllElements();
        startTime = System.currentTimeMillis();
        Actor self = Actor.getInstance2();
        startHp = self.energy;
        startExp = self.elapsed;
    }

    public void onStart() {
        currentTarget = null;
        lastActionTime = 0L;
    }

    /**
     * Order matters: leave later returns to the map saved here, and onStart runs last so an
     * override sees the fresh baselines.
     */
    public void prepare() {
        active = true;
        startTime = System.currentTimeMillis();
        Actor self = Actor.getInstance2();
        startHp = self.energy;
        startExp = self.elapsed;
        Actor.savedMap = Player.mapId;
        Actor.savedX = self.posX;
        Actor.savedY = self.posY;
        ActionThrottle.reset();
        onStart();
    }

    /**
     * A null actor counts as dead, so callers need no separate null check; energy of 0 or less
     * also counts.
     */
    public static boolean isDead(Actor self) {
        return self == null || self.dead || self.energy <= 0;
    }

    public static boolean isCancelled() {
        return isDead(Actor.getInstance2());
    }

    /**
     * True only while the actor is attacked and its energy is below half of homeX: with homeX 100,
     * energy 49 gives 98 < 100 (true) and energy 50 gives 100 < 100 (false). Unlike isDead, a null
     * actor throws here.
     */
    public static boolean isThreatened(Actor self) {
        return self.attacked && self.energy * 2 < self.homeX;
    }

    /**
     * Steps away from the nearest live mob. atan2Degrees of the offset from mob to actor gives the
     * direction, and the step is maxUnits (1 if not positive) shifted left by 3 when far, else by
     * 2, so maxUnits 5 gives 40 or 20. Returns without moving when no live mob exists.
     */
    public static void flee(boolean far) {
        Actor self = Actor.getInstance2();
        Actor3 mob;
        if ((mob = findTileAt(self.posX, self.posY)) == null)
            return;
        int angle = FixedTrig.atan2Degrees(self.posX - mob.posX, self.posY - mob.posY);
        int step = (self.maxUnits > 0 ? self.maxUnits : 1) << (far ? 3 : 2);
        Actor.tryMoveTo(self.posX + FixedTrig.cosMultiply(angle, step), self.posY + FixedTrig.sinMultiply(angle, step));
        SessionLogger.sleepQuietly(500L);
    }

    public static boolean canRetry() {
        return Settings2.current != null && !Settings2.current.blocked;
    }

    public static void idle() {
        activeDrawer = null;
        Settings2.stopMoving();
    }

    public static boolean isConnected() {
        return SocketClient.getInstance().isConnected();
    }

    /**
     * The list walk stops at a node whose next is itself, so a self-looped tail cannot spin
     * forever, and a task that is not in the list leaves the list unchanged. In every case next is
     * cleared and changeCount is incremented. active is cleared outside the lock, and a restart
     * re-queues this same object after reset and prepare.
     */
    public void finish(boolean restart) {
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
        active = false;
        if (restart) {
            reset();
            prepare();
            Settings2.enqueue(this);
        }
    }

    public void stop() {
        finish(false);
    }

    /**
     * Returns to the map saved by prepare or StepController.initialize; only the map is restored,
     * not the saved x and y.
     */
    public void leave() {
        if (Player.mapId != Actor.savedMap)
            Player.switchTrack(Actor.savedMap);
    }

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

    /**
     * Example: targetMapId 3 with targetZoneId -1 is current on map 3 in any zone; with
     * targetZoneId 2 the player must also be in zone 2.
     */
    protected boolean isCurrent() {
        return targetMapId >= 0 && Player.mapId == targetMapId && (ignoresZone() || Player.zoneId == targetZoneId);
    }

    public boolean canRun(Actor self) {
        return !disabled && !isDead(self);
    }

    /**
     * Does at most one stage per call, in the order map, zone, position, so callers repeat it
     * until nothing is left; a negative argument skips its stage. The map switch stops movement
     * first, and a position move is followed by a 500 ms sleep.
     */
    public void travelTo(int mapId, int zoneId, int x, int y) {
        Actor self = Actor.getInstance2();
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

    /**
     * If the player is already on the map, the task finishes without restart; otherwise this
     * starts a map switch.
     */
    public void moveToIndex(int mapIndex) {
        if (Player.mapId != mapIndex)
            travelTo(mapIndex, -1, -1, -1);
        else
            finish(false);
    }

    /**
     * Sends one move order, then polls every 10 ms until the actor stands on the target's current
     * position or timeoutMs passes. A target that moves away is not followed. A null target
     * returns before any move.
     */
    public void approach(Actor target, long timeoutMs) {
        Actor self = Actor.getInstance2();
        if (target == null)
            return;
        Actor.tryMoveTo(target.posX, target.posY);
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end && (self.posX != target.posX || self.posY != target.posY))
            SessionLogger.sleepQuietly(10L);
    }

    /**
     * Here z holds a search radius, not a map id as in StepController.makeLocation; approachTarget
     * reads it as the maximum distance.
     */
    public Point3 createLocation(int x, int y, int range) {
        Point3 loc = new Point3(x, y);
        loc.z = range;
        return loc;
    }

    /**
     * Picks the closest map object of the given type within loc.z of loc, and the first one found
     * wins a tie; with none in range it walks to loc itself. A 300 ms pause follows in both cases.
     */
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

    /**
     * The step is maxUnits (1 if not positive), doubled when far, so maxUnits 5 moves 10 along
     * angle. Unlike flee, no pause follows.
     */
    public void applyMove(int angle, boolean far) {
        Actor self = Actor.getInstance2();
        int step = self.maxUnits > 0 ? self.maxUnits : 1;
        if (far)
            step <<= 1;
        Actor.tryMoveTo(self.posX + FixedTrig.cosMultiply(angle, step), self.posY + FixedTrig.sinMultiply(angle, step));
    }

    /**
     * Bit 1 is always set and the flags add 2, 4 and 8, so autoMode with disableFx gives 1|2|8 =
     * 11.
     */
    public int selectAction(boolean autoMode, boolean invincible, boolean disableFx) {
        return 1 | (autoMode ? 2 : 0) | (invincible ? 4 : 0) | (disableFx ? 8 : 0);
    }

    public void setAction(int targetId, int mode) {
        actionMode = mode;
        performAction(targetId, mode);
    }

    public void performAction(int typeFilter) {
        performAction(typeFilter, actionMode);
    }

    /**
     * The target is chosen before the throttle check, so currentTarget changes even when a call
     * within 300 ms of the last send is skipped; lastActionTime moves only when a packet is sent.
     */
    public void performAction(int typeFilter, int mode) {
        Actor self = Actor.getInstance2();
        currentTarget = findTarget(self, typeFilter, -1, null, true);
        if (currentTarget == null)
            return;
        long now = System.currentTimeMillis();
        if (now - lastActionTime < 300L)
            return;
        selectedItems.removeAllElements();
        selectedTargets.removeAllElements();
        selectedItems.addElement(currentTarget);
        PacketSender.getInstance().sendSelection(selectedItems, selectedTargets, mode);
        lastActionTime = now;
    }

    /**
     * With keep false, TargetSelector gets null instead of currentTarget.
     */
    protected Actor3 findTarget(Actor self, int typeFilter, int rankMask, Actor partner, boolean keep) {
        return TargetSelector.chooseTarget(this, keep ? currentTarget : null, self, typeFilter, rankMask, partner);
    }

    /**
     * Rejects null and any mob whose label Settings2 excludes or RmsItemListScreen lists.
     */
    public boolean accepts(int rankMask, Actor3 mob) {
        return mob != null && !Settings2.isExcluded(mob.label) && !RmsItemListScreen.containsItem(mob.label);
    }

    /**
     * Returns the nearest Actor3 in Game.actors with hp above 0, or null if there is none;
     * elements of other types are skipped, and the first one found wins a tie.
     */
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
