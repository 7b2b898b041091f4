package com.elveza.cloudsync

/**
 * Implementations write their settings into the map before each upload and read them back from a
 * downloaded map on recovery.
 */
interface SyncListener {
    fun onCollect(data: com.elveza.android.data.TypedDataMap)
    fun onRecovery(data: com.elveza.android.data.TypedDataMap)
}
