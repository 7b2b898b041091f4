package com.elveza.android.module.launcher.internal.home.recommend.multitype;

import android.support.annotation.NonNull;

/**
 * Decides which registered class an item is bound as, and which object the provider is given.
 */
public interface TypeRouter {

    @NonNull
    Class getItemClass(@NonNull Object item);

    @NonNull
    Object unwrapItem(@NonNull Object item);
}
