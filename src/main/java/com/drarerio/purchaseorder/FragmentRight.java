/*
 * Right-hand pane holding a ViewPager of interview pages that edit the shared document store, plus
 * methods that save the store and redraw the preview. The pages come from a process-wide
 * FragmentCache that is created on first use. Each page is handed its position as the
 * "dialog_index" argument when the adapter asks for it. The pane registers itself in
 * PageFragment.pager so pages can call save, refresh or update. Redrawing finds the CWebView by id
 * in the hosting activity and reloads freshly built HTML only when that view exists and is
 * visible.
 */
package com.drarerio.purchaseorder;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.document.InvoiceHtmlBuilder;
import app.document.FragmentCache;
import app.document.PageFragment;
import app.document.AppState;

import java.util.ArrayList;

public class FragmentRight extends Fragment {
    public FragmentRight instance;

    public ArrayList items;

    public ViewPager pager;

    public final void refreshHtml() {
        // Returns quietly when detached or when no visible webv view exists, and swallows load
        // failures, so a save is not undone by a preview problem.
        Activity activity = getActivity();
        if (activity == null)
            return;
        CWebView webView = activity.findViewById(R.id.webv);
        if (webView == null || webView.getVisibility() != View.VISIBLE)
            return;
        InvoiceHtmlBuilder docBuilder = new InvoiceHtmlBuilder(0);
        String doc = docBuilder.buildDocument();
        try {
            webView.loadDataWithBaseURL(null, doc, "text/html", "UTF-8", null);
        } catch (Exception e) {
            /**/
        }
    }

    /**
     * Saves the store and redraws the preview.
     */
    public final void save() {
        AppState.getStore().save();
        refreshHtml();
    }

    public final void refresh() {
        save();
    }

    /**
     * Rebuilds every live page (added to the pager), so that its conditions and the texts that
     * name other fields follow the change, then saves and redraws.
     */
    public final void update() {
        for (Object page : items)
            if (((PageFragment) page).isAdded())
                ((PageFragment) page).refresh(true);
        save();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        if (activity != null) {
            View decorView = activity.getWindow().getDecorView();
            // Registering replaces any earlier listener on the decor view; this one ignores every
            // change.
            decorView.setOnSystemUiVisibilityChangeListener(new UiVisibilityListener());
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_right, null);
        pager = view.findViewById(R.id.dialog_viewpager);
        getContext();
        // shared cache is created on first use
        if (FragmentCache.instance == null) {
            FragmentCache.instance = new FragmentCache();
        }
        // items aliases the cache's list rather than copying it, so getCount follows any change
        // made to FragmentCache.instance.fragments.
        items = FragmentCache.instance.fragments;

        FragmentManager fm = getActivity().getSupportFragmentManager();

        // Pages call back into the live pane through the static PageFragment.pager, so it must
        // point at the current instance.
        PageFragment.pager = instance = this;

        FragmentStatePagerAdapter adapter = new FragmentStatePagerAdapter(fm) {
            @Override
            public final int getCount() {
                return items.size();
            }

            @Override
            public final Fragment getItem(int position) {
                // Each cached page learns which section it shows.
                Fragment page = (Fragment) items.get(position);
                Bundle args = new Bundle();
                args.putInt("dialog_index", position);
                // Arguments are set again on every request, so a cached page's index always
                // reflects the position it is shown at.
                page.setArguments(args);
                return page;
            }
        };

        pager.setAdapter(adapter);
        // Opens on the page last recorded in the store, for example by
        // InterviewPagerActivity.saveCurrentPage or CWebView's bridge.
        pager.setCurrentItem(AppState.getStore().selectedPanel);
        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
