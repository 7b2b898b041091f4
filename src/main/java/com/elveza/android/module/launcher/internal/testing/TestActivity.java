/*
 * Hosts a developer test screen: one button opens TestWebActivity, and another opens a list dialog
 * whose entries, chosen by their index in moreItems, launch test screens, fire deep links, reset
 * stored state or render a QR code. The QR scanner entry first checks camera and storage
 * permissions. A passing check, or a grant that reaches onRequestPermissionsResult, starts
 * CaptureActivity. Its scanned text comes back through onActivityResult, where it is shown and
 * then opened as a web page through the H5Host service. setupUrlViews lists every CustomURL
 * constant, and tapping one copies it into the URL field, which both the jump button and the QR
 * generator read.
 */
package com.elveza.android.module.launcher.internal.testing;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.ad.fund.test.FundAdTestMainActivity;
import com.elveza.android.berlin.R;
import com.elveza.android.fallground.FallFroundPackageManagerActivity;
import com.elveza.android.h5.api.H5Host;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.module.launcher.internal.qrcode.CaptureActivity;
import com.elveza.android.sdk.net.socket.PermissionManager;
import com.elveza.android.share.MiniProgramShare;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.StringUtil;
import com.elveza.sdk.home.HomeEvent;
import com.em_zxinglib.encode.QRCodeEncoder;

import org.greenrobot.eventbus.EventBus;

public class TestActivity extends FragmentActivity {

    private Button h5Button;
    private Button moreButton;

    /**
     * Labels for the dialog list. The switch in the item listener maps each position to an action,
     * so reordering or inserting an entry here shifts the meaning of every later case number.
     */
    private final String[] moreItems = {"通行证配置", "二维码扫描", "生成二维码", "激活L2权限", "画图板", "推荐重置",
            "冲顶入口", "小程序分享", "K线区间统计控件", "股吧首页", "基金广告", "财富号首页",
            "理财RN", "测试CustomUrl","查看日志", "Flutter入口", "查看落地包", "首页话题广场投票重置",
            "推送测试", "买卖点成本线接口测试"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        h5Button = (Button) findViewById(R.id.button_h5);
        moreButton = (Button) findViewById(R.id.button_more);

        h5Button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), TestWebActivity.class);
                startActivity(intent);

            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A new dialog is built on every tap. The positive button only dismisses it, while
                // picking a list item runs the matching case and the dialog closes as part of the
                // standard item click.
                new AlertDialog.Builder(TestActivity.this, R.style.EMDialogListTheme)
                     .setPositiveButton("取消", new DialogInterface.OnClickListener() {

                         @Override
                         public void onClick(DialogInterface dialog, int which) {

                             dialog.dismiss();

                         }
                     }).setTitle("更多功能测试")
                     .setItems(moreItems, new DialogInterface.OnClickListener() {
                         @Override
                         public void onClick(DialogInterface dialog, int which) {

                             switch (which) {
                                 case 0:
                                     Intent intent = new Intent();
                                     // Several targets are named by a class-name string, so a
                                     // class that is absent from the build fails only at launch
                                     // time, with ActivityNotFoundException, rather than at
                                     // compile time.
                                     intent.setClassName(getApplicationContext(), "com.elveza.android.account.activity.LoginTestActivity");
                                     startActivity(intent);
                                     break;

                                 case 1:
                                     // ensureCameraPermission returns true while the permission is
                                     // still missing, so each check can stop this case. Camera is
                                     // checked first and storage only after camera passes, and the
                                     // scanner starts here only when both are already granted.
                                     if (ensureCameraPermission(Manifest.permission.CAMERA)) {
                                         break;
                                     }
                                     if (ensureCameraPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                         break;
                                     }
                                     startCaptureActivity();
                                     break;

                                 case 2:
                                     // Encodes the URL field's text, or a fixed default when the
                                     // field is empty, with a size argument of 400. Any Throwable
                                     // from the view lookup or the encoding is swallowed and
                                     // leaves bitmap null, which the toast below reports as a
                                     // failure.
                                     Bitmap bitmap = null;
                                     try {
                                         TextView text = (TextView) findViewById(R.id.text_url);
                                         bitmap = QRCodeEncoder.encodeAsBitmap(TextUtils.isEmpty(text.getText()) ? "http://www.elveza.com" : text.getText().toString(), 400);
                                     } catch (Throwable e) {
                                     }

                                     if (bitmap != null) {
                                         ImageView img = (ImageView) findViewById(R.id.img_qrcode);
                                         img.setVisibility(View.VISIBLE);
                                         img.setImageBitmap(bitmap);
                                     }
                                     EMToast.show("生成二维码" + (bitmap == null ? "失败" : "成功"));
                                     break;

                                 case 3:
                                     PermissionManager.activatePermission2();
                                     break;

                                 case 4:
                                     intent = new Intent();
                                     intent.setClassName(getApplicationContext(),  "com.elveza.android.drawing.DrawingBoardActivity");
                                     startActivity(intent);

                                     break;

                                 case 5:
                                     // This case only posts an event on the default EventBus. The
                                     // reset itself happens in whichever subscriber acts on type
                                     // 614.
                                     EventBus.getDefault().post(new HomeEvent().type(614));
                                     EMToast.show("推荐condition已重置");
                                     break;
                                 case 6:

                                     CustomURL.handle("dfcft://emlive/million_challenge_game");

                                     break;
                                 case 7:
                                     MiniProgramShare.shareApp(TestActivity.this);
                                     break;
                                 case 8:
                                     intent = new Intent();
                                     intent.setClassName(getApplicationContext(), "com.elveza.android.kline.intervalstatistics.TestKLineIntervalStatisticsViewActivity");
                                     startActivity(intent);
                                     break;
                                 case 9:
                                     intent = new Intent();
                                     intent.setClassName(getApplicationContext(), "com.elveza.android.gubainfo.activity.GubaHomeActivity");
                                     startActivity(intent);
                                     break;
                                 case 10:
                                     intent = new Intent(TestActivity.this, FundAdTestMainActivity.class);
                                     startActivity(intent);
                                     break;
                                 case 11:
                                     intent = new Intent();
                                     intent.setClassName(getApplicationContext(), "com.elveza.android.cfh.activity.CFHHomeActivity");
                                     startActivity(intent);
                                     break;
                                 case 12:
                                     CustomURL.handle("dfcft://emrn?id=finance");
                                     break;
                                 case 13:
                                     CustomUrlTester.run(TestActivity.this);
                                     break;
                                 case 14:
                                     intent = new Intent(TestActivity.this, EMLogListActivity.class);
                                     startActivity(intent);
                                     break;
                                 case 15:
                                     intent = new Intent();
                                     intent.setClassName(getApplicationContext(), "com.elveza.android.hybrid.internal.test.TestFlutterActivity");
                                     startActivity(intent);
                                     break;
                                 case 16:
                                     intent = new Intent();
                                     intent.setClass(getApplicationContext(), FallFroundPackageManagerActivity.class);
                                     startActivity(intent);
                                     break;
                                 case 17:
                                     // Removes every key in the private virtual_view preferences
                                     // file. apply writes the change to disk asynchronously.
                                     getSharedPreferences("virtual_view", MODE_PRIVATE).edit().clear().apply();
                                     break;
                                 case 18:
                                     intent = new Intent(getApplicationContext(), PushTestActivity.class);
                                     startActivity(intent);
                                     break;
                                 case 19:
                                     intent = new Intent();
                                     intent.setClassName(getApplicationContext(), "com.elveza.android.stockdetail.http.activity.DealInfoTestActivity");
                                     startActivity(intent);

                                     break;
                             }

                         }
                     }).create().show();

            }
        });

        setupUrlViews();
    }

    private void startCaptureActivity() {
        // Request code 1 is matched in onActivityResult. It is separate from permission request
        // code 1, which arrives through onRequestPermissionsResult instead.
        Intent it = new Intent(this, CaptureActivity.class);
        startActivityForResult(it, 1);
    }

    /**
     * Returns true when the permission is not granted, telling the caller to stop. It requests the
     * permission only when no rationale should be shown. When a rationale is due, it returns true
     * without asking, so the tap does nothing visible. Example: on a first tap with camera denied,
     * it requests CAMERA and returns true, and the grant later starts the scanner from the result
     * callback.
     */
    private boolean ensureCameraPermission(String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                ActivityCompat.requestPermissions(this, new String[]{permission}, 1);
            }
            return true;
        }

        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Any grant for request 1 starts the scanner, whichever of the two permissions was asked
        // for. An empty result array, as Android delivers when a request is interrupted, counts as
        // a denial.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCaptureActivity();
            } else {
                EMToast.show("Camera Permission Denied, open in system settings");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK for the scanner request, including a cancel, ends in the
        // failure toast.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            // The scanner's text is read from the result extra. Null or blank text is reported and
            // is not opened.
            String ret = data.getExtras().getString("result");
            if (ret == null || StringUtil.isBlank(ret)) {
                EMToast.show("scan null");
            } else {
                EMToast.show(ret);
                openH5Page(ret);
            }

        } else {
            EMToast.show("scan faild");
        }

    }

    private void openH5Page(String url) {

        // Takes the intent supplied by the H5Host service from ModuleRouter and only adds the
        // scanned text under the url key before starting it.
        H5Host router = ModuleRouter.getService(H5Host.class);
        Intent intent = router.getShareIntent();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Wires the URL field, the jump button and a clickable list of all CustomURL entries.
     */
    private void setupUrlViews() {
        final TextView urlText = (TextView) findViewById(R.id.text_url);
        Button jumpButton = (Button) findViewById(R.id.button_jump_to_url);
        LinearLayout urlContainer = (LinearLayout) findViewById(R.id.url_container);

        jumpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = urlText.getText().toString();
                // URLs that CustomURL cannot handle stop here with a toast, so handle is only
                // reached for supported ones.
                if (!CustomURL.canHandle(url)) {
                    EMToast.show("不支持该url-->  " + url, 0, 0, 0);
                    return;
                }
                CustomURL.handle(url, new CustomURL.UrlInterceptor() {
                    @Override
                    public boolean onHandle(CustomURL customUrl, String url, CustomURL.HandleContext context) {
                        // For the EMCoin and MyGuFriendPage targets, the interceptor stores this
                        // activity in the handle context under CONTEXT_KEY_ACTIVITY_INSTANCE. It
                        // returns false for every URL.
                        if (customUrl == CustomURL.EMCoin) {
                            context.put("CONTEXT_KEY_ACTIVITY_INSTANCE", TestActivity.this);
                        } else if (customUrl == CustomURL.MyGuFriendPage) {
                            context.put("CONTEXT_KEY_ACTIVITY_INSTANCE", TestActivity.this);
                        }
                        return false;
                    }
                });
            }
        });

        // Adds one black 12sp row per CustomURL constant, in declaration order. Entries whose
        // handler is a RedirectHandler show that handler's URL, and the others show the constant's
        // toString.
        final CustomURL[] hosts = CustomURL.values();
        for (int i = 0; i < hosts.length; i++) {
            final TextView text = new TextView(this);
            urlContainer.addView(text, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            text.setTextSize(12);
            if (hosts[i].getHandler() instanceof CustomURL.RedirectHandler) {
                text.setText(((CustomURL.RedirectHandler)hosts[i].getHandler()).getUrl());
            } else {
                text.setText(hosts[i].toString());
            }
            text.setTextColor(Color.BLACK);
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the tapped row's text into the URL field, ready for the jump button
                    // or the QR generator.
                    urlText.setText(((TextView)v).getText());
                }
            });
        }
    }
}
