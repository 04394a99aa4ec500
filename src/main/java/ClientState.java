/**
 * Lazily created singleton holding three plain int values, returned unchanged after the first
 * call.
 */
public final class ClientState {
    private static ClientState instance;

    public int valueA;
    public int valueB;
    public int valueC;

    public static ClientState getInstance() {
        if (instance == null) {
            instance = new ClientState();
        }
        return instance;
    }
}
