/*
 * Keeps an in-memory, sorted copy of one SQLite table and turns records back into column values.
 * The constructor opens a writable database and fixes the table name. loadRecords reads every row
 * of that table into the shared records list, choosing the column set by table name, and then
 * sorts it. toContentValues works the other way: it maps a Record to column/value pairs keyed on
 * the record's own type rather than on any store, which is why it is static. Only the names
 * person, corp, goods and services produce data in either method.
 */
package app.records;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.document.AppState;

import java.util.ArrayList;
import java.util.Collections;

public final class RecordStore {
    public final Context context;
    public final SQLiteDatabase database;
    /**
     * This list is reused across loads. loadRecords clears and refills the same list, so anyone
     * holding the reference sees the newest contents. After a failed load it keeps only the rows
     * read before the error.
     */
    public final ArrayList<Record> records;
    /**
     * Names the table to query and also picks the branch in loadRecords. The match is exact and
     * case-sensitive, so "Goods" would load nothing.
     */
    public final String tableName;

    /**
     * Opens the database eagerly, so each RecordStore holds a writable handle from a new
     * TablesDbHelper before any load is made.
     */
    public RecordStore(Context context, String tableName) {
        this.context = context;
        this.database = new TablesDbHelper(context).getWritableDatabase();
        this.records = new ArrayList<>();
        this.tableName = tableName;
    }

    /**
     * The query passes null for columns, selection, grouping and ordering, so it returns all
     * columns of all rows in no set order. The final sort fixes the order callers see.
     */
    public final void loadRecords() {
        Cursor cursor = this.database.query(this.tableName, null, null, null, null, null, null);
        ArrayList<Record> list = this.records;
        // Cleared before the branch, so an unmatched table name or an empty table leaves the list
        // empty rather than keeping the previous load.
        list.clear();
        String table = this.tableName;
        if (table.equals("person")) {
            try {
                // On an empty table moveToFirst fails and isAfterLast is already true, so the loop
                // body never runs and no Record is made.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Record record = new Record();
                    // Each row becomes one Record. The _id column fills id, the column named
                    // record fills label, and a person row reads 23 columns in all.
                    record.id = cursor.getLong(cursor.getColumnIndex("_id"));
                    record.label = cursor.getString(cursor.getColumnIndex("record"));
                    record.title = cursor.getString(cursor.getColumnIndex("title"));
                    record.firstName = cursor.getString(cursor.getColumnIndex("first_name"));
                    record.lastName = cursor.getString(cursor.getColumnIndex("last_name"));
                    record.position = cursor.getString(cursor.getColumnIndex("position"));
                    record.street = cursor.getString(cursor.getColumnIndex("street"));
                    record.address2 = cursor.getString(cursor.getColumnIndex("address2"));
                    record.city = cursor.getString(cursor.getColumnIndex("city"));
                    record.state = cursor.getString(cursor.getColumnIndex("state"));
                    record.country = cursor.getString(cursor.getColumnIndex("country"));
                    record.zip = cursor.getString(cursor.getColumnIndex("zip"));
                    record.phone = cursor.getString(cursor.getColumnIndex("phone"));
                    record.email = cursor.getString(cursor.getColumnIndex("email"));
                    record.website = cursor.getString(cursor.getColumnIndex("website"));
                    record.taxId = cursor.getString(cursor.getColumnIndex("tax_id"));
                    record.vatId = cursor.getString(cursor.getColumnIndex("vat_id"));
                    record.accountNumber = cursor.getString(cursor.getColumnIndex("account_number"));
                    record.bank = cursor.getString(cursor.getColumnIndex("bank"));
                    record.bankRouting = cursor.getString(cursor.getColumnIndex("bank_routing"));
                    record.bankSwift = cursor.getString(cursor.getColumnIndex("bank_swift"));
                    record.reserve1 = cursor.getString(cursor.getColumnIndex("reserve1"));
                    record.reserve2 = cursor.getString(cursor.getColumnIndex("reserve2"));
                    list.add(record);
                    // Advancing past the last row makes isAfterLast true, which ends the loop.
                    cursor.moveToNext();
                }
            } catch (Exception e) {
                // Any exception ends the loop early. Rows added before it stay in the list, the
                // message is shown as a toast tagged DB 01, and the sort below still runs on the
                // partial list.
                AppState.showToast("Error DB 01: " + e.getMessage());
            } finally {
                // Closing in finally releases the cursor whether the loop ends normally or by an
                // exception.
                cursor.close();
            }
        } else if (table.equals("corp")) {
            try {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Record record = new Record();
                    // Corp rows read name and department in place of the person title, first_name,
                    // last_name and position columns, for 21 columns per row.
                    record.id = cursor.getLong(cursor.getColumnIndex("_id"));
                    record.label = cursor.getString(cursor.getColumnIndex("record"));
                    record.name = cursor.getString(cursor.getColumnIndex("name"));
                    record.street = cursor.getString(cursor.getColumnIndex("street"));
                    record.address2 = cursor.getString(cursor.getColumnIndex("address2"));
                    record.city = cursor.getString(cursor.getColumnIndex("city"));
                    record.state = cursor.getString(cursor.getColumnIndex("state"));
                    record.country = cursor.getString(cursor.getColumnIndex("country"));
                    record.zip = cursor.getString(cursor.getColumnIndex("zip"));
                    record.phone = cursor.getString(cursor.getColumnIndex("phone"));
                    record.email = cursor.getString(cursor.getColumnIndex("email"));
                    record.website = cursor.getString(cursor.getColumnIndex("website"));
                    record.department = cursor.getString(cursor.getColumnIndex("department"));
                    record.taxId = cursor.getString(cursor.getColumnIndex("tax_id"));
                    record.vatId = cursor.getString(cursor.getColumnIndex("vat_id"));
                    record.accountNumber = cursor.getString(cursor.getColumnIndex("account_number"));
                    record.bank = cursor.getString(cursor.getColumnIndex("bank"));
                    record.bankRouting = cursor.getString(cursor.getColumnIndex("bank_routing"));
                    record.bankSwift = cursor.getString(cursor.getColumnIndex("bank_swift"));
                    record.reserve1 = cursor.getString(cursor.getColumnIndex("reserve1"));
                    record.reserve2 = cursor.getString(cursor.getColumnIndex("reserve2"));
                    list.add(record);
                    cursor.moveToNext();
                }
            } catch (Exception e) {
                // Uses the same recovery as the person branch, tagged DB 02 so the failing table
                // can be told apart.
                AppState.showToast("Error DB 02: " + e.getMessage());
            } finally {
                cursor.close();
            }
        } else if (table.equals("goods")) {
            try {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Record record = new Record();
                    // Goods rows read ten columns: _id, record, name, inv_no, taxable, price,
                    // measure, qty and the two reserve columns. Price, qty and taxable are kept as
                    // raw strings, not parsed.
                    record.id = cursor.getLong(cursor.getColumnIndex("_id"));
                    record.label = cursor.getString(cursor.getColumnIndex("record"));
                    record.name = cursor.getString(cursor.getColumnIndex("name"));
                    record.invNo = cursor.getString(cursor.getColumnIndex("inv_no"));
                    record.taxable = cursor.getString(cursor.getColumnIndex("taxable"));
                    record.price = cursor.getString(cursor.getColumnIndex("price"));
                    record.measure = cursor.getString(cursor.getColumnIndex("measure"));
                    record.qty = cursor.getString(cursor.getColumnIndex("qty"));
                    record.reserve1 = cursor.getString(cursor.getColumnIndex("reserve1"));
                    record.reserve2 = cursor.getString(cursor.getColumnIndex("reserve2"));
                    list.add(record);
                    cursor.moveToNext();
                }
            } catch (Exception e) {
                // Uses the same recovery as the person branch, tagged DB 03.
                AppState.showToast("Error DB 03: " + e.getMessage());
            } finally {
                cursor.close();
            }
        } else if (table.equals("services")) {
            try {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    Record record = new Record();
                    // Reads exactly the same columns as the goods branch, but under its own branch
                    // with its own DB 04 tag.
                    record.id = cursor.getLong(cursor.getColumnIndex("_id"));
                    record.label = cursor.getString(cursor.getColumnIndex("record"));
                    record.name = cursor.getString(cursor.getColumnIndex("name"));
                    record.invNo = cursor.getString(cursor.getColumnIndex("inv_no"));
                    record.taxable = cursor.getString(cursor.getColumnIndex("taxable"));
                    record.price = cursor.getString(cursor.getColumnIndex("price"));
                    record.measure = cursor.getString(cursor.getColumnIndex("measure"));
                    record.qty = cursor.getString(cursor.getColumnIndex("qty"));
                    record.reserve1 = cursor.getString(cursor.getColumnIndex("reserve1"));
                    record.reserve2 = cursor.getString(cursor.getColumnIndex("reserve2"));
                    list.add(record);
                    cursor.moveToNext();
                }
            } catch (Exception e) {
                AppState.showToast("Error DB 04: " + e.getMessage());
            } finally {
                cursor.close();
            }
        }
        // Sorts with Record's natural ordering, so Record must be Comparable. The sort runs after
        // every branch, including a failed or unmatched one, where it orders a partial or empty
        // list.
        Collections.sort(list);
    }

    /**
     * The column names match the ones loadRecords reads, but _id is never put, so this map never
     * sets a row id. For example, a goods Record yields 9 pairs (its 10 read columns minus _id),
     * person yields 22 and corp 20. Null fields go in as null values. An unrecognised type returns
     * an empty ContentValues, and a null type throws NullPointerException at the first equals
     * call.
     */
    public static ContentValues toContentValues(Record record) {
        ContentValues contentValues = new ContentValues();
        // Each type puts every column that loadRecords reads for it.
        if (record.type.equals("person")) {
            contentValues.put("record", record.label);
            contentValues.put("title", record.title);
            contentValues.put("first_name", record.firstName);
            contentValues.put("last_name", record.lastName);
            contentValues.put("position", record.position);
            contentValues.put("street", record.street);
            contentValues.put("address2", record.address2);
            contentValues.put("city", record.city);
            contentValues.put("state", record.state);
            contentValues.put("zip", record.zip);
            contentValues.put("country", record.country);
            contentValues.put("tax_id", record.taxId);
            contentValues.put("vat_id", record.vatId);
            contentValues.put("phone", record.phone);
            contentValues.put("email", record.email);
            contentValues.put("website", record.website);
            contentValues.put("account_number", record.accountNumber);
            contentValues.put("bank", record.bank);
            contentValues.put("bank_routing", record.bankRouting);
            contentValues.put("bank_swift", record.bankSwift);
            contentValues.put("reserve1", record.reserve1);
            contentValues.put("reserve2", record.reserve2);
        } else if (record.type.equals("corp")) {
            // Corp adds name and department and leaves out the person-only title, first_name,
            // last_name and position.
            contentValues.put("record", record.label);
            contentValues.put("name", record.name);
            contentValues.put("street", record.street);
            contentValues.put("address2", record.address2);
            contentValues.put("city", record.city);
            contentValues.put("state", record.state);
            contentValues.put("zip", record.zip);
            contentValues.put("country", record.country);
            contentValues.put("tax_id", record.taxId);
            contentValues.put("vat_id", record.vatId);
            contentValues.put("phone", record.phone);
            contentValues.put("email", record.email);
            contentValues.put("website", record.website);
            contentValues.put("department", record.department);
            contentValues.put("account_number", record.accountNumber);
            contentValues.put("bank", record.bank);
            contentValues.put("bank_routing", record.bankRouting);
            contentValues.put("bank_swift", record.bankSwift);
            contentValues.put("reserve1", record.reserve1);
            contentValues.put("reserve2", record.reserve2);
        } else if (record.type.equals("goods")) {
            // Goods and services produce the same nine keys, so a Record moved between the two
            // types keeps all of its stored fields.
            contentValues.put("record", record.label);
            contentValues.put("name", record.name);
            contentValues.put("inv_no", record.invNo);
            contentValues.put("taxable", record.taxable);
            contentValues.put("price", record.price);
            contentValues.put("measure", record.measure);
            contentValues.put("qty", record.qty);
            contentValues.put("reserve1", record.reserve1);
            contentValues.put("reserve2", record.reserve2);
        } else if (record.type.equals("services")) {
            contentValues.put("record", record.label);
            contentValues.put("name", record.name);
            contentValues.put("inv_no", record.invNo);
            contentValues.put("taxable", record.taxable);
            contentValues.put("price", record.price);
            contentValues.put("measure", record.measure);
            contentValues.put("qty", record.qty);
            contentValues.put("reserve1", record.reserve1);
            contentValues.put("reserve2", record.reserve2);
        }
        // The caller receives a new ContentValues on each call, so changing it does not affect the
        // Record.
        return contentValues;
    }
}
