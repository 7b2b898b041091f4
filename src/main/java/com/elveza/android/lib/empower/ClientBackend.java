/*
 * Adapts the backend contract onto the EmpowerClient singleton, which is fetched once at
 * construction. Queries and page openings pass straight through to the client. A caller's listener
 * is wrapped in a bridge, so client events, which carry no type, reach it with the type fixed to
 * "react".
 */
package com.elveza.android.lib.empower;

import android.content.Context;
import android.os.Bundle;

import com.elveza.android.lib.empower.client.EmpowerClient;

import java.io.File;
import java.util.List;

class ClientBackend implements EmpowerBackend {

    private final EmpowerClient client;

    ClientBackend() {
        client = EmpowerClient.getInstance();
    }

    /**
     * The module argument is dropped and only the key reaches the client, so two modules asking
     * for the same key get the same URL.
     */
    @Override
    public String query(Context context, String module, String key) {
        return client.query(context, key);
    }

    @Override
    public boolean setListener(Empower.EmpowerListener listener) {
        // Null clears the client's listener instead of being wrapped, and success is reported
        // either way.
        client.setListener(listener != null ? new ListenerBridge(listener) : null);
        return true;
    }

    @Override
    public boolean openUri(Context context, String url) {
        return client.openUri(context, url);
    }

    @Override
    public boolean openBuildsManager(Context context) {
        return client.openBuildsManager(context);
    }

    private class ListenerBridge implements EmpowerClient.ClientListener {

        private final Empower.EmpowerListener listener;

        ListenerBridge(Empower.EmpowerListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean onLaunch(Context context, String id, Bundle args) {
            // Returns false when no listener is held, so the client treats the launch as
            // unhandled.
            return listener != null && listener.onLaunch(context, "react", id, args);
        }

        @Override
        public void onAction(Context context, String id) {
            if (listener != null) {
                listener.onAction(context, "react", id);
            }
        }

        @Override
        public List<File> getFiles(Context context) {
            return listener != null ? listener.getFiles(context) : null;
        }
    }
}
