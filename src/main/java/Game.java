/*
 * The main in-game screen. Each onTick updates the player, every actor and every entry of effects,
 * collecting them into activeActors for drawing. It then updates the weather, scene lists, movers,
 * expiring map objects, missiles and floating texts, and recentres the camera on the player. paint
 * draws the world through a camera translation with actors sorted by posY, then the HUD, chat and
 * overlays. Key and pointer input select, attack or walk the player; menu items come back through
 * onItemChanged.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Game extends MenuScreen implements ItemCallback {
    public static class Unit {
        public UnitInfo info = new UnitInfo();
        public int cellX, cellY;
    }

    public static class UnitInfo {
        public int typeId;
    }

    /**
     * Rises by rise pixels per tick and is removed after ticks ticks.
     */
    private static class FloatingText {
        String text;
        int x, y, rise, ticks, color;
    }

    /**
     * Action ids for this screen's own menu items; onItemChanged passes any other id to
     * GameScreen3.
     */
    private static final int ACTION_MENU = 20000;
    private static final int ACTION_MAP = 20001;
    private static final int ACTION_FORM = 20002;
    private static final int ACTION_CHAT = 20003;
    private static final int ACTION_CHAT_LOG = 20004;
    private static final int ACTION_NEXT_TAB = 20005;
    private static final int ACTION_AUTO = 20006;
    private static final int ACTION_BACK = 20007;
    private static final int ACTION_INVENTORY = 20008;
    private static final int ACTION_SKILLS = 20009;
    private static final int ACTION_EXIT = 20010;
    private static final int ACTION_ITEM = 20011;
    private static final int ACTION_USE_ITEM = 20012;
    private static final int ACTION_DROP_ITEM = 20013;
    /**
     * Ids handled by GameScreen3.instance, which is the callback of the items carrying them.
     */
    private static final int USE_SKILL = 88830;
    private static final int DROP_ITEMS = 88835;
    private static final int OFFER_ITEMS = 88813;
    private static final int RETURN_ITEMS = 88814;
    // the number keys left free by onKey, one a Hotbar slot
    private static final String HOTBAR_KEYS = "13790";

    /**
     * Pixels added to the walk destination per direction key press.
     */
    private static final int STEP = 16;
    /**
     * Tap picking searches within half of this (24). fire searches within the full value and gives
     * up a selection farther than twice it (96), all in Manhattan distance.
     */
    private static final int PICK_RANGE = 48;
    private static final int CHAT_LINES = 5;
    /**
     * Map objects with a nonzero lastTick are removed this many ms after it.
     */
    private static final long FLIGHT_TIME = 400L;

    private static Game instance;

    public static MenuScreen gameScreen;

    /**
     * Blocks tap and digit-key actions and makes isBusy report true.
     */
    public static boolean locked;
    public static int targetId;
    public static boolean inventoryOpen;
    public static int primaryItemEffect, secondaryItemEffect;
    public static boolean chatOpen, chatVisible;
    public static int chatOffset;
    public static int currentMode;

    public static int viewX, viewY, viewWidth, viewHeight;
    public static int cameraX, cameraY;
    public static int horizonY;
    public static int savedHeight;
    public static int gridSpacing;
    public static Image bannerImage;
    public static Object cachedScreen;

    /**
     * While set, centerCamera leaves the camera where it is.
     */
    private static boolean scrolling;
    private static boolean loading;

    /**
     * Updated every tick and searched by pickAt, findActor and Actor3.findByNumber; interact
     * treats Actor3 entries as mobs and the rest as players.
     */
    public static SyncVector actors = new SyncVector();
    public static SyncVector mapObjects = new SyncVector();
    public static SyncVector partyMembers = new SyncVector();
    /**
     * Actors treated as NPCs here: they are updated alongside actors, tapping one opens its menu,
     * findNpc searches here before npcs, and updateEffects drops the dead ones.
     */
    public static SyncVector effects = new SyncVector();
    public static SyncVector npcs = new SyncVector();
    public static SyncVector drops = new SyncVector();
    public static SyncVector missiles = new SyncVector();
    public static SyncVector movers = new SyncVector();
    /**
     * Rebuilt on every tick; drawWorld draws only these actors plus the player.
     */
    public static SyncVector activeActors = new SyncVector();
    public static SyncVector queue = new SyncVector();
    public static SyncVector pendingItems = new SyncVector();
    public static SyncVector pendingEvents = new SyncVector();

    public static Item2 dispatchOwner;
    public static Item2[] dispatchUnits;

    private static SyncVector floatingTexts = new SyncVector();

    /**
     * Rebuilt by onTick whenever Player.zoneType differs from weatherZone.
     */
    private static ActorLayer weather;
    private static int weatherZone;

    public static Image tileImage, cursorImage, cursorImageAlt, spriteSheet;
    public static Image effectFrames, anchoredEffectFrames, wideEffectFrames, shiftedEffectFrames,
            shiftedEffectFramesAlt, largeEffectFrames;
    public static Image normalImage, focusedImage;

    /**
     * Indexed by Actor3.kind and effect ids; empty until filled.
     */
    public static FrameSet[] animations = new FrameSet[0];
    public static FrameSet[] overlayTable = new FrameSet[0];
    public static int[] animationIds = new int[0];
    public static Object[] skills = new Object[0];
    public static Object[] skillEffects = new Object[0];
    public static int[] costTable = new int[0];
    public static long[] levelExp = new long[0];
    public static LevelInfo[] levels = new LevelInfo[0];
    public static ItemSlots[] slots = new ItemSlots[0];
    public static int[] otherWidths, otherHeights, kindMatchWidths, kindMatchHeights, oneWidths, oneHeights, depths;
    public static Unit[] units;

    public MenuItem defaultMenu;

    private MenuItem chatLink;
    /**
     * Tile flags under the player, refreshed by refreshOverlays.
     */
    private byte tileValue;
    /**
     * Last total passed to refreshGold; the panel shows it instead of the player's gold while it
     * is positive.
     */
    private long goldShown;
    /**
     * Ticks of gold flashing left; onTick counts it down.
     */
    private int goldFlash;
    private String[] inventoryLines = new String[0];
    private String panelText = "";

    /**
     * Every construction becomes the singleton and gameScreen and reloads all images, so
     * getInstance returns the most recently built Game.
     */
    public Game() {
        super();
        instance = this;
        gameScreen = this;
        defaultMenu = new MenuItem("Menu", this, ACTION_MENU, null);
        chatLink = new MenuItem("Chat", this, ACTION_CHAT, null);
        leftLink = defaultMenu;
        rightLink = chatLink;
        loadImages();
    }

    public static Game getInstance() {
        if (instance == null) {
            // The constructor stores the instance itself, so the new object needs no assignment
            // here.
            new Game();
        }
        return instance;
    }

    private static void loadImages() {
        tileImage = GameScreen3.loadImage("tiles.png");
        cursorImage = GameScreen3.loadImage("cursor.png");
        cursorImageAlt = GameScreen3.loadImage("cursor2.png");
        spriteSheet = GameScreen3.loadImage("sprites.png");
        effectFrames = GameScreen3.loadImage("fx.png");
        anchoredEffectFrames = GameScreen3.loadImage("fx_anchor.png");
        wideEffectFrames = GameScreen3.loadImage("fx_wide.png");
        shiftedEffectFrames = GameScreen3.loadImage("fx_shift.png");
        shiftedEffectFramesAlt = GameScreen3.loadImage("fx_shift2.png");
        largeEffectFrames = GameScreen3.loadImage("fx_large.png");
        normalImage = GameScreen3.loadImage("button.png");
        focusedImage = GameScreen3.loadImage("button_on.png");
    }

    @Override
    public void activate() {
        super.activate();
        // The view fills the screen width and the height below the menu offset.
        setLayout(GameScreen3.screenWidth, GameScreen3.screenHeight - MenuScreen.offsetY);
        viewX = 0;
        viewY = 0;
        if (leftLink == null) {
            leftLink = defaultMenu;
        }
        rightLink = chatLink;
        loading = false;
        scrolling = false;
        Player.screenX = viewX;
        Player.screenY = viewY + 16;
        refreshPanel();
        centerCamera();
    }

    @Override
    public void updateLayout() {
        if (leftLink == null) {
            leftLink = defaultMenu;
        }
        super.updateLayout();
    }

    @Override
    public void onExit() {
        super.onExit();
        GameScreen3.menuManager.idle = false;
        chatVisible = false;
    }

    @Override
    public void handleInput() {
        // centerLink follows the current speech bubble's animation, refreshed before the base
        // input handling.
        centerLink = SpeechBubble.current != null ? SpeechBubble.current.animation : null;
        super.handleInput();
        // A release inside the world view, with no lock, no chat input and menuManager.idle off,
        // becomes a world point by adding the camera offset. For example, pointer (100, 50) with
        // camera (200, 300) and view origin 0 gives (300, 350). An actor within 24 of that point
        // is interacted with; otherwise the player walks there.
        if (GameScreen3.pointerUp && !locked && !ChatInput.getInstance().active && !GameScreen3.menuManager.idle
                && GameScreen3.pointerY < viewY + viewHeight) {
            int x = cameraX + GameScreen3.pointerX - viewX;
            int y = cameraY + GameScreen3.pointerY - viewY;
            Actor hit = pickAt(x, y, PICK_RANGE / 2);
            if (hit != null) {
                interact(hit);
            } else {
                Actor.tryMoveTo(x, y);
            }
            GameScreen3.clearKeyHeld();
        }
    }

    @Override
    public void onKey(int keyCode) {
        // Order matters: open chat takes every positive key, menuManager.idle swallows keys, then
        // come the negative direction and fire codes, then digits when enabled, and finally any
        // printable key opens chat.
        super.onKey(keyCode);
        ChatInput chat = ChatInput.getInstance();
        if (chat.active) {
            if (keyCode > 0) {
                chat.textField.handleKey(keyCode);
            }
            return;
        }
        if (GameScreen3.menuManager.idle) {
            return;
        }
        boolean digits = GameScreen3.numberKeysEnabled && !locked;
        Actor self = Actor.getInstance2();
        switch (keyCode) {
        // Negative codes -1 to -5 move or fire whether or not digit keys are enabled.
        case -1:
            walk(self, 0, -STEP);
            return;
        case -2:
            walk(self, 0, STEP);
            return;
        case -3:
            walk(self, -STEP, 0);
            return;
        case -4:
            walk(self, STEP, 0);
            return;
        case -5:
            fire(self);
            return;
        default:
            break;
        }
        if (digits) {
            switch (keyCode) {
            case '2':
                walk(self, 0, -STEP);
                return;
            case '8':
                walk(self, 0, STEP);
                return;
            case '4':
                walk(self, -STEP, 0);
                return;
            case '6':
                walk(self, STEP, 0);
                return;
            case '5':
                fire(self);
                return;
            default:
                // Digits not used for movement index into HOTBAR_KEYS; for example, '3' asks for
                // slot 1. The item's count is sent as the use request, as ACTION_USE_ITEM does.
                Item2 item = Hotbar.getSlotItem(HOTBAR_KEYS.indexOf(keyCode));
                if (item != null) {
                    PacketSender.getInstance().sendIntN(item.count);
                    return;
                }
                break;
            }
        }
        // Only codes from space upward open chat, and only while digits are not used for movement
        // and no overlay is shown.
        if (!GameScreen3.numberKeysEnabled && keyCode >= ' ' && GameScreen3.overlayScreen == null) {
            chat.open(keyCode, this, currentTabName());
            chatOpen = chat.active;
        }
    }

    /**
     * Steps from the pending destination when there is one, so repeated presses push the target
     * further. For example, resting at (100, 100), one right press targets (116, 100) and a second
     * press before arrival targets (132, 100).
     */
    private static void walk(Actor self, int dx, int dy) {
        if (self.dead) {
            return;
        }
        int x = (self.restX != 0 || self.restY != 0 ? self.restX : self.posX) + dx;
        int y = (self.restX != 0 || self.restY != 0 ? self.restY : self.posY) + dy;
        Actor.tryMoveTo(x, y);
    }

    /**
     * With a live selection within 96 it interacts. Otherwise it selects the actor nearest the
     * player within 48, possibly none, and only updates targeting without sending anything.
     */
    private void fire(Actor self) {
        Actor target = Actor.selected;
        if (target == null || target.dead
                || Math.abs(target.posX - self.posX) + Math.abs(target.posY - self.posY) > PICK_RANGE * 2) {
            target = pickAt(self.posX, self.posY, PICK_RANGE);
            Actor.selected = target;
            self.targetUnit = target;
            self.updateTarget();
            return;
        }
        interact(target);
    }

    /**
     * Selects the actor and makes it the player's target. An actor from effects opens its menu
     * with id 0. Any other actor is sent as a one-element selection, as a mob when it is an Actor3
     * and as a player otherwise, and the player is marked attacking.
     */
    private void interact(Actor target) {
        Actor self = Actor.getInstance2();
        Actor.selected = target;
        self.targetUnit = target;
        self.updateTarget();
        targetId = target.uid;
        if (effects.contains(target)) {
            self.npcTarget = target;
            openMenu(0);
            return;
        }
        SyncVector mobs = new SyncVector();
        SyncVector players = new SyncVector();
        if (target instanceof Actor3) {
            mobs.addElement(target);
        } else {
            players.addElement(target);
        }
        PacketSender.getInstance().sendSelection(mobs, players, 1);
        self.attacking = true;
    }

    /**
     * Measures Manhattan distance to the body middle, half of attackPower above the feet. For
     * example, an actor at (50, 100) with attackPower 20 is measured from (50, 90), so a tap at
     * (55, 92) gives 7. bestDist starts at range + 1, so exactly range still counts. Strict <
     * keeps the first match on ties, and effects are checked before actors. The player and dead
     * actors are skipped.
     */
    private static Actor pickAt(int x, int y, int range) {
        Actor best = null;
        int bestDist = range + 1;
        Actor self = Actor.getInstance2();
        for (int list = 0; list < 2; list++) {
            SyncVector v = list == 0 ? effects : actors;
            for (int i = 0; i < v.size(); i++) {
                Actor a = (Actor) v.elementAt(i);
                if (a == self || a.dead) {
                    continue;
                }
                int d = Math.abs(a.posX - x) + Math.abs(a.posY - a.attackPower / 2 - y);
                if (d < bestDist) {
                    bestDist = d;
                    best = a;
                }
            }
        }
        return best;
    }

    @Override
    public void onTick() {
        super.onTick();
        Actor self = Actor.getInstance2();
        self.update();
        Player.playerName = self.label;
        Player.playerLevel = self.level;
        // Rebuilt from scratch so drawWorld only sees actors that were updated this tick.
        activeActors.removeAllElements();
        for (int i = 0; i < actors.size(); i++) {
            Actor a = (Actor) actors.elementAt(i);
            a.update();
            activeActors.addElement(a);
        }
        for (int i = 0; i < effects.size(); i++) {
            Actor npc = (Actor) effects.elementAt(i);
            npc.update();
            activeActors.addElement(npc);
        }
        if (weather == null || weatherZone != Player.zoneType) {
            weatherZone = Player.zoneType;
            weather = new ActorLayer((byte) weatherZone, true, 40);
        }
        weather.update();
        // menuState then works as a removal list: its scenes are dropped from the shared and
        // default lists, not the loading list, before it is emptied.
        updateScenes(Scene.defaultState);
        updateScenes(Scene.sharedState);
        updateScenes(Scene.loadingState);
        for (int i = 0; i < Scene.menuState.size(); i++) {
            Object done = Scene.menuState.elementAt(i);
            Scene.sharedState.removeElement(done);
            Scene.defaultState.removeElement(done);
        }
        Scene.menuState.removeAllElements();
        // Runs backward so an update that removes its own mover does not skip the next one.
        for (int i = movers.size() - 1; i >= 0; i--) {
            ((Mover) movers.elementAt(i)).update();
        }
        for (int i = mapObjects.size() - 1; i >= 0; i--) {
            MapObject o = (MapObject) mapObjects.elementAt(i);
            // Only objects with a nonzero lastTick expire, 400 ms after it; they are also flagged
            // removed.
            if (o.lastTick != 0L && System.currentTimeMillis() - o.lastTick > FLIGHT_TIME) {
                o.removed = true;
                mapObjects.removeElementAt(i);
            }
        }
        for (int i = missiles.size() - 1; i >= 0; i--) {
            ((HomingMissile) missiles.elementAt(i)).update();
        }
        for (int i = floatingTexts.size() - 1; i >= 0; i--) {
            FloatingText t = (FloatingText) floatingTexts.elementAt(i);
            t.y -= t.rise;
            if (--t.ticks <= 0) {
                floatingTexts.removeElementAt(i);
            }
        }
        if (goldFlash > 0) {
            goldFlash--;
        }
        // The panel text is rebuilt every 10th frame rather than on every tick.
        if (GameScreen3.frameCounter % 10 == 0) {
            refreshPanel();
        }
        if (ChatInput.getInstance().active) {
            ChatInput.getInstance().textField.tick();
        } else if (chatOpen) {
            chatOpen = false;
        }
        centerCamera();
    }

    /**
     * Iterates from the end, and the size check covers an update that removes more than one scene.
     */
    private static void updateScenes(SyncVector list) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (i < list.size()) {
                ((Scene) list.elementAt(i)).update();
            }
        }
    }

    /**
     * Draws each scene by calling its handleInput with the graphics.
     */
    private static void drawScenes(SyncVector list, ScaledGraphics g) {
        for (int i = 0; i < list.size(); i++) {
            ((Scene) list.elementAt(i)).handleInput(g);
        }
    }

    /**
     * Places the player at the view centre, clamped at 0 on the left and top only. For example, a
     * player at (40, 300) with a 176 × 200 view gives camera (0, 200).
     */
    private static void centerCamera() {
        if (scrolling) {
            return;
        }
        Actor self = Actor.getInstance2();
        cameraX = self.posX - viewWidth / 2;
        cameraY = self.posY - viewHeight / 2;
        if (cameraX < 0) {
            cameraX = 0;
        }
        if (cameraY < 0) {
            cameraY = 0;
        }
    }

    @Override
    public void paint(ScaledGraphics g) {
        // Removes any translation left by earlier drawing before clipping to the view.
        g.translate(-g.getOffsetX(), -g.getOffsetY());
        g.setClip(viewX, viewY, viewWidth, viewHeight);
        GameScreen3.drawBackground(g);
        if (bannerImage != null) {
            g.drawImage(bannerImage, viewX + viewWidth / 2, viewY, Graphics.TOP | Graphics.HCENTER);
        }
        if (loading) {
            g.setColor(0xffffff);
            BitmapFont.fontCaption.drawString(g, StringConstants.loadingText, viewX + viewWidth / 2,
                    viewY + viewHeight / 2, 2);
        } else {
            // World points map to the screen by subtracting the camera and adding the view origin.
            g.translate(viewX - cameraX, viewY - cameraY);
            drawWorld(g);
            // Translation is reset after the world and the weather so the HUD draws in screen
            // coordinates.
            g.translate(-g.getOffsetX(), -g.getOffsetY());
            if (weather != null) {
                weather.handleInput(g);
                g.translate(-g.getOffsetX(), -g.getOffsetY());
            }
        }
        g.setClip(0, 0, GameScreen3.screenWidth, GameScreen3.screenHeight);
        drawHud(g);
        if (chatVisible) {
            drawChat(g);
        }
        ChatInput.getInstance().render(g);
        TextHistory.advanceAnimation();
        TextHistory.paint(g);
        super.paint(g);
    }

    /**
     * Draw order: map objects (their state image, or an item icon when they have no state),
     * default scenes, actors sorted by posY with the cursor under the selected one, shared scenes,
     * movers, loading scenes, then floating texts.
     */
    private void drawWorld(ScaledGraphics g) {
        for (int i = 0; i < mapObjects.size(); i++) {
            MapObject o = (MapObject) mapObjects.elementAt(i);
            if (!o.removed && o.state != null && o.state.image != null
                    && GameScreen3.isInsideView(o.posX, o.posY)) {
                g.drawImage(o.state.image, o.posX, o.posY, Graphics.BOTTOM | Graphics.HCENTER);
            } else if (!o.removed && o.state == null && o.itemInfo != null
                    && GameScreen3.isInsideView(o.posX, o.posY)) {
                CacheEntry icon = ImageCache.getImage(o.itemInfo.itemId);
                if (icon != null && icon.image != null) {
                    g.drawImage(icon.image, o.posX, o.posY, Graphics.BOTTOM | Graphics.HCENTER);
                }
            }
        }
        drawScenes(Scene.defaultState, g);
        SyncVector sorted = new SyncVector();
        addSorted(sorted, Actor.getInstance2());
        for (int i = 0; i < activeActors.size(); i++) {
            Actor a = (Actor) activeActors.elementAt(i);
            if (a.isInRegion()) {
                addSorted(sorted, a);
            }
        }
        Actor selected = Actor.selected;
        for (int i = 0; i < sorted.size(); i++) {
            Actor a = (Actor) sorted.elementAt(i);
            // The cursor blinks, using the first image for 4 of every 8 frames and the alternate
            // image, when present, for the rest.
            if (a == selected && cursorImage != null) {
                g.drawImage(GameScreen3.frameCounter % 8 < 4 || cursorImageAlt == null ? cursorImage : cursorImageAlt,
                        a.posX, a.posY, Graphics.VCENTER | Graphics.HCENTER);
            }
            a.paint(g);
        }
        drawScenes(Scene.sharedState, g);
        for (int i = 0; i < movers.size(); i++) {
            ((Mover) movers.elementAt(i)).render(g);
        }
        drawScenes(Scene.loadingState, g);
        for (int i = 0; i < floatingTexts.size(); i++) {
            FloatingText t = (FloatingText) floatingTexts.elementAt(i);
            g.setColor(t.color);
            BitmapFont.fontCaption.drawString(g, t.text, t.x, t.y, 2);
        }
    }

    /**
     * Inserts after every actor with equal or smaller posY, so the list stays ordered and equal
     * values keep insertion order. For example, inserting posY 20 into [10, 20, 20] puts it at
     * index 3. Actors lower on screen then paint over higher ones.
     */
    private static void addSorted(SyncVector sorted, Actor a) {
        int i = 0;
        while (i < sorted.size() && ((Actor) sorted.elementAt(i)).posY <= a.posY) {
            i++;
        }
        sorted.insertElementAt(a, i);
    }

    private void drawHud(ScaledGraphics g) {
        Actor self = Actor.getInstance2();
        int x = 2;
        int y = 2;
        int w = 50;
        // Bars for energy against homeX, spirit against baseCost, and experience percent for the
        // current level.
        drawBar(g, x, y, w, self.energy, self.homeX, 0xd02020);
        drawBar(g, x, y + 5, w, self.currentSpirit, self.baseCost, 0x2040d0);
        if (levelExp != null && self.level >= 0 && self.level < levelExp.length && levelExp[self.level] > 0L) {
            // The percent uses long math; for example, elapsed 250 against a threshold of 1000
            // gives 25 of 100.
            drawBar(g, x, y + 10, w, (int) (self.elapsed * 100L / levelExp[self.level]), 100, 0xd0c020);
        }
        g.setColor(goldFlash > 0 && GameScreen3.frameCounter % 4 < 2 ? 0xffff00 : 0xffffff);
        BitmapFont.fontCaption.drawString(g, panelText, x + w + 4, y, 0);
        int sx = GameScreen3.screenWidth - 2;
        for (int i = self.drawers.size() - 1; i >= 0; i--) {
            TimedDrawer d = (TimedDrawer) self.drawers.elementAt(i);
            // Each drawer is placed left of the previous one with a 2 pixel gap, so the last
            // drawer sits at the right edge.
            sx -= d.getWidth() + 2;
            d.drawProgress(sx, y, g);
        }
        int ly = y + 14;
        // Expired lines are removed in a backward pass first, so the drawing pass sees only live
        // ones.
        for (int i = ImageCodec.statusLines.size() - 1; i >= 0; i--) {
            TimedEffect line = (TimedEffect) ImageCodec.statusLines.elementAt(i);
            line.updateExpired();
            if (line.expired) {
                ImageCodec.statusLines.removeElementAt(i);
            }
        }
        for (int i = 0; i < ImageCodec.statusLines.size(); i++) {
            ((TimedEffect) ImageCodec.statusLines.elementAt(i)).draw(g, GameScreen3.screenWidth / 2, ly);
            ly += BitmapFont.fontCaption.getLineHeight() + 2;
        }
        y = HudInfoPanel.drawInfo(g, x, y + 14);
        if (Settings2.autoActive) {
            String[][] lines = SleepOverlayBridge.buildLines();
            for (int i = 0; i < lines.length; i++) {
                y += BitmapFont.fontCaption.getLineHeight();
                String line = "";
                for (int j = 0; j < lines[i].length; j++) {
                    line += lines[i][j];
                }
                BitmapFont.fontCaption.drawString(g, line, x, y,
                        0);
            }
        }
        if (inventoryOpen) {
            int h = BitmapFont.fontCaption.getLineHeight();
            int top = viewY + viewHeight - h * inventoryLines.length - 4;
            PanelRenderer.drawPanel(viewX + 2, top - 2, viewWidth - 4, h * inventoryLines.length + 4, g);
            for (int i = 0; i < inventoryLines.length; i++) {
                BitmapFont.fontCaption.drawString(g, inventoryLines[i], viewX + 6, top + i * h,
                        0);
            }
        }
    }

    /**
     * The fill is w * value / max, capped at w, and nothing is filled when max or value is not
     * positive. For example, 30 of 120 on width 50 fills 12 pixels.
     */
    private static void drawBar(ScaledGraphics g, int x, int y, int w, int value, int max, int color) {
        g.setColor(0x202020);
        g.fillRect(x, y, w, 3);
        if (max > 0 && value > 0) {
            g.setColor(color);
            g.fillRect(x, y, Math.min(w, w * value / max), 3);
        }
    }

    private void drawChat(ScaledGraphics g) {
        ChatLog log = SessionState.getInstance().getCurrent();
        int h = BitmapFont.fontCaption.getLineHeight();
        int top = viewY + viewHeight - h * (CHAT_LINES + 1) - 4;
        PanelRenderer.drawPanel(viewX + 2, top - 2, viewWidth - 4, h * (CHAT_LINES + 1) + 4, g);
        BitmapFont.fontCaption.drawString(g, log.name, viewX + 6, top, 0);
        int first = chatOffset - CHAT_LINES + 1;
        if (first < 0) {
            first = 0;
        }
        for (int i = first, row = 1; i <= chatOffset && i < log.lines.size(); i++, row++) {
            BitmapFont.fontCaption.drawString(g, (String) log.lines.elementAt(i), viewX + 6, top + row * h,
                    0);
        }
    }

    @Override
    public void onItemChanged(int code, Object data) {
        switch (code) {
        case ACTION_MENU:
            showMenu();
            return;
        case ACTION_MAP:
            // Most actions clear menuManager.idle before acting so the screen takes input again.
            GameScreen3.menuManager.idle = false;
            MapScene.getInstance().activate();
            return;
        case ACTION_FORM:
            GameScreen3.menuManager.idle = false;
            MainMenu.instance.rightLink = new MenuItem(StringConstants.backLabel, this, ACTION_BACK, null);
            MainMenu.instance.activate();
            return;
        case ACTION_BACK:
            activate();
            return;
        case ACTION_CHAT:
            GameScreen3.menuManager.idle = false;
            ChatInput chat = ChatInput.getInstance();
            chat.handler = this;
            chat.setText(currentTabName());
            chatOpen = chat.active;
            return;
        case ACTION_CHAT_LOG:
            GameScreen3.menuManager.idle = false;
            chatVisible = !chatVisible;
            refreshChat();
            return;
        case ACTION_NEXT_TAB:
            GameScreen3.menuManager.idle = false;
            SessionState.getInstance().nextEntry();
            chatVisible = true;
            refreshChat();
            return;
        case ACTION_INVENTORY:
            GameScreen3.menuManager.idle = false;
            inventoryOpen = !inventoryOpen;
            refreshInventory();
            if (inventoryOpen) {
                showItems();
            }
            return;
        case ACTION_ITEM:
            showItemMenu((Item2) data);
            return;
        case ACTION_USE_ITEM:
            PacketSender.getInstance().sendIntN(((Item2) data).count);
            return;
        case ACTION_DROP_ITEM:
            // input mode 1: the number keys type digits
            GameScreen3.inputScreen.showMessage(StringConstants.inputPrompt, new MenuItem(StringConstants.buttonAccept,
                    GameScreen3.instance, DROP_ITEMS, String.valueOf(((Item2) data).count)), 1);
            return;
        case ACTION_SKILLS:
            showSkills();
            return;
        case ACTION_AUTO:
            GameScreen3.menuManager.idle = false;
            Settings2.showMenu();
            return;
        case ACTION_EXIT:
            GameScreen3.menuManager.idle = false;
            GameScreen3.showTwoChoice(StringConstants.exitTitle,
                    new MenuItem(StringConstants.buttonYes, GameScreen3.instance, 8885, null),
                    new MenuItem(StringConstants.buttonNo, GameScreen3.instance, 8882, null));
            return;
        default:
            // Any id not handled here goes to GameScreen3's own handler.
            GameScreen3.instance.onItemChanged(code, data);
            return;
        }
    }

    private void showMenu() {
        SyncVector items = new SyncVector();
        items.addElement(new MenuItem(StringConstants.mapLabel, this, ACTION_MAP, null));
        items.addElement(new MenuItem("Chat", this, ACTION_CHAT, null));
        items.addElement(new MenuItem("Chat log", this, ACTION_CHAT_LOG, null));
        items.addElement(new MenuItem("Next tab", this, ACTION_NEXT_TAB, null));
        items.addElement(new MenuItem("Inventory", this, ACTION_INVENTORY, null));
        items.addElement(new MenuItem("Skills", this, ACTION_SKILLS, null));
        items.addElement(new MenuItem(StringConstants.menuTitle, this, ACTION_FORM, null));
        items.addElement(new MenuItem("Auto", this, ACTION_AUTO, null));
        items.addElement(new MenuItem("Exit", this, ACTION_EXIT, null));
        GameScreen3.menuManager.setItems(items);
        GameScreen3.menuManager.initSelection();
    }

    private void showSkills() {
        SyncVector drawers = Actor.getInstance2().drawers;
        SyncVector items = new SyncVector();
        for (int i = 0; i < drawers.size(); i++) {
            TimedDrawer d = (TimedDrawer) drawers.elementAt(i);
            // Each entry carries the skill id boxed for GameScreen3's USE_SKILL handling.
            items.addElement(new MenuItem(d.entry.key, GameScreen3.instance, USE_SKILL, new Integer(d.context.skillId)));
        }
        GameScreen3.menuManager.setItems(items);
        GameScreen3.menuManager.initSelection();
    }

    private void showItems() {
        Item2[] own = Actor.getInstance2().slots;
        SyncVector items = new SyncVector();
        for (int i = 0; i < own.length; i++) {
            if (own[i] != null && own[i].template != null) {
                items.addElement(new MenuItem(own[i].template.displayName, this, ACTION_ITEM, own[i]));
            }
        }
        GameScreen3.menuManager.setItems(items);
        GameScreen3.menuManager.initSelection();
    }

    /**
     * Marks the item focused and selected on GameScreen3. Use and drop come back here, while offer
     * and return go to GameScreen3 with a one-item array. GameText.itemActions needs at least four
     * labels.
     */
    private void showItemMenu(Item2 item) {
        GameScreen3.instance.focusedItem = GameScreen3.instance.selectedItem = item;
        Item2[] one = new Item2[] { item };
        String[] labels = GameText.itemActions;
        SyncVector items = new SyncVector();
        items.addElement(new MenuItem(labels[0], this, ACTION_USE_ITEM, item));
        items.addElement(new MenuItem(labels[1], this, ACTION_DROP_ITEM, item));
        items.addElement(new MenuItem(labels[2], GameScreen3.instance, OFFER_ITEMS, one));
        items.addElement(new MenuItem(labels[3], GameScreen3.instance, RETURN_ITEMS, one));
        GameScreen3.menuManager.setItems(items);
        GameScreen3.menuManager.initSelection();
    }

    private static String currentTabName() {
        return SessionState.getInstance().getCurrent().name;
    }

    /**
     * Needs an npcTarget. It shows an empty speech bubble over that NPC and sends a zero byte, the
     * NPC's template id, the menu id and 0.
     */
    public void openMenu(int menuId) {
        Actor npc = Actor.getInstance2().npcTarget;
        if (npc == null) {
            return;
        }
        GameScreen3.menuManager.npcId = menuId;
        GameScreen3.menuManager.idle = false;
        SpeechBubble.create("", 1, npc);
        PacketSender.getInstance().sendFourBytes((byte) 0, npc.template.id, menuId, 0);
    }

    public void reload() {
        PacketSender.getInstance().requestList();
    }

    public void refreshInventory() {
        Item2[] own = Actor.getInstance2().slots;
        SyncVector lines = new SyncVector();
        for (int i = 0; i < own.length; i++) {
            if (own[i] != null && own[i].template != null) {
                // Items with amount above 1 get a suffix, such as name x3.
                lines.addElement(own[i].template.displayName + (own[i].amount > 1 ? " x" + own[i].amount : ""));
            }
        }
        inventoryLines = new String[lines.size()];
        lines.copyInto(inventoryLines);
    }

    public void refreshPanel() {
        Actor self = Actor.getInstance2();
        // Level, energy over homeX, spirit over baseCost, then the formatted gold amount.
        panelText = self.level + "  " + self.energy + "/" + self.homeX + "  " + self.currentSpirit + "/"
                + self.baseCost + "  " + GameUtils.formatNumber(String.valueOf(goldShown > 0 ? goldShown : self.gold));
    }

    public void refreshMap() {
        refreshOverlays();
        Effect2.resetAll();
    }

    public void clearChatInput() {
        ChatInput chat = ChatInput.getInstance();
        chat.textField.setText("");
        chat.active = false;
        chatOpen = false;
        GameScreen3.clearKeyHeld();
    }

    public void submitChat(String text, String target) {
        if (text == null || text.length() == 0) {
            clearChatInput();
            return;
        }
        SessionState state = SessionState.getInstance();
        ChatLog tab = state.findEntry(target);
        // Tabs at index 4 or later are sent as a two-string message with the tab name; earlier or
        // unknown tabs go out as plain chat text. The line is also added to the log locally and
        // the chat scrolls to it.
        if (tab != null && state.entries.indexOf(tab) >= 4) {
            PacketSender.getInstance().sendTwoStrings(target, text);
        } else {
            PacketSender.getInstance().sendChatText(text);
        }
        state.update(target, Actor.getInstance2().label, text);
        chatVisible = true;
        refreshChat();
    }

    public void refreshChat() {
        // Points at the newest line; an empty log gives -1, for which drawChat shows no lines.
        chatOffset = SessionState.getInstance().getCurrent().lines.size() - 1;
    }

    public static ItemCallback getDispatcher() {
        return GameScreen3.instance;
    }

    public static SoundManager getSoundManager() {
        return GameScreen3.soundManager;
    }

    public static boolean isBusy() {
        return locked || ChatInput.getInstance().active || GameScreen3.menuManager.idle
                || GameScreen3.overlayScreen != null;
    }

    public static void drawOverlay(ScaledGraphics g) {
        MessageTicker.update();
        MessageTicker.draw(g);
    }

    /**
     * Keeps effects, npcs, drops, queue and pendingEvents as they are.
     */
    public static void clearEntities() {
        actors.removeAllElements();
        mapObjects.removeAllElements();
        movers.removeAllElements();
        missiles.removeAllElements();
        activeActors.removeAllElements();
        partyMembers.removeAllElements();
        pendingItems.removeAllElements();
        GridMap.getInstance().clear();
    }

    public static void clearEffects() {
        Scene.defaultState.removeAllElements();
        Scene.sharedState.removeAllElements();
        Scene.loadingState.removeAllElements();
        Scene.menuState.removeAllElements();
        floatingTexts.removeAllElements();
        // Clearing weather makes the next onTick rebuild it.
        weather = null;
        SpeechBubble.current = null;
    }

    public static void setLoading(boolean on) {
        loading = on;
    }

    public static void refresh() {
        getInstance().refreshPanel();
        getInstance().refreshInventory();
    }

    public static void updateEffects() {
        for (int i = effects.size() - 1; i >= 0; i--) {
            if (((Actor) effects.elementAt(i)).dead) {
                effects.removeElementAt(i);
            }
        }
    }

    public static int getFocusIndex() {
        // -1 when mapId is outside Player.slotNames.
        return Player.mapId >= 0 && Player.mapId < Player.slotNames.length ? Player.mapId : -1;
    }

    public static void setLayout(int width, int height) {
        viewWidth = width;
        viewHeight = height;
    }

    public static void setScrolling(boolean on) {
        scrolling = on;
    }

    public static Actor findActor(int uid) {
        // The player is checked before the actors list.
        Actor self = Actor.getInstance2();
        if (self.uid == uid) {
            return self;
        }
        for (int i = 0; i < actors.size(); i++) {
            Actor a = (Actor) actors.elementAt(i);
            if (a.uid == uid) {
                return a;
            }
        }
        return null;
    }

    /**
     * Searches effects first, then npcs, matching on template id.
     */
    public static Actor findNpc(int npcId) {
        for (int i = 0; i < effects.size(); i++) {
            Actor a = (Actor) effects.elementAt(i);
            if (a.template.id == npcId) {
                return a;
            }
        }
        for (int i = 0; i < npcs.size(); i++) {
            Actor a = (Actor) npcs.elementAt(i);
            if (a.template.id == npcId) {
                return a;
            }
        }
        return null;
    }

    public static void showFloatingText(String text, int x, int y, int rise, int ticks, int color) {
        FloatingText t = new FloatingText();
        t.text = text;
        t.x = x;
        t.y = y;
        t.rise = rise;
        // A tick count of 0 or less becomes 20.
        t.ticks = ticks > 0 ? ticks : 20;
        t.color = color;
        floatingTexts.addElement(t);
    }

    public static void refreshGold(long total, boolean flash) {
        Game game = getInstance();
        Actor self = Actor.getInstance2();
        int level = 0;
        // Level is the number of levelExp thresholds reached from the start; for example,
        // thresholds [0, 100, 300] and total 150 give 2. Level and xp only ever rise here.
        while (level < levelExp.length && total >= levelExp[level]) {
            level++;
        }
        if (level > self.level) {
            self.xp = self.level = level;
        }
        game.goldShown = total;
        if (flash) {
            // The gold text flashes for 20 ticks.
            game.goldFlash = 20;
        }
        game.refreshPanel();
    }

    public static int countItems(int itemId) {
        Item2[] own = Actor.getInstance2().slots;
        int count = 0;
        for (int i = 0; i < own.length; i++) {
            if (own[i] != null && own[i].template != null && own[i].template.itemId == itemId) {
                // Sums the amounts of matching items, counting an amount of 0 or less as 1.
                count += own[i].amount > 0 ? own[i].amount : 1;
            }
        }
        return count;
    }

    public static void performAction(int npcId, int menuId, int option) {
        Actor npc = findNpc(npcId);
        // npcTarget is set only when the NPC is found, but the request is sent either way.
        if (npc != null) {
            Actor.getInstance2().npcTarget = npc;
        }
        GameScreen3.menuManager.npcId = menuId;
        currentMode = option;
        PacketSender.getInstance().sendFourBytes((byte) 0, npcId, menuId, option);
    }

    public static byte currentTile() {
        return getInstance().tileValue;
    }

    public static void refreshOverlays() {
        Actor self = Actor.getInstance2();
        getInstance().tileValue = (byte) Player.getTileFlags(self.posX, self.posY);
    }
}
