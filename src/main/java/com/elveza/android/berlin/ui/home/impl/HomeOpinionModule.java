/*
 * Lists opinion posts from the module content in a RecyclerView with a "more" footer, and fetches
 * their click counts from the module's API URL. refresh sends that request through HomeDataManager
 * only when both a URL and opinions exist. The reply comes back as an AdEvent of type 601 on the
 * main thread, which is delivered because useEventBus returns true, and writes the counts onto the
 * opinions by index. Tapping an item opens its post in the post module, and the footer opens the
 * post module's opinion list.
 */
package com.elveza.android.berlin.ui.home.impl;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.berlin.ui.home.AbsHomeModule;
import com.elveza.android.berlin.ui.home.HomeItemClickListener;
import com.elveza.android.berlin.ui.home.HomeModuleHelper;
import com.elveza.android.berlin.ui.home.SimpleHomeModuleSkinListener;
import com.elveza.android.berlin.ui.home.adapter.OpinionAdapter;
import com.elveza.android.constants.ModuleConstants;
import com.elveza.android.lib.modules.ModuleLoader;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.CollectionUtil;
import com.elveza.android.util.DensityUtil;
import com.elveza.home.bean.HomeModuleContent;
import com.elveza.home.bean.HomeModuleData;
import com.elveza.sdk.home.AdEvent;
import com.elveza.sdk.home.manager.HomeDataManager;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeOpinionModule extends AbsHomeModule<HomeModuleData> {

    private List<HomeModuleContent.HomeOpinionData> opinions;
    private OpinionAdapter opinionAdapter;

    public HomeOpinionModule(Context context, HomeModuleData moduleData) {
        super(context, moduleData);
    }

    @Override
    public void onModuleCreated() {
        super.onModuleCreated();
        initFooter();
        opinions = moduleData.getContent();
        opinionAdapter = new OpinionAdapter(getContext(), opinions);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.home_recycler_view);
        themeListener = new SimpleHomeModuleSkinListener<>(getContext(), opinionAdapter);
        HomeModuleHelper.setup(recyclerView, themeListener);
        opinionAdapter.setOnItemClickListener(new HomeItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                // The adapter is built on this same list, so the click position indexes it
                // directly.
                HomeModuleContent.HomeOpinionData opinionData = opinions.get(position);
                // Items without a post id do nothing when tapped and are not logged.
                if (!TextUtils.isEmpty(opinionData.getPost_id())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("mainpostid", opinionData.getPost_id());
                    bundle.putString("type", "0");
                    ModuleLoader.start(v.getContext(), ModuleConstants.MODULE_POST, "content", bundle);
                    if (!TextUtils.isEmpty(opinionData.getLabel())) {
                        EMLogEvent.w(v, opinionData.getLabel());
                    }
                }
            }
        });
        // An empty module is hidden, but refresh is still called; refresh itself skips the request
        // because the list is empty.
        if (CollectionUtil.isEmpty(opinions)) {
            setVisibility(GONE);
        }
        refresh();
    }

    @Override
    public void refresh() {
        String url = moduleData.getApiurl();
        // Both a URL and at least one opinion are required, so an empty module never issues a
        // request.
        if (!TextUtils.isEmpty(url) && !CollectionUtil.isEmpty(opinions)) {
            HomeDataManager.getInstance().request(url);
        }
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AdEvent event) {
        switch (event.type) {
            case 601:
                if (event.success && event.data != null) {
                    // Counts arrive as one comma-separated string. Java's split drops trailing
                    // empty fields, so "3,5," yields two entries, not three.
                    String[] counts = ((String) event.data).split(",");
                    // Counts are matched to opinions by position. For example, "12,40,7" with
                    // three opinions sets 12, 40 and 7 in order, while the same string with four
                    // opinions is ignored entirely.
                    if (counts.length == opinions.size()) {
                        for (int i = 0; i < opinions.size(); i++) {
                            HomeModuleContent.HomeOpinionData opinionData = opinions.get(i);
                            opinionData.setClickCount(counts[i]);
                        }
                        opinionAdapter.notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
        }
    }

    public void initFooter() {
        View view = View.inflate(getContext(), R.layout.view_home_module_footer, null);
        addView(view);
        // The view was inflated without a parent; the cast works only because addView has already
        // given it layout params from this LinearLayout-based container, and that is why the
        // margins are set after adding.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.setMargins(0, DensityUtil.dp2px(5.0F), 0, DensityUtil.dp2px(20.0F));
        view.setVisibility(VISIBLE);
        TextView moreTitle = (TextView) view.findViewById(R.id.home_module_bottom_button);
        // The button text is the fixed prefix followed by the module's name.
        moreTitle.setText("更多" + moduleData.getName());
        moreTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ModuleLoader.start(getContext(), ModuleConstants.MODULE_POST, "masterOpinion");
                EMLogEvent.w(v, "jgg.jxgd.more");
            }
        });
    }
}
