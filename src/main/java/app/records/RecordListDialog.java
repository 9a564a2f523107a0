/*
 * Shows a dialog that lists the records of one table after first saving the record it was given,
 * and copies a chosen record into the fields of a page. The constructor derives the table name and
 * caption from a field spec. onCreate opens a RecordStore on that table, inserts or updates the
 * given record when its label is not blank, reloads the store, and fills a ListView with the
 * record labels, or with a single hint row when the table is empty. Tapping a record stores its id
 * in the spec's version, writes its columns into the matching page fields and form rows, refreshes
 * the pager and closes the dialog. A long press offers Delete, which removes the row, rebuilds the
 * list and resets every page field that still points at the deleted id.
 */
package app.records;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.document.PageFragment;
import app.document.FormFieldRow;
import app.document.AppState;
import app.document.forms.FormDefinitions;

import com.drarerio.purchaseorder.R;

public final class RecordListDialog extends Dialog {
	public final Context context;
	public final String tableName;
	/**
	 * Row texts shown in the list; when hasRecords is true they line up by index with
	 * store.records, otherwise they hold only the hint text.
	 */
	public String[] labels;
	public RecordStore store;
	public final Record record;
	public ListView listView;
	/**
	 * Chooses between inserting the record as a new row and updating the row whose _id equals
	 * record.id.
	 */
	public final boolean isNew;
	public final String caption;
	/**
	 * Stays 0 until onCreate measures a default TextView; the caption size is applied only when it
	 * is nonzero.
	 */
	public float textSize = 0.0F;
	public final FormDefinitions.FieldSpec spec;
	public final PageFragment page;
	/**
	 * False while the list shows only the hint row, so the click and Delete handlers never index
	 * the empty store.records with position 0.
	 */
	public boolean hasRecords = true;
/**
 * Constructs a dialog listing the records of the table named by {@code spec} for {@code page};
 * {@code record} is inserted into the table or updated in it with respect to {@code isNew} value
 */
	public RecordListDialog(FragmentActivity act, PageFragment page, FormDefinitions.FieldSpec spec, Record record, boolean isNew) {
		super(act);
		this.context = act;
		this.page = page;
		this.spec = spec;
		// The label is expanded through the store only when it contains a '{'; otherwise it is
		// used as it is.
		caption = (spec.label.contains("{"))? AppState.getStore().expandPlaceholders(spec.label): spec.label;
		tableName = AppState.stripNameSuffix(spec.name);
		this.record = record;
		// The record's type is set to the table name before anything is written.
		this.record.type = tableName;
		this.isNew = isNew;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The measured default size is used for the caption and, 2 px smaller, for each list row.
		textSize = (new TextView(context)).getTextSize();
		setContentView(R.layout.snippet_listview);
		listView = findViewById(R.id.listView);
		store = new RecordStore(context, tableName);
		
		
		/* store or update the record */ {
			String tabname = store.tableName;
			SQLiteDatabase db = store.database;
			if (isNew) {
				// A blank or whitespace-only label writes nothing; the table is only reloaded.
				if (!record.label.trim().isEmpty()) {
					ContentValues values = RecordStore.toContentValues(record);
					// endTransaction in the finally block commits only when
					// setTransactionSuccessful was reached, and otherwise rolls the insert back.
					db.beginTransaction();
					// the records are reloaded only when the insert did not fail
					insert: {
						long id;
						try {
							id = db.insert(tabname, null, values);
							db.setTransactionSuccessful();
						} catch (Exception e) {
							AppState.showToast("Cannot add the record: " + record.id);
							// Leaving the block here skips loadRecords, so after a failed insert
							// store.records keeps whatever it held before.
							break insert;
						} finally {
							db.endTransaction();
						}
						// SQLiteDatabase.insert reports an error by returning -1 instead of
						// throwing, and in that case record.id keeps its old value.
						if (id != -1)
							record.id = id;
						store.loadRecords();
					}
				}
				else
					store.loadRecords();
				// Runs after a successful insert, a failed one and a blank label alike, so
				// spec.version becomes the newly assigned id only when the insert succeeded and
				// the record's previous id otherwise.
				spec.version = record.id;
			}
			else {
				if (!record.label.trim().isEmpty()) {
					ContentValues values = RecordStore.toContentValues(record);
					db.beginTransaction();
					// the records are reloaded only when the update did not fail
					update: {
						try {
							// The row is matched by _id as a bound argument; matching no row is
							// not an error and still reloads. This branch never changes
							// spec.version.
							db.update(tabname, values, "_id = ?", new String[]{String.valueOf(record.id)});
							db.setTransactionSuccessful();
						} catch (Exception e) {
							AppState.showToast("Cannot update the record: " + record.id);
							break update;
						} finally {
							db.endTransaction();
						}
						store.loadRecords();
					}
				}
				else
					store.loadRecords();
			}
		}
		
		int count = store.records.size();
		// For an empty table, labels becomes the one-element hint array and hasRecords is false,
		// so the list shows one row that cannot be chosen or deleted.
		if (count == 0) {
			hasRecords = false;
			String hint = "[There are no records in the '" + tableName + "' database.\n\n" +
					"To add or update a record, fill boxes below and open the list again.\n\n" +
					"To delete a record, long press on the record and tap the Delete menu item.]";
			labels = new String[] {hint};
		} else {
			hasRecords = true;
			labels = new String[count];
			for (int i = 0; i < count; i++)
				labels[i] = store.records.get(i).label;
		}
		// The anonymous adapter restyles every row; the Delete handler builds an identical
		// adapter, so a style change has to be made in both places.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_list_item_1, android.R.id.text1, labels) {
			@NonNull
			@Override
			public View getView(int position, View convertView, @NonNull ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				TextView textView = view.findViewById(android.R.id.text1);
				// apply styles
				textView.setTypeface(AppState.boldTypeface);
				textView.setPadding(16, 8, 16, 8);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize - 2);
				textView.setTextColor(Color.DKGRAY);
				return view;
			}
		};
		
		listView.setAdapter(adapter);
		// Registering the list is what makes a long press call onCreateContextMenu.
		registerForContextMenu(listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				long recid;
				// A tap acts only when real records are shown and the chosen record's id differs
				// from spec.version; choosing the current record again, or the hint row, just
				// closes the dialog.
				if (hasRecords && spec.version != (recid = store.records.get(position).id)) {
					spec.version = recid;
					String name = spec.name;
					Record rec = store.records.get(position);
					String tablename = AppState.stripNameSuffix(name);
					// refid is the part of spec.name before its first '.', e.g. "buyer.person"
					// gives "buyer", and page fields are matched as refid + "." + column name. A
					// name without '.' makes substring throw.
					String refid = name.substring(0, name.indexOf('.'));
					// if 'person' update auto-fillable page fields
					if (tablename.equals("person")) {
						// Only for person, and only on the current page, the fields for title,
						// position, address, phone, email and website get the record's value as
						// their default value.
						for (int i = 0; i < page.items[page.pageIndex].length; i++) {
							if ((refid + ".title").equals(page.items[page.pageIndex][i].name))
								page.items[page.pageIndex][i].defaultValue = rec.title;
							else if ((refid + ".position").equals(page.items[page.pageIndex][i].name))
								page.items[page.pageIndex][i].defaultValue = rec.position;
							else if ((refid + ".street").equals(page.items[page.pageIndex][i].name))
								page.items[page.pageIndex][i].defaultValue = rec.street;
							else if ((refid + ".city").equals(page.items[page.pageIndex][i].name))
								page.items[page.pageIndex][i].defaultValue = rec.city;
							else if ((refid + ".state").equals(page.items[page.pageIndex][i].name))
								page.items[page.pageIndex][i].defaultValue = rec.state;
							else if ((refid + ".zip").equals(page.items[page.pageIndex][i].name))
								page.items[page.pageIndex][i].defaultValue = rec.zip;
							else if ((refid + ".country").equals(page.items[page.pageIndex][i].name))
								page.items[page.pageIndex][i].defaultValue = rec.country;
							else if ((refid + ".phone").equals(page.items[page.pageIndex][i].name))
								page.items[page.pageIndex][i].defaultValue = rec.phone;
							else if ((refid + ".email").equals(page.items[page.pageIndex][i].name))
								page.items[page.pageIndex][i].defaultValue = rec.email;
							else if ((refid + ".website").equals(page.items[page.pageIndex][i].name))
								page.items[page.pageIndex][i].defaultValue = rec.website;
						}
					}
					// write record to the currently active book row
					for (int i=0; i < page.holders.size(); i++) {
						// Holder i is paired with item i of the current page, so the holders list
						// must follow the same order as page.items[page.pageIndex]; null holders
						// are skipped.
						FormFieldRow holder = page.holders.get(i);
						if (holder != null) {
							if (tablename.equals("person")) {
								// Each row is compared against each column name in turn, and at
								// most one column is written per row.
								if ((refid + ".title").equals(page.items[page.pageIndex][i].name))
									holder.setValue(rec.title);
								else if ((refid + ".first_name").equals(page.items[page.pageIndex][i].name))
									holder.setValue(rec.firstName);
								else if ((refid + ".last_name").equals(page.items[page.pageIndex][i].name))
									holder.setValue(rec.lastName);
								else if ((refid + ".position").equals(page.items[page.pageIndex][i].name))
									holder.setValue(rec.position);
								else if ((refid + ".street").equals(page.items[page.pageIndex][i].name))
									holder.setValue(rec.street);
								else if ((refid + ".address2").equals(page.items[page.pageIndex][i].name))
									holder.setValue(rec.address2);
								else if ((refid + ".city").equals(page.items[page.pageIndex][i].name))
									holder.setValue(rec.city);
								else if ((refid + ".state").equals(page.items[page.pageIndex][i].name))
									holder.setValue(rec.state);
								else if ((refid + ".country").equals(page.items[page.pageIndex][i].name))
									holder.setValue(rec.country);
								else if ((refid + ".zip").equals(page.items[page.pageIndex][i].name))
									holder.setValue(rec.zip);
								else if ((refid + ".phone").equals(page.items[page.pageIndex][i].name))
									holder.setValue(rec.phone);
								else if ((refid + ".email").equals(page.items[page.pageIndex][i].name))
									holder.setValue(rec.email);
								else if ((refid + ".website").equals(page.items[page.pageIndex][i].name))
									holder.setValue(rec.website);
								else if ((refid + ".tax_id").equals(page.items[page.pageIndex][i].name))
									holder.setValue(rec.taxId);
								else if ((refid + ".vat_id").equals(page.items[page.pageIndex][i].name))
									holder.setValue(rec.vatId);
								else if ((refid + ".account_number").equals(page.items[page.pageIndex][i].name))
									holder.setValue(rec.accountNumber);
								else if ((refid + ".bank").equals(page.items[page.pageIndex][i].name))
									holder.setValue(rec.bank);
								else if ((refid + ".bank_routing").equals(page.items[page.pageIndex][i].name))
									holder.setValue(rec.bankRouting);
								else if ((refid + ".bank_swift").equals(page.items[page.pageIndex][i].name))
									holder.setValue(rec.bankSwift);
								else if ((refid + ".reserve1").equals(page.items[page.pageIndex][i].name))
									holder.setValue(rec.reserve1);
								else if ((refid + ".reserve2").equals(page.items[page.pageIndex][i].name))
									holder.setValue(rec.reserve2);
							}
							else if (tablename.equals("corp")) {
								// corp uses the company columns, which include name and department
								// but no title or personal names.
								if ((refid + ".name").equals(page.items[page.pageIndex][i].name))
									holder.setValue(rec.name);
								else if ((refid + ".street").equals(page.items[page.pageIndex][i].name))
									holder.setValue(rec.street);
								else if ((refid + ".address2").equals(page.items[page.pageIndex][i].name))
									holder.setValue(rec.address2);
								else if ((refid + ".city").equals(page.items[page.pageIndex][i].name))
									holder.setValue(rec.city);
								else if ((refid + ".state").equals(page.items[page.pageIndex][i].name))
									holder.setValue(rec.state);
								else if ((refid + ".country").equals(page.items[page.pageIndex][i].name))
									holder.setValue(rec.country);
								else if ((refid + ".zip").equals(page.items[page.pageIndex][i].name))
									holder.setValue(rec.zip);
								else if ((refid + ".phone").equals(page.items[page.pageIndex][i].name))
									holder.setValue(rec.phone);
								else if ((refid + ".email").equals(page.items[page.pageIndex][i].name))
									holder.setValue(rec.email);
								else if ((refid + ".website").equals(page.items[page.pageIndex][i].name))
									holder.setValue(rec.website);
								else if ((refid + ".department").equals(page.items[page.pageIndex][i].name))
									holder.setValue(rec.department);
								else if ((refid + ".tax_id").equals(page.items[page.pageIndex][i].name))
									holder.setValue(rec.taxId);
								else if ((refid + ".vat_id").equals(page.items[page.pageIndex][i].name))
									holder.setValue(rec.vatId);
								else if ((refid + ".account_number").equals(page.items[page.pageIndex][i].name))
									holder.setValue(rec.accountNumber);
								else if ((refid + ".bank").equals(page.items[page.pageIndex][i].name))
									holder.setValue(rec.bank);
								else if ((refid + ".bank_routing").equals(page.items[page.pageIndex][i].name))
									holder.setValue(rec.bankRouting);
								else if ((refid + ".bank_swift").equals(page.items[page.pageIndex][i].name))
									holder.setValue(rec.bankSwift);
								else if ((refid + ".reserve1").equals(page.items[page.pageIndex][i].name))
									holder.setValue(rec.reserve1);
								else if ((refid + ".reserve2").equals(page.items[page.pageIndex][i].name))
									holder.setValue(rec.reserve2);
							}
							else if (tablename.equals("goods")) {
								// goods and services share one column set, so this branch and the
								// next write the same fields; a table other than these four writes
								// nothing.
								if ((refid + ".name").equals(page.items[page.pageIndex][i].name))
									holder.setValue(rec.name);
								else if ((refid + ".inv_no").equals(page.items[page.pageIndex][i].name))
									holder.setValue(rec.invNo);
								else if ((refid + ".taxable").equals(page.items[page.pageIndex][i].name))
									holder.setValue(rec.taxable);
								else if ((refid + ".price").equals(page.items[page.pageIndex][i].name))
									holder.setValue(rec.price);
								else if ((refid + ".measure").equals(page.items[page.pageIndex][i].name))
									holder.setValue(rec.measure);
								else if ((refid + ".qty").equals(page.items[page.pageIndex][i].name))
									holder.setValue(rec.qty);
								else if ((refid + ".reserve1").equals(page.items[page.pageIndex][i].name))
									holder.setValue(rec.reserve1);
								else if ((refid + ".reserve2").equals(page.items[page.pageIndex][i].name))
									holder.setValue(rec.reserve2);
							}
							else if (tablename.equals("services")) {
								if ((refid + ".name").equals(page.items[page.pageIndex][i].name))
									holder.setValue(rec.name);
								else if ((refid + ".inv_no").equals(page.items[page.pageIndex][i].name))
									holder.setValue(rec.invNo);
								else if ((refid + ".taxable").equals(page.items[page.pageIndex][i].name))
									holder.setValue(rec.taxable);
								else if ((refid + ".price").equals(page.items[page.pageIndex][i].name))
									holder.setValue(rec.price);
								else if ((refid + ".measure").equals(page.items[page.pageIndex][i].name))
									holder.setValue(rec.measure);
								else if ((refid + ".qty").equals(page.items[page.pageIndex][i].name))
									holder.setValue(rec.qty);
								else if ((refid + ".reserve1").equals(page.items[page.pageIndex][i].name))
									holder.setValue(rec.reserve1);
								else if ((refid + ".reserve2").equals(page.items[page.pageIndex][i].name))
									holder.setValue(rec.reserve2);
							}
						}
					}
					// The pager is refreshed so that the pages show the values just written.
					if (null != page)
						PageFragment.pager.refresh();
				}
				// The dialog closes after every tap, whether or not anything was written.
				dismiss();
			}
		});

		TextView captionView = findViewById(R.id.captionOfList);
		// The caption keeps its layout size if measuring returned 0.
		if (0 != textSize)
			captionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		captionView.setTypeface(AppState.headerTypeface);
		captionView.setText(caption);
	}

/**
 * We add menu item to the dialog menu to delete record
 * and to remove it from respective cell of book row
 */
	@Override
	public void onCreateContextMenu(@NonNull ContextMenu menu, View v, @NonNull ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		
		AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// The long-pressed row position is captured here for the Delete listener.
		final int position = acmi.position;
		// add Delete menu item
		menu.add(0, 0, 0, "Delete").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// The hint row cannot be deleted; returning true still marks the click as handled.
				if (!hasRecords) return true;
				// The id and the record are read before loadRecords, because the reload replaces
				// store.records and position may then point at a different record.
				long id = store.records.get(position).id;
				Record rec = store.records.get(position);
				SQLiteDatabase db = store.database;
				db.beginTransaction();
				// the records are reloaded only when the delete did not fail
				delete: {
					try {
						// The row is matched by its id placed directly in the where clause. On an
						// exception a toast is shown and the handler returns before reloading, so
						// the list and page fields stay unchanged.
						db.delete(store.tableName, "_id = " + rec.id, null);
						db.setTransactionSuccessful();
					} catch (Exception e) {
						AppState.showToast("Cannot delete the record: " + rec.id);
						return true;
					} finally {
						db.endTransaction();
					}
					store.loadRecords();
				}
				// refresh ListView
				int count = store.records.size();
				// The list is rebuilt from the reloaded store. Unlike onCreate, an empty result
				// gives an empty list rather than the hint row, and hasRecords is not changed.
				labels = new String[count];
				for (int i = 0; i < count; i++)
					labels[i] = store.records.get(i).label;
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
						android.R.layout.simple_list_item_1, android.R.id.text1, labels) {
					@NonNull
					@Override
					public View getView(int position, View convertView, @NonNull ViewGroup parent) {
						View view = super.getView(position, convertView, parent);
						TextView textView = view.findViewById(android.R.id.text1);
						// apply styles
						textView.setTypeface(AppState.boldTypeface);
						textView.setPadding(16, 8, 16, 8);
						textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize - 2);
						textView.setTextColor(Color.DKGRAY);
						return view;
					}
				};
				// The new adapter replaces the old one, so the deleted record's row disappears at
				// once.
				listView.setAdapter(adapter);
				// and clean target cells from deleted id
				if (null == store.tableName)
					AppState.showToast("tablename is unknouwn");
				else {
					// Every section of the page is scanned, not only the current one. A type-7
					// item that still refers to the deleted id in this same table gets version 0,
					// and its row label is refreshed through AppState.updateRecordLabel. The loop
					// counts sections but indexes items, so items must have at least as many
					// entries as sections.
					for (int i = 0; i < page.sections.length; i++)
						for (int j = 0; j < page.items[i].length; j++)
							if (page.items[i][j].type == 7 &&
									page.items[i][j].version == id &&
									AppState.stripNameSuffix(page.items[i][j].name).equals(store.tableName)) {
								page.items[i][j].version = 0L;
								if (null != page.items[i][j].row && null != page.items[i][j].row.label)
									AppState.updateRecordLabel(true, false, page.items[i][j].row.label);
							}
				}
				// Returns true even when no page field referred to the deleted record.
				return true;
			}
		});
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
}
