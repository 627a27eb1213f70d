// Stands in for an ad network's banner: no ad network is part of this project. It has an ad from
// the start, and its view is a plain View.
package com.cleversolutions.stubs

import android.content.Context
import android.view.View
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.mediation.MediationBannerAgent

class StubBannerAgent(
    network: String,
    size: AdSize,
    context: Context
) : MediationBannerAgent(network, size) {

    var adView: View? = View(context)

    var disposeCount = 0

    init {
        isAdCached = true
    }

    override fun getView(): View? {
        return adView
    }

    override fun showAd() {
        // A banner is shown by attaching its view.
    }

    override fun disposeAd() {
        disposeCount++
    }
}
