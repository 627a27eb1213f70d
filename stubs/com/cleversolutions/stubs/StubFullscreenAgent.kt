// Stands in for an ad network's fullscreen ad (interstitial or rewarded): no ad network is part of
// this project. It has an ad from the start and shows it at once, or fails with the error it is given.
package com.cleversolutions.stubs

import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.mediation.MediationAgent

class StubFullscreenAgent(
    network: String,
    adType: AdType = AdType.Interstitial,
    private val failWith: String? = null
) : MediationAgent(network, adType) {

    var disposeCount = 0

    init {
        isAdCached = true
    }

    override fun showAd() {
        if (failWith == null) onAdShown() else onAdFailedToShow(failWith)
    }

    override fun disposeAd() {
        disposeCount++
    }
}
