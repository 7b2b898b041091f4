/*
 * Lists the user's credit bills for a date range chosen in TimeChooseQueryView, loading them in
 * pages through the base list fragment. Each refresh first goes through refreshBlocked, which
 * rejects an invalid range or an over-long period. loadData then sends a CreditBillQueryRequest
 * whose paging cursor comes from buildQueryKey. Tapping a row passes the whole loaded list and the
 * tapped index to CreditBillDetailFragment, hosted inside a CreditTradeFragment. A business
 * timeout sets a flag so the list refreshes on the next resume.
 */
package com.elveza.android.trade.fragment.credit;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.elveza.android.common.fragment.TradeListBaseFragment;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.adapter.CreditBillAdapter;
import com.elveza.android.trade.base.TradeRequest;
import com.elveza.android.trade.network.TradeRequestTask;
import com.elveza.android.trade.network.TradeResponseParser;
import com.elveza.android.trade.ui.credit.CreditTradeFragment;
import com.elveza.android.trade.util.TradeJumpUtils;
import com.elveza.android.trade.util.TradeSettings;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.trade.widget.TimeChooseQueryView;
import com.elveza.android.ui.titlebar.EMTitleBarWithSubTitle;
import com.elveza.android.util.StringResUtil;
import com.elveza.service.trade.bean.credit.CreditBill;
import com.elveza.service.trade.common.UserInfo;
import com.elveza.service.trade.req.credit.CreditBillQueryRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 信用交割单列表
 *
 */
public class CreditBillFragment extends TradeListBaseFragment<CreditBill> {

  private EMTitleBarWithSubTitle titleBar;
  private TimeChooseQueryView timeView;
  /**
   * This flag is set when a request times out; onResume consumes it by refreshing once and then
   * clearing it.
   */
  private boolean pendingRefresh = false;

  @Override
  public void onResume() {
    super.onResume();
    if (pendingRefresh) {
      refresh();
      pendingRefresh = false;
    }
  }

  @Override
  public void businessTimeout(int reqNo, TradeResponseParser response) {
    super.businessTimeout(reqNo, response);

    pendingRefresh = true;
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_bill;
  }

  @Override
  protected void initAdapter() {
    ArrayList<CreditBill> items = new ArrayList<>();
    adapter = new CreditBillAdapter(mActivity, items);
  }

  @Override
  protected void initViewLastChance() {
    super.initViewLastChance();
    initTitleBar();

    timeView = rootView.findViewById(R.id.time_choose_view);
    timeView.setOnQueryListener(new TimeChooseQueryView.OnQueryListener() {

      @Override
      public void onQuery() {
        refresh();
      }
    });

    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Object object = view.getTag();
        // Only rows whose tag is the adapter's BillViewHolder open the detail screen.
        if (object != null && object instanceof CreditBillAdapter.BillViewHolder) {
          CreditBillAdapter.BillViewHolder holder = (CreditBillAdapter.BillViewHolder) view.getTag();
          if (holder != null) {
            List<CreditBill> items = adapter.getItems();
            if (items != null && items.size() > 0) {
              // The loaded items are copied into an ArrayList so the list can go into the Bundle
              // as a Serializable. The detail screen pages through this copy, not through the
              // adapter's live list.
              ArrayList<CreditBill> list = new ArrayList<>();
              list.addAll(items);
              Bundle args = new Bundle();
              args.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME", CreditBillDetailFragment.class.getName());
              args.putSerializable("BUNDLE_KEY_POSITION_LIST", list);
              args.putInt("BUNDLE_KEY_POSITION", position);
              args.putBoolean("LOGIN_TO_FRAME_PAGE", true);
              CreditTradeFragment fragment = new CreditTradeFragment();
              fragment.launch(mActivity,true, null, args);
            }
          }
        }
      }
    });

    // The refresh runs last, after timeView is assigned, because loadData reads the date range
    // from it.
    refresh();
  }

  @Override
  protected void loadData() {
    sendBillRequest();
  }

  // 发送交割单查询请求.
  private void sendBillRequest() {
    // queryKey is the paging cursor. buildQueryKey supplies it from the last loaded
    // item.
    CreditBillQueryRequest request = new CreditBillQueryRequest(timeView.getStartTimeString(), timeView.getEndTimeString(),
        queryKey, getPageSize(), "0");
    TradeRequest tradeRequest = request.build();
    TradeRequestTask requestTask = new TradeRequestTask(tradeRequest, 0, null);
    sendRequest(requestTask);
  }

  @Override
  protected void refreshBlocked() {
    // Both conditions are checked. An invalid range is reported before an over-long one, and
    // either case stops the progress indicator without loading.
    boolean validTime = timeView.isTimeValid();
    boolean periodOutsize = timeView.isDatePeriodBig(100);
    if (!validTime || periodOutsize) {
      if (!validTime) {
        TradeUtils.showQueryDateError(mActivity);
      } else if (periodOutsize) {
        TradeUtils.showDayLimitError(mActivity);
      }
      hideProgressAndNotify();
    } else {
      super.refreshBlocked();
    }
  }

  @Override
  protected String buildQueryKey(List<CreditBill> items) {
    // Returns the dwc of the last loaded bill as the cursor for the next page, or null when
    // nothing has been loaded yet.
    if (items != null && items.size() > 0) {
      CreditBill lastItem = items.get(items.size() - 1);
      return lastItem.dwc;
    }
    return null;
  }

  private void initTitleBar() {
    titleBar = rootView.findViewById(R.id.frame_titlebar_layout);
    titleBar.setTitleText("交割单")
        .setSubTitleText(
            TradeSettings.maskPrivacyName(
                UserInfo.getInstance().getUser().getDisplayName()))
        .setLeftCtvOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View view) {
            // If onBackPressed throws, the activity is finished directly instead; a failure there
            // is ignored as well.
            try {
              mActivity.onBackPressed();
            } catch (Exception ignore) {
              try {
                mActivity.finish();
              } catch (Exception ignored) {
              }
            }
          }
        }).setRightText("电子对账单").getRightCtv()
        .setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            Tracking.newEvent("jy.rzrq.jgd.xydzd", v).send();
            TradeJumpUtils.openTradeWebPageInFrame(mActivity, "/MarginSearch/AssetBill_App");
          }
        });
  }

  @Override
  protected String getEmptyTips() {
    return StringResUtil.getString(R.string.ggt_no_bill_record);
  }

  @Override
  protected String getBottomText() {
    return StringResUtil.getString(R.string.bill_query_list_bottom_default);
  }

  @Override
  protected int getFunctionId() {
    return 1217;
  }

  @Override
  protected boolean isQueryEnabled() {
    return true;
  }

}
