/*
 * A transient popup shown near the bottom of the screen. Its edit-group button uses the listener
 * passed to setClickListener, which must be set before the view is created. onStart styles the
 * window with no dimming, a transparent background, a 57dp lift and custom animations. show()
 * schedules dismissal after 5 seconds.
 */
package com.elveza.android.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.log.Logger3;

/**
 * 添加自选之后的弹出toast dialog
 */
public class ToastDialog extends DialogFragment {

  private View.OnClickListener clickListener;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MMTheme_Dialog);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
    View view = layoutInflater.inflate(R.layout.toast_add_self, container, false);
    TextView editGroup = (TextView) view.findViewById(R.id.edit_group);
    if (clickListener != null) {
      editGroup.setOnClickListener(clickListener);
    }
    return view;
  }

  @Override
  public void onStart() {
    try {
      super.onStart();
      Window window = getDialog().getWindow();
      WindowManager.LayoutParams params = window.getAttributes();
      params.gravity = Gravity.BOTTOM;
      // y is measured up from the bottom edge because of BOTTOM gravity. A dimAmount of 0 leaves
      // the activity behind undimmed.
      params.y = ScreenUtils.dpToPx(57.0F);
      params.dimAmount = 0f;
      params.windowAnimations = R.style.ToastAnimation;
      window.setAttributes(params);
      window.setBackgroundDrawable(new ColorDrawable(0));
    } catch (Exception e) {
      Logger3.e("ToastDialog:DialogFragment", e.getMessage());
    }
  }


  @Override
  public void show(FragmentManager manager, String tag) {
    try {
      super.show(manager, tag);
      // The delayed dismiss runs on the main thread 5000ms after showing. It is not cancelled when
      // the user closes the dialog earlier.
      final Handler handler = new Handler(Looper.getMainLooper());
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          dismiss();
        }
      }, 5000L);
    } catch (Exception e) {
    }
  }

  @Override
  public void dismiss() {
    try {
      super.dismiss();
    } catch (Exception e) {
    }
  }

  public void setClickListener(View.OnClickListener clickListener) {
    this.clickListener = clickListener;
  }
}
