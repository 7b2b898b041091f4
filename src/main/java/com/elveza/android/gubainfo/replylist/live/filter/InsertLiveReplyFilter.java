/*
 * Turns a PostReplyList response into PostReplyPointVo rows appended to the filter chain's output
 * list. On the first request it puts the fake_re entries ahead of the re entries and translates
 * them all. On later requests it drops re entries whose reply ID already appears near the end of
 * the chain's current list, then translates the rest. One GbLiveReplyTranslator instance does the
 * conversion in both branches.
 */
package com.elveza.android.gubainfo.replylist.live.filter;

import android.text.TextUtils;

import com.elveza.android.gubainfo.list.filter.AbsListFilter;
import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.network.bean.PostReplyList;
import com.elveza.android.gubainfo.network.bean.PostReplyPoint;
import com.elveza.android.gubainfo.replylist.live.bean.PostReplyPointVo;
import com.elveza.android.gubainfo.replylist.live.translator.GbLiveReplyTranslator;

import java.util.ArrayList;
import java.util.List;

public class InsertLiveReplyFilter extends AbsListFilter<PostReplyList> {
    GbLiveReplyTranslator translator = new GbLiveReplyTranslator();

    @Override
    protected void onIntercept(List<Object> newList, ListFilter.Chain<PostReplyList> chain) {
        PostReplyList result = chain.getSourceData();
        List<PostReplyPoint> refe = result.getFake_re(); // 插入到列表的最顶
        List<PostReplyPoint> re = result.getRe();
        // No duplicate check on this path; fake_re and re entries go in as received, in that
        // order.
        if (chain.isFirstRequest()) {
            List<PostReplyPoint> points = new ArrayList<>();
            if (refe != null && refe.size() > 0) {
                points.addAll(refe);
            }
            // 在下面加入真实数据
            if (re != null && re.size() > 0) {
                points.addAll(re);
            }
            List<PostReplyPointVo> volist = translator.translateList(points);
            if (volist != null && volist.size() > 0) {
                newList.addAll(volist);
            }
        } else {
            re = removeRepeated(re, chain.currentList());
            List<PostReplyPointVo> volist = translator.translateList(re);
            if (volist != null && volist.size() > 0) {
                newList.addAll(volist);
            }
        }
    }

    /**
     * Keeps each non-null point whose reply ID is empty or not found among the tail rows of
     * currentList. For example, with 50 rows it scans indices 49 down to 20, with 10 rows it scans
     * 9 down to 0, and with no rows it keeps every point. Points in re are not compared with each
     * other.
     */
    private List<PostReplyPoint> removeRepeated(List<PostReplyPoint> re, List<Object> currentList) {
        if (re == null) return null;
        ArrayList<PostReplyPoint> nre = new ArrayList<>();
        boolean exists = false;
        // Works on a copy so the size and indices taken below stay valid for the whole loop.
        currentList = new ArrayList<Object>(currentList);
        int size = currentList.size();
        // only the last 30 items of the current list are checked for duplicates
        int each = size > 30 ? 30 : size;
        for (PostReplyPoint postReplyPoint : re) {
            if (postReplyPoint == null) continue;
            if (TextUtils.isEmpty(postReplyPoint.getReply_id())) {
                nre.add(postReplyPoint);
                continue;
            }
            for (int i = 0; i < each; i++) {
                Object o = currentList.get(size - i - 1);
                if (o instanceof PostReplyPointVo) {
                    String replyId = ((PostReplyPointVo) o).getSourceData().getReply_id();
                    if (!TextUtils.isEmpty(replyId) && replyId.equals(postReplyPoint.getReply_id())) {
                        exists = true;
                        break;
                    }
                }
            }
            if (!exists) {
                nre.add(postReplyPoint);
            }
            // Reset for the next point, because the flag is declared outside the loop.
            exists = false;
        }
        return nre;
    }
}
