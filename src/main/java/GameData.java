/**
 * Holds static state for nearby characters, supplies, an upgrade target and its materials, and
 * three pairs of int arrays that start empty; openPanel passes its arguments unchanged to
 * Game.performAction.
 */
final class GameData {
    static final SyncVector nearbyCharacters = new SyncVector();
    static int supplyCount;
    static int[] stoneValues = new int[0], otherUpgradeCosts = new int[0];
    static int[] kindMatchStoneValues = new int[0], kindMatchUpgradeCosts = new int[0];
    static int[] oneStoneValues = new int[0], oneUpgradeCosts = new int[0];
    static Item2 upgradeTarget;
    static Item2[] upgradeMaterials;

    static void openPanel(int panel, int option, int value) {
        Game.performAction(panel, option, value);
    }
}
