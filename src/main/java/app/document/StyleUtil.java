/*
 * Holds small helpers that map a method code to an HTTP verb and join five strings into a
 * StringBuilder, plus two interface methods with library-given names.
 */
package app.document;

import rules.SegmentChecks;

public final class StyleUtil implements com.appodeal.ads.segments.g_2, com.criteo.publisher.s_2.a_2 {

    /**
     * Code 1 gives "GET" and 2 gives "POST"; any other code throws NullPointerException, which is
     * what throwing null raises.
     */
    public static String methodName(int methodCode) {
        if (methodCode == 1) {
            return "GET";
        } else if (methodCode == 2) {
            return "POST";
        } else {
            throw null;
        }
    }

    public static StringBuilder concatStrings(String first, String second, String third, String fourth, String fifth) {
        return new StringBuilder(first).append(second).append(third).append(fourth).append(fifth);
    }

    @Override
    public Object a() {
        return new com.criteo.publisher.e0.b_2();
    }

    @Override
    public boolean a(com.appodeal.ads.segments.l_2 segment, Object value) {
        // The fallback check runs only when the first check returns false.
        return SegmentChecks.check(segment, value) || SegmentChecks.checkFallback(segment, value);
    }
}
