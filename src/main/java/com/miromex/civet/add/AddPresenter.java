package com.miromex.civet.add;

import android.widget.Toast;

import com.miromex.civet.network.ApiClient;
import com.miromex.civet.network.BaseBean;
import com.miromex.civet.network.BaseCallback;

import es.dmoral.toasty.Toasty;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Objects;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Starts the upload for AddActivity. The activity is held weakly so a pending request does not
 * keep a closed screen alive.
 */
public class AddPresenter {

    private WeakReference<AddActivity> activityRef;

    AddPresenter(AddActivity activity){
        activityRef = new WeakReference<>(activity);
    }

    protected void upload(List<MultipartBody.Part> parts){
        ApiClient.getInstance().create(PicUploadApi.class).uploadPic(parts)
                .enqueue(new BaseCallback<AddBean>(new WeakReference<>(activityRef.get())) {
                    @Override
                    public void onSuccess(Call<BaseBean<AddBean>> call, Response<BaseBean<AddBean>> response) {
                        // Server-side success is signalled by error == 0, and any other code shows
                        // a failure toast and closes the progress dialog. A null value here throws
                        // through requireNonNull instead of taking the failure branch.
                        if (Objects.requireNonNull(response.body()).error == 0){
                            activityRef.get().onUploadSuccess();
                        }else {
                            activityRef.get().progressDialog.dismiss();
                            Toasty.error(activityRef.get(), "上传失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

}
