package com.vungle.warren.utility;

import app.document.AppState;

/**
 * The form's pixel sizes, taken from dp values when the class is first used (AppState.appContext
 * must be set by then).
 */
public final class e_2 {
    public static final int b = AppState.dpToPx(48);  // toggle row height
    public static final int c = AppState.dpToPx(48);  // icon button minimum width
    public static final int d = AppState.dpToPx(10);  // spacer height, toggle top padding
    public static final int e = AppState.dpToPx(8);   // caption and label padding
    public static final int f = AppState.dpToPx(4);   // single check box top padding
    public static final int g = AppState.dpToPx(12);  // check group padding, empty label height
    public static final int h = AppState.dpToPx(6);   // text padding
    public static final int i = AppState.dpToPx(4);   // button margins
    public static final int j = AppState.dpToPx(4);   // label bottom padding
}
