/*
 * Told when an agent's load request fails; BannerContainer answers by loading the next ad.
 */
package com.cleversolutions.internal.mediation

import com.cleversolutions.ads.mediation.MediationAgent

interface MediationLoadListener {
    fun onAdFailedToLoad(agent: MediationAgent)
}
