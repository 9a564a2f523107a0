package com.drarerio.purchaseorder;

import android.view.View;

import document.AppState;

public final class LogoClickListener  implements View.OnClickListener
{
  @Override
  public final void onClick(View v)
  {
    // Shows a fixed about text as a toast on every logo tap.
    AppState.showToast("Purchase Order Maker\n v.1.0.3 © 2023 Example Apps");
  }
}
