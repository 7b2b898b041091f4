/*
 * Shows a dialog with a tip text, a looping Lottie animation and three buttons, and the user
 * cannot dismiss it by tapping outside or pressing back. The constructor inflates the layout and
 * wires the views. A button click closes the dialog and reports which button was pressed to the
 * listener given through setListener.
 */
package com.elveza.android.berlin.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.elveza.android.berlin.R;

public class PushOnNotifyDialog extends Dialog implements View.OnClickListener{

    private Context context;
    private View contentView;
    private ImageView deleteButton;
    private TextView onButton, tipText, neverRemindButton;
    PushOnNotifyListener listener;
    LottieAnimationView animationView;

    public PushOnNotifyDialog(@NonNull Context context, String tip) {
        super(context);
        this.context = context;
        contentView = LayoutInflater.from(this.context).inflate(R.layout.dialog_push_on_notify, null, false);
        setContentView(contentView);
        // Outside touches and the back key cannot close it, so it stays open until a button is
        // pressed while a listener is set.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        initViews(tip);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initViews(String tip){
        deleteButton = contentView.findViewById(R.id.push_on_notify_delete);
        onButton = contentView.findViewById(R.id.push_on_notify_on);
        tipText = contentView.findViewById(R.id.push_on_notify_tip);
        neverRemindButton = contentView.findViewById(R.id.push_on_notify_never_remind);
        animationView = contentView.findViewById(R.id.push_on_notify_animation);

        tipText.setText(tip);

        // The animation is only set up on API 16 and above; on older versions the animation view
        // is left unconfigured.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            animationView.setAnimation("push_on_animation.json");
            animationView.setScale(0.6f);
            animationView.playAnimation();
            animationView.loop(true);
        }

        deleteButton.setOnClickListener(this);
        onButton.setOnClickListener(this);
        neverRemindButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        // With no listener a click does nothing, and the dialog does not close; otherwise any id
        // other than delete or on counts as never remind.
        if(listener != null){
            cancel();
            if(R.id.push_on_notify_delete == id){
                listener.onDelete();
            }else if(R.id.push_on_notify_on == id){
                listener.onConfirm();
            }else{
                listener.onNeverRemind();
            }

        }
    }

    public void setListener(PushOnNotifyListener listener) {
        this.listener = listener;
    }

    public interface PushOnNotifyListener{
        void onDelete();
        void onConfirm();
        void onNeverRemind();
    }
}
