package com.elveza.android.porfolio.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.util.PfTextHelper;
import com.elveza.service.portfolio.bean.PfItem;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

/**
 * Rows of the self-selected portfolio list: name, market tag, owner, latest net value and rise.
 */
public class PfListAdapter extends BaseListAdapter<PfItem> {

    /** The skin the rows were last bound with. */
    private SkinTheme boundSkin;

    public PfListAdapter(Context context) {
        super(context);
    }

    /**
     * Whether the skin changed since the rows were last bound, so the list must be restyled.
     */
    public boolean needsRefresh() {
        return boundSkin != SkinManager.getCurrentSkin();
    }

    @Override
    public int getLayoutId() {
        return R.layout.pf_item_self_pf_list;
    }

    @Override
    public void bindView(View view, PfItem item, int position) {
        boundSkin = SkinManager.getCurrentSkin();
        if (item == null) {
            return;
        }
        TextView tvPfName = (TextView) findView(view, R.id.tv_pf_name);
        TextView tvPfType = (TextView) findView(view, R.id.tv_pf_type);
        TextView tvUserName = (TextView) findView(view, R.id.tv_user_name);
        TextView tvNetValue = (TextView) findView(view, R.id.tv_net_value);
        TextView tvRiseRate = (TextView) findView(view, R.id.tv_rise_rate);

        tvPfName.setText(item.getPfName());
        PfTextHelper.setMarketTag(tvPfType, item.getPfType());
        tvUserName.setText(item.getUserName());
        tvNetValue.setText(item.getNetValue());
        PfTextHelper.setPercent(tvRiseRate, item.getRiseRate());
    }
}
