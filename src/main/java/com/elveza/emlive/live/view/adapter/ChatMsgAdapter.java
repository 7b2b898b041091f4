/*
 * Renders a live room's chat list in a RecyclerView, turning each ChatMessageItem into either a
 * styled text row or a red packet row, chosen by the item's type. getItemViewType and
 * onCreateViewHolder agree on enum ordinals as view type ids, and onBindViewHolder dispatches to a
 * binder for each holder class. Text rows are built by buildMessage from a level badge or label
 * image, a user name span that can be made tappable, and content spans that may highlight a
 * mention of the current user or split marked text into tappable profile links. Channel data,
 * presenter, fragment manager and listeners arrive through setters and are copied into name click
 * spans when a row is bound, so they should be set before rows are bound.
 */
package com.elveza.emlive.live.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.emlive.R;
import com.elveza.emlive.common.navigation.Navigator;
import com.elveza.emlive.common.statistics.EventTracker;
import com.elveza.emlive.common.util.DiamondSpanUtil;
import com.elveza.emlive.common.util.UserLinkHelper;
import com.elveza.emlive.common.widget.PersonSheetDialog;
import com.elveza.emlive.common.widget.SnhImageSpan;
import com.elveza.android.module.launcher.internal.home.ui.VerticalCenterImageSpan;
import com.elveza.emlive.live.provider.GiftIconProvider;
import com.elveza.emlive.live.widget.span.NameClickSpan;
import com.elveza.emlive.live.widget.span.SpannableUtil;
import com.elveza.emlive.sdk.im.model.ChatMessageItem;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.user.presenter.UserPresenter;
import com.elveza.android.util.haitunutil.BitmapUtil;
import com.elribex.android.util.haitunutil.DensityUtil;
import com.elribex.android.util.haitunutil.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天消息展示
 */
public class ChatMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Placeholder constants that the builder methods below pass to span helpers and the event
     * tracker as colors, suffixes, prefixes and event names.
     */
    private static final String EMPTY_TEXT = "";
    private static final String SPACE_SEPARATOR = " ";
    private static final String EMPTY_LINK_TEXT = "";
    private static final String EMPTY_COLOR = "";
    private static final String EMPTY_SUFFIX = "";
    private static final String EMPTY_TAG = "";
    private static final String EMPTY_HIGHLIGHT = "";
    private static final String EMPTY_ICON = "";
    private static final String EMPTY_LABEL = "";
    private static final String EMPTY_PREFIX = "";

    /**
     * Edge length in dp of the light icon appended by buildLightMessage; it is converted to px and
     * used for both width and height.
     */
    private static final int ICON_SIZE_DP = 15;

    private Context context;
    /**
     * Held by reference: addMessage, addMessages and clearMessages change the caller's list object
     * in place, while setMessages swaps in a different list.
     */
    private List<ChatMessageItem> messages;
    private LayoutInflater layoutInflater;

    /**
     * These channel values are copied into each name click span's UserClickParam when a row is
     * built, so a later change only reaches rows bound afterwards; channelId is also read when a
     * profile link is tapped.
     */
    private FragmentManager fragmentManager;
    private int channelId;
    private String channelCode;
    private UserPresenter presenter;

    private OnChatRedPacketListener redPacketListener;
    /**
     * Read when a red packet row is tapped, not when it is bound, so toggling it also affects rows
     * already on screen.
     */
    private boolean redPacketEnabled = false;

    private GiftIconProvider giftIconProvider;
    /**
     * Mention marker for the current user, built once in the constructor; it stays null when there
     * is no user or nickname, and then isAtSelf always returns false.
     */
    private String atPrefix = null;

    private PersonSheetDialog.OnAtPersonClickListener atPersonClickListener;
    private PersonSheetDialog.OnManagerClickListener managerClickListener;

    /**
     * Passed along with the channel data into each name click span built after it is set.
     */
    private boolean managerMode;

    public ChatMsgAdapter(Context context, List<ChatMessageItem> messages) {
        this.messages = messages;
        this.context = context;
        layoutInflater = LayoutInflater.from(this.context);
        // The current user is read only here, so a login or nickname change after construction
        // does not refresh atPrefix.
        User user = UserManager.getCurrentUser();
        if (user != null && !TextUtils.isEmpty(user.getNickname())) {
            atPrefix = "@" + DiamondSpanUtil.formatNickName(user.getNickname()) + SPACE_SEPARATOR;
        }
    }

    public void setGiftIconProvider(GiftIconProvider provider) {
        this.giftIconProvider = provider;
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setPresenter(UserPresenter presenter) {
        this.presenter = presenter;
    }

    public void setRedPacketEnabled(boolean redPacketEnabled) {
        this.redPacketEnabled = redPacketEnabled;
    }

    // 清空消息
    public void clearMessages() {
        // A null list is ignored; otherwise the list is emptied in place and every row is redrawn.
        if (null != this.messages) {
            this.messages.clear();
            this.notifyDataSetChanged();
        }
    }

    public void setRedPacketListener(OnChatRedPacketListener redPacketListener) {
        this.redPacketListener = redPacketListener;
    }

    public void setManagerClickListener(PersonSheetDialog.OnManagerClickListener listener) {
        this.managerClickListener = listener;
    }

    public void setAtPersonClickListener(PersonSheetDialog.OnAtPersonClickListener listener) {
        this.atPersonClickListener = listener;
    }


    public void setManagerMode(boolean managerMode) {
        this.managerMode = managerMode;
    }

    /**
     * The ordinals of these constants serve as RecyclerView view type ids and are shared by
     * getItemViewType and onCreateViewHolder.
     */
    private enum ITEM_TYPE {
        ITEM_TYPE_COMMON, ITEM_TYPE_RED_PACKET
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Only the two ordinals produced by getItemViewType are expected here; any other id is
        // logged and yields a null holder.
        if (viewType == ITEM_TYPE.ITEM_TYPE_COMMON.ordinal()) {
            holder = new ChatMessageViewHolder(layoutInflater.inflate(R.layout.item_chat_list, parent, false));
        } else if (viewType == ITEM_TYPE.ITEM_TYPE_RED_PACKET.ordinal()) {
            holder = new ChatRedPacketViewHolder(layoutInflater.inflate(R.layout.item_chat_list_red_packet, parent,
                    false));
        } else {
            Logger.i("invalid viewType");
        }

        return holder;
    }

    private static class ChatMessageViewHolder extends RecyclerView.ViewHolder {
        TextView messageView;

        ChatMessageViewHolder(View itemView) {
            super(itemView);
            messageView = (TextView) itemView.findViewById(R.id.chat_list_item_msg);
        }
    }

    private static class ChatRedPacketViewHolder extends RecyclerView.ViewHolder {
        TextView senderView;
        TextView infoView;

        ChatRedPacketViewHolder(View itemView) {
            super(itemView);
            senderView = (TextView) itemView.findViewById(R.id.red_packet_sender);
            infoView = (TextView) itemView.findViewById(R.id.red_packet_info);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's class, which was fixed by its view type, decides which binder fills it.
        final ChatMessageItem item = messages.get(position);
        if (holder instanceof ChatMessageViewHolder) {
            bindMessageHolder((ChatMessageViewHolder) holder, item);
        } else if (holder instanceof ChatRedPacketViewHolder) {
            bindRedPacketHolder((ChatRedPacketViewHolder) holder, item);
        } else {
            Logger.i("invalid holder type");
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        ChatMessageItem item = messages.get(position);
        // Only the type string redPacket selects the red packet row; every other type gets the
        // common text row, including types that bindMessageHolder does not handle.
        return "redPacket".equals(item.getType()) ? ITEM_TYPE.ITEM_TYPE_RED_PACKET.ordinal() :
                ITEM_TYPE.ITEM_TYPE_COMMON.ordinal();
    }

    // 添加一条消息
    public void addMessage(ChatMessageItem message) {
        // Each add redraws the whole list rather than notifying a single insert.
        messages.add(message);
        this.notifyDataSetChanged();
    }

    // 添加一组消息
    public void addMessages(List<ChatMessageItem> messageList) {
        messages.addAll(messageList);
        this.notifyDataSetChanged();
    }

    // 设置一组消息
    public void setMessages(List<ChatMessageItem> messages) {
        // A null argument is ignored, and the current list is kept.
        if (null != messages) {
            this.messages = messages;
            this.notifyDataSetChanged();
        }
    }

    // 绑定红包消息控件
    private void bindRedPacketHolder(ChatRedPacketViewHolder holder, final ChatMessageItem item) {
        // The sender line uses one of two format strings, depending on whether the current user
        // sent the packet; both take the nickname as their only argument.
        if (item.isRedPacketSendFromMe()) {
            holder.senderView.setText(
                    String.format(context.getString(R.string.my_red_packet), item.getNickName()));
        } else {
            holder.senderView.setText(
                    String.format(context.getString(R.string.user_red_packet), item.getNickName()));
        }
        holder.infoView.setText(item.getRemark());
        // The listener captures this item; rebinding a recycled row installs a new listener, so a
        // tap reports the item the row currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, a tap does nothing, and no tracking event is sent.
                if (redPacketListener != null) {
                    redPacketListener.onRedPacketClick(item, redPacketEnabled);
                    if (!redPacketEnabled) {
                        EventTracker.getInstance().onEvent(EMPTY_TEXT);
                    } else {
                        EventTracker.getInstance().onEvent(EMPTY_TEXT);
                    }
                }
            }
        });
    }

    // 绑定普通消息控件
    private void bindMessageHolder(ChatMessageViewHolder holder, ChatMessageItem item) {
        // Each known type picks a builder; only the light, user and gift rows, which can carry a
        // tappable name, enable LinkMovementMethod so their spans receive taps. Other types leave
        // the view as it is.
        switch (item.getType()) {
            case "light":
                holder.messageView
                        .setText(buildLightMessage(item.getLevel(), item.getNickName(), item.getContent(),
                                item.getUserId(), item.getAvatarURL(), item.getLightType()));
                holder.messageView.setMovementMethod(LinkMovementMethod.getInstance());
                break;
            // User rows go through buildFlaggedMessage, which passes isGiveLightLevel as true, so
            // their non-reply content always goes through appendContent for mention highlighting
            // and link marking.
            case "user":
                holder.messageView
                        .setText(buildFlaggedMessage(item.getLevel(), item.getNickName(), item.getContent(),
                                item.getUserId(), item.getAvatarURL(), item
                                        .isReply(), item.getFatherName()));
                holder.messageView.setMovementMethod(LinkMovementMethod.getInstance());
                break;
            case "channel":
                holder.messageView.setText(buildTextMessage(context.getString(R.string.channel_msg), item.getContent()));
                break;
            case "system":
                holder.messageView.setText(buildSystemMessage(context.getString(R.string.system_msg), item.getContent
                        ()));
                break;
            case "gift":
                holder.messageView
                        .setText(buildLevelMessage(item.getLevel(), item.getNickName(), item.getContent(), item
                                .getUserId(), item.getAvatarURL()));
                holder.messageView.setMovementMethod(LinkMovementMethod.getInstance());
                break;
            default:
        }
    }

    private Spannable buildTextMessage(String displayName, String content) {
        // A level of -1 suppresses the level badge, and a null userId skips both the display name
        // lookup and the name click span.
        return buildMessage(-1, displayName, EMPTY_COLOR, content, EMPTY_COLOR, null, null, false, false, null);
    }

    private Spannable buildSystemMessage(String displayName, String content) {
        return buildMessage(-1, displayName, EMPTY_COLOR, content, EMPTY_COLOR, null, null, false, false, null);
    }

    private Spannable buildFlaggedMessage(int level, String nickName, String content, String userId, String avatarUrl,
                                          boolean isReply, String fatherName) {
        return buildMessage(level, nickName, EMPTY_COLOR, content, EMPTY_COLOR, userId, avatarUrl, true, isReply,
                fatherName);
    }

    private Spannable buildLevelMessage(int level, String nickName, String content, String userId, String avatarUrl) {
        return buildMessage(level, nickName, EMPTY_COLOR, content, EMPTY_COLOR, userId, avatarUrl, false, false, null);
    }

    private Spannable buildLightMessage(int level, String nickName, String content, String userId, String avatarUrl,
                                        int lightType) {
        SpannableStringBuilder builder = buildMessage(level, nickName, EMPTY_COLOR, content, EMPTY_COLOR, userId,
                avatarUrl, false, false, null);
        Logger.d("like_image", "ChatMsgAdapter light type:" + lightType);
        // Values below 1 are clamped to 1, and the drawable index is lightType minus 1: a
        // lightType of 0 or -2 loads index 0, while 3 loads index 2.
        if (lightType - 1 < 0) {
            lightType = 1;
        }
        // giftIconProvider must be set before any light row is bound, and the drawable it returns
        // is cast to BitmapDrawable.
        Drawable lightDrawable = giftIconProvider.getLightDrawable(lightType - 1);
        if (lightDrawable != null) {
            int size = DensityUtil.dp2px((float) ICON_SIZE_DP);
            Bitmap bitmap = ((BitmapDrawable) lightDrawable).getBitmap();
            // The bitmap is rescaled to the px size on both sides, and its bounds are set so that
            // the image span knows how much room to take.
            BitmapDrawable realDrawable = new BitmapDrawable(BitmapUtil.scale(bitmap, size, size));
            realDrawable.setBounds(0, 0, size, size);
            // A one-character placeholder carries the image span, so the icon is drawn in that
            // character's place at the end of the message.
            SpannableString iconString = new SpannableString("#");
            VerticalCenterImageSpan imageSpan = new VerticalCenterImageSpan(realDrawable);
            iconString.setSpan(imageSpan, 0, "#".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.append(iconString);
        }
        return builder;
    }

    private SpannableStringBuilder buildMessage(int level, String nickName, String nameColor, String content,
                                                String contentColor, String userId, String avatarUrl,
                                                boolean isGiveLightLevel, boolean isReply, String fatherName) {
        // Null content is treated as empty so that the span helpers and isAtSelf always receive a
        // string.
        if (null == content) {
            content = EMPTY_TEXT;
        }
        SpannableString levelSpan = null;
        // -1 means the message has no level; channel and system rows pass it to skip the badge.
        if (level != -1) {
            levelSpan = SpannableUtil.createLevelSpan(level, context, 14);
        }
        final String displayName;
        // With a user id, UserManager may replace the nickname with another display name; without
        // one, the raw nickname is shown.
        if (!TextUtils.isEmpty(userId)) {
            displayName = UserManager.getInstance().getDisplayName(userId, nickName);
        } else {
            displayName = nickName;
        }
        SpannableString nameSpan =
                SpannableUtil.createNameSpan(isReply ? displayName : displayName + EMPTY_SUFFIX, nameColor);
        // The name becomes tappable only when both a user id and an avatar URL are present and the
        // level is positive, so channel, system and level-less messages show plain names.
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(avatarUrl) && level > 0) {
            NameClickSpan.UserClickParam clickParam = new NameClickSpan.UserClickParam(userId, level, displayName,
                    avatarUrl, fragmentManager);
            clickParam.setChannelData(channelId, channelCode, presenter, atPersonClickListener, managerClickListener,
                    managerMode);
            SpannableUtil.addNameClickAction(nameSpan, clickParam);
        }

        List<SpannableString> contentList = new ArrayList<>();
        // Replies render their content together with the quoted parent name; mention highlighting
        // and link splitting are not applied to them.
        if (isReply) {
            contentList.add(SpannableUtil.createReplyContentSpan(content, fatherName, contentColor, EMPTY_PREFIX));
        } else {
            // Content that mentions the current user, or any content passed with isGiveLightLevel,
            // goes through appendContent; everything else becomes one plain content span.
            boolean isAtMe = isAtSelf(displayName, content);
            if (!isAtMe && !isGiveLightLevel) {
                contentList.add(SpannableUtil.createContentSpan(content, contentColor));
            } else {
                appendContent(content, contentList, contentColor, isAtMe);
            }
        }
        SpannableStringBuilder sb;
        // Most users get a level badge followed by the name; users matched by this SpannableUtil
        // id check instead get a label string covered by an image span, then a space and the name,
        // with no level badge.
        if (!SpannableUtil.isSNH48(userId)) {
            sb = SpannableUtil.addLevelName(level, levelSpan, nameSpan);
        } else {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.tag_live_48fan);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            String snhLabel = context.getString(R.string.snh_label);
            sb = new SpannableStringBuilder(snhLabel + SPACE_SEPARATOR);
            sb.setSpan(new SnhImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0, snhLabel.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append(nameSpan);
        }

        // Content spans are appended in the order they were produced, so marked text keeps its
        // original sequence after the name.
        for (SpannableString contentSpan : contentList) {
            sb.append(contentSpan);
        }

        return sb;
    }

    private boolean isAtSelf(String displayName, String content) {
        // A space is added to the content before searching so that a mention at the very end still
        // matches: with atPrefix "@amy " (trailing space), the content "hi @amy" becomes "hi @amy
        // " and contains it.
        return content != null && atPrefix != null && (content + SPACE_SEPARATOR).contains(atPrefix);
    }

    private void appendContent(String source, List<SpannableString> contentList, String defaultContentColor,
                               boolean isAtMe) {
        // A mention of the current user swaps the caller's color for the highlight constant;
        // marker splitting works the same way in both cases.
        if (isAtMe) {
            appendColoredText(source, contentList, EMPTY_HIGHLIGHT);
        } else {
            appendColoredText(source, contentList, defaultContentColor);
        }
    }

    private void appendColoredText(String source, List<SpannableString> contentList, String colorText) {
        // Text that already contains -$ markers is split as it is; otherwise UserLinkHelper may
        // insert markers, and only when it adds none does the original text become one colored
        // span.
        if (source.contains("-$")) {
            appendMarkedText(source, contentList, colorText);
        } else {
            String linkSource = UserLinkHelper.getInstance().markLinks(source);
            if (linkSource.contains("-$")) {
                appendMarkedText(linkSource, contentList, colorText);
            } else {
                SpannableString content = new SpannableString(source);
                content.setSpan(new ForegroundColorSpan(Color.parseColor(colorText)), 0, content.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                contentList.add(content);
            }
        }
    }

    /**
     * Tappable segment that opens the link UserLinkHelper builds from the segment text and the
     * channelId current at tap time, then records a tracking event.
     */
    private class ProfileClickSpan extends ClickableSpan {

        String userName;

        ProfileClickSpan(String userName) {
            this.userName = userName;
        }

        @Override
        public void onClick(View widget) {
            Navigator.navigate(context, UserLinkHelper.getInstance().buildLink(userName, channelId), false, true);
            EventTracker.getInstance().onEvent(EMPTY_TEXT);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Only underlining is set here; the text color comes from the ForegroundColorSpan
            // applied alongside this span.
            ds.setUnderlineText(true);
        }
    }

    // 按 "-$" 分段，奇偶段交替为普通文字与可点击文字
    private void appendMarkedText(String source, List<SpannableString> contentList, String colorText) {
        // Pieces alternate, starting with plain text: the first piece uses colorText, the second
        // becomes a profile link, and so on.
        boolean clickMark = false;

        String msgText = source;
        int index = 0;
        int lastIndex = 0;
        int nextIndex = 0;

        // Trace for "hi -$bob-$ there" (16 chars): markers at 3 and 8 give the pieces "hi "
        // (plain), "bob" (link) and " there" (plain); after the last piece nextIndex is 16 and the
        // loop ends.
        while (nextIndex < msgText.length() - 1) {
            nextIndex = msgText.indexOf("-$", lastIndex);
            if (nextIndex == -1) {
                nextIndex = msgText.length();
            }
            String connectItem = msgText.substring(index, nextIndex);
            SpannableString spannable = new SpannableString(connectItem);
            if (clickMark) {
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor(EMPTY_COLOR)), 0, spannable.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new ProfileClickSpan(connectItem), 0, spannable.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                clickMark = false;
            } else {
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor(colorText)), 0, spannable.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                clickMark = true;
            }
            contentList.add(spannable);
            // index and lastIndex both move just past the marker, so the marker characters never
            // appear in any piece.
            index = nextIndex + "-$".length();
            lastIndex = index;
        }
    }

    /**
     * Receives the tapped red packet item together with the adapter's redPacketEnabled flag as it
     * stands at tap time.
     */
    public interface OnChatRedPacketListener {
        void onRedPacketClick(ChatMessageItem item, boolean isRedPacketEnable);
    }
}
