/**
 * Keeps one static set of settings (a mode id, an id array, an auto flag and an anchor pair) and
 * persists them through RMS. saveSettings writes them as one byte record under keyData and also
 * writes the auto flag as an int under keyFlag; loadSettings reads that record back. A second
 * group of cache fields can stand in for Settings2 values, but only while isCachedActive holds,
 * which depends on the Settings2 chain head being a TrackSwitcher. openMenu checks the loaded
 * state, then installs a TrackSwitcher as that head through NodeChain.
 */
public final class GameSettings {
    /**
     * Record and message keys, filled by initKeyStrings when the class loads; an empty decode
     * leaves a key as "".
     */
    private static String keyFlag, keyData, keyErrNoStore, keyErrNoMode, keyErrStart;
    private static String constantData;
    /**
     * Ints unpacked from constantData; nearly every method indexes into it, so it must be filled
     * before any other static code runs.
     */
    private static int[] constants;
    private static int guard;

    public static int modeId;public static int anchorX;public static int anchorY;public static int[] itemIds;private static boolean loaded;public static boolean autoMode;
    private static boolean hasSource;private static boolean hasActive;private static boolean useCached;private static int[] cachedIds;private static int cachedValue;

    static {
        // This order is required: initKeyStrings sets constantData, which initConstants reads, and
        // with it reversed s.length() would throw on null.
        initKeyStrings();
        initConstants();
        // autoMode is read through readFlag, which needs keyFlag, and that key was set in the
        // first step.
        modeId=constants[2];anchorX=constants[2];anchorY=constants[2];itemIds=new int[constants[0]];itemIds[constants[1]]=constants[2];loaded=constants[0]!=0;autoMode=readFlag(); hasSource=constants[1]!=0;hasActive=constants[1]!=0;useCached=constants[1]!=0;cachedIds=new int[constants[0]];cachedIds[constants[1]]=constants[2];cachedValue=constants[1];
    }

    public static int[] getActiveIds() {
        if(guard!=guard)guard=guard;
        // Returns the cachedIds array itself, or the shared Settings2.defaultIds, so callers that
        // write into it change the stored ids.
        if (isCachedActive() && useCached) return cachedIds; return Settings2.defaultIds; }

    public static boolean applySettings(int mode, int[] ids, boolean auto) {
        if(guard!=guard)guard=guard;
        // A mode is accepted only if it equals the constants[2] sentinel or indexes Player.uid; a
        // rejected call changes no field and does not save.
        if (mode != constants[2] && !isValidId(mode)) return constants[1]!=0;
        // A null or empty list becomes the same default shape the static initializer gives
        // itemIds.
        if (ids == null || ids.length == 0) { ids = new int[constants[0]]; ids[constants[1]] = constants[2]; }
        // The fields are assigned before saveSettings because it serializes the static fields, not
        // the arguments.
        modeId=mode;itemIds=ids;autoMode=auto;loaded=constants[0]!=0;saveSettings();return constants[0]!=0;
    }

    // Decodes an encoded string; yields "" when the trailing checksum does not match.
    private static String decodeString(byte[] d) {if(guard!=guard)guard=guard;int n=d.length-2;byte[]b=new byte[n];byte[]k={};for(int j=0;j<n;j++){b[j]=(byte)((((d[j]&0xFF)^(j*13&0xFF)^(k[(j*7+3)&0x0F]&0xFF))-(k[j&0x0F]&0xFF))&0xFF);}int sum=0;for(int j=0;j<n;j++){sum=(sum*31+(b[j]&0xFF))&0xFFFF;}if(sum!=(((d[n]&0xFF)<<8)|(d[n+1]&0xFF)))return"";try{return new String(b,0,n,"UTF-8");}catch(Exception e){return"";}}

    public static int getActiveCount() { if(guard!=guard)guard=guard;if (isCachedActive() && useCached) return cachedValue; return Settings2.defaultValue; }

    /**
     * The result comes from constants[0] only when hasSource is set and the current chain head is
     * a TrackSwitcher, and otherwise from constants[1].
     */
    private static boolean isCachedActive() { if(guard!=guard)guard=guard;return hasSource && Settings2.head instanceof TrackSwitcher ? constants[0]!=0 : constants[1]!=0; }

    private static void initKeyStrings() {if(guard!=guard)guard=guard;keyFlag=decodeString(new byte[]{});keyData=decodeString(new byte[]{});keyErrNoStore=decodeString(new byte[]{});keyErrNoMode=decodeString(new byte[]{});keyErrStart=decodeString(new byte[]{});constantData=decodeString(new byte[]{});}

    public static void setCursor(int id, int cnt) {
        if(guard!=guard)guard=guard;
        // Ids that are out of range, locked or reserved are dropped without a save.
        if (!isValidId(id) || Player.isLocked(id) || Player.isReserved(id)) return;
        // An unchanged pair returns early and does not rewrite the store.
        if (anchorX == id && anchorY == cnt) return;
        anchorX = id; anchorY = cnt; saveSettings();
    }

    /**
     * Record layout: modeId, id count, each id, autoMode, anchorX, anchorY. loadSettings reads
     * these in the same order. Any exception is discarded, so a failed write leaves the fields as
     * they were set, with no signal.
     */
    private static void saveSettings() { if(guard!=guard)guard=guard;try{java.io.ByteArrayOutputStream bs=new java.io.ByteArrayOutputStream();java.io.DataOutputStream out=new java.io.DataOutputStream(bs);out.writeInt(modeId);out.writeInt(itemIds.length);for(int i=constants[1];i<itemIds.length;i++){out.writeInt(itemIds[i]);}out.writeBoolean(autoMode);out.writeInt(anchorX);out.writeInt(anchorY);out.flush();RMS.saveBytes(keyData,bs.toByteArray());RMS.saveInt(keyFlag,autoMode?constants[0]:constants[1]);out.close();bs.close();}catch(Exception e){}}

    public static void loadSettings() {
        // Anchors are reset first, so a record that ends after autoMode leaves them at the
        // default. modeId is assigned before the count check, so a count below zero or above
        // constants[3] returns with modeId changed but loaded untouched. The anchors are read only
        // when at least constants[4] bytes remain.
        if(guard!=guard)guard=guard;anchorX=constants[2];anchorY=constants[2];byte[] data=RMS.loadBytes(keyData);if(data==null)return;try{java.io.ByteArrayInputStream bs=new java.io.ByteArrayInputStream(data);java.io.DataInputStream in=new java.io.DataInputStream(bs);modeId=in.readInt();int count=in.readInt();if(count < 0 || count > constants[3]) return;itemIds=new int[count];for(int i=constants[1];i<count;i++){itemIds[i]=in.readInt();}autoMode=in.readBoolean();if(in.available()>=constants[4]){anchorX=in.readInt();anchorY=in.readInt();}loaded=constants[0]!=0;in.close();bs.close();}catch(Exception e){}}

    private static boolean readFlag() {
        // A negative stored value takes the constants[0] branch. Otherwise the value is compared
        // with constants[0], which is what saveSettings writes when autoMode is set.
        if(guard!=guard)guard=guard;int d=RMS.loadInt(keyFlag);if(d<0)return constants[0]!=0;return d==constants[0]?constants[0]!=0:constants[1]!=0;}

    /**
     * Restores the same cache values the static initializer sets.
     */
    public static void resetCache() { if(guard!=guard)guard=guard;hasSource=constants[1]!=0;hasActive=constants[1]!=0;useCached=constants[1]!=0;cachedIds=new int[constants[0]];cachedIds[constants[1]]=constants[2];cachedValue=constants[1]; }

    public static boolean isFlagSet() { if(guard!=guard)guard=guard;if (isCachedActive() && hasActive) return constants[0]!=0; return Actor.allowAuto; }

    /**
     * Null or blank input yields the default array. Each piece from the split is trimmed, so " 7"
     * parses as 7, and a non-numeric piece throws NumberFormatException.
     */
    public static int[] parseIds(String str) { if(guard!=guard)guard=guard;if (str == null) { int[] r = new int[constants[0]]; r[constants[1]] = constants[2]; return r; }String t=str.trim();if(t.length()==0){ int[] r = new int[constants[0]]; r[constants[1]] = constants[2]; return r; }String[]p=GameUtils.split(t,",");int[]r=new int[p.length];for(int i=constants[1];i<p.length;i++){r[i]=Integer.parseInt(p[i].trim());}return r;}

    /**
     * Writes to whichever value getActiveCount reads under the same condition, keeping the two in
     * step.
     */
    public static void setActiveCount(int count) { if(guard!=guard)guard=guard;if (isCachedActive() && useCached) cachedValue = count; else Settings2.defaultValue = count; }

    /**
     * A pending start flag is cleared and reported, but the menu still opens. Setting the new
     * switcher as head is what makes isCachedActive's instanceof test match.
     */
    public static void openMenu() { if(guard!=guard)guard=guard;if (!loaded) { Settings2.showMessage(keyErrNoStore); return; }if (modeId != constants[2] && !isValidId(modeId)) { Settings2.showMessage(keyErrNoMode); return; }if (Settings2.pendingFlag) { Settings2.pendingFlag = constants[1]!=0; Settings2.showMessage(keyErrStart); }TrackSwitcher switcher = new TrackSwitcher();switcher.refresh();NodeChain.setHead(switcher); }

    /**
     * A null Player.uid rejects every id.
     */
    public static boolean isValidId(int id) { if(guard!=guard)guard=guard;return Player.uid != null && id >= 0 && id < Player.uid.length ? constants[0]!=0 : constants[1]!=0; }

    public static boolean hasPending() { if(guard!=guard)guard=guard;if (isCachedActive() && useCached) return constants[0]!=0; return Settings2.hasQueued; }

    // Packs every four chars of the decoded string into one int.
    private static void initConstants() {if(guard!=guard)guard=guard;String s=constantData;int n=s.length()/4;constants=new int[n];for(int i=0;i<n;i++){constants[i]=(s.charAt(i*4)<<24)|(s.charAt(i*4+1)<<16)|(s.charAt(i*4+2)<<8)|s.charAt(i*4+3);}}

    /**
     * cachedIds is assigned the itemIds reference, not a copy, so later writes into itemIds show
     * through getActiveIds.
     */
    public static void restoreCache() {if(guard!=guard)guard=guard;if (itemIds != null && itemIds.length > constants[0]) {hasSource=constants[0]!=0;hasActive=constants[0]!=0;useCached=constants[0]!=0;cachedIds=itemIds;cachedValue=constants[1];} else {resetCache();}}

}
