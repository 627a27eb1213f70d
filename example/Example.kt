/*
 * Wires stub agents into waterfalls and drives them through MediationController, with a callback
 * that only prints each event. FirstNetwork is set to fail with No fill, which leaves
 * SecondNetwork as the agent expected to show the interstitial. The banner controller is handed to
 * a BannerContainer, which picks its ad and attaches it on its own.
 */
package com.cleversolutions.example

import android.app.Activity
import com.cleversolutions.ads.*
import com.cleversolutions.internal.BannerContainer
import com.cleversolutions.internal.mediation.*
import com.cleversolutions.stubs.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*

/** Robolectric is the Android host: an interstitial whose first network fails to show, then a banner. */
@RunWith(RobolectricTestRunner::class)
class Example {
    private val callback = object : AdCallback {
        override fun onShown(ad: AdStatusHandler) = println("onShown: ${ad.network}")
        override fun onShowFailed(message: String) = println("onShowFailed: $message")
        override fun onClicked() = println("onClicked")
        override fun onComplete() = println("onComplete")
        override fun onClosed() = println("onClosed")
    }

    @Test
    fun run() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val second = StubFullscreenAgent("SecondNetwork")
        val interstitials = Waterfall(WaterfallConfig("Interstitial"), mutableListOf(StubFullscreenAgent("FirstNetwork", failWith = "No fill"), second))
        MediationController(AdType.Interstitial, interstitials).requestNext(activity, callback, true)
        // StubFullscreenAgent raises no click or close of its own, so the test raises them here on
        // the agent expected to be shown.
        second.onAdClicked()
        second.onAdClosed()

        val size = AdSize(320, 50)
        val banners = Waterfall(WaterfallConfig("Banner"), mutableListOf(StubBannerAgent("BannerNetwork", size, activity)))
        val container = BannerContainer(activity, size, MediationController(AdType.Banner, banners), callback)
        activity.setContentView(container)
        // Picks the first cached agent, BannerNetwork, and attaches its view to the container.
        container.loadNextAd()
    }
}
