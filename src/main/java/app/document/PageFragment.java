/*
 * Shows one section of a form template as a scrolling vertical page: a caption with the 1-based
 * page number and title, a FormFieldRow for each visible field of fieldGroups[pageIndex], and
 * navigation buttons when the static pager is set. holders keeps one entry per field, null where
 * no row exists, so a spec's order is also its holders index. refresh evaluates the condition
 * strings of all fields through checkCondition and lookupValue, flips their visible flags and
 * rebuilds the page on change. onActivityResult writes a picked date or image into the field at
 * selectedRow, which RowClickListener sets, and then asks the pager to refresh its HTML.
 */
package app.document;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.document.forms.FormDefinitions;
import app.records.DbHolder;

import com.drarerio.purchaseorder.FragmentRight;
import com.drarerio.purchaseorder.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * Reads sections and fieldGroups from AppState's store whenever it builds or rebuilds its view, so
 * the store's template must be loaded before the view is created.
 */
public class PageFragment extends Fragment {

    /**
     * Hosting activity, captured in onCreateView; refresh does nothing while it is null.
     */
    public FragmentActivity activity;
    /**
     * Vertical layout holding the caption, the field rows and the buttons; refresh empties it and
     * fills it again.
     */
    public LinearLayout container;
    /**
     * Holds one entry per field of this page, indexed by FieldSpec.order, with null where the
     * field is hidden or has no row.
     */
    public ArrayList<FormFieldRow> holders; //list of form rows
    /**
     * Field specs of every section, indexed [section][field] and taken from the store's
     * fieldGroups, so the visible, order, row and defaultValue changes made here land on the
     * store's own spec objects.
     */
    public FormDefinitions.FieldSpec[][] items;
    /**
     * Sections from the store; their count bounds the outer loops of refresh and lookupValue.
     */
    public FormDefinitions.Section[] sections;
    public DbHolder dbHolder;
    /**
     * Index into items[pageIndex] and holders of the field a picker result belongs to;
     * RowClickListener sets it to the clicked spec's order before onActivityResult reads it.
     */
    public int selectedRow;
    /**
     * Static, so all pages share one pager: addButtons needs it for the navigation buttons, and
     * date and image results call its refreshHtml.
     */
    public static FragmentRight pager;
    /**
     * Index of this page's section in sections and fieldGroups; shown to the user as pageIndex +
     * 1.
     */
    public int pageIndex = 0; //current page number

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.dbHolder = new DbHolder(this.getContext());
        // The arguments bundle is read directly, so the page must be created with arguments;
        // without the "dialog_index" key it shows page 0.
        Bundle args = this.getArguments();
        this.pageIndex = args.getInt("dialog_index", 0);
        this.getActivity();
        // Creating the cache here means the store is read for its section count the first time any
        // page is created.
        if (FragmentCache.instance == null)
            FragmentCache.instance = new FragmentCache();
        FragmentCache cachedViews = FragmentCache.instance;
        int i = 0;

        while(true) {
            ArrayList frags = cachedViews.fragments;
            if (i >= frags.size()) {
                break;
            }

            if (i == pageIndex) {
                break;
            }
            ++i;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
                                   ViewGroup container,
                                   Bundle savedInstanceState) {
        // Without an activity no view is built and null is returned.
        this.activity = this.getActivity();
        if (this.activity == null) return null;
        this.activity.getWindowManager().getDefaultDisplay();
        this.sections = AppState.getStore().templateData.sections;

        // Create main layout and add it to the scroll view
        ScrollView scroller = new ScrollView(this.activity);
        this.container = new LinearLayout(this.activity);
        this.container.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);

        try { this.container.setLayoutParams(mainParams);
        } catch (Exception ex) { /* ignored */ }

        this.container.setGravity(Gravity.CENTER_HORIZONTAL);
        // The caption is added first so it sits above every field row.
        addCaption(this.container);

        this.items = AppState.getStore().templateData.fieldGroups;
        // Number of fields on this page, which is also the final size of holders.
        int fields = AppState.getStore().templateData.fieldGroups[this.pageIndex].length;
        this.holders = new ArrayList<FormFieldRow>();

        // Each pass adds exactly one holders entry, a row or null, keeping holders.get(i) paired
        // with items[pageIndex][i].
        for(int i = 0; i < fields; i++) {
            int page = this.pageIndex;
            FormDefinitions.FieldSpec item = this.items[page][i];
            // order records the index so RowClickListener can find this field's holder and set
            // selectedRow from it.
            item.order = i;
            if (item.visible) {
                // A type 8 field gets a row only on the page whose index equals AppState.panelId
                // while rateMode is 0, and that row then calls showCachedAd; on any other page or
                // in any other mode it gets null.
                if (item.type == 8) {
                    if (AppState.rateMode == 0 && page == AppState.panelId) {
                        FormFieldRow row = new FormFieldRow(this.activity, this, this.container, item);
                        this.holders.add(row);
                        this.items[this.pageIndex][i].row = row;
                        row.showCachedAd();
                    } else {
                        this.holders.add(null); this.items[this.pageIndex][i].row = null;
                    }
                } else {
                    // A row whose constructor throws is stored as null, so the index pairing holds
                    // and the remaining fields are still built.
                    try {
                        FormFieldRow row = new FormFieldRow(this.activity, this, this.container,
                                this.items[this.pageIndex][i]);
                        this.holders.add(row);
                        this.items[this.pageIndex][i].row = row;
                    } catch (Exception ex) {
                        this.holders.add(null);
                        this.items[this.pageIndex][i].row = null;
                    }
                }
            } else {
                // Hidden fields also get null and lose their row link.
                this.holders.add(null);
                this.items[this.pageIndex][i].row = null;
            }
        }

        // The buttons are added last, below every row.
        addButtons(this.container);

        scroller.setVerticalScrollBarEnabled(false);
        scroller.addView(this.container);

        return scroller;
    }

    /**
     * Appends a horizontal row holding the page number in a bordered box followed by the section
     * title; refresh calls it again after clearing the container.
     */
    public final void addCaption(LinearLayout container) {
        new TextView(this.activity).getTextSize();
        TemplateEngine store = AppState.getStore();
        FormDefinitions.Section[] storeSections = store.templateData.sections;
        this.sections = storeSections;
        FormDefinitions.Section section = this.sections[this.pageIndex];
        TextView titleView = new TextView(activity);
        String titleString = section.title;
        // Placeholders are expanded only when the title contains '{'; otherwise the text is shown
        // as given.
        titleView.setText(titleString.contains("{")?
                store.expandPlaceholders(titleString): titleString);
        // The shared wrap-content params are created once and reused by every later caption.
        if (AppState.wrapParams == null)
            AppState.wrapParams = new ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        titleView.setLayoutParams(AppState.wrapParams);
        titleView.setPadding(FormSizes.captionPadding, 0, FormSizes.captionPadding, 0);
        RelativeLayout.LayoutParams relParamsTitle = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relParamsTitle.addRule(RelativeLayout.ALIGN_PARENT_START);
        relParamsTitle.addRule(RelativeLayout.CENTER_VERTICAL);
        titleView.setLayoutParams(relParamsTitle);
        titleView.setTextSize(20 + 4);

        // The title colour is the theme's colorPrimary, resolved through references, with
        // typedValue.data holding the colour value.
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = this.activity.getTheme();
        theme.resolveAttribute(android.R.attr.colorPrimary, typedValue, true);
        int color = typedValue.data;
        titleView.setTextColor(color);

        titleView.setTypeface(AppState.headerTypeface);

        TextView numberView = new TextView(this.activity);
        // The number is one-based: page index 0 shows "1".
        numberView.setText(String.valueOf(this.pageIndex + 1));
        if (AppState.wrapParams == null)
            AppState.wrapParams = new ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        numberView.setLayoutParams(AppState.wrapParams);
        numberView.setPadding(FormSizes.captionPadding, FormSizes.captionPadding, FormSizes.captionPadding, FormSizes.captionPadding);
        numberView.setTextSize(20 + 4);
        numberView.setTextColor(Color.WHITE);
        numberView.setTypeface(AppState.labelTypeface);
        numberView.setBackgroundResource(R.drawable.border_caption);

        LinearLayout captionRow = new LinearLayout(this.activity);
        captionRow.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        captionRow.setOrientation(LinearLayout.HORIZONTAL);
        captionRow.addView(numberView);
        captionRow.addView(titleView);

        container.addView(captionRow);
    }

    /**
     * Adds a relative row with NavButtons 0 and 1 bound to the static pager; when pager is null
     * nothing is added, so the page has no navigation buttons.
     */
    public final void addButtons(LinearLayout container) {
        RelativeLayout buttonRow = new RelativeLayout(this.activity);
        buttonRow.setLayoutParams(new RelativeLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        if (pager != null) {
            NavButton left = new NavButton(this.activity, 0, this, pager);
            NavButton right = new NavButton(this.activity, 1, this, pager);

            buttonRow.addView(left);
            buttonRow.addView(right);

            container.addView(buttonRow);
        }
    }

    /**
     * The format follows the extension, case-insensitively: "a.png" gives PNG, "a.webp" gives
     * WEBP, and anything else or no dot gives JPEG, always at quality 100. The image is compressed
     * in memory before the file is replaced. Write errors, and a createNewFile that returns false,
     * throw an IOException.
     */
    public static void saveBitmap(String aFilename, Bitmap aBitmap) throws IOException {
        Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
        int i = aFilename.lastIndexOf('.');
        // The substring keeps the dot, so "photo.webp" yields ".WEBP"; a dot only in a directory
        // name, as in "a.b/photo", yields ".B/PHOTO" and thus JPEG.
        String ext = i == -1 ? ".JPG" : aFilename.substring(i).toUpperCase();
        if (ext.equals(".PNG")) compressFormat = Bitmap.CompressFormat.PNG;
        else if (ext.equals(".WEBP")) compressFormat = Bitmap.CompressFormat.WEBP;

        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        aBitmap.compress(compressFormat,100, outStream);
        File f = new File(aFilename);
        // createNewFile succeeds only when no file exists, so the old file is deleted first; if
        // deletion fails, createNewFile returns false and the IOException follows.
        try {
            f.delete();
        } catch (Exception ex) { /* do nothing */ }
        if (f.createNewFile()) {
            // try-with-resources closes the stream even when the write throws.
            try (FileOutputStream fo = new FileOutputStream(f)) {
                fo.write(outStream.toByteArray());
            }
        } else {
            throw new IOException("Cannot create " + aFilename);
        }
    }

    /**
     * Returns true when the condition holds and refresh should hide the field. The text takes one
     * of three forms, tried in this order: "name=value" holds when lookupValue(name) equals value;
     * "name!value" holds when they differ, or, if the current value contains ';', when value is
     * not a substring of it; "name@value" holds when the current value does not contain value. Any
     * other text returns false. Only the first two split parts count, so "a=b=c" compares a with
     * "b".
     */
    public final boolean checkCondition(String content) {
        //if VALUE is a content in a control provided by VARIABLE, hide TARGET
        String[] parts = content.split("="); String[] sides;
        // String.split drops trailing empty strings, so "size=" has one part and falls through
        // every test to return false; an empty right-hand side never matches.
        if (parts.length > 1) {
            if (!(lookupValue(parts[0]).equals(parts[1]))) {
                return false;
            }
        } else {
            sides = content.split("!");
            if (sides.length > 1) {
                String currentValue = lookupValue(sides[0]);
                // A value containing ';' is treated as a list: for "tags!b" with tags "a;b" the
                // substring test finds b, so false is returned and the field stays shown.
                if (currentValue.indexOf(';') == -1) {
                    if (lookupValue(sides[0]).equals(sides[1])) return false;
                } else if (currentValue.indexOf(sides[1]) != -1) return false;
            } else {
                // For "notes@x" with notes "xyz" the contains test succeeds and false is returned.
                sides = content.split("@");
                if (sides.length > 1) {
                    if (lookupValue(sides[0]).contains(sides[1]))
                        return false;
                } else return false;
            }
        }
        return true;
    }

    /**
     * This is only a particular case of using [text with "regular interpolation"];
     * here, we are inserting the value of the expression in a text representation.
     */
    public final String expandTemplate(String condition) {
        // Returns "" for null text, or when either '{' or '}' is missing.
        String showContent = "";
        if (condition == null) return showContent;
        final char PART_OPEN_BRACKET = '{';
        final char PART_CLOSE_BRACKET = '}';
        int firstBracket = condition.indexOf(PART_OPEN_BRACKET);
        if (firstBracket == -1) return showContent;
        int secondBracket = condition.indexOf(PART_CLOSE_BRACKET);
        if (secondBracket == -1) return showContent;
        String inside = condition.substring(firstBracket + 1,
                secondBracket); //within the brackets {...}
        // Only the text between the first '{' and the first '}' is used, split on '"': even parts
        // are field names, odd parts literal separators. With {first" "last}, first "Ann" and last
        // "Lee" give "Ann Lee"; if first is blank the separator is dropped and the result is
        // "Lee", because literals are appended only after some non-blank value.
        String part[] = inside.split("\"");
        for (int k = 0; k < part.length; k++) {
            if (k % 2 == 0) { //even parts are names whose values are looked up
                if (!lookupValue(part[k]).trim().isEmpty())
                    showContent = showContent + lookupValue(part[k]);
            } else if (!showContent.trim().isEmpty())
                showContent = showContent + part[k];
        }
        return showContent;
    }

    /**
     * Returns the defaultValue of a visible field named theName, or "" when none matches. The
     * break leaves only the inner loop, so every section is still scanned and a match in a later
     * section overwrites an earlier one. Hidden fields are skipped, so a condition naming a hidden
     * field compares against "".
     */
    public final String lookupValue(String theName) {
        this.sections = AppState.getStore().templateData.sections;
        String result = "";
        for (int i = 0; i < this.sections.length; i++) {
            for(int j = 0; j < this.items[i].length; j++) {
                if (this.items[i][j].visible && theName.equals(
                        this.items[i][j].name)) {
                     if (this.items[i][j].visible) {
                         result =
                                this.items[i][j].
                                defaultValue;
                     }
                     break;
                }
            }
        }
        return result;
    }

    /**
     * Re-evaluates the condition of every field in every section, not just this page, because the
     * visible flags live on the shared specs, then rebuilds this page's rows when any flag flipped
     * or initial is true.
     */
    public final void refresh(boolean initial) {
        // Nothing is done before onCreateView has built the page.
        if (this.holders == null || this.container == null || this.activity == null)
            return;

        boolean changed = false;
        int sectionCount = sections.length;
        for (int j = 0; j < sectionCount; j++) {
            int fieldCount = this.items[j].length;
            for (int k = 0; k < fieldCount; k++) {
                String condition = items[j][k].condition;
                // Fields with no condition keep their current visibility.
                if (condition == null || condition.isEmpty()) continue;
                boolean hide = false;
                // '&' is tested before '~': "a=1&b=2" hides only when both parts hold, "a=1~b=2"
                // when either does; parts past the second are ignored.
                String[] parts = condition.split("&");
                if (parts.length > 1) {
                    if (checkCondition(parts[0]) && checkCondition(parts[1]))
                        hide = true;
                } else {
                    parts = condition.split("~");
                    if (parts.length > 1) {
                        if (checkCondition(parts[0]) || checkCondition(parts[1]))
                            hide = true;
                    } else {
                        hide = checkCondition(condition);
                    }
                }

                // changed records whether any flag actually flipped, so a refresh that leaves
                // every flag as it was can skip the rebuild.
                if (hide) {
                    if (this.items[j][k].visible) {//check it is visible
                        changed = true;
                    }
                    this.items[j][k].visible = false;
                } else {
                    if (!this.items[j][k].visible) {
                        changed = true; //check it is not visible
                    }
                    this.items[j][k].visible = true;
                }
            }
        }

        // initial forces the rebuild even when no flag changed.
        if (!changed && !initial) return;

        // All views and holders are discarded and the page is built again following the same
        // per-field rules as onCreateView.
        container.removeAllViews();
        holders.clear();

        items = AppState.getStore().templateData.fieldGroups;
        sections = AppState.getStore().templateData.sections;
        int fields = AppState.getStore().templateData.fieldGroups[this.pageIndex].length;
        addCaption(container);

        for(int i = 0; i < fields; i++) {
            this.items[this.pageIndex][i].order = i;
            if (!this.items[this.pageIndex][i].visible) {
                this.holders.add(null); this.items[this.pageIndex][i].row = null;
            } else {
                // Same rule as in onCreateView: a type 8 field gets a row only on the panelId page
                // with rateMode 0.
                if (this.items[this.pageIndex][i].type == 8 && (AppState.rateMode != 0 ||
                        this.pageIndex != AppState.panelId)) {
                    holders.add(null); this.items[this.pageIndex][i].row = null;
                } else {
                    FormFieldRow row = new FormFieldRow(this.activity, this, this.container,
                            this.items[this.pageIndex][i]);
                    holders.add(row);
                    this.items[this.pageIndex][i].row = row;
                    if (this.items[this.pageIndex][i].type == 8) row.showCachedAd();
                }
            }
        }

        addButtons(this.container);
    }

    /**
     * Handles picker results for the field at selectedRow: DatePickerFragment.DIALOG_DATE stores a
     * date, request 3 stores an image, and 1 and 2 are accepted without effect.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        // Cancelled or failed results change nothing.
        if (resultCode != Activity.RESULT_OK) return;
        if (AppState.getStore() == null || AppState.getStore().templateData == null ||
                AppState.getStore().templateData.fieldGroups == null) return;
        this.items = AppState.getStore().templateData.fieldGroups;
        if (this.holders == null || this.items == null) return;

        switch (requestCode) {
            case DatePickerFragment.DIALOG_DATE:
                Date theDate = (Date) returnedIntent.
                        getSerializableExtra("com.drarerio.purchaseorder.date");
                // A missing date, or a selectedRow past the end of this page's holders, leaves the
                // field unchanged.
                if (theDate != null && this.selectedRow < this.holders.size()) {
                    Calendar c = Calendar.getInstance();c.setTime(theDate);
                    int givenDay = c.get(Calendar.DAY_OF_MONTH);
                    int givenMonth = c.get(Calendar.MONTH);
                    // Calendar.MONTH counts from 0, hence the +1; day 5 of month index 2 is stored
                    // as "03/05/" followed by the year, month first, both zero-padded to two
                    // digits.
                    givenMonth = givenMonth + 1;
                    int givenYear = c.get(Calendar.YEAR);

                    String smallDate = givenDay < 10 ? "0" + givenDay
                            : String.valueOf(givenDay);
                    String smallMonth = givenMonth < 10 ? "0" + givenMonth
                            : String.valueOf(givenMonth);

                    // lastModified keeps the Date itself alongside the formatted text.
                    this.items[this.pageIndex][this.selectedRow].lastModified = theDate;
                    this.items[this.pageIndex][this.selectedRow].defaultValue =
                            smallMonth + "/" + smallDate + "/" + givenYear;

                    FormFieldRow holder = this.holders.
                            get(this.selectedRow);
                    if (holder != null) {
                        holder.valueField.setText(
                                this.items[this.pageIndex][this.selectedRow].
                                        defaultValue);
                    }

                    // The pager then rebuilds its HTML from the updated value.
                    pager.refreshHtml();
                }
                break;
            case 1:
                break;
            case 2:
                break;
            case 3: /* image selection */
                // The picked image is read through the content resolver, re-encoded, and saved in
                // the app files directory under the field's name.
                Uri selectedImageUri = null;
                try {
                    if (returnedIntent != null)
                        selectedImageUri = returnedIntent.getData();
                } catch (Exception ex) {
                    AppState.showToast("Wrong format of the file");
                    break;
                }
                if (selectedImageUri != null) {
                    String strURL = AppState.getPathFromUri(this.getContext(), selectedImageUri);
                    if (strURL != null && !strURL.isEmpty()) {
                        // Only the final path segment is kept: "/pics/cat.png" becomes "cat.png";
                        // a path ending in '/' is left whole.
                        int tail_index = strURL.lastIndexOf('/');
                        if (tail_index != -1) {
                            tail_index += 1;
                            if (tail_index < strURL.length())
                                strURL = strURL.substring(tail_index);
                        }

                        // extension keeps its dot, so "cat.png" gives ".png"; it is empty when the
                        // name has no dot.
                        int dot_index = strURL.lastIndexOf('.');
                        String extension = dot_index != -1? strURL.substring(dot_index): "";

                        // For a field named "logo" and "cat.png" the file is logo.png in the files
                        // directory, and saveBitmap picks PNG from that extension; a source name
                        // without an extension is saved as JPEG.
                        String filePath = AppState.getFilesDirPath() + "/"
                                + this.items[this.pageIndex][this.selectedRow].name + extension;
                        InputStream inputStream = null;
                        try {
                            Context context = AppState.appContext;
                            // Without an app context or an open stream the switch is left with no
                            // toast and the field unchanged.
                            if (context == null) break;
                            inputStream = context.getContentResolver()
                                    .openInputStream(selectedImageUri);
                            if (inputStream == null) break;
                        } catch (Exception ex) {
                            /* do nothing, the stream remains null */
                        }
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException ex) {
                                /* does nothing */
                            }
                        }
                        if (bitmap != null) {
                            try {
                                PageFragment.saveBitmap(filePath, bitmap);
                            } catch (IOException ex) {
                                AppState.showToast(ex.toString());
                            }
                        } else AppState.showToast("Inappropriate image format");

                         // The field's value becomes the picked file's name, e.g. "cat.png", even
                         // when decoding or saving failed.
                         if (this.selectedRow < this.holders.size()) {
                             this.items[this.pageIndex][this.selectedRow].defaultValue = strURL;
                             FormFieldRow holder = this.holders.
                                     get(this.selectedRow);
                             if (holder != null) {
                                 TextView valueField = holder.valueField;
                                 // The text and the HTML update only when the row has a value view
                                 // and the pager is set.
                                 if (valueField != null && pager != null) {
                                     valueField.setText(
                                             this.items[this.pageIndex][this.selectedRow].
                                                     defaultValue);

                                     pager.refreshHtml();
                                 }
                             }
                         }
                    } else AppState.showToast("Wrong format of the file");
                }
        }
    }


    @Override
    public final void onResume() {
        super.onResume();

        // Only the panelId page, in rateMode 0 and once AdManager.adShown is set, moves the
        // banner.
        if (AppState.rateMode != 0 || this.pageIndex != AppState.panelId ||
                !AdManager.adShown) return;
        this.items = AppState.getStore().templateData.fieldGroups;
        if (this.items == null) return;
        int fields = this.items[this.pageIndex].length;
        // For a type 8 field whose row exists while the banner is not shown, its defaultValue is
        // read as a child index in the row's container, so "2" puts the banner third. The banner
        // is first removed from its LinearLayout parent, and the loop stops after the first move;
        // a non-numeric value or any other failure is ignored and the search goes on.
        for(int i = 0; i < fields; i++) {
            if (this.items[this.pageIndex][i].type == 8) {
                FormFieldRow row = null;
                try {
                    // holders.get throws when the list is too short or still null; row then stays
                    // null.
                    row = this.holders.get(i);
                } catch (Exception ex) {
                    //does nothing
                }
                if (row != null && AdManager.bannerAdView != null
                        && !AdManager.bannerAdView.isShown()) {
                    String value = this.items[this.pageIndex][i].defaultValue;
                    ViewGroup container = row.container;
                    if (container != null && value != null && !value.isEmpty()) {
                        try {
                            int index = Integer.parseInt(value);
                            LinearLayout parent = (LinearLayout) AdManager.bannerAdView.getParent();
                            parent.removeView(AdManager.bannerAdView);
                            container.addView(AdManager.bannerAdView, index);
                            break;
                        } catch (Exception ex) {
                            /* ignored */
                        }
                    }
                }
            }
        }
    }

    /**
     * Refreshes the record label of the row at index i only when that row is type 7 and its spec
     * is named recorderName, passing shouldRequest on to AppState.updateRecordLabel; indexes past
     * the end of holders are ignored.
     */
    public final void updateLabel(int i, String recorderName, boolean shouldRequest) {
        if (i >= this.holders.size()) return;
        FormFieldRow holder = this.holders.get(i);
        if (holder == null || holder.type != 7 || !(holder.spec.name.equals(recorderName)))
            return;
        TextView text = holder.label;
        if (text != null)
            AppState.updateRecordLabel(shouldRequest, false, text);
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // Saves the pager's current item to the store as selectedPanel when both pager objects
        // exist.
        if (this.pager != null && this.pager.pager != null)
            AppState.getStore().selectedPanel = this.pager.pager.getCurrentItem();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }
}
