/*
 * Binds a market ad laid out like a reply: the ad's image URL loads as the avatar, its title
 * becomes a stroked name, its label and abstract form the content line, and its second image URL
 * fills a banner whose height is derived from the screen width. A tap opens the jump URL through
 * the scheme handler and is ignored when that URL is empty.
 */
package com.elveza.android.gubainfo.replylist.multilevel.adapter.item;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.adv2.bean.AdItem;
import com.elveza.android.cfh.ui.ColorStrokeSpan;
import com.elveza.android.cfh.util.TextSpanUtils;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.util.GbShowTextUtil;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.lib_image.ImageLoader;
import com.elveza.android.util.ScreenMetrics;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.UserAvatar;
import skin.lib.SkinManager;

public class MultiReplyAdFromMarket extends ItemViewAdapter<AdItem> {

    /**
     * Horizontal page padding and avatar column width, both subtracted from the screen width when
     * sizing the banner.
     */
    private static int padding = ScreenUtils.dpToPx(15.0F);
    private static int headStub = ScreenUtils.dpToPx(40.0F);

    @Override
    protected int onGetLayoutId() {
        return R.layout.gb_multi_reply_ad_from_market;
    }

    @Override
    public void bindData(final ItemViewHolder viewHolder, final AdItem data, int i) {
        ImageView headView = viewHolder.findView(R.id.img_head);
        UserAvatar.loadAvatarByUrl(data.getImageUrl(), headView, 141, R.drawable.guba_icon_default_head, 0);

        TextView nameView = viewHolder.findView(R.id.tv_name);
        String showText = GbShowTextUtil.getShowText(data.getTitle(), "----");
        // 昵称
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(showText);
        ColorStrokeSpan colorStrokeSpan = new ColorStrokeSpan(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_15_1), 1.0F);
        spannableStringBuilder.setSpan(colorStrokeSpan, 0, showText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        nameView.setText(spannableStringBuilder);

        TextView contentView = viewHolder.findView(R.id.tv_reply_content);
        contentView.setText(getSpannable(data.getLabel(), data.getAd_abstract()));

        ImageView bigAdView = viewHolder.findView(R.id.img_big_ad);
        // Banner width is the screen width minus 15dp on each side and the 40dp avatar column, and
        // the height keeps a 190:600 ratio; at 1080px and density 3 that is 1080 - 90 - 120 = 870
        // and 870 * 190 / 600 = 275 after integer division. Only the height is written to the
        // layout params.
        int imgWidth = ScreenMetrics.getScreenWidth() - padding * 2 - headStub;
        int imgHeight = imgWidth * 190 / 600;
        ViewGroup.LayoutParams layoutParams = bigAdView.getLayoutParams();
        layoutParams.height = imgHeight;
        // A blank second image URL is handed to the loader below as an empty string; otherwise it
        // is trimmed first.
        bigAdView.setLayoutParams(layoutParams);

        //加载
        ImageLoader.with(bigAdView.getContext())
                .load(TextUtils.isEmpty(data.getImageUrl2()) ? "" : data.getImageUrl2().trim())
                .into(bigAdView);

        viewHolder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String jumpurl = data.getJumpurl();
                if (TextUtils.isEmpty(jumpurl)) {
                    return;
                }
                StartActivityUtils.startSchemeActivityByUrl(viewHolder.itemView.getContext(), jumpurl, false, false, true);
            }
        });
    }

    /**
     * With a null tag the abstract is returned unchanged; otherwise the tag is drawn as a framed
     * chip with 11dp by 3dp padding, followed by a space and the abstract.
     */
    private CharSequence getSpannable(String tag, CharSequence words) {
        if (tag == null) {
            return words;
        }

        int textColor = SkinManager.getSkinTheme().getColor(R.color.em_skin_color_21_percent10);
        int paddingHorizontal = ScreenUtils.dpToPx(11.0F);
        int paddingVertical = ScreenUtils.dpToPx(3.0F);
        int frameColor = SkinManager.getSkinTheme().getColor(R.color.em_skin_color_21);

        SpannableStringBuilder spannableString = new SpannableStringBuilder(tag);
        TextSpanUtils.TagSpan span =
                new TextSpanUtils.TagSpan(textColor, frameColor
                        , ScreenUtils.dpToPx(2.0F), paddingHorizontal, paddingVertical, ScreenUtils.dpToPx(1.0F));
        // The end-exclusive flag keeps the space and abstract appended next from joining the chip
        // span.
        spannableString.setSpan(span, 0, tag.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.append(" ").append(words);
        return spannableString;
    }
}
