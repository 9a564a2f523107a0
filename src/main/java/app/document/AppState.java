/*
 * Holds process-wide static state and helpers shared by the document screens: the application
 * context, typefaces, layout parameters, cached paths and a lazily created TemplateEngine store.
 * dpToPx and getDefaultTextSize dereference appContext directly, so it must be assigned before
 * they run. The path getters cache their result on the first call made while a context exists. The
 * helpers read document settings through getStore(), convert dp to pixels, build HTML fragments
 * for a JavaScript bridge, and report failures with toasts instead of throwing.
 */
package app.document;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

public final class AppState {

    public static Context appContext;

    public static ElapsedTimer counter;
    public static int recordColor;
    public static int rateMode;
    public static TemplateEngine store;
    public static ViewGroup.LayoutParams matchWidthParams, wrapParams;
    /**
     * Starts at -1, the value wrapWithPanelLink treats as no panel.
     */
    public static int panelId = -1;
    public static boolean
            debugEnabled,
            ratingPending;
    public static int displayMode = 1;

    public static String filesDirPath, documentFilePath;
    public static float scaleFactor;
    public static float defaultTextSize;   // default text size of all text views in application

    // typefaces
    public static Typeface
            regularTypeface,
            boldTypeface,
            buttonTypeface,
            valueTypeface,
            titleTypeface,
            headerTypeface,
            labelTypeface;

    public static ViewGroup.LayoutParams getMatchWidthParams() {
        if(matchWidthParams == null) matchWidthParams =
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
        return matchWidthParams;
    }

   /**
    * Truncates rather than rounds: 5 dp at density 2.75 gives 13.75, returned as 13.
    */
   public static int dpToPx(float dp) {
        DisplayMetrics displayMetrics = appContext.getResources().getDisplayMetrics();
        return (int) (dp * displayMetrics.density);
    }

    public static float getDefaultTextSize() {
        // Zero marks the size as not yet read, so the lookup runs once unless it yields zero.
        if(defaultTextSize == 0) {
            // Takes the size, in pixels, that a freshly created TextView gets from the context's
            // theme.
            defaultTextSize = (new TextView(appContext)).getTextSize();
            if(defaultTextSize == 0F) defaultTextSize = 12F;
        }
        return defaultTextSize;
    }


/**
 * Creates the shared store on first use; later calls return the same instance, so values set
 * through it are seen by every caller.
 */
public static TemplateEngine getStore() {
    if (AppState.store == null) {
        AppState.store = new TemplateEngine();
    }
    return AppState.store;
}

    public static String getFilesDirPath () {
        if(filesDirPath == null && appContext != null)
            filesDirPath = appContext.getFilesDir().toString();
        return filesDirPath;
    }

    public static String getDocumentName() {
        TemplateEngine store = getStore();
        String docName = "Invoice";
        if(store != null) {
            // The docname entry is trimmed, so a value with surrounding spaces still matches
            // Other.
            docName = store.lookup("docname").trim();
            if(docName.equals("Other")) {
                // Only when docname is Other is the free-text Document_Name used, untrimmed; if it
                // is empty the name falls back to Invoice.
                docName = store.lookup("Document_Name");
                if(docName.isEmpty()) docName = "Invoice";
            }
        }
        return docName;
    }

    public static String getDocumentFilePath() {
        if((documentFilePath == null) && (appContext != null)) {
            // Fixed file name document.adf inside the app's files directory, computed once and
            // then cached.
            documentFilePath = appContext.getFilesDir().toString() + "/document.adf";
        }
        return documentFilePath;
    }

    /**
     * Queries the content resolver for the media DATA column of the uri and returns the value in
     * the first row.
     */
    public static String getPathFromUri(final Context context, final Uri uri){
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(uri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (Exception e) {
            showToast(e.toString());
        } finally {
            // Runs on every path, including after the return inside the try block, so the cursor
            // is closed whenever one was opened.
            if (cursor != null) cursor.close();
        }
        return "";
    }

    /**
     * Lower-cases the name, cuts it at the first dot, then strips trailing digits; for example
     * Logo12.png becomes logo12, then logo.
     */
    public static String stripNameSuffix(String name) {
        String stripped = name.toLowerCase();
        int i = stripped.indexOf('.');
        if(i != -1) stripped = stripped.substring(0,i);
        final String digits = "0123456789";
        // Stops at index 1, so the first character is kept even when it is a digit: 123 becomes 1.
        for(i = stripped.length() - 1; i > 0; i--) {
            if(digits.indexOf(stripped.charAt(i)) != -1) {
                stripped = stripped.substring(0,i);
            }
            else {
                break;
            }
        }
        return stripped;
    }

    // in rate mode 0, returns true and resets the counter once it has passed its limit
    public static boolean checkAndResetCounter() {
        // Replaces the counter when it or its timer is missing, which discards any values the old
        // counter held.
        if(AppState.counter == null || AppState.counter.timer == null) {
            AppState.counter = new ElapsedTimer();
        }
        if (AppState.rateMode == 0) {
            if (AppState.counter.sessionSeconds > AppState.counter.limit) {
                // Resetting sessionSeconds to zero makes the next true result wait for a new full
                // limit.
                AppState.counter.sessionSeconds = 0L;
                return true;
            }
            return false;
        }
        return false;
    }

    public static void showToast(String message) {
        try {
            // Any exception from building or showing the toast, for example one caused by a null
            // context, is swallowed.
            Toast.makeText(AppState.appContext, message, Toast.LENGTH_LONG).show();
        }
        catch(Exception e) {
            // ignore
        }
    }

        /**
         * With panelId 3, the value is wrapped in a span whose double-click handler calls
         * window.MyJSClient.openPanel(3) in the web page.
         */
        public static String wrapWithPanelLink(final int panelId, final String value) {
        // function disabled if id is -1 or layout variant is 1
        if((panelId == -1) || (InvoiceHtmlBuilder.layoutVariant == 1)) return  value;
        return
                "<span " +
                        "ondblclick=\"window.MyJSClient.openPanel(" +
                        Integer.toString(panelId) +
                        ")\">" + value + "</span>";
    }

    /**
     * A new record takes precedence over the modified flag, and both cases use recordColor; an
     * unchanged saved record shows Record in gray. Any exception raised by the label is shown as a
     * toast.
     */
    public static void updateRecordLabel(boolean isNewDocRecord, boolean isModified, TextView label) {
        if (label != null) {
            try {
                if (isNewDocRecord) {
                    label.setTextColor(recordColor);
                    label.setText("New Record");
                } else if (isModified) {
                    label.setTextColor(recordColor);
                    label.setText("Record *");
                } else {
                    label.setTextColor(Color.GRAY);
                    label.setText("Record");
                }
            } catch (Exception e) {
                showToast(e.getMessage());
            }
        }
    }

}
