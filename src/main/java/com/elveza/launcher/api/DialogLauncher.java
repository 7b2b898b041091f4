package com.elveza.launcher.api;

/**
 * Starts the launcher's dialogs for the other modules. Registered by the launcher module; no module asks for it
 * by a member yet.
 */
public interface DialogLauncher {
}
