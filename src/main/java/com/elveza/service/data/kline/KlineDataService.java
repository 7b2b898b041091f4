package com.elveza.service.data.kline;

import retrofit2.Call;
import retrofit2.Response;

import com.elveza.android.device.DeviceIdFacade;
import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.network.connect.http.client.service.factory.ServiceFactory;
import com.elveza.android.util.AppContextHolder;
import com.elveza.config.BullishBearishConfig;
import com.elveza.config.QuanXiConfig;
import com.elveza.config.RZRQConfig;
import com.elveza.service.bean.BullishBearishResp;
import com.elveza.service.bean.BullishBearishWriteResp;
import com.elveza.service.bean.QuanXi;
import com.elveza.service.bean.QuanXiResp;
import com.elveza.service.bean.RZRQHistoryResp;
import com.elveza.service.bean.RZRQInfo;
import com.elveza.service.events.EventPoster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * K线页面的 http 数据: 权息日期(201)、权息详情(200)、融资融券历史(205)、多空度查询(202)和投票(203).
 * Each result is posted as an EventPoster with the request's id and that type.
 */
public class KlineDataService {

    public static final int TYPE_QUANXI_DETAIL = 200;
    public static final int TYPE_QUANXI_DATE = 201;
    public static final int TYPE_BULL_BEAR = 202;
    public static final int TYPE_BULL_BEAR_WRITE = 203;
    public static final int TYPE_RZRQ_HISTORY = 205;

    private static volatile KlineDataService instance;

    private KlineDataApi api;

    private KlineDataService() {
    }

    public static KlineDataService getInstance() {
        if (instance == null) {
            synchronized (KlineDataService.class) {
                if (instance == null) {
                    instance = new KlineDataService();
                }
            }
        }
        return instance;
    }

    private KlineDataApi getApi() {
        if (api == null) {
            api = ServiceFactory.Holder.INSTANCE.create(KlineDataApi.class);
        }
        return api;
    }

    /**
     * 个股K线的权息日期
     */
    public int requestQuanXi(String code, String startDate, String endDate) {
        return requestQuanXi(QuanXiConfig.quanxiDateURL.get(), TYPE_QUANXI_DATE, code, startDate, endDate);
    }

    /**
     * 个股K线的权息详情
     */
    public int queryIndexSize(String code, String startDate, String endDate) {
        return requestQuanXi(QuanXiConfig.quanxiDetailURL.get(), TYPE_QUANXI_DETAIL, code, startDate, endDate);
    }

    /**
     * 场外基金的权息(分红)日期
     */
    public int requestQuanXiDates(String code, String startDate, String endDate) {
        return requestQuanXi(QuanXiConfig.quanxiDateFundURL.get(), TYPE_QUANXI_DATE, code, startDate, endDate);
    }

    /**
     * 场外基金的权息(分红)详情
     */
    public int requestQuanXiDetails(String code, String startDate, String endDate) {
        return requestQuanXi(QuanXiConfig.quanxiDetailFundURL.get(), TYPE_QUANXI_DETAIL, code, startDate, endDate);
    }

    /**
     * The data posted on success is the ArrayList<QuanXi> of the reply, empty when it has none.
     */
    private int requestQuanXi(String url, final int type, String code, String startDate, String endDate) {
        final EMRequest request = new EMRequest();
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("startDate", startDate == null ? "" : startDate);
        params.put("endDate", endDate == null ? "" : endDate);
        Call<QuanXiResp> call = getApi().getQuanXi(url, params);
        call.enqueue(new EMCallback<QuanXiResp>() {
            @Override
            public void onSuccess(Call<QuanXiResp> call, Response<QuanXiResp> response) {
                QuanXiResp resp = response.body();
                if (resp == null) {
                    EventPoster.postFailure(request.requestId, type, -10000003, "服务器返回数据异常");
                } else if (!resp.isSuccess()) {
                    EventPoster.postFailure(request.requestId, type, resp.getStatus(), resp.getMessage());
                } else {
                    ArrayList<QuanXi> list = resp.getQuanXiServerInfo() != null
                            ? resp.getQuanXiServerInfo().getRightList() : new ArrayList<QuanXi>();
                    EventPoster.postSuccess(request.requestId, type, list);
                }
            }

            @Override
            public void onFail(Call<QuanXiResp> call, Throwable t) {
                EventPoster.postFailure(request.requestId, type, EMCallback.getErrorCode(t), "网络异常");
            }
        });
        request.bindTarget(call);
        return request.requestId;
    }

    /**
     * 融资融券历史. cycle: 0 日, 1 周, 2 月, 3 季, 4 年. An empty date leaves that end open.
     * On success the data is a HashMap keyed by date and the ext the earliest and the latest
     * entry (RZRQInfo[2]); a reply without entries is posted as a failure.
     */
    public int requestHistory(String code, String minDate, String maxDate, int cycle) {
        final EMRequest request = new EMRequest();
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("startDate", minDate == null ? "" : minDate);
        params.put("endDate", maxDate == null ? "" : maxDate);
        params.put("cycle", String.valueOf(cycle));
        Call<RZRQHistoryResp> call = getApi().getRzrqHistory(RZRQConfig.rzrqHostUrl.get() + "/api/Quote/RZRQ", params);
        call.enqueue(new EMCallback<RZRQHistoryResp>() {
            @Override
            public void onSuccess(Call<RZRQHistoryResp> call, Response<RZRQHistoryResp> response) {
                RZRQHistoryResp resp = response.body();
                if (resp == null || !resp.isSuccess() || resp.getList().isEmpty()) {
                    EventPoster.postFailure(request.requestId, TYPE_RZRQ_HISTORY,
                            resp == null ? -10000003 : resp.getStatus(), resp == null ? "服务器返回数据异常" : resp.getMessage());
                    return;
                }
                HashMap<Integer, RZRQInfo> map = new HashMap<>();
                RZRQInfo first = null;
                RZRQInfo last = null;
                for (RZRQInfo info : resp.getList()) {
                    map.put(info.getDate(), info);
                    if (first == null || info.getDate() < first.getDate()) {
                        first = info;
                    }
                    if (last == null || info.getDate() > last.getDate()) {
                        last = info;
                    }
                }
                EventPoster.postSuccessExt(request.requestId, TYPE_RZRQ_HISTORY, map, new RZRQInfo[]{first, last});
            }

            @Override
            public void onFail(Call<RZRQHistoryResp> call, Throwable t) {
                EventPoster.postFailure(request.requestId, TYPE_RZRQ_HISTORY, EMCallback.getErrorCode(t), "网络异常");
            }
        });
        request.bindTarget(call);
        return request.requestId;
    }

    /**
     * 多空度查询: posts the BullishBearishResp as data.
     */
    public EMRequest requestBullBear(String codeWithMarket) {
        final EMRequest request = new EMRequest();
        Map<String, String> params = new HashMap<>();
        params.put("code", codeWithMarket);
        Call<BullishBearishResp> call = getApi().getBullishBearish(BullishBearishConfig.getBullishBearishUrl.get(), params);
        call.enqueue(new EMCallback<BullishBearishResp>() {
            @Override
            public void onSuccess(Call<BullishBearishResp> call, Response<BullishBearishResp> response) {
                BullishBearishResp resp = response.body();
                if (resp != null && resp.isSuccess()) {
                    EventPoster.postSuccess(request.requestId, TYPE_BULL_BEAR, resp);
                } else {
                    EventPoster.postFailure(request.requestId, TYPE_BULL_BEAR,
                            resp == null ? -10000003 : resp.getStatus(), resp == null ? "服务器返回数据异常" : resp.getMessage());
                }
            }

            @Override
            public void onFail(Call<BullishBearishResp> call, Throwable t) {
                EventPoster.postFailure(request.requestId, TYPE_BULL_BEAR, EMCallback.getErrorCode(t), "网络异常");
            }
        });
        request.bindTarget(call);
        return request;
    }

    /**
     * 多空投票: tape 1 看多, -1 看空, one vote per device. Posts the BullishBearishWriteResp as data.
     */
    public EMRequest writeBullBear(String codeWithMarket, int tape) {
        final EMRequest request = new EMRequest();
        Map<String, String> params = new HashMap<>();
        params.put("code", codeWithMarket);
        params.put("tape", String.valueOf(tape));
        params.put("deviceId", DeviceIdFacade.getSecureAndroidId(AppContextHolder.getContext()));
        Call<BullishBearishWriteResp> call = getApi().setBullishBearish(BullishBearishConfig.setBullishBearishUrl.get(), params);
        call.enqueue(new EMCallback<BullishBearishWriteResp>() {
            @Override
            public void onSuccess(Call<BullishBearishWriteResp> call, Response<BullishBearishWriteResp> response) {
                BullishBearishWriteResp resp = response.body();
                if (resp != null) {
                    EventPoster.postSuccess(request.requestId, TYPE_BULL_BEAR_WRITE, resp);
                } else {
                    EventPoster.postFailure(request.requestId, TYPE_BULL_BEAR_WRITE, -10000003, "服务器返回数据异常");
                }
            }

            @Override
            public void onFail(Call<BullishBearishWriteResp> call, Throwable t) {
                EventPoster.postFailure(request.requestId, TYPE_BULL_BEAR_WRITE, EMCallback.getErrorCode(t), "网络异常");
            }
        });
        request.bindTarget(call);
        return request;
    }
}
