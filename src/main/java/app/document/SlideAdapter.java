/*
 * Feeds a ViewPager2 with image slides, each bound from the drawable id in its IntBox. Tapping a
 * slide stores the pager's current position as AppState.displayMode, saves it to the store under
 * "styleNumber", sets ratingPending and fires the pager's own click listener.
 */
package app.document;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.drarerio.purchaseorder.R;

import java.util.ArrayList;
import java.util.List;

public final class SlideAdapter extends RecyclerView.Adapter {

    public final List<IntBox> slides;
    public final ViewPager2 viewPager;

    /**
     * The list is kept without a copy, so later changes to it show through getItemCount and
     * binding; every element must be an IntBox.
     */
    public SlideAdapter(ArrayList slides, ViewPager2 viewPager) {
        this.slides = slides;
        this.viewPager = viewPager;
    }

    @Override
    public int getItemCount() {
        return this.slides.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the item itself.
        return new SlideViewHolder(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.slide_item_container, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int image = this.slides.get(position).value;
        ((SlideViewHolder)holder).image.setImageResource(image);
    }

    public final class SlideViewHolder extends RecyclerView.ViewHolder
    {
        public final ImageView image;

        public SlideViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imageSlide);

            this.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position comes from the pager rather than from this holder, so the tap
                    // records the page currently shown.
                    AppState.displayMode =
                            viewPager.getCurrentItem();
                    AppState.getStore().setValue("styleNumber",
                            String.valueOf(AppState.displayMode));
                    AppState.ratingPending = true;
                    viewPager.callOnClick();
                }
            });
        }
    }
}
