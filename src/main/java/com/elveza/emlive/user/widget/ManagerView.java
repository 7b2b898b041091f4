/*
 * A list row for one live-room manager: the constructor inflates item_live_manager into this view
 * and caches its children, setData fills them from a UserSimple and keeps the user's id, and
 * setDeleteButton can show a delete button guarded by a confirmation dialog. When the user
 * confirms, the button switches to its loading state and the row passes itself to the registered
 * OnDelManagerListener. That listener can read getManagerId and later call stopLoading to bring
 * back the button text. setData and setOnDelManagerListener must both be called before the user
 * can confirm a deletion.
 */
package com.elveza.emlive.user.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elveza.emlive.R;
import com.elveza.emlive.common.statistics.EventTracker;
import com.elveza.emlive.common.widget.LoadingButton;
import com.elveza.emlive.common.widget.MsgView;
import com.elveza.emlive.sdk.user.model.UserSimple;
import com.elveza.live.ui.AvatarLevelViewFresco;

/**
 * 直播间管理员view类
 */

public class ManagerView extends RelativeLayout {

  /**
   * Id of the user last passed to setData. It is null until then, and the delete listener reads it
   * through getManagerId.
   */
  private String mManagerId;
  private LoadingButton mManagerDel;
  private AvatarLevelViewFresco mManagerAvatar;
  private TextView mManagerName;
  private ImageView mManagerGender;
  private MsgView mManagerLevel;
  private TextView mManagerIntro;
  private View mDividerView;
  private ManagerView.OnDelManagerListener mOnDelManagerListener;


  public ManagerView(@NonNull Context context) {
    super(context);
    init();
  }


  private void init() {
    // Passing this view with true attaches the inflated layout as this RelativeLayout's content,
    // so findViews can find each child with findViewById on this.
    LayoutInflater.from(getContext()).inflate(R.layout.item_live_manager, this, true);
    findViews();
  }

  private void findViews() {
    mManagerDel = (LoadingButton) findViewById(R.id.manager_del);
    mManagerAvatar = (AvatarLevelViewFresco) findViewById(R.id.manager_avatar);
    mManagerName = (TextView) findViewById(R.id.manager_name);
    mManagerGender = (ImageView) findViewById(R.id.manager_gender);
    mManagerLevel = (MsgView) findViewById(R.id.manager_level);
    mManagerIntro = (TextView) findViewById(R.id.manager_introduce);
    mDividerView = findViewById(R.id.view_line);
  }

  public void setData(@NonNull UserSimple data) {
    mManagerAvatar.setAvatarUrl(data.getAvatarUrl());
    mManagerName.setText(data.getNickname());
    mManagerGender.setImageResource(getGenderResId(data.getGender()));
    mManagerLevel.setLevel(data.getLevel());
    mManagerIntro.setText(data.getIntroduce());
    mManagerId = data.getId();
  }

  public void setDivider(int visibility) {
    mDividerView.setVisibility(visibility);
  }

  private int getGenderResId(int gender) {
    // Only gender 1 maps to the male tag; any other value, including 0 or an unknown code, shows
    // the female tag.
    return gender == 1 ? R.drawable.tag_male : R.drawable.tag_female;
  }

  public void setDeleteButton(boolean show) {
    if (show) {
      // This is the same call stopLoading makes, so a reused row starts with its text rather than
      // a leftover loading state.
      mManagerDel.showButtonText(0);
      mManagerDel.setVisibility(VISIBLE);
      mManagerDel.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View view) {
          new MaterialDialog.Builder(getContext()).cancelable(true)
              .title(getResources().getString(R.string.notify))
              .titleColor(getResources().getColor(R.color.black))
              .content(R.string.delete_mannager_hint)
              .negativeText(R.string.dialog_choice_no)
              .positiveText(R.string.dialog_choice_yes)
              .onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog,
                                    @NonNull DialogAction which) {
                  // The loading state stays until the owner calls stopLoading. The listener is
                  // called without a null check, so it must already be set.
                  mManagerDel.showLoading();
                  mOnDelManagerListener.onDelManager(ManagerView.this);
                  // 统计：删除管理员
                  EventTracker.getInstance().onEvent("cklb.sc");
                }
              }).show();
        }
      });
    } else {
      // A view that is GONE receives no clicks, so a listener set by an earlier call stays
      // attached but cannot fire.
      mManagerDel.setVisibility(GONE);
    }
  }

  public void setOnDelManagerListener(ManagerView.OnDelManagerListener delManagerListener) {
    this.mOnDelManagerListener = delManagerListener;
  }

  public String getManagerId() {
    return mManagerId;
  }

  public void stopLoading(){
    mManagerDel.showButtonText(0);
  }

  /**
   * Implemented by whoever owns the rows, to act on a confirmed deletion; the view it receives
   * gives the manager id and stopLoading.
   */
  public interface OnDelManagerListener {

    void onDelManager(ManagerView v);

  }
}
