/*
 * Covers the sign-in paths: QQ and Weibo through activity results, WeChat through WXEntryActivity,
 * and the guard that sends users who are not signed in to LoginActivity. The test object
 * subscribes to EventBus to count LoginSuccessEvent posts, and it unregisters after each test.
 * signedInUser asks the server, using the saved token, which user is signed in. Each path is
 * therefore confirmed by the user id that the server returns.
 */
package com.miromex.civet.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.miromex.civet.R;
import com.miromex.civet.ServerTest;
import com.miromex.civet.home.HomeActivity;
import com.miromex.civet.network.ApiClient;
import com.miromex.civet.user.UserApi;
import com.miromex.civet.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends ServerTest {

    /**
     * Counts LoginSuccessEvent deliveries. It is reset for each case, so the wait only passes on
     * that case's own event.
     */
    private int events;

    @Subscribe
    public void onLogin(LoginSuccessEvent event) {
        events++;
    }

    @After
    public void stopListening() {
        // Runs after every test, so the registration made in qqAndWeiboSignIn does not carry over
        // into later tests.
        EventBus.getDefault().unregister(this);
    }

    /** The user that the token saved in Hawk signs in as (AuthInterceptor sends it). */
    private static int signedInUser() throws Exception {
        // Goes through ApiClient, so the request carries the saved token in the same way as the
        // app's own calls. The returned data.id names the token's user.
        return ApiClient.getInstance().create(UserApi.class).getUserInfo().execute().body().data.id;
    }

    @Test
    public void qqAndWeiboSignIn() throws Exception {
        EventBus.getDefault().register(this);
        // Each row holds the button id, the expected intent action, the request code, the result
        // extra key, its value, and the user id the stub server maps that credential to.
        Object[][] cases = {
                {R.id.cl_qq, "com.tencent.mobileqq.action.LOGIN", 11101, "key_response",
                        "{\"openid\":\"openid-lin\",\"access_token\":\"qq-token\"}", 1},
                {R.id.cl_weibo, "com.sina.weibo.action.AUTHORIZE", 32001, "access_token", "token-chenmo", 2}};
        for (Object[] c : cases) {
            events = 0;
            ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
            LoginActivity activity = controller.get();
            activity.findViewById((int) c[0]).performClick();
            ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(c[1], asked.intent.getAction());
            assertEquals(c[2], asked.requestCode);
            // receiveResult feeds the prepared answer back to LoginActivity as the result of the
            // intent it started.
            shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK,
                    new Intent().putExtra((String) c[3], (String) c[4]));
            waitFor(() -> events == 1 && activity.isFinishing());
            assertEquals(c[5], signedInUser());
            controller.destroy();
        }
        // Both credentials matched the seeded users 1 and 2, so no account was added and the
        // server still holds four users.
        assertEquals(4, server.users().size());
    }

    @Test
    public void weChatSignIn() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        activity.findViewById(R.id.cl_wechat).performClick();
        // With WeChat not installed, the button shows a toast and finishes the login screen.
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        // Builds the answer that WeChat delivers: a SendAuth response carrying an auth code,
        // written into a Bundle.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "code-susu";
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        // The envelope WeChat's message channel adds, which handleIntent checks before it reads the answer.
        Intent intent = new Intent().putExtras(answer)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(null, 0, "com.tencent.mm"));
        // Building the entry activity with this intent hands over the code. The activity finishes
        // at once while sign-in completes asynchronously, hence the wait on LoginGuard.loggedIn.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        assertTrue(entry.isFinishing());
        waitFor(() -> LoginGuard.loggedIn);
        // The code belongs to user 3 on the stub server, so the saved token must now sign in as 3.
        assertEquals(3, signedInUser());
    }

    @Test
    public void guardedActionsOpenLogin() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> home.findViewById(R.id.tv_user_name) != null);
        // With nobody signed in, the user tab shows a placeholder name and zero collections.
        assertEquals("用户未登录", ((TextView) home.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("0", ((TextView) home.findViewById(R.id.tv_collect_cnt)).getText().toString());
        ShadowActivity shadow = shadowOf(home);
        // Every control listed here must start LoginActivity when clicked.
        int[] guarded = {R.id.btn_add_home, R.id.cl_my_msg, R.id.cl_system_msg, R.id.btn_edit,
                R.id.cl_account_detail, R.id.ll_post, R.id.ll_follow, R.id.ll_collect, R.id.cl_fankui};
        for (int id : guarded) {
            home.findViewById(id).performClick();
            assertEquals(LoginActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }
        // The guard goes straight to the login screen and shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        login(1);
        // Once signed in, checkLogin returns true and starts nothing.
        assertTrue(LoginGuard.checkLogin(home));
        assertNull(shadow.getNextStartedActivity());
    }
}
