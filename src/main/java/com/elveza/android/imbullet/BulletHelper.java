/*
 * Static helpers for the bullet layer. showToast puts white text on a translucent black TextView
 * and shows it centered through EMToast. getRefreshRate2 reads the default display's refresh rate,
 * which BulletItem uses to turn a scroll duration into a per-frame speed.
 */
package com.elveza.android.imbullet;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ScreenUtils;

public class BulletHelper {

	/**
	 * 显示Toast
	 */
	public static void showToast(String text){
		try {
			TextView tv = new TextView(AppContextHolder.getContext());
			tv.setTextColor(Color.WHITE);
			tv.setTextSize(13f);
			// Alpha 145 of 255 makes the black background about 57% opaque.
			tv.setBackgroundColor(Color.argb(145, 0, 0, 0));
			tv.setPadding(ScreenUtils.dpToPx(12), ScreenUtils.dpToPx(6), ScreenUtils.dpToPx(12), ScreenUtils.dpToPx(6));
			tv.setText(text);
			// Any exception while building or showing the toast is swallowed, so the caller is not
			// interrupted.
			EMToast.show(tv, Gravity.CENTER, 0, 0);
		}catch(Exception e){
            //防止toast异常闪退
        }
	}
	
	/**
	 * 获取屏幕刷新率
	 */
	public static float getRefreshRate2(){
		try{
			// The rate is truncated to an int, so 59.94 Hz becomes 59. Any exception along the
			// chain falls back to 60.
			int refreshRate = (int)((WindowManager)AppContextHolder.getContext().getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay().getRefreshRate();
			return refreshRate;
		} catch (Exception e) {
			return 60;
		}
	} 
}
