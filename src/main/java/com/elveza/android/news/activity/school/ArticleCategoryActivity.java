/*
 * Shows a tree of article categories as one flat, indented list with pull-to-refresh. On create it
 * registers for EventBus events and loads the menu. It uses the cached copy from GmxxManager when
 * one exists; otherwise it starts a network fetch and stores that fetch's requestId. onEvent
 * accepts only a result matching that id and type 907, caches the menu on a background thread and
 * displays it. showMenu flattens nested submenus depth-first, tagging each item with its depth and
 * parent id, and the adapter uses the depth to choose a thick or thin separator. Tapping a row
 * that has articles opens ArticleListActivity, and a failed empty load lets the loading layout be
 * tapped to retry.
 */
package com.elveza.android.news.activity.school;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.adapter.LayoutBaseAdapter;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.content.R;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.news.ui.NewsLoadingLayout;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.log.Logger2;
import com.elveza.service.gmxx.bean.GmxxMenu;
import com.elveza.service.gmxx.event.ArticleResultEvent;
import com.elveza.service.gmxx.manager.GmxxManager;
import com.elveza.threadpool.EMThreadFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.lib.SkinManager;

public class ArticleCategoryActivity extends BaseActivity {
    Context context = AppContextHolder.getContext();
    private EMPtrLayout refreshLayout;
    private ListView listView;
    private LayoutBaseAdapter<GmxxMenu.GmxxMenuItem> adapter;
    private NewsLoadingLayout loadingLayout;
    /**
     * Id of the most recent fetch; onEvent drops any result carrying a different id, so a reply to
     * an earlier fetch cannot overwrite the list.
     */
    private int requestId;

    private final String logTag = "StockSchool";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_article_category);
        // Registration happens before loadArticleCategories starts a fetch, so the subscriber is
        // in place before any result for that fetch is posted.
        EventBus.getDefault().register(this);
        initViews();
        loadArticleCategories(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * POSTING runs this handler on whichever thread posted the event, which is why showMenu and
     * showError hand their view work to runOnUiThread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(ArticleResultEvent event) {
        if (event.requestId != requestId) {
            return;
        }
        // 907: article menu result
        if (event.type == 907) {
            if (event.success) {
                // The result is cached before it is shown, so a later non-refresh load can show it
                // without a network request.
                GmxxMenu menu = (GmxxMenu) event.data;
                saveMenuToCache(menu);
                showMenu(menu);
            } else {
                showError(StringResUtil.getString3(R.string.data_load_exception));
            }
        }
    }

    private enum UIState {
        Normal,
        Fail,
        NoData
    }

    /*update UI which is displayed on list.*/
    private void showUiState(final UIState state) {
        // Called from background threads as well as the UI thread, so every view change is posted
        // to the UI thread.
        runOnUiThread(new Runnable() {
            public void run() {
                switch (state) {
                    case Normal: {
                        loadingLayout.setStatus(2);
                        refreshLayout.refreshComplete();
                        break;
                    }
                    case Fail: {
                        listView.setVisibility(View.VISIBLE);
                        // If rows are already on screen, a failed refresh keeps the list in status
                        // 2 as in Normal. Only an empty list gets status 1, the state the loading
                        // layout's click handler treats as retryable.
                        if (adapter != null && adapter.getCount() > 0) {
                            loadingLayout.setStatus(2);
                        } else {
                            loadingLayout.setStatus(1);
                        }
                        refreshLayout.refreshComplete(false);
                        break;
                    }
                    case NoData: {
                        listView.setVisibility(View.VISIBLE);
                        loadingLayout.setStatus(2);
                        refreshLayout.refreshComplete();
                        break;
                    }
                }
            }
        });
    }

    /**
     * Must run before loadArticleCategories, because showUiState and showMenuItems use the views
     * and adapter assigned here.
     */
    private void initViews() {
        refreshLayout = (EMPtrLayout) findViewById(R.id.ptr_frame_layout);
        listView = (ListView) findViewById(R.id.list_view);
        EMTitleBar titleBar = (EMTitleBar) findViewById(R.id.title_bar);
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setTitleText(StringResUtil.getString3(R.string.investors_school));
        loadingLayout = (NewsLoadingLayout) findViewById(R.id.news_loading_layout);
        loadingLayout.setStatus(0);
        loadingLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A tap retries only in status 1. It resets the layout to status 0 and forces a
                // network fetch that skips the cache.
                if (loadingLayout.getStatus() == 1) {
                    loadingLayout.setStatus(0);
                    loadArticleCategories(true);
                }
            }
        });

        adapter = new LayoutBaseAdapter<GmxxMenu.GmxxMenuItem>(R.layout.item_school_article_list) {
            // A single listener serves every row; it reads the item from the tag that bindView
            // sets on the row view.
            private View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openArticleList(v, (GmxxMenu.GmxxMenuItem) v.getTag());
                }
            };

            @Override
            public void bindView(View convertView, GmxxMenu.GmxxMenuItem data) {
                LinearLayout root = findView(convertView, R.id.root_layout);
                View line = findView(convertView, R.id.line);
                ImageView icon = findView(convertView, R.id.icon);
                TextView title = findView(convertView, R.id.title);
                ImageView rightArrow = findView(convertView, R.id.right_arrow);

                // The tag is reset on each bind, so a recycled row view opens the item it now
                // shows, not the one it showed before.
                convertView.setTag(data);

                root.setBackgroundResource(SkinManager.getSkin().getId(R.drawable.news_list_selector));
                title.setTextColor(SkinManager.getSkin().getColor(R.color.em_skin_color_13));
                ViewGroup.LayoutParams layoutParams = line.getLayoutParams();

                // Top-level items get a 10dp separator in skin color 6; deeper items get a 1px
                // line in skin color 10.
                if (data.getUiTreeLevel() == 0) {
                    layoutParams.height = ScreenUtils.dpToPx(10.0F);
                    line.setBackgroundColor(SkinManager.getSkin().getColor(R.color.em_skin_color_6));
                } else {
                    layoutParams.height = 1;
                    line.setBackgroundColor(SkinManager.getSkin().getColor(R.color.em_skin_color_10));
                }

                if (!TextUtils.isEmpty(data.getIconUrl())) {
                    ImageUtil.loadImageWithPlaceholders(data.getIconUrl(), icon, R.drawable.school_list_img_default, R.drawable.school_list_img_default);
                    icon.setVisibility(View.VISIBLE);
                } else {
                    icon.setVisibility(View.GONE);
                }

                title.setText(data.getName());
                rightArrow.setImageDrawable(SkinManager.getSkin().getDrawable(R.drawable.icon_setting_arrow));

                // Rows without an article list get a null listener, otherwise a recycled view
                // would keep a listener from its previous item.
                if (data.isHasArticleList()) {
                    rightArrow.setVisibility(View.VISIBLE);
                    convertView.setOnClickListener(clickListener);
                } else {
                    rightArrow.setVisibility(View.GONE);
                    convertView.setOnClickListener(null);
                }
            }
        };

        listView.setAdapter(adapter);
        refreshLayout.setLastUpdateTimeRelateObject(this);
        // Pull-to-refresh always passes true, so it bypasses the cache and refetches.
        refreshLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadArticleCategories(true);
            }
        });
    }

    private void openArticleList(View v, GmxxMenu.GmxxMenuItem data) {
        if (data == null) {
            return;
        }
        Intent i = new Intent();
        i.setClass(this, ArticleListActivity.class);
        i.putExtra("ARTICLE_CATEGORY_DATA", data);
        // The event name joins level and id; for example, level 2 and id 15 give
        // "xuexiao.menu.2_15".
        Tracking.newEvent("xuexiao.menu." + data.getLevel() + "_" + data.getId(), v).send();
        startActivity(i);
    }

    private GmxxMenu getCachedMenu() {
        return GmxxManager.getInstance().getMenu();
    }

    /**
     * With isRefresh false, a cached menu is shown and no request is made. With isRefresh true, or
     * with no cache, it needs a connection. Offline, it shows a toast and enters the Fail state.
     * Online, it records the requestId; the result later arrives through onEvent.
     */
    private void loadArticleCategories(boolean isRefresh) {
        if (!isRefresh) {
            GmxxMenu menu = getCachedMenu();
            if (menu != null) {
                Logger2.info(logTag, "load article category from cache...");
                showMenu(menu);
                return;
            }
        }

        if (!NetworkUtil.isConnectedWithAppContext()) {
            EMToast.show(R.string.unavailable_internet);
            showUiState(UIState.Fail);
            return;
        }

        requestId = GmxxManager.getInstance().fetchMenu().requestId;
    }

    private void saveMenuToCache(final GmxxMenu menu) {
        // The save runs on a new thread, so onEvent returns without waiting for the write.
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                GmxxManager.getInstance().saveMenu(menu);
                Logger2.info(logTag, "save article category to cache...");
            }
        });
    }

    private void showMenu(GmxxMenu menu) {
        List<GmxxMenu.GmxxMenuItem> categories = menu.getData();

        // Top-level items start at depth 0; flattenMenu returns a new list and leaves the original
        // nesting in place.
        categories = flattenMenu(categories, 0);

        showMenuItems(categories);
        showUiState(UIState.Normal);
    }

    /**
     * Returns a depth-first list in which each parent comes before its descendants. For example,
     * top item A with children B and C, where B has child D, gives [A, B, D, C] with depths 0, 1,
     * 2, 1. A null menu gives an empty list, so the screen shows no rows.
     */
    private List<GmxxMenu.GmxxMenuItem> flattenMenu(List<GmxxMenu.GmxxMenuItem> menu, int level) {
        List<GmxxMenu.GmxxMenuItem> items = new ArrayList<>();

        if (menu == null) {
            return items;
        }

        for (int i = 0; i < menu.size(); i++) {
            GmxxMenu.GmxxMenuItem menuItem = menu.get(i);
            // The top item's depth is set here because flattenMenuItem reads it to compute its
            // children's depth.
            menuItem.setUiTreeLevel(level);

            flattenMenuItem(items, menuItem);
        }

        return items;
    }

    private void flattenMenuItem(List<GmxxMenu.GmxxMenuItem> list, GmxxMenu.GmxxMenuItem menuItem) {
        if (list == null || menuItem == null) {
            return;
        }

        list.add(menuItem);

        // A null or empty submenu ends the recursion for this branch.
        if (menuItem.getSubMenu() == null || menuItem.getSubMenu().size() == 0) {
            return;
        }

        int nextUiTreeLevel = menuItem.getUiTreeLevel() + 1;
        int parentCategoryId = menuItem.getId();
        for (GmxxMenu.GmxxMenuItem subMenu : menuItem.getSubMenu()) {
            // Each child records its direct parent's id, converted to a string.
            subMenu.setParentCategoryId("" + parentCategoryId);
            subMenu.setUiTreeLevel(nextUiTreeLevel);

            flattenMenuItem(list, subMenu);
        }
    }

    private void showError(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // showUiState posts its own runnable, so the state change runs on a later pass of
                // the UI thread, after this toast is shown.
                showUiState(UIState.Fail);
                EMToast.show(msg);
            }
        });
    }

    private void showMenuItems(final List<GmxxMenu.GmxxMenuItem> items) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The list of items is replaced on the UI thread, because showMenu can be reached
                // from the thread that posted the event.
                adapter.setItems(items);
            }
        });
    }
}
