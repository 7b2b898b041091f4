/*
 * Builds and drives one image-ad banner whose ad list comes from the app config. The view is
 * inflated only while that list is non-empty, either in the constructor or lazily on the first
 * getView call after the list fills. refreshAd goes through getView, so it can trigger that same
 * lazy build. A tap opens the current ad's link in a web page or through the custom URL handler.
 */
package com.elveza.android.gubainfo.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.ad.AdDataProvider;
import com.elveza.android.ad.AdItemInfo;
import com.elveza.android.ad.ImageAdView;
import com.elveza.android.ad.manager.AdManager;
import com.elveza.android.gubalib.R;
import com.elveza.android.h5.api.H5Module;
import com.elveza.android.lib.modules.ModuleLoader;
import com.elveza.android.util.ActionEvent;
import com.elveza.android.util.CollectionUtil;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DensityUtil;
import com.elveza.home.config.ConfigManager;

public class ContentBannerManager {

	/**
	 * Null until initView runs. mImgAdView is set in the same step, so a non-null mView means the
	 * ad view exists too.
	 */
	private View mView;
	private Context mContext;
	private ImageAdView mImgAdView;

	public ContentBannerManager(Context context) {
		mContext = context;
		if (hasBanner()) {
			initView();
		}
	}

	private void initView() {
		mView = View.inflate(mContext, R.layout.guba_content_banner, null);
		mImgAdView = mView.findViewById(R.id.imgAd);
		mImgAdView.setCornerRadius(DensityUtil.dp2px(5.0F));
		mImgAdView.setInterceptors(AdManager.getInstance().getInterceptors());
		// refreshAd uses the same placement key and config list, so both paths fill the banner
		// from one source.
		mImgAdView.setData(AdDataProvider.getAdData("guba_content_bottom_ad", ConfigManager.getInstance().getGubaContentAdList()));
		mImgAdView.setImageClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AdItemInfo info = mImgAdView.getImageAd();
				if (info != null && !TextUtils.isEmpty(info.getLinkUrl())) {
					String url = info.getLinkUrl();
					// Any link starting with http, which includes https, goes to the web module
					// under the url extra. Every other link goes to the custom URL handler, and is
					// dropped if that handler cannot take it.
					if (url.startsWith("http")) {
						Intent intent = ModuleLoader.getApi(H5Module.class).getWebIntent(mContext);
						Bundle bundle = new Bundle();
						bundle.putString("url", url);
						intent.putExtras(bundle);
						mContext.startActivity(intent);
					} else {
						if (CustomURL.canHandle(url)) {
							CustomURL.handle(url, new CustomURL.OnHandleListener() {

								@Override
								public boolean onHandle(CustomURL customURL, String desc, CustomURL.HandleContext event) {
									event.put("CONTEXT_KEY_ACTIVITY_INSTANCE", mContext);
									ActionEvent.handle(customURL, desc);
									return false;
								}
							});
						}
					}
				}
			}
		});
	}

	public boolean hasBanner() {
		return !CollectionUtil.isEmpty(ConfigManager.getInstance().getGubaContentAdList());
	}

	public void refreshAd() {
		if (getView() != null) {
			mImgAdView.setData(AdDataProvider.getAdData("guba_content_bottom_ad", ConfigManager.getInstance().getGubaContentAdList()));
		}
	}

	public View getView() {
		if (mView == null && hasBanner()) {
			initView();
		}
		return mView;
	}

}
