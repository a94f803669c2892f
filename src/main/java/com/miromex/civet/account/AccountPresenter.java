package com.miromex.civet.account;

import android.content.Context;

import com.miromex.civet.network.ApiClient;
import com.miromex.civet.network.BaseBean;
import com.miromex.civet.network.BaseCallback;
import com.miromex.civet.user.UserApi;
import com.miromex.civet.user.UserInfoBean;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Loads and saves the account through user/me. Every answer's user is shown again on the
 * activity, which is held weakly like the context.
 */
public class AccountPresenter {

    private WeakReference<AccountActivity> activityRef;
    private WeakReference<Context> contextRef;

    public AccountPresenter(AccountActivity activity) {
        this.activityRef = new WeakReference<>(activity);
        this.contextRef = new WeakReference<>(activity);
    }

    public void loadUserInfo() {
        ApiClient.getInstance().create(UserApi.class)
                .getUserInfo()
                .enqueue(new UserInfoCallback());
    }

    /**
     * Saves the text of the editable row with the given title as its user/me field.
     */
    public void updateItem(String title, String text) {
        String field;
        switch (title) {
            case "账户昵称":
                field = "nickname";
                break;
            case "用户签名":
                field = "sign";
                break;
            default:
                // 手机号码, the last editable row.
                field = "telephone";
        }
        update(new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart(field, text)
                .build()
                .parts());
    }

    /**
     * The picked image goes up as the avatar file part of the same user/me call.
     */
    public void uploadAvatar(File file) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        update(new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("avatar", file.getName(), requestBody)
                .build()
                .parts());
    }

    private void update(List<MultipartBody.Part> body) {
        ApiClient.getInstance().create(UserApi.class)
                .updateUserInfo(body)
                .enqueue(new UserInfoCallback());
    }

    private class UserInfoCallback extends BaseCallback<UserInfoBean> {

        UserInfoCallback() {
            super(AccountPresenter.this.contextRef);
        }

        @Override
        public void onSuccess(Call<BaseBean<UserInfoBean>> call, Response<BaseBean<UserInfoBean>> response) {
            // Only error == 0 counts as success.
            if (response.body().error == 0) {
                activityRef.get().showUserInfo(response.body().data);
            }
        }
    }
}
