/*
 * Singleton ExtensionProvider that maps integer content types to the classes their payloads are
 * read into. Two numeric codes map to GubaIMMessage and plain IMMessage, and the user-message type
 * maps to UserMessage. The map is built lazily on the first request, under the instance lock, and
 * then reused.
 */
package com.elveza.android.imbullet.model;

import android.util.SparseArray;

import com.elveza.android.im.bean.UserMessage;
import com.elveza.android.im.core.ImMessageManager;
import com.elveza.android.lib.im.ExtensionProvider;

public class IMMessageRegistry implements ExtensionProvider {

    private static final IMMessageRegistry INSTANCE = new IMMessageRegistry();

    public static IMMessageRegistry getInstance() {
        return INSTANCE;
    }

    private SparseArray<Class<?>> contentMapping;

    private IMMessageRegistry() {

    }

    /**
     * In a SparseArray a repeated key replaces the earlier entry, so each content type maps to one
     * class.
     */
    private static SparseArray<Class<?>> createContentMapping() {
        SparseArray<Class<?>> mapping = new SparseArray<>();

        mapping.put(20121010, GubaIMMessage.class);
        mapping.put(20111010, IMMessage.class);
        // A viewer's message in a live room's channel (im.core.ImMessageManager).
        mapping.put(ImMessageManager.TYPE_USER_MESSAGE, UserMessage.class);

        return mapping;
    }

    @Override
    public synchronized SparseArray<Class<?>> getContentMapping() {
        // Because the method is synchronized, concurrent first callers build the map once and all
        // get the same instance.
        if (this.contentMapping == null) {
            this.contentMapping = createContentMapping();
        }

        return this.contentMapping;
    }

}
