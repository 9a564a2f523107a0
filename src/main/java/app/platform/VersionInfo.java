package app.platform;

import android.os.Build;

public final class VersionInfo {
    /**
     * The platform's SDK level.
     */
    public static final int sdkVersion = Build.VERSION.SDK_INT;
}
