package com.elveza.service.guba.api;

import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.network.connect.NetworkRequest;
import com.elveza.connect.EMCallback;
import com.elveza.service.guba.api2.GubaRequests;
import com.elveza.service.guba.event.GubaRequestEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 帖子投票（正文页里的投票项）：把所选项发到 VoteArticle.aspx。回复（rc/me/data 的 json 文本）作为
 * GubaRequestEvent 的 data 发到 EventBus，调用方按返回请求的 requestId 认领。
 */
public class VoteRequestFactory {

    private static volatile VoteRequestFactory instance;

    private VoteRequestFactory() {
    }

    public static VoteRequestFactory getInstance() {
        if (instance == null) {
            synchronized (VoteRequestFactory.class) {
                if (instance == null) {
                    instance = new VoteRequestFactory();
                }
            }
        }
        return instance;
    }

    /**
     * @param postId      帖子id
     * @param selectItems 所选的投票项（正文页链接里 selectitems= 后的值）
     */
    public NetworkRequest vote(String postId, String selectItems) {
        final NetworkRequest request = new NetworkRequest();
        Map<String, Object> params = new HashMap<>();
        params.put("postid", postId);
        params.put("selectitems", selectItems);
        request.bindTarget(GubaRequests.postSigned(URLUtil.VOTE_POST_URL.toString(), params, new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                String body = response.body();
                if (body == null) {
                    EventBus.getDefault().post(new GubaRequestEvent().id(request.requestId).code(-10000003));
                } else {
                    EventBus.getDefault().post(new GubaRequestEvent().id(request.requestId).success().code(0).data(body));
                }
            }

            @Override
            public void onFail(Call<String> call, Throwable t) {
                EventBus.getDefault().post(new GubaRequestEvent().id(request.requestId).code(-10000001).msg("数据请求失败!"));
            }
        }));
        return request;
    }
}
