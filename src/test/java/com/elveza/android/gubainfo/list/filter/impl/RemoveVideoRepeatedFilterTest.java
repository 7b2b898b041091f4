package com.elveza.android.gubainfo.list.filter.impl;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.elveza.android.gubainfo.list.filter.chain.impl.SimpleVideoListFilterChain;
import com.elveza.service.guba.bean.GbVideo;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A video page whose reply carries no "re" list (an error or empty reply) loads without a crash and
 * leaves the videos already shown as they are.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RemoveVideoRepeatedFilterTest {

    @Test
    public void pageWithoutVideoListLoadsAndKeepsTheShownVideos() {
        Gson gson = new Gson();
        GbVideo firstPage = gson.fromJson("{\"rc\":1,\"re\":[{\"id\":\"v1\"},{\"id\":\"v2\"}]}", GbVideo.class);
        GbVideo emptyReply = gson.fromJson("{\"rc\":0,\"me\":\"no more\"}", GbVideo.class);

        List<Object> shown = new ArrayList<>();
        List<Object> page = new ArrayList<>();
        new SimpleVideoListFilterChain(firstPage, true, shown).filter(page);
        shown.addAll(page);
        assertEquals(2, shown.size());

        // A refresh and a load-more both get the reply without a list.
        List<Object> refreshed = new ArrayList<>();
        new SimpleVideoListFilterChain(emptyReply, true, shown).filter(refreshed);
        assertEquals(0, refreshed.size());
        List<Object> more = new ArrayList<>();
        new SimpleVideoListFilterChain(emptyReply, false, shown).filter(more);
        assertEquals(0, more.size());
        assertEquals(2, shown.size());
    }
}
