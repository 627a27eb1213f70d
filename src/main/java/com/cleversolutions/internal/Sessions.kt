/*
 * Process-wide tracker of a start time, which reset sets to now.
 */
package com.cleversolutions.internal

object Sessions {

    val tracker = Tracker()

    class Tracker {
        var startTime = System.currentTimeMillis()

        fun reset() {
            startTime = System.currentTimeMillis()
        }
    }
}
