/*
 * Turns a show error code into a message; other codes keep their number.
 */
package com.cleversolutions.internal

object ErrorFactory {

    fun create(code: Int): String {
        return when (code) {
            0 -> "Ad failed to show"
            1 -> "Ad is not ready"
            else -> "Ad error code $code"
        }
    }
}
