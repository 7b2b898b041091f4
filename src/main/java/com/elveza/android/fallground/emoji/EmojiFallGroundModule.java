package com.elveza.android.fallground.emoji;

import com.elveza.android.fallground.FallGroundManager;
import com.elveza.android.fallground.base.BaseFallGroundItem;

import java.io.File;

/**
 * 表情包地面资源: one emoji package of the emoji config; its unzipped folder holds index.json (the
 * list of faces) and the face images the list names.
 */
public class EmojiFallGroundModule extends BaseFallGroundItem {

    public static final String INDEX_JSON = "index.json";

    /** The package is on the device and holds its index. */
    public boolean isFallGroundReady() {
        String dir = getUnzipDirectory();
        return dir != null && new File(dir, INDEX_JSON).isFile();
    }

    /** The folder the face paths of index.json are relative to. */
    public String getFileDirPath() {
        return getUnzipDirectory();
    }

    public String getIndexJsonFilePath() {
        String dir = getUnzipDirectory();
        return dir == null ? null : dir + File.separator + INDEX_JSON;
    }

    @Override
    protected String getRootDir() {
        return FallGroundManager.rootDir;
    }
}
