final class DataAdapter extends Adapter
{
  DataAdapter(Source paramSource, Target paramTarget, int paramInt1, int paramInt2) {}
}
