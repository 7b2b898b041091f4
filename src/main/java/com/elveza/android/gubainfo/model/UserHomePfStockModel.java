/*
 * Requests a portfolio list through PfRequestFactory. The request type comes from the mode set
 * with setModeType, and the request carries either a user id or a local portfolio list. setUserId
 * and setLocalPfList each clear the other value, so whichever was set last is the only one sent
 * non-empty. Each load is a single request: buildMoreRequest returns null and fillListData always
 * returns false.
 */
package com.elveza.android.gubainfo.model;

import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.ListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.portfolio.api.PfRequestFactory;
import com.elveza.service.portfolio.bean.PfItem;
import com.elveza.service.portfolio.bean.base.PfDR;

import java.util.List;

public class UserHomePfStockModel extends ListRequest<PfDR<List<PfItem>>, PfItem> {
    /**
     * These are the modes accepted by setModeType. getReqType maps each one to a request type, and
     * MODEL_ALL and MODEL_SELECT_PF share the same type.
     */
    public static final int MODEL_ALL = 0;
    public static final int MODEL_CONTEST = 1;
    public static final int MODEL_FOLLOW = 2;
    public static final int MODEL_MY_OWN = 3;
    public static final int MODEL_A_SHARES = 4;
    public static final int MODEL_HK_USA = 5;
    public static final int MODEL_SELECT_PF = 6;

    private int mModelType;
    private String mUserId = "";
    private String mLocalPfList = "";

    public UserHomePfStockModel(ModelCallback mCallback) {
        // The constructor always passes false as isRefresh to ListRequest.
        super(false, mCallback);
    }

    public void setModeType(int modelType) {
        mModelType = modelType;
    }

    public void setUserId(String userId) {
        // Clearing the local list means only the user id goes with the request.
        mLocalPfList = "";
        // Null or empty input becomes "", so mUserId is never null.
        if (TextUtils.isEmpty(userId)) {
            mUserId = "";
        } else {
            mUserId = userId;
        }
    }

    /**
     * 设置本地收藏的组合列表
     *
     * @param localPfList 本地收藏的组合列表
     */
    public void setLocalPfList(String localPfList) {
        // This mirrors setUserId: setting a local list clears the user id.
        mUserId = "";
        if (TextUtils.isEmpty(localPfList)) {
            mLocalPfList = "";
        } else {
            mLocalPfList = localPfList;
        }
    }

    public String getUserId() {
        return mUserId;
    }

    @Override
    protected EMRequest buildRequest() {
        String reqType = getReqType(mModelType);
        // A mode outside the seven constants has no reqType, so null is returned and mCallback is
        // not notified.
        if (TextUtils.isEmpty(reqType)) {
            return null;
        }
        // For MODEL_ALL, MODEL_CONTEST, MODEL_FOLLOW and MODEL_MY_OWN, a logged-out user with no
        // local list gets onNoData and no request is built. The other modes skip this check.
        if (isPfHomeModel()) {
            // 没登录和本地收藏的组合列表为空，直接返回null
            if (!AccountManager.isLogin() && TextUtils.isEmpty(mLocalPfList)) {
                mCallback.onNoData(null);
                return null;
            }
        }

        return PfRequestFactory.getInstance().requestPfList(reqType, mUserId, mLocalPfList);
    }

    @Override
    protected boolean fillListData(PfDR<List<PfItem>> pfDR, boolean isRefresh) {
        if (isRefresh) {
            dataList.clear();
        }
        List<PfItem> data = pfDR.getData();
        // A null data field adds nothing and is not treated as an error.
        if (data != null) {
            dataList.addAll(data);
        }
        return false;
    }

    /**
     * 用户模型
     *
     * @return true：用户模型，false：非用户模型
     */
    private boolean isPfHomeModel() {
        return mModelType == MODEL_ALL || mModelType == MODEL_CONTEST
                || mModelType == MODEL_FOLLOW || mModelType == MODEL_MY_OWN;
    }

    /**
     * Returns null for any value other than the seven mode constants.
     */
    private static String getReqType(int pfModelType) {
        String reqType = null;
        switch (pfModelType) {
            case MODEL_ALL:
            case MODEL_SELECT_PF:
                reqType = "zhl_get_alllist";
                break;
            case MODEL_CONTEST:
                reqType = "zhl_get_contestlist";
                break;
            case MODEL_FOLLOW:
                reqType = "zhl_get_concernslist";
                break;
            case MODEL_MY_OWN:
                reqType = "zhl_get_myownlist";
                break;
            case MODEL_A_SHARES:
                reqType = "zhl_get_sz";
                break;
            case MODEL_HK_USA:
                reqType = "zhl_get_ha";
                break;
        }
        return reqType;
    }

    @Override
    protected EMRequest buildMoreRequest() {
        // This model has no paging.
        return null;
    }
}
