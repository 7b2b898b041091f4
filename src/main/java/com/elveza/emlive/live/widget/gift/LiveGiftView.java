package com.elveza.emlive.live.widget.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elveza.emlive.sdk.gift.model.GiftItem;

import java.util.List;

/**
 * The gift area of a live room: the gifts others send (from BaseGiftView) and the viewer's own
 * send panel, which slides up from the bottom and hands the gift chosen to the room.
 */
public class LiveGiftView extends BaseGiftView {

    private static final long PANEL_MS = 200;

    /** The viewer sends a gift (count times; in groups when sent several at once). */
    public interface GiftSendListener {
        void onSendGift(GiftItem gift, int count, boolean isLucky, int multiGroupCount, int multiSendCount);

        void clearMultiSelect();

        /** The viewer's diamonds don't cover the gift. */
        void onNotEnoughMoney();
    }

    /** The send panel was shown or taken away. */
    public interface GiftVisibilityListener {
        void onShow();

        void onDismiss();
    }

    private LiveGiftSendView sendView;
    private GiftSendListener giftSendListener;
    private GiftVisibilityListener visibilityListener;
    private GiftFullPreviewListener fullPreviewListener;
    private RedPacketSendListener redPacketSendListener;
    private int diamond;

    public LiveGiftView(Context context) {
        super(context);
    }

    public LiveGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Makes the send panel with the room's gifts and the counts a gift can be sent in at once. */
    public void initGiftSendView(GiftSendListener listener, List<GiftItem> gifts, List<Integer> multiSendOptions) {
        this.giftSendListener = listener;
        if (sendView == null) {
            sendView = new LiveGiftSendView(getContext());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            addView(sendView, params);
            sendView.setVisibility(View.GONE);
            sendView.setSendGiftListener(new LiveGiftSendView.SendGiftListener() {
                @Override
                public void onSendGift(GiftItem currentGiftItem, int giftCount) {
                    if (giftSendListener != null) {
                        giftSendListener.onSendGift(currentGiftItem, giftCount, false, 1, giftCount);
                    }
                }
            });
            sendView.setMultiSendGiftListener(new LiveGiftSendView.MultiSendGiftListener() {
                @Override
                public void onMultiNumberSelected(GiftItem giftItem, int number) {
                    if (giftSendListener != null) {
                        giftSendListener.onSendGift(giftItem, number, false, number, 1);
                    }
                }

                @Override
                public void onMultiSendGift(GiftItem giftItem) {
                    if (giftSendListener != null) {
                        giftSendListener.onSendGift(giftItem, 1, false, 1, 1);
                    }
                }
            });
            sendView.setClickGiftFullPreviewLisener(new LiveGiftSendView.ClickGiftFullPreviewListener() {
                @Override
                public void onClickGiftFullPreview(GiftItem giftItem) {
                    if (fullPreviewListener != null) {
                        fullPreviewListener.onShowGiftFullPreview(giftItem);
                    }
                }
            });
            sendView.setClickRedPacketListener(new LiveGiftSendView.ClickRedPacketListener() {
                @Override
                public void onRedPacket(GiftItem giftItem) {
                    hideSendView();
                    if (redPacketSendListener != null) {
                        redPacketSendListener.onSendRedPacket(0, false);
                    }
                }
            });
            // The first gifts make the panel's pages; later ones replace them.
            sendView.initGiftItems(gifts);
            sendView.setMultiSendView(multiSendOptions);
            sendView.setDiamond(diamond);
        } else {
            resetSendView(gifts, multiSendOptions);
        }
    }

    public void resetSendView(List<GiftItem> gifts, List<Integer> multiSendOptions) {
        if (sendView != null) {
            sendView.resetData(gifts, multiSendOptions);
            sendView.setDiamond(diamond);
        }
    }

    public void updateSendView(List<GiftItem> gifts) {
        if (sendView != null) {
            sendView.addGiftItems(gifts);
        }
    }

    public void setMyDiamond(long diamond) {
        this.diamond = (int) diamond;
        if (sendView != null) {
            sendView.setDiamond(this.diamond);
        }
    }

    public void clearMultiSelect() {
        if (sendView != null) {
            sendView.clearData();
        }
    }

    /** The panel for a landscape room. */
    public void change2LandMode() {
        if (sendView != null) {
            sendView.setPortOrLand(false);
        }
    }

    public void change2PortMode() {
        if (sendView != null) {
            sendView.setPortOrLand(true);
        }
    }

    public void setGiftVisibilityListener(GiftVisibilityListener listener) {
        this.visibilityListener = listener;
    }

    public void setGiftFullPreviewListener(GiftFullPreviewListener listener) {
        this.fullPreviewListener = listener;
    }

    public void setRedPacketSendListener(RedPacketSendListener listener) {
        this.redPacketSendListener = listener;
    }

    public void showSendView() {
        if (sendView == null || sendView.getVisibility() == View.VISIBLE) {
            return;
        }
        sendView.setVisibility(View.VISIBLE);
        sendView.setTranslationY(sendView.getHeight() > 0 ? sendView.getHeight() : getHeight());
        sendView.animate().translationY(0).setDuration(PANEL_MS).start();
        if (visibilityListener != null) {
            visibilityListener.onShow();
        }
    }

    public void hideSendView() {
        if (sendView == null || sendView.getVisibility() != View.VISIBLE) {
            return;
        }
        sendView.animate().translationY(sendView.getHeight()).setDuration(PANEL_MS).withEndAction(new Runnable() {
            @Override
            public void run() {
                sendView.setVisibility(View.GONE);
            }
        }).start();
        if (visibilityListener != null) {
            visibilityListener.onDismiss();
        }
    }

    /** Whether the panel is on screen (also while it slides). */
    public boolean isGiftSendViewVisible() {
        return sendView != null && sendView.getVisibility() == View.VISIBLE;
    }

    /** Whether the panel is fully on screen. */
    public boolean isGiftSendViewDisplayed() {
        return isGiftSendViewVisible() && sendView.getTranslationY() == 0;
    }

    public void getSendViewLocation(int[] location) {
        if (sendView != null) {
            sendView.getLocationOnScreen(location);
        } else {
            getLocationOnScreen(location);
        }
    }

    /** Moves the gifts others send up (landscape, out of the panel's way) or back. */
    public void translateGiftShowView(boolean up) {
        if (giftShowView != null) {
            giftShowView.setTranslationY(up ? -giftShowView.getHeight() / 2f : 0);
        }
    }
}
