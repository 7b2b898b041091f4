/*
 * Binds one post row whose type badge, title, publish time, divider and click target come from the
 * row's PostArticle. bindData parses the post's numeric type and top status and uses them for both
 * the badge colours and the label from GubaInfoUtil. The host can put a HideViewLine into the
 * holder's context map under $hideViewLine to choose, per position, between a thin line and a
 * wider gap.
 */
package com.elveza.android.gubainfo.pages.themepostlist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataKey;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.gubainfo.util.GubaInfoUtil;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringUtil;
import skin.lib.SkinManager;

public class SimpleTopPostItemViewAdapter extends ItemViewAdapter<PostArticleVo> {
    /**
     * Key under which the hosting list stores a HideViewLine in the holder's context map; bindData
     * reads it for every row.
     */
    public static final DataKey<HideViewLine> $hideViewLine = DataKey.of("$hideViewLine");

    @Override
    protected int onGetLayoutId() {
        return R.layout.ui_gubainfo_item_gubapost_list;
    }

    @Override
    public void bindData(ItemViewHolder holder, PostArticleVo model, int position) {
        TextView txtType = (TextView) holder.getView(R.id.txt_top);
        TextView txtTitle = (TextView) holder.getView(R.id.txt_title);
        TextView txtTime = (TextView) holder.getView(R.id.txt_time);
        View divider = holder.getView(R.id.line);
        final PostArticle data = model.getSourceData();

        int isStockTweets = 0;
        int isActivity = 0;
        // A parse failure keeps whatever was already set: if post_type fails, both stay 0; if only
        // post_top_status fails, isActivity stays 0.
        try {
            isStockTweets = Integer.parseInt(data.getPost_type());
            isActivity = Integer.parseInt(data.getPost_top_status());
            Integer.parseInt(data.getPost_status());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // Orange badge when the top status is 2, or when it is 1 and the type is 0 (for example
        // type "0", status "1"); type "3" with status "1" gets the blue style.
        if (isActivity == 2 || (isActivity == 1 && isStockTweets == 0)) {
            txtType.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_21));
            txtType.setBackgroundResource(R.drawable.gubainfo_orange_bg);
        } else {
            txtType.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_23_3));
            txtType.setBackgroundDrawable(SkinManager.getSkinResources().getDrawable(R.drawable.gubainfo_blue_bg));
        }
        String articleType = GubaInfoUtil.getArticleType(isStockTweets, isActivity, 0);
        // A blank label from GubaInfoUtil falls back to the set-top string and forces the orange
        // style, overriding the colour chosen above.
        if (StringUtil.isBlank(articleType)) {
            articleType = AppContextHolder.getContext().getString(R.string.frg_stock_homelist_set_top);
            txtType.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_21));
            txtType.setBackgroundResource(R.drawable.gubainfo_orange_bg);
        }
        txtType.setText(articleType);

        txtTitle.setText(data.getPost_title());
        txtTime.setText(DataFormatter.formatTime(data.getPost_publish_time()));

        ViewGroup.LayoutParams dividerLayoutParams = divider.getLayoutParams();
        HideViewLine _$hideViewLine = holder.getContextMap().get($hideViewLine);
        // With no HideViewLine registered, every row gets the 1px coloured line; otherwise rows it
        // accepts get a 5dp transparent gap.
        if (_$hideViewLine != null && _$hideViewLine.canHideViewLine(position)) {
            dividerLayoutParams.height = ScreenUtils.dpToPx(5.0F);
            divider.setBackgroundColor(0);
        } else {
            dividerLayoutParams.height = 1;
            divider.setBackgroundColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_10));
        }
        // Setting the params back is what applies the changed height to the recycled divider view.
        divider.setLayoutParams(dividerLayoutParams);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsNavigator.openGubaPost(v, data.getPost_id(), String.valueOf(0));
            }
        });
    }

    public interface HideViewLine {
        boolean canHideViewLine(int position);
    }
}
