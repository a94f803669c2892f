/*
 * Signed in as user 1, opens user 2's profile and follows its fans link to the fan list. It checks
 * the list's title, its count and the follow button on each row. Tapping the button on one's own
 * row is refused with a toast, and the row keeps its label. Tapping it on 阿木's row follows that
 * user on the server and flips the label.
 */
package com.miromex.civet.otherfans;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.TextView;

import com.miromex.civet.R;
import com.miromex.civet.ServerTest;
import com.miromex.civet.login.LoginGuard;
import com.miromex.civet.otheruser.OtherUserActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OtherFansActivityTest extends ServerTest {

    @Test
    public void listsFansWithFollowButtonsButRefusesSelf() {
        login(1);
        // Set to the same user as the login, so both agree on who is signed in when the first row
        // is recognised as oneself.
        LoginGuard.myUserId = 1;
        ActivityController<OtherUserActivity> profile = Robolectric.buildActivity(OtherUserActivity.class,
                new Intent().putExtra("user_id", 2)).setup();
        TextView fansCount = profile.get().findViewById(R.id.tv_other_user_fans_cnt);
        waitFor(() -> "2".contentEquals(fansCount.getText()));
        profile.get().findViewById(R.id.ll_other_user_fans).performClick();
        // The intent the profile started is replayed to build the fan screen, so the list receives
        // exactly the extras the profile passes.
        ActivityController<OtherFansActivity> controller = Robolectric.buildActivity(OtherFansActivity.class,
                shadowOf(profile.get()).getNextStartedActivity()).setup();
        OtherFansActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.rv_other_fans);
        // The test also waits for the second row's holder, not just the count, so both buttons
        // exist before they are read.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("陈墨的粉丝", ((TextView) activity.findViewById(R.id.tv_other_fans_title)).getText());
        assertEquals("共2条相关数据", ((TextView) activity.findViewById(R.id.tv_other_fans_header)).getText());
        // the fans of 陈墨: 林小画 (the one signed in) and 阿木, whom she doesn't follow
        Button self = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_follow_unfollow);
        Button amu = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_follow_unfollow);
        assertEquals("关注", amu.getText());
        self.performClick();
        assertEquals("用户不能关注自己哦～！", ShadowToast.getTextOfLatestToast());
        amu.performClick();
        waitFor(() -> "取消关注".contentEquals(amu.getText()));
        assertEquals("关注", self.getText());
        assertTrue(server.user(1).follows.contains(4));
        controller.destroy();
        profile.destroy();
    }
}
