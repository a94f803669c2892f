/*
 * Signed in as user 1, opens that user's own profile and follows its follows link, then checks
 * that events raised on one screen update the other. Unfollowing 苏苏 from the list shrinks the list
 * and its header and lowers the profile's follow count to 1. It also removes user 3 from the
 * server's follow set. A picture favoured through the shared helper makes the profile reload its
 * liked list, which grows from three items to four.
 */
package com.miromex.civet.otherfollow;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.TextView;

import com.miromex.civet.R;
import com.miromex.civet.ServerTest;
import com.miromex.civet.common.PicFavorHelper;
import com.miromex.civet.login.LoginGuard;
import com.miromex.civet.otheruser.OtherUserActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class OtherFollowActivityTest extends ServerTest {

    /**
     * Reads a view's text from whichever activity the controller holds, so one helper serves both
     * screens.
     */
    private static String text(ActivityController<?> controller, int id) {
        return ((TextView) controller.get().findViewById(id)).getText().toString();
    }

    @Test
    public void listsFollowsAndOwnProfileFollowsTheEvents() {
        login(1);
        LoginGuard.myUserId = 1;
        ActivityController<OtherUserActivity> profile = Robolectric.buildActivity(OtherUserActivity.class,
                new Intent().putExtra("user_id", 1)).setup();
        RecyclerView liked = profile.get().findViewById(R.id.rv_other_like);
        // Both values are awaited so the later checks compare against loaded data rather than the
        // layout's defaults.
        waitFor(() -> text(profile, R.id.tv_other_user_follow_cnt).equals("2") && liked.getAdapter().getItemCount() == 3);
        profile.get().findViewById(R.id.ll_other_user_follows).performClick();
        ActivityController<OtherFollowActivity> controller = Robolectric.buildActivity(OtherFollowActivity.class,
                shadowOf(profile.get()).getNextStartedActivity()).setup();
        RecyclerView list = controller.get().findViewById(R.id.rv_other_follow);
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("林小画的关注", text(controller, R.id.tv_other_follow_title));
        assertEquals("共2条相关数据", text(controller, R.id.tv_other_follow_header));
        // 陈墨 and 苏苏; unfollowing 苏苏 drops her from one's own list and the profile's count
        Button susu = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_follow_unfollow);
        assertEquals("取消关注", susu.getText());
        susu.performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("共1条相关数据", text(controller, R.id.tv_other_follow_header));
        assertEquals("1", text(profile, R.id.tv_other_user_follow_cnt));
        // The fans count stays at 3, so only the follow count reacted to the unfollow.
        assertEquals("3", text(profile, R.id.tv_other_user_fans_cnt));
        assertFalse(server.user(1).follows.contains(3));

        // a favour made elsewhere reloads one's own liked pictures
        new PicFavorHelper(profile.get()).favorPic(5);
        waitFor(() -> liked.getAdapter().getItemCount() == 4);
        controller.destroy();
        profile.destroy();
    }
}
