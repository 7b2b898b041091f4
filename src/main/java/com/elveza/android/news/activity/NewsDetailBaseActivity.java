/*
 * Base screen for a news article: an ArticleRootView holds the article's web container and, one
 * screen below it, a comment list fragment, with a title bar, a loading layout and a bottom
 * toolbar around them. onCreate reads the intent through the getIntentData hook, registers for
 * EventBus and builds the views in a fixed order, and subclasses fill in the hooks that load
 * content (initWebFragment, initRVView, reLoadData). The comment list comes from the Guba module
 * as an Invoker. Writing a comment opens ReplyDialogActivity for a result, and that result is
 * passed back to the list. Share events, whether from the share sheet or from EventBus, end in
 * doShareReport, which uses mNewsId and mNewsShare.
 */
package com.elveza.android.news.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.elveza.action.Action;
import com.elveza.action.Actions;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.display.manager.ReqModelManager;
import com.elveza.android.display.ui.DsyArticleBottomView;
import com.elveza.android.lib.modules.ModuleManager;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.news.R;
import com.elveza.android.news.article.ui.ArticleRootView;
import com.elveza.android.news.bean.NewsShare;
import com.elveza.android.news.callback.NewsDetailCallback;
import com.elveza.android.news.ui.NewsLoadingLayout;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.config.NewsConfig;
import com.elveza.modules.guba.GubaModule;
import com.elveza.modules.guba.Invoker;
import com.vellebex.android.socialsdk.otto.ShareBusEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.lib.SkinManager;

public class NewsDetailBaseActivity extends BaseActivity implements NewsDetailCallback
{

	public static final String TAG_TOPIC_NAME = "topic_name";
	/** 专题分享的Url */
	public static final String TAG_TOPIC_SHARE_URL = "share_url";
	public static final String TAG_TOPIC_TITLE = "title";

	public static final String TAG_NEWS_ID = "news_id";
	public static final String TAG_NEWS_TYPE = "news_type";

	/** 是否为离线缓存而来，离线缓存的新闻不能评论 */
	public static final String TAG_IS_OFFLINE_READ = "isOfflineRead";

	public static final String TAG = NewsDetailBaseActivity.class.getSimpleName();

	/**
	 * Used both to find a comment fragment that the fragment manager restored and to keep
	 * commitCommentListFragment from adding a second one.
	 */
	public static final String COMMENT_FRAGMENT_TAG = "mCommentListFragment";

	/**
	 * Request code used when commentNews starts the reply dialog; onActivityResult only reacts to
	 * this code.
	 */
	public static final int DO_COMMENT_REQ_CODE = 1212;

	protected ReqModelManager mReqModelManager;

	protected ArticleRootView mArticleRootView;

	protected EMTitleBar mTitleBar;

	protected NewsLoadingLayout mNewsLoadingLayout;

	protected DsyArticleBottomView mBottomView;

	protected FrameLayout mWebViewContainer;

	/**
	 * Set from the "mainpostid" entry in commitCommentListFragment; sent as the reply target and
	 * in share reports.
	 */
	protected String mNewsId = "";

	protected String mNewsType = "";

	protected int mCommentCount;

	/**
	 * When true, commenting is refused and the show-comments button does nothing.
	 */
	protected boolean isOfflineRead = false;

	/**
	 * 提供给js调用的API的注册名字
	 */
	public static final String JS_INTERFACE_NAME = "android";

	// 评论列表
	private Invoker mCommentListFragment;

	/**
	 * Created eagerly, so the null checks on it elsewhere only guard against a subclass clearing
	 * it. It carries the share text, the collect state and the can-comment flag.
	 */
	protected NewsShare mNewsShare = new NewsShare();

	public NewsShare getNewsShare()
	{
		return mNewsShare;
	}

	/**
	 * Created lazily by getShareBitmap and recycled in destroyViewAndData.
	 */
	private Bitmap mShareBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// A null intent finishes the activity, and returning here skips all view setup.
		if (!isIntentValid())
			return;

		setContentView(R.layout.activity_news_detail);
		// Needed for onEvent to receive ShareBusEvent; it is unregistered in onDestroy.
		EventBus.getDefault().register(this);
		this.mReqModelManager = new ReqModelManager();
		initView();
	}

	@Override
	protected void onSetStatusBar(Activity activity)
	{
		setStatusBar4ContentPage(activity);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful reply is passed to the comment list, together with its result data,
		// through COMMENT_RESULT.
		if (requestCode == DO_COMMENT_REQ_CODE && resultCode == RESULT_OK)
		{
			if (mCommentListFragment != null)
			{
				mCommentListFragment.invoke(Actions.COMMENT_RESULT, data);
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		this.mReqModelManager.release();
		destroyViewAndData();
	}

	/**
	 * Accepts only type-0 events whose id is 0 or equals this activity's hashCode. It then maps
	 * the platform to a report status (1→3, 2→2, 3→41, 4→15); any other platform sends no report.
	 */
	@Subscribe(threadMode = ThreadMode.POSTING)
	public void onEvent(ShareBusEvent event)
	{
		if (null == event)
		{
			return;
		}

		if (0 != event.getType())
		{
			return;
		}

		// 不是来自本界面的事件，忽略不处理
		if (0 != event.getId() && event.getId() != hashCode())
		{
			return;
		}

		int platform = event.getPlatform();
		com.elveza.android.util.log.LogUtil.info("EMShare", "EMShareEvent accepted !");
		switch (platform)
		{
		case 1:
			doShareReport(3);
			break;
		case 2:
			doShareReport(2);
			break;
		case 3:
			doShareReport(41);
			break;
		case 4:
			doShareReport(15);
			break;
		default:
			break;
		}
	}

	/**
	 * Clears the inner container before the root view itself. The isRecycled check keeps the
	 * bitmap from being recycled twice.
	 */
	protected void destroyViewAndData()
	{
		if (mArticleRootView != null)
		{
			if (mArticleRootView.getContainer() != null)
			{
				mArticleRootView.getContainer().removeAllViews();
			}

			mArticleRootView.removeAllViews();
		}

		if (mShareBitmap != null && !mShareBitmap.isRecycled())
		{
			mShareBitmap.recycle();
		}
	}

	/**
	 * Order matters: the bottom view must be found before setBottomClickListener, the loading
	 * layout before initTip and setUIState, and the subclass hooks run after the common views
	 * exist.
	 */
	private void initView()
	{
		mArticleRootView = (ArticleRootView) findViewById(R.id.articlerootview);
		mArticleRootView.setOnRootViewSrcollListener(new ArticleRootView.OnRootViewScrollListener()
		{

			@Override
			public void onScroll(int l, int t, int oldl, int oldt)
			{
				// Once the user has scrolled at least one full root-view height (for example
				// scrollY 1800 with a height of 1800), the comment screen is in view, so the
				// button that returns to the article is shown.
				if (mArticleRootView.getScrollY() >= mArticleRootView.getHeight())
				{
					if (mBottomView != null)
					{
						mBottomView.showCommentToArticle();
					}
				}
				else
				{
					if (mBottomView != null)
					{
						mBottomView.hideCommentToArticle();
					}
				}
				rootViewScrollChanged(l, t, oldl, oldt);
			}
		});
		mTitleBar = (EMTitleBar) findViewById(R.id.title_bar);
		mNewsLoadingLayout = (NewsLoadingLayout) findViewById(R.id.news_loading_layout);
		mWebViewContainer = mArticleRootView.getWebViewContainer();
		mBottomView = (DsyArticleBottomView) findViewById(R.id.view_bottom);
		setBottomClickListener();
		initTitleBar();
		initTip();
		setUIState(0);
		initWebFragment();
		initRVView();

		initCommentFragment();
	}

	/**
	 * Returns false only for a null intent; otherwise it passes the intent to the getIntentData
	 * hook.
	 */
	private boolean isIntentValid()
	{

		// 界面传参设置
		Intent intent = getIntent();
		if (intent == null)
		{
			finish();
			return false;
		}

		getIntentData(intent);
		return true;
	}

	/**
	 * 初始化从别的界面带的参数
	 */
	protected void getIntentData(Intent intent)
	{

	}

	protected void initTitleBar()
	{
		mTitleBar.setDividerColor(SkinManager.getInstance().getColor(R.color.em_skin_color_10));
	}

	/**
	 * 重新加载数据
	 */
	protected void reLoadData()
	{

	}

	protected void initWebFragment()
	{

	}

	protected void initRVView()
	{

	}

	/**
	 * 设置底部的评论数
	 */
	public void setBottomViewCommentCount(int num)
	{
		if (mBottomView != null)
			mBottomView.setCommentCount(num);
	}

	/**
	 * 设置底部的分享数
	 */
	public void setBottomViewShareCount(int count)
	{
		if (mBottomView != null)
		{
			mBottomView.setShareCount(count);
		}
	}

	public void setCommentFragmentShareCount(int count)
	{

	}

	/**
	 * 跳转评论回复
	 */
	public void scrollToReply()
	{
		// The work is posted to the main looper, so the height is read in a later message. If the
		// height is still 0, the view is not scrolled.
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new Runnable()
		{

			@Override
			public void run()
			{
				// Scrolls exactly one root-view height, the same threshold the scroll listener
				// uses to show the back-to-article button.
				int height = mArticleRootView.getHeight();
				if (height > 0)
					mArticleRootView.scrollTo(0, height);
			}
		});

	}

	/**
	 * 跳转到文章
	 */
	public void scrollToArticle()
	{
		// Resets both the outer scroll and the list's selection, so the view opens at the top of
		// the article again.
		mArticleRootView.scrollTo(0, 0);
		if (mArticleRootView.getListView() != null)
		{
			mArticleRootView.getListView().setSelection(0);
		}
	}

	public void shareClick(final NewsShare newsShare)
	{
		// The same lazily built bitmap is passed for both image arguments. In the callback, type
		// starts at 2: ids 0 and unknown give -1, id 3 gives 3, id 5 gives 15 and id 7 gives 40.
		// Only 40 leads to a report here; the other ids only log a click.
		com.elveza.android.share.ShareHelper.share(new int[0], this, newsShare.getShareUrl(),
				newsShare.getShareTitle(), newsShare.getShareDigest(),
				getShareBitmap(), getShareBitmap(), NewsConfig.URL_NEWS_SHARE_IMAGE,
				new com.elveza.android.share.ShareHelper.ShareListener()
				{

					@Override
					public void onItemShared(int id)
					{
						int type = 2;
						switch (id)
						{
						case 0:
							type = -1;
							break;
						case 1:
							EMLogEvent.legacyClick(NewsDetailBaseActivity.this, "share.zx.weixin");
							break;
						case 2:
							EMLogEvent.legacyClick(NewsDetailBaseActivity.this, "share.zx.pengyouquan");
							break;
						case 3:
							EMLogEvent.legacyClick(NewsDetailBaseActivity.this, "share.zx.sina");
							type = 3;
							break;
						case 5:
							EMLogEvent.legacyClick(NewsDetailBaseActivity.this, "");
							type = 15;
							break;
						case 7:
							EMLogEvent.legacyClick(NewsDetailBaseActivity.this, "share.zx.message");
							type = 40;
							break;
						default:
							type = -1;
							break;
						}
						if (type == 40)
						{
							doShareReport(type);
						}
					}

				});
	}

	protected void onBottomViewMoreClick()
	{

	}

	/**
	 * 给mNewsShare赋值收藏状态
	 * 
	 * @param isCollect
	 */
	public void saveCollectStatus(boolean isCollect)
	{
		if (mNewsShare != null)
		{
			mNewsShare.setCollected(isCollect);
		}
	}

	/**
	 * 分享统计
	 */
	protected void doShareReport(int status)
	{
		// The third argument is the title followed directly by the URL; for example, title "A" and
		// URL "B" give "AB".
		com.elveza.service.guba.api.GubaApi.getInstance().sendShareReport(
				mNewsId,
				mNewsShare.getShareGubaType(),
				mNewsShare.getShareTitle() + mNewsShare.getShareUrl(),
				status);
	}

	/**
	 * Built on first use and reused for later shares until the activity is destroyed.
	 */
	protected Bitmap getShareBitmap()
	{
		if (mShareBitmap == null)
		{
			mShareBitmap = com.elveza.android.news.util.NewsShareUtil.createShareBitmap(this);
		}
		return mShareBitmap;
	}

	public void commitCommentListFragment(Bundle bundle)
	{
		// mNewsId is updated on every call, even when the comment fragment already exists and
		// nothing is added.
		mNewsId = bundle.getString("mainpostid");
		if (getSupportFragmentManager().findFragmentByTag(COMMENT_FRAGMENT_TAG) == null)
		{
			if (mCommentListFragment != null)
			{
				Fragment fragment = mCommentListFragment.invoke(Actions.CREATE_FRAGMENT, Void.class.cast(null));
				if (fragment != null)
				{
					fragment.setArguments(bundle);
					// commitNow attaches the fragment to the root view's container at once, so a
					// later findFragmentByTag call already finds it.
					getSupportFragmentManager().beginTransaction()
							.add(mArticleRootView.getContainer().getId(), fragment, COMMENT_FRAGMENT_TAG)
							.commitNowAllowingStateLoss();
				}
			}
		}
	}

	@Override
	public void setCountFromGuBa(Bundle bundle, int code)
	{

	}

	/**
	 * 初始化评论列表fragment
	 */
	private void initCommentFragment()
	{
		// A fragment restored under the tag is cast to Invoker and reused as is. The callback that
		// routes DO_COMMENT to commentNews is installed only on a newly created one, and it
		// returns null for every action.
		mCommentListFragment = (Invoker) getSupportFragmentManager().findFragmentByTag(COMMENT_FRAGMENT_TAG);
		if (mCommentListFragment == null)
		{
			mCommentListFragment = ModuleManager.get(GubaModule.class).newPostReplyList4NewsFragment();
			mCommentListFragment.invoke(Actions.SET_CALLBACK, new Invoker()
			{

				@Override
				public <I, O> O invoke(Action<I, O> action, I action1)
				{
					if (action == Actions.DO_COMMENT)
					{
						commentNews();
					}
					return null;
				}

			});
		}
	}

	/**
	 * 隐藏评论列表
	 */
	public void hideCommentFragment()
	{
		mArticleRootView.hideSecondScreen();
		mBottomView.hideCommentCount();
	}

	/**
	 * 显示底部评论工具栏
	 */
	public void showBottomView()
	{
		mBottomView.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏底部评论工具栏
	 */
	public void hideBottomView()
	{
		mBottomView.setVisibility(View.GONE);
	}

	/** 提供给子类 设置底部工具条点击事件 **/
	public void setBottomClickListener()
	{
		mBottomView.setOnDoCommentClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Throttles the button for 500 ms so rapid taps do not open several reply dialogs.
				ViewClickUtil.throttle(v, 500);
				EMLogEvent.legacyClick(NewsDetailBaseActivity.this, "news.tbar.pinglun");
				commentNews();
			}
		});
		mBottomView.setOnShowCommentClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				EMLogEvent.legacyClick(NewsDetailBaseActivity.this, "news.tbar.kanpinglun");
				// A missing share model counts as commentable. The view jumps back to the article
				// only when scrollY equals the height exactly, and goes to the replies in every
				// other case.
				boolean canComment = mNewsShare != null ? mNewsShare.isCanComment() : true;
				if (!isOfflineRead && mArticleRootView != null)
				{
					if (canComment)
					{
						if (mArticleRootView.getScrollY() == mArticleRootView.getHeight())
						{
							scrollToArticle();
						}
						else
						{
							scrollToReply();
						}
					}
				}
			}

		});

		mBottomView.setOnShareClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				EMLogEvent.legacyClick(NewsDetailBaseActivity.this, "news.tbar.fenxiang");
				shareClick(mNewsShare);
			}
		});

		mBottomView.setOnMoreClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				onBottomViewMoreClick();
			}
		});
	}

	/**
	 * Sent to the reply dialog as intent_t_type; subclasses override it for other content types.
	 */
	@Override
	public int getNewsType()
	{
		return 1;
	}

	@Override
	public boolean isReplyReferVisible()
	{
		return true;
	}

	/**
	 * 单击评论按钮
	 */
	private void commentNews()
	{

		// Offline articles, and articles whose share model disallows comments, get a toast instead
		// of the dialog.
		boolean canComment = mNewsShare != null ? mNewsShare.isCanComment() : true;

		if (isOfflineRead || !canComment)
		{
			Toast.makeText(
					this,
					ResourceUtil.getString(R.string.not_support_comment),
					Toast.LENGTH_SHORT).show();
			return;
		}

		// The reply dialog is started by class name, so if that activity cannot be found, the
		// exception is caught and only printed.
		try
		{
			Intent intent = new Intent();
			intent.setClassName(this, "com.elveza.android.gubainfo.activity.ReplyDialogActivity");
			intent.putExtra("intent_id", mNewsId);
			intent.putExtra("intent_t_type", getNewsType());
			intent.putExtra("intent_is_refer_visible", isReplyReferVisible());
			NewsDetailBaseActivity.this.startActivityForResult(intent, DO_COMMENT_REQ_CODE);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 收藏文章操作
	 */
	protected void doCollect()
	{
	}

	/**
	 * 取消收藏文章操作
	 */
	protected void cancelCollect()
	{
	}

	/** 显示收藏提示 */
	protected void showCollectToast(final String str)
	{
		// Posted to the UI thread, so subclasses can call this from a background callback.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Toast.makeText(NewsDetailBaseActivity.this, str, Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * Passes the status straight to the loading layout; the tap handler in initTip treats status 1
	 * as the state that can be retried.
	 */
	public void setUIState(int setUIState)
	{
		mNewsLoadingLayout.setStatus(setUIState);
	}

	/**
	 * 点击提示
	 */
	private void initTip()
	{

		mNewsLoadingLayout.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// 加载失败时点击重新加载
				if (mNewsLoadingLayout.getStatus() == 1)
				{
					setUIState(0);
					reLoadData();
				}
			}
		});
	}

	/**
	 * 举报操作
	 */
	protected void doReport()
	{

	}

	/**
	 * 展示新闻已下架
	 * 
	 * @param str
	 *            下架新闻提示信息
	 */
	public void notFoundNewsLoading(String str)
	{
		// Disabling clicks stops the retry handler in initTip from firing, so a removed article
		// cannot be reloaded.
		mNewsLoadingLayout.setFailureMsg(str);
		mNewsLoadingLayout.setClickable(false);
		mNewsLoadingLayout.setEnabled(false);
	}

	/**
	 * rootview scroll changed
	 */
	protected void rootViewScrollChanged(int l, int t, int oldl, int oldt)
	{
	}

}
