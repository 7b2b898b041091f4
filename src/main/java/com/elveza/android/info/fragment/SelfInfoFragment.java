/*
 * Shows a paged pull-to-refresh list of info items (news, announcements or reports, chosen by
 * topMenuSelect) for the user's self-selected stocks, and opens a detail screen when an item is
 * tapped. A refresh or get-more gesture calls requestLandMineInfo. That method rebuilds the stock
 * arrays, submits one PagedRequest and keeps it under the key "0" so acceptResponse can match
 * responses to it. httpCompleted parses a response and posts it to refreshHandler, which appends
 * the page to landMineInfos, rebuilds infoMaps and updates the adapter; network failures go to
 * handler instead. pageNo and loadMode are shared by the listeners, both handlers and
 * httpCompleted, and must stay consistent across a request and its reply.
 */
package com.elveza.android.info.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.content.Intent;
import android.widget.Toast;

import com.elveza.android.adapter.InfoListAdapter;
import com.elveza.android.berlin.MyApp;
import com.elveza.android.berlin.Stock;
import com.elveza.android.controller.AbsSelfStockFragment;
import com.elveza.android.listener.OnTitleBarRefreshListener;
import com.elveza.android.global.ActivityNavigator;
import com.elveza.android.info.activity.InfoNewContentActivity;
import com.elveza.android.info.record.InfoReadRecord;
import com.elveza.android.network.http.NetworkError;
import com.elveza.android.network.http.PagedRequest;
import com.elveza.android.network.http.NewsListResponse;
import com.elveza.android.network.http.HttpRequest;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.network.http.NetTask;
import com.elveza.android.network.bean.LandMineInfo;
import com.elveza.android.network.req.LandMineRequestFactory;
import com.elveza.android.news.R;
import com.elveza.android.ui.pullablelist.OnRefreshListener;
import com.elveza.android.ui.pullablelist.PullToRefreshListView;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.LogManager.Logger;
import com.elveza.android.util.LogManager.LoggerFactory;
import com.elveza.android.util.LogManager.Logger2;
import com.elveza.android.util.LogManager.LogUtil;
import com.eastmoneyguba.android.util.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class SelfInfoFragment extends AbsSelfStockFragment {
    static Logger2 logger = LoggerFactory.getLogger("SelfInfoFragment");
    PullToRefreshListView listView;
    /**
     * Rebuilt by buildSelfStockArrays before each request and passed to LandMineRequestFactory as
     * the stock list to query.
     */
    private Vector<String[]> selfStockArrays = new Vector();
    /**
     * Holds every page received since the last refresh; cleared when the list restarts from page 1
     * and appended to on each successful page.
     */
    List<LandMineInfo> landMineInfos = new ArrayList();
    /**
     * Backing list of the adapter, rebuilt in place from landMineInfos by fillInfoMaps; the item
     * click listener reads its entries by key.
     */
    ArrayList<Map<String, Object>> infoMaps = new ArrayList();
    InfoListAdapter adapter;
    /**
     * Only the key "0" is used, so it always holds the most recently submitted request.
     */
    private Hashtable<String, HttpRequest> requestMap = new Hashtable();
    boolean loading = false;
    /**
     * Assigned in requestLandMineInfo from topMenuSelect: 1 and 2 map to themselves, 3 maps to 16,
     * and any other value keeps the previous setting.
     */
    private int requestType = 1;
    private int retryCount = 0;
    /**
     * One-based page counter; requests send pageNo - 1 as a zero-based page index, and a failed
     * get-more steps it back by one.
     */
    protected int pageNo = 1;
    byte topMenuSelect = 1;
    /**
     * 0 means the list is reloading from the first page and 2 means another page is being
     * appended; handler and httpCompleted only test whether it is 0.
     */
    protected int loadMode = 0;
    /**
     * Starts as "-1" so the first onResume always refreshes; afterwards it holds the concatenated
     * codes sent with the last request, and onResume compares it with getLandMineStockCodes.
     */
    private String selfStockCodes = "-1";
    private LinearLayout tipLayout;
    private ProgressBar tipProgress;
    private TextView tipLogo;
    TextView landMineEmptyView;
    TextView landMineHintView;
    /**
     * Message codes for refreshHandler: modeRefresh when there are no self stocks, modeNew for an
     * empty first page, modeMore for a page with items, modeEmpty for an empty later page.
     */
    private final int modeRefresh = 0;
    private final int modeNew = 1;
    private final int modeMore = 2;
    private final int modeEmpty = 3;
    private MyApp app;
    private LayoutInflater inflater;
    /**
     * Codes loaded from InfoReadRecord; items whose code is in this set are highlighted by the
     * adapter.
     */
    private HashSet<String> selfStockCodeSet;

    OnTitleBarRefreshListener titleBarRefreshListener;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_self_stock_news, container, false);
	}
    
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Expects the fragment's arguments to carry topMenuSelect as an int; it is narrowed to a
		// byte so it can be passed back in openLandMineList.
		topMenuSelect = (byte) getArguments().getInt("topMenuSelect");
		landMineHintView = (TextView)getView().findViewById(R.id.textview_self_stock_landmine_info);
		app = (MyApp) mActivity.getApplicationContext();
        inflater = LayoutInflater.from(mActivity);
        
        // Both init methods look views up through getView(), so they must run after onCreateView.
        // They also run before onResume, which uses listView.
        initList();
        initTipViews();
	}
	

    /**
     * Failure path, reached from exception() and from requestLandMineInfo when there is no
     * network. On a first-page load it shows the retry tip if nothing is listed yet, or a toast if
     * older items are still shown. On a failed get-more it undoes the page increment so the same
     * page is requested again. For example, pageNo 3 fails, drops back to 2, and the next
     * onGetMore asks for 3 again.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            landMineHintView.setVisibility(View.GONE);
           
            listView.onRefreshComplete();
            if (titleBarRefreshListener != null) {
                titleBarRefreshListener.hideProgress();
            }
            if (loadMode == 0) {
                if (infoMaps == null || infoMaps.size() == 0) {
                    showTipFailed();
                    listView.setGetMoreEnabled(false);
                } else {
                    if (mActivity != null) {
                        Toast.makeText(mActivity, "刷新失败，请确保您的网络正常", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                listView.onGetMoreFailed();
                pageNo--;
            }
        }
    };


    /**
     * If a request has been made and the stock codes still match, only the highlight set is
     * reloaded and the rows are redrawn. Otherwise the list refreshes, for example after the user
     * adds a stock that has info.
     */
    public void onResume() {
        super.onResume();

        if (!selfStockCodes.equals("-1") && selfStockCodes.equals(getLandMineStockCodes())) {
            if (adapter != null && infoMaps.size() > 0) {
                loadSelfStockSet();
                adapter.notifyDataSetChanged();
            }
        } else {
            loadSelfStockSet();
            listView.refresh();
        }
    }

    /**
     * Clears the list and title-bar refresh indicators so none stay spinning while the fragment is
     * not in front.
     */
    public void onPause() {
        super.onPause();
        if (listView != null) {
            listView.onRefreshComplete();
        }
        if (titleBarRefreshListener != null) {
            titleBarRefreshListener.hideProgress();
        }
    }

    /**
     * Routes every network error to the failure handler as message 0, so UI changes happen on that
     * handler's thread.
     */
    public void exception(Exception e, NetworkError response) {
        super.exception(e, response);
        handler.sendEmptyMessage(0);
    }

    /**
     * Uses the same filter as buildSelfStockArrays, so the result equals selfStockCodes while the
     * self-stock list is unchanged. Stocks that pass Stock.checkHasLandLineInfo are kept, codes
     * starting with BI or BK are skipped, and the rest are joined with no separator. For example,
     * "600000" and "000001" give "600000000001".
     */
    private String getLandMineStockCodes() {
        String codes = "";
        MyApp app = MyApp.getInstance();
        StringBuilder sb = new StringBuilder();
        int count = app.getSelfStockCount();
        for (int n = 0; n < count; n++) {
            String code = ((String[]) app.getSelfStockList().get(n))[0];
            if (Stock.checkHasLandLineInfo(code)) {
                String[] firm = app.getSelfStock(n);
                if (firm != null && firm.length > 1) {
                    // The stock array returned by getSelfStock is edited here: every "BK" is
                    // removed from a first element that starts with BIBK. For example, "BIBK0475"
                    // becomes "BI0475".
                    if (firm[0].startsWith("BIBK")) {
                        String oldCode = firm[0];
                        String newCode = oldCode.replace("BK", "");
                        firm[0] = newCode;
                    }
                }
                // substring(0, 2) assumes each code has at least two characters.
                if (code.substring(0, 2).equalsIgnoreCase("BI") || code.substring(0, 2).equalsIgnoreCase("BK")) {
                    continue;
                } else {
                    sb.append(code);
                }
            }
        }
        codes = sb.toString();
        return codes;
    }

    private void initTipViews() {
        tipLayout = (LinearLayout) getView().findViewById(R.id.ll_tip);
        tipProgress = (ProgressBar) getView().findViewById(R.id.pb_tip_progress);
        tipLogo = (TextView) getView().findViewById(R.id.txt_tip_logo);
        landMineEmptyView = (TextView) getView().findViewById(R.id.txt_tip_fail);

        // The tap only acts while the failure text is visible. showTipFailed is only called when
        // loadMode is 0, so retrying as a first-page load needs no change to loadMode.
        tipLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (landMineEmptyView.getVisibility() == View.VISIBLE) {
                    pageNo = 1;
                    landMineInfos.clear();
                    requestLandMineInfo(topMenuSelect, pageNo - 1, true);
                    showTipLoading();
                }
            }
        });
    }

    /**
     * The loading state shows progress and hides the failure text; showTipFailed does the reverse.
     */
    final void showTipLoading() {
        tipLayout.setVisibility(View.VISIBLE);
        tipProgress.setVisibility(View.VISIBLE);
        tipLogo.setVisibility(View.VISIBLE);
        landMineEmptyView.setVisibility(View.GONE);
    }

    final void hideTip() {
        tipLayout.setVisibility(View.GONE);
    }

    final void showTipFailed() {
        tipLayout.setVisibility(View.VISIBLE);
        tipProgress.setVisibility(View.GONE);
        tipLogo.setVisibility(View.VISIBLE);
        landMineEmptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true only for the request last stored under "0", so a reply to a superseded request
     * is rejected. Before any request it returns false.
     */
    public boolean acceptResponse(HttpRequest request) {
        if (requestMap != null && requestMap.get("0") != null) {
            return ((HttpRequest) requestMap.get("0")).equals(request);
        }
        return false;
    }


    final void requestLandMineInfo(int topMenuSelect, int pageIndex, boolean isLoadingMode) {
        // Cleared here so buildSelfStockArrays can rebuild it; with no self stocks it stays "",
        // which getLandMineStockCodes also returns, so onResume will not refresh again.
        selfStockCodes = "";

        // With no self stocks nothing is sent; modeRefresh empties the list and shows the "no self
        // stocks added" hint.
        if (MyApp.getInstance().getSelfStockCount() == 0) {
            refreshHandler.sendEmptyMessage(modeRefresh);
            return;
        }

        buildSelfStockArrays();
        loading = true;
        // Only refreshes show title-bar progress; get-more passes false and relies on the list's
        // own footer.
        if (isLoadingMode) {
            /* show titlebar progressbar */
            if (titleBarRefreshListener != null)
                titleBarRefreshListener.showProgress();
        }

        NetTask netTask = null;
        Vector<String[]> selfStockArrays1 = selfStockArrays;

        if (topMenuSelect == 1) {
            requestType = 1;
        } else if (topMenuSelect == 2) {
            requestType = 2;
        } else if (topMenuSelect == 3) {
            requestType = 16;
        }

        // Without a network the failure handler runs at once, so a get-more rolls pageNo back just
        // as for a failed request.
        boolean netWorkReachable = NetUtil.isNetworkAvailable(mActivity, false);
        
        if (netWorkReachable) {
        	netTask = LandMineRequestFactory.create(topMenuSelect, selfStockArrays1, pageIndex);
            byte b[] = netTask.getBody();
            
            // Logs the request body as decimal byte values with no separators. For example, bytes
            // {1, -2} are logged as "1-2".
            StringBuffer sb = new StringBuffer();
			for(int i=0;i<b.length;i++){
				sb.append(b[i]);
			}
			com.elveza.android.util.LogManager.Logger.info("LandMine","信息地雷请求体:"+ sb.toString());
			
			PagedRequest request = new PagedRequest(netTask, 51);
			submitRequest(request);
			// Replacing the stored request makes acceptResponse reject replies to any earlier
			// request.
			requestMap.put("0", request);
			netTask.release();
        } else {
        	handler.sendEmptyMessage(0);
        }        
    }

    /**
     * Queues the request through the base class and resets the retry counter for this new request.
     */
    public void submitRequest(HttpRequest request) {
        addRequest(request);
        retryCount = 0;
    }

    /**
     * Returns false for an empty code and before loadSelfStockSet has run.
     */
    protected boolean isStockSelected(String stockCodeString) {
        return StringUtils.isNotEmpty(stockCodeString) && selfStockCodeSet != null
                && selfStockCodeSet.contains(stockCodeString);
    }

    protected void loadSelfStockSet() {
        selfStockCodeSet = InfoReadRecord.getStockCodeSet();
    }


    private void initList() {
        // The adapter asks isStockSelected for each row's code, so highlighting follows
        // selfStockCodeSet.
        adapter = new InfoListAdapter(mActivity, infoMaps) {
            @Override
            public boolean shouldHighlight(String stockCodeString) {
                return isStockSelected(stockCodeString);
            }
        };

        listView = (PullToRefreshListView) getView().findViewById(R.id.self_stock_landmine_info);
        listView.setOnRefreshListener(new OnRefreshListener() {
            // A pull refresh restarts at page 1 (index 0) and drops earlier pages; the reply then
            // replaces the list and scrolls to the top.
            public void onRefresh() {
                pageNo = 1;
                landMineInfos.clear();
                loadMode = 0;
                requestLandMineInfo(topMenuSelect, pageNo - 1, true);
            }

            // Get-more advances the page before requesting. For example, after the first page
            // pageNo becomes 2 and index 1 is requested, without title-bar progress.
            public void onGetMore() {
                pageNo++;
                loadMode = 2;
                requestLandMineInfo(topMenuSelect, pageNo - 1, false);
            }
        });
        // Get-more starts enabled; refreshHandler later turns it on or off depending on each
        // page's size.
        listView.setGetMoreEnabled(true);
        listView.setAutoGetMoreEnabled(true);
        listView.setOnItemClickListener(itemClickListener);
        listView.setAdapter(adapter);
    }

    Handler refreshHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Default hint for modeRefresh; modeNew replaces it with a message naming the content
            // type.
            landMineHintView.setText("尚未添加自选股");

            if (titleBarRefreshListener != null) {
                titleBarRefreshListener.hideProgress();
            }
            listView.onRefreshComplete();

            switch (msg.what) {
                case modeNew:
                    infoMaps.clear();
                    adapter.setData(infoMaps);
                    listView.setGetMoreEnabled(false);

                    String newsMessage = "消息";
                    // Values 1, 2 and 3 choose news, announcements or research reports for the
                    // hint; any other value keeps the generic word for messages.
                    switch (topMenuSelect)
                    {
                        case 1:
                            newsMessage = "新闻";
                            break;
                        case 2:
                            newsMessage = "公告";
                            break;
                        case 3:
                            newsMessage = "研报";
                            break;
                    }
                    
                    landMineHintView.setText("您的自选股尚无" + newsMessage);
                    landMineHintView.setVisibility(View.VISIBLE);
                    break;
                case modeRefresh:
                    infoMaps.clear();
                    adapter.setData(infoMaps);
                    listView.setGetMoreEnabled(false);
                    landMineHintView.setVisibility(View.VISIBLE);
                    break;
                // An empty later page only ends paging and keeps the items already listed.
                case modeEmpty:
                    listView.setGetMoreEnabled(false);
                    landMineHintView.setVisibility(View.GONE);
                    break;
                case modeMore:
                    // The new page is appended and the whole list is rebuilt. For example, a
                    // second page of 20 after a first of 20 yields 40 rows.
                    List<LandMineInfo> tmpLandMineInfos = (List<LandMineInfo>) msg.obj;
                    landMineInfos.addAll(tmpLandMineInfos);

                    fillInfoMaps(landMineInfos, 0);

                    adapter.setData(infoMaps);

                    // Only a first-page load jumps back to the top; appended pages keep the scroll
                    // position.
                    if (loadMode == 0) {
                        listView.setSelection(0);
                    }

                    // A full page of 20 or more means more may follow. For example, 20 items keep
                    // get-more on, while 13 turn it off.
                    if (tmpLandMineInfos.size() >= 20) {
                        listView.setGetMoreEnabled(true);
                    } else {
                        listView.setGetMoreEnabled(false);
                    }

                    landMineHintView.setVisibility(View.GONE);
                    break;
            }
            // Every outcome clears the loading or failure tip.
            hideTip();
        }
    };

    /**
     * Builds one map per info item with the keys read by InfoListAdapter and the item click
     * listener. infoAuthor is always the fixed text "author". infoMaps is refilled in place, so
     * the list object given to the adapter stays the same.
     */
    final void fillInfoMaps(List<LandMineInfo> landMineInfos, int type) {
        List<LandMineInfo> tmpLandMineInfos = landMineInfos;
        List<Map<String, Object>> tmpinfoMaps = new ArrayList<Map<String, Object>>();

        Map<String, Object> infoMap;
        for (LandMineInfo landMineInfo : tmpLandMineInfos) {

            infoMap = new HashMap<String, Object>();
            infoMap.put("infoCode", landMineInfo.getRecordId());
            String infoTitle = landMineInfo.getTitle();
            String stockName = getStockNameByCode(landMineInfo.getMyStockString());
            infoMap.put("infoUrl", landMineInfo.getUrl());
            infoMap.put("infoTitle", infoTitle);
            infoMap.put("infoTitleOrg", landMineInfo.getTitle());
            infoMap.put("infoAuthor", "author");
            infoMap.put("infoSource", landMineInfo.getSource());
            infoMap.put("infoShowTime", landMineInfo.getPubTime());
            infoMap.put("codeName", landMineInfo.getMyStockString());
            infoMap.put("stockName", stockName);
            infoMap.put("attachment", landMineInfo.getAttachment());
            infoMap.put("attachType", landMineInfo.getAttachType());
            infoMap.put("infoType", String.valueOf(landMineInfo.getInfoType()));
            tmpinfoMaps.add(infoMap);
        }

        infoMaps.clear();
        infoMaps.addAll(tmpinfoMaps);
    }

    /**
     * For each self stock with info it appends the code to selfStockCodes and the stock's array to
     * selfStockArrays. The BIBK rewrite runs before the prefix check, and that check tests the
     * list code rather than the array's first element.
     */
    private void buildSelfStockArrays() {
        // The Vector is reused across requests, so it must be emptied first or earlier stocks
        // would be sent twice.
        if (selfStockArrays.size() != 0) {
            selfStockArrays.clear();
        }
        String code = null;
        String[] firm = null;

        int count = app.getSelfStockCount();
        for (int n = 0; n < count; n++) {
            code = ((String[]) app.getSelfStockList().get(n))[0];

            LogUtil.debug("123", "code--" + code);

            if (!Stock.checkHasLandLineInfo(code))
                continue;
            firm = app.getSelfStock(n);
            if (firm != null && firm.length > 1) {
                if (firm[0].startsWith("BIBK")) {
                    String oldCode = firm[0];
                    String newCode = oldCode.replace("BK", "");
                    firm[0] = newCode;
                }
            }
            // board and index codes are not requested
            if (code.substring(0, 2).equalsIgnoreCase("BI") || code.substring(0, 2).equalsIgnoreCase("BK"))
                continue;
            selfStockCodes += code;
            selfStockArrays.add(firm);
        }
    }


    /**
     * Only NewsListResponse replies are handled. Results go to refreshHandler as messages rather
     * than touching views here; a null or empty list counts as no items.
     */
    @Override
    public synchronized void httpCompleted(HttpResponse3 response) {
        if (response instanceof NewsListResponse) {
            List<LandMineInfo> tmpLandMineInfos = com.elveza.android.network.resp.LandMineResponseParser.parse(response);

            // On a first-page load an empty reply shows the "no items" hint, while on a get-more
            // it only stops paging.
            if (loadMode == 0) {
                if (tmpLandMineInfos == null || tmpLandMineInfos.size() == 0) {
                    refreshHandler.sendEmptyMessage(modeNew);
                } else {
                    Message msg = new Message();
                    msg.what = modeMore;
                    msg.obj = tmpLandMineInfos;
                    refreshHandler.sendMessage(msg);
                }
            } else {
                if (tmpLandMineInfos == null || tmpLandMineInfos.size() == 0) {
                    refreshHandler.sendEmptyMessage(modeEmpty);
                } else {
                    Message msg = new Message();
                    msg.what = modeMore;
                    msg.obj = tmpLandMineInfos;
                    refreshHandler.sendMessage(msg);
                }
            }

            if (titleBarRefreshListener != null) {
                titleBarRefreshListener.hideProgress();
            }
        }
    }


    public void setOnTitleBarRefreshListener(OnTitleBarRefreshListener listener) {
        this.titleBarRefreshListener = listener;
    }


    /**
     * Always reloads from page 1.
     */
    public void setRefreshButtonClicked() {
        sendRequest(true);
    }

    /**
     * Stores the content type, a needClean flag and this activity's class name through
     * ActivityNavigator.setBackBundle before a detail screen is opened.
     */
    public void openLandMineList() {
        Bundle bundle = new Bundle();
        bundle.putByte("topMenuSelect", topMenuSelect);
        bundle.putBoolean("needClean", true);
        bundle.putString("back2", mActivity.getClass().getName().toString());

        ActivityNavigator.setBackBundle(bundle);
    }

    @Override
    public void sendRequest(boolean cleanList) {
        if (cleanList) {
            landMineInfos.clear();
            loadMode = 0;
            pageNo = 1;
        }
        requestLandMineInfo(topMenuSelect, pageNo - 1, true);
    }

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Logger.debug("position:" + position);
            // Row positions include list headers. For example, with one header, a tap at position
            // 3 maps to infoMaps index 2; the bounds check ignores taps on headers or footers.
            position = position - listView.getHeaderViewsCount();
            if (position < infoMaps.size() && position > -1) {
                MyApp.getInstance().setInfoEntrance(2);
                openLandMineList();
                Intent intent = new Intent(mActivity, InfoNewContentActivity.class);
                Bundle data = new Bundle();

                // Parallel arrays covering every listed item let the detail screen move between
                // items; index i in each array describes the same item.
                String articleArr[] = new String[infoMaps.size()];
                String infoShowTimeArr[] = new String[infoMaps.size()];
                String infoTitleOrgArr[] = new String[infoMaps.size()];
                String titleNameArr[] = new String[infoMaps.size()];
                String infoSourceArr[] = new String[infoMaps.size()];
                String attachmentArr[] = new String[infoMaps.size()];
                String attachTypeArr[] = new String[infoMaps.size()];
                String infoTypeArr[] = new String[infoMaps.size()];
                String codeNameArr[] = new String[infoMaps.size()];
                String stockNameArr[] = new String[infoMaps.size()];

                for (int i = 0; i < infoMaps.size(); i++) {
                    codeNameArr[i] = infoMaps.get(i).get("codeName").toString();
                    articleArr[i] = infoMaps.get(i).get("infoCode").toString();
                    infoShowTimeArr[i] = infoMaps.get(i).get("infoShowTime").toString();
                    infoTitleOrgArr[i] = infoMaps.get(i).get("infoTitleOrg").toString();

                    String stockName = infoMaps.get(i).get("stockName").toString();
                    infoSourceArr[i] = infoMaps.get(i).get("infoSource").toString();
                    titleNameArr[i] = stockName;
                    stockNameArr[i] = stockName;
                    infoTypeArr[i] = infoMaps.get(i).get("infoType").toString();
                    // A missing attachment becomes an empty string and a missing attachType
                    // becomes "999"; the other keys are read with toString directly.
                    attachmentArr[i] = infoMaps.get(i).get("attachment") == null ? "" : infoMaps.get(i).get("attachment").toString();
                    attachTypeArr[i] = infoMaps.get(i).get("attachType") != null ? infoMaps.get(i).get("attachType").toString() : "999";
                }

                data.putStringArray("codeName", codeNameArr);
                data.putStringArray("articleArr", articleArr);
                data.putStringArray("infoShowTimeArr", infoShowTimeArr);
                data.putStringArray("infoTitleOrgArr", infoTitleOrgArr);
                data.putStringArray("titleNameArr", titleNameArr);
                data.putStringArray("infoSourceArr", infoSourceArr);
                data.putStringArray("infoType", infoTypeArr);
                data.putStringArray("attachment", attachmentArr);
                data.putStringArray("attachType", attachTypeArr);

                data.putInt("position", position);
                // The tapped item's infoType, parsed as an int, is passed as the initial state.
                data.putInt("state", Integer.parseInt(infoMaps.get(position).get("infoType").toString()));
                data.putStringArray("stockNameArr", stockNameArr);

                logger.info("state is=====>>>>" + data.getInt("state"));
                intent.putExtras(data);
                startActivity(intent);

            }

        }
    };

}
