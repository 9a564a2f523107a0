package app.document;

import android.view.View;

public final class SignatureClickListener implements View.OnClickListener {

    public final ImagePickerDialog picker;

    public SignatureClickListener(ImagePickerDialog instance) { picker = instance; }

    @Override
    public final void onClick(View view) {
        // Like the logo path, with its own launcher and the same image filter.
        picker.activity.signatureLauncher.launch("image/*");
        picker.dialog.dismiss();
    }
}
