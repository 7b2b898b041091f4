package com.elveza.android.porfolio.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.util.PfNavigator;
import com.elveza.service.portfolio.bean.PfHome;

/**
 * 高手操作列表: a row opens the portfolio's detail page (单页), its "所有调仓" opens the portfolio's
 * adjustments (sytc). The listener is told the tapped position first.
 */
public class MasterOperateAdapter extends BaseListAdapter<PfHome.OperatePfInfo> {

    public interface OnOperateClickListener {
        void onDanyeClick(View view, int position);

        void onSytcClick(View view, int position);
    }

    private OnOperateClickListener onOperateClickListener;

    public MasterOperateAdapter(Context context) {
        super(context);
    }

    public void setOnOperateClickListener(OnOperateClickListener listener) {
        this.onOperateClickListener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.pf_item_master_operate;
    }

    @Override
    public void bindView(View view, final PfHome.OperatePfInfo item, final int position) {
        TextView pfName = (TextView) findView(view, R.id.tv_pf_name);
        TextView nick = (TextView) findView(view, R.id.tv_nick);
        TextView allAdjust = (TextView) findView(view, R.id.tv_all_adjust);
        pfName.setText(item.getZuheName());
        nick.setText(item.getUidNick());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOperateClickListener != null) {
                    onOperateClickListener.onDanyeClick(v, position);
                }
                PfNavigator.openSimPfDetail(v.getContext(), item.getZjzh());
            }
        });
        allAdjust.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onOperateClickListener != null) {
                    onOperateClickListener.onSytcClick(v, position);
                }
                PfNavigator.openVPfAdjustList(v.getContext(), item.getZjzh(), item.getZuheName(), null);
            }
        });
    }
}
