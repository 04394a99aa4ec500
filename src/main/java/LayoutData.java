final class LayoutData {
    private static final int layoutCount = 17;
    private static final int layerCount = 4;

    static int[] backColors = { 0x87CEEB, 0x6CB4E4, 0x4A90D9, 0xF4A460, 0xE9967A, 0x1B2A49, 0x0B1530,
            0x2E8B57, 0x3C6E47, 0xC2B280, 0xD8C690, 0x708090, 0x4B4F58, 0xB0E0E6, 0xDCE9F5, 0x301934,
            0x000000 };

    static int[][] tileIds;

    static {
        tileIds = new int[layoutCount][layerCount];
        for (int layout = 0; layout < layoutCount; layout++) {
            for (int layer = 0; layer < layerCount; layer++) {
                tileIds[layout][layer] = layout;
            }
        }
    }
}
