/*
 * Declares nine community calls covering medals, likes, follows, a blacklist check and the latest
 * post time. getMethods registers each under a string matching its abstract method. It forwards
 * the request and callback, or only the callback for the two no-input calls, to the subclass.
 * Several responses carry HashMap<String, Object>, so value types are not fixed by this contract
 * and readers must check them.
 */
package com.elveza.android.hybrid.internal.api.app.contract.module;

import com.elveza.android.lib.hybrid.core.HybridModule2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Guba Module。股吧相关能力。
 */
public abstract class GubaHybridModule implements HybridModule2 {

    /**
     * Builds a new fixed-size list of nine entries per call. getMedalInfo and
     * getLatestPostDouGuTime use Void.class and drop their null argument.
     */
    @Override
    public List<ModuleMethod> getMethods() {
        return Arrays.asList(
            new ModuleMethod<Void, GetMedalInfoResponse>("getMedalInfo", Void.class) {
                @Override
                public void invoke(Void ignore, Callback2<GetMedalInfoResponse> callback) {
                    getMedalInfo(callback);
                }
            },
            new ModuleMethod<GetLikeInfoRequest, GetLikeInfoResponse>("getLikeInfo", GetLikeInfoRequest.class) {
                @Override
                public void invoke(GetLikeInfoRequest ignore, Callback2<GetLikeInfoResponse> callback) {
                    getLikeInfo(ignore, callback);
                }
            },
            new ModuleMethod<SetLikeInfoRequest, Void>("setLikeInfo", SetLikeInfoRequest.class) {
                @Override
                public void invoke(SetLikeInfoRequest ignore, Callback2<Void> callback) {
                    setLikeInfo(ignore, callback);
                }
            },
            new ModuleMethod<GetLikeTimestampRequest, GetLikeTimestampResponse>("getLikeTimestamp",
                GetLikeTimestampRequest.class) {
                @Override
                public void invoke(GetLikeTimestampRequest ignore, Callback2<GetLikeTimestampResponse> callback) {
                    getLikeTimestamp(ignore, callback);
                }
            },
            new ModuleMethod<GetIsFollowRequest, GetIsFollowResponse>("getIsFollow", GetIsFollowRequest.class) {
                @Override
                public void invoke(GetIsFollowRequest ignore, Callback2<GetIsFollowResponse> callback) {
                    getIsFollow(ignore, callback);
                }
            },
            new ModuleMethod<GetIsFollowMapRequest, GetIsFollowMapResponse>("getIsFollowMap",
                GetIsFollowMapRequest.class) {
                @Override
                public void invoke(GetIsFollowMapRequest ignore, Callback2<GetIsFollowMapResponse> callback) {
                    getIsFollowMap(ignore, callback);
                }
            },
            new ModuleMethod<SetIsFollowRequest, Void>("setIsFollow", SetIsFollowRequest.class) {
                @Override
                public void invoke(SetIsFollowRequest ignore, Callback2<Void> callback) {
                    setIsFollow(ignore, callback);
                }
            },
            new ModuleMethod<GetIsBlacklistContainRequest, GetIsBlacklistContainResponse>("getIsBlacklistContain",
                GetIsBlacklistContainRequest.class) {
                @Override
                public void invoke(GetIsBlacklistContainRequest ignore,
                                   Callback2<GetIsBlacklistContainResponse> callback) {
                    getIsBlacklistContain(ignore, callback);
                }
            },
            new ModuleMethod<Void, GetLatestPostDouGuTimeResponse>("getLatestPostDouGuTime", Void.class) {
                @Override
                public void invoke(Void ignore, Callback2<GetLatestPostDouGuTimeResponse> callback) {
                    getLatestPostDouGuTime(callback);
                }
            }
        );
    }

    /**
     * 获取用户勋章信息.
     *
     * @param callback data 返回用户勋章信息
     */
    public abstract void getMedalInfo(Callback2<GetMedalInfoResponse> callback);

    /**
     * 获取点赞信息。
     */
    public abstract void getLikeInfo(GetLikeInfoRequest request, Callback2<GetLikeInfoResponse> callback);

    /**
     * 设置点赞信息。
     */
    public abstract void setLikeInfo(SetLikeInfoRequest request, Callback2<Void> callback);

    /**
     * 获取点赞时间戳。
     */
    public abstract void getLikeTimestamp(GetLikeTimestampRequest request,
                                   Callback2<GetLikeTimestampResponse> callback);

    /**
     * 获取是否关注信息。
     */
    public abstract void getIsFollow(GetIsFollowRequest request, Callback2<GetIsFollowResponse> callback);

    /**
     * 获取是否关注信息。
     */
    public abstract void getIsFollowMap(GetIsFollowMapRequest request,
                                 Callback2<GetIsFollowMapResponse> callback);

    /**
     * 设置是否关注信息。
     */
    public abstract void setIsFollow(SetIsFollowRequest request, Callback2<Void> callback);

    /**
     * 获取是否为黑名单信息。
     */
    public abstract void getIsBlacklistContain(GetIsBlacklistContainRequest request,
                                        Callback2<GetIsBlacklistContainResponse> callback);

    /**
     * 获取上次发贴/逗股时间。
     */
    public abstract void getLatestPostDouGuTime(Callback2<GetLatestPostDouGuTimeResponse> callback);

    /**
     * 点赞信息 (GB 与 Reply 点赞信息结构相同)
     */
    @ExposedMethod
    public static class LikeInfo {
        /**
         * Values are typed Object, so a reader casts each one after checking its type. The field
         * is declared as HashMap, so another Map implementation cannot be assigned to it.
         */
        public HashMap<String, Object> likeInfo;
        /**
         * The timestamp is text, not a number.
         */
        public String timestamp;
    }

    @ExposedMethod
    public static class GetMedalInfoResponse {
        public String medalInfo;
    }

    @ExposedMethod
    public static class GetLikeInfoRequest {
        /**
         * types is a list of Strings. The response has exactly two fields, gb and reply, and each
         * stays null unless filled.
         */
        public List<String> types;
    }

    @ExposedMethod
    public static class GetLikeInfoResponse {
        public LikeInfo gb;
        public LikeInfo reply;
    }

    @ExposedMethod
    public static class SetLikeInfoRequest {
        /**
         * type and id are Strings. liked defaults to false, so an unset request reads as not
         * liked.
         */
        public String type;
        public String id;
        public boolean liked;
    }

    @ExposedMethod
    public static class GetLikeTimestampRequest {
        /**
         * Same shape as GetLikeInfoRequest: a list of type strings.
         */
        public List<String> types;
    }

    @ExposedMethod
    public static class GetLikeTimestampResponse {
        /**
         * Keyed by String with Object values, so each value needs a type check before use.
         */
        public HashMap<String, Object> timestamps;
    }

    @ExposedMethod
    public static class GetIsFollowRequest {
        public String uid;
    }

    @ExposedMethod
    public static class GetIsFollowResponse {
        /**
         * Named isFollowed, while SetIsFollowRequest uses isFollow, so code copying one to the
         * other must use both names.
         */
        public boolean isFollowed;
    }

    @ExposedMethod
    public static class GetIsFollowMapRequest {
        /**
         * Batch form of GetIsFollowRequest: a list of uids answered by one map.
         */
        public List<String> uids;
    }

    @ExposedMethod
    public static class GetIsFollowMapResponse {
        /**
         * The key is spelled followmap in lower case, and its values are Object.
         */
        public HashMap<String, Object> followmap;
    }

    @ExposedMethod
    public static class SetIsFollowRequest {
        public String uid;
        public boolean isFollow;
    }

    @ExposedMethod
    public static class GetIsBlacklistContainRequest {
        public String uid;
    }

    @ExposedMethod
    public static class GetIsBlacklistContainResponse {
        /**
         * Defaults to false.
         */
        public boolean isBlacklistContain;
    }

    @ExposedMethod
    public static class GetLatestPostDouGuTimeResponse {
        /**
         * A String, like LikeInfo.timestamp, not a numeric type.
         */
        public String timestamp;
    }
}
