/*
 * Keeps two shared, mutable lists of session entries on one static instance; both start empty and
 * the final fields are never replaced.
 */
package app.core;

import app.adsession.SessionEntry;

import java.util.ArrayList;

public final class ItemRegistry {
    public static final ItemRegistry instance = new ItemRegistry();

    public final ArrayList<SessionEntry> primaryItems = new ArrayList<>();
    public final ArrayList<SessionEntry> secondaryItems = new ArrayList<>();

}
