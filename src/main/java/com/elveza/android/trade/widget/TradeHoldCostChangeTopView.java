/*
 * Header of the holdings screen for changing a cost price. It shows the current cost, takes a
 * typed number, and on confirm passes that number to the CostChangeListener if its absolute value
 * is at most 9999; a larger value shows a toast instead. initView inflates the layout, wires the
 * clicks and calls setPoint. setPoint attaches a TextWatcher that cuts input to 3 decimals,
 * rewrites a leading point or zero, and enables the confirm button only when the text is more than
 * a bare sign or point. When the view is attached to a window, onAttachedToWindow stops the system
 * keyboard from opening for the field.
 */
package com.elveza.android.trade.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.trade.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 交易-持仓--头部-修改成本价
 *
 */

public class TradeHoldCostChangeTopView extends LinearLayout implements View.OnClickListener {


    /**
     * Only the (Context, CostChangeListener) constructor sets this. onClick calls it without a
     * null check, so views built from AttributeSet have no listener to call.
     */
    private CostChangeListener listener = null;
    private TextView titleView;
    private TextView currCostView;
    private TextView fixedTipView;
    private TextView tipView;
    private EditText costEditText;
    private TextView doCostChangeButton;
    private ImageView tipIcon;

    public TradeHoldCostChangeTopView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TradeHoldCostChangeTopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public TradeHoldCostChangeTopView(Context context, CostChangeListener listener) {
        super(context);
        this.listener = listener;
        initView();
    }


    public interface CostChangeListener {
        void onCostConfirmed(float cost);
    }

    private void initView() {
        // Inflated without a parent and then added as this layout's only child.
        final View costContainer = LayoutInflater.from(getContext()).inflate(R.layout.fragment_hold_cost_change_layout, null);
        removeAllViews();
        addView(costContainer);

        titleView = (TextView) costContainer.findViewById(R.id.curr_cost_title_tv);  // 当前成本价
        currCostView = (TextView) costContainer.findViewById(R.id.curr_cost_v_tv);    // 当前成本价变量
        fixedTipView = (TextView) costContainer.findViewById(R.id.fixed_tip_tv);
        tipView = (TextView) costContainer.findViewById(R.id.tip_tv);

        costEditText = (EditText) costContainer.findViewById(R.id.cost_change_enter_et);
        doCostChangeButton = (TextView) costContainer.findViewById(R.id.do_cost_change_tv);
        tipIcon = (ImageView) costContainer.findViewById(R.id.tip);
        // The tip icon shows a centered, long toast that explains the cost-price change.
        tipIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast mToast = Toast.makeText(getContext(), "修改当日买入股票的成本价，休市清算后将会复原。", Toast.LENGTH_LONG);
                mToast.setGravity(Gravity.CENTER, 0, 0);
                mToast.show();

            }
        });
        doCostChangeButton.setOnClickListener(this);
        // Input is limited to 3 decimal places.
        setPoint(costEditText, 3);
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on attach instead of in initView, so the field keeps its keyboard setting each time
        // the view is attached.
        disableSoftInput(costEditText);
    }

    /**
     * 禁止输入框弹出系统自带的键盘
     */
    private void disableSoftInput(EditText editText) {
        String methodName = null;
        // API 16 and above uses setShowSoftInputOnFocus, and API 14 and 15 use
        // setSoftInputShownOnFocus, both called through reflection. Older versions, and a missing
        // method, fall back to TYPE_NULL input. Other reflection errors are only logged, and the
        // keyboard setting is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            methodName = "setShowSoftInputOnFocus";
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            methodName = "setSoftInputShownOnFocus";
        }

        if (methodName == null) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            Class<EditText> cls = EditText.class;
            Method setShowSoftInputOnFocus;
            try {
                setShowSoftInputOnFocus = cls.getMethod(methodName, boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(editText, false);
            } catch (NoSuchMethodException e) {
                editText.setInputType(InputType.TYPE_NULL);
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.do_cost_change_tv:
                // Empty or unparsable text gives 0. Example: "12.345" gives 12.345, which passes,
                // while "10000" shows the range toast.
                float cost = getEditTextCost();
                // The allowed range is inclusive, from -9999 to 9999.
                if (Math.abs(cost) <= 9999) {
                    listener.onCostConfirmed(cost);
                } else {
                    Toast mToast = Toast.makeText(getContext(), "请输入-9999到9999之间的数字", Toast.LENGTH_LONG);
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                    mToast.show();
                }

                break;
            default:
                break;
        }
    }

    private float getEditTextCost() {
        float cost = 0.00f;
        if (costEditText != null) {
            try {
                // Any parse failure is swallowed, and the default of 0 is returned.
                cost = Float.parseFloat(costEditText.getText().toString());
            } catch (Exception e) {
            }
        }
        return cost;
    }

    public void setCurrCost(String currCost) {
        if (titleView != null) {
            currCostView.setText(currCost);
        }
    }


    /**
     * Exposes the input field so callers can read or prefill it.
     */
    public EditText getmCostChangeEnterEt() {
        return costEditText;
    }

    /**
     * 设置可输入的小数点
     *
     * @param PointLength //小数点位数
     */
    public void setPoint(final EditText editText, final int PointLength) {
        editText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {  // 考虑输入跟删除状态，处理不一样的情况
                    // The bare forms "-", ".", "0.", "-0." and "-." disable confirm. Any other
                    // non-empty text, including "0" and "-0", enables it, and empty text disables
                    // it.
                    if (s.toString().equalsIgnoreCase("-") || s.toString().equalsIgnoreCase("0.")
                            || s.toString().equalsIgnoreCase(".") || s.toString().equalsIgnoreCase("-0.")
                            || s.toString().equalsIgnoreCase("-.")) {
                        doCostChangeButton.setEnabled(false);
                    } else {
                        doCostChangeButton.setEnabled(true);
                    }

                } else {
                    doCostChangeButton.setEnabled(false);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                //删除“.”后面超过PointLength位后的数据
                if (s.toString().contains(".")) {
                    // Counts the digits after the point. Example with PointLength 3 and "1.2345":
                    // 6 − 1 − 1 = 4 is more than 3, so the text is cut to subSequence(0, 1 + 3 + 1
                    // = 5), giving "1.234". setText runs this watcher again on the cut text, which
                    // no longer goes over the limit.
                    if (s.length() - 1 - s.toString().indexOf(".") > PointLength) {
                        s = s.toString()
                                .subSequence(0,
                                        s.toString().indexOf(".") + PointLength + 1);
                        editText.setText(s);
                        editText.setSelection(s.length());
                    }
                }
                //如果"."在起始位置,则起始位置自动补0
                if (s.toString().trim().substring(0).equals(".")) {
                    s = "0" + s;
                    editText.setText(s);
                    editText.setSelection(2);
                }

                //如果起始位置为0,且第二位跟的不是".",则无法后续输入
                if (s.toString().startsWith("0")
                        && s.toString().trim().length() > 1) {
                    if (!s.toString().substring(1, 2).equals(".")) {
                        editText.setText(s.subSequence(0, 1));
                        editText.setSelection(1);
                        return;
                    }
                }

                // The same rule after a minus sign: "-05" is cut back to "-0".
                if (s.toString().startsWith("-0")
                        && s.toString().trim().length() > 2) {
                    if (!s.toString().substring(2, 3).equals(".")) {
                        editText.setText(s.subSequence(0, 2));
                        editText.setSelection(2);
                        return;
                    }
                }

                // A point right after the minus gets a zero inserted, so "-.5" becomes "-0.5" and
                // "-." becomes "-0.".
                if (s.toString().startsWith("-.")) {
                    StringBuilder stringBuilder = new StringBuilder(s);
                    stringBuilder.insert(1,"0");
                    s = stringBuilder.toString();
                    editText.setText(s);
                    editText.setSelection(s.length());
                }

            }
        });
    }

}
