/*
 * On the first request only, places the first AdItem from an IAllReplyListChain into the list just
 * before the fifth reply. Replies are counted after the all-replies label when there is one,
 * otherwise across the whole list. The ad goes in only when more than 10 replies are counted. For
 * a label at index 3 followed by 12 replies at 4 to 15, pos becomes 8 and pre becomes 12, so the
 * ad is added at index 8.
 */
package com.elveza.android.gubainfo.replylist.multilevel.filter;

import com.elveza.android.adv2.bean.AdItem;
import com.elveza.android.gubainfo.list.filter.AbsListFilter;
import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.replylist.multilevel.bean.MultiReplyLabel;
import com.elveza.android.gubainfo.replylist.multilevel.bean.MultiReplyVo;
import com.elveza.android.gubainfo.replylist.multilevel.filter.chain.IAllReplyListChain;
import com.elveza.android.util.CollectionUtils;
import com.elveza.service.guba.bean.MultiReplyList;

import java.util.List;

public class InsertMultiReplyAdFilter extends AbsListFilter<MultiReplyList> {
	
	@Override
	protected void onIntercept(List<Object> source, ListFilter.Chain<MultiReplyList> chain) {
		if (!chain.isFirstRequest()) {
			return;
		}
		
		if (chain instanceof IAllReplyListChain) {
			List<AdItem> adItemList = ((IAllReplyListChain) chain).getAdItemList();

			if (CollectionUtils.isEmpty(adItemList)) {
				return;
			}

			if (CollectionUtils.isEmpty(source)) {
				return ;
			}

			AdItem adItem = adItemList.get(0);
			
			// 如果存在 '全部回复' 文案 为统计相应位置前的回复数量做初始化准备
			boolean hasAllReplyFlag = false;
			
			int pre = 0;

			int pos = -1;

			for(int i=0; i< source.size() ; i++) {
				Object o = source.get(i);
				if (o instanceof MultiReplyLabel && ((MultiReplyLabel) o).isAllReply()) {
					hasAllReplyFlag = true;
				} else {
					if (hasAllReplyFlag && o instanceof MultiReplyVo) {
						// pre == 4 means four replies have already been counted, so pos takes the
						// index of this fifth reply.
						if(pre == 4) {
							pos = i;
						}
						pre++;
					}
				}
			}

			// 查找pos
			if (!hasAllReplyFlag) {
				for (int i = 0; i < source.size(); i++) {
					if (source.get(i) instanceof MultiReplyVo) {
						if (pre == 4) {
							pos = i;
						}
						pre++;
					}
				}
			}

			// 本次请求回复数据大于10条时 插入广告
			if (pre > 10) {
				if (pos >= 0) {
					source.add(pos, adItem);
				}
			}
		}
	}

}
