package app.maker;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.b0_2;
import androidx.fragment.app.b_2;

import com.drarerio.purchaseorder.R;

import app.document.AppGlobals;
import app.ui.BaseActivity;
import app.ui.HeaderBar;

/**
 * Hosts one MakerListFragment, supplied by subclasses, beneath a header with a clickable logo.
 */
public abstract class MakerActivity extends BaseActivity {
    public HeaderBar header;

    public abstract MakerListFragment createFragment();

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_fragment);

        header = getHeaderBar();
        // With no header, the logo click handler is not set.
        if (header != null) {
            header.showCustomView();
            header.hideTitle();

            // Throws NullPointerException if the custom view has no appLogo.
            ImageView imageView = (ImageView) header.getCustomView().findViewById(R.id.appLogo);
            imageView.setOnClickListener(new LogoClickListener());
        }

        b0_2 fragmentManager = obtainFragmentManager();
        // createFragment runs only when this returns null for the container id, so an occupied
        // container is left unchanged.
        if (fragmentManager.A(R.id.fragmentContainer) == null) {
            MakerListFragment fragment = createFragment();
            b_2 fragmentManagerAppCompat = new b_2(fragmentManager);
            fragmentManagerAppCompat.c(R.id.fragmentContainer, fragment, null);
            fragmentManagerAppCompat.e(false);
        }
    }

    /**
     * Static, so it holds no reference to the activity.
     */
    public static final class LogoClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            // Fixed about text, shown as a toast.
            AppGlobals.showToast("Purchase Order Maker\n v.1.0.3 \u00a9 2023 Example Studio");
        }
    }

}
