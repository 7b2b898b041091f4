/*
 * Builds a preview of a user's medal wall by matching the user's medals against the catalog held
 * by MedalDataManager. onAsyncHandleData turns the response into a WrapData. fillListData then
 * copies that WrapData's list and counts into this model, where getPercent and getMedalCount read
 * them. The list holds at most five entries: obtained medals first, then unobtained medals still
 * in grant time, which are added only when UserHomeHelper.isMe(uid) is true.
 */
package com.elveza.android.gubainfo.model;

import com.elveza.android.gubainfo.manager.MedalDataManager;
import com.elveza.android.gubainfo.util.UserHomeHelper;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.AsyncListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.MedalData;
import com.elveza.service.guba.bean.MedalInfo;
import com.elveza.service.guba.bean.UserMedal;
import com.elveza.service.guba.bean.UserMedalInfo;
import com.elveza.service.guba.bean.UserMedalList;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 个人首页-勋章墙
 */
public class UserHomeMedalListModel extends AsyncListRequest<UserMedalList, Object, UserHomeMedalListModel.WrapData> {
    /**
     * This cap covers obtained and unobtained entries together.
     */
    private static final int TOTAL_COUNT = 5;

    /**
     * page never changes, so buildMoreRequest sends the same request as buildRequest.
     */
    private int page = 1;
    private int pageSize = 500;
    private String uid;
    private int userHasGetCount;
    private int userNotGetCount;
    private UserMedalList userMedalList;

    public UserHomeMedalListModel(String uid, boolean isRefresh, ModelCallback modelCallback) {
        super(isRefresh, modelCallback);
        this.uid = uid;
    }

    @Override
    protected EMRequest buildRequest() {
        return GubaApiImpl.getInstance().requestUserMedalList(uid, page, pageSize);
    }

    @Override
    protected EMRequest buildMoreRequest() {
        return GubaApiImpl.getInstance().requestUserMedalList(uid, page, pageSize);
    }

    @Override
    protected boolean fillListData(WrapData data, boolean isRefresh) {
        // A null result, which comes from missing catalog data, leaves the list and counts from
        // the previous load untouched.
        if (data == null) {
            return false;
        }

        userHasGetCount = data.userHasGetCount;
        userNotGetCount = data.userNotGetCount;
        userMedalList = data.bean;

        // The list is cleared on every fill because each result is the whole preview, not a page
        // to append.
        dataList.clear();
        dataList.addAll(data.targetList);
        // Always false, because the whole preview comes from one response.
        return false;
    }

    @Override
    protected WrapData onAsyncHandleData(UserMedalList userMedalList, boolean isRefresh) {
        MedalData medalData = MedalDataManager.getInstance().getMedalData();
        if (medalData == null) {
            return null;
        }
        List<MedalInfo> all = medalData.getMedalInfoList();
        if (all == null) {
            return null;
        }

        List<Object> dataList = new ArrayList<>();
        Set<Long> got;
        List<UserMedal> list = userMedalList.getRe();
        if (list != null) {
            // A LinkedHashSet drops duplicate ids while keeping the response order, so a medal
            // listed twice counts once.
            got = new LinkedHashSet<>(list.size());
            for (UserMedal medal : list) {
                got.add(medal.getMiId());
            }
        } else {
            got = new LinkedHashSet<>(1);
        }

        int haveCount = 0;
        // Every id with a catalog entry is counted, even past the cap, so the total stays exact
        // while at most five are shown. For example, seven obtained catalog medals give haveCount
        // 7 and five entries.
        for (Long id : got) {
            if (id == null) {
                continue;
            }
            MedalInfo info = medalData.getMedalInfoById(id);
            if (info == null) {
                continue;
            }
            haveCount++;
            if (dataList.size() >= TOTAL_COUNT) {
                continue;
            }
            UserMedalInfo data = new UserMedalInfo();
            data.setMedalInfo(info);
            data.setObtain(true);
            dataList.add(data);
        }

        int dontHaveCount = 0;
        for (MedalInfo info : all) {
            if (info == null) {
                continue;
            }
            // Unobtained medals are counted only while in grant time. For another user's page they
            // are counted but never added.
            if (got.contains(info.getMIId())) {
                continue;
            }
            if (!MedalDataManager.isInGrantTime(info)) {
                continue;
            }
            dontHaveCount++;
            // Unobtained medals only fill the slots that obtained medals left free, e.g. 3
            // obtained leaves 2 slots.
            if (dataList.size() < TOTAL_COUNT && UserHomeHelper.isMe(uid)) {
                UserMedalInfo data = new UserMedalInfo();
                data.setMedalInfo(info);
                data.setObtain(false);
                dataList.add(data);
            }
        }

        WrapData data = new WrapData();
        data.bean = userMedalList;
        data.targetList = dataList;
        data.userHasGetCount = haveCount;
        data.userNotGetCount = dontHaveCount;
        return data;
    }

    public String getPercent() {
        // Shows obtained over obtained plus grantable unobtained, e.g. 3 and 9 give "3/12".
        return String.format("%d/%d", userHasGetCount, userHasGetCount + userNotGetCount);
    }

    public int getMedalCount(){
        return userHasGetCount;
    }

    /**
     * Carries the list and counts from onAsyncHandleData to fillListData.
     */
    protected static class WrapData {
        private UserMedalList bean;
        private List<Object> targetList;
        private int userHasGetCount;
        private int userNotGetCount;
    }
}
