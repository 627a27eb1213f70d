/*
 * Banner kind of agent. It adds the view to attach and its fixed size. It also has a refresh-pause
 * flag that pause and resume set, an overpriced flag, and an impression counter that
 * impressionComplete increments.
 */
package com.cleversolutions.ads.mediation

import android.view.View
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import java.util.concurrent.atomic.AtomicBoolean

abstract class MediationBannerAgent(
    network: String,
    private val size: AdSize
) : MediationAgent(network, AdType.Banner) {

    val refreshPaused = AtomicBoolean()

    var isOverpriced = false

    var impressions = 0

    abstract fun getView(): View?

    fun getSize(): AdSize {
        return size
    }

    open fun getRefreshable() = true

    fun pause() {
        refreshPaused.set(true)
    }

    fun resume() {
        refreshPaused.set(false)
    }

    fun impressionComplete() {
        impressions++
    }
}
