/*
 * Search input field whose hint text and maximum input length depend on a numeric mode passed to
 * setState. A hint given through setAssignHint replaces the mode's hint, but only from the next
 * setState call onward, so it has to be assigned before that call. This subclass always reports
 * that it consumes touches.
 */
package com.elveza.android.module.launcher.internal.search.ui;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import com.elveza.android.berlin.ui.view.EMNewSearchEditText;
import com.elveza.android.util.StringUtil;

public class EMNewSearchEditTextWrapper extends EMNewSearchEditText {

    /**
     * When not blank, this hint overrides every mode's hint. It stays in effect for all later
     * setState calls until it is replaced.
     */
    private String assignHint;

    public EMNewSearchEditTextWrapper(Context context) {
        super(context);
    }

    public EMNewSearchEditTextWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EMNewSearchEditTextWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onInitialize() {
        // Starting value of the hint field before any setState call.
        currentHint = "股票名称/代码/拼音";
    }

    /**
     * Modes 4 and 5 lift the length limit to Integer.MAX_VALUE. Modes 0, 1, 2 and 7, and any
     * unlisted value, cap input at 30 characters. setFilters replaces the whole filter array, so
     * each call resets the limit and drops any other filters.
     */
    public void setState(int state) {
        switch (state) {
            case 1:
                currentHint="请输入组合名称";
                setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
                break;
            case 0:
                currentHint="股票名称/代码/拼音";
                setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
                break;
            case 2:
                currentHint="请输入用户名称";
                setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
                break;
            case 7:
                currentHint="场外基金/私募/理财";
                setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
                break;
            case 5:
                currentHint="搜股票指标/数据";
                setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.MAX_VALUE)});
                break;
            case 4:
                currentHint="请输入关键词";
                setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.MAX_VALUE)});
                break;
            default:
                currentHint="股票/功能/资讯/用户";
                setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
                break;
        }
        // The assigned hint wins over the mode's hint, but the mode's length filter still applies.
        if(StringUtil.isNotBlank(assignHint)) {
            currentHint = assignHint;
        }
        setHint(currentHint);
    }

    @Override
    protected boolean shouldConsumeTouch() {
        return true;
    }

    public void setAssignHint(String hint) {
        this.assignHint = hint;
    }
}
