// The host that starts the app here: MainActivity under Robolectric, the backend stand-in behind it.
package com.zenledor.android.mm.business.host

import android.os.Looper
import android.view.ViewGroup

import com.zenledor.android.mm.business.MainActivity
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.Api
import com.zenledor.android.mm.business.widgets.combinates.UserAccountView

import kotlinx.android.synthetic.main.layout_user_money.view.*

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer

import java.net.URI
import java.time.Duration

/** Runs the main looper until the backend calls and what they set going are done. */
fun settle() {
    var quiet = 0
    while (quiet < 5) {
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
        quiet = if (Api.client.dispatcher().runningCallsCount() == 0) quiet + 1 else 0
    }
}

lateinit var screen: ActivityController<MainActivity>

/** Starts the backend on the base_url setting's port, then MainActivity as [screen]; returns its header. */
fun launch(): UserAccountView {
    Backend.start(URI(RuntimeEnvironment.getApplication().getString(R.string.base_url)).port)
    // Frames take no test time, so Lottie's animation leaves the clock where the tests set it.
    ShadowChoreographer.setFrameDelay(Duration.ZERO)
    screen = Robolectric.buildActivity(MainActivity::class.java).setup()
    settle()
    return screen.get().findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as UserAccountView
}

@RunWith(RobolectricTestRunner::class)
class AppHost {
    @Test
    fun run() {
        with(launch()) {
            println("coins ${tv_coinss.text}, balance ${tv_moneys.text}, packet in ${txt_time.text}, badge ${tv_packet_number.text}, " +
                "withdraw: " + listOf(tv_desc1, tv_desc2, tv_desc3, tv_desc4, tv_desc5).joinToString("") { it.text })
        }
    }
}
