/*
 * Drives the purchase order form through Robolectric. Each test starts the main screen with
 * MainScreenTest's helpers, opens the form at a section index, works the rows' widgets and checks
 * the field specs, the dialogs, the stored lists and records and the preview HTML. row finds a
 * built row by its spec name, idle runs the main looper's queued work and swipeTo moves the pager;
 * clicks that open dialogs or fragments need an idle before their results are read. setUp resets
 * the app's statics, so each test begins with the default document.
 */
package com.drarerio.purchaseorder;

import static com.drarerio.purchaseorder.MainScreenTest.openForm;
import static com.drarerio.purchaseorder.MainScreenTest.preview;
import static com.drarerio.purchaseorder.MainScreenTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.document.AppState;
import app.document.FormFieldRow;
import app.document.PageFragment;
import app.document.TestState;
import app.listdialog.ItemList;
import app.listdialog.ItemListDialog;
import app.listdialog.ListItem;
import app.records.RecordListDialog;
import app.document.DatePickerFragment;

@RunWith(RobolectricTestRunner.class)
public class FormTest {
    @Before
    public void setUp() {
        TestState.reset();
    }

    /**
     * Skips null slots and returns null when no built row has the name, which the tests use to
     * show that a hidden field has no row.
     */
    static FormFieldRow row(PageFragment page, String name) {
        for (FormFieldRow row : page.holders)
            if (row != null && row.spec.name.equals(name)) return row;
        return null;
    }

    static void idle() {
        // Runs the tasks queued on the main looper, such as posted dialog and fragment work,
        // without moving the clock on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Swipes the open form to another section. */
    static PageFragment swipeTo(int section) {
        // No smooth scroll, so the page changes at once; the idle lets the pager build it before
        // the fragment is read from its item list.
        PageFragment.pager.pager.setCurrentItem(section, false);
        idle();
        return (PageFragment) PageFragment.pager.items.get(section);
    }

    @Test
    public void textNumberAndDateFieldsWriteTheirSpecs() {
        ActivityController<DocViewActivity> controller = start();
        PageFragment shipping = openForm(controller.get(), 5);
        FormFieldRow shipVia = row(shipping, "ship_via");
        // Typing alone updates the spec; no button press is needed.
        shipVia.valueField.setText("Truck");
        assertEquals("Truck", shipVia.spec.defaultValue);
        // The clear button empties both the text and the spec.
        shipVia.clearButton.performClick();
        assertEquals("", shipVia.valueField.getText().toString());
        assertEquals("", shipVia.spec.defaultValue);

        PageFragment details = swipeTo(0);
        FormFieldRow number = row(details, "number");
        // On the number row the list button opens a calculator whose display is the first child of
        // the dialog's custom view and starts at the current value, 1234.
        number.listButton.performClick();
        AlertDialog calculator = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView display = (TextView) ((ViewGroup) calculator.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        assertEquals("1234", display.getText().toString());
        display.setText("12*3+4");
        // 12*3+4 gives 40, and the positive button writes it into the spec.
        calculator.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("40", number.spec.defaultValue);

        FormFieldRow date = row(details, "date");
        // The date row's button shows a DatePickerFragment tagged "DialogDate".
        date.listButton.performClick();
        idle();
        DatePickerFragment picker = (DatePickerFragment) details.getParentFragmentManager().findFragmentByTag("DialogDate");
        // Months count from 0 here, so 2 is March and the field reads 03/05/2024.
        picker.datePicker.updateDate(2024, 2, 5);
        ((AlertDialog) picker.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("03/05/2024", date.spec.defaultValue);
        assertEquals("03/05/2024", date.valueField.getText().toString());

        // Pausing and resuming runs onResume, which saves the store and rebuilds the preview.
        controller.pause().resume();
        String html = preview(controller.get());
        assertTrue(html.contains("40"));
        // The preview writes the date with the month's short name and &#160; in place of spaces.
        assertTrue(html.contains("Mar&#160;05,&#160;2024"));
    }

    @Test
    public void choicesTogglesAndCaptions() {
        ActivityController<DocViewActivity> controller = start();
        PageFragment details = openForm(controller.get(), 0);
        // The custom name row does not exist until its toggle is switched on.
        assertNull(row(details, "custom_name1"));
        row(details, "add_details1").toggle.performClick();
        assertEquals("on", row(details, "add_details1").spec.defaultValue);
        assertTrue(row(details, "custom_name1") != null);

        assertNull(row(details, "Document_Name"));
        // Button 1 of the docname group is "Other"; picking it sets the stored value and brings up
        // the Document_Name row.
        RadioButton other = (RadioButton) row(details, "docname").radioGroup.getChildAt(1);
        other.performClick();
        assertEquals("Other", AppState.getStore().lookup("docname"));
        assertTrue(row(details, "Document_Name").valueField.isShown());

        // the neighbouring page, kept built by the pager, follows the choice at once
        PageFragment customer = swipeTo(1);
        // The caption text is the second child of the row's first child.
        TextView caption = (TextView) ((ViewGroup) row(customer, "delimiter").rowLayout.getChildAt(0)).getChildAt(1);
        assertEquals("The Person who signed the Document for the Customer", caption.getText().toString());
        // street3 has no row while the_same_shipping is ticked; unticking empties that spec and
        // builds the row.
        assertNull(row(customer, "street3"));
        CheckBox same = (CheckBox) row(customer, "the_same_shipping").checkGroup.getChildAt(0);
        assertTrue(same.isChecked());
        same.performClick();
        assertEquals("", row(customer, "the_same_shipping").spec.defaultValue);
        assertTrue(row(customer, "street3") != null);
        // a caption row made without an activity takes the page's
        FormFieldRow built = new FormFieldRow(null, customer, customer.container, row(customer, "delimiter").spec);
        assertEquals(caption.getText(), ((TextView) ((ViewGroup) built.rowLayout.getChildAt(0)).getChildAt(1)).getText());
    }

    @Test
    public void navigationButtonsMoveBetweenSections() {
        PageFragment customer = openForm(start().get(), 1);
        // The last child of the page's container holds the back and next buttons, whose texts name
        // the sections before and after.
        ViewGroup buttons = (ViewGroup) customer.container.getChildAt(customer.container.getChildCount() - 1);
        TextView back = (TextView) buttons.getChildAt(0);
        TextView next = (TextView) buttons.getChildAt(1);
        assertTrue(back.getText().toString().contains("Document Details"));
        assertTrue(next.getText().toString().contains("Vendor"));
        next.performClick();
        // The switch runs from the looper, so 20 ms of clock pass before the pager's position is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        assertEquals(2, PageFragment.pager.pager.getCurrentItem());
        // The back button belongs to section 1, so it goes to section 0 even though the pager is
        // at 2.
        back.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        assertEquals(0, PageFragment.pager.pager.getCurrentItem());
    }

    /**
     * Builds the list's context menu for the given position and runs its first item, which these
     * tests use as delete.
     */
    static void longPressDelete(Dialog dialog, ListView list, int position) {
        ContextMenuBuilder menu = new ContextMenuBuilder(dialog.getContext());
        dialog.onCreateContextMenu(menu, list, new AdapterView.AdapterContextMenuInfo(null, position, 0));
        menu.performItemAction(menu.getItem(0), 0);
    }

    @Test
    public void valueListsKeepEarlierTextsAcrossRestarts() {
        PageFragment shipping = openForm(start().get(), 5);
        FormFieldRow shipVia = row(shipping, "ship_via");
        shipVia.valueField.setText("Truck");
        // Opening the list adds the field's current text to it, so "Truck" and then "Air" both end
        // up there, newest first.
        shipVia.listButton.performClick();
        idle();
        ItemListDialog dialog = (ItemListDialog) ShadowDialog.getLatestDialog();
        dialog.dismiss();
        idle();
        shipVia.valueField.setText("Air");
        shipVia.listButton.performClick();
        idle();
        dialog = (ItemListDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, dialog.listView.getCount());
        assertEquals("Air", dialog.listView.getItemAtPosition(0));
        // Picking item 1 puts "Truck" back into the spec.
        dialog.listView.performItemClick(null, 1, 0);
        assertEquals("Truck", shipVia.spec.defaultValue);
        idle();

        // The stored ship_via list now holds the two texts.
        assertEquals(2, new ItemList("ship_via", "").items.size());
        shipVia.listButton.performClick();
        idle();
        dialog = (ItemListDialog) ShadowDialog.getLatestDialog();
        // Deleting position 0 removes "Air", the newest, and leaves "Truck".
        longPressDelete(dialog, dialog.listView, 0);
        assertEquals(1, dialog.listView.getCount());
        // a new process reads the list file again
        TestState.reset();
        ItemList list = new ItemList("ship_via", "");
        assertEquals(1, list.items.size());
        assertEquals("Truck", ((ListItem) list.items.get(0)).text);
        // deleting the only item left empties the file too
        longPressDelete(dialog, dialog.listView, 0);
        assertFalse(new ItemList("ship_via", "").hasItems);
    }

    @Test
    public void recordsAreStoredPickedAndDeleted() {
        PageFragment vendor = openForm(start().get(), 2);
        FormFieldRow record = row(vendor, "corp2.record");
        // "New Record" labels a field not yet tied to a stored record.
        assertEquals("New Record", record.label.getText().toString());
        row(vendor, "corp2.name").valueField.setText("Acme Supplies");
        row(vendor, "corp2.city").valueField.setText("Springfield");
        // picked again, the vendor type shows the details field too
        ((RadioButton) row(vendor, "type2").radioGroup.getChildAt(0)).performClick();
        ((RadioButton) row(vendor, "type2").radioGroup.getChildAt(1)).performClick();
        row(vendor, "corp2.reserve1").valueField.setText("Net 30");
        // Opening the record list saves the typed values as a record and puts its row id, above 0,
        // into the spec's version.
        record.listButton.performClick();
        RecordListDialog dialog = (RecordListDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, dialog.listView.getCount());
        assertEquals("Acme Supplies", dialog.listView.getItemAtPosition(0));
        long acme = record.spec.version;
        assertTrue(acme > 0);
        dialog.dismiss();

        // an edit updates the same row
        row(vendor, "corp2.city").valueField.setText("Shelbyville");
        // After an edit the label reads "Record *", and the next opening writes to the same row,
        // so the count stays 1.
        assertEquals("Record *", row(vendor, "corp2.record").label.getText().toString());
        row(vendor, "corp2.record").listButton.performClick();
        dialog = (RecordListDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, dialog.listView.getCount());
        assertEquals("Shelbyville", dialog.store.records.get(0).city);
        assertEquals("Net 30", dialog.store.records.get(0).reserve1);
        dialog.dismiss();

        // cleared, the field takes a new record
        row(vendor, "corp2.record").clearButton.performClick();
        // Clearing unties the field, with version 0, and empties the fields it filled, such as the
        // city.
        assertEquals(0, row(vendor, "corp2.record").spec.version);
        assertEquals("", row(vendor, "corp2.city").spec.defaultValue);
        row(vendor, "corp2.name").valueField.setText("Beta Ltd");
        // Opening the list with a new name stores a second record.
        row(vendor, "corp2.record").listButton.performClick();
        dialog = (RecordListDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, dialog.listView.getCount());
        // Acme Supplies sorts before Beta Ltd, at position 0; picking it puts its row id and saved
        // values back into the fields.
        dialog.listView.performItemClick(null, 0, 0);
        assertEquals(acme, row(vendor, "corp2.record").spec.version);
        assertEquals("Acme Supplies", row(vendor, "corp2.name").valueField.getText().toString());
        assertEquals("Shelbyville", row(vendor, "corp2.city").spec.defaultValue);

        row(vendor, "corp2.record").listButton.performClick();
        dialog = (RecordListDialog) ShadowDialog.getLatestDialog();
        // Deleting the record the field is tied to unties it: version 0 and "New Record" again.
        longPressDelete(dialog, dialog.listView, 0);
        assertEquals(1, dialog.listView.getCount());
        assertEquals(0, row(vendor, "corp2.record").spec.version);
        assertEquals("New Record", row(vendor, "corp2.record").label.getText().toString());
    }
}
