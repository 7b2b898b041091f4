/*
 * Shows a home-page section that lists PfHome operate entries in a ListView through
 * MasterOperateAdapter, plus a "more" link. initViews creates the adapter and wires the click
 * listeners, and bindData replaces the adapter's rows from the item. Clicks on "more" and on row
 * actions send tracking events, and "more" also opens the full operate list.
 */
package com.elveza.android.porfolio.viewholder;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.MasterOperateAdapter;
import com.elveza.android.porfolio.util.PfNavigator;
import com.elveza.android.porfolio.viewholder.base.BaseHolder;
import com.elveza.service.portfolio.bean.PfHome;

import java.util.Arrays;

public class HomeOperateHolder extends BaseHolder<PfHome> implements View.OnClickListener {
    private MasterOperateAdapter operateAdapter;

    public HomeOperateHolder(View parent) {
        super(parent);
    }

    @Override
    protected void initViews() {
        TextView more = (TextView) findView(R.id.tv_more);
        ListView lv = (ListView) findView(R.id.lv_content);

        // operateAdapter is created only here, and bindData uses it without a null check, so
        // initViews must have run before any bind.
        operateAdapter = new MasterOperateAdapter(getContext());
        operateAdapter.setOnOperateClickListener(new OperateClickListener());
        lv.setAdapter(operateAdapter);
        more.setOnClickListener(this);
    }

    public void bindData(PfHome item) {
        PfHome.OperatePfInfo[] operateInfos = item.getManOperate();

        // A null or empty array leaves the rows from the previous bind on screen rather than
        // clearing them.
        if (operateInfos != null && operateInfos.length > 0) {
            // The adapter is cleared before setData so the old rows are not kept alongside the new
            // ones.
            operateAdapter.clear();
            operateAdapter.setData(Arrays.asList(operateInfos));
            operateAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_more) {
            Tracking.newEvent("zhsy.gscz.more", view).send();
            PfNavigator.openMasterOperateList(view.getContext());
        }
    }

    /**
     * Sends one tracking event per action type and row position, covering positions 0 to 2 only.
     * Clicks at any other position are ignored.
     */
    private class OperateClickListener implements MasterOperateAdapter.OnOperateClickListener {
        @Override
        public void onDanyeClick(View view, int position) {
            switch (position) {
                case 0:
                    Tracking.newEvent("zhsy.gscz.danye.wz1", view).send();
                    break;

                case 1:
                    Tracking.newEvent("zhsy.gscz.danye.wz2", view).send();
                    break;

                case 2:
                    Tracking.newEvent("zhsy.gscz.danye.wz3", view).send();
                    break;
            }
        }

        @Override
        public void onSytcClick(View view, int position) {
            switch (position) {
                case 0:
                    Tracking.newEvent("zhsy.gscz.sytc.wz1", view).send();
                    break;

                case 1:
                    Tracking.newEvent("zhsy.gscz.sytc.wz2", view).send();
                    break;

                case 2:
                    Tracking.newEvent("zhsy.gscz.sytc.wz3", view).send();
                    break;
            }
        }
    }
}
