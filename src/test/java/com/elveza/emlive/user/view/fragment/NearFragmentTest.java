package com.elveza.emlive.user.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.util.PrefUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.home.view.activity.NearActivity;
import com.elveza.emlive.home.view.adapter.NearChannelAdapter;
import com.elveza.emlive.home.view.adapter.NearPersonAdapter;
import com.elveza.emlive.sdk.near.model.NearChannelsResponse;
import com.elveza.emlive.sdk.near.model.NearPersonsResponse;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The "near" screen: users and live channels around the saved location, from the server's replies. */
@RunWith(RobolectricTestRunner.class)
public class NearFragmentTest {

    private static String items(int count) {
        StringBuilder json = new StringBuilder("{\"data\":{\"items\":[");
        for (int i = 1; i <= count; i++) {
            json.append(i > 1 ? "," : "").append("{\"anchor\":{\"id\":\"").append(i)
                    .append("\",\"nickname\":\"host ").append(i).append("\"}}");
        }
        return json.append("]}}").toString();
    }

    @Test
    public void channelsShowNineWithMoreAndPersonsFillTheList() {
        PrefUtil.putString("location_cache", "31.23;121.47");
        NearActivity activity = Robolectric.buildActivity(NearActivity.class).setup().get();
        NearFragment near = (NearFragment) activity.getSupportFragmentManager().findFragmentByTag("Near");
        View view = near.getView();

        near.onNearChannelsLoaded(new Gson().fromJson(items(12), NearChannelsResponse.class).getData().getItems(),
                null, false, true);
        RecyclerView list = view.findViewById(R.id.near_list);
        NearPersonAdapter people = (NearPersonAdapter) list.getAdapter();
        View header = people.onCreateViewHolder(list, people.getItemViewType(0)).itemView;
        NearChannelAdapter channels = (NearChannelAdapter) ((RecyclerView) header
                .findViewById(R.id.near_channel_head)).getAdapter();
        assertEquals(9, channels.getData().size());
        assertEquals("host 9", channels.getData().get(8).getAnchor().getNickname());
        assertEquals(View.VISIBLE, view.findViewById(R.id.near_channels_more).getVisibility());

        near.onNearChannelsLoaded(new Gson().fromJson(items(2), NearChannelsResponse.class).getData().getItems(),
                null, false, true);
        assertEquals(2, channels.getData().size());
        assertEquals(View.GONE, view.findViewById(R.id.near_channels_more).getVisibility());

        String persons = "{\"data\":{\"items\":[{\"id\":\"5\",\"nickname\":\"Ann\"},"
                + "{\"id\":\"6\",\"nickname\":\"Bob\"}]}}";
        near.onNearPersonsLoaded(new Gson().fromJson(persons, NearPersonsResponse.class).getData().getItems(),
                "", true);
        assertEquals(2, people.getData().size());
        assertEquals("Bob", people.getData().get(1).getNickname());
    }

    @Test
    public void noLocationShowsNoList() {
        PrefUtil.putString("location_cache", "31.23;");
        NearActivity activity = Robolectric.buildActivity(NearActivity.class).setup().get();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("Near"));
        assertEquals(activity.getString(R.string.no_location),
                ((TextView) activity.findViewById(R.id.tv_empty)).getText().toString());

    }
}
