/*
 * Wraps one mediation banner agent so its ad view can be placed into and taken out of a
 * BannerContainer, with user callbacks and statistics going through BaseContent. Building it
 * records a "TryShow" event at once. attach parents the view, resumes the agent and reports it as
 * shown. detach pauses and hides it. destroy clears the listeners and leaves disposal of the ad to
 * the CASHandler queue. The other methods pass refresh, pricing and impression state straight
 * through from the agent.
 */
package com.cleversolutions.internal.content

import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.mediation.MediationBannerAgent
import com.cleversolutions.basement.CASHandler
import com.cleversolutions.internal.BannerContainer
import com.cleversolutions.internal.mediation.MediationController
import com.cleversolutions.internal.mediation.MediationLoadListener

internal class BannerContent(
    val agent: MediationBannerAgent,
    controller: MediationController,
    callback: AdCallback?
) : BaseContent(controller, callback) {

    init {
        tryShow(agent)
    }

    fun setLoadListener(value: MediationLoadListener?) {
        this.agent.setLoadListener(value)
    }

    /**
     * A view that is already GONE counts as detached, so a second call does not pause the agent
     * again or send another onClosed. Pausing, removing the view and the close callback each have
     * their own try, so a failure in one step does not skip the steps after it.
     */
    fun detach(container: BannerContainer, closeCallback: Boolean) {
        val bannerView = agent.getView()
        if (bannerView == null) {
            agent.warning("Detach called but Ad View are Null")
            return
        }
        if (bannerView.visibility == View.GONE)
            return
        try {
            agent.log("Hidden agent", true)
            agent.pause()
        } catch (e: Throwable) {
            agent.warning("Exception on pause: $e")
        }
        try {
            bannerView.visibility = View.GONE
            container.removeView(bannerView)
        } catch (e: Throwable) {
            agent.warning("Remove ad from container: $e")
        }
        if (closeCallback) {
            try {
                // Invoked directly on the calling thread rather than queued through
                // notifyCallback.
                callback?.onClosed()
            } catch (e: Throwable) {
                agent.warning("On banner closed: $e")
            }
        }
    }

    fun log(message: String) {
        this.agent.log(message, false)
    }

    /**
     * Returns true when the view ends up in this container. A missing view, or a container size
     * that differs from the agent's, returns false without touching the container.
     */
    fun attach(container: BannerContainer): Boolean {
        try {
            val bannerView = agent.getView()
            if (bannerView == null) {
                agent.warning("Attached banner view are nil")
                return false
            }

            if (container.getSize() != this.agent.getSize()) {
                agent.warning("Size not match with required: ${container.getSize()}")
                return false
            }

            bannerView.parent?.let { parent ->
                if (parent == container)
                    return true
                try {
                    (parent as ViewGroup).removeView(bannerView)
                } catch (ex: Throwable) {
                    Log.e("CAS", "Catch Remove banner from parent:" + ex.javaClass.name, ex)
                }
            }

            try {
                container.removeAllViewsInLayout()
            } catch (ex: Throwable) {
                Log.e("CAS", "Catch Remove all child:" + ex.javaClass.name, ex)
            }

            container.addView(bannerView)
            bannerView.visibility = View.VISIBLE
            agent.resume()
            onShown(agent)
            return true
        } catch (e: Throwable) {
            agent.warning("Attach banner view: $e")
            container.loadNextAd()
            return false
        }
    }

    /**
     * The callback and listeners are cleared first so no later event reaches the user. The ad
     * itself is disposed later on the CASHandler queue.
     */
    fun destroy() {
        callback = null
        setDisposed(true)
        agent.setLoadListener(null)
        agent.setContentListener(null)
        CASHandler.post {
            agent.safeDisposeAd()
        }
    }

    fun isRefreshPaused(): Boolean {
        return agent.refreshPaused.get()
    }

    fun isRefreshable(): Boolean {
        return agent.getRefreshable()
    }

    fun notifyImpression() {
        try {
            agent.impressionComplete()
        } catch (e: Throwable) {
            agent.warning("Impression complete: $e")
        }
    }

    fun isOverpriced(): Boolean {
        return agent.isOverpriced
    }
}
