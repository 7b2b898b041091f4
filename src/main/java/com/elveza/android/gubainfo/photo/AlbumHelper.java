/*
 * Groups the device's images into albums by reading the media store. init prepares a helper with a
 * MIME-type filter and the paths already chosen. getImageBucketList runs the query on first use,
 * or again when refresh is true, filling bucketMap with one ImageBucket per bucket id. Each
 * ImageItem in a bucket carries the file path, a thumbnail path from the thumbnails table, the
 * modification time and a selected flag. getPhotoList then flattens any bucket list into one list
 * sorted newest first.
 */
package com.elveza.android.gubainfo.photo;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.elveza.android.util.log.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 专辑分类助手
 */

public class AlbumHelper {

    private final String TAG = getClass().getSimpleName();

    private ContentResolver contentResolver;

    /**
     * Maps bucket id to album; it is cleared and refilled on every query.
     */
    private Map<String, ImageBucket> bucketMap = new HashMap<>();

    /**
     * WHERE clause for the images query; it stays null when init got no MIME types, which leaves
     * the images unfiltered.
     */
    private String selection;

    /**
     * Paths already chosen; an item is marked selected only when its data path equals one of these
     * strings exactly.
     */
    private ArrayList<String> mPhotoList;

    /**
     * Lets getImageBucketList reuse bucketMap instead of querying again.
     */
    private boolean hasQueryPhotoBucketInfo = false;

    private AlbumHelper() {
    }

    /**
     * Builds an OR of MIME equality tests, so {"image/jpeg", "image/png"} gives
     * mime_type='image/jpeg' OR mime_type='image/png'. A non-null empty array yields an empty
     * string, not null.
     */
    public static AlbumHelper init(Context context, ArrayList<String> photoList, String[] mimeTypes) {
        AlbumHelper helper = new AlbumHelper();
        helper.contentResolver = context.getContentResolver();
        String selection = null;
        if (mimeTypes != null) {
            StringBuilder sb = new StringBuilder();
            int length = mimeTypes.length;
            for (int i = 0; i < length; i++) {
                // Empty entries are skipped, but the separator depends only on the index, so
                // {"image/jpeg", ""} leaves a trailing " OR " that the lines below cut off.
                if (!TextUtils.isEmpty(mimeTypes[i])) {
                    sb.append(MediaStore.Images.Media.MIME_TYPE);
                    sb.append("=");
                    sb.append("'").append(mimeTypes[i]).append("'");
                    if (i != length - 1) {
                        sb.append(" OR ");
                    }
                }
            }
            selection = sb.toString();
            if (selection.endsWith(" OR ")) {
                selection = selection.substring(0, selection.lastIndexOf(" OR "));
            }
        }
        helper.selection = selection;
        helper.mPhotoList = photoList;

        return helper;
    }

    /**
     * 得到缩略图
     */
    private Map<String, String> getThumbnail() {
        // Maps each image id, as a string, to its thumbnail file path, so queryPhotoBucketInfo can
        // look thumbnails up by the _ID it reads as a string; when several rows share an image id,
        // the last one read wins.
        Map<String, String> thumbnailMap = new HashMap<>();
        String[] projection = {
                MediaStore.Images.Thumbnails._ID,
                MediaStore.Images.Thumbnails.IMAGE_ID,
                MediaStore.Images.Thumbnails.DATA
        };

        Cursor cursor = contentResolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                projection, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    int image_id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID));
                    String image_path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
                    thumbnailMap.put(image_id + "", image_path);
                } while (cursor.moveToNext());
            }

            cursor.close();
        }
        return thumbnailMap;
    }

    /**
     * 获取所有的图片Id,显示路径,总数
     */
    private void queryPhotoBucketInfo() {
        long startTime = System.currentTimeMillis();
        bucketMap.clear();
        // One thumbnail query up front stands in for a lookup query per image.
        Map<String, String> thumbnailMap = getThumbnail();
        String[] projection = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME
        };

        // Ordering by DATE_MODIFIED DESC leaves each bucket's imageList newest first.
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection,
                null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null && cursor.moveToFirst()) {
            do {
                String _id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                String diaplay_name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                String bucket_id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
                long date_modified = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED));
                ImageBucket imageBucket = bucketMap.get(bucket_id);
                // The first row seen for a bucket creates it and supplies its display name.
                if (imageBucket == null) {
                    imageBucket = new ImageBucket();
                    bucketMap.put(bucket_id, imageBucket);
                    imageBucket.imageList = new ArrayList<>();
                    imageBucket.bucketName = diaplay_name;
                }
                // count grows in step with imageList, so the two stay equal.
                imageBucket.count++;
                ImageItem imageItem = new ImageItem();
                imageItem.imageId = _id;
                imageItem.imagePath = path;
                // Null when the image has no thumbnail row.
                imageItem.thumbnailPath = thumbnailMap.get(_id);
                if (mPhotoList != null && mPhotoList.contains(imageItem.imagePath)) {
                    imageItem.isSelected = true;
                }
                imageItem.lastModify = date_modified;
                imageBucket.imageList.add(imageItem);
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        // Set even when the cursor was null, so a failed query is not retried unless refresh is
        // passed.
        hasQueryPhotoBucketInfo = true;
        long endTime = System.currentTimeMillis();
        Logger2.debug(TAG, "use time: " + (endTime - startTime) + " ms");
    }

    /**
     * 得到相册列表，refresh 为 true 时重新查询
     */
    public List<ImageBucket> getImageBucketList(boolean refresh) {
        List<ImageBucket> tmpList = new ArrayList<>();

        if (refresh || !hasQueryPhotoBucketInfo) {
            queryPhotoBucketInfo();
        }

        // Follows HashMap iteration order, so album order is not tied to name or date.
        for (Map.Entry<String, ImageBucket> entry : bucketMap.entrySet()) {
            tmpList.add(entry.getValue());
        }
        return tmpList;
    }

    /**
     * A null list gives an empty result.
     */
    public static List<ImageItem> getPhotoList(List<ImageBucket> bucketList) {
        List<ImageItem> imageItemList = new ArrayList<>();
        if (bucketList == null) {
            return imageItemList;
        }

        int size = bucketList.size();
        for (int i = 0; i < size; i++) {
            imageItemList.addAll(bucketList.get(i).imageList);
        }

        Collections.sort(imageItemList, new Comparator<ImageItem>() {
            @Override
            public int compare(ImageItem o1, ImageItem o2) {
                // Null items count as time 0 and so sort last.
                long l = 0L;
                long r = 0L;
                if (o1 != null) {
                    l = o1.lastModify;
                }
                if (o2 != null) {
                    r = o2.lastModify;
                }

                // r - l is positive when o2 is newer, which puts o2 first: o1 at 100 and o2 at 200
                // give 100 and return 1. Returning only the sign keeps a large long difference
                // from being cut down to an int.
                l = r - l;

                if (l == 0)
                    return 0;

                return l > 0 ? 1 : -1;
            }
        });

        return imageItemList;
    }
}
