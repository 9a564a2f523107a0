/*
 * Shows a toast with the app name and version when the action bar logo is tapped.
 */
package com.drarerio.purchaseorder;

import android.view.View;

import app.document.AppState;

public final class LogoClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        AppState.showToast("Purchase Order Maker\n v.1.0.3 \u00A9 2023 Acme Apps");
    }
}
