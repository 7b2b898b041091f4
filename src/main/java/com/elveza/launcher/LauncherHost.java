package com.elveza.launcher;

import android.support.annotation.NonNull;

/**
 * Element的宿主
 */
public interface LauncherHost {
    void setElement(LauncherElement element);

    boolean isActive();

    /**
     * The task is annotated non-null.
     */
    void registerTask(@NonNull LauncherTask task);
}
