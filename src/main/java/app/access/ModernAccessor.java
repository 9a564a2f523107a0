package app.access;

import java.lang.reflect.AccessibleObject;

/**
 * Accessor for platform level 9 and above.
 */
public final class ModernAccessor extends AccessibilityBypass {
    @Override
    public void makeAccessible(AccessibleObject accessibleObject) {
        accessibleObject.setAccessible(true);
    }
}
