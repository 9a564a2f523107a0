/*
 * Runs as one Robolectric test under native graphics, so drawing the decor view gives real pixels
 * instead of a blank bitmap. It takes the same splash-to-document path as the screen tests, then
 * saves the preview HTML as UTF-8 bytes and the window as a PNG.
 */
package com.drarerio.purchaseorder;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Starts the app in its host from SplashActivity (README: "Start the app") and writes what the
 * main screen shows to start.out (target/screen): document.html, the HTML in the preview, and
 * window.png, the window drawn with native graphics.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Without the start.out property the files go to target/screen. mkdirs does nothing if the
        // folder is already there.
        File out = new File(System.getProperty("start.out", "target/screen"));
        out.mkdirs();
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // visible() attaches the window so the decor view gets a laid-out size. At zero width or
        // height, createBitmap would throw.
        DocViewActivity doc = Robolectric.buildActivity(DocViewActivity.class, next).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        CWebView webView = doc.findViewById(R.id.webv);
        Files.write(new File(out, "document.html").toPath(),
                shadowOf(webView).getLastLoadDataWithBaseURL().data.getBytes(StandardCharsets.UTF_8));
        View root = doc.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // try-with-resources closes the PNG file even when compression fails.
        try (FileOutputStream png = new FileOutputStream(new File(out, "window.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("Screen written to " + out.getAbsolutePath());
    }
}
