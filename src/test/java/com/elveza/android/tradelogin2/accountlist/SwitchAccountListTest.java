package com.elveza.android.tradelogin2.accountlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.service.trade.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The trade login's switch-account list: a tap logs in with the account; in edit mode it offers
 * to delete it instead.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwitchAccountListTest {

    private static User user(String key) {
        User user = new User();
        user.setKey(key);
        return user;
    }

    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    @Test
    public void tapLogsInWithTheAccountAndEditModeOffersDeleteInstead() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> events = new ArrayList<>();
        SwitchAccountAdapter adapter = new SwitchAccountAdapter(activity);
        adapter.setDataList(new ArrayList<>(Arrays.asList(user("5401****1234"), user("5401****5678"))));
        adapter.setListener(new SwitchAccountAdapter.SwitchAccountListener() {
            @Override
            public void onAccountSelected(User user) {
                events.add("select " + user.getKey());
            }

            @Override
            public void onAccountDeleted(User user) {
                events.add("delete " + user.getKey());
            }
        });
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        layOut(list);
        View row = list.getChildAt(1);
        assertEquals("5401****5678", ((TextView) row.findViewById(R.id.tv_account)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.tv_delete).getVisibility());
        row.findViewById(R.id.rl_account).performClick();

        adapter.setEditMode(true);
        layOut(list);
        row = list.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_delete).getVisibility());
        row.findViewById(R.id.rl_account).performClick();                  // editing: no login
        row.findViewById(R.id.tv_delete).performClick();                   // asks before deleting
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Arrays.asList("select 5401****5678"), events);
        assertEquals(2, adapter.getItemCount());
    }
}
