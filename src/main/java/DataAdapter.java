/**
 * Adapter subclass whose constructor ignores all four arguments and stores nothing of its own.
 */
final class DataAdapter extends Adapter
{
  DataAdapter(Scene paramSource, Bounds2 paramTarget, int paramInt1, int paramInt2) {}
}
