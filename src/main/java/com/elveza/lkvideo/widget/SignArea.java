/*
 * LinearLayout around a SignView that captures a handwritten signature, with complete and resign
 * buttons and a hint text. Children are looked up in onFinishInflate, so the view must be inflated
 * from XML containing those ids. Touching the pad hides the hint and passes the event to SignView.
 * Complete saves a JPEG capture of the pad under the app files directory and gives its path to the
 * TipsListener, and resign asks that listener to clear tips. setPathRecord forwards pen-down and
 * move coordinates.
 */
package com.elveza.lkvideo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.lkvideo.R;
import com.elveza.lkvideo.util.LkVideoUtils;
import com.elveza.lkvideo.util.ToastUtil2;
import com.elribex.kaihu.view.OnSignListener;
import com.elribex.kaihu.view.SignView;

public class SignArea extends LinearLayout implements View.OnClickListener {
    private SignView signView;
    private Button completeButton;
    private Button resignButton;
    private TextView hintView;

    private TipsListener listener;
    public void setOnSignViewListener(TipsListener listener)
    {
        this.listener = listener;
    }

    public SignArea(Context context) {
        this(context, null);
    }

    public SignArea(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignArea(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {
        signView = findViewById(R.id.sign_view);
        // Any touch hides the hint. The result of SignView's own onTouchEvent is returned, so the
        // event is consumed exactly when SignView consumes it.
        signView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hintView.setVisibility(GONE);
                return signView.onTouchEvent(event);
            }
        });
        completeButton = findViewById(R.id.btn_complete);
        resignButton = findViewById(R.id.btn_resign);

        completeButton.setOnClickListener(this);
        resignButton.setOnClickListener(this);

        hintView = findViewById(R.id.tv_sign_hint);
    }

    public void reSet() {
        signView.reset();
    }

    public void setColor(int color) {
        signView.setColor(color);
    }

    public interface SignPathListener {
        void onPathDown(float x, float y);

        void onPathMove(float x, float y);
    }

    public void setPathRecord(final SignPathListener listener) {
        // Replaces any earlier sign listener and ignores onSignStart. The given listener is called
        // without a null check.
        signView.setSignListener(new OnSignListener() {
            @Override
            public void onSignStart() {

            }

            @Override
            public void onSignPathDown(float x, float y) {
                listener.onPathDown(x, y);
            }

            @Override
            public void onSignPathMove(float x, float y) {
                listener.onPathMove(x, y);
            }

        });
    }

    /**
     * 获取签名的矩形位置
     **/
    public Rect getSignRect(int screenW, int screenH) {
        int signW = 160;
        int signH = 90;
        // The right edge is at the horizontal centre, the top at a quarter of the screen height,
        // and the size is 160x90. A 1080x1920 screen gives (380, 480, 540, 570).
        Rect rect = new Rect(screenW / 2 - signW, screenH / 2 / 2, screenW / 2, screenH / 2 / 2 + signH);

        return rect;
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_resign) {
            if (listener != null) {
                // Only the listener is notified here; the pad itself is not reset.
                listener.clearTips();
            }
        } else if (i == R.id.btn_complete) {
            // Without a drawing, a toast asks the user to sign first and nothing is saved.
            if (signView.hasDraw()) {
                // The file name is the current time in milliseconds, and the capture is saved as a
                // JPEG at quality 100.
                String path = getContext().getFilesDir().getAbsolutePath() + "/kaihu/" + System.currentTimeMillis() + ".jpg";
                LkVideoUtils.saveBitmap(LkVideoUtils.captureView(signView), path, Bitmap.CompressFormat.JPEG, 100);
                if (listener != null) {
                    listener.showTips(path);
                }
            } else {
                ToastUtil2.showToast("请先签名，谢谢");
            }
        }
    }

    public void setWidthAndHeight(int width, int height, int drawBottom) {
        // The parent must be a RelativeLayout for this cast. drawBottom is applied as a rule verb
        // with no anchor.
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        layoutParams.addRule(drawBottom);
        setLayoutParams(layoutParams);
    }

    public Pair<Integer, Integer> getSignViewWidthAndHeight() {
        // Both values are 0 before the pad has been laid out.
        return new Pair<>(signView.getWidth(), signView.getHeight());
    }

}
