/*
 * Shows one picture full screen from a URI string passed in the intent and lets the user save it.
 * A long press on the image reveals a download button, and tapping that button starts an
 * ImageDownloadTask on the same URI string.
 */
package com.miromex.civet.pic;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.miromex.civet.R;

import es.dmoral.toasty.Toasty;

import me.relex.photodraweeview.PhotoDraweeView;

public class BigImgActivity extends AppCompatActivity {
    public static String PIC_URI_KEY = "pic_uri";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_img);

        ImageView downloadAction = findViewById(R.id.img_download);

        // The URI string must be in the intent's extras under PIC_URI_KEY. With no extras,
        // getExtras returns null and this line throws.
        String uriStr = getIntent().getExtras().getString(PIC_URI_KEY);
        Uri uri = Uri.parse(uriStr);
        PhotoDraweeView photoDraweeView = findViewById(R.id.big_img);
        photoDraweeView.setPhotoUri(uri);

        // a long press reveals the download button
        photoDraweeView.setOnLongClickListener(v -> {
            downloadAction.setVisibility(View.VISIBLE);
            return true;
        });

        downloadAction.setOnClickListener(v -> {
            // The task is given the application context rather than this activity. The success
            // toast is shown as soon as the task is started, not from the task itself.
            ImageDownloadTask imageDownloadTask = new ImageDownloadTask().setContext(getApplicationContext());
            imageDownloadTask.execute(uriStr);
            Toasty.success(this, "已保存图片到系统相册").show();
        });
    }
}
