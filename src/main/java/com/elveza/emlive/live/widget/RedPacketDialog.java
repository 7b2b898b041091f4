package com.elveza.emlive.live.widget;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.emlive.sdk.ApiClient;
import com.elveza.emlive.sdk.redpacket.model.SendRedPacketResponseData;
import com.elveza.live.ui.SafeDialogFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Sends a red packet into a live room: the diamonds in it, how many may grab from it (one, or a
 * group up to the viewers), and a blessing. A packet sent goes out as a SendRedPacketSucceedEvent.
 */
public class RedPacketDialog extends SafeDialogFragment {

    private static final String ARG_ANCHOR_ID = "anchor_id";
    private static final String ARG_CHANNEL_ID = "channel_id";
    private static final String ARG_VIEWERS = "viewers";
    private static final String ARG_MAX_VIEWERS = "max_viewers";
    private static final String ARG_COIN = "coin";
    private static final String ARG_GROUP = "group";
    private static final String DEFAULT_BLESSING = "恭喜发财，大吉大利";

    /** Told when the dialog has gone. */
    public interface OnDismissListener {
        void onDismiss();
    }

    /** A red packet the user sent. */
    public static class SendRedPacketSucceedEvent {
        private final long myDiamond;
        private final String remark;
        private final long redPacketId;

        public SendRedPacketSucceedEvent(long myDiamond, String remark, long redPacketId) {
            this.myDiamond = myDiamond;
            this.remark = remark;
            this.redPacketId = redPacketId;
        }

        public long getMyDiamond() {
            return myDiamond;
        }

        public String getRemark() {
            return remark;
        }

        public long getRedPacketId() {
            return redPacketId;
        }
    }

    static class SendResult {
        int code;
        String msg;
        SendRedPacketResponseData data;
    }

    private OnDismissListener onDismissListener;
    private boolean sending;

    public static RedPacketDialog newInstance(String anchorId, int channelId, int viewerCount, int maxViewerCount,
                                              long coin, boolean isGroup) {
        Bundle args = new Bundle();
        args.putString(ARG_ANCHOR_ID, anchorId);
        args.putInt(ARG_CHANNEL_ID, channelId);
        args.putInt(ARG_VIEWERS, viewerCount);
        args.putInt(ARG_MAX_VIEWERS, maxViewerCount);
        args.putLong(ARG_COIN, coin);
        args.putBoolean(ARG_GROUP, isGroup);
        RedPacketDialog dialog = new RedPacketDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final boolean group = args.getBoolean(ARG_GROUP);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#E94B35"));
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);

        TextView balance = new TextView(getContext());
        balance.setTextColor(Color.WHITE);
        balance.setText("余额 " + args.getLong(ARG_COIN) + " 钻石");
        root.addView(balance);
        final EditText amount = numberInput("钻石数");
        root.addView(amount);
        final EditText count = numberInput("个数（最多 " + Math.max(1, args.getInt(ARG_MAX_VIEWERS)) + "）");
        if (group) {
            root.addView(count);
        }
        final EditText blessing = new EditText(getContext());
        blessing.setHint(DEFAULT_BLESSING);
        root.addView(blessing);
        Button send = new Button(getContext());
        send.setText("塞钱进红包");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sending) {
                    return;
                }
                int diamonds = parse(amount);
                int packets = group ? parse(count) : 1;
                if (diamonds <= 0 || packets <= 0 || packets > Math.max(1, args.getInt(ARG_MAX_VIEWERS)) && group) {
                    Toast.makeText(getContext(), "请输入正确的钻石数和个数", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (diamonds > args.getLong(ARG_COIN)) {
                    Toast.makeText(getContext(), "余额不足", Toast.LENGTH_SHORT).show();
                    return;
                }
                String remark = TextUtils.isEmpty(blessing.getText()) ? DEFAULT_BLESSING : blessing.getText().toString();
                sending = true;
                send(args.getString(ARG_ANCHOR_ID), args.getInt(ARG_CHANNEL_ID), diamonds, packets, remark);
            }
        });
        root.addView(send);
        return root;
    }

    private EditText numberInput(String hint) {
        EditText input = new EditText(getContext());
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setHint(hint);
        return input;
    }

    private static int parse(EditText input) {
        try {
            return Integer.parseInt(input.getText().toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void send(String anchorId, int channelId, int diamonds, int packets, final String remark) {
        ApiClient.post("redpacket/send", ApiClient.params("anchorid", anchorId, "channelid", channelId,
                "diamond", diamonds, "count", packets, "remark", remark), SendResult.class,
                new ApiClient.ResultCallback<SendResult>() {
                    @Override
                    public void onResult(boolean ok, SendResult result) {
                        if (ok && result.code == 0 && result.data != null) {
                            EventBus.getDefault().post(new SendRedPacketSucceedEvent(result.data.getMyCurrentDiamond(),
                                    remark, result.data.getRedPacketId()));
                            dismissAllowingStateLoss();
                        } else if (getContext() != null) {
                            sending = false;
                            Toast.makeText(getContext(), ok && result.msg != null ? result.msg : "发送失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss();
        }
    }
}
