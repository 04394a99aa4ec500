/**
 * Listener implementation that declares no members of its own and adds no behavior.
 */
public class EmptyListener implements Listener {}
