/*
 * Drives one attempt to show an interstitial or rewarded ad and turns the agent's show, fail,
 * complete and close events into user callbacks. A static current instance marks the active ad.
 * Each event handler ignores calls for content that is disposed or no longer current, so an
 * attempt ends only once. Runnables queued through addPendingAction run once, and the set is
 * emptied, when the ad closes or when a LastPageAgent fails to show.
 */
package com.cleversolutions.internal.content

import android.util.Log
import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.mediation.MediationAgent
import com.cleversolutions.internal.ErrorFactory
import com.cleversolutions.internal.Sessions
import com.cleversolutions.internal.mediation.MediationController
import com.cleversolutions.internal.mediation.MediationSettings
import com.cleversolutions.lastpagead.LastPageAgent

internal class FullscreenContent(
    controller: MediationController,
    callback: AdCallback?
) : BaseContent(controller, callback) {

    private var agent: MediationAgent? = null

    private var completed = false

    companion object {

        private var current: FullscreenContent? = null
        /**
         * A HashSet, so adding the same Runnable twice keeps one copy and the run order is not
         * defined.
         */
        private val pendingActions = HashSet<Runnable>()

        fun getCurrentNetwork(): String? {
            return current?.agent?.network
        }

        fun addPendingAction(action: Runnable) {
            pendingActions.add(action)
        }

        fun hasCurrent(): Boolean {
            return current != null
        }

        fun runPendingActions() {
            if (pendingActions.isNotEmpty()) {
                pendingActions.forEach {
                    try {
                        it.run()
                    } catch (e: Throwable) {
                        Log.e("CAS", "Catch Resume action after ad closes:" + e.javaClass.name, e)
                    }
                }
                pendingActions.clear()
            }
        }
    }

    fun failWithCode(code: Int) {
        setDisposed(true)
        notifyCallback(3, ErrorFactory.create(code))
    }

    override fun onShowFailed(agent: MediationAgent, error: String) {
        if (isDisposed() || this != current)
            return
        setDisposed(true)
        current = null
        this.agent = null
        agent.setContentListener(null)
        agent.warning("Show failed: $error")
        // A LastPageAgent failure reports a show-failed error built from code 0 to the user. Any
        // other agent's failure is recorded on that agent, its ad is disposed, and the controller
        // requests the next agent with the same callback, without telling the user here.
        if (agent is LastPageAgent) {
            failWithCode(0)
            runPendingActions()
            return
        }
        if (error.isNotEmpty()) {
            trackEvent("Fail:$error", agent, false)
        }
        agent.setMessage(error)
        agent.onRequestFailed(-1L, 3)
        agent.safeDisposeAd()
        controller.onAgentFailed(agent)
        controller.requestNext(null, callback, false)
    }

    override fun onClosed(agent: MediationAgent) {
        if (isDisposed() || this != current)
            return
        setDisposed(true)
        current = null
        this.agent = null
        agent.setContentListener(null)
        agent.log("Closed")
        var callbackType = 2
        trackEvent("Closed", agent, false)

        // For an interstitial, closing also counts as completion: if onCompleted never ran, the
        // user gets type 6 (complete, then closed). A rewarded ad closed before onCompleted sends
        // only type 2.
        if (controller.adType == AdType.Interstitial) {
            MediationSettings.instance.lastShownTime.set(System.currentTimeMillis())
            if (!completed) {
                completed = true
                callbackType = 6
            }
        } else {
            Sessions.tracker.reset()
        }
        runPendingActions()
        controller.onAgentClosed()
        notifyCallback(callbackType, "")

    }

    override fun onCompleted(agent: MediationAgent) {
        // Only rewarded ads report completion, and at most once per content.
        if (isDisposed() || completed || this != current
            || controller.adType != AdType.Rewarded
        )
            return
        completed = true
        agent.log("Completed")
        notifyCallback(1, "")
    }

    fun show(agent: MediationAgent) {
        // current and the content listener are set before tryShowAd, so events the agent fires
        // during that call already pass the current check.
        current = this
        agent.log("Try show")
        agent.setContentListener(this)
        this.agent = agent
        tryShow(agent)
        agent.tryShowAd()

    }

}
