/*
 * Handles a tap on the icon beside one form field row and opens the editor that matches the
 * field's type. The row gives both the page fragment and the field spec, and every tap first
 * records the row's order as the page's selected row so the dialogs and result callbacks that
 * follow know which field to fill. Type 1 opens an item list, 2 a view picker, 3 a date picker and
 * 9 an image chooser. Type 7 builds a Record from the page's values and, for person and corp
 * tables, from a stored database row, then opens a record list dialog with it. Any other type only
 * changes the selected row.
 */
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

import java.util.Date;

/**
 * One listener is bound to one row and keeps it for its whole life; all state it works on lives in
 * that row's page.
 */
public final class IconClickListener implements View.OnClickListener {

    /**
     * Supplies both the page (item.page) and the spec (item.spec) that onClick reads on each tap,
     * so the two always belong together.
     */
    public final FormFieldRow item;

    /**
     * Stores the row as given; a null row is not checked here and would only fail on the first
     * click.
     */
    public IconClickListener(FormFieldRow f) {
        this.item = f;
    }

    /**
     * Dispatches on spec.type with an if-else chain, so exactly one branch runs per tap. Setting
     * page.selectedRow comes first in every case, including unknown types.
     */
    @Override
    public final void onClick(View view) {

        // Read once so every branch uses the same page the row belonged to when tapped.
        final PageFragment page = item.page;
        FieldSpec spec = item.spec;

        // set selected field
        page.selectedRow = spec.order;

        // The list dialog writes into the value field of the holder stored under spec.order, so
        // page.holders must already contain an entry for that order.
        if (spec.type == 1) {

            // show list of items
            ItemListDialog ilDialog = new ItemListDialog(page, page.getActivity(), page.holders.get(spec.order).valueField, spec.name, spec.label);
            ilDialog.show();

        } else if (spec.type == 7) {

            // A record field: the Record built here is handed to the dialog below, whichever of
            // the table branches ran.
            String itemName = spec.name;
            // The store is only read by the per-column checks below.
            TemplateEngine store = AppState.getStore();
            // The stripped name picks the branch; a name that matches none of person, corp, goods
            // or services leaves aRecord as the fresh empty Record.
            String table = AppState.stripNameSuffix(itemName);

            // first reset item value, so that if zero version is selected, no old
            // values is preserved
            Record aRecord = new Record();

            // parentName is the text before the first '.', so itemName must contain a '.'; without
            // one, indexOf gives -1 and substring(0, -1) throws. For example, "seller.x" gives
            // parentName "seller".
            if (table.equals("person")) {

                // cycle through rows
                String parentName = itemName.substring(0, itemName.indexOf('.'));
                // Searches only the current page's specs for the first one with this exact name;
                // if none matches, aRecord keeps its empty fields.
                for (int i = 0; i < page.items[page.pageIndex].length; i++) {
                    if (page.items[page.pageIndex][i].name.equals(itemName)) {

                        // assign version number
                        FieldSpec s = page.items[page.pageIndex][i];
                        // The matched spec's version is the row id to look up; 0 means no stored
                        // row is read.
                        aRecord.id = s.version;
                        // The label is the spec's default text after the page expands it as a
                        // template.
                        aRecord.label = page.expandTemplate(s.defaultValue);

                        // Names always come from the page, never from the stored row. With
                        // parentName "seller" the keys are "seller.first_name" and
                        // "seller.last_name".
                        aRecord.firstName = page.lookupValue(parentName + ".first_name");
                        aRecord.lastName = page.lookupValue(parentName + ".last_name");

                        // Every stored value starts as "" so that, when the id is 0, no row has
                        // that id, or a read fails, the merge below falls back to an empty string
                        // rather than to a value from an earlier tap.
                        String storedTitle = "";
                        String storedPosition = "";
                        String storedStreet = "";
                        String storedAddress2 = "";
                        String storedCity = "";
                        String storedState = "";
                        String storedCountry = "";
                        String storedZip = "";
                        String storedPhone = "";
                        String storedEmail = "";
                        String storedWebsite = "";
                        String storedTaxId = "";
                        String storedVatId = "";
                        String storedAccountNumber = "";
                        String storedBank = "";
                        String storedBankRouting = "";
                        String storedBankSwift = "";
                        String storedReserve1 = "";
                        String storedReserve2 = "";
                        // Skips the database entirely for version 0, so every column falls back to
                        // the page value or "".
                        if (aRecord.id != 0) {
                            Context appContext = page.getContext();
                            TablesDbHelper db = new TablesDbHelper(appContext);
                            SQLiteDatabase sq = db.getWritableDatabase();
                            // Reads all rows of the table with all columns and scans them in
                            // order; the id is expected in column 0.
                            Cursor cur = sq.query(table, null, null, null, null, null, null);
                            if (cur.moveToFirst()) {
                                boolean foundSelected = false;
                                while (!foundSelected) {
                                    // The id is narrowed to int before the comparison. With
                                    // version 5, the first row whose column 0 holds 5 is used and
                                    // the scan stops.
                                    if (cur.getInt(0) == (int) aRecord.id) {
                                        foundSelected = true;

                                        // the first column that cannot be read leaves itself and all following empty
                                        try {
                                            storedTitle = cur.getString(cur.getColumnIndex("title"));
                                            storedPosition = cur.getString(cur.getColumnIndex("position"));
                                            storedStreet = cur.getString(cur.getColumnIndex("street"));
                                            storedAddress2 = cur.getString(cur.getColumnIndex("address2"));
                                            storedCity = cur.getString(cur.getColumnIndex("city"));
                                            storedState = cur.getString(cur.getColumnIndex("state"));
                                            storedCountry = cur.getString(cur.getColumnIndex("country"));
                                            storedZip = cur.getString(cur.getColumnIndex("zip"));
                                            storedPhone = cur.getString(cur.getColumnIndex("phone"));
                                            storedEmail = cur.getString(cur.getColumnIndex("email"));
                                            storedWebsite = cur.getString(cur.getColumnIndex("website"));
                                            storedTaxId = cur.getString(cur.getColumnIndex("tax_id"));
                                            storedVatId = cur.getString(cur.getColumnIndex("vat_id"));
                                            storedAccountNumber = cur.getString(cur.getColumnIndex("account_number"));
                                            storedBank = cur.getString(cur.getColumnIndex("bank"));
                                            storedBankRouting = cur.getString(cur.getColumnIndex("bank_routing"));
                                            storedBankSwift = cur.getString(cur.getColumnIndex("bank_swift"));
                                            storedReserve1 = cur.getString(cur.getColumnIndex("reserve1"));
                                            storedReserve2 = cur.getString(cur.getColumnIndex("reserve2"));
                                        } catch (Exception e) {
                                        }
                                    } else {
                                        // The loop ends in only two ways: a matching row sets
                                        // foundSelected, or the last row is reached without a
                                        // match.
                                        if (cur.isLast()) {
                                            // we have read all, and not found the right record
                                            break;
                                        } else {
                                            cur.moveToNext();
                                        }
                                    }
                                }
                            }
                            // The cursor and helper are closed after the scan whether or not a row
                            // matched; both are opened again on each tap.
                            cur.close();
                            db.close();
                        }

                        // For each column, the store's flag decides the source. When it is set, the
                        // page's value is used; otherwise the value read from the stored row is
                        // used. A column that is NULL in the row comes back as null, not
                        // empty.
                        aRecord.title = store.getFlag(parentName + ".title") ? page.lookupValue(parentName + ".title") : storedTitle;
                        aRecord.position = store.getFlag(parentName + ".position") ? page.lookupValue(parentName + ".position") : storedPosition;
                        aRecord.street = store.getFlag(parentName + ".street") ? page.lookupValue(parentName + ".street") : storedStreet;
                        aRecord.address2 = store.getFlag(parentName + ".address2") ? page.lookupValue(parentName + ".address2") : storedAddress2;
                        aRecord.city = store.getFlag(parentName + ".city") ? page.lookupValue(parentName + ".city") : storedCity;
                        aRecord.state = store.getFlag(parentName + ".state") ? page.lookupValue(parentName + ".state") : storedState;
                        aRecord.country = store.getFlag(parentName + ".country") ? page.lookupValue(parentName + ".country") : storedCountry;
                        aRecord.zip = store.getFlag(parentName + ".zip") ? page.lookupValue(parentName + ".zip") : storedZip;
                        aRecord.phone = store.getFlag(parentName + ".phone") ? page.lookupValue(parentName + ".phone") : storedPhone;
                        aRecord.email = store.getFlag(parentName + ".email") ? page.lookupValue(parentName + ".email") : storedEmail;
                        aRecord.website = store.getFlag(parentName + ".website") ? page.lookupValue(parentName + ".website") : storedWebsite;
                        aRecord.taxId = store.getFlag(parentName + ".tax_id") ? page.lookupValue(parentName + ".tax_id") : storedTaxId;
                        aRecord.vatId = store.getFlag(parentName + ".vat_id") ? page.lookupValue(parentName + ".vat_id") : storedVatId;
                        aRecord.accountNumber = store.getFlag(parentName + ".account_number") ? page.lookupValue(parentName + ".account_number") : storedAccountNumber;
                        aRecord.bank = store.getFlag(parentName + ".bank") ? page.lookupValue(parentName + ".bank") : storedBank;
                        aRecord.bankRouting = store.getFlag(parentName + ".bank_routing") ? page.lookupValue(parentName + ".bank_routing") : storedBankRouting;
                        aRecord.bankSwift = store.getFlag(parentName + ".bank_swift") ? page.lookupValue(parentName + ".bank_swift") : storedBankSwift;
                        aRecord.reserve1 = store.getFlag(parentName + ".reserve1") ? page.lookupValue(parentName + ".reserve1") : storedReserve1;
                        aRecord.reserve2 = store.getFlag(parentName + ".reserve2") ? page.lookupValue(parentName + ".reserve2") : storedReserve2;

                        // Stops at the first spec with this name, so later duplicates on the page
                        // are ignored.
                        break;
                    }
                }

            } else if (table.equals("corp")) {

                // cycle through rows
                String parentName = itemName.substring(0, itemName.indexOf('.'));
                // Same search and lookup as the person branch, except that the page supplies only
                // the name and the stored row supplies department instead of title and position.
                for (int i = 0; i < page.items[page.pageIndex].length; i++) {
                    if (page.items[page.pageIndex][i].name.equals(itemName)) {

                        // assign version number
                        FieldSpec s = page.items[page.pageIndex][i];
                        aRecord.id = s.version;
                        aRecord.label = page.expandTemplate(s.defaultValue);

                        // Taken from the page whether or not a stored row exists.
                        aRecord.name = page.lookupValue(parentName + ".name");

                        String storedStreet = "";
                        String storedAddress2 = "";
                        String storedCity = "";
                        String storedState = "";
                        String storedCountry = "";
                        String storedZip = "";
                        String storedPhone = "";
                        String storedEmail = "";
                        String storedWebsite = "";
                        String storedDepartment = "";
                        String storedTaxId = "";
                        String storedVatId = "";
                        String storedAccountNumber = "";
                        String storedBank = "";
                        String storedBankRouting = "";
                        String storedBankSwift = "";
                        String storedReserve1 = "";
                        String storedReserve2 = "";
                        // Same version rule as for person: 0 means no read and every stored value
                        // stays "".
                        if (aRecord.id != 0) {
                            Context appContext = page.getContext();
                            TablesDbHelper db = new TablesDbHelper(appContext);
                            SQLiteDatabase sq = db.getWritableDatabase();
                            Cursor cur = sq.query(table, null, null, null, null, null, null);
                            if (cur.moveToFirst()) {
                                boolean foundSelected = false;
                                while (!foundSelected) {
                                    // Same int comparison against column 0 as in the person
                                    // branch.
                                    if (cur.getInt(0) == (int) aRecord.id) {
                                        foundSelected = true;

                                        // the first column that cannot be read leaves itself and all following empty
                                        try {
                                            // The corp column list has no title or position but
                                            // adds department.
                                            storedStreet = cur.getString(cur.getColumnIndex("street"));
                                            storedAddress2 = cur.getString(cur.getColumnIndex("address2"));
                                            storedCity = cur.getString(cur.getColumnIndex("city"));
                                            storedState = cur.getString(cur.getColumnIndex("state"));
                                            storedCountry = cur.getString(cur.getColumnIndex("country"));
                                            storedZip = cur.getString(cur.getColumnIndex("zip"));
                                            storedPhone = cur.getString(cur.getColumnIndex("phone"));
                                            storedEmail = cur.getString(cur.getColumnIndex("email"));
                                            storedWebsite = cur.getString(cur.getColumnIndex("website"));
                                            storedDepartment = cur.getString(cur.getColumnIndex("department"));
                                            storedTaxId = cur.getString(cur.getColumnIndex("tax_id"));
                                            storedVatId = cur.getString(cur.getColumnIndex("vat_id"));
                                            storedAccountNumber = cur.getString(cur.getColumnIndex("account_number"));
                                            storedBank = cur.getString(cur.getColumnIndex("bank"));
                                            storedBankRouting = cur.getString(cur.getColumnIndex("bank_routing"));
                                            storedBankSwift = cur.getString(cur.getColumnIndex("bank_swift"));
                                            storedReserve1 = cur.getString(cur.getColumnIndex("reserve1"));
                                            storedReserve2 = cur.getString(cur.getColumnIndex("reserve2"));
                                        } catch (Exception e) {
                                        }

                                    } else {
                                        // Without this check the loop would read past the last
                                        // row. With no match, the stored values stay empty.
                                        if (cur.isLast()) {
                                            // we have read all, and not found the right record
                                            break;
                                        } else {
                                            cur.moveToNext();
                                        }
                                    }
                                }
                            }
                            // Closed here on both the match and no-match paths.
                            cur.close();
                            db.close();
                        }

                        // Each column is merged as for person. For example, if the flag for
                        // "seller.department" is false and row 5 held "Sales", department becomes
                        // "Sales"; if the flag is true, it becomes the page's value for that key.
                        aRecord.street = store.getFlag(parentName + ".street") ? page.lookupValue(parentName + ".street") : storedStreet;
                        aRecord.address2 = store.getFlag(parentName + ".address2") ? page.lookupValue(parentName + ".address2") : storedAddress2;
                        aRecord.city = store.getFlag(parentName + ".city") ? page.lookupValue(parentName + ".city") : storedCity;
                        aRecord.state = store.getFlag(parentName + ".state") ? page.lookupValue(parentName + ".state") : storedState;
                        aRecord.country = store.getFlag(parentName + ".country") ? page.lookupValue(parentName + ".country") : storedCountry;
                        aRecord.zip = store.getFlag(parentName + ".zip") ? page.lookupValue(parentName + ".zip") : storedZip;
                        aRecord.phone = store.getFlag(parentName + ".phone") ? page.lookupValue(parentName + ".phone") : storedPhone;
                        aRecord.email = store.getFlag(parentName + ".email") ? page.lookupValue(parentName + ".email") : storedEmail;
                        aRecord.website = store.getFlag(parentName + ".website") ? page.lookupValue(parentName + ".website") : storedWebsite;
                        aRecord.department = store.getFlag(parentName + ".department") ? page.lookupValue(parentName + ".department") : storedDepartment;
                        aRecord.taxId = store.getFlag(parentName + ".tax_id") ? page.lookupValue(parentName + ".tax_id") : storedTaxId;
                        aRecord.vatId = store.getFlag(parentName + ".vat_id") ? page.lookupValue(parentName + ".vat_id") : storedVatId;
                        aRecord.accountNumber = store.getFlag(parentName + ".account_number") ? page.lookupValue(parentName + ".account_number") : storedAccountNumber;
                        aRecord.bank = store.getFlag(parentName + ".bank") ? page.lookupValue(parentName + ".bank") : storedBank;
                        aRecord.bankRouting = store.getFlag(parentName + ".bank_routing") ? page.lookupValue(parentName + ".bank_routing") : storedBankRouting;
                        aRecord.bankSwift = store.getFlag(parentName + ".bank_swift") ? page.lookupValue(parentName + ".bank_swift") : storedBankSwift;
                        aRecord.reserve1 = store.getFlag(parentName + ".reserve1") ? page.lookupValue(parentName + ".reserve1") : storedReserve1;
                        aRecord.reserve2 = store.getFlag(parentName + ".reserve2") ? page.lookupValue(parentName + ".reserve2") : storedReserve2;

                        // Only the first spec with a matching name is used.
                        break;
                    }
                }

            } else if (table.equals("goods")) {

                // cycle through rows
                String parentName = itemName.substring(0, itemName.indexOf('.'));
                // Goods never read the database or the store, even when the version is nonzero;
                // only id and label come from the spec.
                for (int i = 0; i < page.items[page.pageIndex].length; i++) {
                    if (page.items[page.pageIndex][i].name.equals(itemName)) {

                        // assign version number
                        FieldSpec s = page.items[page.pageIndex][i];
                        aRecord.id = s.version;
                        aRecord.label = page.expandTemplate(s.defaultValue);

                        // All eight value fields are copied straight from the page under keys
                        // built from parentName, such as "item.price" for parentName "item".
                        aRecord.name = page.lookupValue(parentName + ".name");
                        aRecord.invNo = page.lookupValue(parentName + ".inv_no");
                        aRecord.taxable = page.lookupValue(parentName + ".taxable");
                        aRecord.price = page.lookupValue(parentName + ".price");
                        aRecord.measure = page.lookupValue(parentName + ".measure");
                        aRecord.qty = page.lookupValue(parentName + ".qty");
                        aRecord.reserve1 = page.lookupValue(parentName + ".reserve1");
                        aRecord.reserve2 = page.lookupValue(parentName + ".reserve2");

                        // Ends the search at the first match, as in the other branches.
                        break;
                    }
                }

            } else if (table.equals("services")) {

                // cycle through rows
                String parentName = itemName.substring(0, itemName.indexOf('.'));
                // Same field list and sources as the goods branch; only the table name differs.
                for (int i = 0; i < page.items[page.pageIndex].length; i++) {
                    if (page.items[page.pageIndex][i].name.equals(itemName)) {

                        // assign version number
                        FieldSpec s = page.items[page.pageIndex][i];
                        aRecord.id = s.version;
                        aRecord.label = page.expandTemplate(s.defaultValue);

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

                // Runs after aRecord is built and only when the default text, trimmed and
                // expanded, is still non-blank after a second trim; a blank template leaves the
                // label untouched.
                page.updateLabel(spec.order, spec.name, false);
            }

            // create dialog to select items
            RecordListDialog dialog = new RecordListDialog(page.getActivity(), item.page, spec, aRecord, (spec.version == 0));
            // The dialog receives the Record built above, or an empty one if no branch or spec
            // matched. Its last argument is true only when this tapped spec's own version is 0.
            dialog.show();

        } else if (spec.type == 2) {

            // show picker dialog
            ViewPickerDialog dialog = new ViewPickerDialog(page.getActivity(), page);

            // set value to the one in currently selected item
            FieldEditText currentValue = page.holders.get(spec.order).valueField;
            // Passes the row's current value field so the picker starts from that field's value
            // and can write its choice back into it.
            dialog.controller.setViewWhereClickHappen(currentValue);
            dialog.show();

        } else if (spec.type == 3) {

            // get date
            Date d = spec.lastModified;

            // if date was never set, default to today's date
            if (d == null) {
                // A null lastModified means the date was never set, so the picker opens on the
                // current date and time instead.
                d = new Date();
            }

            // show popup with date picker

            Bundle bundle = new Bundle();
            // The fragment reads its start date from the arguments under the key "date", so the
            // key must match what DatePickerFragment expects.
            bundle.putSerializable("date", d);

            DatePickerFragment popUpWindow = new DatePickerFragment();
            // Arguments are attached before show so they are in place when the fragment is
            // created.
            popUpWindow.setArguments(bundle);

            // The page is the target fragment, with the date request code.
            popUpWindow.setTargetFragment(page, DatePickerFragment.DIALOG_DATE);
            // The tag "DialogDate" names this dialog in the page's fragment manager.
            popUpWindow.show(page.getFragmentManager(), "DialogDate");

        } else if (spec.type == 9) {

            // pick image file

            Intent intent = new Intent("android.provider.action.REVIEW");
            // Limits the chooser to content with any image MIME type.
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
            // setAction replaces the action given to the constructor, so the intent is finally
            // sent as ACTION_GET_CONTENT.
            intent.setAction(Intent.ACTION_GET_CONTENT);

            // The chosen image comes back to the page's onActivityResult with request code 3,
            // which is how the page tells this result apart; the selected row set above tells it
            // which field the image is for.
            page.startActivityForResult(Intent.createChooser(intent, "Select a file"), 3);
        }
    }
}
