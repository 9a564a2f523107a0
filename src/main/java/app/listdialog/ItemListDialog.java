/*
 * Shows a modal list of saved entries for one edit field and lets the user pick or delete them.
 * The constructor fixes the caption and takes a snapshot of the field's text. onCreate then builds
 * an ItemList from that snapshot, which loads the file and merges the text, and fills a ListView
 * with it. Tapping an entry writes it into the field and closes the dialog. A long press offers
 * Delete, which removes the entry, saves and redraws. Closing saves once more through
 * onDetachedFromWindow, and that is what stores a newly merged entry.
 */
package app.listdialog;

import android.app.Dialog;
import android.content.Context;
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

import androidx.fragment.app.FragmentActivity;

import app.document.AppState;
import app.document.FieldEditText;
import app.document.PageFragment;

import com.drarerio.purchaseorder.R;

public final class ItemListDialog extends Dialog {
    public final String caption;
    public final Context context;
    public final String currentText;
    public final String listName;
    public ItemList itemList;
    public ListView listView;
    public final PageFragment owner;
    public final View target;
    public float textSize;

    public ItemListDialog(PageFragment page, FragmentActivity activity, FieldEditText editText, String name, String title) {
        super(activity);
        this.textSize = 0.0f;
        this.context = activity;
        this.owner = page;
        this.target = editText;
        this.listName = name;
        if (title.isEmpty()) {
            // With no title, the caption is the list name with the digits 1 to 3 and underscores
            // turned into spaces, so "unit_price2" gives "unit price ".
            title = name.replace('1', ' ').replace('2', ' ').replace('3', ' ').replace('_', ' ');
        } else if (title.contains("{")) {
            // A title containing a brace goes through the store's placeholder expansion first.
            title = AppState.getStore().expandPlaceholders(title);
        }
        this.caption = title;
        // The text is read only here, so anything typed after construction is not merged into the
        // list.
        this.currentText = editText.getText().toString();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A default TextView's size in pixels is the base size for both the caption and the rows.
        this.textSize = new TextView(this.context).getTextSize();
        setContentView(R.layout.snippet_listview);
        this.listView = findViewById(R.id.listView);
        this.itemList = new ItemList(this.listName, this.currentText);
        // The texts are copied in items order, so each adapter position equals the index of that
        // entry in itemList.items. Delete relies on this.
        int size = this.itemList.items.size();
        String[] texts = new String[size];
        for (int i = 0; i < size; i++) {
            texts[i] = ((ListItem) this.itemList.items.get(i)).text;
        }
        this.listView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, android.R.id.text1, texts) {
            @Override
            public final View getView(int position, View view, ViewGroup viewGroup) {
                View row = super.getView(position, view, viewGroup);
                TextView textView = row.findViewById(android.R.id.text1);
                textView.setTypeface(AppState.boldTypeface);
                textView.setPadding(16, 8, 16, 8);
                // Sizes are in pixels, so rows are drawn 2px smaller than the caption.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ItemListDialog.this.textSize - 2.0f);
                textView.setTextColor(Color.DKGRAY);
                return row;
            }
        });
        registerForContextMenu(this.listView);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Tapping the instruction entry leaves the field unchanged but still closes the
                // dialog.
                if (ItemListDialog.this.itemList.hasItems) {
                    String str = (String) ItemListDialog.this.listView.getItemAtPosition(position);
                    ((TextView) ItemListDialog.this.target).setText(str);
                }
                // Dismissing removes the window, and onDetachedFromWindow then saves the list. The
                // page itself is saved through the pager.
                ItemListDialog.this.dismiss();
                PageFragment.pager.save();
            }
        });
        TextView textView = findViewById(R.id.captionOfList);
        // Zero means no size was read, so the caption keeps its size from the layout.
        if (this.textSize != 0.0f) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
        }
        textView.setTypeface(AppState.headerTypeface);
        textView.setText(this.caption);
    }

    @Override
    public final void onCreateContextMenu(ContextMenu contextMenu, View view, final ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        AdapterView.AdapterContextMenuInfo adapterContextMenuInfo = (AdapterView.AdapterContextMenuInfo) contextMenuInfo;
        // The position is captured when the menu opens and is later used as an index into items.
        final int position = adapterContextMenuInfo.position;
        // item delete
        contextMenu.add(0, 0, 0, "Delete").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public final boolean onMenuItemClick(MenuItem menuItem) {
                if (ItemListDialog.this.itemList.hasItems) {
                    // Removing the last entry leaves an empty list while hasItems stays true. save
                    // then writes a count of zero, and the next opening with a blank field shows
                    // the instruction entry.
                    ItemListDialog.this.itemList.items.remove(position);
                    ItemListDialog.this.itemList.save();
                    int size = ItemListDialog.this.itemList.items.size();
                    String[] texts = new String[size];
                    for (int i = 0; i < size; i++) {
                        texts[i] = ((ListItem) ItemListDialog.this.itemList.items.get(i)).text;
                    }
                    // The adapter is rebuilt from the updated list with the same row styling,
                    // which keeps positions aligned with items.
                    ItemListDialog.this.listView.setAdapter(new ArrayAdapter<String>(ItemListDialog.this.context, android.R.layout.simple_list_item_1, android.R.id.text1, texts) {
                        @Override
                        public final View getView(int itemPosition, View convertView, ViewGroup viewGroup) {
                            View row = super.getView(itemPosition, convertView, viewGroup);
                            TextView textView = row.findViewById(android.R.id.text1);
                            textView.setTypeface(AppState.boldTypeface);
                            textView.setPadding(16, 8, 16, 8);
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ItemListDialog.this.textSize - 2.0f);
                            textView.setTextColor(Color.DKGRAY);
                            return row;
                        }
                    });
                    // Returning true marks the menu click as handled, both here and for the
                    // instruction entry.
                    return true;
                }
                // no items in list
                return true;
            }
        });
    }

    @Override
    public final void onDetachedFromWindow() {
        // This is skipped when only the instruction entry is present, so that entry is never
        // written to the file.
        if (this.itemList.hasItems) {
            this.itemList.save();
        }
        super.onDetachedFromWindow();
    }
}
