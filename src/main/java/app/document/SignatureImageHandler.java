/*
 * Copies images into the app's files directory for use as a signature or logo. loadChosenImage
 * reads a content URI and decodes it, then writes it with saveBitmap under a fixed base name plus
 * the source extension. It then records that file name and a "chosen" state in the template store.
 * copyDefaultAsset copies a bundled PNG, picked by type, only when the target file is absent.
 */
package app.document;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.drarerio.purchaseorder.DocViewActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class SignatureImageHandler {
  public final DocViewActivity activity;
  // type: 1 signature; 0 logo
  public final int type;

  public SignatureImageHandler(DocViewActivity activity, int type){
    this.activity = activity;
    this.type = type;
  }

  // ---------------------------------------------------------------------------
  public final static void saveBitmap(String path, Bitmap bitmap) throws IOException {
    // The text from the last dot of the whole path, uppercased, picks the format. .PNG and .WEBP
    // map to those formats, and anything else, including a path without a dot, gives JPEG; all use
    // quality 100. For example, "x.png" is saved as PNG.
    int p = path.lastIndexOf('.');
    String ext;
    if(p != -1){
      ext = path.substring(p).toUpperCase();
    } else {
      ext = ".JPG";
    }
    Bitmap.CompressFormat cf = Bitmap.CompressFormat.JPEG;
    if(ext.equals(".PNG")){
      cf = Bitmap.CompressFormat.PNG;
    } else if(ext.equals(".WEBP")){
      cf = Bitmap.CompressFormat.WEBP;
    }
    // Compression happens in memory first, and the bytes are written in one call once the new file
    // exists.
    ByteArrayOutputStream b = new ByteArrayOutputStream();
    bitmap.compress(cf, 100, b);
    File aFile = new File(path);
    try {
    // The old file is removed first so createNewFile can succeed; if creation still fails, nothing
    // is written and an IOException is thrown.
    aFile.delete();
    } catch (final Exception e) {
    }
    if(aFile.createNewFile()){
      try (FileOutputStream fo = new FileOutputStream(aFile)) {
        fo.write(b.toByteArray());
      }
    } else {
      throw new IOException("Cannot create " + path);
    }
  }

  public final void loadChosenImage(Uri uri) {
    String fNameToStore = type == 1 ? "chosenSignature" : "chosenLogo";
    if (uri != null) {
      String filePath = AppState.getPathFromUri(activity, uri);
      if (filePath != null && !filePath.isEmpty()) {
        // Only the last path segment is kept, and its extension (from the last dot, case kept) is
        // appended to the base name. For type 1, "/x/pic.png" gives "chosenSignature.png"; a name
        // without a dot adds no extension.
        int j = filePath.lastIndexOf('/');
        if (j != -1 && j + 1 < filePath.length()) {
          filePath = filePath.substring(j + 1);
        }
        String ext = "";
        int k = filePath.lastIndexOf('.');
        if (k != -1) {
          ext = filePath.substring(k);
        }
        fNameToStore = fNameToStore + ext;
        String aPath = AppState.getFilesDirPath() + "/" + fNameToStore;
        Context context = AppState.appContext;
        // Without the application context no stream can be opened, so the method returns without a
        // message.
        if(context == null) return;
        InputStream imageStream;
        try {
          imageStream = context.getContentResolver().openInputStream(uri);
          if(imageStream == null) return;
        } catch (Exception e) {
          return;
        }
        // decodeStream returns null for data it cannot decode, which leads to the format toast
        // below.
        Bitmap image = BitmapFactory.decodeStream(imageStream);
        try {
          imageStream.close();
        } catch (IOException e) {
        }
        if (image != null) {
          try {
            SignatureImageHandler.saveBitmap(aPath, image);
            TemplateEngine store = AppState.getStore();
            // The store changes only after the bitmap has been saved without an IOException.
            store.setValue(type == 0 ? "chosenLogo" : "chosenSignature", fNameToStore);
            store.setValue(type == 0 ? "stateLogo" : "stateSignature", "chosen");
          } catch (IOException e) {
            AppState.showToast(e.toString());
          }
        } else {
          AppState.showToast("Inappropriate image format");
        }
      } else {
        AppState.showToast("Wrong format of the file");
      }

    }
  }

  public final void copyDefaultAsset() {
    String fNameToStore = type == 1 ? "defaultSignature.png" : "defaultLogo.png";
    // Types 2 to 4 replace the base choice with specific bundled PNG names; type 1 keeps the
    // signature default and any other type the logo default.
    if (type == 2) {
      fNameToStore = "blue_black.png";
    } else if (type == 3) {
      fNameToStore = "cherry.png";
    } else if (type == 4) {
      fNameToStore = "green_grey.png";
    }
    File aFile = new File(AppState.getFilesDirPath() + "/" + fNameToStore);
    // An existing copy is kept as is, so the asset is only copied when the file is missing.
    if (!aFile.exists()) {
      AssetManager assetMan = AppState.appContext.getAssets();
      InputStream strDefault = null;
      try {
        strDefault = assetMan.open(fNameToStore);
      } catch (IOException e) {
      }
      if (strDefault != null) {
        try (InputStream in = strDefault) {
          Bitmap bm = BitmapFactory.decodeStream(in);
          ByteArrayOutputStream b = new ByteArrayOutputStream();
          // The asset is re-encoded as PNG rather than copied byte for byte; failures here,
          // including running out of memory, are only printed.
          bm.compress(Bitmap.CompressFormat.PNG, 100, b);

          aFile = new File(AppState.getFilesDirPath() + "/" + fNameToStore);
          if (aFile.createNewFile()) {
            try (FileOutputStream fo = new FileOutputStream(aFile)) {
              fo.write(b.toByteArray());
            }
          }
        } catch (Exception | OutOfMemoryError e) {
          e.printStackTrace();
        }
      }
    }
  }
}
