/*
 * Shows the user an agent's AdStatusHandler with error and status blanked, the ad always reported
 * as cached, ignore-mode toggling made a no-op, and the price adjusted.
 */
package com.cleversolutions.internal.content

import com.cleversolutions.ads.AdStatusHandler

internal class StatusHandlerWrapper(
    private val wrapped: AdStatusHandler
) : AdStatusHandler {

    override val adType get() = wrapped.adType

    /**
     * With priceAccuracy 2 the cpm is reported as 0.0. Otherwise it is cut by ten percent, so a
     * cpm of 2.0 becomes 1.8.
     */
    override val cpm get() = if (wrapped.priceAccuracy == 2) 0.0 else wrapped.cpm * 0.9

    override val creativeIdentifier get() = wrapped.creativeIdentifier

    override val error get() = ""

    override val identifier get() = wrapped.identifier

    override val network get() = wrapped.network

    override val priceAccuracy get() = wrapped.priceAccuracy

    override val status get() = ""

    override val versionInfo get() = wrapped.versionInfo

    override val isAdCached get() = true

    override fun toggleIgnoreMode() {

    }

}
