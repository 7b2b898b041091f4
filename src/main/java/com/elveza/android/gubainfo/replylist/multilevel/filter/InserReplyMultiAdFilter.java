/*
 * Filters the advertisements of a reply list chain and inserts the ones that qualify into the
 * outgoing list as translated view objects. onIntercept acts only on chains that expose an ad
 * list, and passes that list to insertAd. insertAd checks each ad's platform, user group and
 * display time, then places the ad after a counted number of reply or ad entries. The chain's ad
 * list is changed in place: null, rejected and inserted ads are all removed, so only ads that
 * could not be inserted stay for later calls.
 */
package com.elveza.android.gubainfo.replylist.multilevel.filter;

import com.elveza.account.AccountManager;
import com.elveza.android.gubainfo.list.filter.AbsListFilter;
import com.elveza.android.gubainfo.list.filter.ListFilter;
import com.elveza.android.gubainfo.list.translate.Translator;
import com.elveza.android.gubainfo.list.translate.impl.PostRetAdTranslator;
import com.elveza.android.gubainfo.list.vo.PostRetAdVo;
import com.elveza.android.gubainfo.network.bean.AdvertiseResp;
import com.elveza.android.gubainfo.network.bean.PostRetAd;
import com.elveza.android.gubainfo.replylist.multilevel.bean.MultiReplyVo;
import com.elveza.android.gubainfo.replylist.multilevel.filter.chain.IAllReplyListChain;
import com.elveza.android.gubainfo.util.GbTimeUtil;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.trade.callback.TradeConfig;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.StringUtil;
import com.elveza.service.guba.bean.MultiReplyList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InserReplyMultiAdFilter extends AbsListFilter<MultiReplyList> {
	/**
	 * 广告开始与结束时间格式化格式
	 */
	private static final String AD_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	
	/**
	 * 插入广告的转换类
	 */
	private Translator<PostRetAd, PostRetAdVo> translator = new PostRetAdTranslator();
	
	@Override
	protected void onIntercept(List<Object> source, ListFilter.Chain<MultiReplyList> chain) {
		if (!(chain instanceof IAllReplyListChain)) {
			return;
		}
		
		// On the first request, insertion positions are bounded by the size of source itself; on
		// later pages, the size of the already displayed list is used instead.
		insertAd(chain.isFirstRequest(), ((IAllReplyListChain) chain).getAdList(), source, chain.currentList(), translator);
	}
	
	/**
	 * 插入广告
	 * @param isFirstRequest 是否第一次请求数据(分页前)
	 * @param retAd 广告列表
	 * @param target 目标列表
	 * @param currentList 原有列表
	 * @param translator 广告转换类
	 */
	private static void insertAd(boolean isFirstRequest, ArrayList<PostRetAd> retAd, List<Object> target, List<Object> currentList, 
			Translator<PostRetAd, PostRetAdVo> translator) {
		if ((null == retAd) || (0 == retAd.size())) {
			return;
		}
		
		PostRetAd ad = null;
		AdvertiseResp advertiseResp = null;
		
		for (int i = 0; i < retAd.size(); i++) {
			ad = retAd.get(i);
			
			// Every removal in this loop is followed by --i, so the element that shifts into slot
			// i is not skipped.
			if (null == ad) {
				retAd.remove(i);
				--i;
				
				continue;
			}
			
			advertiseResp = ad.getAdvertiseResp();
			
			if (null == advertiseResp) {
				retAd.remove(ad);
				--i;
				
				continue;
			}
			
			boolean isMatchedPlatform = isQualifiePlatform(advertiseResp);
			boolean isMatchedUser = isQualifiedUser(advertiseResp);
			boolean isMatchedTime = isQualifiedTime(advertiseResp);
			
			// 平台 + 用户 + 显示时间
			if (!isMatchedPlatform || !isMatchedUser || !isMatchedTime) {
				retAd.remove(ad);
				--i;
				
				continue;
			}
			// 平台 + 用户 + 显示时间 end
			
			// 开始搜索插入位置
			int off = advertiseResp.getAdPlace();
			// Recomputed for each ad, so on the first request the ads already inserted by this
			// loop count toward the size and are counted as PostRetAdVo entries.
			int size = (isFirstRequest) ? ((null != target) ? target.size() : 0) : ((null != currentList) ? currentList.size() : 0); // 当前列表的size
			Object object = null;
			int limit = 0;

			// Each pass before the last steps past one reply or ad entry, and the last pass
			// (lastLimit == off) stops on the next such entry without stepping past it, so the ad
			// lands before it. For target [label, reply, reply, label, reply] and off 2, pass 0
			// gives limit 2 and pass 1 gives 3. Pass 2 skips the label at 3 and stops at 4, so the
			// ad goes in at index 4. If entries run out, limit keeps its last value: with [reply,
			// reply] and off 5 it ends at 2, the end of the list.
			for (int lastLimit = 0; lastLimit <= off; ++lastLimit) {
				// 从上一次找到的位置开始
				int localLimit = limit;

				while (localLimit < size) {
					// 跳过既不是回复也不是广告的元素，只按回复和广告计数
					object = target.get(localLimit);

					if (!(object instanceof MultiReplyVo) && !(object instanceof PostRetAdVo)) {
						localLimit++;
						continue;
					}
					if (lastLimit != off) {
						localLimit++;
					}
					limit = localLimit;
					break;
				}
			}
			// 开始搜索插入位置 end

			if ((limit <= size) && (null != target) && (limit <= target.size()) && (limit >= 0)) {
				// The placed ad is removed from the chain's list, and i is decremented just as for
				// rejected ads.
				target.add(limit, translator.translate(ad));
				retAd.remove(ad);
				
				--i;
			} else if (limit > size) {
				target.add(size, translator.translate(ad)); // 如果没有这个位置 则放置到末尾
				retAd.remove(ad);
				
				--i;
			}
		}
	}
	
	/**
	 * 判断该广告是否位于显示时间内
	 * @param advertiseResp 广告数据
	 * @return true / false
	 */
	private static boolean isQualifiedTime(AdvertiseResp advertiseResp) {
		// 广告起始时间 或 结束时间 为空则去掉该广告
		if (!StringUtil.isNotEmpty(advertiseResp.getAdStartTime()) || !StringUtil.isNotEmpty(advertiseResp.getAdEndTime())) {
			return false;
		}

		String strStartTime = advertiseResp.getAdStartTime();
		String strEndTime = advertiseResp.getAdEndTime();

		if (!StringUtil.isNotEmpty(strStartTime) || !StringUtil.isNotEmpty(strEndTime)) {
			return false;
		}

		if (!StringUtil.isNotEmpty(advertiseResp.getAdId())) {
			return false;
		}

		long startTime, endTime, nowTime;

		// 转换为时间戳
		startTime = GbTimeUtil.dateToTime(strStartTime, AD_TIME_FORMAT);
		endTime = GbTimeUtil.dateToTime(strEndTime, AD_TIME_FORMAT);
		nowTime = System.currentTimeMillis();

		// The key holds a stored timestamp for this ad id. Without the key, the ad shows only
		// strictly between its start and end times. With it, the ad must also have been hidden for
		// longer than its hide time in hours. Types 8 and 9 with a hide time of 0 fall back to 24
		// hours, which is 86,400,000 ms. When the ad shows again, the key is removed, so later
		// checks use only the time window.
		String key = "MULTI_REPLY_DELETED_AD_TIME" + advertiseResp.getAdId();
		if(!PrefsHelper.containsKey(key)) {
			if (nowTime > startTime && nowTime < endTime) {
				return true;
			}
		} else {
			long lasttime = PrefsHelper.getLong(key, 0L);
			int advHideTime = advertiseResp.getAdHideTime();
			// Multiplying by 60L keeps the threshold in long arithmetic.
			if((nowTime - lasttime) >(((advertiseResp.getAdType()==8 || advertiseResp.getAdType()==9) && advHideTime==0)?24:advHideTime)*60L*60*1000) {
				if (nowTime > startTime && nowTime < endTime) {
					PrefsHelper.removeKey(key);
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 判断该广告是否位于对应的用户列表中
	 * @param advertiseResp 广告数据
	 * @return true / false
	 */
	private static boolean isQualifiedUser(AdvertiseResp advertiseResp) {
		// 广告展示用户为空则去掉该广告
		if ((null == advertiseResp.getAdTouser()) || (advertiseResp.getAdTouser().length <= 0)) {
			return false;
		}
		
		String[] user = advertiseResp.getAdTouser();
		String[] predefinedUser = {"1", "2", "3", "4", "5", "6"};
		
		// Codes outside 1 to 6 are ignored, and the ad qualifies as soon as one listed code
		// matches the current state in isShowUserAd.
		for (String str : user) {
			if (Arrays.asList(predefinedUser).contains(str) && isShowUserAd(str)) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * 判断该广告是否适合当前平台
	 * @param advertiseResp 广告数据
	 * @return true / false
	 */
	private static boolean isQualifiePlatform(AdvertiseResp advertiseResp) {
		// 广告展示平台为空则去掉该广告
		if ((null == advertiseResp.getAdToPlatform()) || (advertiseResp.getAdToPlatform().length <= 0)) {
			return false;
		}
		
		String[] platform = advertiseResp.getAdToPlatform();
		
		// Only ads that list platform code "1" pass; other codes in the array make no difference.
		return Arrays.asList(platform).contains("1");
	}
	
	/**
	 * 当前用户状态是否属于广告展示用户
	 * @param adUser String 广告展示用户类型
	 * @return true / false
	 */
	private static boolean isShowUserAd(String adUser) {
		// Codes come in complementary pairs: 1 and 2 test whether the TradeConfig service reports
		// visible, 3 and 4 whether an account is logged in, and 5 and 6 whether the service
		// reports offline. Any other code returns false.
		if ("1".equals(adUser)) {
			if (ModuleRouter.getService(TradeConfig.class).isVisible()) {
				return true;
			}
		} else if ("2".equals(adUser)) {
			if (!ModuleRouter.getService(TradeConfig.class).isVisible()) {
				return true;
			}
		} else if ("3".equals(adUser)) {
			if (AccountManager.isLoggedIn()) {
				return true;
			}
		} else if ("4".equals(adUser)) {
			if (!AccountManager.isLoggedIn()) {
				return true;
			}
		} else if ("5".equals(adUser)) {
			if (ModuleRouter.getService(TradeConfig.class).isOffline()) {
				return true;
			}
		} else if ("6".equals(adUser)) {
			if (!ModuleRouter.getService(TradeConfig.class).isOffline()) {
				return true;
			}
		}
		
		return false;
	}
}
