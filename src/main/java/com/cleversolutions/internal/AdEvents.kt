package com.cleversolutions.internal

import com.cleversolutions.ads.mediation.MediationAgent

/**
 * Statistic events, kept in memory: no statistics server is part of this project.
 */
class AdEvents {

    val events = mutableListOf<String>()

    fun onStart(agent: MediationAgent) {
        events.add("Start ${agent.network}")
    }

    fun trackEvent(agent: MediationAgent, action: String, waterfallName: String, call: Boolean) {
        events.add("$waterfallName ${agent.network} $action" + if (call) " (call)" else "")
    }

    companion object {
        val instance = AdEvents()
    }
}
