/*
 * Robolectric tests that drive the purchase-order app from its launcher. SplashActivity starts
 * DocViewActivity, and most checks read the HTML last loaded into the preview WebView after a menu
 * click, a JsBridge call or a result from a child screen. Each child screen (form, styles,
 * settings, maker list) is built from the intent the document screen queued. Edits show up in the
 * preview only after the document controller is paused and resumed. Shadows capture the print job
 * and give the WebView a print adapter, and a content provider answers gallery lookups. AppState
 * and the app preferences show the ad and purchase state.
 */
package com.drarerio.purchaseorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.document.AdManager;
import app.document.AppState;
import app.document.FormFieldRow;
import app.document.PageFragment;
import app.document.PrintWebViewClient;
import app.document.SlideAdapter;
import app.maker.MakerListActivity;
import app.store.BillingConnection;

import com.appodeal.ads.BannerView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import app.document.TestState;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Every test begins with TestState.reset, which the longer tests also call part-way through to
     * launch the app again as a fresh start.
     */
    @Before
    public void setUp() {
        TestState.reset();
    }

    /**
     * Uses setupActivity to create, start and resume the splash screen. It then takes the one
     * intent the splash queued and builds DocViewActivity from that intent, so the extras set by
     * the splash reach it. The controller is returned so callers can pause and resume the screen.
     */
    static ActivityController<DocViewActivity> start() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(DocViewActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(DocViewActivity.class, next).setup();
    }

    /**
     * Reads the data of the last loadDataWithBaseURL call on the webv view. If the page was never
     * loaded that way the shadow holds null, and reading .data fails the test.
     */
    static String preview(DocViewActivity doc) {
        CWebView webView = doc.findViewById(R.id.webv);
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void launcherShowsThePurchaseOrder() {
        DocViewActivity doc = start().get();
        String html = preview(doc);
        // Either casing of the title passes, so the check does not depend on how the template
        // spells it.
        assertTrue(html.contains("PURCHASE ORDER") || html.contains("Purchase Order"));
        assertTrue(html.contains("[Company Name 2]"));
        // the three faces that the @font-face rules name were copied to the files folder
        Matcher font = Pattern.compile("src: url\\('file://([^']+)'\\)").matcher(html);
        for (String face : new String[] { ".ttf", "-Bold.ttf", "-SemiBold.ttf" }) {
            assertTrue(font.find());
            assertTrue(font.group(1).endsWith(face));
            // File.length is 0 for a missing file, so this one check covers both the copy existing
            // and the copy not being empty.
            assertTrue(new File(font.group(1)).length() > 0);
        }
        doc.findViewById(R.id.appLogo).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Purchase Order Maker"));
    }

    @Test
    public void doubleTapOpensTheFormAndTypedValuesReachThePreview() {
        // The controller is kept so the screen can be paused and resumed once the form is closed.
        ActivityController<DocViewActivity> controller = start();
        DocViewActivity doc = controller.get();
        // Calls the bridge directly, as the page script would on a double tap. The section number
        // travels in the intent and comes back below as the pager's current item.
        new CWebView.JsBridge(doc).openPanel(2);
        Intent form = shadowOf(doc).getNextStartedActivity();
        assertEquals(InterviewPagerActivity.class.getName(), form.getComponent().getClassName());
        // a second double tap while the form is open does nothing
        new CWebView.JsBridge(doc).openPanel(3);
        // getNextStartedActivity removes each intent it returns, so null here means nothing was
        // started after the form.
        assertEquals(null, shadowOf(doc).getNextStartedActivity());

        InterviewPagerActivity interview = Robolectric.buildActivity(InterviewPagerActivity.class, form).setup().get();
        // Runs the posted main-looper work so the pager and its fragments exist before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = interview.findViewById(R.id.dialog_viewpager);
        assertEquals(2, pager.getCurrentItem());
        // FragmentRight keeps one page per section, indexed by section number. Row 3 of section 2
        // is the corp2.name field.
        PageFragment page = (PageFragment) ((FragmentRight) interview.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_right)).items.get(2);
        FormFieldRow name = page.holders.get(3);
        assertEquals("corp2.name", name.spec.name);
        name.valueField.setText("Acme Supplies");
        // The close item finishes the form, and the value typed above must survive that.
        shadowOf(interview).clickMenuItem(R.id.close_interview);
        assertTrue(interview.isFinishing());

        // Pausing and resuming stands for coming back from the finished form; the preview must
        // then show the typed value.
        controller.pause().resume();
        assertTrue(preview(doc).contains("Acme Supplies"));
        // Once the form has closed, a new double tap opens it again, so the blocking seen above
        // lasts only while the form is open.
        new CWebView.JsBridge(doc).openPanel(1);
        assertEquals(InterviewPagerActivity.class.getName(), shadowOf(doc).getNextStartedActivity().getComponent().getClassName());

        // a new process reads document.adf again
        TestState.reset();
        // The typed value comes back after reset, so it was saved and not only held in memory.
        assertTrue(preview(start().get()).contains("Acme Supplies"));
    }

    @Test
    public void editMenuOpensTheForm() {
        DocViewActivity doc = start().get();
        shadowOf(doc).clickMenuItem(R.id.menu_edit);
        assertEquals(InterviewPagerActivity.class.getName(), shadowOf(doc).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * findViewsWithText matches any view whose text contains the label, ignoring case. Exactly one
     * match is required, so a label that is missing or appears twice fails with that label as the
     * message.
     */
    static void clickButton(String text) {
        ViewGroup buttons = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ArrayList<View> found = new ArrayList<>();
        buttons.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(text, 1, found.size());
        found.get(0).performClick();
    }

    /** Answers the gallery's query for the file path of an image. */
    public static final class GalleryProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {"/storage/Pictures" + uri.getPath()});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        /**
         * Writes are no-ops because only queries are made.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void logoFromTheGalleryThenDefaultPreviousAndRemove() {
        DocViewActivity doc = start().get();
        // Registers the provider under the authority gallery, so the photo URI below resolves to
        // it.
        Robolectric.setupContentProvider(GalleryProvider.class, "gallery");
        Uri photo = Uri.parse("content://gallery/photo.png");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Encodes a 4×4 image as PNG in memory. Opening the photo URI then returns these bytes. A
        // stream is used up by one read, so it is registered again before the signature pick.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(doc.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));

        shadowOf(doc).clickMenuItem(R.id.menu_logo);
        clickButton("Choose Logo");
        // The app must request the image with ACTION_GET_CONTENT for a result. receiveResult then
        // hands the chosen URI back to that same request.
        Intent request = shadowOf(doc).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        shadowOf(doc).receiveResult(request, Activity.RESULT_OK, new Intent().setData(photo));
        assertTrue(new File(AppState.getFilesDirPath(), "chosenLogo.png").exists());
        assertTrue(preview(doc).contains("/chosenLogo.png"));

        // Default swaps in the bundled logo, Previous brings back the chosen file, and Remove
        // leaves no Logo.png reference in the preview at all.
        shadowOf(doc).clickMenuItem(R.id.menu_logo);
        clickButton("Default Logo");
        assertTrue(preview(doc).contains("/defaultLogo.png"));
        shadowOf(doc).clickMenuItem(R.id.menu_logo);
        clickButton("Previous Logo");
        assertTrue(preview(doc).contains("/chosenLogo.png"));
        shadowOf(doc).clickMenuItem(R.id.menu_logo);
        clickButton("Remove Logo");
        assertFalse(preview(doc).contains("Logo.png"));

        // the signature goes through the other launcher to its own file
        shadowOf(doc).clickMenuItem(R.id.menu_signature);
        clickButton("Choose Signature");
        request = shadowOf(doc).getNextStartedActivityForResult().intent;
        shadowOf(doc.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(doc).receiveResult(request, Activity.RESULT_OK, new Intent().setData(photo));
        assertTrue(preview(doc).contains("/chosenSignature.png"));
    }

    @Test
    public void aStyleThumbnailSetsTheStyleOfThePreview() {
        ActivityController<DocViewActivity> controller = start();
        shadowOf(controller.get()).clickMenuItem(R.id.menu_styles);
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        Styles styles = Robolectric.buildActivity(Styles.class, intent).setup().get();
        ViewPager2 pager = styles.findViewById(R.id.viewPagerImageSlider);
        // Jumps to slide 2 without animation, and idling lets the pager bind that slide.
        // ViewPager2 holds its pages in an inner RecyclerView, its child 0.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) pager.getChildAt(0);
        ((SlideAdapter.SlideViewHolder) list.findViewHolderForAdapterPosition(2)).image.performClick();
        // Tapping the slide at position 2 sets displayMode to 2. After a resume the preview
        // carries the colour the test expects for that style.
        assertEquals(2, AppState.displayMode);
        controller.pause().resume();
        assertTrue(preview(controller.get()).contains("#6A78D1"));
    }

    @Test
    public void styleSettingsAreWrittenBackOnClose() {
        ActivityController<DocViewActivity> controller = start();
        shadowOf(controller.get()).clickMenuItem(R.id.menu_style_settings);
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        ((SeekBar) settings.findViewById(R.id.seekbar_left)).setProgress(33);
        assertEquals("Left Margin: 33 mm", ((TextView) settings.findViewById(R.id.tv_left)).getText().toString());
        shadowOf(settings).clickMenuItem(R.id.close_interview);
        assertTrue(settings.isFinishing());
        controller.pause().resume();
        assertTrue(preview(controller.get()).contains("padding-left:33mm"));
    }

    /** Keeps the print job that the app hands to the print service. */
    @Implements(PrintManager.class)
    public static final class ShadowPrinter {
        /**
         * The fields are static because Robolectric creates the shadow instances itself; the test
         * reads what was captured through the class.
         */
        static String jobName;
        static PrintAttributes attributes;

        @Implementation
        protected PrintJob print(String printJobName, PrintDocumentAdapter adapter, PrintAttributes attrs) {
            jobName = printJobName;
            attributes = attrs;
            // Returns null in place of a PrintJob, so nothing is really printed.
            return null;
        }
    }

    /** A WebView that, like the real one, gives a print adapter for its page. */
    @Implements(WebView.class)
    public static final class ShadowPrintableWebView extends ShadowWebView {
        @Implementation
        protected PrintDocumentAdapter createPrintDocumentAdapter(String documentName) {
            // onLayout and onWrite are empty and never call their callbacks, so no pages are laid
            // out or written.
            return new PrintDocumentAdapter() {
                @Override
                public void onLayout(PrintAttributes old, PrintAttributes attrs, CancellationSignal cancel, LayoutResultCallback callback, Bundle extras) {
                }

                @Override
                public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancel, WriteResultCallback callback) {
                }
            };
        }
    }

    @Test
    @Config(shadows = {ShadowPrinter.class, ShadowPrintableWebView.class})
    public void printUsesThePrintVariant() {
        DocViewActivity doc = start().get();
        shadowOf(doc).clickMenuItem(R.id.menu_print);
        String html = shadowOf(doc.printView).getLastLoadDataWithBaseURL().data;
        // The print page is loaded into its own printView and has no openPanel hooks, unlike the
        // preview.
        assertFalse(html.contains("openPanel"));
        assertTrue(html.contains("[Company Name 2]"));
        WebViewClient client = shadowOf(doc.printView).getWebViewClient();
        assertTrue(client instanceof PrintWebViewClient);
        // The test calls onPageFinished itself. The job name and attributes captured by
        // ShadowPrinter show that this led to PrintManager.print.
        client.onPageFinished(doc.printView, null);
        assertTrue(ShadowPrinter.jobName.startsWith("PO-"));
        // style 1 keeps paper code 1
        assertEquals(PrintAttributes.MediaSize.NA_LETTER, ShadowPrinter.attributes.getMediaSize());
    }

    @Test
    public void moreAppsListsTheMakersAndOpensTheStore() {
        DocViewActivity doc = start().get();
        shadowOf(doc).clickMenuItem(R.id.menu_more_apps);
        Intent intent = shadowOf(doc).getNextStartedActivity();
        MakerListActivity makers = Robolectric.buildActivity(MakerListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = makers.findViewById(R.id.maker_recycle_view);
        // The list must hold exactly 7 makers; the first one points at the invoice app.
        assertEquals(7, list.getAdapter().getItemCount());
        View invoiceMaker = list.findViewHolderForAdapterPosition(0).itemView;
        invoiceMaker.performClick();
        Intent store = shadowOf(makers).getNextStartedActivity();
        // The store is tried first through the market scheme.
        assertEquals("market://details?id=com.drarerio.invoice", store.getDataString());
        // without the store app the web page opens
        shadowOf(makers.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "Browser");
        shadowOf(makers.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(makers.getPackageManager()).addIntentFilterForActivity(browser, filter);
        invoiceMaker.performClick();
        Intent web = shadowOf(makers).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.drarerio.invoice", web.getDataString());
    }

    /**
     * Follows the same steps as the double-tap test and returns the page for the given section. It
     * expects no form to be open; otherwise nothing is started and building the activity fails.
     */
    static PageFragment openForm(DocViewActivity doc, int section) {
        new CWebView.JsBridge(doc).openPanel(section);
        Intent form = shadowOf(doc).getNextStartedActivity();
        InterviewPagerActivity interview = Robolectric.buildActivity(InterviewPagerActivity.class, form).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (PageFragment) ((FragmentRight) interview.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_right)).items.get(section);
    }

    @Test
    public void freeModeShowsAdsUntilAPurchaseGoesThrough() {
        ActivityController<DocViewActivity> controller = start();
        DocViewActivity doc = controller.get();
        assertEquals(0, AppState.rateMode);
        // In free mode the banner is doc_root's second child.
        assertTrue(((ViewGroup) doc.findViewById(R.id.doc_root)).getChildAt(1) instanceof AdView);
        FormFieldRow adRow = openForm(doc, 2).holders.get(1);
        // In section 2, row 1 has an Appodeal banner two positions after its row layout in the
        // same container.
        assertTrue(adRow.container.getChildAt(adRow.container.indexOfChild(adRow.rowLayout) + 2) instanceof BannerView);
        // A ready interstitial and a session time one second past the limit should make the next
        // resume show the full-screen ad as a dialog.
        AdManager.interstitialAd = new InterstitialAd();
        AppState.counter.sessionSeconds = AppState.counter.limit + 1;
        controller.pause().resume();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // the stand-in answers unpaid
        shadowOf(doc).clickMenuItem(R.id.menu_remove_ads);
        // A refused purchase leaves the purchaseorder_maker key unset.
        assertEquals("", doc.prefs.getString("purchaseorder_maker", ""));
        BillingConnection.approvePurchases(doc);
        shadowOf(doc).clickMenuItem(R.id.menu_remove_ads);
        assertEquals("OK", doc.prefs.getString("purchaseorder_maker", ""));
        // Clearing the app preferences means the next start cannot read the flag there and must
        // find the purchase through the purchase history.
        doc.prefs.edit().clear().commit();

        // a new start finds the purchase in the store's history
        TestState.reset();
        DocViewActivity paid = start().get();
        // After the restart, rateMode 1 removes the banner, leaving doc_root with one child, and
        // form row 1 is null.
        assertEquals(1, AppState.rateMode);
        assertEquals(1, ((ViewGroup) paid.findViewById(R.id.doc_root)).getChildCount());
        assertEquals(null, openForm(paid, 2).holders.get(1));
    }
}
