/*
 * Lets the ViewPager apply window insets itself, then hands the resulting insets to each child
 * page. It returns the insets with every side lowered to the smallest value any child returned.
 * For example, with a top inset of 48, one child returning 0 and another returning 48, the top
 * becomes 0.
 */
package app.pager;

import android.graphics.Rect;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.viewpager.widget.ViewPager;

import app.view.callback.InsetsListener;

public final class PagerInsetsListener implements InsetsListener {
    public final Rect insets;
    public final ViewPager pager;

    public PagerInsetsListener(ViewPager viewPager) {
        this.pager = viewPager;
        this.insets = new Rect();
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insetsCompat) {
        // The view's own handling runs first. If it consumes the insets, the children are not
        // asked.
        WindowInsetsCompat appliedInsets = ViewCompat.onApplyWindowInsets(view, insetsCompat);
        if (appliedInsets.isConsumed()) {
            return appliedInsets;
        }
        int systemWindowInsetLeft = appliedInsets.getSystemWindowInsetLeft();
        // The Rect is reused across calls, and all four sides are reset here before the children
        // are checked.
        Rect rect = this.insets;
        rect.left = systemWindowInsetLeft;
        rect.top = appliedInsets.getSystemWindowInsetTop();
        rect.right = appliedInsets.getSystemWindowInsetRight();
        rect.bottom = appliedInsets.getSystemWindowInsetBottom();
        ViewPager viewPager = this.pager;
        int childCount = viewPager.getChildCount();
        // keep the smallest inset any child leaves unconsumed
        for (int i = 0; i < childCount; i++) {
            // Every child receives the same appliedInsets, not the running minimum.
            WindowInsetsCompat childInsets = ViewCompat.dispatchApplyWindowInsets(viewPager.getChildAt(i), appliedInsets);
            rect.left = Math.min(childInsets.getSystemWindowInsetLeft(), rect.left);
            rect.top = Math.min(childInsets.getSystemWindowInsetTop(), rect.top);
            rect.right = Math.min(childInsets.getSystemWindowInsetRight(), rect.right);
            rect.bottom = Math.min(childInsets.getSystemWindowInsetBottom(), rect.bottom);
        }
        // Only the system window insets are replaced. The other inset types pass through from
        // appliedInsets.
        return appliedInsets.replaceSystemWindowInsets(rect.left, rect.top, rect.right, rect.bottom);
    }
}
