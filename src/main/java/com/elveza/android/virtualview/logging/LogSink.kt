/*
 * Receives an error record as a tag, an optional message and a throwable.
 */
package com.elveza.android.virtualview.logging

interface LogSink {
    fun write(tag: String, message: String?, throwable: Throwable?)
}
