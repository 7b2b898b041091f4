/*
 * Renders one Shanghai–Hong Kong Connect card from a PostArticleVo whose extend object is a
 * GbJJHSG carrying an array of beans, with beans[0] treated as the newest entry. onBindData
 * reverses the beans into two line-chart series and fills the hold volume, change volume and
 * shares rate from beans[0], each wrapped in a colored stroke span. setDate then places up to four
 * date labels along the chart. strToDate and dateToString reduce each trade timestamp to a day
 * string. The rounded backgrounds are reapplied on every bind, whether or not the data matched.
 */
package com.elveza.android.gubainfo.list.adapter.slice;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.widget.TextView;

import com.elveza.android.cfh.ui.ColorStrokeSpan;
import com.elveza.android.cfh.util.DrawableUtils;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.list.utils.BindDataUtils;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.ui.LineChartView;
import com.elveza.android.gubainfo.util.EMNumberUtils;
import com.elveza.android.lib.content.slice.ItemViewSlice;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.SkinColors;
import com.elveza.service.guba.bean.GbJJHSG;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import skin.lib.SkinManager;

/**
 * 沪港通新闻Slice
 */
public class ShangHaiHongKongConnectNewsSlice extends ItemViewSlice<PostArticleVo> {

    /**
     * Stroke color for a positive change volume; CHS_COLOR_GREEN is used for a negative one, and
     * zero falls back to the skin color.
     */
    private static final int CHS_COLOR_RED = -908509;
    private static final int CHS_COLOR_GREEN = -16736256;

    /**
     * Date labels from left to right. When there are fewer than four beans, setDate writes
     * beans[beans.length - 1 - i] into dateIds[i] and clears the remaining labels.
     */
    private int[] dateIds = {R.id.date_one, R.id.date_two, R.id.date_three, R.id.date_four};

    public ShangHaiHongKongConnectNewsSlice(Context context) {
        super(context);
    }

    public ShangHaiHongKongConnectNewsSlice(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShangHaiHongKongConnectNewsSlice(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_gb_shanghai_hongkong_connect_news_slice;
    }

    @Override
    protected void onBindData(ItemViewHolder holder, PostArticleVo vo, int position) {
        // If any check fails, the chart, figures and dates are left as they are, and only the
        // backgrounds at the end are set.
        if (vo != null && vo.getExtendObject() != null && vo.getExtendObject() instanceof GbJJHSG &&
                ((GbJJHSG) vo.getExtendObject()).getNewAbstract() instanceof GbJJHSG.GbJJHSGBean[]) {

            GbJJHSG.GbJJHSGBean[] beans = (GbJJHSG.GbJJHSGBean[]) ((GbJJHSG) vo.getExtendObject()).getNewAbstract();
            LineChartView lineChartView = (LineChartView) getView(R.id.line_chart);
            // Both series are filled in reverse so the chart runs from oldest to newest; with
            // three beans, beans[0] lands at index 2 and beans[2] at index 0.
            double[] leftLinen = new double[beans.length];
            double[] rightLine = new double[beans.length];
            for (int i = 0; i < beans.length; i++) {
                leftLinen[beans.length - i - 1] = beans[i].getSharesRate();
                rightLine[beans.length - i - 1] = beans[i].getNew();
            }
            lineChartView.setDataLeft(leftLinen);
            lineChartView.setDataRight(rightLine);

            // This guards an empty array. With zero beans the chart gets empty series and setDate
            // clears all four labels.
            if (beans.length >= 1) {
                String holdVol = beans[0].getHoldVol();
                double holdVolValue = EMNumberUtils.parseDouble(holdVol);
                String changeVol = beans[0].getChangVol();
                double changeVolValue = EMNumberUtils.parseDouble(changeVol);
                // Volumes are shown divided by 10000 with two decimals, so a hold volume of 123456
                // shows as 12.35.
                setTextWidth(String.format("%.2f", holdVolValue / 10000), SkinManager.getSkinResources().getColor(R.color.em_skin_color_15), (TextView) getView(R.id.hold_vol));
                setTextWidth(String.format("%.2f", beans[0].getSharesRate()) + "%", SkinManager.getSkinResources().getColor(R.color.em_skin_color_15), (TextView) getView(R.id.shares_rate));
                // The sign of the change volume picks the stroke color: positive uses the red
                // constant, negative the green one, and exactly zero the skin color.
                if (changeVolValue > 0) {
                    setTextWidth(String.format("%.2f", changeVolValue / 10000), CHS_COLOR_RED, (TextView) getView(R.id.chang_vol));
                } else if (changeVolValue < 0) {
                    setTextWidth(String.format("%.2f", changeVolValue / 10000), CHS_COLOR_GREEN, (TextView) getView(R.id.chang_vol));
                } else {
                    setTextWidth(String.format("%.2f", changeVolValue / 10000), SkinManager.getSkinResources().getColor(R.color.em_skin_color_15), (TextView) getView(R.id.chang_vol));
                }
            }

            setDate(beans);
        }

        // This runs outside the data check, so the card's rounded stroke background and the title
        // strip are restyled on every bind.
        getView().setBackgroundDrawable(DrawableUtils.createRoundRectWithStroke(4, SkinColors.getSkinColor(R.color.em_skin_color_5_1), 1, SkinColors.getSkinColor(R.color.em_skin_color_10_1)));
        getView(R.id.title_container).setBackgroundDrawable(DrawableUtils.createCornerRoundRect(4, 0, 4, 0, SkinColors.getSkinColor(R.color.em_skin_color_6_1)));
    }


    /**
     * 根据内容设置文本内容，并且设置描边
     *
     * @param content 内容
     * @param color   颜色
     * @param tv      要设置的文本 TextView
     */
    private void setTextWidth(String content, int color, TextView tv) {
        // A single ColorStrokeSpan of width 0.3 covers the whole string. An empty content string
        // gives a zero-length span.
        SpannableStringBuilder spannableString = new SpannableStringBuilder(content);
        spannableString.setSpan(new ColorStrokeSpan(color, 0.3f), 0, content.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        BindDataUtils.setTextWithShowHide(tv, spannableString);
    }

    private void setDate(GbJJHSG.GbJJHSGBean[] beans) {
        // With fewer than four beans, each bean fills one label from the oldest (leftmost) to the
        // newest, and the remaining labels are cleared. A parse failure skips only that bean's label.
        if (beans.length < 4) {
            for (int i = 0; i < dateIds.length; i++) {
                if (i >= beans.length) {
                    ((TextView) getView(dateIds[i])).setText("");
                    continue;
                }
                try {
                    String itemDate = beans[beans.length - 1 - i].getTradeDate();
                    itemDate = dateToString(strToDate(itemDate));
                    ((TextView) getView(dateIds[i])).setText(itemDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // With four or more beans, the outer labels get the last and first beans. The middle
            // labels step back ceil((n-2)/3) and twice that from the end: for n=8 the step is 2,
            // giving beans[5] and beans[3]; for n=4 the step is 1, giving beans[2] and beans[1].
            try {
                String maxDate = beans[0].getTradeDate();
                // Both end dates are parsed before any label is set, so a failure here leaves all
                // four labels unchanged. A failure on a middle date leaves only the two middle
                // labels unchanged.
                Date maxD = strToDate(maxDate);
                String minDate = beans[beans.length - 1].getTradeDate();
                Date minD = strToDate(minDate);
                ((TextView) getView(R.id.date_one)).setText(dateToString(minD));
                ((TextView) getView(R.id.date_four)).setText(dateToString(maxD));
                // 计算中间两个日期
                double div = (beans.length - 2) / 3d;
                String midDate1 = beans[beans.length - 1 - ((int) Math.ceil(div))].getTradeDate();
                Date midDate = strToDate(midDate1);
                ((TextView) getView(R.id.date_two)).setText(dateToString(midDate));

                String midDate2 = beans[beans.length - 1 - ((int) Math.ceil(div)) * 2].getTradeDate();
                Date mid = strToDate(midDate2);
                ((TextView) getView(R.id.date_three)).setText(dateToString(mid));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The pattern needs a full date and time, so a value with no time part throws ParseException.
     * A new formatter is built on each call.
     */
    private Date strToDate(String dateStr) throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.parse(dateStr);
    }

    /**
     * Keeps only the day part, dropping the time that strToDate parsed.
     */
    private String dateToString(Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(date);
    }
}
