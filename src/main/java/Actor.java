/*
 * Models the player and the other actors on the map: position, a queue of movement waypoints,
 * animation pose, target and selection links, and inventory and equipped slots. The player is one
 * lazily created instance, and every static helper here works on it through getInstance2.
 * tryMoveTo asks the server first and then queues a waypoint. update walks toward that waypoint
 * once per tick, picks the pose and runs the controller. paint then draws body parts from
 * ItemSlots using the frameOffsets row for the current pose, followed by the label and the
 * controller.
 */
import javax.microedition.lcdui.Graphics;

public class Actor {
    public static class Group {
        public int kind;
    }

    public static class State {
        public int behavior;
        public int selectedIndex;
    }

    public static class AttackTarget {
        public int targetId;
    }

    public static class Template {
        public int id;
    }

    public static class Animations {
        public int syncId;
    }

    public static class Info {
        public Animations animations = new Animations();
    }

    /**
     * Created by getInstance2 on first use; every static helper in this class acts on this
     * instance.
     */
    private static Actor player;

    /**
     * The actor currently highlighted as selected; clearAll resets it, and releaseSelection resets
     * it only when the releasing actor is the one selected.
     */
    public static Actor selected;

    public static int savedMap, savedX, savedY;

    /**
     * Indexed by animState 0..3. Each row lists parts as {index into ItemSlots.slots, x offset,
     * height above posY}. For example, {3, 4, 14} in row 0 draws slot 3 four pixels right of posX
     * and 14 pixels up when facing right.
     */
    public static int[][][] frameOffsets = {
        { { 0, 0, 0 }, { 1, 0, 12 }, { 2, 0, 24 }, { 3, 4, 14 } },
        { { 4, 0, 0 }, { 1, 0, 13 }, { 2, 0, 25 }, { 3, 5, 15 } },
        { { 5, 0, 0 }, { 1, 0, 12 }, { 2, 0, 24 }, { 3, 3, 14 } },
        { { 0, 0, 0 }, { 6, 2, 12 }, { 2, 1, 24 }, { 7, 8, 16 } }
    };

    public static int activeCount;
    public static boolean autoFire;

    public static boolean stopWhenBlocked;
    public static int targetX, targetY, targetRange;

    public static int levelScale;

    public static boolean selectionChanged;

    public static boolean useSpecial, enableAuto, autoPlay, showTrail, trailOn, trailAlt, flagB, debug, alerted, flagC,
            debugFlag, debugEnabled, flagD, flagE, autoResume, allowAuto, paused, autoMode, invincible, disableFx, soundOn,
            flagG, flagH, flagI, cheatsEnabled, flagJ, flagK, paused2, flagL, showCombatLog;

    public static int specialLevel, levelSize, autoLevel, nextId, nextIdB, nextIdC, counterP;

    public int uid;
    public Group group = new Group();
    public String label = "";
    public int posX, posY;
    /**
     * Destination of the current walk. Both values zero means no walk is pending; update sets that
     * when the path empties, and Game.walk relies on it to choose its starting point.
     */
    public int restX, restY;
    public int direction;
    public int state;
    public int mode;
    public int level;
    public int team;
    public int mapId;
    public int animState;
    public int cursorY;
    public FrameSet overlay;

    public long lastUpdate, lastMoveTime, lastHitTime, deadline;

    public boolean dead, active2, active5, active6, attacked, attacking, attackingAlt, blocked;

    public int stateCode, characterKind, statusTimer;
    public State aiState = new State();
    public State inputState = new State();

    public int energy, homeX;
    public int currentSpirit, baseCost;
    public int currentStat, maxStat;
    public int xp;
    public int status;
    public long elapsed;
    public int gold, coins, lockedCoins, statPoints, skillPoints;

    /**
     * Inventory indexed by the slot number sent to the server; entries may be null.
     */
    public Item2[] slots = new Item2[0];
    /**
     * Equipped items indexed by template subtype; swapSlot grows this array on demand.
     */
    public Item2[] activeSlots = new Item2[0];
    public Item2 selectedItem, lastSelectedItem;
    public SyncVector stats = new SyncVector();
    public SyncVector drawers = new SyncVector();
    public TimedDrawer focusedDrawer;

    public int attackPower;
    public int maxUnits;
    public int footOffsetY, bodyOffsetX;
    public int baseX;

    public Actor targetUnit;
    public Actor3 carried;
    public Mover2 controller;
    public MapObject extra;
    public MapObject targetItem;
    public AttackTarget attackTarget;
    public Actor3[] pendingAttackers;
    public Actor[] pendingTargets;
    public Actor localActor, twinActor;
    public Actor companion;
    public Actor npcTarget;
    public Template template = new Template();
    public SpeechBubble speechBubble;
    public SyncVector markers = new SyncVector();
    public Info info = new Info();
    public short[] hitPoints;

    /**
     * Waypoints as {x, y} arrays; update always works on the first one and removes it on arrival.
     */
    private final SyncVector path = new SyncVector();
    /**
     * One-shot displacement that update applies and then resets at the start of the next tick.
     */
    private int offsetX, offsetY;
    private int walkFrame;
    /**
     * -1 when no one-shot pose is running; otherwise update holds animState at 3 until
     * oneShotTicks runs out.
     */
    private int oneShotAnim = -1;
    private int oneShotTicks;

    public Actor() {
    }

    /**
     * Creates the player actor on the first call and returns that same instance on every later
     * call.
     */
    public static Actor getInstance2() {
        if (player == null) {
            player = new Actor();
        }
        return player;
    }

    /**
     * Fails at once when the player is dead. Only when the server call requestMove accepts does it
     * replace the queued path with the single new destination, so a refused move leaves the old
     * walk running.
     */
    public static boolean tryMoveTo(int x, int y) {
        Actor self = getInstance2();
        if (self.dead) {
            return false;
        }
        if (!PacketSender.getInstance().requestMove(x, y)) {
            return false;
        }
        self.path.removeAllElements();
        self.restX = x;
        self.restY = y;
        self.addPathStep(x, y);
        self.lastMoveTime = System.currentTimeMillis();
        return true;
    }

    /**
     * True only when both sides are alive, the player is not blocked, and the target's feet or
     * head point is inside the view.
     */
    public static boolean isReachable(Actor target) {
        Actor self = getInstance2();
        return target != null && !target.dead && !self.dead && !self.blocked && target.isInRegion();
    }

    /**
     * Looks for any equipped item whose template reports a special tier; null slots and items
     * without a template are skipped.
     */
    public static boolean hasSpecialUnit() {
        Item2[] equipped = getInstance2().activeSlots;
        for (int i = 0; i < equipped.length; i++) {
            if (equipped[i] != null && equipped[i].template != null && equipped[i].template.isSpecialTier()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drops the player's path, every link to other objects, and the stats and markers lists. It
     * zeroes the rest point so no walk counts as pending and clears the global selection.
     * Position, energy and slots are kept.
     */
    public static void clearAll() {
        Actor self = getInstance2();
        self.path.removeAllElements();
        self.targetUnit = null;
        self.carried = null;
        self.controller = null;
        self.extra = null;
        self.targetItem = null;
        self.localActor = null;
        self.twinActor = null;
        self.companion = null;
        self.npcTarget = null;
        self.speechBubble = null;
        self.attackTarget = null;
        self.pendingAttackers = null;
        self.pendingTargets = null;
        self.stats.removeAllElements();
        self.markers.removeAllElements();
        self.restX = self.restY = 0;
        selected = null;
    }

    /**
     * Returns the first of the player's markers whose kind equals the id, or null.
     */
    public static MapMarker findEntryById(int id) {
        SyncVector list = getInstance2().markers;
        for (int i = 0; i < list.size(); i++) {
            MapMarker marker = (MapMarker) list.elementAt(i);
            if (marker.kind == id) {
                return marker;
            }
        }
        return null;
    }

    public static ItemSlots getSlotAt(byte code) {
        if (Game.slots == null || Game.slots.length == 0) {
            return null;
        }
        // Masking reads the byte as unsigned, so (byte) 200 maps to index 200 rather than -56; an
        // index past the table gives null.
        int index = code & 0xff;
        return index < Game.slots.length ? Game.slots[index] : null;
    }

    public String getName() {
        return label;
    }

    public void addPathStep(int x, int y) {
        path.addElement(new int[] { x, y });
    }

    public void setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    public boolean isActive() {
        return !dead && energy > 0;
    }

    public boolean isActive2() {
        return active2 || mode != 0;
    }

    /**
     * Checks both the feet point and the point attackPower above it, which is where the label is
     * drawn, so an actor whose feet are off-screen still counts as visible while its head is
     * shown.
     */
    public boolean isInRegion() {
        return GameScreen3.isInsideView(posX, posY) || GameScreen3.isInsideView(posX, posY - attackPower);
    }

    /**
     * Per-tick step in a fixed order: apply the pending offset, then either move toward the first
     * waypoint, play a one-shot pose or choose the idle or attack pose, then run the controller
     * and refresh dead.
     */
    public void update() {
        if (offsetX != 0 || offsetY != 0) {
            posX += offsetX;
            posY += offsetY;
            offsetX = offsetY = 0;
        }
        if (path.size() > 0) {
            int[] step = (int[]) path.firstElement();
            int dx = step[0] - posX;
            int dy = step[1] - posY;
            // Movement speed is halved while the actor is blocked.
            int speed = blocked ? 2 : 4;
            // Within one step of the waypoint on both axes the actor snaps onto it, so movement
            // cannot overshoot and swing back and forth.
            if (Math.abs(dx) <= speed && Math.abs(dy) <= speed) {
                posX = step[0];
                posY = step[1];
                path.removeElementAt(0);
                // Zeroing the rest point marks the walk as finished for Game.walk.
                if (path.size() == 0) {
                    restX = restY = 0;
                }
            } else {
                // Dividing by the larger axis makes that axis move exactly speed pixels. For
                // example, dx 30, dy 10 and speed 4 give steps of +4 and +1, because 40/30
                // truncates to 1.
                int dist = Math.max(Math.abs(dx), Math.abs(dy));
                posX += dx * speed / dist;
                posY += dy * speed / dist;
            }
            // Facing changes only on horizontal movement; direction 1 means moving toward larger
            // x, and paint mirrors the sprite for any other value.
            if (dx != 0) {
                direction = dx > 0 ? 1 : 0;
            }
            walkFrame++;
            // After the increment, walkFrame 1 gives pose 1, 2 and 3 give pose 2, 4 and 5 give
            // pose 1 again, so the walk pose alternates every two ticks.
            animState = 1 + (walkFrame >> 1) % 2;
            lastUpdate = System.currentTimeMillis();
        } else if (oneShotAnim >= 0) {
            animState = 3;
            // Because of the pre-decrement, oneShotTicks 1 holds the pose for exactly one tick.
            if (--oneShotTicks <= 0) {
                oneShotAnim = -1;
            }
        } else {
            animState = attacking || attackingAlt ? 3 : 0;
        }
        // Keeps the frameOffsets lookup in paint inside the table.
        if (animState >= frameOffsets.length) {
            animState = 0;
        }
        if (controller != null) {
            controller.update();
        }
        // dead is derived from energy only when homeX, which the HUD uses as the energy maximum,
        // is positive; otherwise dead keeps the value set elsewhere.
        if (homeX > 0) {
            dead = energy <= 0;
        }
    }

    /**
     * Draws the body from the part table chosen by characterKind, mirrored when direction is not
     * 1, then the label above the head and finally the controller.
     */
    public void paint(ScaledGraphics g) {
        if (!isInRegion()) {
            return;
        }
        ItemSlots parts = getSlotAt((byte) characterKind);
        if (parts != null && parts.slots != null) {
            int[][] frame = frameOffsets[animState];
            for (int i = 0; i < frame.length; i++) {
                // Skips parts whose index is past this part table or whose entry is empty.
                if (frame[i][0] >= parts.slots.length || parts.slots[frame[i][0]] == null) {
                    continue;
                }
                Slot part = parts.slots[frame[i][0]];
                // Facing right anchors each part at its left edge. Facing left negates the offsets
                // and anchors at the right edge, so the sprite flips around posX.
                if (direction == 1) {
                    SpriteAtlas.drawRegion(g, part.size, posX + frame[i][1] + part.index,
                            posY - frame[i][2] + part.weight, javax.microedition.lcdui.game.Sprite.TRANS_NONE, Graphics.TOP | Graphics.LEFT);
                } else {
                    SpriteAtlas.drawRegion(g, part.size, posX - frame[i][1] - part.index,
                            posY - frame[i][2] + part.weight, javax.microedition.lcdui.game.Sprite.TRANS_MIRROR, Graphics.TOP | Graphics.RIGHT);
                }
            }
        }
        if (label != null && label.length() > 0) {
            BitmapFont.fontCaption.drawString(g, label, posX,
                    posY - attackPower - BitmapFont.fontCaption.getLineHeight(), 2);
        }
        if (controller != null) {
            controller.draw(g);
        }
    }

    /**
     * Checks the slot locally and then only sends its number; the inventory itself changes when
     * the server answers.
     */
    public boolean takeItemAt(int slot) {
        if (slot < 0 || slot >= slots.length || slots[slot] == null || dead) {
            return false;
        }
        PacketSender.getInstance().sendIntN(slot);
        return true;
    }

    public int findTileIndex(int itemId) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null && slots[i].template != null && slots[i].template.itemId == itemId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Swaps an inventory item with whatever is equipped under its subtype, which is read unsigned.
     * The array grows to subtype + 1 when needed; for example, subtype 5 with length 3 gives
     * length 6. The slot must hold an item with a template. The displaced item, if any, gets
     * index, count and id set to this slot number.
     */
    public void swapSlot(byte slot) {
        Item2 item = slots[slot];
        int part = item.template.subtype & 0xff;
        if (part >= activeSlots.length) {
            Item2[] grown = new Item2[part + 1];
            System.arraycopy(activeSlots, 0, grown, 0, activeSlots.length);
            activeSlots = grown;
        }
        slots[slot] = activeSlots[part];
        activeSlots[part] = item;
        if (slots[slot] != null) {
            slots[slot].index = slots[slot].count = slots[slot].id = slot;
        }
    }

    /**
     * Reads four ints in order: homeX, baseCost, currentStat and maxStat. If a read fails, the
     * fields already read keep their new values and the rest stay unchanged.
     */
    public void readState(PacketBuffer packet) {
        try {
            java.io.DataInputStream in = packet.getDataInput();
            homeX = in.readInt();
            baseCost = in.readInt();
            currentStat = in.readInt();
            maxStat = in.readInt();
        } catch (Exception e) {
        }
    }

    /**
     * skill must be a boxed Integer animation id. The effect plays on this actor and on its
     * target, then the actor is marked attacking and lastHitTime is stamped.
     */
    public void playSkill(Object skill, int repeats) {
        if (skill == null) {
            return;
        }
        int animationId = ((Integer) skill).intValue();
        Effect3.spawnEffectOn(animationId, this, repeats);
        if (targetUnit != null) {
            Effect3.spawnEffectOn(animationId, targetUnit, repeats);
        }
        attacking = true;
        lastHitTime = System.currentTimeMillis();
    }

    public void showEffect(Object effect, int repeats) {
        if (effect == null) {
            return;
        }
        Effect3.spawnEffectOn(((Integer) effect).intValue(), this, repeats);
    }

    /**
     * The one-shot pose lasts mode ticks, with a minimum of 1. The effect is spawned only when
     * animId indexes Game.animations, but the pose runs either way.
     */
    public void loadAnimation(int animId, int mode) {
        oneShotAnim = animId;
        oneShotTicks = mode > 0 ? mode : 1;
        if (Game.animations != null && animId >= 0 && animId < Game.animations.length) {
            Effect3.spawnEffectOn(animId, this, 1);
        }
    }

    /**
     * Floating number above the head, yellow for fromPlayer and red otherwise. group becomes the
     * rise per tick and variant the tick count, where 0 or less means 20.
     */
    public void showDamage(int value, int group, boolean fromPlayer, int variant) {
        Game.showFloatingText(String.valueOf(value), posX, posY - attackPower, group, variant,
                fromPlayer ? 0xffff00 : 0xff3030);
        lastHitTime = System.currentTimeMillis();
        attacked = true;
    }

    public void releaseSelection() {
        targetUnit = null;
        carried = null;
        controller = null;
        attackTarget = null;
        if (selected == this) {
            selected = null;
        }
    }

    /**
     * Snapshots every live Actor3 in Game.actors that targets this actor into pendingAttackers;
     * updateTarget later chooses from this snapshot.
     */
    public void collectNearbyTargets() {
        SyncVector found = new SyncVector();
        for (int i = 0; i < Game.actors.size(); i++) {
            Object o = Game.actors.elementAt(i);
            if (o instanceof Actor3 && !((Actor3) o).dead && ((Actor3) o).targetUnit == this) {
                found.addElement(o);
            }
        }
        pendingAttackers = new Actor3[found.size()];
        found.copyInto(pendingAttackers);
    }

    /**
     * With no target, takes the pending attacker nearest by Manhattan distance: attackers at 12
     * and 7 give the one at 7, and ties keep the earlier one. Once a target exists and no
     * controller does, it creates a Mover2 starting at the head point.
     */
    public void updateTarget() {
        if (targetUnit == null && pendingAttackers != null) {
            int best = Integer.MAX_VALUE;
            for (int i = 0; i < pendingAttackers.length; i++) {
                Actor3 mob = pendingAttackers[i];
                int d = Math.abs(mob.posX - posX) + Math.abs(mob.posY - posY);
                if (d < best) {
                    best = d;
                    targetUnit = mob;
                }
            }
        }
        if (targetUnit != null && controller == null) {
            controller = new Mover2(this, null);
            controller.x = posX;
            controller.y = posY - attackPower;
        }
    }
}
