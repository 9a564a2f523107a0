/*
 * Makes any reflective member accessible by calling setAccessible(true) on it.
 */
package app.access;

import java.lang.reflect.AccessibleObject;

/**
 * Accessor for platform levels below 9.
 */
public final class LegacyAccessor extends AccessibilityBypass {
    @Override
    public void makeAccessible(AccessibleObject accessibleObject) {
        accessibleObject.setAccessible(true);
    }
}
