/*
 * Shows post images either as a single image or as a nine-grid, and opens a full-screen viewer
 * when an image is tapped. Both display methods look up a skin-dependent placeholder resource,
 * bind the images, and register a click listener. That listener calls startImageViewer with the
 * tapped position and the same URL list. startImageViewer rewrites the URLs and launches the
 * viewer activity by class name.
 */
package com.elveza.android.cfh.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.ui.GbSingleImage;
import com.elveza.android.gubainfo.ui.NineGridLayout;

import java.util.List;

import skin.lib.SkinManager;

public class ImageViewerHelper {
    public static void startImageViewer(Context context, int pos, final List<String> imgUrls, int errorRes) {
        // With no context or no URLs there is nothing to show, so it returns without starting an
        // activity.
        if (context == null || imgUrls == null || imgUrls.isEmpty()) {
            return;
        }
        int size = imgUrls.size();
        String[] imgUrlsArray = new String[size];
        for (int i = 0; i < size; i++) {
            String imgUrl = imgUrls.get(i);
            if (imgUrl != null) {
                // Removes every /size<digits>/ path segment; for example ".../size200/a.jpg"
                // becomes ".../a.jpg". Null entries are kept as null in the array.
                imgUrl = imgUrl.replaceAll("/size[0-9]+/", "/");
            }
            imgUrlsArray[i] = imgUrl;
        }
        Intent intent = new Intent();
        intent.putExtra("imageUrls", imgUrlsArray);
        intent.putExtra("pos", pos);
        intent.putExtra("errorRes", errorRes);
        intent.setClassName(context, "com.elveza.android.news.activity.NewsImageViewerActivity");
        // NEW_TASK allows the start to come from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // 只是一张图片的特殊情况
    public static void showSingleImage(Context context, GbSingleImage gb, List<String> imgUrls) {
        int errorRes = SkinManager.getSkinTheme().getId(R.drawable.cfh_gb_nine_grid_item_default_bg);
        // Needs a non-empty list, because get(0) throws on an empty one. Only the first URL is
        // displayed, but a tap opens the viewer on the whole list at position 0.
        gb.setSingleImg(imgUrls.get(0), errorRes);
        gb.setOnImgClickListener(new GbSingleImage.OnImgClickListener() {
            @Override
            public void onImgClicked(View view) {
                startImageViewer(context, 0, imgUrls, errorRes);
            }
        });
    }

    // 九宫格图片展示
    public static void showNineGrid(Context context, NineGridLayout mNineGridLayout, List<String> imgUrls) {
        int errorRes = SkinManager.getSkinTheme().getId(R.drawable.cfh_gb_nine_grid_item_default_bg);
        mNineGridLayout.setImages(imgUrls.toArray(new String[imgUrls.size()]), "theme_normal");
        mNineGridLayout.setOnItemClickListener(new NineGridLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // The listener reads imgUrls when the click happens, so later changes to the list
                // show up in the viewer.
                startImageViewer(context, pos, imgUrls, errorRes);
            }
        });
    }

}
