package app.store;

/**
 * The store part that MainController holds.
 */
public final class StoreAccess {
}
