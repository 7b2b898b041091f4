package com.elveza.android.lib.player.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.elveza.android.lib.player.R;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 播放控制栏的容器: 子视图(控制栏)一起显示和隐藏, 显示后经过emplayer_hideDelay毫秒自动隐藏.
 * 每个控制栏可经edit设为不参与(disabled)或在显示时也隐藏(invisible).
 */
public class ControlBarGroup extends FrameLayout {

    /**
     * 控制栏显示状态的回调
     */
    public interface OnControlBarsChangeListener {

        /**
         * 用户切换了显示状态
         */
        void onControlBarsToggled();

        void onControlBarsShown(boolean shown);
    }

    /**
     * 控制栏显示状态的回调
     */
    public interface ControlBarsChangeListener {

        void onControlBarsVisibilityChanged(boolean visible);

        /**
         * 显示状态或某个控制栏的设置改变
         */
        void onControlBarsChanged();
    }

    /**
     * 修改一个控制栏的设置, apply后生效
     */
    public final class Editor {

        private final View bar;

        private final BarState state;

        private Editor(View bar) {
            this.bar = bar;
            BarState current = bar == null ? null : states.get(bar);
            this.state = current != null ? current.copy() : new BarState();
        }

        /**
         * 是否参与显示和隐藏; 不参与的控制栏总是隐藏
         */
        public Editor setEnabled(boolean enabled) {
            state.enabled = enabled;
            return this;
        }

        /**
         * 控制栏显示时它是否也显示
         */
        public Editor setVisible(boolean visible) {
            state.visible = visible;
            return this;
        }

        public void apply() {
            if (bar == null) {
                return;
            }
            states.put(bar, state);
            updateBar(bar);
            notifyChanged();
        }
    }

    private static final class BarState {
        boolean enabled = true;
        boolean visible = true;

        BarState copy() {
            BarState copy = new BarState();
            copy.enabled = enabled;
            copy.visible = visible;
            return copy;
        }
    }

    private static final int DEFAULT_HIDE_DELAY = 3000;

    private final Map<View, BarState> states = new WeakHashMap<>();

    private final int hideDelay;

    private boolean shown = true;

    private OnControlBarsChangeListener onChangeListener;

    private ControlBarsChangeListener changeListener;

    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            hideControlBars();
        }
    };

    public ControlBarGroup(Context context) {
        this(context, null);
    }

    public ControlBarGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        int delay = DEFAULT_HIDE_DELAY;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ControlBarGroup);
            delay = a.getInt(R.styleable.ControlBarGroup_emplayer_hideDelay, DEFAULT_HIDE_DELAY);
            a.recycle();
        }
        hideDelay = delay;
    }

    public void setOnControlBarsChangeListener(OnControlBarsChangeListener listener) {
        this.onChangeListener = listener;
    }

    public void setOnControlBarsChangeListener(ControlBarsChangeListener listener) {
        this.changeListener = listener;
    }

    public Editor edit(View bar) {
        return new Editor(bar);
    }

    public boolean areControlBarsShown() {
        return shown;
    }

    /**
     * 显示控制栏
     *
     * @param autoHide 是否在hideDelay后自动隐藏
     */
    public void showControlBars(boolean autoHide) {
        removeCallbacks(hideTask);
        setShown(true);
        if (autoHide && hideDelay > 0) {
            postDelayed(hideTask, hideDelay);
        }
    }

    public void hideControlBars() {
        removeCallbacks(hideTask);
        setShown(false);
    }

    /**
     * 切换显示状态; 切换为显示时自动隐藏
     */
    public void toggleControlBars() {
        if (shown) {
            hideControlBars();
        } else {
            showControlBars(true);
        }
        if (onChangeListener != null) {
            onChangeListener.onControlBarsToggled();
        }
    }

    private void setShown(boolean shown) {
        boolean changed = this.shown != shown;
        this.shown = shown;
        for (int i = 0; i < getChildCount(); i++) {
            updateBar(getChildAt(i));
        }
        for (View bar : states.keySet()) {
            if (bar.getParent() != this) {
                updateBar(bar);
            }
        }
        if (changed) {
            if (onChangeListener != null) {
                onChangeListener.onControlBarsShown(shown);
            }
            if (changeListener != null) {
                changeListener.onControlBarsVisibilityChanged(shown);
            }
            notifyChanged();
        }
    }

    private void updateBar(View bar) {
        BarState state = states.get(bar);
        boolean visible = shown && (state == null || (state.enabled && state.visible));
        bar.setVisibility(visible ? VISIBLE : GONE);
    }

    private void notifyChanged() {
        if (changeListener != null) {
            changeListener.onControlBarsChanged();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(hideTask);
        super.onDetachedFromWindow();
    }
}
