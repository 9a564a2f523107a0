/*
 * Checks the document rules on the default store under Robolectric: TemplateEngine's condition and
 * placeholder syntax, PageFragment's rule checks and templates, InvoiceHtmlBuilder's totals and
 * number formats, table names drawn from field names, the document file's save and reload, and the
 * calculator's arithmetic. setUp clears the app's statics through TestState and takes the store
 * afresh, so each test starts from the default document. set edits field specs in place, so later
 * builds and lookups see the new value at once.
 */
package app.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;


@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * The store of the current test, taken right after the reset.
     */
    TemplateEngine store;

    @Before
    public void setUp() {
        TestState.reset();
        store = AppState.getStore();
    }

    /**
     * Changes every spec with that name in every group, not only the first, and makes it visible;
     * a name with no spec changes nothing.
     */
    void set(String name, String value) {
        for (app.document.forms.FormDefinitions.FieldSpec[] group : store.templateData.fieldGroups)
            for (app.document.forms.FormDefinitions.FieldSpec spec : group)
                if (spec.name.equals(name)) {
                    spec.defaultValue = value;
                    spec.visible = true;
                }
    }

    @Test
    public void conditionsOfTheTemplateEngine() {
        // In the default document docname is "Purchase Order", add_ship has a value and add_tax is
        // empty; "=" and "!" compare the whole value.
        assertTrue(store.isConditionMet("docname=Purchase Order"));
        assertFalse(store.isConditionMet("docname!Purchase Order"));
        // A bare key holds when the field has a value.
        assertTrue(store.isConditionMet("add_ship"));
        assertFalse(store.isConditionMet("add_tax"));
        assertTrue(store.isConditionMet("docname@Other"));
        // "!key" tests that the field is empty
        assertTrue(store.isConditionMet("!add_tax"));
        assertFalse(store.isConditionMet("!add_ship"));
        // a ';' list tests membership
        set("docname", "A;Other");
        assertFalse(store.isConditionMet("docname!Other"));
    }

    @Test
    public void placeholdersOfTheTemplateEngine() {
        // Text between bars is literal and a bare name is looked up, so the else branch prints the
        // default docname.
        assertEquals("Purchase Order #", store.expandPlaceholders("{_if docname=Other _then |Document| _else docname} #"));
        assertEquals("Vendor", store.expandPlaceholders("{party2_name}"));
        // For Document_Name the ___ prefix gives a row of underscores.
        assertEquals("__________", store.expandPlaceholders("{___Document_Name}"));
        // An unknown name expands to nothing.
        assertEquals("", store.expandPlaceholders("{ab:c}"));
        assertEquals("$", store.expandPlaceholders("{___currency_symbol}"));
        set("docname", "Other");
        assertEquals("Document #", store.expandPlaceholders("{_if docname=Other _then |Document| _else docname} #"));
        // With docname "Other" the ___ prefix gives a bracketed label; with "Invoice" it gives the
        // name in capitals.
        assertEquals("[Document Name]", store.expandPlaceholders("{___docname}"));
        set("docname", "Invoice");
        assertEquals("INVOICE", store.expandPlaceholders("{___docname}"));
        // "&" needs both sides to hold, and add_tax0 is on by default while add_tax is not; "~"
        // needs only one side.
        assertEquals("yes", store.expandPlaceholders("{_if add_ship=on&add_tax0=on _then |yes| _else |no|}"));
        assertEquals("no", store.expandPlaceholders("{_if add_ship=on&add_tax=on _then |yes| _else |no|}"));
        assertEquals("yes", store.expandPlaceholders("{_if add_tax=on~add_ship=on _then |yes|}"));
    }

    @Test
    public void pageConditionsAndTemplates() {
        PageFragment page = new PageFragment();
        page.items = store.templateData.fieldGroups;
        // a matching rule hides the field
        assertTrue(page.checkCondition("type1=Corporation/Organization"));
        assertFalse(page.checkCondition("type1=Individual"));
        assertTrue(page.checkCondition("docname!Other"));
        assertFalse(page.checkCondition("docname@Purchase"));
        // A rule with no operator returns false.
        assertFalse(page.checkCondition("no operator"));
        // Quoted text joins two field values; the defaults give bracketed labels, and setting the
        // first name to "" drops it along with the space after it.
        assertEquals("[First Name] [Last Name]", page.expandTemplate("{person1.first_name\" \"person1.last_name}"));
        set("person1.first_name", "");
        assertEquals("[Last Name]", page.expandTemplate("{person1.first_name\" \"person1.last_name}"));
        // Text with no braces expands to "".
        assertEquals("", page.expandTemplate("no brackets"));
    }

    @Test
    public void totalsAndAmountFormats() {
        InvoiceHtmlBuilder builder = new InvoiceHtmlBuilder(0);
        builder.buildDocument();
        // 55.55 x 10 + 77.50 x 12 + 123 x 25, and 5 % tax rounded to cents
        assertEquals(4560.5, builder.subtotal, 1e-9);
        // 5 % of 4560.50 is 228.025, and the half cent rounds up to 228.03.
        assertEquals(228.03, builder.taxAmount, 1e-9);
        assertEquals(4788.53, builder.totalAmount, 1e-9);
        // Commas between thousands and two decimals; the third decimal is dropped.
        assertEquals("$1,234,567.89", builder.formatAmount(1234567.891));
        // the same builder, built again with the tax off, drops the tax from the total
        set("add_tax0", "");
        // buildDocument sets the totals afresh on each call rather than adding to the last run, so
        // the total is not 9121.
        builder.buildDocument();
        assertEquals(4560.5, builder.totalAmount, 1e-9);
        set("add_tax0", "on");

        set("add_discount", "on");
        set("discount_rate", "10");
        set("add_item3", "");
        builder = new InvoiceHtmlBuilder(0);
        builder.buildDocument();
        // The subtotal is taken before the discount: 555.50 + 930.00 with item 3 off.
        assertEquals(1485.5, builder.subtotal, 1e-9);
        // 148.55 off, then 5 % of 1336.95
        assertEquals(66.85, builder.taxAmount, 1e-9);
        // 1336.95 + 66.85, where 66.8475 rounded to cents.
        assertEquals(1403.80, builder.totalAmount, 1e-9);

        set("sum_format", "9 999 999,99");
        set("symbol_location", "Hide the currency symbol");
        set("currency", "Euro");
        builder = new InvoiceHtmlBuilder(0);
        // This format puts &#160; between thousands and a comma before the cents, and the symbol
        // is hidden.
        assertEquals("1&#160;234&#160;567,89", builder.formatAmount(1234567.891));
        // Only a builder was constructed, with no build, yet the store's symbol already reads the
        // euro sign.
        assertEquals("\u20ac", store.currencySymbol);
    }

    @Test
    public void tableNamesFromFieldNames() {
        // The part before the dot, lower-cased, with trailing digits removed; a name made only of
        // digits keeps them.
        assertEquals("corp", AppState.stripNameSuffix("corp2.name"));
        assertEquals("goods", AppState.stripNameSuffix("goods.record"));
        assertEquals("logo", AppState.stripNameSuffix("Logo12.PNG"));
        assertEquals("7", AppState.stripNameSuffix("7.png"));
    }

    @Test
    public void documentFileRoundTrip() {
        Date delivery = new Date(1700000000000L);
        set("corp2.name", "Acme Supplies");
        // Fixed positions in the field groups and styles carry a date, a flag, a margin and a
        // version through the file.
        store.templateData.fieldGroups[5][0].lastModified = delivery;
        store.templateData.fieldGroups[0][7].visible = true;
        store.templateData.styles[2].leftMargin = 33;
        store.templateData.fieldGroups[2][2].version = 12;
        store.save();

        // A new engine reads the file that save just wrote.
        TemplateEngine reread = new TemplateEngine();
        assertEquals("Acme Supplies", reread.lookup("corp2.name"));
        assertEquals(delivery, reread.templateData.fieldGroups[5][0].lastModified);
        assertTrue(reread.templateData.fieldGroups[0][7].visible);
        assertEquals(33, reread.templateData.styles[2].leftMargin);
        assertEquals(12, reread.templateData.fieldGroups[2][2].version);

        // a save that cannot write says so
        AppState.documentFilePath = AppState.getFilesDirPath();
        // The path now names a directory, so the write cannot succeed.
        store.save();
        assertTrue(org.robolectric.shadows.ShadowToast.getTextOfLatestToast() != null);
    }

    @Test
    public void calculatorArithmetic() {
        // Multiplication binds before addition: 2+3*4 is 14.
        assertEquals("14", ViewPickerDialog.evaluate("2+3*4"));
        assertEquals("2.5", ViewPickerDialog.evaluate("10/4"));
        assertEquals("-1", ViewPickerDialog.evaluate("2-3"));
        // A minus right after an operator is a sign, so 2*-3 is -6.
        assertEquals("-6", ViewPickerDialog.evaluate("2*-3"));
        // The result is "0.3", not the double sum 0.30000000000000004.
        assertEquals("0.3", ViewPickerDialog.evaluate("0.1+0.2"));
        try {
            ViewPickerDialog.evaluate("1/0");
            // Reached only when no exception was thrown, and then fails the test.
            assertTrue(false);
        } catch (ArithmeticException expected) {
        }
        try {
            ViewPickerDialog.evaluate("5-");
            // A trailing operator gives NumberFormatException.
            assertTrue(false);
        } catch (NumberFormatException expected) {
        }
    }
}
