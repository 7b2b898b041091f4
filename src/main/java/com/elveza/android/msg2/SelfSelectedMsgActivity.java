/*
 * Shows a logged-in user's stock message list, paged 20 at a time and grouped under day header
 * rows. A pull-down calls refresh, which resets paging and sends a list request. httpCompleted
 * routes list responses to parseResponse, which appends rows to items and then signals dataHandler
 * to copy them into displayedItems for the adapter. Paging state (pageIndex, loadedCount,
 * totalCount), items and reachedSavedPosition are package-visible fields shared with the listener
 * and handler classes. A saved last-read position, loaded from preferences and updated from the
 * settings result, stops parsing at that record.
 */
package com.elveza.android.msg2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elveza.android.adapter.message.MsgListAdapter;
import com.elveza.android.base.R;
import com.elveza.android.berlin.MyApp;
import com.elveza.android.berlin.Stock;
import com.elveza.android.global.ActivityNavigator;
import com.elveza.android.global.GoBackListener;
import com.elveza.android.global.HttpListenerActivity;
import com.elveza.android.network.bean.LandMineInfo;
import com.elveza.android.network.http.HttpRequest;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.network.http.NetworkError;
import com.elveza.android.network.http.NetworkRequest;
import com.elveza.android.network.http.StringResponse;
import com.elveza.android.network.req.RequestFactory;
import com.elveza.android.pm.PushHelper;
import com.elveza.android.push.PushNotificationBuilder;
import com.elveza.android.stockquery.DatabaseHelper;
import com.elveza.android.stockquery.DatabaseManager;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.ui.pullablelist.PullableListView;
import com.elveza.android.util.Cacher;
import com.elveza.android.util.StockQuoteParser;
import com.elveza.android.util.log.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SelfSelectedMsgActivity extends HttpListenerActivity implements GoBackListener {
    /**
     * Tags list requests so httpCompleted can route their responses to parseResponse.
     */
    private final int listRequestType = 10003;
    /**
     * Shared by position and unread requests; httpCompleted lets responses with this tag fall to
     * its default case, which does nothing.
     */
    private final int detailRequestType = 10004;
    /**
     * Passed to the adapter when it is built in onCreate, and reset to false on every resume.
     */
    private static boolean needRefresh = false;
    protected PullableListView listView;
    /**
     * 空数据图片
     */
    ImageView loadingImage;
    FrameLayout loadLayout;
    /**
     * 消息记录list适配类
     */
    MsgListAdapter adapter = null;
    /**
     * Parsed rows in order, with a day header row (only pubTime set) before each day's messages.
     * Both refresh and an OK settings result clear it.
     */
    List<LandMineInfo> items = new ArrayList<LandMineInfo>();
    Cacher cacher;
    /**
     * 用来处理画面显示的数据集
     */
    List<LandMineInfo> displayedItems = new ArrayList<LandMineInfo>();

    private SQLiteDatabase database;

    private boolean databaseReady;

    /**
     * 有时间变化的日期集合
     */
    private Set<String> dates = new HashSet<String>();
    /**
     * Day key (the first ten characters of a record's time field) of the last header row added. It
     * carries over between pages, so a later page that starts on the same day adds no new header.
     */
    private String currentDate;
    /**
     * 刷新标志
     */
    boolean isRefreshing = false;
    private final int firstPage = 1;
    /**
     * Starts at firstPage; refresh resets it and the bottom-pull listener increments it.
     */
    int pageIndex = firstPage;
    private final int pageSize = 20;
    /**
     * totalCount comes from the count line of the latest parsed page, and loadedCount adds each
     * page's number of record lines.
     */
    int totalCount = 0;
    int loadedCount = 0;
    private SharedPreferences preferences;
    /**
     * Set once parsing meets the saved position; it disables the load-more footer, and refresh
     * does not clear it.
     */
    boolean reachedSavedPosition = false;
    /**
     * Stored as recordId|recordtime and compared against each parsed record in the same form.
     */
    private String savedPosition;

    View.OnClickListener emptyClickListener = new SelfSelectedMsgActivity$5(this);

    /**
     * exception posts network-failure text here as msg.obj.
     */
    protected final Handler uiHandler = new SelfSelectedMsgActivity$8(this);

    /**
     * Receives the message that ends every parse or empty refresh, and updates the list views.
     */
    private Handler dataHandler = new SelfSelectedMsgActivity$9(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.self_selected_msg_activity);

        // Opened before the first parse so that stock names can be looked up.
        initDatabase();
        // Clears the uid for a logged-out user; every request builder here also checks isLogin.
        if (!MyApp.isLogin) {
            MyApp.uid = "";
        }
        loadPreferences();
        // Push notification setup runs only when the intent carries no from extra.
        if (TextUtils.isEmpty(getIntent().getStringExtra("from"))) {
            PushNotificationBuilder str = new PushNotificationBuilder(this, 102);
            str.start();
        }

        PushHelper.init(this);

        initTitleBar();
        loadLayout = (FrameLayout) findViewById(R.id.loadlayout);
        loadingImage = (ImageView) findViewById(R.id.loading);
        loadingImage.setBackgroundResource(R.drawable.empty_message);
        loadingImage.setOnClickListener(emptyClickListener);

        // displayedItems and dates are passed here and later filled in place by dataHandler and
        // parseResponse.
        adapter = new MsgListAdapter(this, displayedItems, dates, needRefresh);
        listView = (PullableListView) findViewById(R.id.callcenterlist);
        listView.setFastScrollEnabled(true);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new SelfSelectedMsgActivity$1(this));
        // 设置列表项点击监听
        listView.setOnItemClickListener(new SelfSelectedMsgActivity$3(this));
        listView.setFooterHeight(getResources().getDimensionPixelSize(
                R.dimen.info_listview_height));
        // The footer stays off until dataHandler finds that more pages exist.
        listView.setBottomEnable(false);

        // Closed by dataHandler's finally block once the first load is handled.
        startProgress(0);
        listView.autoRefresh();
    }

    /**
     * Opens the stock database into database. When the manager is idle it opens the main one, and
     * otherwise the fallback while a callback is registered with the manager. databaseReady
     * records whether an open database resulted, and parseResponse looks up stock names only when
     * it is true.
     */
    final void initDatabase() {
        DatabaseManager databaseManager = DatabaseManager.getInstance(this);
        if (!databaseManager.isBusy()) {
            if (this.database == null || !database.isOpen())
                this.database = DatabaseHelper.openDatabase(this);
            if (this.database == null || !database.isOpen()) {
                database = DatabaseHelper.openFallbackDatabase(this);
            }
        } else {
            databaseManager.addCallback(new SelfSelectedMsgActivity$4(this));
            if (this.database == null || !database.isOpen()) {
                database = DatabaseHelper.openFallbackDatabase(this);
            }
        }
        if (database == null || !database.isOpen()) {
            this.databaseReady = false;
        } else {
            this.databaseReady = true;
        }
    }

    private void loadPreferences() {
        preferences = MyApp.getInstance().getSharedPreferences("eastmoney",
                Context.MODE_PRIVATE);
        // Resets both counters to zero synchronously with commit.
        preferences.edit().putInt("superscriptcnt", 0)
                .putInt("skip_superscriptcnt", 0).commit();
        savedPosition = preferences.getString("callcenter_curpos", "");
        // Line breaks and outer spaces are stripped so the value can equal the id|time key built
        // in parseResponse.
        savedPosition = savedPosition.replace("\n", "").replace("\r", "").trim();
    }

    /**
     * Restarts paging from page 1 with empty counts and items. When not logged in there is no
     * request, so dataHandler is signalled directly to show the empty state.
     */
    final void refresh() {
        isRefreshing = true;
        pageIndex = firstPage;
        totalCount = 0;
        loadedCount = 0;
        items.clear();
        HttpRequest request = buildListRequest();
        if (request != null) {
            addRequest(request);
        } else {
            dataHandler.sendEmptyMessage(0);
        }

    }

    /**
     * 标题栏初始化
     */
    final void initTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setActivity(this);
        titleBar.setTitleName("自选消息");
        titleBar.setRightButtonVisibility(View.VISIBLE);
        titleBar.setRightButton(R.drawable.msg_setting_bg, "",
                new SelfSelectedMsgActivity$6(this));
        titleBar.setSecondToRightButtonVisibility(View.GONE);
        titleBar.setLeftButtonListener(new SelfSelectedMsgActivity$7(this));
    }

    @Override
    public void setGoBack() {
        // Stores this class name under back2 so the navigator can return here.
        Bundle bundle = new Bundle();
        bundle.putString("back2", getClass().getName());
        ActivityNavigator.saveBackBundle(bundle);
    }

    /**
     * Returns null when not logged in; otherwise returns a request for pageIndex with 20 rows,
     * tagged for parseResponse.
     */
    final HttpRequest buildListRequest() {
        NetworkRequest request = null;
        if (MyApp.isLogin) {
            // 品种列表消息请求
            request = RequestFactory
                    .createListRequest(MyApp.uid, pageIndex, pageSize);
            request.requestType = listRequestType;
        }
        return request;
    }

    /**
     * Sends a position request for recordId with the detail tag; nothing is sent when logged out.
     */
    final void requestFromPosition(String recordId) {
        if (MyApp.isLogin) {
            NetworkRequest request = RequestFactory.createPositionRequest(MyApp.uid,
                    recordId);
            request.requestType = detailRequestType;
            addRequest(request);
        }
    }

    final void requestUnread() {
        if (MyApp.isLogin) {
            // 未读消息请求
            NetworkRequest request = RequestFactory
                    .createUnreadRequest(MyApp.uid);
            request.requestType = detailRequestType;
            addRequest(request);
        }
    }

    @Override
    public void exception(Exception e, NetworkError error) {
        // Network failures post a retry message to uiHandler, with the text in obj.
        Message msg = new Message();
        msg.obj = "网络连接失败，请重试。";
        uiHandler.sendMessage(msg);
    }

    final void requestSelfSelected() {
        // Needs both a non-empty uid and a login.
        if (!(MyApp.uid == null || MyApp.uid.equals(""))) {
            if (MyApp.isLogin) {
                addRequest(RequestFactory.createSelfSelectedRequest(MyApp.uid, null, null));
            }
        }
    }

    @Override
    public void httpCompleted(HttpResponse3 response) {
        StringResponse iResponse;
        // Null and non-string responses still go through parseResponse(null), so the list and the
        // progress indicator get updated.
        if (response == null) {
            parseResponse(null);
            return;
        }
        if (response instanceof StringResponse) {
            iResponse = (StringResponse) response;
        } else {
            parseResponse(null);
            return;
        }

        switch (iResponse.requestType) {
            case listRequestType:
                parseResponse(iResponse.content);
                break;
            case 10001:
                List<StockQuoteParser> params = StockQuoteParser.parse(((StringResponse) response).content);
                for (StockQuoteParser param : params) {
                    String data = param.code;
                    String code = data.split(",")[0];
                    code = Stock.getStockMarket(code) + data.split(",")[1];
                }
                break;
            default:
                break;
        }

    }

    /**
     * 解析接口返回信息
     */
    private void parseResponse(String responseString) {
        // Expects newline-separated records, each split on | into fields: 0 id, 1 read flag, 2
        // url, 3 stock code, 4 title, 5 source, 7 time. The records are followed by a final
        // count:N; line. For example, 21 lines give 20 records: loadedCount grows by 20 and
        // totalCount becomes N. An empty or null string skips parsing, and any parse exception is
        // logged.
        try {
            if (!TextUtils.isEmpty(responseString)) {
                String[] info = responseString.split("\n");
                int length = info.length;
                for (int i = 0; i < length; i++) {
                    String context = info[i];
                    String[] context_arr = context.split("\\|");
                    // count行不到
                    if (i != length - 1) {
                        dates.add(context_arr[7].substring(0, 10));
                    }
                }
                // The first parse of a refresh starts with a header row for the first record's
                // day.
                if (items.size() == 0) {
                    currentDate = info[0].split("\\|")[7].substring(0, 10);
                    LandMineInfo msginfo_time = new LandMineInfo();
                    msginfo_time.setPubTime(currentDate);
                    items.add(msginfo_time);
                }
                for (int i = 0; i < length; i++) {
                    if (i == length - 1) {
                        // Here i equals the number of record lines, since the count line comes
                        // last.
                        loadedCount += i;
                        // For example, count:57; becomes 57.
                        totalCount = Integer.parseInt(info[i].replace("count:", "").replace(";", ""));
                    } else {
                        String[] detailInfo = info[i].split("\\|");
                        // 判断和已读过的最后一条是否相等
                        if (savedPosition != null
                                    && savedPosition.equals(detailInfo[0] + "|"
                                                                    + detailInfo[7].trim())) {
                            // Stops at the last-read record. That record and everything after it,
                            // including the count line, are skipped, so loadedCount and totalCount
                            // keep their previous values.
                            reachedSavedPosition = true;
                            break;
                        }
                        // Same day as the previous row: a message row is appended, with the title
                        // cut to 40 characters and the time taken from indices 11 to 15 of the
                        // time field.
                        if (detailInfo[7].substring(0, 10).equals(currentDate)) {
                            LandMineInfo articleInfo = new LandMineInfo();
                            articleInfo
                                    .setTitle((detailInfo[4].length()) > 40 ? detailInfo[4]
                                            .substring(0, 40) : detailInfo[4]);
                            articleInfo.setRecordId(detailInfo[0]);
                            articleInfo.setPubTime(detailInfo[7].substring(11,
                                    16));
                            articleInfo.setRecordtime(detailInfo[7]);
                            articleInfo.setSource(detailInfo[5]);
                            articleInfo.setUrl(detailInfo[2]);
                            String stockcode = detailInfo[3];
                            stockcode = Stock.handleCode(stockcode);
                            // The stock code is mapped to a market-prefixed code for the name
                            // lookup, and the code itself is used as the name when the lookup is
                            // empty. Both are set only when the database is ready.
                            if (database != null && databaseReady) {
                                String code = Stock.getStockMarket(stockcode.split(",")[0])
                                                      + stockcode.split(",")[1];
                                String stockname = DatabaseHelper.getStockName(database, code);
                                articleInfo.stockName = stockname;
                                if (TextUtils.isEmpty(stockname)) {
                                    articleInfo.stockName = code;
                                }
                                articleInfo.setAuthor(code);
                            }
                            // Read flag 1 marks the row as clicked.
                            if ("1".equals(detailInfo[1])) {
                                articleInfo.setClicked(true);
                            } else {
                                articleInfo.setClicked(false);
                            }
                            items.add(articleInfo);
                        } else if (currentDate != null) {
                            currentDate = detailInfo[7].substring(0, 10);
                            LandMineInfo msginfoTime = new LandMineInfo();
                            msginfoTime.setPubTime(currentDate);
                            items.add(msginfoTime);

                            LandMineInfo articleInfo = new LandMineInfo();
                            articleInfo.setTitle(detailInfo[4]);
                            articleInfo.setRecordId(detailInfo[0]);
                            articleInfo.setPubTime(detailInfo[7].substring(11,
                                    16));
                            articleInfo.setRecordtime(detailInfo[7]);
                            articleInfo.setSource(detailInfo[5]);
                            articleInfo.setUrl(detailInfo[2]);

                            String stockcode = detailInfo[3];
                            stockcode = Stock.handleCode(stockcode);
                            if (database != null && databaseReady) {
                                String code = Stock.getStockMarket(stockcode.split(",")[0])
                                                      + stockcode.split(",")[1];
                                String stockname = DatabaseHelper.getStockName(database, code);
                                articleInfo.stockName = stockname;
                                if (TextUtils.isEmpty(stockname)) {
                                    articleInfo.stockName = code;
                                }
                                articleInfo.setAuthor(code);
                            }
                            if ("1".equals(detailInfo[1])) {
                                articleInfo.setClicked(true);
                            } else {
                                articleInfo.setClicked(false);
                            }
                            items.add(articleInfo);

                        }

                    }
                }

            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        // Both run even after an exception, so the list and progress are updated whatever the
        // parse outcome.
        refreshListUi();
        dataHandler.sendEmptyMessage(0);
    }

    final void postDataRefresh() {
        runOnUiThread(new SelfSelectedMsgActivity$10(this));
    }

    /**
     * Posts the list redraw to the UI thread; it is called from parseResponse and again from
     * dataHandler.
     */
    final void refreshListUi() {
        runOnUiThread(new SelfSelectedMsgActivity$2(this));
    }

    @Override
    protected void onResume() {
        // Clears the static flag on each resume; the adapter received its value at creation.
        needRefresh = false;
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the cacher if set, and closes the database opened in initDatabase.
        if (this.cacher != null) {
            this.cacher.release();
        }
        if (database != null) {
            database.close();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sends a position request with an empty record id before default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            requestFromPosition("");
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On an OK result from settings (code 101), the newest message row becomes the saved
        // position: index 1, since index 0 is its day header.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            if (displayedItems != null && displayedItems.size() > 0) {
                savedPosition = displayedItems.get(1).getRecordId() + "|"
                                        + displayedItems.get(1).getRecordtime();
            }
            // Clearing items and then signalling dataHandler empties the displayed list.
            items.clear();
            // Persisted with commit so that loadPreferences reads it on the next start.
            preferences.edit().putString("callcenter_curpos", savedPosition)
                    .commit();
            dataHandler.sendEmptyMessage(0);
        }
    }
}
