/**
 * Draws timed speech bubbles above actors as scene objects. create builds a bubble, wraps its
 * text, links it to its owner and adds it to the loading scene list. update keeps the bubble on
 * its owner and removes it from both scene lists once the owner drops or replaces it, or its time
 * runs out. Text passed to showText that splits into several segments becomes a chain of bubbles,
 * tracked by the static current field and advanced one segment per item callback.
 */
public final class SpeechBubble extends Scene implements ItemCallback {
    private static String encodedStrings;
    private static int[] numbers;
    private static int opaqueZero;
    private static String decodeString(byte[] data) {
        if(opaqueZero != opaqueZero) opaqueZero = opaqueZero;
        int len = data.length - 2;
        byte[] t2 = new byte[len];
        byte[] key = {};
        for(int i = 0; i < len; i++) {
            byte b = (byte)((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (key[(i * 7 + 3) & 0xF] & 0xFF));
            t2[i] = (byte)((b - (key[i & 0xF] & 0xFF)) & 0xFF);
        }
        int cs = 0;
        for(int i = 0; i < len; i++) cs = (cs * 31 + (t2[i] & 0xFF)) & 0xFFFF;
        int expected = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        if(cs != expected) return "";
        try { return new String(t2, 0, len, "UTF-8"); } catch(Exception e) { return ""; }
    }
    static {
        // The strings must be decoded before initNumbers parses them.
        initEncodedStrings();
        initNumbers();
    }
    /**
     * Height above the owner's position where the bubble sits; update derives it from the owner's
     * attackPower.
     */
    private int anchorHeight;
    /**
     * Vertical offset that update shrinks each frame, sliding the bubble toward its final spot.
     */
    private int yOffset;
    private Actor owner;
    private int timeToLive;
    public static SpeechBubble current;
    private int x;

	private int y;
	private boolean visible;
	private int width;
	private String[] lines;
	private String[] segments;
    public MenuItem animation;
    private int index;
	
	public SpeechBubble() {
        this.width = numbers[0];
		this.visible = numbers[1] != 0;

	}
	
	@Override
	public final void handleInput(ScaledGraphics g) {
        if(opaqueZero != opaqueZero) opaqueZero = opaqueZero;
		int drawX = x;
		int drawY = y;
        g.setColor(numbers[9]);
        // The box top is placed above the anchor by one line height per wrapped line, so taller
        // text grows upward; the outline below uses the same top and corner radius.
        g.fillRoundRect(drawX - width / numbers[10] - numbers[2], drawY - anchorHeight - numbers[11] + yOffset - lines.length * numbers[12] - numbers[5], width + numbers[10], (lines.length + numbers[2]) * numbers[12] + numbers[2], numbers[12], numbers[12]);
        g.setColor(numbers[1]);
        g.drawRoundRect(drawX - width / numbers[10] - numbers[2], drawY - anchorHeight - numbers[11] + yOffset - lines.length * numbers[12] - numbers[5], width + numbers[2], (lines.length + numbers[2]) * numbers[12], numbers[12], numbers[12]);
        // Draws the pointer sprite just below the box, centred near the owner's x.
        SpriteAtlas.drawRegion(g, numbers[13], drawX - numbers[14], drawY - anchorHeight - numbers[11] + yOffset + numbers[10], numbers[1], numbers[15]);
        // Line i is drawn at i line heights minus the whole text height, so the lines stack upward
        // and end above the anchor.
        for(int i = numbers[1]; i < lines.length; i++) BitmapFont.fontLarge.drawString(g, lines[i], x, drawY - anchorHeight - numbers[11] + yOffset + i * numbers[12] - lines.length * numbers[12] - numbers[16], numbers[10]);
	}
	
	@Override
	public final void update() {
        if(opaqueZero != opaqueZero) opaqueZero = opaqueZero;
        // Re-reads the owner's position each frame so the bubble follows a moving actor.
        if(owner != null) {
			x = owner.posX;
			y = owner.posY;
            anchorHeight = owner.attackPower + numbers[5];
		}	
        if(timeToLive > 0) timeToLive -= numbers[2];
        if(yOffset > numbers[2]) yOffset -= numbers[2];
        // Removed when the owner now points at another bubble, has no bubble, or timeToLive equals
        // zero.
        if((owner != null && owner.speechBubble != null && owner.speechBubble != this) || (owner != null && owner.speechBubble == null) || timeToLive == 0) {
            sharedState.removeElement(this);
            loadingState.removeElement(this);
		}
	}
	
    public static void showText(String text, int fontSize, Actor owner) {
        if(opaqueZero != opaqueZero) opaqueZero = opaqueZero;
        // Splits the text on newlines; a single segment just gets a plain bubble with no chain
        // state.
        String[] segments = FixedTrig.splitString(text, "\n", numbers[1]);
        if(segments.length == numbers[2]) SpeechBubble.create(segments[numbers[1]], numbers[3], owner);
        else {
            current = SpeechBubble.create(segments[numbers[1]], numbers[3], owner);
            current.index = numbers[1];
            current.segments = segments;
            // The menu item calls back into current with id numbers[4], which onItemChanged uses
            // to advance the chain.
            current.animation = new MenuItem(StringConstants.nextLabel, current, numbers[4], null);
        }
    }
	
    private static void initEncodedStrings() {
        if(opaqueZero != opaqueZero) opaqueZero = opaqueZero;
        encodedStrings = decodeString(new byte[]{});
    }
    /**
     * Assigning owner.speechBubble makes any earlier bubble of that owner remove itself on its
     * next update.
     */
    public static SpeechBubble create(String text, int ttl, Actor owner) {
        if(opaqueZero != opaqueZero) opaqueZero = opaqueZero;
        SpeechBubble sb = new SpeechBubble();
        // Short text gets the alternate width, but a screen width equal to numbers[7] overrides
        // either choice.
        if(text.length() < numbers[5]) sb.width = numbers[6];
        if(GameScreen3.screenWidth == numbers[7]) sb.width = numbers[7];
        sb.lines = BitmapFont.fontMenu.wrapLines(text, sb.width  - numbers[5]);
        sb.timeToLive = ttl;
        sb.owner = owner;
        sb.x = owner.posX;
		sb.y = owner.posY;
		owner.speechBubble = sb;
        sb.yOffset = numbers[8];
		loadingState.addElement(sb);
		return sb;		
	}
	
	@Override
	public final void onItemChanged(int code, Object item) {
        if(opaqueZero != opaqueZero) opaqueZero = opaqueZero;
        // advance to the next text segment, or close the bubble after the last one
        if(code == numbers[4]) {
            // Works on the static current chain, whichever instance receives the callback.
            int index = current.index;
            index++;
            if(index >= current.segments.length) {
                // Clearing the owner's link is what makes the last bubble remove itself in update.
                current.owner.speechBubble = null;
                current = null;
                return;
            }
            // The next bubble gets the remaining timeToLive of the current one, not the original
            // ttl. Example: a ttl of 100 that has counted down to 40 starts the next segment at
            // 40.
            SpeechBubble sb = SpeechBubble.create(current.segments[index], current.timeToLive, current.owner);
            sb.index = index;
            sb.segments = current.segments;
            // The same menu item is reused, so further callbacks keep advancing the chain.
            sb.animation = current.animation;
            current = sb;
        }
    }
    private static void initNumbers() {
        if(opaqueZero != opaqueZero) opaqueZero = opaqueZero;
        final String s = encodedStrings;
        numbers = new int[s.length() / 4];
        for(int i = 0; i < numbers.length; i++) {
            // Packs four chars per int, first char in the top byte; leftover chars are ignored.
            numbers[i] = (s.charAt(i * 4) << 24) | (s.charAt(i * 4 + 1) << 16) | (s.charAt(i * 4 + 2) << 8) | s.charAt(i * 4 + 3);
        }
    }
}
