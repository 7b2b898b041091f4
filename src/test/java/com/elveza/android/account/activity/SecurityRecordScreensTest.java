package com.elveza.android.account.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.account.R;
import com.elveza.android.account.bean.HistoryLoginInfoPo;
import com.elveza.android.account.bean.TrustDeviceInfoPo;
import com.elveza.android.account.manager.SecurityCenterManager;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Security center records: cached trusted devices (this one first), logins by day, a login's detail. */
@RunWith(RobolectricTestRunner.class)
public class SecurityRecordScreensTest {

    @Test
    public void cachedDevicesAreListedWithThisDeviceFirst() {
        String thisDevice = SecurityCenterManager.getDeviceId();
        TrustDeviceInfoPo cached = new Gson().fromJson("{\"uid\":\"u1\",\"devices\":["
                + "{\"uniqueid\":\"other-1\",\"dAlias\":\"办公室平板\",\"lastLoginTime\":\"2026-12-14 09:30:00\"},"
                + "{\"uniqueid\":\"" + thisDevice + "\",\"dAlias\":\"我的手机\",\"lastLoginTime\":\"2026-11-01 08:00:00\"}]}",
                TrustDeviceInfoPo.class);
        SecurityCenterManager.saveTrustDeviceList(AccountManager.accountInfo.getUID(), cached);

        DeviceManagerActivity screen = Robolectric.buildActivity(DeviceManagerActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.rv_trust_devices);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("我的手机", ((TextView) first.findViewById(R.id.device_name)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.device_my).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.device_remove).getVisibility());
        View second = list.getChildAt(1);
        assertEquals("办公室平板", ((TextView) second.findViewById(R.id.device_name)).getText().toString());
        assertEquals(View.GONE, second.findViewById(R.id.device_my).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.device_remove).getVisibility()); // no removing here
    }

    @Test
    public void cachedLoginsAreGroupedByDayNewestFirstAndOpenTheirDetail() {
        HistoryLoginInfoPo logins = new Gson().fromJson("{\"uid\":\"u1\",\"loginHistoryList\":["
                + "{\"loginTime\":\"2026-12-10 08:00:00\",\"deviceModelFullName\":\"平板\",\"productTypeCN\":\"行情\"},"
                + "{\"loginTime\":\"2026-12-14 09:30:00\",\"deviceModelFullName\":\"手机A\",\"productTypeCN\":\"行情\",\"cipRegion\":\"上海\"},"
                + "{\"loginTime\":\"2026-12-14 20:15:00\",\"deviceModelFullName\":\"手机B\",\"productTypeCN\":\"行情\"}]}",
                HistoryLoginInfoPo.class);
        SecurityCenterManager.saveHistoryLoginInfo(AccountManager.accountInfo.getUID(),
                SecurityCenterManager.buildHistoryLoginInfo(logins));

        LoginHistoryActivity screen = Robolectric.buildActivity(LoginHistoryActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_login_history);
        ListAdapter rows = list.getAdapter();
        assertEquals(3, rows.getCount());
        String[] titles = new String[3];
        int[] headers = new int[3];
        for (int i = 0; i < 3; i++) {
            View row = rows.getView(i, null, list);
            titles[i] = ((TextView) row.findViewById(R.id.child_title)).getText().toString();
            headers[i] = row.findViewById(R.id.parent).getVisibility();
        }
        assertEquals("手机B登录行情", titles[0]);
        assertEquals("手机A登录行情", titles[1]);
        assertEquals("平板登录行情", titles[2]);
        assertEquals(View.VISIBLE, headers[0]);
        assertEquals(View.GONE, headers[1]); // same day as the row above
        assertEquals(View.VISIBLE, headers[2]);

        rows.getView(1, null, list).findViewById(R.id.child).performClick();
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (detail == null) {
            detail = shadowOf(screen).getNextStartedActivity();
        }
        assertEquals(LoginHistoryDetailActivity.class.getName(), detail.getComponent().getClassName());
        LoginHistoryDetailActivity page = Robolectric.buildActivity(LoginHistoryDetailActivity.class, detail).setup().get();
        assertEquals("手机A", ((TextView) page.findViewById(R.id.login_device_text)).getText().toString());
        assertEquals("2026-12-14 09:30:00", ((TextView) page.findViewById(R.id.login_time_text)).getText().toString());
        assertEquals("——", ((TextView) page.findViewById(R.id.operate_text)).getText().toString());
        assertTrue(((TextView) page.findViewById(R.id.login_location_text)).getText().toString().startsWith("上海（"));
    }
}
