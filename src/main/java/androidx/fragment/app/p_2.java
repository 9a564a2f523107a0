package androidx.fragment.app;

import app.document.TemplateEngine;

/**
 * Outlined helper: whether the form shows the field named prefix + suffix, so that its value wins
 * over the stored row.
 */
public final class p_2 {
    public static boolean d(String prefix, String suffix, TemplateEngine store) {
        return store.getFlag(prefix + suffix);
    }
}
