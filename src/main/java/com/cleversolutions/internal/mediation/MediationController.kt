package com.cleversolutions.internal.mediation

import android.app.Activity
import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.mediation.MediationAgent
import com.cleversolutions.internal.content.FullscreenContent

/**
 * Picks the agents of the current waterfall to show.
 */
internal class MediationController(
    val adType: AdType,
    var currentWaterfall: Waterfall?
) {

    private var shownAgent: MediationAgent? = null

    /**
     * The first cached agent that is not ignored, behind [after] in the waterfall, or from its top
     * when [after] is null or no longer in it.
     */
    fun nextReady(after: MediationAgent?): MediationAgent? {
        val agents = currentWaterfall?.agents ?: return null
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
