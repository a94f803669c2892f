/*
 * Checks the full-size picture screen loading an image from the stub server by url. A long press
 * reveals the hidden download button. Tapping it shows a toast and then inserts a row into the
 * images media store. A download of a missing file must neither crash a thread nor insert
 * anything.
 */
package com.miromex.civet.pic;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.miromex.civet.R;
import com.miromex.civet.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.atomic.AtomicReference;

public class BigImgActivityTest extends ServerTest {

    @Test
    public void showsOriginalAndLongPressDownloadsIt() {
        String url = "http://localhost:" + server.port() + "/files/pic1.png";
        BigImgActivity activity = Robolectric.buildActivity(BigImgActivity.class,
                new Intent().putExtra(BigImgActivity.PIC_URI_KEY, url)).setup().get();
        ImageView big = activity.findViewById(R.id.big_img);
        View download = activity.findViewById(R.id.img_download);
        waitFor(() -> big.getDrawable() != null);
        // The download button starts hidden, and only the long press shows it.
        assertEquals(View.GONE, download.getVisibility());
        big.performLongClick();
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();
        assertEquals("已保存图片到系统相册", ShadowToast.getTextOfLatestToast());
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        // The insert comes later than the toast, so the test waits for it rather than checking at
        // once.
        waitFor(() -> !resolver.getInsertStatements().isEmpty());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, resolver.getInsertStatements().get(0).getUri());
    }

    @Test
    public void aFailedDownloadSavesNothing() {
        // a fault in the download task's thread would end the app
        AtomicReference<Throwable> crash = new AtomicReference<>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught exceptions on any thread are recorded instead of ending the run, so a failure
        // in the download thread shows up as a non-null value below.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash.set(e));
        String url = "http://localhost:" + server.port() + "/files/missing.png";
        BigImgActivity activity = Robolectric.buildActivity(BigImgActivity.class,
                new Intent().putExtra(BigImgActivity.PIC_URI_KEY, url)).setup().get();
        activity.findViewById(R.id.big_img).performLongClick();
        activity.findViewById(R.id.img_download).performClick();
        settle(1000);
        // The previous handler is restored before the assertions, so a failing assertion does not
        // leave the recording handler in place for later tests.
        Thread.setDefaultUncaughtExceptionHandler(handler);
        assertNull(crash.get());
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
    }
}
