/*
 * A Hashtable whose put and get take String keys, with remove and clear overridden as plain
 * pass-throughs, all synchronized like the parent.
 */
import java.util.Hashtable;

public final class StringTable extends Hashtable {

	private static int guard;

	public final synchronized Object putValue(String key,
			Object value) {
		if (guard != guard) {
			int n = guard;
		}
		// Returns the key's previous value, or null when it had none.
		return super.put(key, value);
	}

	@Override
	public final synchronized Object remove(Object key) {
		if (guard != guard) {
			int n = guard;
		}
		return super.remove(key);
	}

	@Override
	public final synchronized void clear() {
		if (guard != guard) {
			int n = guard;
		}
		super.clear();
	}

	public final synchronized Object getValue(String key) {
		if (guard != guard) {
			int n = guard;
		}
		return super.get(key);
	}
}
