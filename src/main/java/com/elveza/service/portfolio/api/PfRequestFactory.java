package com.elveza.service.portfolio.api;

import retrofit2.Call;
import retrofit2.Response;

import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.network.connect.ResultPoster;

/**
 * 组合请求工厂：每个方法发起一个 PortfolioApi 请求并返回 EMRequest，
 * 结果以同一个 requestId 经 ResultPoster 发出（成功时 data 为返回体）。
 */
public class PfRequestFactory {
    private static final PfRequestFactory INSTANCE = new PfRequestFactory();

    public static PfRequestFactory getInstance() {
        return INSTANCE;
    }

    private PfRequestFactory() {
    }

    /**
     * 把返回体按 requestId 发出去。
     */
    private static class PostCallback<T> extends EMCallback<T> {
        private final int requestId;

        PostCallback(EMRequest request) {
            this.requestId = request.requestId;
        }

        @Override
        public void onSuccess(Call<T> call, Response<T> response) {
            T body = response.body();
            if (body == null) {
                ResultPoster.postDataError(requestId);
            } else {
                ResultPoster.postSuccess(requestId, 0, null, body);
            }
        }

        @Override
        public void onFail(Call<T> call, Throwable t) {
            ResultPoster.postDataError(requestId);
        }
    }

    // region 模拟组合
    public EMRequest getHome() {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.getSimulationHome(new PostCallback<>(r)));
    }

    public EMRequest requestRankList(String rankType, int recIdx, int recCnt) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.getSimulatedRank(rankType, recIdx, recCnt, new PostCallback<>(r)));
    }

    public EMRequest requestRankFilterList(String rankType, int recIdx, int recCnt) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.getZuheRank(rankType, recIdx, recCnt, new PostCallback<>(r)));
    }

    public EMRequest getOperatePfList(String rankType, int recIdx, int recCnt) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.getOperateRank(rankType, recIdx, recCnt, new PostCallback<>(r)));
    }

    public EMRequest getChartsList(String rankType, int recIdx, int recCnt) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.getCharts(rankType, recIdx, recCnt, new PostCallback<>(r)));
    }

    public EMRequest createRelatedListRequest(String stockCode, String mkt, int recIdx, int recCnt) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.getRelatedHolds(stockCode, mkt, recIdx, recCnt, new PostCallback<>(r)));
    }

    public EMRequest createSearchRequest(String keyword, int pgNo, int pgRec) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.searchPortfolios(keyword, pgNo, pgRec, new PostCallback<>(r)));
    }

    public EMRequest createInfoRequest(String zh) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.getPortfolioDetail(zh, new PostCallback<>(r)));
    }

    public EMRequest requestFlagUpdate(boolean permit, String zh) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.setPortfolioPermit(permit, zh, new PostCallback<>(r)));
    }

    public EMRequest requestItemModify(String zh, String comment) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.setPortfolioComment(comment, zh, new PostCallback<>(r)));
    }

    public EMRequest createSummaryRequest(String zh, String mmbz, String mkt, String code, String orderId) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.cancelOrder(zh, mmbz, mkt, code, orderId, new PostCallback<>(r)));
    }

    public EMRequest getCancelableOrders(String zh, int recIdx, int recCnt) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.getValidOrders(zh, recIdx, recCnt, new PostCallback<>(r)));
    }

    public EMRequest getMaxSell(String zh, String price, String mkt, String code) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.getMaxSell(zh, price, mkt, code, new PostCallback<>(r)));
    }

    public EMRequest getMaxBuy(String zh, String price, String mkt, String code) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.getMaxBuy(zh, price, mkt, code, new PostCallback<>(r)));
    }

    public EMRequest submitOrder(String zh, String mmbz, String mkt, String code, String price, String vol) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.addOrder(zh, mmbz, mkt, code, price, vol, new PostCallback<>(r)));
    }

    public EMRequest createHoldListRequest(String zh, int recIdx, int recCnt) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.getHoldAndBalance(zh, recIdx, recCnt, new PostCallback<>(r)));
    }

    public EMRequest createAdjustItemListRequest(String zh, int recIdx, int recCnt) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.getHoldChanges(zh, recIdx, recCnt, new PostCallback<>(r)));
    }

    public EMRequest requestAdjustList(String zh, String month, int recIdx, int recCnt) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.getHoldChangesByMonth(zh, month, recIdx, recCnt, new PostCallback<>(r)));
    }

    public EMRequest createAdjustMonthRequest(String zh) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.getMonthHoldChanges(zh, new PostCallback<>(r)));
    }

    public EMRequest createDetailInfoRequest(String zh) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.getDetailNew(zh, new PostCallback<>(r)));
    }

    public EMRequest requestLabelList(String zh) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.getLabels(zh, new PostCallback<>(r)));
    }

    public EMRequest createPieRequest(String zh) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.getBlockHold(zh, new PostCallback<>(r)));
    }

    public EMRequest requestTrend(String zh, String indexCode, String ykType) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.getYkNew(zh, indexCode, ykType, new PostCallback<>(r)));
    }

    public EMRequest requestItemStatus(String zh, String indexCode) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.setIndexCode(zh, indexCode, new PostCallback<>(r)));
    }

    public EMRequest requestFollow(String zh) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.addConcern(zh, new PostCallback<>(r)));
    }

    public EMRequest cancelFollow(String zh) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.cancelConcern(zh, new PostCallback<>(r)));
    }

    public EMRequest createVPortfolio(boolean isPublic, String name, String comment) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.createPortfolio(isPublic, name, comment, new PostCallback<>(r)));
    }

    public EMRequest deletePortfolio(String zh) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.deletePortfolio(zh, new PostCallback<>(r)));
    }

    public EMRequest getFollowState(String zhList, String userId) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.getConcernedStates(zhList, userId, new PostCallback<>(r)));
    }

    public EMRequest requestPortfolioList(String zh, boolean concern) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.setConcernPf(zh, concern, new PostCallback<>(r)));
    }

    public EMRequest createTodayDealRequest(String zh, int recIdx, int recCnt) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.getDeals(zh, recIdx, recCnt, new PostCallback<>(r)));
    }

    public EMRequest createTodayEntrustRequest(String zh, int recIdx, int recCnt) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.getOrders(zh, recIdx, recCnt, new PostCallback<>(r)));
    }

    public EMRequest getHisDealList(String zh, int recIdx, int recCnt, String dateStart, String dateEnd) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.getHistoryDeals(zh, recIdx, recCnt, dateStart, dateEnd, new PostCallback<>(r)));
    }

    public EMRequest getHisEntrustList(String zh, int recIdx, int recCnt, String dateStart, String dateEnd) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.getHistoryOrders(zh, recIdx, recCnt, dateStart, dateEnd, new PostCallback<>(r)));
    }

    public EMRequest submitParams(String zh, String zhName, boolean zhPermit, String zhComment) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.convertPortfolio(zh, zhName, zhPermit, zhComment, new PostCallback<>(r)));
    }

    public EMRequest requestPortfolioDetail(String zh, String zhName) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.setName(zh, zhName, new PostCallback<>(r)));
    }

    public EMRequest getBasicInfo(String zh) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.getBasicInfo(zh, new PostCallback<>(r)));
    }

    public EMRequest createHoldFundRequest(String zh, String userId) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.getHoldFunds(zh, userId, new PostCallback<>(r)));
    }

    public EMRequest getConcernUsers(int pgNo, int pgRec, String zh) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.getConcernUsers(pgNo, pgRec, zh, new PostCallback<>(r)));
    }

    public EMRequest getPfList(String type, String uid, String zhList) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.getPfList(type, uid, zhList, new PostCallback<>(r)));
    }

    public EMRequest requestPfList(String type, String uid, String zhList) {
        return getPfList(type, uid, zhList);
    }
    // endregion

    // region 组合（跟踪）
    public EMRequest getPfDetail(String zh) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.getCpfDetail(zh, new PostCallback<>(r)));
    }

    public EMRequest createAdjustListRequest(String reqUserid, String zh, int recIdx, int recCnt) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.getHoldChangeCpf(reqUserid, zh, recIdx, recCnt, new PostCallback<>(r)));
    }

    public EMRequest requestAdjustItems(String zh, int pgNo, int pgType) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.getHoldChangesPaged(zh, pgNo, pgType, new PostCallback<>(r)));
    }

    public EMRequest getAdjustDayDetail(String reqUserid, String zh, String fullcode, String date, int recIdx, int recCnt) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.getHldChgDetail(reqUserid, zh, fullcode, date, recIdx, recCnt, new PostCallback<>(r)));
    }

    public EMRequest requestAdjustDayDetail(String zh, String fullcode, String date, int pgNo, int pgType) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.getHldChgDetailPaged(zh, fullcode, date, pgNo, pgType, new PostCallback<>(r)));
    }

    public EMRequest requestAdjustDateRange(String userId) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.getStageHistory(userId, new PostCallback<>(r)));
    }
    // endregion

    // region 实盘组合
    public EMRequest createRankListRequest(String rankType, String rtKey, int recIdx, int recCnt) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.getRealRank(rankType, rtKey, recIdx, recCnt, new PostCallback<>(r)));
    }

    public EMRequest createDetailRequest(String zh) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.getRealDetail(zh, new PostCallback<>(r)));
    }

    public EMRequest createTrendRequest(String indexCode, String ykType, String zh) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.getRealYkTrend(indexCode, ykType, zh, new PostCallback<>(r)));
    }

    public EMRequest requestNameQuery(String indexCode, String zh) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.setRealIndexCode(indexCode, zh, new PostCallback<>(r)));
    }

    public EMRequest requestPortfolioFlag(String zh, boolean concern) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.setConcern(zh, concern, new PostCallback<>(r)));
    }

    public EMRequest requestItemUpdate(String comment, String zh) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.setRealComment(comment, zh, new PostCallback<>(r)));
    }

    public EMRequest requestStatusToggle(String zhPermit, String zh) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.setRealPermit(zhPermit, zh, new PostCallback<>(r)));
    }

    public EMRequest requestSwitchToggle(String zhConcern, String holdChanged) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.setPushMsg(zhConcern, holdChanged, new PostCallback<>(r)));
    }

    public EMRequest getPushState(String zhConcern) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.getConcernPushSet(zhConcern, new PostCallback<>(r)));
    }

    public EMRequest createPositionHoldRequest(String zh) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.getRealPositionHold(zh, new PostCallback<>(r)));
    }

    public EMRequest getHoldItems(String zh, int recIdx, int recCnt) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.getHoldDetail(zh, recIdx, recCnt, new PostCallback<>(r)));
    }

    public EMRequest createHoldDetailRequest(String userId, String op) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.getUidZuhes(userId, op, new PostCallback<>(r)));
    }

    public EMRequest createLocalHoldDetailRequest(String rtZuheList, String zhList) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.getRealZuhes(rtZuheList, zhList, new PostCallback<>(r)));
    }

    public EMRequest createRPortfolio(String name, String comment, boolean isAll) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.createRealPortfolio(name, comment, isAll, new PostCallback<>(r)));
    }

    public EMRequest requestFundAccount() {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.bindZjzhAccount(new PostCallback<>(r)));
    }

    public EMRequest requestVerifyOpenId() {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.verifyOpenId(PortfolioUrls.realPfUrl(), new PostCallback<>(r)));
    }

    public EMRequest queryPortfolioExt(String zh) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.cancelRealConcern(zh, new PostCallback<>(r)));
    }

    public EMRequest deletePortfolioExt(String zh) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.deleteRealPortfolio(zh, new PostCallback<>(r)));
    }
    // endregion

    // region 港美股组合
    public EMRequest createHkVPortfolio(boolean isPublic, String name, String comment) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.createHkPortfolio(isPublic, name, comment, new PostCallback<>(r)));
    }

    public EMRequest getHkItemDetail(String zhbs) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.getHkPortfolioDetail(zhbs, new PostCallback<>(r)));
    }

    public EMRequest requestFlagToggle(boolean isPublic, String zhbs) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.setHkPermit(isPublic, zhbs, new PostCallback<>(r)));
    }

    public EMRequest requestSettingQuery(String zhbs, String zhName) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.setHkName(zhbs, zhName, new PostCallback<>(r)));
    }

    public EMRequest requestSettingUpdate(String zhbs, String comment) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.setHkComment(comment, zhbs, new PostCallback<>(r)));
    }

    public EMRequest deleteHkPortfolio(String zhbs) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.deleteHkPortfolio(zhbs, new PostCallback<>(r)));
    }

    public EMRequest modifyHkPortfolio(boolean contest, String zhbs, String userId) {
        EMRequest r = new EMRequest();
        return r.bindCall(PortfolioApi.cancelHkConcern(contest, zhbs, userId, new PostCallback<>(r)));
    }
    // endregion
}
