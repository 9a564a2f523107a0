/*
 * Immutable session settings whose constructor fixes every field: creative type, impression type
 * and both owners are set to JAVASCRIPT values, and isolation is off.
 */
package app.adsession;

public final class AdSessionConfig {
    public final CreativeType creativeType;
    public final boolean isolated;
    public final ImpressionType impressionType;
    public final Owner mediaOwner;
    public final Owner owner;

    public AdSessionConfig() {
        this.creativeType = CreativeType.DEFINED_BY_JAVASCRIPT;
        this.impressionType = ImpressionType.DEFINED_BY_JAVASCRIPT;
        this.owner = Owner.JAVASCRIPT;
        this.mediaOwner = Owner.JAVASCRIPT;
        this.isolated = false;
    }
}
