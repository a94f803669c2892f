/*
 * Lets the user post one picture with a title and description. The image path arrives in the "uri"
 * extra and is previewed, then the post button checks the inputs and builds a multipart form that
 * AddPresenter sends through PicUploadApi. The progress dialog opened before the upload is kept in
 * a field, so onUploadSuccess or the presenter's failure branch can close it later.
 */
package com.miromex.civet.add;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.miromex.civet.R;
import com.miromex.civet.base.BaseAcvitity;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class AddActivity extends BaseAcvitity {

    /**
     * Path taken from the "uri" extra; it feeds both the preview and the "pic" part of the upload.
     */
    File imageFile;
    private ImageView selectedImage;
    private EditText titleEdit;
    private EditText contentEdit;
    private Button postButton;
    AddPresenter presenter;
    /**
     * Assigned only when a post starts; onUploadSuccess and AddPresenter's failure branch dismiss
     * it, so neither may run before a post click.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_add);
        // The presenter holds this activity weakly and calls back onUploadSuccess or dismisses
        // progressDialog.
        presenter = new AddPresenter(this);

        findViewById(R.id.img_back).setOnClickListener(v -> {
            finish();
        });

        selectedImage = findViewById(R.id.iv_add_selected);
        // The extra is treated as a plain file path, and Uri.fromFile turns it back into a file
        // URI for Picasso.
        String uri = getIntent().getExtras().getString("uri");
        imageFile = new File(uri);
        Picasso.get().load(Uri.fromFile(imageFile)).fit().centerCrop().into(selectedImage);

        postButton = findViewById(R.id.btn_post);
        titleEdit = findViewById(R.id.et_add_title);
        contentEdit = findViewById(R.id.et_add_content);
        TextView count = findViewById(R.id.tv_add_count);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The counter shows the current length over 200, e.g. 57 characters give "57/200";
                // this code only displays the figure.
                String text = editable.toString().length() + "/200";
                count.setText(text);
            }
        });

        postButton.setOnClickListener(v -> {
            // Checks run in the order title, description, image; the first empty one shows its
            // error toast and nothing is sent.
            if (titleEdit.getText() == null || titleEdit.getText().toString().equals("")){
                Toasty.error(AddActivity.this, "请填写标题！", Toast.LENGTH_SHORT).show();
            }else if (contentEdit.getText() == null || contentEdit.getText().toString().equals("")){
                Toasty.error(AddActivity.this, "请填写描述！", Toast.LENGTH_SHORT).show();
            }else if (imageFile == null){
                Toasty.error(AddActivity.this, "请选择图片！", Toast.LENGTH_SHORT).show();
            }else {
                progressDialog = ProgressDialog.show(AddActivity.this, "", "正在上传");
                RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);
                // The title goes into "type", the description into "desc", a fixed "share_photos"
                // into "usage", and the file into "pic"; parts() hands the list to PicUploadApi's
                // @Part parameter.
                List<MultipartBody.Part> parts = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("type", titleEdit.getText().toString())
                        .addFormDataPart("desc", contentEdit.getText().toString())
                        .addFormDataPart("usage", "share_photos")
                        .addFormDataPart("pic", imageFile.getName(), requestBody)
                        .build().parts();
                presenter.upload(parts);
            }
        });
    }

    /**
     * Called by AddPresenter when the response's error code is 0; it closes the dialog and then
     * the screen.
     */
    protected void onUploadSuccess(){
        Toasty.success(this, "上传成功！", Toast.LENGTH_SHORT).show();
        progressDialog.dismiss();
        finish();
    }

}
