/**
 * Base for scenes that provide update and handleInput, sharing four SyncVector holders created
 * once at class load.
 */
public abstract class Scene {

	public abstract void update();

	public abstract void handleInput(ScaledGraphics g);

	public static SyncVector defaultState;
	public static SyncVector loadingState = new SyncVector();
	public static SyncVector menuState;
	public static SyncVector sharedState = new SyncVector();

	static {
		menuState = new SyncVector();
		defaultState = new SyncVector();
	}

}
