/*
 * Left-hand pane that renders the current document as HTML in a CWebView and builds a timestamped
 * file name for it. When the view is created, it builds the HTML with InvoiceHtmlBuilder(0) and
 * loads it with no base URL. FragmentRight later reloads the same webv view after edits.
 */
package com.drarerio.purchaseorder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.document.InvoiceHtmlBuilder;
import app.document.AppState;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FragmentLeft extends Fragment {
    public static final int DEFAULT_INDEX = 0;
    public CWebView webView;

    /**
     * The checks run in this order, so a name containing both "estimate" and "order" gets "EST".
     */
    public static String buildFileName() {
        // Matching ignores case through the root locale, so a name like "Purchase ORDER" gives PO.
        String templName = AppState.getDocumentName().toLowerCase(Locale.ROOT);
        String filePrefix;

        if (templName.contains("estimate"))
            filePrefix = "EST";
        else if (templName.contains("quote"))
            filePrefix = "QUOTE";
        else if (templName.contains("order"))
            filePrefix = "PO";
        else
            filePrefix = "INV";

        Date date = new Date();
        String dateFormat = "yyyyMMdd-HHmm";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat, Locale.US);
        // Example: a quote saved at 9:07 in the morning gives QUOTE-<yyyyMMdd>-0907; the US locale
        // keeps the digits ASCII.
        return filePrefix + "-" + simpleDateFormat.format(date);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_left, null);

        webView = view.findViewById(R.id.webv);
        // The null check lets the inflated layout lack a webv view without failing.
        if (webView != null) {
            InvoiceHtmlBuilder docBuilder = new InvoiceHtmlBuilder(0);
            String doc = docBuilder.buildDocument();
            webView.loadDataWithBaseURL(null, doc, "text/html", "UTF-8", null);
        }

        return view;
    }
}
