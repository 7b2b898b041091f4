package com.elveza.launcher.api;

/**
 * Launcher services that the launcher module offers the other modules. Registered by the launcher module; no module asks for it
 * by a member yet.
 */
public interface LauncherService {
}
