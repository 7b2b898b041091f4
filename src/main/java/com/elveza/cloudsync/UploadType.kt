package com.elveza.cloudsync

/**
 * CODE is the integer sent with each upload: AUTO (1) is what CloudSyncJob sends, MANUAL (2) the
 * other type.
 */
enum class UploadType(val CODE: Int) {
    AUTO(1),
    MANUAL(2)
}
