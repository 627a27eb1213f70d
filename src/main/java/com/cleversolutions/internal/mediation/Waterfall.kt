package com.cleversolutions.internal.mediation

import com.cleversolutions.ads.mediation.MediationAgent

class WaterfallConfig(val waterfallName: String)

/**
 * The agents of one ad type, in the order they are tried.
 */
class Waterfall(val config: WaterfallConfig, val agents: MutableList<MediationAgent>)
