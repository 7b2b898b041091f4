/*
 * Turns a MultiReply from the service into a MultiReplyVo for the multi-level reply list. createVo
 * makes an empty vo, and onTranslate copies the plain fields before calling the private helpers.
 * Fake child replies and real ones are merged, fakes first. A synthetic "more replies" marker
 * entry is spliced into that list when the reply count is above two. If present, the user's
 * accreditation JSON is parsed into extend-info objects on the vo's source data.
 */
package com.elveza.android.gubainfo.replylist.multilevel.translate;

import android.text.TextUtils;

import com.elveza.android.gubainfo.list.translate.Translator;
import com.elveza.android.gubainfo.network.util.MultiReplyUtil;
import com.elveza.android.gubainfo.replylist.multilevel.bean.MultiReplyVo;
import com.elveza.android.util.JsonUtil2;
import com.elveza.service.guba.bean.MultiChildReply;
import com.elveza.service.guba.bean.MultiReply;
import com.elveza.service.guba.bean.MultiReplyUser;
import com.elveza.service.guba.bean.MultiSourceReply;
import com.elveza.service.guba.bean.UserExtendInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MultiReplyTranslator extends Translator<MultiReply, MultiReplyVo> {

    @Override
    protected MultiReplyVo createVo() {
        return new MultiReplyVo();
    }

    @Override
    protected void onTranslate(MultiReplyVo vo, MultiReply data) {
        // A null reply leaves the vo exactly as createVo built it, with no fields set.
        if (data == null) {
            return;
        }

        MultiReplyUser replyUser = data.getReplyUser();
        if (replyUser != null) {
            vo.setReplyUser(replyUser);
            // The raw user object is kept, along with a display name run through MultiReplyUtil's
            // name format and the user id.
            vo.setReplyUserName(MultiReplyUtil.getReplyNameFormat(replyUser.getUserNickName()));
            vo.setReplyUserId(replyUser.getUserId());
        }
        vo.setTop(data.getReplyIsTop());
        vo.setAuthor(data.getReplyIsAuthor());
        vo.setLike(data.getReplyIsLike());
        vo.setLikeCount(data.getReplyLikeCount());
        vo.setReplyState(data.getReplyState());
        vo.setReplyText(MultiReplyUtil.getMultiReplyTextFormat(data.getReplyText()));
        vo.setReplyPicture(data.getReplyPicture());
        vo.setReplyTime(data.getReplyTime());
        // The more flag and the marker insertion in setChildReplyList use the same threshold of
        // more than two replies, so changing one means changing both.
        setShowItemMore(vo, data.getReplyCount());
        setChildReplyList(vo, data.getChildReplyList(), data.getFakeChildReplyList(), data.getReplyCount());
        setHasChild(vo, data.getChildReplyList(), data.getFakeChildReplyList());
        vo.setReplyId(data.getReplyId());
        // Runs only when the reply user has an extend list, because translateUserExtend writes
        // back into that object.
        if (data.getReplyUser() != null && data.getReplyUser().getUserExtendList() != null) {
            translateUserExtend(vo, data.getReplyUser().getUserExtendList().getUser_accreditinfos());
        }
    }

    /**
     * Builds the shown child list with fake children first, then real ones. Example: 1 fake, 2
     * real and replyCount 5 gives [fake, real1, marker, real2]. When both inputs are null or
     * empty, the vo's child list is not set at all.
     */
    private void setChildReplyList(MultiReplyVo multiReplyVo, List<MultiChildReply> childReplyList, List<MultiChildReply> fakeChildReplyList, int replyCount) {
        List<MultiChildReply> list = new ArrayList<>();
        List<MultiChildReply> fakeChildReplyList2 = fakeChildReplyList;
        if (fakeChildReplyList2 != null) {
            list.addAll(fakeChildReplyList2);
        }

        if (childReplyList != null) {
            list.addAll(childReplyList);
        }

        if (list.size() > 0) {

            if (replyCount > 2) {
                // The marker is a synthetic child with id -1, an empty user and a one-element
                // source list, so code reading those fields finds the same shape as a real child.
                MultiChildReply multiChildReply = new MultiChildReply();
                MultiReplyUser multiReplyUser = new MultiReplyUser();

                List<MultiSourceReply> listSuorce = new ArrayList<>(1);
                MultiSourceReply mu2 = new MultiSourceReply();
                listSuorce.add(mu2);
                multiChildReply.setReplyId(-1L);
                multiChildReply.setReplyUser(multiReplyUser);
                multiChildReply.setSourceReplyList(listSuorce);
                // The marker text takes the reply id and count from the vo's source data, not from
                // this method's arguments, so that source data must be present when this runs.
                multiChildReply.setReplyText("<ReplyMore=" + multiReplyVo.getSourceData().getReplyId() + "" + multiReplyVo.getSourceData().getReplyCount() + "条回复></ReplyMore>");

                // Inserting at min(2, size) places the marker after at most two children; with a
                // single child it goes at index 1, the end.
                list.add(Math.min(2, list.size()), multiChildReply);
            }

            multiReplyVo.setChildReplyList(list);
        }
    }

    private void setShowItemMore(MultiReplyVo multiReplyVo, int replyCount) {
        if (replyCount > 2) {
            multiReplyVo.setShowItemMore(true);
        } else {
            multiReplyVo.setShowItemMore(false);
        }
    }

    /**
     * True when either list has at least one entry; unlike the marker logic it does not depend on
     * replyCount.
     */
    private void setHasChild(MultiReplyVo vo, List<MultiChildReply> childReplyList, List<MultiChildReply> fakeChildReplyList) {
        List<MultiChildReply> list = new ArrayList<>();
        if (fakeChildReplyList != null && fakeChildReplyList.size() > 0) {
            list.addAll(fakeChildReplyList);
        }
        if (childReplyList != null && childReplyList.size() > 0) {
            list.addAll(childReplyList);
        }
        if (list.size() <= 0) {
            vo.setHasChild(false);
        } else {
            vo.setHasChild(true);
        }
    }

    /**
     * Parses a JSON array of UserExtendInfo and stores it as a list on the source data's user
     * extend list. An empty string, a missing link in that chain or a null parse result leaves the
     * list unchanged.
     */
    private void translateUserExtend(MultiReplyVo multiReplyVo, String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (multiReplyVo == null || multiReplyVo.getSourceData() == null
                || multiReplyVo.getSourceData().getReplyUser() == null || multiReplyVo.getSourceData().getReplyUser().getUserExtendList() == null) {
            return;
        }
            UserExtendInfo[] userExtendInfos = JsonUtil2.fromJson(content, UserExtendInfo[].class);
            if (userExtendInfos != null) {
                multiReplyVo.getSourceData().getReplyUser().getUserExtendList().setExtendInfoList(Arrays.asList(userExtendInfos));
            }
    }
}
