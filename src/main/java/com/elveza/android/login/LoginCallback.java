package com.elveza.android.login;

import com.elveza.android.router.RouteCallback;

/**
 * Given the login route's result; a {@link RouteCallback} under the name these callers import.
 */
public interface LoginCallback extends RouteCallback {
}
