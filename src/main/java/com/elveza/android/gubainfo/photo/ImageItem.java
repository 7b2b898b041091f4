package com.elveza.android.gubainfo.photo;

import java.io.Serializable;

/**
 * 相册中的一张图片
 */
public class ImageItem implements Serializable {

    public String imageId;
    public String thumbnailPath;
    public String imagePath;
    public long lastModify;
    public boolean isSelected;
}
