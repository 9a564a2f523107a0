package app.records;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Holds the writable database of the record tables for one page.
 */
public final class DbHolder {
    public final SQLiteDatabase db;

    public DbHolder(Context context) {
        this.db = new TablesDbHelper(context).getWritableDatabase();
    }
}
