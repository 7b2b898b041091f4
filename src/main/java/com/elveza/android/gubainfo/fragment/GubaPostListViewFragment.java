/*
 * Shows the post list for one stock bar, whose code and sort order come from the fragment
 * arguments, and loads it through the base list class with a URL that also carries whether the
 * user has traded. A full-width loading view added to the root covers the first load. The
 * more-data listener turns that view into a tap-to-retry message when a load fails and the list is
 * empty, hides it otherwise, and reports the total count. insertData splices the first featured
 * post, the first featured topic and one ad item into each wrapped page. A local broadcast
 * receiver, registered in onAttach and removed in onDetach, inserts a newly published post for the
 * same code just below the leading topic items.
 */
package com.elveza.android.gubainfo.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.gubainfo.adapter.PostListAdapter;
import com.elveza.android.gubainfo.list.GDataAdapter;
import com.elveza.android.gubainfo.manager.PostListBannerManager;
import com.elveza.android.gubainfo.network.bean.Guba;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.network.bean.PostList;
import com.elveza.android.gubainfo.network.bean.PostRet;
import com.elveza.android.gubainfo.network.bean.SelectPost;
import com.elveza.android.gubainfo.network.req.UrlBaseList;
import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.gubalib.R;
import com.elveza.android.lib.modules.ModuleLoader;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.trade.module.TradeLauncherModule;
import com.elveza.android.ui.pullablelist.OnMoreDataLoadListener;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.log.LogUtil;
import com.elveza.home.bean.GubaComplexAd;
import com.elveza.service.guba.bean.SelectTopic;
import com.elveza.threadpool.EMThreadFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import skin.lib.SkinTheme;

public class GubaPostListViewFragment extends PostBaseListFragment {

    /**
     * Argument keys read in onActivityCreated; a missing sort type falls back to 0.
     */
    public static final String TAG_CODE = "code";
    public static final String TAG_SORTTYPE = "sorttype";
    /**
     * Preference key that caches the trade flag, written only once the flag is known to be true.
     */
    private static final String SHARE_PRE_KEY_IS_DEAL_USER = "trade_is_deal_user";
    protected String mCode;
    protected int mType = -1;
    protected int sorttype = 0;
    protected View mLoadingView;
    protected ProgressBar mLoadProgressBar;
    protected TextView mloadTextView;
    /**
     * 仅在首次刷新时加载数据
     */
    protected volatile boolean mIsFirstRun = true;
    private OnGetCountListener mOnGetCountListener;
    /**
     * Static, so every instance of this fragment shares one value. It is volatile because
     * initIsDealUser writes it on a background thread while getOnRefreshUrl reads it. Once true it
     * stays true, since initIsDealUser only queries while it is false.
     */
    private static volatile boolean mIsDealUser = false;//是否是已交易过用户
    private PostListBannerManager mPostListBannerManager;

    //接收发帖成功的广播，将新帖插入列表
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast is ignored when it carries no "ARTICLE" extra or when the list view
            // does not exist yet.
            PostArticle item = (PostArticle) intent.getSerializableExtra("ARTICLE");
            if (item != null && mListView != null) {
                Guba guba = item.getPost_guba();
                if (guba != null) {
                    String code = guba.getStockbar_external_code();
                    // Only posts published to this fragment's own stock code are inserted.
                    if (mCode != null && mCode.equals(code)) {
                        int index = getLastTopIndexArticle();

                        // With no list or adapter yet, a fresh list holding just the new post is
                        // built and attached with the same list and style types used elsewhere.
                        if (mList == null || mAdapter == null) {
                            mList = new ArrayList<>();
                            mList.add(item);
                            mAdapter = new PostListAdapter(mList, mGInfoDataList);
                            mAdapter.setListType(getListType());
                            mAdapter.setStyleType(getStyleType());
                            mListView.setDataAdapter(mAdapter);
                        } else {
                            // The article and its converted display data are inserted at the same
                            // index, so both lists stay aligned for the adapter's insert
                            // notification.
                            mList.add(index, item);
                            mGInfoDataList.add(index, mDataAdapter.changeDataType(item));
                            mAdapter.notifyDataAdd2Index(index);
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        initListener();
        // The action string must match the one the sender broadcasts. This registration is paired
        // with the unregister in onDetach.
        IntentFilter filter = new IntentFilter("com.eastmonet.android.gubainfo.success");
        LocalBroadcastUtil.registerReceiver(mActivity, receiver, filter);

        // The lookup runs asynchronously and nothing waits for it, so requests built before it
        // finishes send the flag as 0.
        initIsDealUser();
    }

    //加载状态视图需添加到根布局
    private void initLoadView() {

        // Inflated without a parent, so layout params are supplied when the view is added to the
        // root.
        mLoadingView = View.inflate(AppContextHolder.getContext(), R.layout.base_loading_layout, null);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        ((ViewGroup) mRoot).addView(mLoadingView, params);

        mLoadProgressBar = (ProgressBar) mLoadingView.findViewById(R.id.loading_progress);
        mloadTextView = (TextView) mLoadingView.findViewById(R.id.loading_text);

        // Setting a click listener makes the view clickable. setLoadingState, called right after
        // initLoadView, turns that off again, so taps only retry once the failure state re-enables
        // clicking.
        mLoadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLoadingState();
                doRefreshAll();
            }
        });
    }

    private void initIsDealUser() {
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                // The cached preference is checked first and the trade module only on a miss. Only
                // a true result is persisted, so a user who has not traded is queried again on
                // every attach.
                if (!mIsDealUser) {
                    mIsDealUser = PreferenceUtil.getBoolean(SHARE_PRE_KEY_IS_DEAL_USER, false);
                    if (!mIsDealUser) {
                        mIsDealUser = ModuleLoader.getModule(TradeLauncherModule.class).isDealUser();
                        if (mIsDealUser) {
                            PreferenceUtil.putBoolean(SHARE_PRE_KEY_IS_DEAL_USER, true);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LocalBroadcastUtil.unregisterReceiver(mActivity, receiver);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mCode = bundle.getString(TAG_CODE);
            sorttype = bundle.getInt(TAG_SORTTYPE, 0);
        }

        // Pull-to-refresh and automatic load-more are switched off; loading is driven by
        // doRefreshAll and the loading view instead.
        mPtrLayout.setRefreshEnabled(false);
        mPtrLayout.setAutoLoadMoreEnabled(false);
        mListView.setPadding(0, 0, 0, 0);
        mPtrLayout.setBackgroundColor(0);
        mListView.setDividerHeight(0);
        mListView.setDivider(null);

        // getListType returns 4 here, so the base error view is always removed when it and the
        // root exist, and the loading view takes over error display.
        if (getListType() == 4 && mViewError != null && mRoot != null) {
            ((ViewGroup) mRoot).removeView(mViewError);
        }

        // Order matters: setLoadingState dereferences the views that initLoadView creates.
        initLoadView();
        setLoadingState();
        doRefreshAll();
    }

    /**
     * Spinner state: the progress bar is shown, the text is hidden and taps are ignored until a
     * failure.
     */
    private void setLoadingState() {
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.setClickable(false);
        mLoadProgressBar.setVisibility(View.VISIBLE);
        mloadTextView.setVisibility(View.GONE);
        mloadTextView.setText("正在加载...");
    }

    private void initListener() {
        mListener = new OnMoreDataLoadListener() {
            @Override
            public void onMoreDataLoadComplete(int error) {
                // Only error -1 with an empty list shows the retry message and stops load-more.
                // Any other result, including -1 with rows already shown, just hides the loading
                // view.
                if (error == -1 && isListEmpty()) {
                    if (mLoadingView != null) {
                        mLoadingView.setVisibility(View.VISIBLE);
                        mLoadingView.setClickable(true);
                        mLoadProgressBar.setVisibility(View.GONE);
                        mloadTextView.setVisibility(View.VISIBLE);
                        mloadTextView.setText("加载失败，点击重试~");
                        mPtrLayout.setLoadMoreEnabled(false);
                    }
                } else {
                    if (mLoadingView != null) {
                        mLoadingView.setVisibility(View.GONE);
                    }
                }

                // The count is reported only on error 0 with a count present. An unparseable count
                // is reported as 0.
                if (mOnGetCountListener != null && error == 0 && mPostList != null && mPostList.getCount() != null) {
                    int count = 0;
                    try {
                        count = Integer.parseInt(mPostList.getCount());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    mOnGetCountListener.onGetCount(count);
                }
            }
        };
    }

    public interface OnGetCountListener {
        public void onGetCount(int count);
    }

    @Override
    public String getOnRefreshUrl(int p, int mPs) {
        // Reads the shared static flag at the moment each URL is built.
        int isUsers = mIsDealUser ? 1 : 0;//“0”代表未交易过，“1”代表交易过
        return UrlBaseList.createPostListUrl("" + URLUtil.GUBA_CUSTOM_POST_LIST_URL, mCode, mType, p, mPs, sorttype, isUsers);
    }

    @Override
    public String getOnGetDownUrl(int p, int mPs, String time) {
        return null;
    }

    @Override
    public int getListType() {
        return 4;
    }

    @Override
    public int getStyleType() {
        return 1;
    }

    /**
     * 刷新前确保已经加载过数据
     */
    public void doRefreshAll() {
        try {
            // loadData runs only on the first call; doRefresh runs on every call. Exceptions are
            // logged and swallowed, so a retry tap cannot crash the fragment.
            if (mIsFirstRun) {
                mIsFirstRun = false;
                loadData();
            }
            doRefresh();
        } catch (Exception e) {
            LogUtil.error(TAG, e.getMessage(), e);
        }

    }

    @Override
    public boolean canRefreshAuto() {
        return false;
    }

    /**
     * Returns the index of the first non-topic item, or 0 when the list is empty or every item is
     * a topic. For example, [topic, topic, post] gives 2, so a new post lands after the two
     * topics.
     */
    public int getLastTopIndexArticle() {
        int index = 0;
        if (mList != null && mList.size() > 0) {
            int size = mList.size();
            for (int i = 0; i < size; i++) {
                PostArticle post = mList.get(i);
                if (!post.isTopic()) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Builds up to the requested number of fresh, unrecycled item views for screenshots. Each is
     * measured at the list's content width with unbounded height. For example, a request for 5
     * with 3 adapter rows returns 3 views. Returns null when there is no adapter or no rows.
     */
    public View[] getListItemForScreenshot(int screenshotItemCount) {
        GDataAdapter gDataAdapter = getAdapter();
        if (gDataAdapter != null) {
            BaseAdapter adapter = gDataAdapter.getListAdapter();
            if (adapter != null) {
                int count = adapter.getCount();
                int listItemCount = count > screenshotItemCount ? screenshotItemCount : count;
                if (listItemCount > 0) {
                    View[] screenshotViews = new View[listItemCount];
                    for (int i = 0; i < listItemCount; i++) {
                        View itemView = adapter.getView(i, null, mListView);
                        int childWidth = mListView.getWidth() - mListView.getPaddingLeft() - mListView.getPaddingRight();
                        itemView.measure(View.MeasureSpec.makeMeasureSpec(childWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        itemView.layout(0, 0, itemView.getMeasuredWidth(), itemView.getMeasuredHeight());
                        screenshotViews[i] = itemView;
                    }
                    return screenshotViews;
                }
            }
        }
        return null;
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        // Reapplies the transparent background after the base reSkin, matching the setting made in
        // onActivityCreated.
        mPtrLayout.setBackgroundColor(0);
    }


    @Override
    protected void onItemContentClick(int position, View view, int viewType, PostArticle item) {
        switch (viewType) {
            // View type 13 is the ad item. Its click logs a "guba.ad.close" event with the stock
            // code and the ad id.
            case 13:
                GubaComplexAd.ItemAd itemAd = item.getItemAd();
                if (itemAd != null) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("Stock", mCode);
                    hashMap.put("adid", "" + itemAd.getId());
                    EMLogEvent.wC(view, "guba.ad.close", EMLogEvent.mapToJson(new HashMap<String, Object>(hashMap)));
                }
                break;
        }
    }

    public void setOnGetCountListener(OnGetCountListener mOnGetCountListener) {
        this.mOnGetCountListener = mOnGetCountListener;
    }

    @Override
    protected void insertData(WrapData wrapData, PostList postList) {

        // Both insertions are skipped when the page has no article list.
        if (wrapData.postArticles != null) {
            insertTopic(wrapData, postList);
            if (canInsertItemAd()) {
                insertItemAd(wrapData, postList);
            }
        }
    }

    /**
     * Hook that lets a subclass suppress the ad item; here ads are always allowed.
     */
    protected boolean canInsertItemAd() {
        return true;
    }

    /**
     * 添加广告数据
     */
    private void insertItemAd(WrapData wrapData, PostList postList) {
        // Created lazily with mCode as it is at the first insertion, then reused for later pages.
        if (mPostListBannerManager == null) {
            mPostListBannerManager = new PostListBannerManager(mCode);
        }
        GubaComplexAd.ItemAd itemAd = mPostListBannerManager.getData();
        if (itemAd != null) {
            // An index outside 0..size is clamped to append at the end. For example, index 30 with
            // 20 articles becomes 20.
            int index = PostListBannerManager.getAdIndex(itemAd);
            if (index < 0 || index > wrapData.postArticles.size()) {
                index = wrapData.postArticles.size();
            }
            PostArticle item = new PostArticle();
            item.setItemAd(itemAd);
            wrapData.postArticles.add(index, item);
        }
    }

    /**
     * 在列表的随机位置插入第一条精选帖子和第一个精选话题
     */
    private void insertTopic(WrapData wrapData, PostList postList) {
        // Scans the entries for the first type-0 entry, which supplies the featured post, and the
        // first type-1 entry, which supplies the topic. The scan stops once both are inserted. An
        // empty list or a null first element in either entry returns at once and skips the other
        // insertion as well.
        ArrayList<PostRet> postRets = postList.getRet();
        if (postRets != null && postRets.size() > 0) {
            int size = postRets.size();
            int indexDisCuss = 0;
            int indexEveryday = 0;
            for (int i = 0; i < size; i++) {
                PostRet ret = postRets.get(i);
                if (ret != null) {
                    int postType = ret.getPostType();
                    if (postType == 0 && indexDisCuss == 0) {
                        ArrayList<SelectPost> selectPosts = ret.getSelectPost();
                        if (selectPosts != null && selectPosts.size() > 0) {
                            SelectPost selectPost = selectPosts.get(0);
                            if (selectPost == null) {
                                return;
                            }
                            selectPost.setSelectPost(selectPost);
                            // The duplicate is removed before a position is chosen, so the
                            // position counts against the de-duplicated list.
                            removeSelectPostRepeated(wrapData, selectPost);
                            // One of the positions 5, 10 or 12 is picked uniformly and then
                            // clamped to the list size. For example, 12 with 7 articles becomes 7,
                            // which appends.
                            int randomIndexPost = new Random().nextInt(3);
                            int[] arrayPost = {5, 10, 12};
                            int post = arrayPost[randomIndexPost];
                            if (post > wrapData.postArticles.size()) {
                                post = wrapData.postArticles.size();
                            }
                            wrapData.postArticles.add(post, selectPost);//add the post
                            indexDisCuss = 1;
                        } else {
                            return;
                        }
                    } else if (postType == 1 && indexEveryday == 0) {
                        ArrayList<SelectTopic> selectTopics = ret.getSelectTopic();
                        if (selectTopics != null && selectTopics.size() > 0) {
                            SelectTopic selectTopic = selectTopics.get(0);
                            if (selectTopic == null) {
                                return;
                            }
                            PostArticle postArticle = new PostArticle();
                            postArticle.setSelectTopic(selectTopic);
                            // Topic positions are 3, 8 or 16, clamped the same way. They count any
                            // featured post already inserted earlier in the scan.
                            int randomIndex = new Random().nextInt(3);
                            int[] array = {3, 8, 16};
                            int topic = array[randomIndex];
                            if (topic > wrapData.postArticles.size()) {
                                topic = wrapData.postArticles.size();
                            }
                            wrapData.postArticles.add(topic, postArticle);//add the topic
                            indexEveryday = 1;
                        } else {
                            return;
                        }
                    }

                    if (indexDisCuss != 0 && indexEveryday != 0) {
                        return;
                    }
                }
            }
        }
    }

    /**
     * 去重每日选帖
     */
    private void removeSelectPostRepeated(WrapData wrapData, PostArticle postArticle) {
        // Removes only the first article whose post_id matches. Null ids never match.
        ArrayList<PostArticle> cacheList = wrapData.postArticles;
        for (int i = 0; i < cacheList.size(); i++) {
            PostArticle item = cacheList.get(i);
            if (item == null) {
                continue;
            }
            String post_id = item.getPost_id();
            if (post_id != null && post_id.equals(postArticle.getPost_id())) {
                cacheList.remove(i);
                return;
            }
        }
    }
}
