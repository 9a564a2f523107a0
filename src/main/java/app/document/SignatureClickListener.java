package app.document;

import android.view.View;

public final class SignatureClickListener implements View.OnClickListener {

    public final ImagePickerDialog picker;

    public SignatureClickListener(ImagePickerDialog instance) { picker = instance; }

    @Override
    public final void onClick(View view) {
        // Unlike the logo path, this uses uriLauncher with the same image filter.
        picker.activity.uriLauncher.launch("image/*");
        picker.dialog.dismiss();
    }
}
