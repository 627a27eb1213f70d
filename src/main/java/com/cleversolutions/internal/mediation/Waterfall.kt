/*
 * A named, ordered, mutable list of agents that the controller searches from the front.
 */
package com.cleversolutions.internal.mediation

import com.cleversolutions.ads.mediation.MediationAgent

class WaterfallConfig(val waterfallName: String)

class Waterfall(val config: WaterfallConfig, val agents: MutableList<MediationAgent>)
