/*
 * Builds the reply entries for each page of a multi-level reply list. On the first request it
 * joins hot replies, fake replies and normal replies in that order, translates them and appends
 * them to source. It then adds the "all comments" and "hot comments" labels when sorting has not
 * been switched and the list is not a portfolio. On later pages, removeRepeated checks only the
 * normal replies against the displayed list before they are translated and appended.
 */
package com.elveza.android.gubainfo.replylist.multilevel.filter;

import com.elveza.android.gubainfo.list.filter.AbsListFilter;
import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.list.translate.Translator;
import com.elveza.android.gubainfo.replylist.multilevel.bean.MultiReplyLabel;
import com.elveza.android.gubainfo.replylist.multilevel.bean.MultiReplyVo;
import com.elveza.android.gubainfo.replylist.multilevel.filter.chain.MultiReplyListFilterChain;
import com.elveza.android.gubainfo.replylist.multilevel.translate.MultiReplyTranslator;
import com.elveza.service.guba.bean.MultiReply;
import com.elveza.service.guba.bean.MultiReplyList;

import java.util.ArrayList;
import java.util.List;

/**
 * <br>
 * <b>功能：</b>去除重复评论<br>
 *
 * 如果拉取的数据中有已经存在容器中的评论，将会被删除
 */
public class RemoveReplyRepeatedFilter extends AbsListFilter<MultiReplyList> {
	/**
	 * 转换类型
	 */
	private Translator<MultiReply, MultiReplyVo> translator = new MultiReplyTranslator();

	/**
	 * Replaces the default MultiReplyTranslator, and the new translator is used by every later
	 * call of onIntercept on both paths.
	 */
	public void setTranslator(Translator<MultiReply, MultiReplyVo> translator) {
		this.translator = translator;
	}

	@Override
	protected void onIntercept(List<Object> source, ListFilter.Chain<MultiReplyList> chain) {
		List<MultiReply> replies = chain.getSourceData().getReplyList();
		List<MultiReply> fakeReplies = chain.getSourceData().getFakeReplyList();

		// 首次请求
		if (chain.isFirstRequest()) {
			List<Object> hotReply = null;
			boolean isSwitchSort = false;
			boolean isPositionPortfolio = false;
			if (chain instanceof MultiReplyListFilterChain) {
				isSwitchSort = ((MultiReplyListFilterChain) chain).isSwitchSort();
				isPositionPortfolio = ((MultiReplyListFilterChain) chain).isPortfolio();
				hotReply = ((MultiReplyListFilterChain) chain).getHotReply();

			}

			List<MultiReply> list = new ArrayList<MultiReply>();
			int pos = -1;
			int posAll = -1;

			// 热门评论的插入位置 如果不展示热门评论则pos为-1 后续不执行插入
			if ((null != hotReply) && (hotReply.size() > 0) && !isSwitchSort && !isPositionPortfolio) {
				pos = 0;

				// Only MultiReply objects from the hot list are kept; other entries are skipped.
				for (Object obj : hotReply) {
					if ((obj instanceof MultiReply)) {
						list.add((MultiReply) obj);
					}
				}
			}

			// 全部回复的插入位置
			posAll = ((null != fakeReplies) && (fakeReplies.size() > 0) || (null != replies) && (replies.size() > 0)) ?
					((null != hotReply) ? hotReply.size() : 0) : -1;

			if ((null != fakeReplies) && (fakeReplies.size() > 0)) {
				list.addAll(fakeReplies);
			}

			if ((null != replies) && (replies.size() > 0)) {
				list.addAll(replies);
			}

			List<MultiReplyVo> translated = translator.translateList(list);

			if ((null != translated) && (translated.size() > 0)) {
				source.addAll(translated);
			}

			// 插入全部回复
			if ((posAll >= 0) && (null != source) && (source.size() >= posAll) && !isSwitchSort && !isPositionPortfolio) {
				MultiReplyLabel label = new MultiReplyLabel();

				label.setAllReply(true);
				label.setLabel("全部评论");
				source.add(posAll, label);
			}

			// 插入热门回复
			if ((pos >= 0) && (null != source) && !isSwitchSort && !isPositionPortfolio) {
				MultiReplyLabel label = new MultiReplyLabel();

				label.setAllReply(false);
				label.setLabel("热门评论");
				source.add(pos, label);
			}
		} else {
			List<MultiReply> removeRepeated = removeRepeated(replies, chain.currentList());
			List<MultiReplyVo> translated = translator.translateList(removeRepeated);
			
			if ((null != translated) && (translated.size() > 0)) {
				source.addAll(translated);
			}
		}
	}

	/**
	 * 判断如果已经在容器中存在了则将其删除
	 * @param list 新拉去到的回复列表
	 * @param currentList 容器中已有的列表
	 * @return 去除重复回复后的列表
	 */
	private List<MultiReply> removeRepeated(List<MultiReply> list, final List<Object> currentList) {
		if (null == list) {
			return null;
		}
		
		List<MultiReply> tmpList = new ArrayList<MultiReply>();
		
		// Works on a copy of currentList, so all checks read one fixed snapshot.
		List<Object> originalCurrentList = new ArrayList<Object>(currentList);
		int originalCurrentListSize = originalCurrentList.size();
        
        int maxCount = 60; // 最多检查容器末尾的60条
        // The scan is bounded to the last 60 entries, or to the whole list when it is shorter.
        int min = Math.min(originalCurrentListSize, maxCount); // 当前回复容器中去重次数
        
        // 查找全部评论的位置 全部评论后的评论才参加去重 未找到时为-1
        int i = 0;
		
		for (i = 0; i < originalCurrentList.size(); i++) {
			if ((originalCurrentList.get(i) instanceof MultiReplyLabel) && ((MultiReplyLabel) originalCurrentList.get(i)).isAllReply()) {
				break;
			}
		}
		
		// i is the all-replies label index, or -1 when there is no label.
		if (i >= originalCurrentList.size()) {
			i = -1;
		}
		
		Object object = null;
		boolean hasChecked = false; // 标记是否存在重复
		
		for (MultiReply reply : list) {
			if (null == reply) {
				continue;
			}
			
			// Replies without a positive id cannot be matched, so they are always kept.
			if (reply.getReplyId() <= 0) {
				tmpList.add(reply);
				
				continue;
			}
			
			for (int j = 0; j < min; j++) {
				// Scans backwards from the last entry and compares only MultiReplyVo entries
				// placed after the all label index i, or all entries when i is -1. With 100
				// entries and the label at 50, j covers indices 99 down to 40, and only indices 51
				// to 99 are compared.
				if ((originalCurrentListSize - j - 1 > i) && ((object = originalCurrentList.get(originalCurrentListSize - j - 1)) instanceof MultiReplyVo)) {
					long curId = ((MultiReplyVo) object).getSourceData().getReplyId();
					
					if ((curId > 0) && (curId == reply.getReplyId())) {
						hasChecked = true;
						
						break;
					}
				}
			}
			
			if (!hasChecked) {
				tmpList.add(reply);
			} else {
				// Resets the flag so the next reply starts unmarked.
				hasChecked = false;
			}
		}
		
		list = tmpList;
		
		return list;
	}
}
