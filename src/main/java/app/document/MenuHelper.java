/*
 * Turns on the dividers between item groups of the given menu.
 */
package app.document;

import android.view.Menu;

public final class MenuHelper {
   public static void enableGroupDividers(Menu menu) {
       menu.setGroupDividerEnabled(true);
   }
}
