/*
 * Moves the pager one page from the button's page, back for direction 0 and forward otherwise,
 * after a 10 ms delay; e.g. page 2 with direction 1 goes to item 3.
 */
package app.document;

import android.view.View;

public final class NavClickListener implements View.OnClickListener {
    public final NavButton owner;

    public NavClickListener(NavButton owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        NavButton.fragment.pager.postDelayed(new Runnable() {
            @Override
            public final void run() {
                NavButton.fragment.pager.setCurrentItem(owner.page.pageIndex - (owner.direction == 0 ? 1 : -1));
            }
        }, 10L);
    }

}
