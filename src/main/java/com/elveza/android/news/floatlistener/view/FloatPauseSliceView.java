/*
 * Paused form of the floating bar, with play, close and minimize buttons and a line of text. init
 * inflates the layout and wires each control to a listener supplied by the controller.
 * refreshListenerData then shows the item's content, or its title when the content is empty.
 */
package com.elveza.android.news.floatlistener.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.lib.content.slice.ViewSlice;
import com.elveza.android.news.floatlistener.ListenerData;

/**
 * 暂停的视图区域
 */
public class FloatPauseSliceView extends ViewSlice {

    private TextView contentText;

    public FloatPauseSliceView(Context context) {
        super(context);
    }

    public FloatPauseSliceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatPauseSliceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.slice_news_float_pause;
    }

    /**
     * Must run before refreshListenerData; the text field is only assigned here.
     */
    public void init(FloatListenerController controller) {
        View view = inflate();
        view.findViewById(R.id.img_play).setOnClickListener(controller.getPlayClickListener());
        view.findViewById(R.id.img_close).setOnClickListener(controller.getStopClickListener());
        view.findViewById(R.id.img_minimize).setOnClickListener(controller.getHideClickListener());

        contentText = (TextView) view.findViewById(R.id.txt_content);
        // Tapping the text sends the controller's back action, separate from the three buttons.
        contentText.setOnClickListener(controller.getBackClickListener());
    }

    public void refreshListenerData(ListenerData data) {
        // Silently ignored before init or without data.
        if (data == null || contentText == null) {
            return;
        }

        String content = data.getContent();
        // Example: content "" and title "A" shows "A"; content "B" shows "B" whatever the title.
        contentText.setText(TextUtils.isEmpty(content) ? data.getTitle() : content);
    }
}
