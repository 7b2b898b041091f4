/*
 * Extends ResultPoster without adding any fields or methods of its own.
 */
package com.elveza.service.guba.errors;

import com.elveza.android.network.connect.ResultPoster;

public class GubaNetworkBase extends ResultPoster {
}
