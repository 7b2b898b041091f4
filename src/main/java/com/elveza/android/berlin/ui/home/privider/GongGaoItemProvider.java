/*
 * Binds announcement cards into the home feed's news layout and sends clicks to a page chosen by
 * the item's info type. onBindViewHolder sets the title, calls the closable base binding and
 * installs the click handler. onBindRecommend builds the brief line from the security name and
 * code. onBindDynamic shows the update time and, for one-to-one items, the joined show elements.
 * One-to-one items are marked read by info code when clicked, and both of those binds re-apply
 * that read state to the title view. Every bind skips all work when the item has no data.
 */
package com.elveza.android.berlin.ui.home.privider;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.ItemViewHelper;
import com.elveza.android.berlin.ui.home.CardPositions;
import com.elveza.android.berlin.ui.home.HomeDataObserver;
import com.elveza.android.berlin.ui.home.ItemActionListener;
import com.elveza.android.berlin.ui.home.CardTextUtils;
import com.elveza.android.lib.modules.ModuleLoader;
import com.elveza.android.logevent.AnalyticsLogger;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.module.ModuleConstants;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.AppJumpHelper;
import com.elveza.android.util.ClickThrottle;
import com.elveza.android.util.CollectionUtil;
import com.elveza.sdk.home.bean.GongGaoItem;
import com.elveza.sdk.home.InfoTypes;

import java.util.List;

public class GongGaoItemProvider extends ClosableItemProvider<GongGaoItem> {
    /**
     * Sent as the type extra when a one-to-one item opens the post content page; GubaItemProvider
     * sends "0" for ordinary posts to the same page.
     */
    private static final String TYPE_GONG_GAO = "3";

    public GongGaoItemProvider(ItemActionListener<? super GongGaoItem> listener) {
        super(listener);
    }


    @Override
    protected void onBindViewHolder(final CommonViewHolder holder, final GongGaoItem item) {
        int infoType = item.getInfoType();
        final GongGaoItem.GongGaoData data = item.getData();
        // With null data nothing runs, not even the base class binding, so no click listener is
        // installed by this call.
        if (null != data) {
            super.onBindViewHolder(holder, item);
            CardTextUtils.setupImageLayout(holder, 0, item.getLineCount());
            CardTextUtils.setBold(holder.getView(R.id.news_title), item.isBold());
            // The title is hidden when empty, and the label is always hidden at this point;
            // onBindRecommend shows it only for one-to-one items that have comments.
            holder.setVisible(R.id.news_title, !TextUtils.isEmpty(data.getTitle())).setText(R.id.news_title, data.getTitle()).setVisible(R.id.label, false);

            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
				public void onClick(View v) {
                    ClickThrottle.preventDoubleClick(v, 500);
                    // Read at click time rather than bind time, so the logged position follows any
                    // moves made after binding.
                    int position = holder.getAdapterPosition();
					// At most one branch navigates; an info type that matches none of the three
					// opens nothing but still reaches both logging calls below.
					if (InfoTypes.isOneToOne(infoType)) {
                        Bundle b = new Bundle();
                        b.putString("mainpostid", data.getInfoCode());
                        b.putString("type", TYPE_GONG_GAO);
                        ModuleLoader.openModulePage(v.getContext(), ModuleConstants.GUBA, "content", b);
                        // The info code is the same key that onBindRecommend and onBindDynamic
                        // pass to applyReadState, so the title shows as read on its next bind.
                        HomeDataObserver.markRead(data.getInfoCode());
                    } else if (InfoTypes.isStockNotice(infoType)) {
                        Bundle b = new Bundle();
                        b.putString("anchor", "INFO_NOTICE");
                        b.putInt("market", data.getMarket());
                        b.putString("stockCode", data.getSecurityCode());
                        b.putString("stockName", data.getSecurityName());
                        ModuleLoader.openModulePage(v.getContext(), ModuleConstants.QUOTE, "anchor", b);
                    } else if (InfoTypes.isSelfNotice(infoType)) {
                        // Self-notice items carry no extras; they always open the same fixed URL
                        // pattern.
                        AppJumpHelper.openUrl(v.getContext(), CustomURL.NewsSelfNotice.getUrlPattern());
                    }
                    EMLogEvent.wRecEvent(v, getClickActionEvent(), data.getInfoCode(), item.getLogEventStr(position));
                    // Besides the adapter position and its card index, the item's stock count and
                    // notice count are logged.
                    AnalyticsLogger.logEvent("information", "announce", position, CardPositions.getCardIndex(position), data.getStockCount(), data.getNoticeCount());
                }
            };

            holder.itemView.setOnClickListener(clickListener);
        }
    }

    @Override
    protected void onBindRecommend(CommonViewHolder holder, GongGaoItem item) {
        int infoType = item.getInfoType();
        GongGaoItem.GongGaoData data = item.getData();
        if (null != data) {
            // Self-notice items hide the brief line entirely, and the one-to-one label logic below
            // never runs for them.
            if (InfoTypes.isSelfNotice(infoType)) {
                holder.setVisible(R.id.brief, false);
            } else {
                // The security name and the security code are each appended after a " · "
                // separator when non-empty. For example, name "Foo" and code "000001" give "公告 ·
                // Foo · 000001", an empty name with code "000001" gives "公告 · 000001", and both
                // empty leave just "公告".
                final String GG_STR = "公告";
                String notice = GG_STR;
                if (!TextUtils.isEmpty(data.getSecurityName())) {
                    notice = GG_STR + " · " + data.getSecurityName();
                }
                if (!TextUtils.isEmpty(data.getSecurityCode())) {
                    if (GG_STR.equals(notice)) {
                        notice = GG_STR + " · " + data.getSecurityCode();
                    } else {
                        notice = notice + " · " + data.getSecurityCode();
                    }
                }
                holder.setVisible(R.id.brief, true).setText(R.id.brief, notice).setVisible(R.id.ratio, false);
                //一对一回复
                if (InfoTypes.isOneToOne(infoType)) {
                    // One-to-one data must be the OneToOne subtype, or this cast throws
                    // ClassCastException.
                    final int commentCount = ((GongGaoItem.OneToOne) data).getCommentCount();
                    holder.setVisible(R.id.label, commentCount > 0).setText(R.id.label, CardTextUtils.formatCount(((GongGaoItem.OneToOne) data).getCommentCount()) + "评");
                    HomeDataObserver.applyReadState((TextView) holder.getView(R.id.news_title), data.getInfoCode());

                }
            }
        }
    }

    @Override
    protected void onBindDynamic(CommonViewHolder holder, GongGaoItem ggitem) {
        GongGaoItem.GongGaoData data = ggitem.getData();
        if (data != null) {
            final int infoType = ggitem.getInfoType();
            TextView updateTime = ItemViewHelper.getTimeView(holder, ggitem);
            TextView newReplyLayout = ItemViewHelper.getBriefView(holder, ggitem);
            // A zero or negative update time hides the time view; any positive value is formatted
            // by DateUtil.
            if (data.getUpdateTime() <= 0) {
                updateTime.setVisibility(View.GONE);
            } else {
                updateTime.setVisibility(View.VISIBLE);
                updateTime.setText(com.elveza.android.util.DateUtil.formatUpdateTime(data.getUpdateTime()));
            }
            if (InfoTypes.isOneToOne(infoType)) {
                // 一对一的
                List<String> dynamicMsgs = ((GongGaoItem.OneToOne) data).getShowElements();
                // An empty or null list leaves the brief view's visibility and text as they were.
                // When there are comments, the count and its suffix follow the elements joined
                // with the true flag, so 12 comments end the text with "12评".
                if (!CollectionUtil.isEmpty(dynamicMsgs)) {
                    String showStr = "";
                    final int commentCount = ((GongGaoItem.OneToOne) data).getCommentCount();
                    if (commentCount > 0) {
                        showStr = CardTextUtils.joinShowElements(dynamicMsgs, true) + commentCount + "评";
                    } else {
                        showStr = CardTextUtils.joinShowElements(dynamicMsgs, false);
                    }
                    newReplyLayout.setVisibility(View.VISIBLE);
                    newReplyLayout.setText(showStr);
                }
                HomeDataObserver.applyReadState((TextView) holder.getView(R.id.news_title), data.getInfoCode());
            }
        }
    }

    @Override
    int getLayoutId() {
        return R.layout.item_home_recycler_news;
    }
}
