/*
 * Receives system UI visibility changes for FragmentRight's window and ignores them.
 */
package com.drarerio.purchaseorder;

import android.view.View;

public final class UiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
    }
}
