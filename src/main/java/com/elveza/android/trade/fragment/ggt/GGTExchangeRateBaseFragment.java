/*
 * Loads the history of exchange rates and shows the buy and sell rates of two markets for one day.
 * Each resume sends the rate query, and a successful type 141 event stores the list and picks its
 * first entry's trade date. That date is passed to updateDateText, which subclasses override to
 * label the header, and then to updateRatesForDate, which finds the matching day and fills the
 * four rate views or shows "--" in each. The rate views are protected and bound by subclasses, and
 * every setter skips views that are still null.
 */
package com.elveza.android.trade.fragment.ggt;

import android.support.annotation.ColorInt;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.util.StringResUtil;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.service.hk.trade.bean.BaseListResponse;
import com.elveza.service.trade.api.TradeApiImpl;
import com.elveza.service.trade.bean.ggt.GGTHistoryExchangeRate;
import com.elveza.service.trade.event.TradeEvent2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import skin.lib.SkinManager;

public class GGTExchangeRateBaseFragment extends TradeBaseFragment {

    protected TextView buySgtView;
    protected TextView sellSgtView;
    protected TextView buyHgtView;
    protected TextView sellHgtView;
    /**
     * Holds the whole list from the last successful reply. Rates for any date are looked up from
     * it.
     */
    protected List<GGTHistoryExchangeRate> historyRates;
    /**
     * Set to the first entry's trade date when rates arrive.
     */
    private Calendar selectedDate;

    @Override
    public void onResume() {
        super.onResume();
        loadExchangeRates();
    }

    private void loadExchangeRates() {
        ((TradeApiImpl) TradeApiImpl.getInstance()).queryHkExchangeRates(TradeGlobalConfigManager
                .tradeGatewayUrl);
    }

    @Override
    public void onHandleTradeEvent(TradeEvent2 event) {
        // Failed type 141 events are ignored, so stored rates and views keep their previous
        // values.
        if (event.type == 141 &&
                event.isSuccess()) {
            // 历史汇率
            BaseListResponse response = (BaseListResponse) event.data;
            historyRates = (List<GGTHistoryExchangeRate>) response.Data;

            // With no usable first entry nothing is updated, so the views keep whatever they
            // showed before.
            applyFirstRate();
        }
    }

    protected void applyFirstRate() {
        // At least one entry is required. With none, nothing is updated.
        if (historyRates != null
                && historyRates.size() > 0) {
            // The first list entry is taken as the day to show. The list's ordering comes from the
            // server reply.
            GGTHistoryExchangeRate firstDay = historyRates.get(0);
            if (firstDay != null) {
                selectedDate = Calendar.getInstance();
                selectedDate.setTimeInMillis(parseDateMillis(firstDay.TradeDate));

                updateDateText(selectedDate, "");
            }
        }
    }

    protected void updateDateText(Calendar calendar, String warningMessage) {
        // 由各个子类去再设置一下参考汇率的日期
        updateRatesForDate(calendar);
    }

    protected void updateRatesForDate(Calendar selectedDate) {
        if (selectedDate != null) {
            // The date is formatted as yyyyMMdd so it can be compared as a string with each
            // entry's trade date.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
            String ggtDate = dateFormat.format(selectedDate.getTime());

            if (!TextUtils.isEmpty(ggtDate)
                    && null != historyRates) {
                // 获取选中日期的汇率
                for (GGTHistoryExchangeRate todayData : historyRates) {
                    // The first entry whose trade date equals the formatted day wins. Null entries
                    // are skipped.
                    if (todayData != null
                            && ggtDate.equals(todayData.getTradeDate())) {
                        // The BuyOut value is passed as buyRate and the Buy value as sellRate. The
                        // setters then put sellRate in the buy view, so the buy view shows
                        // getBuyRate and the sell view shows getBuyOutRate.
                        setSgtRates(roundRate(todayData.getBuyOutRateSG()),
                                roundRate(todayData.getBuyRateSG()));
                        setHgtRates(roundRate(todayData.getBuyOutRateHG()),
                                roundRate(todayData.getBuyRateHG()));
                        return;
                    }
                }
            }
        }

        // Reached for a null date, a missing list or no matching day, and each rate view shows
        // "--".
        showEmptyRates();
    }

    protected long parseDateMillis(String date) {
        Calendar calendar = Calendar.getInstance();
        // Input shorter than eight characters returns the current time instead of parsing.
        if (date == null || date.length() < "yyyymmdd".length()) {
            return calendar.getTimeInMillis();
        }
        try {
            // Characters 0 to 3 give the year, 4 to 5 the month minus one because Calendar months
            // start at zero, and 6 to 7 the day. The time is set to 00:00:00, but milliseconds
            // keep their current value.
            calendar.set(Integer.valueOf(date.substring(0, "yyyy".length())),
                    Integer.valueOf(date.substring("yyyy".length(), "yyyymm".length())) - 1,
                    Integer.valueOf(date.substring("yyyymm".length(), "yyyymmdd".length()))
                    , 0, 0, 0);
            return calendar.getTimeInMillis();
        } catch (Exception e) {
            // If a part is not a number, Integer.valueOf throws before set runs, so the calendar
            // is still the current time when it is returned.
            e.printStackTrace();
        }
        return calendar.getTimeInMillis();
    }

    private String roundRate(String rate) {
        // Rates are shown to five decimal places.
        return DecimalMath.roundScale(rate, 5);
    }

    private void showEmptyRates() {
        if (buySgtView != null) {
            buySgtView.setText("--");
        }
        if (sellSgtView != null) {
            sellSgtView.setText("--");
        }
        if (buyHgtView != null) {
            buyHgtView.setText("--");
        }
        if (sellHgtView != null) {
            sellHgtView.setText("--");
        }
    }

    private void setSgtRates(String buyRate, String sellRate) {
        if (buySgtView != null) {
            // The buy view shows sellRate and the sell view shows buyRate, each falling back to
            // "--" when its rate is empty.
            if (TextUtils.isEmpty(sellRate)) {
                buySgtView.setText("--");
            }
            else {
                buySgtView.setText(
                        buildRateText(sellRate, SkinManager.getSkinResources().getColor(
                                R.color.em_skin_color_19_4)));
            }
        }
        if (sellSgtView != null) {
            if (TextUtils.isEmpty(buyRate)) {
                sellSgtView.setText("--");
            }
            else {
                sellSgtView.setText(
                        buildRateText(buyRate, SkinManager.getSkinResources().getColor(
                                R.color.em_skin_color_23)));
            }
        }
    }

    private void setHgtRates(String buyRate, String sellRate) {
        if (buyHgtView != null) {
            // Same crossing as the other market: the buy view takes sellRate and the sell view
            // takes buyRate.
            if (TextUtils.isEmpty(sellRate)) {
                buyHgtView.setText("--");
            }
            else {
                buyHgtView.setText(
                        buildRateText(sellRate, SkinManager.getSkinResources().getColor(
                                R.color.em_skin_color_19_4))
                );
            }
        }
        if (sellHgtView != null) {
            if (TextUtils.isEmpty(buyRate)) {
                sellHgtView.setText("--");
            }
            else {
                sellHgtView.setText(
                        buildRateText(buyRate, SkinManager.getSkinResources().getColor(
                                R.color.em_skin_color_23))
                );
            }
        }
    }

    private CharSequence buildRateText(String rate, @ColorInt int color) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(color);
        // Shows "1", the first currency unit, " = ", the rate and the second unit. The numbers use
        // 17dp text and the labels 12dp, and one colour covers the whole string.
        appendSpan(ssb, "1", new AbsoluteSizeSpan(17, true), Spannable
                .SPAN_INCLUSIVE_EXCLUSIVE);
        appendSpan(ssb, StringResUtil.getString3(R.string.ggt_hkd_unit),
                new AbsoluteSizeSpan(12, true), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        appendSpan(ssb, " = ", new AbsoluteSizeSpan(12, true), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        appendSpan(ssb, rate + " ", new AbsoluteSizeSpan(17, true), Spannable
                .SPAN_INCLUSIVE_EXCLUSIVE);
        appendSpan(ssb, StringResUtil.getString3(R.string.ggt_rmb_unit), new
                AbsoluteSizeSpan(12, true), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The colour span is applied last so it spans everything appended above.
        ssb.setSpan(foregroundSpan, 0, ssb.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return ssb;
    }

    public SpannableStringBuilder appendSpan(SpannableStringBuilder ssb, CharSequence text,
                                             Object what, int flags) {
        // The span covers only the newly appended text, from the old length to the new one.
        int start = ssb.length();
        ssb.append(text);
        ssb.setSpan(what, start, ssb.length(), flags);

        return ssb;
    }
}
