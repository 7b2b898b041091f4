package com.elveza.android.push.sdk.xmpp;

/**
 * One step of the push connection (connect, log in, disconnect), run on the TaskExecutor for the
 * manager that holds the connection.
 */
public abstract class XmppTask<T> implements Runnable {

    protected final T manager;

    public XmppTask(T manager) {
        this.manager = manager;
    }
}
