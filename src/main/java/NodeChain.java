/**
 * Edits a singly linked chain of Task nodes rooted at Settings2.head, with every operation holding
 * the Settings2.class lock. Operations that relink the chain or move its head add constants[2] to
 * Settings2.changeCount, while detach only clears a node's link. Walks start a counter at
 * constants[0] and stop at constants[1], so a looped chain cannot trap them. The static block must
 * decode constantData before initConstants unpacks it.
 */
final class NodeChain {
    private static String constantData;
    private static int[] constants;
    private static int guard;

    static {
        initKeyData();
        initConstants();
    }

    /**
     * Waiters are woken before the head advances; a null head throws here.
     */
    static void popHead() { if(guard!=guard)guard=guard;synchronized(Settings2.class){SignalGate.wakeAll();Settings2.head=Settings2.head.next;Settings2.changeCount+=constants[2];} }

    /**
     * Unlinks only the first AutoAttack found within the step bound. A node whose next points to
     * itself is replaced by null, which stops a one-node loop from surviving.
     */
    static void removeMarker() { if(guard != guard)guard=guard;synchronized(Settings2.class){Task p = Settings2.head;if(p == null)return;if(p instanceof AutoAttack){Settings2.head = p.next == p ? null : p.next;Settings2.changeCount += constants[2];return;}int n = constants[0];for(;p.next != null && n < constants[1];p = p.next, n++){if(p.next instanceof AutoAttack){Task nn = p.next.next;p.next = nn == p ? null : nn;Settings2.changeCount += constants[2];return;}}} }

    private static void initKeyData() {if(guard!=guard)guard=guard;constantData=decodeString(new byte[]{});}

    /**
     * A task already linked after some node within the bound is left in place and only bumps the
     * counter; otherwise it is pushed in front of the head.
     */
    static void pushIfAbsent(Task task) { if(guard != guard)guard=guard;synchronized(Settings2.class){if(task == Settings2.head)return;int n = constants[0];for(Task p = Settings2.head;p != null && p.next != null && n < constants[1];p = p.next, n++){if(p.next == task){Settings2.changeCount += constants[2];return;}}task.next = Settings2.head;Settings2.head = task;Settings2.changeCount += constants[2];} }

    static void setHead(Task task) { if(guard!=guard)guard=guard;synchronized(Settings2.class){Settings2.head=task;Settings2.changeCount+=constants[2];} }
    // Packs every four chars of the decoded string into one int.
    private static void initConstants(){if(guard!=guard)guard=guard;String s=constantData;int n=s.length()/4;constants=new int[n];for(int i=0;i<n;i++){constants[i]=(s.charAt(i*4)<<24)|(s.charAt(i*4+1)<<16)|(s.charAt(i*4+2)<<8)|s.charAt(i*4+3);}}

    static void insertInto(Task task, Task[] chain) {
        if(guard!=guard)guard=guard;
        synchronized(Settings2.class){
            if(chain == null){
                pushIfAbsent(task);
                return;
            }
            // chain[constants[2]] is the node to follow task and chain[constants[0]] the node
            // before it; skipping task itself avoids a self-loop.
            task.next = chain[constants[2]] == task ? null : chain[constants[2]];
            // A null predecessor makes task the new head.
            if(chain[constants[0]] == null) Settings2.head = task;
            else chain[constants[0]].next = task;
            Settings2.changeCount += constants[2];
        }
    }

    /**
     * With the head cleared first, pushIfAbsent always pushes, so newHead ends up alone with next
     * set to null.
     */
    static void replaceHead(Task newHead) { if(guard!=guard)guard=guard;synchronized(Settings2.class){Task h=Settings2.head;Settings2.head=null;pushIfAbsent(newHead);} }

    static void detach(Task node) { if(guard!=guard)guard=guard;synchronized(Settings2.class){node.next=null;} }

    /**
     * Calling setHead inside this block is fine because Java monitors are reentrant.
     */
    static void detachAndPush(Task node) { if(guard!=guard)guard=guard;synchronized(Settings2.class){node.next=null;setHead(node);} }

    // Decodes an encoded string; yields "" when the trailing checksum does not match.
    private static String decodeString(byte[] d) {if(guard!=guard)guard=guard;int n=d.length-2;byte[]b=new byte[n];byte[]k={};for(int j=0;j<n;j++){b[j]=(byte)((((d[j]&0xFF)^(j*13&0xFF)^(k[(j*7+3)&0x0F]&0xFF))-(k[j&0x0F]&0xFF))&0xFF);}int sum=0;for(int j=0;j<n;j++){sum=(sum*31+(b[j]&0xFF))&0xFFFF;}if(sum!=(((d[n]&0xFF)<<8)|(d[n+1]&0xFF)))return"";try{return new String(b,0,n,"UTF-8");}catch(Exception e){return"";}}

    /**
     * Drops the whole chain.
     */
    static void clearHead() { if(guard!=guard)guard=guard;synchronized(Settings2.class){Task h=Settings2.head;Settings2.head=null;Settings2.changeCount+=constants[2];} }

}
