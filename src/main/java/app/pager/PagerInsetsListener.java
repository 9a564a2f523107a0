package app.pager;

import android.graphics.Rect;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager.widget.ViewPager;

import app.view.callback.InsetsListener;

/**
 * Gives each pager page the same insets and reports back only the smallest amount any page left
 * unconsumed on each side.
 */
public final class PagerInsetsListener implements InsetsListener {
    /**
     * Reused on every call to avoid allocation, so its values hold only for the latest call.
     */
    public final Rect insets;
    public final ViewPager pager;

    public PagerInsetsListener(ViewPager viewPager) {
        this.pager = viewPager;
        this.insets = new Rect();
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insetsCompat) {
        WindowInsetsCompat dispatchInsets = ViewCompat.onApplyWindowInsets(view, insetsCompat);
        // Consumed insets are returned as they are, and the children are skipped.
        if (dispatchInsets.isConsumed()) {
            return dispatchInsets;
        }
        int systemWindowInsetLeft = dispatchInsets.getSystemWindowInsetLeft();
        Rect rect = this.insets;
        rect.left = systemWindowInsetLeft;
        rect.top = dispatchInsets.getSystemWindowInsetTop();
        rect.right = dispatchInsets.getSystemWindowInsetRight();
        rect.bottom = dispatchInsets.getSystemWindowInsetBottom();
        ViewPager viewPager = this.pager;
        int childCount = viewPager.getChildCount();
        // keep the smallest inset any child leaves unconsumed
        for (int i = 0; i < childCount; i++) {
            // Every child gets the full insets, not what the previous child left. For example, a
            // left inset of 24 with children leaving 24 and 0 gives 0.
            WindowInsetsCompat applyToChild = ViewCompat.dispatchApplyWindowInsets(viewPager.getChildAt(i), dispatchInsets);
            rect.left = Math.min(applyToChild.getSystemWindowInsetLeft(), rect.left);
            rect.top = Math.min(applyToChild.getSystemWindowInsetTop(), rect.top);
            rect.right = Math.min(applyToChild.getSystemWindowInsetRight(), rect.right);
            rect.bottom = Math.min(applyToChild.getSystemWindowInsetBottom(), rect.bottom);
        }
        // With no children, the system window insets come back unchanged.
        return dispatchInsets.replaceSystemWindowInsets(rect.left, rect.top, rect.right, rect.bottom);
    }
}
