package com.elveza.android.network.connect;

/**
 * A request with its own requestId, cancelled through what it is bound to: EMRequest under the
 * name these callers use.
 */
public class ConnectRequest extends EMRequest {
}
