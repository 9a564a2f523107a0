/*
 * Builds the fixed list of seven document makers shown in the maker list, each with a title, a
 * description and a drawable icon. MakerListFragment creates the shared instance on first use and
 * hands this list straight to its adapter. The order of the add calls here is therefore the order
 * of the rows on screen.
 */
package app.maker;

import com.drarerio.purchaseorder.R;

import java.util.ArrayList;

public final class MakerCatalog {
    public static MakerCatalog instance;
    /**
     * Raw list that only ever receives MakerItem objects; the adapter reads it as a List of
     * MakerItem.
     */
    public final ArrayList items = new ArrayList();

    /**
     * The titles set here must exactly match the strings compared in MakerViewHolder.onClick; a
     * row whose title matches none of them does nothing when tapped.
     */
    public MakerCatalog() {
        MakerItem makerItem;
        makerItem = new MakerItem();
        makerItem.title = "Invoice Maker";
        makerItem.description = "Invoice, Estimate, Quote";
        makerItem.iconResId = R.drawable.ic_invoice;
        items.add(makerItem);

        makerItem = new MakerItem();
        makerItem.title = "Bill of Sale Maker";
        makerItem.description = "Motor Vehicle Bill of Sale,\nBill of Sale of Personal Property";
        makerItem.iconResId = R.drawable.ic_billofsale;
        items.add(makerItem);

        makerItem = new MakerItem();
        makerItem.title = "Service Agreement Maker";
        makerItem.description = "Service Agreement";
        makerItem.iconResId = R.drawable.ic_serviceagreement;
        items.add(makerItem);

        makerItem = new MakerItem();
        makerItem.title = "Rental Agreement Maker";
        makerItem.description = "Residential Lease Agreement";
        makerItem.iconResId = R.drawable.ic_rentalagreement;
        items.add(makerItem);

        makerItem = new MakerItem();
        makerItem.title = "Loan Agreement Maker";
        makerItem.description = "Loan Agreement, Promissory Note";
        makerItem.iconResId = R.drawable.ic_promissorynote;
        items.add(makerItem);

        makerItem = new MakerItem();
        makerItem.title = "Power of Attorney Maker";
        makerItem.description = "Power of Attorney";
        makerItem.iconResId = R.drawable.ic_powerofattorney;
        items.add(makerItem);

        makerItem = new MakerItem();
        makerItem.title = "Letter Maker";
        makerItem.description = "Business Letter Templates";
        makerItem.iconResId = R.drawable.ic_letter;
        items.add(makerItem);
    }

}
