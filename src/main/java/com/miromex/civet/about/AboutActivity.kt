/*
 * Shows the about screen: it inflates its layout, writes a fixed version label into the version
 * text view, and closes itself when the back area is tapped.
 */
package com.miromex.civet.about

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.widget.TextView
import com.miromex.civet.R
import com.miromex.civet.base.BaseAcvitity

class AboutActivity : BaseAcvitity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        findViewById<TextView>(R.id.tv_about_version).text = "大狸猫 v_1.1.3"
        findViewById<ConstraintLayout>(R.id.cl_back).setOnClickListener { finish() }
    }
}
