package com.elveza.android.tradelogin2;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.panel.callback.FlaggedCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The trade login's keep-online panel: the durations offered, the one picked handed back. */
@RunWith(RobolectricTestRunner.class)
public class OnlineTimeSettingTest {

    @Test
    public void durationsAreListedAndThePickOrTheUnchangedOneIsHandedBack() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<String> picks = new ArrayList<>();
        TradeLoginOnlineSettingFragmentV2 panel = new TradeLoginOnlineSettingFragmentV2();
        Bundle args = new Bundle();
        args.putInt("trade_login_online_time", 1);
        args.putBoolean("trade_login_online_time_modify", false);
        panel.setArguments(args);
        panel.setListener(new FlaggedCallback() {
            @Override
            public void onFlagged(String text, int id, boolean changed) {
                picks.add(text + "/" + id + "/" + changed);
            }
        });
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();
        ShadowLooper.idleMainLooper();

        RecyclerView list = panel.getView().findViewById(R.id.rev_time_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(4, list.getAdapter().getItemCount());          // the list's "cancel" is not offered
        TextView last = list.getChildAt(3).findViewById(R.id.tv_online_time);
        assertEquals("3小时", last.getText().toString());

        panel.getView().findViewById(R.id.iv_back).performClick();  // leaving untouched: the given choice
        last.performClick();
        assertEquals("[30分钟/1/false, 3小时/3/true]", picks.toString());
    }
}
