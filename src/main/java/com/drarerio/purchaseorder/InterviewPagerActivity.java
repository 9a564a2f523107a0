/*
 * Hosts the interview pages in FragmentRight, sets the action bar caption from the document name,
 * and stores the selected page in the shared store when it closes. Both the close menu item and a
 * configuration change call saveCurrentPage before ending the activity, so the pager reopens on
 * the same page. Before inflating the layout, onCreate also sets the AdManager flags from a remote
 * "banner" flag.
 */
package com.drarerio.purchaseorder;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import config.RemoteFlags;
import app.document.AdManager;
import app.document.AppState;
import app.document.TemplateEngine;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class InterviewPagerActivity extends AppCompatActivity {
    public FragmentRight rightFragment;
    public ActionBar actionBar;


    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // When this callback runs, the activity records the page and then finishes instead of
        // laying itself out again.
        saveCurrentPage();
        finishAfterTransition();
    }

    public final void saveCurrentPage() {
        try {
            // The fragment is looked up each time because rightFragment is only assigned here.
            rightFragment = (FragmentRight) getSupportFragmentManager().findFragmentById(R.id.fragment_right);
            if (rightFragment != null && rightFragment.pager != null) {
                AppState.getStore().selectedPanel = rightFragment.pager.getCurrentItem();
            } else {
                // Without a live pager the selection falls back to page 1, not 0; any exception is
                // ignored so closing still proceeds.
                AppState.getStore().selectedPanel = 1;
            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            ImageView logo = actionBar.getCustomView().findViewById(R.id.appLogo);
            // Tapping the logo shows the app version through LogoClickListener.
            logo.setOnClickListener(new LogoClickListener());
        }

        if (actionBar != null) {
            View customView = actionBar.getCustomView();

            if (customView != null) {
                TextView titleCtl = null;
                try {
                    titleCtl = customView.findViewById(R.id.appCaption);
                } catch (Exception ignore) {}
                if (titleCtl != null) {
                    TemplateEngine store = AppState.getStore();
                    String title;
                    if (store != null) {
                        // Example: a docname of " Other " trims to "Other" and the caption becomes
                        // "Purchase Order Maker"; "Quote" gives "Quote Maker".
                        title = store.lookup("docname").trim();
                        if (title.equals("Other"))
                            title = "Purchase Order";
                    } else {
                        title = "Purchase Order";
                    }
                    titleCtl.setText(title + " Maker");
                }
            }
        }

        // With the banner flag on, adShown is reset to false; with it off, adShown flips on each
        // onCreate, e.g. false, true, false across three openings.
        AdManager.bannerClicked = RemoteFlags.isEnabled("banner");
        if (AdManager.bannerClicked)
            AdManager.adShown = false;
        else
            AdManager.adShown = !AdManager.adShown;

        setContentView(R.layout.activity_interview);
    }

    @SuppressWarnings("SameReturnValue")
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(getBaseContext());
        inflater.inflate(R.menu.interview_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @SuppressWarnings("SameReturnValue")
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Closing from the menu records the current page before finishing, as a configuration
        // change does, but without a transition.
        if (id == R.id.close_interview) {
            saveCurrentPage();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
