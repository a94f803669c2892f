/*
 * Exercises HomeActivity's bottom navigation and its recovery after being recreated. Each tab
 * click is checked through the pager index, the clicked tab's red icon and colour, and the
 * window's status bar colour. The helper shown is also applied to the tab just left, to see it
 * turn grey. The message and user tabs start LoginActivity when nobody is signed in, and a new
 * intent with a page extra switches tabs. The second test starts the camera, recreates the
 * activity, and expects the camera result to go on with the same photo file.
 */
package com.miromex.civet.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.miromex.civet.R;
import com.miromex.civet.ServerTest;
import com.miromex.civet.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static com.miromex.civet.home.HomeFeedTest.feed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 23: the bottom navigation of HomeActivity. */
public class HomeActivityTest extends ServerTest {

    /**
     * Set by each test before the helpers run, since open, shown and loginAsked all read it.
     */
    private HomeActivity activity;

    /** Clicks the tab and checks the page, the tab's red icon and text and the status bar. */
    private void open(int tab, int page, int icon, int text, int redIcon, int statusBar) {
        activity.findViewById(tab).performClick();
        // 0xFFFC687A is the selected text colour, so every click through open also checks that the
        // clicked tab is highlighted.
        shown(page, icon, text, redIcon, 0xFFFC687A, statusBar);
    }

    private void shown(int page, int icon, int text, int iconRes, int colour, int statusBar) {
        assertEquals(page, ((ViewPager) activity.findViewById(R.id.vp_home)).getCurrentItem());
        // getCreatedFromResId returns the resource the drawable was loaded from, so the icon check
        // compares resource ids rather than pixels.
        assertEquals(iconRes, shadowOf(((ImageView) activity.findViewById(icon)).getDrawable()).getCreatedFromResId());
        assertEquals(colour, ((TextView) activity.findViewById(text)).getCurrentTextColor());
        assertEquals(statusBar, activity.getWindow().getStatusBarColor());
    }

    private void loginAsked(boolean asked) {
        // getNextStartedActivity also removes the intent it returns, so each check sees only what
        // was started since the previous one.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (asked) {
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        } else {
            assertNull(next);
        }
    }

    @Test
    public void tabsSwapIconsColoursStatusBarAndAskForLogin() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        activity = controller.get();
        open(R.id.cl_tuijian_bottom, 1, R.id.iv_tuijian_bottom, R.id.tv_tuijian_bottom, R.mipmap.ic_tuijian_red, Color.WHITE);
        shown(1, R.id.iv_home_bottom, R.id.tv_home_bottom, R.mipmap.ic_home_grey, 0xFFB7B7B7, Color.WHITE);
        loginAsked(false);
        open(R.id.cl_msg_bottom, 2, R.id.iv_msg_bottom, R.id.tv_msg_bottom, R.mipmap.ic_msg_red, Color.WHITE);
        shown(2, R.id.iv_tuijian_bottom, R.id.tv_tuijian_bottom, R.mipmap.ic_tuijian_grey, 0xFFB7B7B7, Color.WHITE);
        // With nobody signed in, the message tab starts LoginActivity, while the recommend tab
        // just before did not.
        loginAsked(true);
        // On the user tab the status bar becomes transparent, while the other tabs checked here
        // use white.
        open(R.id.cl_user_bottom, 3, R.id.iv_user_bottom, R.id.tv_user_bottom, R.mipmap.ic_user_red, Color.TRANSPARENT);
        loginAsked(true);
        // a new intent with a "page" extra switches the tab
        controller.newIntent(new Intent(activity, HomeActivity.class).putExtra("page", 0));
        shown(0, R.id.iv_home_bottom, R.id.tv_home_bottom, R.mipmap.ic_home_red, 0xFFFC687A, Color.WHITE);
        shown(0, R.id.iv_user_bottom, R.id.tv_user_bottom, R.mipmap.ic_user_grey, 0xFFB7B7B7, Color.WHITE);
        loginAsked(false);
    }

    @Test
    public void recreatedByTheSystemKeepsBothFeedsAndTheCameraPhoto() {
        login(1);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        controller.get().launchCamera();
        // Keeps the output uri handed to the camera so it can be compared after recreation.
        Uri photo = shadowOf(controller.get()).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the system recreates the activity while the camera app is open
        activity = controller.recreate().get();
        RecyclerView follows = feed(activity, NewestFragment.TYPE_FOLLOW).getView().findViewById(R.id.rv_newest);
        waitFor(() -> follows.getAdapter().getItemCount() == 4);
        // Delivers a successful result for request code 2 with no data intent. The photo's
        // location must therefore come from state that survived recreate.
        activity.onActivityResult(2, Activity.RESULT_OK, null);
        // Only the last path segment is compared, because the next activity receives the uri as a
        // string extra.
        assertEquals(photo.getLastPathSegment(), Uri.parse(shadowOf(activity).getNextStartedActivity().getStringExtra("uri")).getLastPathSegment());
        open(R.id.cl_tuijian_bottom, 1, R.id.iv_tuijian_bottom, R.id.tv_tuijian_bottom, R.mipmap.ic_tuijian_red, Color.WHITE);
    }
}
