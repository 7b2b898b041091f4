package com.elveza.android.display;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.TypedDataMap;

import java.util.HashMap;
import java.util.Map;

/**
 * Data shared by the parts of a page (activity or fragment), kept while the page is registered.
 */
public class FragmentDataHelper {
    private static final Map<Object, TypedDataMap> registry = new HashMap<>();

    private final TypedDataMap data;

    private FragmentDataHelper(TypedDataMap data) {
        this.data = data;
    }

    public static FragmentDataHelper get(Object page) {
        return new FragmentDataHelper(registry.get(page));
    }

    public static FragmentDataHelper of(Object page) {
        return get(page);
    }

    public static FragmentDataHelper with(Object page) {
        return get(page);
    }

    /**
     * @return the value, or null when the page is not registered or has none
     */
    public <V> V get(DataKey<V> key) {
        return data == null ? null : data.get(key);
    }

    /**
     * Registers pages while they live; only the pages' own registrars do this.
     */
    public abstract static class Registrar {
        protected void onRegister(Object receiver) {
            if (!registry.containsKey(receiver)) {
                registry.put(receiver, new TypedDataMap());
            }
        }

        protected void onUnregister(Object receiver) {
            registry.remove(receiver);
        }
    }
}
