package app.adsession;

/**
 * An entry of ItemRegistry's session lists.
 */
public final class SessionEntry {
}
