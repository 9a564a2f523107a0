/*
 * WebView client that sends each finished page load to the Android print service, so printing
 * starts only once the HTML has rendered. The job name comes from the fragment's file-name
 * builder. The paper size is read from the current display mode's style in the shared store.
 */
package app.document;

import android.content.Context;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drarerio.purchaseorder.FragmentLeft;

public final class PrintWebViewClient extends WebViewClient {
  public final FragmentLeft fragment;
  public PrintWebViewClient(FragmentLeft fragment) {
    this.fragment = fragment;
  }


  // --------------------------------------------------------------------------
  @Override
  public boolean shouldOverrideUrlLoading(WebView wView, WebResourceRequest wRequest) { return false; }

  @Override
  public void onPageFinished(WebView wView, String wUrl) {
    final Context act = fragment.getActivity();
    // Without an attached activity there is no context for the print service, so the page is not
    // printed.
    if(act == null){
      return;
    }
    PrintManager pMan = (PrintManager) act.getSystemService(Context.PRINT_SERVICE);
    String JOB_NAME = FragmentLeft.buildFileName();
    PrintDocumentAdapter pAdapter = wView.createPrintDocumentAdapter(JOB_NAME);

    PrintAttributes.MediaSize mediaSize;
    int paper = AppState.getStore().templateData.styles[AppState.displayMode].paperSize;
    // Codes 0 to 3 select A4, Letter, Government Letter and Legal; any other value falls back to
    // an unknown portrait size.
    if(paper == 0){
      mediaSize = PrintAttributes.MediaSize.ISO_A4;
    } else if(paper == 1){
      mediaSize = PrintAttributes.MediaSize.NA_LETTER;
    } else if(paper == 2){
      mediaSize = PrintAttributes.MediaSize.NA_GOVT_LETTER;
    } else if(paper == 3){
      mediaSize = PrintAttributes.MediaSize.NA_LEGAL;
    } else {
      mediaSize = PrintAttributes.MediaSize.UNKNOWN_PORTRAIT;
    }

    PrintAttributes attrs = new PrintAttributes.Builder()
      .setMediaSize(mediaSize)
      .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
      .build();
    if (pMan != null && pAdapter != null) {
      try {
        pMan.print(JOB_NAME, pAdapter, attrs);
      } catch (Exception e) {
      }
    }
  }

}
