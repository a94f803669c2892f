package com.miromex.civet.message;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.miromex.civet.R;
import com.miromex.civet.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MyMsgActivityTest extends ServerTest {

    private static long unread(int userId) {
        return server.notifications().stream().filter(n -> n.toUserId == userId && !n.hasRead).count();
    }

    @Test
    public void listsMessagesAndMarksThemRead() {
        login(1);
        ActivityController<MyMsgActivity> controller = Robolectric.buildActivity(MyMsgActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.rv_my_msg);
        waitFor(() -> list.getAdapter().getItemCount() == 6 && unread(1) == 0 && list.getChildCount() > 0);
        // Newest first: 陈墨's favour of user 1's comment, shown with the comment.
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        assertEquals("陈墨", ((TextView) first.itemView.findViewById(R.id.tv_my_msg_nickname)).getText().toString());
        assertEquals("赞了你的评论：这只猫好可爱",
                ((TextView) first.itemView.findViewById(R.id.tv_my_msg_content)).getText().toString());

        SystemMsgActivity system = Robolectric.buildActivity(SystemMsgActivity.class).setup().get();
        system.findViewById(R.id.cl_back).performClick();
        assertTrue(system.isFinishing());
    }

    @Test
    public void pagingEndsOnAnEmptyPage() {
        login(1);
        addNotices(10);
        ActivityController<MyMsgActivity> controller = Robolectric.buildActivity(MyMsgActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.rv_my_msg);
        waitFor(() -> list.getAdapter().getItemCount() == 15 && unread(1) == 1);
        list.scrollToPosition(14);
        waitFor(() -> list.getAdapter().getItemCount() == 16 && unread(1) == 0);
        list.scrollToPosition(15);
        settle(500);
        assertEquals(16, list.getAdapter().getItemCount());
        // Back at the top, so the reloaded first page doesn't reach the end and ask for page 2.
        list.scrollToPosition(0);
        settle(100);
        controller.stop().start();
        waitFor(() -> list.getAdapter().getItemCount() == 15);
        // the list is scrolled to its end while the reloaded first page is on its way: it is
        // asked for once, and its rows show once
        controller.stop().start();
        list.scrollToPosition(14);
        // laid out at once, so the scroll event comes before the answer can
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        settle(1000);
        assertEquals(15, list.getAdapter().getItemCount());
    }
}
