package androidx.activity;

/**
 * Outlined helper: appends both parts and returns the whole text.
 */
public final class e_2 {
    public static String e(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }
}
