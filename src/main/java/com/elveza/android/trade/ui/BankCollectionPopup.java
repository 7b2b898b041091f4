/*
 * Shows a full-width dialog anchored to the screen bottom. It lists every bank except the main
 * account, plus the main account's current balance, a summed after-collection balance and a
 * collection button. Builder gathers the banks, the cancelable flag and a row cap, and
 * build(activity) returns an instance whose dialog does not exist yet. prepare() must run before
 * show() or dismiss(), since both pass the dialog field it creates. Item clicks hand the tapped
 * non-main bank to BankClickListener; the collection button dismisses first and then hands over
 * the main bank.
 */
package com.elveza.android.trade.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.util.BankHelper;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.DialogUtils;
import com.elveza.service.trade.bean.Bank;

import java.util.ArrayList;
import java.util.List;

public class BankCollectionPopup {
    private Context context;
    private AlertDialog dialog;
    private List<Bank> banks;
    private BankListAdapter adapter;
    private BankClickListener listener;
    private boolean cancelable;
    /**
     * A value of zero or below, including this -1 default, makes setListHeight return early, so
     * the list keeps the height the layout gives it.
     */
    private int visibleCount = -1;

    /**
     * Only Builder calls this constructor; the Activity is kept as a Context and cast back to
     * Activity by show() and dismiss().
     */
    private BankCollectionPopup(Activity activity, List<Bank> banks, boolean cancelable, int visibleCount) {
        this.context = activity;
        this.banks = banks;
        this.cancelable = cancelable;
        this.visibleCount = visibleCount;
    }

    /**
     * Inflates the view, wires every click handler, fills the balance labels and sizes the window,
     * then returns this so it can be chained with setListener and show.
     */
    public BankCollectionPopup prepare() {
        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_trade_bank_capital_collection_pop_new, null);
        dialog = new AlertDialog.Builder(context, R.style.Dialog_FS).create();
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setView(view);
        final ListView listView = (ListView) view.findViewById(R.id.content_listview);
        // Holds only non-main banks; the adapter and the click handler both index this same list,
        // so a row position always maps to the bank shown in that row.
        final List<Bank> list = new ArrayList<Bank>();
        // The filter loop only runs when TradeUtils.sizeOf reports at least one entry; otherwise
        // the list stays empty and the popup shows no rows.
        if (TradeUtils.sizeOf(banks) > 0) {
            for (Bank b : banks) {
                if (!BankHelper.isMainAccount(b))
                    list.add(b);
            }
        }
        adapter = new BankListAdapter(list);
        listView.setAdapter(adapter);
        // Runs after setAdapter because setListHeight reads the adapter back from the ListView and
        // returns early if none is set.
        setListHeight(listView, visibleCount);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The listener is read at click time, not captured here, so calling setListener
                // after prepare still takes effect.
                if (listener != null)
                    listener.onBankClick(list.get(position));
            }
        });

        view.findViewById(R.id.close_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Resolved once here; both the collection callback and the labels below use this snapshot,
        // even if the banks list changes later.
        final Bank mainBank = getMainBank();
        view.findViewById(R.id.collection_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback, so the listener runs with the popup
                // already closing.
                dismiss();
                if (listener != null)
                    listener.onCollectionClick(mainBank);
            }
        });

        // Shows an empty label when no bank passes BankHelper.isMainAccount; otherwise the balance
        // is rounded to two decimal places by DecimalMath.roundScale.
        String mainBalanceBefore = "" + (mainBank != null ? DecimalMath.roundScale(mainBank.getYe(), 2) : "");
        ((TextView) view.findViewById(R.id.main_account_value_tv)).setText(mainBalanceBefore);
        // The total runs over all banks, the main account included, and is shown in the
        // after-collection field.
        String mainBalanceAfter = "" + DecimalMath.roundScale(getTotalBalance(), 2);
        ((TextView) view.findViewById(R.id.main_account_value_after_tv)).setText(mainBalanceAfter);
        String mainBankName = getMainBankName() + "";
        ((TextView) view.findViewById(R.id.main_account_name_tv)).setText(mainBankName);

        // Anchors the window to the bottom with the full display width, wrap-content height and
        // the BottomPopWinStyle animations. This happens after create() so getWindow() returns the
        // dialog's window.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // 定义获得窗口的默认显示对象
        Display display = manager.getDefaultDisplay();
        int width = display.getWidth(); // 获得屏幕宽
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.windowAnimations = R.style.BottomPopWinStyle;
        window.setAttributes(params);

        // Measured heights exist only after layout, so the arrow view is resized when the dialog
        // shows. It is given the height of the "before" text minus 3dp at the top and bottom.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                int space = DensityUtil.dpToPx(context, 3.0F);
                View before = view.findViewById(R.id.collection_before_tv);
                View right = view.findViewById(R.id.collection_direction_right_view);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) right.getLayoutParams();
                // Example: if the before view is 60px and 3dp converts to 9px, the arrow gets 60 -
                // 18 = 42px with a 9px top margin, which centres it against the text.
                lp.height = before.getHeight() - space * 2;
                lp.topMargin = space;
                right.setLayoutParams(lp);
            }
        });
        return this;
    }

    /**
     * Sums the balance strings with DecimalMath.add3, starting from an empty string. It skips each
     * balance that fails TradeUtils.matchesPattern, so with no banks or no matching balances the
     * result stays "".
     */
    private String getTotalBalance() {
        String totalBalance = "";
        int size = TradeUtils.sizeOf(banks);
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                String s = banks.get(i).getYe();
                if (TradeUtils.matchesPattern(s))
                    totalBalance = DecimalMath.add3(totalBalance, s);
            }
        }
        return totalBalance;
    }

    private String getMainBankName() {
        Bank mainBank = getMainBank();
        return mainBank != null ? mainBank.getBankmc() : "";
    }

    /**
     * Returns the first bank in list order that BankHelper.isMainAccount accepts, or null when
     * none does or the list is empty.
     */
    private Bank getMainBank() {
        int size = TradeUtils.sizeOf(banks);
        if (size > 0) {
            for (int i = 0; i < size; i++)
                if (BankHelper.isMainAccount(banks.get(i)))
                    return banks.get(i);
        }
        return null;
    }

    /**
     * Caps the ListView height at the first visibleCount rows plus the dividers between them, so
     * the remaining rows scroll. Example: visibleCount 3, five 120px rows and a 2px divider give
     * 3*120 + 2*2 = 364px.
     */
    private void setListHeight(ListView listView, int visibleCount) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null || visibleCount <= 0) { // pre-condition
            return;
        }
        int totalHeight = 0;
        int count = listAdapter.getCount();
        if (count <= 0)
            return;
        // Clamps the cap to the real row count; with 2 rows and visibleCount 5, only 2 rows and 1
        // divider are counted.
        if (visibleCount > count)
            visibleCount = count;
        for (int i = 0; i < visibleCount; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // Passing 0 for both dimensions measures with MeasureSpec.UNSPECIFIED, so each fresh
            // row reports its natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (visibleCount - 1));
        listView.setLayoutParams(params);
    }

    public BankCollectionPopup setListener(BankClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Casts the stored Context back to Activity; DialogUtils receives the dialog field, which
     * prepare() sets.
     */
    public void show() {
        DialogUtils.showDialogSafely((Activity) context, dialog);
    }

    public void dismiss() {
        DialogUtils.dismissDialogSafely((Activity) context, dialog);
    }

    /**
     * Adapter to display banks
     */
    public class BankListAdapter extends BaseAdapter {
        /**
         * The adapter's own reference to the filtered list built in prepare, not the outer
         * unfiltered banks field.
         */
        private List<Bank> banks;
        private int selectedIndex = -1;

        public BankListAdapter(List<Bank> lstBanks) {
            this.banks = lstBanks;
        }

        @Override
        public int getCount() {
            return banks != null ? banks.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return banks.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row and its holder only when there is no recycled view to reuse; recycled
            // rows get their TextViews back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.listview_item_bank_manager_capital_collection, null);
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView
                        .findViewById(R.id.name_tv);
                holder.amountView = (TextView) convertView.findViewById(R.id.amount_tv);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            // Concatenation with "" turns the bank name into text for the label.
            String name = banks.get(position).getBankmc() + "";
            holder.nameView.setText(name);
            String amount = "" + DecimalMath.roundScale(banks.get(position).getYe(), 2);
            holder.amountView.setText(amount);
            return convertView;
        }

        class ViewHolder {
            TextView nameView;
            TextView amountView;
        }

    }

    public interface BankClickListener {
        /**
         * Triggered when a bank in list is clicked
         */
        void onBankClick(Bank bank);

        /**
         * Triggered when the collection button is clicked
         */
        void onCollectionClick(Bank mainBank);
    }

    /**
     * Collects construction options; cancelable defaults to true and visibleCount to -1, which
     * means no height cap.
     */
    public static class Builder {
        private List<Bank> banks;
        private int extra = -1;
        private boolean cancelable = true;
        private int visibleCount = -1;

        public Builder(List<Bank> banks) {
            this.banks = banks;
        }

        /**
         * 设置是否可取消
         *
         * @param cancelable false：必须做出选择，true：点击边缘位置可关闭
         */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * 设置可见行数，使用户看到有新的底部更多列表
         */
        public Builder setVisibleCount(int visibleCount) {
            this.visibleCount = visibleCount;
            return this;
        }

        /**
         * Returns an instance without a dialog; prepare() must still be called before show().
         */
        public BankCollectionPopup build(Activity activity) {
            return new BankCollectionPopup(activity, banks, cancelable, visibleCount);
        }
    }
}
