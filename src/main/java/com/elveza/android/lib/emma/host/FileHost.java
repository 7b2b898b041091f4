/*
 * Supplies the directory under which getAppFilesDir places the files folder.
 */
package com.elveza.android.lib.emma.host;

import java.io.File;

public interface FileHost {

    File getDir();
}
