package app.adsession;

public final class AdSessionConfig {
    public final CreativeType creativeType;
    public final boolean isolated;
    public final ImpressionType impressionType;
    public final Owner mediaOwner;
    public final Owner owner;

    /**
     * Every setting is a fixed default: creative type, impression type and both owners are all
     * left to JavaScript, and isolated is false.
     */
    public AdSessionConfig() {
        CreativeType defaultCreativeType = CreativeType.DEFINED_BY_JAVASCRIPT;
        ImpressionType defaultImpressionType = ImpressionType.DEFINED_BY_JAVASCRIPT;
        Owner defaultOwner = Owner.JAVASCRIPT;
        this.creativeType = defaultCreativeType;
        this.impressionType = defaultImpressionType;
        this.owner = defaultOwner;
        // The same owner value is used for both owner and mediaOwner.
        this.mediaOwner = defaultOwner;
        this.isolated = false;
    }
}
