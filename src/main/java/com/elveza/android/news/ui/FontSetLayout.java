/*
 * A panel of four font-size options and a finish button, inflated into this layout. The stored
 * size is read once at construction and its option is highlighted. Tapping an option changes the
 * pending size in fontSize and restyles all four options. The finish button saves that size and
 * reports it to the listener. Sizes run from 1 to 4, from the smallest option to the largest.
 */
package com.elveza.android.news.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.util.FontSizeUtil;

public class FontSetLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Pending size from 1 to 4. It starts from FontSizeUtil and is saved only when finish is
     * pressed while a listener is set.
     */
    private int fontSize;
    private TextView fontLittleText;
    private TextView fontLargerText;
    private TextView fontMiddleText;
    private TextView fontLargeText;

    private OnFontChangeListener listener;

    public interface OnFontChangeListener {
        public void onFontChanged(int fontSize);
    }

    public FontSetLayout(Context context) {
        super(context);
        init(context);
    }

    /**
     * Without a listener, the finish button neither saves nor reports the chosen size.
     */
    public void setFontChangeListener(OnFontChangeListener l) {
        listener = l;
    }

    private void init(Context context) {
        fontSize = FontSizeUtil.getFontSize();
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_news_font_set, this);
        Button btn = root.findViewById(R.id.btn_finish);
        btn.setOnClickListener(this);
        fontLittleText = root.findViewById(R.id.font_little);
        fontLittleText.setOnClickListener(this);
        fontMiddleText = root.findViewById(R.id.font_middle);
        fontMiddleText.setOnClickListener(this);
        fontLargeText = root.findViewById(R.id.font_large);
        fontLargeText.setOnClickListener(this);
        fontLargerText = root.findViewById(R.id.font_larger);
        fontLargerText.setOnClickListener(this);
        setSelectedFont(fontSize);
    }

    /**
     * Only marks the matching option and leaves the others as inflated; a value outside 1 to 4
     * marks none. Example: 3 marks font_large.
     */
    private void setSelectedFont(int fontSize) {
        switch (fontSize) {
            case 1:
                setTextToSelected(fontLittleText);
                break;
            case 2:
                setTextToSelected(fontMiddleText);
                break;
            case 3:
                setTextToSelected(fontLargeText);
                break;
            case 4:
                setTextToSelected(fontLargerText);
                break;
            default:
                break;
        }
    }

    /**
     * Unlike setSelectedFont, each option click restyles all four views, so exactly one ends up
     * highlighted.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_finish) {
            if (null != listener) {
                // The size is saved before the callback, so a listener that reads FontSizeUtil
                // sees the new value.
                FontSizeUtil.setFontSize(fontSize);
                listener.onFontChanged(fontSize);
            }
        } else if (v.getId() == R.id.font_little) {
            fontSize = 1;
            setTextToSelected(fontLittleText);
            setTextToNormal(fontMiddleText);
            setTextToNormal(fontLargeText);
            setTextToNormal(fontLargerText);

        } else if (v.getId() == R.id.font_middle) {
            fontSize = 2;
            setTextToNormal(fontLittleText);
            setTextToSelected(fontMiddleText);
            setTextToNormal(fontLargeText);
            setTextToNormal(fontLargerText);
        } else if (v.getId() == R.id.font_large) {
            fontSize = 3;
            setTextToNormal(fontLittleText);
            setTextToNormal(fontMiddleText);
            setTextToSelected(fontLargeText);
            setTextToNormal(fontLargerText);
        } else if (v.getId() == R.id.font_larger) {
            fontSize = 4;
            setTextToNormal(fontLittleText);
            setTextToNormal(fontMiddleText);
            setTextToNormal(fontLargeText);
            setTextToSelected(fontLargerText);
        }
    }

    /**
     * 取消选中时字体样式
     *
     * @param textView
     */
    private void setTextToNormal(TextView textView) {
        textView.setBackgroundResource(R.drawable.news_tv_font_set_normal);
        textView.setTextColor(Color.rgb(75, 121, 184));
    }

    /**
     * 选中时字体样式
     *
     * @param textView
     */
    private void setTextToSelected(TextView textView) {
        textView.setBackgroundResource(R.drawable.news_tv_font_set_selected);
        textView.setTextColor(Color.WHITE);
    }
}
