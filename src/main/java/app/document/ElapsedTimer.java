package app.document;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Ticks run on this timer itself (timer refers to it) from the first moment, and each second adds
 * one to both counters.
 * elapsedSeconds starts from limit (120) and sessionSeconds from 60.
 */
public final class ElapsedTimer extends Timer {
    public final int limit = 120;
    public Timer timer = null;
    public long elapsedSeconds = limit;
    public long sessionSeconds = 60;

    public ElapsedTimer() {
        super();
        timer = this;
        timer.schedule(new TickTask(), 0, 1000);
    }

    /**
     * run executes on the timer's thread, not the caller's.
     */
    public final class TickTask extends TimerTask {
        @Override
        public final void run() {
            elapsedSeconds++;
            sessionSeconds++;
        }
    }
}
