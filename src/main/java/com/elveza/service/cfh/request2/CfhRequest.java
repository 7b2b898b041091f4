/*
 * Adds nothing to ResultPoster; all of its behavior comes from the superclass.
 */
package com.elveza.service.cfh.request2;

import com.elveza.android.network.connect.ResultPoster;

public class CfhRequest extends ResultPoster {

}
