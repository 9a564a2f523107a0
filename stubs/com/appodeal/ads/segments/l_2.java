// Stand-in for the Appodeal ads SDK's segment type, which StyleUtil's rule receives.
package com.appodeal.ads.segments;

public final class l_2 {
}
