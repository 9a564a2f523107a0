package app.core;

public final class StateMonitor {
    /**
     * Told of state changes; MainController is one.
     */
    public interface Listener {
    }
}
