public final class ClientState {
    public static boolean autoResume = Actor.flagF;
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
