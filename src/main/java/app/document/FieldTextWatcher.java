/*
 * Keeps a field spec in step with its edit box and reacts to edits. onTextChanged copies the text
 * into the spec's defaultValue and, for type 1 fields whose options name another field on the same
 * page, re-expands that field's template text. afterTextChanged compares the text with the column
 * stored for the field's record and marks the record's label as changed when they differ. Both
 * callbacks read the shared field groups from AppState's store.
 */
package app.document;

import android.database.Cursor;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import app.document.forms.FormDefinitions;
import app.records.DbHolder;

public final class FieldTextWatcher implements TextWatcher {

    public final FieldEditText owner;

    public FieldTextWatcher(FieldEditText fieldEditText) {
        this.owner = fieldEditText;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

        // update definition with value of any updates
        if (owner.spec.type == 1) {
            // The text goes straight into defaultValue, so the spec holds what is on screen and
            // later template expansion sees the new value.
            owner.spec.defaultValue = s.toString();

            if (owner.spec.options != null && !owner.spec.options.isEmpty()) {
                // look for any elements that are affected by the current amount
                PageFragment page = owner.page;
                // Here options holds the name of a dependent field, not a choice list; for
                // example, options "summary" makes edits here refresh the row whose spec is named
                // "summary".
                String hook = owner.spec.options;
                // find field definition to update summary if required
                int hookPosition = -1;

                // page.items is reset to the store's field groups before the search, so the index
                // found refers to the stored specs.
                page.items = AppState.getStore().templateData.fieldGroups;

                for (int index = 0; index < page.items[page.pageIndex].length; index++) {
                    FormDefinitions.FieldSpec element = page.items[page.pageIndex][index];
                    if (element.name.equals(hook)) {
                        hookPosition = index;
                        break;
                    }
                }

                // holders is read at the same index as items, so the page's row list must stay in
                // field order; only rows with an inputField, built for type 7, are refreshed.
                if (hookPosition != -1) {
                    if (page.holders.get(hookPosition).inputField != null) {
                        String itemList = page.expandTemplate(page.items[page.pageIndex][hookPosition].defaultValue).trim();
                        // The first flag is true when version is 0, the same value
                        // afterTextChanged treats as having no stored record.
                        AppState.updateRecordLabel((page.items[page.pageIndex][hookPosition].version == 0), false, page.holders.get(hookPosition).label);
                        page.holders.get(hookPosition).inputField.setText(itemList);
                    }
                }

            }

        } else if (owner.spec.type == 2) {
            owner.spec.defaultValue = s.toString();

        } else if (owner.spec.type == 3) {
            owner.spec.defaultValue = s.toString();

        } else if (owner.spec.type == 9) {
            owner.spec.defaultValue = s.toString();

        }
    }

    @Override
    public final void afterTextChanged(Editable s) {

        if (owner.page != null) {
            if (owner.page.dbHolder != null) {
                // Applies to names like "client.phone": the record field is "client.record", the
                // column is "phone" and the table comes from stripNameSuffix. Names containing
                // ".record" are skipped.
                if (owner.spec.name.contains(".") && !owner.spec.name.contains(".record")) {
                    String value = String.valueOf(s);
                    DbHolder dbHolder = owner.page.dbHolder;
                    String name = owner.spec.name;
                    if (dbHolder.db != null) {
                        int dotPos = name.indexOf('.');
                        if (dotPos != -1) {
                            // the "<prefix>.record" field holds the id of the stored record
                            String recordName = name.substring(0, dotPos) + ".record";
                            FormDefinitions.FieldSpec[][] pages = AppState.getStore().templateData.fieldGroups;
                            String recordId = "0";
                            FormDefinitions.FieldSpec record = null;
                            // The inner break only leaves the current page, so the scan goes on
                            // and a match on a later page overrides an earlier one.
                            for (int index = 0; index < pages.length; index++) {
                                for (FormDefinitions.FieldSpec element : pages[index]) {
                                    if (element.name.equals(recordName)) {
                                        recordId = String.valueOf(element.version);
                                        record = element;
                                        break;
                                    }
                                }
                            }
                            // A version of 0 means no stored record, so nothing is compared.
                            if (!recordId.equals("0")) {
                                String table = AppState.stripNameSuffix(name);
                                // Example: name "client.phone" with recordId "12" queries table
                                // stripNameSuffix(name) for columns _id and phone where _id = 12,
                                // limit 1; column index 1 is phone.
                                String[] columns = {"_id", name.substring(dotPos + 1)};
                                String[] args = {recordId};
                                String stored = null;
                                try {
                                    Cursor cursor = dbHolder.db.query(table, columns, "_id = ?", args, null, null, null, "1");
                                    if (cursor.moveToFirst()) {
                                        stored = cursor.getString(1);
                                    } else {
                                        stored = null;
                                    }
                                    cursor.close();
                                } catch (Exception e) {
                                    // On a failed query the message is shown and stored stays
                                    // null, so it is compared as empty below.
                                    AppState.showToast(e.getMessage());
                                }
                                // mark the record label as changed when the value differs from the stored one
                                if (!(stored == null ? "" : stored).equals(value)) {
                                    FormFieldRow row = record.row;
                                    if (row != null) {
                                        TextView rowLabel = row.label;
                                        if (rowLabel != null) {
                                            AppState.updateRecordLabel(false, true, rowLabel);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
