/*
 * Holds one process-wide Android Context in a mutable field of a single static instance.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;

public final class ContextHolder {
    public Context context;
    @SuppressLint("StaticFieldLeak")
    public static final ContextHolder instance = new ContextHolder();

}
