// Stand-in for Fresco's FileBinaryResource under another short name (no registry serves this name): d() is getFile.
package com.facebook.a;

import java.io.File;


public interface c extends a_2 {
    File d();
}
