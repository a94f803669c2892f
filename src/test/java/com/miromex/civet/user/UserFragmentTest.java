/*
 * Drives the signed-in user's profile in HomeActivity against the server that the ServerTest base
 * exposes. After login(1) it waits for the seeded profile to load, then checks the counters and
 * the avatar, and checks that the collect row opens MyCollectionActivity for user 1. Last, it
 * edits the sign through the dialog and checks that the server's copy of user 1 took the new sign
 * and kept its nickname.
 */
package com.miromex.civet.user;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.miromex.civet.R;
import com.miromex.civet.ServerTest;
import com.miromex.civet.collection.MyCollectionActivity;
import com.miromex.civet.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class UserFragmentTest extends ServerTest {

    /**
     * Reads a TextView's current text. It throws if the id names another kind of view, or if the
     * view is not in the layout yet.
     */
    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheUserAndEditsTheSign() {
        login(1);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The profile arrives asynchronously, so the test polls until the view exists and shows
        // the seeded nickname. The null check keeps text() from throwing before the layout is
        // attached.
        waitFor(() -> home.findViewById(R.id.tv_user_name) != null && "林小画".equals(text(home, R.id.tv_user_name)));
        assertEquals("画画是一种呼吸", text(home, R.id.tv_user_sign));
        assertEquals("2", text(home, R.id.tv_post_cnt));
        assertEquals("2", text(home, R.id.tv_follow_cnt));
        assertEquals("2", text(home, R.id.tv_collect_cnt));
        assertEquals(View.VISIBLE, home.findViewById(R.id.img_user_avatar).getVisibility());

        home.findViewById(R.id.ll_collect).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MyCollectionActivity.class.getName(), intent.getComponent().getClassName());
        // 0 is the fallback for a missing extra, so this also fails when the intent carries no
        // user_id.
        assertEquals(1, intent.getIntExtra("user_id", 0));

        home.findViewById(R.id.btn_edit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_user_change_edit)).setText("今天也画画");
        dialog.findViewById(R.id.tv_dialog_user_change_edit_confirm).performClick();
        // The sign changes only after the server answers, so the test waits again before it reads
        // the server's copy.
        waitFor(() -> "今天也画画".equals(text(home, R.id.tv_user_sign)));
        assertEquals("今天也画画", server.user(1).sign);
        // The server's user/me route changes only the fields it is sent, so an edit that sends
        // just the sign leaves the nickname unchanged.
        assertEquals("林小画", server.user(1).nickname);
    }
}
