/*
 * Renders a list card from a PostArticleVo whose extend object is a GbFundsDisclosure. Eight
 * ratio/value pairs feed both the FundsDeclassificationNewsView ring and eight component
 * sub-views, and the totals zllr, zllc and zljlr fill stroked labels. Each bind first resets every
 * component to placeholders and fills real values only when the disclosure and its new abstract
 * are present. It then repaints the skin-colored backgrounds. The colors, componentIds and title
 * arrays are indexed together, so slot i of the data lands in componentIds[i] with colors[i] and
 * title[i].
 */
package com.elveza.android.gubainfo.list.adapter.slice;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.cfh.ui.ColorStrokeSpan;
import com.elveza.android.cfh.util.DrawableUtils;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.list.utils.BindDataUtils;
import com.elveza.android.gubainfo.list.vo.PostArticleVo;
import com.elveza.android.gubainfo.ui.FundsDeclassificationNewsView;
import com.elveza.android.lib.content.slice.ItemViewSlice;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.ScreenMetrics;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.SkinColors;
import com.elveza.service.guba.bean.GbFundsDisclosure;

public class FundsDeclassificationNewsSlice extends ItemViewSlice<PostArticleVo> {

    /**
     * The ring view also receives this array, so its order must match the slot order of
     * percentData and valueData built in onBindData.
     */
    private int[] colors = new int[]{0xffbf0205, 0xffe00206, 0xfffd1217, 0xfffe484b, 0xff23ac37, 0xff11974c,
            0xff038259, 0xff006d62};
    private int[] componentIds = new int[]{R.id.component_0, R.id.component_1, R.id.component_2, R.id.component_3,
            R.id.component_4, R.id.component_5, R.id.component_6, R.id.component_7};
    private String[] title = new String[]{"特", "大", "中", "小", "小", "中", "大", "特"};
    private int middleScreenPaddingLeft = ScreenUtils.dpToPx(10);
    private int middleScreenPaddingRight = ScreenUtils.dpToPx(15);
    private int bigScreenPadding = ScreenUtils.dpToPx(18);
    private int textSize = ScreenUtils.dpToPx(10);
    /**
     * This is the screen width in dp, read once when the slice is created. The 350, 380 and 410
     * thresholds below compare against it.
     */
    private int screenWidth = DensityUtil2.pxToDp(ScreenMetrics.getScreenWidth());

    public FundsDeclassificationNewsSlice(Context context) {
        super(context);
    }

    public FundsDeclassificationNewsSlice(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FundsDeclassificationNewsSlice(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_gb_funds_declassification_news_slice;
    }

    @Override
    protected void onBindData(ItemViewHolder holder, PostArticleVo data, int pos) {
        // Resetting first means a recycled card whose new data fails the checks below never keeps
        // the previous item's component numbers.
        setEmptyData();
        if (data != null && data.getExtendObject() != null && data.getExtendObject() instanceof GbFundsDisclosure && (
                (GbFundsDisclosure) data.getExtendObject()).getNewAbstract() != null) {
            GbFundsDisclosure.GbFundsDisclosureBean info = (GbFundsDisclosure.GbFundsDisclosureBean) (
                    (GbFundsDisclosure) data.getExtendObject()).getNewAbstract();
            // Both arrays use the same slot order, with the *lr getters first and the *lc getters
            // last. percentData goes unscaled to the ring and the labels, while
            // setTableContentUnit rescales valueData in place before display.
            double[] percentData = new double[]{info.getCddlrRatio(), info.getDdlrRatio(), info.getZdlrRatio(),
                    info.getXdlrRatio(), info.getXdlcRatio(), info.getZdlcRatio(), info.getDdlcRatio(),
                    info.getCddlcRatio()};
            double[] valueData = new double[]{info.getCddlr(), info.getDdlr(), info.getZdlr(), info.getXdlr(),
                    info.getXdlc(), info.getZdlc(), info.getDdlc(), info.getCddlc()};
            ((FundsDeclassificationNewsView) getView(R.id.rate_circle)).setPercent(percentData);
            ((FundsDeclassificationNewsView) getView(R.id.rate_circle)).setColor(colors);
            setAllComponent(percentData, setTableContentUnit(valueData, (TextView) getView(R.id.content_unit)));
            setTextWidth(getTableTitleDisplay(info.getZllr()), SkinColors.getSkinColor(R.color.em_skin_color_15),
                    (TextView) getView(R.id.zllr));
            setTextWidth(getTableTitleDisplay(info.getZllc()), SkinColors.getSkinColor(R.color.em_skin_color_15),
                    (TextView) getView(R.id.zllc));
            // The sign of zljlr picks the stroke color: 0xfff22323 when positive, 0xff00a000 when
            // negative, and the skin color used for zllr and zllc when exactly zero.
            if (info.getZljlr() > 0) {
                setTextWidth(getTableTitleDisplay(info.getZljlr()), 0xfff22323, (TextView) getView(R.id.zljlr));
            } else if (info.getZljlr() < 0) {
                setTextWidth(getTableTitleDisplay(info.getZljlr()), 0xff00a000, (TextView) getView(R.id.zljlr));
            } else {
                setTextWidth(getTableTitleDisplay(info.getZljlr()), SkinColors.getSkinColor(R.color.em_skin_color_15),
                        (TextView) getView(R.id.zljlr));
            }
            // Widths of 381 to 409 dp get 15 dp outer and 10 dp inner padding on the left and
            // right blocks. Widths of 410 dp or more get 18 dp on both sides, and 380 dp or less
            // keeps the layout's own padding.
            if (screenWidth > 380 && screenWidth < 410) {
                getView(R.id.left_ll_content).setPadding(middleScreenPaddingRight, 0, middleScreenPaddingLeft, 0);
                getView(R.id.right_ll_content).setPadding(middleScreenPaddingLeft, 0, middleScreenPaddingRight, 0);
                getView(R.id.content_unit).setPadding(middleScreenPaddingRight, 0, 0, 0);
            } else if (screenWidth >= 410) {
                getView(R.id.left_ll_content).setPadding(bigScreenPadding, 0, bigScreenPadding, 0);
                getView(R.id.right_ll_content).setPadding(bigScreenPadding, 0, bigScreenPadding, 0);
                getView(R.id.content_unit).setPadding(bigScreenPadding, 0, 0, 0);
            }
        }

        // These backgrounds are rebuilt on every bind, whether or not the data was valid.
        getView(R.id.inline_circle).setBackgroundDrawable(
                DrawableUtils.createRoundRect(30f, SkinColors.getSkinColor(R.color.em_skin_color_5_1)));
        getView().setBackgroundDrawable(DrawableUtils.createRoundRectWithStroke(4f, SkinColors.getSkinColor(
                R.color.em_skin_color_5_1), 1, SkinColors.getSkinColor(R.color.em_skin_color_10_1)));
        getView(R.id.title_container).setBackgroundDrawable(
                DrawableUtils.createCornerRoundRect(4f, 0f, 4f, 0f, SkinColors.getSkinColor(
                        R.color.em_skin_color_6_1)));
    }

    /**
     * Wraps the whole string in a ColorStrokeSpan of width 0.3 in the given color, then passes it
     * to BindDataUtils.setTextWithShowHide.
     */
    private void setTextWidth(String str, int strokeColor, TextView text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(str);
        builder.setSpan(new ColorStrokeSpan(strokeColor, 0.3f), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        BindDataUtils.setTextWithShowHide(text, builder);
    }

    /**
     * The loop runs over value.length, so percent, componentIds, colors and title must each hold
     * at least that many entries; all of them hold eight here.
     */
    private void setAllComponent(double[] percent, double[] value) {
        for (int i = 0; i < value.length; i++) {
            setComponent(percent[i], value[i], getView(componentIds[i]), colors[i], title[i]);
        }
    }

    private void setEmptyData() {
        for (int i = 0; i < componentIds.length; i++) {
            setEmptyComponent(getView(componentIds[i]), colors[i], title[i]);
        }
    }

    /**
     * The title sits on a solid color, and the percent is rounded to a whole number, so 12.6 shows
     * as 13%. The value, already rescaled, shows with two decimals. Below 350 dp the texts shrink
     * to 10, 8 and 10 dp.
     */
    private void setComponent(double percent, double value, View view, int color, String title) {
        view.findViewById(R.id.background).setBackgroundColor(color);
        ((TextView) view.findViewById(R.id.background)).setText(title);
        ((TextView) view.findViewById(R.id.percent)).setText(Math.round(percent) + "%");
        ((TextView) view.findViewById(R.id.value)).setText(String.format("%.2f", value));
        ((TextView) view.findViewById(R.id.value)).setTextColor(color);
        if (screenWidth < 350) {
            ((TextView) view.findViewById(R.id.percent)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            ((TextView) view.findViewById(R.id.background)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
            ((TextView) view.findViewById(R.id.value)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        }
    }

    /**
     * Unlike setComponent, the title background here is a round rect of radius 1, and the percent
     * and value show dashes.
     */
    private void setEmptyComponent(View view, int color, String title) {
        view.findViewById(R.id.background).setBackgroundDrawable(DrawableUtils.createRoundRect(1, color));
        ((TextView) view.findViewById(R.id.background)).setText(title);
        ((TextView) view.findViewById(R.id.percent)).setText("--%");
        ((TextView) view.findViewById(R.id.value)).setText("-----.--");
        ((TextView) view.findViewById(R.id.value)).setTextColor(color);
        if (screenWidth < 350) {
            ((TextView) view.findViewById(R.id.percent)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            ((TextView) view.findViewById(R.id.background)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
            ((TextView) view.findViewById(R.id.value)).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        }
    }

    /**
     * Uses 亿元 (divide by 100,000,000) only when the magnitude is strictly above 100,000,000, and
     * 万元 (divide by 10,000) otherwise. For example, 250,000,000 gives 2.50亿元, exactly 100,000,000
     * gives 10000.00万元, and -35,000 gives -3.50万元.
     */
    private String getTableTitleDisplay(double value) {
        return Math.abs(value) / 100000000 > 1 ? String.format("%.2f", value / 100000000) + "亿元" :
                String.format("%.2f", value / 10000) + "万元";
    }

    /**
     * All values are scaled by one shared unit taken from the largest magnitude, and the unit
     * label is written into textView. The array changes in place and is returned; it must be
     * non-empty because valueData[0] seeds the maximum.
     */
    private double[] setTableContentUnit(double[] valueData, TextView textView) {
        double max = Math.abs(valueData[0]);
        for (double s : valueData) {
            if (Math.abs(s) > max) {
                max = Math.abs(s);
            }
        }
        int unit;
        // The 100,000,000 unit applies only above a maximum of 1,000,000,000. A maximum of
        // 2,000,000,000 becomes 20.00, while 500,000,000 stays in 10,000 units as 50000.00.
        if (max / 1000000000 > 1) {
            unit = 100000000;
            textView.setText("单位：亿元");
        } else {
            unit = 10000;
            textView.setText("单位：万元");
        }

        for (int i = 0; i < valueData.length; i++) {
            valueData[i] = valueData[i] / unit;
        }
        return valueData;
    }
}
