/*
 * Layout that holds at most one banner content at a time and swaps it on request or when the shown
 * agent's load fails. loadNextAd detaches and destroys the current content, then asks the
 * controller for the next ready agent after it. It then wires a new BannerContent as that agent's
 * content listener, with this container as its load listener.
 */
package com.cleversolutions.internal

import android.content.Context
import android.widget.FrameLayout
import com.cleversolutions.ads.AdCallback
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.mediation.MediationAgent
import com.cleversolutions.ads.mediation.MediationBannerAgent
import com.cleversolutions.internal.content.BannerContent
import com.cleversolutions.internal.mediation.MediationController
import com.cleversolutions.internal.mediation.MediationLoadListener

internal class BannerContainer(
    context: Context,
    private val size: AdSize,
    private val controller: MediationController,
    private val callback: AdCallback?
) : FrameLayout(context), MediationLoadListener {

    var content: BannerContent? = null

    fun getSize(): AdSize {
        return size
    }

    fun loadNextAd() {
        val current = content
        content = null
        current?.detach(this, false)
        current?.destroy()
        // With no current content, the search starts from the top; if no agent is ready, the
        // container stays empty and content stays null.
        val agent = controller.nextReady(current?.agent) as? MediationBannerAgent ?: return
        val next = BannerContent(agent, controller, callback)
        next.setLoadListener(this)
        agent.setContentListener(next)
        content = next
        next.attach(this)
    }

    override fun onAdFailedToLoad(agent: MediationAgent) {
        loadNextAd()
    }
}
