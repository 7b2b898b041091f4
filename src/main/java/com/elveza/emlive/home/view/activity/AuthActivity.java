/*
 * Lets the user confirm a nickname and gender before authorization finishes, prefilled from the
 * launching intent. onCreate reads the intent extras, initViews binds the widgets and initData
 * fills them, so initViews must run before initData. Tapping the sure button validates the name,
 * swaps the button for the progress wheel and calls authorize; the result comes back later as an
 * AccountEvent of type 9 through EventBus, which onEvent turns into navigation or an error toast.
 * Registration lasts from onCreate to onDestroy, so no events are delivered after the activity is
 * destroyed.
 */
package com.elveza.emlive.home.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import cn.jiajixin.nuwa.Hack;

import com.elveza.emlive.R;
import com.elveza.emlive.common.animation.LoadingAnimator;
import com.elveza.emlive.common.util.InputValidator;
import com.elveza.emlive.sdk.SdkManager;
import com.elveza.emlive.sdk.account.AccountEvent;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.LoginResponse;
import com.elveza.live.ui.ToastUtil;
import com.pnikosis.materialishprogress.ProgressWheel;

import de.greenrobot.event.EventBus;

public class AuthActivity extends LoginBaseActivity implements View.OnClickListener {

    private EditText nameEdit;
    private RadioButton maleRadio;
    private RadioButton femaleRadio;
    private Button sureButton;
    private ProgressWheel progressWheel;

    private String displayName;
    private int gender;
    /**
     * Both are passed through unchanged to authorize.
     */
    private String apiContext;
    private String registerTime;

    public AuthActivity() {
        // Never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);

        displayName = getIntent().getStringExtra("displayName");
        gender = getIntent().getIntExtra("gender", 2);
        // Normalizes to 1 or 2: a missing extra defaults to 2, and any other value, such as 0 or
        // 3, becomes 1; selectGender treats 2 as female.
        gender = gender == 2 ? 2 : 1;
        apiContext = getIntent().getStringExtra("apiContext");
        registerTime = getIntent().getStringExtra("registerTime");
        setContentView(R.layout.activity_auth);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initTitle() {
        setTitleRes(R.string.authorize_action_title);
    }

    @Override
    public void initViews() {
        nameEdit = (EditText) findViewById(R.id.displayName);
        maleRadio = (RadioButton) findViewById(R.id.radioMale);
        femaleRadio = (RadioButton) findViewById(R.id.radioFemale);
        sureButton = (Button) findViewById(R.id.sure);
        progressWheel = (ProgressWheel) findViewById(R.id.progressBar);
    }

    @Override
    public void initData() {
        nameEdit.setText(displayName);
        // Puts the cursor at the end of the prefilled name but never past position 16; a
        // 20-character name gets its cursor at 16.
        nameEdit.setSelection(Math.min(displayName.length(), 16));
        sureButton.setOnClickListener(this);

        selectGender();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.sure) {
            String nickName = nameEdit.getText().toString();
            if (!InputValidator.isValidNickName(nickName, "")) {
                ToastUtil.show(R.string.nick_name_rule);
            } else {
                // Uses the same encoding as the incoming gender. This local shadows the field,
                // which keeps the intent value.
                int gender = maleRadio.isChecked() ? 1 : 2;
                // Progress is shown before the call because the outcome arrives through onEvent,
                // not as a return value.
                showProgress();
                SdkManager.getAccountService().authorize(nickName, gender, apiContext, registerTime);
            }
        }
    }

    @SuppressWarnings("UnusedDeclaration")
    public void onEvent(AccountEvent event) {
        // Only type 9 is handled; other account events reach this subscriber and are ignored.
        switch (event.type) {
            case 9:

                if (event.success) {
                    final LoginResponse response = (LoginResponse) event.data;
                    // A successful event can still carry a non-zero code, which is handled as a
                    // rejection and shows the server's message.
                    if (response.getCode() == 0) {
                        AccountManager.saveLoginData(response.getData());

                        // On the H5 path navigation happens at once and the wheel is hidden after
                        // 1000 ms; otherwise a finishing animation runs on the wheel, and
                        // navigateAfterLogin is called only when it ends.
                        if (pageSegue != null && pageSegue.isFormH5()) {
                            new Handler().postDelayed(new Runnable() {
                                {
                                    if (Boolean.FALSE) {
                                        System.out.println(Hack.class);
                                    }
                                }

                                @Override
                                public void run() {
                                    hideProgress();
                                }
                            }, 1000);

                            navigateTo(pageSegue);
                        } else {
                            LoadingAnimator.with(this, progressWheel).setColor(R.color.base_top_bar_bg).start(new LoadingAnimator.AnimationListener() {
                                {
                                    if (Boolean.FALSE) {
                                        System.out.println(Hack.class);
                                    }
                                }

                                @Override
                                public void onAnimationEnd() {
                                    navigateAfterLogin();
                                }
                            });
                        }
                    } else {
                        // The 1000 ms delay keeps the wheel visible briefly before the button
                        // comes back, while the toast shows right away.
                        new Handler().postDelayed(new Runnable() {
                            {
                                if (Boolean.FALSE) {
                                    System.out.println(Hack.class);
                                }
                            }

                            @Override
                            public void run() {
                                hideProgress();
                            }
                        }, 1000);
                        ToastUtil.show(response.getMsg());
                    }
                } else {
                    // A failed event's data is never read; a generic error toast is shown instead.
                    new Handler().postDelayed(new Runnable() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        @Override
                        public void run() {
                            hideProgress();
                        }
                    }, 1000);
                    ToastUtil.showError();
                }
                break;
            default:
                break;
        }
    }

    private void selectGender() {
        if (gender == 2) {
            femaleRadio.setChecked(true);
        } else {
            maleRadio.setChecked(true);
        }
    }

    /**
     * Swaps the sure button for the wheel. hideProgress reverses this on the H5 path and both
     * error paths, but the non-H5 success path leaves it in place.
     */
    private void showProgress() {
        progressWheel.setVisibility(View.VISIBLE);
        LoadingAnimator.hide(sureButton).start();
    }

    private void hideProgress() {
        progressWheel.setVisibility(View.GONE);
        LoadingAnimator.show(sureButton).start();
    }
}
