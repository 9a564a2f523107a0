/*
 * Chooses one accessor subclass during class initialization, based on the platform SDK version,
 * and exposes it as the shared instance; callers go through instance.makeAccessible.
 */
package app.access;

import app.platform.VersionInfo;

import java.lang.reflect.AccessibleObject;

public abstract class AccessibilityBypass {
    public static final AccessibilityBypass instance;

    static {
        AccessibilityBypass accessor;
        if (VersionInfo.sdkVersion < 9) {
            accessor = new LegacyAccessor();
        } else {
            accessor = new ModernAccessor();
        }
        instance = accessor;
    }

    public abstract void makeAccessible(AccessibleObject accessibleObject);
}
