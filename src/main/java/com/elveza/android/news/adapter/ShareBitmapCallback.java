/*
 * Second step of the news share flow. It renders a poster bitmap from the prepared share data,
 * then opens the social share panel with that image. It reads the title, digest and holder from
 * the ShareClickListener that created it, and passes itself to ShareItemCallback so the share
 * result can reach the same item.
 */
package com.elveza.android.news.adapter;

import android.app.Activity;
import android.graphics.Bitmap;

import com.elveza.android.content.R;
import com.elveza.android.share.NewsShareData;
import com.elveza.android.share.ShareHelper;
import com.elveza.android.share.ShareUtils;
import com.vellebex.android.socialsdk.model.SocialShareScene;

class ShareBitmapCallback implements ShareHelper.BitmapProvider {
    final ShareClickListener clickListener;
    final NewsShareData shareData;

    ShareBitmapCallback(ShareClickListener clickListener, NewsShareData shareData) {
        this.clickListener = clickListener;
        this.shareData = shareData;
    }

    @Override
    public Bitmap provideBitmap() {
        // Poster rendering is delegated to ShareUtils, using the title, digest, footer and colours
        // set in ShareClickListener.
        return ShareUtils.createNewsPoster(shareData);
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        // A null bitmap ends the flow silently, and no share panel opens.
        if (bitmap == null) {
            return;
        }

        int[] platform = new int[]{1, 2, 3, 5, 6};
        // The cast assumes the item view sits in an Activity. Any other context type throws
        // ClassCastException here.
        Activity context = (Activity) clickListener.holder.getItemView().getContext();
        String appName = context.getResources().getString(R.string.app_name);
        SocialShareScene scene = new SocialShareScene(appName,
                clickListener.item.getTitle(),
                clickListener.item.getDigest(),
                bitmap,
                "");
        // Marks the scene as an image share, so the poster bitmap is what gets shared.
        scene.setShareImg(true);
        ShareHelper.shareWithListener(platform,
                null,
                context,
                scene,
                new ShareItemCallback(this));
    }
}
