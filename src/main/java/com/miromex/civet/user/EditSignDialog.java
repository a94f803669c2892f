/*
 * Dialog that takes the edited text on confirm, passes it to UserFragment.updateSign to be sent as
 * the new sign, and then closes itself.
 */
package com.miromex.civet.user;

import android.content.Context;
import android.support.annotation.NonNull;

import com.miromex.civet.common.UserChangeEditDialog;

public class EditSignDialog extends UserChangeEditDialog {

    private UserFragment fragment;

    EditSignDialog(@NonNull Context context, UserFragment fragment) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    protected void onConfirm(String text) {
        this.fragment.updateSign(text);
        this.dismiss();
    }
}
