package app.document;

import android.view.View;

// listeners for Image Picker Dialog

public final class LogoClickListener implements View.OnClickListener {

    public final ImagePickerDialog picker;

    public LogoClickListener(ImagePickerDialog instance) { picker = instance; }

    @Override
    public final void onClick(View view) {
        // Passes the image MIME filter to logoLauncher, then closes the dialog.
        picker.activity.logoLauncher.launch("image/*");
        picker.dialog.dismiss();
    }
}
