/*
 * Builds a followed-themes page from two segments, a followed-theme list and a related-news list,
 * plus one shared hint area for the loading, message and empty states. Each segment gets its own
 * sub-layout and the fragment's request model manager, and is added to the segment manager.
 * Callers switch the page by calling showLoading, showContent, showHint or showEmptyConcern. The
 * message state makes the hint area tappable so it can retry loading topic data. The hot-spot link
 * is passed on to an optional listener.
 */
package com.elveza.android.stockpick.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.stock.R;
import com.elveza.android.stockpick.segment.ConcernedThemesSegment;
import com.elveza.android.stockpick.segment.RelevantNewsSegment;

/**
 * 关注主题 Fragment。
 */
public class ConcernFragment extends ContentBaseFragment {

    /**
     * Outer hint container that wraps the spinner, the message text and the hot-spot link; it is
     * visible in every state except content.
     */
    private LinearLayout hintLayout;
    private LinearLayout loadingLayout;
    private TextView hintText;
    private TextView hotSpotText;
    private View bottomDivider;

    /**
     * Both segments are created in initViews, and every public method below uses them, so none may
     * be called before onCreateView has run.
     */
    private ConcernedThemesSegment topicSegment;
    private RelevantNewsSegment newsSegment;

    /**
     * Stays null until setOnHotSpotClickListener is called; a tap on the link before then does
     * nothing.
     */
    private OnHotSpotClickListener hotSpotListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system attaches the returned view to its
        // container itself.
        View view = inflater.inflate(R.layout.invest_fragment_concern_layout, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        topicSegment = new ConcernedThemesSegment(this,
                view.findViewById(R.id.layout_concern_topic), getReqModelManager());
        getSegmentManager().add(topicSegment);

        // Built like the topic segment, with its own sub-layout and the shared request model
        // manager, and it is also added to the segment manager.
        newsSegment = new RelevantNewsSegment(this,
                view.findViewById(R.id.layout_concern_relevant_news), getReqModelManager(), 0);
        getSegmentManager().add(newsSegment);

        hintLayout = view.findViewById(R.id.ll_hint);
        loadingLayout = view.findViewById(R.id.ll_page_loading);
        hintText = view.findViewById(R.id.tv_page_hint);
        hotSpotText = view.findViewById(R.id.tv_to_hot_spot);

        hotSpotText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check lets the link be tapped safely while no listener is set or after
                // it has been cleared.
                if (hotSpotListener != null) {
                    hotSpotListener.onHotSpotClick();
                }
            }
        });

        bottomDivider = view.findViewById(R.id.v_bottom_divider);
    }

    /**
     * Hands the keyword straight to the news segment; this fragment keeps no copy of it.
     */
    public void searchRelevantNews(String keyword) {
        newsSegment.loadNews(keyword);
    }

    /**
     * Hides both segments and the divider, and inside the hint area shows only the spinner, hiding
     * the message and the link.
     */
    public void showLoading() {
        hintLayout.setVisibility(View.VISIBLE);
        topicSegment.hide();
        newsSegment.hide();
        bottomDivider.setVisibility(View.GONE);

        loadingLayout.setVisibility(View.VISIBLE);
        hotSpotText.setVisibility(View.GONE);
        hintText.setVisibility(View.GONE);
    }

    public void showContent() {
        // Only the outer hint container is hidden; its inner spinner, message and link keep
        // whatever visibility they had.
        hintLayout.setVisibility(View.GONE);
        topicSegment.show();
        newsSegment.show();
        bottomDivider.setVisibility(View.VISIBLE);
    }

    /**
     * Error-style state: shows the message alone and makes the whole hint area a retry button.
     */
    public void showHint(String hint) {
        hintLayout.setVisibility(View.VISIBLE);
        topicSegment.hide();
        newsSegment.hide();
        bottomDivider.setVisibility(View.GONE);

        loadingLayout.setVisibility(View.GONE);
        hotSpotText.setVisibility(View.GONE);
        hintText.setVisibility(View.VISIBLE);
        hintText.setText(hint);
        hintLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner check ignores repeat taps during a reload: the first tap calls
                // showLoading, which shows the spinner, so later taps do nothing until another
                // state method hides it.
                if (loadingLayout.getVisibility() != View.VISIBLE) {
                    showLoading();
                    topicSegment.loadData();
                }
            }
        });

    }

    /**
     * Shows the fixed no-themes text together with the hot-spot link, and hides the spinner.
     */
    public void showEmptyConcern() {
        hintLayout.setVisibility(View.VISIBLE);
        topicSegment.hide();
        newsSegment.hide();
        bottomDivider.setVisibility(View.GONE);

        loadingLayout.setVisibility(View.GONE);
        hotSpotText.setVisibility(View.VISIBLE);
        hintText.setVisibility(View.VISIBLE);
        hintText.setText("您尚未关注任何主题");
        // 移除 showHint() 可能设置的点击事件
        hintLayout.setOnClickListener(null);
    }

    /**
     * Callback for taps on the hot-spot link shown in the empty state.
     */
    public interface OnHotSpotClickListener {

        void onHotSpotClick();

    }

    /**
     * Replaces any earlier listener; passing null turns the link into a no-op.
     */
    public void setOnHotSpotClickListener(OnHotSpotClickListener listener) {
        this.hotSpotListener = listener;
    }

}
