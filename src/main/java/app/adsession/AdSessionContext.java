/*
 * Bundles a partner description and a WebView under the fixed HTML context type; content URL,
 * reference id and custom data are always null. The properties map and verifications list start
 * empty and can still be filled, because only the references are final.
 */
package app.adsession;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;

public final class AdSessionContext {
    public final ContextType contextType;
    public final String contentUrl;
    public final String customData;
    public final String customReferenceId;
    public final HashMap properties = new HashMap();
    public final PartnerInfo partner;
    public final ArrayList verifications = new ArrayList();
    public final WebView webView;

    public AdSessionContext(PartnerInfo partnerInfo, WebView view) {
        this.partner = partnerInfo;
        this.webView = view;
        this.contentUrl = null;
        this.contextType = ContextType.HTML;
        this.customReferenceId = null;
        this.customData = null;
    }
}
