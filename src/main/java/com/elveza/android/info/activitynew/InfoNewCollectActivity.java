/*
 * Shows the signed-in or guest user's saved news items from a local cache, 20 per page, and keeps
 * that cache in step with a favourites server. On create, a logged-in user's cached items are
 * first posted to the server and marked "uploaded", then the server list (up to 100) replaces the
 * cache and the first page is reloaded; guests only read the cache. The title bar button switches
 * the adapter into edit mode, where deleted rows are held in removedCollects until the user taps
 * again. Then they leave the cache, and uploaded ones are also deleted on the server. Network
 * failures fall back to showing whatever the cache holds.
 */
package com.elveza.android.info.activitynew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.berlin.MyApp;
import com.elveza.android.global.ActivityNavigator;
import com.elveza.android.global.GoBackListener;
import com.elveza.android.global.HttpListenerActivity;
import com.elveza.android.info.activity.InfoNewContentActivity;
import com.elveza.android.info.adapter.NewsCollectAdapter;
import com.elveza.android.info.adapter.OnItemDeleteListener;
import com.elveza.android.info.bean.NewsCollect;
import com.elveza.android.info.cache.CacheListener;
import com.elveza.android.info.cache.NewsCollectCache;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.network.http.NetworkError;
import com.elveza.android.network.http.NetworkRequest;
import com.elveza.android.network.http.StringResponse;
import com.elveza.android.network.net.NetworkManager;
import com.elveza.android.network.net.ServerConfig;
import com.elveza.android.news.R;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.ui.pullablelist.NewsPullToRefreshListView_circle;
import com.elveza.android.ui.pullablelist.PullListener;
import com.elveza.android.util.LogManager.LogUtil;

import java.util.ArrayList;

/**
 * 我的收藏
 */
public class InfoNewCollectActivity extends HttpListenerActivity implements
        GoBackListener {

    /** 提示的显示状态 */
    enum TipState {
        /**
         * Loading shows the spinner row, NoCollect shows the empty text, Hide hides the whole tip
         * container.
         */
        Loading, Hide, NoCollect
    }

    /** 临时缓存  */
    NewsCollectCache collectCache;

    /** 标题栏 */
    TitleBar titleBar;

    /** 收藏列表 */
    NewsPullToRefreshListView_circle listView;

    /** 提示 */
    private LinearLayout tipLayout;
    /** 加载提示 */
    private LinearLayout loadingLayout;
    /** 没有收藏提示 */
    private TextView noCollectText;

    /** 待上传收藏  */
    private ArrayList<NewsCollect> pendingCollects;

    /** 适配器 */
    NewsCollectAdapter adapter;

    /** 请求码：上传 */
    private final int uploadRequestCode = 1002;
    /** 请求码：拉取 */
    private final int fetchRequestCode = 1003;

    /** 分页：第几页  */
    int pageIndex = 0;
    /**
     * Never reassigned in this class, so every cache query passes -1.
     */
    private int cursor = -1;

    /** 本地显示用的资讯收藏  */
    ArrayList<NewsCollect> displayedCollects = new ArrayList<NewsCollect>();

    /** 已经删除的资讯收藏 */
    ArrayList<NewsCollect> removedCollects = new ArrayList<NewsCollect>();

    /** 加载类型 0：刷新  1：加载更多 */
    protected int loadType = 0;

    /** 是否是正常模式 */
    boolean isNormalMode = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_collect);
        // Must run before updateTipState, which uses the tip views found here.
        loadViews();
        updateTipState(TipState.Loading);
        // Created before syncing or loading, because both read it and skip their work while it is
        // null or closed.
        collectCache = new NewsCollectCache(this);
        if (MyApp.isLogin) {
            // 同步收藏
            syncCollects();
        } else {
            // 加载本地缓存的资讯收藏
            loadCachedPage();
        }
    }

    /**
     * Hide leaves the inner views' visibility untouched; only the outer container is hidden.
     */
    private void updateTipState(TipState state) {
        switch (state) {
            case Hide:
                tipLayout.setVisibility(View.GONE);
                break;
            case Loading:
                tipLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.VISIBLE);
                noCollectText.setVisibility(View.GONE);
                break;
            case NoCollect:
                tipLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                noCollectText.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * 服务器端删除收藏
     */
    private void deleteFavourites(ArrayList<String> ids) {
        // Guests have no server copy, so only local deletion happens for them.
        if (MyApp.isLogin) {
            // Joins ids with commas, e.g. ["a","b","c"] gives "a,b,c"; an empty list leaves newsid
            // empty.
            String allid = "";
            for (int i = 0; i < ids.size(); i++) {
                if (i != ids.size() - 1) {
                    allid += ids.get(i) + ",";
                } else {
                    allid += ids.get(i);
                }
            }
            String requeststr = ServerConfig.favouriteServer
                    + "/FavouriteDel.aspx?uid=" + MyApp.uid + "&newsid="
                    + allid;
            // Sent with no request code set, so its reply is not matched by the upload or fetch
            // branches of httpCompleted.
            NetworkRequest request2 = new NetworkRequest(requeststr, true, true);
            NetworkManager.getInstance().send(request2, true, this);
        }
    }

    /**
     * 上传缓存
     */
    private void uploadCollects(ArrayList<NewsCollect> newsColloctList) {
        // Body is "uid=<uid>&news=" followed by one URL-encoded "id,content,selfData" entry per
        // item, joined by a literal "|". For two items: news=E1|E2.
        String requeststr = "uid=" + MyApp.uid + "&news=";
        int size = newsColloctList.size();
        for (int i = 0; i < size; i++) {
            NewsCollect newsColloct = newsColloctList.get(i);
            try {
                requeststr += java.net.URLEncoder
                        .encode((newsColloct.getNewsid() + ","
                                + newsColloct.getNewscontent() + "," + newsColloct
                                .getNewsSelfData()), "UTF-8");
            } catch (Exception e) {
                // A failed encoding drops that entry's text, but the "|" separator after it is
                // still added.
                e.printStackTrace();
            }
            if (i != size - 1) {
                requeststr += "|";
            }
        }
        // Posted to FavouriteAdd with the upload code so httpCompleted can mark these items
        // uploaded.
        NetworkRequest request = new NetworkRequest(ServerConfig.favouriteServer
                + "/FavouriteAdd.aspx?", true, true);
        request.requestCode = uploadRequestCode;
        request.postData = requeststr;
        request.charset = "UTF-8";
        NetworkManager.getInstance().send(request, true, this);
    }

    private void fetchFavourites() {
        String requeststr = ServerConfig.favouriteServer + "/FavouriteGet.aspx?uid="
                + MyApp.uid + "&" + "pageindex=0&pagesize=100";
        LogUtil.e("NewsCollectCache", "同步收藏：" + requeststr);
        NetworkRequest request2 = new NetworkRequest(requeststr, true, true);
        request2.requestCode = fetchRequestCode;
        // Goes through addRequest rather than NetworkManager directly; the reply arrives in
        // httpCompleted under the fetch code.
        addRequest(request2);
    }

    /**
     * 同步收藏
     */
    private void syncCollects() {
        //获取本地全部收藏
        pendingCollects = collectCache.getCollects(0, getCollectCount(), cursor, true);
        // Upload happens first so that local items reach the server before the fetched server list
        // replaces the cache. With nothing to upload, the code fetches straight away.
        if (pendingCollects.size() > 0) {
            //上传
            uploadCollects(pendingCollects);
        } else {
            //从服务器端下载
            fetchFavourites();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 初始化各个View
     */
    private void loadViews() {
        initTitleBar();
        initListView();
        findTipViews();
    }

    /**
     * 找到提示的布局和几个显示状态
     */
    private void findTipViews() {
        tipLayout = (LinearLayout) findViewById(R.id.ll_tip);
        loadingLayout = (LinearLayout) findViewById(R.id.ll_loading);
        noCollectText = (TextView) findViewById(R.id.tv_no_collect);
    }

    private void initTitleBar() {
        titleBar = (TitleBar) findViewById(R.id.info_main_head);
        titleBar.setActivity(this);
        titleBar.initStyle();
        titleBar.setTitleName("资讯收藏");
        // The same button reads "编辑" in normal mode and "完成" in edit mode.
        titleBar.setSecondToRightButton(R.drawable.titlebar_rightbutton, "编辑", 0);
        titleBar.setSecondToRightButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Acts when there is something to edit, or when already editing, so edit mode can
                // still be closed after every row was deleted.
                if (displayedCollects.size() != 0 || !isNormalMode) {
                    if (!isNormalMode) {
                        ArrayList<String> ids = new ArrayList<String>();
                        // Each removed item leaves the cache; only those with status "uploaded"
                        // are queued for server deletion, since the rest were never marked as
                        // sent.
                        for (int i = 0; i < removedCollects.size(); i++) {
                            //删除缓存数据库中收藏
                            collectCache.delete(removedCollects.get(i)
                                    .getNewsid());
                            if (removedCollects.get(i).getNewsstatus()
                                    .equals("uploaded")) {
                                ids.add(removedCollects.get(i)
                                        .getNewsid());
                            }
                        }
                        deleteFavourites(ids);
                        // Reloads page 0 in replace mode so the list reflects the cache after the
                        // deletions.
                        pageIndex = 0;
                        loadType = 0;
                        loadCachedPage();
                        adapter.setEditMode(false);
                        titleBar.setSecondToRightButton(R.drawable.titlebar_rightbutton, "编辑",
                                0);
                    } else {
                        adapter.setEditMode(true);
                        titleBar.setSecondToRightButton(R.drawable.titlebar_rightbutton, "完成",
                                0);
                    }
                    adapter.notifyDataSetChanged();
                    // Flipped after both branches, so isNormalMode is tested above in its old
                    // state.
                    isNormalMode = !isNormalMode;
                }

            }
        });
    }

    /**
     * 初始化列表
     */
    private void initListView() {
        listView = (NewsPullToRefreshListView_circle) findViewById(R.id.listview_collect);
        listView.getHeadAdIV().setVisibility(View.GONE);
        // Pull-down refresh is turned off; the listener still handles load-more from the bottom.
        listView.setRefreshValid(false);//设置是否可刷新
        listView.setOnRefreshListener(new PullListener() {

            @Override
            public void onRefresh() {
                //重新刷新数据
                pageIndex = 0;
                loadType = 0;
                loadCachedPage();
            }

            @Override
            public void onGetDown() {
                // Load-more asks the cache for the next 20-item page and appends it.
                pageIndex++;
                loadType = 1;
                loadCachedPage();
            }
        });
        // 点击条目
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                int realPosition = position;
                // Click positions count header views first. With one header, position 3 maps to
                // index 2; taps on headers or footers fall outside the range and are ignored.
                if (realPosition >= listView.getHeaderViewsCount()
                        && realPosition < adapter.getCount() + listView.getHeaderViewsCount()) {
                    realPosition = realPosition - listView.getHeaderViewsCount();
                    if (displayedCollects == null || realPosition < 0 || realPosition >= displayedCollects.size()) {
                        return;
                    }
                    // Type "99" items open natively from fields packed into their self data. Other
                    // types open the web content page.
                    if (displayedCollects.get(realPosition).getNewstype().equals("99")) {//本地自定义咨询
                        NewsCollect newsCollect = displayedCollects.get(realPosition);

                        String pingjie = newsCollect.getNewsSelfData();
                        // Expects at least eight pieces in this order: source, show time, original
                        // title, title name, from, state, attachment, white flag.
                        String[] peices = pingjie.split("\u2299\u2211\u223D");
                        String article = newsCollect.getNewsid();
                        String isWhite = peices[7];
                        String infoSource = peices[0];
                        String infoShowTime = peices[1];
                        String infoTitleOrg = peices[2];
                        String titleName = peices[3];
                        String from = peices[4];
                        String state = peices[5];
                        String attachment_ = peices[6];
                        String[] articleArr = {article};
                        String[] infoSourceArr = {infoSource};
                        String[] infoShowTimeArr = {infoShowTime};
                        String[] infoTitleOrgArr = {infoTitleOrg};
                        String[] titleNameArr = {titleName};
                        // An attachment stored as the text "null" becomes an empty string.
                        String[] attachment = {""};
                        if (!attachment_.equals("null")) {
                            attachment[0] = attachment_;
                        }
                        // The content screen reads these values as single-element string arrays,
                        // apart from "from", "state" and the boolean white flag.
                        Bundle bundle = new Bundle();
                        bundle.putStringArray("articleArr", articleArr);
                        bundle.putStringArray("infoSourceArr", infoSourceArr);
                        bundle.putStringArray("infoShowTimeArr", infoShowTimeArr);
                        bundle.putStringArray("infoTitleOrgArr", infoTitleOrgArr);
                        bundle.putStringArray("titleNameArr", titleNameArr);
                        bundle.putString("from", from);
                        bundle.putString("state", state);
                        bundle.putStringArray("attachment", attachment);
                        bundle.putBoolean("isWhite", isWhite.equals("true"));

                        Intent inn = new Intent(InfoNewCollectActivity.this, InfoNewContentActivity.class);
                        inn.putExtras(bundle);
                        startActivity(inn);
                        // Records this activity as the back target before leaving.
                        setGoBack();
                    } else {
                        Intent intent = new Intent(InfoNewCollectActivity.this, InfoWebContentAcitivity.class);
                        intent.putExtra("news_id", displayedCollects.get(realPosition).getNewsid());
                        intent.putExtra("news_type", displayedCollects.get(realPosition).getNewstype());
                        startActivity(intent);
                        setGoBack();
                    }
                }
            }

        });
        listView.setFooterHeight(getResources().getDimensionPixelSize(R.dimen.footer_height));
        // The adapter is given displayedCollects itself, so changes to that list plus
        // notifyDataSetChanged update the rows.
        adapter = new NewsCollectAdapter(
                InfoNewCollectActivity.this, displayedCollects);
        adapter.setOnItemDeleteListener(new OnItemDeleteListener() {

            @Override
            public void onItemDelete(int position) {
                // The row is only hidden here; it is removed from storage when edit mode is
                // closed.
                removedCollects.add(displayedCollects.get(position));
                displayedCollects.remove(position);
                adapter.notifyDataSetChanged();
                if (displayedCollects.size() == 0) {
                    updateTipState(TipState.NoCollect);
                } else {
                    updateTipState(TipState.Hide);
                }
            }
        });
        listView.setAdapter(adapter);
    }

    /**
     * 获取本地已收藏了多少条咨询
     */
    private int getCollectCount() {
        // Returns -1 when the cache is missing or closed. That value makes syncCollects request a
        // count of -1 and makes the bottom-load check in refreshTipState disable loading.
        int count = -1;
        if (collectCache != null && collectCache.isOpen()) {
            count = collectCache.getCount();
        }
        LogUtil.e("NewsCollectCache", "count:" + count);
        return count;
    }

    /**
     * 加载一页（20条）缓存
     */
    protected synchronized void loadCachedPage() {
        if (collectCache != null && collectCache.isOpen()) {
            // Reads page pageIndex with a fixed size of 20.
            ArrayList<NewsCollect> collectList = collectCache.getCollects(pageIndex,
                    20, cursor, false);
            showCollects(collectList);
        }
    }

    /**
     * 更新列表显示界面
     */
    private void showCollects(final ArrayList<NewsCollect> collectList) {
        // Posted to the UI thread because this can run from network callbacks as well as from list
        // events.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (displayedCollects == null || adapter == null) {
                    return;
                }
                // loadType 0 replaces the shown rows; 1 appends the new page to them.
                if (loadType == 0) {
                    displayedCollects.clear();
                }
                displayedCollects.addAll(collectList);
                adapter.notifyDataSetChanged();
                refreshTipState();
            }
        });
    }

    /**
     * 刷新提示的状态
     */
    final void refreshTipState() {
        if (displayedCollects.size() > 0) {
            updateTipState(TipState.Hide);
            // Bottom loading stays on while the cache holds more than is shown. With 45 cached, 40
            // shown enables it; after the third page shows 45, it is disabled.
            if (getCollectCount() <= displayedCollects.size()) {
                listView.setBottomEnable(false);
            } else {
                listView.setBottomEnable(true);
            }
        } else {
            updateTipState(TipState.NoCollect);
            listView.setBottomEnable(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the field makes later loadCachedPage and getCollectCount calls skip cache
        // access.
        if (collectCache != null) {
            collectCache.close();
            collectCache = null;
        }
    }

    @Override
    public void onBackPressed() {
        ActivityNavigator.goBack(this);
    }

    @Override
    public void setGoBack() {
        Bundle bundle = new Bundle();
        bundle.putString("back2", this.getClass().getName());
        ActivityNavigator.saveBackTarget(bundle);
    }

    @Override
    public void exception(Exception e, NetworkError error) {
        // On any network error, the refresh state ends and page 0 of the local cache is shown
        // instead.
        super.exception(e, error);
        finishRefresh();
        pageIndex = 0;
        loadType = 0;
        loadCachedPage();
    }

    private void finishRefresh() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Passes whether the list's item count equals the cached total.
                listView.onRefreshComplete(listView.getCount() == getCollectCount());
            }
        });
    }

    @Override
    public void httpCompleted(HttpResponse3 response) {
        // Both upload and fetch replies are read as text responses.
        StringResponse sr = (StringResponse) response;
        String rsps = sr.content;
        if (sr.requestCode == uploadRequestCode) {
            // A successful upload marks each pending item "uploaded" and saves it, so later
            // deletions also reach the server. After that, the server list is fetched.
            for (int i = 0; i < pendingCollects.size(); i++) {
                NewsCollect pendingCollect = pendingCollects.get(i);
                pendingCollect.setNewsstatus("uploaded");
                collectCache.save(pendingCollect, null, false);
            }
            //从服务器端下载
            fetchFavourites();
        } else if (sr.requestCode == fetchRequestCode) {
            LogUtil.e("NewsCollect", "资讯同步返回：" + rsps);
            // Parsed server list replaces the cache; the page is reloaded only when the save
            // reports that the old cache was cleared.
            ArrayList<NewsCollect> newscollectlist = NewsCollect.prase(rsps);
            collectCache.clear();
            collectCache.saveAll(newscollectlist, new CacheListener() {

                @Override
                public void onCompleted(boolean clearedOldCache, boolean deletedNums) {
                    if (clearedOldCache) {
                        pageIndex = 0;
                        loadType = 0;
                        LogUtil.e("NewsCollect", "重置数据");
                        loadCachedPage();
                    }
                }
            }, false);
        }
    }
}
