/*
 * Builds a sliding banner at the top of a scroll view from the first topic that HomePageManager
 * supplies. onCreateView inflates the layout, adds a SlidingPlayView to the pager container and
 * runs initData; onActivityCreated later fills the view, so banner data is ready before
 * initSlidingPlayView reads it. Auto-play starts on the first scroll callback and after each
 * scroll stop, and it is stopped on pause and on destroy. Network responses are ignored.
 */
package com.elveza.android.gubainfo.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.network.bean.BannerList;
import com.elveza.android.gubalib.R;
import com.elveza.android.network.HomePageManager;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.network.http.NetworkError;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.view.sliding.OnItemClickListener;
import com.elveza.android.view.sliding.OnPageScrolledListener;
import com.elveza.android.view.sliding.SlidingPlayView;

import java.util.ArrayList;
import java.util.List;

public class MyHeadViewFragment extends ParentFragment {
	/** View 管理 */
	private View mView;
	/** 公告的滑动 */
	SlidingPlayView mSlidingPlayView;
	/**
	 * Container that receives the SlidingPlayView in initView.
	 */
	private LinearLayout mPagerLayout;
	private LayoutInflater mInflater;
	private RelativeLayout.LayoutParams mLayoutParams;
	/** 类别ScrollView */
	private ScrollView mScrollView;
	/** 是否第一次滑动 */
	boolean isFirstPlay = true;
	/** 通告数据 */
	private List<BannerList> bannerLists;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		mView = inflater.inflate(R.layout.my_headview_fragment_layout,
				container, false);
		mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		initView();
		initData();
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after onCreateView, so bannerLists is already null, empty or one item, as initData
		// set it.
		initSlidingPlayView(bannerLists);
	}

	@Override
	public void onCustomPause() {
		super.onCustomPause();
		if (null != mSlidingPlayView) {
			// Stops auto-play while paused; it is started again by startBulletinPlay or
			// onScrollStoped.
			mSlidingPlayView.stopAutoPlay();
		}
	}

	@Override
	public void httpCompleted(HttpResponse3 response) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (null != mSlidingPlayView) {
			mSlidingPlayView.stopAutoPlay();
		}
	}

	@Override
	public void exception(Exception e, NetworkError networkError) {
		try {
			// Anything thrown by the parent's error handling is caught and printed here.
			super.exception(e, networkError);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

	private void initView() {
		mPagerLayout = (LinearLayout) mView
				.findViewById(R.id.hots_viewpager_content);
		mScrollView = (ScrollView) mView.findViewById(R.id.hots_scroll_view);
		// 初始化滚动布局
		mSlidingPlayView = new SlidingPlayView(getBaseActivity());
		mPagerLayout.addView(mSlidingPlayView);
	}

	/**
	 * 初始化滚动布局
	 */
	private void initSlidingPlayView(List<BannerList> bannerLists) {
		// Clears earlier pages so a second call does not duplicate them.
		mSlidingPlayView.removeAllViews();
		if (bannerLists != null && bannerLists.size() > 0) {

			for (int i = 0; i < bannerLists.size(); i++) {
				final BannerList bannerList = bannerLists.get(i);
				View rootVessw = mInflater.inflate(
						R.layout.item_gubainfo_hots_viewpager, null);
				TextView tvTitle = (TextView) rootVessw
						.findViewById(R.id.list_item_viewpager_tv);
				ImageView ivThumb = (ImageView) rootVessw
						.findViewById(R.id.list_item_viewpager_img);
				ivThumb.setScaleType(ImageView.ScaleType.FIT_XY);

				// A null entry returns from the whole method after inflating its row. Layout,
				// listeners and auto-play are then skipped, and pages added for earlier entries
				// stay.
				if (bannerList == null) {
					return;
				}
				// A banner without a title hides the title text; otherwise the thumbnail is made
				// visible and the title is set.
				if (TextUtils.isEmpty(bannerList.getBannerTitile())) {
					tvTitle.setVisibility(View.GONE);
				} else {
					ivThumb.setVisibility(View.VISIBLE);
					tvTitle.setText(bannerList.getBannerTitile());
				}
				ImageUtil.loadImage(bannerList.getBannerPicUrl(), ivThumb,
						R.drawable.bulletin_board_defaults);
				mSlidingPlayView.addView(rootVessw);
				rootVessw.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				});
			}
			mSlidingPlayView.setPageLineHorizontalGravity(Gravity.RIGHT);
			DisplayMetrics dm = new DisplayMetrics();
			getBaseActivity().getWindowManager().getDefaultDisplay()
					.getMetrics(dm);

			// Full screen width and one third of the height; for example, a 1080×1920 display
			// gives 1080×640.
			mSlidingPlayView.setLayoutParams(new LinearLayout.LayoutParams(
					dm.widthPixels, dm.heightPixels / 3));
			mSlidingPlayView.setParentScrollView(mScrollView);

			mSlidingPlayView.refresh();
			mSlidingPlayView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onClick(int position) {
				}
			});
			mSlidingPlayView
					.setOnPageScrolledListener(new OnPageScrolledListener() {

						@Override
						public void onScroll(int variation) {
							if (isFirstPlay) {
								mSlidingPlayView.startAutoPlay();
								isFirstPlay = false;
							} else {
								mSlidingPlayView.stopAutoPlay();
							}
						}

						public void onScrollToRight() {
						}

						public void onScrollToLeft() {
						}

						@Override
						public void onScrollStoped() {
							mSlidingPlayView.startAutoPlay();
						}
					});
			// Stops any running auto-play before starting it, so play begins from a single start
			// call.
			startBulletinPlay();
		} else {
			// No banners hides the slider entirely.
			mSlidingPlayView.setVisibility(View.GONE);
		}
	}

	private void startBulletinPlay() {
		if (null != mSlidingPlayView) {
			mSlidingPlayView.stopAutoPlay();
			mSlidingPlayView.startAutoPlay();
		}
	}

	/**
	 * 集合数据
	 */
	private void initData() {
		// Uses the first topic only when it has at least three entries: index 0 is the post id, 1
		// the title and 2 the picture URL. A null topic list leaves bannerLists null, and fewer
		// than three entries leave it empty; either way the slider is hidden.
		List<BannerList> banner = new ArrayList<BannerList>();
		BannerList bun = new BannerList();
		List<String> topicInfos = HomePageManager.getInstance()
				.getFirstTopicInfo();
		if (topicInfos != null) {
			if (topicInfos != null && topicInfos.size() >= 3) {
				bun.setBannerPostId(topicInfos.get(0));
				bun.setBannerTitile(topicInfos.get(1));
				bun.setBannerPicUrl(topicInfos.get(2));
				banner.add(bun);
			}
			bannerLists = new ArrayList<BannerList>();
			bannerLists = banner;
		}

	}
}
