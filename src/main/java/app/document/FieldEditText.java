/*
 * Edit box tied to one field spec and its page; the constructor attaches a FieldTextWatcher, so
 * each text change is fed back into the spec and checked against the stored record.
 */
package app.document;

import android.app.Activity;

import app.document.forms.FormDefinitions;
import androidx.appcompat.widget.AppCompatEditText;

public final class FieldEditText extends AppCompatEditText {
    public final FormDefinitions.FieldSpec spec;
    public final PageFragment page;

    public FieldEditText(Activity activity, FormDefinitions.FieldSpec spec, PageFragment page) {
        super(activity, null);
        this.spec = spec;
        this.page = page;
        this.addTextChangedListener(new FieldTextWatcher(this));
    }
}
