/*
 * Abstract base for client events, holding a public RequestHandler reference.
 */
package com.elveza.android.lib.im;

public abstract class ImEvent {

    public RequestHandler listener;
}
