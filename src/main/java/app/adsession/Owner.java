/*
 * Enum of owner kinds whose toString returns the lowercase label, so NONE prints as "none".
 */
package app.adsession;

public enum Owner {
    NATIVE("native"),
    JAVASCRIPT("javascript"),
    NONE("none");
    
    public final String label;

    private Owner(String label) {
        this.label = label;
    }

    @Override
    public final String toString() {
        return this.label;
    }
}
