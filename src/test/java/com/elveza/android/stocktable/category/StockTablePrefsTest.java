package com.elveza.android.stocktable.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.elveza.android.stocktable.bean.PKYDSettingItem;
import com.elveza.android.util.AppContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The order-book-move (盘口异动) settings: the moves a user keeps on, saved and read back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StockTablePrefsTest {

    @Before
    public void setUp() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void movesSwitchedOffStayOffAndLevel2MovesNeedThePermission() {
        List<PKYDSettingItem> basic = StockTablePrefs.getPkydBasicItemList();
        assertEquals(20, basic.size());
        assertEquals("火箭发射", PKYDSettingItem.getMsgByMsgType(basic.get(0).getMsgType()));
        // not logged in: the 10 Level-2 moves of the basic list are left out of what is shown
        assertEquals(20, StockTablePrefs.getOnPkydItems().size());
        basic.get(0).setOn(false);
        StockTablePrefs.setPkydBasicItemList(basic);
        List<PKYDSettingItem> read = StockTablePrefs.getPkydBasicItemList();
        assertFalse(read.get(0).isOn());
        assertEquals(basic.get(1).getMsgType(), read.get(1).getMsgType());
        List<PKYDSettingItem> on = StockTablePrefs.getOnPkydItems();
        assertEquals(19, on.size());
        assertEquals("加速下跌", PKYDSettingItem.getMsgByMsgType(on.get(0).getMsgType()));
        assertEquals("竞价上涨", PKYDSettingItem.getMsgByMsgType(on.get(9).getMsgType()));
    }

    @Test
    public void clearedListsGoBackToTheDefaults() {
        List<PKYDSettingItem> expand = StockTablePrefs.getPkydExpandItemList();
        expand.get(2).setOn(false);
        StockTablePrefs.setPkydExpandItemList(expand);
        StockTablePrefs.setPkydExpandItemList(null);                    // a cleared choice
        assertEquals(10, StockTablePrefs.getPkydExpandItemList().size());
        assertEquals(true, StockTablePrefs.getPkydExpandItemList().get(2).isOn());
        // the option T-price screen keeps its due-date tab per account
        StockTablePrefs.setOptionTPriceDueDateIndex("A1", 2);
        StockTablePrefs.setOptionTPriceDueDateIndex("", 3);
        assertEquals(2, StockTablePrefs.getOptionTPriceDueDateIndex("A1"));
        assertEquals(0, StockTablePrefs.getOptionTPriceDueDateIndex("B2"));
    }
}
