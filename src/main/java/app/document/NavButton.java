/*
 * Builds the text button beside a page that moves the pager to the previous or next form section,
 * labelled with that section's title. Direction 1 means forward and aligns the button to the
 * parent's end; any other value means back. The back button on the first page and the forward
 * button on the last page are made INVISIBLE, which keeps their layout space. Clicks are handled
 * by NavClickListener, which reads the static fragment field.
 */
package app.document;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarerio.purchaseorder.FragmentRight;

import app.document.forms.FormDefinitions;
import androidx.appcompat.widget.AppCompatTextView;

public final class NavButton extends AppCompatTextView {

    public final int direction;
    public final PageFragment page;
    /**
     * Static and overwritten by every constructor call, so all buttons share the fragment that was
     * passed most recently.
     */
    public static FragmentRight fragment;


    public NavButton(Activity activity, int direction, PageFragment page, FragmentRight fragment) {
        super(activity, null);
        this.direction = direction;
        this.page = page;
        NavButton.fragment = fragment;

        TemplateEngine store = AppState.getStore();
        FormDefinitions.Section[] sections = store.templateData.sections;

        if (direction == 1) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
            this.setLayoutParams(params);
            // Example: with 5 sections, page 4 hides the forward button, while page 2 labels it
            // with sections[3].title.
            if (this.page.pageIndex == sections.length - 1) {
                this.setVisibility(View.INVISIBLE);
            } else {
                String title = sections[this.page.pageIndex + 1].title;
                // Only titles containing '{' go through placeholder expansion, e.g. a title
                // holding {___docname}.
                if (title.contains("{"))
                    title = store.expandPlaceholders(title);

                this.setPadding(0, 80, 0, 20);
                this.setTypeface(AppState.valueTypeface);
                this.setText(">>>\n" + title + "\n");
                this.setTextAlignment(TextView.TEXT_ALIGNMENT_TEXT_END);
                this.setGravity(Gravity.RIGHT);
            }
        } else {
            if (this.page.pageIndex == 0) {
                this.setVisibility(View.INVISIBLE);
            } else {
                String title = sections[this.page.pageIndex - 1].title;
                if (title.contains("{"))
                    title = store.expandPlaceholders(title);

                this.setPadding(0, 80, 0, 20);
                this.setTypeface(AppState.valueTypeface);
                this.setText("<<<\n" + title + "\n");
            }
        }

        this.setOnClickListener(new NavClickListener(this));
    }
}
