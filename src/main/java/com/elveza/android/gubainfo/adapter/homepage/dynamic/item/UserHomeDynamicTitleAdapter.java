/*
 * Binds a dynamic section title row and turns a tap on it into a switch of the user home page. The
 * row uses the same top spacing rule as the watch-list title: none at position 0 and 10dp
 * otherwise. It shows the title and more texts, and looks up the ChangePage stored for the hosting
 * DsyActivity. The item type picks which page index a tap selects and which event tag is logged,
 * with the tag prefix depending on whether the viewed user is the current one.
 */
package com.elveza.android.gubainfo.adapter.homepage.dynamic.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.display.FragmentDataHelper;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.display.activity.DsyActivity;
import com.elveza.android.gubainfo.adapter.homepage.dynamic.bean.DynamicTitle;
import com.elveza.android.gubainfo.fragment.UserHomeDynamicFragment;
import com.elveza.android.gubainfo.util.UserHomeHelper;
import com.elveza.android.gubalib.R;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.DensityUtil;

//动态标题

public class UserHomeDynamicTitleAdapter extends ItemViewAdapter<DynamicTitle> {
    /**
     * Reassigned on every bind, so these two fields point at the views of whichever row was bound
     * last, and the visibility helpers below act on that row only.
     */
    private TextView tvTitleMore;
    private ImageView imgMore;
    private static int marginTop = DensityUtil.dip2px(10.0F);

    @Override
    protected int onGetLayoutId() {
        return R.layout.item_gb_dynamic_title;
    }

    @Override
    public void bindData(ItemViewHolder holder, DynamicTitle data, int position) {
        //设置间隔
        RelativeLayout titleLayout = (RelativeLayout) holder.getView(R.id.rl_dynamic_title);
        final Context mContext = holder.getExtras().get(UserHomeDynamicFragment.$DYNAMICCONTEXT);
        // The margin is reset in both branches because recycled rows can change position. The cast
        // needs RecyclerView.LayoutParams, so the layout must be the row's root.
        if (position == 0) {
            RecyclerView.LayoutParams params1 = (RecyclerView.LayoutParams) titleLayout.getLayoutParams();
            params1.setMargins(0, 0, 0, 0);//4个参数按顺序分别是左上右下
            titleLayout.setLayoutParams(params1);
        } else {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) titleLayout.getLayoutParams();
            params.setMargins(0, marginTop, 0, 0);//4个参数按顺序分别是左上右下
            titleLayout.setLayoutParams(params);
        }
        //设置属性
        String title = data.getTitle();
        String titleMore = data.getTitleMore();
        TextView titleView = (TextView) holder.getView(R.id.text_dynamic_title);
        tvTitleMore = (TextView) holder.getView(R.id.text_dynamic_title_more);
        imgMore = (ImageView) holder.getView(R.id.img_dynamic_more);
        titleView.setText(title);
        tvTitleMore.setText(titleMore);


        // The context from the extras must be a DsyActivity or this cast throws; changePage is
        // final so the click listeners below can capture it.
        DsyActivity dsyActivity = (DsyActivity) mContext;
        final UserHomeHelper.ChangePage changePage = FragmentDataHelper.get(dsyActivity).get(UserHomeHelper.$changePage);

        final String otherUserId = holder.getExtras().get(UserHomeDynamicFragment.$OTHERUSERID);
        //点击事件
        switch (data.getType()) {
            case 0://展示所有交易信息下面的“更多”（跳转到交易）
                titleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EMLogEvent.viewClick(v, UserHomeHelper.isMe(otherUserId) ? "wdtl.dt.zjtcgd" : "trzy.dt.zjtcgd");
                        changePage.selectPage(3);
                    }
                });
                break;
            case 2://展示所有资讯下面的“更多”
                titleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EMLogEvent.viewClick(v, UserHomeHelper.isMe(otherUserId) ? "wdtl.dt.rtgd" : "trzy.dt.rtgd");
                        changePage.selectPage(1);
                    }
                });
                break;
            case 3://组合持仓更多
                titleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EMLogEvent.viewClick(v, UserHomeHelper.isMe(otherUserId) ? "wdtl.dt.cywdgd" : "trzy.dt.cywdgd");
                        changePage.selectPage(4);
                    }
                });
                break;
            case 4://场边回顾更多
                titleLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EMLogEvent.viewClick(v, UserHomeHelper.isMe(otherUserId) ? "wdtl.dt.cfhgd" : "trzy.dt.cfhgd");
                        changePage.selectPage(5);
                    }
                });
                break;
        }

    }

    /**
     * Hides the more text and arrow of the most recently bound row.
     */
    private void setTVMoreGone() {
        tvTitleMore.setVisibility(View.GONE);
        imgMore.setVisibility(View.GONE);
    }

    /**
     * Shows the more text and arrow of the most recently bound row again.
     */
    private void setTVMoreVisible() {
        tvTitleMore.setVisibility(View.VISIBLE);
        imgMore.setVisibility(View.VISIBLE);
    }
}
