package com.miromex.civet.add;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.miromex.civet.R;
import com.miromex.civet.ServerTest;
import com.miromex.civet.home.HomeActivity;
import com.miromex.civet.stubserver.StubData.Pic;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.*;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

public class AddActivityTest extends ServerTest {

    /** Opens AddDialog from the home + button and picks one of its two sources. */
    private static IntentForResult pickSource(HomeActivity home, int source) {
        home.findViewById(R.id.btn_add_home).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AddDialog && dialog.isShowing());
        // the floating window is laid out: each choice gets a readable width
        shadowOf(getMainLooper()).idle();
        assertTrue(dialog.findViewById(source).getWidth() > 100);
        dialog.findViewById(source).performClick();
        // Picking a source must dismiss the dialog before the request starts.
        assertFalse(dialog.isShowing());
        return shadowOf(home).getNextStartedActivityForResult();
    }

    @Test
    public void postsAPictureFromTheAlbumOrTheCamera() {
        login(1);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(home);

        IntentForResult camera = pickSource(home, R.id.ll_take_photo);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera writes to a FileProvider URI, not a plain file path.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.miromex.civet.add.AddFileProvider", output.getAuthority());
        // The camera returns no data intent; the home screen then starts the next screen with the
        // photo's own path as the uri extra.
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
        String photo = shadow.getNextStartedActivity().getStringExtra("uri");
        // The provider URI and that path name the same file under the civet directory.
        assertEquals("/civet/" + new File(photo).getName(), output.getPath());

        IntentForResult album = pickSource(home, R.id.ll_album);
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
        File png = new File("stubs/data/pics/pic4.png").getAbsoluteFile();
        // An album answer carries the picked file's URI as data.
        shadow.receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Intent add = shadow.getNextStartedActivity();
        assertEquals(AddActivity.class.getName(), add.getComponent().getClassName());

        AddActivity activity = Robolectric.buildActivity(AddActivity.class, add).setup().get();
        ((EditText) activity.findViewById(R.id.et_add_title)).setText("午后");
        ((EditText) activity.findViewById(R.id.et_add_content)).setText("窗边的光");
        activity.findViewById(R.id.btn_post).performClick();
        waitFor(activity::isFinishing);
        assertEquals("上传成功！", ShadowToast.getTextOfLatestToast());
        // The seed holds six pictures (see the second test), so the upload is stored as picture 7.
        Pic pic = server.picture(7);
        assertEquals("1 午后 窗边的光", pic.userId + " " + pic.type + " " + pic.desc);
        // The stored size equals the file's length, so the whole file went up.
        assertEquals(png.length(), pic.size);
    }

    @Test
    public void checksTitleThenDescriptionThenImageAndClosesTheDialogOnAFailedUpload() throws Exception {
        login(1);
        Intent intent = new Intent().putExtra("uri", new File("stubs/data/pics/pic4.png").getAbsolutePath());
        AddActivity activity = Robolectric.buildActivity(AddActivity.class, intent).setup().get();
        EditText title = activity.findViewById(R.id.et_add_title);
        EditText content = activity.findViewById(R.id.et_add_content);
        // Each step is a title, a description and the expected toast; an empty title is reported
        // first even when the description is filled.
        String[][] steps = {{"", "", "请填写标题！"}, {"", "描述", "请填写标题！"}, {"标题", "", "请填写描述！"}};
        for (String[] step : steps) {
            title.setText(step[0]);
            content.setText(step[1]);
            activity.findViewById(R.id.btn_post).performClick();
            assertEquals(step[2], ShadowToast.getTextOfLatestToast());
        }
        content.setText("描述");
        // The field is set directly to reach the missing-image case, which the intent's uri extra
        // otherwise fills.
        activity.imageFile = null;
        activity.findViewById(R.id.btn_post).performClick();
        assertEquals("请选择图片！", ShadowToast.getTextOfLatestToast());
        // Gives any request time to reach the server; the picture count staying at six shows that
        // none was sent.
        settle(300);
        assertFalse(activity.isFinishing());
        assertEquals(6, server.pictures().size());

        activity.imageFile = new File("stubs/data/pics/pic4.png");
        answering(answer(200, "{\"error\":1}"), other -> {
            activity.findViewById(R.id.btn_post).performClick();
            waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(activity.progressDialog.isShowing());
            assertFalse(activity.isFinishing());
        });
    }
}
