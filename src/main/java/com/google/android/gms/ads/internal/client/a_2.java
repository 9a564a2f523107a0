package com.google.android.gms.ads.internal.client;

/**
 * Outlined helper: the text followed by the number.
 */
public final class a_2 {
    public static String b(String s, int i) {
        return s + i;
    }
}
