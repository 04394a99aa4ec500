/**
 * Plain record of a level's number, type code and name template.
 */
public final class LevelInfo {
    public int level;
    public int type;
    public String name;
}
