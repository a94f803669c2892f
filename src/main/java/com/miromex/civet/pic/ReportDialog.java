package com.miromex.civet.pic;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.miromex.civet.R;
import com.miromex.civet.common.SocialService;
import com.miromex.civet.network.ApiClient;
import com.miromex.civet.network.BaseBean;
import com.miromex.civet.network.BaseCallback;
import com.miromex.civet.util.DisplayUtils;

import java.lang.ref.WeakReference;

import es.dmoral.toasty.Toasty;

import retrofit2.Call;
import retrofit2.Response;

/**
 * A confirm dialog anchored at the bottom that reports one picture. It closes itself after a reply
 * in onSuccess or when cancel is tapped.
 */
public class ReportDialog extends Dialog {
    private int picId;

    public ReportDialog(@NonNull Context context, int picId) {
        super(context, R.style.SimpleDialog);

        this.picId = picId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_report);

        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // With bottom gravity, y is an offset up from the bottom edge. dpToPx converts the 19dp
        // into pixels for the current screen.
        layoutParams.y = DisplayUtils.dpToPx(getContext(), 19.0F);

        findViewById(R.id.btn_cancel_dialog).setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_report_dialog).setOnClickListener(v -> {
            // Cancel simply dismisses. The report button leaves the dialog open until the request
            // reaches onSuccess, so a failed report keeps it on screen.
            ApiClient.getInstance().create(SocialService.class).reportPic(picId)
                    .enqueue(new BaseCallback<String>(new WeakReference<>(getContext())) {

                        @Override
                        public void onSuccess(Call<BaseBean<String>> call, Response<BaseBean<String>> response) {
                            Toasty.success(ReportDialog.this.getContext(), "举报成功").show();
                            ReportDialog.this.dismiss();
                        }
                    });
        });
    }
}
