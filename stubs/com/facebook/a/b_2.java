// Stand-in for Fresco's FileBinaryResource under its short name (no registry serves this name): c() is getFile.
package com.facebook.a;

import java.io.File;


public interface b_2 extends a_2 {
    File c();
}
