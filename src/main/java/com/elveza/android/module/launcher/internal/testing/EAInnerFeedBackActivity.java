/*
 * Collects feedback from internal users: a text body, a required staff number, a type chosen with
 * radio buttons and up to six photos. It submits them in two asynchronous steps. The title bar's
 * right action validates the input and calls submit(), which saves the staff number to
 * preferences, names a random zip and asks FeedbackApi to upload it. Results come back as
 * FeedbackEvent on the main thread through EventBus, registered in onCreate and unregistered in
 * onDestroy. Type 1 triggers submitFeedback with the stored fields, and type 2 ends with a toast
 * and finish(); the submitting flag and the progress dialog cover this whole exchange.
 */
package com.elveza.android.module.launcher.internal.testing;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.berlin.R;
import com.elveza.android.lib.router.Router;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.ImageUtil;
import com.elveza.android.util.PrefsHelper;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.ViewClickUtil;
import com.elveza.service.feedback.api.FeedbackApi;
import com.elveza.service.feedback.event.FeedbackEvent;

import java.util.ArrayList;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

/**
 * 专门给内部用户去收集反馈
 */
public class EAInnerFeedBackActivity extends BaseActivity {
    /**
     * 进行文字输入布局
     */
    private EditText contentEdit;

    /**
     * 选择图片的图片显示布局
     */
    private LinearLayout imageContainer;

    /**
     * 工号的输入框
     */
    private EditText contactEdit;

    /**
     * 内容
     */
    private String content;

    /**
     * 工号
     */
    private String contact;

    /**
     * 用于显示正在提交的loading布局
     */
    private ProgressDialog progressDialog;
    /**
     * 标题栏
     */
    private EMTitleBar titleBar;

    /**
     * 反馈类型
     */
    private RadioGroup feedbackTypeGroup;

    private RadioButton wtRadio;
    private RadioButton jyRadio;

    private ImageView photoView;

    /**
     * Request code for the photo picker; onActivityResult handles only results that carry this
     * code.
     */
    private final int photoRequestCode = 0x01;
    /**
     * Upper bound passed to the picker as maxSelectCount.
     */
    private final int maxPhotoCount = 6;


    /**
     * 反馈的zip文件名称
     */
    private String zipName;
    /**
     * 被选择的图片的地址
     */
    private ArrayList<String> selectedPhotoPaths;

    /**
     * Pixel width of each thumbnail, computed once in initViews and used for every view added in
     * onActivityResult.
     */
    private int itemWidth;

    /**
     * Sent as the feedback type; starts as "3", the value for the wt radio, and the check listener
     * switches it between "3" and "2".
     */
    private String feedbackType = "3";

    /**
     * Set true in submit() and reset only by a failed FeedbackEvent; on success the activity
     * finishes instead, so the flag blocks a second submit for the rest of this screen's life.
     */
    private boolean submitting;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_input_inner);
        initTitleBar();
        initViews();
        EventBus.getDefault().register(this);
    }


    private void initTitleBar() {

        titleBar = findViewById(R.id.TitleBar);
        titleBar.setTitleText("意见反馈")
            .setRightText(getString(R.string.submit))
            .setLeftCtvOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            })
            .setRightCtvOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The helper disables the button for 500 ms, while the submitting check below
                    // covers the whole time a request is in flight.
                    ViewClickUtil.disableClickTemporarily(titleBar.getRightCtv(), 500);
                    if (submitting) {
                        EMToast.show("正在提交请稍后");
                        return;
                    }
                    // Trimmed values are kept in fields because the event handler needs them later
                    // for submitFeedback; input of only whitespace counts as empty.
                    content = contentEdit.getText().toString().trim();
                    contact = contactEdit.getText().toString().trim();
                    //输入数据校验
                    if (TextUtils.isEmpty(content)) {
                        EMToast.show("请留下反馈信息");
                    } else if (TextUtils.isEmpty(contact)) {
                        EMToast.show("请留下你的工号");
                    } else {
                        submit();
                    }
                }
            });
    }

    private void initViews() {
        contentEdit = findViewById(R.id.feedBackContent);
        imageContainer = findViewById(R.id.ll_img_container);
        contactEdit = findViewById(R.id.et_rtx);
        feedbackTypeGroup = findViewById(R.id.fb_rg);
        wtRadio = findViewById(R.id.fb_rg_wt);
        jyRadio = findViewById(R.id.fb_rg_jy);
        photoView = findViewById(R.id.iv_photo);
        // Prefills the staff number saved by the last submit(), or leaves it empty on first use.
        contactEdit.setText(PrefsHelper.getString("FB_RTX", ""));
        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current selection back to the picker so it can start from it, and
                // limits the choice to six JPEG or PNG items; the result arrives in
                // onActivityResult under photoRequestCode.
                Router.newBuilder("guba", "selectPhoto")
                    .with("maxSelectCount", Integer.valueOf(maxPhotoCount))
                    .with("selectPhotoPathList", selectedPhotoPaths)
                    .with("selectConditionArray", new String[] {"image/jpeg", "image/png"})
                    .navigate(EAInnerFeedBackActivity.this, photoRequestCode);
            }
        });
        feedbackTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A checked id that matches neither button leaves the last value unchanged.
                if (checkedId == wtRadio.getId()) {
                    feedbackType = "3";
                } else if (checkedId == jyRadio.getId()) {
                    feedbackType = "2";
                }
            }
        });
        // Thumbnail width is a sixth of the screen, capped at 60 dp: on a 1080-pixel-wide screen
        // the sixth is 180, and if 60 dp converts to 120 pixels the width becomes 120.
        itemWidth = ScreenUtils.getScreenWidth() / 6;
        int itemMaxWidth = ScreenUtils.dpToPx(60.0F);
        itemWidth = itemWidth > itemMaxWidth ? itemMaxWidth : itemWidth;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 提交反馈入口
     */
    private void submit() {
        submitting = true;
        showProgressDialog();
        PrefsHelper.putString("FB_RTX", contact);
        // Each attempt gets a fresh UUID name, kept in zipName so the type 1 event can hand the
        // same name to submitFeedback.
        zipName = UUID.randomUUID().toString().concat(".zip");
        FeedbackApi.getInstance().uploadZip(zipName);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FeedbackEvent event) {
        if (event == null) {
            return;
        }
        // A failure at either step closes the dialog, shows a message dialog and allows submitting
        // again.
        if (!event.success) {
            dismissProgressDialog();
            showMessage("提交失败");
            submitting = false;
            return;
        }
        switch (event.type) {
        case 1:
            // The fourth argument is an empty string; selectedPhotoPaths is still null here if the
            // picker never returned a list.
            FeedbackApi.getInstance().submitFeedback(contact, feedbackType, content, "", zipName, selectedPhotoPaths);
            break;
        case 2:
            dismissProgressDialog();
            EMToast.show("反馈成功");
            finish();
            break;
        default:
            break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (photoRequestCode == requestCode && resultCode == RESULT_OK) {
            //获取选择的图片
            if (data != null) {
                // When data is null the previous selection is kept and redrawn below.
                selectedPhotoPaths = data.getStringArrayListExtra("SELECTED_PHOTO_PATH_LIST_KEY");
            }
            int addCount = selectedPhotoPaths != null ? selectedPhotoPaths.size() : 0;
            // 显示添加图片的容器
            imageContainer.setVisibility(addCount > 0 ? View.VISIBLE : View.GONE);
            // Views are rebuilt from scratch on each result; empty paths are skipped, and each
            // thumbnail is tagged with its path and laid out itemWidth wide at the container's
            // full height.
            imageContainer.removeAllViews();
            for (int i = 0; i < addCount; i++) {
                String path = selectedPhotoPaths.get(i);
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                ImageView imageView = new ImageView(EAInnerFeedBackActivity.this);
                imageView.setTag(path);
                ImageUtil.loadImage(path, imageView);
                imageContainer.addView(imageView, new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Once the activity is finishing, every key is consumed. Back finishes only on its first
        // press and ignores auto-repeats, the search key is swallowed, and anything else gets the
        // default handling.
        if (isFinishing()) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 展示loading布局
     */
    private void showProgressDialog() {
        // A new dialog is built each time and the user cannot cancel it, so only
        // dismissProgressDialog closes it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("");
        progressDialog.setMessage("正在提交反馈，请稍等...");
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    /**
     * 隐藏loadin布局
     */
    private void dismissProgressDialog() {
        // Does nothing if no dialog has been created yet.
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    private void showMessage(String message) {
        DialogUtils.showMessageDialog(this, "反馈提示", message);
    }
}
