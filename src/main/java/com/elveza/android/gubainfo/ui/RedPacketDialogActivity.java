/*
 * Shows a red-packet popup: onCreate reads the packet id, sender id, sender name and a luck
 * character from the intent, sends a verify request and shows a spinner. The verify response
 * arrives on EventBus and is matched by reqVerifyId. It maps the server code to mRPType, stores
 * the GrabStatus, and then shows either the opened layout or the normal (grab) layout. On the
 * normal layout the grab button sends a grab request and spins until the response, matched by
 * reqGrabId, either opens the detail page or shows a hint or dialog. Child views of each layout
 * are looked up only when that layout is shown, so handleRPOut, handleRPExpired and handleError
 * rely on showNormalView having run first.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.content.R;
import com.elveza.android.data.DataFormatter;
import com.elveza.android.gubainfo.qa.util.QAShowTextUtil;
import com.elveza.android.gubainfo.util.GubaDialogUtil;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.UserAvatar;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.errors.GubaNetworkTask;
import com.elveza.service.guba.bean.GbGrabData;
import com.elveza.service.guba.bean.GbGrabStatus;
import com.elveza.service.guba.bean.GrabStatus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RedPacketDialogActivity extends BaseActivity {
    /**
     * The TYPE_* values are the states held in mRPType. Verify codes 0, 215, 216 and 217 map to
     * unopened, expired, opened and out.
     */
    public static final int TYPE_OPENED = 1;
    public static final int TYPE_OPENED_MAX = 2;
    public static final int TYPE_UNOPENED = 0;
    public static final int TYPE_EXPIRED = 3;
    public static final int TYPE_OUT = 4;
    /**
     * Intent extra keys read in onCreate. A missing extra leaves the field null; a missing
     * userName is shown as "--".
     */
    public static final String KEY_PACKET_ID = "packetId";
    public static final String KEY_USER_NAME = "userName";
    public static final String KEY_USER_ID = "userId";
    public static final String KEY_LUCK_SINGLE = "luckSingle";
    /**
     * Request id of the pending verify call. Verify events carrying any other requestId are
     * ignored, so responses meant for other screens on the shared bus do not drive this dialog.
     */
    private int reqVerifyId;
    /**
     * Normal-layout children below stay null until showNormalView binds them.
     */
    private ProgressBar loadingProgress;
    private View mNormalView;
    private TextView btnRob;
    private TextView tvLuckUp;
    private TextView tvLuckDown;
    private TextView tvHint;
    private TextView btnDetail;
    private ImageView btnClose;
    private TextView tvName;
    private ImageView imgHead;
    private TextView tvPostRedPacket;
    private TextView tvCenter;
    private ProgressBar progressBar;
    //---------------- 拆开 ----------------
    private View mOpenedView;
    private ImageView imgOpenHead;
    private TextView tvOpenLuckPacket;
    private TextView tvOpenName;
    private TextView tvOpenMoney;
    private ImageView btnOpenClose;
    private TextView btnOpenDetail;
    //---------------- 拆开 ----------------


    private String luckSingle;
    /**
     * Set only by a verify response; the dialog never moves between states after that.
     */
    private int mRPType = TYPE_UNOPENED;    // 打开的红包类型，未打开，已打开，过期
    private String userName;
    private String userId;
    private String packetId;
    /**
     * Filled from the verify response before either layout is shown; both show methods dereference
     * it, so they must not run before a recognised verify code.
     */
    private GrabStatus grabStatus;
    /**
     * Id of the latest grab request; each tap overwrites it, so responses to earlier taps no
     * longer match and are dropped.
     */
    private int reqGrabId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before the request is sent means a fast response cannot be posted before
        // this subscriber exists.
        EventBus.getDefault().register(this);
        packetId = getIntent().getStringExtra(KEY_PACKET_ID);
        userId = getIntent().getStringExtra(KEY_USER_ID);
        userName = getIntent().getStringExtra(KEY_USER_NAME);
        luckSingle = getIntent().getStringExtra(KEY_LUCK_SINGLE);
        setContentView(R.layout.activity_gb_redpacket);
        // Containers must be looked up before the verify response can arrive, because the handler
        // touches loadingProgress and both layouts.
        initView();
        sendVerifyRPRequest(packetId);
        // The spinner stays until a verify response either picks a layout or closes the dialog.
        loadingProgress.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops a finished activity from receiving later network events and touching
        // its views.
        EventBus.getDefault().unregister(this);
    }

    private void sendVerifyRPRequest(String postId) {
        // Only the request id is kept; the result comes back later as a GubaNetworkTask event of
        // type 136.
        reqVerifyId = GubaApiImpl.getInstance().verifyRedPacket(postId).requestId;
    }

    private void initView() {
        // Both layouts live in the same content view; visibility decides which one is seen.
        mNormalView = findViewById(R.id.gb_dialog_redpacket);
        mOpenedView = findViewById(R.id.gb_dialog_redpacket_open);
        loadingProgress = findViewById(R.id.loading_progress);
    }


    /**
     * 处理红包被抢完
     */
    private void handleRPOut() {
        // Needs the fields bound by showNormalView; it hides the luck lines and the grab button,
        // and shows the centre message and the detail button.
        tvLuckUp.setVisibility(View.GONE);
        tvLuckDown.setVisibility(View.GONE);
        btnRob.setVisibility(View.GONE);
        tvCenter.setVisibility(View.VISIBLE);
        tvCenter.setText("红包已被抢完");
        btnRob.setVisibility(View.GONE);
        tvHint.setVisibility(View.GONE);
        btnDetail.setVisibility(View.VISIBLE);
    }

    /**
     * 处理红包过期
     */
    private void handleRPExpired() {
        // Same layout changes as handleRPOut, with a different centre message.
        tvLuckUp.setVisibility(View.GONE);
        tvLuckDown.setVisibility(View.GONE);
        btnRob.setVisibility(View.GONE);
        tvCenter.setVisibility(View.VISIBLE);
        tvCenter.setText("红包已过期");
        btnRob.setVisibility(View.GONE);
        tvHint.setVisibility(View.GONE);
        btnDetail.setVisibility(View.VISIBLE);
    }

    /**
     * 抢红包网络请求
     */
    private void sendRequest(String sid) {
        // The response comes back as event type 137 and is matched against reqGrabId.
        reqGrabId = GubaApiImpl.getInstance().grabRedPacket(sid).requestId;
    }

    /**
     * POSTING mode runs this on whichever thread posts the event, and the method updates views
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onRedPacketEvent(GubaNetworkTask event) {
        GbGrabData data;
        switch (event.type) {
            case 136:
                // Stale or foreign verify responses are ignored.
                if (reqVerifyId != event.requestId) return;
                if (!event.success) {
                    showErrorToast(event.msg, "网络请求异常，请稍后重试");
                    return;
                }
                // The cast assumes type 136 events carry a GbGrabStatus; a null payload closes the
                // dialog with a toast.
                GbGrabStatus status = (GbGrabStatus) event.data;
                if (status == null) {
                    showErrorToast(event.msg, "网络请求异常，请稍后重试");
                    return;
                }
                GrabStatus mStatus = status.getGrabStatus();
                int mVerify = status.getCode();
                // Recognised codes only set mRPType and fall through to the layout choice below;
                // 208 and unknown codes return early.
                if (mVerify == 0) {
                    this.mRPType = TYPE_UNOPENED;
                } else if (mVerify == 215) {
                    this.mRPType = TYPE_EXPIRED;
                } else if (mVerify == 216) {
                    this.mRPType = TYPE_OPENED;
                } else if (mVerify == 217) {
                    this.mRPType = TYPE_OUT;
                } else if (mVerify == 208) {
                    // Code 208 shows a dialog with the server message, or the forbidden_tip string
                    // when the message is blank. Its positive button opens the current account's
                    // home page, and any dismissal finishes this activity so no empty popup is
                    // left behind.
                    loadingProgress.setVisibility(View.GONE);
                    String content = StringUtil.isBlank(status.getMsg()) ? getString(R.string.forbidden_tip) : status.getMsg();
                    GubaDialogUtil.getInstance().showDialog(RedPacketDialogActivity.this, "", content, getString(R.string.appeal), getString(R.string.gubainfo_btn_cancel),
                            new GubaDialogUtil.DialogClikListener() {
                                @Override
                                public void onPositiveClick(DialogInterface dialog, int which) {
                                    super.onPositiveClick(dialog, which);
                                    StartActivityUtils.startUserHomePage(RedPacketDialogActivity.this, AccountManager.accountInfo.getUID(), 0);
                                }
                            }, new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    finish();
                                }
                            });
                    return;
                } else {
                    // Unknown code: a toast with the server message or the fallback, then the
                    // dialog closes.
                    showErrorToast(status.getMsg(), "红包状态异常！");
                    return;
                }
                // Stored only on the recognised-code path, just before a show method reads it.
                grabStatus = mStatus;
                // Opened packets get the amount view; the other three states share the normal
                // layout, which then adjusts itself by mRPType.
                if (mRPType == TYPE_OPENED) {
                    showOpenedView();
                } else if (mRPType == TYPE_UNOPENED || mRPType == TYPE_EXPIRED || mRPType == TYPE_OUT) {
                    showNormalView();
                }
                break;
            case 137:
                // Stale grab responses are ignored, so repeated taps only honour the latest
                // request.
                if (reqGrabId != event.requestId) return;
                if (!event.success) {
                    // A failed or empty grab response keeps the dialog open with a hint, so the
                    // user can tap again.
                    handleError();
                    return;
                }
                data = (GbGrabData) event.data;
                if (data == null) {
                    handleError();
                    return;
                }
                // The spin animation and progress are stopped before the code is handled, whatever
                // the outcome.
                btnRob.clearAnimation();
                progressBar.setVisibility(View.GONE);
                int code = data.getCode();
                String msg = data.getMsg();
                switch (code) {
                    case 0:
                        // Success replaces the dialog with the detail page; JumpToRedPacketDetail
                        // also finishes.
                        finish();
                        JumpToRedPacketDetail(packetId, userId, userName);
                        break;
                    case 1:
                        // showErrorToast finishes the dialog, unlike the hint-only codes below.
                        showErrorToast(data.getMsg(), "参数非法");
                        break;
                    case 2:
                        tvHint.setVisibility(View.VISIBLE);
                        tvHint.setText(QAShowTextUtil.getText(msg, "网络异常，请稍后重试"));
                        break;
                    // Codes 217 and 215 (out and expired in the verify mapping) send the user to
                    // the detail page instead of a hint.
                    case 217:
                        JumpToRedPacketDetail(packetId, userId, userName);
                        break;
                    case 215:
                        JumpToRedPacketDetail(packetId, userId, userName);
                        break;
                    case 216:
                        tvHint.setVisibility(View.VISIBLE);
                        tvHint.setText(QAShowTextUtil.getText(msg, "您已领取过红包"));
                        break;
                    case 208:
                        // Unlike the verify path, this dialog has no dismiss listener, so closing
                        // it leaves this activity open with the hint shown.
                        tvHint.setVisibility(View.VISIBLE);
                        String content = StringUtil.isBlank(msg) ? getString(R.string.forbidden_tip) : msg;
                        tvHint.setText(content);
                        GubaDialogUtil.getInstance().showDialog(RedPacketDialogActivity.this, "", content, getString(R.string.appeal), getString(R.string.gubainfo_btn_cancel),
                                new GubaDialogUtil.DialogClikListener() {
                                    @Override
                                    public void onPositiveClick(DialogInterface dialog, int which) {
                                        super.onPositiveClick(dialog, which);
                                        StartActivityUtils.startUserHomePage(RedPacketDialogActivity.this, AccountManager.accountInfo.getUID(), 0);
                                    }
                                });
                        break;
                    case 206:
                        tvHint.setVisibility(View.VISIBLE);
                        // Each hint prefers the server message and falls back to the fixed text
                        // when it is empty.
                        tvHint.setText(QAShowTextUtil.getText(msg, "每个用户每日最多可抢20次红包,请明日再试"));
                        break;
                    case 212:
                        tvHint.setVisibility(View.VISIBLE);
                        tvHint.setText(QAShowTextUtil.getText(msg, "您尚未登录，请登录后领取红包"));
                        break;
                    default:
                        tvHint.setVisibility(View.VISIBLE);
                        tvHint.setText(QAShowTextUtil.getText(msg, "红包状态异常！"));
                        break;
                }
                break;
        }
    }

    /**
     * Resets the grab UI after a failed request; it relies on the views bound in showNormalView.
     */
    private void handleError() {
        progressBar.setVisibility(View.GONE);
        btnRob.clearAnimation();
        tvHint.setVisibility(View.VISIBLE);
        tvHint.setText("网络异常，请稍后再试");
    }

    /**
     * 响应跳转
     */
    private void JumpToRedPacketDetail(String id, String userId, String userName) {
        // The true flag is passed through to the detail screen, and finish removes this popup so
        // Back does not return to it.
        StartActivityUtils.startRedPacketDetail(this, id, userId, userName, true);
        finish();
    }

    /**
     * 显示 toast
     */
    private void showErrorToast(String one, @Nullable String two) {
        // The server message wins when non-empty; e.g. one = "" and two = "fallback" shows
        // "fallback". The dialog then closes with no exit animation.
        String msg = TextUtils.isEmpty(one) ? two : one;
        EMToast.show(msg, Gravity.CENTER, 0, 0);
        finish();
        overridePendingTransition(0, 0);
    }

    private void showNormalView() {
        // The order matters: swap visibility and animate first, then bind children, because the
        // state handlers at the end use those fields.
        loadingProgress.setVisibility(View.GONE);
        mOpenedView.setVisibility(View.GONE);
        mNormalView.setVisibility(View.VISIBLE);
        startRPInAnimation(mNormalView);
        tvLuckUp = mNormalView.findViewById(R.id.tv_luck_up);
        tvLuckDown = mNormalView.findViewById(R.id.tv_luck_down);
        imgHead = mNormalView.findViewById(R.id.img_open_head);
        tvName = mNormalView.findViewById(R.id.tv_open_name);
        tvPostRedPacket = mNormalView.findViewById(R.id.tv_post_redpacket);
        tvCenter = mNormalView.findViewById(R.id.tv_center);
        btnRob = mNormalView.findViewById(R.id.btn_rob);
        tvHint = mNormalView.findViewById(R.id.tv_hint);
        btnDetail = mNormalView.findViewById(R.id.btn_detail);
        progressBar = mNormalView.findViewById(R.id.progress_bar);
        btnClose = mNormalView.findViewById(R.id.btn_open_close);
        // The grab button gets a yellow oval background built in code, not from the layout.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(getResources().getColor(R.color.gb_redpacket_yellow));
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setCornerRadius(360);
        btnRob.setBackgroundDrawable(gradientDrawable);
        progressBar.setVisibility(View.GONE);
        tvName.setText(QAShowTextUtil.getText(userName, "--"));
        UserAvatar.loadAvatar(imgHead, 141, R.drawable.guba_icon_default_head, userId, 0, 0);
        // detailStatus 0 shows the detail button and 1 hides it; any other value leaves the layout
        // default.
        if (grabStatus.getDetailStatus() == 0) {
            btnDetail.setVisibility(View.VISIBLE);
        } else if (grabStatus.getDetailStatus() == 1) {
            btnDetail.setVisibility(View.GONE);
        }
        btnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("gblb.hblqy.cklqxq", v)
                        .send();
                JumpToRedPacketDetail(packetId, userId, userName);
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.gb_rob_redpacket_out);
            }
        });
        btnRob.setOnClickListener(new View.OnClickListener() {
            // Sends the grab request first, then spins the button from 0 to 360 degrees every 500
            // ms, repeating without end until the response handler calls clearAnimation. Each tap
            // sends another request.
            @Override
            public void onClick(View v) {
                Tracking.newEvent("gblb.hblqy.lq", v)
                        .send();
                sendRequest(packetId);
                final float centerX = v.getWidth() / 2.0f;
                final float centerY = v.getHeight() / 2.0f;
                Rotate3DAnimation rotation = new Rotate3DAnimation(RedPacketDialogActivity.this, 0, 360, centerX, centerY, 10.0f, true);
                rotation.setDuration(500);
                rotation.setFillAfter(true);
                rotation.setInterpolator(new LinearInterpolator());
                rotation.setRepeatMode(Animation.RESTART);
                rotation.setRepeatCount(Animation.INFINITE);
                v.startAnimation(rotation);
                tvHint.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
        });
        // State-specific adjustments; these need the fields bound above.
        if (mRPType == TYPE_EXPIRED) {
            handleRPExpired();//红包过期
        } else if (mRPType == TYPE_OUT) {
            handleRPOut();//红包被抢完
        } else if (mRPType == TYPE_UNOPENED) {
            // The unopened state shows the grab button with the default label unless the
            // luck-character rule below applies.
            tvCenter.setVisibility(View.GONE);
            btnRob.setVisibility(View.VISIBLE);
            tvHint.setVisibility(View.GONE);
            btnRob.setTextSize(ScreenUtils.dpToPx(8));
            btnRob.setText("领取");
            // The luck character replaces the label only for type 3 with a single trimmed
            // character, in larger text.
            if (grabStatus.getPacketType() == 3 && !TextUtils.isEmpty(luckSingle) && luckSingle.trim().length() == 1) {
                btnRob.setTextSize(ScreenUtils.dpToPx(16));
                btnRob.setText(luckSingle);
            }
        }
        // Packet type sets the subtitle. Type 3 splits packetContent at the first ASCII comma, or
        // else at the first full-width comma: "A,B" gives "A" and "B", and "A,B,C" gives "A" and
        // "B,C". Content with no comma leaves both lines empty.
        if (grabStatus.getPacketType() == 1) {
            tvLuckUp.setVisibility(View.GONE);
            tvLuckDown.setVisibility(View.GONE);
            tvPostRedPacket.setText("发了一个等额红包");
        } else if (grabStatus.getPacketType() == 2) {
            tvLuckUp.setVisibility(View.GONE);
            tvLuckDown.setVisibility(View.GONE);
            tvPostRedPacket.setText("发了一个拼手气红包");
        } else if (grabStatus.getPacketType() == 3) {
            tvLuckUp.setVisibility(View.VISIBLE);
            tvLuckDown.setVisibility(View.VISIBLE);
            String packetContent = grabStatus.getPacketContent();
            if (!TextUtils.isEmpty(packetContent)) {
                String firstLuck = "";
                String secondLuck = "";
                if (packetContent.contains(",")) {
                    firstLuck = packetContent.substring(0, packetContent.indexOf(","));
                    secondLuck = packetContent.substring(packetContent.indexOf(",") + 1);
                } else if (packetContent.contains("，")) {
                    firstLuck = packetContent.substring(0, packetContent.indexOf("，"));
                    secondLuck = packetContent.substring(packetContent.indexOf("，") + 1);
                }
                tvLuckUp.setText(QAShowTextUtil.getText(firstLuck, ""));
                tvLuckDown.setText(QAShowTextUtil.getText(secondLuck, ""));
            } else {
                tvLuckUp.setVisibility(View.GONE);
                tvLuckDown.setVisibility(View.GONE);
            }
            tvPostRedPacket.setText("发了一个签运红包");
        }
    }

    private void showOpenedView() {
        // Like showNormalView, this swaps visibility and animates before binding its own children.
        loadingProgress.setVisibility(View.GONE);
        mOpenedView.setVisibility(View.VISIBLE);
        mNormalView.setVisibility(View.GONE);
        startRPInAnimation(mOpenedView);
        imgOpenHead = mOpenedView.findViewById(R.id.img_open_head);
        tvOpenLuckPacket = mOpenedView.findViewById(R.id.tv_open_luck_packet);
        tvOpenName = mOpenedView.findViewById(R.id.tv_open_name);
        tvOpenMoney = mOpenedView.findViewById(R.id.tv_open_money);
        btnOpenDetail = mOpenedView.findViewById(R.id.btn_open_detail);
        btnOpenClose = mOpenedView.findViewById(R.id.btn_open_close);
        // The "给你" prefix is added when the sender id is empty or differs from the logged-in UID;
        // when the user is the sender, the plain type text is shown.
        if (TextUtils.isEmpty(userId) || !userId.equals(AccountManager.accountInfo.getUID())) {
            tvOpenLuckPacket.setText("给你" + getTextByType(grabStatus.getPacketType()));
        } else {
            tvOpenLuckPacket.setText(getTextByType(grabStatus.getPacketType()));
        }

        btnOpenClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, R.anim.gb_rob_redpacket_out);
            }
        });

        btnOpenDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracking.newEvent("gblb.hblqy.cklqxq", v)
                        .send();
                JumpToRedPacketDetail(packetId, userId, userName);
            }
        });
        UserAvatar.loadAvatar(imgOpenHead, 141, R.drawable.guba_icon_default_head, userId, 0, 0);
        tvOpenName.setText(QAShowTextUtil.getText(userName, "--"));
        // The grabbed amount is formatted to 2 decimal places between fixed prefix and suffix
        // text.
        tvOpenMoney.setText("抢得" + DataFormatter.format(grabStatus.getGrabAmount(), 2) + "元");
    }

    private void startRPInAnimation(View mRPView) {
        // The null guard lets a layout missing from the content view skip the entry animation.
        if (mRPView != null) {
            mRPView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.gb_rob_redpacket_in));
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Touches outside the window, beyond the slop, are consumed here and never reach super, so
        // tapping outside does not reach the views or close the popup.
        if (isOutOfBounds(this, event)) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    private boolean isOutOfBounds(Context context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        // The slop widens the bounds; e.g. with slop 16 and width 720, x = -10 counts as inside
        // and x = 740 as outside.
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back closes with the same exit animation as the close buttons.
        overridePendingTransition(0, R.anim.gb_rob_redpacket_out);
        finish();
    }

    /**
     * Uses the same subtitle strings as the packet-type branch in showNormalView; any unknown type
     * gets the generic text.
     */
    private String getTextByType(int packetType) {
        if (packetType == 1) {
            return "发了一个等额红包";
        } else if (packetType == 2) {
            return "发了一个拼手气红包";
        } else if (packetType == 3) {
            return "发了一个签运红包";
        } else {
            return "发了一个红包";
        }
    }

    @Override
    public boolean isTranslucentSupport() {
        return false;
    }
}
