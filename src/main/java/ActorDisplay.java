/**
 * Re-derives a mob's dead flag from hp when maxHp is set, and applies a pending pose reset.
 */
public final class ActorDisplay {
    public static void refresh(Actor3 mob) {
        if (mob.maxHp > 0) {
            mob.dead = mob.hp <= 0;
        }
        if (mob.needsReset) {
            mob.needsReset = false;
            mob.animState = 0;
        }
    }
}
