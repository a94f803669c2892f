/*
 * Checks the full painter list. 40 added users plus the 4 seeded ones make 44, and the signed-in
 * user 4 is left out, which leaves 43 rows paged as 15, 15 and 13. The test verifies that scroll
 * events fired while page 2 is loading request it only once. It also checks that the follow button
 * flips both its label and the server's follow set, for a row from page 2 and for the first row.
 */
package com.miromex.civet.commend.spiritpainter;

import android.support.v7.widget.RecyclerView;
import android.widget.Button;

import com.miromex.civet.R;
import com.miromex.civet.ServerTest;
import com.miromex.civet.stubserver.StubData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

public class SpiritPainterActivityTest extends ServerTest {

    @Test
    public void pagesPaintersAndFollowsOnEitherPage() {
        for (int id = 5; id <= 44; id++) {
            StubData.User user = new StubData.User();
            user.id = id;
            user.nickname = "画家" + id;
            server.users().add(user);
        }
        login(4);
        ActivityController<SpiritPainterActivity> controller = Robolectric.buildActivity(SpiritPainterActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.rv_spirit_painter);
        waitFor(() -> list.getAdapter().getItemCount() == 15);
        // 43 painters besides user 4, in pages of 15, 15 and 13: two scroll events while page 2
        // is on its way ask for it once
        list.scrollBy(0, 5000);
        list.scrollBy(0, -1);
        waitFor(() -> list.getAdapter().getItemCount() == 30);
        settle(500);
        assertEquals(30, list.getAdapter().getItemCount());
        list.scrollToPosition(16);
        waitFor(() -> list.findViewHolderForAdapterPosition(16) != null);
        // position 16 is user 18, after the three most followed and users 5 to 17
        Button last = list.findViewHolderForAdapterPosition(16).itemView.findViewById(R.id.btn_item_spirit_painter_follow);
        // This label marks a painter who is not yet followed. The click sends the follow, and the
        // label flips only once the server answers, hence the wait.
        assertEquals("关注", last.getText());
        last.performClick();
        waitFor(() -> last.getText().equals("取消关注"));
        // User 18's id reaching user 4's server-side follows shows that row 16 sent the follow for
        // its own user.
        assertTrue(server.user(4).follows.contains(18));

        list.scrollToPosition(0);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        // user 4 follows 林小画, the most followed
        Button first = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_item_spirit_painter_follow);
        assertEquals("取消关注", first.getText());
        first.performClick();
        waitFor(() -> first.getText().equals("关注"));
        // Unfollowing the first row removes id 1 from user 4's follows, showing that the top row
        // maps to user 1.
        assertFalse(server.user(4).follows.contains(1));
        controller.destroy();
    }
}
