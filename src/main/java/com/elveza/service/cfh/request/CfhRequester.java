/*
 * Wraps the CfhApi endpoints behind a lazily created singleton. Each load method starts an
 * asynchronous call and returns an EMRequest bound to that call. The outcome reaches callers only
 * through EventBus: a CfhRequest event carrying the request's id and a fixed type number per
 * endpoint. A non-null body is posted as success with code 0. A null body becomes error -10000003,
 * and a transport failure becomes error -10000001.
 */
package com.elveza.service.cfh.request;

import retrofit2.Call;
import retrofit2.Response;

import com.elveza.android.network.connect.EMCallback;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.cfh.api.CfhApi;
import com.elveza.service.cfh.bean.CFHBean;
import com.elveza.service.cfh.bean.CFHColumnBean;
import com.elveza.service.cfh.bean.CFHImageLibrary;
import com.elveza.service.cfh.bean.CFHSearchUser;
import com.elveza.service.cfh.bean.CfhSubscribeBean;
import com.elveza.service.cfh.request2.CfhRequest;
import com.elveza.service.square.bean.HomeSquareBean;
import com.elveza.threadpool.EMThreadFactory;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;

/**
 * 财富号相关接口管理的类
 */
public class CfhRequester {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile CfhRequester instance;

    private CfhRequester() {}

    public static CfhRequester getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both passed the first
            // check from each creating an instance.
            synchronized (CfhRequester.class) {
                if (instance == null) {
                    instance = new CfhRequester();
                }
            }
        }
        return instance;
    }

    public EMRequest loadHomeList(final String token, final String version, final int pageSize) {
        // Same flow in every load method: create the request, start the call with a callback, bind
        // the Call to the request, then return; the callback later posts with request.requestId so
        // subscribers can match the event to this request.
        final EMRequest request = new EMRequest();
        Call<CFHBean> call = CfhApi.getDiscovery(token, version, pageSize, new EMCallback<CFHBean>() {
            @Override
            public void onSuccess(Call<CFHBean> call, Response<CFHBean> response) {
                CFHBean bean = response.body();
                if (bean == null) {
                    // A response without a body counts as an error rather than a success with null
                    // data; the event gets code -10000003 and the fixed Chinese message, and
                    // carries no data.
                    postError(request.requestId, 1000, -10000003, "服务器返回数据异常");
                } else {
                    // Success uses code 0, the bean's own message field and the whole bean as
                    // data.
                    postResult(request.requestId, 1000, 0, bean.message, bean);
                }
            }

            @Override
            public void onFail(Call<CFHBean> call, Throwable error) {
                postNetworkError(request.requestId, 1000);
            }
        });
        request.bindTarget(call);
        return request;
    }

    /**
     * Pages by lastId and pageLimit instead of an index; events use type 1002, separate from
     * loadHomeList's 1000, so first loads and later pages can be told apart.
     */
    public EMRequest loadHomeListPage(final String token, final String lastId, final int pageSize, final int pageLimit) {
        final EMRequest request = new EMRequest();
        Call<CFHBean> call = CfhApi.getDynamic(token, lastId, pageSize, pageLimit, new EMCallback<CFHBean>() {
            @Override
            public void onSuccess(Call<CFHBean> call, Response<CFHBean> response) {
                CFHBean bean = response.body();
                if (bean == null) {
                    postError(request.requestId, 1002, -10000003, "服务器返回数据异常");
                } else {
                    postResult(request.requestId, 1002, 0, bean.message, bean);
                }
            }

            @Override
            public void onFail(Call<CFHBean> call, Throwable error) {
                postNetworkError(request.requestId, 1002);
            }
        });
        request.bindTarget(call);
        return request;
    }

    public EMRequest loadSubscribe(String code) {
        final EMRequest request = new EMRequest();
        Call<CfhSubscribeBean> call = CfhApi.getSubscription(code, new EMCallback<CfhSubscribeBean>() {
            @Override
            public void onSuccess(Call<CfhSubscribeBean> call, Response<CfhSubscribeBean> response) {
                CfhSubscribeBean bean = response.body();
                if (bean == null) {
                    postError(request.requestId, 1001, -10000003, "服务器返回数据异常");
                } else {
                    postResult(request.requestId, 1001, 0, bean.message, bean);
                }
            }

            @Override
            public void onFail(Call<CfhSubscribeBean> call, Throwable error) {
                postNetworkError(request.requestId, 1001);
            }
        });
        request.bindTarget(call);
        return request;
    }

    public EMRequest loadSubscriptionArray() {
        final EMRequest request = new EMRequest();
        Call<JsonArray> call = CfhApi.getColumnCdn(new EMCallback<JsonArray>() {
            @Override
            public void onSuccess(Call<JsonArray> call, Response<JsonArray> response) {
                JsonArray bean = response.body();
                if (bean == null) {
                    postError(request.requestId, 1006, -10000003, "服务器返回数据异常");
                } else {
                    // JsonArray has no message field, so the message slot carries the array's JSON
                    // text, the same content as data.
                    postResult(request.requestId, 1006, 0, bean.toString(), bean);
                }
            }

            @Override
            public void onFail(Call<JsonArray> call, Throwable error) {
                postNetworkError(request.requestId, 1006);
            }
        });
        request.bindTarget(call);
        return request;
    }

    /**
     * Parameters are reordered on the way through: size comes before pageIndex here, but getColumn
     * receives pageIndex before size.
     */
    public EMRequest loadColumn(String token, final String accountId, final int size, final int pageIndex, boolean showCache) {
        final EMRequest request = new EMRequest();
        Call<CFHColumnBean> call = CfhApi.getColumn(token, accountId, pageIndex, size, showCache, new EMCallback<CFHColumnBean>() {
            @Override
            public void onSuccess(Call<CFHColumnBean> call, Response<CFHColumnBean> response) {
                CFHColumnBean bean = response.body();
                if (bean == null) {
                    postError(request.requestId, 1004, -10000003, "服务器返回数据异常");
                } else {
                    postResult(request.requestId, 1004, 0, bean.message, bean);
                }
            }

            @Override
            public void onFail(Call<CFHColumnBean> call, Throwable error) {
                postNetworkError(request.requestId, 1004);
            }
        });
        request.bindTarget(call);
        return request;
    }

    public EMRequest searchUsers(String userToken, String keyword, int from, int size, String type, String sort) {
        final EMRequest request = new EMRequest();
        Call<CFHSearchUser> call = CfhApi.searchUsers(userToken, keyword, from, size, type, sort, new EMCallback<CFHSearchUser>() {
            @Override
            public void onSuccess(Call<CFHSearchUser> call, Response<CFHSearchUser> response) {
                CFHSearchUser bean = response.body();
                if (bean == null) {
                    // Shares type 1004 with loadColumn, so a subscriber listening to both must
                    // match on the request id, not the type.
                    postError(request.requestId, 1004, -10000003, "服务器返回数据异常");
                } else {
                    postResult(request.requestId, 1004, 0, bean.message, bean);
                }
            }

            @Override
            public void onFail(Call<CFHSearchUser> call, Throwable error) {
                postNetworkError(request.requestId, 1004);
            }
        });
        request.bindTarget(call);
        return request;
    }

    /**
     * Issues CfhApi.addFavorite with the traceId; events use type 1007, and the message is the
     * JSON text of the response object.
     */
    public EMRequest loadDetailObject(String traceId) {
        final EMRequest request = new EMRequest();
        Call<JsonObject> call = CfhApi.addFavorite(traceId, new EMCallback<JsonObject>() {
            @Override
            public void onSuccess(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject bean = response.body();
                if (bean == null) {
                    postError(request.requestId, 1007, -10000003, "服务器返回数据异常");
                } else {
                    postResult(request.requestId, 1007, 0, bean.toString(), bean);
                }
            }

            @Override
            public void onFail(Call<JsonObject> call, Throwable error) {
                postNetworkError(request.requestId, 1007);
            }
        });
        request.bindTarget(call);
        return request;
    }

    /**
     * Counterpart that issues CfhApi.removeFavorite; events use type 1008, built the same way as
     * in loadDetailObject.
     */
    public EMRequest loadDetailObjectAlt(String traceId) {
        final EMRequest request = new EMRequest();
        Call<JsonObject> call = CfhApi.removeFavorite(traceId, new EMCallback<JsonObject>() {
            @Override
            public void onSuccess(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject bean = response.body();
                if (bean == null) {
                    postError(request.requestId, 1008, -10000003, "服务器返回数据异常");
                } else {
                    postResult(request.requestId, 1008, 0, bean.toString(), bean);
                }
            }

            @Override
            public void onFail(Call<JsonObject> call, Throwable error) {
                postNetworkError(request.requestId, 1008);
            }
        });
        request.bindTarget(call);
        return request;
    }


    /**
     * Cover image library of the article editor. Events carry type 1005.
     */
    public EMRequest loadImageLibrary() {
        final EMRequest request = new EMRequest();
        Call<CFHImageLibrary> call = CfhApi.getImageLibrary(new EMCallback<CFHImageLibrary>() {
            @Override
            public void onSuccess(Call<CFHImageLibrary> call, Response<CFHImageLibrary> response) {
                CFHImageLibrary bean = response.body();
                if (bean == null) {
                    postError(request.requestId, 1005, -10000003, "服务器返回数据异常");
                } else {
                    postResult(request.requestId, 1005, 0, bean.message, bean);
                }
            }

            @Override
            public void onFail(Call<CFHImageLibrary> call, Throwable error) {
                postNetworkError(request.requestId, 1005);
            }
        });
        request.bindTarget(call);
        return request;
    }

    public EMRequest loadSquareHome(String userToken, int pageIndex, String lastSquareListId,
                                    boolean showCache, String preSquareList, boolean reLoad) {
        final EMRequest request = new EMRequest();
        Call<HomeSquareBean> call = CfhApi.getSquareInfo(userToken, pageIndex, lastSquareListId,
                showCache, preSquareList, reLoad, new EMCallback<HomeSquareBean>() {
                    @Override
                    public void onSuccess(Call<HomeSquareBean> call, final Response<HomeSquareBean> response) {
                        // The body check and the posting run on a new thread from EMThreadFactory,
                        // so type 1013 success and error events come from that thread rather than
                        // the one running onSuccess; onFail below still posts directly.
                        EMThreadFactory.newThread().start(new Runnable() {
                            @Override
                            public void run() {
                                // response is declared final so the Runnable can read it after
                                // onSuccess has returned.
                                HomeSquareBean bean = response.body();
                                if (bean == null) {
                                    postError(request.requestId, 1013, -10000003, "服务器返回数据异常");
                                } else {
                                    postResult(request.requestId, 1013, 0, bean.message, bean);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFail(Call<HomeSquareBean> call, Throwable error) {
                        postNetworkError(request.requestId, 1013);
                    }
                });
        request.bindTarget(call);
        return request;
    }

    private void postResult(int requestId, int type, int code, String message, Object data) {
        // Overload for results with no extra payload; ext is always null here.
        postResult(requestId, type, code, message, data, null);
    }

    private void postResult(int requestId, int type, int code, String message, Object data, Object ext) {
        // Only the success path calls success() and sets data and ext; error events are built
        // without them.
        EventBus.getDefault().post(new CfhRequest().id(requestId).type(type)
                .success().code(code).msg(message).data(data).ext(ext));
    }

    private void postNetworkError(int requestId, int type) {
        // Every transport failure maps to -10000001 and "network error!"; the Throwable itself is
        // not passed on in the event.
        postError(requestId, type, -10000001, "network error!");
    }

    private void postError(int requestId, int type, int errCode, String msg) {
        EventBus.getDefault().post(new CfhRequest().id(requestId).type(type).code(errCode).msg(msg));
    }
}
