/*
 * Shows option contracts close to their exercise date for the current user's branch code. Each
 * resume calls refresh(). loadData sends an Option30092Protocol request built from UserInfo's
 * getYybdm value, and the callback passes the records list to onListResponse of
 * OptionsListRequestFragment. showItems and showEmpty then switch between two groups of views: the
 * tip bar, header and list, or the empty icon and text. Both use the views found in
 * initViewLastChance.
 */
package com.elveza.android.trade.fragment.options;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.data.TypedDataMap;
import com.elveza.android.lib.job.JobCallback2;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.EntrustTabAdapter;
import com.elveza.android.trade.socket.protocol.option30092.Option30092Protocol;
import com.elveza.android.trade.socket.protocol.option30092.model.EntrustProtocolItem;
import com.elveza.android.trade.widget.ListHeadView;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.service.trade.common.UserInfo;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;

/**
 * des: 期权合约到期提醒
 */
public class OptionNearDueHyFragment extends OptionsListRequestFragment<EntrustProtocolItem> {

    //顶部合约数提示
    private TextView topTipsView;
    private View topTipsLayout;
    private ListHeadView listHeadView;
    //空数据图标和文字
    private View emptyIcon, emptyText;
    private EMTitleBar titleBar;

    @Override
    protected int getLayoutId() {
        return R.layout.options_fragment_near_due_hy;
    }

    @Override
    protected void initAdapter() {
        // The adapter starts from an empty list, so adapter.size() is 0 until rows are added.
        List<EntrustProtocolItem> list = new ArrayList<>();
        adapter = new EntrustTabAdapter(mActivity, list);
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();
        titleBar = (EMTitleBar) rootView.findViewById(R.id.frame_titlebar_layout);
        titleBar.setTitleText("合约临近到期提醒");
        titleBar.hiddenRightCtv();
        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity!=null){
                    mActivity.onBackPressed();
                }
            }
        });
        listHeadView = (ListHeadView) rootView.findViewById(R.id.list_head_view);
        // The header stays hidden until showItems makes it visible, so no column titles show over
        // an empty screen.
        listHeadView.setVisibility(View.GONE);
        List<ListHeadView.HeadItem> head = ListHeadView.ItemFactory.fromStrings(new String[]{"合约简称", "类别", "行权日", "剩余天数"});
        // Only the second column is centred; the other three keep the gravity given by
        // ItemFactory.fromStrings.
        head.get(1).gravity = Gravity.CENTER;
        listHeadView.show(head);
        //主题颜色
        listHeadView.setBackgroundColor(SkinManager.getSkin().getColor(R.color.em_skin_color_6));
        listHeadView.setTextColor(SkinManager.getSkin().getColor(R.color.em_skin_color_16));
        emptyIcon = rootView.findViewById(R.id.null_iv);
        emptyText = rootView.findViewById(R.id.null_tv);
        topTipsLayout = rootView.findViewById(R.id.top_tips_layout);
        topTipsView = (TextView) rootView.findViewById(R.id.top_tips_tv);
    }

    @Override
    protected void loadData() {
        queryNearDueList();
    }

    //请求30092接口
    private void queryNearDueList() {
        TypedDataMap param = new TypedDataMap();
        // The request carries only the branch code of the logged-in user.
        param.put(Option30092Protocol.branchCode, UserInfo.getInstance().getUser().getYybdm());
        requestWithCallback(new Option30092Protocol(), getRequestTag(), param, new JobCallback2() {
            @Override
            public void run(Job job) {
                // logSuccess runs before the response is checked, so it is called even when the
                // response is null.
                logSuccess();
                TypedDataMap out = job.getResponse();
                // A null response or a missing records field becomes an empty list, so
                // onListResponse never receives null.
                List<EntrustProtocolItem> orderList = out != null ? out.get(Option30092Protocol.recordsKey) : null;
                if (orderList == null) {
                    orderList = new ArrayList<>();
                }
                onListResponse(orderList);
            }
        });
    }

    @Override
    protected void showItems(List<EntrustProtocolItem> items) {
        super.showItems(items);
        // A shown list turns the tip bar, header and list back on and hides the empty views,
        // undoing showEmpty.
        listHeadView.setVisibility(View.VISIBLE);
        topTipsLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
        emptyIcon.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        // The count is read from adapter.size() after super.showItems(items) has run; with three
        // rows the options_near_due_hy_top_tips string is formatted with 3.
        topTipsView.setText(getString(R.string.options_near_due_hy_top_tips, adapter.size()));
    }

    @Override
    protected void showEmpty() {
        // Visibility is handled here without calling super.showEmpty, so this fragment's own empty
        // icon and text are what appear.
        topTipsLayout.setVisibility(View.GONE);
        listHeadView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);

        emptyIcon.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume keeps the list current when the user comes back to this
        // screen.
        refresh();
    }

    @Override
    protected int getFunctionId() {
        // Returns 30092, the same number as the Option30092Protocol request sent by
        // queryNearDueList.
        return 30092;
    }
}
