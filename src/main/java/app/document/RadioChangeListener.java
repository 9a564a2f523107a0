/*
 * Keeps a form field's value in step with its radio group: the checked button's text becomes the
 * field spec's defaultValue, the selected button's typeface is set apart from the others, and the
 * owning page and pager are refreshed.
 */
package app.document;

import android.util.TypedValue;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public final class RadioChangeListener implements RadioGroup.OnCheckedChangeListener {
    public final FormFieldRow owner;

    public RadioChangeListener(FormFieldRow owner) {
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        int selectedId = -1;

        try {
            // Reads the owner's own radioGroup rather than the group argument; -1 means nothing is
            // checked, and then nothing is changed.
            selectedId = this.owner.radioGroup.getCheckedRadioButtonId();
        } catch (Exception e) {
            AppState.showToast(e.getMessage());
        }

        if (selectedId != -1) {
            RadioButton selected = this.owner.radioGroup.findViewById(selectedId);
            this.owner.spec.defaultValue = selected.getText().toString();

            // Every child is reset to bold at the owner's text size before only the selected one
            // is set to regular, so each child must be a RadioButton or the cast fails.
            for (int i = 0; i < group.getChildCount(); ++i) {
                RadioButton child = (RadioButton) group.getChildAt(i);
                child.setTypeface(AppState.boldTypeface);
                child.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.owner.textSize);
            }

            selected.setTypeface(AppState.regularTypeface);

            if (this.owner.page != null) {
                // The refresh receives true only when the changed field is named "docname".
                this.owner.page.refresh(this.owner.spec.name.equals("docname"));
                PageFragment.pager.update();
            }

        }
    }
}
