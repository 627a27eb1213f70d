package com.cleversolutions.lastpagead

import android.app.Dialog
import android.graphics.Color
import android.view.View
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.mediation.MediationAgent

/**
 * The app's own last ad of a waterfall: a plain full-screen page, shown without a network.
 */
internal class LastPageAgent : MediationAgent("LastPage", AdType.Interstitial) {

    init {
        isAdCached = true
    }

    override fun showAd() {
        val activity = activity ?: return onAdFailedToShow("No activity to show the last page")
        val page = View(activity)
        page.setBackgroundColor(Color.DKGRAY)
        page.setOnClickListener { onAdClicked() }
        val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        dialog.setContentView(page)
        dialog.setOnDismissListener { onAdClosed() }
        dialog.show()
        onAdShown()
    }

    override fun disposeAd() {
        // The page holds nothing to release.
    }
}
