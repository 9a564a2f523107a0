/*
 * Sets up and runs the main screen. onCreate fills AppState's shared statics (context, typefaces,
 * colour, display mode), copies default images and bundled fonts into app storage, starts the
 * billing connection, registers the two image pickers and adds ads when rateMode is 0. onResume
 * and refreshDocument save the store and rebuild the preview from InvoiceHtmlBuilder variant 0,
 * while print renders variant 1 in a WebView of its own. The options menu routes to the form, the
 * image pickers, the style screens, printing, the maker list and the purchase flow; the image path
 * needs resultUriHandler set before the picker returns.
 */
package com.drarerio.purchaseorder;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;

import app.document.ActivityResultListener;
import app.document.AdManager;
import app.document.AppState;
import app.document.ImagePickerDialog;
import app.document.InvoiceHtmlBuilder;
import app.document.MenuHelper;
import app.document.PrintWebViewClient;
import app.document.PurchaseResultHandler;
import app.document.SignatureImageHandler;
import app.document.SkuDetailsHandler;
import app.maker.MakerListActivity;
import app.store.BillingConnection;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * The main screen: the preview of the purchase order, and a menu with the jobs that have no
 * other start. A double tap on a section of the preview opens the form on that section.
 */
public class DocViewActivity extends AppCompatActivity {
    /**
     * Static, so it is shared by every instance of this screen; onCreate sets it.
     */
    public static ActionBar actionBar;
    /**
     * Opened in onCreate under the name "purchaseorder"; it holds the "purchaseorder_maker" flag
     * that decides rateMode.
     */
    public SharedPreferences prefs;
    public BillingConnection billingClient;
    /**
     * Read when the remove-ads item is tapped and handed to launchPurchase as it stands.
     */
    public SkuDetails skuDetails;
    /**
     * Takes the image that logoLauncher (logo) or signatureLauncher (signature) brought back; the
     * logo or signature menu item sets it to the matching type.
     */
    public SignatureImageHandler resultUriHandler;
    public ActivityResultLauncher<String> logoLauncher;
    public ActivityResultLauncher<String> signatureLauncher;
    /**
     * Kept in a field, so each print() call replaces the WebView made by the call before it.
     */
    public WebView printView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The typeface and colour statics below are set before any view or builder of this screen
        // is made.
        AppState.appContext = getApplicationContext();
        AppState.regularTypeface = Typeface.DEFAULT;
        AppState.valueTypeface = Typeface.DEFAULT;
        AppState.titleTypeface = Typeface.DEFAULT;
        AppState.boldTypeface = Typeface.DEFAULT_BOLD;
        AppState.buttonTypeface = Typeface.DEFAULT_BOLD;
        AppState.headerTypeface = Typeface.DEFAULT_BOLD;
        AppState.labelTypeface = Typeface.DEFAULT_BOLD;
        AppState.recordColor = Color.rgb(198, 40, 40);
        // parseInt throws NumberFormatException if the stored "styleNumber" text is not a whole
        // number.
        AppState.displayMode = Integer.parseInt(AppState.getStore().getTextValue("styleNumber"));
        // Runs for types 0 to 4; the menu uses type 0 for the logo and type 1 for the signature.
        for (int type = 0; type <= 4; type++)
            new SignatureImageHandler(this, type).copyDefaultAsset();
        // the preview's @font-face rules load each family's faces from the files folder
        try {
            // Copies each asset under fonts/ into the files folder only when no file of that name
            // exists, so files already there are left as they are; the catch sits outside the
            // loop, so one failed copy skips every font after it.
            for (String font : getAssets().list("fonts")) {
                File file = new File(AppState.getFilesDirPath(), font);
                if (!file.exists())
                    try (InputStream in = getAssets().open("fonts/" + font)) {
                        Files.copy(in, file.toPath());
                    }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The store's purchase history comes first, so a purchase made earlier counts at once.
        prefs = getSharedPreferences("purchaseorder", MODE_PRIVATE);
        billingClient = new BillingConnection(this);
        // Asks for the single product "purchaseorder_maker"; the answer goes to SkuDetailsHandler,
        // not back to this method.
        billingClient.querySkuDetails("purchaseorder_maker", new SkuDetailsHandler(this));
        // rateMode is 1 only when the preference holds exactly "OK", the value
        // handlePurchaseHistory writes; any other value, including the empty default, gives 0 and
        // keeps the ads. The preference is read here, in onCreate.
        AppState.rateMode = "OK".equals(prefs.getString("purchaseorder_maker", "")) ? 1 : 0;

        // Both launchers use the GetContent contract and are registered in onCreate, before the
        // activity starts, as the Activity Result API requires.
        logoLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(), new ActivityResultListener(this));
        signatureLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(), new ActivityResultListener(this));

        actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        // Only the appLogo view inside the action bar's custom view gets a click listener.
        actionBar.getCustomView().findViewById(R.id.appLogo).setOnClickListener(new LogoClickListener());

        setContentView(R.layout.activity_doc_view);
        // Ads are set up only in rateMode 0; the banner is added as a child of the doc_root layout
        // of the content set just above.
        if (AppState.rateMode == 0) {
            AdManager.loadBanner(this);
            ((LinearLayout) findViewById(R.id.doc_root)).addView(AdManager.bannerAdView);
            AdManager.loadInterstitial(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // lets the next double tap on the preview open the form again
        AppState.debugEnabled = false;
        refreshDocument();
        // The interstitial shows only when checkAndResetCounter returns true and an ad object
        // exists; onCreate loads one only in rateMode 0.
        if (AppState.checkAndResetCounter() && AdManager.interstitialAd != null)
            AdManager.interstitialAd.show(this);
    }

    /**
     * Saves the document and shows it anew.
     */
    public final void refreshDocument() {
        // The store is written to its file first, then the preview HTML is built from the store's
        // current values and loaded with no base URL.
        AppState.getStore().save();
        CWebView webView = findViewById(R.id.webv);
        webView.loadDataWithBaseURL(null, new InvoiceHtmlBuilder(0).buildDocument(), "text/html", "UTF-8", null);
    }

    /**
     * Called once a picked logo or signature image has been handled, so the preview shows the new
     * image.
     */
    public final void onResultUriHandled() {
        refreshDocument();
    }

    /**
     * Opens the form on the section that store.selectedPanel names.
     */
    public final void openInterview() {
        startActivity(new Intent(this, InterviewPagerActivity.class));
    }

    public final void handlePurchaseHistory(PurchaseHistoryRecord record) {
        // Writes the flag only; rateMode and the remove-ads item follow it the next time onCreate
        // reads the preference.
        if (record.getSkus().contains("purchaseorder_maker"))
            prefs.edit().putString("purchaseorder_maker", "OK").apply();
    }

    /**
     * Prints the print variant of the document once it has loaded in a WebView of its own.
     */
    public final void print() {
        printView = new WebView(this);
        // The client gets the left fragment found by R.id.fragment_left; builder variant 1 gives
        // the print layout rather than the preview's.
        printView.setWebViewClient(new PrintWebViewClient((FragmentLeft) getSupportFragmentManager().findFragmentById(R.id.fragment_left)));
        printView.loadDataWithBaseURL(null, new InvoiceHtmlBuilder(1).buildDocument(), "text/html", "UTF-8", null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.doc_menu, menu);
        MenuHelper.enableGroupDividers(menu);
        // The remove-ads item stays hidden while rateMode is 1.
        menu.findItem(R.id.menu_remove_ads).setVisible(AppState.rateMode == 0);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_edit) {
            openInterview();
        } else if (id == R.id.menu_logo || id == R.id.menu_signature) {
            // Mode 0 is the logo and 1 the signature; resultUriHandler is replaced before the
            // picker dialog opens, so the image that comes back goes to the handler of the chosen
            // type.
            int mode = id == R.id.menu_logo ? 0 : 1;
            resultUriHandler = new SignatureImageHandler(this, mode);
            new ImagePickerDialog(this, mode).show();
        } else if (id == R.id.menu_styles) {
            startActivity(new Intent(this, Styles.class));
        } else if (id == R.id.menu_style_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else if (id == R.id.menu_print) {
            print();
        } else if (id == R.id.menu_more_apps) {
            startActivity(new Intent(this, MakerListActivity.class));
        } else if (id == R.id.menu_remove_ads) {
            // Passes the current skuDetails field; the purchase result goes to
            // PurchaseResultHandler.
            billingClient.launchPurchase(this, skuDetails, new PurchaseResultHandler(this));
        } else {
            // Ids not handled here go to the superclass, whose answer is returned; every handled
            // id returns true.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
