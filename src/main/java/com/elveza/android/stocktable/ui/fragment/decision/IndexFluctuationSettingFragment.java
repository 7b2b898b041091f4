/*
 * Shows one on/off switch for the user's "AbnormalRemind" setting, with a status area that swaps
 * between loading, failed and normal states. On each resume a logged-out user gets an off switch
 * whose toggle opens the login link, while a logged-in user triggers a query through
 * SettingsManager. Query and save calls return a request id, kept in pendingQueryRequestId or
 * pendingSetRequestId, and DecisionEvent results from EventBus are matched against those ids to
 * route them to the query or save handler. Status and toast changes are marshalled to the main
 * thread, because events arrive on the thread that posted them.
 */
package com.elveza.android.stocktable.ui.fragment.decision;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.account.AccountManager;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.decision.setting.manager.SettingsManager;
import com.elveza.android.stocktable.ui.fragment.decision.setting.model.DecisionEvent;
import com.elveza.android.stocktable.ui.fragment.decision.setting.model.SwitchResult;
import com.elveza.android.ui.UISwitch;
import com.elveza.android.util.CustomURL;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.lib.BaseSkinFragment;

public class IndexFluctuationSettingFragment extends BaseSkinFragment {

  private View pushItemView;
  private UISwitch switchView;
  private View statusView;
  private ProgressBar loadingView;
  private TextView emptyHintView;

  /**
   * Integer.MIN_VALUE means no request of this kind has been sent yet; events whose requestId
   * matches neither field are ignored.
   */
  private int pendingSetRequestId = Integer.MIN_VALUE;
  private int pendingQueryRequestId = Integer.MIN_VALUE;

  /**
   * Bound to the main looper so status and toast work posted from event threads runs on the UI
   * thread.
   */
  private final Handler mainHandler = new Handler(Looper.getMainLooper());

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Paired with the unregister in onDestroy, so this fragment receives DecisionEvent results for
    // its whole lifetime.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_setting_index_fluctuation, container, false);
  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // onResume relies on switchView and the status views being bound here.
    bindViews(getView());
  }

  private void bindViews(View root) {
    if (root == null) {
      return;
    }

    pushItemView = root.findViewById(R.id.rl_push_item);
    switchView = (UISwitch) root.findViewById(R.id.switch_item);
    statusView = root.findViewById(R.id.rl_status);
    loadingView = (ProgressBar) root.findViewById(R.id.pb_loading);
    emptyHintView = (TextView) root.findViewById(R.id.tv_empty_hint);
    // Tapping the failure hint retries the query, showing the spinner first.
    emptyHintView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showStatus(Status.LOADING);
        loadSettingState();
      }
    });
  }

  @Override
  public void onResume() {
    super.onResume();

    // Checked on every resume, so the switch behaviour follows the current login state.
    boolean isLogin = AccountManager.isLogin();
    if (!isLogin) {
      switchView.setSwitchState(false);
      // While logged out a toggle saves nothing; it only opens the login link.
      switchView.setOnUISwitchDelegate(new UISwitch.OnUISwitchDelegate() {
        @Override
        public void onUISwitchDelegate(boolean state) {
          CustomURL.handle("dfcft://login");
        }
      });
      showStatus(Status.NORMAL);
    } else {
      showStatus(Status.LOADING);
      loadSettingState();
    }
  }

  /**
   * POSTING mode calls this on the poster's thread; showStatus and showToast move their work to
   * the main thread via mainHandler.
   */
  @Subscribe(threadMode = ThreadMode.POSTING)
  public void onEvent(DecisionEvent event) {
    if (event != null) {
      // The two checks are independent; an event reaches a handler only if its id equals the id
      // stored when that request started.
      if (event.requestId == pendingQueryRequestId) {
        handleQueryResult(event);
      }

      if (event.requestId == pendingSetRequestId) {
        handleSaveResult(event);
      }
    }
  }

  private void handleQueryResult(DecisionEvent event) {
    if (event.success) {
      Object data = event.data;
      if (data instanceof SwitchResult) {
        showStatus(Status.NORMAL);

        // Replaces any login delegate set while logged out, so from now on a toggle sends a save.
        switchView.setOnUISwitchDelegate(new UISwitch.OnUISwitchDelegate() {
          @Override
          public void onUISwitchDelegate(boolean state) {
            saveSetting(state);
          }
        });

        String state = ((SwitchResult) data).getState();
        // The state string is parsed as an integer: 1 turns the switch on, any other number turns
        // it off, and non-numeric text throws NumberFormatException.
        boolean isOn = Integer.parseInt(state) == 1;
        switchView.setSwitchState(isOn);
        switchView.postInvalidate();
      }
    } else {
      showStatus(Status.FAILED, event.errorMessage);
    }
  }

  private void handleSaveResult(DecisionEvent event) {
    if (event.success) {
      showToast("设置成功!");
    } else {
      // The switch already shows the user's new choice, so flipping it back on failure restores
      // the earlier state.
      boolean isOn = switchView.getSwitchState();
      switchView.setSwitchState(!isOn);
      switchView.postInvalidate();
      showToast("设置失败!");
    }
  }

  private void showToast(final String msg) {
    // The context is read on the calling thread and captured for the posted toast.
    final Context context = getContext();
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
      }
    });
  }

  private enum Status {
    LOADING, FAILED, NORMAL,
  }

  private void showStatus(final Status status) {
    showStatus(status, null);
  }

  /**
   * LOADING and FAILED hide the setting row and show the status area; NORMAL does the reverse and
   * leaves the spinner and hint as they were. The change runs at once on the main thread,
   * otherwise it is posted there.
   */
  private void showStatus(final Status status, final String errorMsg) {
    Runnable runnable = new Runnable() {
      @Override
      public void run() {
        switch (status) {
          case LOADING:
            pushItemView.setVisibility(View.GONE);
            statusView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            emptyHintView.setVisibility(View.GONE);
            break;
          case FAILED:
            pushItemView.setVisibility(View.GONE);
            statusView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            emptyHintView.setVisibility(View.VISIBLE);
            // A non-empty message from the event is passed through DecisionEvent.formatError;
            // otherwise a fixed retry prompt is shown.
            if (!TextUtils.isEmpty(errorMsg)) {
              String msg = DecisionEvent.formatError(errorMsg);
              emptyHintView.setText(msg);
            } else {
              emptyHintView.setText("加载失败，点击重试");
            }
            break;
          case NORMAL:
            pushItemView.setVisibility(View.VISIBLE);
            statusView.setVisibility(View.GONE);
            break;
          default:
            break;
        }
      }
    };

    if (Looper.myLooper() == Looper.getMainLooper()) {
      runnable.run();
    } else {
      mainHandler.post(runnable);
    }
  }

  /**
   * Storing the returned id routes the matching DecisionEvent to handleSaveResult; a newer save
   * overwrites it, so results of older saves no longer match.
   */
  private void saveSetting(boolean isChecked) {
    String uid = AccountManager.userSession.getUID();
    pendingSetRequestId = SettingsManager.getInstance().setSetting(
        uid, "AbnormalRemind", isChecked).id;
  }

  /**
   * The id stored here is what onEvent compares to route the reply to handleQueryResult.
   */
  private void loadSettingState() {
    String uid = AccountManager.userSession.getUID();
    pendingQueryRequestId = SettingsManager.getInstance().querySetting(
        uid, "AbnormalRemind").id;
  }
}
