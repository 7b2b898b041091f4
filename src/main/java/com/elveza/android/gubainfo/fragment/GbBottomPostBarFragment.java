/*
 * Deprecated bottom bar that opens FastPostActivity for a quick post. onCreateView inflates the
 * bar, and onActivityCreated looks up its views and wires them. The hint text comes from
 * GubaConfig.fastPostHint and sits on a rounded, skin-colored background. Tapping the bar opens
 * the post screen plainly; tapping the face icon opens it with IS_SHOW_FACE set to true.
 */
package com.elveza.android.gubainfo.fragment;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.FastPostActivity;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.util.ScreenUtils;
import com.elveza.config.GubaConfig;

import skin.lib.SkinManager;

@Deprecated
public class GbBottomPostBarFragment extends ParentFragment {
    private View mRootView;
    private LinearLayout llContent;
    private TextView tvHint;
    private ImageView imgFace;

    /**
     * Intent extra key, set to true when the face icon starts FastPostActivity.
     */
    public final static String IS_SHOW_FACE = "is_show_face";


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_gb_bottom_post_bar, null);
        return mRootView;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so mRootView is already set.
        initView();
    }

    /*********************************
     *************** View ************
     *********************************/

    private void initView() {
        this.llContent = (LinearLayout) mRootView.findViewById(R.id.ll_content);
        this.tvHint = (TextView) mRootView.findViewById(R.id.tv_hint);
        this.imgFace = (ImageView) mRootView.findViewById(R.id.img_face);

        // The hint is read from config once, when the view is set up.
        tvHint.setText(GubaConfig.fastPostHint.get());

        // Rounded background with 2 dp corners, colored from the skin in effect at setup.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(SkinManager.getInstance().getColor(R.color.em_skin_color_10_1));
        drawable.setCornerRadius(ScreenUtils.dpToPx(2));
        tvHint.setBackgroundDrawable(drawable);

        // Each tap on either control starts a new FastPostActivity.
        llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, FastPostActivity.class);
                startActivity(intent);
            }
        });

        imgFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, FastPostActivity.class);
                intent.putExtra(IS_SHOW_FACE, true);
                startActivity(intent);
            }
        });

    }

}
