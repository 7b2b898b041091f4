/*
 * Final step of the news share flow. After the user picks a platform, it sends a tracking event on
 * the original share text view and reports the share through GubaActionHandler, using the item's
 * info code, a type of 1 and the platform id. It reaches the item and view through its
 * ShareBitmapCallback and that callback's ShareClickListener.
 */
package com.elveza.android.news.adapter;

import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.news.util.NewsTracker;
import com.elveza.android.share.ShareHelper;
import com.elveza.d.navigation.GubaActionHandler;

class ShareItemCallback implements ShareHelper.ShareListener {
    final ShareBitmapCallback bitmapCallback;

    ShareItemCallback(ShareBitmapCallback bitmapCallback) {
        this.bitmapCallback = bitmapCallback;
    }

    @Override
    public void onItemShared(int platform) {
        String desStr = "";
        // Picks a description for the ids offered in ShareBitmapCallback (1, 2, 3, 5, 6). Other
        // ids keep the initial value.
        switch (platform) {
            case 1:
                desStr = "";
                break;
            case 2:
                desStr = "";
                break;
            case 6:
                desStr = "";
                break;
            case 5:
                desStr = "";
                break;
            case 3:
                desStr = "";
                break;
            default:
                break;
        }

        NewsTracker.trackClickWithParams(bitmapCallback.clickListener.textView, desStr, null);
        // Uses getInfoCode, while the adapter's tracking and navigation use getCode.
        ModuleRouter.getService(GubaActionHandler.class)
                .reportPostShare(bitmapCallback.clickListener.item.getInfoCode(),
                        String.valueOf(1),
                        platform);
    }
}
