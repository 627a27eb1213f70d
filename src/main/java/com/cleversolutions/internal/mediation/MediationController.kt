/*
 * Picks agents from the current waterfall in list order and starts fullscreen shows. requestNext
 * wraps the callback in a FullscreenContent, shows the first ready agent and remembers it, so
 * onAgentClosed can dispose it. onAgentFailed drops an agent from the list for good.
 */
package com.cleversolutions.internal.mediation

import android.app.Activity
import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.mediation.MediationAgent
import com.cleversolutions.internal.content.FullscreenContent

internal class MediationController(
    val adType: AdType,
    var currentWaterfall: Waterfall?
) {

    private var shownAgent: MediationAgent? = null

    /** The first cached agent not ignored behind [after], or from the top when it is not there. */
    fun nextReady(after: MediationAgent?): MediationAgent? {
        val agents = currentWaterfall?.agents ?: return null
        // Example: for agents [A, B, C] with after = A, only B then C are checked; after = null or
        // an absent agent gives indexOf -1, so all three are checked.
        return agents.drop(agents.indexOf(after) + 1).firstOrNull { it.isAdCached && !it.isIgnored }
    }

    fun requestNext(activity: Activity?, callback: AdCallback?, fromUser: Boolean) {
        val content = FullscreenContent(this, callback)
        val agent = nextReady(null)
        if (agent == null) {
            content.failWithCode(if (fromUser) 1 else 0)
            return
        }
        agent.activity = activity
        shownAgent = agent
        content.show(agent)
    }

    fun onAgentFailed(agent: MediationAgent) {
        currentWaterfall?.agents?.remove(agent)
    }

    fun onAgentClosed() {
        shownAgent?.safeDisposeAd()
    }
}
