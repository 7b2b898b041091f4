/*
 * Single-method interface through which a result arrives as an Android Bundle.
 */
package com.elveza.android.router;

import android.os.Bundle;

public interface RouteCallback {
    void callBack(Bundle result);
}
