/*
 * Sets the picker's state key to default in the shared store, has the activity redraw the
 * document, then closes the picker dialog.
 */
package app.document;

import android.view.View;

public final class DefaultClickListener implements View.OnClickListener {

    public final ImagePickerDialog picker;

    public DefaultClickListener(ImagePickerDialog  instance) { picker = instance; }

    @Override
    public final void onClick(View view) {
        AppState.getStore().setValue(picker.stateKey, "default");
        picker.activity.refreshDocument();
        picker.dialog.dismiss();
    }
}
