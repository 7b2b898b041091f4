/*
 * Lists the articles of the category passed in the launching intent and opens
 * ArticleContentActivity for a tapped row. requestList reads GmxxManager's cache unless forced;
 * otherwise it starts a fetch whose requestId is kept in pendingRequestId. The matching
 * ArticleResultEvent arrives through EventBus, is cached on a background thread and shown.
 * Pull-to-refresh and the retry tap always force a network fetch. UI updates are posted to the UI
 * thread because events arrive on the poster's thread.
 */
package com.elveza.android.news.activity.school;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.adapter.LayoutBaseAdapter;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.content.R;
import com.elveza.android.news.ui.NewsLoadingLayout;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.log.Logger2;
import com.elveza.service.gmxx.bean.GmxxArticleList;
import com.elveza.service.gmxx.bean.GmxxArticleList.GmxxArticleItem;
import com.elveza.service.gmxx.bean.GmxxMenu.GmxxMenuItem;
import com.elveza.service.gmxx.event.ArticleResultEvent;
import com.elveza.service.gmxx.manager.GmxxManager;
import com.elveza.threadpool.EMThreadFactory;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.lib.SkinManager;

public class ArticleListActivity extends BaseActivity {

    private EMPtrLayout ptrLayout;
    private ListView listView;
    private NewsLoadingLayout loadingLayout;
    private LayoutBaseAdapter<GmxxArticleItem> adapter;
    private GmxxMenuItem categoryItem;
    /**
     * Id of the latest list fetch. onEvent ignores results that carry any other id.
     */
    private int pendingRequestId;

    private final String logTag = "StockSchool";

    /**
     * Normal and NoData produce the same screen. What Fail shows depends on whether rows are
     * already displayed.
     */
    private enum UIState {
        Normal, Fail, NoData;
    }

    Context context = AppContextHolder.getContext();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before content is set, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_article_list);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // Registered before the category check, so an early finish still depends on onDestroy to
        // unregister.
        EventBus.getDefault().register(this);
        categoryItem = (GmxxMenuItem) intent
                .getSerializableExtra("ARTICLE_CATEGORY_DATA");
        if (categoryItem == null) {
            finish();
            return;
        }
        // initViews must run first, because requestList can show cached rows at once and that
        // needs the adapter.
        initViews();
        requestList(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(ArticleResultEvent event) {
        // Only the reply to the latest request is processed, on whatever thread posted it.
        if (event.requestId != pendingRequestId) {
            return;
        }
        // Only events of type 908 are handled here as article lists.
        if (event.type == 908) {
            if (event.success) {
                GmxxArticleList article = (GmxxArticleList) event.data;
                cacheArticleList(article);
                showList(article);
            } else {
                // 处理错误
                showError(StringResUtil.getString3(R.string.data_load_exception));
            }
        }
    }

    private void updateUiState(final UIState state) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                switch (state) {
                    case Normal:
                        loadingLayout.setStatus(2);
                        ptrLayout.refreshComplete();
                        break;
                    case Fail:
                        // The error screen with retry appears only when the list is empty. Rows
                        // already shown stay visible, and the pull refresh ends with false.
                        if (adapter == null || adapter.getCount() <= 0) {
                            loadingLayout.setStatus(1);
                        } else {
                            loadingLayout.setStatus(2);
                        }
                        ptrLayout.refreshComplete(false);
                        break;
                    case NoData:
                        loadingLayout.setStatus(2);
                        ptrLayout.refreshComplete();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void initViews() {
        EMTitleBar titleBar = (EMTitleBar) findViewById(R.id.title_bar);
        ptrLayout = (EMPtrLayout) findViewById(R.id.ptr_frame_layout);
        listView = (ListView) findViewById(R.id.list_view);
        // 标题栏
        titleBar.setLeftCtvOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setTitleText(categoryItem.getName());

        // 列表区域
        loadingLayout = (NewsLoadingLayout) findViewById(R.id.news_loading_layout);
        // The list starts in the loading status. Only the failed status 1 accepts a tap, and that
        // tap forces a network fetch.
        loadingLayout.setStatus(0);
        loadingLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (loadingLayout.getStatus() == 1) {
                    loadingLayout.setStatus(0);
                    requestList(true);
                }
            }
        });
        // Each row stores its item as the view tag. One shared click listener reads the tag back
        // to open the article.
        adapter = new LayoutBaseAdapter<GmxxArticleItem>(
                R.layout.item_school_article_list) {

            // 通用
            private OnClickListener itemClickListener = new OnClickListener() {

                @Override
                public void onClick(View v) {
                    GmxxArticleItem item = (GmxxArticleItem) v.getTag();
                    openArticle(item);
                }
            };

            @Override
            public void bindView(View newConvertView,
                    final GmxxArticleItem articleItem) {
                LinearLayout root = (LinearLayout) findView(newConvertView,
                        R.id.root_layout);
                View line = (View) findView(newConvertView, R.id.line);
                ImageView icon = (ImageView) findView(newConvertView,
                        R.id.icon);
                TextView tvTitle = (TextView) findView(newConvertView,
                        R.id.title);
                ImageView rightArrow = (ImageView) findView(newConvertView,
                        R.id.right_arrow);

                // 绑定数据
                newConvertView.setTag(articleItem);

                // 渲染皮肤
                root.setBackgroundResource(SkinManager.getSkinTheme().getId(
                        R.drawable.news_list_selector));
                line.setBackgroundColor(SkinManager.getSkinTheme().getColor(
                        R.color.em_skin_color_10));
                tvTitle.setTextColor(SkinManager.getSkinTheme().getColor(
                        R.color.em_skin_color_13));
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) icon
                        .getLayoutParams();
                // The icon size is set to 14dp on every bind.
                layoutParams.width = ScreenUtils.dpToPx(14.0F);
                layoutParams.height = ScreenUtils.dpToPx(14.0F);
                icon.setLayoutParams(layoutParams);
                icon.setImageResource(SkinManager.getSkinTheme().getId(
                        R.drawable.school_ic_article_list_head));

                // 渲染数据
                tvTitle.setText(articleItem.getTitle());
                rightArrow.setImageDrawable(SkinManager.getSkinTheme().getDrawable(
                        R.drawable.icon_setting_arrow));
                rightArrow.setVisibility(View.VISIBLE);

                // 绑定交互效果
                newConvertView.setOnClickListener(itemClickListener);
            }
        };
        listView.setAdapter(adapter);
        ptrLayout.setLastUpdateTimeRelateObject(ArticleListActivity.this);
        // Pull-to-refresh always bypasses the cache.
        ptrLayout.setRefreshHandler(new ScrollCheckHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestList(true);
            }
        });
    }

    /**
     * Passes both the category and the tapped item, because ArticleContentActivity closes if
     * either is missing.
     */
    private void openArticle(GmxxArticleItem articleItem) {
        if (articleItem == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(ArticleListActivity.this,
                ArticleContentActivity.class);
        intent.putExtra("ARTICLE_CATEGORY_DATA",
                categoryItem);
        intent.putExtra("ARTICLE_LIST_DATA", articleItem);
        startActivity(intent);
    }

    /**
     * Builds the key from category id and level. For example, id 12 at level 2 gives -12|2, so the
     * same id at another level is cached separately.
     */
    private String getCacheKey() {
        return "-" + categoryItem.getId() + "|"
                + categoryItem.getLevel();
    }

    // 异步缓存
    private void cacheArticleList(final GmxxArticleList articleList) {
        // Saved on a new thread so the event thread is not blocked. showList does not wait for the
        // save.
        EMThreadFactory.newThread().start(new Runnable() {

            @Override
            public void run() {
                GmxxManager.getInstance()
                        .saveArticleList(getCacheKey(), articleList);
                Logger2.info(logTag, "save article list to cache ...");
            }
        });
    }

    // 仅读取缓存
    private GmxxArticleList loadCachedList() {
        String listCacheKey = getCacheKey();
        return GmxxManager.getInstance().getArticleList(
                listCacheKey);
    }

    // 根据数据情况返回缓存或请求
    private void requestList(boolean force) {
        // A cached list is used only when its data is non-null. Otherwise, or when forced, the
        // network is checked and a fetch is started whose result arrives through onEvent.
        if (!force) {
            GmxxArticleList articleList = loadCachedList();
            if (articleList != null && articleList.getData() != null) {
                Logger2.info(logTag, "get article list from cache ...");
                showList(articleList);
                return;
            }
        }
        if (!NetworkUtil.isConnectedWithAppContext()) {
            EMToast.show(R.string.unavailable_internet);
            // Without a network, the refresh ends as failed, and rows already shown are kept.
            updateUiState(UIState.Fail);
            return;
        }
        pendingRequestId = GmxxManager.getInstance()
                .fetchArticleList(categoryItem.getId(),
                        categoryItem.getLevel()).requestId;
    }

    /**
     * Both calls post to the UI thread in order, so the items are set before the state changes.
     */
    private void showList(final GmxxArticleList articleList) {
        setListItems(articleList.getData());
        updateUiState(UIState.Normal);
    }

    private void showError(final String errorMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateUiState(UIState.Fail);
                EMToast.show(errorMsg);
            }
        });
    }

    /**
     * The adapter is touched only on the UI thread, because this can be reached from the EventBus
     * posting thread.
     */
    private void setListItems(final List<GmxxArticleItem> dataList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.setItems(dataList);
            }
        });
    }
}
