/*
 * Base for the recognition entry screens: it makes the window full screen without a title,
 * initialises the shared application context and runs a camera-permission check. The outcome goes
 * to a handler the subclass registers, 0 for granted and -1 for refused. checkPermissions collects
 * denied permissions, may show an explanation dialog and requests them with code 125; on a grant
 * onRequestPermissionsResult runs checkPermissions again, so 0 is sent only once a check finds
 * nothing denied. setHandler must be called before checkPermissions, or the outcome is dropped.
 */
package com.elveza.recognize.activitys;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.elveza.recognize.util.AppContext;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends Activity {
  /**
   * Points to this instance once onCreate has run.
   */
  protected BaseActivity currentActivity;
  /**
   * Null until setHandler; receives 0 on grant and -1 on refusal or cancel.
   */
  protected Handler handler = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The title feature must be requested before any content view is set, so this runs before
    // super.onCreate and before the subclass calls setContentView.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(
        WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);

    AppContext.init(getApplicationContext());

    BaseActivity.this.currentActivity = this;
    super.onCreate(savedInstanceState);
  }

  /**
   * 检查权限
   * 相机(摄像头)
   */
  @TargetApi(Build.VERSION_CODES.M)
  public void checkPermissions() {
    // Only CAMERA is checked. The dialog appears only when checkPermission returned false, meaning
    // denied with no rationale due; a denied permission with a rationale due goes straight to the
    // system request without the dialog.
    List<String> permissionsDeniedList = new ArrayList<>();
    List<String> notifyMsgList = new ArrayList<>();

    // 摄像头
    if(!checkPermission(permissionsDeniedList, Manifest.permission.CAMERA)){
      notifyMsgList.add("访问摄像头\n");
    }

    if (permissionsDeniedList.size() > 0) {
      // 1 弹出使用说明
      if (notifyMsgList.size() > 0) {
        String titleStr = "为了使程序正常运行，您需要获得这些权限：\n";
        for (int i = 0; i < notifyMsgList.size(); i++) {
          titleStr += notifyMsgList.get(i);
        }

        String extMsg = "（如果无法自动获取，请尝试在设置中应用管理赋予权限）";
        titleStr += extMsg;

        new AlertDialog.Builder(this)
            .setIcon(android.R.drawable.btn_star)
            .setTitle("喜好调查")
            .setMessage(titleStr)
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
              @TargetApi(Build.VERSION_CODES.M)
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // Code 125 routes the answer to the matching case in onRequestPermissionsResult.
                requestPermissions(permissionsDeniedList.toArray(new String[permissionsDeniedList.size()]),
                    125);
              }
            })
            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // Declining the dialog reports refusal without asking the system.
                notifyResult(false);
              }
            })
            .create()
            .show();
      } else {
        requestPermissions(permissionsDeniedList.toArray(new String[permissionsDeniedList.size()]),
            125);
      }
    } else {
      notifyResult(true);
    }
  }

  /**
   * 检查权限，未获得的权限加入permissionsDeniedList中。
   *
   * @param permissionsDeniedList 没有获得的权限列表
   * @param permissionName 即将检查的权限
   *
   * @return 已获得权限，或未获得但应向用户说明理由时返回true，否则返回false。
   */
  @TargetApi(Build.VERSION_CODES.M)
  private boolean checkPermission(List<String> permissionsDeniedList,
      String permissionName) {
    // A denied permission is always added to the list; the return value only decides whether the
    // caller adds a dialog message.
    if (checkSelfPermission(permissionName)
        != (PackageManager.PERMISSION_GRANTED)) {
      permissionsDeniedList.add(permissionName);
      if (!shouldShowRequestPermissionRationale(permissionName)) {
        return false;
      }
    }

    return true;
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    switch (requestCode) {
      // 权限请求码
      case 125: {
        // Null or unexpected-length results count as refusal, e.g. an interrupted request
        // returning empty arrays fails the length check with 0 != 1.
        if (null == permissions || null == grantResults) {
          notifyResult(false);
          return;
        }
        if (grantResults.length != 1) {
          notifyResult(false);
          return;
        }

        // Only a CAMERA grant in the first slot counts; it triggers a fresh check, which then
        // finds nothing denied and sends 0.
        boolean permissionGranted = Manifest.permission.CAMERA.equals(permissions[0]) &&
            grantResults[0] == PackageManager.PERMISSION_GRANTED;

        if (permissionGranted) {
          checkPermissions();
        }else{
          notifyResult(false);
        }

        break;
      }
      default: {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      }
    }
  }

  /**
   * 通知结果
   * @param result  true-授权成功(消息0)，其他-授权失败(消息-1)
   */
  private void notifyResult(boolean result) {
    // With no handler set the outcome is silently lost.
    if (null != handler) {
      handler.sendEmptyMessage(result ? 0 : -1);
    }
  }

  public void setHandler(Handler handler) {
    this.handler = handler;
  }


}
