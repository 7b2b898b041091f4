package com.elveza.android.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elveza.android.network.nsm.NetworkSpeedMeasurement;
import com.elveza.android.util.LogManager.LogUtil;

import java.util.List;

/**
 * 解除锁屏时回调的广播
 * 请在AndroidManifest.xml中声明
 * <receiver android:name="com.elveza.android.receiver.UnLockedScreenReceiver">
 * <intent-filter>
 *  <action android:name="android.intent.action.USER_PRESENT"/>
 *  </intent-filter>
 *  </receiver>
 */
public class UnLockedScreenReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		LogUtil.debug(">>>>>>>>>>", "receive ACTION_USER_PRESENT>>>"+intent.getPackage());
		// The action is null-checked before the comparison, and only the user-present broadcast is
		// handled.
		if(context != null && action != null && action.equals("android.intent.action.USER_PRESENT")){
			// 若最顶层任务属于本应用, 则标记APP位于前台
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Only the top task is fetched, and get(0) below runs only when it exists. This receiver
			// only ever sets the foreground flag to true.
			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
			//取得当前正在运行的最顶层AppActivity
			if(!tasks.isEmpty() && context.getPackageName().equals(tasks.get(0).baseActivity.getPackageName())){
				// 设置APP位于前台
				NetworkSpeedMeasurement.getInstance().resume(true);
			}
		}
		
	}

}
