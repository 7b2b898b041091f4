/*
 * Shows recharge packages in a three-column grid and the available payment channels in a vertical
 * list, and starts a purchase through PayPresenter. The presenter is created in setupPayView
 * during onCreateView and asked for data in onActivityCreated and on pull-to-refresh. It answers
 * through the PayView callbacks: showPayInfos fills the grid, showPayChannels rebuilds the channel
 * rows, and onNetworkError switches to an empty state with a retry gesture. Each channel row
 * carries a tag map holding its position and its PayChannelItem. The channel click listener and
 * the confirm button both read those tags to find the single selected channel, and onPayResult
 * updates the coin balance and the saved user after a successful payment.
 */
package com.elveza.emlive.user.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.emlive.Analytics;
import com.elveza.emlive.R;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.common.statistics.EventTracker;
import com.elveza.emlive.common.widget.PayChannelLayout;
import com.elveza.emlive.home.router.HomeRouter;
import com.elveza.emlive.sdk.pay.model.PayChannelItem;
import com.elveza.emlive.sdk.pay.model.PayInfoItem;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.user.presenter.impl.PayPresenter;
import com.elveza.emlive.user.view.PayView;
import com.elveza.emlive.user.view.adapter.PayInfoAdapter;
import com.elveza.emlive.user.widget.FullyGridLayoutManager;
import com.elveza.live.ui.ToastUtil;
import com.vellebex.android.socialsdk.WxApiHolder;
import com.elribex.android.util.AppContext;
import com.elribex.android.util.BroadcastUtil;
import com.elveza.android.util.AppUtils;
import com.elribex.android.util.haitunutil.DensityUtil;
import com.elribex.android.util.haitunutil.ViewClickThrottle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PayFragment extends Fragment
  implements View.OnClickListener, PayView
{
  private static final String CALL_NAME_KEY = "call_name_key";
  private LinearLayout channelContainer;
  private RecyclerView payInfoList;
  private TextView coinView;
  private View channelDivider;
  private View progressLayout;
  private PayPresenter presenter;
  private PayInfoAdapter payInfoAdapter;
  /**
   * One entry per channel row, in the same order as the list the presenter delivered; the dividers
   * between rows are kept out of this list, so a row's stored position is also its index here.
   */
  private List<PayChannelLayout> channelLayouts;
  private String callName;
  private SwipeRefreshLayout refreshLayout;
  private TextView emptyText;
  private ImageView emptyImage;
  private Button confirmButton;
  private View protocolLayout;
  /**
   * The same key text is written as a literal in showPayChannels and read as a literal in the
   * click handlers, so all of these places must stay in step.
   */
  private final String KEY_PAY_CHANNEL_ITEM = "key_paychannelitem";
  private final String KEY_PAY_POS = "key_paypos";

  private final String ALI_PAY_NO = "AliPay";

  private final String WECHAT_PAY_NO = "WechatPay";

  // selecting a channel deselects all other channels
  private View.OnClickListener channelClickListener = new View.OnClickListener() {
    // Keeps at most one row selected: tapping an unselected row selects it and clears every other
    // row, while tapping the selected row changes nothing, so a selection can be moved but not
    // removed. For example, with three rows and a tap on row 2, rows 0 and 1 are cleared.
    @Override
    public void onClick(View view) {
      PayChannelLayout channelLayout = (PayChannelLayout)view;
      HashMap map = (HashMap)view.getTag();
      int position = ((Integer)map.get("key_paypos")).intValue();

      if (!channelLayout.isSelect()) {
        channelLayout.setSelect(!channelLayout.isSelect());
        for (int i = 0; i < PayFragment.this.channelLayouts.size(); i++)
          if (i != position) {
            PayChannelLayout temp = (PayChannelLayout)PayFragment.this.channelLayouts.get(i);
            temp.setSelect(false);
          }
      }
    }
  };

  @Override
  @Nullable
  public Activity getHostActivity()
  {
    // Returns null while the fragment is not attached to an activity.
    return super.getActivity();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.fragment_pay, container, false);

    // The caller name decides, in onPayResult, whether a successful payment closes the host
    // activity.
    this.callName = getArguments().getString("call_name_key");
    initViews(view);
    initRefresh(view);
    // setupPayView creates the presenter, so onActivityCreated and the refresh listener can only
    // use it after this call.
    setupPayView();

    return view;
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);

    this.presenter.loadPayData("3");
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    this.presenter.destroy();
  }

  public static PayFragment newInstance(String callName) {
    Bundle bundle = new Bundle();
    bundle.putString("call_name_key", callName);
    PayFragment fragment = new PayFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  private void initViews(View view)
  {
    this.coinView = ((TextView)view.findViewById(R.id.pay_coin));
    this.protocolLayout = view.findViewById(R.id.layout_protocol);
    this.confirmButton = ((Button)view.findViewById(R.id.btn_sure));
    this.channelContainer = ((LinearLayout)view.findViewById(R.id.ll_paychannels));
    this.channelLayouts = new ArrayList();

    // Template divider that is never added to a layout itself; showPayChannels copies its 0.5dp
    // height and 12dp left margin into every divider it places between channel rows.
    this.channelDivider = new View(getActivity());
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, DensityUtil.dpToPx(0.5F));

    params.setMargins(DensityUtil.dpToPx(12.0F), 0, 0, 0);
    this.channelDivider.setLayoutParams(params);
    this.channelDivider.setBackgroundColor(Color.parseColor("#cccccc"));

    this.payInfoList = ((RecyclerView)view.findViewById(R.id.recycleview_payinfos));
    // 8 is View.GONE and 0 is View.VISIBLE; the grid stays hidden until the first successful
    // response calls showContentState.
    this.payInfoList.setVisibility(8);
    this.progressLayout = view.findViewById(R.id.progress_layout);
  }

  private void initRefresh(View view) {
    this.refreshLayout = ((SwipeRefreshLayout)view.findViewById(R.id.base_layout));
    // The refresh layout also hosts the empty image and text, so it is shown only in the error
    // state, and pulling it is the way to retry.
    this.refreshLayout.setVisibility(8);
    this.emptyImage = ((ImageView)this.refreshLayout.findViewById(R.id.img_empty));
    this.emptyText = ((TextView)this.refreshLayout.findViewById(R.id.tv_empty));

    this.refreshLayout.setColorSchemeResources(new int[] { R.color.colorAccent });
    this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // The spinner is turned off again by showPayInfos, showPayChannels or onNetworkError,
        // whichever answers the reload.
        PayFragment.this.refreshLayout.setRefreshing(true);
        PayFragment.this.presenter.loadPayData("3");
      }
    });
  }

  private void showErrorState(int txtResId)
  {
    // Hides the channels and the grid and shows the empty image with the given message;
    // showContentState reverses each of these changes.
    this.channelContainer.setVisibility(8);
    this.payInfoList.setVisibility(8);

    this.refreshLayout.setVisibility(0);
    this.emptyText.setVisibility(0);
    this.emptyImage.setVisibility(0);
    this.emptyImage.setImageResource(R.drawable.img_signal_default);
    this.emptyText.setText(txtResId);
  }

  private void showContentState()
  {
    this.refreshLayout.setVisibility(8);
    this.channelContainer.setVisibility(0);
    this.payInfoList.setVisibility(0);
    this.emptyText.setVisibility(8);
    this.emptyImage.setVisibility(8);
  }

  private void setupPayView() {
    // The progress view stays visible until the first channel list, package list or network error
    // comes back.
    this.progressLayout.setVisibility(0);

    this.protocolLayout.setOnClickListener(this);
    this.confirmButton.setOnClickListener(this);

    // The balance is filled in from the cached user only when one exists; otherwise the label
    // keeps its layout text until showCoin or a payment result sets it.
    if (UserManager.getUser() != null) {
      this.coinView.setText(String.valueOf(UserManager.getUser().getCoin()));
    }

    this.presenter = new PayPresenter(this);

    this.payInfoAdapter = new PayInfoAdapter(getActivity(), new ArrayList());
    this.payInfoList.setLayoutManager(new FullyGridLayoutManager(getActivity(), 3));
    // Works together with the three-column layout manager: GridSpacingDecoration takes the column
    // from the adapter position modulo 3.
    this.payInfoList.addItemDecoration(new GridSpacingDecoration(DensityUtil.dpToPx(12.0F)));
    this.payInfoList.setHasFixedSize(true);
    this.payInfoList.setAdapter(this.payInfoAdapter);
  }

  public void onNewIntent(Intent intent) {
    // Passes intents that reach the host activity again on to the presenter.
    this.presenter.handleIntent(intent);
  }

  @Override
  public void showPayInfos(List<PayInfoItem> payInfoItems)
  {
    this.progressLayout.setVisibility(8);
    this.refreshLayout.setRefreshing(false);
    showContentState();
    // Both showPayInfos and showPayChannels switch to the content state, so whichever arrives
    // first leaves the error view.
    this.payInfoAdapter.setItems(payInfoItems);
  }

  @Override
  public void showPayChannels(List<PayChannelItem> payChannelItems)
  {
    this.refreshLayout.setRefreshing(false);
    this.progressLayout.setVisibility(8);
    showContentState();

    if ((payChannelItems != null) && (payChannelItems.size() > 0)) {
      // The rows and the list are cleared before being rebuilt, so a refresh that returns channels
      // again does not add duplicates.
      this.channelContainer.removeAllViews();
      this.channelLayouts.clear();
      this.payInfoList.setVisibility(0);
      for (int i = 0; i < payChannelItems.size(); i++) {
        PayChannelItem channelItem = (PayChannelItem)payChannelItems.get(i);
        PayChannelLayout channelLayout = new PayChannelLayout(getActivity());
        channelLayout.setSelect(false);
        channelLayout.setPayName(channelItem.getPayChannelName());
        // AliPay gets its icon and starts out selected, WechatPay gets only its icon, and any
        // other channel number shows just its name with no icon.
        if (channelItem.getPayChannelNo().equals("AliPay"))
        {
          channelLayout.setPayIcon(R.drawable.icon_pay_alipay);
          channelLayout.setSelect(true);
        } else if (channelItem.getPayChannelNo().equals("WechatPay"))
        {
          channelLayout.setPayIcon(R.drawable.icon_pay_wechat);
        }
        channelLayout.setOnClickListener(this.channelClickListener);
        HashMap tagMap = new HashMap();
        // The position stored here is the index in payChannelItems, which is also this row's index
        // in channelLayouts, because the row is appended there at the end of the loop.
        tagMap.put("key_paypos", Integer.valueOf(i));
        tagMap.put("key_paychannelitem", channelItem);
        channelLayout.setTag(tagMap);

        this.channelContainer.addView(channelLayout);
        // Dividers go only between rows; with three channels the container ends up holding row,
        // divider, row, divider, row.
        if (i < payChannelItems.size() - 1) {
          View divider = new View(getActivity());
          // Each divider gets its own copy of the template's layout params, with the margins
          // included, because one params object cannot be shared by several views.
          divider.setLayoutParams(new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams)this.channelDivider.getLayoutParams()));
          divider.setBackgroundColor(Color.parseColor("#cccccc"));
          this.channelContainer.addView(divider);
        }
        this.channelLayouts.add(channelLayout);
      }
    } else {
      // no pay channel available: open the fallback page and leave
      Navigator.navigate(getContext(), HomeRouter.rechargePage());
      getActivity().finish();
    }
  }

  @Override
  public void onNetworkError()
  {
    this.progressLayout.setVisibility(8);
    // The error state appears whether or not content was shown before, and the retry gesture
    // becomes reachable because the refresh layout is made visible.
    showErrorState(R.string.network_error);
    this.refreshLayout.setRefreshing(false);
  }

  @Override
  public void onLoadFinished()
  {
  }

  @Override
  public void showCoin(Long coin)
  {
    this.coinView.setText(String.valueOf(coin));
    // The label is set first; the cached user is then updated only if a user exists and the value
    // parses as an int. Any failure, such as a null coin that turns into the text "null", is
    // caught and leaves the saved user unchanged.
    try {
      UserManager.getUser().setCoin(Integer.parseInt("" + coin));
      UserManager.saveUser();
    } catch (Exception e) {
    }
  }

  @Override
  public void onPayResult(String retCode, int diamondNum) {
    // Code "1" is a success: in embedded mode a broadcast carries the new diamond count, the label
    // and the saved user take that count, and the host activity closes when the caller name is
    // "LiveActivity". Codes "2", "3" and "4" each show only a toast, and any other code is
    // ignored.
    if (retCode.equals("1")) {
      if (AppUtils.isEmbeddedMode()) {
        Intent intent = new Intent("com.elveza.android.paysuccess");
        intent.putExtra("DiamondNum", diamondNum);
        BroadcastUtil.send(AppContext.getContext(), intent);
      }

      this.coinView.setText(String.valueOf(diamondNum));
      UserManager.getUser().setCoin(diamondNum);
      UserManager.saveUser();
      ToastUtil.show("支付成功");

      if ((this.callName != null) && (this.callName.equals("LiveActivity")))
        getActivity().finish();
    }
    else if (retCode.equals("2"))
    {
      ToastUtil.show("支付失败");
    } else if (retCode.equals("3"))
    {
      ToastUtil.show("支付处理中");
    } else if (retCode.equals("4")) {
      ToastUtil.show("支付取消");
    }
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.layout_protocol)
      Navigator.navigate(getContext(), HomeRouter.protocolPage());
    else if (v.getId() == R.id.btn_sure)
    {
      // The confirm button is locked through the throttle helper before anything else, so repeated
      // fast taps do not start several payments.
      ViewClickThrottle.lock(v);
      PayInfoItem itemInfo = this.payInfoAdapter.getSelectedItem();
      // With no package selected in the grid, the tap does nothing beyond the throttle lock.
      if (itemInfo != null)
      {
        boolean isAliSelect = false;
        boolean isWechatSelect = false;

        Iterator temp = this.channelLayouts.iterator();

        // Scans every row and keeps the selection state of the AliPay row and of the WechatPay
        // row; rows with other channel numbers are skipped.
        while (temp.hasNext()) {
          PayChannelLayout channelLayout = (PayChannelLayout)temp.next();
          HashMap paramsMap = (HashMap)channelLayout.getTag();
          PayChannelItem channelItem = (PayChannelItem)paramsMap.get("key_paychannelitem");
          if (channelItem.getPayChannelNo().equals("AliPay"))
          {
            isAliSelect = channelLayout.isSelect();
          } else if (channelItem.getPayChannelNo().equals("WechatPay")) {
            isWechatSelect = channelLayout.isSelect();
          }
        }

        // AliPay is checked first, so it wins if both flags are true; WeChat pay starts only when
        // the WeChat app is reported as installed, and otherwise a toast asks for it instead.
        if (isAliSelect) {
          this.presenter.pay(itemInfo.getDiamondNo(), PayPresenter.PAY_TYPE.PAY_ALI);
          EventTracker.getInstance().track("wdzs.zfb");
          Analytics.logEvent("zx.recharge.alipay");
        } else if (isWechatSelect) {
          if (!WxApiHolder.getWxApi().isWXAppInstalled())
          {
            ToastUtil.showRes(R.string.wechat_uninstall);
          } else {
            this.presenter.pay(itemInfo.getDiamondNo(), PayPresenter.PAY_TYPE.PAY_WECHAT);
            EventTracker.getInstance().track("wdzs.wxzf");
            Analytics.logEvent("zx.recharge.wechat");
          }
        } else
          ToastUtil.show("请选择支付方式");
      }
    }
  }

  public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public GridSpacingDecoration(int spacing) {
      this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      // Every cell gets the spacing on its left and bottom; at position 4, 4 % 3 is 1, so the cell
      // keeps its left spacing, while positions 0, 3 and 6 lose it.
      outRect.left = this.spacing;
      outRect.bottom = this.spacing;

      // first column of the three-column grid gets no left spacing
      if (parent.getChildLayoutPosition(view) % 3 == 0)
        outRect.left = 0;
    }
  }
}
