/*
 * Shows the like count for one portfolio, whose id comes from the fragment arguments, and lets the
 * user like it or take the like back. When the view is created, it registers for a local refresh
 * broadcast and requests summary info. The response reaches httpCompleted(), is parsed, and is
 * handed to a main-looper Handler that stores it and updates the text. A tap passes the login and
 * auth checks, then changes the stored count and color locally before sending a like or cancel
 * request. The request listeners do nothing, so the display keeps the local state.
 */
package com.elveza.android.gubainfo.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.manager.GubaLikeCommonManager;
import com.elveza.android.gubainfo.network.bean.ArticleShortInfo;
import com.elveza.android.gubainfo.network.req.ReqArticleShortInfo;
import com.elveza.android.gubalib.R;
import com.elveza.android.logevent.EventLogger;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.network.http.StringResponse;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.LogManager.Logger;

/**
 * 虚拟组合 来逛逛来自 赞 => 点赞部分
 * 
 */
public class PortfolioLikeFragment extends ParentFragment {
	/**
	 * Argument key for the portfolio id, read in onAttach().
	 */
	public static final String TAG_COMBIEID = "bundle_combieid";
	/**
	 * 保存当前的登录用户的id key
	 */
	public static final String TAG_UID = "bundle_uid";

	private View mRoot;

	/**
	 * 点赞文本框
	 */
	protected TextView mHeadLikeCounts;

	/**
	 * Each refresh broadcast sends a fresh info request, and the count is updated when the
	 * response arrives.
	 */
	BroadcastReceiver mPortfolioReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			PortfolioLikeFragment.this.sendArticleInfo();
		}

	};
	/**
	 * 当前组合的id
	 */
	private String mCombieId;

	ArticleShortInfo mArticleShortInfo;

	/**
	 * Whichever thread httpCompleted() runs on, the stored info and the TextView are updated on
	 * the main thread.
	 */
	private Handler mHandlerArticleInfo = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			ArticleShortInfo mArticleShortInfo = (ArticleShortInfo) msg.obj;
			// The info is stored before the null check, so a null result clears it, and taps are
			// ignored until a later response brings info again.
			PortfolioLikeFragment.this.mArticleShortInfo = mArticleShortInfo;
			if (mArticleShortInfo != null) {
				mHeadLikeCounts.setText(mArticleShortInfo
						.getPostLikeCountFormat() + "赞");
				PortfolioLikeFragment.this.setLikeView(
						mArticleShortInfo.getPostIsLikeFormat(),
						mArticleShortInfo.getPostLikeCountFormat());
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Bundle args = getArguments();
		if (args != null) {
			// Without arguments mCombieId stays null, and the requests are built with that null
			// id.
			mCombieId = args.getString(TAG_COMBIEID);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.fragment_gubainfo_portfolio_like,
				container, false);
		initView();

		// Registration is skipped when mActivity is null; onDestroyView() follows the same check
		// when it unregisters.
		if (mActivity != null) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.action.virtualtrade.refreshguba");
			LocalBroadcastUtil.registerReceiver(mActivity.getApplicationContext(),
					mPortfolioReceiver, intentFilter);
		}
		// The request runs every time the view is created, so a view that is created again fetches
		// the info again.
		this.sendArticleInfo();
		return mRoot;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mActivity != null) {
			LocalBroadcastUtil.unregisterReceiver(
					mActivity.getApplicationContext(), mPortfolioReceiver);
		}
	}

	private void initView() {
		mHeadLikeCounts = (TextView) mRoot.findViewById(R.id.like_count);
		mHeadLikeCounts.setOnClickListener(onClickListener);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void httpCompleted(HttpResponse3 response) {

		if (response != null && response instanceof StringResponse) {
			StringResponse str_response = (StringResponse) response;
			String content = str_response.content;

			Logger.debug(TAG, "content=" + content);

			short code = str_response.code;
			ArticleShortInfo articleShortInfo = ArticleShortInfo
					.parseData(content);
			// The message is sent even when parsing gives null, and the handler then clears the
			// stored info.
			Message msg = new Message();
			msg.obj = articleShortInfo;
			mHandlerArticleInfo.sendMessage(msg);
		}
	}

	final void sendArticleInfo() {
		ReqArticleShortInfo req = ReqArticleShortInfo.createRequest(mCombieId,
				9);
		this.addRequest(req);
	}

	/**
	 * 系统级点击事件
	 */
	protected View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			EventLogger.log(AppContext.getContext(), "tzzh.ding");
			// Continues only when both checks return false; openAuthDialog() is not called when
			// openLoginDialog() returns true.
			if (!openLoginDialog() && !openAuthDialog()) {
				if (mArticleShortInfo != null) {
					boolean bIsLike = false;
					if (mArticleShortInfo != null) {
						bIsLike = mArticleShortInfo.getPostIsLikeFormat();
					}

					// Toggles based on the stored like flag, which setContentLikeView() updates,
					// so a second tap sends the opposite request.
					if (bIsLike) {
						sendCancelLike();
					} else {
						PortfolioLikeFragment.this.sendLike();
					}

				}
			}

		}
	};

	protected void sendLike() {
		// The view and the stored info change before the request is sent.
		setContentLikeView(true); // 设置新样式
		GubaLikeCommonManager.getInatanceLikeArticle(9, mCombieId).send(
				new RequestListener() {

					@Override
					public void onHttpError(HttpError error) {
					}

					@Override
					public void onBusinessError(BusinessError error) {
					}

					@Override
					public void onBusinessSuccess(IBusinessResponse response) {
					}
				});
	}

	/**
	 * 发送一个取消点赞
	 */
	protected void sendCancelLike() {
		setContentLikeView(false); // 设置新样式
		GubaLikeCommonManager.getInatanceCancelArticle(9, mCombieId).send(
				new RequestListener() {

					@Override
					public void onHttpError(HttpError error) {
					}

					@Override
					public void onBusinessError(BusinessError error) {
					}

					@Override
					public void onBusinessSuccess(IBusinessResponse response) {
					}
				});
	}

	/**
	 * 设置底部点赞View的状态
	 */
	public void setContentLikeView(boolean bLike) {
		if (mArticleShortInfo != null) {
			// The count never goes below zero: taking back a like at count 0 gives -1, which is
			// clamped to 0, while liking at 3 gives 4.
			int iCount = mArticleShortInfo.getPostLikeCountFormat();

			if (bLike) {
				iCount++;
			} else {
				iCount--;
			}

			if (iCount < 0) {
				iCount = 0;
			}

			// 设置当前样式
			setLikeView(bLike, iCount);
			// 重新设置规定值
			mArticleShortInfo.setPost_like_count("" + iCount);
			mArticleShortInfo.setPost_is_like("" + bLike);
		}
	}

	/**
	 * 设置点赞View
	 * 
	 * @param bLible
	 * @param iLikeCount
	 */
	final void setLikeView(boolean bLible, int iLikeCount) {
		if (bLible) {
			// Liked shows blue text and not liked shows black; a count of zero shows the word
			// alone, with no number.
			mHeadLikeCounts.setTextColor(0xff3381e3);
		} else {
			mHeadLikeCounts.setTextColor(0xff000000);
		}

		if (iLikeCount > 0) {
			mHeadLikeCounts.setText(iLikeCount + "赞");
		} else {
			mHeadLikeCounts.setText("赞");
		}
	}
}
