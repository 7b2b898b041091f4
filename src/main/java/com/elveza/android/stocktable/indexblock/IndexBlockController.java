/*
 * Binds index blocks on screen to configured indexes and keeps them updated with live quotes over
 * two looping socket requests. setIndexMap (or setThreeIndexes/setIndexes) records which indexes
 * each block shows and pulls a starting StockInfo for each code from SelfStockCache. It splits the
 * codes into two lists, draws once and builds both request maps; sendRequests must then be called
 * to start the loops. Codes with a market separator go out on the 5502 request and the rest on the
 * 5059 request. Each response is merged into a copy of stockInfos off the main thread and handed
 * to mainHandler, which swaps the copy in under lock and redraws. setPaused, updateSelfStockCodes
 * and the two listeners decide whether merged quotes are applied and who hears about them.
 */
package com.elveza.android.stocktable.indexblock;

import static com.elveza.android.stocktable.ui.view.IndexBlockView.$arrowDrawableId;
import static com.elveza.android.stocktable.ui.view.IndexBlockView.$dashedColor;
import static com.elveza.android.stocktable.ui.view.IndexBlockView.$drawType;
import static com.elveza.android.stocktable.ui.view.IndexBlockView.$firstLineText;
import static com.elveza.android.stocktable.ui.view.IndexBlockView.$firstLineTextSize;
import static com.elveza.android.stocktable.ui.view.IndexBlockView.$secondLineText;
import static com.elveza.android.stocktable.ui.view.IndexBlockView.$secondLineTextColor;
import static com.elveza.android.stocktable.ui.view.IndexBlockView.$secondLineTextSize;
import static com.elveza.android.stocktable.ui.view.IndexBlockView.$thirdLineLeftText;
import static com.elveza.android.stocktable.ui.view.IndexBlockView.$thirdLineLeftTextColor;
import static com.elveza.android.stocktable.ui.view.IndexBlockView.$thirdLineLeftTextSize;
import static com.elveza.android.stocktable.ui.view.IndexBlockView.$thirdLineRightText;
import static com.elveza.android.stocktable.ui.view.IndexBlockView.$thirdLineRightTextColor;
import static com.elveza.android.stocktable.ui.view.IndexBlockView.$thirdLineRightTextSize;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.fragmentjob.FragmentAliveLife;
import com.elveza.android.sdk.net.socket.request.SocketRequestBuilder;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.stocklist.StockListProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.Protocol5502Keys;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.cache.SelfStockCache;
import com.elveza.android.stocktable.category.SelfStockHelper;
import com.elveza.android.stocktable.ui.view.IndexBlockView;
import com.elveza.android.stocktable.ui.view.IndexBlockView.DrawType;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.StringUtil;
import com.elveza.home.bean.index.ConfigIndex;
import com.elveza.stock.bean.SelfStockInfo;
import com.elveza.stock.bean.StockInfo;
import com.elveza.stock.selfstock.index.SelfStockManager;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 指数板块数据刷新（无/有涨跌幅）
 *
 */
public class IndexBlockController {

    /**
     * activity
     */
    private Activity activity;

    /**
     * fragment
     */
    private Fragment fragment;
    /**
     * fragment的canonicalName
     */
    String fragmentName;

    /**
     * When true, applyQuotes discards every response; isRunning reports the opposite. Set from
     * outside through setPaused.
     */
    protected boolean paused;
    /**
     * 加锁用
     */
    private final Object lock = new Object();
    /**
     * 主线程handler
     */
    private Handler mainHandler;
    /**
     * job
     */
    private Job selfStockJob;
    /**
     * Looping 5502 job; each sendQuoteRequest with A-share codes builds a new one and stores it
     * here, and this field is what later calls stop.
     */
    private Job quoteJob;
    /**
     * 5059请求
     */
    private TypedDataMap selfStockRequest;
    /**
     * 5502请求
     */
    private TypedDataMap quoteRequest;
    /**
     * 5059请求的代码
     */
    private List<String> otherCodes;
    /**
     * 5502请求的代码
     */
    private List<String> aShareCodes;
    /**
     * Block的StockInfo列表
     */
    private ArrayList<StockInfo> stockInfos;

    /**
     * 每个block对应的指数
     */
    private Map<IndexBlockView, List<ConfigIndex>> blockIndexes;
    /**
     * 是否加虚线
     */
    private boolean dashed;

    /**
     * 在自选股列表里面的代码
     */
    private List<String> selfStockCodes;

    /**
     * 第一行文字大小
     */
    private int firstTextSize;

    /**
     * 第二行文字大小
     */
    private int secondTextSize;

    /**
     * 第三行文字大小
     */
    private int thirdTextSize;

    /**
     * Hears, once per matching response row, only the socket rows whose codes are in
     * selfStockCodes; quotes passed to applyLiveQuotes never reach it.
     */
    private SelfStockListener selfStockListener;

    /**
     * IndexBlockController
     *
     * @param fragment fragment
     * @param dashed   是否加虚线
     */
    public IndexBlockController(Fragment fragment, boolean dashed) {
        // The fragment must already be attached, because its activity's main looper is read right
        // here and a null activity would throw.
        this.fragment = fragment;
        this.dashed = dashed;
        this.activity = fragment.getActivity();
        // Runs on the activity's main looper, so refreshViews and the stockInfos swap for message
        // 1 happen on the UI thread even though responses arrive from job callbacks.
        mainHandler = new Handler(activity.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Late responses after the activity starts finishing are ignored rather than drawn
                // into views that are going away.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // 通知更新ui
                if (msg.what == 1 && msg.obj != null) {
                    // Only applyQuotes posts what 1, and it always sends the list it copied and
                    // the edited ArrayList of StockInfo; a copy of a replaced list is dropped.
                    Object[] lists = (Object[]) msg.obj;
                    // The same lock guards the writes to stockInfos in setIndexMap and
                    // updateIndexes, so the identity check and the swap cannot interleave with a
                    // reconfiguration.
                    synchronized (lock) {
                        if (lists[0] != stockInfos) {
                            return;
                        }
                        stockInfos = (ArrayList<StockInfo>) lists[1];
                    }
                    // Drawing happens outside the lock; refreshViews reads stockInfos and
                    // blockIndexes again on this thread.
                    refreshViews();
                }

            }
        };
        // Used as the prefix of both job names, for example a fragment class named a.b.Home gives
        // jobs "a.b.Home_Index-P5502" and "a.b.Home_Index-P5059".
        this.fragmentName = fragment.getClass().getCanonicalName();
        // Defaults of 13, 18 and 12 dp for the three text lines, converted to pixels; a later
        // setTextSizes call replaces them.
        setTextSizes(ScreenUtils.dpToPx(13.0F), ScreenUtils.dpToPx(18.0F), ScreenUtils.dpToPx(12.0F));
    }

    /**
     * 设置字体大小
     *
     * @param firstTextSize  第一行
     * @param secondTextSize 第二行
     * @param thirdTextSize  第三行
     */
    public void setTextSizes(int firstTextSize, int secondTextSize, int thirdTextSize) {
        // New sizes are not pushed to the views here; they are written into the block data only on
        // the next refreshViews.
        this.firstTextSize = firstTextSize;
        this.secondTextSize = secondTextSize;
        this.thirdTextSize = thirdTextSize;
    }

    /**
     * 刷新视图
     */
    public void refreshViews() {
        // Nothing is drawn until setIndexMap has stored both the block map and the starting
        // StockInfo list.
        if (blockIndexes == null || stockInfos == null) {
            return;
        }
        Set<Entry<IndexBlockView, List<ConfigIndex>>> set = blockIndexes.entrySet();
        Iterator<Entry<IndexBlockView, List<ConfigIndex>>> iter = set.iterator();
        while (iter.hasNext()) {
            Entry<IndexBlockView, List<ConfigIndex>> entry = iter.next();
            if (entry == null) {
                continue;
            }
            IndexBlockView indexBlockView = entry.getKey();
            if (indexBlockView == null) {
                continue;
            }
            List<ConfigIndex> configIndexes = entry.getValue();
            // 此处无效
            if (configIndexes == null) {
                continue;
            }
            // 非无效
            int size = configIndexes.size();
            // 获取旧的data
            TypedDataMap[] oldData = indexBlockView.getMapDatas();
            // 数据长度变更
            if (oldData == null || oldData.length != size) {
                // A block whose index count changed, e.g. from 1 to 3, gets a fresh array of 3
                // null slots, each filled with a new map below.
                oldData = new TypedDataMap[size];
            }
            for (int i = 0; i < size; i++) {
                // 此处无效
                ConfigIndex configIndex = configIndexes.get(i);
                if (configIndex == null) {
                    continue;
                }
                // code
                String code = configIndex.getCodeWithMarket();
                if (oldData[i] == null) {
                    oldData[i] = new TypedDataMap();
                }
                // 如果有，则赋值
                StockInfo stockInfo = SelfStockHelper.findStockByCode(stockInfos, code);
                // A code missing from stockInfos leaves its slot untouched (an empty map when new,
                // which the view draws as a blank block) rather than blanking it.
                if (stockInfo == null) {
                    // 如果无，则continue
                    continue;
                }

                // 存在的话，构建newData

                // 虚线颜色
                if (dashed) {
                    // Only written when the controller was created with dashed true; otherwise the
                    // key is left as it was.
                    oldData[i].put2($dashedColor, SkinColors.getColor(R.color.block_set_value_gb));
                }
                // 类型
                oldData[i].put2($drawType, DrawType.THREE_LINE);

                // 第一行
                // 名称
                oldData[i].put2($firstLineText, stockInfo.getName());
                // 字号
                oldData[i].put2($firstLineTextSize, firstTextSize);

                // 第二行
                // 指数实时值，格式化
                oldData[i].put2($secondLineText, formatOrDash(stockInfo.getDisplayLastSale()));
                // 颜色
                oldData[i].put2($secondLineTextColor, colorForDelta(stockInfo.getNetDelta()));
                // 字号
                oldData[i].put2($secondLineTextSize, secondTextSize);
                // 涨跌箭头
                oldData[i].put2($arrowDrawableId, arrowForDelta(stockInfo.getNetDelta()));

                // 第三行
                // 左侧
                // 指数实时涨跌值
                oldData[i].put2($thirdLineLeftText, formatOrDash(stockInfo.getDisplayNetDelta()));
                oldData[i].put2($thirdLineLeftTextColor, colorForDelta(stockInfo.getNetDelta()));
                // 字号
                oldData[i].put2($thirdLineLeftTextSize, thirdTextSize);

                // 右侧
                // 指数实时涨跌幅
                oldData[i].put2($thirdLineRightText, formatOrDash(stockInfo.getDisplayParentChg()));
                oldData[i].put2($thirdLineRightTextColor, colorForDelta(stockInfo.getNetDelta()));
                // 字号
                oldData[i].put2($thirdLineRightTextSize, thirdTextSize);

            }

            // Hands the reused or new array back to the view; the same array instance may be
            // passed again on each refresh.
            indexBlockView.setData(oldData);
        }
    }

    /**
     * 获取指数block对应的指数集合
     *
     * @param indexBlockView IndexBlockView
     * @return List<ConfigIndex>
     */
    public List<ConfigIndex> getIndexes(IndexBlockView indexBlockView) {
        // Reads blockIndexes without a null check, so this must not be called before setIndexMap
        // has stored a map.
        if (indexBlockView == null) {
            return null;
        }
        Set<Entry<IndexBlockView, List<ConfigIndex>>> set = blockIndexes.entrySet();
        Iterator<Entry<IndexBlockView, List<ConfigIndex>>> iter = set.iterator();
        while (iter.hasNext()) {
            Entry<IndexBlockView, List<ConfigIndex>> entry = iter.next();
            if (entry == null) {
                continue;
            }
            IndexBlockView view = entry.getKey();
            if (view == null) {
                continue;
            }
            // Matches the view by reference while scanning the entries, not through the map's own
            // lookup.
            if (indexBlockView == view) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * 是否包含该指数
     * @param indexBlockView IndexBlockView
     * @param code code
     * @return boolean
     */
    public boolean containsCode(IndexBlockView indexBlockView, String code) {
        // A null view or blank code is never contained, and neither is any code of a view that has
        // no entry in the map.
        if (indexBlockView == null  || StringUtil.isBlank(code)) {
            return false;
        }
        List<ConfigIndex> configIndexList = getIndexes(indexBlockView);
        if (configIndexList == null) {
            return false;
        }
        int size = configIndexList.size();
        for (int i = 0;i < size;i++) {
            ConfigIndex configIndex = configIndexList.get(i);
            if (configIndex == null) {
                continue;
            }
            String cacheCode = configIndex.getCodeWithMarket();
            if (StringUtil.isBlank(cacheCode)) {
                continue;
            }
            // The comparison is exact against the market-qualified code, so a bare code without
            // its market part does not match.
            if (cacheCode.equals(code)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 设置单个板块的指数数据
     */
    public void setIndex(IndexBlockView indexBlockView, ConfigIndex index) {
        if (index == null || indexBlockView == null) {
            return;
        }
        // Wraps the single index in a one-element list so it flows through the same path as
        // multi-index blocks.
        List<ConfigIndex> configIndexes = new ArrayList<ConfigIndex>(1);
        configIndexes.add(index);
        updateIndexes(indexBlockView, configIndexes);
    }

    /**
     * 替换单个板块的指数数据，并重新发送请求
     */
    private void updateIndexes(IndexBlockView indexBlockView, List<ConfigIndex> indexes) {
        // Needs setIndexMap to have run first: blockIndexes and both code lists are created only
        // there, and an empty index list is ignored.
        if (blockIndexes == null || indexBlockView == null || indexes == null || indexes.size() == 0) {
            return;
        }
        synchronized (lock) {
            // Only this block's entry is replaced; every other block keeps its list, and the loop
            // below rebuilds codes and StockInfos from all blocks.
            blockIndexes.remove(indexBlockView);
            blockIndexes.put(indexBlockView, indexes);
            // Both code lists are cleared and refilled in place, so the request maps later filled
            // from them in sendRequests see the full new set.
            aShareCodes.clear();
            otherCodes.clear();
            // 新的集合
            ArrayList<StockInfo> newStockInfos = new ArrayList<StockInfo>();
            Set<Entry<IndexBlockView, List<ConfigIndex>>> set = blockIndexes.entrySet();
            Iterator<Entry<IndexBlockView, List<ConfigIndex>>> iter = set.iterator();
            while (iter.hasNext()) {
                Entry<IndexBlockView, List<ConfigIndex>> entry = iter.next();
                if (entry == null) {
                    continue;
                }
                List<ConfigIndex> configIndexes = entry.getValue();
                // 此处无效
                if (configIndexes == null) {
                    continue;
                }
                int size = configIndexes.size();
                for (int i = 0; i < size; i++) {
                    // 此处无效
                    ConfigIndex configIndex = configIndexes.get(i);
                    if (configIndex == null) {
                        continue;
                    }
                    // 代码
                    String code = configIndex.getCodeWithMarket();
                    // 股票数组
                    StockInfo stockInfo = SelfStockCache.getInstance().getOrCreateByCode(code, configIndex.getName());
                    if (stockInfo == null) {
                        continue;
                    }
                    /**
                     * 添加到新集合中
                     */
                    newStockInfos.add(stockInfo);
                    // Routing rule shared with setIndexMap: codes with a market separator are
                    // requested through 5502, all others through 5059.
                    if (StockMarketUtil.hasSeparator(code)) {
                        aShareCodes.add(code);
                    } else {
                        otherCodes.add(code);
                    }
                }
            }
            // 替换
            stockInfos = newStockInfos;

        }
        // Unlike setIndexMap, this sends at once and reuses the request maps built earlier, with
        // the new code arrays and counts put into them in sendRequests.
        refreshViews();
        sendRequests();
    }

    /**
     * 设置3个板块
     */
    public void setThreeIndexes(IndexBlockView view0, ConfigIndex index0,
                                IndexBlockView view1, ConfigIndex index1, IndexBlockView view2, ConfigIndex index2) {
        // A pair is skipped when its view or index is null; if the same view is passed twice, the
        // later index replaces the earlier one in the map.
        Map<IndexBlockView, List<ConfigIndex>> map = new HashMap<IndexBlockView, List<ConfigIndex>>();

        if (view0 != null && index0 != null) {
            List<ConfigIndex> list0 = new ArrayList<ConfigIndex>(1);
            list0.add(index0);

            map.put(view0, list0);
        }
        if (view1 != null && index1 != null) {
            List<ConfigIndex> list1 = new ArrayList<ConfigIndex>(1);
            list1.add(index1);

            map.put(view1, list1);
        }
        if (view2 != null && index2 != null) {
            List<ConfigIndex> list2 = new ArrayList<ConfigIndex>(1);
            list2.add(index2);

            map.put(view2, list2);
        }

        setIndexMap(map);

    }

    /**
     * 设置单个板块
     */
    public void setIndexes(IndexBlockView view, List<ConfigIndex> indexes) {
        if (view == null || indexes == null) {
            return;
        }
        // 画分割线
        view.setDrawSplit(true);

        Map<IndexBlockView, List<ConfigIndex>> map = new HashMap<IndexBlockView, List<ConfigIndex>>(1);
        map.put(view, indexes);
        setIndexMap(map);
    }

    /**
     * 设置指数数据
     *
     * @param map Map
     */
    public void setIndexMap(final Map<IndexBlockView, List<ConfigIndex>> map) {
        if (map == null) {
            return;
        }

        synchronized (lock) {
            // 赋值
            blockIndexes = map;
            // 股票数组
            ArrayList<StockInfo> stocks = new ArrayList<StockInfo>();
            // 5502代码
            if (aShareCodes == null) {
                // The code lists are created on the first call and cleared and reused afterwards,
                // keeping the same list objects that updateSelfStockCodes and the requests read.
                aShareCodes = new ArrayList<String>();
            } else {
                aShareCodes.clear();
            }
            // 5059代码
            if (otherCodes == null) {
                otherCodes = new ArrayList<String>();
            } else {
                otherCodes.clear();
            }
            Set<Entry<IndexBlockView, List<ConfigIndex>>> set = map.entrySet();
            Iterator<Entry<IndexBlockView, List<ConfigIndex>>> iter = set.iterator();
            while (iter.hasNext()) {
                Entry<IndexBlockView, List<ConfigIndex>> entry = iter.next();
                if (entry == null) {
                    continue;
                }
                IndexBlockView view = entry.getKey();
                if (view == null) {
                    continue;
                }
                // 不显示箭头
                view.setArrowShow(false);
                List<ConfigIndex> configIndexes = entry.getValue();
                // 此处无效
                if (configIndexes == null) {
                    continue;
                }
                final int size = configIndexes.size();
                for (int i = 0; i < size; i++) {
                    // 此处无效
                    ConfigIndex configIndex = configIndexes.get(i);
                    if (configIndex == null) {
                        continue;
                    }
                    // 代码
                    String code = configIndex.getCodeWithMarket();
                    // 股票数组
                    StockInfo stockInfo = SelfStockCache.getInstance().getOrCreateByCode(code, configIndex.getName());
                    if (stockInfo == null) {
                        continue;
                    }
                    /**
                     * 添加到集合中
                     */
                    stocks.add(stockInfo);
                    if (StockMarketUtil.hasSeparator(code)) {
                        aShareCodes.add(code);
                    } else {
                        otherCodes.add(code);
                    }
                }
                // The handler looks the indexes up again at click time, so a later updateIndexes
                // for this view is reflected without attaching a new listener.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IndexBlockView indexBlockView = (IndexBlockView) v;
                        if (indexBlockView.isNotCanOnClick()) {
                            return;
                        }
                        // The view reports which sub-block was pressed; -1 means none, in which
                        // case the click is ignored.
                        int pressIndex = indexBlockView.getWhichBlockPressedIndex();
                        if (pressIndex > -1 && stockInfos != null) {
                            List<ConfigIndex> configIndexes = getIndexes(indexBlockView);
                            if (configIndexes == null) {
                                return;
                            }
                            // 越界
                            if (pressIndex >= configIndexes.size()) {
                                return;
                            }
                            ConfigIndex configIndex = configIndexes.get(pressIndex);
                            String code = configIndex.getCodeWithMarket();
                            StockInfo entity = SelfStockHelper.findStockByCode(stockInfos, code);
                            if (entity != null) {
                                // 如果不是涨跌家数
                                if (!SelfStockManager.isUpDownCount(entity.getName())) {
                                    /**
                                     * 回调点击事件
                                     */
                                    if (indexClickListener != null) {
                                        indexClickListener.onIndexClick(configIndex);
                                    }
                                }
                            }
                            // The pressed index is cleared only on this path; the early returns
                            // above leave it as the view set it.
                            indexBlockView.reSetWhichBlockPressedIndex();
                        }
                    }
                });
            }
            // Written while the lock is still held, so mainHandler can never swap in a copy of the
            // previous list after this point.
            stockInfos = stocks;
        }
        // 刷新视图
        refreshViews();
        // build请求
        buildRequests();
    }

    /**
     * Checked on each response in applyQuotes; the looping jobs keep running while paused.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;

    }

    public boolean isRunning() {
        return !paused;
    }

    /**
     * 建立请求
     */
    private void buildRequests() {
        // Each builder skips its request while its code list is null, which is only the case
        // before the first setIndexMap.
        buildQuoteRequest();
        buildSelfStockRequest();
    }

    /**
     * send请求
     */
    public void sendRequests() {
        // Both send methods read the code lists and request maps built earlier, so this does
        // nothing before setIndexMap.
        sendSelfStockRequest();
        sendQuoteRequest();
    }

    /**
     * send quote请求
     */
    private void sendQuoteRequest() {
        // An unbuilt or empty request map means setIndexMap has not run yet, so nothing is started
        // or stopped.
        if (quoteRequest == null || quoteRequest.size() == 0) {
            return;
        }
        if (aShareCodes == null) {
            if (quoteJob != null) {
                quoteJob.stop();
            }
            return;
        }
        int size = aShareCodes.size();
        if (size > 0) {
            // The job's life is derived from the codes being polled, through SelfStockHelper.
            LoopJob.Life life = SelfStockHelper.resolveSubscribeLife(aShareCodes);
            // The count and code array are rewritten on every send; for two A-share codes the
            // request asks for 2 rows with a 2-element code array.
            quoteRequest.put2(Protocol5502Keys.requestCount, size);
            quoteRequest.put2(Protocol5502Keys.codes, aShareCodes.toArray(new String[size]));
            // The loop is bound to the fragment and runs while FragmentAliveLife reports it alive;
            // each response row list goes to onQuoteResponse.
            quoteJob = SocketRequestBuilder.create(new Protocol5502Keys(), fragmentName + "_Index-P5502")
                    .withRequest(quoteRequest).onResponse(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            List<TypedDataMap> list = job.getResponse().get(Protocol5502Keys.resultList);
                            onQuoteResponse(list);
                        }
                    })
                    .asLoop()
                    .bindFragment(fragment)
                    .withAliveCondition(new FragmentAliveLife(fragment))
                    .withLife(life)
                    .build();
            quoteJob.start();
        } else {
            // With no A-share codes left, any earlier 5502 loop is stopped instead of polling an
            // empty list.
            if (quoteJob != null) {
                quoteJob.stop();
            }
        }
    }

    /**
     * 构建quote request
     */
    private void buildQuoteRequest() {
        if (aShareCodes == null) {
            return;
        }
        // A new map on each build; the zero requestCount here is replaced by the real count in
        // sendQuoteRequest.
        quoteRequest = new TypedDataMap();

        quoteRequest.put2(Protocol5502Keys.requestFlag, (short) 0); // 分页状态拖动显示开关
        quoteRequest.put2(Protocol5502Keys.requestType, RequestType.T1_ZI_XUAN); // 请求类型
        quoteRequest.put2(Protocol5502Keys.fields, quoteFields());
        quoteRequest.put2(Protocol5502Keys.pageIndex, 0); // 表示第几页
        quoteRequest.put2(Protocol5502Keys.requestCount, 0); // 表示刷新多少条记录，
        quoteRequest.put2(Protocol5502Keys.sortType, SortType.DESC); // 排序类型，升降序
    }

    /**
     * 获取quote请求的字段
     */
    private SocketField<?, ?>[] quoteFields() {
        // The fields requested for each row of the 5502 response.
        SocketField<?, ?>[] fields = new SocketField<?, ?>[]{
                Protocol5501Keys.code,                 // 证券代码
                Protocol5501Keys.name,                 // 证券名称

                // SelfStockHelper.translate drops a row without last price and price decimals, so
                // those are asked for; 5501 holds no breadth or limit-up count fields.
                Protocol5501Keys.lastPrice,            // 最新价
                Protocol5501Keys.priceDecimalNum,      // 价格小数位
                Protocol5501Keys.preClose,             // 昨收
                Protocol5501Keys.change,             // 涨跌值
                Protocol5501Keys.changeRate,           // 涨跌幅
                Protocol5501Keys.tradeStatus,          // 交易状态
                Protocol5501Keys.volume,               // 成交量

                Protocol5501Keys.amount,               // 成交额
                Protocol5501Keys.riseSpeed,            // 涨速
                Protocol5501Keys.priceHigh,            // 最高
                Protocol5501Keys.priceLow,             // 最低
        };
        return fields;
    }

    /**
     * 建立selfStock请求
     */
    private void buildSelfStockRequest() {
        if (otherCodes == null) {
            return;
        }
        // Like the quote request, the zero count and the missing code array are filled in by
        // sendSelfStockRequest.
        selfStockRequest = new TypedDataMap();

        selfStockRequest.put2(StockListProtocol.stockType,
                com.elveza.android.sdk.net.socket.protocol.p5059.dto.RequestType.T3_SELF_STOCK); // 请求类型
        selfStockRequest.put2(StockListProtocol.fieldIdList, selfStockFields());
        selfStockRequest.put2(StockListProtocol.startPosition, 0); // 表示第几页
        selfStockRequest.put2(StockListProtocol.requestCount, 0); // 表示刷新多少条记录，
        selfStockRequest.put2(NatureProtocol.pushType, PushType.REQUEST); // 推送类型
        selfStockRequest.put2(StockListProtocol.sortFieldId, (short) 0); // 分页状态拖动显示开关
        selfStockRequest.put2(StockListProtocol.sortType,
                com.elveza.android.sdk.net.socket.protocol.p5059.dto.SortType.DESC); // 排序类型，升降序
    }

    /**
     * 获取selfstock请求的字段
     */
    private SocketField<?, ?>[] selfStockFields() {
        // The fields requested for each row of the 5059 response, read by
        // SelfStockHelper.translate2.
        SocketField<?, ?>[] fields = new SocketField<?, ?>[]{
                StockListProtocol.stockStatus,       // 证券类型
                StockListProtocol.marketCode,               // 证券代码
                StockListProtocol.stockName,               // 证券名称

                StockListProtocol.priceLast,          // 实时价格
                StockListProtocol.upPercent,         // 涨跌幅
                StockListProtocol.upDown,           // 涨跌值

                StockListProtocol.decimalNum,          // 小数位 (translate2 drops a row without it)
                StockListProtocol.volume,             // 成交量
                StockListProtocol.preClose,           // 昨收

                StockListProtocol.priceHigh,               // 最高
                StockListProtocol.priceLow,                // 最低
                StockListProtocol.amount,             // 成交额

                StockListProtocol.liangBi,        // 量比


                StockListProtocol.netShare,  // 总流通股(万)
                StockListProtocol.currentValue,   // 流通值
                // 5059 holds no 委比/振幅/涨跌停价/内外盘/委差/五档 fields.
                StockListProtocol.turnoverRatio        // 换手率
        };

        return fields;
    }

    /**
     * 发送selfStock请求
     */
    private void sendSelfStockRequest() {
        if (selfStockRequest == null || selfStockRequest.size() == 0) {
            return;
        }
        // A null list means no configuration yet; any running 5059 loop is stopped.
        if (otherCodes == null) {
            if (selfStockJob != null) {
                selfStockJob.stop();
            }
            return;
        }
        int size = otherCodes.size();
        if (size > 0) {
            LoopJob.Life life = SelfStockHelper.resolveSubscribeLife(otherCodes);
            // The code array and count are replaced on every send, so updateIndexes can reuse this
            // map with a new code set.
            selfStockRequest.put2(StockListProtocol.selfStockCodeArray, otherCodes.toArray(new String[size]));
            selfStockRequest.put2(StockListProtocol.requestCount, size);

            // Same lifecycle as the 5502 job: a loop bound to the fragment and its alive
            // condition, with the rows going to onSelfStockResponse.
            selfStockJob = SocketRequestBuilder.create(new StockListProtocol(), fragmentName + "_Index-P5059")
                    .withRequest(selfStockRequest).onResponse(new JobCallback2() {
                        @Override
                        public void run(Job job) {
                            List<TypedDataMap> list = job.getResponse().get(StockListProtocol.tableData);
                            onSelfStockResponse(list);
                        }
                    })
                    .bindFragment(fragment)
                    .withAliveCondition(new FragmentAliveLife(fragment))
                    .withLife(life).asLoop()
                    .build();
            selfStockJob.start();
        } else {
            // An empty list of non-separator codes stops the previous 5059 loop.
            if (selfStockJob != null) {
                selfStockJob.stop();
            }
        }
    }

    /**
     * 处理quote返回结果
     */
    private void onQuoteResponse(List<TypedDataMap> list) {
        // 5502 rows are turned into StockInfo by translate; the true flag lets matching rows reach
        // selfStockListener.
        applyQuotes(SelfStockHelper.translate(list), true);
    }

    /**
     * 处理selfstock返回结果
     */
    private void onSelfStockResponse(List<TypedDataMap> list) {
        // 5059 rows go through translate2 instead; both response kinds then share the same merge.
        applyQuotes(SelfStockHelper.translate2(list, false), true);
    }

    /**
     * apply quotes
     */
    private void applyQuotes(List<StockInfo> rspStockInfos, boolean isRefreshFg) {
        // While paused, responses are neither merged nor passed to the listener.
        if (!isRunning()) {// 当前不是running状态，无需更新
            return;
        }
        // The list reference is captured once; mainHandler later compares it with stockInfos to
        // tell whether the configuration changed meanwhile.
        final ArrayList<StockInfo> baseStockInfos = stockInfos;
        if (rspStockInfos == null || baseStockInfos == null) {
            return;
        }
        int size = rspStockInfos.size();
        if (size == 0) {
            return;
        }
        ArrayList<StockInfo> newStockInfos = null;
        boolean changed = false;
        try {
            // ArrayList.clone is a shallow copy, so replacing slots below never changes the list
            // that the main thread may be drawing from.
            newStockInfos = (ArrayList<StockInfo>) baseStockInfos.clone();
            for (int i = 0; i < size; i++) {
                StockInfo rspStockInfo = rspStockInfos.get(i);
                if (rspStockInfo == null) {
                    continue;
                }
                String rspCode = rspStockInfo.getCodeWithMarket();
                if (StringUtil.isBlank(rspCode)) {
                    continue;
                }
                // 价格去除-1,或null
                if (rspStockInfo.getLastSale() <= 0) {
                    continue;
                }
                int number = newStockInfos.size();
                // Only the first entry with the same code is replaced, because the loop breaks on
                // the first match.
                for (int i1 = 0; i1 < number; i1++) {
                    StockInfo stockInfo = newStockInfos.get(i1);
                    if (stockInfo == null) {
                        continue;
                    }
                    if (stockInfo.getCodeWithMarket().equals(rspCode)) {
                        changed = true;
                        newStockInfos.set(i1, rspStockInfo);
                        break;
                    }
                }
                // applyLiveQuotes passes false, so externally supplied quotes are merged but not
                // reported back to selfStockListener.
                if (isRefreshFg) {
                    // The listener is called once per matching response row; if a code sits in
                    // selfStockCodes twice, for example because two blocks show it, the list holds
                    // that row twice.
                    if (selfStockListener != null && selfStockCodes != null) {
                        int number2 = selfStockCodes.size();
                        ArrayList<StockInfo> list = null;
                        for (int i1 = 0; i1 < number2; i1++) {
                            String stockCode = selfStockCodes.get(i1);
                            if (stockCode == null) {
                                continue;
                            }
                            // 在自选股列表中才回调
                            if (stockCode.equals(rspCode)) {
                                if (list == null) {
                                    list = new ArrayList<StockInfo>(number2);
                                }
                                list.add(rspStockInfo);
                            }
                        }
                        if (list != null) {
                            selfStockListener.onSelfStockChanged(list);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // 出错时不更新
            changed = false;
        }
        // 无变更
        if (!changed) {
            return;
        }
        // newStockInfos 为null
        if (newStockInfos == null) {
            return;
        }
        // Message 1 carries the copied list and the edited copy to mainHandler, which swaps the
        // copy into stockInfos if that list is still current and redraws on the main looper;
        // nothing is posted when no code matched.
        Message message = mainHandler.obtainMessage(1);
        message.obj = new Object[]{baseStockInfos, newStockInfos};
        message.sendToTarget();
    }

    /**
     * 更新selfStockCodes code
     */
    public void updateSelfStockCodes(List<SelfStockInfo> selfStockInfos) {
        // Cleared first, so a call with no matches, a null list or no configuration leaves
        // applyLiveQuotes and listener callbacks off.
        selfStockCodes = null;
        // Both code lists are null only before the first setIndexMap, when no configured codes
        // exist to intersect.
        if (selfStockInfos == null || (otherCodes == null && aShareCodes == null)) {
            return;
        }
        int size = selfStockInfos.size();
        for (int i = 0; i < size; i++) {
            SelfStockInfo selfStockInfo = selfStockInfos.get(i);
            if (selfStockInfo == null) {
                continue;
            }
            String code = selfStockInfo.getCodeWithMarket();
            if (TextUtils.isEmpty(code)) {
                continue;
            }
            // Keeps each self-stock code that is also a configured non-separator code, adding it
            // once for each occurrence in otherCodes.
            if (otherCodes != null) {
                int number = otherCodes.size();
                for (int i1 = 0; i1 < number; i1++) {
                    String stockCode = otherCodes.get(i1);
                    if (stockCode == null) {
                        continue;
                    }
                    // 在其他list中
                    if (stockCode.equals(code)) {
                        if (selfStockCodes == null) {
                            selfStockCodes = new ArrayList<String>(2);
                        }
                        selfStockCodes.add(code);
                    }
                }
            }
            // Same check against the separator codes; since routing puts each code in only one
            // list, a code appears here for its own list only.
            if (aShareCodes != null) {
                int number = aShareCodes.size();
                for (int i1 = 0; i1 < number; i1++) {
                    String stockCode = aShareCodes.get(i1);
                    if (stockCode == null) {
                        continue;
                    }
                    // 在aShare list中
                    if (stockCode.equals(code)) {
                        if (selfStockCodes == null) {
                            selfStockCodes = new ArrayList<String>(3);
                        }
                        selfStockCodes.add(code);
                    }
                }
            }

        }
    }

    /**
     * 应用外部传入的行情数据
     */
    public void applyLiveQuotes(List<StockInfo> rspStockInfos) {
        // Works only after updateSelfStockCodes found at least one configured code in the
        // self-stock list; the rows themselves are not filtered by those codes.
        if (rspStockInfos == null || selfStockCodes == null) {
            return;
        }
        applyQuotes(rspStockInfos, false);
    }

    /**
     * 格式化，没有数据的情况下显示--
     */
    private String formatOrDash(String str){
        // Empty and null strings both become the dash symbol; any other text, including
        // whitespace, is shown as is.
        if(str == null || str.equals("")) {
            return DataFormatter.SYMBOL_DASH;
        } else {
            return str;
        }
    }

    /**
     * 根据涨跌值获取颜色
     */
    private int colorForDelta(double zdz) {
        // Positive change gives skin colour 20, negative gives 19, and zero or NaN (both
        // comparisons fail) gives 12.
        if (zdz > 0) {
            return SkinColors.getColor(R.color.em_skin_color_20);
        } else if (zdz < 0) {
            return SkinColors.getColor(R.color.em_skin_color_19);
        } else {
            return SkinColors.getColor(R.color.em_skin_color_12);
        }
    }

    /**
     * 根据涨跌值获取箭头图标，小屏幕使用小图标
     */
    private int arrowForDelta(double zdz) {
        int arrowDrawable = R.drawable.arrow_red_up;
        int arrowGreen = R.drawable.arrow_green_down;
        // A short screen side of 480 or less switches both arrows to their small variants; at 481
        // the normal ones are used.
        int screenShortSide = DeviceUtils.getScreenShortSide();
        if (screenShortSide <= 480) {
            arrowDrawable = R.drawable.arrow_red_up_small;
            arrowGreen = R.drawable.arrow_green_down_small;
        }
        if (zdz > 0) {
            return arrowDrawable; // 涨
        } else if (zdz < 0) {
            return arrowGreen; // 跌
        } else {
            // An unchanged or NaN change returns 0 instead of a drawable id.
            return 0;
        }
    }

    /**
     * Only read inside applyQuotes, so it can be set or cleared at any time.
     */
    public void setSelfStockListener(SelfStockListener selfStockListener) {
        this.selfStockListener = selfStockListener;
    }

    /**
     * The click handler reads this field at click time, so it may be set after setIndexMap has
     * attached the listeners.
     */
    public void setIndexClickListener(IndexClickListener indexClickListener) {
        this.indexClickListener = indexClickListener;
    }

    private IndexClickListener indexClickListener;

    /**
     * 板块点击事件
     */
    public interface IndexClickListener {
        /**
         * Receives the configured index of the pressed sub-block, not the quote data.
         */
        void onIndexClick(ConfigIndex configIndex);
    }

    /**
     * 自选股数据同步
     */
    public interface SelfStockListener {
        /**
         * Receives the self-stock rows from one socket response row, as collected in applyQuotes.
         */
        void onSelfStockChanged(ArrayList<StockInfo> sTockes);
    }
}
