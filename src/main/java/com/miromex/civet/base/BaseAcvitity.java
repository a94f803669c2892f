/*
 * Base activity that applies StatusBarStyler on creation and asks for garbage collection after
 * each subclass is destroyed.
 */
package com.miromex.civet.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.miromex.civet.util.StatusBarStyler;

public class BaseAcvitity extends AppCompatActivity{

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarStyler.setStyle(this, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }
}
