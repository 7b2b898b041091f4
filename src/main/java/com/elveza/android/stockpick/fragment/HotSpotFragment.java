/*
 * Builds a screen of four segments inside one layout: today's opportunities, early positioning,
 * recent hot spots and a theme list. Each segment gets this fragment, its own container view and
 * the shared request model manager, and is added to the segment manager. refreshSegments passes a
 * follow-state change only to the segments the caller flags, so the three flagged segments are
 * kept in fields, while the theme list is held only by the segment manager.
 */
package com.elveza.android.stockpick.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.segment.PrematureIncubationSegment;
import com.elveza.android.stockpick.segment.RecentHotSegment;
import com.elveza.android.stockpick.segment.ThemeListSegment;
import com.elveza.android.stockpick.segment.TodayOpportunitySegment;

public class HotSpotFragment extends ContentBaseFragment {


    /**
     * Assigned in initSegments, so it stays null until onCreateView has run.
     */
    private TodayOpportunitySegment todayOpportunitySegment;
    private RecentHotSegment recentHotSegment;
    private PrematureIncubationSegment prematureIncubationSegment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.invest_fragment_hot_spot_layout, container, false);
        initSegments(view);
        return view;
    }

    /**
     * Each segment is added to the segment manager right after it is built.
     */
    private void initSegments(View rootView) {

        //今日机会
        todayOpportunitySegment = new TodayOpportunitySegment(this, rootView.findViewById(R.id.layout_today_chance),getReqModelManager());
        getSegmentManager().add(todayOpportunitySegment);
        //提前潜伏
        prematureIncubationSegment = new PrematureIncubationSegment(this, rootView.findViewById(R.id.layout_advance_lurk),getReqModelManager());
        getSegmentManager().add(prematureIncubationSegment);
        //近期热点
        recentHotSegment = new RecentHotSegment(this, rootView.findViewById(R.id.layout_recent_hot_spot),getReqModelManager());
        getSegmentManager().add(recentHotSegment);

        // Kept only in a local variable, because refreshSegments never updates the theme list.
        ThemeListSegment themeListSegment = new ThemeListSegment(this, rootView.findViewById(R.id.screen_container),getReqModelManager());
        getSegmentManager().add(themeListSegment);
    }

    /**
     * 更新模块关注状态
     */
    public void refreshSegments(String segmentId, boolean isAdd, boolean todayChangeExist,boolean liveHotExist, boolean advanceLurkExist) {
        // The three flags tell it which segments contain segmentId. Only those segments receive
        // the add or remove change. For example, passing true, false, true updates today's
        // opportunities and early positioning.
        if (todayChangeExist) {
            todayOpportunitySegment.updateFocusState(segmentId, isAdd);
        }
        if (liveHotExist) {
            recentHotSegment.updateFollowState(segmentId, isAdd);
        }
        if (advanceLurkExist) {
            prematureIncubationSegment.updateFollowState(segmentId, isAdd);
        }
    }

}
