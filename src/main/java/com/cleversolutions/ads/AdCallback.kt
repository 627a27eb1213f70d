/*
 * App callbacks for an ad's show, failure, click, completion and close.
 */
package com.cleversolutions.ads

interface AdCallback {
    fun onShown(ad: AdStatusHandler)

    fun onShowFailed(message: String)

    fun onClicked()

    fun onComplete()

    fun onClosed()
}
