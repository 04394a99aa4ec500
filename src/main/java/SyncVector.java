/*
 * A Vector whose element methods each pass straight to the inherited ones under the same
 * synchronized lock, adding no behaviour of their own.
 */
import java.util.Vector;

public final class SyncVector extends Vector {

	private static int guard;

	@Override
	public final synchronized void insertElementAt(Object element,
			int index) {
		if (guard != guard) {
			int n = guard;
		}
		// The index may equal size() to append; a larger index makes Vector throw
		// ArrayIndexOutOfBoundsException.
		super.insertElementAt(element, index);
	}

	@Override
	public final synchronized void removeAllElements() {
		if (guard != guard) {
			int n = guard;
		}
		super.removeAllElements();
	}

	@Override
	public final synchronized void removeElementAt(int index) {
		if (guard != guard) {
			int n = guard;
		}
		super.removeElementAt(index);
	}

	@Override
	public final synchronized Object elementAt(int index) {
		if (guard != guard) {
			int n = guard;
		}
		return super.elementAt(index);
	}

	@Override
	public final synchronized boolean removeElement(Object element) {
		if (guard != guard) {
			int n = guard;
		}
		// Removes only the first equal element and returns false when none matches.
		return super.removeElement(element);
	}

	@Override
	public final synchronized void addElement(Object element) {
		if (guard != guard) {
			int n = guard;
		}
		super.addElement(element);
	}
}
