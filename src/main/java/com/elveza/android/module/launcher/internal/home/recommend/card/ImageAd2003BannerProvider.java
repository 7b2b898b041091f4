/*
 * Binds a promotion banner card in the recommend list from an ImageAd2003StyleItem. bindBannerItem
 * picks one of two layouts by image type: type 3 shows an image group at a fixed dimension height,
 * and any other type shows a single image whose height follows the row width. It then fills the
 * title, labels and promotion tag and installs a click handler. That handler logs the tap, opens
 * the jump URL, marks the eid as highlighted and sends two tracking records. bindContent
 * separately writes the item's mark into the first-position tag view.
 */
package com.elveza.android.module.launcher.internal.home.recommend.card;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.logevent.LogEventSender;
import com.elveza.android.module.launcher.internal.home.HomeFunctionManager;
import com.elveza.android.module.launcher.internal.home.StockHighlightHelper;
import com.elveza.android.module.launcher.internal.home.helpers.FlowTracking;
import com.elveza.android.module.launcher.internal.home.helpers.ViewCacheHolder;
import com.elveza.android.module.launcher.internal.home.recommend.RecommendItemViews;
import com.elveza.android.module.launcher.internal.home.recommend.RecommendViewBinder;
import com.elveza.android.util.ActivityLauncher;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.DeviceUtils;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.sdk.home.bean.ImageAd2003StyleItem;
import com.elveza.sdk.home.bean.ImageAdData;

import java.util.HashMap;

public class ImageAd2003BannerProvider extends AbstractItemProvider {
    /**
     * Read once at construction; using the short side keeps the width the same in either
     * orientation.
     */
    private int screenWidth = DeviceUtils.getScreenShortSide();

    @Override
    protected void bindContent(ViewCacheHolder holder, Object item) {
        bindMarkView(holder, (ImageAd2003StyleItem) item);
    }

    @Override
    protected void bindItem(ViewCacheHolder holder, Object item) {
        bindBannerItem(holder, (ImageAd2003StyleItem) item);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder viewHolder, Object item) {
        bindBannerItem((ViewCacheHolder) viewHolder, (ImageAd2003StyleItem) item);
    }

    @Override
    int getLayoutId() {
        return R.layout.item_home_ad_2003_recycler_banner;
    }

    protected void bindBannerItem(final ViewCacheHolder holder, final ImageAd2003StyleItem item) {
        final ImageAdData data = item.getData();

        if (data == null){
            // With no data, nothing is bound, so the views and click listener keep whatever an
            // earlier item left.
            return;
        }

        boolean hasNoTitle = TextUtils.isEmpty(data.getTitle());
        boolean hasNoLabel2 = TextUtils.isEmpty(data.getLabel());
        ImageView imageView = (ImageView) holder.findView(R.id.news_img);
        ViewGroup imgGroup = (ViewGroup) holder.findView(R.id.image_group_layout);
        // Padding must be applied before dx is read, because dx is taken from it.
        RecommendViewBinder.applyItemPadding(holder);
        int dx = holder.itemView.getPaddingLeft() + holder.itemView.getPaddingRight();
        if (item.imageType() == 3) {
            float imgGroupHeight = AppContextHolder.getContext().getResources().getDimension(R.dimen.recommend_img_height);
            imgGroup.getLayoutParams().height = (int)imgGroupHeight;
            holder.setVisible(R.id.title,!hasNoTitle)
                    .setVisible(R.id.label2,!hasNoLabel2)
                    .setVisible(R.id.news_img, false)
                    .setVisible(R.id.img_group, true);
            RecommendViewBinder.bindNewsImages(item.getLineCount(), item.imgList(), holder);
        } else {
            // Example: a 1080 px width with 24 px padding on each side gives (1080 - 48) * 0.199 =
            // 205.368, cast to 205 px.
            imgGroup.getLayoutParams().height = (int)((screenWidth - dx) * 0.199f);
            holder.setVisible(R.id.title,!hasNoTitle)
                    .setVisible(R.id.label2,!hasNoLabel2)
                    .setVisible(R.id.news_img, true)
                    .setVisible(R.id.img_group, false);
            ImageUtil.loadImageWithPlaceholder(data.getImageurl(), imageView, R.drawable.ic_news_default);
        }

        //标签
        final TextView label1 = (TextView) holder.findView(R.id.label1);
        holder.setText2(R.id.title, data.getTitle())
                .setText2(R.id.label2, data.getLabel());
        TextView title = (TextView)holder.findView(R.id.title);
        // The title colour depends on the eid highlight state, which a click sets through
        // markHighlight.
        StockHighlightHelper.applyTitleColor(title, data.getEid());
        RecommendViewBinder.setBoldText(title, data.isTitleBold());

        // 推广标签：文字与字体颜色，为空时使用默认值
        if (label1 != null) {
            String tipsText = "";
            // The text falls back from tipstext to the item's mark, then to the default string if
            // blank; for example, empty tipstext and a blank mark give home_bottom_ad.
            if (!TextUtils.isEmpty(data.getTipstext())) tipsText = data.getTipstext();
            else tipsText = item.getMark();
            tipsText = StringUtil.isBlank(tipsText) ? StringResUtil.getString(R.string.home_bottom_ad) : tipsText;
            label1.setText(tipsText);
            // An empty colour number falls back to "17" before being passed to setSkinTextColor.
            String number = TextUtils.isEmpty(data.getTipscolornumber()) ? "17" : data.getTipscolornumber();
            RecommendViewBinder.setSkinTextColor(label1, number);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //避免双击点击两次
                ViewClickUtil.disableClickTemporarily(v, 500);

                // The position read at click time feeds the log event, the page number and the
                // flow tracking alike.
                int pos = holder.getAdapterPosition();
                LogEventSender.sendEventWithArgs("information", "ad", pos, HomeFunctionManager.getPageNumber(pos), item.getInfoCode());
                ActivityLauncher.openUrl(v.getContext(), data.getJumpurl());
                StockHighlightHelper.markHighlight(data.getEid());

                HashMap<String, Object> hashMap = new HashMap<>();
                hashMap.put("eid", data.getEid());
                // The adid key is sent the jump URL, not a separate ad id.
                hashMap.put("adid", data.getJumpurl());
                Tracking.trackViewSimple(v, "zx.recom.ad", hashMap, "click", false);

                FlowTracking.trackItemClick(v, getListTag(), item, pos);
            }
        });
    }
    protected void bindMarkView(ViewCacheHolder holder, ImageAd2003StyleItem item) {
        // Used by bindContent; the tag text is the item's mark, passed with a null second
        // argument.
        TextView tv = RecommendItemViews.getFirstPositionView(holder, item);
        RecommendViewBinder.setTagText(tv, item.getMark(), null);
    }
}
