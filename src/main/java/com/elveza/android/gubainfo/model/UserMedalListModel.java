/*
 * Builds a user's full medal list, grouped by the catalog's medal groups from MedalDataManager.
 * onAsyncHandleData flattens each group into a Label followed by that group's entries, and
 * fillListData replaces dataList with the result. Within a group, obtained medals come first, in
 * the order the response lists them. Unobtained medals still in grant time follow, but only when
 * UserHomeHelper.isMe(uid) is true. Groups that end up with no entries are left out.
 */
package com.elveza.android.gubainfo.model;

import com.elveza.android.gubainfo.activity.UserMedalListActivity;
import com.elveza.android.gubainfo.manager.MedalDataManager;
import com.elveza.android.gubainfo.util.UserHomeHelper;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.request.AsyncListRequest;
import com.elveza.android.network.connect.EMRequest;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.bean.MedalData;
import com.elveza.service.guba.bean.MedalGroupInfo;
import com.elveza.service.guba.bean.MedalInfo;
import com.elveza.service.guba.bean.UserMedal;
import com.elveza.service.guba.bean.UserMedalInfo;
import com.elveza.service.guba.bean.UserMedalList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 个人首页-勋章列表
 */
public class UserMedalListModel extends AsyncListRequest<UserMedalList, Object, UserMedalListModel.WrapData> {
    /**
     * page never changes, so buildMoreRequest sends the same single request of up to 500 medals as
     * buildRequest.
     */
    private int page = 1;
    private int pageSize = 500;
    private String uid;

    public UserMedalListModel(String uid, boolean isRefresh, ModelCallback modelCallback) {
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
        // The list is replaced, not appended to, because each result is the whole page.
        dataList.clear();
        dataList.addAll(data.targetList);
        return false;
    }

    @Override
    protected WrapData onAsyncHandleData(UserMedalList userMedalList, boolean isRefresh) {
        MedalData medalData = MedalDataManager.getInstance().getMedalData();
        if (medalData == null) {
            return null;
        }
        List<MedalGroupInfo> all = medalData.getMedalGroupInfoList();
        if (all == null) {
            return null;
        }

        List<Object> dataList = new ArrayList<>();
        // A List is used rather than a set because indexOf gives each medal's position in the
        // response, and that position orders the obtained medals below.
        List<Long> got;
        List<UserMedal> list = userMedalList.getRe();
        if (list != null) {
            got = new ArrayList<>(list.size());
            for (UserMedal medal : list) {
                got.add(medal.getMiId());
            }
        } else {
            got = new ArrayList<>(1);
        }

        for (MedalGroupInfo groupInfo : all) {
            List<Long> mIds = groupInfo.getMids();
            if (mIds == null) {
                continue;
            }

            List<Integer> haveList = new ArrayList<>(mIds.size());
            List<UserMedalInfo> dontHaveList = new ArrayList<>(mIds.size());
            for (Long id : mIds) {
                if (id == null) {
                    continue;
                }
                // indexOf returns the first match, so an id listed twice in the response always
                // maps to the same position.
                int idx = got.indexOf(id);
                if (idx >= 0) {
                    // Obtained medals are recorded only by response index here and turned into
                    // entries after the loop.
                    haveList.add(idx);
                    continue;
                } else {
                    MedalInfo info = medalData.getMedalInfoById(id);
                    if (info == null) {
                        continue;
                    }
                    // Unobtained medals are shown only on the user's own page and only while in
                    // grant time.
                    if (UserHomeHelper.isMe(uid) && MedalDataManager.isInGrantTime(info)) {
                        UserMedalInfo data = new UserMedalInfo();
                        data.setMedalInfo(info);
                        dontHaveList.add(data);
                    }
                }
            }
            // Sorting the indexes restores response order, e.g. positions 4 and 1 become 1, 4.
            Collections.sort(haveList);
            int i = 0;
            for (Integer idx : haveList) {
                if (idx == null) {
                    continue;
                }
                Long id = got.get(idx);
                if (id == null) {
                    continue;
                }
                MedalInfo info = medalData.getMedalInfoById(id);
                if (info == null) {
                    continue;
                }
                UserMedalInfo data = new UserMedalInfo();
                data.setObtain(true);
                data.setMedalInfo(info);
                // Inserting at i puts the obtained medals ahead of the unobtained ones and keeps
                // them in sorted order. After the loop, i is the number of obtained entries added.
                dontHaveList.add(i++, data);
            }
            if (dontHaveList.isEmpty()) {
                continue;
            }
            UserMedalListActivity.Label label = new UserMedalListActivity.Label();
            label.setText(groupInfo.getMTName());
            // The label shows obtained entries over all entries in the group. For example, 2
            // obtained and 3 unobtained give "2/5", and another user's page always reads n/n.
            label.setPercent(i + "/" + dontHaveList.size());
            dataList.add(label);
            dataList.addAll(dontHaveList);
        }
        WrapData wrapData = new WrapData();
        wrapData.bean = userMedalList;
        wrapData.targetList = dataList;
        return wrapData;
    }

    /**
     * Carries the built list from onAsyncHandleData to fillListData, and getBean exposes the raw
     * response.
     */
    protected static class WrapData {
        private UserMedalList bean;
        private List<Object> targetList;

        public UserMedalList getBean() {
            return bean;
        }
    }
}
