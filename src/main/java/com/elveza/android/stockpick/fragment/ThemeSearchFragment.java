/*
 * Splits a theme search screen into two segments on the same view, one for live search results and
 * one for search history, both registered with the segment manager and sharing the request
 * manager. The search segment reports to the history segment through its listener. onQueryChanged
 * switches between the two views according to whether the query is empty, and starts a search only
 * for non-empty text.
 */
package com.elveza.android.stockpick.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.segment.ThemeSearchRecordSegment;
import com.elveza.android.stockpick.segment.ThemeSearchSegment;

public class ThemeSearchFragment extends ContentBaseFragment {

    private ThemeSearchSegment searchSegment;
    private ThemeSearchRecordSegment recordSegment;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.stkpick_fragment_theme_search, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getView() == null) {
            return;
        }

        //搜索Segment
        this.searchSegment = new ThemeSearchSegment(this, getView(), getReqModelManager());
        // Segments added here are managed by the fragment's segment manager.
        getSegmentManager().add(searchSegment);

        //搜索记录Segment
        this.recordSegment = new ThemeSearchRecordSegment(this, getView().findViewById(R.id.ll_search_record), getReqModelManager());
        getSegmentManager().add(recordSegment);

        //设置回调
        searchSegment.setListener(recordSegment);
    }

    public void onQueryChanged(Editable editable) {
        // Non-empty text such as "ab" shows the results view and runs search("ab"); empty text
        // shows the history view without searching.
        if (editable.length() > 0) {
            //显示搜索结果UI
            recordSegment.hide2();
            searchSegment.show4();
            //执行搜索
            searchSegment.search(editable.toString());
        } else {
            //显示搜索记录UI
            searchSegment.hide2();
            recordSegment.show4();
        }
    }
}
