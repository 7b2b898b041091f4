/*
 * Edits the options trading preferences, with every control bound to a getter and setter in
 * OptionTradeSettings. Toggles and option dialogs write each change as soon as it is made, so no
 * save step exists. The text views are filled from the stored values in initViews, reloaded by
 * refreshViews after a restore, and reloaded again whenever the fragment becomes visible. The
 * open-price picker goes through showOptionPicker and stores its value by key with putSetting. The
 * other pickers call their own setters directly.
 */
package com.elveza.android.trade.fragment.options;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeBaseFragment;
import com.elveza.android.trade.ui.OptionDialog;
import com.elveza.android.trade.util.DecimalMath;
import com.elveza.android.trade.util.OptionTradeSettings;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.DialogUtils;

public class OptionsTradeSettingsFragment extends TradeBaseFragment {

    /**
     * Kept as fields because refreshViews reloads them after a restore and on becoming visible.
     */
    private ToggleButton orderConfirmToggle, splitToggle;
    private TextView openPriceView,volPlusView,tradeStyleView,openNumberView,splitNumberView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_options_trade_settings, container, false);
        initTitleBar(rootView);
        initViews(rootView);
        return rootView;
    }

    private void initTitleBar(View rootView) {
        EMTitleBar titleBar = (EMTitleBar)rootView.findViewById(R.id.frame_titlebar_layout);
        titleBar.hiddenRightCtv();
        titleBar.setTitleText("期权交易设置");

        titleBar.setLeftCtvOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.finish();
            }
        });
    }

    private void initViews(View rootView){

        orderConfirmToggle = (ToggleButton)rootView.findViewById(R.id.order_confirm_toggle_button);
        orderConfirmToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                OptionTradeSettings.setOrderConfirm(isChecked);
            }
        });
        // The listener is attached first, so this setChecked fires it only if the stored value
        // differs from the layout's initial state, and then it just writes the same value back.
        orderConfirmToggle.setChecked(OptionTradeSettings.isOrderConfirm());

        // The icon next to the order-confirm toggle only explains the setting in a one-button
        // dialog; it changes nothing.
        rootView.findViewById(R.id.order_confirm_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String dailog_title = mActivity.getResources().getString(R.string.trade_dailog_title);
                String msg = mActivity.getResources().getString(R.string.options_order_confirm_dialog_tips);
                AlertDialog dialog = DialogUtils.createMessageDialogGravity(mActivity, dailog_title,msg, Gravity.CENTER,"确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                DialogUtils.showDialogSafely(mActivity,dialog);
            }
        });

        splitToggle = (ToggleButton)rootView.findViewById(R.id.tb_split_on_off);
        splitToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                OptionTradeSettings.setSplitOnOff(isChecked);
            }
        });
        splitToggle.setChecked(OptionTradeSettings.isSplitOnOff());

        openPriceView = (TextView)rootView.findViewById(R.id.open_price_tv);
        volPlusView = (TextView)rootView.findViewById(R.id.vol_plus_tv);

        openPriceView.setText(OptionTradeSettings.getDefaultOpenPrice());
        volPlusView.setText(OptionTradeSettings.getVolPlusDefault());

        tradeStyleView = (TextView)rootView.findViewById(R.id.tv_trade_style);
        tradeStyleView.setText(OptionTradeSettings.getTradeStyle());

        openNumberView = (TextView)rootView.findViewById(R.id.tv_open_number);
        openNumberView.setText(OptionTradeSettings.getOpenNumber());

        splitNumberView = (TextView)rootView.findViewById(R.id.tv_split_number);
        splitNumberView.setText(OptionTradeSettings.getSplitNumber());


        rootView.findViewById(R.id.open_defult_price_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = openPriceView.getText().toString();
                // The label shown in the view is looked up in priceLabels so the picker opens with
                // the current choice selected.
                int selectedId = TradeUtils.indexOfString(s,OptionTradeSettings.priceLabels);
                // The picker receives the key string and the view; on selection it stores the
                // label under that key and shows it.
                showOptionPicker(mActivity,selectedId,openPriceView, "key_open_default_price",OptionTradeSettings.priceLabels);
            }
        });

        rootView.findViewById(R.id.trade_vol_defult_plus_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View content = View.inflate(mActivity,R.layout.dialog_options_trade_vol_plus,null);
                final EditText volEditText = (EditText)content.findViewById(R.id.vol_et);
                String title = "请输入默认交易加量数";
                AlertDialog dialog = DialogUtils.createViewDialog(mActivity, title, content, "确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String vol = volEditText.getText().toString().trim();
                        // Input is kept only if it is an integer greater than 0, and anything at
                        // or above 30 is stored as "30". For example, "45" becomes "30", "12" is
                        // stored as "12", and "0" or "abc" leaves the stored value and the view
                        // unchanged without any message.
                        if (TradeUtils.isBigInteger(vol)){
                            if (DecimalMath.compare(vol,"0") > 0){
                                if (DecimalMath.compare(vol,"30") >= 0){
                                    vol = "30";
                                }
                                OptionTradeSettings.setVolPlusDefault(vol);
                                volPlusView.setText(vol);
                            }
                        }
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                DialogUtils.showDialogSafely(mActivity,dialog);
            }
        });

        rootView.findViewById(R.id.restore_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = "温馨提示";
                String des  = "请确认是否恢复默认设置？";
                AlertDialog dialog = DialogUtils.createMessageDialogTwo(mActivity, title, des,"确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The fixed defaults are written first, so refreshViews reads the new
                        // stored values and every control matches them afterwards. These defaults
                        // are counterparty price, add-volume 1, traditional order style, no
                        // default open number, both toggles on and split number 30.
                        OptionTradeSettings.setDefaultOpenPrice("对手价");
                OptionTradeSettings.setVolPlusDefault("1");
                OptionTradeSettings.setTradeStyle("传统下单");
                OptionTradeSettings.setOpenNumber("不设置");
                OptionTradeSettings.setOrderConfirm(true);
                OptionTradeSettings.setSplitOnOff(true);
                OptionTradeSettings.setSplitNumber("30");
                refreshViews();
                dialog.dismiss();
            }
        },"取消",null);
                DialogUtils.showDialogSafely(mActivity, dialog);
            }
        });

        rootView.findViewById(R.id.rl_trade_style).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same preselection as the price picker: the current trade style text picks the
                // highlighted row.
                int selectedId = TradeUtils.indexOfString(tradeStyleView.getText().toString(),OptionTradeSettings.tradeStyles);
                OptionDialog optionDialog = new OptionDialog(mActivity, OptionTradeSettings.tradeStyles, selectedId);
                optionDialog.setOptionListener(new OptionDialog.OptionSelectListener() {
                    @Override
                    public void onOptionSelected(String s) {
                        // The view and the stored value are updated together, so refreshViews
                        // shows the same text later.
                        tradeStyleView.setText(s);
                        OptionTradeSettings.setTradeStyle(s);
                    }
                });
                optionDialog.show();
            }
        });

        rootView.findViewById(R.id.rl_open_default_number).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The open-number picker follows the same pattern as the trade-style picker, over
                // openNumberOptions.
                int selectedId = TradeUtils.indexOfString(openNumberView.getText().toString(),OptionTradeSettings.openNumberOptions);
                OptionDialog optionDialog = new OptionDialog(mActivity, OptionTradeSettings.openNumberOptions, selectedId);
                optionDialog.setOptionListener(new OptionDialog.OptionSelectListener() {
                    @Override
                    public void onOptionSelected(String s) {
                        openNumberView.setText(s);
                        OptionTradeSettings.setOpenNumber(s);
                    }
                });
                optionDialog.show();
            }
        });

        rootView.findViewById(R.id.rl_split_number).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The split-number picker follows the same pattern, over splitNumbers.
                int selectedId = TradeUtils.indexOfString(splitNumberView.getText().toString(),OptionTradeSettings.splitNumbers);
                OptionDialog optionDialog = new OptionDialog(mActivity, OptionTradeSettings.splitNumbers, selectedId);
                optionDialog.setOptionListener(new OptionDialog.OptionSelectListener() {
                    @Override
                    public void onOptionSelected(String s) {
                        splitNumberView.setText(s);
                        OptionTradeSettings.setSplitNumber(s);
                    }
                });
                optionDialog.show();
            }
        });

    }

    /**
     * Static, so it touches only the passed context, view and key. The chosen label is stored
     * before the view is updated.
     */
    private  static void showOptionPicker(final Context context, int selectedId, final TextView textView, final String key, String[] labels){
        OptionDialog optionDialog = new OptionDialog(context, labels, selectedId);
        optionDialog.setOptionListener(new OptionDialog.OptionSelectListener() {
            @Override
            public void onOptionSelected(String s) {
                OptionTradeSettings.putSetting(context,key,s);
                textView.setText(s);
            }
        });
        optionDialog.show();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Values are reloaded from OptionTradeSettings each time the fragment is shown again, so
        // changes stored while it was hidden appear.
        if(!hidden) {
            refreshViews();
        }
    }

    private void refreshViews(){
        openPriceView.setText(OptionTradeSettings.getDefaultOpenPrice());
        volPlusView.setText(OptionTradeSettings.getVolPlusDefault());
        tradeStyleView.setText(OptionTradeSettings.getTradeStyle());
        openNumberView.setText(OptionTradeSettings.getOpenNumber());

        // setChecked on these toggles fires their listeners only when the state changes, and that
        // writes the value just read back to storage.
        orderConfirmToggle.setChecked(OptionTradeSettings.isOrderConfirm());
        splitToggle.setChecked(OptionTradeSettings.isSplitOnOff());
        splitNumberView.setText(OptionTradeSettings.getSplitNumber());
    }
}
