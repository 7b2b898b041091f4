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

    /**
     * Whether the first-start veil is up; elements then wait for it with {@link #waitForVeil}.
     */
    boolean isVeilRequired();

    void waitForVeil(VeilListener listener);
}
