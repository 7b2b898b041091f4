package com.elveza.android.cfh.home.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.elveza.android.content.R;
import com.elveza.service.follow.bean.HomeRecommendFollowBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The recommended users: each shown row starts selected, and a tap on its toggle deselects it. */
@RunWith(RobolectricTestRunner.class)
public class RecommendFollowAdapterTest {

    @Test
    public void aRowShownAgainAndThenDeselectedIsNoLongerSelected() {
        HomeRecommendFollowBean.RecommendFollow.RecommendFollowList user =
                new HomeRecommendFollowBean.RecommendFollow.RecommendFollowList();
        user.uid = "1001";
        user.uAlias = "Analyst";
        List<HomeRecommendFollowBean.RecommendFollow.RecommendFollowList> users = new ArrayList<>();
        users.add(user);
        RecommendFollowAdapter adapter = new RecommendFollowAdapter();
        adapter.setRecommends(users);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        RecommendFollowAdapter.RecommendViewHolder row = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 0); // scrolled away and back
        assertEquals(Collections.singletonList("1001"), adapter.getSelectedUids());

        row.itemView.findViewById(R.id.select_layout).performClick();
        assertEquals(Collections.<String>emptyList(), adapter.getSelectedUids());
    }
}
