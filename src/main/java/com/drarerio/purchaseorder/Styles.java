/*
 * Shows three style thumbnails in a ViewPager2 carousel in which neighbouring pages peek in at the
 * sides. Each drawable id is wrapped in an IntBox and passed to SlideAdapter. A composite
 * transformer adds a 16-pixel margin and then applies ScalePageTransformer, which keeps the
 * centred page at full height and shrinks a page one position away to 85 percent.
 */
package com.drarerio.purchaseorder;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager2.widget.CompositePageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import app.document.IntBox;
import app.document.SlideAdapter;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class Styles extends AppCompatActivity
{
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Runs before setContentView with no null checks, so the theme must supply an action bar whose
    // custom view contains R.id.appLogo.
    getSupportActionBar().getCustomView().findViewById(R.id.appLogo).setOnClickListener(new LogoClickListener());
    setContentView(R.layout.activity_styles);

    ViewPager2 viewPager2 = findViewById(R.id.viewPagerImageSlider);

    ArrayList<IntBox> slides	= new ArrayList<IntBox>();

    slides.add(new IntBox(R.drawable.thum1));
    slides.add(new IntBox(R.drawable.thum2));
    slides.add(new IntBox(R.drawable.thum3));

    viewPager2.setAdapter(new SlideAdapter(slides,viewPager2));

    viewPager2.setClipToPadding(false);
    viewPager2.setClipChildren(false);
    // A limit of 3 keeps all three slides laid out, so the unclipped padding can show the
    // neighbours.
    viewPager2.setOffscreenPageLimit(3);
    // Child 0 is the pager's inner RecyclerView; OVER_SCROLL_NEVER hides the edge glow.
    viewPager2.getChildAt(0).setOverScrollMode(View.OVER_SCROLL_NEVER);

    CompositePageTransformer compositePageTransformer = new CompositePageTransformer();
    compositePageTransformer.addTransformer(new androidx.viewpager2.widget.MarginPageTransformer(16));
    compositePageTransformer.addTransformer(new ScalePageTransformer());
    viewPager2.setPageTransformer(compositePageTransformer);
  }
}
