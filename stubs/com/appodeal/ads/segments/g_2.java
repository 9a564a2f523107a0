// Stand-in for the Appodeal ads SDK's segment rule, which StyleUtil implements.
package com.appodeal.ads.segments;

public interface g_2 {
    boolean a(l_2 segment, Object value);
}
