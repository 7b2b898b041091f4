package com.elveza.launcher;

/**
 * {@link LauncherCallback} under the name the launcher elements use when they wait for the home
 * screen's first-start veil.
 */
public interface VeilListener extends LauncherCallback {
}
