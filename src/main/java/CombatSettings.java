/**
 * Range and pacing of the attack step (StepController).
 */
public class CombatSettings {
	/** Largest distance to the target before the character walks to it. */
	public int rangeX, rangeY;
	/** Time of the last action, and the least pause between two actions (ms). */
	public long lastActionTime, actionInterval;
	/** An action was started and not yet answered. */
	public boolean actionPending;
}
