/*
 * Wraps a Hashtable so keys and values are stored and read through put and get. equals compares
 * the wrapped table itself against the argument.
 */
import java.util.Hashtable;

public final class ObjectMap {
	public Hashtable table;

	// Never assigned; the self-comparison checks against it never hold.
	private static int opaqueFlag;

	public ObjectMap() {
		this.table = new Hashtable();
	}

	public final void put(Object key, Object value) {
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}
		// Hashtable throws NullPointerException for a null key or value.
		this.table.put(key, value);
	}

	public final Object get(Object key) {
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}
		return this.table.get(key);
	}

	@Override
	public final boolean equals(Object other) {
		if (opaqueFlag != opaqueFlag) {
			int flag = opaqueFlag;
		}
		return this.table.equals(other);
	}

}
