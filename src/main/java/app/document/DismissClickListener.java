/*
 * Closes the image picker dialog and changes no stored state; the dialog must already have been
 * created by show().
 */
package app.document;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {

        public final ImagePickerDialog picker;

        public DismissClickListener(ImagePickerDialog instance) { picker = instance; }

        @Override
        public final void onClick(View view) {
            picker.dialog.dismiss();
        }
    }
