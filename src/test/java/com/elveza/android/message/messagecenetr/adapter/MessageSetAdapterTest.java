package com.elveza.android.message.messagecenetr.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.FrameLayout;

import com.elveza.service.trade.bean.MessageConfig;
import com.elveza.service.trade.manager.TradeLocalManager;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** Message settings: one switch per message type, on as the server says, else as last saved here. */
@RunWith(RobolectricTestRunner.class)
public class MessageSetAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** Configs for types 1.., each "Citem:CitemStatus". */
    private static List<MessageConfig> configs(int... states) {
        MessageConfig[] list = new MessageConfig[states.length];
        for (int i = 0; i < states.length; i++) {
            list[i] = new Gson().fromJson("{\"Citem\":" + (i + 1) + ",\"CitemStatus\":" + states[i] + "}", MessageConfig.class);
        }
        return Arrays.asList(list);
    }

    private MessageSetAdapter.SwitchViewHolder row(MessageSetAdapter adapter, int position) {
        MessageSetAdapter.SwitchViewHolder holder = adapter.createHolder(new FrameLayout(context), 0);
        adapter.bindSwitchHolder(holder, position);
        return holder;
    }

    @Test
    public void eachRowShowsTheServerStateOfItsTypeAndKeepsIt() {
        // Row 1 is type 3 ("fund changes"): the server has it on, type 1 (row 0) off.
        MessageSetAdapter adapter = new MessageSetAdapter(context, configs(0, 0, 1, 0, 0, 0, 0, 0, 1));
        assertEquals(8, adapter.getItemCount());
        MessageSetAdapter.SwitchViewHolder trade = row(adapter, 0);
        MessageSetAdapter.SwitchViewHolder fund = row(adapter, 1);
        assertEquals("交易提醒", trade.nameView.getText().toString());
        assertFalse(trade.switchView.getSwitchState());
        assertEquals("资金变动", fund.nameView.getText().toString());
        assertTrue(fund.switchView.getSwitchState());
        assertFalse(TradeLocalManager.readTradeMessageValue(context, "交易提醒"));
    }

    @Test
    public void withoutAFullServerListTheSavedStateShowsAndATapIsSaved() {
        MessageSetAdapter adapter = new MessageSetAdapter(context, configs(1, 1, 1));
        assertEquals(8, adapter.getItemCount());
        TradeLocalManager.saveTradeMessageValue(context, "系统通知", false);
        MessageSetAdapter.SwitchViewHolder system = row(adapter, 3);
        assertFalse(system.switchView.getSwitchState());
        assertTrue(row(adapter, 2).switchView.getSwitchState());
        system.switchView.performClick();
        assertTrue(TradeLocalManager.readTradeMessageValue(context, "系统通知"));
        assertTrue(row(adapter, 3).switchView.getSwitchState());
    }

    @Test
    public void aTapStaysWhenTheRowIsBoundAgainWithTheSameServerList() {
        MessageSetAdapter adapter = new MessageSetAdapter(context, configs(0, 0, 0, 0, 0, 0, 0, 0));
        row(adapter, 0).switchView.performClick();
        assertTrue(row(adapter, 0).switchView.getSwitchState());
        assertTrue(TradeLocalManager.readTradeMessageValue(context, "交易提醒"));
    }
}
