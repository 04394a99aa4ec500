/*
 * Creates homing shots that are added to Scene.sharedState by spawn or spawnOnTarget, moved each
 * tick by update and drawn by handleInput. Each shot steers toward a target: its base Actor when
 * mode is zero, or its Waypoint when mode equals constantTable[3]. On arrival, or once ageTicks
 * passes constantTable[16], the shot removes itself and either calls base.showDamage or sets the
 * waypoint's enabled flag. Every numeric setting comes from constantTable, which the static
 * initializer builds before any instance exists. Static state (power, sparks, currentFrame) is
 * shared by all live shots.
 */
import java.util.Vector;

public final class Projectile extends Scene {
    /**
     * Only read in self-comparisons that are always false, so the branches that use it never run.
     */
    private static int opaqueFlag;
    private static String encodedConstants;
    private static int[] constantTable;
    /**
     * True for shots made by spawn with isPlayerShot set; it selects the sprite-atlas branch in
     * handleInput and is passed on to showDamage.
     */
    private boolean fromBase;
    private int posX;
    private int posY;
    private int heading;
    /**
     * Speed factor: every velocity recomputation multiplies it by cos/sin of the heading and
     * shifts the product right by constantTable[0].
     */
    private short scale;
    private int velX;
    private int velY;
    private int colorIndex;
    /**
     * Null for shots built by the waypoint constructor; the mode-zero path of update dereferences
     * it.
     */
    private Actor base;
    private Waypoint target;
    private int group;
    private int param;
    private boolean enabled;
    /**
     * Counts update calls; when base is set and mode is zero it grows twice per tick, once in each
     * block of update.
     */
    private int ageTicks;
    private int mode;
    private int variant;
    /**
     * Sorted angle boundaries; segment m covers boundsTable[m] through boundsTable[m +
     * constantTable[3]].
     */
    private static int[] boundsTable;
    private int phase;
    /**
     * One trail list shared by all shots; update adds to it and ages it, and handleInput draws it.
     */
    private static Vector sparks;
    private static int[] frameTable;
    /**
     * Static, so the last shot to pass the steering block sets the frame drawn by every non-base
     * shot.
     */
    private static int currentFrame;
    private static byte[] frameCodes;
    private int segment;
    /**
     * Static and overwritten by each spawn call, so all shots choose spark and sprite size from
     * the latest spawn's atkPower, not their own.
     */
    private static int power;

    /**
     * atkPower is not stored per instance; spawn copies it into the static power instead.
     */
    private Projectile(int x, int y, boolean fromPlayer, short atkPower, int variant, int groupId, int param, Actor baseUnit) {
        this.scale = (short) constantTable[1];
        this.enabled = constantTable[2] != 0;
        this.phase = constantTable[3];
        this.colorIndex = constantTable[2];
        this.mode = constantTable[2];
        this.posX = x;
        this.posY = y;
        this.fromBase = fromPlayer;
        this.variant = variant;
        this.group = groupId;
        this.param = param;
        this.base = baseUnit;
        // A base-owned shot starts heading one of two fixed directions, chosen by which side of
        // the base it spawns on; a player shot takes its heading from phase times
        // constantTable[4].
        if (!fromPlayer) {
            if (x > baseUnit.posX) setHeading(constantTable[6]);
            else setHeading(constantTable[7]);
        } else {
            setHeading(this.phase * constantTable[4]);
            // Advances phase and wraps it back to constantTable[3] once it exceeds
            // constantTable[5].
            this.phase += constantTable[3];
            if (this.phase > constantTable[5]) this.phase = constantTable[3];
        }
    }

    public static void spawn(int x, int y, boolean isPlayerShot, short atkPower, int variant, int groupId, int param, Actor baseUnit) {
        if (opaqueFlag != opaqueFlag) {
            int x2 = opaqueFlag;
        }
        // Sets the shared power before constructing, so this shot and all existing ones use the
        // new value from their next update on.
        power = atkPower;
        Scene.sharedState.addElement(new Projectile(x, y, isPlayerShot, atkPower, variant, groupId, param, baseUnit));
    }

    /**
     * Waypoint shot: mode is set to constantTable[3] so update follows the target branch.
     */
    private Projectile(int x, int y, Waypoint homeMan) {
        this.scale = (short) constantTable[1];
        this.enabled = constantTable[2] != 0;
        this.phase = constantTable[3];
        this.colorIndex = constantTable[2];
        this.mode = constantTable[3];
        this.posX = x;
        this.posY = y;
        this.target = homeMan;
        // Whichever heading this picks is replaced two lines below by constantTable[8], with
        // velocity recomputed for that heading.
        if (x > homeMan.column) setHeading(constantTable[6]);
        else setHeading(constantTable[7]);
        this.scale = (short) constantTable[1];
        this.heading = constantTable[8];
        this.velX = this.scale * FixedTrig.cos(this.heading) >> constantTable[0];
        this.velY = this.scale * FixedTrig.sin(this.heading) >> constantTable[0];
    }

    // Sets the heading and recomputes the velocity from the current speed.
    private void setHeading(int heading) {
        if (opaqueFlag != opaqueFlag) {
            int x = opaqueFlag;
        }
        this.heading = heading;
        // The product is shifted, not divided, so negative components round toward negative
        // infinity.
        this.velX = this.scale * FixedTrig.cos(heading) >> constantTable[0];
        this.velY = this.scale * FixedTrig.sin(heading) >> constantTable[0];
    }

    public static void spawnOnTarget(int shooterX, int shooterY, Waypoint homeMan) {
        if (opaqueFlag != opaqueFlag) {
            int x = opaqueFlag;
        }
        Scene.sharedState.addElement(new Projectile(shooterX, shooterY, homeMan));
    }

    @Override
    public final void update() {
        if (opaqueFlag != opaqueFlag) {
            int x = opaqueFlag;
        }
        Sprite2 sp;
        int i;
        // Spark type depends on which band power falls in; bands are bounded by constantTable[9],
        // [11] and [13], and power at or below zero adds no spark.
        if (power > constantTable[9]) {
            sp = new Sprite2(this.posX, this.posY, constantTable[10]);
            sparks.addElement(sp);
        } else if (power > constantTable[11] && power <= constantTable[9]) {
            sp = new Sprite2(this.posX, this.posY, constantTable[12]);
            sparks.addElement(sp);
        } else if (power > constantTable[13] && power <= constantTable[11]) {
            sp = new Sprite2(this.posX, this.posY, constantTable[14]);
            sparks.addElement(sp);
        } else if (power > 0 && power <= constantTable[13]) {
            sp = new Sprite2(this.posX, this.posY, constantTable[5]);
            sparks.addElement(sp);
        }


        if (this.base != null) {
            i = this.base.posX - this.posX;
            // The aim point sits above the base's position by attackPower shifted right by
            // constantTable[3].
            int j = this.base.posY - (this.base.attackPower >> constantTable[3]) - this.posY;
            this.ageTicks += constantTable[3];
            // Steer towards the base only while still away from it and not expired
            if ((FixedTrig.abs(i) >= constantTable[15] || FixedTrig.abs(j) >= constantTable[15]) && this.ageTicks <= constantTable[16]) {
                int desiredAngle = FixedTrig.atan2Degrees(i, j);
                // Turns only when already roughly aligned (difference under constantTable[4]) or
                // still far away (squared distance over constantTable[17]); otherwise the heading
                // holds.
                if (Math.abs(desiredAngle - this.heading) < constantTable[4] || i * i + j * j > constantTable[17]) {
                    // Snaps to the desired angle when it is within one turn step
                    // (constantTable[18]); otherwise turns one step toward it, and normalizeAngle
                    // keeps the result in range.
                    if (Math.abs(desiredAngle - this.heading) < constantTable[18]) {
                        this.heading = desiredAngle;
                    } else {
                        boolean turnRight = ((desiredAngle - this.heading >= 0 && desiredAngle - this.heading < constantTable[8])
                                || desiredAngle - this.heading < constantTable[19]);
                        if (turnRight) this.heading = FixedTrig.normalizeAngle(this.heading + constantTable[18]);
                        else this.heading = FixedTrig.normalizeAngle(this.heading - constantTable[18]);
                    }
                }

                // Speed grows by constantTable[21] per tick until it reaches constantTable[20].
                if (this.scale < constantTable[20]) this.scale += constantTable[21];
                this.velX = this.scale * FixedTrig.cos(this.heading) >> constantTable[0];
                this.velY = this.scale * FixedTrig.sin(this.heading) >> constantTable[0];
                // Addition binds tighter than the shift, so the remaining offset and the velocity
                // are summed before scaling; with a shift of 3, an offset of 20 and velX of 4 give
                // (24) >> 3 = 3 units of movement.
                int dx2 = i + this.velX >> constantTable[0];
                this.posX += dx2;
                int dy2 = j + this.velY >> constantTable[0];
                this.posY += dy2;
                // Pick the sprite segment matching the direction of travel
                int catAngle = FixedTrig.atan2Degrees(dx2, -dy2);
                int seg = constantTable[2];
                for (int m = constantTable[2]; m < boundsTable.length - constantTable[3]; ++m) {
                    if (catAngle >= boundsTable[m] && catAngle <= boundsTable[m + constantTable[3]]) {
                        // A match at or past index constantTable[15] wraps to segment
                        // constantTable[2], so the last interval maps to the same sprite as the
                        // first.
                        if (m >= constantTable[15]) m = constantTable[2];
                        seg = m;
                        break;
                    }
                }
                this.segment = seg;
                // frameCodes picks the sprite row and frameTable the frame value; both are indexed
                // by segment, so each must be at least as long as the segments found here.
                this.colorIndex = frameCodes[this.segment];
                currentFrame = frameTable[this.segment];
            }
        }
        int m = constantTable[2];
        i = constantTable[2];
        // A nonzero mode other than constantTable[3] leaves m and i at constantTable[2], and the
        // shot only steers from its existing state.
        if (this.mode != 0) {
            if (this.mode == constantTable[3]) {
                m = this.target.column - this.posX;
                i = this.target.row - constantTable[0] - this.posY;
                this.ageTicks += constantTable[3];
                // Arrival needs both axis offsets under constantTable[15]; the age check ends
                // shots that never get close.
                if ((FixedTrig.abs(m) < constantTable[15] && FixedTrig.abs(i) < constantTable[15]) || this.ageTicks > constantTable[16]) {
                    this.target.enabled = (constantTable[3] != 0);
                    Scene.sharedState.removeElement(this);
                    // Returns right after removal so a removed shot does not move or age its
                    // sparks this tick.
                    return;
                }
            }
        } else {
            m = this.base.posX - this.posX;
            i = this.base.posY - constantTable[0] - this.posY;
            this.ageTicks += constantTable[3];
            // While the base is in state constantTable[12] or constantTable[22], the shot also
            // closes 1/constantTable[10] of the gap each tick, so it follows a moving base.
            if (this.base.state == constantTable[12] || this.base.state == constantTable[22]) {
                this.posX += (this.base.posX - this.posX) / constantTable[10];
                this.posY += (this.base.posY - this.posY) / constantTable[10];
            }
            if ((FixedTrig.abs(m) < constantTable[15] && FixedTrig.abs(i) < constantTable[15]) || this.ageTicks > constantTable[16]) {
                // Hands group, param, the owner flag and variant to the base, which handles the
                // hit.
                this.base.showDamage(this.group, this.param, this.fromBase, this.variant);
                Scene.sharedState.removeElement(this);
                return;
            }
        }
        // Uses the same turn rule as the base-steering block above.
        int desiredAngle = FixedTrig.atan2Degrees(m, i);
        if (Math.abs(desiredAngle - this.heading) < constantTable[4] || m * m + i * i > constantTable[17]) {
            if (Math.abs(desiredAngle - this.heading) < constantTable[18]) {
                this.heading = desiredAngle;
            } else {
                boolean turnRight = ((desiredAngle - this.heading >= 0 && desiredAngle - this.heading < constantTable[8])
                        || desiredAngle - this.heading < constantTable[19]);
                if (turnRight) this.heading = FixedTrig.normalizeAngle(this.heading + constantTable[18]);
                else this.heading = FixedTrig.normalizeAngle(this.heading - constantTable[18]);
            }
        }

        // Moves with the current velX and velY; the heading change just made only reaches velocity
        // where velocity is recomputed.
        int dx = m + this.velX >> constantTable[0];
        this.posX += dx;
        int dy = i + this.velY >> constantTable[0];
        this.posY += dy;
        for (int k = constantTable[2]; k < sparks.size(); ++k) {
            Sprite2 spark;
            spark = (Sprite2) sparks.elementAt(k);
            spark.advanceFrame();
            // A spark is dropped once its frame passes constantTable[5].
            if (spark.frame > constantTable[5]) sparks.removeElementAt(k);
        }
    }

    @Override
    public final void handleInput(ScaledGraphics g) {
        if (opaqueFlag != opaqueFlag) {
            int x = opaqueFlag;
        }
        if (this.fromBase) {
            int animSpeedDivisor = constantTable[23];
            // The global frame counter taken modulo a per-variant period gives the animation step,
            // so all shots of one variant animate in step.
            int frame = GameScreen3.frameCounter % animSpeedDivisor;
            // Each variant switches between atlas regions at thresholds constantTable[14], [30],
            // [32] and [15]; a step at or past the last threshold draws nothing.
            if (this.variant == constantTable[24]) {
                if (frame < constantTable[14]) {
                    SpriteAtlas.drawRegion(g, constantTable[25], this.posX, this.posY, constantTable[2], constantTable[5]);
                } else
                    SpriteAtlas.drawRegion(g, constantTable[26], this.posX, this.posY, constantTable[2], constantTable[5]);
            } else if (this.variant == constantTable[27]) {
                frame = GameScreen3.frameCounter % constantTable[28];
                if (frame < constantTable[14]) {
                    SpriteAtlas.drawRegion(g, constantTable[29], this.posX, this.posY, constantTable[2], constantTable[5]);
                } else if (frame < constantTable[30]) {
                    SpriteAtlas.drawRegion(g, constantTable[31], this.posX, this.posY, constantTable[2], constantTable[5]);
                } else if (frame < constantTable[32]) {
                    SpriteAtlas.drawRegion(g, constantTable[29], this.posX, this.posY, constantTable[2], constantTable[5]);
                } else if (frame < constantTable[15]) {
                    SpriteAtlas.drawRegion(g, constantTable[33], this.posX, this.posY, constantTable[2], constantTable[5]);
                }
            } else if (this.variant == constantTable[34]) {
                frame = GameScreen3.frameCounter % constantTable[35];
                if (frame < constantTable[14]) {
                    SpriteAtlas.drawRegion(g, constantTable[36], this.posX, this.posY, constantTable[2], constantTable[5]);
                } else if (frame < constantTable[30]) {
                    SpriteAtlas.drawRegion(g, constantTable[37], this.posX, this.posY, constantTable[2], constantTable[5]);
                } else if (frame < constantTable[32]) {
                    SpriteAtlas.drawRegion(g, constantTable[38], this.posX, this.posY, constantTable[2], constantTable[5]);
                } else if (frame < constantTable[15]) {
                    SpriteAtlas.drawRegion(g, constantTable[39], this.posX, this.posY, constantTable[2], constantTable[5]);
                }
            } else if (this.variant == constantTable[40]) {
                frame = GameScreen3.frameCounter % constantTable[28];
                if (frame < constantTable[14]) {
                    SpriteAtlas.drawRegion(g, constantTable[41], this.posX, this.posY, constantTable[2], constantTable[5]);
                } else if (frame < constantTable[30]) {
                    SpriteAtlas.drawRegion(g, constantTable[31], this.posX, this.posY, constantTable[2], constantTable[5]);
                } else if (frame < constantTable[32]) {
                    SpriteAtlas.drawRegion(g, constantTable[42], this.posX, this.posY, constantTable[2], constantTable[5]);
                } else if (frame < constantTable[15]) {
                    SpriteAtlas.drawRegion(g, constantTable[33], this.posX, this.posY, constantTable[2], constantTable[5]);
                }
            } else if (this.variant == constantTable[43] || this.variant == constantTable[44]) {
                frame = GameScreen3.frameCounter % constantTable[28];
                if (frame < constantTable[14]) {
                    SpriteAtlas.drawRegion(g, constantTable[41], this.posX, this.posY, constantTable[2], constantTable[5]);
                } else if (frame < constantTable[30]) {
                    SpriteAtlas.drawRegion(g, constantTable[31], this.posX, this.posY, constantTable[2], constantTable[5]);
                } else if (frame < constantTable[32]) {
                    SpriteAtlas.drawRegion(g, constantTable[42], this.posX, this.posY, constantTable[2], constantTable[5]);
                } else if (frame < constantTable[15]) {
                    SpriteAtlas.drawRegion(g, constantTable[33], this.posX, this.posY, constantTable[2], constantTable[5]);
                }

            }
        } else {
            // Non-base shots pick their source size from the same power bands as the sparks; only
            // the top band offsets by colorIndex to select the direction sprite.
            if (power > constantTable[9]) {
                g.drawRegion(Game.spriteSheet, constantTable[2], this.colorIndex * constantTable[45], constantTable[46], constantTable[45], currentFrame, this.posX, this.posY, constantTable[2]);
            } else if (power > constantTable[11] && power <= constantTable[9]) {
                g.drawRegion(Game.spriteSheet, constantTable[2], constantTable[2], constantTable[22], constantTable[22], currentFrame, this.posX, this.posY, constantTable[2]);
            } else if (power > constantTable[13] && power <= constantTable[11]) {
                g.drawRegion(Game.spriteSheet, constantTable[2], constantTable[2], constantTable[30], constantTable[30], currentFrame, this.posX, this.posY, constantTable[2]);
            } else if (power > 0 && power <= constantTable[13]) {
                g.drawRegion(Game.spriteSheet, constantTable[2], constantTable[2], constantTable[30], constantTable[30], currentFrame, this.posX, this.posY, constantTable[2]);
            }
            Sprite2 sp;
            for (int i = constantTable[2]; i < sparks.size(); ++i) {
                // Sparks are drawn here only, so they appear only while some non-base shot is
                // being drawn.
                if ((sp = (Sprite2) sparks.elementAt(i)) != null) {
                    sp.draw(g);
                }
            }
        }
    }

    private static void initEncodedStrings() {
        if (opaqueFlag != opaqueFlag) {
            int x = opaqueFlag;
        }
        // The result feeds initConstants, so this must run first.
        encodedConstants = decryptString(new byte[]{});
    }

    // Unpacks the decoded string into ints, four chars per value.
    private static void initConstants() {
        if (opaqueFlag != opaqueFlag) {
            int x = opaqueFlag;
        }
        String enc = encodedConstants;
        // Integer division drops trailing characters that do not fill a whole group of four.
        int count = enc.length() / 4;
        constantTable = new int[count];
        // Packs big-endian, so the chars with codes 0, 0, 1, 2 make 258; each char must fit in
        // eight bits or it overlaps the next field.
        for (int i = 0; i < count; ++i)
            constantTable[i] = (enc.charAt(i * 4) << 24) | (enc.charAt(i * 4 + 1) << 16) |
                    (enc.charAt(i * 4 + 2) << 8) | enc.charAt(i * 4 + 3);
    }

    // Decodes the payload; the last two bytes hold a checksum of the result.
    private static String decryptString(byte[] enc) {
        if (opaqueFlag != opaqueFlag) {
            int x = opaqueFlag;
        }
        // The last two bytes are the stored checksum, so the input needs at least two bytes.
        int cLen = enc.length - 2;
        byte[] c = new byte[cLen];
        byte[] key = new byte[]{};
        // Each byte is XORed with (i*13)&0xff and with one key byte, then has a second key byte
        // subtracted; both key indices are masked with 15, so they stay in 0..15.
        for (int i = 0; i < cLen; ++i)
            c[i] = (byte) (((enc[i] & 0xff) ^ ((i * 13) & 0xff) ^ (key[(i * 7 + 3) & 15] & 0xff)) - (key[i & 15] & 0xff) & 0xff);
        int sum = 0;
        // A rolling hash with multiplier 31, kept to 16 bits, over the decoded bytes.
        for (int i2 = 0; i2 < cLen; ++i2) sum = sum * 31 + (c[i2] & 0xff) & 0xffff;
        // The stored checksum is read big-endian from the final two bytes.
        int stored = ((enc[cLen] & 0xff) << 8) | (enc[cLen + 1] & 0xff);
        // A checksum mismatch yields an empty string rather than an exception.
        if (sum != stored) return "";

        try {
            return new String(c, 0, cLen, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    static {
        // Order matters: the strings are decoded, then unpacked into constantTable, and every
        // later line and every constructor reads that table.
        initEncodedStrings();
        initConstants();
        sparks = new Vector();
        currentFrame = constantTable[2];
        // Maps each direction segment to a sprite row; its length comes from constantTable[47].
        byte[] fc = new byte[constantTable[47]];
        fc[constantTable[2]] = (byte) constantTable[2];
        fc[constantTable[3]] = (byte) constantTable[3];
        fc[constantTable[10]] = (byte) constantTable[10];
        fc[constantTable[5]] = (byte) constantTable[3];
        fc[constantTable[14]] = (byte) constantTable[2];
        fc[constantTable[12]] = (byte) constantTable[3];
        fc[constantTable[48]] = (byte) constantTable[10];
        fc[constantTable[23]] = (byte) constantTable[3];
        fc[constantTable[30]] = (byte) constantTable[2];
        fc[constantTable[49]] = (byte) constantTable[3];
        fc[constantTable[0]] = (byte) constantTable[10];
        fc[constantTable[50]] = (byte) constantTable[3];
        fc[constantTable[32]] = (byte) constantTable[2];
        fc[constantTable[51]] = (byte) constantTable[3];
        fc[constantTable[22]] = (byte) constantTable[10];
        fc[constantTable[18]] = (byte) constantTable[3];
        fc[constantTable[15]] = (byte) constantTable[2];
        fc[constantTable[35]] = (byte) constantTable[3];
        fc[constantTable[52]] = (byte) constantTable[10];
        fc[constantTable[53]] = (byte) constantTable[3];
        fc[constantTable[28]] = (byte) constantTable[2];
        fc[constantTable[54]] = (byte) constantTable[3];
        fc[constantTable[55]] = (byte) constantTable[10];
        fc[constantTable[45]] = (byte) constantTable[3];
        fc[constantTable[56]] = (byte) constantTable[2];
        frameCodes = fc;
        // Maps each segment to the frame value stored in currentFrame; its length is
        // constantTable[15], the same limit at which update wraps the segment index.
        int[] ft = new int[constantTable[15]];
        ft[constantTable[2]] = constantTable[2];
        ft[constantTable[3]] = constantTable[2];
        ft[constantTable[10]] = constantTable[2];
        ft[constantTable[5]] = constantTable[23];
        ft[constantTable[14]] = constantTable[48];
        ft[constantTable[12]] = constantTable[48];
        ft[constantTable[48]] = constantTable[48];
        ft[constantTable[23]] = constantTable[10];
        ft[constantTable[30]] = constantTable[10];
        ft[constantTable[49]] = constantTable[5];
        ft[constantTable[0]] = constantTable[5];
        ft[constantTable[50]] = constantTable[14];
        ft[constantTable[32]] = constantTable[12];
        ft[constantTable[51]] = constantTable[12];
        ft[constantTable[22]] = constantTable[12];
        ft[constantTable[18]] = constantTable[3];
        frameTable = ft;
        // Direction boundaries searched in update; they must stay in ascending order for the
        // interval test to find the right segment.
        int[] bounds = new int[constantTable[52]];
        bounds[constantTable[2]] = constantTable[2];
        bounds[constantTable[3]] = constantTable[18];
        bounds[constantTable[10]] = constantTable[57];
        bounds[constantTable[5]] = constantTable[58];
        bounds[constantTable[14]] = constantTable[59];
        bounds[constantTable[12]] = constantTable[60];
        bounds[constantTable[48]] = constantTable[61];
        bounds[constantTable[23]] = constantTable[62];
        bounds[constantTable[30]] = constantTable[63];
        bounds[constantTable[49]] = constantTable[64];
        bounds[constantTable[0]] = constantTable[65];
        bounds[constantTable[50]] = constantTable[66];
        bounds[constantTable[32]] = constantTable[67];
        bounds[constantTable[51]] = constantTable[68];
        bounds[constantTable[22]] = constantTable[69];
        bounds[constantTable[18]] = constantTable[70];
        bounds[constantTable[15]] = constantTable[71];
        bounds[constantTable[35]] = constantTable[72];
        boundsTable = bounds;
    }
}
