/*
 * Shows exchange rates for one trade date, with a tab for the current rate, a tab for picking a
 * history date, and a fixed list of expandable question-and-answer panels. On resume it asks
 * TradeApiImpl for the rate list. The reply arrives through onHandleTradeEvent, which stores it in
 * rateList, passes the history dates to the date chooser, sets calendar from the first entry and
 * redraws the selected tab. Both tabs and the date listener end in updateDisplayDate, which writes
 * the header date and then looks up the entry in rateList whose trade date matches, in yyyyMMdd
 * form, to fill four rate views or show "--". Until a reply arrives, rateList and calendar are
 * null, so the first draw falls back to default text and dashes.
 */
package com.elveza.android.trade.fragment.ggt;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.ui.TradeCustomTabLayout;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.trade.widget.DateChooseView;
import com.elveza.android.ui.titlebar.EMTitleBarWithSubTitle;
import com.elveza.android.util.StringResUtil;
import com.elveza.android.util.DensityUtil2;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.service.hk.trade.bean.BaseListResponse;
import com.elveza.service.trade.api.TradeApiImpl;
import com.elveza.service.trade.bean.ggt.GGTHistoryExchangeRate;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.event.TradeEvent2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import skin.lib.SkinManager;

public class GGTExchangeRateFragment extends TradeBaseFragment {

    private LinearLayout totalLayout;
    private TradeCustomTabLayout tabLayout;
    /**
     * Index of the current tab: 0 for today, 1 for history. It is read by the layout listener and
     * by onHandleTradeEvent so that new data redraws the same tab.
     */
    private int selectedTab;
    private DateChooseView dateChooseView;
    /**
     * Last list received from the rate reply. Entry 0 is treated as the current rate and the rest
     * as history dates; it stays null until the first successful reply.
     */
    private List<GGTHistoryExchangeRate> rateList;
    private TextView headDateView;
    private TextView buySgtView;
    private TextView sellSgtView;
    private TextView buyHgtView;
    private TextView sellHgtView;
    /**
     * Date of the first entry in rateList, set in updateDateRange. While it is null, tab 0 shows
     * the default date text and dashes.
     */
    private Calendar calendar;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_exchange_rate;
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();

        EMTitleBarWithSubTitle titleBar = (EMTitleBarWithSubTitle) mRootView.findViewById(R.id.title_bar);
        titleBar.setTitleText(R.string.trade_ggt_exchange_rate_query);
        // With a logged-in user the subtitle shows the masked Khmc value. Otherwise no subtitle is
        // set and the main title is re-laid out to sit centered in the bar.
        if (UserInfo.getInstance().isUserAvailable()) {
            titleBar.setSubTitleText(TradeSettings.maskPrivacyName(UserInfo.getInstance().getUser().getKhmc()));
        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            titleBar.getMainTitleCtv().setLayoutParams(params);
        }
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button closes the hosting activity instead of popping back within it.
                mActivity.finish();
            }
        });
        titleBar.hiddenRightCtv();

        this.totalLayout = (LinearLayout) mRootView.findViewById(R.id.total_layout);
        this.tabLayout = (TradeCustomTabLayout) mRootView.findViewById(R.id.tabLayout);
        this.dateChooseView = (DateChooseView) mRootView.findViewById(R.id.dateChooseView);
        this.headDateView = (TextView) mRootView.findViewById(R.id.head_date);
        this.buySgtView = (TextView) mRootView.findViewById(R.id.buy_sgt);
        this.sellSgtView = (TextView) mRootView.findViewById(R.id.sell_sgt);
        this.buyHgtView = (TextView) mRootView.findViewById(R.id.buy_hgt);
        this.sellHgtView = (TextView) mRootView.findViewById(R.id.sell_hgt);
        // The views must be looked up before this call, because initTabs ends in selectTab, which
        // writes to dateChooseView, headDateView and the four rate views.
        initTabs();
        // Appends the help panels to totalLayout once, when the view is set up.
        buildQuestionAnswers();
        dateChooseView.setMDateListener(new DateChooseView.OnDateSelectListener() {
            @Override
            public void onDateSelected(Calendar mCurDate) {
                // Passes an empty fallback text, so a null date from the chooser would leave the
                // header blank and the rates dashed.
                updateDisplayDate(mCurDate, "");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests fresh rates each time the fragment resumes. The answer is not returned here but
        // handled later in onHandleTradeEvent.
        requestExchangeRate();
    }

    /**
     * Builds the two fixed-mode tabs (today and history), colours them from the current skin, and
     * draws the initial state for tab 0.
     */
    private void initTabs() {
        selectedTab = 0;
        String[] strTabs = new String[]{StringResUtil.getString3(R.string.trade_refer_exchange_rate_today),
                StringResUtil.getString3(R.string.trade_refer_exchange_rate_history)};

        tabLayout.removeAllTabs();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The position is stored before redrawing so that later data replies and the
                // underline listener use the same tab.
                selectedTab = tab.getPosition();
                selectTab(selectedTab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Only the index equal to selectedTab, which is 0 here, is added in the selected state.
        for (int i = 0; i < strTabs.length; i++) {
            String title = strTabs[i];
            TabLayout.Tab tab = tabLayout.newTab().setText(title);
            boolean isSelected = false;
            if (selectedTab == i) {
                isSelected = true;
            }
            tabLayout.addTab(tab, i, isSelected);
        }
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setSelectedTabIndicatorColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_21_3));
        tabLayout.setTabTextColors(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_15_1), SkinManager.getSkinTheme().getColor(R.color.em_skin_color_21_3));
        tabLayout.setBackgroundColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_5));

        // The custom underline can only be placed once the tabs have been measured, so the move
        // waits for a layout pass. On API 16 and later the listener then removes itself; on older
        // levels it stays and runs on every layout pass.
        tabLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tabLayout.moveUnderLineTo(selectedTab);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    tabLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        // Draws tab 0 right away. Without data this shows the default date text and dashes.
        selectTab(selectedTab);
    }

    /**
     * Tab 0 hides the chooser and shows the date of the first rate entry. Tab 1 shows the chooser
     * and uses its current date, or its default string when that date is null. Any other index
     * changes nothing.
     */
    private void selectTab(int selectedTab) {
        switch (selectedTab) {
            case 0:
                dateChooseView.setVisibility(View.GONE);
                updateDisplayDate(calendar, StringResUtil.getString3(R.string.trade_ggt_exchange_rate_date_default));
                break;
            case 1:
                dateChooseView.setVisibility(View.VISIBLE);
                updateDisplayDate(dateChooseView.getMCurDate(), dateChooseView.getDefaultDateStr());
                break;
        }
    }

    // The first entry is the current rate; the remaining entries are the selectable history dates.
    private void updateDateRange() {
        // At least two entries are needed. With zero or one entry the chooser range and calendar
        // keep whatever values they had before.
        if (rateList != null && rateList.size() > 1) {
            List<String> list = new ArrayList<>();
            // Starts at 1 so the current-rate entry is not offered as a history date.
            for (int i = 1; i < rateList.size(); i++) {
                list.add(rateList.get(i).getTradeDate());
            }
            dateChooseView.updateRange(list);
            GGTHistoryExchangeRate firstRate = rateList.get(0);
            if (firstRate != null) {
                calendar = Calendar.getInstance();
                // Reads the TradeDate field directly, while the loop above uses getTradeDate.
                calendar.setTimeInMillis(parseDateToMillis(firstRate.TradeDate));
            }
        }
    }

    /**
     * Reads the first eight characters as year (0–3), month (4–5) and day (6–7). The month is
     * reduced by one because Calendar months count from zero, so "07" becomes 6. The time is set
     * to 00:00:00, but the milliseconds keep the current value. A shorter string, a null or a
     * parse failure returns the current time instead.
     */
    private long parseDateToMillis(String tradeDate) {
        Calendar calendar = Calendar.getInstance();
        if (tradeDate != null && tradeDate.length() >= 8) {
            try {
                calendar.set(Integer.valueOf(tradeDate.substring(0, 4)), Integer.valueOf(tradeDate.substring(4, 6)) - 1,
                        Integer.valueOf(tradeDate.substring(6, 8)), 0, 0, 0);
                return calendar.getTimeInMillis();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return calendar.getTimeInMillis();
    }

    /**
     * Writes the header as yyyy/MM/dd, or the fallback text for a null date, then refreshes the
     * rates for that same date.
     */
    private void updateDisplayDate(Calendar date, String defaultTxt) {
        String selectText;
        if (date != null) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
            selectText = format.format(date.getTime());
        } else {
            selectText = defaultTxt;
        }
        headDateView.setText(selectText);
        updateRatesForDate(date);
    }

    /**
     * Formats the date as yyyyMMdd, the same form parseDateToMillis reads, and compares it as a
     * string with each entry's trade date. A null date, a missing list or no matching entry all
     * lead to dashes in every rate view.
     */
    private void updateRatesForDate(Calendar date) {
        String selectedDateStr;
        if (date != null) {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            selectedDateStr = format.format(date.getTime());
            if (!TextUtils.isEmpty(selectedDateStr)) {
                if (rateList == null) {
                    resetRateViews();
                } else {
                    String buyOutSg = "";
                    String buySg = "";
                    String buyOutHg = "";
                    String buyHg = "";
                    boolean isFound = false;
                    // Null entries are skipped, and the first entry with a matching date wins if
                    // the list repeats a date.
                    for (GGTHistoryExchangeRate rate : rateList) {
                        if (rate != null && selectedDateStr.equals(rate.getTradeDate())) {
                            buyOutSg = rate.getBuyOutRateSG();
                            buySg = rate.getBuyRateSG();
                            buyOutHg = rate.getBuyOutRateHG();
                            buyHg = rate.getBuyRateHG();
                            isFound = true;
                            break;
                        }
                    }
                    if (isFound) {
                        buyOutSg = formatRate(buyOutSg);
                        buySg = formatRate(buySg);
                        buyOutHg = formatRate(buyOutHg);
                        buyHg = formatRate(buyHg);
                        // The buy views receive the BuyOut rates and the sell views receive the
                        // Buy rates, for both the SG and HG pairs.
                        setSgtRates(buyOutSg, buySg);
                        setHgtRates(buyOutHg, buyHg);
                    } else {
                        resetRateViews();
                    }
                }
            } else {
                resetRateViews();
            }
        } else {
            resetRateViews();
        }
    }

    /**
     * Rounds the rate string to a scale of 5 through DecimalMath.roundScale before it is
     * displayed.
     */
    private String formatRate(String rate) {
        return DecimalMath.roundScale(rate, 5);
    }

    private void resetRateViews() {
        buySgtView.setText("--");
        sellSgtView.setText("--");
        buyHgtView.setText("--");
        sellHgtView.setText("--");
    }

    /**
     * An empty value shows "--". Any other value is wrapped in the shared rate format string; the
     * HG pair below follows the same rule.
     */
    private void setSgtRates(String buyOutSg, String buySg) {
        if (TextUtils.isEmpty(buyOutSg)) {
            buySgtView.setText("--");
        } else {
            buySgtView.setText(StringResUtil.getFormattedString(R.string.trade_ggt_exchange_rate_str, new Object[]{buyOutSg}));
        }
        if (TextUtils.isEmpty(buySg)) {
            sellSgtView.setText("--");
        } else {
            sellSgtView.setText(StringResUtil.getFormattedString(R.string.trade_ggt_exchange_rate_str, new Object[]{buySg}));
        }
    }

    private void setHgtRates(String buyOutHg, String buyHg) {
        if (TextUtils.isEmpty(buyOutHg)) {
            buyHgtView.setText("--");
        } else {
            buyHgtView.setText(StringResUtil.getFormattedString(R.string.trade_ggt_exchange_rate_str, new Object[]{buyOutHg}));
        }
        if (TextUtils.isEmpty(buyHg)) {
            sellHgtView.setText("--");
        } else {
            sellHgtView.setText(StringResUtil.getFormattedString(R.string.trade_ggt_exchange_rate_str, new Object[]{buyHg}));
        }
    }

    /**
     * Adds five fixed question-and-answer panels to totalLayout. Each panel has a 20dp bottom
     * margin and is followed by a 10dp skin-coloured divider.
     */
    private void buildQuestionAnswers(){
        String question[] = new String[5];
        question[0] = "1. 什么是买入/卖出港股参考汇率？";
        question[1] = "2. 什么是结算汇兑比率？";
        question[2] = "3. 为什么买入的时候成本高于实际结算金额？";
        question[3] = "4. 参考汇率和结算汇率产生的资金差额如何返还？";
        question[4] = "5. 举例";

        String answer[] = new String[5];
        answer[0] = "港股通日间交易使用的为参考汇率，参考汇率又分为买入参考汇率与卖出参考汇率。客户在买入及卖出港股时分别使用的是买入及卖出港股参考汇率。";
        answer[1] = "结算汇兑比率是指中国结算公司结算时，实际使用的汇率。结算汇兑比例包括买入结算汇率和卖出结算汇率两项。买入港股实际需要支付的人民币，一般少于按照参考价计算出的金额。反之，卖出港股实际得到的人民币，一般将多于按卖出参考价所计算出的金额。";
        answer[2] = "交易时间买入港股时，是根据参考汇率计算需要冻结的资金。买入参考汇率往往会高于实际结算汇率，这样做是为了预留部分资金，以免产生账户负资产的情况。所以在当日收市结算之后，客户会发现实际扣除的交易资金少于日间冻结的资金。结算汇率与参考汇率之间的差异在±3%左右。";
        answer[3] = "由参考汇率和结算汇率产生的资金差额，会在交易当天结算后返还到客户账户中。";
        answer[4] = "a) 买入股票<br>"+
                "7月18日买入港股参考汇率：<font color=\"#fc3438\">1HK$=0.88860￥</font>、买入结算汇率为<font color=\"#fc3438\">1HK$=0.86336￥</font>。<br>" +
                "1. 买入100万港币的港股，在委托成交后按参考汇率需要扣除88.86万元人民币。<br>" +
                "2. 当天结算时以结算汇率计算只需要扣除86.336万元。前后相差2.524万元，差异为2.92%。<br>" +
                "3. 差异金额2.524万元会在7月18日当日结算后返还到客户账户。<br>"+
                "b) 卖出股票<br>" +
                "7月18日卖出港股参考汇率：<font color=\"#fc3438\">1HK$=0.83260￥</font>、卖出结算汇率为<font color=\"#fc3438\">1HK$=0.85754￥</font>。<br>" +
                "1. 卖出100万港币的港股，在委托成交后按参考汇率可以得到83.26万元人民币。<br>" +
                "2. 当天结算时以结算汇率计算实际获得85.754万元。前后相差2.494万元，差异为2.995%。<br>" +
                "3. 差异金额2.494万元会在7月18日当日结算后返还到客户账户。<br>";
        for (int i = 0; i < question.length; i++) {
            QuestionAnswerView questionAnswerView = new QuestionAnswerView(mActivity);
            // Only the last answer contains HTML markup (line breaks and coloured text), so only
            // that one is rendered through Html.fromHtml.
            if(i==question.length-1){
                questionAnswerView.show(question[i],answer[i],true);
            }else{
                questionAnswerView.show(question[i],answer[i],false);
            }
            LinearLayout.LayoutParams lpFacepay = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lpFacepay.bottomMargin = DensityUtil2.dip2px(20.0F);

            totalLayout.addView(questionAnswerView, lpFacepay);
            View divider = new View(mActivity);
            divider.setBackgroundColor(SkinManager.getSkinTheme().getColor(R.color.em_skin_color_6));
            LinearLayout.LayoutParams lpDivider = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil2.dip2px(10.0F));
            totalLayout.addView(divider, lpDivider);
        }
    }

    /**
     * The gateway URL comes from the global trade config. The result is delivered later as a trade
     * event, not returned from this call.
     */
    private void requestExchangeRate() {
        ((TradeApiImpl) TradeApiImpl.getInstance())
                .queryHkExchangeRates(TradeGlobalConfigManager.tradeGatewayUrl);
    }

    @Override
    public void onHandleTradeEvent(TradeEvent2 event) {
        // Only successful events of type 141 are handled; all others are ignored here.
        if (event.type == 141 && event.isSuccess()) {
            rateList = ((BaseListResponse) event.data).Data;
            // The date range and calendar are updated first, so the redraw of the current tab sees
            // the new data.
            updateDateRange();
            selectTab(selectedTab);
        }
    }

    /**
     * Inner, non-static view, so it can inflate its layout with the fragment's mActivity. It shows
     * one question title above its answer; tapping the title or the arrow shows or hides the
     * answer.
     */
    public class QuestionAnswerView extends RelativeLayout {

        public QuestionAnswerView(Context context) {
            this(context, null);
        }

        public QuestionAnswerView(Context context, @Nullable AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public QuestionAnswerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        /**
         * Removes earlier children before inflating, so repeated calls replace the panel instead
         * of stacking copies.
         */
        public void show(String question, String answer,boolean isShowHtml) {
            this.removeAllViews();
            inflate(mActivity, R.layout.view_question_answer, this);

            final TextView titleCtv = (TextView) findViewById(R.id.title);
            final ImageView rightArrowCtv = (ImageView) findViewById(R.id.right_arrow);
            final TextView contentCtv = (TextView) findViewById(R.id.content);
            titleCtv.setText(question);
            if(isShowHtml){
                contentCtv.setText(Html.fromHtml(answer));
            }else{
                contentCtv.setText(answer);
            }

            // Toggles the answer's visibility and switches the arrow to the up icon when the
            // answer is shown. The starting visibility comes from the inflated layout.
            rightArrowCtv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (contentCtv.getVisibility() == View.VISIBLE) {
                        contentCtv.setVisibility(View.GONE);
                        rightArrowCtv.setImageResource(SkinManager.getSkinTheme().getId(R.drawable.ic_ggt_arrow));
                    } else {
                        contentCtv.setVisibility(View.VISIBLE);
                        rightArrowCtv.setImageResource(SkinManager.getSkinTheme().getId(R.drawable.ic_ggt_arrow_up));
                    }
                }
            });

            // The title applies the same toggle as the arrow, so either one opens or closes the
            // answer.
            titleCtv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (contentCtv.getVisibility() == View.VISIBLE) {
                        contentCtv.setVisibility(View.GONE);
                        rightArrowCtv.setImageResource(SkinManager.getSkinTheme().getId(R.drawable.ic_ggt_arrow));
                    } else {
                        contentCtv.setVisibility(View.VISIBLE);
                        rightArrowCtv.setImageResource(SkinManager.getSkinTheme().getId(R.drawable.ic_ggt_arrow_up));
                    }
                }
            });
        }
    }
}
