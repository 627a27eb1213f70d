/*
 * The three ad formats; each controller and each agent carries one.
 */
package com.cleversolutions.ads

enum class AdType {
    Banner, Interstitial, Rewarded
}
