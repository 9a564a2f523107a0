/*
 * Wraps one entry's text and orders entries by the sign of String.compareTo, giving -1, 0 or 1.
 * ItemList's sort uses this order.
 */
package app.listdialog;

public final class ListItem implements Comparable {
    public final String text;

    public ListItem(String item) {
        this.text = item;
    }

    @Override
    public final int compareTo(Object obj) {
        ListItem listItem = (ListItem) obj;
        String str = this.text;
        String str2 = listItem.text;
        if (str.compareTo(str2) < 0) {
            return -1;
        }
        return str.compareTo(listItem.text) > 0 ? 1 : 0;
    }
}
