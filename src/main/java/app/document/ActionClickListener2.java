package app.document;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;

import app.records.Record;
import app.records.RecordListDialog;
import app.records.TablesDbHelper;
import app.listdialog.ItemListDialog;
import app.document.forms.FormDefinitions.FieldSpec;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Handles a click on one form field row by dispatching on the spec type. Type 1 opens an item
 * list, 7 a record list, 2 a view picker, 3 a date picker and 9 an image chooser. Any other type
 * only marks the row as selected.
 */
public final class ActionClickListener2 implements View.OnClickListener {

    public final FormFieldRow item;

    public ActionClickListener2(FormFieldRow f) {
        this.item = f;
    }

    @Override
    public final void onClick(View view) {

        final PageFragment page = item.page;
        FieldSpec spec = item.spec;

        // set selected field
        page.selectedRow = spec.order;

        if (spec.type == 1) {

            // show list of items
            ItemListDialog ilDialog = new ItemListDialog(page, page.getActivity(), page.holders.get(spec.order).valueField, spec.name, spec.label);
            ilDialog.show();

        } else if (spec.type == 7) {

            String itemName = spec.name;
            // The store is only read by the per-column checks below.
            TemplateEngine store = AppState.getStore();
            // The table name picks the branch. Any other name skips them all and opens the dialog
            // with a blank record. The name must not be null, because equals is called on it.
            String table = AppState.stripNameSuffix(itemName);

            // first reset item value, so that if zero version is selected, no old
            // values is preserved
            Record aRecord = new Record();

            if (table.equals("person")) {

                // cycle through rows
                String parentName = itemName.substring(0, itemName.indexOf('.'));
                // Only the first spec on the current page with this name is used, and its version
                // and default value apply. If no spec matches, the record is passed to the dialog
                // with all fields left at their initial values.
                for (int i = 0; i < page.items[page.pageIndex].length; i++) {
                    if (page.items[page.pageIndex][i].name.equals(itemName)) {

                        // assign version number
                        FieldSpec s = page.items[page.pageIndex][i];
                        aRecord.id = s.version;
                        String dv = s.defaultValue;
                        // The default value of the matched spec is expanded here, before the
                        // dialog sees it.
                        aRecord.label = page.expandTemplate(dv);

                        aRecord.firstName = page.lookupValue(parentName + ".first_name");
                        aRecord.lastName = page.lookupValue(parentName + ".last_name");

                        String e1 = "";
                        String e3 = "";
                        String e5 = "";
                        String e7 = "";
                        String e9 = "";
                        String e11 = "";
                        String e13 = "";
                        String e15 = "";
                        String e17 = "";
                        String e19 = "";
                        String e21 = "";
                        String e23 = "";
                        String e25 = "";
                        String e27 = "";
                        String e29 = "";
                        String e31 = "";
                        String e33 = "";
                        String e35 = "";
                        String e37 = "";
                        // Version 0 never touches the database, so every column not taken from the
                        // page ends up empty.
                        if (aRecord.id != 0) {
                            Context appContext = page.getContext();
                            TablesDbHelper db = new TablesDbHelper(appContext);
                            SQLiteDatabase sq = db.getWritableDatabase();
                            List<String> fields = new ArrayList<String>();
                            // The cursor is closed on both the found and the not-found paths.
                            Cursor cur = sq.query(table, null, null, null, null, null, null);
                            if (cur.moveToFirst()) {
                                boolean foundSelected = false;
                                while (!foundSelected) {
                                    // Rows are matched on their first column, which must hold the
                                    // number compared with the version. The query has no filter,
                                    // so every row is scanned until a match is found.
                                    if (cur.getInt(0) == (int) aRecord.id) {
                                        foundSelected = true;

                                        // the first column that cannot be read leaves itself and all following empty
                                        try {
                                            e1 = cur.getString(cur.getColumnIndex("title"));
                                            e3 = cur.getString(cur.getColumnIndex("position"));
                                            e5 = cur.getString(cur.getColumnIndex("street"));
                                            e7 = cur.getString(cur.getColumnIndex("address2"));
                                            e9 = cur.getString(cur.getColumnIndex("city"));
                                            e11 = cur.getString(cur.getColumnIndex("state"));
                                            e13 = cur.getString(cur.getColumnIndex("country"));
                                            e15 = cur.getString(cur.getColumnIndex("zip"));
                                            e17 = cur.getString(cur.getColumnIndex("phone"));
                                            e19 = cur.getString(cur.getColumnIndex("email"));
                                            e21 = cur.getString(cur.getColumnIndex("website"));
                                            e23 = cur.getString(cur.getColumnIndex("tax_id"));
                                            e25 = cur.getString(cur.getColumnIndex("vat_id"));
                                            e27 = cur.getString(cur.getColumnIndex("account_number"));
                                            e29 = cur.getString(cur.getColumnIndex("bank"));
                                            e31 = cur.getString(cur.getColumnIndex("bank_routing"));
                                            e33 = cur.getString(cur.getColumnIndex("bank_swift"));
                                            e35 = cur.getString(cur.getColumnIndex("reserve1"));
                                            e37 = cur.getString(cur.getColumnIndex("reserve2"));
                                        } catch (Exception e) {
                                        }
                                    } else {
                                        // This check is what ends the loop when no row matches.
                                        // Without it, moveToNext would pass the end and the next
                                        // getInt would read from an invalid position. When nothing
                                        // matches, every column value stays empty.
                                        if (cur.isLast()) {
                                            // we have read all, and not found the right record
                                            break;
                                        } else {
                                            cur.moveToNext();
                                        }
                                    }
                                }
                            }
                            cur.close();
                            db.close();
                        }

                        // For each column, the store's flag decides the source. When it is set, the
                        // page's value is used; otherwise the value read from the stored row is
                        // used. A column that is NULL in the row comes back as null, not
                        // empty.
                        aRecord.title = store.getFlag(parentName + ".title") ? page.lookupValue(parentName + ".title") : e1;
                        aRecord.position = store.getFlag(parentName + ".position") ? page.lookupValue(parentName + ".position") : e3;
                        aRecord.street = store.getFlag(parentName + ".street") ? page.lookupValue(parentName + ".street") : e5;
                        aRecord.address2 = store.getFlag(parentName + ".address2") ? page.lookupValue(parentName + ".address2") : e7;
                        aRecord.city = store.getFlag(parentName + ".city") ? page.lookupValue(parentName + ".city") : e9;
                        aRecord.state = store.getFlag(parentName + ".state") ? page.lookupValue(parentName + ".state") : e11;
                        aRecord.country = store.getFlag(parentName + ".country") ? page.lookupValue(parentName + ".country") : e13;
                        aRecord.zip = store.getFlag(parentName + ".zip") ? page.lookupValue(parentName + ".zip") : e15;
                        aRecord.phone = store.getFlag(parentName + ".phone") ? page.lookupValue(parentName + ".phone") : e17;
                        aRecord.email = store.getFlag(parentName + ".email") ? page.lookupValue(parentName + ".email") : e19;
                        aRecord.website = store.getFlag(parentName + ".website") ? page.lookupValue(parentName + ".website") : e21;
                        aRecord.taxId = store.getFlag(parentName + ".tax_id") ? page.lookupValue(parentName + ".tax_id") : e23;
                        aRecord.vatId = store.getFlag(parentName + ".vat_id") ? page.lookupValue(parentName + ".vat_id") : e25;
                        aRecord.accountNumber = store.getFlag(parentName + ".account_number") ? page.lookupValue(parentName + ".account_number") : e27;
                        aRecord.bank = store.getFlag(parentName + ".bank") ? page.lookupValue(parentName + ".bank") : e29;
                        aRecord.bankRouting = store.getFlag(parentName + ".bank_routing") ? page.lookupValue(parentName + ".bank_routing") : e31;
                        aRecord.bankSwift = store.getFlag(parentName + ".bank_swift") ? page.lookupValue(parentName + ".bank_swift") : e33;
                        aRecord.reserve1 = store.getFlag(parentName + ".reserve1") ? page.lookupValue(parentName + ".reserve1") : e35;
                        aRecord.reserve2 = store.getFlag(parentName + ".reserve2") ? page.lookupValue(parentName + ".reserve2") : e37;

                        break;
                    }
                }

            } else if (table.equals("corp")) {

                // cycle through rows
                String parentName = itemName.substring(0, itemName.indexOf('.'));
                // Only the first spec on the current page with this name is used. If none matches,
                // the record stays blank.
                for (int i = 0; i < page.items[page.pageIndex].length; i++) {
                    if (page.items[page.pageIndex][i].name.equals(itemName)) {

                        // assign version number
                        FieldSpec s = page.items[page.pageIndex][i];
                        aRecord.id = s.version;
                        String dv = s.defaultValue;
                        aRecord.label = page.expandTemplate(dv);

                        aRecord.name = page.lookupValue(parentName + ".name");

                        String e1 = "";
                        String e3 = "";
                        String e5 = "";
                        String e7 = "";
                        String e9 = "";
                        String e11 = "";
                        String e13 = "";
                        String e15 = "";
                        String e17 = "";
                        String e19 = "";
                        String e21 = "";
                        String e23 = "";
                        String e25 = "";
                        String e27 = "";
                        String e29 = "";
                        String e31 = "";
                        String e33 = "";
                        String e35 = "";
                        if (aRecord.id != 0) {
                            Context appContext = page.getContext();
                            TablesDbHelper db = new TablesDbHelper(appContext);
                            SQLiteDatabase sq = db.getWritableDatabase();
                            List<String> fields = new ArrayList<String>();
                            // The cursor is matched the same way as for person: the first column
                            // is compared with the version, and the table is scanned in full.
                            Cursor cur = sq.query(table, null, null, null, null, null, null);
                            if (cur.moveToFirst()) {
                                boolean foundSelected = false;
                                while (!foundSelected) {
                                    if (cur.getInt(0) == (int) aRecord.id) {
                                        foundSelected = true;

                                        // the first column that cannot be read leaves itself and all following empty
                                        try {
                                            // The corp column list has no title or position but
                                            // adds department, so the e-names map to different
                                            // columns than in the person branch. For example, e9
                                            // is city for person but country here. Keep the
                                            // assignments below in step with this list.
                                            e1 = cur.getString(cur.getColumnIndex("street"));
                                            e3 = cur.getString(cur.getColumnIndex("address2"));
                                            e5 = cur.getString(cur.getColumnIndex("city"));
                                            e7 = cur.getString(cur.getColumnIndex("state"));
                                            e9 = cur.getString(cur.getColumnIndex("country"));
                                            e11 = cur.getString(cur.getColumnIndex("zip"));
                                            e13 = cur.getString(cur.getColumnIndex("phone"));
                                            e15 = cur.getString(cur.getColumnIndex("email"));
                                            e17 = cur.getString(cur.getColumnIndex("website"));
                                            e19 = cur.getString(cur.getColumnIndex("department"));
                                            e21 = cur.getString(cur.getColumnIndex("tax_id"));
                                            e23 = cur.getString(cur.getColumnIndex("vat_id"));
                                            e25 = cur.getString(cur.getColumnIndex("account_number"));
                                            e27 = cur.getString(cur.getColumnIndex("bank"));
                                            e29 = cur.getString(cur.getColumnIndex("bank_routing"));
                                            e31 = cur.getString(cur.getColumnIndex("bank_swift"));
                                            e33 = cur.getString(cur.getColumnIndex("reserve1"));
                                            e35 = cur.getString(cur.getColumnIndex("reserve2"));
                                        } catch (Exception e) {
                                        }

                                    } else {
                                        // Without this check the loop would read past the last
                                        // row. With no match, the e-values stay empty.
                                        if (cur.isLast()) {
                                            // we have read all, and not found the right record
                                            break;
                                        } else {
                                            cur.moveToNext();
                                        }
                                    }
                                }
                            }
                            cur.close();
                            db.close();
                        }

                        aRecord.street = store.getFlag(parentName + ".street") ? page.lookupValue(parentName + ".street") : e1;
                        aRecord.address2 = store.getFlag(parentName + ".address2") ? page.lookupValue(parentName + ".address2") : e3;
                        aRecord.city = store.getFlag(parentName + ".city") ? page.lookupValue(parentName + ".city") : e5;
                        aRecord.state = store.getFlag(parentName + ".state") ? page.lookupValue(parentName + ".state") : e7;
                        aRecord.country = store.getFlag(parentName + ".country") ? page.lookupValue(parentName + ".country") : e9;
                        aRecord.zip = store.getFlag(parentName + ".zip") ? page.lookupValue(parentName + ".zip") : e11;
                        aRecord.phone = store.getFlag(parentName + ".phone") ? page.lookupValue(parentName + ".phone") : e13;
                        aRecord.email = store.getFlag(parentName + ".email") ? page.lookupValue(parentName + ".email") : e15;
                        aRecord.website = store.getFlag(parentName + ".website") ? page.lookupValue(parentName + ".website") : e17;
                        aRecord.department = store.getFlag(parentName + ".department") ? page.lookupValue(parentName + ".department") : e19;
                        aRecord.taxId = store.getFlag(parentName + ".tax_id") ? page.lookupValue(parentName + ".tax_id") : e21;
                        aRecord.vatId = store.getFlag(parentName + ".vat_id") ? page.lookupValue(parentName + ".vat_id") : e23;
                        aRecord.accountNumber = store.getFlag(parentName + ".account_number") ? page.lookupValue(parentName + ".account_number") : e25;
                        aRecord.bank = store.getFlag(parentName + ".bank") ? page.lookupValue(parentName + ".bank") : e27;
                        aRecord.bankRouting = store.getFlag(parentName + ".bank_routing") ? page.lookupValue(parentName + ".bank_routing") : e29;
                        aRecord.bankSwift = store.getFlag(parentName + ".bank_swift") ? page.lookupValue(parentName + ".bank_swift") : e31;
                        aRecord.reserve1 = store.getFlag(parentName + ".reserve1") ? page.lookupValue(parentName + ".reserve1") : e33;
                        aRecord.reserve2 = store.getFlag(parentName + ".reserve2") ? page.lookupValue(parentName + ".reserve2") : e35;

                        break;
                    }
                }

            } else if (table.equals("goods")) {

                // cycle through rows
                String parentName = itemName.substring(0, itemName.indexOf('.'));
                // Unlike person and corp, no stored row is read for goods. Every field comes from
                // the page calls whatever the version, and if no spec matches the record stays
                // blank.
                for (int i = 0; i < page.items[page.pageIndex].length; i++) {
                    if (page.items[page.pageIndex][i].name.equals(itemName)) {

                        // assign version number
                        FieldSpec s = page.items[page.pageIndex][i];
                        aRecord.id = s.version;
                        String dv = s.defaultValue;
                        aRecord.label = page.expandTemplate(dv);

                        aRecord.name = page.lookupValue(parentName + ".name");
                        aRecord.invNo = page.lookupValue(parentName + ".inv_no");
                        aRecord.taxable = page.lookupValue(parentName + ".taxable");
                        aRecord.price = page.lookupValue(parentName + ".price");
                        aRecord.measure = page.lookupValue(parentName + ".measure");
                        aRecord.qty = page.lookupValue(parentName + ".qty");
                        aRecord.reserve1 = page.lookupValue(parentName + ".reserve1");
                        aRecord.reserve2 = page.lookupValue(parentName + ".reserve2");

                        break;
                    }
                }

            } else if (table.equals("services")) {

                // cycle through rows
                String parentName = itemName.substring(0, itemName.indexOf('.'));
                // Same as goods: no stored row is read, and the version only gets copied into the
                // record.
                for (int i = 0; i < page.items[page.pageIndex].length; i++) {
                    if (page.items[page.pageIndex][i].name.equals(itemName)) {

                        // assign version number
                        FieldSpec s = page.items[page.pageIndex][i];
                        aRecord.id = s.version;
                        String dv = s.defaultValue;
                        aRecord.label = page.expandTemplate(dv);

                        aRecord.name = page.lookupValue(parentName + ".name");
                        aRecord.invNo = page.lookupValue(parentName + ".inv_no");
                        aRecord.taxable = page.lookupValue(parentName + ".taxable");
                        aRecord.price = page.lookupValue(parentName + ".price");
                        aRecord.measure = page.lookupValue(parentName + ".measure");
                        aRecord.qty = page.lookupValue(parentName + ".qty");
                        aRecord.reserve1 = page.lookupValue(parentName + ".reserve1");
                        aRecord.reserve2 = page.lookupValue(parentName + ".reserve2");

                        break;
                    }
                }

            }

            // update label, only if there is some support text
            if (!page.expandTemplate(spec.defaultValue.trim()).trim().isEmpty()) {

                page.updateLabel(spec.order, spec.name, false);
            }

            // create dialog to select items
            RecordListDialog dialog = new RecordListDialog(page.getActivity(), item.page, spec, aRecord, (spec.version == 0));
            dialog.show();

        } else if (spec.type == 2) {

            // show picker dialog
            ViewPickerDialog dialog = new ViewPickerDialog(page.getActivity(), page);

            // set value to the one in currently selected item
            FieldEditText currentValue = page.holders.get(spec.order).valueField;
            // The picker starts from the value view of this row, looked up by the spec order.
            dialog.controller.setViewWhereClickHappen(currentValue);
            dialog.show();

        } else if (spec.type == 3) {

            // get date
            Date d = spec.lastModified;

            // if date was never set, default to today's date
            if (d == null) {
                d = new Date();
            }

            // show popup with date picker

            int DIALOG_DATE = DatePickerFragment.initialMode;

            Bundle bundle = new Bundle();
            // The picker receives the date under the key "date".
            bundle.putSerializable("date", d);

            DatePickerFragment popUpWindow = new DatePickerFragment();
            popUpWindow.setArguments(bundle);

            // The page is the target fragment, with request code 0.
            popUpWindow.setTargetFragment(page, 0);
            popUpWindow.show(page.getFragmentManager(), "DialogDate");

        } else if (spec.type == 9) {

            // pick image file

            Intent intent = new Intent("android.provider.action.REVIEW");
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            // This replaces the action given to the constructor, so the chooser is built for
            // ACTION_GET_CONTENT with an image type, openable items and local files only.
            intent.setAction(Intent.ACTION_GET_CONTENT);

            // The result comes back to the page's onActivityResult with request code 3.
            page.startActivityForResult(Intent.createChooser(intent, "Select a file"), 3);
        }
    }
}
