/*
 * Holds the store access and ads helper, plus public progress, billing and registry fields, on a
 * lazily created static instance that callers reach through getInstance.
 */
package app.core;

import app.common.AdsHelper;
import app.store.BillingConnection;
import app.store.StoreAccess;
import app.store.StoreListener;

public final class MainController implements StoreListener, StateMonitor.Listener {
    public final AdsHelper adsHelper;
    public float progress = 0.0f;
    public final StoreAccess storeAccess;

    public BillingConnection billingClient;
    public ItemRegistry registry;

    public MainController(StoreAccess storeAccess, AdsHelper adsHelper) {
        this.storeAccess = storeAccess;
        this.adsHelper = adsHelper;
    }

    public static MainController instance;

    /**
     * Builds the controller with new helpers on the first call and returns that same object
     * afterwards; the billing and registry fields are left null by this method.
     */
    public static MainController getInstance() {
        if (instance == null) {
            AdsHelper adsHelper = new AdsHelper();
            StoreAccess storeAccess = new StoreAccess();
            instance = new MainController(storeAccess, adsHelper);
        }
        return instance;
    }

}
