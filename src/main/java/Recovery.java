/**
 * Restores HP and MP with the items the automation uses.
 */
final class Recovery {
	static void restoreEnergy() {
		ActionThrottle.tryAcquireAlt();
	}

	static void restoreSpirit() {
		ActionThrottle.tryNotify();
	}
}
