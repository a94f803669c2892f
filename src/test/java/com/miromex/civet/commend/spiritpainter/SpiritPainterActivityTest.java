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
        for (int id = 5; id <= 18; id++) {
            StubData.User user = new StubData.User();
            user.id = id;
            user.nickname = "画家" + id;
            server.users().add(user);
        }
        login(4);
        ActivityController<SpiritPainterActivity> controller = Robolectric.buildActivity(SpiritPainterActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.rv_spirit_painter);
        waitFor(() -> list.getAdapter().getItemCount() == 15);
        list.scrollToPosition(14);
        // 17 painters besides user 4: page 2 holds users 17 and 18
        waitFor(() -> list.getAdapter().getItemCount() == 17);
        list.scrollToPosition(16);
        waitFor(() -> list.findViewHolderForAdapterPosition(16) != null);
        Button last = list.findViewHolderForAdapterPosition(16).itemView.findViewById(R.id.btn_item_spirit_painter_follow);
        assertEquals("关注", last.getText());
        last.performClick();
        waitFor(() -> last.getText().equals("取消关注"));
        assertTrue(server.user(4).follows.contains(18));

        list.scrollToPosition(0);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        // user 4 follows 林小画, the most followed
        Button first = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_item_spirit_painter_follow);
        assertEquals("取消关注", first.getText());
        first.performClick();
        waitFor(() -> first.getText().equals("关注"));
        assertFalse(server.user(4).follows.contains(1));
        controller.destroy();
    }
}
