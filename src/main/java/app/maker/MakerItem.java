/*
 * Plain row data for one maker: an icon resource, a title and a description, with placeholder text
 * by default.
 */
package app.maker;

public final class MakerItem {
    public int iconResId;
    public String title;
    public String description;

    public MakerItem() {
        title = "[title]";
        description = "[description]";
    }
}
