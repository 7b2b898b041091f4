package com.elveza.emlive.live.widget.gift;

import android.app.Fragment;
import android.app.FragmentManager;
import com.elveza.emlive.user.presenter.UserPresenter;
import android.widget.RelativeLayout;
import com.elveza.emlive.live.view.fragment.BaseLiveFragment;
import com.elveza.emlive.live.view.fragment.LivePlayFragment;
import com.elveza.emlive.live.widget.ChatLayout;
import java.util.List;

public interface LiveGiftView {

    public interface GiftSendListener {
    }

    public interface GiftVisibilityListener {
    }

    boolean isGiftSendViewVisible();

    void setChannelId(int channelId);

    void setAnchorId(String anchorId);

    void setCommonShowView(RelativeLayout commonShowView);

    void setReportUserPresenter(UserPresenter reportUserPresenter);

    void setAtPersonClickListener(ChatLayout atPersonClickListener);

    void setOnManagerClickListener(BaseLiveFragment onManagerClickListener);

    void setIsManager(boolean isManager);

    void translateGiftShowView(boolean arg0);

    void setImageScaleType(boolean imageScaleType);

    void getSendViewLocation(int[] arg0);

    void change2LandMode();

    void change2PortMode();

    void showSendView();

    void clearMultiSelect();

    void initGiftSendView(Fragment arg0, List arg1, List arg2);

    void setRedPacketSendListener(LivePlayFragment redPacketSendListener);

    Object setGiftVisibilityListener(Object arg0);

    void updateSendView(List arg0);

    boolean enableSendButtonBySpecialGift();

    void hideSendView();

    boolean isGiftSendViewDisplayed();

    void setMyDiamond(long myDiamond);

    void setFragmentManager(FragmentManager fragmentManager);

    int getHeight();

    int getWidth();

    Object getX();

    Object giftSendViewVisible = null;

    Object giftSendViewDisplayed = null;

    Object height = null;

    Object width = null;

    Object x = null;

    Object setGiftFullPreviewListener(Object arg0);
}
