package com.elveza.android.cfh.square;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.gubainfo.manager.NewsCollectManager;
import com.elveza.guba.collect.ICollectManager;

/**
 * 帖子“更多”菜单：收藏/取消收藏、举报、屏蔽。收藏结果通过 CollectChangeListener 回传，
 * 屏蔽通过 MenuActionListener 回传该帖在列表中的位置
 */
public class PostMoreDialog extends Dialog implements ICollectManager.CollectListener {

    public interface CollectChangeListener {
        void onCollectChanged(boolean isCollect);
    }

    public interface MenuActionListener {
        void onMenuAction(int position, String postId);
    }

    private final Activity activity;
    private final int position;
    private final String type;
    private String postId;
    private boolean isCollect;
    private final TextView collectView;
    private CollectChangeListener collectChangeListener;
    private MenuActionListener menuActionListener;
    private final NewsCollectManager collectManager = new NewsCollectManager();

    public PostMoreDialog(Activity activity, Fragment fragment, String postId, int position, boolean isCollect, String type) {
        super(activity);
        this.activity = activity;
        this.postId = postId;
        this.position = position;
        this.isCollect = isCollect;
        this.type = type;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout menu = new LinearLayout(activity);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(Color.WHITE);
        collectView = item(menu, "");
        collectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleCollect();
            }
        });
        item(menu, "举报").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collectManager.setNewsId(PostMoreDialog.this.postId);
                collectManager.setGubaType(type);
                collectManager.doReport();
                dismiss();
            }
        });
        item(menu, "屏蔽").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuActionListener != null) {
                    menuActionListener.onMenuAction(PostMoreDialog.this.position, PostMoreDialog.this.postId);
                }
                dismiss();
            }
        });
        item(menu, "取消").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(menu);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
        }
        updateCollectText();
    }

    private TextView item(LinearLayout menu, String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(0xFF333333);
        view.setTextSize(16);
        view.setGravity(Gravity.CENTER);
        int pad = (int) (14 * getContext().getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        menu.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return view;
    }

    private void updateCollectText() {
        collectView.setText(isCollect ? "取消收藏" : "收藏");
    }

    private void toggleCollect() {
        collectManager.init(this);
        collectManager.setNewsId(postId);
        collectManager.setGubaType(type);
        if (isCollect) {
            collectManager.cancelCollect();
        } else {
            collectManager.doCollect();
        }
    }

    public void setPostIds(String postId, String code) {
        this.postId = postId;
    }

    public void setCollectChangeListener(CollectChangeListener listener) {
        collectChangeListener = listener;
    }

    public void setMenuActionListener(MenuActionListener listener) {
        menuActionListener = listener;
    }

    public void setOnMenuActionListener(MenuActionListener listener) {
        menuActionListener = listener;
    }

    private void onCollectState(boolean success, String message, boolean collected) {
        if (success) {
            isCollect = collected;
            updateCollectText();
            if (collectChangeListener != null) {
                collectChangeListener.onCollectChanged(collected);
            }
        }
        if (message != null && message.length() > 0 && !activity.isFinishing()) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
        collectManager.destroy();
        dismiss();
    }

    @Override
    public void onCollectResult(boolean success, String message) {
        onCollectState(success, message, true);
    }

    @Override
    public void onCollectError() {
        onCollectState(false, null, isCollect);
    }

    @Override
    public void onCancelCollectResult(boolean success, String message) {
        onCollectState(success, message, false);
    }

    @Override
    public void onCancelCollectError() {
        onCollectState(false, null, isCollect);
    }
}
