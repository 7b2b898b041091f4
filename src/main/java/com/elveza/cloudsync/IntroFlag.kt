package com.elveza.cloudsync

/**
 * Bit positions within the stored intro-status integer, one per tip.
 */
internal enum class IntroFlag(val offset: Int) {
    BIT_SETTINGS_SELFSTOCK(0),
    BIT_SETTINGS_QUOTE(1),
    BIT_SETTINGS_PUSH(2),
    BIT_RECOVER_TIP(3)
}
