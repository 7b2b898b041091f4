/*
 * Binds a CFHDiscoveryBean into a news row with an optional single cover image, title, read count
 * and relative time. The constructor computes once the pixel width left for the title.
 * bindNewsArticle uses that width to count how many lines the title wraps to, and the count picks
 * one of two footer layouts. When colorMode is non-zero, the title colour follows the read flag in
 * CfhCacheStore. A row tap records the click, marks the article read and opens its detail page.
 */
package com.elveza.android.cfh.adapter.article;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.cfh.util.CfhViewUtils;
import com.elveza.android.cfh.util.TextSpanUtils;
import com.elveza.android.content.R;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.news.util.NewsImageLoader;
import com.elveza.android.news.util.NewsNavigator;
import com.elveza.android.util.DateUtils;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DeviceUtils;
import com.elveza.service.cfh.bean.CFHDiscoveryBean;
import com.elveza.service.cfh.cache.CfhCacheStore;

import skin.lib.SkinManager;

public class NewsArticleItem extends ItemViewAdapter {
    /**
     * Title width in pixels for the line count. It is computed only in the constructor, so later
     * changes in screen width are not reflected.
     */
    private int textWidth;
    /**
     * Non-zero turns on read/unread title colouring; the value is also passed to click tracking
     * and to the tab page code lookup.
     */
    private int colorMode;

    @Override
    public void bindData(ItemViewHolder holder, Object data, int position) {
        // The cast throws ClassCastException if this view type receives anything but a
        // CFHDiscoveryBean.
        CFHDiscoveryBean item = (CFHDiscoveryBean) data;
        bindNewsArticle(holder, item, position);
    }

    public NewsArticleItem(int colorMode) {
        this.colorMode = colorMode;
        // Width is the screen width minus two 12dp margins, one 24dp gap and the single-image
        // width. For example, at 1080px with values of 36, 72 and 330px this gives 1080 - 72 - 72
        // - 330 = 606. The image width is subtracted even for rows whose cover is hidden.
        textWidth = DeviceUtils.measureScreenWidth(AppContextHolder.getAppContext()) - AppContextHolder.getAppContext().getResources().getDimensionPixelSize(R.dimen.dimen_12dp) * 2 -
                AppContextHolder.getAppContext().getResources().getDimensionPixelSize(R.dimen.dimen_24dp) - AppContextHolder.getAppContext().getResources().getDimensionPixelSize(R.dimen.cfh_single_img_width);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_article_news_view;
    }

    public void bindNewsArticle(ItemViewHolder holder, CFHDiscoveryBean item, int position) {
        TextView content = holder.findView(R.id.content);
        ImageView cover = holder.findView(R.id.cover);
        LinearLayout layoutTwo = holder.findView(R.id.ll_two);
        TextView viewNumberTwo = holder.findView(R.id.view_number_two);
        TextView timeTwo = holder.findView(R.id.time_two);
        LinearLayout layoutThree = holder.findView(R.id.ll_three);
        TextView viewNumber = holder.findView(R.id.view_number);
        TextView time = holder.findView(R.id.time);

        // A null or empty URL hides the cover; visibility is set both ways so recycled rows don't
        // keep an earlier item's image slot.
        if (!TextUtils.isEmpty(item.imgUrl)) {
            NewsImageLoader.loadImageWithDefault(item.imgUrl, cover, R.drawable.news_list_img_default, R.drawable.news_list_img_default);
            cover.setVisibility(View.VISIBLE);
        } else {
            cover.setVisibility(View.GONE);
        }

        if (colorMode != 0) {
            if (CfhCacheStore.isNewsRead(item.code)) {
                content.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_17));
            } else {
                content.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_13));
            }
        }
        content.setText(item.title);

        StringBuilder commentNum = new StringBuilder();
        int num = item.readCount;
        // Zero reads gives an empty label instead of "0阅".
        if (num != 0) {
            commentNum.append(num).append("阅");
        }

        // 计算文字内容占用行数， <=2时显示layoutTwo， >2时显示layoutThree
        if (TextSpanUtils.countLines(content, item.title, textWidth) > 2) {
            // Only the footer that is made visible gets new text; the hidden footer keeps whatever
            // an earlier bind left, unseen.
            layoutTwo.setVisibility(View.GONE);
            layoutThree.setVisibility(View.VISIBLE);
            viewNumber.setText(commentNum.toString());
            time.setText(DateUtils.friendlyTime(item.updateTime));
        } else {
            layoutTwo.setVisibility(View.VISIBLE);
            layoutThree.setVisibility(View.GONE);
            viewNumberTwo.setText(commentNum.toString());
            timeTwo.setText(DateUtils.friendlyTime(item.updateTime));
        }

        // Marking the article read before navigating means the next bind of this row uses the read
        // colour when colorMode is non-zero.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CfhViewUtils.trackInfoClick(v, item.code, position, colorMode);
                CfhCacheStore.markNewsRead(item.code);
                NewsNavigator.openCfhDetailWithSource(v, item.code, item.postId, CfhViewUtils.getTabPageCode(colorMode));
            }
        });
    }
}
