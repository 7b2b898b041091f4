/*
 * Runs a circular progress view, a notice label and an action button inside this frame, taking a
 * recognition step from start to result. startProgress starts the progress bar, shows an
 * in-progress notice and disables the button. When the progress bar reports completion through
 * onComplete, the notice is updated and the button enabled. setResult passes the outcome to the
 * progress bar and relabels the button. A button tap tells the ConfirmCallback whether the
 * progress bar's result is RESULT_OK, and every notice and button change is posted to the main
 * looper.
 */
package com.elveza.android.kaihu.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elveza.android.kaihu.R;

/**
 * 人脸识别view widget
 */

public class FaceRecogViewWidget extends FrameLayout implements FaceRecogProgressBar.CompleteCallback {
  private FaceRecogProgressBar progressBar;
  private Button actionButton;
  private String buttonText = "提交资料";
  private String roundText = "识别";
  private TextView noticeView;
  private View rootView = null;
  private ConfirmCallback callback;

  public interface ConfirmCallback {
    public void onConfirm(boolean confirm);
  }

  public FaceRecogViewWidget(Context context) {
    super(context);
    initViews(context);
  }

  public FaceRecogViewWidget(Context context, AttributeSet attr) {
    super(context, attr);
    initViews(context);
  }

  public FaceRecogViewWidget(Context context, AttributeSet attr, int defStyle) {
    super(context, attr, defStyle);
    initViews(context);
  }


  /**
   * 设置按钮文字
   *
   * @param buttonText
   */
  public void setButtonText(String buttonText) {
    this.buttonText = buttonText;
  }

  /**
   * 设置显示的圆圈文字
   *
   * @param roudText
   */
  public void setRoudText(String roudText) {
    this.roundText = roudText;
  }

  /**
   * The layout is inflated without a parent and added at index 0, and the widget registers itself
   * as the progress bar's completion callback, which is how onComplete later fires.
   */
  private void initViews(Context context) {
    rootView = inflate(context, R.layout.cricle_progress_layout, null);
    progressBar = (FaceRecogProgressBar) rootView.findViewById(R.id.face_recog_progress);
    actionButton = (Button) rootView.findViewById(R.id.face_recog_btn);
    noticeView = (TextView) rootView.findViewById(R.id.face_recog_tv);

    this.addView(rootView, 0);
    progressBar.setCompleteCallback(this);
    //设置中间显示的文字
    progressBar.setCenterText(roundText);
    actionButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // Only RESULT_OK counts as confirmed; RESULT_FAIL or any other code reports false.
        boolean result = progressBar.getResult() == FaceRecogProgressBar.resultcode.RESULT_OK ? true : false;
        callback.onConfirm(result);
      }
    });
  }


  /**
   * 开始进行识别
   */
  public void startProgress() {
    if (progressBar != null) {
      progressBar.progressStart();
    }
    //设置提示string
    setNoticText("正在"+roundText);
    //刚开始不能执行任何操作
    updateButtonState(false);
    actionButton.setText(buttonText);
  }

  public void setCallback(ConfirmCallback callback) {
    this.callback = callback;
  }

  public void setResult(FaceRecogProgressBar.resultcode code) {
    progressBar.setResult(code);
    // A failed result relabels the button as a retry of roundText, while any other code restores
    // buttonText.
    if (code == FaceRecogProgressBar.resultcode.RESULT_FAIL) {
      actionButton.setText("重新" + roundText);
    } else {
      actionButton.setText(buttonText);
    }

  }

  @Override
  public void onComplete(String text) {
    // The notice first shows the progress bar's text; if the result is RESULT_OK,
    // updateButtonState then posts the success notice afterwards, so that text is the one left
    // showing.
    setNoticText(text);
    //识别完成 button可点击
    updateButtonState(true);
  }

  private void setNoticText(final String text) {
    //在主线程中
    Handler handler = new Handler(Looper.getMainLooper());
    handler.post(new Runnable() {
      @Override
      public void run() {
        if (noticeView != null) {
          noticeView.setText(text);
        }
      }
    });
  }


  @SuppressLint("NewApi")
  private void updateButtonState(final boolean enable) {
    Handler handler = new Handler(Looper.getMainLooper());
    handler.post(new Runnable() {
      @SuppressWarnings("deprecation")
      @Override
      public void run() {
        if (enable) {
          actionButton.setBackground(getResources().getDrawable(R.drawable.face_recog_redobtn_enable_shape));
          if (progressBar.getResult() == FaceRecogProgressBar.resultcode.RESULT_OK) {
            setNoticText(roundText + "成功");
          }
        } else {
          actionButton.setBackground(getResources().getDrawable(R.drawable.face_recog_redobtn_unenable_shape));

        }
        actionButton.setEnabled(enable);
      }
    });
  }
}
