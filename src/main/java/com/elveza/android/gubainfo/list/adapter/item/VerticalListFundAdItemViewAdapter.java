/*
 * Binds a fund advertisement that lists several funds vertically, one child row per entry of the
 * ad's fund list. After the shared header and footer are bound, the container's children are
 * trimmed or inflated until their count equals the list size. This lets recycled holders reuse
 * existing rows rather than rebuild them; each row is then filled and given a tap that opens its
 * entry's link. A null or empty list returns before the rows are touched and before the close icon
 * gets its listener. getFundRatio and appendPercent build a ratio string in which the number and
 * the percent part get different absolute text sizes.
 */
package com.elveza.android.gubainfo.list.adapter.item;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.list.fragment.GubaPostListFragment;
import com.elveza.android.gubainfo.list.utils.PostItemBindHelper;
import com.elveza.android.gubainfo.list.utils.PostListLogEventHelper;
import com.elveza.android.gubainfo.list.vo.PostRetFundAdVo;
import com.elveza.android.gubainfo.network.bean.AdvertiseFundResp;
import com.elveza.android.gubainfo.network.bean.JItem;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.AppContextHolder;

import java.util.List;

public class VerticalListFundAdItemViewAdapter extends ItemViewAdapter<PostRetFundAdVo> {

    @Override
    protected int onGetLayoutId() {
        return R.layout.layout_gb_fund_ad_list_vertical;
    }

    @Override
    public void bindData(final ItemViewHolder holder, final PostRetFundAdVo data, final int position) {
        PostListLogEventHelper.logEventScroll(holder, data);
        final GubaPostListFragment.CloseFundAdListener closeFundAdListener = holder.getContextMap().get(GubaPostListFragment.$CloseFundAdListener);
        final Context context = holder.itemView.getContext();
        LinearLayout fundAdContainer = (LinearLayout) holder.findViewById(R.id.fundAdContainer);
        ImageView fundAdClose = (ImageView) holder.findViewById(R.id.fundAdClose);
        AdvertiseFundResp advertiseFundResp = (AdvertiseFundResp) data.getSourceData().getAdvertiseResp();
        PostItemBindHelper.bindFundAdHead(holder, advertiseFundResp);
        PostItemBindHelper.bindFundAdFoot(holder, advertiseFundResp);
        List<JItem> jItemList = advertiseFundResp.getJItemList();
        if (null == jItemList) {
            return;
        }
        if (jItemList.size() <= 0) {
            return;
        }
        final int size = jItemList.size();
        // Surplus rows are removed from the top; for example, 5 children and 3 entries leaves 3
        // rows after two removals, and the next loop then adds nothing.
        while (fundAdContainer.getChildCount() > size) {
            fundAdContainer.removeViewAt(0);
        }
        while (fundAdContainer.getChildCount() < size) {
            // Inflating against the container with attachToRoot false, then calling addView, gives
            // each new row the container's layout params; for example, 1 child and 3 entries
            // inflates two rows.
            fundAdContainer.addView(LayoutInflater.from(context).inflate(R.layout.item_gb_fund_ad_vertical, fundAdContainer, false));
        }
        // After the two loops, the child count equals size, so getChildAt returns a row for every
        // index i here.
        for (int i = 0; i < size; i++) {
            final JItem jItem = jItemList.get(i);
            View itemView = fundAdContainer.getChildAt(i);
            TextView tvBuy = (TextView) itemView.findViewById(R.id.buttonBuy);
            TextView tvRatios = (TextView) itemView.findViewById(R.id.fundRatio);
            TextView tvName = (TextView) itemView.findViewById(R.id.fundName);
            TextView tvRatioType = (TextView) itemView.findViewById(R.id.fundRatioType);
            TextView tvDesc = (TextView) itemView.findViewById(R.id.fundDesc);
            View bottom = itemView.findViewById(R.id.line);
            tvRatios.setText(jItem.getSYData());
            tvName.setText(jItem.getJJInr());
            tvRatioType.setText(jItem.getSYType());
            tvDesc.setText(jItem.getJJName());

            // Each row's listener captures its own final jItem, so a tap opens the link of the
            // entry bound at that index.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracking.newEvent("", v).send();
                    ActivityLauncher.openUrl(context, jItem.getLinkAndor());
                }
            });
        }
        fundAdClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeFundAdListener != null) {
                    Tracking.newEvent("", v).send();
                    closeFundAdListener.onCloseFundAd(position, data);
                }
            }
        });
    }

    /**
     * Returns an empty string for null or empty input. Otherwise it ensures there is a percent
     * sign, then sizes the text before the first % at big dp and the text from the % to the end at
     * small dp, converting both to pixels with the app's display metrics. For example, "3.25" with
     * 18 and 12 becomes "3.25%", with "3.25" at 18 dp and "%" at 12 dp.
     */
    public CharSequence getFundRatio(String ratio, float big, float small) {
        if (!TextUtils.isEmpty(ratio)) {
            String result = appendPercent(ratio);
            SpannableString spannableString = new SpannableString(result);
            int percentPos = result.indexOf("%");
            DisplayMetrics metrics = AppContextHolder.getContext().getResources().getDisplayMetrics();
            spannableString.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, big, metrics)), 0, percentPos, Spanned.SPAN_MARK_MARK);
            spannableString.setSpan(new AbsoluteSizeSpan((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, small, metrics)), percentPos, result.length(), Spanned.SPAN_MARK_MARK);
            return spannableString;
        }
        return "";
    }

    /**
     * Adds a trailing % only when none is present, so "5%" is returned unchanged and null passes
     * through as null.
     */
    private String appendPercent(String text) {
        String result = text;
        if (text != null && !text.contains("%")) {
            result += "%";
        }
        return result;
    }
}
