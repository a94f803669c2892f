package com.miromex.civet.otheruser;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.miromex.civet.R;
import com.miromex.civet.ServerTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class OtherUserActivityTest extends ServerTest {

    @Test
    public void showsUserWithTabsAndTogglesFollow() {
        login(1);
        ActivityController<OtherUserActivity> controller = Robolectric.buildActivity(OtherUserActivity.class,
                new android.content.Intent().putExtra("user_id", 2)).setup();
        OtherUserActivity activity = controller.get();
        TextView fans = activity.findViewById(R.id.tv_other_user_fans_cnt);
        TextView button = activity.findViewById(R.id.btn_other_user_follow);
        RecyclerView posts = activity.findViewById(R.id.rv_other_post);
        RecyclerView liked = activity.findViewById(R.id.rv_other_like);
        waitFor(() -> "已关注".contentEquals(button.getText()) && posts.getAdapter().getItemCount() == 2
                && liked.getAdapter().getItemCount() == 3);
        assertEquals("陈墨", ((TextView) activity.findViewById(R.id.tv_other_user_name)).getText());
        assertEquals("水墨与咖啡", ((TextView) activity.findViewById(R.id.tv_other_user_sign)).getText());
        assertEquals("2", fans.getText());
        assertEquals("1", ((TextView) activity.findViewById(R.id.tv_other_user_follow_cnt)).getText());
        assertEquals("2", ((TextView) activity.findViewById(R.id.tv_other_user_post_cnt)).getText());
        TabLayout tabs = activity.findViewById(R.id.tab_other_user);
        assertEquals("TA的发布", tabs.getTabAt(0).getText());
        assertEquals("TA的喜欢", tabs.getTabAt(1).getText());

        button.performClick();
        waitFor(() -> "关注".contentEquals(button.getText()));
        assertEquals("1", fans.getText());
        assertFalse(server.user(1).follows.contains(2));
        button.performClick();
        waitFor(() -> "已关注".contentEquals(button.getText()));
        assertEquals("2", fans.getText());
        assertTrue(server.user(1).follows.contains(2));
        controller.destroy();
    }
}
