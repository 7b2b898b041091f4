/*
 * Backs a per-app string key-value store with SharedPreferences and exposes it over the native
 * bridge. attach opens the preferences file and then registers five synchronous handlers: set,
 * remove, clear, get and list keys. Each handler is registered under two names, one with a -sync
 * suffix and one without, and both names point to the same handler object. Every handler reads or
 * writes the shared preferences field, so attach must run before any request arrives.
 */
package com.elveza.android.lib.emma.module.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.android.lib.emma.EmmaAppContext;
import com.elveza.android.lib.emma.bridge.NativeBridge;
import com.elveza.android.lib.emma.module.EmmaModule;

import java.util.ArrayList;

public class StorageModule implements EmmaModule, EmmaStorageModuleContract {

    /**
     * Set in attach before any handler is registered, and shared by all five handlers.
     */
    private SharedPreferences preferences;

    @Override
    public void attach(final EmmaAppContext emmaContext) {
        // One file per app id, so different app ids use separate stores; for example, app id "abc"
        // gives the file "emma_abc".
        preferences = emmaContext.getSharedPreferences("emma_" + emmaContext.getAppId(), Context.MODE_PRIVATE);
        final NativeBridge nativeBridge = emmaContext.getNativeBridge();

        registerSetHandlers(nativeBridge);
        registerRemoveHandlers(nativeBridge);
        registerClearHandlers(nativeBridge);
        registerGetHandlers(nativeBridge);
        registerGetInfoHandlers(nativeBridge);
    }

    private void registerSetHandlers(NativeBridge nativeBridge) {
        NativeBridge.SyncRequestHandler<M2NStorageSetReq, Void> handler = new NativeBridge.SyncRequestHandler<M2NStorageSetReq, Void>() {

            @Override
            public Class<M2NStorageSetReq> getRequestClass() {
                return M2NStorageSetReq.class;
            }

            @Override
            public Void handle(M2NStorageSetReq req) {
                // apply() updates the in-memory map at once and writes to disk in the background,
                // so a following get already sees the value. A null value makes the editor remove
                // the key instead of storing null.
                preferences.edit().putString(req.key, req.value).apply();
                return null;
            }

        };

        // Both names map to the same handler object, so callers using either name get identical
        // behavior. The cast to the raw handler type lets the typed handler be passed to
        // registerHandler.
        nativeBridge.registerHandler("native-storage-set-sync", (NativeBridge.SyncRequestHandler) handler);
        nativeBridge.registerHandler("native-storage-set", (NativeBridge.SyncRequestHandler) handler);
    }

    private void registerRemoveHandlers(NativeBridge nativeBridge) {
        NativeBridge.SyncRequestHandler<M2NStorageRemoveReq, Void> handler = new NativeBridge.SyncRequestHandler<M2NStorageRemoveReq, Void>() {

            @Override
            public Class<M2NStorageRemoveReq> getRequestClass() {
                return M2NStorageRemoveReq.class;
            }

            @Override
            public Void handle(M2NStorageRemoveReq req) {
                // Removing a key that is absent leaves the store unchanged.
                preferences.edit().remove(req.key).apply();
                return null;
            }

        };

        nativeBridge.registerHandler("native-storage-remove-sync", (NativeBridge.SyncRequestHandler) handler);
        nativeBridge.registerHandler("native-storage-remove", (NativeBridge.SyncRequestHandler) handler);
    }

    private void registerClearHandlers(NativeBridge nativeBridge) {
        NativeBridge.SyncRequestHandler<Void, Void> handler = new NativeBridge.SyncRequestHandler<Void, Void>() {

            @Override
            public Class<Void> getRequestClass() {
                // The request type is Void, so no request class is declared.
                return null;
            }

            @Override
            public Void handle(Void req) {
                // Empties only this app id's preferences file; files for other app ids are
                // untouched.
                preferences.edit().clear().apply();
                return null;
            }

        };

        nativeBridge.registerHandler("native-storage-clear-sync", (NativeBridge.SyncRequestHandler) handler);
        nativeBridge.registerHandler("native-storage-clear", (NativeBridge.SyncRequestHandler) handler);
    }

    private void registerGetHandlers(NativeBridge nativeBridge) {
        NativeBridge.SyncRequestHandler<M2NStorageGetReq, M2NStorageGetRes> handler = new NativeBridge.SyncRequestHandler<M2NStorageGetReq, M2NStorageGetRes>() {

            @Override
            public Class<M2NStorageGetReq> getRequestClass() {
                return M2NStorageGetReq.class;
            }

            @Override
            public M2NStorageGetRes handle(M2NStorageGetReq req) {
                M2NStorageGetRes res = new M2NStorageGetRes();
                // A missing key yields a null value in the response rather than an error.
                res.value = preferences.getString(req.key, null);
                return res;
            }

        };

        nativeBridge.registerHandler("native-storage-get-sync", (NativeBridge.SyncRequestHandler) handler);
        nativeBridge.registerHandler("native-storage-get", (NativeBridge.SyncRequestHandler) handler);
    }

    private void registerGetInfoHandlers(NativeBridge nativeBridge) {
        NativeBridge.SyncRequestHandler<Void, M2NStorageGetInfoRes> handler = new NativeBridge.SyncRequestHandler<Void, M2NStorageGetInfoRes>() {

            @Override
            public Class<Void> getRequestClass() {
                // Like the clear handler, the listing request has no body type.
                return null;
            }

            @Override
            public M2NStorageGetInfoRes handle(Void req) {
                M2NStorageGetInfoRes res = new M2NStorageGetInfoRes();
                // getAll() returns a map that must not be modified, so its key set is copied into
                // a new list. An empty store gives an empty list, and key order follows the map's
                // iteration order.
                res.keys = new ArrayList<>(preferences.getAll().keySet());
                return res;
            }

        };

        nativeBridge.registerHandler("native-storage-get-info-sync", (NativeBridge.SyncRequestHandler) handler);
        nativeBridge.registerHandler("native-storage-get-info", (NativeBridge.SyncRequestHandler) handler);
    }

}
