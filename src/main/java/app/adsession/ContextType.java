/*
 * Enum of context kinds whose toString returns a lowercase label, so NATIVE prints as "native".
 */
package app.adsession;

public enum ContextType {
    HTML("html"),
    NATIVE("native"),
    JAVASCRIPT("javascript");
    
    public final String label;

    private ContextType(String label) {
        this.label = label;
    }

    @Override
    public final String toString() {
        return this.label;
    }
}
