/*
 * Creates the SQLite file "tables.db" with four record tables: person, corp, goods and services.
 * onCreate runs only when the file is first created. Each table gets an autoincrement _id, a
 * record column and data columns whose names match the field suffixes that RecordListDialog copies
 * into page fields.
 */
package app.records;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.document.AppState;

public final class TablesDbHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "tables.db";
	private static final int DATABASE_VERSION = 1;
	
	/**
	 * The schema version is 1, and onUpgrade does nothing, so raising DATABASE_VERSION would leave
	 * the existing tables unchanged.
	 */
	public TablesDbHelper(Context context) {super(context, DATABASE_NAME, null, DATABASE_VERSION);}
	
	@Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
	
	/**
	 * Each table is created in its own try block, so a failure in one still lets the later ones be
	 * created. Errors show up only as a toast, which means the database can still open with a
	 * table missing.
	 */
	@Override
	public void onCreate (SQLiteDatabase db) {
		// contact person hasnt company name
		try {
			// The data columns have no declared types, so SQLite stores each value as it is given,
			// with no type conversion; person has no company name column.
			String SQL = "create table person(" +
					" _id integer primary key autoincrement, record"
					+ ", title"
					+ ", first_name"
					+ ", last_name"
					+ ", position"
					+ ", street"
					+ ", address2"
					+ ", city"
					+ ", state"
					+ ", country"
					+ ", zip"
					+ ", phone"
					+ ", email"
					+ ", website"
					+ ", tax_id"
					+ ", vat_id"
					+ ", account_number"
					+ ", bank"
					+ ", bank_routing"
					+ ", bank_swift"
					+ ", reserve1"
					+ ", reserve2"
					+ ")";
			db.execSQL(SQL);
		} catch (Exception e) {
			AppState.showToast("Error DB: " + e.getMessage());
		}
		try {
			// company hasnt title, first name, last name
			String SQL = "create table corp(" +
					" _id integer primary key autoincrement, record"
					+ ", name"
					+ ", street"
					+ ", address2"
					+ ", city"
					+ ", state"
					+ ", country"
					+ ", zip"
					+ ", phone"
					+ ", email"
					+ ", website"
					+ ", department"
					+ ", tax_id"
					+ ", vat_id"
					+ ", account_number"
					+ ", bank"
					+ ", bank_routing"
					+ ", bank_swift"
					+ ", reserve1"
					+ ", reserve2"
					+ ")";
			db.execSQL(SQL);
		} catch (Exception e) {
			AppState.showToast("Error DB: " + e.getMessage());
		}
		try {
			String SQL = "create table goods(" +
					" _id integer primary key autoincrement, record"
					+ ", name"
					+ ", inv_no"
					+ ", taxable"
					+ ", price"
					+ ", measure"
					+ ", qty"
					+ ", reserve1"
					+ ", reserve2"
					+ ")";
			db.execSQL(SQL);
		} catch (Exception e) {
			AppState.showToast("Error DB: " + e.getMessage());
		}
		try {
			String SQL = "create table services(" +
					" _id integer primary key autoincrement, record"
					+ ", name"
					+ ", inv_no"
					+ ", taxable"
					+ ", price"
					+ ", measure"
					+ ", qty"
					+ ", reserve1"
					+ ", reserve2"
					+ ")";
			db.execSQL(SQL);
		} catch (Exception e) {
			AppState.showToast("Error DB: " + e.getMessage());
		}
	}
}
