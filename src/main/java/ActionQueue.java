/**
 * When auto mode is on, and the mob with this number is the player's current target with hp at or
 * below zero, the player's target is cleared.
 */
public final class ActionQueue {
    public static void tryAction(int mobNumber) {
        if (!Settings2.autoActive) {
            return;
        }
        Actor3 mob = Actor3.findByNumber(mobNumber);
        Actor self = Actor.getInstance2();
        if (mob == null || self.targetUnit != mob) {
            return;
        }
        if (mob.hp <= 0) {
            self.targetUnit = null;
        }
    }
}
