/*
 * An abstract base declaring the detach, finish-update and count operations that a fragment pager
 * adapter subclass must supply.
 */
package app.pager;

import android.database.DataSetObservable;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class FragmentPagerAdapterBase {

    public abstract void detachFragment(Fragment fragment);

    public abstract void finishUpdate(ViewGroup viewGroup);

    public abstract int getCount();

    public FragmentPagerAdapterBase() {
        new DataSetObservable();
    }
}
