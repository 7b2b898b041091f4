/*
 * A LinearLayout that inflates a cost-entry row made of an EditText and a confirm button. On
 * click, the typed text is parsed as a float and passed to the CostChangeListener, giving 0 when
 * parsing fails. onClick relies on that listener, which only the third constructor supplies. When
 * attached, the field is set so focus does not raise the system keyboard. A TextWatcher from
 * setPoint limits input to two decimals and tidies leading zeros and a lone dot. setCurrCost
 * renders HTML that uses current skin colors into the button label.
 */
package com.elveza.android.trade.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.trade.util.TradeFormatUtil;
import com.elveza.android.util.ResourceUtil;
import skin.lib.SkinManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class TradePriceChangeTopView extends LinearLayout implements View.OnClickListener {

    /**
     * Only the third constructor sets this. The XML constructors leave it null.
     */
    private TradeHoldCostChangeTopView.CostChangeListener costChangeListener = null;
    private EditText costEditText;//成本输入框
    private TextView costChangeButton;//确认修改成本按钮

    public TradePriceChangeTopView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TradePriceChangeTopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public TradePriceChangeTopView(Context context, TradeHoldCostChangeTopView.CostChangeListener listener) {
        super(context);
        this.costChangeListener = listener;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with a null parent means the layout root's own layout attributes are not
        // applied. removeAllViews keeps a repeated call from stacking copies.
        View view = inflater.inflate(R.layout.fragment_trade_price_change_layout, null);
        removeAllViews();
        addView(view);

        costEditText = (EditText) view.findViewById(R.id.cost_change_enter_et);
        costChangeButton = (TextView) view.findViewById(R.id.do_cost_change_tv);
        costChangeButton.setOnClickListener(this);
        // Two decimal places at most.
        setPoint(costEditText,2);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        System.out.println("TKY----> onAttachedToWindow");
        // This runs on every attach, so focusing the field shows a cursor but does not open the
        // system keyboard.
        disableSoftInput(costEditText);
    }

    private void disableSoftInput(EditText editText) {
        String methodName = null;
        // API 16 and later use setShowSoftInputOnFocus, and 14–15 use setSoftInputShownOnFocus.
        // Older levels fall back to TYPE_NULL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            methodName = "setShowSoftInputOnFocus";
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            methodName = "setSoftInputShownOnFocus";
        }
        if (methodName == null) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            try {
                // getMethod finds only public methods, and a missing one also falls back to
                // TYPE_NULL. Invocation or access failures are only logged, so the keyboard
                // behaviour is left unchanged.
                Method setShowSoftInputOnFocus = EditText.class.getMethod(methodName, boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(editText, false);
            } catch (NoSuchMethodException e) {
                editText.setInputType(InputType.TYPE_NULL);
                e.printStackTrace();
            }catch (InvocationTargetException e2){
                e2.printStackTrace();
            }catch (IllegalAccessException e3){
                e3.printStackTrace();
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.do_cost_change_tv) {
            float modifyedCost = getEditTextCost();
            costChangeListener.onCostConfirmed(modifyedCost);
        }
    }

    /**
     * An empty or unparsable field gives 0, while "12." parses as 12.0 and ".5" as 0.5.
     */
    private float getEditTextCost() {
        if (costEditText != null) {
            try {
                return Float.parseFloat(costEditText.getText().toString());
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }

    public void setCurrCost(String currCost, String currPosition) {
        if (costChangeButton != null) {
            // The two skin colors are formatted by TradeFormatUtil.formatHashColor and filled into
            // the string resource with the cost and position. Html.fromHtml then turns the markup
            // into styled text.
            costChangeButton.setText(Html.fromHtml(ResourceUtil.getFormattedString(R.string.trade_sell_buy_custom_keybord,
                    TradeFormatUtil.formatHashColor(ResourceUtil.getString3(SkinManager.getCurrentSkin().getId(R.color.em_skin_color_13))),
                    TradeFormatUtil.formatHashColor(ResourceUtil.getString3(SkinManager.getCurrentSkin().getId(R.color.em_skin_color_20))),
                    currCost, currPosition)));
        }
    }
    public EditText getmCostChangeEnterEt(){
        return costEditText;
    }

    /**
     * poins is the largest number of digits allowed after the dot.
     */
    public void setPoint(EditText editText,final int poins){

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // 删除.后面超过poins位的数据
                if (s.toString().contains(".")) {
                    // Example with poins 2: for "12.345", 6 - 1 - 2 = 3 > 2, so the text is cut to
                    // "12.34" with the cursor at the end. The setText call fires this watcher
                    // again, and that pass changes nothing.
                    if (s.length() - 1 - s.toString().indexOf(".") > poins) {
                        s = s.toString().subSequence(0,s.toString().indexOf(".") + poins+1);
                        editText.setText(s);
                        editText.setSelection(s.length());
                    }
                }

                // substring(0) is the whole trimmed text, so only a lone "." matches. It becomes
                // "0." with the cursor after the dot.
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    editText.setText(s);
                    editText.setSelection(2);
                }

                // Any character after a leading zero other than a dot is dropped, so "05" becomes
                // "0" while "0.5" is kept.
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        editText.setText(s.subSequence(0, 1));
                        editText.setSelection(1);
                        return;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


}
