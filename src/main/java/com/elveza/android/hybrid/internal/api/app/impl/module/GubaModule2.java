/*
 * Serves a hybrid page's like, follow, blacklist, medal and post-time queries. Each call looks up
 * the GubaActionHandler service through ModuleRouter, forwards the request, and wraps the result
 * in a response object for the callback. Most methods first check the request or its list. Some
 * also check that the service is present. Failed checks are reported as "ERR_BAD_REQUEST" or
 * "ERR_UNSUPPORTED_OPERATION". Numeric timestamps from the handler are returned as strings.
 */
package com.elveza.android.hybrid.internal.api.app.impl.module;

import android.text.TextUtils;

import com.elveza.android.hybrid.internal.api.app.contract.module.GubaHybridModule;
import com.elveza.android.lib.hybrid.core.HybridContextWrapper;
import com.elveza.android.lib.hybrid.core.Callback2;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.config.MedalConfig;
import com.elveza.d.navigation.GubaActionHandler;

import java.util.HashMap;
import java.util.List;

public class GubaModule2 extends GubaHybridModule {

    private HybridContextWrapper core;

    public GubaModule2(HybridContextWrapper core) {
        this.core = core;
    }

    @Override
    public void getMedalInfo(Callback2<GetMedalInfoResponse> callback) {
        // Medal info comes straight from the MedalConfig content holder, with no service lookup.
        GetMedalInfoResponse response = new GetMedalInfoResponse();
        response.medalInfo = MedalConfig.content.get();
        callback.onSuccess(response);
    }

    @Override
    public void getLikeInfo(GetLikeInfoRequest request, Callback2<GetLikeInfoResponse> callback) {
    	List<String> likeTypeList = request.types;
    	// Here a null or empty type list is reported as ERR_UNSUPPORTED_OPERATION.
    	// getLikeTimestamp reports ERR_BAD_REQUEST for the same case.
    	if (likeTypeList != null && likeTypeList.size() > 0) {
    		GubaActionHandler gubaActionHandler = ModuleRouter.getService(GubaActionHandler.class);
    		if (gubaActionHandler != null) {
    			GetLikeInfoResponse response = new GetLikeInfoResponse();
    			for (String type : likeTypeList) {
    				// Empty type strings are skipped. Every other type is queried, but only "gb"
    				// and "reply" land in the response. If a type is repeated, the later lookup
    				// replaces the earlier field.
    				if (!TextUtils.isEmpty(type)) {
    					LikeInfo likeInfo = new LikeInfo();
    					// Concatenating with "" turns the numeric update time into its decimal
    					// string, e.g. 42 becomes "42".
    					likeInfo.timestamp = "" + gubaActionHandler.getLikeUpdateTime(type);
    					likeInfo.likeInfo = gubaActionHandler.getLikeInfo(type);
    					switch (type) {
    					case "gb":
    						response.gb = likeInfo;
    						break;
    					case "reply":
    						response.reply = likeInfo;
    						break;
    					}
    				}
    			}
    			callback.onSuccess(response);
    		} else {
    			callback.onError("ERR_UNSUPPORTED_OPERATION", "方法调用异常");
    		}
    	} else {
    		callback.onError("ERR_UNSUPPORTED_OPERATION", "请求参数错误");
    	}
    }

    @Override
    public void setLikeInfo(SetLikeInfoRequest request, Callback2<Void> callback) {
        if (request != null) {
            GubaActionHandler gubaActionHandler = ModuleRouter.getService(GubaActionHandler.class);
            if (gubaActionHandler != null) {
                // The id, liked flag and type are passed through unchanged, and success follows as
                // soon as the call returns.
                gubaActionHandler.setLikeInfo(request.id, request.liked, request.type);
               callback.onSuccess(null);
            } else {
               callback.onError("ERR_UNSUPPORTED_OPERATION", "方法调用异常");
            }
        } else {
           callback.onError("ERR_BAD_REQUEST", "请求参数错误");
        }
    }

    @Override
    public void getLikeTimestamp(GetLikeTimestampRequest request, Callback2<GetLikeTimestampResponse> callback) {
        List<String> likeTypeList = request.types;
        if (likeTypeList != null && likeTypeList.size() > 0) {
            GubaActionHandler gubaActionHandler = ModuleRouter.getService(GubaActionHandler.class);
            if (gubaActionHandler != null) {
                GetLikeTimestampResponse response = new GetLikeTimestampResponse();
                // Keys are the requested type strings. Repeated types collapse into one entry, and
                // empty strings are left out.
                response.timestamps = new HashMap<>();
                for (String type : likeTypeList) {
                    if (!TextUtils.isEmpty(type)) {
                        response.timestamps.put(type, "" + gubaActionHandler.getLikeUpdateTime(type));
                    }
                }
                callback.onSuccess(response);
            } else {
               callback.onError("ERR_UNSUPPORTED_OPERATION", "方法调用异常");
            }
        } else {
           callback.onError("ERR_BAD_REQUEST", "请求参数错误");
        }
    }

    @Override
    public void getIsFollow(GetIsFollowRequest request, Callback2<GetIsFollowResponse> callback) {
        if (request != null) {
            String uid = request.uid;
            boolean result = ModuleRouter.getService(GubaActionHandler.class).getFollowState(uid);
            GetIsFollowResponse response = new GetIsFollowResponse();
            // Returns the handler's follow state for the requested uid.
            response.isFollowed = result;
            callback.onSuccess(response);
        } else {
           callback.onError("ERR_BAD_REQUEST", "请求参数错误");
        }

    }

    @Override
    public void getIsFollowMap(GetIsFollowMapRequest request, Callback2<GetIsFollowMapResponse> callback) {
        GubaActionHandler action = ModuleRouter.getService(GubaActionHandler.class);
        if (request != null) {
            GetIsFollowMapResponse response = new GetIsFollowMapResponse();
            List<String> uids = request.uids;
            // With a null or empty uid list, success is still reported and followmap is left
            // unset.
            if (uids != null && !uids.isEmpty()) {
                // getFollowInfo takes a String array, so the list is copied into one in the same
                // order.
                String uidarr[] = new String[uids.size()];
                for (int i = 0; i < uidarr.length; ++i) {
                    uidarr[i] = uids.get(i);
                }
                response.followmap = action.getFollowInfo(uidarr);
            }
            callback.onSuccess(response);
        } else {
           callback.onError("ERR_BAD_REQUEST", "请求参数错误");
        }
    }

    @Override
    public void setIsFollow(SetIsFollowRequest request, Callback2<Void> callback) {
        if(request!=null){
            String uid = request.uid;
            boolean b =  request.isFollow;
            // Forwards the uid and the new follow flag, then reports success once the call
            // returns.
            ModuleRouter.getService(GubaActionHandler.class).setGubaIsFollow(uid,b);
            callback.onSuccess(null);
        }else{
            callback.onError("ERR_BAD_REQUEST", "请求参数错误");
        }
    }

    @Override
    public void getIsBlacklistContain(GetIsBlacklistContainRequest request, Callback2<GetIsBlacklistContainResponse> callback) {
        if(request!=null){
            String uid = request.uid;
            // Returns the handler's answer for whether the uid is on the blacklist.
            boolean result = ModuleRouter.getService(GubaActionHandler.class).isBlacklistContain(uid);
            GetIsBlacklistContainResponse response = new GetIsBlacklistContainResponse();
            response.isBlacklistContain = result;
            callback.onSuccess(response);
        }else{
            callback.onError("ERR_BAD_REQUEST", "请求参数错误");
        }
    }

    @Override
    public void getLatestPostDouGuTime(Callback2<GetLatestPostDouGuTimeResponse> callback) {
        GubaActionHandler gubaActionHandler = ModuleRouter.getService(GubaActionHandler.class);
        GetLatestPostDouGuTimeResponse response = new GetLatestPostDouGuTimeResponse();
        // String.valueOf turns the handler's value into the response's string timestamp.
        response.timestamp = String.valueOf(gubaActionHandler.getLatestPostDouGuTime());
        callback.onSuccess(response);
    }
}
