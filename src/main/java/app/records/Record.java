package app.records;

/**
 * One row of a record table (person, corp, goods or services). id is the row's _id, label the
 * display text kept in the "record" column and type the table the row belongs to. Records sort
 * by their display text.
 */
public final class Record implements Comparable {
    public long id;
    public String label;
    public String type;

    public String title;
    public String firstName;
    public String lastName;
    public String position;
    public String name;
    public String department;
    public String street;
    public String address2;
    public String city;
    public String state;
    public String country;
    public String zip;
    public String phone;
    public String email;
    public String website;
    public String taxId;
    public String vatId;
    public String accountNumber;
    public String bank;
    public String bankRouting;
    public String bankSwift;
    public String invNo;
    public String taxable;
    public String price;
    public String measure;
    public String qty;
    public String reserve1;
    public String reserve2;

    @Override
    public final int compareTo(Object obj) {
        return this.label.compareTo(((Record) obj).label);
    }
}
