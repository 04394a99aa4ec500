/**
 * Tables and state of the item-upgrade automation (ModeHandler).
 */
final class GameData {
	/** Characters the steps act on (Actor): info requests, attack target. */
	static final SyncVector nearbyCharacters = new SyncVector();
	/** Supply items the character holds. */
	static int supplyCount;
	/** Stone value and upgrade cost by item kind, for the three item groups. */
	static int[] stoneValues = new int[0], otherUpgradeCosts = new int[0];
	static int[] kindMatchStoneValues = new int[0], kindMatchUpgradeCosts = new int[0];
	static int[] oneStoneValues = new int[0], oneUpgradeCosts = new int[0];
	/** Item being upgraded and the stones put in for it. */
	static Item2 upgradeTarget;
	static Item2[] upgradeMaterials;

	/** Picks a panel (menu entry) of the open NPC screen. */
	static void openPanel(int panel, int option, int value) {
		Game.performAction(panel, option, value);
	}
}
