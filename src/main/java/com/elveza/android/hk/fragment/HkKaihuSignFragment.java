/*
 * Collects a handwritten signature in landscape and hands the captured bitmap to the preview
 * fragment. The confirm button stays disabled until the sign view reports a signature through its
 * listener, and re-sign clears the canvas. The screen is landscape while the fragment is shown and
 * portrait while it is hidden, and the canvas is cleared each time the fragment is shown again.
 * Back cancels and finishes the host activity, and the captured bitmap is recycled when the
 * fragment is destroyed.
 */
package com.elveza.android.hk.fragment;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elveza.android.common.fragment.KaihuBaseFragment;
import com.elveza.android.hk.view.KaihuSignView;
import com.elveza.android.kaihu.R;
import com.elveza.server.kaihu.event.KaihuEvent;

/**
 * 港美股开户的手写签名页面
 */
public class HkKaihuSignFragment extends KaihuBaseFragment {

    // 手写面板
    private KaihuSignView signView;
    /**
     * Bitmap last sent to the preview, kept so onDestroy can recycle it.
     */
    private Bitmap previewBitmap;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hk_kaihu_sign;
    }

    @Override
    protected void initView() {
        // 切换成支持横屏的方向
        setLandscape(true);
        final Button resignButton = (Button) mParentView.findViewById(R.id.btn_kaihu_hk_resign);
        final Button confirmButton = (Button) mParentView.findViewById(R.id.btn_kaihu_hk_sign_sure);
        final TextView backView = (TextView) mParentView.findViewById(R.id.text_hk_kaihu_sign_back);
        signView = (KaihuSignView) mParentView.findViewById(R.id.view_kaihu_hk_sign);

        // Stays off until the listener below reports a signature, so an empty canvas cannot be
        // confirmed.
        confirmButton.setEnabled(false);
        signView.setOnSignStatusChangeListener(new KaihuSignView.OnSignStatusChangeListener() {
            @Override
            public void onStatusChanged(boolean signed) {
                confirmButton.setEnabled(signed);
            }
        });

        resignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signView.clearCanvas();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previewBitmap = signView.getSourceBitmap();
                Bundle bundle = new Bundle();
                // The preview fragment reads the bitmap back under this same key.
                bundle.putParcelable("fragment_param_key_pre_image", previewBitmap);
                openFragment(HkKaihuSignPrevFragment.class, bundle);
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // 只有当Fragment显示的时候才进行旋转
        setLandscape(!hidden);
        // 进入之前清空画布
        if (!hidden) {
            signView.clearCanvas();
        }
    }

    /**
     * 设置Activity的横竖屏状态
     *
     * @param landscape true表示设置为横屏，false为竖屏
     */
    private void setLandscape(boolean landscape) {
        if (landscape) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public boolean onBackPressed() {
        // setResult and finish are skipped when the activity is already finishing, so repeated
        // back presses act only once.
        if (!mActivity.isFinishing()) {
            mActivity.setResult(Activity.RESULT_CANCELED);
            mActivity.finish();
        }
        // Returns false, unlike the preview fragment, which returns true after switching
        // fragments.
        return false;
    }

    @Override
    protected void complete(KaihuEvent event) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            previewBitmap.recycle();
            previewBitmap = null;
        }
    }
}
