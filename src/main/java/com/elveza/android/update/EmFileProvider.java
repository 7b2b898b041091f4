/*
 * Declares an empty subclass of the support library's FileProvider, adding no behaviour of its
 * own.
 */
package com.elveza.android.update;

import android.support.v4.content.FileProvider;

public class EmFileProvider extends FileProvider {

}
