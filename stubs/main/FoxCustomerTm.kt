// Stand-in for the Fox ad SDK (an ad service, not served here): loadAd answers with an ad whose page
// is made from the slot and the user (no user, no page); openFoxActivity opens that page.
package com.mediamain.android.view

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.google.gson.Gson
import com.mediamain.android.view.interfaces.FoxNsTmListener

class FoxCustomerTm(private val context: Context) {
    private var listener: FoxNsTmListener? = null

    fun setAdListener(listener: FoxNsTmListener) {
        this.listener = listener
    }

    fun loadAd(slot: Int, user: String) {
        val url = if (user.isEmpty()) "" else "fox://activity/$slot?user=${Uri.encode(user)}"
        listener?.onReceiveAd(Gson().toJson(mapOf("activityUrl" to url)))
    }

    fun adExposed() {}

    fun adClicked() {}

    fun openFoxActivity(url: String?) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
