/*
 * Shows the maker catalog as a vertical RecyclerView list and sends a tapped row to that maker's
 * store page. onCreateView makes sure the shared MakerCatalog exists and wraps its list in a
 * MakerAdapter. The adapter inflates a MakerViewHolder for each visible row. On bind, it copies
 * the item's title, description and icon into the holder and stores the item on it. A tap then
 * matches the stored item's title against fixed strings to pick a package name for openMarketPage.
 */
package app.maker;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.drarerio.purchaseorder.R;

import java.util.ArrayList;
import java.util.List;

public class MakerListFragment extends Fragment {

    public RecyclerView recyclerView;
    public View rootView;


    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        rootView = layoutInflater.inflate(R.layout.fragment_maker_list, viewGroup, false);
        recyclerView = rootView.findViewById(R.id.maker_recycle_view);

        getActivity();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        getActivity();
        // Creates the shared catalog on first use; later calls reuse the same list, so a recreated
        // fragment shows the same items.
        if (MakerCatalog.instance == null) {
            MakerCatalog.instance = new MakerCatalog();
        }

        ArrayList makerList = MakerCatalog.instance.items;

        // The adapter keeps a reference to the catalog list rather than building its own, so its
        // row count follows that list's size.
        MakerAdapter adapter = new MakerAdapter(makerList);
        recyclerView.setAdapter(adapter);
        return rootView;
    }


    public final class MakerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView titleView;
        public final TextView descriptionView;
        public final ImageView iconView;
        /**
         * Null until onBindViewHolder binds this row; onClick reads it without a check.
         */
        public MakerItem maker;

        public MakerViewHolder(LayoutInflater inflater, ViewGroup listView) {
            // Inflates the row without attaching it, because RecyclerView attaches the view itself
            // later.
            this(inflater.inflate(R.layout.list_item_maker, listView, false));
        }

        private MakerViewHolder(View view) {
            super(view);
            // The holder listens on the whole row view, so a tap anywhere in the row runs onClick.
            view.setOnClickListener(this);

            titleView = view.findViewById(R.id.maker_title);
            descriptionView = view.findViewById(R.id.maker_description);
            // onBindViewHolder checks only this icon view for null before using it.
            iconView = view.findViewById(R.id.imageView2);
        }

        // Opens the Play Store app, falling back to the web store page when it is missing.
        public final void openMarketPage(String packageName) {
            Fragment fragment = MakerListFragment.this;
            try {
                Intent appStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                // Pinning the package means the intent resolves only to the store app; if that app
                // is absent, startActivity throws ActivityNotFoundException and the web link is
                // tried instead.
                appStoreIntent.setPackage("com.android.vending");
                fragment.startActivity(appStoreIntent);
            } catch (ActivityNotFoundException e) {
                // The web URL carries the same package id, so both paths open the same listing.
                Intent appWebStoreIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                fragment.startActivity(appWebStoreIntent);
            }
        }

        @Override
        public final void onClick(View view) {
            String title = maker.title;
            // Each branch maps one catalog title to a package name; a title missing from this
            // chain, such as one renamed in MakerCatalog, falls through and nothing opens.
            if (title.equals("Invoice Maker")) {
                openMarketPage("com.drarerio.invoice");
            } else if (title.equals("Bill of Sale Maker")) {
                openMarketPage("com.drarerio.billofsale");
            } else if (title.equals("Rental Agreement Maker")) {
                openMarketPage("com.drarerio.rentalagreement");
            } else if (title.equals("Service Agreement Maker")) {
                openMarketPage("com.drarerio.serviceagreement");
            } else if (title.equals("Loan Agreement Maker")) {
                openMarketPage("com.drarerio.promissorynote");
            } else if (title.equals("Power of Attorney Maker")) {
                openMarketPage("com.drarerio.powerofattorney");
            } else if (title.equals("Letter Maker")) {
                openMarketPage("com.drarerio.letter");
            }
        }
    }

    public final class MakerAdapter extends RecyclerView.Adapter<MakerViewHolder> {
        public final List<MakerItem> makers;

        public MakerAdapter(ArrayList makers) {
            this.makers = makers;
        }

        @Override
        public final MakerViewHolder onCreateViewHolder(ViewGroup recyclerView, int viewType) {
            // Inflates from the fragment's activity; viewType is ignored since every row uses the
            // same layout.
            return new MakerViewHolder(LayoutInflater.from(getActivity()), recyclerView);
        }

        @Override
        public final void onBindViewHolder(MakerViewHolder makerViewHolder, int position) {
            // Storing the item on the holder lets onClick know which maker a recycled row
            // currently shows; for example, position 3 binds the Rental Agreement Maker item.
            makerViewHolder.maker = this.makers.get(position);
            String title = makerViewHolder.maker.title;
            makerViewHolder.titleView.setText(title);
            String description = makerViewHolder.maker.description;
            makerViewHolder.descriptionView.setText(description);

            ImageView imageView = makerViewHolder.iconView;
            if (imageView != null) {
                imageView.setImageResource(makerViewHolder.maker.iconResId);
            }
        }

        @Override
        public final int getItemCount() {
            return makers.size();
        }

    }
}
