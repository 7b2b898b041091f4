/*
 * Turns one page of a ClassicReplyList into list items and appends them to the shared list. On the
 * first request it emits the translated hot replies, flagged as hot, then a ClassicReplyLabel
 * separator, then the fake and regular replies in that order. On later requests it translates only
 * the regular replies, after removeRepeated drops those whose id already appears near the end of
 * the current list. Translation goes through a swappable Translator that defaults to
 * ClassicReplyTranslator.
 */
package com.elveza.android.gubainfo.replylist.classic.filter;

import com.elveza.android.gubainfo.list.filter.AbsListFilter;
import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.list.translate.Translator;
import com.elveza.android.gubainfo.replylist.classic.bean.ClassicReplyLabel;
import com.elveza.android.gubainfo.replylist.classic.bean.ClassicReplyVo;
import com.elveza.android.gubainfo.replylist.classic.translate.ClassicReplyTranslator;
import com.elveza.service.guba.bean.ClassicReply;
import com.elveza.service.guba.bean.ClassicReplyList;

import java.util.ArrayList;
import java.util.List;

public class InsertClassicReplyFilter extends AbsListFilter<ClassicReplyList> {
    private Translator<ClassicReply, ClassicReplyVo> translator = new ClassicReplyTranslator();

    /**
     * Replaces the translator for both the first-page and the later-page paths, so it must be set
     * before the chain runs onIntercept.
     */
    public void setTranslator(Translator<ClassicReply, ClassicReplyVo> translator) {
        this.translator = translator;
    }

    @Override
    protected void onIntercept(List<Object> list, ListFilter.Chain<ClassicReplyList> chain) {
        List<ClassicReply> hotReplyList = chain.getSourceData().getHotReplyList();
        List<ClassicReply> fakeReplyList = chain.getSourceData().getFakeReplyList();
        List<ClassicReply> dataReplyList = chain.getSourceData().getReplyList();


        if (chain.isFirstRequest()) {
            // 第一页，有顶置
            List<Object> resultList = new ArrayList<>();
            List<ClassicReply> unionList = new ArrayList<>();
            List<ClassicReplyVo> hotReplylistVo = new ArrayList<>();
            List<ClassicReplyVo> replylistVo = new ArrayList<>();

            //需要置顶的评论
            if (hotReplyList != null && hotReplyList.size() > 0) {
                // Hot replies are translated one at a time so each result can be flagged, and a
                // null result is dropped rather than added.
                for (int i = 0; i < hotReplyList.size(); i++) {
                    ClassicReply reply = hotReplyList.get(i);
                    ClassicReplyVo vo = translator.translate(reply);
                    if (vo != null) {
                        vo.setHotReply(true);
                        hotReplylistVo.add(vo);
                    }
                }
            }

            if (hotReplylistVo.size() > 0) {
                resultList.addAll(hotReplylistVo);
            }

            // Fake replies go into unionList before regular ones, so they appear first, and both
            // are translated in a single translateList call.
            if (fakeReplyList != null && fakeReplyList.size() > 0) {
                unionList.addAll(fakeReplyList);
            }
            //正常评论
            if (dataReplyList != null && dataReplyList.size() > 0) {
                unionList.addAll(dataReplyList);
            }
            replylistVo = translator.translateList(unionList);

            //热门留言与其余留言之间的分隔标签
            if (hotReplylistVo.size() > 0 && replylistVo != null && replylistVo.size() > 0) {
                resultList.add(new ClassicReplyLabel());
            }

            if (replylistVo != null && replylistVo.size() > 0) {
                resultList.addAll(replylistVo);
            }


            if (resultList.size() > 0) {
                list.addAll(resultList);
            }

        } else {
            // 过滤重复的留言
            List<ClassicReplyVo> replylistVo = translator.translateList(removeRepeated(dataReplyList, chain.currentList()));

            // Hot and fake lists are used only on the first page; later pages append just the
            // regular replies that survived removeRepeated.
            if (replylistVo != null && replylistVo.size() > 0) {
                list.addAll(replylistVo);
            }
        }
    }

    /**
     * Scans at most the last 30 items of a copy of currentList, from the end backwards. Items that
     * are not ClassicReplyVo, such as the label, are skipped but still use up one of the 30 slots.
     * Replies with id 0 or below are always kept, and a null original returns null. Example: with
     * 45 items, indices 44 down to 15 are checked, so a repeat sitting at index 10 is kept.
     */
    private List<ClassicReply> removeRepeated(List<ClassicReply> original, List<Object> currentList) {
        if (original == null) {
            return null;
        }

        List<ClassicReply> result = new ArrayList<>();
        List<Object> list = new ArrayList<>(currentList);

        int size = list.size();
        int count = size > 30 ? 30 : size;

        for (ClassicReply vo : original) {
            if (vo == null) {
                continue;
            }
            if (vo.getReplyId() <= 0) {
                result.add(vo);
            } else {
                boolean isRepeat = false;
                for (int j = 0; j < count; j++) {
                    Object object = list.get(size - j - 1);
                    if (!(object instanceof ClassicReplyVo)) {
                        continue;
                    }
                    ClassicReplyVo replyVo = (ClassicReplyVo) object;
                    long replyId = replyVo.getSourceData().getReplyId();
                    if (replyId > 0 && replyId == vo.getReplyId()) {
                        isRepeat = true;
                        break;
                    }
                }

                if (!isRepeat) {
                    result.add(vo);
                }
            }
        }

        return result;
    }
}
