/*
 * Shows a stock's news, announcements or research reports in a paged, scrollable list. When a
 * stock is loaded, the list is cleared, page 1 is requested and any cached rows are shown while
 * that request runs. Network callbacks and user requests never change the list or its header and
 * footer directly. They pass a DataSet event to postDataSet, and its runnable mutates listData and
 * the loading views. The current page number is shared between the scroll listener, the click
 * listener and the response handlers. A click on a row opens the article screen with parallel
 * arrays describing every loaded row.
 */
package com.elveza.android.info.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.android.berlin.MyApp;
import com.elveza.android.berlin.Stock;
import com.elveza.android.fragment.StockItemBaseFragment;
import com.elveza.android.global.ActivityNavigator;
import com.elveza.android.info.adapter.BaseInfoListAdapter;
import com.elveza.android.info.record.InfoReadRecord;
import com.elveza.android.network.http.HttpRequest;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.network.http.NetTask;
import com.elveza.android.network.http.NetworkError;
import com.elveza.android.network.http.NewsListResponse;
import com.elveza.android.network.http.PagedRequest;
import com.elveza.android.network.http.ResponseListener;
import com.elveza.android.network.manager.RequestBuilder;
import com.elveza.android.network.net.NetworkManager;
import com.elveza.android.news.R;
import com.elveza.android.stockquery.DatabaseHelper;
import com.elveza.android.stockquery.DatabaseManager;
import com.elveza.android.ui.monkeyflow.NewsListParser;
import com.elveza.android.util.ActivityClassResolver;
import com.elveza.android.util.Cacher;
import com.elveza.android.util.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

/**
 * 个股相关新闻、研报、公告滚动列表
 */
public class StockItemNewsListFragment extends StockItemBaseFragment implements ResponseListener {
    /**
     * Registers for network callbacks, opens the lookup database and maps NEWS_TYPE to a cache
     * bucket. A missing NEWS_TYPE defaults to 0 (news), and any value other than 0, 1 or 2 leaves
     * the cache type INVALID.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        netManager = NetworkManager.getInstance();
        netManager.addListener(this);
        initDatabase();
        cacher = new Cacher(getActivity());
        cacheType = Cacher.CacheType.INVALID;
        newsType = getParameter("NEWS_TYPE", Integer.valueOf(0)).intValue();
        if (newsType == 0)
            cacheType = Cacher.CacheType.SingleNews;
        else if (newsType == 1)
            cacheType = Cacher.CacheType.SingleGonggao;
        else if (newsType == 2)
            cacheType = Cacher.CacheType.SingleYanbao;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The view is a ListView built in code, so the inflater and container are not used; the header
     * starts out in the Loading state.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initView();
        return listView;
    }

    /**
     * Read records are reloaded on every resume, so rows opened in the article screen show as read
     * when the user returns. The adapter is null only before onCreateView has run.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(adapter!=null){
            loadReadRecords();
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Undoes the addListener call made in onAttach, so no response reaches a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        netManager.removeListener(this);
    }

    /**
     * Only a change of stock code resets the list; loading the same stock again keeps the rows and
     * the current page.
     */
    @Override
    protected void onLoad(final Stock stock) {
        boolean changed = this.stock == null || !(this.stock.getCode().equals(stock.getCode()));
        this.stock = stock;
        if (changed) {
            postDataSet(DataSet.ClearData, null);
            refresh();
            // The cache events are queued after ClearData and FirstPageReq, so cached rows appear
            // under the loading header until the page-1 response replaces them.
            ArrayList<Map<String, Object>> cachedData = cacher.getCache(this.stock, cacheType);
            if (cachedData != null && cachedData.size() > 0) {
                postDataSet(DataSet.LoadCache, cachedData);
            }
        }
    }

    // 以下为新闻列表ui
    int newsType;// 0：个股新闻，1，公告，2：研报
    /**
     * Chosen once in onAttach from newsType; it picks the cache bucket for both reading and
     * saving.
     */
    Cacher.CacheType cacheType;
    private View headerView, footerView;
    private ProgressBar headerProgress, footerProgress;
    TextView headerText, footerText;
    ListView listView;
    BaseInfoListAdapter adapter;
    /**
     * Index of the first visible row, overwritten on every scroll callback.
     */
    int firstVisibleRow;
    // Scrolling to the bottom loads the next page only while the footer is in Normal state.
    UIState footerState = UIState.NoMoreData;
    /**
     * Filled only by loadReadRecords; while it is null, isRead reports every row as unread.
     */
    private HashSet<String> readInfoCodes; // 已经阅读过的资讯

    /**
     * Page currently requested or shown, starting at 1; the value 1 decides whether a response
     * replaces the list or is appended to it.
     */
    int pageNo = 1;
    /**
     * True only when initDatabase ended with an open database; it is passed to the parser together
     * with the database.
     */
    private boolean hasDatabase = false;
    private SQLiteDatabase database;
    Stock stock;
    /**
     * The same list object is handed to the adapter, so its rows are only cleared, filled or
     * extended in place and never reassigned.
     */
    ArrayList<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        // Cleared during a fling, so a fast flick past the bottom does not start a page load; it
        // is set again when scrolling goes idle.
        boolean enabled = true;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case SCROLL_STATE_IDLE:
                    enabled = true;
                    break;
                case SCROLL_STATE_FLING:
                    enabled = false;
                    break;
                case SCROLL_STATE_TOUCH_SCROLL:
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (!listData.isEmpty() && enabled && footerState == UIState.Normal) {
                // Fires when the last row, counting header and footer, is on screen. Example:
                // header, 20 rows and footer give 22 rows, and first 15 plus 7 visible equals 22.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    loadNextPage();
                }
            }
            firstVisibleRow = firstVisibleItem;
        }
    };
    /**
     * Position 0 is the header, and the position just past the data rows is the footer; everything
     * else is an article row.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ArrayList<Map<String, Object>> list = listData;
            int headerCount = listView.getHeaderViewsCount();
            // The header text is visible only in the Failure or NoMoreData state, so a tap on it
            // retries page 1.
            if (position == 0) {
                if (headerText.getVisibility() == View.VISIBLE) {
                    refresh();
                }
            } else if (position == list.size() + headerCount) {
                if (footerText.getVisibility() == View.VISIBLE) {
                    loadNextPage();
                }
            } else {
                setBackActivity();
                Intent intent = new Intent();
                intent.setClass(getActivity(), ActivityClassResolver.getActivityClass("InfoNewContentActivity"));
                // Turns the ListView position into an index in listData. With one header, position
                // 1 becomes row 0.
                position -= headerCount;
                intent.putExtra("infoCode", list.get(position).get("infoCode").toString());
                String[] articleArr, Arrinfoshowtime, Arrsource, Arrinfotitleorg, Arrtitlename, articleAStockArr, pdfUrlArr, attachTypeArr;
                int size = list.size();

                articleArr = new String[size];
                Arrinfoshowtime = new String[size];
                Arrinfotitleorg = new String[size];
                Arrtitlename = new String[size];
                Arrsource = new String[size];
                articleAStockArr = new String[size];
                pdfUrlArr = new String[size];
                attachTypeArr = new String[size];

                String titlename = "";
                // Default state sent to the article screen, picked by newsType and by whether the
                // stock is an option; a row's own infoType overrides it below.
                int state = 0;
                switch (newsType) {
                    case 0:
                        if (stock.isStockOptions()) {
                            titlename = "新闻";
                            state = 512;
                        } else {
                            titlename = "新闻";
                            state = 1;
                        }
                        break;
                    case 1:
                        if (stock.isStockOptions()) {
                            titlename = "公告";
                            state = 1024;
                        } else {
                            titlename = "公告";
                            state = 2;
                        }
                        break;
                    case 2:
                        if (stock.isStockOptions()) {
                            titlename = "研究报告";
                            state = 2048;
                        } else {
                            titlename = "研究报告";
                            state = 16;
                        }
                        break;
                }
                Bundle bk = new Bundle();
                String[] News_infoType = new String[size];
                bk.putInt("position", position);
                // Sets the list mode that the loop below reads to choose how each title is built.
                if (stock.isBankuai()) {
                    MyApp.getInstance().setInfoListMode(2);
                } else {
                    MyApp.getInstance().setInfoListMode(1);
                }

                // Builds one array entry per loaded row, not just for the clicked one, so the
                // article screen gets every row and the clicked index.
                for (int i = 0, len = articleArr.length; i < len; i++) {
                    News_infoType[i] = list.get(i).get("codeName").toString();
                    articleArr[i] = list.get(i).get("infoCode").toString();
                    Arrinfoshowtime[i] = list.get(i).get("infoShowTime").toString();
                    Arrinfotitleorg[i] = list.get(i).get("infoTitleOrg").toString();
                    Arrsource[i] = list.get(i).get("infoSource").toString();
                    articleAStockArr[i] = list.get(i).get("stockName").toString();
                    // Rows without pdfUrl get an empty string and rows without attachType get
                    // "999", so every array slot is non-null.
                    pdfUrlArr[i] = list.get(i).get("pdfUrl") != null ? list.get(i).get("pdfUrl").toString() : "";
                    attachTypeArr[i] = list.get(i).get("attachType") != null ? list.get(i).get("attachType").toString() : "999";
                    // In mode 1 every title uses the loaded stock's name, for example "X-公告" for
                    // stock X and newsType 1; otherwise each title uses the row's own stockName.
                    if (1 == MyApp.getInstance().getInfoListMode()) {
                        Arrtitlename[i] = stock.getStockName() + "-" + titlename;
                    } else {
                        Arrtitlename[i] = articleAStockArr[i] + "-" + titlename;
                    }
                }
                // The cast assumes infoType, when present, is stored as an Integer; a row without
                // it keeps the default picked above.
                state = list.get(position).get("infoType") != null ? (Integer) list.get(position).get("infoType") : state;
                bk.putInt("state", state);
                bk.putStringArray("codeName", News_infoType);
                bk.putStringArray("articleArr", articleArr);
                bk.putStringArray("infoShowTimeArr", Arrinfoshowtime);
                bk.putStringArray("infoTitleOrgArr", Arrinfotitleorg);
                bk.putStringArray("titleNameArr", Arrtitlename);
                bk.putStringArray("infoSourceArr", Arrsource);
                bk.putStringArray("stockNameArr", articleAStockArr);
                bk.putStringArray("attachment", pdfUrlArr);
                bk.putStringArray("attachType", attachTypeArr);
                bk.putSerializable("stock", stock);
                intent.putExtras(bk);
                startActivity(intent);
                // The row is flagged as clicked after the article screen has been started.
                list.get(position).put("isClicked", true);
            }
        }
    };

    /**
     * Header and footer are inflated from the same loading layout, and each keeps its own progress
     * and text views. The footer is added to the list only once a footer state needs it.
     */
    private void initView() {
        // 初始化头尾view
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.base_loading_layout, null, false);
        headerProgress = (ProgressBar) headerView.findViewById(R.id.loading_progress);
        headerText = (TextView) headerView.findViewById(R.id.loading_text);
        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.base_loading_layout, null, false);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.loading_progress);
        footerText = (TextView) footerView.findViewById(R.id.loading_text);
        // Read state comes from this fragment's readInfoCodes, not from the adapter.
        adapter = new BaseInfoListAdapter(getActivity(), listData) {
            @Override
            public boolean isInfoRead(String infoCode) {
                return isRead(infoCode);
            }
        };
        listView = new ListView(getActivity());
        // The header is added before the adapter is set, so position 0 always belongs to it.
        listView.addHeaderView(headerView);
        updateHeaderState(UIState.Loading);
        listView.setSelector(R.drawable.selector_click_effect_gray_highlight_bg_transparent);
        listView.setAdapter(adapter);
        listView.setHeaderDividersEnabled(false);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnScrollListener(scrollListener);
    }

    /**
     * Normal and Success give the same result, hiding both the spinner and the text.
     */
    final void updateHeaderState(UIState state) {
        switch (state) {
            case Normal:
                headerProgress.setVisibility(View.GONE);
                headerText.setVisibility(View.GONE);
                break;
            case Loading:
                headerProgress.setVisibility(View.VISIBLE);
                headerText.setVisibility(View.GONE);
                break;
            case Failure:
                headerProgress.setVisibility(View.GONE);
                headerText.setText("加载失败，点击重试~");
                headerText.setVisibility(View.VISIBLE);
                break;
            case NoMoreData:
                headerProgress.setVisibility(View.GONE);
                headerText.setText("暂无相关信息");
                headerText.setVisibility(View.VISIBLE);
                break;
            case Success:
                headerProgress.setVisibility(View.GONE);
                headerText.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Records the state before changing views, so the scroll listener sees it at once. NoMoreData
     * removes the footer, and every other state adds it if it is absent.
     */
    private void updateFooterState(UIState state) {
        footerState = state;
        switch (state) {
            case Normal:
                addFooter();
                footerProgress.setVisibility(View.GONE);
                footerText.setText("点此查看更多");
                footerText.setVisibility(View.VISIBLE);
                break;
            case Loading:
                addFooter();
                footerProgress.setVisibility(View.VISIBLE);
                footerText.setVisibility(View.GONE);
                break;
            case Failure:
                addFooter();
                footerProgress.setVisibility(View.GONE);
                footerText.setText("加载失败,点击重试~");
                footerText.setVisibility(View.VISIBLE);
                break;
            case NoMoreData:
                removeFooter();
                break;
        }
    }

    /**
     * The fragment adds only footerView, so a count of 1 means it is attached; the check keeps the
     * removal from running twice.
     */
    private void removeFooter() {
        if (listView.getFooterViewsCount() == 1) {
            listView.removeFooterView(footerView);
        }
    }

    private void addFooter() {
        if (listView.getFooterViewsCount() == 0) {
            listView.addFooterView(footerView);
        }
    }

    /**
     * Returns false for an empty code or before the read records have been loaded.
     */
    protected boolean isRead(String infoCode) {
        return StringUtils.isNotEmpty(infoCode) && readInfoCodes != null && readInfoCodes.contains(infoCode);
    }

    protected void loadReadRecords() {
        readInfoCodes = InfoReadRecord.getReadInfoCodes();
    }

    @Override
    public void refresh() {
        // Set here as well as in the queued FirstPageReq event, so the scroll listener cannot
        // start a next-page load before that event runs.
        footerState = UIState.NoMoreData;
        postDataSet(DataSet.FirstPageReq, null);
        pageNo = 1;
        requestPage(newsType, pageNo);
    }

    /**
     * pageNo advances before the request; if it fails, the Exception event moves it back, so a
     * retry asks for the same page again.
     */
    final void loadNextPage() {
        pageNo++;
        // Set straight away so that further onScroll calls at the bottom do not request more pages
        // before the queued NextPageReq runs.
        footerState = UIState.Loading;
        postDataSet(DataSet.NextPageReq, null);
        requestPage(newsType, pageNo);
    }

    // 以下为读写层
    NetworkManager netManager;

    /**
     * pageNo decides where the parsed rows go. Page 1 replaces the list, and any later page is
     * appended. Responses of any other type are ignored.
     */
    @Override
    public void completed(HttpResponse3 response) {
        if (response instanceof NewsListResponse) {
            ArrayList<Map<String, Object>> newData = NewsListParser.parse(response, stock.getStockNum(), hasDatabase, database);
            if (pageNo == 1) {
                postDataSet(DataSet.FirstPageResp, newData);
            } else {
                postDataSet(DataSet.NextPageResp, newData);
            }
        }
    }

    /**
     * Every failure becomes one Exception event, and pageNo then decides whether the header or the
     * footer shows it.
     */
    @Override
    public void exception(Exception exception, NetworkError error) {
        postDataSet(DataSet.Exception, null);
    }

    /**
     * Takes every response offered, because filtering is done by the instanceof check in
     * completed.
     */
    @Override
    public boolean acceptResponse(HttpRequest request) {
        return true;
    }

    /**
     * Tries the main database and then the backup when no update is running. During an update it
     * opens the backup now and again when the replacement completes. hasDatabase is computed once,
     * at the end of this call.
     */
    final void initDatabase() {
        DatabaseManager manager = DatabaseManager.getInstance(getActivity());
        if (!manager.isUpdating()) {
            if (database == null || !database.isOpen()) {
                database = DatabaseHelper.openDatabase(getActivity());
            }
            if (database == null || !database.isOpen()) {
                database = DatabaseHelper.openBackupDatabase(getActivity());
            }
        } else {
            manager.addListener(new DatabaseManager.OnDatabaseReplacedListener() {
                @Override
                public void replaceComplete() {
                    if (database == null || !database.isOpen()) {
                        database = DatabaseHelper.openBackupDatabase(getActivity());
                    }
                }
            });
            if (database == null || !database.isOpen()) {
                database = DatabaseHelper.openBackupDatabase(getActivity());
            }
        }
        // hasDatabase is set only at this point, so a database opened later by the replacement
        // listener does not change it.
        if (database != null && database.isOpen())
            hasDatabase = true; // 在数据库操作
        else
            hasDatabase = false;
    }

    private void requestPage(int newsType, int pageNo) {
        // Requests pages of 20 rows, which matches the below-20 check in postDataSet. A
        // market-wide stock uses the fixed code "SH000001" instead of its own number.
        NetTask task = RequestBuilder.newsListTask(stock.isDaPan() ? "SH000001" : stock.getStockNum(), newsType, pageNo, 20);
        PagedRequest request = new PagedRequest(task, 50);
        netManager.request(request, false, this);
        // The task is marked as sent only after it has been handed to the network manager.
        task.markSent();
    }

    // 数据异步加载
    private void postDataSet(final DataSet type, final ArrayList<Map<String, Object>> list) {
        // Events are queued through uiThreadHandler rather than run directly, so callbacks and
        // user actions change listData and the loading views only inside these runnables.
        uiThreadHandler.post(new Runnable() {
            public void run() {
                switch (type) {
                    // LoadCache replaces the whole list with the cached rows.
                    case LoadCache:
                        listData.clear();
                        listData.addAll(list);
                        adapter.notifyDataSetChanged();
                        break;
                    case ClearData:
                        listData.clear();
                        adapter.notifyDataSetChanged();
                        break;
                    // A first-page request removes the footer and shows the header spinner; the
                    // existing rows stay until the response arrives.
                    case FirstPageReq:
                        updateHeaderState(UIState.Loading);
                        updateFooterState(UIState.NoMoreData);
                        break;
                    case NextPageReq:
                        updateHeaderState(UIState.Normal);
                        updateFooterState(UIState.Loading);
                        break;
                    // On page 1, existing rows (for example from the cache) hide the error, and
                    // only an empty list shows the retry header. On a later page, the footer shows
                    // the retry text.
                    case Exception:
                        if (pageNo == 1) {// 首页请求抛出异常
                            if (listData.size() > 0) {// 若存在缓存数据
                                updateHeaderState(UIState.Normal);
                            } else {
                                updateHeaderState(UIState.Failure);
                            }
                            updateFooterState(UIState.NoMoreData);
                        } else { // 翻页请求抛出异常
                            // Moves back the increment made by loadNextPage, so the retry asks for
                            // the same page again.
                            pageNo--;
                            updateHeaderState(UIState.Normal);
                            updateFooterState(UIState.Failure);
                        }
                        break;
                    // An empty first page clears the list and shows "暂无相关信息". A non-empty one is
                    // cached and replaces the list, and the list scrolls back to the top in both
                    // cases.
                    case FirstPageResp:
                        if (list.isEmpty()) {// 首页为空
                            updateHeaderState(UIState.NoMoreData);
                            updateFooterState(UIState.NoMoreData);
                            listData.clear();
                        } else {
                            cacher.saveCache(stock, list, cacheType);
                            // Fewer than 20 rows means the last page has been reached, so the
                            // footer is removed. For example, 12 rows give no footer, and 20 rows
                            // keep the "more" footer.
                            if (list.size() < 20) {
                                updateHeaderState(UIState.Normal);
                                updateFooterState(UIState.NoMoreData);
                            } else {
                                updateHeaderState(UIState.Normal);
                                updateFooterState(UIState.Normal);
                            }
                            listData.clear();
                            listData.addAll(list);
                        }
                        adapter.notifyDataSetChanged();
                        listView.setSelection(0);
                        break;
                    // Uses the same rule as the first page, but the rows are appended and are not
                    // written to the cache.
                    case NextPageResp:
                        if (list.size() < 20) {
                            updateHeaderState(UIState.Normal);
                            updateFooterState(UIState.NoMoreData);
                        } else {
                            updateHeaderState(UIState.Normal);
                            updateFooterState(UIState.Normal);
                        }
                        listData.addAll(list);
                        adapter.notifyDataSetChanged();
                        break;
                }
            }
        });
    }

    // 设置返回按钮回到个股页
    public void setBackActivity() {
        // Stores the host activity's class name under "back2" with ActivityNavigator, so the
        // article screen can return to it; this is skipped when the fragment is detached.
        if (null != getActivity()) {
            Bundle bk = new Bundle();
            bk.putString("back2", getActivity().getClass().getName());
            ActivityNavigator.setBackBundle(bk);
        }
    }

    /**
     * Created in onAttach; it supplies cached rows in onLoad and saves each non-empty first page.
     */
    Cacher cacher;
}
