/*
 * Holds a random UUID string that is created once, when the class is initialized, and shared for
 * the rest of the process.
 */
package com.elveza.android.lib.bundle;

import java.util.UUID;

class SessionHolder {
    static final String sessionId = UUID.randomUUID().toString();
}
