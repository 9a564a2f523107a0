package app.store;

/**
 * Told of store events; MainController is one.
 */
public interface StoreListener {
}
