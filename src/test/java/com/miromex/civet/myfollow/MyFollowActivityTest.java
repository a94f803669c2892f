/*
 * Opens user 1's follow list while signed in as that user and checks that unfollowing from a row
 * updates both the server and the screen. The list starts with 陈墨 and 苏苏. The first row's button
 * removes 陈墨, which leaves one row, a header count of 1, and a server follow list holding only
 * user 3.
 */
package com.miromex.civet.myfollow;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.miromex.civet.R;
import com.miromex.civet.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

public class MyFollowActivityTest extends ServerTest {

    /**
     * Reads the text of one view in a bound row. It throws a null pointer if that position has no
     * view holder yet, so callers wait for the rows to be laid out first.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void unfollowRefreshesTheList() {
        login(1);
        Intent intent = new Intent().putExtra("follow", 2).putExtra("user_id", 1);
        ActivityController<MyFollowActivity> controller = Robolectric.buildActivity(MyFollowActivity.class, intent).setup();
        MyFollowActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.rv_my_follow);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("陈墨", text(list, 0, R.id.tv_follow_user_name));
        assertEquals("苏苏", text(list, 1, R.id.tv_follow_user_name));
        assertEquals("取消关注", text(list, 0, R.id.btn_follow_unfollow));

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_follow_unfollow).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertEquals("苏苏", text(list, 0, R.id.tv_follow_user_name));
        assertEquals("[3]", server.user(1).follows.toString());
        assertEquals("共1条相关数据", ((TextView) activity.findViewById(R.id.tv_follow_header)).getText().toString());
        controller.destroy();
    }
}
