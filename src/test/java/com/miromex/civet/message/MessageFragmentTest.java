/*
 * Drives a signed-in user's home screen through the message tab. The unread badge first shows the
 * server's unread notice count. It stops at 99 once many more notices are added, and it hides
 * after every notice on the server is marked read and the tab is reloaded. The two message rows
 * then start the personal and the system message screens.
 */
package com.miromex.civet.message;

import android.view.View;
import android.widget.TextView;

import com.miromex.civet.R;
import com.miromex.civet.ServerTest;
import com.miromex.civet.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MessageFragmentTest extends ServerTest {

    @Test
    public void unreadCountStopsAt99() {
        login(1);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> home.findViewById(R.id.tv_unread_cnt) != null);
        TextView count = home.findViewById(R.id.tv_unread_cnt);
        // The seed's follows, comments and comment favours leave user 1 six unread notices.
        waitFor(() -> count.getVisibility() == View.VISIBLE && "6".contentEquals(count.getText()));
        // With the six seeded notices, 100 more push the unread count well past 99, so the badge
        // must show its cap rather than the real number.
        addNotices(100);
        home.findViewById(R.id.cl_msg_bottom).performClick();
        waitFor(() -> "99".contentEquals(count.getText()));
        // Marking notices read straight on the server changes nothing on screen until the tab
        // reloads, which the next two clicks cause by leaving the tab and reopening it.
        server.notifications().forEach(notice -> notice.hasRead = true);
        home.findViewById(R.id.cl_home_home_bottom).performClick();
        home.findViewById(R.id.cl_msg_bottom).performClick();
        waitFor(() -> count.getVisibility() == View.GONE);

        home.findViewById(R.id.cl_my_msg).performClick();
        // Each call to getNextStartedActivity takes the recorded intent off the queue, so each
        // check sees only the start caused by the click just before it.
        assertEquals(MyMsgActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.cl_system_msg).performClick();
        assertEquals(SystemMsgActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
