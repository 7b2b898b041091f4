/*
 * Binds the bottom "more" row of a dynamic section: it shows the more text and, by item type,
 * routes a tap either to the viewed user's watch-list screen or to page 1 of the user home. The
 * context and user id come from the holder extras set by the fragment, and the page switcher comes
 * from FragmentDataHelper for the hosting DsyActivity.
 */
package com.elveza.android.gubainfo.adapter.homepage.dynamic.item;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.display.FragmentDataHelper;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.display.activity.DsyActivity;
import com.elveza.android.gubainfo.adapter.homepage.dynamic.bean.DynamicTitleMore;
import com.elveza.android.gubainfo.fragment.UserHomeDynamicFragment;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubainfo.util.UserHomeHelper;
import com.elveza.android.gubalib.R;
import com.elveza.android.logevent.EMLogEvent;

//动态底部更多

public class UserHomeDynamicTitleMoreAdapter extends ItemViewAdapter<DynamicTitleMore> {
    @Override
    protected int onGetLayoutId() {
        return R.layout.item_gb_dynamic_title_more;
    }

    @Override
    public void bindData(ItemViewHolder holder, DynamicTitleMore data, int position) {
        //设置属性
        RelativeLayout titleLayout = (RelativeLayout) holder.getView(R.id.rl_dynamic_title);
        String titleBottomMore = data.getTitleBottomMore();
        TextView titleBottomMoreView = (TextView) holder.getView(R.id.text_dynamic_title_more);
        titleBottomMoreView.setText(titleBottomMore);

        final Context mContext = holder.getExtras().get(UserHomeDynamicFragment.$DYNAMICCONTEXT);
        final String otherUserId = holder.getExtras().get(UserHomeDynamicFragment.$OTHERUSERID);
        // Only the type 2 listener uses changePage; the cast throws ClassCastException if the
        // extras context is not a DsyActivity.
        DsyActivity dsyActivity = (DsyActivity) mContext;
        final UserHomeHelper.ChangePage changePage = FragmentDataHelper.get(dsyActivity).get(UserHomeHelper.$changePage);

        // Type 1 logs a click, tagged by whether the viewed user is the current one, before
        // opening that user's watch list. Type 2 switches pages without logging, and other types
        // set no listener.
        switch (data.getType()) {
            case 1://自选股更多
                titleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EMLogEvent.viewClick(v, UserHomeHelper.isMe(otherUserId) ? "wdtl.dt.zxggd" : "trzy.dt.zxggd");
                        StartActivityUtils.startSelfStockBar(mContext, otherUserId);
                    }
                });
                break;
            case 2://资讯更多
                titleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changePage.selectPage(1);
                    }
                });
                break;
        }
    }
}
