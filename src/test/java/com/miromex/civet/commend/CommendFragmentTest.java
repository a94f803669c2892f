/*
 * Drives the recommend tab of HomeActivity against the stub server. It checks the painter strip's
 * order and its overflow tile, and that tapping a tile or a picture starts the right activity. It
 * also checks that dragging the scroll view pages the picture grid, and that an empty page ends
 * paging. Users and pictures are added to the server first, and then the bottom tab is clicked,
 * which the test expects to reload both lists.
 */
package com.miromex.civet.commend;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.miromex.civet.R;
import com.miromex.civet.ServerTest;
import com.miromex.civet.commend.spiritpainter.SpiritPainterActivity;
import com.miromex.civet.home.HomeActivity;
import com.miromex.civet.pic.PicActivity;
import com.miromex.civet.stubserver.StubData;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CommendFragmentTest extends ServerTest {

    /**
     * Reads the text of a view inside a bound row. findViewHolderForAdapterPosition returns null
     * for rows that are not laid out, so callers wait for the holder first, as is done for
     * position 4.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void showsPaintersAndPagesThePictureGrid() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView painters = activity.findViewById(R.id.rv_best_painter);
        RecyclerView pics = activity.findViewById(R.id.rv_commend_pic);
        // four painters in all: four tiles and no "+N"
        waitFor(() -> painters.getAdapter().getItemCount() == 4 && pics.getAdapter().getItemCount() == 6);

        // Users 5 and 6 join the four seeded painters, making six. The strip then has five items:
        // four tiles and a fifth tile that shows the remaining 6 - 4 = 2 painters as +2.
        for (int id = 5; id <= 6; id++) {
            StubData.User user = new StubData.User();
            user.id = id;
            user.nickname = "新画家" + id;
            user.avatar = "avatar.png";
            server.users().add(user);
        }
        addPictures(25, "");
        activity.findViewById(R.id.cl_tuijian_bottom).performClick();
        // After the reload the grid holds 6 seeded plus 25 added pictures, 31 in all. Its first
        // page shows 15 of them, and the strip shows 5 items.
        waitFor(() -> painters.getAdapter().getItemCount() == 5 && pics.getAdapter().getItemCount() == 15);
        waitFor(() -> painters.findViewHolderForAdapterPosition(4) != null);
        // the most followed first: 林小画 (3 fans), 陈墨 (2), 苏苏 (1), then by pictures: 阿木 has none
        assertEquals("林小画", text(painters, 0, R.id.tv_item_commend_user_name));
        assertEquals("陈墨", text(painters, 1, R.id.tv_item_commend_user_name));
        assertEquals("+2", text(painters, 4, R.id.tv_commend_user_more));
        painters.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertEquals(SpiritPainterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // the most favoured picture first opens its detail
        pics.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_small_pic_item).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        // Position 0 is the most favoured picture, so its id, 3, must travel in the started
        // activity's intent extra.
        assertEquals(3, detail.getIntExtra(PicActivity.Companion.getPicIdKey(), 0));

        // a drag's scroll events ask for page 2 once while it is on its way
        drag(activity.findViewById(R.id.scroll_commend));
        // 31 pictures in pages of 15 give 15, then 30, then 31 rows, and page 4 comes back empty.
        waitFor(() -> pics.getAdapter().getItemCount() == 30);
        // Settling and then asserting 30 again shows that the several scroll events of one drag
        // requested page 2 only once. A second request would push the count past 30.
        settle(500);
        assertEquals(30, pics.getAdapter().getItemCount());
        drag(activity.findViewById(R.id.scroll_commend));
        waitFor(() -> pics.getAdapter().getItemCount() == 31);
        // page 4 is empty: paging ends, so later pictures are not asked for
        drag(activity.findViewById(R.id.scroll_commend));
        settle(500);
        // These 30 pictures arrive after the empty page. The count staying at 31 therefore shows
        // that no further page was asked for.
        addPictures(30, "");
        drag(activity.findViewById(R.id.scroll_commend));
        settle(500);
        assertEquals(31, pics.getAdapter().getItemCount());
    }
}
