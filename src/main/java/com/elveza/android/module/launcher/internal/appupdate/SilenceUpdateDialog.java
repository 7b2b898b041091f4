/*
 * Modal dialog that shows a pending app update's version name and change notes. From it the user
 * can start the download or install a package that is already downloaded. The constructor inflates
 * the layout, binds the views and their listeners, then fills them from the update data.
 * dialogType (0 or 1) chooses the button label, the tracking event names and what the main button
 * does. A checkbox records, for each version, whether the notice should appear again, and a cover
 * view over the scrollable notes is hidden once the user scrolls near their end.
 */
package com.elveza.android.module.launcher.internal.appupdate;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.berlin.R;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.ui.view.MyScrollView;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.EMToast;
import com.elveza.home.bean.SilenceUpdateData;

import java.io.File;

/**
 * 静默升级界面
 */
public class SilenceUpdateDialog extends Dialog {
    private SilenceUpdateData updateData;

    private TextView versionNameView;
    private TextView downloadNoticeView;
    private TextView detailView;
    private ImageView cancelView;
    private TextView updateButton;
    private CheckBox noticeCheckBox;
    private MyScrollView detailScrollView;
    private View coverView;

    /**
     * 0:"立即更新" 1:"立即安装"
     */
    private int dialogType;

    /**
     * dialogType and updateData are stored before buildLayout runs, because fillData and the click
     * handlers read both fields.
     */
    public SilenceUpdateDialog(Context context, SilenceUpdateData updateData, int dialogType) {
        super(context, R.style.updateDialogTheme);
        this.updateData = updateData;
        this.dialogType = dialogType;
        buildLayout(context, updateData);
    }

    private void buildLayout(Context context, SilenceUpdateData silenceUpdateData) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_silenceupdate, null);
        setContentView(view);
        bindViews(view);
        fillData(silenceUpdateData);
        // Touching outside does not close the dialog, so it ends only through the cancel icon, the
        // main button or other dismiss paths.
        setCanceledOnTouchOutside(false);
    }

    private void bindViews(View view) {
        versionNameView = (TextView) view.findViewById(R.id.tv_version_name);
        downloadNoticeView = (TextView) view.findViewById(R.id.tv_download_notice);
        detailView = (TextView) view.findViewById(R.id.tv_update_detail);
        cancelView = (ImageView) view.findViewById(R.id.iv_cancel);
        updateButton = (TextView) view.findViewById(R.id.tv_update_now);
        noticeCheckBox = (CheckBox) view.findViewById(R.id.cb_update_notice);
        detailScrollView = (MyScrollView) view.findViewById(R.id.sc_update_detail);
        coverView = view.findViewById(R.id.view_cover);
        detailScrollView.setOnScrollChangedListener(new MyScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // The largest scroll offset is the content height minus the visible height. The
                // cover hides once offset t is within 30 pixels of it. For example, content 800
                // and viewport 300 give a limit of 500, so the cover hides from t = 470.
                int scrollViewMeasuredHeight = detailScrollView.getChildAt(0).getHeight() - detailScrollView.getHeight();
                if (t >= scrollViewMeasuredHeight - 30) {
                    coverView.setVisibility(View.INVISIBLE);
                } else {
                    coverView.setVisibility(View.VISIBLE);
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the inverse of the checkbox under a key that includes the version name,
                // so ticking it turns the notice off only for this version. Nothing is stored when
                // the dialog was built without update data.
                if (updateData != null) {
                    UpdateUtils.putBoolean("isUpdateNotice" + updateData.getVersionName(),
                            noticeCheckBox.isChecked() ? false : true);
                }
                if (dialogType == 0) {
                    Tracking.track(v, "update.update.cancel", "click");
                } else {
                    Tracking.track(v, "update.setup.cancel", "click");
                }
                dismiss();
            }
        });
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 0 starts UpdateService with progress shown, no Wi-Fi restriction and the
                // check-update flag set. Type 1 verifies and installs the package expected in the
                // check directory, under the file name taken from the download URL. The dialog is
                // dismissed in every case, including an unknown type or null data.
                switch (dialogType) {
                    case 0:
                        if (updateData != null) {
                            EMToast.show(getContext().getResources().getString(R.string.update_downloading));
                            UpdateHelper.startUpdateService(getContext(), updateData, true, false, true);
                            Tracking.track(v, "update.update", "click");
                        }
                        break;
                    case 1:
                        if (updateData != null) {
                            UpdateHelper.verifyAndInstallApk(getContext(), new File(UpdateService.checkDirectory
                                    + UpdateUtils.getFileName(updateData.getUpGradeUrl())), updateData.getMd5());
                            Tracking.track(v, "update.setup", "click");
                        }
                        break;
                    default:
                        break;
                }
                dismiss();
            }
        });
        noticeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton v, boolean isChecked) {
                if (dialogType == 0) {
                    Tracking.track(v, "update.update.bzts", "click");
                } else {
                    Tracking.track(v, "update.setup.bzts", "click");
                }
            }
        });
    }

    /**
     * With null data the views keep their inflated defaults. applyButtonState reads the updateData
     * field, which the constructor has already set to this same object.
     */
    private void fillData(SilenceUpdateData updateData) {
        if (updateData != null) {
            setVersionName("V" + updateData.getVersionName());
            setDetails(updateData.getDetails());
            applyHintLayout(updateData.isDisplayHint());
            applyButtonState(dialogType);
        }
    }

    /**
     * 设置版本名称
     */
    private void setVersionName(String version) {
        versionNameView.setText(version);
    }

    /**
     * 设置升级详情
     */
    private void setDetails(String details) {
        detailView.setText(details);
    }

    /**
     * Sizes the notes area to about five lines when the checkbox is shown and six when it is
     * hidden: height = line height × (rate − 0.1) + 9dp × (rate − 1). For example, a 40-pixel line
     * with 9dp = 27 pixels at rate 5 gives 40 × 4.9 + 27 × 4 = 304 pixels.
     */
    private void applyHintLayout(boolean isDisplayNotice) {
        noticeCheckBox.setVisibility(isDisplayNotice ? View.VISIBLE : View.GONE);
        double heightRate = isDisplayNotice ? 5 : 6;
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) detailScrollView.getLayoutParams();
        layoutParams.height = (int) (UpdateUtils.measureTextHeight(detailView.getTextSize()) * (heightRate - 0.1)
                + DensityUtil.dip2px(getContext(), 9f) * (heightRate - 1));
    }

    /**
     * Type 0 hides the downloaded notice and shows the download size in brackets after the update
     * label. Type 1 shows the notice and the install label. Other types leave both views as
     * inflated.
     */
    private void applyButtonState(int dialogType) {
        switch (dialogType) {
            case 0:
                downloadNoticeView.setVisibility(View.GONE);
                updateButton.setText(getContext().getResources().getString(R.string.update_button_update_now)
                        + getContext().getResources().getString(R.string.update_left_brackets)
                        + updateData.getSize() + getContext().getResources().getString(R.string.update_right_brackets));
                break;
            case 1:
                downloadNoticeView.setVisibility(View.VISIBLE);
                updateButton.setText(getContext().getResources().getString(R.string.update_button_install_now));
                break;
            default:
                break;

        }
    }

}
