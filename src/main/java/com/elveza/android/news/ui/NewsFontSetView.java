/*
 * Abstract panel that inflates a font-size layout holding a NewsFontSeekBar and a close text. It
 * keeps a zero-based selected index in step with the bar and hands that index to the subclass
 * through onCloseClick when close is tapped. The index starts from FontSizeUtil's stored value
 * minus one, and it is updated by the bar's listener each time the finger lifts.
 */
package com.elveza.android.news.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.util.FontSizeUtil;

/**
 * Description:  字号设置view
 */

public abstract class NewsFontSetView extends LinearLayout {

    private View contentView;
    private NewsFontSeekBar seekBar;
    private TextView closeView;
    private Context context;
    /**
     * Zero-based tick index; FontSizeUtil's value minus one, so a stored 2 selects tick 1.
     */
    private int selectedIndex;

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public NewsFontSetView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_news_font_set, this);
        seekBar = (NewsFontSeekBar) contentView.findViewById(R.id.seekbar_news_font);
        selectedIndex = FontSizeUtil.getFontSizeIndex() - 1;
        // A negative result leaves the bar on its own default tick.
        if (selectedIndex >= 0) {
            seekBar.setIndex(selectedIndex);
        }
        seekBar.setResponseOnTouch(new NewsFontSeekBar.OnIndexChangeListener() {
            @Override
            public void onIndexChanged(int index) {
                selectedIndex = index;
            }
        });
        closeView = (TextView) contentView.findViewById(R.id.tv_close);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseClick(selectedIndex);
            }
        });
    }

    /**
     * Rereads the stored size and moves the bar without notifying. If the value minus one is
     * negative, selectedIndex still takes it while the bar keeps its old tick.
     */
    public void onRefreshIndex() {
        if (seekBar != null) {
            selectedIndex = FontSizeUtil.getFontSizeIndex() - 1;
            if (selectedIndex >= 0) {
                seekBar.setIndex(selectedIndex);
            }
        }
    }

    /**
     * Gets the last index set by construction, refresh or a finger-up on the bar.
     */
    public abstract void onCloseClick(int selectedIndex);
}
