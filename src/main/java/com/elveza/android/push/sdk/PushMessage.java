package com.elveza.android.push.sdk;

import com.elveza.android.network.connect.NetworkResponse;

/**
 * The result of a push service request (device registration, 盯盘 settings), posted on the event
 * bus under the request's id and type.
 */
public class PushMessage extends NetworkResponse {
}
