/*
 * Shows the configured decision-making entries as a plain list and routes a tap on each one.
 * onActivityCreated loads the entries from QuoteConfigManager and then builds the list, hiding the
 * layout's own title bar. A tap tries three routes in order: a web page through the H5Host service
 * when the entry asks to jump to the web first and has a URL, then the entry's app URL if
 * CustomURL can handle it, and otherwise a fixed screen chosen by row position. A tracking event
 * is then sent for the row.
 */
package com.elveza.android.stocktable.ui.fragment.decision;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.base.fragment.TitleBarFragment;
import com.elveza.android.h5.api.H5Host;
import com.elveza.android.lib.modules.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.activity.ChooseStocksActivity;
import com.elveza.android.stocktable.activity.MoneyFlowCategoryActivity;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.ActionEvent;
import com.elveza.android.util.CustomURL;
import com.elveza.home.bean.HomePageData;
import com.elveza.home.config.QuoteConfigManager;

import java.util.ArrayList;
import java.util.List;

public class DecisionMakingFrament extends TitleBarFragment {

    protected static final String[] tabNames = new String[] {"资金流向", "智能选股", "DDE决策"};
    private String title = "决策选股";
    List<HomePageData> homeItems;
    /**
     * Read from the arguments in onAttach; stays -1 when there are no arguments or no viewIndex
     * key.
     */
    private int viewIndex = -1;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Bundle bundle = getArguments();
        if (bundle != null) {
            viewIndex = bundle.getInt("viewIndex", -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_listview1, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Data must be loaded before initListView, which hands homeItems to the adapter; getView()
        // is already non-null here because onCreateView has run.
        homeItems = QuoteConfigManager.getInstance().getHomePageDataList();
        initListView();
    }

    private void initListView() {
        EMTitleBar titleBar = (EMTitleBar) getView().findViewById(R.id.TitleBar);
        titleBar.setVisibility(View.GONE);
        ListView lv = (ListView) getView().findViewById(R.id.listview);
        lv.setOnItemClickListener(itemClickListener);
        lv.setAdapter(new HomeItemAdapter(mActivity, homeItems));
    }

    private class HomeItemAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        private List<HomePageData> items;

        public HomeItemAdapter(Context context, List<HomePageData> items) {
            this.inflater = LayoutInflater.from(context);
            // The adapter keeps its own copy, while the click listener indexes the fragment's
            // homeItems field, so rows line up only while both lists hold the same order.
            this.items = new ArrayList<HomePageData>();
            this.items.addAll(items);
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.marketlistrow, parent, false);
            }

            TextView tv = (TextView) convertView.findViewById(R.id.text);
            // Padding and the arrow drawable are set on every bind, so a recycled row gets the
            // same look as a freshly inflated one.
            tv.setPadding(0, 0, 20, 0);
            tv.setText(items.get(position).getTitle());
            tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_normal, 0);
            return convertView;
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Ignores taps when the list is absent or the position is past its end, and skips null
            // entries.
            if (homeItems != null && homeItems.size() > position) {
                HomePageData data = homeItems.get(position);
                if (data == null) {
                    return;
                }

                if (data.getIsJumpWebFirst() && !TextUtils.isEmpty(data.getJumpWebUrl())) {
                    if (data.getJumpWebUrl().startsWith("http://www.ishwap.com")) {
                        // Entries whose web URL starts with one fixed host prefix also send the
                        // jgg.lingliuliang event before the page opens.
                        Tracking.newEvent("jgg.lingliuliang", (View) null).send();
                    }
                    Intent i = Router.getService(H5Host.class).createIntent(mActivity);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", data.getJumpWebUrl());
                    bundle.putBoolean("supportzoom", true);
                    i.putExtras(bundle);
                    DecisionMakingFrament.this.mActivity.startActivity(i);
                } else if (CustomURL.canHandle(data.getJumpAppUrl())) {
                    // The interceptor adds the hosting activity to the handle context under
                    // CONTEXT_KEY_ACTIVITY_INSTANCE and returns false.
                    CustomURL.handle(data.getJumpAppUrl(), new CustomURL.UrlInterceptor() {
                        @Override
                        public boolean onHandle(CustomURL url, String action, CustomURL.HandleContext context) {
                            context.put("CONTEXT_KEY_ACTIVITY_INSTANCE", mActivity);
                            return false;
                        }
                    });
                } else {
                    try {
                        Intent i = new Intent();
                        // Fallback by position: 1 opens ChooseStocksActivity, 0 opens
                        // MoneyFlowCategoryActivity with category_type 0, and any other position,
                        // e.g. 2, opens it with category_type 1. A failure to start is swallowed.
                        if (position == 1) {
                            i.setClass(mActivity, ChooseStocksActivity.class);
                        } else {
                            Bundle bundle = new Bundle();
                            if (position == 0) {
                                bundle.putInt("category_type", 0);
                            } else {
                                bundle.putInt("category_type", 1);
                            }
                            i.putExtras(bundle);

                            i.setClass(mActivity, MoneyFlowCategoryActivity.class);
                        }
                        startActivity(i);
                    } catch (Exception e) {
                    }
                }

                try {
                    // Runs for every non-null entry, whichever route was taken; a position beyond
                    // teseTrackIds throws ArrayIndexOutOfBoundsException, which is caught and
                    // printed.
                    Tracking.newEvent(ActionEvent.teseTrackIds[position], (View) null).send();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

}
