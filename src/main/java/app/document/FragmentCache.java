/*
 * Builds one new PageFragment per section of the store's template data, or an empty list when
 * there is no store; PageFragment creates the static instance on first use.
 */
package app.document;

import java.util.ArrayList;

public final class FragmentCache {

    public static FragmentCache instance;
    public final ArrayList fragments;

    public FragmentCache() {
        this.fragments = new ArrayList();
        TemplateEngine store = AppState.getStore();
        if (store == null) return;
        int i = 0;

        while(i < store.templateData.sections.length) {
            PageFragment fragment = new PageFragment();
            this.fragments.add(fragment);
            ++i;
        }
    }

}
