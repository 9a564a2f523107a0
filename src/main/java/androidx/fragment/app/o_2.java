package androidx.fragment.app;

import app.document.PageFragment;

/**
 * Outlined helper: the value of the page's visible field named prefix + suffix.
 */
public final class o_2 {
    public static String d(String prefix, String suffix, PageFragment page) {
        return page.lookupValue(prefix + suffix);
    }
}
