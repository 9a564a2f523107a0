package app.document;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

import com.drarerio.purchaseorder.DocViewActivity;
import com.drarerio.purchaseorder.R;

/**
 * Full-screen menu for the logo (mode 0) or the signature (any other mode), with its buttons
 * stacked vertically.
 */
public final class ImagePickerDialog {

    public String stateKey, chosenValue, currentState;
    public Dialog dialog;
    public final DocViewActivity activity;
    public int mode = 0;
    public LinearLayout container;
    public LinearLayout.LayoutParams buttonParams;
    public GradientDrawable background;

    public ImagePickerDialog(DocViewActivity context, int displayMode) {
        activity = context;
        mode = displayMode;
    }

    public final void show() {

        // Each show() builds a new Dialog and container; the old ones are not reused.
        dialog = new Dialog(activity,  android.R.style.Theme_Light);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(true);

        // main container
        container = new LinearLayout(dialog.getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        );


        container.setGravity(Gravity.CENTER);

        container.setBackground(new ColorDrawable(activity.getResources().getColor(R.color.overlay_color)));

        // button layout parameters for buttons
        buttonParams = new LinearLayout.LayoutParams(
                AppState.dpToPx(280),
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // Vertical margins only, so the 280 dp buttons stay centred by the container's gravity.
        buttonParams.setMargins(
                0,
                AppState.dpToPx(5),
                0,
                AppState.dpToPx(5)
        );

        // button background
        background = new GradientDrawable();
        background.setCornerRadius(AppState.dpToPx(8)); // Set rounded corners
        TypedValue typedValue = new TypedValue();
        activity.getTheme().resolveAttribute(android.R.attr.colorPrimary, typedValue, true);
        int primaryColor = typedValue.data;

        background.setColor(primaryColor); // Set background color

        // get the relevant key strings for taking action

        TemplateEngine store = AppState.getStore();
        // Picks the store keys for this mode. Listeners later write their choice under stateKey.
        if(mode == 0) {
            stateKey = "stateLogo";
            currentState = store.getTextValue("stateLogo");
            chosenValue = store.getTextValue("chosenLogo");
        }
        else {
            stateKey = "stateSignature";
            currentState = store.getTextValue("stateSignature");
            chosenValue = store.getTextValue("chosenSignature");
        }

        // add the required buttons to the dialog

        AppCompatButton button = createOptionButton();

        if(mode == 0) {
            // Button to choose a logo from filesystem
            button.setText(R.string.choose_logo);
            button.setOnClickListener(new LogoClickListener(this));
        }
        else {
            // Button to choose a signature from filesystem
            button.setText(R.string.choose_signature);
            button.setOnClickListener(new SignatureClickListener(this));
        }
        container.addView(button);

        // Button to choose previous
        if (!chosenValue.isEmpty()) {
            // "Previous" appears only when something was chosen before and it is not already the
            // current state.
            if (!currentState.equals("chosen") && !currentState.equals("previous")) {
                button = createOptionButton();
                if(mode == 0) {
                    // Button to revert to previous chosen logo
                    button.setText(R.string.previous_logo);
                }
                else {
                    // Button to revert to previous chosen signature
                    button.setText(R.string.previous_signature);
                }
                button.setOnClickListener(new PreviousClickListener(this));
                container.addView(button);
            }
        }

        // Button to revert to default, if either chosen or selected from filesystem
        if (!currentState.equals("default")) {
            // Hidden when the state is already "default", so the menu never offers the current
            // choice.
            button = createOptionButton();
            if(mode == 0) {
                // Button to revert to default logo
                button.setText(R.string.default_logo);
            }
            else {
                // Button to revert to default signature
                button.setText(R.string.default_signature);
            }
            button.setOnClickListener(new DefaultClickListener(this));
            container.addView(button);
        }

        // Button to remove image, if exists
        if (!currentState.equals("removed")) {
            // Hidden when the state is already "removed".
            button = createOptionButton();
            if(mode == 0) {
                // Button to remove logo image
                button.setText(R.string.remove_logo);
            }
            else {
                // Button to remove signature image
                button.setText(R.string.remove_signature);
            }
            button.setOnClickListener(new RemoveClickListener(this));
            container.addView(button);
        }

        // Dismiss button
        button = createOptionButton();
        // Dismiss is always added last, after the optional buttons.
        button.setText(R.string.dismiss);
        button.setOnClickListener(new DismissClickListener(this));
        container.addView(button);

        dialog.setContentView(container);
        dialog.show();
    }

    /**
     * creates a pre-configured button for the dialog. The caller is
     * responsible for adding the button to the layout, setting its text, and
     * assigning the appropriate onClick listener.
     * @return the newly created button
     */
    public final AppCompatButton createOptionButton() {
        AppCompatButton button = new AppCompatButton(activity, null);
        // Relies on show() having built buttonParams and background first. Every button shares
        // those same instances.
        button.setLayoutParams(buttonParams);
        button.setBackground(background);
        button.setTextColor(Color.WHITE);
        button.setTypeface(AppState.buttonTypeface);
        return button;
    }
}
