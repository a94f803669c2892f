/*
 * Bottom dialog opened from HomeActivity that offers camera or album. Each choice calls back into
 * the activity and then closes itself.
 */
package com.miromex.civet.add;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.Window;

import com.miromex.civet.R;
import com.miromex.civet.util.DisplayUtils;
import com.miromex.civet.home.HomeActivity;

public class AddDialog extends Dialog{

    /**
     * Held as HomeActivity rather than a plain Context because the buttons call its launchCamera
     * and openGalleryPicker.
     */
    private HomeActivity homeActivity;

    public AddDialog(@NonNull HomeActivity homeActivity) {
        super(homeActivity, R.style.SimpleDialog);
        this.homeActivity = homeActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // With bottom gravity, y is the distance from the bottom edge, so the dialog floats 74dp
        // above it.
        window.getAttributes().y = DisplayUtils.dpToPx(homeActivity, 74.0F);

        findViewById(R.id.img_close).setOnClickListener(v -> {
            dismiss();
        });
        findViewById(R.id.ll_take_photo).setOnClickListener(v -> {
            homeActivity.launchCamera();
            dismiss();
        });
        findViewById(R.id.ll_album).setOnClickListener(v -> {
            homeActivity.openGalleryPicker();
            dismiss();
        });
    }
}
