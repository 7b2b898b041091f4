/*
 * Abstract base for the option limit-order entry screen, with a concrete subclass that supplies
 * the presenter and the bottom list. Background work hands UI updates to a main-looper handler
 * through sendMessage: MSG_SHOW_DIALOG shows a message dialog whose button refreshes and disables
 * confirmation, and MSG_CLEAR_FIELD empties the amount. The price keyboard's shortcut keys -26,
 * -20 and -21 are fed their values by updateKeyboardSubData and, when pressed, copy the same
 * values into the price field through handleCustomMessage. The order type is chosen through a
 * dialog opened by showStockError and is shown on orderAttrView. When the quote connection comes
 * up, confirmation is re-enabled.
 */
package com.elveza.android.trade.fragment.options;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.elveza.android.common.presenter.BuySellPresenter;
import com.elveza.android.common.view.BuySellView;
import com.elveza.android.h5.api.H5Module;
import com.elveza.android.lib.modules.ModuleLoader;
import com.elveza.android.message.layerednotic.popws.NoticePopWindow;
import com.elveza.android.trade.R;
import com.elveza.android.trade.fragment.TradeFrameFragment;
import com.elveza.android.trade.fragment.TradeTabBottomFragment;
import com.elveza.android.trade.fragment.ggt.GGTFrameFragment;
import com.elveza.android.trade.util.TradeStringUtil;
import com.elveza.android.trade.widget.EntrustTypeDialog;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.keyboard.base.KeyboardManager;

import java.util.HashMap;
import java.util.Map;

import skin.lib.SkinManager;

/**
 * 合约买卖界面基类（限价委托页面）
 */

public abstract class OptionsBuySellBaseFragment extends CommonBuySellBaseFragment implements View.OnFocusChangeListener,
        BuySellView {
    /**
     * Assigned by the subclass's createPresenter together with presenter; setConfirmEnabled
     * returns at once while it is still null.
     */
    protected BuySellPresenter presenter2;
    protected static final int MSG_RESET = 1;
    private static final int MSG_SHOW_DIALOG = 2;// 显示输入框弹出的dialog
    private static final int MSG_CLEAR_FIELD = 3;// 清空输入框数据
    protected String cachedCode, cachedName, cachedPrice;
    private NoticePopWindow popupWindow;
    /**
     * Current order type; it is changed only through setEntrustType and is handed to the type
     * dialog as the current choice.
     */
    protected EntrustTypeDialog.EntrustTypeDict entrustType;
    /**
     * Assigned by the subclass in showBottomTabs and null until then, which is why refreshBlocked
     * and getTabTitle check it.
     */
    protected TradeTabBottomFragment tabBottomFragment;// 下方列表

    protected boolean visible2 = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_buy;
    }

    @Override
    protected void bindSubclassViews() {
        // Routes price-field focus changes to onFocusChange, which disables confirmation when the
        // price field loses focus.
        priceEdit.setOnFocusChangeListener(this);
    }

    @Override
    protected boolean isTradeTypeEnabled() {
        return true;
    }

    @Override
    protected void submitOrder() {
        String stockCode = stockQueryEdit.getText().toString().trim();
        String price = priceEdit.getRealText().toString().trim();
        String amout = amountEdit.getRealText().toString().trim();
    }

    @Override
    protected void showStockError(String error) {
        // The error text is passed to EntrustTypeDialog.getEntrustTypes to pick which order types
        // the dialog offers, with the current entrustType marked as the selection.
        EntrustTypeDialog entrustTypeDialog = new EntrustTypeDialog(mActivity);
        entrustTypeDialog.show(entrustType, EntrustTypeDialog.getEntrustTypes(error));
        entrustTypeDialog.setListener(new EntrustTypeDialog.OnEntrustTypeListener() {

            @Override
            public void onHelpClick() {
                // The help button opens the H5 module with the trade help page under tradeBaseUrl,
                // a title from resources, and isdisplayfuncid set to false.
                Intent intent = ModuleLoader.get(H5Module.class).createIntent(mActivity);
                TradeGlobalConfigManager.getInstance();
                intent.putExtra("url", TradeGlobalConfigManager.tradeBaseUrl + "/TradeHelp/Index");
                intent.putExtra("TRADE_TITLE", mActivity.getResources().getString(R.string.trade_entrust_desc_title));
                intent.putExtra("isdisplayfuncid", false);
                mActivity.startActivity(intent);
            }

            @Override
            public void onTypeSelected(EntrustTypeDialog.EntrustTypeDict entrustType) {
                // A pick updates both the field and the label, then hides the custom keyboard.
                setEntrustType(entrustType);
                KeyboardManager.getInstance().hideKeyboard();
            }
        });
    }

    @Override
    public void setConfirmEnabled(boolean enabled) {
        if (presenter2 == null) {
            return;
        }
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // Only the price field losing focus matters here; gaining focus and other views are
        // ignored.
        if (view.getId() == R.id.buy_sell_price && !b) {
            setConfirmEnabled(false);
        }
    }

    protected abstract void showMaxNumberHint(String number);

    /**
     * Posts to the main-looper handler, so it can be called from any thread while the UI work runs
     * on the main thread.
     */
    public void sendMessage(int what, Object object) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = object;
        handler.sendMessage(msg);
    }

    /**
     * Handles MSG_SHOW_DIALOG and MSG_CLEAR_FIELD; any other what value is ignored here.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHOW_DIALOG:
                    try {
                        // A null or empty obj shows nothing; an obj that is not a String fails the
                        // cast, and the catch below only logs the exception.
                        if (msg.obj != null && !msg.obj.equals("")) {
                            showMessageDialog((String) msg.obj, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Closing the dialog reloads the screen and then disables
                                    // confirmation until it is re-enabled, for example by
                                    // onHqStateChanged(true).
                                    refresh();
                                    setConfirmEnabled(false);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_CLEAR_FIELD:
                    amountEdit.setText("");
                    break;
            }
        }
    };

    @Override
    protected boolean isPriceLocked() {
        return true;
    }

    @Override
    protected void refreshBlocked() {
        // Refreshes the bottom list when it exists, then treats the quote connection as up, which
        // re-enables confirmation through onHqStateChanged.
        if (tabBottomFragment != null) {
            tabBottomFragment.refresh();
        }
        onHqStateChanged(true);
    }

    @Override
    public void refreshParentFrame() {
        super.refreshParentFrame();
        // The frame is refreshed only when the parent is a TradeFrameFragment; under any other
        // parent only the superclass refresh runs.
        if (getParentFragment() != null) {
            if (getParentFragment() instanceof TradeFrameFragment) {
                ((TradeFrameFragment) getParentFragment()).refreshFrame();
            }
        }
    }

    @Override
    protected void refreshState() {
        // Resets the form: price editing on again, order type back to xjwt, and the label colour
        // set to em_skin_color_18_1.
        priceEdit.setEnabled(true);
        priceEdit.setClickable(true);

        setEntrustType(EntrustTypeDialog.EntrustTypeDict.xjwt);
        orderAttrView.setTextColor(SkinManager.getSkinResources().getColor(R.color.em_skin_color_18_1));
    }

    @Override
    protected void clearKeyboardData() {
        priceEdit.clearKeyboardSubData();
    }

    public String getTabTitle(String code) {
        // Returns an empty string when the bottom list is absent, so the -26 shortcut then holds
        // formatValue("").
        return tabBottomFragment != null ? tabBottomFragment.getHoldingInfo(code) : "";
    }

    @Override
    protected LinearLayout getKeyboardContainer() {
        // The parent must be a GGTFrameFragment or a TradeFrameFragment; under any other parent
        // the cast in the else branch fails.
        if (getParentFragment() instanceof GGTFrameFragment) {
            return ((GGTFrameFragment) getParentFragment()).getKeyboardContainer();
        } else {
            return ((TradeFrameFragment) getParentFragment()).getKeyboardContainer();
        }
    }

    @Override
    protected void updateKeyboardSubData() {
        // Shortcut data is built only once both quote and stock info are loaded; until then the
        // keyboard keeps whatever it had.
        if (priceInfo != null && stockInfo != null) {
            // 键盘快捷键对应的数据
            Map<Integer, String> data = new HashMap<>();
            String chiCangZhangGu = getTabTitle(stockInfo.getCode());
            data.put(-26, formatValue(chiCangZhangGu));
            data.put(-20, formatValue(priceInfo.getStrTopPrice()));
            data.put(-21, formatValue(priceInfo.getStrDownPrice()));
            if (priceEdit != null) {
                priceEdit.setKeyboardSubData(data);
            }
        }
    }

    @Override
    protected void handleCustomMessage(int indexOnKeyboard) {
        // The key codes match those used in updateKeyboardSubData, so each shortcut inserts the
        // value it displays.
        switch (indexOnKeyboard) {
            case -26:
                if (stockInfo != null) {
                    String chiCangZhangGu = getTabTitle(stockInfo.getCode());
                    // -26 writes the raw holding text only when its formatted form is non-empty,
                    // while -20 and -21 write the top and down prices without that check.
                    if (!TextUtils.isEmpty(formatValue(chiCangZhangGu))) {
                        setPriceText(chiCangZhangGu);
                    }
                }
                break;
            case -20:
                if (priceInfo != null && stockInfo != null) {
                    setPriceText(priceInfo.getStrTopPrice());
                }
                break;
            case -21:
                if (priceInfo != null && stockInfo != null) {
                    setPriceText(priceInfo.getStrDownPrice());
                }
                break;
            default: // 其余按键
                break;
        }
    }

    @Override
    protected boolean isValidStockCode(String code) {
        // Accepts exactly six digits: "510050" passes, while "51005", "51005A" and an empty or
        // null code fail, the last two before isDigits is reached.
        return !TextUtils.isEmpty(code) && (TradeStringUtil.isDigits(code) && code.length() == 6);
    }

    /**
     * The label always mirrors the field; a null type would fail at getLabel.
     */
    protected void setEntrustType(EntrustTypeDialog.EntrustTypeDict type) {
        entrustType = type;
        orderAttrView.setText(entrustType.getLabel());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the notice popup if one exists.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onHqStateChanged(boolean isConnected) {
        super.onHqStateChanged(isConnected);
        // Only a regained connection enables confirmation; a lost connection leaves it as it is
        // here.
        if (isConnected) {
            setConfirmEnabled(true);
        }
    }

}
