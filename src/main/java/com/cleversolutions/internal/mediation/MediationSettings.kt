/*
 * Shared settings singleton: a three-state disable flag and the last show time.
 */
package com.cleversolutions.internal.mediation

import java.util.concurrent.atomic.AtomicLong

class MediationSettings {

    var isDisabled: Boolean? = null

    val lastShownTime = AtomicLong()

    companion object {
        val instance = MediationSettings()
    }
}
