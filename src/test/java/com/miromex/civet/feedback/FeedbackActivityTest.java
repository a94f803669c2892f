/*
 * Covers feedback end to end. Typing updates a character counter, and submitting posts the content
 * and contact to the stub server and opens FeedbackSuccessActivity. That page's two buttons finish
 * it and send HomeActivity to a tab through a new intent. A second test answers the submit with an
 * error body and expects no success page. The about screen's version label is checked as well.
 */
package com.miromex.civet.feedback;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.miromex.civet.R;
import com.miromex.civet.ServerTest;
import com.miromex.civet.about.AboutActivity;
import com.miromex.civet.home.HomeActivity;
import com.miromex.civet.stubserver.StubData.Feedback;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FeedbackActivityTest extends ServerTest {

    @Test
    public void sendsFeedbackAndReturnsHome() {
        login(1);
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_feedback_content)).setText("希望能加夜间模式");
        // The counter shows typed characters over a limit of 200. The content here is 8 characters
        // long, hence 8/200.
        assertEquals("8/200", ((TextView) activity.findViewById(R.id.tv_word_cnt)).getText().toString());
        ((EditText) activity.findViewById(R.id.et_user_contact)).setText("lin@example.com");
        activity.findViewById(R.id.btn_submit).performClick();
        // Submission is asynchronous, so the test waits until an activity has been started before
        // consuming it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent success = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedbackSuccessActivity.class.getName(), success.getComponent().getClassName());
        Feedback sent = server.feedback().get(0);
        // The stored feedback carries the signed-in user id 1 together with the content and
        // contact. They are joined with spaces so one assertion can compare all three.
        assertEquals("1 希望能加夜间模式 lin@example.com", sent.userId + " " + sent.content + " " + sent.contact);

        // Each button brings HomeActivity (singleTask) back on its tab: home 0, user 3.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        ViewPager pager = home.get().findViewById(R.id.vp_home);
        // Each pair holds a button id and the ViewPager index that HomeActivity should show after
        // that button is clicked.
        int[][] buttons = {{R.id.btn_back_user, 3}, {R.id.btn_back_home, 0}};
        for (int[] button : buttons) {
            // A fresh success page is built for each button, because each click finishes its page.
            FeedbackSuccessActivity page = Robolectric.buildActivity(FeedbackSuccessActivity.class, success).setup().get();
            page.findViewById(button[0]).performClick();
            assertTrue(page.isFinishing());
            // Handing the started intent to the existing HomeActivity controller delivers it as a
            // new intent to the same instance, which must switch the pager.
            home.newIntent(shadowOf(page).getNextStartedActivity());
            assertEquals(button[1], pager.getCurrentItem());
        }

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("大狸猫 v_1.1.3", ((TextView) about.findViewById(R.id.tv_about_version)).getText().toString());
    }

    @Test
    public void feedbackThatTheServerRefusesOpensNoSuccessPage() throws Exception {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_feedback_content)).setText("希望能加夜间模式");
        // The stubbed answer has HTTP status 200 but an error field in the body. No success page
        // may open, so the body decides the outcome and the status alone does not.
        answering(answer(200, "{\"error\":1}"), other -> {
            activity.findViewById(R.id.btn_submit).performClick();
            settle(500);
        });
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
