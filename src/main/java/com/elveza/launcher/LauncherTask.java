package com.elveza.launcher;

/**
 * A task that a launcher element hands its host to start later ({@link LauncherHost#registerTask}).
 */
public interface LauncherTask {
}
