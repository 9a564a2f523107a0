package app.document;

import java.util.ArrayList;

/**
 * Holds one PageFragment per section; it stays empty if no store exists when first built.
 */
public final class FragmentCache {

    public static FragmentCache instance;
    public final ArrayList fragments;

    public FragmentCache() {
        this.fragments = new ArrayList();
        TemplateEngine apiHelper = AppState.getStore();
        if (apiHelper == null) return;
        int i = 0;

        while(i < apiHelper.templateData.sections.length) {
            PageFragment fragment = new PageFragment();
            this.fragments.add(fragment);
            ++i;
        }
    }

}
