/*
 * Builds the on-screen row for one form field spec and appends it to a page's container. The
 * constructor picks widgets by spec.type: text fields with clear and list buttons (1 to 3), radio
 * buttons (4), check boxes (5), a switch (6), a text view with buttons (7) and a caption (10),
 * each with listeners holding this row. A label, when built, is added to the container before the
 * row layout, so it sits above it. setValue and checkMatchingBoxes later push values into the
 * built widgets, and the ad methods append a banner to the container when AppState.rateMode is 0.
 */
package app.document;

import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static android.widget.LinearLayout.HORIZONTAL;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appodeal.ads.Appodeal;
import com.drarerio.purchaseorder.R;

import app.document.forms.FormDefinitions;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;

public final class FormFieldRow  {

    /**
     * Holds the field's widgets and is added to the container last, after any label or spacer.
     */
    public final RelativeLayout rowLayout;
    /**
     * Only the widgets for the spec's type are created; the rest stay null, which setValue and the
     * visibility code check for.
     */
    public FieldEditText valueField;
    public RadioGroup radioGroup;
    public LinearLayout checkGroup;
    public SwitchCompat toggle;
    public AppCompatImageButton clearButton;
    public AppCompatImageButton listButton;
    public AppCompatTextView inputField;
    public TextView label;

    public final FormDefinitions.FieldSpec spec;
    public final PageFragment page;
    public final int type;
    public final LinearLayout container;
    /**
     * Pixel size used with COMPLEX_UNIT_PX: the default text size plus 2.
     */
    public final float textSize;
    public Activity activity;

    /**
     * Adds a spacer and a fresh Appodeal banner to the container, only when rateMode is 0. The
     * spacer is stored in label, so afterwards label refers to it instead of the field label.
     */
    public final void showAd() {

        if (AppState.rateMode == 0) {

            // Cleared so a later showCachedAd calls showAd instead of reusing bannerAdView.
            AdManager.adShown = false;

            label = new TextView(activity);
            label.setHeight(FormSizes.spacerHeight);
            label.setTypeface(AppState.boldTypeface);
            container.addView(label);

            AdManager.appodealBanner = Appodeal.getBannerView(activity);
            Appodeal.show(activity, Appodeal.BANNER_VIEW);
            // Any exception from adding the banner is ignored; the spacer stays in the container.
            try {
                container.addView(AdManager.appodealBanner);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Reuses AdManager.bannerAdView behind a 50-pixel spacer when adShown is set and that view
     * exists; with adShown false or no cached view it calls showAd instead. Nothing happens unless
     * rateMode is 0.
     */
    public final void showCachedAd() {

        if (AppState.rateMode == 0) {
            if (AdManager.adShown) {
                if (AppState.rateMode == 0) {
                    if (AdManager.bannerAdView != null) {

                        AdManager.adShown = true;

                        label = new TextView(activity);
                        label.setHeight(50);
                        label.setTypeface(AppState.boldTypeface);
                        container.addView(label);

                        try {
                            container.addView(AdManager.bannerAdView);
                        } catch (Exception e) {
                        }
                    } else {
                        AdManager.adShown = false;
                        showAd();
                    }
                }
            } else {
                showAd();
            }
        }
    }

    public FormFieldRow(Activity activity, PageFragment page, LinearLayout container, FormDefinitions.FieldSpec spec) {

        this.spec = spec;

        this.page = page;

        this.activity = activity;

        this.container = container;

        type = this.spec.type;

        textSize = AppState.getDefaultTextSize() + 2;

        // A null activity falls back to the page's host activity; spec, page and container must
        // not be null.
        if (this.activity == null) {
            this.activity = page.getActivity();
        }

        rowLayout = new RelativeLayout(this.activity);
        rowLayout.setLayoutParams(new RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));

        // Types 1 to 3 share one layout: the edit field on the left, then the list button, then
        // the clear button at the parent's end.
        if (type == 1 || type == 2 || type == 3) {

            setupLabel();

            if (this.activity == null) {
                this.activity = page.getActivity();
            }

            // 687211 is the clear button; the list button id picks the icon and content
            // description by type: list for 1, calculator for 2, calendar for 3.
            clearButton = createIconButton(687211);

            if (this.spec.type == 1 || this.spec.type == 7) {
                listButton = createIconButton(687212);
            } else if (this.spec.type == 2) {
                listButton = createIconButton(687213);
            } else if (this.spec.type == 3) {
                listButton = createIconButton(687214);
            } else if (this.spec.type == 9) {
                listButton = createIconButton(687215);
            }

            // FieldEditText attaches its own FieldTextWatcher, so setting the initial text below
            // already writes it back into spec.defaultValue.
            valueField = new FieldEditText(this.activity, this.spec, this.page);

            RelativeLayout.LayoutParams lp_valueRowLayout = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
            lp_valueRowLayout.addRule(RelativeLayout.ALIGN_PARENT_START);
            // Anchored to the list button's id so the text stops before the buttons.
            lp_valueRowLayout.addRule(RelativeLayout.LEFT_OF, listButton.getId());
            lp_valueRowLayout.addRule(RelativeLayout.CENTER_VERTICAL);
            valueField.setLayoutParams(lp_valueRowLayout);
            valueField.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            String val = this.spec.defaultValue;
            if (val != null) {
                try {
                    valueField.setText(val);
                } catch (Exception e) {
                    AppState.showToast(e.getMessage());
                }
            }

            valueField.setBackground(null);
            valueField.setTypeface(AppState.boldTypeface);
            valueField.setFontFeatureSettings("");

            rowLayout.addView(valueField);
            rowLayout.addView(listButton);
            rowLayout.addView(clearButton);

            // The label goes into the container now, before rowLayout is added at the end, so it
            // appears above the row.
            container.addView(label);

        } else if (type == 10) {

            if (this.activity == null) {
                this.activity = page.getActivity();
            }

            TextView caption = new TextView(this.activity);
            // Text containing "{" goes through the store's expandPlaceholders; defaultValue must
            // not be null here.
            if (this.spec.defaultValue.contains("{")) {
                caption.setText(AppState.getStore().expandPlaceholders(this.spec.defaultValue));
            } else {
                caption.setText(this.spec.defaultValue);
            }

            if (AppState.wrapParams == null) {
                AppState.wrapParams = new ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
            }
            caption.setLayoutParams(AppState.wrapParams);

            RelativeLayout.LayoutParams lp_caption = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
            lp_caption.addRule(RelativeLayout.ALIGN_TOP);
            caption.setLayoutParams(lp_caption);
            caption.setPadding(FormSizes.textPadding, FormSizes.textPadding, FormSizes.textPadding, FormSizes.textPadding);
            caption.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppState.getDefaultTextSize());

            // The caption colour is the theme's colorPrimary, resolved from the activity's theme.
            TypedValue typedValuePrimary = new TypedValue();
            this.activity.getTheme().resolveAttribute(android.R.attr.colorPrimary, typedValuePrimary, true);
            int colorPrimary = typedValuePrimary.data;

            caption.setTextColor(colorPrimary);

            caption.setTypeface(AppState.headerTypeface);

            // The " * " marker sits left of the caption in a horizontal LinearLayout, drawn on the
            // border_caption background.
            TextView mandatory = new TextView(this.activity);
            mandatory.setText(" * ");

            LinearLayout.LayoutParams lp_mandatory = new LinearLayout.LayoutParams(WRAP_CONTENT, MATCH_PARENT);
            mandatory.setLayoutParams(lp_mandatory);
            mandatory.setTextSize(24);
            mandatory.setTextColor(Color.WHITE);
            mandatory.setTypeface(AppState.labelTypeface);
            mandatory.setBackgroundResource(R.drawable.border_caption);

            LinearLayout linearLayout = new LinearLayout(this.activity);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
            linearLayout.setOrientation(HORIZONTAL);

            linearLayout.addView(mandatory);
            linearLayout.addView(caption);

            caption.setGravity(Gravity.CENTER_VERTICAL);

            rowLayout.addView(linearLayout);

            // An empty spacer of captionPadding height is added to the container before the row,
            // giving the caption room above it.
            TextView captionSpacer = new TextView(this.activity);
            captionSpacer.setText("");

            captionSpacer.setHeight(FormSizes.captionPadding);
            captionSpacer.setPadding(0, FormSizes.captionPadding, 0, 0);

            captionSpacer.setTypeface(AppState.boldTypeface);

            container.addView(captionSpacer);

        } else {
            String options = this.spec.options;
            if (this.spec.type == 4) {

                setupLabel();
                if (this.activity == null) {
                    this.activity = page.getActivity();
                }

                radioGroup = new RadioGroup(this.activity);
                radioGroup.setLayoutParams(AppState.getMatchWidthParams());
                radioGroup.setPadding(14, 14, 14, 14);
                // Options are split on ";": "Cash;Card;Cheque" gives three buttons in that order,
                // and the one whose text equals defaultValue starts checked in the regular
                // typeface while the rest stay bold.
                String[] check = options.split(";");
                for (int cb = 0; cb < check.length; cb++) {
                    RadioButton radioButton = new RadioButton(this.activity);
                    radioButton.setText(check[cb]);
                    radioButton.setTextSize(18);
                    radioButton.setTypeface(AppState.boldTypeface);
                    radioButton.setPadding(2, 4, 4, 4);

                    radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

                    // If adding a button fails, the error is ignored, but the loop still compares
                    // its text and goes on.
                    try {
                        radioGroup.addView(radioButton, cb, AppState.getMatchWidthParams());
                    } catch (Exception e) {
                    }

                    String textVal = check[cb];
                    if (textVal.equals(this.spec.defaultValue)) {
                        radioButton.setChecked(true);
                        radioButton.setTypeface(AppState.regularTypeface);
                    }
                }
                // The listener is attached only after the initial check, so building the group
                // does not fire RadioChangeListener.
                radioGroup.setOnCheckedChangeListener(new RadioChangeListener(this));
                rowLayout.addView(radioGroup);

                container.addView(label);
            } else if (this.spec.type == 5) {

                setupLabel();

                if (this.activity == null) {
                    this.activity = page.getActivity();
                }

                // Placeholders are expanded before splitting, so an expanded value containing ";"
                // yields more boxes.
                if (options.contains("{")) {
                    options = AppState.getStore().expandPlaceholders(options);
                }
                String[] checkList = options.split(";");
                checkGroup = new LinearLayout(this.activity);
                checkGroup.setOrientation(LinearLayout.VERTICAL);
                // A single box gets only top and end padding, and more boxes get even padding all
                // round; the single case also gets no border further down.
                if (checkList.length == 1) {
                    checkGroup.setPadding(0, FormSizes.singleCheckTopPadding, FormSizes.textPadding, 0);
                } else {
                    checkGroup.setPadding(FormSizes.checkGroupPadding, FormSizes.checkGroupPadding, FormSizes.checkGroupPadding, FormSizes.checkGroupPadding);
                }
                // the group is only filled in and shown when every box could be added
                boolean added = true;
                for (int cb = 0; cb < checkList.length; cb++) {
                    CheckBox checkBox = new CheckBox(this.activity);
                    checkBox.setText(checkList[cb]);
                    checkBox.setTypeface(AppState.boldTypeface);
                    checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    // Both listeners are attached before checkMatchingBoxes runs, so each box it
                    // turns on fires FilterCheckListener.
                    checkBox.setOnCheckedChangeListener(new FilterCheckListener(this));
                    checkBox.setOnClickListener(new ActionClickListener(this));
                    try {
                        checkGroup.addView(checkBox, cb, AppState.getMatchWidthParams());
                    } catch (Exception e) {
                        added = false;
                        break;
                    }
                }
                // After a failed add the loop stops and the group is neither checked nor added,
                // yet the label is still added.
                if (added) {
                    checkMatchingBoxes(this.spec.defaultValue);
                    rowLayout.addView(checkGroup);
                }

                container.addView(label);

            } else if (this.spec.type == 6) {

                if (this.activity == null) {
                    this.activity = page.getActivity();
                }

                toggle = new SwitchCompat(this.activity);

                // The switch starts on only for the exact value "on"; defaultValue must not be
                // null.
                toggle.setChecked(this.spec.defaultValue.equals("on"));

                String tempLabel = this.spec.label;
                // When on, the label keeps only the text from its first space onward, so "Include
                // tax" shows as " tax"; a label with no space, or starting with one, is kept
                // whole.
                if (toggle.isChecked()) {
                    int breakPos = this.spec.label.indexOf(' ');
                    if (breakPos > 0) {
                        tempLabel = this.spec.label.substring(breakPos);
                    }
                }

                if (tempLabel.contains("{")) {
                    tempLabel = AppState.getStore().expandPlaceholders(tempLabel);
                }

                toggle.setText(tempLabel + "  ");
                toggle.setTextColor(Color.GRAY);
                toggle.setLayoutParams(AppState.getMatchWidthParams());
                toggle.setTypeface(AppState.regularTypeface);
                toggle.setTextSize(18);
                toggle.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppState.getDefaultTextSize());
                toggle.setHeight(FormSizes.toggleHeight);
                toggle.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                toggle.setPadding(0, FormSizes.spacerHeight, FormSizes.textPadding, 0);
                // The listener is attached after setChecked, so the initial state does not reach
                // StateToggleListener. Type 6 builds no label; the switch text carries it.
                toggle.setOnCheckedChangeListener(new StateToggleListener(this));
                try {
                    rowLayout.addView(toggle);
                } catch (Exception e) {
                    AppState.showToast(e.getMessage());
                }

            } else if (this.spec.type == 7) {
                setupLabel();

                if (this.activity == null) {
                    this.activity = page.getActivity();
                }

                // The row shows the page's expansion of defaultValue; an empty result shows the
                // hint_for_record string instead.
                String itemList = page.expandTemplate(this.spec.defaultValue);

                clearButton = createIconButton(687211);
                listButton = createIconButton(687212);

                inputField = new AppCompatTextView(this.activity, null);

                RelativeLayout.LayoutParams lp_shift = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
                lp_shift.addRule(RelativeLayout.ALIGN_PARENT_START);
                lp_shift.addRule(RelativeLayout.CENTER_VERTICAL);
                // Uses the literal list button id 687212, matching createIconButton.
                lp_shift.addRule(RelativeLayout.LEFT_OF, 687212);
                inputField.setLayoutParams(lp_shift);

                inputField.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                inputField.setText(itemList);
                if (itemList.isEmpty()) {
                    inputField.setHint(R.string.hint_for_record);
                }
                inputField.setPadding(FormSizes.buttonMargin, FormSizes.textPadding, FormSizes.textPadding, FormSizes.textPadding);
                inputField.setTypeface(AppState.regularTypeface);

                rowLayout.addView(inputField);
                rowLayout.addView(listButton);
                rowLayout.addView(clearButton);

                container.addView(label);

            }
        }

        // Hidden fields use INVISIBLE, not GONE, so they keep their space in the layout.
        if (this.spec.visible) {
            if (valueField != null) {
                valueField.setVisibility(VISIBLE);
            }
            if (label != null) {
                label.setVisibility(VISIBLE);
            }
            if (toggle != null) {
                toggle.setVisibility(VISIBLE);
            }
            if (inputField != null) {
                inputField.setVisibility(VISIBLE);
            }
            rowLayout.setVisibility(VISIBLE);

            // Switches, captions and single-option check boxes (options without ";") get no
            // border; every other visible row gets the border drawable.
            if (type == 6 || type == 10) {
                rowLayout.setBackground(null);
            } else if (type == 5 && this.spec.options.indexOf(';') == -1) {
                rowLayout.setBackground(null);
            } else {
                rowLayout.setBackgroundResource(R.drawable.border);
            }

        } else {
            if (valueField != null) {
                valueField.setVisibility(INVISIBLE);
            }
            if (label != null) {
                label.setVisibility(INVISIBLE);
            }
            if (toggle != null) {
                toggle.setVisibility(INVISIBLE);
            }
            if (inputField != null) {
                inputField.setVisibility(INVISIBLE);
            }
            rowLayout.setVisibility(INVISIBLE);

            rowLayout.setBackground(null);
        }

        // Added last, so any label or spacer added above comes before the row in the container.
        container.addView(rowLayout);
    }

    /**
     * Builds the field label without adding it to the container. An empty spec label gives a blank
     * view checkGroupPadding high; otherwise the text uses titleTypeface and is expanded when it
     * holds "{", or for type 7 is set by updateRecordLabel with spec.version == 0 as the no-record
     * flag.
     */
    public final void setupLabel() {
        if (activity == null) {
            activity = page.getActivity();
        }
        label = new TextView(activity);
        if (spec.label.isEmpty()) {
            label.setHeight(FormSizes.checkGroupPadding);
        } else {
            label.setPadding(0, FormSizes.captionPadding, 0, FormSizes.labelBottomPadding);

            label.setTypeface(AppState.titleTypeface);
            if (type == 7) {
                AppState.updateRecordLabel((spec.version == 0), false, label);
            } else {
                if (spec.label.contains("{")) {
                    label.setText(AppState.getStore().expandPlaceholders(spec.label));
                } else {
                    label.setText(spec.label);
                }
            }
        }
    }

    // 687211 is the clear button; the other ids sit to its left
    public final AppCompatImageButton createIconButton(int buttonId) {

        AppCompatImageButton iconButton = new AppCompatImageButton(this.page.getContext(), null);
        iconButton.setId(buttonId);

        RelativeLayout.LayoutParams lp_Button = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);

        // The clear button is pinned to the parent's end with RowClickListener; every other known
        // id is placed left of the clear button with IconClickListener. An unknown id gets no
        // icon, rule or listener, only margins, background and minimum width.
        if (buttonId == 687211) {

            iconButton.setImageResource(R.drawable.ic_clear_black_24dp);
            lp_Button.addRule(RelativeLayout.ALIGN_PARENT_END);
            lp_Button.rightMargin = FormSizes.buttonMargin;
            iconButton.setContentDescription("Clear");
            iconButton.setOnClickListener(new RowClickListener(this));

        } else if (buttonId == 687212) {

            iconButton.setImageResource(R.drawable.ic_menu_black_24dp);
            lp_Button.addRule(RelativeLayout.LEFT_OF, 687211);
            lp_Button.rightMargin = FormSizes.buttonMargin;
            iconButton.setContentDescription("List");
            iconButton.setOnClickListener(new IconClickListener(this));

        } else if (buttonId == 687213) {

            iconButton.setImageResource(R.drawable.ic_filter_1_black_24dp);
            lp_Button.addRule(RelativeLayout.LEFT_OF, 687211);
            lp_Button.rightMargin = FormSizes.buttonMargin;
            iconButton.setContentDescription("Calculator");
            iconButton.setOnClickListener(new IconClickListener(this));

        } else if (buttonId == 687214) {

            iconButton.setImageResource(R.drawable.ic_today_black_24dp);
            lp_Button.addRule(RelativeLayout.LEFT_OF, 687211);
            lp_Button.rightMargin = FormSizes.buttonMargin;
            iconButton.setContentDescription("Calendar");
            iconButton.setOnClickListener(new IconClickListener(this));

        } else if (buttonId == 687215) {

            iconButton.setImageResource(R.drawable.ic_crop_original_black_24dp);
            lp_Button.addRule(RelativeLayout.LEFT_OF, 687211);
            lp_Button.rightMargin = FormSizes.buttonMargin;
            iconButton.setContentDescription("Image");
            iconButton.setOnClickListener(new IconClickListener(this));

        }

        lp_Button.topMargin = FormSizes.buttonMargin;
        lp_Button.bottomMargin = FormSizes.buttonMargin;

        iconButton.setLayoutParams(lp_Button);
        iconButton.setBackgroundResource(R.drawable.bg_buttons);
        iconButton.setMinimumWidth(FormSizes.iconButtonMinWidth);

        return iconButton;
    }

    /**
     * Checks each box whose text equals one of the ";"-separated values and unchecks the rest:
     * "A;C" over boxes A, B, C checks A and C in the regular typeface and leaves B unchecked in
     * bold. choice must not be null, since it is split before the group is checked.
     */
    public final void checkMatchingBoxes(String choice) {
        String[] values = choice.split(";");
        if (this.checkGroup != null) {
            for (int index = 0; index < checkGroup.getChildCount(); index++) {
                // Every child is cast to CheckBox, so checkGroup must hold only check boxes.
                CheckBox checkBox = ((CheckBox) checkGroup.getChildAt(index));
                String checkBoxText = checkBox.getText().toString();
                boolean matches = false;
                for (int s = 0; s < values.length; s++) {
                    if (values[s].equals(checkBoxText)) {
                        matches = true;
                        break;
                    }
                }
                checkBox.setChecked(matches);
                checkBox.setTypeface(matches ? AppState.regularTypeface : AppState.boldTypeface);
                checkBox.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        }
    }

    /**
     * Pushes a value into the built widgets by type: for types 1 to 3 it replaces the edit text,
     * which fires FieldTextWatcher and updates spec.defaultValue; for 4 it selects the radio
     * button with the exact text; for 5 it delegates to checkMatchingBoxes. Other types are left
     * unchanged.
     */
    public final void setValue(String value) {

        if (activity == null) {
            activity = page.getActivity();
        }

        if (type == 1 || type == 2 || type == 3) {
            if (valueField != null) {
                valueField.setText(value);
            }

        } else if (type == 4) {
            if (radioGroup != null) {
                for (int index = 0; index < radioGroup.getChildCount(); index++) {
                    RadioButton radioButton = ((RadioButton) radioGroup.getChildAt(index));
                    String radioButtonText = radioButton.getText().toString();
                    radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    // value must not be null; a value matching no button leaves every button
                    // unchecked and bold.
                    if (value.equals(radioButtonText)) {
                        radioButton.setChecked(true);
                        radioButton.setTypeface(AppState.regularTypeface);
                    } else {
                        radioButton.setChecked(false);
                        radioButton.setTypeface(AppState.boldTypeface);
                    }
                }
            }

        } else if (type == 5) {
            if (checkGroup != null) {
                checkMatchingBoxes(value);
            }

        }
    }

}
