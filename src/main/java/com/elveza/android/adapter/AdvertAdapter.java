/*
 * Feeds a ViewPager carousel of ad images. It pads the list so paging can wrap around, recycles
 * ImageViews between pages, and sends taps either to a registered listener or to built-in logging
 * and URL opening. setAds fills the list and instantiateItem binds a page from it. destroyItem
 * returns the page's view to the recycle queue, which instantiateItem draws on first.
 */
package com.elveza.android.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elveza.android.ad.AdEntry;
import com.elveza.android.ad.AdImageResolver;
import com.elveza.android.ad.CarouseAdView;
import com.elveza.android.base.R;
import com.elveza.android.logevent.LogEventSender;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.CollectionUtils;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.ViewClickUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class AdvertAdapter extends PagerAdapter {
	private final List<AdEntry> ads = new ArrayList<AdEntry>();
	private LinkedList<View> recycledViews = null;

	private final Context context;
	private CarouseAdView.OnAdClickListener listener;
	private int placeholderColor = R.color.transparent;
	
	private boolean darkened;

	public AdvertAdapter(Context context) {
		this.context = context;
		this.recycledViews = new LinkedList<View>();
	}

	/**
     * 设置广告列表；两条及以上时首尾各补一条，用于循环滚动
     */
    public void setAds(List<AdEntry> ads) {
    	if (CollectionUtils.isEmpty(ads)) {
    		return;
    	}
    	this.ads.clear();
    	int count = ads.size();
    	// With ads A, B, C the list becomes C, A, B, C, A (count 5); a single ad is added alone,
    	// and null or empty input leaves the previous list untouched.
    	if (count >= 2) {
    		this.ads.add(ads.get(count - 1));
    		this.ads.addAll(ads);
    		this.ads.add(ads.get(0));
    	} else {
    		this.ads.addAll(ads);
    	}
        this.notifyDataSetChanged();
    }
    
    public List<AdEntry> getAds() {
    	return this.ads;
    }
    
	/**
	 * POSITION_NONE makes the pager drop and rebuild every page after notifyDataSetChanged, so new
	 * ads replace the old images.
	 */
	@Override
	public int getItemPosition(Object object) {
		return PagerAdapter.POSITION_NONE;
	}

	@Override
	public int getCount() {
		return this.ads.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup parent, final int position) {
		ImageHolder holder = null;
		View view = null;
		// New views get FIT_XY scaling and their holder tag once; recycled views keep both.
		if (recycledViews.size() == 0) {
			holder = new ImageHolder();
			view = createImageView(context);
			holder.imageView = (ImageView) view;
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			view.setTag(holder);
		} else {
			view = recycledViews.removeFirst();
			holder = (ImageHolder) view.getTag();
		}
		final AdEntry e = ads.get(position);
		ImageUtil.loadImageWithPlaceholder(AdImageResolver.getImageUrl(e), holder.imageView, placeholderColor);
		// The filter is cleared otherwise because a recycled view may still carry the darkening
		// from an earlier page.
		if (darkened && SkinManager.getTheme() == SkinTheme.BLACK) {
			ViewClickUtil.setBrightness(holder.imageView, -25);
		} else {
			holder.imageView.clearColorFilter();
		}
        // The listener receives the padded index, so with three ads position 0 is the copy of the
        // last ad.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// A set listener takes over entirely; no logging, tracking or URL opening happens
				// then.
				if (listener != null) {
					listener.onAdClick(view, position, e);
				} else {
					LogEventSender.sendEmEvent(e.getClickLogEvent());
					Tracking.newEvent(e.getBuriedPoint(), view).send();
					// Ads whose jump URL starts with one partner prefix send one extra tracking
					// event before the URL opens.
					if (e.getJumpUrl() != null && e.getJumpUrl().startsWith("http://www.adpartner.example")) {
						Tracking.newEvent("jgg.lingliuliang", (View) null).send();
					}
					ActivityLauncher.openUrl(context, e.getJumpUrl());
				}
			}
		});
		// A view that is still attached is not added a second time.
		if (view.getParent() == null) {
			parent.addView(view, 0);
		}
		return view;
	}
	
	@Override
    public void destroyItem(ViewGroup container, int position, Object object) {
		if (object != null && object instanceof View) {
			View view = (View) object;
			container.removeView(view);
			recycledViews.add(view);
		}
    }

	private ImageView createImageView(Context context) {
		return new ImageView(context);
	}
	
	public void setOnAdClickListener(CarouseAdView.OnAdClickListener l) {
		listener = l;
	}

	public void setPlaceholderColor(int placeholderColor) {
		this.placeholderColor = placeholderColor;
	}

	public void setDarkened(boolean darkened) {
		this.darkened = darkened;
	}

	private static class ImageHolder {
		ImageView imageView;
	}
}
