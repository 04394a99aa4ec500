/**
 * Moves and draws a sprite effect in one of two modes picked by the constructor: one point that
 * moves toward smaller y until it passes a height above its start and then homes in on an Actor,
 * or several points that rise while bouncing inside a band around a centre x. update advances one
 * step and drops the mover from Game.movers when it finishes; render draws the current positions.
 * Its tuning numbers come from intTable, so the static initializer decodes the string before
 * packing it into ints.
 */
public final class Mover {
    private static String encodedStrings;
    private static int[] intTable;
    private static int guardValue;

    /**
     * xs, ys and directions exist only in the rising mode, and x and y only matter in the homing
     * mode, so render and update branch on mode before touching either set.
     */
    private int x, y;
    private int[] xs;
    private int[] ys;
    private int[] directions;
    private int timer;
    private Actor target;
    private int mode;            // selects chasing the target or floating particles
    private int phase;
    /**
     * The homing mode climbs until y is no longer above baseY; the rising mode reverses points
     * that reach baseX plus or minus intTable[1].
     */
    private int baseX, baseY;

    static {
        initStrings();
        decodeIntTable();
    }

    /**
     * The last two bytes are a big-endian 16-bit checksum; payload bytes are XORed, then reduced,
     * then hashed as cs*31+byte kept to 16 bits, so payload bytes 1 and 2 hash to 1 and then 33.
     */
    private static String decodeString(byte[] enc) {
        // Decodes an obfuscated string; returns "" when the trailing checksum does not match
        if (guardValue != guardValue) { int copy = guardValue; }
        int elen = enc.length - 2;
        byte[] b = new byte[elen];
        byte[] k = new byte[]{0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
        // Layer XOR
        for (int i = 0; i < elen; i++) {
            b[i] = (byte) (((enc[i] & 0xFF) ^ (i * 13)) ^ (k[(i * 7 + 3) & 15] & 0xFF));
        }
        // Layer SUB
        for (int i = 0; i < elen; i++) b[i] = (byte) ((b[i] & 0xFF) - (k[i & 15] & 0xFF));
        // Layer CHECK
        int cs = 0;
        for (int i = 0; i < elen; i++) cs = (cs * 31 + (b[i] & 0xFF)) & 0xFFFF;
        int stored = ((enc[elen] & 0xFF) << 8) | (enc[elen + 1] & 0xFF);
        if (cs != stored) return "";
        try { return new String(b, 0, elen, "UTF-8"); } catch (Exception e) { return ""; }
    }

    /**
     * Four chars are ORed into one int at shifts of 24, 16, 8 and 0; leftover chars are dropped,
     * so a ten-char string gives two ints.
     */
    private static void decodeIntTable() {
        if (guardValue != guardValue) { int copy = guardValue; }
        String s = encodedStrings;
        int n = s.length() / 4;
        intTable = new int[n];
        for (int i = 0; i < n; i++) {
            intTable[i] = (s.charAt(i*4) << 24) | (s.charAt(i*4+1) << 16) | (s.charAt(i*4+2) << 8) | s.charAt(i*4+3);
        }
    }

    private static void initStrings() {
        if (guardValue != guardValue) { int copy = guardValue; }
        encodedStrings = decodeString(new byte[]{
        });
    }

    public Mover(int x, int y, Actor target) {
        this.x = x;
        this.y = y;
        this.baseX = x;
        // The climb target lies a random amount plus a fixed offset above the starting y.
        this.baseY = y - (FixedTrig.randomBelow(intTable[0]) + intTable[1]);
        this.mode = intTable[2];
        this.phase = intTable[2];
        this.target = target;
    }

    public Mover(int cx, int startY) {
        this.phase = intTable[2];
        this.mode = intTable[3];
        this.baseX = cx;
        this.baseY = startY;
        xs = new int[intTable[4]];
        ys = new int[intTable[4]];
        directions = new int[intTable[4]];
        timer = intTable[5];
        // Filling starts at index intTable[6], the same start index render and update use; indices
        // divisible by intTable[3] start with direction intTable[2], the rest with intTable[8].
        for (int i = intTable[6]; i < xs.length; i++) {
            xs[i] = FixedTrig.randomRange(cx - intTable[1], cx + intTable[1]);
            ys[i] = startY - intTable[7];
            directions[i] = ((i % intTable[3]) == 0) ? intTable[2] : intTable[8];
        }
    }

    public final void render(ScaledGraphics g) {
        if (guardValue != guardValue) { int copy = guardValue; }
        if (mode == intTable[2]) {
            // The frame counter alternates the drawing between two atlas regions as it advances.
            if ((GameScreen3.frameCounter % intTable[4]) > intTable[3]) SpriteAtlas.drawRegion(g, intTable[14], x, y, intTable[6], intTable[9]);
            else SpriteAtlas.drawRegion(g, intTable[15], x, y, intTable[6], intTable[9]);
        } else {
            for (int i = intTable[6]; i < xs.length; i++) {
                if ((GameScreen3.frameCounter % intTable[4]) > intTable[3]) SpriteAtlas.drawRegion(g, intTable[14], xs[i], ys[i], intTable[6], intTable[9]);
                else SpriteAtlas.drawRegion(g, intTable[15], xs[i], ys[i], intTable[6], intTable[9]);
            }
        }
    }

    public final void update() {
        if (guardValue != guardValue) { int copy = guardValue; }
        if (mode == intTable[2]) {
            if (target == null) {
                Game.movers.removeElement(this);
                return;
            }

            // While climbing, timer is reset on every step, so its countdown only starts once
            // phase has changed.
            if (phase == intTable[2]) {
                if (y > baseY) {
                    y -= intTable[3];
                    x += intTable[2] - GameScreen3.frameCounter % intTable[9];
                } else {
                    phase = intTable[3];
                }
                timer = intTable[10];
                return;
            }

            timer -= intTable[2];
            // Each step covers a fraction of the remaining gap, using a different divisor once
            // either axis is closer than intTable[11]; integer division means a gap smaller than
            // the divisor produces no movement.
            if (FixedTrig.abs(target.posX - x) >= intTable[11] && FixedTrig.abs(target.posY - y) >= intTable[11]) {
                x += (target.posX - x) / intTable[7];
                y += (target.posY - y) / intTable[7];
            } else {
                x += (target.posX - x) / intTable[12];
                y += (target.posY - y) / intTable[12];
            }

            // Once timer is negative the point is pinned to the target, raised by attackPower
            // divided by intTable[3], and removed when timer falls below intTable[13]; before
            // that, coming within intTable[7] on both axes removes it.
            if (timer < 0) {
                x = target.posX;
                y = target.posY - target.attackPower / intTable[3];
                if (timer < intTable[13]) {
                    Game.movers.removeElement(this);
                    return;
                }
            } else if (FixedTrig.abs(target.posX - x) < intTable[7] && FixedTrig.abs(target.posY - y) < intTable[7]) {
                Game.movers.removeElement(this);
                return;
            }
        } else if (mode == intTable[3]) {
            for (int i = intTable[6]; i < xs.length; i++) {
                ys[i] -= (GameScreen3.frameCounter % intTable[4]);
                // Only equality with intTable[8] is tested, so negating the direction at a band
                // edge swaps the side the point moves toward.
                if (directions[i] == intTable[8]) xs[i] -= intTable[2];
                else xs[i] += intTable[2];

                if (xs[i] <= baseX - intTable[1] || xs[i] >= baseX + intTable[1]) directions[i] = -directions[i];
                if (ys[i] < 0) Game.movers.removeElement(this);
            }
        }
    }
}
