/*
 * Holds a partner name and version, both constants set by the constructor.
 */
package app.adsession;

public final class PartnerInfo {
    public final String partnerName;
    public final String partnerVersion;

    public PartnerInfo() {
        this.partnerName = "Vungle";
        this.partnerVersion = "6.12.0";
    }
}
