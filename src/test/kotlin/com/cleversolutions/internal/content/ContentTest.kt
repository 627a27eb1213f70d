/*
 * Robolectric tests that drive FullscreenContent and BannerContent through MediationController and
 * BannerContainer with stub agents. They check the order of calls a Recorder receives, the event
 * strings AdEvents collects, and the agents' dispose counts, views and flags. JUnit builds a new
 * test object for each test, so the fields start fresh. MediationSettings.instance and
 * FullscreenContent's static calls are shared, so tests that change settings set them back or zero
 * them first.
 */
package com.cleversolutions.internal.content

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.cleversolutions.ads.*
import com.cleversolutions.ads.mediation.MediationAgent
import com.cleversolutions.internal.*
import com.cleversolutions.internal.mediation.*
import com.cleversolutions.lastpagead.LastPageAgent
import com.cleversolutions.stubs.*
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*

/** Records the callbacks it gets, in order. */
internal open class Recorder : AdCallback {
    // Each callback appends one entry, so the order and any repeats of events show in this list.
    val calls = mutableListOf<String>()
    var shown: AdStatusHandler? = null
    // onShown also keeps the handler it got, so a test can read its fields after the show.
    override fun onShown(ad: AdStatusHandler) { shown = ad; calls += "shown ${ad.network}" }
    override fun onShowFailed(message: String) { calls += "failed $message" }
    override fun onClicked() { calls += "clicked" }
    override fun onComplete() { calls += "complete" }
    override fun onClosed() { calls += "closed" }
}

@RunWith(RobolectricTestRunner::class)
class ContentTest {
    private val callback = Recorder()
    private val calls = callback.calls
    /**
     * AdEvents.instance is one shared list; this initializer runs once per test and empties it
     * first.
     */
    private val events = AdEvents.instance.events.apply { clear() }
    /**
     * setup() takes the activity through to resumed, so views and dialogs can be built on it.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val size = AdSize(320, 50)
    private val first = StubBannerAgent("A", size, activity)
    private val second = StubBannerAgent("B", size, activity)
    /**
     * Two cached banners that match the container's 320x50 size, in the order A then B, so
     * loadNextAd takes A first and B after it.
     */
    private val controller = MediationController(AdType.Banner, Waterfall(WaterfallConfig("W"), mutableListOf(first, second)))
    private val container = BannerContainer(activity, size, controller, callback)

    /**
     * Builds a controller on a fresh waterfall named W that holds the given agents, then calls
     * requestNext as a user request. It returns the controller so its waterfall can be checked. on
     * defaults to null, so only the first agent picked gets any activity.
     */
    private fun show(vararg agents: MediationAgent, type: AdType = AdType.Interstitial, on: Activity? = null, to: AdCallback = callback) =
        MediationController(type, Waterfall(WaterfallConfig("W"), agents.toMutableList())).apply { requestNext(on, to, true) }

    // Fullscreen

    @Test
    fun showReportsWrapperAndTracksTryShow() {
        // The agent's cpm, error and status are set so the test can tell whether the handler given
        // to onShown just echoes them.
        val agent = StubFullscreenAgent("A").apply { cpm = 2.0; error = "e"; status = "s" }
        show(agent)
        val ad = callback.shown!!
        // The handler is expected to report 1.8, an empty error and status, and cached true,
        // rather than the agent's 2.0, e and s.
        assertEquals(listOf(1.8, "", "", true), listOf(ad.cpm, ad.error, ad.status, ad.isAdCached))
        agent.priceAccuracy = 2
        // Setting priceAccuracy on the agent after the show changes the handler's cpm to 0.0, so
        // the handler reads the agent live rather than from a snapshot.
        assertEquals(0.0, ad.cpm, 0.0)
        // The strings are waterfall, network and action, with " (call)" when call is true; this
        // expects onStart and then a TryShow tracked as a call.
        assertEquals(listOf("Start A", "W A TryShow (call)"), events)
    }

    @Test
    fun nothingCachedFailsWithCode1() {
        // The only agent is not cached, so nextReady returns null and requestNext, with fromUser
        // true, fails with code 1 before any show.
        show(StubFullscreenAgent("A").apply { isAdCached = false })
        assertEquals(listOf("failed " + ErrorFactory.create(1)), calls)
    }

    @Test
    fun clickIsReportedAndTracked() {
        val agent = StubFullscreenAgent("A")
        // The test raises the click on the agent itself; it is expected to reach the recorder and
        // to be tracked as Click.
        show(agent).also { agent.onAdClicked() }
        assertEquals(listOf("shown A", "clicked"), calls)
        assertEquals("W A Click", events.last())
    }

    @Test
    fun interstitialCloseRunsPendingThenCompleteAndClosed() {
        val agent = StubFullscreenAgent("A")
        // lastShownTime is zeroed first, so the later check proves the close stored a time.
        MediationSettings.instance.lastShownTime.set(0)
        show(agent)
        // An action added while the ad is up is expected to run on close, before complete and
        // closed.
        FullscreenContent.addPendingAction { calls += "pending" }
        agent.onAdClosed()
        assertEquals(listOf("shown A", "pending", "complete", "closed"), calls)
        assertTrue(MediationSettings.instance.lastShownTime.get() > 0)
        assertEquals(1, agent.disposeCount)
    }

    @Test
    fun rewardedCompletesOnceAndCloseResetsSession() {
        // For a rewarded ad, only the first of two completions is expected to give complete.
        // Closing it is expected to reset the session start time, which is zeroed first so the
        // change shows.
        val agent = StubFullscreenAgent("A", AdType.Rewarded)
        show(agent, type = AdType.Rewarded)
        Sessions.tracker.startTime = 0
        agent.onAdCompleted()
        agent.onAdCompleted()
        agent.onAdClosed()
        assertTrue(Sessions.tracker.startTime > 0)
        val notCompleted = StubFullscreenAgent("B", AdType.Rewarded)
        // A rewarded ad closed without completing gets closed but no complete.
        show(notCompleted, type = AdType.Rewarded).also { notCompleted.onAdClosed() }
        val interstitial = StubFullscreenAgent("C")
        // For an interstitial, a completion the network raises is expected to give no callback,
        // though its close still gives complete.
        show(interstitial).also { interstitial.onAdCompleted() }
        assertEquals(listOf("shown A", "complete", "closed", "shown B", "closed", "shown C"), calls)
    }

    @Test
    fun networkShowFailureShowsNextOrFailsWithCode0() {
        val failing = StubFullscreenAgent("A", failWith = "No fill")
        val next = StubFullscreenAgent("B")
        // A fails with No fill and is expected to leave the waterfall, and B is shown from the
        // same request.
        assertEquals(listOf(next), show(failing, next).currentWaterfall!!.agents)
        assertTrue("W A Fail:No fill" in events)
        // The failure message lands in A's error field, and A's cache flag drops.
        assertEquals(listOf("No fill", false), listOf(failing.error, failing.isAdCached))
        // A lone failing agent leaves nothing to fall back on, so this request is expected to fail
        // with code 0 rather than the code 1 of a request with nothing ready.
        show(StubFullscreenAgent("C", failWith = "No fill"))
        assertEquals(listOf("shown B", "failed " + ErrorFactory.create(0)), calls)
    }

    @Test
    fun lastPageShowsTapsAndCloses() {
        // LastPageAgent builds its dialog from its activity, so one is passed in.
        show(LastPageAgent(), on = activity)
        val dialog = ShadowDialog.getLatestDialog()
        // Clicks the page view inside the dialog's content frame, which calls onAdClicked.
        dialog.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0).performClick()
        dialog.dismiss()
        // The main looper is idled so queued work, such as the dismiss listener, runs before the
        // check.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("shown LastPage", "clicked", "complete", "closed"), calls)
    }

    @Test
    fun lastPageWithoutActivityFailsWithCode0AndRunsPending() {
        FullscreenContent.addPendingAction { calls += "pending" }
        val lastPage = LastPageAgent()
        // requestNext sets the activity only on the agent it picks, A. When A fails, LastPage is
        // tried with its activity still null, so its show fails as well. The request is expected
        // to end with code 0 and then run the pending action.
        val waterfall = show(StubFullscreenAgent("A", failWith = "No fill"), lastPage, on = activity).currentWaterfall!!
        assertEquals(listOf("failed " + ErrorFactory.create(0), "pending"), calls)
        // A is removed, but LastPage is expected to stay in the waterfall after its own failure.
        assertEquals(listOf(lastPage), waterfall.agents)
    }

    @Test
    fun pendingActionsAndLateEventsOfOldContent() {
        val once = Runnable { calls += "once" }
        FullscreenContent.addPendingAction(once)
        FullscreenContent.addPendingAction(once)
        FullscreenContent.addPendingAction { throw IllegalStateException("broken") }
        FullscreenContent.addPendingAction { calls += "other" }
        FullscreenContent.runPendingActions()
        // The same Runnable added twice is expected to run once, and an action that throws must
        // not stop the others; the list is sorted because the order of actions is not asserted.
        assertEquals(listOf("once", "other"), calls.sorted())
        calls.clear()
        val old = StubFullscreenAgent("A")
        val current = StubFullscreenAgent("B")
        show(old)
        // The second show replaces A as the current content. A's late close is expected to be
        // ignored, so only B's close gives complete and closed, after which no content is current.
        show(current)
        assertEquals("B", FullscreenContent.getCurrentNetwork())
        old.onAdClosed()
        current.onAdClosed()
        assertEquals(listOf("shown A", "shown B", "complete", "closed"), calls)
        assertEquals(listOf(false, null), listOf(FullscreenContent.hasCurrent(), FullscreenContent.getCurrentNetwork()))
    }

    // Banner

    @Test
    fun loadAttachesFirstCachedBanner() {
        container.loadNextAd()
        // Loading is expected to attach A's view to the container as visible, with refresh not
        // paused, and to track the show as a TryShow call.
        assertEquals(listOf(container, View.VISIBLE), first.adView!!.run { listOf(parent, visibility) })
        assertFalse(container.content!!.isRefreshPaused())
        assertEquals(listOf("shown A"), calls)
        assertEquals("W A TryShow (call)", events.last())
    }

    @Test
    fun attachRefusesMismatchAndNullViewKeepsOrMovesView() {
        // A 300x250 banner does not match the 320x50 container, so attach returns false.
        assertFalse(BannerContent(StubBannerAgent("C", AdSize(300, 250), activity), controller, callback).attach(container))
        val view = first.adView
        first.adView = null
        // A banner with no view cannot attach, and the container gains no child.
        assertFalse(BannerContent(first, controller, callback).attach(container))
        assertEquals(0, container.childCount)
        first.adView = view
        container.loadNextAd()
        // Attaching A's content again while its view is already in the container still returns
        // true.
        assertTrue(container.content!!.attach(container))
        // B's view is first placed in another parent; attach is expected to move it into the
        // container.
        FrameLayout(activity).addView(second.adView)
        assertTrue(BannerContent(second, controller, callback).attach(container))
        assertSame(container, second.adView!!.parent)
        // The failed attaches report nothing, and attaching A a second time gives no second shown.
        assertEquals(listOf("shown A", "shown B"), calls)
    }

    @Test
    fun attachThatThrowsLoadsNextBanner() {
        first.adView = object : View(activity) {
            // The check throws whenever the view is made visible, so attaching A throws;
            // loadNextAd is expected to move on to B.
            override fun setVisibility(visibility: Int) = check(visibility != VISIBLE).also { super.setVisibility(visibility) }
        }
        container.loadNextAd()
        assertSame(second, container.content!!.agent)
        assertEquals(listOf("shown B"), calls)
    }

    @Test
    fun detachPausesHidesRemovesAndClosesOnce() {
        container.loadNextAd()
        val content = container.content!!
        // Detaching twice is expected to pause refresh, hide and remove the view, and report
        // closed once.
        content.detach(container, true)
        content.detach(container, true)
        assertTrue(content.isRefreshPaused())
        assertEquals(listOf(View.GONE, 0), listOf(first.adView!!.visibility, container.childCount))
        assertEquals(listOf("shown A", "closed"), calls)
    }

    @Test
    fun loadFailureOfShownBannerShowsNext() {
        container.loadNextAd()
        // A's load failure reaches the container through onAdFailedToLoad, which loads the next ad
        // after A, so B's view takes A's place.
        first.onRequestFailed(10, 2)
        assertSame(second.adView, container.getChildAt(0))
        assertEquals(listOf("shown A", "shown B"), calls)
    }

    @Test
    fun destroyStopsCallbacksAndDisposesOnMainLooper() {
        container.loadNextAd()
        // destroy is expected to cut the agent's callbacks at once, so the later click reports
        // nothing. It also posts the dispose to the main looper, so the count stays 0 until the
        // looper is idled.
        container.content!!.destroy()
        first.onAdClicked()
        assertEquals(0, first.disposeCount)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, first.disposeCount)
        assertEquals(listOf("shown A"), calls)
    }

    @Test
    fun impressionRefreshableOverpricedAndClickReachAgent() {
        container.loadNextAd()
        val content = container.content!!
        first.isOverpriced = true
        // The impression is expected to reach the agent's counter, and the content's refreshable
        // and overpriced checks are expected to follow the agent. A click after that still reaches
        // the recorder.
        content.notifyImpression()
        first.onAdClicked()
        assertEquals(listOf(1, true, true), listOf(first.impressions, content.isRefreshable(), content.isOverpriced()))
        assertEquals(listOf("shown A", "clicked"), calls)
    }

    // Tracking and callbacks

    @Test
    fun trackingRules() {
        // With isDisabled true, loading a banner is expected to track nothing; the flag is set
        // back to null because the settings object outlives the test.
        MediationSettings.instance.isDisabled = true
        container.loadNextAd()
        MediationSettings.instance.isDisabled = null
        BannerContent(StubBannerAgent("", size, activity), controller, callback)
        assertTrue(events.isEmpty())
        // A controller with no waterfall still gives Start for the agent, so onStart is expected
        // to fire on building the content, whatever the waterfall.
        BannerContent(first, MediationController(AdType.Banner, null), callback)
        assertEquals(listOf("Start A"), events)
    }

    @Test
    fun throwingCallbackIsLoggedAndNextEventArrives() {
        val agent = StubFullscreenAgent("A")
        val throwing = object : Recorder() {
            // A callback that throws in onComplete is expected to be caught and logged under tag
            // CAS with a message starting "Catch Callback", and closed still arrives.
            override fun onComplete() = throw IllegalStateException("broken")
        }
        show(agent, to = throwing).also { agent.onAdClosed() }
        assertEquals(listOf("shown A", "closed"), throwing.calls)
        assertTrue(ShadowLog.getLogsForTag("CAS").any { it.msg.startsWith("Catch Callback") })
    }
}
