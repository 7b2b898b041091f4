package com.elveza.android.hk.trade.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.SkinColors;
import com.elveza.service.hk.trade.common.HkTradeDict;

/**
 * 港美股改单对话框: shows the order's stock and side with its price and quantity filled in; the
 * confirm button hands the edited price and quantity to the listener and closes the dialog.
 */
public class HkCancelOrderDialogFragment extends DialogFragment implements View.OnClickListener {

    private static final String KEY_CODE = "code";
    private static final String KEY_NAME = "name";
    private static final String KEY_DIRECTION = "direction";
    private static final String KEY_PRICE = "price";
    private static final String KEY_NUMBER = "number";
    private static final String KEY_DIRECTION_FLAG = "direction_flag";
    private static final String KEY_ACCOUNT = "account";

    public interface OnConfirmListener {
        void onConfirm(String price, String number);
    }

    /**
     * The confirm listener under the name the daily-entrust screen gives it.
     */
    public abstract static class BaseTableAdapter implements OnConfirmListener {
    }

    private OnConfirmListener confirmListener;
    private EditText priceEdit;
    private EditText numberEdit;

    /**
     * @param directionFlag the order's side code; HkTradeDict.order_type_buy shows the side in the
     *                      rise colour, any other in the fall colour
     * @param account       the market account (HkTradeDict.scdm_*), which names the price currency
     */
    public static HkCancelOrderDialogFragment newInstance(String code, String name, String direction,
                                                          String price, String number,
                                                          String directionFlag, String account) {
        Bundle args = new Bundle();
        args.putString(KEY_CODE, code);
        args.putString(KEY_NAME, name);
        args.putString(KEY_DIRECTION, direction);
        args.putString(KEY_PRICE, price);
        args.putString(KEY_NUMBER, number);
        args.putString(KEY_DIRECTION_FLAG, directionFlag);
        args.putString(KEY_ACCOUNT, account);
        HkCancelOrderDialogFragment fragment = new HkCancelOrderDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.confirmListener = listener;
    }

    public void setCallback(OnConfirmListener listener) {
        setOnConfirmListener(listener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.dialog_hk_change_order, container, false);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();

        TextView stockView = (TextView) root.findViewById(R.id.hk_change_order_stock_tv);
        stockView.setText(args.getString(KEY_NAME, "") + "  " + args.getString(KEY_CODE, ""));

        TextView directionView = (TextView) root.findViewById(R.id.hk_change_order_direction_tv);
        directionView.setText(args.getString(KEY_DIRECTION, ""));
        boolean isBuy = HkTradeDict.order_type_buy.getValue().equals(args.getString(KEY_DIRECTION_FLAG));
        directionView.setTextColor(SkinColors.getSkinColor(isBuy ? R.color.em_skin_color_20 : R.color.em_skin_color_19));

        boolean isUsa = HkTradeDict.scdm_usa.getValue().equals(args.getString(KEY_ACCOUNT));
        priceEdit = (EditText) root.findViewById(R.id.hk_change_order_price_et);
        priceEdit.setHint(getString(R.string.hk_change_order_price_hint, getString(isUsa
                ? R.string.hk_change_order_currency_usa : R.string.hk_change_order_currency_hk)));
        priceEdit.setText(args.getString(KEY_PRICE, ""));
        numberEdit = (EditText) root.findViewById(R.id.hk_change_order_number_et);
        numberEdit.setText(args.getString(KEY_NUMBER, ""));

        root.findViewById(R.id.hk_change_order_cancel_btn).setOnClickListener(this);
        root.findViewById(R.id.hk_change_order_confirm_btn).setOnClickListener(this);
        return root;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hk_change_order_confirm_btn) {
            String price = priceEdit.getText().toString().trim();
            String number = numberEdit.getText().toString().trim();
            // Both values are required; the dialog stays open until they are given.
            if (TextUtils.isEmpty(price) || TextUtils.isEmpty(number)) {
                EMToast.show(getString(R.string.hk_change_order_empty));
                return;
            }
            dismissAllowingStateLoss();
            if (confirmListener != null) {
                confirmListener.onConfirm(price, number);
            }
        } else {
            dismissAllowingStateLoss();
        }
    }
}
