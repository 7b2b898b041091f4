package com.elveza.android.h5.util;

import com.elveza.android.util.AppContextHolder;

import java.io.File;

/**
 * Where the H5 photo screens keep their picture: the camera writes it, an album pick is copied to
 * it, and the crop screen overwrites it with the cropped square.
 */
public class PhotoPaths {

    public static String tempPhotoPath = new File(AppContextHolder.getContext().getCacheDir(), "h5_photo.jpg").getPath();
}
