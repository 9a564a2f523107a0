package app.document;

/**
 * The form's pixel sizes, taken from dp values when the class is first used (AppState.appContext
 * must be set by then).
 */
public final class FormSizes {
    public static final int toggleHeight = AppState.dpToPx(48);
    public static final int iconButtonMinWidth = AppState.dpToPx(48);
    public static final int spacerHeight = AppState.dpToPx(10);  // also the toggle top padding
    public static final int captionPadding = AppState.dpToPx(8);
    public static final int singleCheckTopPadding = AppState.dpToPx(4);
    public static final int checkGroupPadding = AppState.dpToPx(12);  // also the height of an empty label
    public static final int textPadding = AppState.dpToPx(6);
    public static final int buttonMargin = AppState.dpToPx(4);  // also the input field left padding
    public static final int labelBottomPadding = AppState.dpToPx(4);
}
