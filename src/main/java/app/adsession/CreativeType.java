package app.adsession;

public enum CreativeType {
    DEFINED_BY_JAVASCRIPT("definedByJavaScript"),
    HTML_DISPLAY("htmlDisplay"),
    NATIVE_DISPLAY("nativeDisplay"),
    VIDEO("video"),
    AUDIO("audio");

    public final String label;

    private CreativeType(String label) {
        this.label = label;
    }

    @Override
    public final String toString() {
        return this.label;
    }
}
