/*
 * Maps item classes to ItemViewProvider instances through two parallel lists: a class's position
 * in registeredTypes is its view type index, and the same position in providers holds its
 * provider. Lookups fall back to registered supertypes, and unknown classes get emptyProvider.
 */
package com.elveza.android.module.launcher.internal.home.recommend.multitype;

import android.support.annotation.NonNull;
import android.util.Log;

import com.elveza.android.module.launcher.internal.home.recommend.card.DefaultRecommendItem;

import java.util.ArrayList;

public class ArrayTypePool implements TypePool {

    private final String tag = ArrayTypePool.class.getSimpleName();
    private DefaultRecommendItem emptyProvider = new DefaultRecommendItem();
    private ArrayList<Class<?>> registeredTypes = new ArrayList<>();
    private ArrayList<ItemViewProvider> providers = new ArrayList<>();

    @Override
    public void register(@NonNull Class<?> clazz, @NonNull ItemViewProvider provider) {
        // Re-registering a class replaces its provider in place, so its index, and any view type
        // already handed out, stays the same.
        if (!registeredTypes.contains(clazz)) {
            registeredTypes.add(clazz);
            providers.add(provider);
        } else {
            int index = registeredTypes.indexOf(clazz);
            providers.set(index, provider);
            Log.w(tag, "You have registered the " + clazz.getSimpleName() + " type. It will override the original provider.");
        }
    }

    @Override
    public int getTypeIndex(@NonNull Class<?> clazz) {
        final int index = registeredTypes.indexOf(clazz);
        if (index >= 0) {
            return index;
        } else {
            // With no exact match, the first registered supertype or interface of clazz wins, in
            // registration order. For example, with Object at 0 and String at 1, Integer resolves
            // to 0. An unmatched class gives -1.
            for (int i = 0; i < registeredTypes.size(); i++) {
                Class<?> typeItem = registeredTypes.get(i);
                if (typeItem.isAssignableFrom(clazz)) {
                    return i;
                }
            }
        }
        return index;
    }

    @Override
    @NonNull
    public ItemViewProvider getProvider(int index) {
        // The -1 from getTypeIndex maps to emptyProvider. An index past the list size still throws
        // from ArrayList.get.
        if (index < 0) {
            return emptyProvider;
        }
        return providers.get(index);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public <T extends ItemViewProvider> T getProviderByClass(@NonNull Class<?> clazz) {
        return (T) getProvider(getTypeIndex(clazz));
    }
}
