/*
 * Shared base for shown ad content. Subclasses report agent events through onClick, onShown and
 * the open hooks, which record statistics with AdEvents and forward the events to the user's
 * AdCallback. Forwarding goes through notifyCallback, which hands a numeric event type to
 * dispatchCallback on CASHandler.main. The disposed flag is only stored here; subclasses set and
 * test it.
 */
package com.cleversolutions.internal.content

import android.util.Log
import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.AdStatusHandler
import com.cleversolutions.ads.mediation.MediationAgent
import com.cleversolutions.basement.CASHandler
import com.cleversolutions.internal.AdEvents
import com.cleversolutions.internal.mediation.MediationController
import com.cleversolutions.internal.mediation.MediationSettings

/**
 * Base of a shown ad content that dispatches the user callback events.
 */
internal abstract class BaseContent(
    val controller: MediationController,
    var callback: AdCallback?
) {

    /**
     * Set by subclasses once the content has finished, so they can ignore agent events that arrive
     * late.
     */
    private var disposed = false

    fun onClick(agent: MediationAgent) {
        agent.log("Click")
        trackEvent("Click", agent, false)
        notifyCallback(0, "")
    }

    open fun onClosed(agent: MediationAgent) {

    }

    open fun onCompleted(agent: MediationAgent) {

    }

    fun onShown(agent: MediationAgent) {
        agent.log("Shown")
        // The agent is wrapped, so the user sees the values adjusted by StatusHandlerWrapper
        // rather than the agent's own.
        notifyCallback(5, StatusHandlerWrapper(agent))
    }

    // Types: 0 clicked, 1 complete, 2 closed, 3 show failed, 4 failed and closed, 5 shown, 6 complete and closed
    private fun dispatchCallback(callback: AdCallback, type: Int, data: Any) {
        // Types 4 and 6 each dispatch two events in turn. Every nested call has its own try, so if
        // the first event throws, onClosed still runs. A type not listed here is ignored.
        try {
            when (type) {
                5 -> {
                    callback.onShown(data as AdStatusHandler)

                }

                0 -> {

                    callback.onClicked()
                }

                2 -> {
                    callback.onClosed()
                }

                1 -> {
                    callback.onComplete()
                }

                3 -> {
                    callback.onShowFailed(data as String)

                }

                4 -> {
                    dispatchCallback(callback, 3, data)
                    dispatchCallback(callback, 2, data)
                }

                6 -> {
                    dispatchCallback(callback, 1, data)
                    dispatchCallback(callback, 2, data)
                }
            }
        } catch (ex: Throwable) {
            Log.e("CAS", "Catch Callback: $type:" + ex.javaClass.name, ex)
        }
    }

    protected fun notifyCallback(type: Int, data: Any) {
        // The callback is read at this point, so clearing it afterwards does not stop a dispatch
        // that is already queued.
        val callback = callback ?: return
        CASHandler.main { dispatchCallback(callback, type, data) }
    }

    protected fun tryShow(agent: MediationAgent) {
        trackEvent("TryShow", agent, true)
    }

    open fun onShowFailed(agent: MediationAgent, error: String) {

    }

    protected fun trackEvent(action: String, agent: MediationAgent, call: Boolean) {
        // A null isDisabled counts as enabled, and agents with an empty network name are never
        // tracked. onStart runs even when there is no waterfall; only the tracked event needs one.
        if (MediationSettings.instance.isDisabled != true && agent.network.isNotEmpty()) {
            if (call) {
                AdEvents.instance.onStart(agent)
            }
            val waterfall =
                controller.currentWaterfall ?: return // Skip sending statistic when no Waterfall
            AdEvents.instance.trackEvent(agent, action, waterfall.config.waterfallName, call)
        }
    }

    protected fun setDisposed(value: Boolean) {
        disposed = value
    }

    protected fun isDisposed(): Boolean {
        return disposed
    }
}
