package com.drarerio.purchaseorder;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

// Pages shrink vertically the further they are from the centre position.
public final class ScalePageTransformer implements ViewPager2.PageTransformer
{
  @Override
  public final void transformPage(View page, float position)
  {
    // Scale is 1.0 at position 0, 0.925 at ±0.5 and 0.85 at ±1. It keeps falling beyond that,
    // reaching 0.7 at ±2.
    page.setScaleY((0.15F * (1.0F - Math.abs(position))) + 0.85F);
  }
}
