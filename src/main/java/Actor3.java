/*
 * A mob actor that adds hp, an action frame counter and a shared per-type animation set table to
 * Actor. update runs the base movement, advances the frame while an action is set and derives dead
 * from hp. paint draws a frame from Game.animations[kind], or the base body when no frames exist,
 * plus an hp bar while hurt. findByNumber looks mobs up in Game.actors by heightShort.
 */
import javax.microedition.lcdui.Graphics;

public class Actor3 extends Actor {
    public static class AnimSet {
        public String name = "";
        public int kind;
    }

    /**
     * Shared table indexed by typeId & 0xff, filled lazily by getAnimSet.
     */
    public static AnimSet[] animSets = new AnimSet[256];

    public int heightShort;
    public int hp, maxHp;
    public int action;
    public boolean active3, needsReset;
    public byte group;
    public short faction;
    public int scrollPos, tileY;
    public int bodyHeight;
    public int rank;
    public int type;
    public int typeId;
    public int kind;
    public int spawnX, spawnY;
    public int width, height;

    private int frameIndex;

    public Actor3() {
    }

    /**
     * Matches on heightShort, the number ActionQueue passes in; returns the first match or null.
     */
    public static Actor3 findByNumber(int number) {
        for (int i = 0; i < Game.actors.size(); i++) {
            Object o = Game.actors.elementAt(i);
            if (o instanceof Actor3 && ((Actor3) o).heightShort == number) {
                return (Actor3) o;
            }
        }
        return null;
    }

    /**
     * The first mob of a type creates the entry with its own kind; later mobs of that type share
     * it even if their kind differs.
     */
    public AnimSet getAnimSet() {
        int index = typeId & 0xff;
        if (animSets[index] == null) {
            animSets[index] = new AnimSet();
            animSets[index].kind = kind;
        }
        return animSets[index];
    }

    /**
     * Links both ways: this mob targets the actor and the actor carries this mob. scrollPos is
     * shown as the damage value and tileY as the rise. The mob then faces the actor, with
     * direction 0 when the actor is to its left.
     */
    public void attachTo(Actor target) {
        targetUnit = target;
        active3 = true;
        target.carried = this;
        target.showDamage(scrollPos, tileY, false, 0);
        playSound();
        if (target.posX < posX) {
            direction = 0;
        } else {
            direction = 1;
        }
    }

    public void playSound() {
        if (Actor.soundOn) {
            Game.getSoundManager().play();
        }
    }

    public void resetAnimation() {
        action = 0;
        frameIndex = 0;
        animState = 0;
        needsReset = false;
    }

    /**
     * Restarts frameIndex at 0 so the new action plays from its first frame.
     */
    public void setState(short stateId, byte arg, byte extra) {
        state = stateId;
        action = arg;
        statusTimer = extra;
        frameIndex = 0;
    }

    @Override
    public void update() {
        super.update();
        // The frame advances only while an action is set; resetAnimation stops it.
        if (action != 0) {
            frameIndex++;
        }
        // Mobs without a maxHp keep whatever dead value the base update left.
        if (maxHp > 0) {
            dead = hp <= 0;
        }
    }

    @Override
    public void paint(ScaledGraphics g) {
        if (!isInRegion()) {
            return;
        }
        FrameSet frames = Game.animations != null && kind >= 0 && kind < Game.animations.length
                ? Game.animations[kind] : null;
        if (frames != null && frames.parts != null && frames.parts.length > 0) {
            // frameIndex wraps over the parts; for example, index 7 with 3 parts draws part 1.
            FramePart part = frames.parts[frameIndex % frames.parts.length];
            // The x offset is negated when facing left, and transform 2, the MIDP mirror
            // transform, is passed for that case.
            SpriteAtlas.drawRegion(g, part.height, posX + (direction == 1 ? part.offsetX : -part.offsetX),
                    posY + part.offsetY, direction == 1 ? 0 : 2, Graphics.BOTTOM | Graphics.HCENTER);
        } else {
            super.paint(g);
        }
        // The bar shows only while hurt. Width defaults to 20, and the fill is w * hp / maxHp with
        // hp clamped at 0; for example, 30 of 120 hp on width 20 fills 5 pixels.
        if (maxHp > 0 && hp < maxHp) {
            int w = width > 0 ? width : 20;
            // The bar sits 4 pixels above bodyHeight, or above attackPower when bodyHeight is not
            // set.
            int y = posY - (bodyHeight > 0 ? bodyHeight : attackPower) - 4;
            g.setColor(0x400000);
            g.fillRect(posX - w / 2, y, w, 2);
            g.setColor(0xff2020);
            g.fillRect(posX - w / 2, y, w * Math.max(hp, 0) / maxHp, 2);
        }
    }
}
