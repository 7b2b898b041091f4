/*
 * Hot topic section: a horizontal strip of topic cards loaded through GubaFindHotTopicListModel.
 * onCreate inflates the layout hidden and wires the list and the title's more link. It then
 * registers the model with the request manager and fires the first request. The model's callback
 * controls visibility: success shows the section and rebinds the adapter, while no data or an
 * error hides it. onRefresh simply requests again, and tapping the more link or a card sends a
 * tracking event and opens a URL from GubaConfig through the router.
 */
package com.elveza.android.gubainfo.segment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.adapter.CachedViewHolder;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.model.GubaFindHotTopicListModel;
import com.elveza.android.gubainfo.network.bean.GubaHotTopicResp;
import com.elveza.android.gubainfo.ui.GbTitleView;
import com.elveza.android.lib.content.callback.ModelCallback;
import com.elveza.android.lib.content.refresh.RefreshChild;
import com.elveza.android.lib.content.refresh.RefreshParent;
import com.elveza.android.lib.content.segment.SegmentSliceView;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter2.LayoutItemAdapter;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.StringUtils3;
import com.elveza.config.GubaConfig;

import java.util.List;

public class GbHotTopicSegment extends SegmentSliceView implements RefreshChild {

    /**
     * Created in onCreate; onRefresh uses it without a null check, so a refresh must not arrive
     * before onCreate.
     */
    private GubaFindHotTopicListModel mGubaFindHotTopicListModel;
    private HotTopicAdapter adapter;

    public GbHotTopicSegment(Context context) {
        this(context, null);
    }

    public GbHotTopicSegment(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GbHotTopicSegment(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        View v = inflate();
        // Hidden until the first request succeeds.
        v.setVisibility(View.GONE);
        initView(v);

        mGubaFindHotTopicListModel = new GubaFindHotTopicListModel(true, hotTopicListCallback);
        // Added to the segment's request model manager, then requested at once, so loading starts
        // as soon as the segment is created.
        getReqModelManager().add(mGubaFindHotTopicListModel);
        mGubaFindHotTopicListModel.request();
    }

    private void initView(final View view) {
        GbTitleView gbTitleView = (GbTitleView) view.findViewById(R.id.gb_title_view);
        gbTitleView.setOnTitleMoreClickListener(new GbTitleView.TitleMoreClickListener() {
            @Override
            public void onTitleMoreClicked() {
                Tracking.newEvent("", view).send();

                // The URL is read from config at click time, not stored at setup.
                String url = GubaConfig.gubaHotTopicListUrl.get();
                Router.newBuilder("", "").with("url", url).navigate(AppContextHolder.getContext());
            }
        });

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Nested scrolling is turned off, so scrolling the strip is not dispatched to an enclosing
        // scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);

        adapter = new HotTopicAdapter();
        recyclerView.setAdapter(adapter);
    }


    /**
     * Success fills the adapter from the model's own data list, not from callback arguments.
     * hasMore, isRefresh and isCache are ignored, so cached and fresh results render the same way.
     */
    private ModelCallback hotTopicListCallback = new ModelCallback() {

        @Override
        public void onNoData(String msg) {
            // No data hides the whole section, even if an earlier success had shown cards.
            getView().setVisibility(View.GONE);
        }

        @Override
        public void onSuccess(boolean hasMore, boolean isRefresh, boolean isCache) {
            getView().setVisibility(View.VISIBLE);

            List<GubaHotTopicResp.HotTopic> list = mGubaFindHotTopicListModel.getDataList();
            adapter.setDataList(list);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onError(int errorCode, String message, boolean isSilent) {
            getView().setVisibility(View.GONE);
        }
    };

    @Override
    protected int onGetLayoutId() {
        return R.layout.layout_guba_hot_topic;
    }

    @Override
    public void onRefresh() {
        mGubaFindHotTopicListModel.request();
    }

    @Override
    public void onSetRefreshParent(RefreshParent refreshParent) {

    }

    @Override
    public Fragment getFragment() {
        return null;
    }

    public class HotTopicAdapter extends LayoutItemAdapter<GubaHotTopicResp.HotTopic> {

        /**
         * Four card backgrounds, cycled by item position.
         */
        private int[] bgResId = {R.drawable.gb_ic_hot_topic_bg_red, R.drawable.gb_ic_hot_topic_bg_orange,
                R.drawable.gb_ic_hot_topic_bg_blue, R.drawable.gb_ic_hot_topic_bg_black};

        @Override
        public int onGetItemLayoutId() {
            return R.layout.item_gb_dynamic_topic;
        }

        @Override
        public void onFillItemView(CachedViewHolder viewHolder, final GubaHotTopicResp.HotTopic data, int position) {
            TextView tvName = (TextView) viewHolder.findViewCached(R.id.tv_topic_name);
            TextView tvFollowCount = (TextView) viewHolder.findViewCached(R.id.tv_follow_count);
            TextView tvDiscussCount = (TextView) viewHolder.findViewCached(R.id.tv_discuss_count);
            ImageView ivBg = (ImageView) viewHolder.findViewCached(R.id.iv_topic_bg);

            String name = data.getNickname();
            // Names over 14 characters are cut to 14 plus an ellipsis, then wrapped in # marks; a
            // 20-character name shows as # + first 14 chars + ... + #. Blank names skip the cut
            // but still get the marks.
            name = StringUtil.isNotBlank(name) && name.length() > 14 ? name.substring(0, 14) + "..." : name;
            name = "#" + name + "#";

            tvName.setText(name);
            // The result of formatCount is turned into a String by concatenation before setText.
            tvFollowCount.setText(StringUtils3.formatCount(data.getCollectNumber()) + "");
            tvDiscussCount.setText(StringUtils3.formatCount(data.getPostNumber()) + "");

            // position % 4 picks the background, so position 5 uses index 1, the orange one.
            ivBg.setImageResource(bgResId[position % 4]);

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracking.newEvent("", v).send();

                    // The detail URL is the configured prefix with the topic's htid appended
                    // directly.
                    String url = GubaConfig.topicDetailsUrl.get() + data.getHtid();
                    Router.newBuilder("", "").with("url", url).navigate(AppContextHolder.getContext());
                }
            });
        }
    }

}
