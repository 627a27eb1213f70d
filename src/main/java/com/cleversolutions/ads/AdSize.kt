/*
 * Banner width and height; as a data class, sizes compare by value.
 */
package com.cleversolutions.ads

data class AdSize(val width: Int, val height: Int)
