package com.elveza.launcher.api;

/**
 * Starts the app's own native screens for the other modules. Registered by the launcher module; no module asks for it
 * by a member yet.
 */
public interface ElementLauncher {
}
