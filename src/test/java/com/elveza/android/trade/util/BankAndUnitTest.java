package com.elveza.android.trade.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.elveza.android.trade.R;
import com.elveza.android.util.AppContextHolder;
import com.elveza.service.trade.bean.Bank;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The bank-transfer pages' account cards and the repo order form's unit inputs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BankAndUnitTest {

    private static Bank bank(String zhlb, String zjzh) {
        Bank bank = new Bank();
        bank.setZhlb(zhlb);
        bank.setZjzh(zjzh);
        return bank;
    }

    @Test
    public void mainAccountIsTheFirstOfTypeBAndEachBankHasItsIcon() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        assertEquals("8802", BankHelper.getMainCapitalAccount(Arrays.asList(
                bank("A", "8801"), null, bank("b", "8802"), bank("B", "8803"))));
        assertNull(BankHelper.getMainCapitalAccount(Arrays.asList(bank("A", "8801"))));
        assertEquals("主账户", BankHelper.getAccountTypeName(bank("B", "1")));
        assertEquals("辅账户", BankHelper.getAccountTypeName(null));
        assertEquals(R.drawable.trade_bank_icon_zsyh, BankHelper.getBankIconResId("2020"));
        assertEquals(R.drawable.trade_bank_icon_default, BankHelper.getBankIconResId("9999"));
        assertEquals(R.drawable.trade_bank_icon_default, BankHelper.getBankIconResId("ICBC"));
    }

    @Test
    public void amountsTypedInWanOrQianAndRatesInPercentBecomeRawValues() {
        WanUnitConverter wan = new WanUnitConverter(WanUnitConverter.wanUnit);
        assertEquals("30000", wan.toRawValue("3"));
        assertEquals("3000", new WanUnitConverter(WanUnitConverter.qianUnit).toRawValue("3"));
        assertArrayEquals(new String[] {"1", "万"}, wan.splitUnit("15000"));
        assertNull(wan.toRawValue("1.5"));
        assertNull(wan.toRawValue(""));
        PercentUnitConverter percent = new PercentUnitConverter(PercentUnitConverter.percentUnit);
        assertEquals("0.12500", percent.toRawValue("12.5"));
        assertArrayEquals(new String[] {"12.500", "%"}, percent.splitUnit("0.125"));
        assertNull(percent.toRawValue("abc"));
    }
}
