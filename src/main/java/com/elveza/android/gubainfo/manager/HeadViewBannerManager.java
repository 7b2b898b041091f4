/*
 * Shows a configured header banner image and routes taps on it. The view is always inflated, but
 * the image load and click handling are set up only when the config holds banner data with an
 * image URL. The image and the divider line become visible only after a bitmap loads; load errors
 * leave them as they were. hasBanner re-reads the config on each call, so it can disagree with
 * what the constructor saw.
 */
package com.elveza.android.gubainfo.manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.elveza.android.gubalib.R;
import com.elveza.android.h5.api.H5Module;
import com.elveza.android.lib.modules.ModuleLoader;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.ActionEvent;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.ImageLoader;
import com.elveza.home.bean.HomePageData;
import com.elveza.home.config.ConfigManager;

public class HeadViewBannerManager {

	private View mView;
	private ImageView mImgAd;
	private View mLine;

	public HeadViewBannerManager(final Context context) {
		mView = View.inflate(context, R.layout.gubainfo_headview_banner, null);
		mImgAd = mView.findViewById(R.id.imgAd);
		mLine = mView.findViewById(R.id.line);

		// The data is read once here and captured by the click listener, so later config changes
		// do not change where this view's taps go.
		final HomePageData data = ConfigManager.getInstance().getGubaHeadBannerData();
		if (data != null && !TextUtils.isEmpty(data.getImageUrl())) {
			ImageLoader.load(data.getImageUrl(), mImgAd, new ImageLoader.LoadListener() {

				@Override
				public void onResourceReady(String url, Bitmap bitmap) {
					if(null!=bitmap){
						mImgAd.setImageBitmap(bitmap);
						mImgAd.setVisibility(View.VISIBLE);
						mLine.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onLoadError(String url) {
				}
			});

			mView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					EMLogEvent.legacyClick(context, "gb.nav.banner");
					// The web page is used only when the jump-web-first flag is set and a web URL
					// exists. Otherwise the app URL goes to the custom URL handler, and nothing
					// happens if that handler cannot take it.
					if (data.getIsJumpWebFirst() && !TextUtils.isEmpty(data.getJumpWebUrl())) {
						Intent intent = ModuleLoader.getApi(H5Module.class).getWebIntent(context);
						Bundle bundle = new Bundle();
						bundle.putString("url", data.getJumpWebUrl());
						intent.putExtras(bundle);
						context.startActivity(intent);
					} else {
						if (CustomURL.canHandle(data.getJumpAppUrl())) {
							CustomURL.handle(data.getJumpAppUrl(), new CustomURL.OnHandleListener() {

								@Override
								public boolean onHandle(CustomURL customURL, String desc, CustomURL.HandleContext event) {
									event.put("CONTEXT_KEY_ACTIVITY_INSTANCE", context);
									ActionEvent.handle(customURL, desc);
									return false;
								}
							});
						}
					}
				}
			});
		}
	}

	public void setPadding(int left, int top, int right, int bottom) {
		mView.setPadding(left, top, right, bottom);
	}

	public boolean hasBanner() {
		HomePageData data = ConfigManager.getInstance().getGubaHeadBannerData();
		return data != null && !TextUtils.isEmpty(data.getImageUrl());
	}

	public View getView() {
		return mView;
	}
}
