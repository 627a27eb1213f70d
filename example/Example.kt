package com.cleversolutions.example

import android.app.Activity
import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdStatusHandler
import com.cleversolutions.ads.AdType
import com.cleversolutions.internal.BannerContainer
import com.cleversolutions.internal.mediation.MediationController
import com.cleversolutions.internal.mediation.Waterfall
import com.cleversolutions.internal.mediation.WaterfallConfig
import com.cleversolutions.stubs.StubBannerAgent
import com.cleversolutions.stubs.StubFullscreenAgent
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Robolectric is the Android host: an interstitial whose first network fails to show, then a banner.
 */
@RunWith(RobolectricTestRunner::class)
class Example {

    class PrintingCallback(private val name: String) : AdCallback {
        override fun onShown(ad: AdStatusHandler) = println("$name onShown: ${ad.network}, cpm ${ad.cpm}")
        override fun onShowFailed(message: String) = println("$name onShowFailed: $message")
        override fun onClicked() = println("$name onClicked")
        override fun onComplete() = println("$name onComplete")
        override fun onClosed() = println("$name onClosed")
    }

    @Test
    fun run() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        val failing = StubFullscreenAgent("FirstNetwork", failWith = "No fill")
        val second = StubFullscreenAgent("SecondNetwork").apply { cpm = 2.0 }
        val waterfall = Waterfall(WaterfallConfig("Interstitial"), mutableListOf(failing, second))
        MediationController(AdType.Interstitial, waterfall)
            .requestNext(activity, PrintingCallback("Interstitial"), true)
        second.onAdClicked()
        second.onAdClosed()

        val size = AdSize(320, 50)
        val banner = StubBannerAgent("BannerNetwork", size, activity)
        val controller = MediationController(
            AdType.Banner, Waterfall(WaterfallConfig("Banner"), mutableListOf(banner))
        )
        val container = BannerContainer(activity, size, controller, PrintingCallback("Banner"))
        activity.setContentView(container)
        container.loadNextAd()
    }
}
