package com.elveza.android.msg.center;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.content.R;
import com.elveza.android.msg.sdk.bean.MsgCenterBean;
import com.elveza.android.util.JsonUtil2;
import com.elveza.home.bean.MsgCenterItemConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A message centre row: its unread count, red dot and do-not-disturb state. */
@RunWith(RobolectricTestRunner.class)
public class MsgCenterItemDelegateTest {

    private static CachedViewHolder bind(String config, String bean) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MsgCenterItemDelegate delegate = new MsgCenterItemDelegate();
        CachedViewHolder holder = delegate.onCreateViewHolder(new FrameLayout(activity), 0);
        MsgCenterItemData data = new MsgCenterItemData();
        data.setConfig(JsonUtil2.fromJson(config, MsgCenterItemConfig.class));
        data.setBean(JsonUtil2.fromJson(bean, MsgCenterBean.class));
        delegate.bindView(holder, data, 0);
        return holder;
    }

    private static TextView text(CachedViewHolder holder, int id) {
        return (TextView) holder.getItemView().findViewById(id);
    }

    @Test
    public void unreadCountIsCappedAndTheLastMessageAndItsDateShow() {
        CachedViewHolder row = bind("{\"code\":\"trade\",\"name\":\"Trade\",\"content\":\"none yet\",\"tiptype\":\"1\"}",
                "{\"msgtype\":\"trade\",\"time\":\"1000036800\",\"badge\":\"150\",\"lastcontent\":\"filled\"}");
        assertEquals(View.VISIBLE, text(row, R.id.tv_red_dot_wrapper).getVisibility());
        assertEquals("99+", text(row, R.id.tv_red_dot_wrapper).getText().toString());
        assertEquals(View.VISIBLE, text(row, R.id.tv_read).getVisibility());
        assertEquals("Trade", text(row, R.id.tv_title).getText().toString());
        assertEquals("filled", text(row, R.id.tv_content).getText().toString());
        // Seconds from the server, shown as a date of a past year.
        assertEquals("2001-09-09", text(row, R.id.tv_time).getText().toString());
    }

    @Test
    public void doNotDisturbHidesTheCountButKeepsMarkAsRead() {
        CachedViewHolder row = bind("{\"code\":\"group\",\"name\":\"Group\",\"content\":\"none yet\",\"tiptype\":\"1\"}",
                "{\"msgtype\":\"group\",\"badge\":\"3\",\"dnd\":\"true\"}");
        assertEquals(View.INVISIBLE, text(row, R.id.tv_red_dot_wrapper).getVisibility());
        assertEquals(View.VISIBLE, row.getItemView().findViewById(R.id.iv_no_disturb).getVisibility());
        assertEquals(View.VISIBLE, text(row, R.id.tv_read).getVisibility());
        assertEquals(View.INVISIBLE, text(row, R.id.tv_time).getVisibility());
        assertEquals("none yet", text(row, R.id.tv_content).getText().toString());
    }
}
