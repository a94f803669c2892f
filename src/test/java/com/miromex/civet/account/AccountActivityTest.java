package com.miromex.civet.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.miromex.civet.R;
import com.miromex.civet.ServerTest;
import com.miromex.civet.login.LoginGuard;
import com.miromex.civet.stubserver.StubData.User;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AccountActivityTest extends ServerTest {

    /**
     * Only valid once the rows are laid out, since findViewHolderForAdapterPosition returns null
     * before that; the test waits for five children first.
     */
    private static View row(RecyclerView rows, int position) {
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String value(RecyclerView rows, int position) {
        return ((TextView) row(rows, position).findViewById(R.id.tv_account_item_value)).getText().toString();
    }

    @Test
    public void editsTheAccountAndQuits() {
        login(1);
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        RecyclerView rows = activity.findViewById(R.id.rv_accout);
        waitFor(() -> rows.getChildCount() == 5);
        String[] shown = {"林小画", "画画是一种呼吸", "13800000001", "女", "24"};
        for (int i = 0; i < 5; i++) {
            assertEquals(shown[i], value(rows, i));
        }
        // Rows 3 and 4 are read-only, so the adapter cleared their listeners.
        assertFalse(row(rows, 3).hasOnClickListeners());
        assertFalse(row(rows, 4).hasOnClickListeners());

        String[] typed = {"林大画", "新的签名", "13900000009"};
        for (int i = 0; i < 3; i++) {
            row(rows, i).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.et_dialog_user_change_edit)).setText(typed[i]);
            dialog.findViewById(R.id.tv_dialog_user_change_edit_confirm).performClick();
            // A copy the lambda can capture, since i changes.
            int position = i;
            // The new value appears only after the server's answer is shown again, so this waits
            // for the answer rather than for the click.
            waitFor(() -> rows.getChildCount() == 5 && typed[position].equals(value(rows, position)));
        }
        User user = server.user(1);
        assertEquals("林大画 新的签名 13900000009", user.nickname + " " + user.sign + " " + user.telephone);

        activity.findViewById(R.id.cl_change_avatar).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals(0, picker.requestCode);
        File png = new File("stubs/data/pics/pic2.png").getAbsoluteFile();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The server updates this same user object, so the wait sees the stored avatar name
        // change.
        waitFor(() -> user.avatar.startsWith("avatar1-"));

        activity.findViewById(R.id.btn_quit).performClick();
        // Quitting must drop the saved token as well as the in-memory login flag.
        assertNull(Hawk.get("token"));
        assertFalse(LoginGuard.loggedIn);
        assertTrue(activity.isFinishing());
    }
}
