/*
 * Makes UserApi calls through the shared ApiClient and enqueues them, so results come back
 * asynchronously through BaseCallback. Both success handlers act only when the BaseBean error is
 * 0. They then pass the returned profile to the fragment's showUserInfo, if the fragment is still
 * referenced.
 */
package com.miromex.civet.user;

import android.content.Context;
import android.widget.Toast;

import com.miromex.civet.login.LoginGuard;
import com.miromex.civet.network.ApiClient;
import com.miromex.civet.network.BaseBean;
import com.miromex.civet.network.BaseCallback;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Objects;

import es.dmoral.toasty.Toasty;
import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Runs the user API calls and passes results to UserFragment. The fragment and context are held
 * weakly, so a pending request does not keep them alive; a collected fragment gets no result.
 */
public class UserRepository {

    private WeakReference<UserFragment> fragmentRef;
    private WeakReference<Context> contextRef;

    UserRepository(UserFragment fragment) {
        this.fragmentRef = new WeakReference<>(fragment);
        // The context is read once, here, and the same weak reference is given to every
        // BaseCallback this repository creates.
        this.contextRef = new WeakReference<>(fragment.getContext());
    }

    /**
     * On a non-zero error this handler does nothing, and the fragment keeps whatever it showed
     * before.
     */
    void loadUserInfo() {
        ApiClient.getInstance().create(UserApi.class)
                .getUserInfo()
                .enqueue(new BaseCallback<UserInfoBean>(contextRef) {
                    @Override
                    public void onSuccess(Call<BaseBean<UserInfoBean>> call, Response<BaseBean<UserInfoBean>> response) {
                        // Only error == 0 counts as success. The user id is stored in
                        // LoginGuard.myUserId before the view is filled.
                        if (Objects.requireNonNull(response.body()).error == 0) {
                            LoginGuard.myUserId = response.body().data.id;
                            if (fragmentRef.get() != null) fragmentRef.get().showUserInfo(Objects.requireNonNull(response.body()).data);
                        }
                    }
                });
    }


    void updateProfile(String sign, String nickname) {
        //设置multipart表单参数
        List<MultipartBody.Part> body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("sign", sign)
                .addFormDataPart("nickname", nickname)
                .build()
                .parts();

        ApiClient.getInstance().create(UserApi.class)
                .updateUserInfo(body)
                .enqueue(new BaseCallback<UserInfoBean>(contextRef) {

                    @Override
                    public void onSuccess(Call<BaseBean<UserInfoBean>> call, Response<BaseBean<UserInfoBean>> response) {
                        if (Objects.requireNonNull(response.body()).error == 0) {
                            if (fragmentRef.get() != null) fragmentRef.get().showUserInfo(Objects.requireNonNull(response.body()).data);
                            // requireNonNull throws NullPointerException if the context has been
                            // collected by the time the response arrives. Unlike loadUserInfo,
                            // this path does not touch LoginGuard.myUserId.
                            Toasty.success(Objects.requireNonNull(contextRef.get()), "修改成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
