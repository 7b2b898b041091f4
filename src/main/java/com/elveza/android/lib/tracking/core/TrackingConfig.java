/*
 * Holds two global mutable settings: enabled defaults to true and trackTag to null.
 */
package com.elveza.android.lib.tracking.core;

public abstract class TrackingConfig {
	public static boolean enabled = true;
	public static String trackTag;
}
