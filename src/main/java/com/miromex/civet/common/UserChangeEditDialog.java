/*
 * Base for dialogs with a title, one text field and cancel and confirm actions. Confirm passes the
 * field's text to the subclass's onConfirm and then dismisses; cancel dismisses without calling
 * it. titleView is assigned in onCreate, which Dialog runs when the dialog is first shown, so
 * subclasses can set the title only from then on.
 */
package com.miromex.civet.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.EditText;
import android.widget.TextView;

import com.miromex.civet.R;

public abstract class UserChangeEditDialog extends Dialog {

    protected TextView titleView;

    public UserChangeEditDialog(@NonNull Context context) {
        super(context, R.style.SimpleDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_user_change_edit);

        titleView = findViewById(R.id.tv_dialog_user_change_edit_title);
        EditText editText = findViewById(R.id.et_dialog_user_change_edit);
        TextView cancelView = findViewById(R.id.tv_dialog_user_change_edit_cancel);
        TextView confirmView = findViewById(R.id.tv_dialog_user_change_edit_confirm);

        cancelView.setOnClickListener(v -> dismiss());
        confirmView.setOnClickListener(v -> {
            onConfirm(editText.getText().toString());
            dismiss();
        });
    }

    protected abstract void onConfirm(String s);

}
