package com.elveza.android.gubainfo.photo;

import java.util.List;

/**
 * 相册（一个目录下的图片）
 */
public class ImageBucket {

    public int count;
    public String bucketName;
    public List<ImageItem> imageList;
}
