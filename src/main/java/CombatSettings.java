/**
 * Plain mutable holder for action ranges, timing and a pending-action flag.
 */
public class CombatSettings {
    public int rangeX, rangeY;
    public long lastActionTime, actionInterval;
    public boolean actionPending;
}
