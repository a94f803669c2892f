/*
 * Sends the content and contact text of a feedback form to the server and, on an accepted answer,
 * tells the activity to show its success page. submit builds two multipart form fields, sends them
 * through FeedbackApi and handles the answer in a BaseCallback. The presenter reaches the activity
 * only through weak references, so a pending call does not hold it.
 */
package com.miromex.civet.feedback;

import android.content.Context;

import com.miromex.civet.network.ApiClient;
import com.miromex.civet.network.BaseBean;
import com.miromex.civet.network.BaseCallback;

import java.lang.ref.WeakReference;
import java.util.Objects;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Response;

public class FeedbackPresenter {

    private WeakReference<FeedbackActivity> activityRef;
    private WeakReference<Context> contextRef;

    /**
     * Both references point at the same activity: one is typed for openSuccessPage, the other is
     * handed to BaseCallback as a Context.
     */
    public FeedbackPresenter(FeedbackActivity activity) {
        this.activityRef = new WeakReference<>(activity);
        this.contextRef = new WeakReference<>(activity);
    }

    public void submit(String content, String contact) {
        // The built body only gathers the two named form parts; its parts() list is what the API
        // call actually sends.
        MultipartBody parts = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("content", content)
                .addFormDataPart("contact", contact)
                .build();
        // An HTTP 200 answer with error 0 opens the success page.
        ApiClient.getInstance().create(FeedbackApi.class)
                .uploadFeedback(parts.parts())
                .enqueue(new BaseCallback<FeedbackBean>(contextRef) {
                    @Override
                    public void onSuccess(Call<BaseBean<FeedbackBean>> call, Response<BaseBean<FeedbackBean>> response) {
                        // requireNonNull throws when the answer has no body, instead of reading
                        // error from null.
                        if (Objects.requireNonNull(response.body()).error == 0) {
                            activityRef.get().openSuccessPage();
                        }
                    }
                });
    }

}
