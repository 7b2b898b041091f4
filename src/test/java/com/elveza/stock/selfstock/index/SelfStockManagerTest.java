package com.elveza.stock.selfstock.index;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.model.TaskResult;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** The self-stock list of a logged-out user, as the app's screens add, flag and remove stocks. */
@RunWith(RobolectricTestRunner.class)
public class SelfStockManagerTest {

    private final SelfStockManager manager = SelfStockManager.getInstance();
    private final Stock a = new Stock("SH600000", "A");
    private final Stock b = new Stock("SZ000001", "B");
    private final Stock c = new Stock("SH601318", "C");

    @Before
    public void emptyList() throws InterruptedException {
        // On a first start the app's start thread adds five starter stocks in the background:
        // they land before the list is emptied (emptying it marks the group as past that start).
        SelfStockGroupPo group = manager.getUsingGroup(true);
        for (int i = 0; i < 100 && "-1".equals(group.getLocalVersion()) && group.getStockCount() < 5; i++) {
            Thread.sleep(50);
        }
        manager.removeStocksFromGroup(new ArrayList<>(manager.getStockCodes(true)), true);
    }

    private static String code(Stock stock) {
        return stock.getStockCodeWithMarket();
    }

    @Test
    public void addedStocksGoOnTopAndRemovedOnesLeave() {
        assertTrue(manager.addStockToUsingGroup(a, null, false));
        assertTrue(manager.addStockToUsingGroup(b, null, false));
        // A stock already in the list is not added twice.
        assertTrue(manager.addStockToUsingGroup(new Stock("SH600000", "A"), null, false));
        assertEquals(Arrays.asList(code(b), code(a)), manager.getStockCodes(false));
        assertTrue(manager.isSelfStock(code(a), false));

        assertTrue(manager.removeStockByCode(code(a), false));
        assertFalse(manager.isSelfStock(code(a), false));
        assertEquals(Arrays.asList(code(b)), manager.getStockCodes(false));
    }

    @Test
    public void heldStocksStayAboveNewOnesUntilUnflagged() {
        manager.addStockToUsingGroup(a, null, true);
        manager.addStockToUsingGroup(b, null, true);
        assertTrue(manager.setStockHold(a, true));
        assertTrue(manager.isStockHold(code(a)));
        assertEquals(Arrays.asList(code(a), code(b)), manager.getStockCodes(true));

        // A new stock lands right after the held ones, not above them.
        manager.addStockToUsingGroup(c, null, true);
        assertEquals(Arrays.asList(code(a), code(c), code(b)), manager.getStockCodes(true));

        // Unflagging a stock that is not in the list fails.
        assertFalse(manager.setStockHold(new Stock("SZ399001", "D"), false));
        assertTrue(manager.setStockHold(a, false));
        assertFalse(manager.isStockHold(code(a)));
    }

    @Test
    public void flaggingAStockNotYetListedPutsItOnTop() {
        manager.addStockToUsingGroup(a, null, true);
        manager.addStockToUsingGroup(b, null, true);
        assertTrue(manager.setStockHold(c, true));
        assertTrue(manager.isStockHold(code(c)));
        assertEquals(Arrays.asList(code(c), code(b), code(a)), manager.getStockCodes(true));
    }

    @Test
    public void anAddAcceptedOnAnEmptySnapshotStoresJustTheCode() {
        // The server's answer to an anonymous add, when nothing was uploaded before.
        SelfStockManager2.getInstance();
        manager.setStockSnapshot("");
        EventBus.getDefault().post(new TaskResult(931, code(a), true, 0));
        assertEquals(code(a), manager.getStockSnapshot());
    }
}
