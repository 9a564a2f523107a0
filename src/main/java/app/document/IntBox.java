/*
 * Boxes one int, set in the constructor and never changed.
 */
package app.document;

public final class IntBox {
    public final int value;

    public IntBox(int value) {
        this.value = value;
    }

}
