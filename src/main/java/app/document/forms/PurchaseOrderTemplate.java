/*
 * Builds the purchase-order form entirely as data: four ThemeStyle objects, six Section headings
 * and six arrays of FieldSpec, all created once in the constructor and held in final fields.
 * sections and fieldGroups line up by position, so sections[i] is the heading for the fields in
 * fieldGroups[i]; for example, sections[3], Products, sits over the 35 item fields. Inside each
 * group, every non-empty condition names only fields that appear earlier in that same group, and
 * record fields are tied to their member fields through the options string. Because ThemeStyle
 * reads AppState.appContext, that context has to be set before this class is instantiated.
 */
package app.document.forms;

import java.util.HashMap;

/**
 * Adds no methods and relies on FormDefinitions for the nested FieldSpec, Section and ThemeStyle
 * types, which it names without qualification as inherited members. Only the references in its
 * fields are final. The arrays, the map and every FieldSpec, Section and ThemeStyle inside them
 * stay mutable, so code that edits an element changes this template for everyone holding the same
 * instance.
 */
public final class PurchaseOrderTemplate extends FormDefinitions {
    /**
     * One ThemeStyle per style index, in index order, so styles[i] was built with styleIndex i.
     * Each entry captures the screen width seen when this template was constructed. Its screen
     * metrics come from that width, while its font name and print metrics come from the index.
     */
    public final ThemeStyle[] styles;
    /**
     * Six headings, matched by position with the six arrays in fieldGroups. This array has to keep
     * the same length and order as fieldGroups for that pairing to hold.
     */
    public final Section[] sections;
    /**
     * Declared with the raw HashMap type, so keys and values are plain Objects and any cast on
     * lookup goes unchecked at compile time. The field initializer runs before the constructor
     * body, so the map already exists when the constructor puts its single entry.
     */
    public final HashMap defaults = new HashMap();
    /**
     * Jagged array whose six rows hold 17, 40, 29, 35, 19 and 16 fields, so code walking it must
     * use each row's own length. Field names are distinct within a row, but ad_admob_banner
     * appears once in every row. A lookup by name across all rows therefore finds six matches for
     * it and one for every other name.
     */
    public final FieldSpec[][] fieldGroups;

    /**
     * Each FieldSpec named like x.record has a default that lists member names in braces, such as
     * {goods.name\" \"goods.inv_no}. Exactly those member fields carry x.record as their options
     * string; goods.price and goods.qty, which are not in the braces, do not. The same pairing
     * repeats for corp1, person1, corp2, person2 and goods through goods5, so a member added to a
     * record's default needs the matching options value to keep that pairing.
     */
    public PurchaseOrderTemplate() {
        // The key party2_name appears in braces as the label of corp2.record and person2.record,
        // and its value matches the title of the third section.
        this.defaults.put("party2_name", "Vendor");
        // Indexes 0 to 3 are exactly the ones ThemeStyle has branches for, so every entry gets a
        // font name and nonzero print title size, print heights, and top and bottom print margins.
        // Each of the four constructor calls reads the screen width on its own. On a 720 dp screen
        // all four get fontSize 14 and gap 6, and among the screen fields only titleFontSize,
        // topMargin, bottomMargin and logoHeight differ; for example, titleFontSize is 40 for
        // index 0 and 48 for index 3.
        this.styles = new ThemeStyle[] {
                new ThemeStyle(0),
                new ThemeStyle(1),
                new ThemeStyle(2),
                new ThemeStyle(3)};

        // Titles follow the order of the groups built below, from Document Details through
        // Shipping Details. Only Document Details gets indent 1; the other five get 0. Inserting a
        // section here without a matching group at the same index would shift every later heading
        // onto the wrong fields.
        this.sections = new Section[] {
                new Section(1, "Document Details"),
                new Section(0, "Customer"),
                new Section(0, "Vendor"),
                new Section(0, "Products"),
                new Section(0, "Amount Details"),
                new Section(0, "Shipping Details")};

        // A condition is either empty or a chain of name and value tests joined by '~', with each
        // test split by '=' or '!', as in add_ship!on~the_same_shipping=The same address. Every
        // tested name refers to a field earlier in the same group, which forms chains. For
        // example, add_item2!on appears on the goods2 fields and on add_item3, and add_item3!on on
        // the goods3 fields and add_item4, continuing through goods5. Every type 4 field carries a
        // semicolon-separated options list that contains its own default, such as Purchase
        // Order;Other with default Purchase Order.
        FieldSpec[][] groups = new FieldSpec[6][];

        // Group 0: Document Details
        groups[0] = new FieldSpec[] {
                new FieldSpec(99, Boolean.FALSE, "", "styleNumber", "", "1", null),
                new FieldSpec(99, Boolean.FALSE, "", "chosenLogo", "", "", null),
                new FieldSpec(99, Boolean.FALSE, "", "stateLogo", "", "default", null),
                new FieldSpec(99, Boolean.FALSE, "", "chosenSignature", "", "", null),
                new FieldSpec(99, Boolean.FALSE, "", "stateSignature", "", "default", null),
                new FieldSpec(4, Boolean.TRUE, "", "docname", "Name of Document", "Purchase Order", "Purchase Order;Other"),
                new FieldSpec(8, Boolean.TRUE, "", "ad_admob_banner", "", "5", null),
                new FieldSpec(1, Boolean.FALSE, "docname!Other", "Document_Name", "Document Name", "", ""),
                new FieldSpec(2, Boolean.TRUE, "", "number", "{_if docname=Other _then |Document| _else docname} #", "1234", ""),
                new FieldSpec(3, Boolean.TRUE, "", "date", "{_if docname=Other _then |Document| _else docname} Date", "", ""),
                new FieldSpec(4, Boolean.TRUE, "", "date_format", "Date Format", "[Month] [Day], [Year]", "[Month] [Day], [Year];[Day] [Month] [Year];As Is"),
                new FieldSpec(6, Boolean.TRUE, "", "add_details1", "Add Additional Details", "", null),
                new FieldSpec(1, Boolean.FALSE, "add_details1!on", "custom_name1", "Field Name", "", ""),
                new FieldSpec(1, Boolean.FALSE, "add_details1!on", "custom_value1", "Value", "", null),
                new FieldSpec(6, Boolean.FALSE, "add_details1!on", "add_details2", "Add Additional Details", "", null),
                new FieldSpec(1, Boolean.FALSE, "add_details2!on", "custom_name2", "Field Name", "", ""),
                new FieldSpec(1, Boolean.FALSE, "add_details2!on", "custom_value2", "Value", "", null)
        };

        // Group 1: Customer
        groups[1] = new FieldSpec[] {
                new FieldSpec(4, Boolean.TRUE, "", "type1", "Type of Customer", "Corporation/Organization", "Individual;Corporation/Organization"),
                new FieldSpec(8, Boolean.TRUE, "", "ad_admob_banner", "", "5", null),
                new FieldSpec(7, Boolean.TRUE, "type1=Individual", "corp1.record", "Customer", "{corp1.name}", null),
                new FieldSpec(1, Boolean.TRUE, "type1=Individual", "corp1.name", "Name", "[Company Name]", "corp1.record"),
                new FieldSpec(1, Boolean.TRUE, "type1=Individual", "corp1.street", "Address", "[Address]", null),
                new FieldSpec(1, Boolean.TRUE, "type1=Individual", "corp1.address2", "Address 2", "", null),
                new FieldSpec(1, Boolean.TRUE, "type1=Individual", "corp1.city", "City", "[City]", null),
                new FieldSpec(1, Boolean.TRUE, "type1=Individual", "corp1.state", "State/Province", "[State]", null),
                new FieldSpec(2, Boolean.TRUE, "type1=Individual", "corp1.zip", "ZIP/Postal Code", "12345", null),
                new FieldSpec(1, Boolean.TRUE, "type1=Individual", "corp1.country", "Country", "", null),
                new FieldSpec(1, Boolean.TRUE, "type1=Individual", "corp1.phone", "Phone Number", "[9995555555]", null),
                new FieldSpec(1, Boolean.TRUE, "type1=Individual", "corp1.email", "Email", "[email@mail.com]", null),
                new FieldSpec(1, Boolean.TRUE, "type1=Individual", "corp1.website", "Web Site", "[www.website.com]", null),
                new FieldSpec(1, Boolean.TRUE, "type1=Individual", "corp1.tax_id", "ID Name", "", null),
                new FieldSpec(1, Boolean.TRUE, "type1=Individual", "corp1.vat_id", "ID", "", null),
                new FieldSpec(1, Boolean.TRUE, "type1=Individual", "corp1.reserve1", "Additional Details", "", null),
                new FieldSpec(10, Boolean.TRUE, "type1=Individual", "delimiter", "", "The Person who signed the {_if docname=Other _then |Document| _else docname} for the Customer", null),
                new FieldSpec(7, Boolean.TRUE, "", "person1.record", "Customer", "{person1.first_name\" \"person1.last_name}", null),
                new FieldSpec(1, Boolean.TRUE, "", "person1.first_name", "First Name", "[First Name]", "person1.record"),
                new FieldSpec(1, Boolean.TRUE, "", "person1.last_name", "Last Name", "[Last Name]", "person1.record"),
                new FieldSpec(1, Boolean.TRUE, "type1=Individual", "person1.position", "Position/Job Title", "", null),
                new FieldSpec(1, Boolean.FALSE, "type1!Individual", "person1.street", "Address", "[Address]", null),
                new FieldSpec(1, Boolean.FALSE, "type1!Individual", "person1.address2", "Address 2", "", null),
                new FieldSpec(1, Boolean.FALSE, "type1!Individual", "person1.city", "City", "[City]", null),
                new FieldSpec(1, Boolean.FALSE, "type1!Individual", "person1.state", "State/Province", "[State]", null),
                new FieldSpec(2, Boolean.FALSE, "type1!Individual", "person1.zip", "ZIP/Postal Code", "54321", null),
                new FieldSpec(1, Boolean.FALSE, "type1!Individual", "person1.country", "Country", "", null),
                new FieldSpec(1, Boolean.FALSE, "type1!Individual", "person1.phone", "Phone Number", "[9995555555]", null),
                new FieldSpec(1, Boolean.FALSE, "type1!Individual", "person1.email", "Email", "[email@mail.com]", null),
                new FieldSpec(1, Boolean.FALSE, "type1!Individual", "person1.website", "Web Site", "[www.website.com]", null),
                new FieldSpec(1, Boolean.FALSE, "type1!Individual", "person1.tax_id", "ID Name", "", null),
                new FieldSpec(1, Boolean.FALSE, "type1!Individual", "person1.vat_id", "ID", "", null),
                new FieldSpec(1, Boolean.FALSE, "type1!Individual", "person1.reserve1", "Additional Details", "", null),
                new FieldSpec(6, Boolean.TRUE, "", "add_ship", "Add Shipping Address", "on", null),
                new FieldSpec(5, Boolean.TRUE, "add_ship!on", "the_same_shipping", "", "The same address", "The same address"),
                new FieldSpec(1, Boolean.FALSE, "add_ship!on~the_same_shipping=The same address", "street3", "Address", "[Address]", null),
                new FieldSpec(1, Boolean.FALSE, "add_ship!on~the_same_shipping=The same address", "city3", "City", "[City]", null),
                new FieldSpec(1, Boolean.FALSE, "add_ship!on~the_same_shipping=The same address", "state3", "State/Province", "[State]", null),
                new FieldSpec(2, Boolean.FALSE, "add_ship!on~the_same_shipping=The same address", "zip3", "ZIP/Postal Code", "99999", null),
                new FieldSpec(1, Boolean.FALSE, "add_ship!on~the_same_shipping=The same address", "country3", "Country", "", null)
        };

        // Group 2: Vendor
        groups[2] = new FieldSpec[] {
                new FieldSpec(4, Boolean.TRUE, "", "type2", "Type of Vendor", "Corporation/Organization", "Individual;Corporation/Organization"),
                new FieldSpec(8, Boolean.TRUE, "", "ad_admob_banner", "", "5", null),
                new FieldSpec(7, Boolean.TRUE, "type2=Individual", "corp2.record", "{party2_name}", "{corp2.name}", null),
                new FieldSpec(1, Boolean.TRUE, "type2=Individual", "corp2.name", "Name", "[Company Name 2]", "corp2.record"),
                new FieldSpec(1, Boolean.TRUE, "type2=Individual", "corp2.street", "Address", "[Address]", null),
                new FieldSpec(1, Boolean.TRUE, "type2=Individual", "corp2.address2", "Address 2", "", null),
                new FieldSpec(1, Boolean.TRUE, "type2=Individual", "corp2.city", "City", "[City]", null),
                new FieldSpec(1, Boolean.TRUE, "type2=Individual", "corp2.state", "State/Province", "State", null),
                new FieldSpec(2, Boolean.TRUE, "type2=Individual", "corp2.zip", "ZIP/Postal Code", "67890", null),
                new FieldSpec(1, Boolean.TRUE, "type2=Individual", "corp2.country", "Country", "", null),
                new FieldSpec(1, Boolean.TRUE, "type2=Individual", "corp2.phone", "Phone Number", "", null),
                new FieldSpec(1, Boolean.TRUE, "type2=Individual", "corp2.email", "Email", "", null),
                new FieldSpec(1, Boolean.TRUE, "type2=Individual", "corp2.tax_id", "ID Name", "", null),
                new FieldSpec(1, Boolean.TRUE, "type2=Individual", "corp2.vat_id", "ID", "", null),
                new FieldSpec(1, Boolean.FALSE, "type2=Individual", "corp2.reserve1", "Additional Details", "", null),
                new FieldSpec(7, Boolean.FALSE, "type2!Individual", "person2.record", "{party2_name}", "{person2.first_name\" \"person2.last_name}", null),
                new FieldSpec(1, Boolean.FALSE, "type2!Individual", "person2.first_name", "First Name", "[First Name]", "person2.record"),
                new FieldSpec(1, Boolean.FALSE, "type2!Individual", "person2.last_name", "Last Name", "[Last Name]", "person2.record"),
                new FieldSpec(1, Boolean.FALSE, "type2!Individual", "person2.street", "Address", "[Address]", null),
                new FieldSpec(1, Boolean.FALSE, "type2!Individual", "person2.address2", "Address 2", "", null),
                new FieldSpec(1, Boolean.FALSE, "type2!Individual", "person2.city", "City", "[City]", null),
                new FieldSpec(1, Boolean.FALSE, "type2!Individual", "person2.state", "State/Province", "[State]", null),
                new FieldSpec(2, Boolean.FALSE, "type2!Individual", "person2.zip", "ZIP/Postal Code", "99999", null),
                new FieldSpec(1, Boolean.FALSE, "type2!Individual", "person2.country", "Country", "", null),
                new FieldSpec(1, Boolean.FALSE, "type2!Individual", "person2.phone", "Phone Number", "", null),
                new FieldSpec(1, Boolean.FALSE, "type2!Individual", "person2.email", "Email", "support@vendor.example", null),
                new FieldSpec(1, Boolean.FALSE, "type2!Individual", "person2.tax_id", "ID Name", "", null),
                new FieldSpec(1, Boolean.FALSE, "type2!Individual", "person2.vat_id", "ID", "", null),
                new FieldSpec(1, Boolean.FALSE, "type2!Individual", "person2.reserve1", "Additional Details", "", null)
        };

        // Group 3: Products
        groups[3] = new FieldSpec[] {
                new FieldSpec(7, Boolean.TRUE, "", "goods.record", "Items", "{goods.name\" \"goods.inv_no}", null),
                new FieldSpec(8, Boolean.TRUE, "", "ad_admob_banner", "", "5", null),
                new FieldSpec(1, Boolean.TRUE, "", "goods.name", "Item", "Item 1", "goods.record"),
                new FieldSpec(1, Boolean.TRUE, "", "goods.inv_no", "Description", "[Description]", "goods.record"),
                new FieldSpec(2, Boolean.TRUE, "", "goods.price", "Unit Price", "55.55", ""),
                new FieldSpec(2, Boolean.TRUE, "", "goods.qty", "Quantity", "10", ""),
                new FieldSpec(1, Boolean.TRUE, "", "goods.measure", "Unit Name", "pcs", ""),
                new FieldSpec(6, Boolean.TRUE, "", "add_item2", "Add Second Item", "on", null),
                new FieldSpec(7, Boolean.TRUE, "add_item2!on", "goods2.record", "Items", "{goods2.name\" \"goods2.inv_no}", null),
                new FieldSpec(1, Boolean.TRUE, "add_item2!on", "goods2.name", "Item", "Item 2", "goods2.record"),
                new FieldSpec(1, Boolean.TRUE, "add_item2!on", "goods2.inv_no", "Description", "[Product Code]", "goods2.record"),
                new FieldSpec(2, Boolean.TRUE, "add_item2!on", "goods2.price", "Unit Price", "77.50", ""),
                new FieldSpec(2, Boolean.TRUE, "add_item2!on", "goods2.qty", "Quantity", "12", ""),
                new FieldSpec(1, Boolean.TRUE, "add_item2!on", "goods2.measure", "Unit Name", "pcs", ""),
                new FieldSpec(6, Boolean.TRUE, "add_item2!on", "add_item3", "Add Third Item", "on", null),
                new FieldSpec(7, Boolean.TRUE, "add_item3!on", "goods3.record", "Items", "{goods3.name\" \"goods3.inv_no}", null),
                new FieldSpec(1, Boolean.TRUE, "add_item3!on", "goods3.name", "Item", "Item 3", "goods3.record"),
                new FieldSpec(1, Boolean.TRUE, "add_item3!on", "goods3.inv_no", "Description", "", "goods3.record"),
                new FieldSpec(2, Boolean.TRUE, "add_item3!on", "goods3.price", "Unit Price", "123", ""),
                new FieldSpec(2, Boolean.TRUE, "add_item3!on", "goods3.qty", "Quantity", "25", ""),
                new FieldSpec(1, Boolean.TRUE, "add_item3!on", "goods3.measure", "Unit Name", "pcs", ""),
                new FieldSpec(6, Boolean.TRUE, "add_item3!on", "add_item4", "Add Forth Item", "", null),
                new FieldSpec(7, Boolean.FALSE, "add_item4!on", "goods4.record", "Items", "{goods4.name\" \"goods4.inv_no}", null),
                new FieldSpec(1, Boolean.FALSE, "add_item4!on", "goods4.name", "Item", "", "goods4.record"),
                new FieldSpec(1, Boolean.FALSE, "add_item4!on", "goods4.inv_no", "Description", "", "goods4.record"),
                new FieldSpec(2, Boolean.FALSE, "add_item4!on", "goods4.price", "Unit Price", "", ""),
                new FieldSpec(2, Boolean.FALSE, "add_item4!on", "goods4.qty", "Quantity", "", ""),
                new FieldSpec(1, Boolean.FALSE, "add_item4!on", "goods4.measure", "Unit Name", "", ""),
                new FieldSpec(6, Boolean.FALSE, "add_item4!on", "add_item5", "Add Fifth Item", "", null),
                new FieldSpec(7, Boolean.FALSE, "add_item5!on", "goods5.record", "Items", "{goods5.name\" \"goods5.inv_no}", null),
                new FieldSpec(1, Boolean.FALSE, "add_item5!on", "goods5.name", "Item", "", "goods5.record"),
                new FieldSpec(1, Boolean.FALSE, "add_item5!on", "goods5.inv_no", "Description", "", "goods5.record"),
                new FieldSpec(2, Boolean.FALSE, "add_item5!on", "goods5.price", "Unit Price", "", ""),
                new FieldSpec(2, Boolean.FALSE, "add_item5!on", "goods5.qty", "Quantity", "", ""),
                new FieldSpec(1, Boolean.FALSE, "add_item5!on", "goods5.measure", "Unit Name", "", "")
        };

        // Group 4: Amount Details
        groups[4] = new FieldSpec[] {
                new FieldSpec(8, Boolean.TRUE, "", "ad_admob_banner", "", "3", null),
                new FieldSpec(6, Boolean.TRUE, "", "add_tax0", "Add Tax", "on", null),
                new FieldSpec(1, Boolean.TRUE, "add_tax0!on", "other_tax", "Tax Name", "[Tax]", null),
                new FieldSpec(2, Boolean.TRUE, "add_tax0!on", "tax_rate", "Tax Rate, %", "5", null),
                new FieldSpec(6, Boolean.TRUE, "", "add_tax", "Add Second Tax", "", null),
                new FieldSpec(1, Boolean.FALSE, "add_tax!on", "other_tax2", "Tax Name", "", null),
                new FieldSpec(2, Boolean.FALSE, "add_tax!on", "second_tax_rate", "Tax Rate, %", "", null),
                new FieldSpec(6, Boolean.TRUE, "", "add_discount", "Add Discount", "", null),
                new FieldSpec(4, Boolean.FALSE, "add_discount!on", "discount_type", "Discount Type", "Percentage", "Percentage;Fixed Amount"),
                new FieldSpec(2, Boolean.FALSE, "add_discount!on~discount_type!Percentage", "discount_rate", "Discount Rate, %", "", null),
                new FieldSpec(2, Boolean.FALSE, "add_discount!on~discount_type!Fixed Amount", "discount_amount", "Discount Amount", "", null),
                new FieldSpec(6, Boolean.TRUE, "", "add_shipping", "Add Shipping Charges", "", null),
                new FieldSpec(2, Boolean.FALSE, "add_shipping!on", "shipping_amount", "Shipping Costs", "", null),
                new FieldSpec(10, Boolean.TRUE, "", "delimiter_money", "", "Currency Format", null),
                new FieldSpec(4, Boolean.TRUE, "", "sum_format", "", "9,999,999.99", "9,999,999.99;9 999 999,99"),
                new FieldSpec(4, Boolean.TRUE, "", "currency", "", "US Dollars", "US Dollars;Canadian Dollars;Australian Dollars;United Kingdom Pounds;Euro;Other"),
                new FieldSpec(1, Boolean.FALSE, "currency!Other", "other_currency", "Currency Symbol", "", null),
                new FieldSpec(1, Boolean.FALSE, "currency!Other", "other_currency_abbr", "Currency Abbreviation", "", null),
                new FieldSpec(5, Boolean.TRUE, "", "symbol_location", "", "", "Hide the currency symbol")
        };

        // Group 5: Shipping Details
        groups[5] = new FieldSpec[] {
                new FieldSpec(3, Boolean.TRUE, "", "delivery_date", "Delivery Date", "", null),
                new FieldSpec(8, Boolean.TRUE, "", "ad_admob_banner", "", "5", null),
                new FieldSpec(1, Boolean.TRUE, "", "ship_via", "Ship Via", "", null),
                new FieldSpec(1, Boolean.TRUE, "", "shipping_method", "Shipping Method", "", null),
                new FieldSpec(1, Boolean.TRUE, "", "shipping_terms", "Shipping Terms", "", null),
                new FieldSpec(10, Boolean.TRUE, "", "delimiter_terms", "", "Additional Information", null),
                new FieldSpec(6, Boolean.TRUE, "", "add_terms", "Add Note", "on", null),
                new FieldSpec(1, Boolean.TRUE, "add_terms!on", "Note1", "", "[Your first note can place here.]", null),
                new FieldSpec(6, Boolean.TRUE, "add_terms!on", "add_term2", "Add Note", "", null),
                new FieldSpec(1, Boolean.FALSE, "add_term2!on", "Note2", "", "", null),
                new FieldSpec(6, Boolean.FALSE, "add_term2!on", "add_term3", "Add Note", "", null),
                new FieldSpec(1, Boolean.FALSE, "add_term3!on", "Note3", "", "", null),
                new FieldSpec(6, Boolean.FALSE, "", "add_greeting", "Add Greeting Message", "", null),
                new FieldSpec(1, Boolean.FALSE, "add_greeting!on", "Greeting_Message", "", "THANK YOU!", null),
                new FieldSpec(6, Boolean.TRUE, "", "add_additional_text", "Add Additional text", "on", null),
                new FieldSpec(1, Boolean.TRUE, "add_additional_text!on", "additional_text", "", "If you have any questions about this purchase order, please contact", null)
        };

        // Assigned once, after all six rows are filled, so the final field never refers to a
        // partly built array. Group 0 starts with five invisible type 99 entries that have empty
        // labels and null options. These entries and the banner entry in each group count toward
        // the row lengths, so index positions within a row include them.
        this.fieldGroups = groups;
    }
}
