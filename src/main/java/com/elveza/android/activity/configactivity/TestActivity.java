/*
 * A debug screen with buttons that open test screens, scan a QR code and open the scanned text as
 * a web page, and a tester for custom URLs. The scan path calls checkPermission for camera and
 * then storage, requests whichever is missing, and opens the scanner from
 * onRequestPermissionsResult once both are held. The scan result arrives in onActivityResult under
 * request code 1 and is passed to openH5Page. setupUrlList fills a list with every CustomURL
 * value; tapping one copies it into the input, and the jump button hands that input to CustomURL.
 */
package com.elveza.android.activity.configactivity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.base.R;
import com.elveza.android.berlin.h5.WebH5Activity;
import com.elveza.android.module.launcher.internal.qrcode.CaptureActivity;
import com.elveza.android.module.launcher.internal.testing.TestWebActivity;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.util.ConfirmDialogUtil;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.StringUtil;

public class TestActivity extends FragmentActivity {
    private Button btnH5;
    private Button btnAccount;
    private Button btnQrcode;
    private Button btnActivate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        btnH5 = (Button) findViewById(R.id.button_h5);
        btnAccount = (Button) findViewById(R.id.button_account);
        btnQrcode = (Button) findViewById(R.id.button_qrcode);
        btnActivate = (Button) findViewById(R.id.button_l2_activate);
        btnH5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent h5Config = new Intent();
                h5Config.setClass(getApplicationContext(), TestWebActivity.class);
                startActivity(h5Config);
            }
        });
        btnAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target is named by a class name string, so it only has to exist in the app
                // at run time; startActivity throws ActivityNotFoundException if it does not.
                Intent account = new Intent();
                account.setClassName(getApplicationContext(),
                        "com.elveza.android.account.activity.LoginTestActivity");
                startActivity(account);
            }
        });
        btnQrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkPermission returns true when the permission is missing, and || stops at
                // camera, so at most one permission is requested per tap; the scanner opens here
                // only when both are already granted.
                if (checkPermission(Manifest.permission.CAMERA) || checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    return;
                }
                openScanner();
            }
        });
        btnActivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionManager.activatePermission2();
            }
        });
        findViewById(R.id.button_test1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClassName(getApplicationContext(),
                        "com.elveza.android.drawing.DrawingBoardActivity");
                startActivity(intent);
            }
        });

        setupUrlList();
    }

    /**
     * Request code 1 is matched in onActivityResult.
     */
    private void openScanner() {
        Intent intent = new Intent(TestActivity.this, CaptureActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * @return false:已经获取权限，true:未获取权限
     */
    private boolean checkPermission(String permission) {
        // Starts as true, meaning missing. A missing permission is requested with code 1 only when
        // the system says no rationale should be shown; otherwise no request is made and the
        // caller just stops.
        boolean flag = true;
        if (ContextCompat.checkSelfPermission(TestActivity.this, permission)
                != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(TestActivity.this, permission)) {
                ActivityCompat.requestPermissions(TestActivity.this, new String[]{permission},
                        1);
            }
        } else {
            flag = false;
        }
        return flag;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // Each request asks for a single permission, so only grantResults[0] is read. On a
                // grant the scanner opens once both permissions are held.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Example: camera is granted first and storage is still missing; the re-check
                    // then requests storage, and that grant comes back here to open the scanner.
                    if (!checkPermission(Manifest.permission.CAMERA) && !checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        openScanner();
                    }
                } else {
                    Toast.makeText(this, "Camera Permission Denied, open in system settings", Toast.LENGTH_SHORT).show();
                }
                break;
                default:
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**
         * 处理二维码扫描结果
         */
        if (RESULT_OK == resultCode && 1 == requestCode) {
            //处理扫描结果（在界面上显示）
            Bundle bundle = data.getExtras();
            // The scanned text is read from the "result" extra; null or empty text shows "scan
            // null" and opens nothing.
            String result = bundle.getString("result");
            if (result != null && !StringUtil.isEmpty(result)) {
                Toast.makeText(this, result, Toast.LENGTH_LONG).show();
                openH5Page(result);
            } else {
                Toast.makeText(this, "scan null", Toast.LENGTH_LONG).show();
            }
        } else {
            // Any other result code, including a cancelled scan, ends up here.
            Toast.makeText(this, "scan faild", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Passes the scanned text to the web page screen as the "url" extra.
     */
    private void openH5Page(String string) {
        Intent intent = new Intent();
        intent.setClass(this, WebH5Activity.class);
        Bundle bundle = new Bundle();

        bundle.putString("url", string);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void setupUrlList() {
        final TextView urlText = (TextView) findViewById(R.id.text_url);
        Button jumpButton = (Button) findViewById(R.id.button_jump_to_url);
        LinearLayout urlList = (LinearLayout) findViewById(R.id.url_container);
        jumpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String url = urlText.getText().toString();
                // An unsupported URL only shows a message dialog.
                if (!CustomURL.canHandle(url)) {
                    ConfirmDialogUtil.show("不支持该url-->  " + url);
                } else {
                    // For the two listed URLs the interceptor puts this activity into the handle
                    // context under the activity key. It returns false in every case, and how that
                    // return value is used is up to CustomURL.
                    CustomURL.handle(url, new CustomURL.UrlInterceptor() {
                        @Override
                        public boolean onHandle(CustomURL matchedUrl, String url, CustomURL.HandleContext whatever) {
                            if (matchedUrl == CustomURL.EMCoin || matchedUrl == CustomURL.MyGuFriendPage) {
                                whatever.put("CONTEXT_KEY_ACTIVITY_INSTANCE", TestActivity.this);
                            }

                            return false;
                        }
                    });
                }
            }
        });
        // Adds one small text row per CustomURL value, in declaration order; tapping a row copies
        // its text into the input field used by the jump button.
        final CustomURL[] urls = CustomURL.values();
        for (int i = 0; i < urls.length; i++) {
            TextView textView = new TextView(this);
            urlList.addView(textView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setTextSize(12);
            textView.setText(urls[i].toString());
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    urlText.setText(((TextView) v).getText());
                }
            });
        }
    }
}
