/*
 * Handles a click on a form row: it marks the row's field as the page's selectedRow, clears the
 * field's value according to its type, then calls refreshHtml on the shared pager. Types 1 and 2
 * clear the text and value, 3 and 9 also clear lastModified, and 7 resets version, updates its
 * label and clears related fields; other types are only selected and refreshed.
 */
package app.document;

import android.view.View;
import android.widget.TextView;

import app.document.forms.FormDefinitions;

import com.drarerio.purchaseorder.R;

public final class RowClickListener implements View.OnClickListener {

    public final FormFieldRow holder;

    public RowClickListener(FormFieldRow holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        PageFragment page = this.holder.page;
        FormDefinitions.FieldSpec spec = this.holder.spec;
        int orderForWork = spec.order;
        // Set first so a later onActivityResult on this page writes to this field.
        page.selectedRow = orderForWork;
        int type = spec.type;
        switch(type) {
            case 1:
            case 2:
                // order indexes holders because PageFragment keeps one entry per field.
                page.holders.get(orderForWork).valueField.setText("");
                spec.defaultValue = "";
                break;
            case 7:
                if (spec.version != 0) spec.version = 0;
                page.updateLabel(orderForWork, spec.name, true);
                String key = spec.defaultValue;
                if (key != null) {
                    int i = key.indexOf('.');
                    if (i != -1) {
                        // The key runs from the second character through the dot, so "#ab.c" gives
                        // "ab.".
                        key = key.substring(1, i + 1);
                        FormDefinitions.FieldSpec[] row = null;
                        TemplateEngine store = AppState.getStore();
                        boolean found = false;

                        int i_loc;
                        // The first section holding any field whose name contains the key is
                        // chosen, and there every matching field except ".record" names is
                        // emptied; on the current page the value views of all matching rows are
                        // blanked, ".record" ones included.
                        for(i_loc = 0; i_loc < store.templateData.sections.length; ++i_loc) {
                            int j = 0;

                            while(true) {
                                if (j >= store.templateData.fieldGroups[i_loc].length) {
                                    break;
                                }

                                if (store.templateData.fieldGroups[i_loc][j].name.
                                        contains(key)) {
                                    row = store.templateData.fieldGroups[i_loc];
                                    found = true;
                                    break;
                                }
                                ++j;
                            }

                            if (found) break;
                        }

                        if (row != null) {
                            for(i_loc = 0; i_loc < row.length; ++i_loc) {
                                if (row[i_loc].name.contains(key) &&
                                        !row[i_loc].name.contains(".record"))
                                    row[i_loc].defaultValue = "";
                            }
                        }

                        for(i_loc = 0; i_loc < page.holders.size(); ++i_loc) {
                            FormFieldRow holder = page.holders.get(i_loc);
                            if (holder != null && holder.spec.name.contains(key)) {
                                TextView valueField = holder.valueField;
                                if (valueField != null) valueField.setText("");
                            }
                        }
                    }
                }
                // The clicked row gets the record hint afterwards, whatever was cleared.
                FormFieldRow holder = page.holders.get(spec.order);
                holder.inputField.setHint(R.string.hint_for_record);
                break;
            case 3:
            case 9:
                page.holders.get(orderForWork).valueField.setText("");
                spec.defaultValue = "";
                spec.lastModified = null;
                break;
        }

        // Runs for every type, including those the switch ignores.
        PageFragment.pager.refreshHtml();
    }
}
