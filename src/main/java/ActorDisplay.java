// Brings a mob's on-screen state in line with its HP right after a spawn or a hit (the HP bar is drawn from hp/maxHp).
public final class ActorDisplay {
	public static void refresh(Actor3 mob) {
		if (mob.maxHp > 0) {
			mob.dead = mob.hp <= 0;
		}
		// A fresh spawn starts its animation from the first frame.
		if (mob.needsReset) {
			mob.needsReset = false;
			mob.animState = 0;
		}
	}
}
