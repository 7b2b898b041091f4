/*
 * Declares no members, so it only marks the types that implement it.
 */
package com.elveza.android.lib.tracking.core.log;

public interface LogMarker {
}
