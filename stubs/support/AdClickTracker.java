// Stand-in for the ads click tracker (an outside analytics service): it keeps nothing.
package support;

public final class AdClickTracker {
    public static void track(String placement) {
    }
}
