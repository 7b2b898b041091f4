package com.elveza.android.module.launcher.internal.home.recommend.multitype;

import android.support.annotation.NonNull;

/**
 * Holds the item classes and the provider registered for each, by type index.
 */
public interface TypePool {

    void register(@NonNull Class<?> clazz, @NonNull ItemViewProvider provider);

    /**
     * @return the index of the class or of its first registered supertype, -1 when none
     */
    int getTypeIndex(@NonNull Class<?> clazz);

    @NonNull
    ItemViewProvider getProvider(int index);

    @NonNull
    <T extends ItemViewProvider> T getProviderByClass(@NonNull Class<?> clazz);
}
