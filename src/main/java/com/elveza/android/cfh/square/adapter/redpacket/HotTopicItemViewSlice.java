/*
 * Renders a hot-topic card. The outer item takes a HotTopicBean, groups its dataList into rows of
 * two and hands those rows to a nested vertical RecyclerView. Each row shows one or two topic
 * chips. A chip has a title, an optional state badge and a click action that records a tracking
 * event and opens the topic detail page through Router. Before display, titles are cut one
 * character at a time so that each row fits a pixel width derived from the screen width. The whole
 * bind is skipped while the same bean instance is shown under the same skin theme.
 */
package com.elveza.android.cfh.square.adapter.redpacket;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.cfh.util.DrawableUtils;
import com.elveza.android.content.R;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ScreenMetrics;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.config.GubaConfig;
import com.elveza.service.square.bean.HotTopicBean;

import java.util.HashMap;
import java.util.Map;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class HotTopicItemViewSlice extends ItemViewAdapter {
    /**
     * The bean last bound, compared by reference in bindItem so that repeated binds of the same
     * object can return early.
     */
    private HotTopicBean currentTopic;
    /**
     * One dp in pixels, read once from resources; the width fields below are built from multiples
     * of it.
     */
    private int unit = AppContextHolder.getContext().getResources().getDimensionPixelSize(R.dimen.Dimen_1dp);
    //行宽，屏幕宽度-左右间距-两个条目的间距
    private int topicWidth = ScreenMetrics.getScreenWidth() - unit * 12 * 2 - unit * 14 * 4 - unit * 10;
    //只有一个条目的时候的行宽，屏幕宽度-左右间距-条目的左右padding。
    private int singleTopicWidth = ScreenMetrics.getScreenWidth() - unit * 12 * 2 - unit * 14 * 2;
    /**
     * Skin theme name at the last bind; bindItem compares it with the current theme so that a
     * theme switch forces a rebind even for the same bean.
     */
    private String themeName = SkinManager.getCurrentTheme().getThemeName();

    @Override
    public void bindData(ItemViewHolder e, Object obj, int position) {
        // The cast assumes the adapter only feeds HotTopicBean items to this slice; any other type
        // throws ClassCastException.
        bindItem(e, (HotTopicBean) obj, position);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_home_square_all_people_talk;
    }


    public void bindItem(ItemViewHolder holder, final HotTopicBean topic, final int position) {
        // Skip only when both the bean reference and the theme name are unchanged. Chip
        // backgrounds depend on the theme, so a rebind is still needed after a skin change.
        if (this.currentTopic == topic && TextUtils.equals(themeName, SkinManager.getCurrentTheme().getThemeName())) {
            return;
        }
        this.currentTopic = topic;
        this.themeName = SkinManager.getCurrentTheme().getThemeName();

        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.recycler_view);
        // Nested scrolling is turned off so the inner list does not scroll on its own inside the
        // outer list.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(AppContextHolder.getContext()));
        // Keys are row indexes 0, 1, 2 and so on, so TopicPairAdapter can look rows up by adapter
        // position. For example, 5 topics give 0:(0,1), 1:(2,3), 2:(4,null). An empty dataList
        // gives an empty map and no rows.
        Map<Integer, Pair> pairs = new HashMap<>();
        for (int i = 0; i < topic.dataList.size(); i++) {

            //首位置
            if (i % 2 == 0) {
                //下一个是否越界
                if ((i + 1) >= topic.dataList.size()) {
                    // With an odd count, the last topic gets a row of its own with a null second
                    // slot, which bindPair shows as a single chip.
                    pairs.put(i / 2, new Pair<>(topic.dataList.get(i), null));
                    break;
                }
                int key = i / 2;
                pairs.put(key, new Pair<>(topic.dataList.get(i), topic.dataList.get(i + 1)));
            }
        }
        // A new adapter and layout manager are created on every non-skipped bind, so no row state
        // carries over between beans.
        TopicPairAdapter adapter = new TopicPairAdapter(pairs);
        recyclerView.setAdapter(adapter);
    }


    /**
     * Inner adapter for the pair rows. The row count equals the map size, which works because the
     * keys are contiguous from zero.
     */
    private class TopicPairAdapter extends RecyclerView.Adapter {

        private Map<Integer, Pair> pairMap = new HashMap<>();

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindPair((TopicViewHolder) holder, position);
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The viewType is passed in the position parameter, but createPairHolder ignores it.
            // All rows use one layout.
            return createPairHolder(parent, viewType);
        }

        private TopicPairAdapter(Map<Integer, Pair> mTagList) {
            this.pairMap = mTagList;
        }

        @Override
        public int getItemCount() {
            return pairMap.size();
        }

        @NonNull
        public TopicViewHolder createPairHolder(@NonNull ViewGroup parent, int position) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_people_talk_topic_view, parent, false);
            return new TopicViewHolder(view);
        }

        public void bindPair(@NonNull final TopicViewHolder holder, final int position) {
            // The pair is looked up by position. This relies on bindItem having filled every key
            // from zero to size minus one.
            final Pair pair = pairMap.get(position);

            Object startObj = pair.first;
            final HotTopicBean.HotTopicDataList start = startObj instanceof HotTopicBean.HotTopicDataList ? (HotTopicBean.HotTopicDataList) startObj : null;

            if (start != null) {
                bindTopicTitle(holder.startTitle, holder.startState, holder.startLayout, start);
                final String topicId = start.topicId;
                holder.startLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks are blocked for 500 ms to stop a double tap from opening the
                        // detail page twice.
                        ViewClickUtil.disableClickTemporarily(v, 500);
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("", topicId);
                        // Location is the 1-based row number, not the index of the topic in
                        // dataList.
                        map.put("Location", position + 1);
                        Tracking.trackView(holder.itemView, "homepage.hot.card.topic", map, "click", false);
                        Router.newBuilder("", "")
                                .with("url", GubaConfig.createTopicDetailV2Url(topicId))
                                .with("titleBarType", "trans")
                                .with("leftBtn", "")
                                .open(v.getContext());
                    }
                });
            }

            Object endObj = pair.second;
            final HotTopicBean.HotTopicDataList end = endObj instanceof HotTopicBean.HotTopicDataList ? (HotTopicBean.HotTopicDataList) endObj : null;

            if (end != null) {
                bindTopicTitle(holder.endTitle, holder.endState, holder.endLayout, end);
                final String topicId = end.topicId;
                holder.endLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ViewClickUtil.disableClickTemporarily(v, 500);
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("", topicId);
                        map.put("Location", position + 1);
                        Tracking.trackView(holder.itemView, "homepage.hot.card.topic", map, "click", false);
                        Router.newBuilder("", "")
                                .with("url", GubaConfig.createTopicDetailV2Url(topicId))
                                .with("titleBarType", "trans")
                                .with("leftBtn", "")
                                .open(v.getContext());
                    }
                });
            }

            // Without a first topic the row gets no titles from the code below, and no fitting is
            // done.
            if (start == null) {
                return;
            }

            String startRealName;
            // Room for the state badge: 24dp is added to the measured text width unless type
            // equals the literal it is compared against.
            float startStateWidth = TextUtils.equals(start.type, "") ? 0 : ScreenUtils.dpToPx(24.0F);
            TextPaint startTextPaint = holder.startTitle.getPaint();
            startRealName = "#" + start.name;
            float startWidth = startTextPaint.measureText(startRealName) + startStateWidth;

            float endStateWidth = 0;
            String endRealName = "";
            float endWidth = 0;
            if (end != null) {
                endStateWidth = TextUtils.equals(end.type, "") ? 0 : ScreenUtils.dpToPx(24.0F);
                TextPaint endTextPaint = holder.endTitle.getPaint();
                endRealName = "#" + end.name;
                endWidth = endTextPaint.measureText(endRealName) + endStateWidth;


                // Case one: both chips are wider than half the row. Each is cut to fit half of
                // topicWidth, which uses integer division. For example, with topicWidth 810 both
                // titles are cut until they measure 405 px or less, badge allowance included.
                if (startWidth > topicWidth / 2 && endWidth > topicWidth / 2) {
                    // Each pass drops the last character and measures again. The check for an
                    // empty string stops the loop even if the badge allowance alone is wider than
                    // the limit. No ellipsis is added.
                    while (startWidth > (topicWidth / 2) && !TextUtils.isEmpty(startRealName)) {
                        startRealName = startRealName.substring(0, startRealName.length() - 1);
                        startWidth = startTextPaint.measureText(startRealName + "") + startStateWidth;
                    }

                    while (endWidth > (topicWidth / 2) && !TextUtils.isEmpty(endRealName)) {
                        endRealName = endRealName.substring(0, endRealName.length() - 1);
                        endWidth = endTextPaint.measureText(endRealName + "") + endStateWidth;
                    }

                    holder.startTitle.setText(startRealName + "");
                    holder.endTitle.setText(endRealName + "");
                } else if (startWidth > topicWidth / 2) {
                    holder.endTitle.setText(endRealName);
                    if (startWidth > topicWidth - endWidth) {
                        while (startWidth > (topicWidth - endWidth) && !TextUtils.isEmpty(startRealName)) {
                            startRealName = startRealName.substring(0, startRealName.length() - 1);
                            startWidth = startTextPaint.measureText(startRealName + "") + startStateWidth;
                        }

                        holder.startTitle.setText(startRealName + "");
                    } else {
                        holder.startTitle.setText(startRealName);
                    }
                } else if (endWidth > (topicWidth / 2)) {
                    holder.startTitle.setText(startRealName);
                    if (endWidth > topicWidth - startWidth) {

                        while (endWidth > (topicWidth - startWidth) && !TextUtils.isEmpty(endRealName)) {
                            endRealName = endRealName.substring(0, endRealName.length() - 1);
                            endWidth = endTextPaint.measureText(endRealName + "") + endStateWidth;
                        }
                        holder.endTitle.setText(endRealName + "");
                    } else {
                        holder.endTitle.setText(endRealName);
                    }
                } else {
                    holder.startTitle.setText(startRealName);
                    holder.endTitle.setText(endRealName);
                }

                // Rows are recycled, so a row that was last used for a single topic must have its
                // second chip made visible again.
                holder.endLayout.setVisibility(View.VISIBLE);
            } else {
                // With a single topic, the limit is singleTopicWidth, the wider width set aside
                // for one chip.
                if (startWidth > singleTopicWidth) {
                    while (startWidth > (singleTopicWidth) && !TextUtils.isEmpty(startRealName)) {
                        startRealName = startRealName.substring(0, startRealName.length() - 1);
                        startWidth = startTextPaint.measureText(startRealName + "") + startStateWidth;
                    }

                    holder.startTitle.setText(startRealName + "");
                } else {
                    holder.startTitle.setText(startRealName);
                }
                // The second chip is hidden so that a recycled row does not show the topic it was
                // last bound to.
                holder.endLayout.setVisibility(View.GONE);
            }
        }

        private void bindTopicTitle(TextView title, TextView state, LinearLayout layout, HotTopicBean.HotTopicDataList topic) {
            // Sets the full title first. bindPair then replaces it with the fitted text when a
            // first topic is present.
            title.setText("#" + topic.name);
            // The badge shows whenever type is non-empty. Only "hot" and "new" get badge text and
            // a badge background here.
            if (TextUtils.isEmpty(topic.type) || TextUtils.equals(topic.type, "")) {
                state.setVisibility(View.GONE);
            } else {
                state.setVisibility(View.VISIBLE);
            }
            if ("hot".equals(topic.type)) {
                state.setText("");
                state.setBackgroundDrawable(DrawableUtils.createRoundRect(2f, Color.parseColor("")));
                layout.setBackgroundDrawable(DrawableUtils.createCornerRoundRect(14f, 0, 14f, 14f, Color.parseColor("")));
            } else if ("new".equals(topic.type)) {
                state.setText("");
                state.setBackgroundDrawable(DrawableUtils.createRoundRect(2f, Color.parseColor("")));
                layout.setBackgroundDrawable(DrawableUtils.createCornerRoundRect(14f, 0, 14f, 14f, Color.parseColor("")));
            } else {
                // Topics of any other type get only a chip background, whose color depends on
                // whether the BLACK skin theme is active.
                layout.setBackgroundDrawable(DrawableUtils.createCornerRoundRect(14f, 0, 14f, 14f,
                        Color.parseColor(SkinManager.getCurrentTheme() == SkinTheme.BLACK ? "" : "")));
            }
        }

        /**
         * Caches the title, badge and container views for the two halves of a row so that bindPair
         * does not look them up again on each bind.
         */
        private class TopicViewHolder extends RecyclerView.ViewHolder {

            private TextView startTitle;
            private TextView endTitle;
            private TextView startState;
            private TextView endState;
            private LinearLayout startLayout;
            private LinearLayout endLayout;

            public TopicViewHolder(View itemView) {
                super(itemView);
                startTitle = (TextView) itemView.findViewById(R.id.topic_title_start);
                endTitle = (TextView) itemView.findViewById(R.id.topic_title_end);
                startState = (TextView) itemView.findViewById(R.id.start_state);
                endState = (TextView) itemView.findViewById(R.id.end_state);
                startLayout = (LinearLayout) itemView.findViewById(R.id.ll_start);
                endLayout = (LinearLayout) itemView.findViewById(R.id.ll_end);
            }
        }

    }
}
