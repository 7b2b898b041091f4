/*
 * A ListView that, while a finger is down on it, asks an outer ViewGroup set through setScrollView
 * not to intercept touches, so the list scrolls instead of its container. It releases that request
 * on up or cancel. The list also owns a footer inflated at construction, and an optional
 * ShadowLayout whose visibility follows the list's through setViewWithShadowVisibility.
 */
package com.elveza.android.porfolio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.porfolio.R;

public class PfTouchListView extends ListView {

    private ViewGroup scrollView;

    private ShadowLayout shadowLayout;

    private TextView footerTextView;

    private View footerView;


    public PfTouchListView(Context context) {
        super(context);
        initFooter();
    }

    public PfTouchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFooter();
    }

    public PfTouchListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFooter();
    }

    public void initOuterListviewShadow(ShadowLayout layout) {
        shadowLayout = layout;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // getAction is compared unmasked, so pointer down and up events from extra fingers match
        // none of the cases.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (scrollView != null) {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (scrollView != null) {
                    // Cancel is handled too, so the container regains scrolling even when the
                    // gesture is taken away.
                    scrollView.requestDisallowInterceptTouchEvent(false);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void setScrollView(ViewGroup scrollView) {
        this.scrollView = scrollView;
    }

    public void setViewWithShadowVisibility(int visibility) {
        setVisibility(visibility);
        if (shadowLayout != null) {
            shadowLayout.setVisibility(visibility);
        }
    }

    private void initFooter() {
        // Inflated with the list as parent only for layout params, not attached, then added as a
        // footer during construction.
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.vpf_item_stock_query_footer, this, false);
        footerTextView = footerView.findViewById(R.id.tv_footer);
        addFooterView(footerView);
    }

    public void showFooterView(CharSequence hint, OnClickListener clickListener) {
        footerView.setVisibility(View.VISIBLE);
        footerTextView.setText(hint);
        // A null listener keeps whatever listener the footer text already had.
        if (clickListener != null) {
            footerTextView.setOnClickListener(clickListener);
        }
    }

    public void hideFooterView() {
        footerView.setVisibility(View.GONE);
    }
}
