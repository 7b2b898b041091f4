/*
 * Holds one process-wide ImageItem list in a lazily created singleton, shared by every caller of
 * getInstance.
 */
package com.elveza.android.gubainfo.util;

import com.elveza.android.gubainfo.photo.ImageItem;
import com.elveza.android.util.CollectionUtils;

import java.util.ArrayList;

public class ImageItemListManager {
    private ArrayList<ImageItem> mImageItemList;

    private static class Holder {
        private static ImageItemListManager imageItemListManager = new ImageItemListManager();
    }

    public static ImageItemListManager getInstance() {
        return Holder.imageItemListManager;
    }

    private ImageItemListManager() {
        mImageItemList = new ArrayList<>();
    }

    public void setImageItemList(ArrayList<ImageItem> imageItemList) {
        // A null or empty argument leaves the current contents unchanged; otherwise the new items
        // replace the old ones.
        if (!CollectionUtils.isEmpty(imageItemList)) {
            mImageItemList.clear();
            mImageItemList.addAll(imageItemList);
        }

    }

    public ArrayList<ImageItem> getImageItemList() {
        // The live list is returned, so a change made by one caller is seen by every other caller.
        return mImageItemList;
    }

}
