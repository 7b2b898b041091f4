/*
 * Binds a live-broadcast post row with a cover image, a time range, a popularity label and a state
 * badge. bindData first runs the slice and shared post bindings, then reads the LKLivingExtBean
 * from the item's extend object. formatTime, with help from isSameDay, and formatHotScore turn the
 * bean's fields into display text. Rows without a source post are skipped entirely, and rows whose
 * extend object is not an LKLivingExtBean get only the shared part.
 */
package com.elveza.android.gubainfo.list.adapter.item;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.cfh.util.DrawableUtils;
import com.elveza.android.gubainfo.list.utils.PostItemBindHelper;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.network.bean.LKLivingExtBean;
import com.elveza.android.gubainfo.network.bean.PostArticle;
import com.elveza.android.lib.content.slice.SliceManager;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.lib_image.ImageLoader;
import com.elveza.android.util.ScreenMetrics;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.ScreenUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LKLivingItemViewAdapter extends ItemViewAdapter<PostArticleVo> {
    /**
     * Horizontal inset in pixels used in the cover height calculation; it is computed once, when
     * the class loads.
     */
    private static int padding = ScreenUtils.dpToPx(12);
    private SliceManager<PostArticleVo> itemViewSliceManager = new SliceManager<>(PostArticleVo.class);
    @Override
    protected int onGetLayoutId() {
        return R.layout.guba_item_lk_living_list;
    }

    @Override
    public void bindData(ItemViewHolder viewHolder, PostArticleVo data,  int position) {
        PostArticle post = data.getSourceData();
        if (post == null) {
            return;
        }
        itemViewSliceManager.prepare(viewHolder);
        itemViewSliceManager.bind(viewHolder, data, position);

        TextView txt_istop = (TextView) viewHolder.getView(R.id.txt_istop);

        PostItemBindHelper.setPostIsTop(data, txt_istop);
        PostItemBindHelper.bindOtherData(viewHolder, data, position, "theme_black", "", "", "直播", R.color.em_skin_color_15, true);
        RelativeLayout rl_bottom_bg = (RelativeLayout) viewHolder.getView(R.id.rl_bottom_bg);
        rl_bottom_bg.setBackgroundDrawable(DrawableUtils.createCornerRoundRect(0,4f,0,4f,0x7F000000));

        if (!(data.getExtendObject() instanceof LKLivingExtBean)) {
            return;
        }
        LKLivingExtBean extBean = (LKLivingExtBean) data.getExtendObject();

        ImageView img_cover = (ImageView) viewHolder.getView(R.id.img_cover);
        ViewGroup.LayoutParams coverParams = img_cover.getLayoutParams();
        // Keeps the cover at a 690:200 width-to-height ratio of the screen width minus both
        // insets, using integer arithmetic. For example, a 1080 px screen with a 36 px inset gives
        // (1080 - 72) * 200 / 690 = 292 px.
        coverParams.height = (ScreenMetrics.getScreenWidth() - padding * 2) * 200 / 690;
        img_cover.setLayoutParams(coverParams);
        // A non-empty cover address is trimmed before loading; the same default drawable serves as
        // both placeholder and error image, and the image is center-cropped into the view.
        ImageLoader.with(img_cover.getContext())
            .load(TextUtils.isEmpty(extBean.getZMTLKHCover()) ? "" : extBean.getZMTLKHCover().trim())
            .placeholder(R.drawable.gb_lk_living_default).error(R.drawable.gb_lk_living_default).centerCrop().into(img_cover);

        TextView txt_time = (TextView) viewHolder.getView(R.id.txt_time);
        TextView txt_state = (TextView) viewHolder.getView(R.id.txt_state);
        TextView txt_popularity = (TextView) viewHolder.getView(R.id.txt_popularity);

        txt_time.setText(formatTime(extBean));
        // The popularity label is shown only when the bean's hot-score switch is on, although its
        // text is set either way.
        txt_popularity.setVisibility(extBean.isZMTLKHotScoreSwitch() ? View.VISIBLE : View.GONE);
        txt_popularity.setText(formatHotScore(extBean));
        // Made visible before the switch because a recycled holder may still be GONE from an
        // earlier row whose state was not one of the handled values.
        txt_state.setVisibility(View.VISIBLE);
        // States 1, 3 and 4 each get their own label and skin drawable; any other value hides the
        // badge.
        switch (extBean.getZMTLKVideoState()) {
            case 1:
                txt_state.setText("直播中");
                txt_state.setBackgroundDrawable(SkinColors.getSkinDrawable(R.drawable.gb_bg_living_state_living));
                break;
            case 3:
                txt_state.setText("回顾");
                txt_state.setBackgroundDrawable(SkinColors.getSkinDrawable(R.drawable.gb_bg_living_state_replay));
                break;
            case 4:
                txt_state.setText("预告");
                txt_state.setBackgroundDrawable(SkinColors.getSkinDrawable(R.drawable.gb_bg_living_state_appointing));
                break;
            default:
                txt_state.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the card's time range from start and end strings in yyyy-MM-dd HH:mm:ss. If both fall
     * on today, it prints the 今天 prefix and two HH:mm times; for example, 09:30 and 11:00 give 今天
     * 09:30-11:00. Within the current year the start uses MM-dd HH:mm, and the end uses HH:mm on
     * the same day or MM-dd HH:mm after 至. In other years, yyyy-MM-dd HH:mm replaces MM-dd HH:mm.
     * A missing string or a parse failure returns an empty string.
     */
    public String formatTime(LKLivingExtBean living) {
        String timeString = "";
        if (TextUtils.isEmpty(living.getZMTLKStartTime()) || TextUtils.isEmpty(living.getZMTLKEndTime())) {
            return timeString;
        }
        DateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        DateFormat dateFormat2 = new SimpleDateFormat("HH:mm");
        DateFormat dateFormat3 = new SimpleDateFormat("MM-dd HH:mm");
        DateFormat dateFormat4 = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        Calendar now = Calendar.getInstance();
        Calendar startTime = Calendar.getInstance();
        Calendar endTime = Calendar.getInstance();
        try {
            Date date = dateFormat1.parse(living.getZMTLKStartTime());
            // temp keeps the parsed start while date is reused for the end, so the formats below
            // read the start from temp and the end from date.
            Date temp = date;
            startTime.setTime(date);
            date = dateFormat1.parse(living.getZMTLKEndTime());
            endTime.setTime(date);

            boolean isStartNow = isSameDay(now, startTime);
            boolean isEndNow = isSameDay(now, endTime);
            boolean isStartSameEnd = isSameDay(startTime, endTime);
            // These two compare only the year with the current year, which decides whether the
            // year can be left out.
            boolean isStartSameNow = now.get(Calendar.YEAR) == startTime.get(Calendar.YEAR);
            boolean isEndSameNow = now.get(Calendar.YEAR) == endTime.get(Calendar.YEAR);

            //如果是今日的直播
            if (isStartNow && isEndNow) {
                timeString = "今天 " + dateFormat2.format(temp) + "-" + dateFormat2.format(date);
            } else {
                if (isStartSameNow && isEndSameNow) {
                    if (isStartSameEnd) {
                        timeString = dateFormat3.format(temp) + "-" + dateFormat2.format(date);
                    } else {
                        timeString = dateFormat3.format(temp) + " 至 " + dateFormat3.format(date);
                    }
                } else {
                    if (isStartSameEnd) {
                        timeString = dateFormat4.format(temp) + "-" + dateFormat2.format(date);
                    } else {
                        timeString = dateFormat4.format(temp) + " 至 " + dateFormat4.format(date);
                    }

                }

            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return timeString;
    }

    /**
     * Below 10000 the raw count is shown. From 10000 up, the count is divided by 10000 and shown
     * with one decimal and the 万 unit, so 25000 gives 2.5万热度 and 9999 gives 9999热度.
     */
    public String formatHotScore(LKLivingExtBean livingExt) {
        int score = livingExt.getZMTLKHotScore();
        if (score < 10000) {
            return score + "热度";
        } else {
            return String.format("%.1f万热度", score / 10000f);
        }
    }

    /**
     * Compares year, month and day of month, so two times on the same calendar day match whatever
     * their hours.
     */
    public boolean isSameDay(Calendar day1, Calendar day2) {
        return day1.get(Calendar.YEAR) == day2.get(Calendar.YEAR) &&
            day1.get(Calendar.MONTH) == day2.get(Calendar.MONTH) &&
            day1.get(Calendar.DAY_OF_MONTH) == day2.get(Calendar.DAY_OF_MONTH);
    }

}
