/*
 * Base class for one network's ad. A subclass implements showAd and disposeAd and raises the on*
 * events. Those events go to the content listener, while onRequestFailed goes to the load
 * listener; an event raised while its listener is unset is dropped. The public fields are the
 * status the app reads through AdStatusHandler. isAdCached and isIgnored decide whether
 * MediationController.nextReady offers the agent.
 */
package com.cleversolutions.ads.mediation

import android.app.Activity
import android.util.Log
import com.cleversolutions.ads.AdStatusHandler
import com.cleversolutions.ads.AdType
import com.cleversolutions.internal.content.BaseContent
import com.cleversolutions.internal.mediation.MediationLoadListener

/**
 * One network's ad: the network sets its status and raises its events.
 */
abstract class MediationAgent(
    override val network: String,
    override val adType: AdType
) : AdStatusHandler {

    override var cpm = 0.0
    override var creativeIdentifier: String? = null
    override var error = ""
    override var identifier = ""
    override var priceAccuracy = 0
    override var status = ""
    override var versionInfo = ""
    override var isAdCached = false
    var isIgnored = false
    var activity: Activity? = null

    private var contentListener: BaseContent? = null
    private var loadListener: MediationLoadListener? = null

    protected abstract fun showAd()

    protected abstract fun disposeAd()

    override fun toggleIgnoreMode() {
        isIgnored = !isIgnored
    }

    fun tryShowAd() {
        try {
            showAd()
        } catch (e: Throwable) {
            // Any Throwable from showAd, Errors included, is turned into the same show-failure
            // path a network reports, with the throwable's toString as the message.
            onAdFailedToShow(e.toString())
        }
    }

    fun safeDisposeAd() {
        // The flag is cleared before disposeAd runs, so even if dispose throws, nextReady no
        // longer offers this agent.
        isAdCached = false
        try {
            disposeAd()
        } catch (e: Throwable) {
            warning("Dispose ad: $e")
        }
    }

    fun log(message: String, verbose: Boolean = false) {
        Log.println(if (verbose) Log.VERBOSE else Log.DEBUG, "CAS", "[$network] $message")
    }

    fun warning(message: String) {
        Log.w("CAS", "[$network] $message")
    }

    fun setMessage(message: String) {
        error = message
    }

    fun onRequestFailed(delay: Long, code: Int) {
        isAdCached = false
        // delay and code only go into the status text; for example, delay 10 and code 2 give
        // "Request failed with code 2, next in 10 ms".
        status = "Request failed with code $code, next in $delay ms"
        loadListener?.onAdFailedToLoad(this)
    }

    internal fun setContentListener(listener: BaseContent?) {
        contentListener = listener
    }

    fun setLoadListener(listener: MediationLoadListener?) {
        loadListener = listener
    }

    fun onAdShown() {
        contentListener?.onShown(this)
    }

    fun onAdClicked() {
        contentListener?.onClick(this)
    }

    fun onAdCompleted() {
        contentListener?.onCompleted(this)
    }

    fun onAdClosed() {
        contentListener?.onClosed(this)
    }

    fun onAdFailedToShow(error: String) {
        contentListener?.onShowFailed(this, error)
    }
}
