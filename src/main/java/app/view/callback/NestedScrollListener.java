/*
 * Lists the nested-scroll callbacks with AndroidX NestedScrollingParent2's signatures: accepting,
 * starting and stopping a scroll, plus the pre-scroll and post-scroll passes carrying distances
 * and a type.
 */
package app.view.callback;

import android.view.View;

public interface NestedScrollListener {
    void onNestedScrollAccepted(View child, View target, int axes, int type);

    void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type);
    void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type);
    boolean onStartNestedScroll(View child, View target, int axes, int type);
    void onStopNestedScroll(View target, int type);
}
