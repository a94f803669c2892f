/*
 * Checks the signed-in user's own picture grid. For user 1 it shows a header count of 2 and two
 * thumbnails, newest first, and tapping one opens the picture screen with that picture's id. A
 * second test answers every request with an error body whose data is null and expects the grid to
 * stay empty instead of crashing.
 */
package com.miromex.civet.mypost;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.miromex.civet.R;
import com.miromex.civet.ServerTest;
import com.miromex.civet.pic.PicActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MyPostActivityTest extends ServerTest {

    @Test
    public void showsOwnPictures() {
        login(1);
        Intent intent = new Intent().putExtra("post", 2);
        MyPostActivity activity = Robolectric.buildActivity(MyPostActivity.class, intent).setup().get();
        assertEquals("共2条相关数据", ((TextView) activity.findViewById(R.id.tv_post_header)).getText().toString());
        RecyclerView grid = activity.findViewById(R.id.rv_my_post);
        waitFor(() -> grid.getChildCount() == 2);
        // Newest first: picture 3, then picture 1.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_small_pic_item).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PicActivity.class.getName(), opened.getComponent().getClassName());
        // The default of 0 makes a missing extra fail the check instead of matching by chance.
        assertEquals(3, opened.getIntExtra(PicActivity.Companion.getPicIdKey(), 0));
    }

    @Test
    public void anErrorAnswerWithoutDataChangesNothing() throws Exception {
        login(1);
        answering(answer(200, "{\"error\":1,\"data\":null}"), other -> {
            MyPostActivity activity = Robolectric.buildActivity(MyPostActivity.class).setup().get();
            // A fixed wait is used instead of a condition, since the point is that nothing ever
            // arrives to wait for.
            settle(500);
            assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rv_my_post)).getAdapter().getItemCount());
        });
    }
}
