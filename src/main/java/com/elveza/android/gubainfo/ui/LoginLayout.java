/*
 * A login prompt view whose inflated button has a rounded, skin-coloured background with a 5 dp
 * corner radius. Button clicks go to a listener set by the caller or, when none is set, navigate
 * to the account login route using the stored activity.
 */
package com.elveza.android.gubainfo.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.lib.router.Router;
import com.elveza.android.util.ScreenUtils;

import skin.lib.SkinManager;

public class LoginLayout extends LinearLayout {
    private OnClickListener listener;
    private Activity activity;

    public LoginLayout(Context context) {
        super(context);
        initUI(context,null);
    }

    public LoginLayout(Context context, AttributeSet attrs){
        super(context,attrs);
        initUI(context,attrs);
    }

    /**
     * Must be called before the button is clicked when no listener is set, because navigation is
     * started from this activity.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    private void initUI(Context context,AttributeSet attr){
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout itemView = (LinearLayout) inflater.inflate(R.layout.gubainfo_login, this, true);
        TextView loginBtn = itemView.findViewById(R.id.gubainfo_login_btn);
        GradientDrawable gradientDrawable = new GradientDrawable();
        // The colour is read from the current skin once, here at construction.
        gradientDrawable.setColor(SkinManager.getSkin().getColor(R.color.em_skin_color_21_1));
        gradientDrawable.setCornerRadius(ScreenUtils.dpToPx(5f));
        loginBtn.setBackgroundDrawable(gradientDrawable);
        loginBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener == null) {
                    Router.newBuilder("account", "login").navigate(activity);
                }else{
                    listener.onClick(view);
                }
            }
        });
    }

    /**
     * Overridden to store the listener instead of attaching it to the layout. The listener is
     * therefore reached only through the login button, and taps elsewhere on this view do not call
     * it.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        listener = l;
    }
}
