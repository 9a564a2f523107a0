// Stand-in for the ads SDK's segment checks that StyleUtil calls: no segment matches here.
package rules;

import com.appodeal.ads.segments.l_2;

public final class SegmentChecks {
    public static boolean check(l_2 segment, Object value) {
        return false;
    }

    public static boolean checkFallback(l_2 segment, Object value) {
        return false;
    }
}
