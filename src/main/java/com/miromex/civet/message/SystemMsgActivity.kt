/*
 * Shows the system message screen, whose only wired control is a back button that finishes the
 * activity.
 */
package com.miromex.civet.message

import android.os.Bundle

import com.miromex.civet.R
import com.miromex.civet.base.BaseAcvitity

import kotlinx.android.synthetic.main.activitiy_sys_msg.*

class SystemMsgActivity: BaseAcvitity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activitiy_sys_msg)
        cl_back.setOnClickListener {
            finish()
        }
    }
}
