/*
 * Sends the theme-investment and Hong Kong stock-picking queries of InvestApi and delivers each
 * outcome through ResultPoster, under the requestId of the EMRequest the method returns. Every
 * request method follows one sequence: create an EMRequest, build a callback from its requestId,
 * pass that callback to the matching InvestApi call, and bind what that call returns to the
 * request. Five callback classes differ in how they test success and which payload they post. Most
 * endpoints share InvestCallback, which picks a parser by an apiName string. Every onFail goes
 * through handleFailure, and the service itself is a lazily created singleton.
 */
package com.elveza.service.invest;

import android.support.annotation.NonNull;

import retrofit2.Call;
import retrofit2.Response;

import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.network.connect.ResultPoster;
import com.elveza.service.api.InvestApi;
import com.elveza.service.bean.AllTheme;
import com.elveza.service.bean.DeepestThemeDetailTop;
import com.elveza.service.bean.DigDNA;
import com.elveza.service.bean.DigRecent;
import com.elveza.service.bean.DigSprint;
import com.elveza.service.bean.FocusStock;
import com.elveza.service.bean.FocusedSituation;
import com.elveza.service.bean.FormTrend;
import com.elveza.service.bean.InvestNewsReq;
import com.elveza.service.bean.InvestNewsResp;
import com.elveza.service.bean.InvestResp;
import com.elveza.service.bean.LimitUpChartInfo;
import com.elveza.service.bean.LimitUpMonitor;
import com.elveza.service.bean.ListDataResp;
import com.elveza.service.bean.MyFocusedThemes;
import com.elveza.service.bean.PrematureIncubation;
import com.elveza.service.bean.RecentHot;
import com.elveza.service.bean.RelevantStockInfo;
import com.elveza.service.bean.RelevantStocks;
import com.elveza.service.bean.RelevantTheme;
import com.elveza.service.bean.RptThemeHt;
import com.elveza.service.bean.RptThemeSearch;
import com.elveza.service.bean.SetFocusedThemes;
import com.elveza.service.bean.StkPickAnswerResp;
import com.elveza.service.bean.StkPickHKResp;
import com.elveza.service.bean.TodayOpportunity;
import com.elveza.threadpool.EMThreadFactory;
import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;

import java.util.Arrays;

public class InvestThemeService {

    private static volatile InvestThemeService instance;

    private InvestThemeService() {
    }

    public static InvestThemeService getInstance() {
        if (instance == null) {
            // Double-checked locking: once the volatile field is set, callers return it without
            // taking the lock, and the recheck inside stops two threads from each building an
            // instance.
            synchronized (InvestThemeService.class) {
                if (instance == null) {
                    instance = new InvestThemeService();
                }
            }
        }
        return instance;
    }

    /**
     * 我关注的主题
     */
    public EMRequest requestMyFocusedThemes() {
        EMRequest emRequest = new EMRequest();
        // The apiName string chooses the parser in InvestCallback.parseResponse, so it must match
        // one of its case labels exactly; a name with no case is still posted as a success, with
        // null data.
        emRequest.bindTarget(InvestApi.getMyFocusedThemes(new InvestCallback(emRequest.requestId, "MyFocusedThemes")));
        return emRequest;
    }

    public EMRequest requestSetFocusedThemes(String companyCode, boolean isFocused) {
        EMRequest emRequest = new EMRequest();
        // isFocused is also stored as the callback's extra. It is later cast back to Boolean for
        // SetFocusedThemes.parseToList, so the focus state that was requested travels with the
        // reply.
        emRequest.bindTarget(InvestApi.setFocusedTheme(companyCode, isFocused,
                new InvestCallback(emRequest.requestId, "SetFocusedThemes", isFocused)));
        return emRequest;
    }

    public EMRequest requestTodayOpportunity() {
        EMRequest emRequest = new EMRequest();
        emRequest.bindTarget(InvestApi.getTodayOpportunity(new InvestCallback(emRequest.requestId, "TodayOpportunity")));
        return emRequest;
    }

    public EMRequest requestRecentHot() {
        EMRequest emRequest = new EMRequest();
        emRequest.bindTarget(InvestApi.getRecentHotThemes(new InvestCallback(emRequest.requestId, "RecentHot")));
        return emRequest;
    }


    public EMRequest requestPrematureIncubation() {
        EMRequest emRequest = new EMRequest();
        emRequest.bindTarget(InvestApi.getPrematureIncubationThemes(new InvestCallback(emRequest.requestId, "PrematureIncubation")));
        return emRequest;
    }


    public EMRequest requestAllTheme(int toSortDiff, int orderByDate) {
        EMRequest emRequest = new EMRequest();
        emRequest.bindTarget(InvestApi.getAllThemes(toSortDiff, orderByDate, new InvestCallback(emRequest.requestId, "AllTheme")));
        return emRequest;
    }

    public EMRequest requestDeepestThemeDetailTop(String id) {
        EMRequest emRequest = new EMRequest();
        emRequest.bindTarget(InvestApi.getDeepestThemeDetail(id, new InvestCallback(emRequest.requestId, "DeepestThemeDetailTop")));
        return emRequest;
    }

    public EMRequest requestRelevantTheme(String id) {
        EMRequest emRequest = new EMRequest();
        emRequest.bindTarget(InvestApi.getRelationThemes(id, new InvestCallback(emRequest.requestId, "RelevantTheme")));
        return emRequest;
    }

    public EMRequest requestRelevantStocks(boolean isCallAuction, String themeID, int orderFiled, int isAsc, String plate, boolean isExcludeST) {
        EMRequest emRequest = new EMRequest();
        // All six filter arguments go straight to InvestApi. Unlike the other InvestCallback
        // endpoints, this one is parsed from resp.getData() instead of the first data element.
        emRequest.bindTarget(InvestApi.getRelationStocks(isCallAuction, themeID, orderFiled, isAsc, plate, isExcludeST,
                new InvestCallback(emRequest.requestId, "RelevantStocks")));
        return emRequest;
    }

    /**
     * 相关题材个股 根据主题id 获取相关股票信息
     */
    public EMRequest requestRelevantStockInfo(String id) {
        EMRequest emRequest = new EMRequest();
        emRequest.bindTarget(InvestApi.getThemeRelevantStocks(id, new InvestCallback(emRequest.requestId, "RelevantStockInfo")));
        return emRequest;
    }

    public EMRequest requestRptThemeHt(String id) {
        EMRequest emRequest = new EMRequest();
        emRequest.bindTarget(InvestApi.getRptThemeHt(id, new InvestCallback(emRequest.requestId, "RptThemeHt")));
        return emRequest;
    }

    /**
     * 相关题材资讯
     */
    public EMRequest requestInvestNews(InvestNewsReq.Args args) {
        EMRequest emRequest = new EMRequest();
        // News has its own callback because its reply type is InvestNewsResp, whose success test
        // and payload differ from InvestResp.
        emRequest.bindTarget(InvestApi.getThemeNews(new InvestNewsCallback(emRequest.requestId), args));
        return emRequest;
    }


    /**
     * 研报关键词搜索
     *
     * @param searchTxt 检索关键字
     */
    public EMRequest requestRptThemeSearch(String searchTxt, int orderBy, int dataCount) {
        EMRequest emRequest = new EMRequest();
        emRequest.bindTarget(InvestApi.searchRptThemes(searchTxt, orderBy, dataCount, new InvestCallback(emRequest.requestId, "RptThemeSearch")));
        return emRequest;
    }

    /**
     * @param themeID    主题ID
     */
    public EMRequest requestFocusedSituation(String themeID) {
        EMRequest emRequest = new EMRequest();
        emRequest.bindTarget(InvestApi.getFocusedSituation(themeID, new InvestCallback(emRequest.requestId, "FocusedSituation")));
        return emRequest;
    }


    /**
     * 市场风格接口
     *
     * @param ecode 同时作为附加数据随结果返回
     */
    public EMRequest requestListDataWithFlag(String ecode, boolean readCacheFirst) {
        EMRequest emRequest = new EMRequest();
        // ListDataCallback is used because the reply is a ListDataResp. The ecode is attached as
        // extra before the callback is passed to InvestApi, so it is already set whenever the
        // callback fires. It then reaches listeners through postSuccessWithExt.
        ListDataCallback emCallback = new ListDataCallback(emRequest.requestId);
        emCallback.setExtra(ecode);
        emRequest.bindTarget(InvestApi.getMarketStyle(ecode, readCacheFirst, emCallback));
        return emRequest;
    }


    public EMRequest requestLimitUpChartInfo(String id) {
        EMRequest emRequest = new EMRequest();
        emRequest.bindTarget(InvestApi.getLimitUpMerageData(id, new InvestCallback(emRequest.requestId, "LimitUpChartInfo")));
        return emRequest;
    }

    public EMRequest requestDigDNA(int minZyl, int maxZyl, String cycleFlag, String setFlag, int relativeWeight) {
        EMRequest emRequest = new EMRequest();
        emRequest.bindTarget(InvestApi.getDigDna(minZyl, maxZyl, cycleFlag, setFlag, relativeWeight, new InvestCallback(emRequest.requestId, "DigDNA")));
        return emRequest;
    }


    /**
     * 冲刺接口
     */
    public EMRequest requestDigSprint(int minZhl, int maxZhl, String maxZyl, String cycleFlag, int relativeTime) {
        EMRequest emRequest = new EMRequest();
        emRequest.bindTarget(InvestApi.getDigSprint(minZhl, maxZhl, maxZyl, cycleFlag, relativeTime, new InvestCallback(emRequest.requestId, "DigSprint")));
        return emRequest;
    }


    /**
     * '近况'接口
     */
    public EMRequest requestDigRecent(int minGgg1, int maxGgg1, String cycleFlag, String setFlag, int relativeTime) {
        EMRequest emRequest = new EMRequest();
        emRequest.bindTarget(InvestApi.getDigRecent(minGgg1, maxGgg1, cycleFlag, setFlag, relativeTime, new InvestCallback(emRequest.requestId, "DigRecent")));
        return emRequest;
    }

    /**
     * 涨停数据
     */
    public EMRequest requestLimitUpMonitor(int isCallAuction, int orderFiled, int minGgg1, String cycleFlag, String minZhl, String maxZhl) {
        EMRequest emRequest = new EMRequest();
        emRequest.bindTarget(InvestApi.getLimitUpSum(isCallAuction, orderFiled, minGgg1, cycleFlag, minZhl, maxZhl, new InvestCallback(emRequest.requestId, "LimitUpMonitor")));

        return emRequest;
    }

    public EMRequest requestStkPickHKList(String filter, int cycle) {
        EMRequest emRequest = new EMRequest();
        // Every StkPickHK method uses StkPickHKCallback, which posts only resp.getData(). The
        // methods differ only in the InvestApi endpoint they call and the arguments they pass.
        emRequest.bindTarget(InvestApi.getHKStockRate(filter, cycle, new StkPickHKCallback(emRequest.requestId)));
        return emRequest;
    }

    /** 港股评级列表 (同 requestStkPickHKList(filter, cycle)) */
    public EMRequest requestHkStockRate(String market, int pageNo) {
        // Overload resolution picks the (String, int) version, so market and pageNo arrive as
        // filter and cycle of the stock-rate endpoint.
        return requestStkPickHKList(market, pageNo);
    }

    /** 港股活跃成交列表 (同 requestStkPickHKByName) */
    public EMRequest requestStkPickHKList(int dealType, String date, int page) {
        // This (int, String, int) overload shares its name with the stock-rate method but reaches
        // the active-deal endpoint through requestStkPickHKByName. Here dealType, date and page
        // arrive as hot, option and time.
        return requestStkPickHKByName(dealType, date, page);
    }

    public EMRequest requestStkPickHKDetail(String filter, int cycle) {
        EMRequest emRequest = new EMRequest();
        emRequest.bindTarget(InvestApi.getHKIndustryLeaderList(filter, cycle, new StkPickHKCallback(emRequest.requestId)));
        return emRequest;
    }

    public EMRequest requestStkPickHKSummary(String filter, int cycle) {
        EMRequest emRequest = new EMRequest();
        emRequest.bindTarget(InvestApi.getHKValueGrowthList(filter, cycle, new StkPickHKCallback(emRequest.requestId)));
        return emRequest;
    }

    public EMRequest requestStkPickHKRank(String filter, int cycle) {
        EMRequest emRequest = new EMRequest();
        emRequest.bindTarget(InvestApi.getHKNewHighStageList(filter, cycle, new StkPickHKCallback(emRequest.requestId)));
        return emRequest;
    }

    public EMRequest requestStkPickHKTrend(String filter, int cycle) {
        EMRequest emRequest = new EMRequest();
        emRequest.bindTarget(InvestApi.getHKDKDecisionList(filter, cycle, new StkPickHKCallback(emRequest.requestId)));
        return emRequest;
    }

    public EMRequest requestStkPickHKByName(int hot, String option, int time) {
        EMRequest emRequest = new EMRequest();
        emRequest.bindTarget(InvestApi.getHkActiveDealList(hot, option, time, new StkPickHKCallback(emRequest.requestId)));
        return emRequest;
    }

    public EMRequest requestStkPickHKByCode(int time, int optionByCode, String orderByZgyj, int order) {
        EMRequest emRequest = new EMRequest();
        // This goes to InvestApi.getConvertibleBondList, with the four arguments in the same
        // order.
        emRequest.bindTarget(InvestApi.getConvertibleBondList(time, optionByCode, orderByZgyj, order, new StkPickHKCallback(emRequest.requestId)));
        return emRequest;
    }

    public EMRequest requestStkPickAnswer(String code) {
        EMRequest emRequest = new EMRequest();
        // StkPickAnswerResp reports its status through getCode instead of getStatus, which is why
        // it gets a dedicated callback.
        emRequest.bindTarget(InvestApi.getStkPickAnswer(code, new StkPickAnswerCallback(emRequest.requestId)));
        return emRequest;
    }


    public EMRequest requestFocusStock(String code, int orderFiled, int isAsc, int plate) {
        EMRequest emRequest = new EMRequest();
        emRequest.bindTarget(InvestApi.getFocusStocks(code, orderFiled, isAsc, plate, new InvestCallback(emRequest.requestId, "FocusStock")));
        return emRequest;
    }


    public EMRequest requestFormTrend(String code, int orderFiled, int isAsc, String style, int plate) {
        EMRequest emRequest = new EMRequest();
        emRequest.bindTarget(InvestApi.getStockDetail(code, orderFiled, isAsc, style, plate, new InvestCallback(emRequest.requestId, "FormTrend")));
        return emRequest;
    }


    /**
     * Shared by every inner callback's onFail. JSON parse errors post -10000002 and HTTP response
     * failures post -10000003; any other throwable posts a generic data error through
     * postDataError.
     */
    private void handleFailure(Throwable t, int requestId) {
        if (t instanceof JsonParseException || t instanceof MalformedJsonException) {
            ResultPoster.postFailure(requestId, -10000002, "数据解析失败!");
        } else if (t instanceof EMCallback.EMHttpResponseFailureException) {
            ResultPoster.postFailure(requestId, -10000003, "服务器现在忙!");
        } else {
            ResultPoster.postDataError(requestId);
        }
    }

    /**
     * The callback classes are inner (non-static) so onFail can call the enclosing service's
     * handleFailure. Each holds the requestId that ties its posted result to the EMRequest
     * returned to the caller.
     */
    private class StkPickAnswerCallback extends EMCallback<StkPickAnswerResp> {

        private final int requestId;

        private StkPickAnswerCallback(int requestId) {
            this.requestId = requestId;
        }

        @Override
        public void onSuccess(Call<StkPickAnswerResp> call, Response<StkPickAnswerResp> response) {
            StkPickAnswerResp resp = response.body();
            // A null body is reported with -10000003, the same code handleFailure uses for HTTP
            // response failures.
            if (resp == null) {
                ResultPoster.postFailure(requestId, -10000003, "服务器现在忙!");
                return;
            }
            if (resp.isSuccess()) {
                // The full response object is posted, with getCode standing in as the status.
                ResultPoster.postSuccess(requestId, resp.getCode(), resp.getMessage(), resp);
            } else {
                ResultPoster.postFailure(requestId, resp.getCode(), resp.getMessage());
            }
        }

        @Override
        public void onFail(Call<StkPickAnswerResp> call, Throwable t) {
            handleFailure(t, requestId);
        }
    }


    /**
     * B is the element type of the list payload; listeners receive only the list from getDataList,
     * not the wrapper.
     */
    private class ListDataCallback<B> extends EMCallback<ListDataResp<B>> {

        int requestId;
        /**
         * A caller-supplied value echoed back with a successful result. It stays null unless
         * setExtra is called, and it is never sent with failures.
         */
        Object extra;

        public ListDataCallback(int requestId) {
            this.requestId = requestId;
        }

        public void setExtra(Object extra) {
            this.extra = extra;
        }

        @Override
        public void onSuccess(Call<ListDataResp<B>> call, Response<ListDataResp<B>> response) {
            ListDataResp<B> resp = response.body();
            if (resp == null) {
                ResultPoster.postFailure(requestId, -10000003, "服务器现在忙!");
                return;
            }

            if (resp.isSuccess()) {
                ResultPoster.postSuccessWithExt(requestId, resp.getStatus(), resp.getMessage(), resp.getDataList(),extra);
            } else {
                ResultPoster.postFailure(requestId, resp.getStatus(), resp.getMessage());
            }

        }

        @Override
        public void onFail(Call<ListDataResp<B>> call, Throwable t) {
            handleFailure(t, requestId);
        }
    }

    /**
     * Like ListDataCallback, but it posts resp.getData() as is and carries no extra.
     */
    private class StkPickHKCallback<B> extends EMCallback<StkPickHKResp<B>> {
        int requestId;

        public StkPickHKCallback(int requestId) {
            this.requestId = requestId;
        }

        @Override
        public void onSuccess(Call<StkPickHKResp<B>> call, Response<StkPickHKResp<B>> response) {
            StkPickHKResp<B> resp = response.body();
            if (resp == null) {
                ResultPoster.postFailure(requestId, -10000003, "服务器现在忙!");
                return;
            }

            if (resp.isSuccess()) {
                ResultPoster.postSuccess(requestId, resp.getStatus(), resp.getMessage(), resp.getData());
            } else {
                ResultPoster.postFailure(requestId, resp.getStatus(), resp.getMessage());
            }

        }

        @Override
        public void onFail(Call<StkPickHKResp<B>> call, Throwable t) {
            handleFailure(t, requestId);
        }
    }


    private class InvestNewsCallback extends EMCallback<InvestNewsResp> {

        int requestId;

        InvestNewsCallback(int requestId) {
            this.requestId = requestId;
        }

        @Override
        public void onSuccess(Call<InvestNewsResp> call, Response<InvestNewsResp> response) {
            InvestNewsResp resp = response.body();
            if (resp == null) {
                ResultPoster.postFailure(requestId, -10000003, "服务器现在忙!");
                return;
            }
            // Success here means code 0 instead of an isSuccess check. The items array is wrapped
            // with Arrays.asList, which gives a fixed-size list backed by that array, so listeners
            // cannot add or remove items.
            if (resp.getCode() == 0) {
                ResultPoster.postSuccess(requestId, resp.getCode(), resp.getMessage(), Arrays.asList(resp.getData().getItems()));
            } else {
                ResultPoster.postFailure(requestId, resp.getCode(), resp.getMessage());
            }
        }


        @Override
        public void onFail(Call<InvestNewsResp> call, Throwable t) {
            handleFailure(t, requestId);
        }
    }

    /**
     * Shared callback for every InvestResp endpoint. apiName chooses the parser, and extra carries
     * optional request-side context, such as the requested focus state.
     */
    private class InvestCallback extends EMCallback<InvestResp> {

        int requestId;
        String apiName;
        Object extra;

        InvestCallback(int requestId, @NonNull String apiName) {
            this.requestId = requestId;
            this.apiName = apiName;
        }

        InvestCallback(int requestId, @NonNull String apiName, Object extra) {
            this.requestId = requestId;
            this.apiName = apiName;
            this.extra = extra;
        }

        private Object parseResponse(InvestResp resp) {
            Object data = null;
            switch (apiName) {
                case "TodayOpportunity":
                    data = TodayOpportunity.parseToList(resp.getFirstData());
                    break;
                case "RecentHot":
                    data = RecentHot.parseToList(resp.getFirstData());
                    break;
                case "PrematureIncubation":
                    data = PrematureIncubation.parseToList(resp.getFirstData());
                    break;
                case "AllTheme":
                    data = AllTheme.parseToList(resp.getFirstData());
                    break;
                case "SetFocusedThemes":
                    // The cast assumes extra holds the boxed isFocused from
                    // requestSetFocusedThemes; any other non-null type would throw
                    // ClassCastException.
                    data = SetFocusedThemes.parseToList((Boolean) extra, resp.getFirstData());
                    break;
                case "DeepestThemeDetailTop":
                    data = DeepestThemeDetailTop.parseToList(resp.getFirstData());
                    break;
                case "RelevantTheme":
                    data = RelevantTheme.parseToList(resp.getFirstData());
                    break;
                case "MyFocusedThemes":
                    data = MyFocusedThemes.parseToList(resp.getFirstData());
                    break;
                case "RelevantStocks":
                    data = RelevantStocks.parseData(resp.getData());
                    break;
                case "RelevantStockInfo":
                    data = RelevantStockInfo.parseToList(resp.getFirstData());
                    break;
                case "RptThemeHt":
                    data = RptThemeHt.parseToStr(resp.getFirstData());
                    break;
                case "LimitUpChartInfo":
                    data = LimitUpChartInfo.parseToList(resp.getFirstData());
                    break;
                case "DigDNA":
                    data = DigDNA.parseToList(resp.getFirstData());
                    break;
                case "DigSprint":
                    data = DigSprint.parseToList(resp.getFirstData());
                    break;
                case "DigRecent":
                    data = DigRecent.parseToList(resp.getFirstData());
                    break;
                case "LimitUpMonitor":
                    data = LimitUpMonitor.parseToList(resp.getFirstData());
                    break;
                case "RptThemeSearch":
                    data = RptThemeSearch.parseToList(resp.getFirstData());
                    break;
                case "FocusedSituation":
                    data = FocusedSituation.parseToList(resp.getFirstData());
                    break;
                case "FocusStock":
                    data =FocusStock.parseToList(resp.getFirstData());
                    break;
                case "FormTrend":
                    data =FormTrend.parseToList(resp.getFirstData());
                    break;
            }
            return data;
        }


        @Override
        public void onSuccess(final Call<InvestResp> call, final Response<InvestResp> response) {
            // The body runs on a new thread from EMThreadFactory, so parseResponse executes off
            // the thread that delivered onSuccess. Results still leave only through ResultPoster,
            // under this callback's requestId.
            EMThreadFactory.newThread().start(new Runnable() {
                @Override
                public void run() {
                    InvestResp resp = response.body();
                    if (resp == null) {
                        ResultPoster.postFailure(requestId, -10000003, "服务器现在忙!");
                        return;
                    }

                    if (resp.isSuccess()) {
                        // The server's extend field is posted as the extra; in ListDataCallback
                        // the extra comes from the caller instead.
                        ResultPoster.postSuccessWithExt(requestId, resp.getStatus(), resp.getMessage(), parseResponse(resp), resp.getExtend());
                    } else {
                        ResultPoster.postFailure(requestId, resp.getStatus(), resp.getMessage());
                    }
                }
            });


        }

        @Override
        public void onFail(Call<InvestResp> call, Throwable t) {
            // Failures are handled directly on the calling thread; only successful replies are
            // moved to a new thread for parsing.
            handleFailure(t, requestId);
        }

    }


}
