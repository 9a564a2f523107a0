package app.common;

/**
 * The ads part that MainController holds.
 */
public final class AdsHelper {
}
