/*
 * What the app can read about one network's ad: price, identifiers, status, error and cache flag,
 * plus an ignore toggle.
 */
package com.cleversolutions.ads

interface AdStatusHandler {
    val adType: AdType
    val cpm: Double
    val creativeIdentifier: String?
    val error: String
    val identifier: String
    val network: String
    val priceAccuracy: Int
    val status: String
    val versionInfo: String
    val isAdCached: Boolean

    fun toggleIgnoreMode()
}
