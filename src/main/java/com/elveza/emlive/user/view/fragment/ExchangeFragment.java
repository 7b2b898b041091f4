/*
 * Lets the user trade a ticket balance for exchange items. Each item is confirmed in a dialog and
 * then sent to ExchangePresenter. onCreateView shows the long passed to newInstance as the
 * starting ticket count, builds the list and creates the presenter, which starts loading the
 * items. onActivityCreated then asks for cash info. The presenter reports back through the
 * ExchangeView callbacks: showExchangeItems fills the list, showCashInfo replaces the ticket
 * count, and a successful exchange reloads cash info so the count stays current. The presenter
 * lives from onCreateView until onDestroy.
 */
package com.elveza.emlive.user.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.emlive.R;
import com.elveza.emlive.base.BaseFragment;
import com.elveza.emlive.sdk.cash.model.CurrentCashInfo;
import com.elveza.emlive.sdk.cash.model.ExchangeItem;
import com.elveza.emlive.sdk.cash.model.GetCashHistoryItem;
import com.elveza.emlive.sdk.cash.model.GetUserPayAccountResponse;
import com.elveza.emlive.user.presenter.impl.ExchangePresenter;
import com.elveza.emlive.user.view.ExchangeView;
import com.elveza.emlive.user.view.adapter.ExchangeAdapter;
import com.elveza.live.ui.ToastUtil;
import com.elribex.android.util.haitunutil.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class ExchangeFragment extends BaseFragment
  implements ExchangeAdapter.ExchangeAdapterListener, ExchangeView
{
  private List<ExchangeItem> exchangeItems;
  private ExchangeAdapter exchangeAdapter;
  private ExchangePresenter exchangePresenter;
  private TextView ticketNumView;
  private RecyclerView exchangeList;
  /**
   * Holds the long passed to newInstance, not a looked-up id; it is only used as the ticket count
   * shown before showCashInfo replaces it.
   */
  private long userId;

  public static ExchangeFragment newInstance(long coin)
  {
    Bundle bundle = new Bundle();
    // The key written here must match the one read in onCreateView, or the starting count falls
    // back to 0.
    bundle.putLong("user_langpiao", coin);
    ExchangeFragment fragment = new ExchangeFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.fragment_exchange, container, false);

    // A missing argument yields 0, so the label reads "0" until cash info arrives; initViews must
    // run before setupViews because setupViews writes to the views it finds.
    this.userId = getArguments().getLong("user_langpiao", 0L); initViews(view);
    setupViews(userId);

    // If the view is created again while the fragment lives on, the earlier presenter is torn down
    // before a new one replaces it, so only one presenter delivers callbacks.
    if (this.exchangePresenter != null) {
      this.exchangePresenter.destroy();
    }
    this.exchangePresenter = new ExchangePresenter(this);
    // Items load here, while cash info loads in onActivityCreated; both calls rely on the
    // presenter created just above, which exists because onCreateView runs before
    // onActivityCreated.
    this.exchangePresenter.loadExchangeItems();

    return view;
  }

  private void initViews(View view)
  {
    this.ticketNumView = ((TextView)view.findViewById(R.id.ticket_num));

    // divider view is configured but never attached to the layout
    View divider = new View(getActivity());
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, DensityUtil.dpToPx(0.5F));

    params.setMargins(DensityUtil.dpToPx(12.0F), 0, 0, 0);
    divider.setLayoutParams(params);
    divider.setBackgroundColor(Color.parseColor("#cccccc"));
    this.exchangeList = ((RecyclerView)view.findViewById(R.id.recycleview_exchangeinfos));
  }

  private void setupViews(long ticketNum) {
    this.ticketNumView.setText(String.valueOf(ticketNum));
    // Starts empty; the adapter shows nothing until showExchangeItems hands it the loaded list.
    this.exchangeItems = new ArrayList();
    this.exchangeAdapter = new ExchangeAdapter(getActivity(), this.exchangeItems);
    // Routes taps on list rows to onItemClick.
    this.exchangeAdapter.setListener(this);
    this.exchangeList.setLayoutManager(new LinearLayoutManager(getActivity()));
    this.exchangeList.setAdapter(this.exchangeAdapter);
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    this.exchangePresenter.loadCashInfo();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Releases the presenter created in onCreateView.
    this.exchangePresenter.destroy();
  }

  @Override
  public void showCashInfo(CurrentCashInfo currentCashInfo)
  {
    // Overwrites the starting count from the arguments with the available balance the presenter
    // reports.
    this.ticketNumView.setText(String.valueOf(currentCashInfo.getAvailableVirtualCynum()));
  }

  @Override
  public void onExchangeSuccess()
  {
    ToastUtil.show("兑换成功");
    // Reloading cash info after a success makes showCashInfo refresh the ticket count with the new
    // balance.
    this.exchangePresenter.loadCashInfo();
  }

  @Override
  public void onExchangeFailed(String message)
  {
    // The presenter's message is appended after the failure prefix, so an empty message leaves
    // only the prefix.
    ToastUtil.show("兑换失败:" + message);
  }

  @Override
  public void showExchangeItems(List<ExchangeItem> exchangeItems)
  {
    // The field and the adapter must point at the same list, because onItemClick and exchange read
    // items by adapter position from this field.
    this.exchangeItems = exchangeItems;
    this.exchangeAdapter.setItems(exchangeItems);
    this.exchangeAdapter.notifyDataSetChanged();
  }

  /**
   * These ExchangeView callbacks cover history, pay-account and general messages, which this
   * screen does not show, so they are left empty.
   */
  @Override
  public void onLoadDone()
  {
  }

  @Override
  public void showCashHistory(List<GetCashHistoryItem> list, int histroyType)
  {
  }

  @Override
  public void onCashHistoryFailed(String message)
  {
  }

  @Override
  public void onHistoryFailed(int histroyType, String message)
  {
  }

  @Override
  public void onHistoryDone()
  {
  }

  @Override
  public void onPayAccountFailed(int type, String message)
  {
  }

  @Override
  public void onPayAccount(GetUserPayAccountResponse getUserPayAccountResponse)
  {
  }

  @Override
  public void onPayAccountError(String message)
  {
  }

  @Override
  public void onMessage(String message)
  {
  }

  @Override
  public void onAccountDone()
  {
  }

  @Override
  public void onItemClick(View view, final int position)
  {
    ExchangeItem item = this.exchangeItems.get(position);
    // The dialog text string receives the virtual number first and the diamond number second, so
    // the placeholders in that resource must follow that order.
    String message = String.format(getString(R.string.dialog_title_exchange), new Object[] { Integer.valueOf(item.getExchange_virtual_num()), Integer.valueOf(item.getExchange_diamond_num()) });

    new MaterialDialog.Builder(getActivity()).title((CharSequence)getResources().getString(R.string.notify)).titleColor(getResources().getColor(R.color.black)).content(message).onPositive(new MaterialDialog.SingleButtonCallback()
    {
      @Override
      public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        dialog.dismiss();
        // The exchange request is sent only from the positive button, after the dialog is
        // dismissed; the negative button just closes it.
        ExchangeFragment.this.exchange(position);
      }
    }).onNegative(new MaterialDialog.SingleButtonCallback()
    {
      @Override
      public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
        dialog.dismiss();
      }
    }).positiveText(R.string.sure).negativeText(R.string.disagree).build().show();
  }

  private void exchange(int position)
  {
    // Looks the item up again by position, so it uses whatever list the field holds when the user
    // confirms.
    ExchangeItem item = this.exchangeItems.get(position);
    // the current time in milliseconds serves as the transaction id
    long nowTime = System.currentTimeMillis();
    // The millisecond count is turned into its decimal text, for example 1234567890123 becomes
    // "1234567890123".
    String transId = "" + nowTime;
    this.exchangePresenter.exchange(item.getExchange_id(), item.getExchange_virtual_num(), transId);
  }
}
