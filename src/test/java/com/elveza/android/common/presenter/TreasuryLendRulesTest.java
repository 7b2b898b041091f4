package com.elveza.android.common.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.elveza.android.common.view.CommonView;
import com.elveza.android.trade.R;
import com.elveza.android.util.AppContextHolder;
import com.elveza.service.trade.common.EntrustTypeDict;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The treasury bond lending (reverse repo) form's rules: the lend amount steps in whole market
 * units (100000 in Shanghai, 1000 in Shenzhen) and never passes the lendable maximum, the rate
 * steps by the market's rate tick, and the calculator under them (ArithmeticCalculator).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TreasuryLendRulesTest {

    /** Records what the presenter shows, one field per kind of message. */
    private static class Shown implements CommonView {
        String warning, info, success;
        Integer title;
        boolean hidden;

        @Override public void showToastText(String msg) { }
        @Override public void showWarning(String msg) { warning = msg; }
        @Override public void finishLoading() { }
        @Override public void hideLoading() { hidden = true; }
        @Override public void onRetry() { }
        @Override public void onRefresh() { }
        @Override public void showInfo(String msg) { info = msg; }
        @Override public void showSuccess(String msg) { success = msg; }
        @Override public void showErrorCode(int code) { }
        @Override public void clearInput() { }
        @Override public void dismissDialog() { }
        @Override public void showTitleRes(int id) { title = id; }
        @Override public void showHintRes(int id) { }
    }

    private final ArithmeticCalculator calc = new ArithmeticCalculator();

    @Before
    public void setUp() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
    }

    /** A lend form of the given market with the given lendable maximum (the presenter's code). */
    private static TreasuryBondsLendPresenter form(String market, String max, Shown shown) {
        TreasuryBondsLendPresenter p = new TreasuryBondsLendPresenter();
        p.market = market;
        p.code = max;
        p.setView(shown);
        return p;
    }

    @Test
    public void amountStepsUpByTheUnitAndIsCapped() {
        assertEquals("1000", calc.formatAmount("", "1000"));            // empty: one unit
        assertEquals("6000", calc.formatAmount("5000", "1000"));
        assertEquals("10000000000000", calc.formatAmount("9999999999500", "1000"));
        assertEquals("", calc.formatAmount("abc", "1000"));             // not a number
    }

    @Test
    public void amountStepsDownByTheUnitNeverBelowZero() {
        assertEquals("4000", calc.formatQuantity("5000", "1000"));
        assertEquals("0", calc.formatQuantity("1000", "1000"));
        assertEquals("0", calc.formatQuantity("500", "1000"));
        assertEquals("", calc.formatQuantity("", "1000"));
        assertEquals("", calc.formatQuantity("abc", "1000"));
    }

    @Test
    public void rateStepsByTheTickAndKeepsEmptyOrBadInput() {
        assertEquals("2.505", calc.formatValue("2.5", 3, "0.005"));
        assertEquals("2.495", calc.formatPrice("2.5", 3, "0.005"));
        assertEquals("0", calc.formatPrice("0.003", 3, "0.005"));      // never below zero
        assertEquals("", calc.formatValue("", 3, "0.005"));
        assertEquals("2.5", calc.formatPrice("2.5", 3, ""));
        assertEquals("abc", calc.formatValue("abc", 3, "0.005"));
        assertEquals("abc", calc.formatPrice("abc", 3, "0.005"));
    }

    @Test
    public void shareOfTheMaximumIsFlooredToWholeUnits() {
        assertEquals("12000", calc.formatRate("25000", 2, "1000"));
        assertEquals("8000", calc.formatRate("25000", 3, "1000"));
        assertEquals("1000", calc.formatRate("1500", 2, "1000"));     // under one unit: one unit
        assertEquals("500", calc.formatRate("500", 2, "1000"));       // below a unit: as is
        assertEquals("25000", calc.formatRate("25000", 1, "1000"));   // ratio 1: as is
        assertEquals("0", calc.formatRate("", 2, "1000"));            // no maximum
        assertEquals("0", calc.formatRate("25000", 2, "0"));          // unit 0
    }

    @Test
    public void shareOfAMaximumAboveTheIntRangeIsNotClamped() {
        // Half of ten billion is five billion, past Integer.MAX_VALUE.
        assertEquals("5000000000", calc.formatRate("10000000000", 2, "1000"));
    }

    @Test
    public void lendAmountMustNotPassTheMaximumAndMustBeWholeUnits() {
        Shown shown = new Shown();
        form("SH", "500000", shown).filterStocks("600000");
        assertEquals(Integer.valueOf(R.string.treasury_bonds_trade_lend_money_exceed_max_message), shown.title);

        shown = new Shown();
        form("SH", "500000", shown).filterStocks("150000");
        assertEquals(Integer.valueOf(R.string.treasury_bonds_trade_lend_money_sh_exact_division_message), shown.title);

        shown = new Shown();
        form("SZ", "500000", shown).filterStocks("1500");
        assertEquals(Integer.valueOf(R.string.treasury_bonds_trade_lend_money_sz_exact_division_message), shown.title);

        shown = new Shown();
        form("SZ", "500000", shown).filterStocks("2000");               // whole Shenzhen units
        assertNull(shown.title);
        assertEquals(true, shown.hidden);

        shown = new Shown();
        form("SH", "500000", shown).filterStocks("");                   // nothing typed yet
        assertNull(shown.title);
        assertEquals(true, shown.hidden);
    }

    @Test
    public void plusMinusButtonsStepTheAmountByTheMarketUnit() {
        Shown shown = new Shown();
        TreasuryBondsLendPresenter sh = form("SH", "500000", shown);
        sh.showSuggestions("300000");                                   // plus: 400000 is allowed
        assertEquals("400000", shown.warning);
        sh.onKeywordChanged("300000");                                  // minus
        assertEquals("200000", shown.warning);
        sh.onKeywordChanged("50000");
        assertEquals("0", shown.warning);

        shown = new Shown();
        form("SH", "500000", shown).showSuggestions("500000");          // plus past the maximum
        assertEquals(Integer.valueOf(R.string.treasury_bonds_trade_lend_money_exceed_max_message), shown.title);
        assertNull(shown.warning);

        shown = new Shown();
        form("SZ", "0", shown).showSuggestions("");                     // nothing lendable
        assertEquals(Integer.valueOf(R.string.treasury_bonds_trade_lend_money_exceed_max_message), shown.title);

        shown = new Shown();
        form("SZ", "", shown).showSuggestions("2000");                  // maximum unknown: no cap
        assertEquals("3000", shown.warning);
        assertNull(shown.title);
    }

    @Test
    public void shareButtonsShowTheMaximumDividedInWholeUnits() {
        Shown shown = new Shown();
        form("SH", "1250000", shown).setMarket(2);
        assertEquals("600000", shown.info);
        form("SZ", "2500", shown).setMarket(3);
        assertEquals("1000", shown.info);
    }

    @Test
    public void rateButtonsStepOnlyInBuySellEntrust() {
        Shown shown = new Shown();
        TreasuryBondsLendPresenter p = form("SZ", "500000", shown);
        p.onQueryStock("2.5", 3);                                       // no entrust type yet: ignored
        assertNull(shown.success);
        p.setEntrustType(EntrustTypeDict.ALL_XJWT);
        p.onQueryStock("2.5", 3);
        assertEquals("2.50001", shown.success);
        p.onSelectStock("2.5", 3);
        assertEquals("2.49999", shown.success);
    }
}
