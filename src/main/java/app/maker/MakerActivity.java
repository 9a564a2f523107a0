/*
 * Base activity that shows a single fragment in its container, with each subclass supplying the
 * fragment through createFragment. On create it sets the layout and switches the action bar to its
 * custom view. A tap on the logo in that view shows an about toast. It then adds the fragment only
 * if the container does not already hold one.
 */
package app.maker;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.drarerio.purchaseorder.R;

import app.document.AppState;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBar;

public abstract class MakerActivity extends AppCompatActivity {
    public ActionBar header;

    public abstract MakerListFragment createFragment();

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_fragment);

        header = getSupportActionBar();
        if (header != null) {
            header.setDisplayShowCustomEnabled(true);
            header.setDisplayShowTitleEnabled(false);

            // The custom action bar view must contain the appLogo image; tapping it runs the
            // static listener below.
            ImageView imageView = header.getCustomView().findViewById(R.id.appLogo);
            imageView.setOnClickListener(new LogoClickListener());
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        // A new fragment is added only when the container is empty: after a configuration change
        // the fragment manager restores the earlier fragment, and adding again would stack a
        // second list on top of it.
        if (fragmentManager.findFragmentById(R.id.fragmentContainer) == null) {
            MakerListFragment fragment = createFragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragmentContainer, fragment, null);
            transaction.commit();
        }
    }

    public static final class LogoClickListener implements View.OnClickListener {
        @Override
        public final void onClick(View view) {
            AppState.showToast("Purchase Order Maker\n v.1.0.3 \u00a9 2023 Example Studio");
        }
    }

}
