/*
 * Holds one process-wide LogSink; install replaces it and null turns logging off. logError writes
 * under the tag "EMVirtualView" with the bundle id as message, and sink failures are printed
 * rather than thrown.
 */
package com.elveza.android.virtualview.logging

import com.elveza.android.virtualview.bundle.VirtualViewBundle

class LogRegistry {
    companion object {
        private var sink: LogSink? = null

        @JvmStatic
        fun install(sink: LogSink?) {
            this.sink = sink
        }

        fun logError(bundle: VirtualViewBundle?, error: Throwable) {
            try {
                sink?.write("EMVirtualView", bundle?.bundleId, error)
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }
    }
}
