package com.elveza.service.follow.repository;

import retrofit2.Call;
import retrofit2.Response;

import com.elveza.android.network.connect.EMRequest;
import com.elveza.android.network.connect.ResultPoster;
import com.elveza.android.network.connect.http.client.service.factory.ServiceFactory;
import com.elveza.config.CFHConfig;
import com.elveza.service.cfh.api.CfhApi;
import com.elveza.service.cfh.bean.base.BaseBean;
import com.elveza.service.follow.bean.HomeFollowBean;
import com.elveza.service.follow.bean.HomeRecommendFollowBean;

import java.util.HashMap;
import java.util.Map;

/**
 * The home page's follow feed (首页关注流) and the users recommended to follow (推荐关注), asked of
 * the CFH author service (CFHConfig.cfhAuthorUrl). Each call returns its request at once; the
 * reply comes back through ResultPoster under its requestId: the bean on code 0, else a failure
 * with the server's code and message.
 */
public class FollowRepository {
    private static final String METHOD_HOME_FOLLOW = "advise.caifuhao.homeFollow";
    private static final String METHOD_RECOMMEND_FOLLOW = "advise.caifuhao.recommendFollow";

    private static volatile FollowRepository instance;
    private FollowApiService service;

    private FollowRepository() {
    }

    public static FollowRepository getInstance() {
        if (instance == null) {
            synchronized (FollowRepository.class) {
                if (instance == null) {
                    instance = new FollowRepository();
                }
            }
        }
        return instance;
    }

    private FollowApiService getService() {
        if (service == null) {
            service = ServiceFactory.create(FollowApiService.class);
        }
        return service;
    }

    private static String getAddress() {
        String url = CFHConfig.cfhAuthorUrl.get();
        if (url != null && !url.startsWith("http")) {
            url = "http://" + url;
        }
        return url;
    }

    /**
     * One page of the feed; lastId is the condition the previous page handed back ("" for the
     * first), the ad and trade-account values let the server mix in its ad items.
     */
    public EMRequest fetchHomeFollow(String userId, boolean showAll, int pageSize, String lastId, String adParam,
                                     boolean userLogin, String adAccountParam, boolean acctIni) {
        Map<String, Object> args = new HashMap<>();
        args.put("uid", userId);
        args.put("showAll", showAll ? 1 : 0);
        args.put("pageSize", pageSize);
        args.put("condition", lastId);
        args.put("adParam", adParam);
        args.put("userLogin", userLogin);
        args.put("adAccountParam", adAccountParam);
        args.put("acctIni", acctIni);
        EMRequest request = new EMRequest();
        Call<HomeFollowBean> call = getService().getHomeFollow(getAddress(), params(METHOD_HOME_FOLLOW, args));
        call.enqueue(new BeanCallback<HomeFollowBean>(request.requestId));
        request.bindTarget(call);
        return request;
    }

    public EMRequest fetchRecommendFollow(String userId) {
        Map<String, Object> args = new HashMap<>();
        args.put("uid", userId);
        EMRequest request = new EMRequest();
        Call<HomeRecommendFollowBean> call = getService().getRecommendFollow(getAddress(),
                params(METHOD_RECOMMEND_FOLLOW, args));
        call.enqueue(new BeanCallback<HomeRecommendFollowBean>(request.requestId));
        request.bindTarget(call);
        return request;
    }

    private static Map<String, Object> params(String method, Map<String, Object> args) {
        Map<String, Object> params = CfhApi.buildBaseParams();
        params.put("args", args);
        params.put("method", method);
        return params;
    }

    private static class BeanCallback<T extends BaseBean> extends com.elveza.android.network.connect.EMCallback<T> {
        private final int requestId;

        BeanCallback(int requestId) {
            this.requestId = requestId;
        }

        @Override
        public void onSuccess(Call<T> call, Response<T> response) {
            T bean = response.body();
            if (bean == null) {
                ResultPoster.postDataError(requestId);
            } else if (bean.code == 0) {
                ResultPoster.postSuccess(requestId, 0, bean.message, bean);
            } else {
                ResultPoster.postFailure(requestId, bean.code, bean.message);
            }
        }

        @Override
        public void onFail(Call<T> call, Throwable t) {
            ResultPoster.postFailure(requestId, -1, ResultPoster.getErrorMessage(-1, null));
        }
    }
}
