/*
 * Static rules that turn an optional single image URL plus an optional image list into the list an
 * item displays, and into an image type of 0, 1 or 3. IMultiImage is the contract items implement
 * to expose both.
 */
package com.elveza.sdk.home.bean;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elveza.android.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 多图Item逻辑
 */

public class MultiImage {
    public static final int ITEM_IMAGE_NONE = 0;
    public static final int ITEM_IMAGE_SINGLE = 1; //单图
    public static final int ITEM_IMAGE_MULTI = 3; //三图

    //多图数量=3
    public static final int SIZE_MULTI_IMAGE = 3;

    public interface IMultiImage {
        /*返回图片数量，无图0，单图1，三图3*/
        int imageType();

        /*返回图片List*/
        @Nullable
        List<String> imgList();
    }

    /*图片数量判断规则*/
    public static int getItemImageType(@Nullable List<String> imgAllList) {
        // Null or empty gives 0, one or two entries give 1, and three or more give 3; a list of 5,
        // for example, still reports 3.
        if (!CollectionUtils.isEmpty(imgAllList)) {
            if (imgAllList.size() >= SIZE_MULTI_IMAGE) {
                return ITEM_IMAGE_MULTI;
            } else {
                return ITEM_IMAGE_SINGLE;
            }
        }
        return ITEM_IMAGE_NONE;
    }

    /*获取图片Item所需的图片List*/
    public static List<String> getImgList(@Nullable String imgUrl, @Nullable List<String> imgAllList) {
        // With three or more images the given list itself is returned. With one or two images a
        // non-empty imgUrl wins; otherwise the first list entry is used. So [a, b] with imgUrl "x"
        // yields [x].
        if (!CollectionUtils.isEmpty(imgAllList)){
            if (imgAllList.size() >= SIZE_MULTI_IMAGE) {
                return imgAllList;
            } else if (TextUtils.isEmpty(imgUrl)) {
                imgUrl = imgAllList.get(0);
            }
        }
        // Builds a new list with at most one URL; it is empty when neither source supplies a
        // non-empty one.
        List<String> imgUrlList = new ArrayList<>();
        if (!TextUtils.isEmpty(imgUrl)) {
            imgUrlList.add(imgUrl);
        }
        return imgUrlList;
    }
}
