/*
 * Sets the picker's state key to previous in the shared store, has the activity redraw the
 * document, then closes the picker dialog.
 */
package app.document;

import android.view.View;

public final class PreviousClickListener implements View.OnClickListener {

    public final ImagePickerDialog picker;

    public PreviousClickListener(ImagePickerDialog instance) {picker = instance; }

    @Override
    public final void onClick(View view) {
        AppState.getStore().setValue(picker.stateKey, "previous");
        picker.activity.refreshDocument();
        picker.dialog.dismiss();
    }
}
